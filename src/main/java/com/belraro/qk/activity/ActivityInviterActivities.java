/*
 * Shows a four-stage invitation reward: how many people the user has invited, each stage's
 * threshold and reward, and a claim button per stage. InviterActivitiesPresenter loads the data
 * into showInviter, a claim sends the stage number through claimStage, and onInviterDone reloads
 * the data afterwards. All four claim buttons are disabled whenever a load or claim starts and are
 * re-enabled together in onRequestFinished. Whether a claim goes through is therefore decided by
 * the button's text, which updateStatus sets from each stage's server state.
 */
package com.belraro.qk.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.belraro.qk.R;
import com.belraro.qk.mvp.bean.InviterActivities;
import com.belraro.qk.mvp.presenter.InviterActivitiesPresenter;
import com.belraro.qk.mvp.view.InviterView;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * 邀请好友活动
 */
public class ActivityInviterActivities extends AllActivity implements View
        .OnClickListener, InviterView {

    private ImageButton backButton;
    //第一阶段
    private TextView    stage1Tv;
    //第二阶段
    private TextView    stage2Tv;
    //第三阶段
    private TextView    stage3Tv;
    //第四阶段
    private TextView    stage4Tv;
    private InviterActivitiesPresenter inviterActivitiesPresenter;

    //邀请人数
    private TextView      peopleNumberTv;
    //第一阶段邀请人数是否达成
    private TextView      ren1Tv;
    //第一阶段奖励
    private TextView      money1Tv;
    //第一阶段奖励领取按钮
    private TextView      bt1Tv;
    //第二阶段邀请人数是否达成
    private TextView      ren2Tv;
    //第二阶段奖励
    private TextView      money2Tv;
    //第二阶段奖励按钮
    private TextView      bt2Tv;
    //第三阶段邀请人数是否达成
    private TextView      ren3Tv;
    //第三阶段奖励
    private TextView      money3Tv;
    //第三阶段奖励按钮
    private TextView      bt3Tv;
    //第四阶段邀请人数是否达成
    private TextView      ren4Tv;
    //第四阶段奖励
    private TextView      money4Tv;
    //第四阶段奖励按钮
    private TextView      bt4Tv;
    //活动开始时间
    private TextView      dateTimeTv;
    //下拉刷新控件
    private SwipeRefreshLayout refreshLayout;
    /**
     * Loading dialog configured once in initViews with the hint 奖励领取中..., then used by claimReward
     * and onRequestFinished.
     */
    private ZLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviter_activities);
        // Views are bound first because the presenter's callbacks write to them.
        initViews();
        hideStatusBar();
        inviterActivitiesPresenter = new InviterActivitiesPresenter(this);
        //刷新效果
        refreshLayout.setRefreshing(true);
        //设置奖励领取按钮点击属性
        setClaimButtonsEnabled(false);
        // The claim buttons stay disabled until this load ends in onRequestFinished.
        inviterActivitiesPresenter.loadInviterActivities();
    }

    private void initViews() {
        loadingDialog = new ZLoadingDialog(this);
        loadingDialog.setLoadingBuilder(Z_TYPE.STAR_LOADING)//设置类型
                .a(Color.parseColor("#FD5C0C")) //颜色
                .setHintText("奖励领取中...")
                .setHintTextSize(16.0F)
                .b(Color.parseColor("#FD5C0C"));
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        stage1Tv = (TextView) findViewById(R.id.tv_phase1);
        stage2Tv = (TextView) findViewById(R.id.tv_phase2);
        stage3Tv = (TextView) findViewById(R.id.tv_phase3);
        stage4Tv = (TextView) findViewById(R.id.tv_phase4);
        peopleNumberTv = (TextView) findViewById(R.id.tv_number_of_people);
        ren1Tv = (TextView) findViewById(R.id.tv_ren1);
        money1Tv = (TextView) findViewById(R.id.tv_money1);
        bt1Tv = (TextView) findViewById(R.id.tv_bt1);
        bt1Tv.setOnClickListener(this);
        ren2Tv = (TextView) findViewById(R.id.tv_ren2);
        money2Tv = (TextView) findViewById(R.id.tv_money2);
        bt2Tv = (TextView) findViewById(R.id.tv_bt2);
        bt2Tv.setOnClickListener(this);
        ren3Tv = (TextView) findViewById(R.id.tv_ren3);
        money3Tv = (TextView) findViewById(R.id.tv_money3);
        bt3Tv = (TextView) findViewById(R.id.tv_bt3);
        bt3Tv.setOnClickListener(this);
        ren4Tv = (TextView) findViewById(R.id.tv_ren4);
        money4Tv = (TextView) findViewById(R.id.tv_money4);
        bt4Tv = (TextView) findViewById(R.id.tv_bt4);
        bt4Tv.setOnClickListener(this);
        dateTimeTv = (TextView) findViewById(R.id.tv_dateTime);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color
                .red, R.color.violet);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout
                .OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Blocks claims while the pull-to-refresh load runs.
                setClaimButtonsEnabled(false);
                inviterActivitiesPresenter.loadInviterActivities();
            }
        });
    }

    /**
     * Applies to all four buttons at once; there is no per-stage enabling, so onRequestFinished
     * also enables buttons of incomplete stages.
     */
    private void setClaimButtonsEnabled(boolean enabled) {
        bt1Tv.setEnabled(enabled);
        bt2Tv.setEnabled(enabled);
        bt3Tv.setEnabled(enabled);
        bt4Tv.setEnabled(enabled);
    }

    @Override
    public void onClick(final View v) {

        // Holds the pressed button's text, which claimReward checks.
        String allocation = "";
        switch (v.getId()) {

            case R.id.ib_back:
                finish();
                break;

            case R.id.tv_bt1:
                allocation = bt1Tv.getText().toString();
                claimReward(allocation, "1");
                break;

            case R.id.tv_bt2:
                allocation = bt2Tv.getText().toString();
                claimReward(allocation, "2");
                break;

            case R.id.tv_bt3:
                allocation = bt3Tv.getText().toString();
                claimReward(allocation, "3");
                break;

            case R.id.tv_bt4:
                allocation = bt4Tv.getText().toString();
                claimReward(allocation, "4");
                break;
        }
    }

    /**
     * 奖励领取
     */
    private void claimReward(String allocation, String stage) {
        // Only state 1 in updateStatus sets this text, so buttons showing 未完成 or 已领取 get the error
        // toast. All buttons are disabled before the request, so no other claim can start until
        // onRequestFinished.
        if (allocation.equals("领取")) {
            loadingDialog.b();
            setClaimButtonsEnabled(false);
            inviterActivitiesPresenter.claimStage(stage);
        } else {
            onErrorMessage("当前不能领取");
        }
    }

    @Override
    public void showInviter(InviterActivities.DataBean data) {
        //获取邀请人数
        int count = data.getCount();
        //第一阶段
        final int userphase1 = Integer.valueOf(data.getUserphase1());
        //第二阶段
        final int userphase2 = Integer.valueOf(data.getUserphase2());
        //第三阶段
        final int userphase3 = Integer.valueOf(data.getUserphase3());
        //第四阶段
        final int userphase4 = Integer.valueOf(data.getUserphase4());
        //第一阶段奖励
        final String phase1 = data.getPhase1();
        //第二阶段奖励
        final String phase2 = data.getPhase2();
        //第三阶段奖励
        final String phase3 = data.getPhase3();
        //第四阶段奖励
        final String phase4 = data.getPhase4();
        //设置描述
        stage1Tv.setText("满" + userphase1 + "人，奖" + phase1 + "元");
        // Each description joins threshold and reward, so 3 and "5" give 满3人，奖5元. The thresholds
        // must be numeric strings, or the Integer.valueOf calls above throw.
        stage2Tv.setText("满" + userphase2 + "人，奖" + phase2 + "元");
        stage3Tv.setText("满" + userphase3 + "人，奖" + phase3 + "元");
        stage4Tv.setText("满" + userphase4 + "人，奖" + phase4 + "元");

        peopleNumberTv.setText(count + "人");

        // A row is highlighted once count reaches its threshold: with 5 invited, a threshold of 3
        // is reached and 6 is not.
        updateRewardRow(ren1Tv, money1Tv, count, userphase1, phase1);
        updateRewardRow(ren2Tv, money2Tv, count, userphase2, phase2);
        updateRewardRow(ren3Tv, money3Tv, count, userphase3, phase3);
        updateRewardRow(ren4Tv, money4Tv, count, userphase4, phase4);

        // Button text and color come from the server's per-stage state, not from count.
        updateStatus(data.getPhasestate1(), bt1Tv);
        updateStatus(data.getPhasestate2(), bt2Tv);
        updateStatus(data.getPhasestate3(), bt3Tv);
        updateStatus(data.getPhasestate4(), bt4Tv);
        dateTimeTv.setText("活动开始时间：" + data.getDateTime());
    }

    /**
     * 修改标签/奖励
     *
     * @param renTv    N个人
     * @param moneyTv 奖励
     * @param count    人数
     * @param threshold 达成所需人数
     * @param reward   奖励
     */
    private void updateRewardRow(TextView renTv, TextView moneyTv, int
            count, final int threshold, String reward) {
        //获取tv当前的高度
        int height = renTv.getHeight();

        // Icons are sized as squares matching the current text view heights; before layout these
        // heights are 0 and the icons get empty bounds.
        int height2 = moneyTv.getHeight();
        // Both branches set the same texts; only the icons and text color differ.
        if (count >= threshold) {
            Drawable drawable = getResources().getDrawable(R.drawable.lian_yes_t);
            drawable.setBounds(0, 0, height, height);
            renTv.setCompoundDrawables(drawable, null, null, null);
            renTv.setText(threshold + "人");
            renTv.setTextColor(Color.parseColor("#FF1341"));

            Drawable drawable2 = getResources().getDrawable(R.drawable
                    .money_yes_t);
            drawable2.setBounds(0, 0, height2, height2);
            moneyTv.setCompoundDrawables(drawable2, null, null, null);
            moneyTv.setText(reward + "元");
            moneyTv.setTextColor(Color.parseColor("#FF1341"));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.lian_no_t);
            drawable.setBounds(0, 0, height, height);
            renTv.setCompoundDrawables(drawable, null, null, null);
            renTv.setText(threshold + "人");
            renTv.setTextColor(Color.parseColor("#000000"));

            Drawable drawable2 = getResources().getDrawable(R.drawable
                    .money_no_t);
            drawable2.setBounds(0, 0, height2, height2);
            moneyTv.setCompoundDrawables(drawable2, null, null, null);
            moneyTv.setText(reward + "元");
            moneyTv.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * 奖励按钮状态修改
     */
    private void updateStatus(int state, TextView btTv) {
        // States other than 0, 1 and 2 leave the button as it was.
        switch (state) {
            case 0:
                btTv.setText("未完成");
                btTv.setBackgroundColor(Color.parseColor("#d6d4d4"));
                btTv.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 1:
                btTv.setText("领取");
                btTv.setBackgroundColor(Color.parseColor("#FF1341"));
                btTv.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 2:
                btTv.setText("已领取");
                btTv.setBackgroundColor(Color.parseColor("#d6d4d4"));
                btTv.setTextColor(Color.parseColor("#ffffff"));
                break;
        }
    }

    @Override
    public void onInviterDone() {
        // After a claim the data is reloaded with the spinner on, so the buttons show the new
        // states.
        refreshLayout.setRefreshing(true);
        inviterActivitiesPresenter.loadInviterActivities();
    }

    @Override
    public void onErrorMessage(String errorMsg) {

        ToastUtils.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        ToastUtils.a(errorMsg);
    }

    @Override
    public void onRequestFinished() {
        // Runs after both loads and claims: it stops the spinner, calls the loading dialog's d(),
        // and re-enables all four claim buttons.
        refreshLayout.setRefreshing(false);
        loadingDialog.d();
        //设置奖励领取按钮点击属性
        setClaimButtonsEnabled(true);
    }
}
