package com.mx.zenbeno.download;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，以表单方式提交
 */
public class RequestParams {

    final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
