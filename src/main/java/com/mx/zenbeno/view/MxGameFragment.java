/*
 * Hosts a game page in a LoadWeb and links it to app downloads, installs and launches.
 * onCreateView inflates the layout and keeps the Activity and the LoadWeb. The first onStart loads
 * the native library and builds the page address from Api.getCPLUrl and stored IDs. It also
 * registers GameJsBridge as mxlib, and hooks pull-to-refresh and the download-finished event to
 * the page's appRefresh() function. isFirst gates that setup: the page's finish callback clears
 * it, after which onResume refreshes the page, and onDestroyView resets it and drops the event
 * listener.
 */
package com.mx.zenbeno.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.mx.zenbeno.R;
import com.mx.zenbeno.event.Analytics;
import com.mx.zenbeno.event.ResultCallback;
import com.mx.zenbeno.download.DownloadCallback;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.util.AppUtils;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.MathUtils;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.data.GamePushBean;
import com.mx.zenbeno.statics.CplSettings;
import com.mx.zenbeno.statics.EventNames;
import com.mx.zenbeno.task.BroadcastManager;
import com.mx.zenbeno.task.GamesTaskManager;
import com.mx.zenbeno.task.listener.FinishListener;
import com.mx.zenbeno.task.n.Api;
import com.mx.zenbeno.view.weight.MySwipeRefreshLayout;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏赚钱页面
 */

public class MxGameFragment extends Fragment implements View.OnClickListener {
    private View contentView;
    private View back;
    private MySwipeRefreshLayout scrollView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The LoadWeb with id web is looked up here, so every later
        // method needs onCreateView to have run first.
        contentView = inflater.inflate(R.layout.mxlib_fragment_games, null);
        context = getActivity();
        loadWeb = (com.mx.zenbeno.view.weight.LoadWeb) contentView.findViewById(R.id.web);
        return contentView;
    }

    /**
     * The host Activity. It is used to finish the Activity and to run work on its UI thread, and
     * it is cleared in onDestroyView.
     */
    private Activity context;
    private com.mx.zenbeno.view.weight.LoadWeb loadWeb;
    /**
     * Uses loadWeb and context at click time, so it must be set after onCreateView. A click goes
     * back in the page history, or finishes the Activity when there is no history.
     */
    public void setBack(View backView){
        back = backView;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadWeb.webView.canGoBack())
                    loadWeb.webView.goBack();
                else {
                    context.finish();
                }
            }
        });
    }
    /**
     * True until the page's finish callback clears it. While it is true, each onStart repeats the
     * whole setup; while it is false, onResume asks the page to refresh.
     */
    private boolean isFirst=true;
    @Override
    public void onStart() {
        super.onStart();
        if (!isFirst){
            return;
        }
        scrollView = (MySwipeRefreshLayout) contentView.findViewById(R.id.scrollView);
        scrollView.setWebView(loadWeb.webView);
        try {
            // The native library has to be loaded before Api.getCPLUrl is called. An Exception
            // anywhere in this block leaves the page unloaded, but the rest of the setup still
            // runs.
            System.loadLibrary("mxsdklib");
            String id = CplSettings.getCplUserId(context);
            if (StringUtils2.isBlank(id)){
                // A blank stored user ID is sent as -1.
                id = "-1";
            }
            // Example: with CPL id 12, device number abc and no user ID, the address is
            // Api.getCPLUrl() + "12&DeviceNumber=abc&DeveloperAppUser=-1".
            loadWeb.setUrl(Api.getCPLUrl()+CplSettings.getCplId(context)+"&DeviceNumber="+AppUtils.getDeviceIdString(context)+"&DeveloperAppUser="+id);

        } catch (Exception e) {
        }
        loadWeb.addJavascriptInterface(new GameJsBridge(context),"mxlib");

        // When a download finishes, the page's appRefresh() is run on the UI thread; onDestroyView
        // removes this registration.
        Analytics.getInstance().register(EventNames.EVENT_DOWNLOAD_FINISH, String.class, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadWeb.webView.loadUrl("javascript:appRefresh();");
                    }
                });

            }
        });
        loadWeb.setFinshListener(new FinishListener() {
            @Override
            public void onFinish() {
                isFirst=false;
            }
        });
        scrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadWeb!=null){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadWeb.webView.loadUrl("javascript:appRefresh();");
                        }
                    });

                    // Stops the refresh spinner after 500 ms, whatever the page does.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                          scrollView.setRefreshing(false);
                        }
                    },500);
                }
            }
        });
    }

    /**
     * Created together with the fragment, so it posts to the Looper of the thread that constructed
     * it.
     */
    private Handler handler=new Handler();
    @Override
    public void onClick(View v) {
        context.finish();
    }

    /**
     * Returns true when the key is consumed. Back cancels any download, then steps back in the
     * page history or finishes the Activity. Menu is swallowed, and other keys return false.
     */
    public boolean back(int keyCode){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loadWeb.cancelDownload();
            if (loadWeb.webView.canGoBack()) {
                loadWeb.webView.goBack();
                loadWeb.cancelDownload();
            } else {
                context.finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        //通知网页刷新
       if (!isFirst){
           context.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   loadWeb.webView.loadUrl("javascript:appRefresh();");
               }
           });
       }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the download-finished listener so it stops calling into this fragment's page.
        Analytics.getInstance().remove(EventNames.EVENT_DOWNLOAD_FINISH);
        context=null;
        isFirst=true;// a new view is set up and loaded again in onStart
    }
   /**
    * Page JavaScript calls these methods on a WebView thread, not on the UI thread; getAppSoft
    * posts its work to the UI thread.
    */
   private class GameJsBridge{
        Context context;
        public GameJsBridge(Context context){
            this.context=context;
        }
        // only the page the SDK loaded, by its origin, may download, install or open apps
        private boolean fromGamePage(){
            Uri page=Uri.parse(String.valueOf(loadWeb.pageUrl)),game=Uri.parse(String.valueOf(loadWeb.url));
            return game.getAuthority()!=null&&game.getAuthority().equals(page.getAuthority())&&game.getScheme().equals(page.getScheme());
        }
        @JavascriptInterface
        @MainThread
        public String getDeviceNumber(){
           return AppUtils.getDeviceIdString(context);
        }
        @JavascriptInterface
        public void getAppSoft(final String url){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ignored for a blank URL or a page from another origin. Otherwise the page
                    // gets resultNumber(0) first and then each reported percentage.
                    if (StringUtils2.isBlank(url)||!fromGamePage()){
                        return;
                    }
                    loadWeb.webView.loadUrl("javascript: resultNumber(0);");
                    loadWeb.startDownload(url, new DownloadCallback() {
                        @Override
                        public void onProgress(long finished, long total, boolean complete) {
                            // Whole percent: 1,250,000 of 5,000,000 bytes gives 1,250,000 / 50,000
                            // = 25.
                            final int percent = (int) MathUtils.divide(finished, total / 100);
                            loadWeb.webView.loadUrl("javascript: resultNumber(" + percent + ");");
                        }
                    });
                }
            });
        }
        @JavascriptInterface
        public String isInstall(String packageName){
            // Bridge results are text, so the boolean is returned as "true" or "false".
            return String.valueOf(AppUtils.isPackageInstalled(context,packageName)) ;
        }
       @JavascriptInterface
       public String nmsPushClient(String json){
        // Returns "true" when GamesTaskManager has a push listener to receive the parsed data, and
        // "false" otherwise. Parse errors still deliver a bean holding whatever fields were read.
        if (GamesTaskManager.pushListener!=null){
            GamesTaskManager.pushListener.result(getPushMode(json));
            return "true";
      }else{
            return "false";
        }
       }
        @JavascriptInterface
        public String isDownLoad( String url){
            // Looks for a file named after the encoded URL in the download directory. Returns
            // "true" only when that file exists and passes the APK integrity check.
            String name = CodecUtils.encode(url);
            File file=new File(DownloadManager.downloadDir,name);
            if (file.exists()){
                if (file.exists()&&!AppUtils.checkApkIntegrity(file.getAbsolutePath())){
                    return "false";
                }
                return  "true";
            }
            return "false";
        }

        @JavascriptInterface
        public void steupApp(String url,String packageName){
            String name = CodecUtils.encode(url);
            File file=new File(DownloadManager.downloadDir,name);
            // Installs only a file that is already downloaded, and only for the game page. It then
            // stores the package name and sets BroadcastManager's pending-install flag.
            if (file.exists()&&fromGamePage()){
                AppUtils.installApk(context,file);
                BroadcastManager.pendingPackage=packageName;
                BroadcastManager.installPending=true;
            }
        }
        @JavascriptInterface
        public void startApp(String packageName){
            // Launches the package only when called from the game page.
            if (fromGamePage())
                AppUtils.launchApp(context,packageName);
        }
    }

    /**
     * Reads in stages. app_ratio is read before currency, so a missing app_ratio leaves currency
     * unset too, and invalid JSON yields a bean with defaults and no data. The data part copies
     * both top-level values and then reads each field; the first missing field stops it, and data
     * stays unset.
     */
    private GamePushBean getPushMode(String json){
        GamePushBean pushBean=new GamePushBean();
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(json);
            try {
                pushBean.setApp_ratio(jsonObject.getInt("app_ratio"));
                pushBean.setCurrency(jsonObject.getDouble("currency"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject!=null){
            try {
                GamePushBean.DataBean dataBean=new GamePushBean.DataBean();
                JSONObject dataJSon=jsonObject.getJSONObject("data");
                dataBean.setCurrency(pushBean.getCurrency());
                dataBean.setApp_ratio(pushBean.getApp_ratio());
                dataBean.setAd_code(dataJSon.getString("ad_code"));
                dataBean.setDevice(dataJSon.getString("device"));
                dataBean.setTime_stamp(dataJSon.getLong("time_stamp"));
                dataBean.setUser(dataJSon.getString("user"));
                dataBean.setAd_name(dataJSon.getString("ad_name"));
                dataBean.setApp_id(dataJSon.getString("app_id"));
                dataBean.setAd_step_name(dataJSon.getString("ad_step_name"));
                dataBean.setAd_id(dataJSon.getInt("ad_id"));
                pushBean.setData(dataBean);
           }catch (Exception e){
               e.printStackTrace();
           }
        }
        return pushBean;
    }
}
