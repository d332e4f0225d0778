package com.belraro.qk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belraro.qk.activity.Activity_JianzhiDetails;
import com.belraro.qk.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recruitment tab: its two list tabs, refresh limits, load more, errors, cache and row
 * details.
 */
@RunWith(RobolectricTestRunner.class)
public class RecruitmentTabTest extends ServerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;
    private View tab;

    @Before
    public void openApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Selects tab 1 through the same broadcast the go-home dialog uses to select tab 0.
        activity.sendBroadcast(new Intent("maintab.select").putExtra("mainSelect", 1));
        tab = ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(1);
        await(tab::isShown);
        list = (RecyclerView) tab.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() > 0);
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    /**
     * Waits for the text, then clicks the first touchable holding it. Text found only in views
     * that aren't touchable fails.
     */
    private void clickText(String text) {
        await(() -> texts(screen()).contains(text));
        for (View view : screen().getTouchables()) {
            if (texts(view).contains(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void startShowsTheSeededJobsOfTheListedTypes() {
        assertTrue(texts(screen()).contains("招聘"));
        // 11 seeded rows of the listed types. Rows of the internal task type never reach this tab.
        assertEquals(11, list.getChildCount());
        assertEquals("问卷调查员", texts(list.getChildAt(0)).get(0));
        assertTrue(texts(list.getChildAt(0)).contains("500/天"));
        assertTrue(texts(list.getChildAt(0)).contains("每日结算"));
        assertFalse(texts(list).contains("内部任务"));
    }

    @Test
    public void secondTabReloadsThePageReversedWithoutHotMarker() {
        assertTrue(texts(list.getChildAt(0)).contains("热"));
        // The second tab shows the same page in reverse, and the row now first carries no hot
        // marker.
        clickText("精选兼职");
        await(() -> list.getChildCount() == 11 && texts(list.getChildAt(0)).contains("高额任务"));
        assertFalse(texts(list.getChildAt(0)).contains("热"));
    }

    @Test
    public void refreshWithinFiveSecondsIsRefusedKeepingTheRowsThenReloadsPageOne() throws Exception {
        SmartRefreshLayout refresh = (SmartRefreshLayout) tab.findViewById(R.id.smartrefreshlayout);
        // a load more is never refused: its request starts the 5 s anew
        pull(refresh, -600);
        await(() -> "没有更多啦！".equals(ShadowToast.getTextOfLatestToast()) && refresh.getState() == RefreshState.None);
        pull(refresh, 600);
        // The refused refresh keeps all 11 rows.
        await(() -> "请勿频繁刷新".equals(ShadowToast.getTextOfLatestToast()) && refresh.getState() == RefreshState.None);
        assertEquals(11, list.getChildCount());
        // 5100 ms puts the next pull just past the 5 s window.
        Thread.sleep(5100);
        pull(refresh, 600);
        await(() -> list.getChildCount() == 11);
    }

    @Test
    public void loadMorePastTheEndSaysThereIsNoMore() {
        // coming back to the app keeps the page already loaded
        controller.pause().resume();
        pull(tab.findViewById(R.id.smartrefreshlayout), -600);
        await(() -> "没有更多啦！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getChildCount());
    }

    @Test
    public void failingRequestShowsTheError() {
        server.stop();
        clickText("精选兼职");
        await(() -> texts(screen()).stream().anyMatch(t -> t.startsWith("获取数据失败！")));
    }

    @Test
    public void withoutNetworkTheCachedPageShows() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the rows can only come from what was
        // stored before, shown reversed as the second tab shows them.
        shadowOf(manager).setActiveNetworkInfo(null);
        server.stop();
        clickText("精选兼职");
        await(() -> list.getChildCount() == 11 && texts(list.getChildAt(0)).contains("高额任务"));
    }

    @Test
    public void rowOpensItsDetails() {
        // The fourth row. Its details must show that row's job and its steps.
        list.getChildAt(3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_JianzhiDetails.class.getName(), intent.getComponent().getClassName());
        Activity_JianzhiDetails details = Robolectric.buildActivity(Activity_JianzhiDetails.class, intent).setup().get();
        await(() -> texts(details.getWindow().getDecorView()).contains("应用商店好评"));
        assertTrue(texts(details.getWindow().getDecorView()).contains("在应用商店搜索关键词;下载安装;打开使用一次"));
    }
}
