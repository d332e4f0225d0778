package com.mx.zenbeno.crypto;

import android.util.Base64;

import com.mx.zenbeno.task.n.MmTool;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The CPL request encoding: AES/CBC/PKCS5Padding with key and IV MmTool.AESIV(), in Base64.
 */
public class Encryptor {

    public static String encrypt(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any cipher or Base64 failure comes out as an unchecked IllegalStateException.
            // Callers that must go on have to catch it.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = MmTool.AESIV().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The same bytes serve as key and IV. The CBC IV must be 16 bytes, so MmTool.AESIV() must
        // give exactly 16 UTF-8 bytes, or init throws.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher;
    }
}
