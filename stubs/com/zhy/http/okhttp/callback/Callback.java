/*
 * Stand-in for okhttputils' Callback. The project subclasses it raw and overrides
 * onResponse(Object, int), so it takes the parsed result as an Object.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {
    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Object response, int id);

    public void inProgress(float progress, long total, int id) {
    }
}
