/*
 * Wraps a WebView with a loading bar at the top and a retry message over it, and loads either a
 * web address or a file from the app's assets. The chrome client shows progress, hides the bar at
 * 100% and then notifies the stored listeners. The web client shows the retry message on page
 * errors. Downloads that pages start go to the app's DownloadManager behind a progress dialog, and
 * a finished file is passed on for APK install. Page script can call error() through the "javaop"
 * bridge to load url again.
 */
package com.mx.zenbeno.view.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.zenbeno.event.Analytics;
import com.mx.zenbeno.download.DownloadCallback;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.download.DownloadListener2;
import com.mx.zenbeno.statics.EventNames;
import com.mx.zenbeno.task.DownloadController;
import com.mx.zenbeno.task.WebActivity;
import com.mx.zenbeno.task.permission.DownloadTask;
import com.mx.zenbeno.task.listener.FinishListener;
import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.FileDeleter;
import com.mx.zenbeno.util.MathUtils;
import com.mx.zenbeno.util.StringUtils2;

import java.io.File;

public class LoadWeb extends RelativeLayout implements DownloadListener {
    public WebView webView;
    public String url;
    // the page the view last started, for the bridges, which run on their own thread
    public volatile String pageUrl;
    /**
     * Allows one download at a time: startDownload clears it, and finishing, failing or cancelling
     * sets it again.
     */
    public boolean canDownload = true;
    private LoadingStatusView progressView;
    private TextView errorView;
    private View.OnClickListener completeListener;
    private String downloadUrl;
    private DownloadTask downloadTask;
    private FinishListener finishListener;
    private ProgressDialog progressDialog = null;
    /**
     * When set, reaching 100% also sets WebActivity.sameTaskRunning.
     */
    private boolean taskFlag = false;

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100% the bar hides and the listeners fire in order: the complete listener with a
            // null view, the task flag, then the finish listener. Progress values below 100 show
            // the bar again, so reloads display progress too.
            if (newProgress == 100) {
                progressView.setVisibility(GONE);
                if (null != completeListener)
                    completeListener.onClick(null);
                if (taskFlag) {
                    WebActivity.sameTaskRunning=true;
                }
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            } else {
                progressView.setVisibility(VISIBLE);
                progressView.setProgress(newProgress);
            }
        }

    };
    WebViewClient webClient = new WebViewClient() {
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        }

        // Returning false keeps every link inside this WebView instead of handing it to another
        // app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageUrl = url;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops any page whose certificate fails, and the error view may then be
            // shown.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // the platform hands on the page's own (main frame) errors only
            errorView.setVisibility(VISIBLE);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        }
    };

    /**
     * Called from initViews before the overlays are added; RelativeLayout draws children in the
     * order they are added, so the bar and the error text end up above the page.
     */
    @SuppressLint("WrongConstant")
    private void configureWebView() {
        webView.setFitsSystemWindows(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setVerticalScrollbarOverlay(false);
        webView.setScrollBarStyle(2);
        addView(webView);
        setupWebSettings();
    }

    public void setTask(boolean flag) {
        this.taskFlag = flag;
    }

    public void setFinshListener(FinishListener finshListener) {
        this.finishListener = finshListener;
    }

    public LoadWeb(Context context) {
        super(context);
        initViews();
    }

    public LoadWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadWeb(Context context, String url) {
        super(context);
        this.url = url;
        initViews();
    }

    private void initViews() {
        // Order matters: the WebView and its settings come first, then the bar aligned to the top,
        // then the full-size error text, which starts hidden.
        webView = new WebView(getContext());
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        configureWebView();
        progressView = new LoadingStatusView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        addView(progressView, params);
        errorView = new TextView(getContext());
        errorView.setText("请检查网络,点击重试");
        errorView.setGravity(Gravity.CENTER);
        errorView.setTextColor(getResources().getColor(android.R.color.darker_gray));
        LayoutParams errorP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorView.setVisibility(GONE);
        // Tapping the message hides it and reloads the current page.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(GONE);
                webView.reload();
            }
        });
        addView(errorView, errorP);
    }

    /**
     * Turns on JavaScript and DOM storage, fits wide pages to the screen, and keeps an 8 MiB app
     * cache in the app's cache directory. It also registers the JsInterface bridge under the name
     * "javaop".
     */
    private void setupWebSettings() {
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(this);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheMaxSize(8388608L);
        String cacheDirPath = getContext().getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(cacheDirPath);
        webSetting.setAllowFileAccess(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAppCacheEnabled(true);
        webView.addJavascriptInterface(new JsInterface(), "javaop");
    }

    public void setUrl(String url) {
        this.url = url;
        if (url.indexOf("http") < 0) {
            // 非网络地址按本地 assets 文件加载
            url = "file:///android_asset/" + url;
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url);
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Replaces normal click handling: the listener is not attached to a view and is called with
     * null once a page reaches 100%.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.completeListener = l;
    }

    /**
     * The WebView reports a download link here, and it is passed on with no callback, so the
     * progress dialog is used.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        setDownLoad(url);
    }

    public void setDownLoad(String url) {
        startDownload(url, null);
    }

    /**
     * Ignored while another download runs. The context must be an Activity, because it is cast to
     * one here and the Activity's full class name is stored in DownloadController. A dialog is
     * shown only without a callback and is created once and reused later.
     */
    public void startDownload(final String taskUrl, final DownloadCallback callback) {
        if (!canDownload) return;
        downloadUrl = taskUrl;
        canDownload = false;
        Activity activity = (Activity) getContext();
        DownloadController.className = activity.getPackageName() + "." + activity.getLocalClassName();
        if (callback == null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("正在下载应用");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }
        // Any leftover temporary file for this address, named from the encoded URL plus ".temp",
        // is removed first so the download starts clean.
        File file = new File(DownloadManager.downloadDir, CodecUtils.encode(taskUrl) + ".temp");
        FileDeleter.deleteRecursively(file);
        downloadTask = DownloadManager.getInstance().download(taskUrl, null, new DownloadListener2() {
            int lastPercent = -1;
            String path;

            @Override
            public void onFilePath(String path) {
                this.path = path;
            }

            @Override
            public void onProgress(long current, long length, boolean isfinish) {
                // Whole percent of length. Example: current 5,000,000 of length 10,000,000 gives
                // 10,000,000/100 = 100,000, so p = 50.
                int p = (int) MathUtils.divide(current, (length / 100));
                // 百分比未变化且未完成时不重复通知
                if (!isfinish && p == lastPercent)
                    return;
                if (callback != null) {
                    callback.onProgress(current, length, isfinish);
                }
                // A dialog left from an earlier dialog download also gets updated when a callback
                // is given.
                if (progressDialog != null)
                    progressDialog.setMessage("正在下载" + p + "%");
                // On completion the next download is allowed, the dialog closes, the file reported
                // through onFilePath is installed, and a finish event is posted.
                if (isfinish) {
                    canDownload = true;
                    if (progressDialog != null)
                        progressDialog.cancel();
                    AppUtils.installApk(getContext(), new File(path));
                    Analytics.getInstance().post(EventNames.EVENT_DOWNLOAD_FINISH, taskUrl);
                }
                lastPercent = p;
            }

            @Override
            public void onFailure(String tag, String msg) {
                canDownload = true;
                if (progressDialog != null)
                    progressDialog.cancel();
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!StringUtils2.isBlank(downloadUrl)) {
            cancelDownload();
        }
    }

    /**
     * Does nothing until a download task exists; otherwise it stops the task, drops it, closes the
     * dialog and allows downloads again.
     */
    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            canDownload = true;
        }
    }

    /**
     * Page script calls javaop.error(). Bridge methods run on a thread of their own, so the reload
     * is posted to the Activity's UI thread.
     */
    public class JsInterface {
        @JavascriptInterface
        public void error() {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }

    }

}
