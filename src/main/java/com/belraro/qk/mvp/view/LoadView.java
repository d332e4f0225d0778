package com.belraro.qk.mvp.view;

/**
 * onLoadDone takes no data. onRequestFinished ends each request.
 */
public interface LoadView {
    void onErrorMessage(String msg);

    void onRequestFinished();

    void onLoadDone();
}
