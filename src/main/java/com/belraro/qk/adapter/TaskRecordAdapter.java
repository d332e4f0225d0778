/*
 * Shows task records, each with a date, name, amount, review status and an optional remark. The
 * stored money string is parsed, divided by 100 and formatted to two decimals. addRecords appends
 * records and clearRecords removes them, and each redraws the list.
 */
package com.belraro.qk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belraro.qk.R;
import com.belraro.qk.mvp.bean.List_Self_Job;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TaskRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * A scratch reference to the holder being bound, overwritten on every bind.
     */
    private TaskRecordViewHolder holder;
    private List<List_Self_Job.DataBeanX.DataBean> records = new ArrayList<>();
    private View view;
    /**
     * The pattern always gives two decimal places, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.item_task_record, parent, false);
        return new TaskRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        // Holders of any other type are left untouched.
        if (holders instanceof TaskRecordViewHolder) {
            holder = (TaskRecordViewHolder) holders;
            holder.time.setText(records.get(position).getJobdate());
            holder.name.setText(records.get(position).getName());
            // The money string is parsed as a float and divided by 100: "1250" becomes 12.5, which
            // shows as "￥12.50". A non-numeric string throws NumberFormatException.
            holder.amount.setText("￥"+moneyFormat.format(Float.valueOf(records.get(position).getMoney())/100));
            //状态：0未审核，1完成，其他审核不通过
            if (records.get(position).getState().equals("0")) {
                holder.status.setText("未审核");
            } else if (records.get(position).getState().equals("1")) {
                holder.status.setText("完成");
            } else {
                holder.status.setText("审核不通过");
            }
            String remarks = records.get(position).getSremark();
            // A null remark and an empty remark both hide the view. Both branches set visibility
            // because a recycled holder may still carry the previous row's state.
            if (remarks == null || remarks.equals("")) {
                holder.remark.setVisibility(View.GONE);
            } else {
                holder.remark.setVisibility(View.VISIBLE);
                holder.remark.setText(records.get(position).getSremark());
            }
        }
    }

    public void addRecords(List<List_Self_Job.DataBeanX.DataBean> _records) {
        records.addAll(records.size(), _records);
        notifyDataSetChanged();
    }

    public void clearRecords() {
        records.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up each view by id once per holder, so binding does no searching.
     */
    class TaskRecordViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView name;
        TextView amount;
        TextView status;
        TextView remark;

        public TaskRecordViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_taskrecord_time);
            name = (TextView) itemView.findViewById(R.id.tv_taskrecord_name);
            amount = (TextView) itemView.findViewById(R.id.tv_taskrecord_zhuan);
            status = (TextView) itemView.findViewById(R.id.tv_taskrecord_istate);
            remark = (TextView) itemView.findViewById(R.id.tv_sremark);
        }
    }
}
