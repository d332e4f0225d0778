package com.mx.zenbeno.security;

import com.mx.zenbeno.data.ContextHolder;
import com.mx.zenbeno.statics.CplSettings;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * CPL 请求拦截器：带上 cpl 的 appid
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The context is read at each request. As in SignInterceptor, addHeader adds a second
        // MxAppId if one is already set.
        return chain.proceed(chain.request().newBuilder().addHeader("MxAppId", "cpl:" + CplSettings.getCplId(ContextHolder.contextHolder.get())).build());
    }
}
