package com.belraro.qk.mvp.view;

import com.belraro.qk.mvp.bean.JobDetails;

/**
 * onRequestFinished ends each request, whatever its outcome.
 */
public interface JobDetailView {
    void showJobDetail(JobDetails.DataBean data);

    void onErrorMessage(String msg);

    void onRequestFinished();
}
