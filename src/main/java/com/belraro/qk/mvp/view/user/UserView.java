package com.belraro.qk.mvp.view.user;

import com.belraro.qk.mvp.bean.User;

public interface UserView {
    void showUser(User.DataBean user);

    void onUserUpdated(User.DataBean user);

    /**
     * Gets the raw answer text of the code request, unparsed.
     */
    void onCodeSent(String response);

    void onErrorMessage(String msg);

    void onRequestFinished();
}
