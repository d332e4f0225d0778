package com.mx.zenbeno;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.mx.zenbeno.data.CpaInitBean;
import com.mx.zenbeno.data.TaskDetailBean;
import com.mx.zenbeno.data.TaskInfoBean;
import com.mx.zenbeno.download.DownloadManager;
import com.mx.zenbeno.server.AdServer;
import com.mx.zenbeno.statics.SdkSettings;
import com.mx.zenbeno.task.ApptaskManager;
import com.mx.zenbeno.task.ServiceManager;
import com.mx.zenbeno.task.listener.TaskResultListener;
import com.mx.zenbeno.util.FileDeleter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.belraro.qk.ServerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad-task SDK's public calls, as the check-in screen makes them, against the SDK server stand-in at the app's setting. */
@RunWith(RobolectricTestRunner.class)
public class AdTaskTest {
    private Application app;
    private AdServer server;

    /** What one call heard: its fail codes and its results. */
    static class Heard implements TaskResultListener {
        final List<Integer> fails = new ArrayList<>();
        final List<Object> results = new ArrayList<>();

        @Override
        public void fail(int code) {
            fails.add(code);
        }

        @Override
        public void resultList(Object result) {
            results.add(result);
        }
    }

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The SDK has its own base URL resource, separate from the app's api_base_url.
        server = new AdServer(app.getString(R.string.mxsdk_base_url));
        // Set before the SDK is touched, since the SDK reads the device id.
        asPhone(app);
        // Clears any SDK state left by an earlier test, so isInitSuccess starts out false.
        ApptaskManager.onExit(app);
    }

    /** Gives the app the phone's device id that the SDK reads. */
    static void asPhone(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // GamesAndCplTest expects exactly this id in the game page URL and from the bridge.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("866000000000001");
    }

    @After
    public void stopServer() {
        // Reset again, so the SDK's static state does not reach the next test.
        ApptaskManager.onExit(app);
        server.stop();
    }

    /** Inits the SDK for user u1 as a host app does, and waits for it to start. */
    static void init(Application app) {
        final boolean[] started = {false};
        // A true return from initAd is not enough; the test waits for the listener to report the
        // start.
        ApptaskManager.setTaskInitListener(on -> started[0] = on);
        assertTrue(ApptaskManager.initAd(app, "u1"));
        await(() -> started[0]);
    }

    private static List<String> names(Heard heard) {
        List<String> names = new ArrayList<>();
        // Only the first result is read. Its items are TaskInfoBean or
        // TaskDetailBean.TaskDetailItemResponseBean, depending on the call, and any other type
        // fails the cast.
        for (Object item : (List<?>) heard.results.get(0)) {
            names.add(item instanceof TaskInfoBean ? ((TaskInfoBean) item).getAppName() : ((TaskDetailBean.TaskDetailItemResponseBean) item).getAppName());
        }
        return names;
    }

    @Test
    public void initStoresTheTokenAndTheBalanceAndStartsTheSdk() throws Exception {
        assertFalse(ApptaskManager.isInitSuccess(app));
        // with storage mounted, downloads over 500 MB, here in a subfolder, are cleared at the start
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Leftovers are cleared, so only the planted file decides what gets removed.
        TaskRunTest.clearSdkDirs();
        File old = new File(FileDeleter.getDownloadDir(app), "old/big.apk");
        old.getParentFile().mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(old, "rw")) {
            // 600L << 20 is 629,145,600 bytes (600 MiB), over the limit. setLength sets the size
            // without writing any data.
            big.setLength(600L << 20);
        }
        init(app);
        assertFalse(old.exists());
        assertTrue(ApptaskManager.isInitSuccess(app));
        assertEquals(500, new CpaInitBean().getMoney(app));
        assertEquals("100", new CpaInitBean().getPointRate(app));
    }

    @Test
    public void eachListCallHearsTheStandInsTasks() {
        init(app);
        // One listener per call, so each call's result is checked on its own.
        Heard apps = new Heard(), signs = new Heard(), shares = new Heard(), detail = new Heard();
        ApptaskManager.getTasksList(app, 1, 10, apps);
        ApptaskManager.getSignsList(app, 1, 10, signs);
        ApptaskManager.getShList(app, 1, shares);
        ApptaskManager.taskDetail(app, "12", "102", detail);
        // The calls answer in the background, so all four must answer before any is read.
        await(() -> !apps.results.isEmpty() && !signs.results.isEmpty() && !shares.results.isEmpty() && !detail.results.isEmpty());
        assertEquals(Arrays.asList("记账本", "天气通", "每日资讯"), names(apps));
        assertEquals(Arrays.asList("读书汇", "步步走"), names(signs));
        assertEquals(Collections.singletonList("读书汇"), names(shares));
        TaskDetailBean bean = (TaskDetailBean) detail.results.get(0);
        assertEquals("天气通", bean.getAppName());
        assertEquals("注册并登录", ((TaskDetailBean.TaskDetailItemResponseBean) bean.getTaskDetailItemResponse().get(0)).getDesc());
        // one sign interceptor on the request, however many requests went before
        assertEquals(Collections.singletonList("cpa:qk-cpa-1"), server.appIdHeaders.get("getapplist"));
        // with the server gone, each call hears its failure
        server.stop();
        // -1 is the code each call gets when its request fails; getPoints is included here.
        Heard[] gone = {new Heard(), new Heard(), new Heard(), new Heard(), new Heard()};
        ApptaskManager.getTasksList(app, 1, 10, gone[0]);
        ApptaskManager.getSignsList(app, 1, 10, gone[1]);
        ApptaskManager.getShList(app, 1, gone[2]);
        ApptaskManager.taskDetail(app, "12", "102", gone[3]);
        ApptaskManager.getPoints(app, gone[4]);
        // Exactly one failure each; a second fail call would also break this check.
        await(() -> Arrays.stream(gone).allMatch(heard -> heard.fails.equals(Collections.singletonList(-1))));
    }

    @Test
    public void callsBeforeInitFailWith10000AndAreReplayedAfterIt() {
        init(app);
        // Leaves the SDK uninitialised, as it was before the first init.
        ApptaskManager.onExit(app);
        // a task started with no listener, as its annotation allows, before init and for a task no list holds
        ApptaskManager.startTask(app, "101", null);
        Heard apps = new Heard(), shares = new Heard();
        ApptaskManager.getTasksList(app, 1, 10, apps);
        ApptaskManager.getShList(app, 2, shares);
        // Asserted without waiting, so the 10000 refusal arrives synchronously, not after a
        // request.
        assertEquals(Collections.singletonList(10000), apps.fails);
        assertEquals(Collections.singletonList(10000), shares.fails);
        // The second init replays the refused calls, and the same listeners then get results too.
        init(app);
        await(() -> !apps.results.isEmpty() && !shares.results.isEmpty());
        assertEquals(Arrays.asList("记账本", "天气通", "每日资讯"), names(apps));
        // Page 2 of the share list is asked for, so its content differs from page 1's.
        assertEquals(Collections.singletonList("步步走"), names(shares));
        // A task id that no list holds, after init; the call must complete.
        ApptaskManager.startTask(app, "999", null);
    }

    @Test
    public void pointsAddedAndTakenAreReadBack() {
        init(app);
        List<String> changes = new ArrayList<>();
        // Records "change:old>new". From 500, +50 gives "50:500>550" and then -30 gives
        // "-30:550>520".
        ApptaskManager.setPointsListener((source, change, points, old) -> changes.add(change + ":" + old + ">" + points));
        ApptaskManager.addPoints(app, 50);
        // Each change is awaited before the next is made, so the recorded order is fixed.
        await(() -> changes.size() == 1);
        ApptaskManager.minusPoints(app, 30);
        await(() -> changes.size() == 2);
        assertEquals(Arrays.asList("50:500>550", "-30:550>520"), changes);
        Heard points = new Heard();
        ApptaskManager.getPoints(app, points);
        await(() -> !points.results.isEmpty());
        // The server's balance matches: 500 + 50 - 30 = 520.
        assertEquals(520, points.results.get(0));
    }

    @Test
    public void aRefusedPointsChangeLeavesTheBalance() {
        init(app);
        List<Integer> changes = new ArrayList<>();
        ApptaskManager.setPointsListener((source, change, points, old) -> changes.add(change));
        // 501 is one more than the 500 balance. The refusal is only visible in the SDK's log.
        ApptaskManager.minusPoints(app, 501);
        await(() -> ShadowLog.getLogsForTag(SdkSettings.APP_TAG).stream().anyMatch(log -> log.msg.contains("积分不足")));
        Heard points = new Heard();
        ApptaskManager.getPoints(app, points);
        await(() -> !points.results.isEmpty());
        assertEquals(500, points.results.get(0));
        // Neither the listener nor the locally stored balance saw a change.
        assertTrue(changes.isEmpty());
        assertEquals(500, new CpaInitBean().getMoney(app));
    }

    /** Inits the SDK and lists the sign tasks, then the shared ones, which hold sign task 201 too. */
    private void listSignsThenShares() {
        init(app);
        Heard signs = new Heard(), shares = new Heard();
        ApptaskManager.getSignsList(app, 1, 10, signs);
        await(() -> !signs.results.isEmpty());
        // the share list's 201 leaves the sign list's entry, with its source id and use flag
        ApptaskManager.getShList(app, 1, shares);
        await(() -> !shares.results.isEmpty());
    }

    @Test
    public void taskStatesFollowTheDownloadedFiles() throws Exception {
        listSignsThenShares();
        // 0 means no file, 1 a src201.apk.temp, and 2 a finished src201.apk.
        assertEquals(0, ApptaskManager.getTaskStates(app, "201"));
        File temp = new File(DownloadManager.downloadDir, "src201.apk.temp");
        assertTrue(temp.createNewFile());
        assertEquals(1, ApptaskManager.getTaskStates(app, "201"));
        assertTrue(temp.renameTo(new File(DownloadManager.downloadDir, "src201.apk")));
        assertEquals(2, ApptaskManager.getTaskStates(app, "201"));
    }

    @Test
    public void destoryEndsTheCurrentTaskOnTheServer() {
        listSignsThenShares();
        // After the lists, 201 is known, and it becomes the current task synchronously.
        ApptaskManager.startDeepTask(app, "201", new TaskRunTest.Heard());
        assertEquals("201", ServiceManager.currentTask.getTaskId());
        ApptaskManager.destory(app);
        assertNull(ServiceManager.currentTask);
        // The taskend request goes out in the background, so it is awaited.
        await(() -> server.appIdHeaders.containsKey("taskend"));
    }
}
