package com.belraro.qk;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraro.qk.activity.ActivityRecharge;
import com.belraro.qk.activity.Activity_CheckIn;
import com.belraro.qk.mvp.bean.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily check-in screen, opened as the home tab opens it, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest extends ServerTest {
    private Activity_CheckIn screen;

    /** Logs the user in (nobody for null) and opens the screen from the home tab. */
    private void open(String userid) {
        logIn(userid);
        screen = fromHome(R.id.jianzhi_today, Activity_CheckIn.class);
    }

    private static void logIn(String userid) {
        // Shaped like the login reply: Code "1", with the user id under data.iuserid.
        App.setCurrentUser(userid == null ? null : new Gson().fromJson("{\"Code\":\"1\",\"data\":{\"iuserid\":\"" + userid + "\"}}", User.class));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean refreshing() {
        return ((SwipeRefreshLayout) screen.findViewById(R.id.swiperefreshlayout_checkin)).isRefreshing();
    }

    /** Waits for the screen to show the streak, then checks the day cells marked. */
    private void awaitStreak(int days) {
        // Also waits for the spinner to stop, so the checks below see a finished load.
        await(() -> text(R.id.tv_yq_checkin).equals("已连续\n签到" + days + "天") && !refreshing());
        // The streak target is 10 days. For example, 3 days gives 10 − 3 = 7 to go.
        assertEquals("你还差" + (10 - days) + "天，加油哦！", text(R.id.tv_wq_checkin));
        ViewGroup cells = (ViewGroup) screen.findViewById(R.id.ll_checkin);
        assertEquals(10, cells.getChildCount());
        for (int i = 0; i < 10; i++) {
            // Index 3 is the bottom drawable. Only marked days carry one.
            assertEquals(i < days, ((TextView) cells.getChildAt(i)).getCompoundDrawables()[3] != null);
            assertEquals(i < days ? R.drawable.qiandao_y : R.drawable.gray_frame_style, shadowOf(cells.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    private void tapDayRow() {
        screen.findViewById(R.id.ll_checkin).performClick();
        // The spinner starts on the tap itself, before any reply arrives.
        assertTrue(refreshing());
    }

    @Test
    public void checkInFromTheGroupPaysTheDayOnceADay() {
        open("1001");
        awaitStreak(0);
        assertEquals("连续签到10天可获得￥0.5", text(R.id.tv_allmoney_checkin));
        assertEquals("*签到一天￥0.05，必须要连续签到10天才能获得奖励哦!", text(R.id.tv_daymoney_checkin));
        RecyclerView tasks = (RecyclerView) screen.findViewById(R.id.recyclerviewDailyTranslation);
        assertEquals(Arrays.asList("签到有礼", "+0.5元"), texts(tasks));
        tasks.getChildAt(0).performClick();
        // Tapping the group row expands its child row. Tapping it again at 669 collapses it back
        // to one.
        await(() -> tasks.getChildCount() == 2);
        ImageView arrow = (ImageView) tasks.getChildAt(0).findViewById(R.id.iv_arrow);
        assertEquals(R.drawable.ic_arrow_expanding, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("连续签到10天可获得0.5元", "立即签到"), texts(tasks.getChildAt(1)));
        tasks.getChildAt(1).findViewById(R.id.tv_bt).performClick();
        awaitStreak(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("签到成功", "+0.05", "恭喜您获得￥0.05", "连续签到10天可获得￥0.5"), texts(dialog.getWindow().getDecorView()));
        // Back does not close the dialog. Only the close icon does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_sing_close).performClick();
        assertFalse(dialog.isShowing());
        // the day row checks in as well: refused the same day
        tapDayRow();
        await(() -> ShadowToast.showedToast("今天已经签到过了，明天再来吧") && !refreshing());
        tasks.getChildAt(0).performClick();
        await(() -> tasks.getChildCount() == 1);
        // the day's reward is in the balance
        ActivityRecharge balance = Robolectric.buildActivity(ActivityRecharge.class).setup().get();
        // 125.05 is the starting 125.00 plus the day's 0.05.
        await(() -> "125.05".equals(((TextView) balance.findViewById(R.id.tv_keti)).getText().toString()));
    }

    @Test
    public void streakGrowsOverConsecutiveDaysAndStartsAgainAfterAGap() {
        for (int day = 1; day <= 3; day++) {
            open("1001");
            awaitStreak(day - 1);
            tapDayRow();
            awaitStreak(day);
            // Moves the server's date, so the next round opens on the following day.
            server.passDays(1);
        }
        // the screen left open over a missed day: a pull unmarks the three days
        server.passDays(1);
        // Pulling 600 px down triggers a refresh on the screen that is still open.
        pull(screen.findViewById(R.id.swiperefreshlayout_checkin), 600);
        awaitStreak(0);
        tapDayRow();
        awaitStreak(1);
    }

    @Test
    public void failedRequestsStopTheSpinnerWithAMessage() {
        open(null);
        await(() -> ShadowToast.showedToast("请先登录") && !refreshing());
        // logged in, a pull reloads
        logIn("1001");
        pull(screen.findViewById(R.id.swiperefreshlayout_checkin), 600);
        assertTrue(refreshing());
        awaitStreak(0);
        // With the server gone, the check-in request fails.
        server.stop();
        tapDayRow();
        await(() -> ShadowToast.showedToast("服务器维护中，请稍后重试！") && !refreshing());
    }
}
