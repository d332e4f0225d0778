/*
 * Stand-in for okhttputils' StringCallback: the body as a String. The project overrides either
 * onResponse(String, int) or onResponse(Object, int), so both forms are here and the Object one
 * hands on to the String one.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    /**
     * No-op here; abstract in okhttputils.
     */
    public void onResponse(String response, int id) {
    }
}
