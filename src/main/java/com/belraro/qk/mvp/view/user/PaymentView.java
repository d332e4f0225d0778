package com.belraro.qk.mvp.view.user;

import com.belraro.qk.mvp.bean.Alipay;
import com.belraro.qk.mvp.bean.FlowTelCheck;

import java.util.List;

public interface PaymentView {
    void onErrorMessage(String msg);

    void onRequestFinished();

    /**
     * Called once the number passes the top-up check. mobile and amount are the values to recharge
     * with.
     */
    void onMobileChecked(String mobile, String amount);

    void showAlipayList(List<Alipay.DataBean> data);

    void showWeiXinList(List<Alipay.DataBean> data);

    void showTrafficList(List<FlowTelCheck.ResultBean> result);

    void onAlipayWithdrawn();

    void onWeiXinWithdrawn();

    void onWeiXinUnbound();

    void onPhoneRecharged();

    void onFlowRecharged();
}
