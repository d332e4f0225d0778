/*
 * Article list screen. ArticlePresenter loads the articles, showArticles appends them to
 * ArticleAdapter, and onRequestFinished ends the refresh and the loading state. The refresh
 * listener empties the adapter before reloading, because showArticles only appends. initView must
 * create the adapter before the presenter starts loading.
 */
package com.belraro.qk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.belraro.qk.R;
import com.belraro.qk.adapter.ArticleAdapter;
import com.belraro.qk.diy_view.decoration.DividerItemDecoration;
import com.belraro.qk.mvp.bean.ZcbArticle;
import com.belraro.qk.mvp.presenter.ArticlePresenter;
import com.belraro.qk.mvp.view.ArticleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.c.e;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.weavey.loading.lib.LoadingLayout;

import java.util.List;

public class ActivityZcbArticle extends AllActivity implements View.OnClickListener, ArticleView {
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout barLayout;

    private RecyclerView listView;
    private SmartRefreshLayout refreshLayout;

    private LoadingLayout loadingLayout;

    /**
     * Created after initView, so it exists by the time the refresh listener first fires.
     */
    private ArticlePresenter presenter;

    /**
     * Holds the growing article list; cleared only in the refresh listener.
     */
    private ArticleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zcb_article);
        initView();
        presenter = new ArticlePresenter(this);
        // Status 4 is a LoadingLayout state set before the first load; onRequestFinished sets status 0.
        loadingLayout.setStatus(4);
        presenter.loadArticles();
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back_image_bar);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.ib_text_bar);
        titleView.setText("文章分享");
        barLayout = (LinearLayout) findViewById(R.id.ll_bar);
        paddingTop(barLayout);
        hideStatusBar();
        listView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        refreshLayout.a(new ClassicsHeader(this));
        refreshLayout.a(new ClassicsFooter(this));
        refreshLayout.a(false);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadinglayout);
        refreshLayout.a(new e() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshlayout) {
                adapter.clearArticles();
                presenter.loadArticles();
            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshlayout) {
            }

        });
        adapter = new ArticleAdapter();
        // Draws a light grey divider between rows.
        listView.addItemDecoration(new DividerItemDecoration(this, 0, 2, Color.parseColor("#E8E8E8")));
        listView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.c(true);
        listView.setAdapter(adapter);
    }

    @Override
    public void onErrorMessage(String errorMsg) {
        ToastUtils.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        ToastUtils.a(errorMsg);
    }

    @Override
    public void onRequestFinished() {
        refreshLayout.g(100);
        // Returns the LoadingLayout from the status set in onCreate to status 0 after each
        // request.
        loadingLayout.setStatus(0);
    }

    @Override
    public void showArticles(List<ZcbArticle.DataBean.AdlistBean> data) {
        // Appends to the current rows and relies on the earlier clear for a fresh list.
        adapter.addArticles(data);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener; any other id falls through.
        switch (view.getId()) {
            case R.id.ib_back_image_bar:
                finish();
                break;
            default:
                break;
        }
    }

}
