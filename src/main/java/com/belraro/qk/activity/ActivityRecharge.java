/*
 * Phone-credit recharge screen: it shows the user's balance and four fixed amounts, then submits
 * the entered number and the chosen amount. The balance comes from IntegralPresenter through
 * showIntegralToday. The submit runs in two steps through AlipayPresenter: checkMobile first, then
 * submitPhoneRecharge once onMobileChecked calls back. The balance and selectedAmount strings are
 * compared as floats in selectAmount and onRequestFinished to decide whether the recharge button
 * is enabled and whether the insufficient-balance dialog appears. initView must finish before the
 * presenters report back, because every callback writes into the views and the dialog it creates.
 */
package com.belraro.qk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.v;
import com.belraro.qk.R;
import com.belraro.qk.mvp.bean.Alipay;
import com.belraro.qk.mvp.bean.FlowTelCheck;
import com.belraro.qk.mvp.bean.List_Integral_Today;
import com.belraro.qk.mvp.dashboard.AlipayPresenter;
import com.belraro.qk.mvp.dashboard.IntegralPresenter;
import com.belraro.qk.mvp.view.user.IntegralTodayView;
import com.belraro.qk.mvp.view.user.PaymentView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityRecharge extends AllActivity implements View.OnClickListener, IntegralTodayView, PaymentView {
    private ImageButton backButton;

    private TextView titleView;

    private LinearLayout barLayout;

    private Button rechargeButton;

    private View tipView;

    private TextView balanceText;

    private TextView deductionText;


    private IntegralPresenter integralPresenter;

    private SwipeRefreshLayout refreshLayout;

    private EditText accountEdit;

    private AlipayPresenter payPresenter;

    private LinearLayout amountLayout;

    private View dialogView;

    /**
     * Uses US symbols so the decimal separator is always '.', which Float.valueOf needs when it
     * parses balance later; for example 12.3 formats as "12.30".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private AlertDialog insufficientDialog;

    /**
     * Holds the bare number of the chosen tile, such as "30" from "30元"; "0" means nothing is
     * chosen, and onClick rejects it.
     */
    private String selectedAmount = "0";

    /**
     * Stays "0" until the first balance load; a loaded zero becomes "0.00", so the literal "0"
     * only ever marks "not loaded yet".
     */
    private String balance = "0";

    /**
     * The amount tiles in display order; selectAmount resets every background through this list
     * before highlighting one.
     */
    private List<TextView> amountViews = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        integralPresenter = new IntegralPresenter(this);
        payPresenter = new AlipayPresenter(this);
        // The spinner is started by hand because the first load is not a pull gesture; onRequestFinished
        // turns it off.
        refreshLayout.setRefreshing(true);
        integralPresenter.loadIntegralToday();
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_back_image_bar);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.ib_text_bar);
        titleView.setText("话费充值");
        barLayout = (LinearLayout) findViewById(R.id.ll_bar);
        paddingTop(barLayout);
        accountEdit = (EditText) findViewById(R.id.ed_AlipayName);
        amountLayout = (LinearLayout) findViewById(R.id.ll_Alipay);
        tipView = findViewById(R.id.v_tx);
        rechargeButton = (Button) findViewById(R.id.bt_tx);
        rechargeButton.setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.tv_keti);
        deductionText = (TextView) findViewById(R.id.tv_kouchu);
        // Clearing the container and the list first keeps exactly four tiles even if initView ran
        // again.
        amountLayout.removeAllViews();
        amountViews.clear();
        // The tile labels are the only source of selectedAmount, so any new label must keep the
        // "<number>元" form that selectAmount strips.
        for (int i = 0; i < 4; i++) {
            TextView amountView = (TextView) LayoutInflater.from(this).inflate(R.layout.withdraw_level_textview, amountLayout, false);
            switch (i) {
                case 0:
                    amountView.setText("10元");
                    break;
                case 1:
                    amountView.setText("30元");
                    break;
                case 2:
                    amountView.setText("50元");
                    break;
                case 3:
                    amountView.setText("100元");
                    break;
            }
            amountLayout.addView(amountView);
            amountViews.add(amountView);
            amountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView amountTextView = (TextView) v;
                    selectAmount(amountTextView);
                }
            });
            // selectAmount needs insufficientDialog to exist; this call rebuilds it on each pass,
            // and the field keeps the last one built.
            initDialog();
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.red, R.color.violet);
        // A pull gesture reloads only the balance; showIntegralToday then reselects the first
        // tile.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                integralPresenter.loadIntegralToday();
            }
        });
    }

    @Override
    public void onClick(View view) {//点击事件
        switch (view.getId()) {
            case R.id.bt_tx:
                // Spaces and '%' are removed, so "138 0000 0000" reaches the check and the request
                // without spaces.
                String account = accountEdit.getText().toString().replace(" ", "").replace("%", "");
                if (v.a(account)) {
                    // "0" is the sentinel meaning no tile has been picked yet.
                    if (selectedAmount.equals("0")) {
                        onErrorMessage("请选择充值金额");
                    } else {
                        // The button stays disabled until onRequestFinished runs, which prevents a second
                        // submit while the check is pending.
                        rechargeButton.setEnabled(false);
                        payPresenter.checkMobile(account, selectedAmount);
                        break;
                    }
                } else
                    onErrorMessage("请检查手机号！");
                break;

            case R.id.ib_back_image_bar://返回键
                finish();
                break;
        }
    }

    /**
     * Strips "元" from the tapped label, highlights only that tile, then compares floats: with
     * balance "25.00" and "30" chosen, 25 < 30, so the button turns grey, reads 余额不足 and is
     * disabled.
     */
    private void selectAmount(TextView view) {
        selectedAmount = view.getText().toString().replace("元", "");
        for (TextView tx : amountViews) {
            tx.setBackgroundResource(R.drawable.gray_frame_style);
        }
        if (view != null) {
            view.setBackgroundResource(R.drawable.tx_je_bg);
        } else {
            selectedAmount = "0";
        }
        if ((Float.valueOf(balance)) >= (Float.valueOf(selectedAmount))) {
            rechargeButton.setBackgroundResource(R.drawable.red_radius2);
            tipView.setBackgroundColor(Color.parseColor("#eb6876"));
            rechargeButton.setText("充值");
            rechargeButton.setEnabled(true);
        } else {
            rechargeButton.setBackgroundResource(R.drawable.gray_radius2);
            tipView.setBackgroundColor(Color.parseColor("#d5d5d5"));
            rechargeButton.setText("余额不足");
            rechargeButton.setEnabled(false);
            // The dialog is skipped before the balance has loaded, while the activity is closing,
            // or when it is already open; a real zero balance ("0.00") still shows it.
            if (!"0".equals(balance) && !isFinishing() && !insufficientDialog.isShowing()) {
                insufficientDialog.show();
            }
        }

        // The deduction label repeats the chosen amount without the unit.
        deductionText.setText(selectedAmount);
    }

    /**
     * Zeroes the decor padding and sets MATCH_PARENT width so the dialog spans the screen. Its
     * single button opens MainActivity, broadcasts "maintab.select" with mainSelect 0, and closes
     * this screen.
     */
    private void initDialog() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.insufficient_balanceprompt_dialog, null);
        insufficientDialog = new AlertDialog.Builder(this, R.style.dialog)
                .setView(dialogView)
                .setCancelable(true)
                .create();
        final Window window = insufficientDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialogView.findViewById(R.id.tv_goHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity((new Intent(ActivityRecharge.this, MainActivity.class)));
                Intent intent = new Intent("maintab.select");
                intent.putExtra("mainSelect", 0);
                sendBroadcast(intent);
                ActivityRecharge.this.finish();
            }
        });
    }

    @Override
    public void onErrorMessage(String errorMsg) {
        ToastUtils.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        ToastUtils.a(errorMsg);
    }

    @Override
    public void onRequestFinished() {
        // Repeats the comparison from selectAmount, so after any request ends the button reflects
        // the current balance again, including after a failed check.
        rechargeButton.setEnabled(Float.valueOf(balance) >= Float.valueOf(selectedAmount));
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showIntegralToday(List_Integral_Today.DataBean data) {
        // The integral is taken as an absolute value and divided by 100: 1234 gives "12.34", and
        // -500 gives "5.00".
        balance = moneyFormat.format(Math.abs(data.getIntegral()) / 100.0);
        balanceText.setText(balance);
        // Every balance load resets the choice to the first tile (10), so a refresh also discards
        // the user's earlier pick.
        if (amountViews.size() >= 1)
            selectAmount(amountViews.get(0));
    }

    @Override
    public void onMobileChecked(String mobile, String amount) {
        // Second step of the submit: the presenter hands back the checked number and amount, and
        // both are trimmed before the recharge request.
        payPresenter.submitPhoneRecharge(mobile.trim(), amount.trim());
    }

    @Override
    public void onPhoneRecharged() {
        // The balance reload is started just before the screen closes.
        integralPresenter.loadIntegralToday();
        finish();
    }

    /**
     * The Alipay, WeChat and traffic callbacks of PaymentView have no use on this screen and stay
     * empty.
     */
    @Override
    public void showAlipayList(List<Alipay.DataBean> data) {
    }

    @Override
    public void showWeiXinList(List<Alipay.DataBean> data) {}

    @Override
    public void showTrafficList(List<FlowTelCheck.ResultBean> dataBeen) {}

    @Override
    public void onAlipayWithdrawn() {}

    @Override
    public void onFlowRecharged() {

    }

    @Override
    public void onWeiXinUnbound() {

    }

    @Override
    public void onWeiXinWithdrawn() {

    }
}
