/*
 * Submits a problem with a title and content and reports the outcome to a LoadView: onReady shows
 * a no-network message, onError shows an error with the exception message, and a reply with code
 * "1" calls onLoadDone.
 */
package com.belraro.qk.mvp.presenter;

import android.util.Log;

import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.DescAndCode;
import com.belraro.qk.mvp.view.LoadView;
import com.belraro.qk.mvp.view.SimpleView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AddProblemPresenter {

    private DescAndCode result;
    private LoadView view;

    public AddProblemPresenter(LoadView view) {
        this.view = view;
    }

    public void submitProblem(final String title, final String content) {
        ApiClient.getInstance().addJudgeProblem(title, content, new SimpleView() {
            // This presenter treats onReady as the no-network case: it shows the message and ends
            // loading.
            @Override
            public void onReady() {
                view.onErrorMessage("无网络连接，请检查您的网络···");
                view.onRequestFinished();
            }
        }, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onErrorMessage("提交失败" + e.getMessage());
                view.onRequestFinished();
            }

            @Override
            public void onResponse(Object response, int id) {
                handleSubmitResponse((String) response, id);
            }

            public void handleSubmitResponse(String response, int statusCode) {
                Log.d("AddProblemPresenter", response);
                // Loading ends before parsing, so an empty reply or a code other than "1" finishes
                // without any message.
                view.onRequestFinished();
                if(response != null && !response.equals("")) {
                    result = new Gson().fromJson(response, DescAndCode.class);
                    if ("1".equals(result.getCode())) {
                        view.onLoadDone();
                    }
                }
            }
        });
    }
}
