package com.belraro.qk.mvp.view;

import com.belraro.qk.mvp.bean.ZcbArticle;

import java.util.List;

/**
 * showArticles gets ZcbArticle's adlist. onReady needs no override.
 */
public interface ArticleView {
    void showArticles(List<ZcbArticle.DataBean.AdlistBean> data);

    void onErrorMessage(String msg);

    void onRequestFinished();

    // ArticlePresenter ends each request with onReady; the screen ends it in onRequestFinished
    default void onReady() {
        onRequestFinished();
    }
}
