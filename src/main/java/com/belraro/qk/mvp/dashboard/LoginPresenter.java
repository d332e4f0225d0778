/*
 * Runs the SMS-code, registration and login requests for a UserView, and records a signed-in user
 * in App. sendVerifyCode first computes a count with countInstalledApps and sends it together with
 * the mobile, the code and the value of t.b(). Register and login replies are parsed into User. On
 * code "1" with data, the view is updated, the raw JSON is saved through App.saveUser, and the
 * parsed User becomes App's current user. The user and descAndCode fields hold only the most
 * recently parsed reply and are overwritten on every response.
 */
package com.belraro.qk.mvp.dashboard;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.t;
import com.belraro.qk.App;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.DescAndCode;
import com.belraro.qk.mvp.bean.User;
import com.belraro.qk.mvp.view.SimpleView;
import com.belraro.qk.mvp.view.user.UserView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//登录注册界面
public class LoginPresenter {

    /**
     * All request outcomes are reported to this view. It is fixed at construction.
     */
    private UserView view;
    /**
     * Set by each register or login reply, whether it succeeded or failed.
     */
    private User user;
    private DescAndCode descAndCode;

    public LoginPresenter(UserView view) {
        this.view = view;
    }

    /**
     * Returns how many of the sixteen package names below make AppUtils.a return true, so the
     * result ranges from 0 to 16. The first check assigns 1 instead of adding, which gives the
     * same result because i starts at 0. Example: if only the first and last names pass, the
     * result is 2.
     */
    private int countInstalledApps() {
        int i = 0;
        if (AppUtils.a("com.eg.android.AlipayGphone")) {
            i = 1;
        }
        if(AppUtils.a("com.tencent.mm")){
            i = i + 1;
        }
        if(AppUtils.a("com.taobao.taobao")){
            i = i + 1;
        }
        if(AppUtils.a("com.baidu.BaiduMap")){
            i = i + 1;
        }
        if(AppUtils.a("com.qiyi.video")){
            i = i + 1;
        }
        if(AppUtils.a("com.sdu.didi.psnger")){
            i = i + 1;
        }
        if(AppUtils.a("com.wuba")){
            i = i + 1;
        }
        if(AppUtils.a("com.sina.weibo")){
            i = i + 1;
        }
        if(AppUtils.a("com.youku.phone")){
            i = i + 1;
        }
        if(AppUtils.a("com.tencent.qqlive")){
            i = i + 1;
        }
        if(AppUtils.a("com.autonavi.minimap")){
            i = i + 1;
        }
        if(AppUtils.a("com.sankuai.meituan")){
            i = i + 1;
        }
        if(AppUtils.a("com.MobileTicket")){
            i = i + 1;
        }
        if(AppUtils.a("com.jm.android.jumei")){
            i = i + 1;
        }
        if(AppUtils.a("com.suning.mobile.ebuy")){
            i = i + 1;
        }
        if(AppUtils.a("com.tencent.mobileqq")){
            i = i + 1;
        }
        return i;
    }

    /**
     * 上传验证码
     *
     * @param mobile
     * @param code
     */
    public void sendVerifyCode(String mobile, String code) {
        // The count is computed before the request is built and is sent as its own argument to
        // sendSmsCode.
        int installedApps = countInstalledApps();

        ApiClient.getInstance()
                .sendSmsCode(mobile, code, installedApps, t.b(), new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage("无网络连接，请检查您的网络···");
                    }
                }, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ActivityLoginOrBinding", "连接失败！");
                        view.onRequestFinished();
                        // The exception's message is appended to the text shown to the user.
                        view.onErrorMessage("获取验证码失败！" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    private void handleResponse(String response, int id) {
                        Log.d("Login_Register_Presente", "验证码" + response);
                        view.onRequestFinished();

                        if (response == null || response.equals("")) {
                            // Here response is null or empty, so string concatenation makes the
                            // message end in "null" or in nothing.
                            view.onErrorMessage("获取验证码失败" + response);
                            return;
                        }
                        Gson gson = new Gson();
                        descAndCode = gson.fromJson(response, DescAndCode.class);
                        // The server signals success with the string code "1". The view is sent
                        // the raw response through onCodeSent and is then shown a success
                        // message.
                        if ("1".equals(descAndCode.getCode())) {
                            view.onCodeSent(response);
                            view.onErrorMessage("验证码获取成功！");
                        } else if ("-3".equals(descAndCode.getCode())) {
                            view.onErrorMessage(descAndCode.getDesc());
                        } else {
                            view.onErrorMessage(descAndCode.getDesc());
                        }
                    }
                });
    }

    /**
     * Only the mobile is sent. On success the view receives the user through showUser, whereas
     * login uses onUserUpdated.
     */
    public void register(String mobile) {
        ApiClient.getInstance()
                .registerUser(mobile, new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage("无网络连接，请检查您的网络···");
                    }
                }, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onRequestFinished();
                        view.onErrorMessage("注册失败" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    private void handleResponse(String response, int id) {
                        Log.d("Login_Register_Presente", "注册" + response);
                        view.onRequestFinished();
                        if (response == null || response.equals("")) {
                            view.onErrorMessage("注册失败" + response);
                            return;
                        }
                        Gson gson = new Gson();
                        user = gson.fromJson(response, User.class);
                        // Success needs both code "1" and non-null data. saveUser receives the raw
                        // response string, and setCurrentUser receives the whole User, not just
                        // getData.
                        if ("1".equals(user.getCode()) && user.getData() != null) {
                            view.showUser(user.getData());
                            App.saveUser(response);
                            App.setCurrentUser(user);
                        } else {
                            // A failure without a desc ends silently, because onRequestFinished
                            // has already run.
                            if (user.getDesc() == null || user.getDesc().equals(""))
                                return;
                            view.onErrorMessage(user.getDesc());
                        }
                    }
                });
    }

    /**
     * 登录
     *
     * @param mobile
     * @param code
     */
    public void login(String mobile, String code) {
        // The reply handling matches register, except for the view method that is called on
        // success.
        ApiClient.getInstance().login(mobile, code, new SimpleView() {
            @Override
            public void onReady() {
                view.onErrorMessage("无网络连接，请检查您的网络···");
            }
        }, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                view.onRequestFinished();
                view.onErrorMessage("登录失败" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            private void handleResponse(String response, int id) {
                Log.d("Login_Register_Presente", "登录" + response);
                view.onRequestFinished();

                if (response == null || response.equals("")) {
                    view.onErrorMessage("登录失败" + response);
                    return;
                }

                Gson gson = new Gson();
                user = gson.fromJson(response, User.class);

                if ("1".equals(user.getCode()) && user.getData() != null) {
                    view.onUserUpdated(user.getData());
                    App.saveUser(response);
                    App.setCurrentUser(user);
                } else {
                    if (user.getDesc() == null || user.getDesc().equals(""))
                        return;
                    view.onErrorMessage(user.getDesc());
                }
            }
        });
    }
}
