package com.belraro.qk.mvp.view;

import com.belraro.qk.mvp.bean.ZcbArticle;

import java.util.List;

public interface ArticleView {
    void showArticles(List<ZcbArticle.DataBean.AdlistBean> data);

    void onErrorMessage(String msg);

    void onError2();

    // ArticlePresenter ends each request with onReady; the screen ends it in onError2
    default void onReady() {
        onError2();
    }
}
