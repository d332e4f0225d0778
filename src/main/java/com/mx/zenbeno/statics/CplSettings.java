/*
 * Keeps the CPL id, key, user id and token as static fields, each paired with a CodecUtils entry
 * under its KEY_ constant. Setters change the field first and then call CodecUtils.putValue when a
 * Context is available. Getters call CodecUtils.getValue only when the field is empty, so stored
 * values fill the cache lazily. The token methods take their Context from ContextHolder instead of
 * a parameter.
 */
package com.mx.zenbeno.statics;

import android.content.Context;

import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.data.ContextHolder;

public class CplSettings {

    /**
     * "-1" is the unset marker; getCplUserId treats it like null and reloads from CodecUtils.
     */
    public static String cplUserId = "-1";

    public static String cplIdCache;

    public static String cplKeyCache;

    public static String KEY_CPL_ID = "MXKJ_CPLID";

    public static String KEY_CPL_KEY = "MXKJ_CPLKEY";

    public static String KEY_CPL_USER_ID = "MXKJ_CPLUSERID";

    public static String KEY_CPL_TOKEN = "MXKJ_CPLTOEKN";

    private static String cplToken;

    public static void setCplId(Context context, String cplId) {
        cplIdCache = cplId;
        if (context != null) {
            CodecUtils.putValue(context, KEY_CPL_ID, cplId);
        }
    }

    public static String getCplId(Context context) {
        // A null context skips the reload and returns the cache as it is, possibly null.
        if (context != null && StringUtils2.isBlank(cplIdCache)) {
            cplIdCache = (String) CodecUtils.getValue(context, String.class, KEY_CPL_ID);
        }
        return cplIdCache;
    }

    public static void setCplKey(Context context, String cplKey) {
        cplKeyCache = cplKey;
        if (context != null) {
            CodecUtils.putValue(context, KEY_CPL_KEY, cplKey);
        }
    }

    public static String getCplKey(Context context) {
        if (context != null && StringUtils2.isBlank(cplKeyCache)) {
            cplKeyCache = (String) CodecUtils.getValue(context, String.class, KEY_CPL_KEY);
        }
        return cplKeyCache;
    }

    public static void setCplUserId(Context context, String userId) {
        cplUserId = userId;
        if (context != null) {
            CodecUtils.putValue(context, KEY_CPL_USER_ID, userId);
        }
    }

    public static String getCplUserId(Context context) {
        // Unlike the id and key getters, an empty string here does not trigger a reload; only null
        // or "-1" does.
        if (context != null && (cplUserId == null || cplUserId.equals("-1"))) {
            cplUserId = (String) CodecUtils.getValue(context, String.class, KEY_CPL_USER_ID);
        }
        return cplUserId;
    }

    public static String getCplToken() {
        if (cplToken == null && ContextHolder.contextHolder.get() != null) {
            cplToken = (String) CodecUtils.getValue(ContextHolder.contextHolder.get(), String.class, KEY_CPL_TOKEN);
        }
        // Never returns null: a null or blank token becomes "".
        if(StringUtils2.isBlank(cplToken)){
            return "";
        }
        return cplToken;
    }

    public static void setCplToken(String token) {
        if (ContextHolder.contextHolder.get() != null) {
            CodecUtils.putValue(ContextHolder.contextHolder.get(), KEY_CPL_TOKEN, token);
        }
        cplToken = token;
    }

    /**
     * Writes "" for every entry and then nulls every cache, so the next getter call goes back to
     * CodecUtils rather than returning a cached value.
     */
    public static void clearCpl(Context context){
        cplIdCache = null;
        cplKeyCache = null;
        cplUserId = null;
        setCplId(context, "");
        setCplKey(context, "");
        setCplUserId(context, "");
        setCplToken("");

        cplToken = null;
        cplKeyCache = null;
        cplIdCache = null;
        cplUserId = null;
    }
}
