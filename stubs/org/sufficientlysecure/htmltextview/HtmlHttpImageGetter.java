/*
 * Stand-in for html-textview's HtmlHttpImageGetter: each <img> gets a drawable that is empty until
 * the image, fetched with okhttp off the main thread, arrives; then the TextView lays out again.
 */
package org.sufficientlysecure.htmltextview;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private static final OkHttpClient client = new OkHttpClient();
    private final TextView view;

    public HtmlHttpImageGetter(TextView view) {
        this.view = view;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = client.newCall(new Request.Builder().url(source).build()).execute()) {
                    byte[] bytes = response.body().bytes();
                    final Drawable image = new BitmapDrawable(view.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            holder.addLevel(1, 1, image);
                            holder.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                            holder.setLevel(1);
                            view.setText(view.getText());
                        }
                    });
                } catch (Exception e) {
                    // no image: the holder stays empty
                }
            }
        }).start();
        return holder;
    }
}
