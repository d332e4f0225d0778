package com.belraro.qk.mvp.view.user;

import com.belraro.qk.mvp.bean.GetQianDao;
import com.belraro.qk.mvp.bean.GoQianDao;

/**
 * CheckInPresenter calls onRequestFinished once, after the show or error call.
 */
public interface QianDaoView {
    void showGetQianDao(GetQianDao.DataBean qianDao);

    void showGoQianDao(GoQianDao.DataBean goQianDao);

    void onErrorMessage(String message);

    void onRequestFinished();
}
