/*
 * Turns an HTTP response body into a JSONObject off the main thread and delivers it on the main
 * thread. onSuccess passes the body to handleResponse, which skips blank bodies and runs an
 * AsyncTask. In the background, parseResponse calls the subclass's decrypt when the text has no
 * "{", then parses it. onPostExecute hands a parsed object to onJsonResult, or calls onFailure(-1,
 * ...) when parsing failed. Subclasses supply decrypt and onJsonResult; onFailure and onFinish do
 * nothing here.
 */
package com.mx.zenbeno.task.listener;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.annotation.MainThread;

import com.mx.zenbeno.net.HttpCallback;
import com.mx.zenbeno.util.Logger;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.statics.SdkSettings;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonTaskListener extends HttpCallback {

    private AsyncTask<String,String,JSONObject> asyncTask;
    @Override
    public void onFailure(int statusCode, String headers, Throwable throwable) {

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onSuccess(Object body) {
        // The body must be a String; any other type fails the cast.
        handleResponse((String) body);
    }
    @SuppressLint("StaticFieldLeak")
    public void handleResponse(String value){
        if (StringUtils2.isBlank(value)){//json为空
            Logger.logDebugChunked(SdkSettings.APP_TAG,"" +value+" 返回为空");
            return;
        }
        //回调在主线程
        if (!(value instanceof String)){
            asyncTask.execute(value);
            return;
        }
        asyncTask = new AsyncTask<String,String,JSONObject>(){
            @Override
            protected JSONObject doInBackground(String... strings) {
                return parseInBackground(strings);
            }
            @Override
            protected void onPostExecute(JSONObject o) {
                deliverResult(o);
            }
            protected JSONObject parseInBackground(String... backgroundParams){
                return parseResponse(backgroundParams[0]);
            }
            protected void deliverResult(JSONObject object){
                if (object!=null){
                    onJsonResult(object);
                    cancel(true);
                } else {
                    onFailure(-1, "返回不是json", null);
                }
            }
        }.execute(value);
    }

    /**
     * Returns the object whether or not its Success flag is true; a false or missing flag is only
     * logged, so onJsonResult has to check it. Returns null only when the text is not valid JSON.
     */
    private JSONObject parseResponse(String json){
        if (!json.contains("{")){
            json = decrypt(json);
        }
        try {
            JSONObject  object = new JSONObject(json);
            if (!object.has("Success")){
                Logger.logDebugChunked(SdkSettings.APP_TAG,"errorcode:"+object.optString("errorcode"));
                return object;
            }
            if (!object.getBoolean("Success")){
                Logger.logDebugChunked(SdkSettings.APP_TAG,"errorcode:"+object.optString("ErrorCode")+" error:"+object.optString("Error"));
                return object;
            }
            return object;

        } catch (JSONException e) {
            return null;
        }
    }

    public abstract String decrypt(String json);
    @MainThread
    public abstract void onJsonResult(JSONObject object);

    @Override
    public void onFinish() {

    }
}
