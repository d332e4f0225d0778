package com.belraro.qk.mvp.api;

import com.belraro.qk.App;
import com.belraro.qk.R;

/**
 * The settings ApiClient2 asks for by key: R.array.api_config holds each key followed by the
 * value the app is configured with; a key not there gives null.
 */
public class ApiConfig {

    public static String decodeConfig(String key) {
        String[] config = App.context.getResources().getStringArray(R.array.api_config);
        // Keys sit at even indexes with their values right after them; a trailing key with no
        // value is skipped, and the first match wins.
        for (int i = 0; i + 1 < config.length; i += 2) {
            if (config[i].equals(key)) return config[i + 1];
        }
        return null;
    }
}
