package com.belraro.qk;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belraro.qk.activity.ActivityInviterActivities;
import com.belraro.qk.activity.ActivityZcbArticle;
import com.belraro.qk.activity.Activity_CheckIn;
import com.belraro.qk.activity.Activity_JobList;
import com.belraro.qk.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, on which the app opens, against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends ServerTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(0).findViewById(R.id.recyclerView);
        // Waits for the first page of 11 rows.
        await(() -> list.getChildCount() == 11);
    }

    /** Taps the button and checks the screen it starts and its "type" extra (-1: none). */
    private void opens(int button, Class<?> screen, int type) {
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // -1 is the default when the intent has no "type" extra.
        assertEquals(type, intent.getIntExtra("type", -1));
    }

    @Test
    public void theAppOpensOnTheHomeTabWhoseButtonsOpenTheirScreens() {
        assertTrue(list.isShown());
        assertEquals("问卷调查员", texts(list.getChildAt(0)).get(0));
        opens(R.id.jianzhi_week, Activity_JobList.class, 0);
        opens(R.id.jianzhi_home, Activity_JobList.class, 1);
        opens(R.id.jianzhi_short, Activity_JobList.class, 2);
        opens(R.id.jianzhi_quick, ActivityZcbArticle.class, -1);
        opens(R.id.jianzhi_friend, ActivityInviterActivities.class, -1);
        opens(R.id.jianzhi_today, Activity_CheckIn.class, -1);
    }

    @Test
    public void aRefusedRefreshKeepsTheRows() {
        // Pulling −600 px drags upward, which starts a load more.
        SmartRefreshLayout refresh = (SmartRefreshLayout) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(0).findViewById(R.id.smartrefreshlayout);
        // a load more is never refused: its request starts the 5 s anew
        pull(refresh, -600);
        await(() -> "没有更多啦！".equals(ShadowToast.getTextOfLatestToast()) && refresh.getState() == RefreshState.None);
        // This refresh comes within 5 s of the load more's request, so it is refused.
        pull(refresh, 600);
        await(() -> "请勿频繁刷新".equals(ShadowToast.getTextOfLatestToast()));
        // A refused refresh leaves the 11 rows as they were.
        assertEquals(11, list.getChildCount());
    }
}
