package com.belraro.qk.mvp.view;

/**
 * A screen that loads pages: onReady ends each request, onStart2 shows what came, onStartWithMessage
 * shows why nothing came.
 */
public interface SimpleActionView {
    void onReady();

    void onErrorMessage(String msg);

    void onStart2();

    void onStartWithMessage(String msg);
}
