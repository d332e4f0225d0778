/*
 * Stand-in for OkGo 3.x's entry (OkGo.post(url).params(...).execute(callback)): a form post over the
 * real okhttp; a successful body goes to the callback's a(...) on the main thread. A failed request
 * reaches no callback, as the project overrides only a(...) (OkGo's onError is empty by default).
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.b.e;
import com.lzy.okgo.model.b;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {
    private static final OkHttpClient client = new OkHttpClient();

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static class PostRequest {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();

        PostRequest(String url) {
            this.url = url;
        }

        public PostRequest params(String key, String value) {
            form.add(key, value);
            return this;
        }

        public void execute(final e callback) {
            client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
                // A failed call reaches no callback here, whereas OkGo hands it to the callback's
                // onError.
                @Override
                public void onFailure(Call call, IOException failure) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try (Response done = response) {
                        if (!done.isSuccessful()) return;
                        final b<String> result = new b<>(done.body().string());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.a(result);
                            }
                        });
                    }
                }
            });
        }
    }
}
