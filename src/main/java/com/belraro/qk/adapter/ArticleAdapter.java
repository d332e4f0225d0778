/*
 * Shows a scrolling list of articles, each with a rounded icon, title, price and read count, and
 * opens a share screen for the article that is tapped. Rows come in through addArticles, which
 * appends to the backing list, and clearArticles empties it. Both methods redraw the whole list.
 * The context taken when holders are created is later used by every row's click handler to start
 * the share activity.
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
import com.belraro.qk.activity.ActivityZcbArticleShare;
import com.belraro.qk.mvp.bean.ZcbArticle;
import com.belraro.qk.ui.holder.RoundImageHolder;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter {

    /**
     * Set in createHolder. The click handler depends on it, so it has a value once any holder has
     * been created.
     */
    private Context context;
    private List<ZcbArticle.DataBean.AdlistBean> articles = new ArrayList<>();
    private View view;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RoundImageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates the same row layout whatever viewType is passed.
     */
    public RoundImageHolder createHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.item_zcbarticle, parent, false);
        return new RoundImageHolder(view);
    }

    public void bindViewHolder(RoundImageHolder holder, int position) {
        App.loadItemImage(articles.get(position).getIcon(), holder.image, true);
        holder.title.setText(articles.get(position).getTitle());
        // This is string concatenation, so a price of 2 shows as "2元/次".
        holder.zhuan.setText(articles.get(position).getPrice() + "元/次");
        holder.number.setText(articles.get(position).getReadcount() + "阅读");
        // The listener captures position at bind time. The tapped article is passed to the share
        // activity as an extra, and this putExtra call only compiles if the bean is Serializable
        // or Parcelable.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityZcbArticleShare.class);
                intent.putExtra("zcbArticleData", articles.get(position));
                context.startActivity(intent);
            }

        });
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Inserting at index size appends, so earlier rows keep their order. Every row is then
     * redrawn.
     */
    public void addArticles(List<ZcbArticle.DataBean.AdlistBean> _articles) {
        articles.addAll(articles.size(), _articles);
        notifyDataSetChanged();
    }

    public void clearArticles() {
        articles.clear();
        notifyDataSetChanged();
    }
}
