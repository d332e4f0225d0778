/*
 * Shows a web page inside a RelativeLayout, and downloads and installs files that the page offers.
 * initViews stacks a WebView, a progress bar at the top and a centred retry text. chromeClient and
 * webClient switch between these as loading progresses or fails, and tapping the text reloads the
 * page. onDownloadStart, or a direct startDownload call, fetches the file through DownloadManager
 * and shows progress in a ProgressDialog or a caller's DownloadCallback. It then installs the file
 * and posts a download-finished event. canStartDownload allows one download at a time, and
 * detaching the view cancels the running one.
 */
package com.mx.zenbeno.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.mx.zenbeno.download.DownloadListener2;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.FileDeleter;
import com.mx.zenbeno.util.MathUtils;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.statics.EventNames;
import com.mx.zenbeno.task.DownloadController;
import com.mx.zenbeno.task.WebActivity;
import com.mx.zenbeno.task.permission.DownloadTask;

import java.io.File;

/**
 * 1.根据参数网址显示网页
 * 2.区分文件下载和非文件下载
 * 3.网页未加载完成的效果
 * 4.网页加载出错的效果
 */
public class LoadWeb extends RelativeLayout implements DownloadListener {
    public WebView webView;

    public String url;
    /**
     * False while a download runs: startDownload clears it, and only completion or onFailure set
     * it back to true, so other requests are ignored in the meantime.
     */
    public boolean canStartDownload=true;
    private DownloadTask downloadTask;
    public LoadWeb(Context context) {
        super(context);
        initViews();
    }
    public LoadWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private String downloadUrl;
    /**
     * Only stores the address. Nothing is loaded until setUrl is called, or until the page calls
     * the javaop error bridge, which reloads this url.
     */
    public LoadWeb(Context context, String url) {
        super(context);
        this.url=url;
        initViews();
    }
    private boolean taskMode=false;
    /**
     * When true, each time loading reaches 100% it also sets WebActivity.sameTaskRunning.
     */
    public void setTask(boolean task){
        this.taskMode=task;
    }
    private OnClickListener completeListener;
    /**
     * Does not make the view clickable. The listener is kept and called with a null View each time
     * page progress reaches 100.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.completeListener=l;
    }
    private com.mx.zenbeno.view.weight.LoadingStatusView progressBar;
    private TextView errorView;
    /**
     * The order of the addView calls sets the drawing order: the WebView first, then the progress
     * bar pinned to the top, then the error text filling the whole area. So the text covers the
     * page whenever it is visible.
     */
    private void initViews() {
        webView=new WebView(getContext());
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        initWebViewLayout();
        progressBar=new com.mx.zenbeno.view.weight.LoadingStatusView(getContext());
        RelativeLayout.LayoutParams progressParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        addView(progressBar,progressParams);

        errorView=new TextView(getContext());
        errorView.setText("请检查网络,点击重试");
        errorView.setGravity(Gravity.CENTER);
        errorView.setTextColor(getResources().getColor(android.R.color.darker_gray));
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        RelativeLayout.LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(errorView,params);

    }
    private void initWebViewLayout() {
        webView.setFitsSystemWindows(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webView.setVerticalScrollbarOverlay(false);
        webView.setScrollBarStyle(2);
        addView(webView);
        initWebSettings();
    }
    private void initWebSettings() {
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Cap of 8 MB: 1024 * 1024 * 8 = 8,388,608 bytes, stored in the app's cache directory.
        webSettings.setAppCacheMaxSize(1024*1024*8);
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        // Exposes WebJsBridge to page scripts as the global object javaop.
        webView.addJavascriptInterface(new WebJsBridge(),"javaop");
    }

    /**
     * Calls from page JavaScript arrive off the UI thread, so error posts the reload to the
     * Activity's UI thread. The context must be an Activity, or the cast fails.
     */
    public class WebJsBridge{
        @JavascriptInterface
        public void error(){
            ((Activity)getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }

    public void setUrl(String url){
        this.url=url;

        if(url.indexOf("http")<0){
            //如果不包含http前缀则是assets里的文件
            String source="file:///android_asset/"+url;
            webView.loadUrl(source);
        }else{
            webView.loadUrl( url);
        }
    }

    WebChromeClient chromeClient=new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the progress bar and error text are hidden and the page is shown. Lower
            // values show the bar with the current percentage.
            if(newProgress==100){
                errorView.setVisibility(GONE);
                webView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                if (completeListener!=null){
                    completeListener.onClick(null);
                }
                if (taskMode){
                    WebActivity.sameTaskRunning=true;
                }
            }else{
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    };
    /**
     * Each failure path below hides the WebView and shows the retry text. The request-based
     * variants, available from API 21, ignore requests that are not for the main frame.
     */
    WebViewClient webClient=new WebViewClient(){
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // a failed image or icon of the page leaves the page shown
            if (!request.isForMainFrame()){
                return;
            }
            webView.setVisibility(GONE);
            errorView.setVisibility(VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (!request.isForMainFrame()){
                return;
            }
            webView.setVisibility(GONE);
            errorView.setVisibility(VISIBLE);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webView.setVisibility(GONE);
            errorView.setVisibility(VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps each link inside this WebView instead of handing it to another
            // app.
            return false;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            webView.setVisibility(GONE);
            errorView.setVisibility(VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels that load instead of proceeding.
            handler.cancel();
        }
    };
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      setDownLoad(url);
    }
    /**
     * Passes no callback, so startDownload shows its own ProgressDialog.
     */
    public void setDownLoad( String url){
        startDownload(url,null);
    }
    private ProgressDialog progressDialog=null;
    /**
     * The host context must be an Activity. DownloadController.className gets the package name
     * plus the Activity's class name relative to it, e.g. "com.example" + "." + "ui.MainActivity".
     */
    public void startDownload(final String url,final DownloadCallback listener) {
        if (!canStartDownload){
            return;
        }

        downloadUrl=url;
        canStartDownload=false;
        Activity context = (Activity)getContext();
        DownloadController.className=context.getPackageName()+"."+context.getLocalClassName();
        // A caller's callback takes the place of the dialog. The dialog is created once and shown
        // again for later downloads.
        if (listener==null){
            if (progressDialog==null){
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("正在下载应用");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }else{
                progressDialog.show();
            }
        }

        // Removes any leftover file in the download directory named after the encoded URL plus
        // ".temp" before the download starts.
        File file=new File(DownloadManager.downloadDir, CodecUtils.encode(url)+".temp");
        FileDeleter.deleteRecursively(file);
        downloadTask = DownloadManager.getInstance().download(url, null, new DownloadListener2() {
            // lastPercent starts at -1 so the first report always passes the repeat check; path is
            // filled in by onFilePath.
            int lastPercent = -1;
            String path;

            @Override
            public void onProgress(long finished, long total, boolean complete) {
                // Whole percent from bytes: with total 5,000,000 and finished 1,250,000, total/100
                // is 50,000 and the result is 25.
                final int percent = (int) MathUtils.divide(finished, total/100);
                // Reports that repeat the last percentage are dropped unless they mark completion,
                // so the callback and the dialog change at most once per percent.
                if (!complete&&percent==lastPercent){
                    return;//不重复改变进度
                }
                if (listener!=null){
                    listener.onProgress(finished, total, complete);
                }
                if(progressDialog!=null){
                    progressDialog.setMessage("正在下载"+percent+"%");
                }
                // Installing uses path, so onFilePath must have been called before the completing
                // report.
                if (complete) {//进度完成 先安装
                    canStartDownload=true;
                    if(progressDialog!=null){
                        progressDialog.cancel();
                    }
                    //执行完成操作
                    AppUtils.installApk(getContext(),new File(path));
                    Analytics.getInstance().post(EventNames.EVENT_DOWNLOAD_FINISH,url);
                }
                lastPercent=percent;

            }

            @Override
            public void onFilePath(String filePath) {
                path=filePath;
            }
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Exception e) {
            }

            // Failure re-enables downloads and closes the dialog; no install is attempted.
            @Override
            public void onFailure(String tag, String msg) {
                canStartDownload=true;
                if(progressDialog!=null){
                    progressDialog.cancel();
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels only if a download was started from this view and its task exists.
        if (!StringUtils2.isBlank(downloadUrl)&&downloadTask!=null){
            downloadTask.cancel();
        }
    }
}
