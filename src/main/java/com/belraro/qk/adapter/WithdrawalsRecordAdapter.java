/*
 * Lists withdrawal records, each showing one record's insert time and remark text. createHolder
 * inflates item_withdrawalsrecord, bindViewHolder copies the two fields into it, and addRecords
 * and clearRecords append to or empty the list. Both redraw every row.
 */
package com.belraro.qk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belraro.qk.R;
import com.belraro.qk.mvp.bean.List_Integral_Exchange;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WithdrawalsRecordAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept in the order records arrive, so entry i is row i.
     */
    private List<List_Integral_Exchange.DataBean.RowsBean> records = new ArrayList<>();
    private View view;
    private final DecimalFormat moneyFormat = new DecimalFormat("0.00");

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds WithdrawalsViewHolder
        // instances.
        bindViewHolder((WithdrawalsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public WithdrawalsViewHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.item_withdrawalsrecord, parent, false);
        return new WithdrawalsViewHolder(view);
    }

    public void bindViewHolder(WithdrawalsViewHolder holder, int position) {
        holder.time.setText(records.get(position).getDtinsert());
        // The view held in recordId shows the record's sremark value.
        holder.recordId.setText(records.get(position).getSremark());
    }

    /**
     * Appends at index size, keeping existing rows first. A null list makes addAll throw
     * NullPointerException.
     */
    public void addRecords(List<List_Integral_Exchange.DataBean.RowsBean> _records) {
        records.addAll(records.size(), _records);
        notifyDataSetChanged();
    }

    public void clearRecords() {
        records.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up both text views once per holder, so binding only sets text.
     */
    class WithdrawalsViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView recordId;

        public WithdrawalsViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_withdrawalsrecord_time);
            recordId = (TextView) itemView.findViewById(R.id.tv_withdrawalsrecord_id);
        }
    }
}
