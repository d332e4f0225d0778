package com.belraro.qk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belraro.qk.activity.ActivityAlipayWithdrawal;
import com.belraro.qk.activity.ActivityFlowRecharge;
import com.belraro.qk.activity.ActivityRecharge;
import com.belraro.qk.activity.ActivityWechatWithdrawal;
import com.belraro.qk.activity.MainActivity;
import com.belraro.qk.mvp.bean.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone and data top-up, WeChat and Alipay withdrawal against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest extends ServerTest {

    /** Logs the seeded user in as login does, then opens the screen. */
    private static <T extends Activity> T open(Class<T> screen, String userid) {
        // The JSON has the shape of a login answer. The userid picks the seeded account: 1001
        // starts at 125.00, and 1002's balance is too low for any amount.
        App.setCurrentUser(new Gson().fromJson("{\"Code\":\"1\",\"Desc\":\"\",\"data\":{\"iuserid\":\"" + userid + "\"}}", User.class));
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static TextView view(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    private static void awaitText(Activity screen, int id, String text) {
        await(() -> text.equals(view(screen, id).getText().toString()));
    }

    private static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    private static List<String> amounts(Activity screen) {
        // One text per amount child in order, so a label's index here is its child index in
        // tapAmount.
        return texts(screen.findViewById(R.id.ll_Alipay));
    }

    private static void tapAmount(Activity screen, String label) {
        ViewGroup amounts = (ViewGroup) screen.findViewById(R.id.ll_Alipay);
        // A label not shown gives index -1 and a null child, so the click fails at once.
        amounts.getChildAt(amounts(screen).indexOf(label)).performClick();
    }

    /** Types into the field and taps the submit button. */
    private static void submit(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.bt_tx).performClick();
    }

    @Test
    public void phoneTopUpRefusesBadNumbersThenLowersTheBalance() {
        ActivityRecharge screen = open(ActivityRecharge.class, "1001");
        // Amounts and a default choice come only once the balance has loaded, so every submit
        // waits for it.
        awaitText(screen, R.id.tv_keti, "125.00");
        assertEquals(Arrays.asList("10元", "30元", "50元", "100元"), amounts(screen));
        // Ten digits fail the number check even though an amount is chosen.
        submit(screen, R.id.ed_AlipayName, "1380013800");
        awaitToast("请检查手机号！");
        submit(screen, R.id.ed_AlipayName, "11012345678");
        awaitToast("暂不支持该号码充值");
        // After a refused number the button is enabled again for another try.
        assertTrue(screen.findViewById(R.id.bt_tx).isEnabled());
        tapAmount(screen, "30元");
        assertEquals("30", view(screen, R.id.tv_kouchu).getText().toString());
        // Spaces are allowed: 11 digits once they are left out.
        submit(screen, R.id.ed_AlipayName, "138 0013 8000");
        await(screen::isFinishing);
        awaitToast("充值成功");
        // A fresh screen reloads the balance: 125.00 − 30 = 95.00.
        awaitText(open(ActivityRecharge.class, "1001"), R.id.tv_keti, "95.00");
    }

    @Test
    public void balanceTooLowOpensTheDialogWhoseGoHomeSelectsTheFirstTab() {
        // For 1002 the default amount exceeds the balance, so the button says so, is disabled and
        // the dialog opens by itself.
        ActivityRecharge screen = open(ActivityRecharge.class, "1002");
        awaitText(screen, R.id.bt_tx, "余额不足");
        assertFalse(screen.findViewById(R.id.bt_tx).isEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_goHome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The first broadcast sent in this test. The -1 default makes a missing mainSelect extra
        // fail the check.
        Intent select = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("maintab.select", select.getAction());
        assertEquals(0, select.getIntExtra("mainSelect", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failingRequestReEnablesTheButtonAndNoAmountIsRefused() {
        ActivityRecharge screen = open(ActivityRecharge.class, "1001");
        awaitText(screen, R.id.tv_keti, "125.00");
        // Stopped after the balance loaded, so the submit passes its checks and only the request
        // fails.
        server.stop();
        submit(screen, R.id.ed_AlipayName, "13800138000");
        // Disabled while the request is in flight, checked right after the click before any
        // answer.
        assertFalse(screen.findViewById(R.id.bt_tx).isEnabled());
        await(() -> screen.findViewById(R.id.bt_tx).isEnabled() && ShadowToast.showedToast("服务器维护中，请稍后重试！"));
        // with no balance loaded, no amount is chosen
        submit(open(ActivityRecharge.class, "1001"), R.id.ed_AlipayName, "13800138000");
        awaitToast("请选择充值金额");
    }

    @Test
    public void aCommaDecimalLocaleStillComparesTheBalanceWithTheAmount() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma. The balance must still read 125.00 and
        // compare with the amount. The finally restores the default for later tests in the same
        // JVM.
        Locale.setDefault(Locale.GERMANY);
        try {
            ActivityRecharge phone = open(ActivityRecharge.class, "1001");
            awaitText(phone, R.id.tv_keti, "125.00");
            assertEquals("充值", view(phone, R.id.bt_tx).getText().toString());
            ActivityWechatWithdrawal wechat = open(ActivityWechatWithdrawal.class, "1001");
            // The tiers and the balance load separately, so both are awaited before tapping.
            await(() -> amounts(wechat).size() == 4 && "125.00".equals(view(wechat, R.id.tv_keti).getText().toString()));
            tapAmount(wechat, "200元");
            assertEquals("余额不足", view(wechat, R.id.bt_tx).getText().toString());
            awaitText(open(ActivityAlipayWithdrawal.class, "1001"), R.id.tv_keti, "125.00");
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dataTopUpFindsTheCarrierAndOrdersThePackage() {
        // The phone screen is opened first so that it is still there to refresh once the data
        // order lowers the balance.
        ActivityRecharge phone = open(ActivityRecharge.class, "1001");
        awaitText(phone, R.id.tv_keti, "125.00");
        ActivityFlowRecharge screen = open(ActivityFlowRecharge.class, "1001");
        awaitText(screen, R.id.tv_keti, "125.00");
        ((EditText) screen.findViewById(R.id.ed_AlipayName)).setText("11012345678");
        screen.findViewById(R.id.tv_Inquire).performClick();
        awaitToast("暂不支持该号码");
        ((EditText) screen.findViewById(R.id.ed_AlipayName)).setText("13512345678");
        screen.findViewById(R.id.tv_Inquire).performClick();
        await(() -> amounts(screen).equals(Arrays.asList("500M", "1G", "2G")));
        tapAmount(screen, "1G");
        // The 1G package costs 40, so the balance goes 125.00 − 40 = 85.00.
        assertEquals("40", view(screen, R.id.tv_kouchu).getText().toString());
        assertEquals("充值", view(screen, R.id.bt_tx).getText().toString());
        screen.findViewById(R.id.bt_tx).performClick();
        await(screen::isFinishing);
        // the phone screen shows the lowered balance on refresh
        pull(phone.findViewById(R.id.swiperefreshlayout), 600);
        awaitText(phone, R.id.tv_keti, "85.00");
    }

    @Test
    public void wechatWithdrawalNeedsTheNameAndTakesTheTier() {
        ActivityWechatWithdrawal screen = open(ActivityWechatWithdrawal.class, "1001");
        awaitText(screen, R.id.tv_keti, "125.00");
        await(() -> amounts(screen).equals(Arrays.asList("10元", "30元", "50元", "200元")));
        submit(screen, R.id.ed_AlipayName, "");
        awaitToast("请输入微信姓名");
        tapAmount(screen, "200元");
        assertEquals("余额不足", view(screen, R.id.bt_tx).getText().toString());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_goHome));
        // Dismissed so that later dialog lookups don't find this one.
        ShadowDialog.getLatestDialog().dismiss();
        tapAmount(screen, "10元");
        // The 10 tier deducts 10.5: 125.00 − 10.5 = 114.50 after the withdrawal.
        assertEquals("10.5", view(screen, R.id.tv_kouchu).getText().toString());
        submit(screen, R.id.ed_AlipayName, "小王");
        await(screen::isFinishing);
        awaitToast("提现申请成功");
        awaitText(open(ActivityWechatWithdrawal.class, "1001"), R.id.tv_keti, "114.50");
    }

    @Test
    public void wechatNotBoundAsksToBindThenShowsTheTiers() {
        ActivityWechatWithdrawal screen = open(ActivityWechatWithdrawal.class, "1002");
        awaitToast("请先关注公众号并绑定微信");
        AlertDialog binding = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("兼职助手", ((TextView) binding.findViewById(R.id.tv_Keywords)).getText().toString());
        // Before binding no tiers are shown, so no amount is chosen.
        submit(screen, R.id.ed_AlipayName, "小李");
        awaitToast("请选择提现金额");
        // The positive button tries to open WeChat. It is not installed here, so a toast shows and
        // a new dialog replaces the binding one.
        binding.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("微信未安装，请安装微信");
        await(() -> ShadowDialog.getLatestDialog() != binding);
        server.bindWeixin("1002", "小李");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await(() -> amounts(screen).size() == 4);
        // the balance of 0 is too low: the insufficient-balance dialog shows, not the binding one
        assertEquals("余额不足", view(screen, R.id.bt_tx).getText().toString());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_goHome));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void alipayWithdrawalTakesTheTierFromTheBalance() {
        ActivityAlipayWithdrawal screen = open(ActivityAlipayWithdrawal.class, "1001");
        awaitText(screen, R.id.tv_keti, "125.00");
        await(() -> amounts(screen).equals(Arrays.asList("10元", "30元", "50元", "200元")));
        submit(screen, R.id.ed_AlipayAccount, "");
        awaitToast("请输入支付宝账号");
        tapAmount(screen, "200元");
        // The 200 tier exceeds the 125.00 balance, so the button is disabled until a smaller tier
        // is chosen.
        assertFalse(screen.findViewById(R.id.bt_tx).isEnabled());
        tapAmount(screen, "30元");
        ((EditText) screen.findViewById(R.id.ed_AlipayName)).setText("小王");
        submit(screen, R.id.ed_AlipayAccount, "13800138000");
        await(screen::isFinishing);
        awaitToast("提现申请成功");
        // The 30 tier lowers the balance by 31.00 here: 125.00 → 94.00.
        awaitText(open(ActivityAlipayWithdrawal.class, "1001"), R.id.tv_keti, "94.00");
    }
}
