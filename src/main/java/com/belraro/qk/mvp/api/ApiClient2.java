/*
 * Builds signed form POST requests for two remote routers. buildSignedRequest adds fixed protocol
 * fields to the caller's map and signs the sorted key-value pairs with signParams. signParams uses
 * hmacMd5 for the digest and bytesToHex for encoding, and the caller must execute the returned
 * RequestCall. postJsonRequest builds its own sorted map, wraps the joined pairs in one configured
 * value on both sides, hashes the result through k.b, and executes the request at once with the
 * given callback. The singleton shares dateFormat and postBuilder across all calls.
 */
package com.belraro.qk.mvp.api;

import com.blankj.utilcode.util.k;
import com.google.gson.JsonObject;
import com.taobao.api.internal.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class ApiClient2 {

    /**
     * Created on the first getInstance call and then returned for every later call.
     */
    private static ApiClient2 instance;

    /**
     * Reassigned on each buildSignedRequest call, so it holds only the latest builder.
     */
    private PostFormBuilder postBuilder ;

    /**
     * Produces the timestamp parameter as year-month-day hours:minutes:seconds from the current
     * time.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static ApiClient2 getInstance() {
        if (instance == null) {
            instance = new ApiClient2();
        }
        return instance;
    }

    private ApiClient2() {

    }

    public static final String SIGN_METHOD = "hmac";


    /**
     * Keys are sorted in natural String order, and each non-empty pair is appended as key then
     * value with no separators, so {b=2, a=1} gives "a1b2". With "hmac" that string is digested
     * under secret. With any other method secret is appended and the string's UTF-8 bytes are
     * hex-encoded as they are; "md5" also prefixes secret.
     */
    public String signParams(Map<String, String> params, String secret, String signMethod) throws IOException {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);

        StringBuilder query = new StringBuilder();
        if ("md5".equals(signMethod)) {
            query.append(secret);
        }
        for (String key : keys) {
            String value = params.get(key);
            // A pair with an empty or null key or value is left out of the signed string, although
            // buildSignedRequest still adds every entry to the form.
            if (StringUtils.areNotEmpty(key, value)) {
                query.append(key).append(value);
            }
        }
        byte[] bytes;
        if (SIGN_METHOD.equals(signMethod)) {
            //使用 HMAC_MD5 编码摘要
            bytes = hmacMd5(query.toString(), secret);
        } else {
            query.append(secret);
            bytes = getUtf8Bytes(query.toString());
        }
        return bytesToHex(bytes);
    }


    /**
     * Security exceptions are rethrown as IOException, so callers handle one checked type; an
     * HmacMD5 result is 16 bytes.
     */
    public byte[] hmacMd5(String data, String key) throws IOException {
        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            return mac.doFinal(data.getBytes("UTF-8"));
        } catch (GeneralSecurityException gse) {
            throw new IOException(gse.toString());
        }
    }

    public byte[] getUtf8Bytes(String data) throws IOException {
        return data.getBytes("UTF-8");
    }

    /**
     * Masking with 0xFF stops sign extension, and single digits are zero-padded: byte -1 gives
     * "ff", then "FF"; byte 10 gives "a", then "0A". The output is twice as long as the input.
     */
    public String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }


    // 构建带签名的 POST 请求
    public RequestCall buildSignedRequest(final String method, Map<String, String> params) {

        // These puts overwrite any same keys in the caller's map and must come before signing,
        // because the signature covers them.
        params.put("method", method);
        params.put("app_key", ApiConfig.decodeConfig("MjQ2Nzc5Njk="));
        params.put("sign_method", SIGN_METHOD);
        params.put("timestamp", dateFormat.format(new Date(System.currentTimeMillis())));
        params.put("format", "json");
        params.put("v", "2.0");
        params.put("simplify", "true");
        try {
            String sign = null;

            postBuilder = OkHttpUtils.post().url(ApiConfig.decodeConfig("aHR0cDovL2d3LmFwaS50YW9iYW8uY29tL3JvdXRlci9yZXN0"));
            // The signature is computed before "sign" is added, so it is not part of its own
            // input.
            sign = signParams(params, ApiConfig.decodeConfig("ODRmZTZmNTIxYWM3MDdhYjIwY2YyZWZjZDc3ZTAzZWM="), SIGN_METHOD);
            postBuilder.addParams("sign", sign);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postBuilder.addParams(entry.getKey(), entry.getValue());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        return postBuilder.build();
    }


    // 使用京东
    public void postJsonRequest(String method, JsonObject params, Callback callback) {


        String  signstring = "";

        // A TreeMap iterates keys in sorted order, which the signing loop depends on; a key
        // starting with a digit sorts before the letter keys.
        Map<String, String> dirpram = new TreeMap<>();
        dirpram.put("v", "2.0");

        dirpram.put("method", method);
        dirpram.put("access_token", ApiConfig.decodeConfig("ZTBkWOTqLeymYhKcJC59UtPtXQXzKUOuKzGhT2T0YkS9Pwah"));
        dirpram.put("app_key", ApiConfig.decodeConfig("MkFBRUU4MjZFRUVDMUZCNjUyRDRBNTVCRDFCNkE3QUE="));
        dirpram.put("timestamp", dateFormat.format(new Date(System.currentTimeMillis())));
        // The JsonObject is sent as its JSON text from toString.
        dirpram.put("360buy_param_json", params.toString());

        Set<Map.Entry<String, String>> allset = dirpram.entrySet();
        // Each pair is appended as key then value with no separators, in the TreeMap's sorted
        // order.
        for (Iterator<Map.Entry<String, String>> it = allset.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            signstring += entry.getKey() + entry.getValue();
        }


        // The same configured value is placed both before and after the joined pairs.
        signstring = ApiConfig.decodeConfig("MWNkMDdkNmM1Yjk1NDNiZjljNTc1ZTM3YTYzZGRiOGE=") +signstring + ApiConfig.decodeConfig("MWNkMDdkNmM1Yjk1NDNiZjljNTc1ZTM3YTYzZGRiOGE=");

        // The result of k.b is upper-cased before it is sent.
        String sign = k.b(signstring).toUpperCase();



        // "sign" is put only after hashing, so it is excluded from the signed string but sent
        // along with the other form params.
        dirpram.put("sign",sign);

        PostFormBuilder builder = OkHttpUtils.post().url(ApiConfig.decodeConfig("aHR0cHM6Ly9hcGkuamQuY29tL3JvdXRlcmpzb24="));

        builder.params(dirpram);
        // The response is delivered to the caller's callback rather than returned.
        builder.build().execute(callback);
    }

}
