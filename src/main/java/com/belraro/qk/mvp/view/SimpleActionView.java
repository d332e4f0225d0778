package com.belraro.qk.mvp.view;

/**
 * A screen that loads pages: onReady ends each request, showContent shows what came, showEmpty
 * shows why nothing came.
 */
public interface SimpleActionView {
    /**
     * The presenters call this on every outcome, so the screen can end its loading there.
     */
    void onReady();

    void onErrorMessage(String msg);

    void showContent();

    void showEmpty(String msg);
}
