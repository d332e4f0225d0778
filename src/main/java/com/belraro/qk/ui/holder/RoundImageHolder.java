package com.belraro.qk.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraro.qk.R;

//文章列表的一行：图标、标题、单价、阅读数
public class RoundImageHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title, zhuan, number;

    public RoundImageHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.article_icon);
        title = (TextView) itemView.findViewById(R.id.article_title);
        // zhuan shows the article's price per read, and number shows its read count.
        zhuan = (TextView) itemView.findViewById(R.id.article_price);
        number = (TextView) itemView.findViewById(R.id.article_readcount);
    }
}
