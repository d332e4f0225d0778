package com.belraro.qk.mvp.view.user;

import com.belraro.qk.mvp.bean.List_Integral_Today;

/**
 * IntegralPresenter calls onRequestFinished before showIntegralToday or onErrorMessage.
 */
public interface IntegralTodayView {
    void showIntegralToday(List_Integral_Today.DataBean data);

    void onErrorMessage(String msg);

    void onRequestFinished();
}
