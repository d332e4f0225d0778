/*
 * Sends payout-account binding, account listing, phone top-up and data-plan requests through
 * ApiClient, and turns each reply into calls on one PaymentView. Every public method passes two
 * callbacks. The SimpleView's onReady reports that there is no network, and the StringCallback's
 * onError reports a server problem. A successful reply goes to a private handleResponse, which
 * first ends the view's loading state and then parses the JSON with Gson into Alipay, DescAndCode,
 * TelCheck or FlowTelCheck. Success is judged by a code of "1", an error_code of 0 or a non-empty
 * list, and any desc or reason the server sends is then shown through onErrorMessage. The only
 * state is the view, so the methods can be called in any order.
 */
package com.belraro.qk.mvp.dashboard;

import android.util.Log;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.Alipay;
import com.belraro.qk.mvp.bean.DescAndCode;
import com.belraro.qk.mvp.bean.FlowTelCheck;
import com.belraro.qk.mvp.bean.TelCheck;
import com.belraro.qk.mvp.view.SimpleView;
import com.belraro.qk.mvp.view.user.PaymentView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 绑定支付宝界面
 */
public class AlipayPresenter {

    /**
     * Every callback below reports to this view. It is set once in the constructor, so one
     * presenter always serves the same PaymentView.
     */
    private PaymentView view;

    public AlipayPresenter(PaymentView view) {
        this.view = view;
    }

    /**
     * 查询列表
     */
    public void fetchAlipayList() {
        // The two callbacks are separate paths. onReady covers only the no-network case, while
        // onError and onResponse cover the HTTP outcome. Each path calls onRequestFinished, so the
        // view's loading state ends whatever happens.
        ApiClient.getInstance().listAlipay(
                new SimpleView() {
                    @Override
                    public void onReady() {
                        // The no-network text comes from the app's string resources through the
                        // global App.context. The server-failure text below is a fixed string
                        // instead.
                        view.onErrorMessage(App.context.getString(R.string.noNetwork));
                        view.onRequestFinished();
                    }
                },
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onErrorMessage("服务器维护中，请稍后重试！");
                        view.onRequestFinished();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    // onRequestFinished runs before any check, so an empty body or a list without
                    // data still ends the loading state.
                    private void handleResponse(String response, int id) {
                        Log.d("listAlipayData", response);
                        view.onRequestFinished();
                        if (response == null || response.equals("")) {
                            view.onErrorMessage("服务器维护中，请稍后重试！");
                            return;
                        }
                        Gson gson = new Gson();
                        // Alipay holds the list in getData and the server's text in getDesc. Both
                        // are read below, independently of each other.
                        Alipay alipay = gson.fromJson(response, Alipay.class);

                        // Example: data with two entries shows the list. Data that is missing or
                        // [] shows the maintenance text instead. In either case a non-empty desc
                        // is shown afterwards, so the user can see two messages in a row.
                        if (alipay.getData() != null && alipay.getData() != null && alipay.getData().size() != 0) {
                            view.showAlipayList(alipay.getData());
                        } else {
                            view.onErrorMessage("服务器维护中，请稍后重试！");
                        }
                        if(alipay.getDesc() != null && !alipay.getDesc().equals("")){
                            view.onErrorMessage(alipay.getDesc());
                        }
                    }
                }
        );
    }

    /**
     * 绑定支付宝
     *
     * @param account
     * @param name
     * @param tierId
     */
    public void bindAlipay(String account, String name, String tierId) {
        // account, name and tierId are passed to getAlipay unchanged. This method does no checks
        // on them.
        ApiClient.getInstance().getAlipay(
                account,
                name,
                tierId,
                new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage(App.context.getString(R.string.noNetwork));
                        view.onRequestFinished();
                    }
                },
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onErrorMessage("服务器维护中，请稍后重试！");
                        view.onRequestFinished();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    private void handleResponse(String response, int id) {
                        // The raw reply is logged before the loading state ends and before it is
                        // parsed.
                        Log.d("getAlipayData", response);
                        view.onRequestFinished();
                        if (response == null || response.equals("")) {
                            view.onErrorMessage("服务器维护中，请稍后重试！");
                            return;
                        }
                        Gson gson = new Gson();
                        // Only code and desc are read from the bind reply. No account data is
                        // passed back to the view here.
                        DescAndCode alipay = gson.fromJson(response, DescAndCode.class);
                        // onAlipayWithdrawn fires only for the code "1". The desc is shown either
                        // way.
                        if ("1".equals(alipay.getCode())) {
                            view.onAlipayWithdrawn();
                        }

                        if(alipay.getDesc() != null && !alipay.getDesc().equals("")){
                            view.onErrorMessage(alipay.getDesc());
                        }
                    }
                }
        );
    }

    /**
     * 查询列表
     */
    public void fetchWeiXinList() {
        // This request has the same shape as fetchAlipayList, but it lists through getWeiXinList
        // and shows the result with showWeiXinList.
        ApiClient.getInstance().getWeiXinList(
                new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage(App.context.getString(R.string.noNetwork));
                        view.onRequestFinished();
                    }
                },
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onErrorMessage("服务器维护中，请稍后重试！");
                        view.onRequestFinished();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    private void handleResponse(String response, int id) {
                        // This uses the same log tag as fetchAlipayList, so the raw replies of
                        // both lists appear under one tag.
                        Log.d("listAlipayData", response);
                        view.onRequestFinished();

                        if (response == null || response.equals("")) {
                            view.onErrorMessage("服务器维护中，请稍后重试！");
                            return;
                        }

                        Gson gson = new Gson();
                        // The WeiXin list is parsed into the same Alipay type, so it has the same
                        // data, code and desc fields as the payout list.
                        Alipay alipay = gson.fromJson(response, Alipay.class);

                        if (alipay.getData() != null && alipay.getData() != null && alipay.getData().size() != 0) {
                            view.showWeiXinList(alipay.getData());
                        } else {
                            // An empty list shows no message of its own. onWeiXinUnbound runs only
                            // when the code is "-1", and the desc, if any, is shown after it.
                            if("-1".equals(alipay.getCode()))
                                view.onWeiXinUnbound();
                        }
                        if(alipay.getDesc() != null && !alipay.getDesc().equals("")){
                            view.onErrorMessage(alipay.getDesc());
                        }
                    }
                }
        );
    }

    /**
     * 绑定微信
     *
     * @param name
     * @param tierId
     */
    public void bindWeiXin(String name, String tierId) {
        // Unlike bindAlipay, there is no account argument. Only name and tierId are sent through
        // setWeiXin.
        ApiClient.getInstance().setWeiXin(
                name,
                tierId,
                new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage(App.context.getString(R.string.noNetwork));
                        view.onRequestFinished();
                    }
                },
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onErrorMessage("服务器维护中，请稍后重试！");
                        view.onRequestFinished();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    private void handleResponse(String response, int id) {
                        Log.d("getAlipayData", response);
                        // The same ordering as the other handlers applies here: loading ends
                        // first, then an empty body gets the maintenance text and stops before
                        // Gson runs.
                        view.onRequestFinished();
                        if (response == null || response.equals("")) {
                            view.onErrorMessage("服务器维护中，请稍后重试！");
                            return;
                        }
                        Gson gson = new Gson();
                        DescAndCode alipay = gson.fromJson(response, DescAndCode.class);
                        // On the code "1", onWeiXinWithdrawn is called, and then any desc is shown as
                        // well.
                        if ("1".equals(alipay.getCode())) {
                            view.onWeiXinWithdrawn();
                        }
                        if(alipay.getDesc() != null && !alipay.getDesc().equals("")){
                            view.onErrorMessage(alipay.getDesc());
                        }
                    }
                }
        );
    }

    /**
     * 查询流量账号是否存在
     */
    public void checkMobile(final String phone,final String amount ) {
        // phone and amount are final because the callback passes them back to the view once the
        // check succeeds.
        ApiClient.getInstance().checkPhone(
                phone,
                amount,
                new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage(App.context.getString(R.string.noNetwork));
                        view.onRequestFinished();
                    }
                },
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onErrorMessage("服务器维护中，请稍后重试！");
                        view.onRequestFinished();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    private void handleResponse(String response, int id) {
                        // The reply is parsed into TelCheck. Its numeric error_code decides
                        // success, not a string code, and its reason takes the place of desc.
                        view.onRequestFinished();
                        if (response == null || response.equals("")) {
                            view.onErrorMessage("服务器维护中，请稍后重试！");
                            return;
                        }
                        Gson gson = new Gson();
                        TelCheck telCheck = gson.fromJson(response, TelCheck.class);
                        // An error_code of 0 hands the view back the same phone and amount it
                        // asked about. For example, checkMobile(p, "10") leads to
                        // onMobileChecked(p, "10"). A non-empty reason is still shown after it.
                        if (telCheck.getError_code() == 0) {
                            view.onMobileChecked(phone, amount);
                        }

                        if(telCheck.getReason() != null && !telCheck.getReason().equals("")){
                            view.onErrorMessage(telCheck.getReason());
                        }
                    }
                }
        );
    }

    /**
     * 修改手机号码
     *
     * @param mobile
     * @param amount
     */
    public void submitPhoneRecharge(String mobile, String amount) {
        // mobile and amount are forwarded to getThePhone unchanged. The reply has the same
        // DescAndCode shape as the binding calls.
        ApiClient.getInstance().getThePhone(
                mobile,
                amount,
                new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage(App.context.getString(R.string.noNetwork));
                        view.onRequestFinished();
                    }
                },
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onErrorMessage("服务器维护中，请稍后重试！");
                        view.onRequestFinished();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    private void handleResponse(String response, int id) {
                        view.onRequestFinished();
                        if (response == null || response.equals("")) {
                            view.onErrorMessage("服务器维护中，请稍后重试！");
                            return;
                        }

                        Gson gson = new Gson();
                        // Only the code "1" counts as success here. Any other code, including a
                        // missing one, skips onPhoneRecharged and leaves only the desc, if there
                        // is one.
                        DescAndCode telCheck = gson.fromJson(response, DescAndCode.class);

                        if ("1".equals(telCheck.getCode())) {
                            // On success this calls onPhoneRecharged, which is the only place in
                            // this class that uses it.
                            view.onPhoneRecharged();
                        }

                        if(telCheck.getDesc() != null && !telCheck.getDesc().equals("")){
                            view.onErrorMessage(telCheck.getDesc());
                        }
                    }
                }
        );
    }

    /**
     * 查询流量账号列表
     */
    public void queryFlowTel(String phone ) {
        // Only the phone is sent. Matching entries come back in FlowTelCheck.getResult.
        ApiClient.getInstance().checkFlow(
                phone,
                new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage(App.context.getString(R.string.noNetwork));
                        view.onRequestFinished();
                    }
                },
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onErrorMessage("服务器维护中，请稍后重试！");
                        view.onRequestFinished();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    private void handleResponse(String response, int id) {
                        view.onRequestFinished();
                        if (response == null || response.equals("")) {
                            view.onErrorMessage("服务器维护中，请稍后重试！");
                            return;
                        }
                        Gson gson = new Gson();
                        FlowTelCheck telCheck = gson.fromJson(response, FlowTelCheck.class);

                        // A non-empty result list goes to showTrafficList and no further message
                        // is shown. Otherwise getReason is passed to onErrorMessage directly,
                        // without the empty-text check that the other handlers use.
                        if (telCheck.getResult() != null && telCheck.getResult().size() != 0) {
                            view.showTrafficList(telCheck.getResult());
                        } else {
                            view.onErrorMessage(telCheck.getReason());
                        }
                    }
                }
        );
    }

    /**
     * 流量下单
     *
     * @param mobile
     * @param price
     * @param flowId
     */
    public void submitFlowOrder(String mobile, String price, String flowId) {
        // mobile, price and flowId are forwarded to getTraffic as given. The reply is handled the
        // same way as submitPhoneRecharge, but it ends in onFlowRecharged.
        ApiClient.getInstance().getTraffic(
                mobile,
                price,
                flowId,
                new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage(App.context.getString(R.string.noNetwork));
                        view.onRequestFinished();
                    }
                },
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onErrorMessage("服务器维护中，请稍后重试！");
                        view.onRequestFinished();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    private void handleResponse(String response, int id) {
                        view.onRequestFinished();
                        if (response == null || response.equals("")) {
                            view.onErrorMessage("服务器维护中，请稍后重试！");
                            return;
                        }

                        Gson gson = new Gson();
                        DescAndCode telCheck = gson.fromJson(response, DescAndCode.class);

                        // An order counts as placed only on the code "1", which triggers
                        // onFlowRecharged. The desc is shown either way.
                        if ("1".equals(telCheck.getCode())) {
                            view.onFlowRecharged();
                        }

                        if(telCheck.getDesc() != null && !telCheck.getDesc().equals("")){
                            view.onErrorMessage(telCheck.getDesc());
                        }
                    }
                }
        );
    }

}
