package com.belraro.qk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belraro.qk.activity.ActivityInviterActivities;
import com.belraro.qk.activity.ActivityRecharge;
import com.belraro.qk.activity.ActivityZcbArticle;
import com.belraro.qk.activity.ActivityZcbArticleShare;
import com.belraro.qk.mvp.bean.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite rewards, the article list and article sharing, each screen started as the home tab starts it. */
@RunWith(RobolectricTestRunner.class)
public class InviteAndArticlesTest extends ServerTest {
    /**
     * The same base url the app sends its requests to.
     */
    private final String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);

    /** Logs the user in as login does (null: nobody), then opens the screen from the home tab's button. */
    private static <T extends Activity> T open(int button, Class<T> screen, String userid) {
        App.setCurrentUser(userid == null ? null
                : new Gson().fromJson("{\"Code\":\"1\",\"data\":{\"iuserid\":\"" + userid + "\"}}", User.class));
        return fromHome(button, screen);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity screen, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(screen, id));
        return texts;
    }

    private static List<String> buttons(Activity screen) {
        return texts(screen, R.id.tv_bt1, R.id.tv_bt2, R.id.tv_bt3, R.id.tv_bt4);
    }

    private static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** Posts a register with an inviter, as a sign-up from an invite does. */
    private Response get(Request.Builder request) throws Exception {
        // A blocking call on the test thread, with a new client each time.
        return new OkHttpClient().newCall(request.build()).execute();
    }

    /**
     * Each mobile signs up naming inviter. Responses are closed so their connections are released.
     */
    private void registerInvitedBy(String inviter, String... mobiles) throws Exception {
        for (String mobile : mobiles) {
            get(new Request.Builder().url(baseUrl + "user/register")
                    .post(new FormBody.Builder().add("mobile", mobile).add("inviter", inviter).build())).close();
        }
    }

    @Test
    public void stagesShowTheirStatesAndAReachedOneIsPaidOnce() throws Exception {
        // Two sign-ups on top of the one the server already counts for 1001 make 3.
        registerInvitedBy("1001", "13700137001", "13700137002");
        ActivityInviterActivities screen = open(R.id.jianzhi_friend, ActivityInviterActivities.class, "1001");
        // A second screen is loaded before the claim, to send a claim that is no longer valid
        // later.
        ActivityInviterActivities stale = open(R.id.jianzhi_friend, ActivityInviterActivities.class, "1001");
        // Waits until both screens have loaded their stages.
        await(() -> "3人".equals(text(screen, R.id.tv_number_of_people)) && buttons(stale).get(1).equals("领取"));
        assertEquals(Arrays.asList("满1人，奖2元", "满3人，奖5元", "满5人，奖10元", "满10人，奖30元"),
                texts(screen, R.id.tv_phase1, R.id.tv_phase2, R.id.tv_phase3, R.id.tv_phase4));
        // With 3 people, stage one is already claimed and stage two is reached. Stages three and
        // four are not.
        assertEquals(Arrays.asList("已领取", "领取", "未完成", "未完成"), buttons(screen));
        // A reached stage's count shows in red, an unreached one in black.
        assertEquals(Color.parseColor("#FF1341"), ((TextView) screen.findViewById(R.id.tv_ren2)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) screen.findViewById(R.id.tv_ren3)).getCurrentTextColor());
        assertEquals("活动开始时间：2024-06-01", text(screen, R.id.tv_dateTime));

        screen.findViewById(R.id.tv_bt3).performClick();
        awaitToast("当前不能领取");
        screen.findViewById(R.id.tv_bt2).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing() && texts(loading.getWindow().getDecorView()).contains("奖励领取中..."));
        // While a claim runs, the stage buttons are disabled.
        assertFalse(screen.findViewById(R.id.tv_bt1).isEnabled());
        await(() -> buttons(screen).get(1).equals("已领取"));
        assertFalse(loading.isShowing());

        // a screen opened before the claim still offers it: the stand-in refuses it
        stale.findViewById(R.id.tv_bt2).performClick();
        awaitToast("该阶段奖励已领取");
        // A refused claim leaves the button enabled.
        assertTrue(stale.findViewById(R.id.tv_bt2).isEnabled());
        ActivityRecharge balance = Robolectric.buildActivity(ActivityRecharge.class).setup().get();
        // 130.00 is the starting 125.00 plus 5 for stage two, paid once although the second screen
        // claimed it too.
        await(() -> "130.00".equals(text(balance, R.id.tv_keti)));
    }

    @Test
    public void withNobodyLoggedInTheStagesAreRefused() {
        ActivityInviterActivities screen = open(R.id.jianzhi_friend, ActivityInviterActivities.class, null);
        awaitToast("请先登录");
        // With nobody logged in the load is refused, and the buttons stay enabled.
        assertTrue(screen.findViewById(R.id.tv_bt1).isEnabled());
    }

    private ActivityZcbArticle articles;
    private RecyclerView list;

    private void openArticles() {
        articles = open(R.id.jianzhi_quick, ActivityZcbArticle.class, "1001");
        list = (RecyclerView) articles.findViewById(R.id.recyclerView);
        // Two articles in the list.
        await(() -> list.getChildCount() == 2);
    }

    @Test
    public void articlesAreListedAndARefreshShowsTheReadsOfTheSharedPage() throws Exception {
        openArticles();
        // Texts in display order, the screen title first.
        assertEquals(Arrays.asList("文章分享", "夏季防暑小常识", "0.1元/次", "12阅读", "手机省电的五个办法", "0.2元/次", "30阅读"),
                texts(articles.getWindow().getDecorView()));
        // someone reads the shared page, which the stand-in serves and counts
        get(new Request.Builder().url(baseUrl + "share/1")).close();
        // The pull reloads the list. The read count of the first article goes from 12 to 13.
        pull(articles.findViewById(R.id.smartrefreshlayout), 600);
        await(() -> texts(list).equals(Arrays.asList("夏季防暑小常识", "0.1元/次", "13阅读", "手机省电的五个办法", "0.2元/次", "30阅读")));
    }

    @Test
    public void aRowOpensItsPageWhoseBoardOffersItsPlatformsAndSharesToInstalledApps() {
        openArticles();
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(articles).getNextStartedActivity();
        assertEquals(ActivityZcbArticleShare.class.getName(), intent.getComponent().getClassName());
        ActivityZcbArticleShare share = Robolectric.buildActivity(ActivityZcbArticleShare.class, intent).setup().get();
        // The page shown is the article's share url.
        assertEquals(baseUrl + "share/1", shadowOf((WebView) share.findViewById(R.id.agentwebview)).getLastLoadedUrl());

        share.findViewById(R.id.tv_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Exactly two platforms are offered.
        assertEquals(Arrays.asList("微信", "微信朋友圈"), Arrays.asList(shadowOf(board).getItems()));
        shadowOf(board).clickOnItem(0);
        awaitToast("微信未安装");
        // With the app not installed, nothing is started.
        assertNull(shadowOf(share).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing the package lets the second share go through.
        shadowOf(share.getPackageManager()).installPackage(wechat);
        share.findViewById(R.id.tv_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text carries the page url.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(baseUrl + "share/1"));
        // the sharing dialog showed while the page was handed on, and the result closed it
        Dialog sharing = ShadowDialog.getLatestDialog();
        ArrayList<View> hint = new ArrayList<>();
        sharing.getWindow().getDecorView().findViewsWithText(hint, "拼命分享中...", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, hint.size());
        // Closed once the started activity's result came back.
        assertFalse(sharing.isShowing());
    }
}
