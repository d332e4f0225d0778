package com.mx.zenbeno.task.permission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mx.zenbeno.download.DownloadCallback;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.task.database.TaskDbHelper;
import com.mx.zenbeno.util.CodecUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a screenshot as the multipart part "file". The server's Result is the upload id, kept
 * in the upload table under encode(path); the callback then hears done on the main thread, with
 * or without an id.
 */
public class Uploader {

    public void upload(final Context context, String url, final File file, final DownloadCallback callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)).build();
        // The Callback runs on an OkHttp worker thread, which is why done() posts to the main
        // looper.
        DownloadManager.getInstance().getClient().newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject reply = new JSONObject(response.body().string());
                    // The id is kept only when Success is true. A failure, unreadable JSON or a
                    // missing Result all still reach done(), so the caller learns of an id only
                    // through the upload row.
                    if (reply.getBoolean("Success")) {
                        // The key is the MD5 of the absolute path, so the same file under another
                        // path gets another row.
                        TaskDbHelper.getInstance(context).saveUpload(CodecUtils.encode(file.getAbsolutePath()), file.length(), reply.getString("Result"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                done();
            }

            private void done() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Every outcome reports the full length as progress, with done true.
                        callback.onProgress(file.length(), file.length(), true);
                    }
                });
            }
        });
    }
}
