package com.belraro.qk.mvp.view;

import com.belraro.qk.mvp.bean.JobObject;

import java.util.List;

public interface JobListView {
    void showJobList(List<JobObject.DataBean.RowsBean> rows);

    void onStart2();

    void onStartWithMessage(String msg);

    void onFinishWithMessage(String msg);

    void onFinish();

    void onErrorMessage(String msg);

    void onRequestFinished();

    // JobPresenter ends each request with onReady; the screens end it in onRequestFinished
    default void onReady() {
        onRequestFinished();
    }
}
