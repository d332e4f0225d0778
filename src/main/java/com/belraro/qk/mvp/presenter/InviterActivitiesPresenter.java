/*
 * Both requests report to an InviterView in the same order: loading ends as soon as any reply or
 * failure arrives, then the data, a success signal or a message is passed on. onReady shows the
 * noNetwork string resource and onError shows a fixed server message. A claim's result is judged
 * only by the code field, while the activity load is judged by whether data is present.
 */
package com.belraro.qk.mvp.presenter;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.DescAndCode;
import com.belraro.qk.mvp.bean.InviterActivities;
import com.belraro.qk.mvp.view.InviterView;
import com.belraro.qk.mvp.view.SimpleView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Loads the inviter reward activities and claims a stage's reward.
 */
public class InviterActivitiesPresenter {

    private InviterView view;

    public InviterActivitiesPresenter(InviterView view) {
        this.view = view;
    }

    public void loadInviterActivities() {
        ApiClient.getInstance().getRegisteredReturnMoney(new SimpleView() {
            @Override
            public void onReady() {
                view.onErrorMessage(App.context.getString(R.string.noNetwork));
                view.onRequestFinished();
            }
        }, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onErrorMessage("服务器维护中，请稍后重试！");
                view.onRequestFinished();
            }

            @Override
            public void onResponse(Object response, int id) {
                handleActivitiesResponse((String) response, id);
            }

            public void handleActivitiesResponse(String response, int statusCode) {
                // onRequestFinished first on every response ends loading before the result is handled.
                view.onRequestFinished();
                if(response != null && !response.equals("")) {
                    InviterActivities inviterActivities = new Gson().fromJson(response, InviterActivities.class);
                    // Success depends on data alone, whatever the code field says; without data
                    // the desc is passed to the view as it arrived.
                    if(inviterActivities.getData() != null){
                        view.showInviter(inviterActivities.getData());
                    } else {
                        view.onErrorMessage(inviterActivities.getDesc());
                    }
                }
            }
        });
    }

    /**
     * Claims the reward for the given stage, which is sent as is; the outcome arrives through
     * onInviterDone or onErrorMessage.
     */
    public void claimStage(String stage) {
        ApiClient.getInstance().registeredToReturnMoney(stage, new SimpleView() {
            @Override
            public void onReady() {
                view.onErrorMessage(App.context.getString(R.string.noNetwork));
                view.onRequestFinished();
            }
        }, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onErrorMessage("服务器维护中，请稍后重试！");
                view.onRequestFinished();
            }

            @Override
            public void onResponse(Object response, int id) {
                handleBindResponse((String) response, id);
            }

            public void handleBindResponse(String response, int statusCode) {
                view.onRequestFinished();
                if(response != null && !response.equals("")) {
                    DescAndCode  data = new Gson().fromJson(response, DescAndCode.class);
                    // Code "1" means the claim succeeded; for any other code, desc is shown only
                    // when it is non-empty, and otherwise nothing is shown.
                    if("1".equals(data.getCode())){
                        view.onInviterDone();
                    } else if(data.getDesc() != null && !data.getDesc().equals("")) {
                        view.onErrorMessage(data.getDesc());
                    }
                }
            }
        });
    }
}
