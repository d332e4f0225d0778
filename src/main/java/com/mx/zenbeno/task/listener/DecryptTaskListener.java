/*
 * JSON callback whose non-JSON bodies are Base64-decoded by Base64Utils before parsing.
 */
package com.mx.zenbeno.task.listener;

import com.mx.zenbeno.crypto.Base64Utils;

/**
 * 先解密再解析的数据
 */
public abstract class DecryptTaskListener extends JsonTaskListener {

    @Override
    public String decrypt(String json) {
        return Base64Utils.decode(json);
    }

}
