package com.belraro.qk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.belraro.qk.mvp.bean.User;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The application: holds the context, the logged-in user (kept across starts) and a string cache.
 */
public class App extends Application {

    @SuppressLint("StaticFieldLeak")
    public static Context context;
    private static App instance;
    private static User currentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        Utils.init(this);
        // The login JSON kept by saveUser is read back here, so the user survives a restart. With
        // nothing saved, currentUser stays null.
        String saved = prefs(this, "user").getString("json", null);
        currentUser = saved == null ? null : new Gson().fromJson(saved, User.class);
    }

    public static App getInstance() {
        return instance;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    /**
     * This changes memory only. saveUser has to be called separately for the user to be read back
     * on the next start.
     */
    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    //保存登录返回的json，下次启动时读回
    public static void saveUser(String json) {
        // Uses the static context, so it works only after onCreate has run. apply() writes in the
        // background.
        prefs(context, "user").edit().putString("json", json).apply();
    }

    public static void saveCacheValue(Context ctx, String key, String value) {
        prefs(ctx, "cache").edit().putString(key, value).apply();
    }

    public static String getCacheValue(Context ctx, String key) {
        return prefs(ctx, "cache").getString(key, null);
    }

    //广告详情的缓存位置：应用缓存目录下的obb
    public static String getObbDataPath() {
        return new File(instance.getCacheDir(), "obb").getPath();
    }

    //缓存到该目录下以key为名的文件
    public static void saveCacheValue(String dir, String key, String value) {
        File file = new File(dir, key);
        // Creates the directory when it is missing. An existing file with this key is overwritten.
        // On IOException the trace is printed and nothing is cached.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void loadItemImage(String url, ImageView view, boolean round) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    private static SharedPreferences prefs(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
