/*
 * Sends the CPL requests (init, product list, account bind, product detail and reward claim) and
 * hands the parsed replies to listeners. Each request method first checks that an id and key are
 * stored and clears any stored sign rule. It then builds a comma-separated data string and a
 * seconds timestamp, and derives a sign string with buildSignPrefix. RequestSender encodes that
 * sign, buildSignedParams folds data, timestamp and sign into one encrypted "datastr" parameter,
 * and the result is posted on the shared client that configureClient has just rebuilt. The init
 * reply fills userConfig and the token that later signatures read, so initCpl is meant to finish
 * before the other requests.
 */
package com.mx.zenbeno.task;

import android.support.annotation.MainThread;

import com.mx.zenbeno.crypto.Encryptor;
import com.mx.zenbeno.security.HeaderInterceptor;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.net.HttpCallback;
import com.mx.zenbeno.download.RequestParams;
import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.Logger;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.data.CommBooleanBean;
import com.mx.zenbeno.data.ContextHolder;
import com.mx.zenbeno.data.PointConfig;
import com.mx.zenbeno.statics.CplSettings;
import com.mx.zenbeno.statics.ResultCodes;
import com.mx.zenbeno.statics.SdkSettings;
import com.mx.zenbeno.task.listener.AltDecryptTaskListener;
import com.mx.zenbeno.task.listener.BooleanStateListener;
import com.mx.zenbeno.task.listener.TaskResultListener;
import com.mx.zenbeno.task.n.Api;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

public class CplRequests {
    /**
     * Shared by all requests and created from DownloadManager.getInstance() on the first
     * configureClient call; each later call gives it a rebuilt OkHttpClient.
     */
    public static DownloadManager httpClient;
    public static HeaderInterceptor headerInterceptor = new HeaderInterceptor();
    /**
     * Holds the balance, sign rule, rate and unit from the last init reply that parsed. It is
     * volatile so a value set in the response callback is seen by whichever thread next builds a
     * request, and it stays null until such a reply arrives.
     */
    protected static volatile PointConfig userConfig;

    /**
     * Always returns true, so the callers' if-blocks always send; the callback argument is not
     * read here.
     */
    private static boolean configureClient(HttpCallback callback) {
        if (httpClient == null) {
            httpClient = DownloadManager.getInstance();
        }
        // Each call rebuilds the shared client with the header interceptor in place of the CPA sign
        // interceptor, so each request runs exactly one of them.
        OkHttpClient.Builder builder = httpClient.getClient().newBuilder();
        // Removing both interceptors before adding the header one keeps it from being stacked once
        // more on every call.
        builder.networkInterceptors().remove(TaskRequest.signInterceptor);
        builder.networkInterceptors().remove(headerInterceptor);
        httpClient.setClient(builder.addNetworkInterceptor(headerInterceptor).build());
        return true;
    }

    /**
     * Joins id, data, key, timestamp and token with no separators. For example, id "A", data
     * "d,1", key "K", timestamp "100" and token "T" give "Ad,1K100T". The result is handed to
     * RequestSender as the sign, which encodes it before it goes into the parameters.
     */
    private static String buildSignPrefix(String data, String timestamp) {
        StringBuilder sb = new StringBuilder(CplSettings.getCplId(ContextHolder.contextHolder.get()));
        sb.append(data).append(CplSettings.getCplKey(ContextHolder.contextHolder.get()));
        sb.append(timestamp).append(CplSettings.getCplToken());
        return sb.toString();
    }

    /**
     * Builds the single "datastr" parameter by joining the pieces in the order the sign rule
     * gives, then encrypting the whole string. Any exception, including one from encryption, is
     * printed and null is returned in place of params.
     */
    private static RequestParams buildSignedParams(String data, String timestamp, String sign) {
        RequestParams params = null;
        try {
            StringBuilder sb = new StringBuilder();
            String[] signRules;
            // With no stored rule the default order is app id, data, timestamp, token, sign. Each
            // of the first four is followed by "&", and the sign comes last with no separator.
            if (StringUtils2.isBlank(userConfig.getSignRule(ContextHolder.contextHolder.get()))) {
                signRules = new String[]{"1", "0", "2", "3", "4"};
            } else {
                // A stored rule is split into single characters, each naming one piece: "1" id,
                // "0" data, "2" timestamp, "3" token, "4" sign. So rule "0214" yields
                // data&timestamp&id&sign.
                signRules = userConfig.getSignRule(ContextHolder.contextHolder.get()).split("");
            }
            // Characters other than 0 to 4 are skipped, and a repeated character appends its piece
            // again.
            for (int i = 0; i < signRules.length; i++) {
                if (signRules[i].equals("1")) {
                    sb.append(CplSettings.getCplId(ContextHolder.contextHolder.get()) + "&");
                }
                if (signRules[i].equals("0")) {
                    sb.append(data + "&");
                }
                if (signRules[i].equals("2")) {
                    sb.append(timestamp + "&");
                }
                if (signRules[i].equals("3")) {
                    sb.append(CplSettings.getCplToken() + "&");
                }
                if (signRules[i].equals("4")) {
                    sb.append(sign);
                }
            }
            params = new RequestParams();
            // Under the default rule, id "A", data "d,1", timestamp "100", token "T" and sign "S"
            // give "A&d,1&100&T&S" before encryption.
            params.put("datastr", Encryptor.encrypt(sb.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Lazily created singleton with no locking; send is marked for main-thread use.
     */
    private static class RequestSender {
        private static RequestSender instance;

        public static RequestSender getInstance() {
            if (instance != null) {
                return instance;
            }
            return (instance = new RequestSender());
        }

        /**
         * Expects objects in the order url, sign, data string, timestamp, listener. The sign is
         * run through CodecUtils.encode unless blank, then buildSignedParams packs data, timestamp
         * and sign into the posted parameters.
         */
        @MainThread
        public void send(Object... objects) {
            String sign = (String) objects[1];
            if (!StringUtils2.isBlank(sign)) {
                sign = CodecUtils.encode(sign);
            }
            if (objects[2] instanceof HttpCallback) {
                httpClient.post(((String) objects[0]),
                        buildSignedParams(((String) objects[2]), ((String) objects[3]), sign), ((HttpCallback) objects[4]));
            } else {
                httpClient.post(((String) objects[0]),
                        buildSignedParams(((String) objects[2]), ((String) objects[3]), sign), ((AltDecryptTaskListener) objects[4]));
            }
        }
    }

    //初始化
    protected static void initCpl(final BooleanStateListener listener) {
        // Without a stored id and key nothing is sent and the listener is never called; only a
        // debug line is logged.
        if (StringUtils2.isBlank(CplSettings.getCplId(ContextHolder.contextHolder.get())) || StringUtils2.isBlank(CplSettings.getCplKey(ContextHolder.contextHolder.get()))) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "id or key is null");
            return;
        }

        // Clearing the rule before signing makes buildSignedParams fall back to the default piece
        // order for this request.
        if (userConfig != null) {
            userConfig.setSignRule(ContextHolder.contextHolder.get(), "");
        }

        AltDecryptTaskListener altDecryptTaskListener = new AltDecryptTaskListener() {
            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                // count is shared by every initCpl call and is not reset. Starting at 5, failures
                // re-run initCpl while count is 5, 4, 3, 2, 1 and 0, decrementing after each, so
                // six retries happen before a failure at -1 reports false. Any later failure then
                // goes straight to onToggle(false).
                if (count < 10 && count > -1) {
                    initCpl(listener);
                    count--;
                } else {
                    if (listener != null) {
                        listener.onToggle(false);
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onJsonResult(JSONObject response) {
                JSONObject result;
                try {
                    if (response.has("Result")) {
                        result = response.getJSONObject("Result");
                        // A fresh PointConfig replaces the shared one, so values from an older
                        // reply are dropped.
                        userConfig = new PointConfig();
                        userConfig.setMoney(ContextHolder.contextHolder.get(), result.getLong("Balance"));
                        userConfig.setSignRule(ContextHolder.contextHolder.get(), result.getString("SignRule"));
                        userConfig.setPointRate(ContextHolder.contextHolder.get(), result.getInt("BalanceRate"));
                        userConfig.setPointStr(ContextHolder.contextHolder.get(), result.getString("Unit"));
                        // The token saved here is appended by buildSignPrefix and, under the
                        // default rule, also placed by buildSignedParams in every later request.
                        CplSettings.setCplToken(result.getString("Token"));
                        if (listener != null) {
                            listener.onToggle(true);
                        }
                    }
                } catch (JSONException e) {
                    // A missing or mistyped field stops parsing midway: fields set before it stay
                    // in the new userConfig and the listener gets false. If "Result" is absent,
                    // the listener is not called at all.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onToggle(false);
                    }
                }
            }
        };

        if (configureClient(altDecryptTaskListener)) {
            StringBuilder sb = new StringBuilder();
            // The init data string is "id,deviceId,1".
            sb.append(CplSettings.getCplId(ContextHolder.contextHolder.get())).append(",");
            sb.append(AppUtils.getDeviceIdString(ContextHolder.contextHolder.get())).append(",");
            sb.append("1");
            // Seconds since the epoch as a decimal string; the same value goes into both the sign
            // and the parameters.
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String sign = buildSignPrefix(sb.toString(), timestamp);
            RequestSender.getInstance().send(Api.CPLInit(), sign, sb.toString(), timestamp, altDecryptTaskListener);
        }
    }


    //请求数据
    protected static void requestProductList(int pageIndex, int pageSize, final TaskResultListener listener) {
        if (StringUtils2.isBlank(CplSettings.getCplId(ContextHolder.contextHolder.get())) || StringUtils2.isBlank(CplSettings.getCplKey(ContextHolder.contextHolder.get()))) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "id or key is null");
            return;
        }

        if (userConfig != null) {
            userConfig.setSignRule(ContextHolder.contextHolder.get(), "");
        }

        AltDecryptTaskListener altDecryptTaskListener = new AltDecryptTaskListener() {
            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                // Any transport failure is reported as CODE_UNKNOWN, whatever code arrived.
                listener.fail(ResultCodes.CODE_UNKNOWN);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onJsonResult(JSONObject response) {
                try {
                    if (response.has("Result")) {
                        // "Result" must be an array. A parse error is only printed, and a reply
                        // without "Result" is ignored, so in both cases the listener gets neither
                        // a result nor fail.
                        listener.resultList(ResponseParser.parseProductList(response.getJSONArray("Result").toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        if (configureClient(altDecryptTaskListener)) {
            // The data string is "deviceId,pageIndex,pageSize,1"; for example, page 2 of size 20
            // gives "dev,2,20,1".
            StringBuilder sb = new StringBuilder();
            sb.append(AppUtils.getDeviceIdString(ContextHolder.contextHolder.get()) + ",");
            sb.append(pageIndex + ",");
            sb.append(pageSize + ",");
            sb.append("1");
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String sign = buildSignPrefix(sb.toString(), timestamp);
            RequestSender.getInstance().send(Api.CPLList(), sign, sb.toString(), timestamp, altDecryptTaskListener);
        }

    }

    //帐号绑定
    protected static void requestBind(String id, int type, final TaskResultListener listener) {
        if (StringUtils2.isBlank(CplSettings.getCplId(ContextHolder.contextHolder.get())) || StringUtils2.isBlank(CplSettings.getCplKey(ContextHolder.contextHolder.get()))) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "id or key is null");
            return;
        }

        if (userConfig != null) {
            userConfig.setSignRule(ContextHolder.contextHolder.get(), "");
        }

        AltDecryptTaskListener altDecryptTaskListener = new AltDecryptTaskListener() {
            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                listener.fail(ResultCodes.CODE_UNKNOWN);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onJsonResult(JSONObject response) {
                try {
                    CommBooleanBean commBooleanBean = new CommBooleanBean();
                    // Success, Error and ErrorCode are read from the top level of the reply, so
                    // unlike the other handlers this one needs no "Result" key. A missing field
                    // leaves the listener uncalled.
                    commBooleanBean.setSuccess(response.getBoolean("Success"));
                    commBooleanBean.setError(response.getString("Error"));
                    commBooleanBean.setErrorCode(response.getString("ErrorCode"));
                    listener.resultList(commBooleanBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        if (configureClient(altDecryptTaskListener)) {
            // The data string is "id,deviceId,type,1".
            StringBuilder sb = new StringBuilder();
            sb.append(id + ",");
            sb.append(AppUtils.getDeviceIdString(ContextHolder.contextHolder.get()) + ",");
            sb.append(type + ",");
            sb.append("1");
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String sign = buildSignPrefix(sb.toString(), timestamp);
            RequestSender.getInstance().send(Api.CPLBind(), sign, sb.toString(), timestamp, altDecryptTaskListener);
        }

    }

    //请求产品详细信息
    protected static void requestProductDetail(int id, final TaskResultListener listener) {
        if (StringUtils2.isBlank(CplSettings.getCplId(ContextHolder.contextHolder.get())) || StringUtils2.isBlank(CplSettings.getCplKey(ContextHolder.contextHolder.get()))) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "id or key is null");
            return;
        }

        if (userConfig != null) {
            userConfig.setSignRule(ContextHolder.contextHolder.get(), "");
        }

        AltDecryptTaskListener altDecryptTaskListener = new AltDecryptTaskListener() {
            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                listener.fail(ResultCodes.CODE_UNKNOWN);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onJsonResult(JSONObject response) {
                try {
                    if (response.has("Result")) {
                        // The detail parser catches its own errors, so a partly filled bean may
                        // still be delivered.
                        listener.resultList(ResponseParser.parseProductDetail(response.getJSONObject("Result").toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        if (configureClient(altDecryptTaskListener)) {
            // The data string is "deviceId,id,1".
            StringBuilder sb = new StringBuilder();
            sb.append(AppUtils.getDeviceIdString(ContextHolder.contextHolder.get()) + ",");
            sb.append(id + ",");
            sb.append("1");
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String sign = buildSignPrefix(sb.toString(), timestamp);
            RequestSender.getInstance().send(Api.CPLDetail(), sign, sb.toString(), timestamp, altDecryptTaskListener);
        }

    }


    //领取金币
    protected static void requestMoney(int productId, int stepId, String groupId, final TaskResultListener listener) {
        if (StringUtils2.isBlank(CplSettings.getCplId(ContextHolder.contextHolder.get())) || StringUtils2.isBlank(CplSettings.getCplKey(ContextHolder.contextHolder.get()))) {
            Logger.logDebugChunked(SdkSettings.APP_TAG, "id or key is null");
            return;
        }

        if (userConfig != null) {
            userConfig.setSignRule(ContextHolder.contextHolder.get(), "");
        }

        AltDecryptTaskListener altDecryptTaskListener = new AltDecryptTaskListener() {
            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                listener.fail(ResultCodes.CODE_UNKNOWN);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onJsonResult(JSONObject response) {
                try {
                    if (response.has("Result")) {
                        // The whole reply, not just "Result", is parsed, because Success, Error
                        // and ErrorCode sit at the top level. A parse error here does reach the
                        // listener as CODE_UNKNOWN.
                        listener.resultList(ResponseParser.parseBooleanResult(response.toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.fail(ResultCodes.CODE_UNKNOWN);
                }
            }
        };


        if (configureClient(altDecryptTaskListener)) {
            // The data string is "deviceId,productId,stepId,groupId,1"; a null groupId is written
            // as "null".
            StringBuilder sb = new StringBuilder();
            sb.append(AppUtils.getDeviceIdString(ContextHolder.contextHolder.get()) + ",");
            sb.append(productId + ",");
            sb.append(stepId + ",");
            sb.append(groupId + ",");
            sb.append("1");
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String sign = buildSignPrefix(sb.toString(), timestamp);
            RequestSender.getInstance().send(Api.CPLGetMoney(), sign, sb.toString(), timestamp, altDecryptTaskListener);
        }

    }

    /**
     * Retry budget for initCpl failures, counted down in its onFailure.
     */
    private static int count = 5;
}
