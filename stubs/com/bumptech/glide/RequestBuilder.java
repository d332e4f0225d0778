/*
 * Stand-in for Glide's RequestBuilder: shows the placeholder, then fetches the image (http(s) with
 * okhttp, else a file path) off the main thread, decodes it and sets it on the ImageView; a laid-out
 * centerCrop view gets the image centre-cropped to its own size, so the image never resizes the view.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder {
    private static final OkHttpClient client = new OkHttpClient();
    private final RequestManager manager;
    private final String url;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(RequestManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public RequestBuilder apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(final ImageView view) {
        if (options.placeholderId != 0) view.setImageResource(options.placeholderId);
        if (options.placeholder != null) view.setImageDrawable(options.placeholder);
        view.setTag(url);
        if (url == null || url.isEmpty()) return;
        // A new thread and a fresh download on every call; Glide caches images in memory and on
        // disk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                if (bitmap == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (manager.stopped || !url.equals(view.getTag())) return;
                        boolean crop = view.getScaleType() == ImageView.ScaleType.CENTER_CROP && view.getWidth() > 0 && view.getHeight() > 0;
                        view.setImageBitmap(crop ? ThumbnailUtils.extractThumbnail(bitmap, view.getWidth(), view.getHeight()) : bitmap);
                    }
                });
            }
        }).start();
    }

    private Bitmap fetch() {
        if (!url.startsWith("http")) return BitmapFactory.decodeFile(url);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] bytes = response.body().bytes();
            return response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
