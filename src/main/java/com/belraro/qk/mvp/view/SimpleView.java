package com.belraro.qk.mvp.view;

/**
 * Given with each ApiClient call; onReady runs on the main thread instead of the request when
 * there is no network.
 */
public interface SimpleView {
    /**
     * Called only when there is no network. Otherwise the request's own callback runs.
     */
    void onReady();
}
