package com.mx.zenbeno;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.zenbeno.data.TaskResultBean;
import com.mx.zenbeno.server.AdServer;
import com.mx.zenbeno.task.ApptaskManager;
import com.mx.zenbeno.task.DownloadController;
import com.mx.zenbeno.task.ServiceManager;
import com.mx.zenbeno.task.WebActivity;
import com.mx.zenbeno.task.listener.TaskListener;
import com.mx.zenbeno.util.FileDeleter;
import com.mx.zenbeno.view.activity.MxTaskDetailActivity;
import com.mx.zenbeno.view.weight.LoadWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipInputStream;

import static com.belraro.qk.ServerTest.await;
import static com.belraro.qk.ServerTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A CPA task run by the SDK's engine against the SDK server stand-in, the test playing the system (service start, installer, usage stats). */
@RunWith(RobolectricTestRunner.class)
public class TaskRunTest {
    private Application app;
    private AdServer server;
    private ServiceController<ServiceManager> engine;
    /**
     * Filled by the task-list fetch in startServer, which waits until it holds a result.
     */
    private final AdTaskTest.Heard tasks = new AdTaskTest.Heard();

    /** What a task's listener heard, in order. */
    static class Heard implements TaskListener {
        /**
         * Tests read the last entry as the final one, which is the points.
         */
        final List<String> events = new ArrayList<>();

        public void fail(int code) { events.add("fail:" + code); }
        public void start() { events.add("start"); }
        public void progress(int progress) { events.add("progress:" + progress); }
        public void addPoints(double points) { events.add("points:" + points); }
        public void instull(String packageName) { events.add("instull:" + packageName); }
    }

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server answers at the SDK's own base url resource, so the SDK's requests reach it.
        server = new AdServer(app.getString(R.string.mxsdk_base_url));
        AdTaskTest.asPhone(app);
        ApptaskManager.onExit(app);
        clearSdkDirs();
        AdTaskTest.init(app);
        // Page 1, ten tasks; tests start their tasks only after this list has arrived.
        ApptaskManager.getTasksList(app, 1, 10, tasks);
        await(() -> !tasks.results.isEmpty());
    }

    /** com.mx.zenbeno is not instrumented: its folders, kept in statics, would stay in an earlier test's app dirs. */
    static void clearSdkDirs() throws Exception {
        Field root = FileDeleter.class.getDeclaredField("rootDir");
        root.setAccessible(true);
        root.set(null, null);
    }

    @After
    public void stopServer() {
        // Null in tests that never build the service, such as
        // aDownloadWithNoListenerStillDownloads.
        if (engine != null) engine.destroy();
        ApptaskManager.onExit(app);
        server.stop();
    }

    /** Starts the engine the SDK asked for, then installs the app it downloaded (read through the FileProvider's uri) and keeps it in front for the task's time. */
    private void runTask(String pkg, int seconds) throws Exception {
        // getNextStartedService pops the intent the SDK passed to startService, so the engine can
        // be built from it only once per test; flags 0, start id 1.
        engine = Robolectric.buildService(ServiceManager.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent[] install = {null};
        // Every started activity that is not ACTION_VIEW is popped and dropped while waiting for
        // the installer.
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        });
        assertEquals("com.belraro.qk.fileProvider", install[0].getData().getAuthority());
        // downloaded, as a host app reads it by the task's source id
        assertEquals(2, ApptaskManager.getTaskStates(app, ServiceManager.currentTask.getTaskId()));
        // Read through the content resolver, so the uri the SDK built must resolve to the
        // downloaded file; as a zip, its first entry is the manifest.
        try (ZipInputStream apk = new ZipInputStream(app.getContentResolver().openInputStream(install[0].getData()))) {
            assertEquals("AndroidManifest.xml", apk.getNextEntry().getName());
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Known to the package manager as installed before the added broadcast arrives.
        shadowOf(app.getPackageManager()).installPackage(info);
        // Robolectric registers manifest receivers without their data schemes: deliver to the ones the manifest names
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
        // Stamped with the current time, so the app reads as moved to the front now.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Two seconds beyond the task's time: 180 gives 182 s of main-looper time, so work
        // scheduled at the full duration runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds + 2));
    }

    @Test
    public void aTaskRunsFromTheUsageAccessDialogThroughApplyDownloadInstallAndUseToItsPoints() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        // Gives the usage-access settings intent an activity to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // Usage access is denied, so startTask first shows the permission dialog checked below.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Heard heard = new Heard();
        ApptaskManager.startTask(host, "101", heard);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限提醒", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        // Granted as if in settings; the latest dialog's negative button then carries the
        // finishing label and starts the task.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完成设置", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> heard.events.contains("start"));

        runTask("com.example.ledger", 180);
        // All four steps reported for task 101.
        await(() -> server.steps.getOrDefault("101", new ArrayList<>()).size() == 4);
        assertTrue(heard.events.containsAll(Arrays.asList("progress:0", "progress:50", "progress:100", "instull:com.example.ledger")));
        // The points come last, after the progress and instull events.
        assertEquals("points:300.0", heard.events.get(heard.events.size() - 1));
        List<String> steps = new ArrayList<>(server.steps.get("101"));
        // Only which steps arrived is checked, not their order.
        steps.sort(null);
        assertEquals(Arrays.asList("5", "6", "7", "8"), steps);
        AdTaskTest.Heard balance = new AdTaskTest.Heard();
        ApptaskManager.getPoints(app, balance);
        await(() -> !balance.results.isEmpty());
        assertEquals(800, balance.results.get(0));
    }

    @Test
    public void theDetailScreenShowsTheTaskAndSubmitsThePickAndTextOnceTheTaskIsTried() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        AdTaskTest.Heard finished = new AdTaskTest.Heard();
        ApptaskManager.startTaskDetailActivity(host, "12", "102", finished);
        MxTaskDetailActivity detail = Robolectric.buildActivity(MxTaskDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View root = detail.getWindow().getDecorView();
        await(() -> texts(root).contains("天气通"));
        assertTrue(texts(root).containsAll(Arrays.asList("5.0M", "860人已试玩", "+2元", "注册并登录", "手机号", "开始任务")));
        assertEquals(app.getString(R.string.mxsdk_base_url) + "shot/102.png", ((RecyclerView) detail.findViewById(R.id.imgs)).getChildAt(0).findViewById(R.id.image).getTag());
        // the step's reward as the header gives it, and no keyword row without a keyword
        assertEquals("2", ((TextView) ((RecyclerView) detail.findViewById(R.id.tasksteps)).getChildAt(0).findViewById(R.id.app_money)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.line_keyword).getVisibility());

        View submit = detail.findViewById(R.id.mxlib_submit);
        submit.performClick();
        // Nothing is picked yet, so submit is refused on the picture count.
        assertEquals("图片数量不正确", ShadowToast.getTextOfLatestToast());
        // the second cell first: a pick smaller than its cell fills it at the size of the first, unpicked one
        RecyclerView imgs = detail.findViewById(R.id.imgs);
        imgs.getChildAt(1).findViewById(R.id.choose_pic).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File small = new File(app.getFilesDir(), "small.png");
        try (FileOutputStream out = new FileOutputStream(small)) {
            // 60 × 90 px, smaller than a cell.
            Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
        await(() -> ((ImageView) imgs.getChildAt(1).findViewById(R.id.choosedpic)).getDrawable() instanceof BitmapDrawable);
        // Lets layout settle before cell sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        int width = imgs.getChildAt(0).getWidth(), height = imgs.getChildAt(0).getHeight();
        // Below 300 px, so the 400 × 300 pick later is taller than the cell.
        assertTrue(height > 0 && height < 300);
        Bitmap shown = ((BitmapDrawable) ((ImageView) imgs.getChildAt(1).findViewById(R.id.choosedpic)).getDrawable()).getBitmap();
        // Cell and bitmap both take the first cell's width and height, not the pick's 60 × 90.
        assertEquals(Arrays.asList(width, height, width, height), Arrays.asList(imgs.getChildAt(1).getWidth(), imgs.getChildAt(1).getHeight(), shown.getWidth(), shown.getHeight()));
        assertEquals(View.GONE, imgs.getChildAt(0).findViewById(R.id.choosedpic).getVisibility());
        submit.performClick();
        // Still refused, because the first cell is empty.
        assertEquals("图片数据不能有空", ShadowToast.getTextOfLatestToast());
        // then the first: a noisy PNG well over Luban's 100 KB, taller than its cell, fills it without resizing it, and is sent as a smaller JPEG
        imgs.getChildAt(0).findViewById(R.id.choose_pic).performClick();
        pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Seed 7 makes the noise, and so the file, the same every run; 400 × 300 random pixels are
        // 480,000 bytes raw and barely compress.
        int[] pixels = new Random(7).ints(400 * 300).toArray();
        File shot = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        await(() -> ((ImageView) imgs.getChildAt(0).findViewById(R.id.choosedpic)).getDrawable() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(width, imgs.getChildAt(0).getWidth());
        assertEquals(height, imgs.getChildAt(0).getHeight());
        ((EditText) ((RecyclerView) detail.findViewById(R.id.inputs)).getChildAt(0).findViewById(R.id.input)).setText("13800000000");
        submit.performClick();
        // Refused until the task has run for its time.
        assertEquals("任务还未体验到相应时间", ShadowToast.getTextOfLatestToast());

        TextView start = detail.findViewById(R.id.mxlib_starttask);
        start.performClick();
        // runTask needs the started service, so wait until the task is being applied for.
        await(() -> start.getText().toString().equals("正在申请任务..."));
        runTask("com.example.weather", 60);
        await(() -> start.getText().toString().equals("体验时间完成"));
        // with the phone's storage mounted, the folder of the compressed picks goes once they are sent
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Taken before submit, so its removal can be checked afterwards.
        File compressed = new File(FileDeleter.getCompressDir(app));
        submit.performClick();
        await(() -> !finished.results.isEmpty());
        assertFalse(compressed.exists());
        // (a direct call: the next submit's compression gets its folder back)
        assertTrue(new File(FileDeleter.getCompressDir(app)).isDirectory());
        assertEquals("102", ((TaskResultBean) finished.results.get(0)).getTaskId());
        assertEquals("提交完成", ((TextView) submit).getText().toString());
        // One upload per pick, named u1 and u2 in cell order.
        assertEquals(2, server.uploads.size());
        // the large pick's whole multipart body: one part, Luban's JPEG
        String sent = new String(server.uploads.get("u1"), StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to one char, so the length is the byte count and compares with
        // the PNG's size.
        assertTrue(sent.length() < shot.length());
        // FF D8 FF opens a JPEG, here right after the blank line that ends the part headers.
        assertTrue(sent.contains(".jpg\"") && sent.contains("\r\n\r\n\u00FF\u00D8\u00FF"));
        // Upload ids joined with "|" in cell order.
        assertEquals("u1|u2", server.shares.get(server.shares.size() - 1).get("Uploads").getAsString());
        assertEquals("手机号|13800000000", server.shares.get(server.shares.size() - 1).get("Texts").getAsString());

        // a task with a search keyword shows the keyword row in place of the step list, and copies it
        ApptaskManager.startTaskDetailActivity(host, "11", "101", finished);
        MxTaskDetailActivity search = Robolectric.buildActivity(MxTaskDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> texts(search.getWindow().getDecorView()).contains("随手记账"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.line_keyword).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.task_list).getVisibility());
        search.findViewById(R.id.mxlib_copy).performClick();
        assertEquals("复制了搜索关键词", ShadowToast.getTextOfLatestToast());
        assertEquals("随手记账", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void aWebTaskCountsWhileItsLoadedPageShowsAndIsClosedThroughItsEvent() {
        Heard heard = new Heard();
        ApptaskManager.startTask(Robolectric.setupActivity(Activity.class), "103", heard);
        await(() -> heard.events.contains("start"));
        engine = Robolectric.buildService(ServiceManager.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent[] open = {null};
        await(() -> (open[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, open[0]).setup();
        WebView web = ((LoadWeb) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0)).webView;
        assertEquals(app.getString(R.string.mxsdk_base_url) + "web/103", shadowOf(web).getLastLoadedUrl());
        // Progress 100 marks the page as loaded.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        page.pause();
        // While paused, 40 s of clock time earn nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(heard.events.contains("points:20.0"));
        page.resume();
        // Once resumed, 32 s shown earn the 20 points, so only time while the page shows counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertEquals("points:20.0", heard.events.get(heard.events.size() - 1));
        // Closed by task id, through the SDK rather than the activity.
        ApptaskManager.finshWebActivity("103");
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void aFailedDownloadFailsTheTask() {
        Heard heard = new Heard();
        ApptaskManager.startTask(Robolectric.setupActivity(Activity.class), "101", heard);
        await(() -> heard.events.contains("start"));
        // The server is down before the engine starts, so its download fails with code -1.
        server.stop();
        engine = Robolectric.buildService(ServiceManager.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await(() -> heard.events.contains("fail:-1"));
    }

    @Test
    public void aDownloadWithNoListenerStillDownloads() {
        Heard heard = new Heard();
        ApptaskManager.startTask(Robolectric.setupActivity(Activity.class), "101", heard);
        await(() -> heard.events.contains("start"));
        // the current task's apk, fetched with no listener, as the annotation allows
        new DownloadController().download(app, ServiceManager.currentTask.getUrl(), null);
        // State 2 is downloaded, as checked in runTask.
        await(() -> ApptaskManager.getTaskStates(app, "101") == 2);
    }
}
