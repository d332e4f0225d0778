package com.belraro.qk.mvp.dashboard;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.List_Integral_Today;
import com.belraro.qk.mvp.view.SimpleView;
import com.belraro.qk.mvp.view.user.IntegralTodayView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Loads the user's balance and today's points; every outcome ends with onRequestFinished.
 */
public class IntegralPresenter {

    private IntegralTodayView view;

    public IntegralPresenter(IntegralTodayView view) {
        this.view = view;
    }

    public void loadIntegralToday() {
        // Offline, this reports the missing network and ends the request, as the error path does.
        ApiClient.getInstance().getIntegralToday(new SimpleView() {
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
            public void onResponse(String response, int id) {
                // The request is ended before parsing, so the call happens even if fromJson throws
                // on a malformed body.
                view.onRequestFinished();
                List_Integral_Today integral = new Gson().fromJson(response, List_Integral_Today.class);
                if (integral != null && "1".equals(integral.getCode()) && integral.getData() != null) {
                    view.showIntegralToday(integral.getData());
                } else if (integral != null && integral.getDesc() != null && !integral.getDesc().equals("")) {
                    view.onErrorMessage(integral.getDesc());
                }
            }
        });
    }
}
