/*
 * Holds SDK-wide flags and the user id, user key, CPA token and CPA user id as static fields, each
 * paired with a CodecUtils entry under its KEY_ constant. Every getter and setter reaches
 * CodecUtils through the Context in ContextHolder. While that holder is empty, setters change only
 * the field and getters return the field unchanged. Getters load from CodecUtils only when the
 * field is null, or "-1" for the CPA user id, so a value set in this process takes precedence over
 * the stored one.
 */
package com.mx.zenbeno.statics;

import android.content.Context;

import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.data.ContextHolder;

public class SdkSettings {

    public static String APP_TAG = "mxkjsdk";

    public static boolean debugMode = true;

    public static boolean autoInstall = true;

    /**
     * Replaced by GamesTaskManager.setFileProviderSign.
     */
    public static String fileProviderSign = "fileProvider";

    public static String KEY_USER_ID = "MXKJ_ID";

    private static String userId;

    public static String KEY_USER_KEY = "MXKJ_KEY";

    private static String userKey;

    private static String cpaToken;

    private static String cpaUserId;

    public static String KEY_CPA_USER_ID = "MXKJ_CPAUSERID";

    public static String KEY_CPA_TOKEN = "MXKJ_CPATOKEN";
    public static int REQUEST_CODE = 122;

    public static String ACTION_SEND = "com.mx.send";

    private static String appSecret = "YOUR_APP_SECRET";

    private static String appSecretBackup = "YOUR_APP_SECRET_BACKUP";

    public static String getUserId() {
        if (userId == null && ContextHolder.contextHolder.get() != null) {
            userId = (String) CodecUtils.getValue(ContextHolder.contextHolder.get(), String.class, KEY_USER_ID);
        }
        return userId;

    }

    public static void setUserId(String userId) {
        if (ContextHolder.contextHolder.get() != null) {
            CodecUtils.putValue(ContextHolder.contextHolder.get(), SdkSettings.KEY_USER_ID, userId);
        }
        SdkSettings.userId = userId;
    }

    public static String getUserKey() {
        if (userKey == null && ContextHolder.contextHolder.get() != null) {
            userKey = (String) CodecUtils.getValue(ContextHolder.contextHolder.get(), String.class, KEY_USER_KEY);
        }
        return userKey;
    }

    public static void setUserKey(String userKey) {
        if (ContextHolder.contextHolder.get() != null) {
            CodecUtils.putValue(ContextHolder.contextHolder.get(), SdkSettings.KEY_USER_KEY, userKey);
        }
        SdkSettings.userKey = userKey;
    }


    public static String getCpaToken() {
        if (SdkSettings.cpaToken == null && ContextHolder.contextHolder.get() != null) {
            SdkSettings.cpaToken = (String) CodecUtils.getValue(ContextHolder.contextHolder.get(), String.class, KEY_CPA_TOKEN);
        }
        // Returns "" instead of null or a blank value, so callers can test the result without a
        // null check.
        if(StringUtils2.isBlank(SdkSettings.cpaToken)){
            return "";
        }
        return SdkSettings.cpaToken;
    }

    public static void setCpaToken(String cpaToken) {
        if (ContextHolder.contextHolder.get() != null) {
            CodecUtils.putValue(ContextHolder.contextHolder.get(), SdkSettings.KEY_CPA_TOKEN, cpaToken);
        }
        SdkSettings.cpaToken = cpaToken;
    }

    public static String getCpaUserId() {
        // A "-1" value counts as unset and triggers a reload, matching CplSettings.getCplUserId.
        if ((SdkSettings.cpaUserId == null || SdkSettings.cpaUserId.equals("-1")) && ContextHolder.contextHolder.get() != null) {
            SdkSettings.cpaUserId = (String) CodecUtils.getValue(ContextHolder.contextHolder.get(),String.class,KEY_CPA_USER_ID);
        }
        return SdkSettings.cpaUserId;
    }

    public static void setCpaUserId(String cpaUserId) {
        if (ContextHolder.contextHolder.get() != null) {
            CodecUtils.putValue(ContextHolder.contextHolder.get(), SdkSettings.KEY_CPA_USER_ID, cpaUserId);
        }
        SdkSettings.cpaUserId = cpaUserId;
    }

    /**
     * Writes "" for all four values through the setters, which use ContextHolder. Because "" is
     * not null, later getters return "" from the fields without reloading.
     */
    public static void clearSession(Context context) {
        setCpaToken("");
        setUserId("");
        setUserKey("");
        setCpaUserId("");

    }
}
