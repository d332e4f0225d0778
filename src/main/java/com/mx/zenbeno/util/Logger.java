/*
 * Wraps android.util.Log with a global switch and splits long debug and info messages into pieces
 * of at most 3072 characters, so logcat shows them in full. Debug and info use the same splitting
 * steps and differ only in Log.d versus Log.i. logInfo and logClassError drop messages from
 * DownloadManager, while logDebug passes them through. Error messages are logged in one call.
 */
package com.mx.zenbeno.util;

import android.content.Context;
import android.util.Log;

import com.mx.zenbeno.download.DownloadManager;

public class Logger {

    /**
     * Checked by the chunked and error methods; false silences all output from this class.
     */
    public static boolean enabled = true;

    /**
     * 0xC00 = 3072 characters per piece.
     */
    private static int maxChunkLength = 0xC00;// 1024 * 3;

    public static void logDebugChunked(String tag, String msg) {
        if (!enabled) return;
        // 如果最后一个块小于maxChunkLength,那么缩小一格chunkSize
        int total = msg.length();
        // msg must be non-null because its length is read first. Worked example for 7000
        // characters: 7000 % 3072 = 856, so chunkNum is 3. The loop logs [0,3072) under the tag
        // and [3072,6144) under tag + " append top 1"; with chunkSize now 7000, it logs
        // [6144,7000) under the plain tag.
        int chunkSize = msg.length() > maxChunkLength ? maxChunkLength : total;
        int surplus = msg.length() % maxChunkLength;
        int chunkNum = 1;
        if (surplus > 0) {
            chunkNum = (msg.length() / maxChunkLength) + 1;
        } else {
            if (msg.length() % maxChunkLength == 0) {
                chunkNum = msg.length() / maxChunkLength;
            }
        }

        // Messages of up to 3072 characters, empty ones included (their chunkNum is 0), are logged
        // whole here.
        if (total <= maxChunkLength) {
            Log.d(tag, msg);
            return;
        }

        int start = 0;
        for (int i = 0; i < chunkNum; i++) {
            if (total <= chunkSize) {
                Log.d(tag, msg.substring(start, total));
                break;
            }
            if (i == 0) {
                Log.d(tag, msg.substring(start, chunkSize));
            } else {
                Log.d(tag + " append top " + i, msg.substring(start, chunkSize));
            }
            start = chunkSize;
            // The next end is one full piece further on, or the message end when less than a full
            // piece remains after it.
            if (total > chunkSize + maxChunkLength) {
                chunkSize = chunkSize + maxChunkLength;
            } else {
                chunkSize = total;
            }

        }
    }


    public static void logDebug(Class<?> cls, String msg) {
        logDebugChunked(cls.getSimpleName(), msg);
    }


    /**
     * Same splitting as logDebugChunked, written with Log.i; see the worked example there.
     */
    public static void logInfoChunked(String tag, String msg) {
        if (!enabled) return;
        // 如果最后一个块小于maxChunkLength,那么缩小一格chunkSize
        int total = msg.length();
        int chunkSize = msg.length() > maxChunkLength ? maxChunkLength : total;
        int surplus = msg.length() % maxChunkLength;
        int chunkNum = 1;
        if (surplus > 0) {
            chunkNum = (msg.length() / maxChunkLength) + 1;
        } else {
            if (msg.length() % maxChunkLength == 0) {
                chunkNum = msg.length() / maxChunkLength;
            }
        }

        if (total <= maxChunkLength) {
            Log.i(tag, msg);
            return;
        }

        int start = 0;
        for (int i = 0; i < chunkNum; i++) {
            if (total <= chunkSize) {
                Log.i(tag, msg.substring(start, total));
                break;
            }
            if (i == 0) {
                Log.i(tag, msg.substring(start, chunkSize));
            } else {
                Log.i(tag + " append top " + i, msg.substring(start, chunkSize));
            }
            start = chunkSize;
            if (total > chunkSize + maxChunkLength) {
                chunkSize = chunkSize + maxChunkLength;
            } else {
                chunkSize = total;
            }

        }
    }


    public static void logInfo(Class<?> cls, String msg) {
        // Info from DownloadManager is dropped, while its debug output still goes through
        // logDebug.
        if(cls.equals(DownloadManager.class)){
            return;
        }
        logInfoChunked(cls.getSimpleName(), msg);
    }


    public static void logError(String tag, String msg) {
        if (!enabled) return;
        Log.e(tag, msg);
    }

    /**
     * The context's runtime class name, such as an Activity subclass, becomes the tag.
     */
    public static void logContextError(Context context, String msg) {
        logError(context.getClass().getSimpleName(), msg);
    }

    public static void logClassError(Class<?> cls, String msg) {
        if(cls.equals(DownloadManager.class)){
            return;
        }
        logError(cls.getSimpleName(), msg);
    }
}
