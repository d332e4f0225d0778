package com.belraro.qk;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belraro.qk.activity.Activity_JianzhiDetails;
import com.belraro.qk.activity.Activity_JobList;
import com.belraro.qk.activity.MainActivity;
import com.belraro.qk.mvp.bean.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The job lists by type and the screenshot upload on the job details, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobListsTest extends ServerTest {

    /** The home tab's buttons for the job list types 0, 1 and 2. */
    private static final int[] TYPE_BUTTONS = {R.id.jianzhi_week, R.id.jianzhi_home, R.id.jianzhi_short};

    /**
     * Opens the list for the type and waits for exactly rows children, so a list that binds fewer
     * or more rows keeps the wait failing.
     */
    private static RecyclerView jobList(int type, int rows) {
        RecyclerView list = (RecyclerView) fromHome(TYPE_BUTTONS[type], Activity_JobList.class).findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void eachTypeListsItsJobs() {
        RecyclerView weekly = jobList(0, 3);
        // All three rows of type 0 carry the weekly settlement text, not just one of them.
        for (int i = 0; i < 3; i++) assertTrue(texts(weekly.getChildAt(i)).contains("每周结算"));
        RecyclerView aso = jobList(1, 2);
        assertEquals(Arrays.asList("搜索下载记账App", "天气App好评"), Arrays.asList(texts(aso.getChildAt(0)).get(0), texts(aso.getChildAt(1)).get(0)));
        // The second row of type 1, so the details checked below must be that row's job, not the
        // first.
        aso.getChildAt(1).performClick();
        Intent intent = shadowOf((Activity) aso.getContext()).getNextStartedActivity();
        Activity details = Robolectric.buildActivity(Activity_JianzhiDetails.class, intent).setup().get();
        await(() -> texts(details.getWindow().getDecorView()).contains("下载天气App;使用一天;写五星评价后截图"));
        // Type 2 holds 12 rows. The text is looked for across the whole list, so any row may carry
        // it.
        assertTrue(texts(jobList(2, 12)).contains("内部任务"));
    }

    private static Activity_JianzhiDetails details(String userid) {
        // A null userid leaves no current user, as when logged out. Otherwise the JSON has the
        // shape of a login answer with Code "1".
        App.setCurrentUser(userid == null ? null : new Gson().fromJson("{\"Code\":\"1\",\"data\":{\"iuserid\":\"" + userid + "\"}}", User.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 0 of main_content is the first tab's view; the details come from its first job
        // row.
        RecyclerView jobs = (RecyclerView) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(0).findViewById(R.id.recyclerView);
        await(() -> jobs.getChildCount() > 0);
        jobs.getChildAt(0).performClick();
        return Robolectric.buildActivity(Activity_JianzhiDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps the upload button and answers the gallery it asks. */
    private static void pick(Activity screen, int resultCode, Intent data) {
        screen.findViewById(R.id.bt_upload).performClick();
        // The upload asks for a result, and this checks that what it asked is a content picker
        // before answering it.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, resultCode, data);
    }

    /** A screenshot named Screenshot.png in a folder of its own, its bytes made from the seed. */
    private static File screenshot(int seed) throws Exception {
        // Each file gets a temp folder of its own, so two files can both be named Screenshot.png.
        File file = new File(Files.createTempDirectory("shots").toFile(), "Screenshot.png");
        byte[] bytes = new byte[200000];
        // Byte i is i * seed cut to 8 bits, so seeds 31 and 7 give different contents (byte 1 is
        // 31 against 7) and the byte checks tell the files apart.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * seed);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void pickedScreenshotsUploadWithProgressAndShowTheirUrls() throws Exception {
        File shot = screenshot(31), sameName = screenshot(7);
        Activity_JianzhiDetails screen = details("1001");
        TextView uploaded = (TextView) screen.findViewById(R.id.tv_upload);
        ProgressBar progress = (ProgressBar) screen.findViewById(R.id.pb_upload);
        // two images of the same name picked together: each stored, each with its URL
        Intent both = new Intent();
        both.setClipData(ClipData.newRawUri("", Uri.fromFile(shot)));
        both.getClipData().addItem(new ClipData.Item(Uri.fromFile(sameName)));
        pick(screen, Activity.RESULT_OK, both);
        await(() -> uploaded.getText().toString().startsWith("截图已上传："));
        assertEquals(100, progress.getProgress());
        String[] urls = uploaded.getText().toString().split("\n");
        assertEquals(3, urls.length);
        // Fetching each URL back shows the second file did not replace the first despite the equal
        // names.
        assertArrayEquals(Files.readAllBytes(sameName.toPath()), new OkHttpClient().newCall(new Request.Builder().url(urls[2]).build()).execute().body().bytes());
        String url = urls[1];
        assertArrayEquals(Files.readAllBytes(shot.toPath()), new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        // the same file again: the check answers its URL, nothing is sent
        uploaded.setText("");
        pick(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        await(() -> uploaded.getText().toString().endsWith(url));
        // Progress is back at 0, not the 100 left by the last upload, since no bytes went out.
        assertEquals(0, progress.getProgress());
    }

    @Test
    public void cancelledPickUploadsNothingAndUploadWithoutLoginIsRefused() throws Exception {
        Activity_JianzhiDetails screen = details(null);
        pick(screen, Activity.RESULT_CANCELED, null);
        await(() -> "已取消选择".equals(ShadowToast.getTextOfLatestToast()));
        // Still logged out, so the picked file is refused, and neither progress nor a URL shows.
        pick(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot(31))));
        await(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ProgressBar) screen.findViewById(R.id.pb_upload)).getProgress());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_upload)).getText().toString());
    }
}
