package com.belraro.qk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belraro.qk.R;
import com.belraro.qk.mvp.bean.User;
import com.belraro.qk.mvp.dashboard.LoginPresenter;
import com.belraro.qk.mvp.view.user.UserView;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 登录注册: a code sent by SMS logs in a registered mobile; register signs up a new one. Either
 * keeps the user (LoginPresenter) and closes the screen.
 */
public class ActivityLoginOrBinding extends AllActivity implements View.OnClickListener, UserView {

    private EditText mobileText, codeText;
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_binding);
        paddingTop(findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.ib_text_bar)).setText("登录");
        mobileText = (EditText) findViewById(R.id.ed_mobile);
        codeText = (EditText) findViewById(R.id.ed_code);
        for (int id : new int[]{R.id.ib_back_image_bar, R.id.bt_get_code, R.id.bt_login, R.id.bt_register}) {
            findViewById(id).setOnClickListener(this);
        }
        presenter = new LoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including back, where it is not used.
        String mobile = mobileText.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_back_image_bar:
                finish();
                break;
            case R.id.bt_get_code:
                // Both the mobile and the code field go to the presenter, each trimmed.
                presenter.sendVerifyCode(mobile, codeText.getText().toString().trim());
                break;
            case R.id.bt_login:
                presenter.login(mobile, codeText.getText().toString().trim());
                break;
            case R.id.bt_register:
                // Registering takes only the mobile; no code is checked here.
                presenter.register(mobile);
                break;
        }
    }

    /**
     * Register success. Login success arrives in onUserUpdated; both close the screen.
     */
    @Override
    public void showUser(User.DataBean user) {
        onErrorMessage("注册成功");
        finish();
    }

    @Override
    public void onUserUpdated(User.DataBean user) {
        onErrorMessage("登录成功");
        finish();
    }

    @Override
    public void onCodeSent(String response) {
        // the code is on its way: type it next
        codeText.requestFocus();
    }

    @Override
    public void onErrorMessage(String msg) {
        ToastUtils.a(msg);
    }

    /**
     * No button is disabled on this screen, so there is nothing to restore.
     */
    @Override
    public void onRequestFinished() {
    }
}
