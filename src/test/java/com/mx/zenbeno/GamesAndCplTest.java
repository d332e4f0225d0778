package com.mx.zenbeno;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.mx.zenbeno.AdTaskTest.Heard;
import com.mx.zenbeno.data.CommBooleanBean;
import com.mx.zenbeno.data.CplDetailBean;
import com.mx.zenbeno.data.CplProductBean;
import com.mx.zenbeno.data.GamePushBean;
import com.mx.zenbeno.server.AdServer;
import com.mx.zenbeno.task.BroadcastManager;
import com.mx.zenbeno.task.CPLTaskManager;
import com.mx.zenbeno.task.GamesActivity;
import com.mx.zenbeno.task.GamesTaskManager;
import com.mx.zenbeno.task.listener.CplStartTaskListener;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.view.weight.LoadWeb;
import com.mx.zenbeno.view.weight.MySwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.belraro.qk.ServerTest.await;
import static com.belraro.qk.ServerTest.pull;
import static com.belraro.qk.ServerTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game page and the CPL product calls against the SDK server stand-in. A WebView under
 * Robolectric runs no script, so the tests call the bridge objects (mxlib, javaop) that the served
 * page's script calls, and the page's own calls (appRefresh, resultNumber) are read as loaded urls.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesAndCplTest {
    /**
     * The package of product 31, which is also used by the game page's install and launch steps.
     */
    private static final String MATCH = "com.example.match";
    private Application app;
    private AdServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = app.getString(R.string.mxsdk_base_url);
        server = new AdServer(base, app.getString(R.string.mxsdk_aes_iv));
        AdTaskTest.asPhone(app);
        // Download dirs are cleared so isDownLoad starts as "false" and installs are counted from
        // zero.
        TaskRunTest.clearSdkDirs();
    }

    @After
    public void stopServer() {
        // Both managers keep static state, so both are exited before the next test inits.
        GamesTaskManager.onExit(app);
        CPLTaskManager.onExit(app);
        server.stop();
    }

    /** Calls the bridge's method as the page's script does. */
    private static String call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        // Bridge methods take only Strings, and getMethod needs the exact parameter types: one
        // String per argument.
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        return (String) method.invoke(bridge, (Object[]) args);
    }

    private ActivityController<GamesActivity> open() {
        GamesTaskManager.startTask(app);
        // startTask starts GamesActivity; that intent is used to build the screen.
        return Robolectric.buildActivity(GamesActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private void installWithLauncher(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The main activity and a MAIN/LAUNCHER filter let a launch intent be resolved for the
        // package. The PackageInfo alone does not provide one.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The installs (ACTION_VIEW of the downloaded file) started since the last call. */
    private List<Intent> installs() {
        List<Intent> installs = new ArrayList<>();
        // Drains every started activity and keeps only installs, so the next call counts only new
        // ones.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) installs.add(intent);
        }
        return installs;
    }

    @Test
    public void theGamePageAnswersEachBridgeCall() throws Exception {
        List<GamePushBean> pushes = new ArrayList<>();
        assertTrue(GamesTaskManager.initAd(app, "qk-cpl-1", "u7"));
        // The install URI's authority becomes the app package plus ".fileProvider".
        GamesTaskManager.setFileProviderSign("fileProvider");
        GamesTaskManager.regResultListener(pushes::add);
        LoadWeb loadWeb = open().get().findViewById(R.id.web);
        WebView web = loadWeb.webView;
        ShadowWebView shadow = shadowOf(web);
        String page = base + "cpl/game.html?AppId=qk-cpl-1&DeviceNumber=866000000000001&DeveloperAppUser=u7";
        // The URL carries AppId, the device id set by asPhone, and the user given to initAd.
        assertEquals(page, shadow.getLastLoadedUrl());
        // the WebView reports the page it starts (under Robolectric it loads none)
        shadow.getWebViewClient().onPageStarted(web, page, null);
        Object mxlib = shadow.getJavascriptInterface("mxlib");
        assertEquals("866000000000001", call(mxlib, "getDeviceNumber"));

        // 下载: progress from 0, then installed and the page refreshed
        String apk = base + "cpl/apk/match.apk";
        // Nothing has been downloaded yet.
        assertEquals("false", call(mxlib, "isDownLoad", apk));
        // one the server refuses leaves the page free to download again
        call(mxlib, "getAppSoft", apk + ".gone");
        // The real download waits until the refused one has freed the page.
        await(() -> loadWeb.canDownload);
        call(mxlib, "getAppSoft", apk);
        // Progress 0 is reported at once. This URL has a space after "javascript:" and
        // appRefresh's has none, so they are compared literally.
        assertEquals("javascript: resultNumber(0);", shadow.getLastLoadedUrl());
        // appRefresh is loaded once the download has finished and the install has started.
        await(() -> "javascript:appRefresh();".equals(shadow.getLastLoadedUrl()));
        assertEquals("true", call(mxlib, "isDownLoad", apk));
        List<Intent> installs = installs();
        assertEquals(1, installs.size());
        assertEquals("com.belraro.qk.fileProvider", installs.get(0).getData().getAuthority());
        // The downloaded file is named by CodecUtils.encode of its URL.
        assertTrue(installs.get(0).getData().getPath().endsWith(CodecUtils.encode(apk)));
        // 安装, then 打开 once the package is there
        call(mxlib, "steupApp", apk, MATCH);
        // steupApp starts one install of the existing file and records MATCH as the pending
        // package.
        assertEquals(1, installs().size());
        assertEquals(MATCH, BroadcastManager.pendingPackage);
        assertEquals("false", call(mxlib, "isInstall", MATCH));
        installWithLauncher(MATCH);
        assertEquals("true", call(mxlib, "isInstall", MATCH));
        // The launch goes through the launcher activity added above.
        call(mxlib, "startApp", MATCH);
        assertEquals(MATCH, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // a page of another site, followed from the game page, gets no download, install or launch
        shadow.getWebViewClient().onPageStarted(web, "https://example.com/news.html", null);
        call(mxlib, "getAppSoft", apk);
        call(mxlib, "steupApp", apk, MATCH);
        call(mxlib, "startApp", MATCH);
        // The last URL is unchanged, so the refused calls loaded nothing into the page.
        assertEquals("javascript:appRefresh();", shadow.getLastLoadedUrl());
        // The started-activity queue was emptied by the launch check above.
        assertNull(shadowOf(app).getNextStartedActivity());

        // a reward push reaches the host's listener, nested data and all; none after onExit
        String push = "{\"app_ratio\":100,\"currency\":1.5,\"data\":{\"device\":\"866000000000001\",\"ad_code\":\"match\",\"time_stamp\":1700000000000,"
                + "\"user\":\"u7\",\"ad_name\":\"开心消消乐园\",\"app_id\":\"qk-cpl-1\",\"ad_step_name\":\"注册账号\",\"ad_id\":31}}";
        // "true" means the push was delivered to the listener.
        assertEquals("true", call(mxlib, "nmsPushClient", push));
        assertEquals(1.5, pushes.get(0).getCurrency(), 0);
        assertEquals("注册账号", pushes.get(0).getData().getAd_step_name());
        assertEquals(31, pushes.get(0).getData().getAd_id());
        GamesTaskManager.onExit(app);
        // After onExit the push is refused with "false", and pushes still holds one item.
        assertEquals("false", call(mxlib, "nmsPushClient", push));
        assertEquals(1, pushes.size());
    }

    @Test
    public void theGamePageReloadsRefreshesAndGoesBack() throws Exception {
        // initAd without arguments reads the manifest, and the URL's user is then -1.
        assertTrue(GamesTaskManager.initAd(app));
        ActivityController<GamesActivity> controller = open();
        LoadWeb loadWeb = controller.get().findViewById(R.id.web);
        WebView web = loadWeb.webView;
        String page = base + "cpl/game.html?AppId=qk-cpl-1&DeviceNumber=866000000000001&DeveloperAppUser=-1";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // once loaded, a return to the screen refreshes the page
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        controller.pause().resume();
        assertEquals("javascript:appRefresh();", shadowOf(web).getLastLoadedUrl());
        // a new view of the fragment (detached, then attached again) loads the page anew; the steps below use it
        FragmentManager fragments = controller.get().getFragmentManager();
        Fragment game = fragments.findFragmentById(R.id.fragment_game);
        // commitNow applies at once, so the new view can be found on the next line.
        fragments.beginTransaction().detach(game).commitNow();
        fragments.beginTransaction().attach(game).commitNow();
        // The old references point at the detached view, so the new WebView replaces them.
        loadWeb = controller.get().findViewById(R.id.web);
        web = loadWeb.webView;
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the page's error call loads it again
        call(shadowOf(web).getJavascriptInterface("javaop"), "error");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // a failed load shows the retry text; a tap on it reloads
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", page);
        assertTrue(texts(loadWeb).contains("请检查网络,点击重试"));
        // Child 2 of LoadWeb is the retry view; this index follows the layout's child order.
        loadWeb.getChildAt(2).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertFalse(texts(loadWeb).contains("请检查网络,点击重试"));
        // a pull refreshes the page
        MySwipeRefreshLayout swipe = controller.get().findViewById(R.id.scrollView);
        // Drags down 400 px, from y 10 to y 410.
        pull(swipe, 400);
        assertEquals("javascript:appRefresh();", shadowOf(web).getLastLoadedUrl());
        // The refresh must be switched off once it has been handled.
        await(() -> !swipe.isRefreshing());
        // back goes back in the page, then closes it
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(page + "#rules");
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(controller.get().isFinishing());
        // The screen's own back button finishes it.
        controller.get().findViewById(R.id.back).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void cplCallsBeforeInitAreRefused() {
        Heard list = new Heard(), bind = new Heard(), detail = new Heard(), money = new Heard();
        List<Integer> startFails = new ArrayList<>();
        // a host that declares no meta-data: the init from the manifest fails
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertFalse(CPLTaskManager.initAd(app));
        CPLTaskManager.cplProductList(app, 1, 10, list);
        CPLTaskManager.cplBindUser(app, "u7", 1, bind);
        CPLTaskManager.cplDetail(app, 31, detail);
        // Each call, cplStart included, is refused with 10000 before init.
        CPLTaskManager.cplGetMoney(app, 31, 301, "7", money);
        CPLTaskManager.cplStart(app, new CplDetailBean(), new CplStartTaskListener() {
            public void progress(int progress) { }
            public void fail(int code) { startFails.add(code); }
        });
        for (List<Integer> fails : Arrays.asList(list.fails, bind.fails, detail.fails, money.fails, startFails)) {
            assertEquals(Collections.singletonList(10000), fails);
        }
    }

    private void initCpl(boolean fromManifest) {
        final boolean[] started = {false};
        CPLTaskManager.setTaskInitListener(on -> started[0] = on);
        // Two init paths: manifest meta-data, or an explicit app id, key and user.
        assertTrue(fromManifest ? CPLTaskManager.initAd(app) : CPLTaskManager.initAd(app, "qk-cpl-1", "qk-cpl-key", "u7"));
        await(() -> started[0]);
    }

    private static <T> T heard(Heard heard) {
        await(() -> !heard.results.isEmpty());
        // An unchecked cast, so a wrong type only surfaces where the caller uses the result.
        @SuppressWarnings("unchecked") T result = (T) heard.results.get(0);
        return result;
    }

    private CplDetailBean detail(int id) {
        Heard detail = new Heard();
        CPLTaskManager.cplDetail(app, id, detail);
        return heard(detail);
    }

    @Test
    public void cplListsBindsAndClaimsAStepReward() {
        initCpl(true);
        assertEquals("500", CodecUtils.getValue(app, String.class, "cplinit_0"));
        Heard list = new Heard(), bind = new Heard(), noUser = new Heard(), money = new Heard(), again = new Heard();
        CPLTaskManager.cplProductList(app, 1, 10, list);
        List<String> names = new ArrayList<>();
        for (CplProductBean product : this.<List<CplProductBean>>heard(list)) names.add(product.getProductName());
        assertEquals(Arrays.asList("开心消消乐园", "三国点将"), names);
        // The product is not yet bound before cplBindUser.
        assertFalse(detail(31).isIsBindAccount());

        CPLTaskManager.cplBindUser(app, "u7", 1, bind);
        assertTrue(this.<CommBooleanBean>heard(bind).isSuccess());
        // An empty user is refused by the server with an error text, not with a fail code.
        CPLTaskManager.cplBindUser(app, "", 1, noUser);
        assertEquals("用户不能为空", this.<CommBooleanBean>heard(noUser).getError());
        CPLTaskManager.cplGetMoney(app, 31, 301, "7", money);
        assertTrue(this.<CommBooleanBean>heard(money).isSuccess());
        // A step can be claimed once; a second claim of 31/301 is refused.
        CPLTaskManager.cplGetMoney(app, 31, 301, "7", again);
        assertEquals("不可领取", this.<CommBooleanBean>heard(again).getError());

        CplDetailBean bean = detail(31);
        assertEquals(MATCH, bean.getPackageName());
        assertTrue(bean.isIsBindAccount());
        assertEquals(2, bean.getProductDetailGroups().get(0).getProductDetailGroupItems().get(0).getGetStatus());
        assertEquals(100, bean.getBindInfoList().get(0).getPlayerWingoldTotal());
        // with the server gone, each call hears its failure
        server.stop();
        Heard[] gone = {new Heard(), new Heard(), new Heard(), new Heard()};
        CPLTaskManager.cplProductList(app, 1, 10, gone[0]);
        CPLTaskManager.cplBindUser(app, "u7", 1, gone[1]);
        CPLTaskManager.cplDetail(app, 31, gone[2]);
        // Step 302, because 301 has already been claimed; the failure comes from the stopped
        // server.
        CPLTaskManager.cplGetMoney(app, 31, 302, "7", gone[3]);
        await(() -> Arrays.stream(gone).allMatch(heard -> heard.fails.equals(Collections.singletonList(-1))));
    }

    @Test
    public void cplStartDownloadsInstallsOrLaunchesTheProduct() throws Exception {
        initCpl(false);
        CplDetailBean bean = detail(32);
        // A plain Activity stands in for the host screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> progress = new ArrayList<>();
        CplStartTaskListener listener = new CplStartTaskListener() {
            public void progress(int percent) { progress.add(percent); }
            // Fail codes are stored negated, so fail(-1) shows up as 1 and the refused download
            // gives [1].
            public void fail(int code) { progress.add(-code); }
        };
        // a download the server refuses fails once
        CplDetailBean gone = detail(32);
        gone.setDownloadUrl(gone.getDownloadUrl() + ".gone");
        // The altered copy comes from its own detail call, so bean keeps the working URL.
        CPLTaskManager.cplStart(host, gone, listener);
        await(() -> !progress.isEmpty());
        assertEquals(Collections.singletonList(1), progress);
        progress.clear();
        // not there: downloaded with its progress, then installed once; the app's context does as well as a screen's
        CPLTaskManager.cplStart(app, bean, listener);
        await(() -> progress.contains(100));
        assertEquals(1, installs().size());
        // Counted after the download ends; the next start must add no progress.
        int heard = progress.size();
        // downloaded: installed at once
        CPLTaskManager.cplStart(host, bean, listener);
        // Already downloaded, so the file installs at once with no new progress.
        assertEquals(1, installs().size());
        assertEquals(heard, progress.size());
        // installed: launched
        installWithLauncher(bean.getPackageName());
        CPLTaskManager.cplStart(host, bean, listener);
        // The package of product 32 is the one launched.
        assertEquals("com.example.generals", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
