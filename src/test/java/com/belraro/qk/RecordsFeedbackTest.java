package com.belraro.qk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belraro.qk.activity.ActivityAddProblem;
import com.belraro.qk.activity.ActivityFeedback;
import com.belraro.qk.activity.ActivityRecording;
import com.belraro.qk.activity.MainActivity;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.User;
import com.belraro.qk.server.AppServer;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Records, feedback and the problem report, each opened from the user tab, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordsFeedbackTest extends ServerTest {
    private MainActivity main;

    @Before
    public void openUserTab() {
        // Clicks every touchable whose texts hold the user tab's label, so the user tab's buttons
        // are showing.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (View tab : main.getWindow().getDecorView().getTouchables()) {
            if (texts(tab).contains("我的")) tab.performClick();
        }
    }

    /** Taps the user tab's button and starts the screen it opens, which must be the given one. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks the started screen's class before building it, so wrong wiring fails here rather
        // than in a cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void logIn() {
        // User 1001 is the account whose records and feedback are seeded.
        App.setCurrentUser(new Gson().fromJson("{\"Code\":\"1\",\"data\":{\"iuserid\":\"1001\"}}", User.class));
    }

    private static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void recordsListTheTasksThenWhatTheBalanceWentToAPageAtATime() {
        logIn();
        ActivityRecording records = open(R.id.btn_jianzhi_user_log, ActivityRecording.class);
        await(() -> screen(records).containsAll(Arrays.asList("App试玩", "￥3.00", "未审核", "审核不通过", "截图不清晰", "问卷调查员", "完成")));
        // A negative distance loads more. Only one page exists, so the toast shows and the rows
        // already shown stay.
        pull(records.findViewById(R.id.smartrefreshlayout), -600);
        awaitToast("没有更多啦！");
        assertTrue(screen(records).contains("App试玩"));
        // Reset so that the later wait for the same toast needs a new one.
        ShadowToast.reset();
        ((ViewGroup) records.findViewById(R.id.recording_tabs)).getChildAt(1).performClick();
        await(() -> screen(records).contains("无提现记录！"));
        boolean[] paid = {false};
        // A 10 top-up made straight through the API to create a balance record; it is awaited
        // before the refresh.
        ApiClient.getInstance().getThePhone("13800138000", "10", () -> { }, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                paid[0] = true;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
        await(() -> paid[0]);
        pull(records.findViewById(R.id.smartrefreshlayout), 600);
        await(() -> screen(records).contains("10元话费 13800138000"));
        pull(records.findViewById(R.id.smartrefreshlayout), -600);
        awaitToast("没有更多啦！");
        assertTrue(screen(records).contains("10元话费 13800138000"));
    }

    @Test
    public void recordsWithTheServerDownShowTheLastPageSeenOrSayToTryLater() throws Exception {
        logIn();
        server.stop();
        // The server is down and nothing has been seen yet, so only the try-later text can show.
        ActivityRecording records = open(R.id.btn_jianzhi_user_log, ActivityRecording.class);
        await(() -> screen(records).contains("人山人海，稍后重试！"));
        startServer();
        ActivityRecording seen = open(R.id.btn_jianzhi_user_log, ActivityRecording.class);
        await(() -> screen(seen).contains("App试玩"));
        server.stop();
        // The page seen while the server was up shows again with the server down.
        ActivityRecording cached = open(R.id.btn_jianzhi_user_log, ActivityRecording.class);
        await(() -> screen(cached).contains("App试玩"));
    }

    @Test
    public void feedbackIsSentAndTheConversationShown() {
        logIn();
        ActivityFeedback feedback = open(R.id.tv_feedback_my, ActivityFeedback.class);
        awaitToast("暂无反馈");
        ((EditText) feedback.findViewById(R.id.ed_feedback)).setText("提现多久到账？");
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        await(() -> screen(feedback).contains("提现多久到账？"));
        // The answer shows only after the next send, which reloads the conversation.
        server.answerFeedback("1001", "一般1到3个工作日到账");
        ((EditText) feedback.findViewById(R.id.ed_feedback)).setText("好的，谢谢");
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        await(() -> screen(feedback).containsAll(Arrays.asList("提现多久到账？", "一般1到3个工作日到账", "好的，谢谢")));
        server.stop();
        ((EditText) feedback.findViewById(R.id.ed_feedback)).setText("还在吗？");
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        awaitToast("获取数据失败，请稍候重试！");
        // A failed send leaves the button enabled so the message can be sent again.
        assertTrue(feedback.findViewById(R.id.bt_feedback_send).isEnabled());
    }

    @Test
    public void aFailedProblemReportCanBeSentAgain() throws Exception {
        logIn();
        ActivityAddProblem problem = open(R.id.tv_commonProblem, ActivityAddProblem.class);
        ((EditText) problem.findViewById(R.id.ed_problem_title)).setText("提现失败");
        ((EditText) problem.findViewById(R.id.ed_problem_content)).setText("微信提现一直没有到账");
        server.stop();
        problem.findViewById(R.id.bt_problem_submit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("提交失败"));
        assertTrue(problem.findViewById(R.id.bt_problem_submit).isEnabled());
        assertFalse(problem.isFinishing());
        // A fresh server at the base URL the app calls. The fields stay filled, so the tap below
        // sends the same report again.
        server = new AppServer(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        problem.findViewById(R.id.bt_problem_submit).performClick();
        await(problem::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
