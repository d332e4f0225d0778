package com.mx.zenbeno.b;

import com.mx.zenbeno.statics.SdkSettings;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * CPA 请求拦截器：带上 cpa 的 appid
 */
public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // addHeader adds rather than replaces, so a request that already has MxAppId carries two.
        return chain.proceed(chain.request().newBuilder().addHeader("MxAppId", "cpa:" + SdkSettings.getUserId()).build());
    }
}
