/*
 * Lets the user buy a data package for a phone number, paid from the account balance. On start,
 * IntegralPresenter loads the balance and hands it to showIntegralToday. The inquire button sends
 * the number to AlipayPresenter, and its showTrafficList answer rebuilds the package buttons from
 * a fixed size-to-price table chosen by the returned company string. Clicking a package runs
 * selectLevel, which stores the price in selectedAmount and enables submit only when the balance
 * covers it. Submit then sends the number, the price and the matching flow id, and
 * onRequestFinished ends every request by re-checking the button and stopping the refresh spinner.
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
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 流量充值
 */
public class ActivityFlowRecharge extends AllActivity implements View.OnClickListener, IntegralTodayView, PaymentView {
    private TextView           titleText;
    private ImageButton        backButton;
    private LinearLayout       barLayout;
    private Button             submitButton;
    private EditText           phoneInput;
    private View               submitDivider;
    private LinearLayout       levelContainer;
    private TextView           withdrawableText;
    private TextView           deductionText;
    private SwipeRefreshLayout refreshLayout;
    private TextView inquireButton;
    private AlipayPresenter rechargePresenter;
    private IntegralPresenter integralPresenter;
    /**
     * Built in onCreate with US symbols so the balance always uses a dot as its decimal separator,
     * which the later Float.valueOf comparisons need.
     */
    private DecimalFormat     decimalFormat;
    private AlertDialog       balanceDialog;
    private View              dialogView;
    /**
     * Price of the chosen package as a string; the initial "0" means nothing is selected, and
     * submit is rejected while it still reads "0".
     */
    private String selectedAmount = "0";
    /**
     * Formatted balance such as "25.50"; it stays "0" until showIntegralToday runs, and
     * selectLevel relies on that to hold back the balance dialog.
     */
    private String balance  = "0";
    /**
     * 套餐按钮列表
     */
    private       List<TextView>                   levelViews = new ArrayList<>();
    /**
     * 套餐列表
     */
    private       Map<String, Integer>             levelMap   = new TreeMap<>(new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            // Orders keys by size in megabytes, so TreeMap iteration, and with it the button
            // order, runs from smallest to largest.
            return compareSizes((String) o1, (String) o2);
        }

        /**
         * 比较流量大小
         */
        public int compareSizes(String s1, String s2) {
            // Converts each label to megabytes, with G counting as 1024: compare("1G", "500M")
            // gives 1024 - 500 = 524, so 500M sorts first. Two labels of equal size compare as 0
            // and the map keeps only one of them. A label with neither M nor G throws
            // NumberFormatException.
            return (s1.contains("M") ? Integer.parseInt(s1.replace("M", "")) : Integer.parseInt(s1.replace("G",
                    "")) * 1024) - (s2.contains("M") ? Integer.parseInt(s2.replace("M", "")) : Integer.parseInt(s2
                    .replace("G", "")) * 1024);
        }
    });
    /**
     * Flows from the last inquiry that returned any; submit finds the flow id here by matching a
     * flow's P value to the selected size label.
     */
    private       List<FlowTelCheck.ResultBean.FlowsBean> flowList   = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_recharge);
        decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Views are bound before loading starts because the balance callback writes to
        // withdrawableText and the level views.
        initViews();
        integralPresenter = new IntegralPresenter(this);
        rechargePresenter = new AlipayPresenter(this);
        // The spinner stays on until onRequestFinished turns it off.
        refreshLayout.setRefreshing(true);
        integralPresenter.loadIntegralToday();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back_image_bar);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.ib_text_bar);
        titleText.setText("流量充值");
        barLayout = (LinearLayout) findViewById(R.id.ll_bar);
        paddingTop(barLayout);

        phoneInput = (EditText) findViewById(R.id.ed_AlipayName);
        levelContainer = (LinearLayout) findViewById(R.id.ll_Alipay);
        submitDivider = (View) findViewById(R.id.v_tx);
        submitButton = (Button) findViewById(R.id.bt_tx);
        submitButton.setOnClickListener(this);
        withdrawableText = (TextView) findViewById(R.id.tv_keti);
        deductionText = (TextView) findViewById(R.id.tv_kouchu);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.red, R.color.violet);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the balance, not the package list.
                integralPresenter.loadIntegralToday();
            }
        });
        inquireButton = (TextView) findViewById(R.id.tv_Inquire);
        inquireButton.setOnClickListener(this);
        initBalanceDialog();
    }

    @Override
    public void onClick(View view) {
        // Spaces and percent signs are stripped before the number is checked or sent; the same
        // cleaned string serves both submit and inquire.
        String phoneNumber = phoneInput.getText().toString().replace(" ", "").replace("%", "");
        switch (view.getId()) {
            case R.id.bt_tx:
                if (!v.a(phoneNumber)) {
                    onErrorMessage("请检查手机号!");
                    return;
                }
                if (selectedAmount.equals("0")) {
                    onErrorMessage("请选择充值套餐");
                    return;
                }
                // Finds the size label whose price equals selectedAmount, then each flow whose P
                // equals that label, and sends one order per match with that flow's id. If nothing
                // matches, no request is sent and the button is left as it was.
                for (Map.Entry<String, Integer> entry : levelMap.entrySet()) {
                    for (FlowTelCheck.ResultBean.FlowsBean flow : flowList) {
                        if (selectedAmount.equals(String.valueOf(entry.getValue())) && entry.getKey().equals(flow
                                .getP())) {
                            // The button is disabled before the request so it can't be pressed
                            // twice. onRequestFinished enables it again.
                            submitButton.setEnabled(false);
                            rechargePresenter.submitFlowOrder(phoneNumber, selectedAmount, flow.getId());
                        }
                    }
                }
                break;
            case R.id.ib_back_image_bar:
                finish();
                break;
            case R.id.tv_Inquire:
                if (!v.a(phoneNumber)) {
                    onErrorMessage("请检查手机号!");
                    return;
                }
                // The answer arrives in showTrafficList.
                rechargePresenter.queryFlowTel(phoneNumber.trim());
                break;
        }
    }

    /**
     * 选择面额
     *
     * @param levelTextView 所选中的面额TextView
     */
    private void selectLevel(TextView levelTextView, String amount) {
        // Every button is reset before the chosen one is highlighted, so exactly one shows as
        // selected.
        for (TextView textView : levelViews) {
            textView.setBackgroundResource(R.drawable.gray_frame_style);
        }
        levelTextView.setBackgroundResource(R.drawable.tx_je_bg);

        // Example: a balance of "30.00" with price "25" enables submit, while price "40" shows
        // 余额不足 and disables it.
        if (Float.valueOf(balance) >= Float.valueOf(amount)) {
            submitButton.setBackgroundResource(R.drawable.red_radius2);
            submitDivider.setBackgroundColor(Color.parseColor("#eb6876"));
            submitButton.setText("充值");
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.gray_radius2);
            submitDivider.setBackgroundColor(Color.parseColor("#d5d5d5"));
            submitButton.setText("余额不足");
            submitButton.setEnabled(false);

            // The dialog is skipped while balance still holds its initial "0", that is before the
            // first balance load, and is not shown again if already open.
            if (!"0".equals(balance) && !isFinishing() && !balanceDialog.isShowing()) {
                balanceDialog.show();
            }
        }
        // The price is stored even when it is unaffordable, so onRequestFinished can check it
        // against the balance again.
        selectedAmount = amount;
        deductionText.setText(amount);
    }

    /**
     * 初始化余额不足弹出框
     */
    private void initBalanceDialog() {
        // Built once from initViews and reused; selectLevel only shows it.
        dialogView = LayoutInflater.from(this).inflate(R.layout.insufficient_balanceprompt_dialog, null);
        balanceDialog = new AlertDialog.Builder(this, R.style.dialog).setView(dialogView).setCancelable(true).create();
        Window window = balanceDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        // The dialog fills the screen width, wraps its content height and sits centered.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialogView.findViewById(R.id.tv_goHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity, broadcasts a maintab.select intent carrying mainSelect 0,
                // then closes this page.
                Intent mainIntent = new Intent(ActivityFlowRecharge.this, MainActivity.class);
                startActivity(mainIntent);
                Intent selectIntent = new Intent("maintab.select");
                selectIntent.putExtra("mainSelect", 0);
                sendBroadcast(selectIntent);
                finish();
            }
        });
    }

    @Override
    public void onErrorMessage(String errorMsg) {
        // Gravity is set again before each toast.
        ToastUtils.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        ToastUtils.a(errorMsg);
    }

    @Override
    public void onRequestFinished() {
        // Re-enables submit only when the balance covers the selected price; with no selection
        // ("0") it is enabled, and onClick's own check rejects the press.
        submitButton.setEnabled(Float.valueOf(balance) >= Float.valueOf(selectedAmount));
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showIntegralToday(List_Integral_Today.DataBean dataBean) {
        // Takes the absolute value of the integer in hundredths: 2550 and -2550 both become
        // "25.50".
        balance = decimalFormat
                .format(Math.abs(dataBean.getIntegral()) / 100d);
        withdrawableText.setText(balance);
        // Reselects the first package so the affordability check runs against the new balance.
        if (levelViews.size() >= 1 && levelMap.size() >= 1) {
            selectLevel(levelViews.get(0), String.valueOf(levelMap.get(levelViews
                    .get(0).getText().toString())));
        }
    }

    @Override
    public void showTrafficList(List<FlowTelCheck.ResultBean> trafficList) {

        // Assumes trafficList has at least one entry and reads only the first; a null or empty
        // flow list keeps the previous flowList.
        if (trafficList.get(0).getFlows() != null && trafficList.get(0).getFlows().size() != 0) {
            flowList = trafficList.get(0).getFlows();
        }
        // Old views, buttons and prices are cleared so each inquiry rebuilds the list from
        // scratch.
        levelContainer.removeAllViews();
        levelViews.clear();
        levelMap.clear();

        // A company string outside these three cases leaves levelMap empty, so no buttons are made
        // and nothing is selected.
        switch (trafficList.get(0).getCompany()) {
            case "中国移动":
                levelMap.put("500M", 25);
                levelMap.put("1G", 40);
                levelMap.put("2G", 55);
                break;

            case "中国联通":
                levelMap.put("100M", 10);
                levelMap.put("200M", 15);
                levelMap.put("500M", 30);
                break;

            case "中国电信":
                levelMap.put("200M", 15);
                levelMap.put("500M", 30);
                levelMap.put("1G", 45);
                break;
        }

        // Iteration follows the comparator, so buttons appear by increasing size; each click looks
        // up its price again from its own text.
        for (final String amount : levelMap.keySet()) {
            TextView levelTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.withdraw_level_textview,
                    levelContainer, false);
            levelTextView.setText(amount);
            levelContainer.addView(levelTextView);
            levelViews.add(levelTextView);
            levelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    selectLevel(textView, String.valueOf(levelMap.get(textView.getText().toString())));
                }
            });
        }

        // The smallest package is selected by default, which also sets the submit button's state.
        if (levelViews.size() >= 1 && levelMap.size() >= 1) {
            selectLevel(levelViews.get(0), String.valueOf(levelMap.get(levelViews
                    .get(0).getText().toString())));
        }

        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMobileChecked(String mobile, String amount) {
    }

    @Override
    public void onFlowRecharged() {
        // Reloads the balance and closes the page.
        integralPresenter.loadIntegralToday();
        finish();
    }

    @Override
    public void showAlipayList(List<Alipay.DataBean> resultMobileOrderData) {

    }

    @Override
    public void onAlipayWithdrawn() {

    }

    @Override
    public void showWeiXinList(List<Alipay.DataBean> resultMobileOrderData) {

    }

    @Override
    public void onWeiXinWithdrawn() {

    }

    @Override
    public void onWeiXinUnbound() {

    }

    @Override
    public void onPhoneRecharged() {

    }
}
