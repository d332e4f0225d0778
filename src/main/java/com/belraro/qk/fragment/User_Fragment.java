package com.belraro.qk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.activity.ActivityAddProblem;
import com.belraro.qk.activity.ActivityAlipayWithdrawal;
import com.belraro.qk.activity.ActivityFeedback;
import com.belraro.qk.activity.ActivityFlowRecharge;
import com.belraro.qk.activity.ActivityLoginOrBinding;
import com.belraro.qk.activity.ActivityRecharge;
import com.belraro.qk.activity.ActivityRecording;
import com.belraro.qk.activity.ActivityWechatWithdrawal;
import com.belraro.qk.mvp.bean.List_Integral_Today;
import com.belraro.qk.mvp.bean.User;
import com.belraro.qk.mvp.bean.UserIsPullBlack;
import com.belraro.qk.mvp.dashboard.IntegralPresenter;
import com.belraro.qk.mvp.dashboard.PullBlackPresenter;
import com.belraro.qk.mvp.view.user.IntegralTodayView;
import com.belraro.qk.mvp.view.user.PullBlackView;
import com.blankj.utilcode.util.ToastUtils;

import java.text.DecimalFormat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 我的: the logged-in user's name, balance and today's points, or a login prompt; the buttons open
 * the withdrawal and top-up screens, records, problems, feedback and about, and sign out.
 */
public class User_Fragment extends BaseFragment implements IntegralTodayView, PullBlackView {

    TextView jianzhiBarText, abJianzhiMoney, abJianzhiScore, tvCommonProblem, tvFeedbackMy, tvGywm, tvSignOut, textView6, textView7, tvUsername;
    Button btnJianzhiUserTixian, btnJianzhiUserLog;
    ImageView imgJianzhiLogin;
    View view6;

    // 提现、充值: one line {name, screen} for each screen
    private static final Object[][] PAY_SCREENS = {
            {"微信提现", ActivityWechatWithdrawal.class},
            {"支付宝提现", ActivityAlipayWithdrawal.class},
            {"话费充值", ActivityRecharge.class},
            {"流量充值", ActivityFlowRecharge.class},
    };

    private Unbinder unbinder;
    private IntegralPresenter integralPresenter;
    private PullBlackPresenter pullBlackPresenter;
    private final DecimalFormat moneyFormat = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        unbinder = ButterKnife.bind(this, view);
        jianzhiBarText.setText("我的");
        View.OnClickListener login = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login only when no user is logged in; once logged in, tapping the name or
                // the image does nothing.
                if (App.getCurrentUser() == null) startActivity(new Intent(getActivity(), ActivityLoginOrBinding.class));
            }
        };
        tvUsername.setOnClickListener(login);
        imgJianzhiLogin.setOnClickListener(login);
        integralPresenter = new IntegralPresenter(this);
        // Both presenters report back through this fragment, which implements both of their views.
        pullBlackPresenter = new PullBlackPresenter(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a login or sign-out on another screen shows on return.
        showUser();
    }

    //登录后显示用户并加载余额、检查黑名单；未登录显示登录提示
    private void showUser() {
        User user = App.getCurrentUser();
        // Logged out: the fields get placeholders only, and neither presenter is called.
        if (user == null) {
            tvUsername.setText("点击登录");
            abJianzhiMoney.setText("0.00");
            abJianzhiScore.setText("0");
            return;
        }
        tvUsername.setText(user.getData().getUsername());
        // The balance and today's points arrive later, in showIntegralToday.
        integralPresenter.loadIntegralToday();
        pullBlackPresenter.checkPullBlack();
    }

    private void signOut() {
        // Clears the stored user as well as the current one; showUser then resets the view to the
        // login prompt.
        App.saveUser(null);
        App.setCurrentUser(null);
        showUser();
    }

    void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_jianzhi_user_tixian:
                String[] names = new String[PAY_SCREENS.length];
                for (int i = 0; i < names.length; i++) names[i] = (String) PAY_SCREENS[i][0];
                new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped name, and that is the same PAY_SCREENS
                        // row the names were taken from.
                        startActivity(new Intent(getActivity(), (Class<?>) PAY_SCREENS[which][1]));
                    }
                }).show();
                break;
            case R.id.tv_gywm:
                new AlertDialog.Builder(getActivity()).setTitle("关于我们")
                        .setMessage(getString(R.string.app_name) + "：做兼职任务、每日签到、邀请好友赚零钱，余额可充值、提现。")
                        .setPositiveButton("确定", null).show();
                break;
            case R.id.tv_sign_out:
                signOut();
                break;
            case R.id.btn_jianzhi_user_log:
                startActivity(new Intent(getActivity(), ActivityRecording.class));
                break;
            case R.id.tv_commonProblem:
                startActivity(new Intent(getActivity(), ActivityAddProblem.class));
                break;
            case R.id.tv_feedback_my:
                startActivity(new Intent(getActivity(), ActivityFeedback.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are released and must not be used.
        unbinder.unbind();
    }

    @Override
    public void showIntegralToday(List_Integral_Today.DataBean data) {
        // The value is divided by 100 and shown with two decimals; e.g. 1234 gives 12.34, and -250
        // gives 2.50 because the sign is dropped.
        abJianzhiMoney.setText(moneyFormat.format(Math.abs(data.getIntegral()) / 100.0));
        abJianzhiScore.setText(String.valueOf(data.getIntegraltoday()));
    }

    @Override
    public void showPullBlack(UserIsPullBlack.DataBean data) {
        // A blacklisted account is told so and signed out at once.
        if (data.isPullblack()) {
            onErrorMessage("您的账号已被拉黑，请联系客服");
            signOut();
        }
    }

    @Override
    public void onPullBlackOffline() {
    }

    @Override
    public void onPullBlackDone() {
    }

    @Override
    public void onErrorMessage(String msg) {
        ToastUtils.a(msg);
    }

    @Override
    public void onRequestFinished() {
    }
}
