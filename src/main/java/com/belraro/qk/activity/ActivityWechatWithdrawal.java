/*
 * WeChat withdrawal screen: it loads the withdrawal tiers and the balance in parallel, lets the
 * user pick a tier, and submits the entered name with the tier id. showWeiXinList builds one tile
 * per tier. Each tier supplies the shown amount (actualMoney), the amount compared with the
 * balance and shown as the deduction (trueMoney), and the id that bindWeiXin sends. After a
 * submit, the presenter answers with onWeiXinUnbound, which opens a binding dialog that refetches
 * the tiers, or with onWeiXinWithdrawn, which closes the screen. onRequestFinished recomputes
 * whether the button is enabled and stops the spinner after each request.
 */
package com.belraro.qk.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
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

public class ActivityWechatWithdrawal extends AllActivity implements View.OnClickListener, IntegralTodayView, PaymentView {

    /**
     * Uses US symbols so the formatted balance always uses '.', which Float.valueOf needs when it
     * parses it.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private ImageButton backButton;

    private TextView titleView;

    private LinearLayout barLayout;

    private View tipView;

    /**
     * The shown amount of the chosen tier, taken from the tier data instead of the label text.
     */
    private String selectedAmount = "0";

    private Button withdrawButton;

    private TextView balanceText;

    private TextView deductionText;

    /**
     * The tier amount that is compared with the balance; "0" means no tier is chosen, and onClick
     * rejects it.
     */
    private String trueMoney = "0";

    private IntegralPresenter integralPresenter;

    /**
     * Remains "0" until the first load; a loaded zero formats as "0.00".
     */
    private String balance = "0";

    private SwipeRefreshLayout refreshLayout;

    private EditText accountEdit;

    private AlipayPresenter payPresenter;

    private LinearLayout amountLayout;

    private List<TextView> amountViews = new ArrayList<>();

    private View dialogView;

    /**
     * Tier data in the same order as amountViews; showIntegralToday pairs their first entries.
     */
    private List<Alipay.DataBean> alipayList;

    private TextView keywordsText;

    private ClipboardManager clipboardManager;

    private ImageView closeImage;

    private AlertDialog dialog;

    /**
     * Built again on each onWeiXinUnbound; the close button and the neutral button check it before
     * dismissing.
     */
    private AlertDialog bindDialog;

    /**
     * The id of the chosen tier, which is sent with the name on submit.
     */
    private String selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_withdrawal);
        initView();
        integralPresenter = new IntegralPresenter(this);
        payPresenter = new AlipayPresenter(this);
        // Both loads start together and may finish in either order; the spinner stops in
        // onRequestFinished.
        refreshLayout.setRefreshing(true);
        payPresenter.fetchWeiXinList();
        integralPresenter.loadIntegralToday();
    }

    private void initView() {
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        backButton = (ImageButton) findViewById(R.id.ib_back_image_bar);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.ib_text_bar);
        titleView.setText("微信提现");
        barLayout = (LinearLayout) findViewById(R.id.ll_bar);
        paddingTop(barLayout);
        accountEdit = (EditText) findViewById(R.id.ed_AlipayName);
        amountLayout = (LinearLayout) findViewById(R.id.ll_Alipay);
        tipView = findViewById(R.id.v_tx);
        withdrawButton = (Button) findViewById(R.id.bt_tx);
        withdrawButton.setOnClickListener(this);
        balanceText = (TextView) findViewById(R.id.tv_keti);
        deductionText = (TextView) findViewById(R.id.tv_kouchu);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.red, R.color.violet);
        // A pull gesture reloads only the balance, not the tier list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                integralPresenter.loadIntegralToday();
            }
        });
        // Builds the insufficient-balance dialog.
        initDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_tx:
                // Spaces and '%' are removed before the empty check, so a name made only of spaces
                // counts as empty.
                String weiXinName = accountEdit.getText().toString().replace(" ", "").replace("%", "");
                if (weiXinName.equals("")) {
                    onErrorMessage("请输入微信姓名");
                } else {
                    // "0" is the sentinel for no tier chosen.
                    if (trueMoney.equals("0")) {
                        onErrorMessage("请选择提现金额");
                    } else {
                        withdrawButton.setEnabled(false);
                        // The button stays disabled until onRequestFinished runs again.
                        payPresenter.bindWeiXin(weiXinName, selectedId);
                    }
                }
                break;

            case R.id.ib_back_image_bar:
                finish();
                break;
        }
    }

    /**
     * Stores the three tier values, then compares floats: a tier with trueMoney "20" against
     * balance "15.50" turns the button grey and disables it; a balance of "25.00" enables it.
     */
    private void selectAmount(TextView view, Alipay.DataBean dataBean) {
        selectedAmount = dataBean.getActualMoney();
        trueMoney = dataBean.getTrueMoney();
        selectedId = dataBean.getId();
        for (TextView textView : amountViews) {
            textView.setBackgroundResource(R.drawable.gray_frame_style);
        }
        view.setBackgroundResource(R.drawable.tx_je_bg);
        if ((Float.valueOf(balance)) >= (Float.valueOf(trueMoney))) {
            withdrawButton.setBackgroundResource(R.drawable.red_radius2);
            tipView.setBackgroundColor(Color.parseColor("#eb6876"));
            withdrawButton.setText("提现");
            withdrawButton.setEnabled(true);
        } else {
            withdrawButton.setBackgroundResource(R.drawable.gray_radius2);
            tipView.setBackgroundColor(Color.parseColor("#d5d5d5"));
            withdrawButton.setText("余额不足");
            withdrawButton.setEnabled(false);
            // The null check covers a call that comes before initDialog. The dialog is not shown
            // while the balance is unloaded, the activity is closing, or the dialog is already
            // open.
            if (!"0".equals(balance) && dialog != null && !isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        }
        // Shows trueMoney, not the tile's label amount, as the deduction.
        deductionText.setText(trueMoney);
    }

    /**
     * Full-width dialog. Its button opens MainActivity, broadcasts "maintab.select" with
     * mainSelect 0, and closes this screen.
     */
    private void initDialog() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.insufficient_balanceprompt_dialog, null);
        dialog = new AlertDialog.Builder(this, R.style.dialog)
                .setView(dialogView)
                .setCancelable(true)
                .create();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialogView.findViewById(R.id.tv_goHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity((new Intent(ActivityWechatWithdrawal.this, MainActivity.class)));
                Intent intent = new Intent("maintab.select");
                intent.putExtra("mainSelect", 0);
                sendBroadcast(intent);
                ActivityWechatWithdrawal.this.finish();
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
        // Uses the same balance-versus-trueMoney comparison as selectAmount, so the button is
        // re-enabled after a bind request completes when funds allow.
        withdrawButton.setEnabled(Float.valueOf(balance) >= Float.valueOf(trueMoney));
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showIntegralToday(List_Integral_Today.DataBean data) {
        // Absolute value of the integral divided by 100: 1234 gives "12.34".
        balance = moneyFormat.format(Math.abs(data.getIntegral()) / 100.0);
        balanceText.setText(balance);
        // Only showWeiXinList fills amountViews, so a non-empty list means alipayList is set and
        // in the same order. If the tiers arrive second, this step is skipped and showWeiXinList
        // does the selection.
        if ((amountViews.size() >= 1) && (data != null))
            selectAmount(amountViews.get(0), alipayList.get(0));
    }

    @Override
    public void onMobileChecked(String mobile, String amount) {
    }

    @Override
    public void showAlipayList(List<Alipay.DataBean> data) {
    }

    @Override
    public void showWeiXinList(final List<Alipay.DataBean> data) {
        // Kept so that showIntegralToday can reselect the first tier after a balance load.
        this.alipayList = data;
        // The tiles are rebuilt from scratch on each fetch, so a refetch from the binding dialog
        // never duplicates them.
        amountLayout.removeAllViews();
        amountViews.clear();
        for (final Alipay.DataBean dataBean : data) {
            TextView amountView = (TextView) LayoutInflater.from(this).inflate(R.layout.withdraw_level_textview, amountLayout, false);
            // The label shows actualMoney, while the comparison and the deduction use trueMoney.
            amountView.setText(dataBean.getActualMoney() + "元");
            amountLayout.addView(amountView);
            amountViews.add(amountView);
            // Each listener captures its own dataBean, so a tap passes that tier's values directly
            // and needs no index lookup.
            amountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount((TextView) v, dataBean);
                }
            });
        }
        // Auto-selects the first tier; an empty list leaves the previous selection and trueMoney
        // unchanged.
        if (amountViews.size() >= 1)
            selectAmount(amountViews.get(0), data.get(0));
    }

    @Override
    public void showTrafficList(List<FlowTelCheck.ResultBean> dataBeen) {
    }

    @Override
    public void onAlipayWithdrawn() {
    }

    @Override
    public void onFlowRecharged() {
    }

    /**
     * Builds and shows a non-cancelable binding prompt. Its keyword text can be tapped to copy it,
     * and the close icon leaves the screen.
     */
    @Override
    public void onWeiXinUnbound() {
        View view = LayoutInflater.from(this).inflate(R.layout.weixin_dialog, null);
        keywordsText = (TextView) view.findViewById(R.id.tv_Keywords);
        keywordsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the displayed keyword text as a plain-text clip and confirms with a
                // toast.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text", keywordsText.getText().toString()));
                onErrorMessage("微信公众号名称已复制到粘贴板");
            }
        });
        closeImage = (ImageView) view.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before finishing so the dialog window does not outlive the activity.
                if (bindDialog != null && !isFinishing() && bindDialog.isShowing()) {
                    bindDialog.dismiss();
                }
                finish();
            }
        });
        // setCancelable(false) means back or an outside tap cannot close it; the user must use a
        // button or the close icon.
        bindDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AppUtils.a("com.tencent.mm")) {
                            AppUtils.d("com.tencent.mm");
                        } else {
                            onErrorMessage("微信未安装，请安装微信");
                        }
                        // Both branches refetch the tier list, which rebuilds the tiles and
                        // reselects the first.
                        payPresenter.fetchWeiXinList();
                    }
                })
                .setNeutralButton("已绑定，重新刷新！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refetches, then dismisses only if the prompt is still open and the
                        // activity is alive.
                        payPresenter.fetchWeiXinList();
                        if (bindDialog != null && !isFinishing() && bindDialog.isShowing())
                            bindDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onWeiXinWithdrawn() {
        // A final refresh is started, but finish() follows immediately, so its callbacks arrive
        // after the screen has closed.
        refreshLayout.setRefreshing(true);
        payPresenter.fetchWeiXinList();
        integralPresenter.loadIntegralToday();
        finish();
    }

    /**
     * Phone recharge does not apply here, so this callback is left empty.
     */
    @Override
    public void onPhoneRecharged() {

    }
}
