package com.belraro.qk.mvp.view;

import com.belraro.qk.mvp.bean.JobObject;

import java.util.List;

/**
 * The show* calls set which state the screen shows. onReady falls through to onRequestFinished.
 */
public interface JobListView {
    void showJobList(List<JobObject.DataBean.RowsBean> rows);

    void showContent();

    void showEmpty(String msg);

    void showError(String msg);

    void showNoNetwork();

    void onErrorMessage(String msg);

    void onRequestFinished();

    // JobPresenter ends each request with onReady; the screens end it in onRequestFinished
    default void onReady() {
        onRequestFinished();
    }
}
