package com.belraro.qk.mvp.view;

import com.belraro.qk.mvp.bean.Feedback;

import java.util.List;

/**
 * onRequestFinished ends each request. onFeedbackDone and showFeedback carry the results.
 */
public interface FeedbackView {
    void onErrorMessage(String msg);

    void onRequestFinished();

    void onFeedbackDone();

    void showFeedback(List<Feedback.DataBean.RowsBean> rows);
}
