package com.belraro.qk.mvp.view.user;

import com.belraro.qk.mvp.bean.User;

public interface UserView {
    void showUser(User.DataBean user);

    void onUserUpdated(User.DataBean user);

    void onUserFailed(String response);

    void onErrorMessage(String msg);

    void onError2();

    // LoginPresenter ends each request with onRequestFinished; the screens end it in onError2
    default void onRequestFinished() {
        onError2();
    }
}
