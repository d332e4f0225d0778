/*
 * JSON callback whose bodies are decoded with Encryptor.decrypt before parsing.
 */
package com.mx.zenbeno.task.listener;

import com.mx.zenbeno.crypto.Encryptor;

public abstract class AltDecryptTaskListener extends JsonTaskListener {
    @Override
    public String decrypt(String json) {
        return Encryptor.decrypt(json);
    }
}
