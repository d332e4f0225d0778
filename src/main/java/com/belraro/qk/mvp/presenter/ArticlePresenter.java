/*
 * Loads the article list through ApiClient and passes the result to the ArticleView given to the
 * constructor. The first callback passed to listArticles shows the no-network text. The second
 * callback parses the returned JSON with Gson and either shows the article list or shows the
 * server's message. Both paths call onReady on the view, so the loading state ends either way.
 */
package com.belraro.qk.mvp.presenter;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.ZcbArticle;
import com.belraro.qk.mvp.view.ArticleView;
import com.belraro.qk.mvp.view.SimpleView;
import com.google.gson.Gson;
import com.lzy.okgo.b.e;
import com.lzy.okgo.model.b;

public class ArticlePresenter {
    private ArticleView articleView;

    public ArticlePresenter(ArticleView articleView) {
        this.articleView = articleView;
    }

    public void loadArticles() {
        ApiClient.getInstance().listArticles(new SimpleView() {
            @Override
            public void onReady() {
                // Without a network it shows a message and ends the loading state.
                articleView.onErrorMessage(App.context.getString(R.string.noNetwork));
                articleView.onReady();
            }
        }, new e() {
            @Override
            public void a(b<String> response) {
                // A null or empty body only ends the loading state, and no message or list is
                // shown.
                String json = response.e();
                articleView.onReady();
                if (json != null && !json.equals("")) {
                    ZcbArticle articleObject = new Gson().fromJson(json, ZcbArticle.class);
                    if (articleObject.getState() == 1) {
                        articleView.showArticles(articleObject.getData().getAdlist());
                    } else {
                        articleView.onErrorMessage(articleObject.getMessage());
                    }
                }
            }
        });
    }
}
