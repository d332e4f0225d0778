package com.belraro.qk.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belraro.qk.R;
import com.belraro.qk.mvp.bean.Alipay;
import com.belraro.qk.mvp.bean.FlowTelCheck;
import com.belraro.qk.mvp.bean.List_Integral_Today;
import com.belraro.qk.mvp.dashboard.AlipayPresenter;
import com.belraro.qk.mvp.dashboard.IntegralPresenter;
import com.belraro.qk.mvp.view.user.IntegralTodayView;
import com.belraro.qk.mvp.view.user.PaymentView;
import com.blankj.utilcode.util.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 支付宝提现: the tiers from the server, an Alipay account and name, then the withdrawal, as on the
 * WeChat screen.
 */
public class ActivityAlipayWithdrawal extends AllActivity implements View.OnClickListener, IntegralTodayView, PaymentView {

    /**
     * US symbols make the balance always use '.' as the decimal point. Float.valueOf in
     * selectAmount can then parse it; "1,50" from a comma locale would not.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private Button withdrawButton;

    private TextView balanceText;

    private TextView deductionText;

    private EditText accountEdit;

    private EditText nameEdit;

    private LinearLayout amountLayout;

    private SwipeRefreshLayout refreshLayout;

    private IntegralPresenter integralPresenter;

    private AlipayPresenter payPresenter;

    private List<TextView> amountViews = new ArrayList<>();

    private List<Alipay.DataBean> alipayList;

    /**
     * "0" lets the comparisons in selectAmount and onRequestFinished parse a number before the
     * balance has arrived.
     */
    private String balance = "0";

    /**
     * Amount taken from the balance for the chosen tier; "0" means none is chosen.
     */
    private String trueMoney = "0";

    /**
     * Id of the chosen tier, sent with bindAlipay.
     */
    private String selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_withdrawal);
        findViewById(R.id.ib_back_image_bar).setOnClickListener(this);
        ((TextView) findViewById(R.id.ib_text_bar)).setText("支付宝提现");
        paddingTop(findViewById(R.id.ll_bar));
        accountEdit = (EditText) findViewById(R.id.ed_AlipayAccount);
        nameEdit = (EditText) findViewById(R.id.ed_AlipayName);
        amountLayout = (LinearLayout) findViewById(R.id.ll_Alipay);
        withdrawButton = (Button) findViewById(R.id.bt_tx);
        withdrawButton.setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.tv_keti);
        deductionText = (TextView) findViewById(R.id.tv_kouchu);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.red, R.color.violet);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                integralPresenter.loadIntegralToday();
            }
        });
        integralPresenter = new IntegralPresenter(this);
        payPresenter = new AlipayPresenter(this);
        // The two requests run side by side and either may answer first. showAlipayList selects
        // the first tier itself. showIntegralToday reselects it only once the tiers exist, so the
        // button reflects whichever balance is current.
        refreshLayout.setRefreshing(true);
        payPresenter.fetchAlipayList();
        integralPresenter.loadIntegralToday();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_tx:
                // Removes every space, including spaces inside the account or name.
                String account = accountEdit.getText().toString().replace(" ", "");
                String name = nameEdit.getText().toString().replace(" ", "");
                if (account.equals("")) {
                    onErrorMessage("请输入支付宝账号");
                } else if (name.equals("")) {
                    onErrorMessage("请输入支付宝姓名");
                } else if (trueMoney.equals("0")) {
                    onErrorMessage("请选择提现金额");
                } else {
                    withdrawButton.setEnabled(false);
                    payPresenter.bindAlipay(account, name, selectedId);
                }
                break;

            case R.id.ib_back_image_bar:
                finish();
                break;
        }
    }

    private void selectAmount(TextView view, Alipay.DataBean dataBean) {
        trueMoney = dataBean.getTrueMoney();
        selectedId = dataBean.getId();
        for (TextView textView : amountViews) {
            textView.setBackgroundResource(R.drawable.gray_frame_style);
        }
        view.setBackgroundResource(R.drawable.tx_je_bg);
        // Example: balance "12.50" with tier "10" gives a red, enabled "提现". Tier "20" gives a
        // gray, disabled "余额不足".
        boolean enough = Float.valueOf(balance) >= Float.valueOf(trueMoney);
        withdrawButton.setBackgroundResource(enough ? R.drawable.red_radius2 : R.drawable.gray_radius2);
        withdrawButton.setText(enough ? "提现" : "余额不足");
        withdrawButton.setEnabled(enough);
        deductionText.setText(trueMoney);
    }

    @Override
    public void onErrorMessage(String errorMsg) {
        ToastUtils.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        ToastUtils.a(errorMsg);
    }

    @Override
    public void onRequestFinished() {
        // Re-checks the balance instead of simply re-enabling, so a tier the balance cannot cover
        // stays disabled after a request.
        withdrawButton.setEnabled(Float.valueOf(balance) >= Float.valueOf(trueMoney));
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showIntegralToday(List_Integral_Today.DataBean data) {
        // The integral is in hundredths of a yuan: 1234 becomes "12.34". Because of abs, -1234
        // also becomes "12.34".
        balance = moneyFormat.format(Math.abs(data.getIntegral()) / 100.0);
        balanceText.setText(balance);
        // Resets the selection to the first tier, which drops a tier the user had picked.
        if (amountViews.size() >= 1)
            selectAmount(amountViews.get(0), alipayList.get(0));
    }

    @Override
    public void showAlipayList(List<Alipay.DataBean> data) {
        alipayList = data;
        // Cleared first, so a repeated load does not duplicate the tiers.
        amountLayout.removeAllViews();
        amountViews.clear();
        for (final Alipay.DataBean dataBean : data) {
            TextView amountView = (TextView) LayoutInflater.from(this).inflate(R.layout.withdraw_level_textview, amountLayout, false);
            amountView.setText(dataBean.getActualMoney() + "元");
            amountLayout.addView(amountView);
            amountViews.add(amountView);
            amountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount((TextView) v, dataBean);
                }
            });
        }
        // The first tier is selected by default.
        selectAmount(amountViews.get(0), data.get(0));
    }

    @Override
    public void onAlipayWithdrawn() {
        // The withdrawal is done: reload the balance and close, as the WeChat screen does.
        integralPresenter.loadIntegralToday();
        finish();
    }

    /**
     * The remaining PaymentView callbacks serve other screens and stay empty here.
     */
    @Override
    public void onMobileChecked(String mobile, String amount) {
    }

    @Override
    public void showWeiXinList(List<Alipay.DataBean> data) {
    }

    @Override
    public void showTrafficList(List<FlowTelCheck.ResultBean> result) {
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

    @Override
    public void onFlowRecharged() {
    }
}
