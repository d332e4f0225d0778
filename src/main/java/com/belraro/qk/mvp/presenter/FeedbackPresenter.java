/*
 * Sends user feedback and loads the list of past feedback, reporting each outcome to a
 * FeedbackView. Both requests use the same callback pattern: onReady shows the noNetwork string
 * resource, onError shows a fixed failure message, and a reply ends loading before Gson parses it.
 * Submitting succeeds on code "1", and listing succeeds when the reply has at least one row.
 */
package com.belraro.qk.mvp.presenter;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.DescAndCode;
import com.belraro.qk.mvp.bean.Feedback;
import com.belraro.qk.mvp.view.FeedbackView;
import com.belraro.qk.mvp.view.SimpleView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FeedbackPresenter {

    private FeedbackView view;

    public FeedbackPresenter(FeedbackView view) {
        this.view = view;
    }

    public void submitFeedback(String content) {
        ApiClient.getInstance().insertFeedback(content, new SimpleView() {
            @Override
            public void onReady() {
                view.onErrorMessage(App.context.getString(R.string.noNetwork));
                view.onRequestFinished();
            }
        }, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onErrorMessage("获取数据失败，请稍候重试！");
                view.onRequestFinished();
            }

            @Override
            public void onResponse(Object response, int id) {
                handleDescResponse((String) response, id);
            }

            public void handleDescResponse(String response, int statusCode) {
                // onRequestFinished runs on every response first, so loading ends regardless of outcome.
                view.onRequestFinished();
                // Here an empty reply is ignored, unlike in loadFeedbackList, where it produces an
                // error message.
                if(response != null && !response.equals("")) {
                    DescAndCode descAndCode = new Gson().fromJson(response, DescAndCode.class);
                    if("1".equals(descAndCode.getCode())) {
                        view.onFeedbackDone();
                    } else if(descAndCode.getDesc() != null && !descAndCode.getDesc().equals("")) {
                        view.onErrorMessage(descAndCode.getDesc());
                    }
                }
            }
        });
    }

    /**
     * Fetches existing feedback with no paging argument, so the view receives whatever rows the
     * single reply holds.
     */
    public void loadFeedbackList() {
        ApiClient.getInstance().getFeedback(new SimpleView() {
            @Override
            public void onReady() {
                view.onErrorMessage(App.context.getString(R.string.noNetwork));
                view.onRequestFinished();
            }
        }, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onErrorMessage("获取数据失败，请稍候重试！");
                view.onRequestFinished();
            }

            @Override
            public void onResponse(Object response, int id) {
                handleFeedbackList((String) response, id);
            }

            public void handleFeedbackList(String response, int statusCode) {
                view.onRequestFinished();
                // A null or empty body counts as a failure and shows the same message as a network
                // error.
                if(response == null || response.equals("")) {
                    view.onErrorMessage("获取数据失败，请稍候重试！");
                } else {
                    Feedback feedback = new Gson().fromJson(response, Feedback.class);
                    // With no rows and an empty desc, nothing is shown, so the view gets neither
                    // rows nor an error.
                    if(feedback.getData() != null && feedback.getData().getRows() != null
                            && feedback.getData().getRows().size() > 0){
                        view.showFeedback(feedback.getData().getRows());
                    } else if(feedback.getDesc() != null && !feedback.getDesc().equals("")) {
                        view.onErrorMessage(feedback.getDesc());
                    }
                }
            }
        });
    }
}
