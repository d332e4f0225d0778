package com.mx.zenbeno.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * CPA 请求与返回的 Base64 编码(UTF-8 文本)
 */
public class Base64Utils {

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line. Decoding with DEFAULT also accepts line breaks.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
