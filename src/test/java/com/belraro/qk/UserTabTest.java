package com.belraro.qk;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belraro.qk.activity.ActivityAlipayWithdrawal;
import com.belraro.qk.activity.ActivityFlowRecharge;
import com.belraro.qk.activity.ActivityLoginOrBinding;
import com.belraro.qk.activity.ActivityRecharge;
import com.belraro.qk.activity.ActivityWechatWithdrawal;
import com.belraro.qk.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserTabTest extends ServerTest {
    /**
     * Kept as a controller so tests can pause and resume the screen, as a return from login would.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void openUserTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab is found by its label rather than an id. Every touchable whose texts include
        // "我的" is clicked.
        for (View tab : main.get().getWindow().getDecorView().getTouchables()) {
            if (texts(tab).contains("我的")) tab.performClick();
        }
        // The logged-out prompt shows that the tab is open and that no user is held.
        await(() -> tab().contains("点击登录"));
    }

    private List<String> tab() {
        // Any view in the window will do, because the root covers the whole tab.
        return texts(main.get().findViewById(R.id.tv_username).getRootView());
    }

    /** Taps the login prompt and fills the login screen it opens. */
    private ActivityLoginOrBinding loginScreen(String mobile) {
        main.get().findViewById(R.id.tv_username).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Fails early if the prompt opened any screen other than login.
        assertEquals(ActivityLoginOrBinding.class.getName(), intent.getComponent().getClassName());
        ActivityLoginOrBinding login = Robolectric.buildActivity(ActivityLoginOrBinding.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.ed_mobile)).setText(mobile);
        return login;
    }

    /** Asks for a code, then logs in with the given one (null: the code the stand-in sent). */
    private ActivityLoginOrBinding logIn(String mobile, String code) {
        ActivityLoginOrBinding login = loginScreen(mobile);
        login.findViewById(R.id.bt_get_code).performClick();
        await(() -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.ed_code)).setText(code == null ? server.sentCode(mobile) : code);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    /** Back on the tab from the login screen. */
    private void backToTab() {
        // The tab's updated texts are only awaited after this pause and resume.
        main.pause().resume();
    }

    @Test
    public void logInWithTheSentCodeShowsTheUserAndKeepsIt() {
        // The logged-out defaults.
        assertTrue(tab().containsAll(Arrays.asList("0.00", "0")));
        ActivityLoginOrBinding login = logIn("13800138000", null);
        await(login::isFinishing);
        backToTab();
        await(() -> tab().containsAll(Arrays.asList("小王", "125.00", "300")));
        // The in-memory user is cleared and onCreate is run again, so the user can only come back
        // from stored state.
        App.setCurrentUser(null);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("1001", App.getCurrentUser().getData().getIuserid());
    }

    @Test
    public void wrongCodeIsRefused() {
        ActivityLoginOrBinding login = logIn("13800138000", "1234567");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open for another try, and no user is set.
        assertFalse(login.isFinishing());
        assertNull(App.getCurrentUser());
    }

    @Test
    public void registerLogsInANewMobileAndRefusesAKnownOne() {
        ActivityLoginOrBinding login = loginScreen("13800138000");
        login.findViewById(R.id.bt_register).performClick();
        await(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.ed_mobile)).setText("13700137000");
        login.findViewById(R.id.bt_register).performClick();
        await(login::isFinishing);
        backToTab();
        // A new user's name ends in the mobile's last four digits: 13700137000 gives "用户7000",
        // with a zero balance.
        await(() -> tab().containsAll(Arrays.asList("用户7000", "0.00")));
    }

    @Test
    public void signOutForgetsTheUser() {
        await(logIn("13800138000", null)::isFinishing);
        backToTab();
        await(() -> tab().contains("小王"));
        main.get().findViewById(R.id.tv_sign_out).performClick();
        assertTrue(tab().contains("点击登录"));
        assertNull(App.getCurrentUser());
        // The recreated app must not restore the user, so sign-out clears the stored copy as well.
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(App.getCurrentUser());
    }

    @Test
    public void blacklistedUserIsToldAndNotShownLoggedIn() {
        // The login screen still finishes for this mobile; the refusal is only seen on the tab.
        await(logIn("13900139000", null)::isFinishing);
        backToTab();
        await(() -> "您的账号已被拉黑，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tab().contains("点击登录"));
        assertNull(App.getCurrentUser());
    }

    @Test
    public void withdrawListsTheTopUpAndWithdrawalScreensAndOpensEach() {
        Class<?>[] screens = {ActivityWechatWithdrawal.class, ActivityAlipayWithdrawal.class, ActivityRecharge.class, ActivityFlowRecharge.class};
        for (int i = 0; i < screens.length; i++) {
            main.get().findViewById(R.id.btn_jianzhi_user_tixian).performClick();
            // Dialog item i must open screens[i], so the array's order is the menu's order.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            assertEquals(screens[i].getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutUsShowsADialog() {
        main.get().findViewById(R.id.tv_gywm).performClick();
        // Only the title is checked.
        assertEquals("关于我们", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
