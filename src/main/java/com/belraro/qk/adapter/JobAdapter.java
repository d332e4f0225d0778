/*
 * Lists jobs, each with a name, description, daily integral, date, logo and settlement label, and
 * opens a detail screen when a row is tapped. addItems appends rows and clearItems empties the
 * list, and both redraw it. The editable flag and the two shuffle methods change state without
 * notifying, so the caller has to refresh the list afterwards.
 */
package com.belraro.qk.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.activity.Activity_JianzhiDetails;
import com.belraro.qk.mvp.bean.JobObject;
import com.belraro.qk.ui.holder.JianzhiHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

//兼职
public class JobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<JobObject.DataBean.RowsBean> items = new ArrayList<>();

    /**
     * Read during binding, so a change only affects rows bound afterwards. Rows already on screen
     * keep their badge until they are rebound.
     */
    private boolean editable;//是否可编辑

    public boolean getEditable() { return editable; }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_jianzhi_work, parent, false);
        return new JianzhiHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final JianzhiHolder jobHolder = (JianzhiHolder) holder;
        final JobObject.DataBean.RowsBean item = items.get(position);
        jobHolder.title.setText(item.getSjobname());
        jobHolder.address.setText(item.getSDes());

        // For example, an integral of 30 shows as "30/天".
        jobHolder.money.setText(item.getIntegral()+"/天" );

        jobHolder.date.setText(item.getTiyanTime());

        // GONE takes the badge out of the layout entirely when the adapter is not editable.
        jobHolder.hot.setVisibility(editable ? View.VISIBLE : View.GONE);
        App.loadItemImage(item.getSlogo(), jobHolder.icon, true);

        // A switch on a String compares with equals, so getInumber must not return null. "1" gives
        // daily settlement and "2" weekly. Any other value, including an empty string, gives 完工结算.
        switch(item.getInumber()) {
            case "1":
                jobHolder.type.setText("每日结算");
                break;
            case "2":
                jobHolder.type.setText("每周结算");
                break;
            default:
                jobHolder.type.setText("完工结算");
                break;
        }

        // The listener captures jobId and item. The detail screen gets the job id under the key
        // "uri" and the item type under "itype".
        String jobId = items.get(position).getIjob();
        jobHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Activity_JianzhiDetails.class);
                intent.putExtra("uri", jobId);
                intent.putExtra("itype", item.getItype());
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<JobObject.DataBean.RowsBean> _items) {
        items.addAll(items.size(), _items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * These two do not call notifyDataSetChanged, so the caller must notify the list itself
     * afterwards.
     */

    public void shuffleItems() {
        Collections.shuffle(items);
    }

    /**
     * Shuffling the same starting order with the same seed gives the same permutation. For
     * example, calling shuffleItemsWithSeed(7) on two copies of one list orders both the same way.
     */
    public void shuffleItemsWithSeed(int seed) {
        Collections.shuffle(items, new Random(seed));
    }
}
