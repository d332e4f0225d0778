package com.belraro.qk.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belraro.qk.R;

//反馈对话的一条
public class TextHolder extends RecyclerView.ViewHolder {
    public TextView text;

    public TextHolder(View itemView) {
        super(itemView);
        // One message of the feedback exchange per row.
        text = (TextView) itemView.findViewById(R.id.tv_feedback_text);
    }
}
