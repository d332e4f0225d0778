package com.belraro.qk.mvp.view;

import com.belraro.qk.mvp.bean.InviterActivities;

/**
 * onRequestFinished ends each request. onInviterDone takes no data.
 */
public interface InviterView {
    void showInviter(InviterActivities.DataBean data);

    void onInviterDone();

    void onErrorMessage(String msg);

    void onRequestFinished();
}
