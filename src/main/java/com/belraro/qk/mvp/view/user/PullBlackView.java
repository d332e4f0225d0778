package com.belraro.qk.mvp.view.user;

import com.belraro.qk.mvp.bean.UserIsPullBlack;

public interface PullBlackView {
    void showPullBlack(UserIsPullBlack.DataBean data);

    /**
     * Called instead of showPullBlack when there is no network, with no message attached.
     */
    void onPullBlackOffline();

    void onPullBlackDone();
}
