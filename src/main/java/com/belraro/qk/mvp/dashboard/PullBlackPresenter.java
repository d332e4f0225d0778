/*
 * Fetches the user info through getUserInfo and tells a PullBlackView how the check ended. Only a
 * reply with code "1" and non-null data reaches showPullBlack. An HTTP error, an empty body or any
 * other reply ends in onPullBlackDone, and having no network ends in onPullBlackOffline.
 */
package com.belraro.qk.mvp.dashboard;

import android.util.Log;

import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.UserIsPullBlack;
import com.belraro.qk.mvp.view.SimpleView;
import com.belraro.qk.mvp.view.user.PullBlackView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 获取是否黑名单对象
 */
public class PullBlackPresenter {

    private PullBlackView view;
    /**
     * Holds the most recently parsed reply and is overwritten on each response.
     */
    private UserIsPullBlack userIsPullBlack;

    public PullBlackPresenter(PullBlackView view) {
        this.view = view;
    }

    /**
     * 检查是否是黑名单
     */
    public void checkPullBlack() {
        ApiClient.getInstance().getUserInfo(
                new SimpleView() {
                    @Override
                    public void onReady() {
                        // onPullBlackOffline is called from the no-network callback, not from the
                        // start of the request.
                        view.onPullBlackOffline();
                    }
                },
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error details are dropped. The view gets the same onPullBlackDone as
                        // it does for an empty or failed reply.
                        view.onPullBlackDone();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    private void handleResponse(String response, int id) {
                        // No loading-finished call comes before parsing here, so showPullBlack or
                        // onPullBlackDone is the only signal that the response path has ended.
                        Log.d("UserIsPullBlackPresente", response);

                        if (response == null || response.equals("")) {
                            view.onPullBlackDone();
                            return;
                        }

                        Gson gson = new Gson();
                        userIsPullBlack = gson.fromJson(response, UserIsPullBlack.class);

                        if ("1".equals(userIsPullBlack.getCode()) && userIsPullBlack.getData() != null) {
                            view.showPullBlack(userIsPullBlack.getData());
                        } else {
                            view.onPullBlackDone();
                        }
                    }
                }
        );
    }

}
