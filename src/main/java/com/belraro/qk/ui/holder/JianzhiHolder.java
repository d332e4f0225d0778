package com.belraro.qk.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraro.qk.R;

//兼职列表的一行
public class JianzhiHolder extends RecyclerView.ViewHolder {
    public TextView title, address, money, date, type;
    /**
     * hot is a plain View, a mark that is shown or hidden per row, so it needs no cast.
     */
    public View hot;
    public ImageView icon;

    /**
     * Each view is looked up once when the row is made; binding then reuses these fields for every
     * item.
     */
    public JianzhiHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.jianzhi_title);
        address = (TextView) itemView.findViewById(R.id.jianzhi_address);
        money = (TextView) itemView.findViewById(R.id.jianzhi_money);
        date = (TextView) itemView.findViewById(R.id.jianzhi_date);
        type = (TextView) itemView.findViewById(R.id.jianzhi_type);
        hot = itemView.findViewById(R.id.jianzhi_hot_mark);
        icon = (ImageView) itemView.findViewById(R.id.jianzhi_icon);
    }
}
