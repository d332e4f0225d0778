package com.mx.zenbeno.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The SDK's settings store (one SharedPreferences file), the MD5 encoding that signs requests and
 * names files, toasts and screen units.
 */
public class CodecUtils {

    /**
     * All settings share this file name. Changing it leaves previously stored values unread.
     */
    private static final String PREFS = "mxsdk";

    /** The stored value of the key, or null. */
    public static Object getValue(Context context, Class<?> type, String key) {
        // A missing key gives null. A stored value of another type than type makes cast throw
        // ClassCastException.
        return type.cast(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().get(key));
    }

    /**
     * apply() writes to disk in the background. The new value is readable in memory at once.
     */
    public static void putValue(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The MD5 of the text in lower-case hex. */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps the leading zeros that BigInteger drops, so the result is always 32 hex
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 is required on every Java platform, so this is not expected to throw in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastAt(Context context, String text, int gravity) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // is 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // DisplayMetrics reflects the current orientation, so width and height swap on rotation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** The file path behind a picked file:// or content:// uri, or null. */
    public static String getPathFromUri(Uri uri, Context context) {
        // A file uri gives its path directly. Anything else is looked up through the MediaStore
        // DATA column. The result is null when there is no cursor or no row.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
