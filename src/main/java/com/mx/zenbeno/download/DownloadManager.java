package com.mx.zenbeno.download;

import android.os.Handler;
import android.os.Looper;

import com.mx.zenbeno.data.ContextHolder;
import com.mx.zenbeno.net.HttpCallback;
import com.mx.zenbeno.task.database.TaskDbHelper;
import com.mx.zenbeno.task.permission.DownloadTask;
import com.mx.zenbeno.util.CodecUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP client over okhttp: form posts whose results reach the HttpCallback on the main
 * thread, and file downloads into downloadDir that resume from their ".temp" file.
 */
public class DownloadManager {

    /**
     * Must be set before any download; it is the parent of every target and temp file.
     */
    public static String downloadDir;

    private static DownloadManager instance;

    /**
     * setClient affects later calls only. Calls already made keep the client they were built with.
     */
    private OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by url. A second download of the same url replaces the first here, so cancel(url)
     * reaches only the second.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void post(String url, RequestParams params, final HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            // The form keeps put order, since RequestParams holds a LinkedHashMap.
            for (Map.Entry<String, String> param : params.params.entrySet()) form.add(param.getKey(), param.getValue());
        }
        // onStart runs on the caller's thread before sending. Every later callback comes on the
        // main thread.
        if (callback != null) callback.onStart();
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks that no HTTP answer came at all.
                deliver(callback, -1, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on okhttp's thread. A non-2xx answer goes to onFailure
                // with "HTTP <code>" as its message, and its body is not passed on.
                String body = response.body().string();
                deliver(callback, response.code(), body, response.isSuccessful() ? null : new IOException("HTTP " + response.code()));
            }
        });
    }

    private void deliver(final HttpCallback callback, final int code, final String body, final Throwable error) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(body);
                } else {
                    // The second argument is the error's message, whatever HttpCallback names that
                    // parameter.
                    callback.onFailure(code, error.getMessage(), error);
                }
                // onFinish follows either outcome, in the same main-thread step.
                callback.onFinish();
            }
        });
    }

    /**
     * One block of the url: params startposition and downloadlenth give the range. It goes to
     * "<filename>.apk.temp" (the caller's param), which becomes "<filename>.apk" once whole.
     */
    public DownloadTask createTask(String url, ConcurrentHashMap<String, String> params, DownloadListener2 listener) {
        String name = params.get("filename");
        // A missing or non-numeric param throws NumberFormatException here, before any request is
        // made.
        long start = Long.parseLong(params.get("startposition"));
        // Range ends are inclusive, so startposition 1000 with downloadlenth 500 asks for
        // bytes=1000-1499.
        return start(url, name, name + ".apk", start, start + Long.parseLong(params.get("downloadlenth")) - 1, listener);
    }

    /**
     * The whole url, resumed from "<encode(url)>.temp", kept as "<encode(url)>".
     */
    public DownloadTask download(String url, ConcurrentHashMap<String, String> params, DownloadListener2 listener) {
        // The encoded url names the file, so the same url always resumes the same temp file.
        String name = CodecUtils.encode(url);
        // -1 and -1 mean resume from the temp file's length and read up to the end.
        return start(url, name, name, -1, -1, listener);
    }

    public void cancel(String url) {
        // Removed from the map first, so the worker's own later removal finds nothing.
        DownloadTask task = tasks.remove(url);
        if (task != null) task.cancel();
    }

    public void removeTask(String url) {
        tasks.remove(url);
    }

    public void cancelAll() {
        // This iterates a ConcurrentHashMap key view, so cancel may remove entries during the
        // loop.
        for (String url : tasks.keySet()) cancel(url);
    }

    /** Fetches bytes from..to of the url (from the temp file's end when from < 0, to the end when to < 0). */
    private DownloadTask start(final String url, final String id, String fileName, long from, final long to, final DownloadListener2 listener) {
        final File target = new File(downloadDir, fileName);
        final File temp = new File(downloadDir, fileName + ".temp");
        // Creates downloadDir if it does not exist yet.
        target.getParentFile().mkdirs();
        // A 3000-byte temp file resumes at 3000; no temp file gives 0.
        final long offset = from < 0 ? temp.length() : from;
        // A negative to leaves the range open, as in bytes=3000-.
        Request.Builder request = new Request.Builder().url(url).header("Range", "bytes=" + offset + "-" + (to < 0 ? "" : to));
        final Call call = client.newCall(request.build());
        final DownloadTask task = new DownloadTask(call);
        // Registered before the thread starts, so cancel(url) works at once.
        tasks.put(url, task);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    String range = response.header("Content-Range");
                    // "bytes 3000-9999/10000" gives a total of 10000. Without Content-Range it is
                    // offset plus the body length; an unknown length of -1 then makes the total
                    // offset-1.
                    long total = range != null ? Long.parseLong(range.substring(range.lastIndexOf('/') + 1)) : offset + response.body().contentLength();
                    task.totalLength = total;
                    if (ContextHolder.contextHolder.get() != null) {
                        // Kept only when a context is held, recorded under the name with its total
                        // size.
                        TaskDbHelper.getInstance(ContextHolder.contextHolder.get()).saveDownload(id, total);
                    }
                    long done = offset;
                    // Appends when offset > 0, so a resumed download or later block extends the
                    // temp file; offset 0 starts it over.
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(temp, offset > 0)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Progress is posted only while unfinished. The final step is posted
                            // below with the path.
                            if (done < total) progress(listener, null, done, total);
                        }
                    }
                    // A short file, or a failed rename, stays as .temp. Neither progress nor
                    // failure is reported then, only onFinish.
                    if (done >= total && temp.renameTo(target)) {
                        tasks.remove(url);
                        progress(listener, target.getPath(), done, total);
                    }
                } catch (final Exception e) {
                    // This covers HTTP errors, a bad Content-Range, IO errors and cancel. The temp
                    // file stays for a later resume.
                    tasks.remove(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The message may be null; valueOf turns it into "null".
                            listener.onFailure(url, String.valueOf(e.getMessage()));
                        }
                    });
                }
                // Posted after success or failure, so onFinish reaches the listener last.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            }
        }).start();
        return task;
    }

    /** Progress on the main thread; a finished file first gives its path. */
    private void progress(final DownloadListener2 listener, final String path, final long done, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The path comes before onProgress, so it is known when done is true.
                if (path != null) listener.onFilePath(path);
                listener.onProgress(done, total, path != null);
            }
        });
    }
}
