package com.belraro.qk.mvp.dashboard;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.GetQianDao;
import com.belraro.qk.mvp.bean.GoQianDao;
import com.belraro.qk.mvp.view.SimpleView;
import com.belraro.qk.mvp.view.user.QianDaoView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Loads the user's check-in info and checks in; every outcome ends with onRequestFinished.
 */
public class CheckInPresenter {

    private QianDaoView view;

    public CheckInPresenter(QianDaoView view) {
        this.view = view;
    }

    /**
     * This runs instead of the request when there is no network. It ends with onRequestFinished,
     * as every other path does, so the view gets exactly one end per request.
     */
    private SimpleView offline() {
        return new SimpleView() {
            @Override
            public void onReady() {
                view.onErrorMessage(App.context.getString(R.string.noNetwork));
                view.onRequestFinished();
            }
        };
    }

    /**
     * Shows the server's desc. A null or empty desc falls back to the maintenance notice.
     */
    private void failed(String desc) {
        view.onErrorMessage(desc != null && !desc.equals("") ? desc : "服务器维护中，请稍后重试！");
    }

    public void loadCheckInInfo() {
        ApiClient.getInstance().getQianDao(offline(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onErrorMessage("服务器维护中，请稍后重试！");
                view.onRequestFinished();
            }

            @Override
            public void onResponse(String response, int id) {
                // Gson gives null for an empty body, so qianDao may be null and is checked before
                // any use.
                GetQianDao qianDao = new Gson().fromJson(response, GetQianDao.class);
                if (qianDao != null && "1".equals(qianDao.getCode()) && qianDao.getData() != null) {
                    view.showGetQianDao(qianDao.getData());
                } else {
                    failed(qianDao == null ? null : qianDao.getDesc());
                }
                // This is reached after both branches, so each answer ends the request exactly
                // once.
                view.onRequestFinished();
            }
        });
    }

    public void checkIn() {
        ApiClient.getInstance().goQianDao(offline(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onErrorMessage("服务器维护中，请稍后重试！");
                view.onRequestFinished();
            }

            @Override
            public void onResponse(String response, int id) {
                // Same checks as loadCheckInInfo: null, the code "1", then non-null data.
                GoQianDao goQianDao = new Gson().fromJson(response, GoQianDao.class);
                if (goQianDao != null && "1".equals(goQianDao.getCode()) && goQianDao.getData() != null) {
                    view.showGoQianDao(goQianDao.getData());
                } else {
                    failed(goQianDao == null ? null : goQianDao.getDesc());
                }
                view.onRequestFinished();
            }
        });
    }
}
