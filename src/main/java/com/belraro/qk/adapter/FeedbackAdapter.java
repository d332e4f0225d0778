/*
 * Shows feedback entries whose row layout depends on each entry's ifanonymous value: "1" uses
 * item_client and "2" uses item_administrator. getItemViewType turns that string into the view
 * type, createHolder inflates the matching layout, and bindViewHolder fills in the sdes text.
 * addItems appends rows and clearItems removes them, and each redraws the whole list.
 */
package com.belraro.qk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belraro.qk.R;
import com.belraro.qk.mvp.bean.Feedback;
import com.belraro.qk.ui.holder.TextHolder;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Feedback.DataBean.RowsBean> items = new ArrayList<>();
    private View view;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((TextHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Integer.parseInt needs a decimal integer string: "2" gives view type 2. A null or
     * non-numeric value throws NumberFormatException.
     */
    @Override
    public int getItemViewType(int position) {
        return Integer.parseInt(items.get(position).getIfanonymous());
    }

    /**
     * context and view are overwritten on each call, and the returned holder wraps the layout this
     * call inflated.
     */
    public TextHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_client, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_administrator, parent, false);
                break;
        }

        return new TextHolder(view);
    }

    public void bindViewHolder(TextHolder holder, int position) {
        Feedback.DataBean.RowsBean item = items.get(position);

        // Both cases set the same sdes text. The two kinds of row differ only in the layout that
        // the view type selected.
        switch (item.getIfanonymous()) {
            case "1":
                holder.text.setText(item.getSdes());
                break;

            case "2":
                holder.text.setText(item.getSdes());
                break;
        }
    }

    public void addItems(List<Feedback.DataBean.RowsBean> _items) {
        items.addAll(items.size(), _items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
