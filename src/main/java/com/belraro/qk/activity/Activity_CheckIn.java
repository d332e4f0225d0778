/*
 * Runs the check-in (签到) screen: a streak summary, a row of day cells, a one-group expandable task
 * list and a success dialog, all driven by a CheckInPresenter that reports back through the
 * QianDaoView methods here. onCreate builds the views, then the list and its listeners, then
 * starts a load whose answer lands in showGetQianDao, with onRequestFinished stopping the spinner.
 * A check-in can start from the day row or from the list's 签到有礼 entry; both turn the spinner on
 * and call checkIn, and showGoQianDao then opens the dialog and reloads the info. The swipe
 * spinner, the datas cells, the dialog and the reused intent field are shared by these paths.
 */
package com.belraro.qk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.adapter.ExpandableGroup;
import com.belraro.qk.adapter.ExpandableGroupAdapter;
import com.belraro.qk.adapter.TaskItem;
import com.belraro.qk.diy_view.decoration.DividerItemDecoration;
import com.belraro.qk.mvp.bean.GetQianDao;
import com.belraro.qk.mvp.bean.GoQianDao;
import com.belraro.qk.mvp.dashboard.CheckInPresenter;
import com.belraro.qk.mvp.view.user.QianDaoView;
import com.mx.zenbeno.data.GamePushBean;
import com.mx.zenbeno.task.ApptaskManager;
import com.mx.zenbeno.task.GamesTaskManager;
import com.mx.zenbeno.task.listener.PushListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到
 */

public class Activity_CheckIn extends AllActivity implements View.OnClickListener, QianDaoView {

    private ImageButton ib_back;
    //视图
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The first four views sit on the page itself; the last three belong to the inflated dialog
     * layout and are found through view, not the activity.
     */
    private TextView tv_allmoney, tv_daymoney, tv_yq, tv_wq, tv_getDaymoney1, tv_getAllmoney, tv_getDaymoney2;
    private View view;
    /**
     * Built with setCancelable(false), so in the shown code only the iv_sing_close tap dismisses
     * it.
     */
    private AlertDialog alertDialog;
    private ImageView iv_sing_close;
    private RecyclerView recyclerviewDailyTranslation;
    ExpandableGroupAdapter adapter;
    /**
     * Created in onCreate after initData; the refresh and click listeners set up in initData read
     * it only when they fire, so that order is allowed.
     */
    private CheckInPresenter checkInPresenter;
    /**
     * expandableIconTitles and expandableMoney are parallel by index, twelve entries each, and
     * every ExpandableGroup below takes the same index from both, so an entry added to one needs a
     * matching entry in the other.
     */
    private static final String[] expandableIconTitles = {"签到有礼", "新手任务", "日常邀请奖励", "邀请达人活动", "快速任务", "简单任务",
            "游戏任务", "普通应用任务", "应用签到任务", "文章分享任务", "联盟任务", "分享导购任务"};
    /**
     * Holds a single icon, so every group uses index 0.
     */
    private static final int[] expandableIconResId = {R.mipmap.group_t};
    private static final String[] expandableMoney = {"+0.5元", "+5元", "+5元", "+42元", "最高0.5元", "最高0.5元",
            "最高9999元", "最高10元/个", "0.1元/个", "最高0.1元/点击", "最高9999元/个", "最高100元/个"};

    /**
     * These are the day cells of ll_checkin, in layout order, filled by initSignDays.
     */
    private ArrayList<TextView> datas=new ArrayList<>();
    /**
     * Reused by several click cases; it holds whichever Intent was built last.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.activity_check_in);
        //初始化视图
        initView();
        // initView must run first: initData attaches listeners to ib_back and swipeRefreshLayout
        // and configures the RecyclerView found there.
        initData();
        //请求网络
        checkInPresenter = new CheckInPresenter(this);
        //主动刷新
        swipeRefreshLayout.setRefreshing(true);
        checkInPresenter.loadCheckInInfo();
        // showGetQianDao indexes datas, so this fill must be done before that callback runs.
        initSignDays();
    }

    private void initView() {
        hideStatusBar();
        ib_back = (ImageButton) findViewById(R.id.ib_back_image_bar);
        //下拉刷新视图
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_checkin);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.red, R.color.violet);
        //签到
        tv_allmoney = (TextView) findViewById(R.id.tv_allmoney_checkin);
        tv_daymoney = (TextView) findViewById(R.id.tv_daymoney_checkin);
        tv_yq = (TextView) findViewById(R.id.tv_yq_checkin);
        tv_wq = (TextView) findViewById(R.id.tv_wq_checkin);
        //加载签到弹窗
        view = LayoutInflater.from(this).inflate(R.layout.sign_in_success_view, null);
        alertDialog = new AlertDialog.Builder(this, R.style.dialog).setView(view).setCancelable(false).create();
        //签到成功弹窗上移
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Offsets the window vertically from its default dialog position by 100 pixels.
        attributes.y = -100;
        window.setAttributes(attributes);
        iv_sing_close = (ImageView) view.findViewById(R.id.iv_sing_close); //关闭
        // The close icon lives in the dialog view, so its tap reaches onClick below with id
        // iv_sing_close.
        iv_sing_close.setOnClickListener(this);
        tv_getDaymoney1 = (TextView) view.findViewById(R.id.tv_getDaymoney1);
        tv_getAllmoney = (TextView) view.findViewById(R.id.tv_getAllmoney);
        tv_getDaymoney2 = (TextView) view.findViewById(R.id.tv_getDaymoney2);
        //列表声明
        recyclerviewDailyTranslation = (RecyclerView) findViewById(R.id.recyclerviewDailyTranslation);
    }

    /**
     * 初始化列表和监听器
     */
    private void initData() {
        //1,首先要设置LayoutManager
        recyclerviewDailyTranslation.setLayoutManager(new LinearLayoutManager(this));
        //2,设置间距
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, 0, 2, Color.parseColor("#E8E8E8"));
        recyclerviewDailyTranslation.addItemDecoration(dividerItemDecoration);
        //3,建立adapter层，代入数据
        //Group1
        List<ExpandableGroup> groups2 = new ArrayList<>();
        List<TaskItem> items2 = new ArrayList<>();
        items2.add(new TaskItem("连续签到10天可获得0.5元", "立即签到"));
        // The only group bound to the adapter is built from index 0 of the three parallel arrays.
        groups2.add(new ExpandableGroup(items2, expandableIconTitles[0], expandableIconResId[0], expandableMoney[0]));
        //4,定义adapter层
        adapter = new ExpandableGroupAdapter(groups2);
        //5,连接adapter
        recyclerviewDailyTranslation.setAdapter(adapter);

        //以下任务列表只构建，不绑定到视图
        List<ExpandableGroup> groups = new ArrayList<>();
        //Group1
        List<TaskItem> items = new ArrayList<>();
        items.add(new TaskItem("完成一个快速任务或简单任务可获得1.5元；分享一篇文章到朋友圈可获得0.5元；" +
                "邀请一位好友获得1元；首次提现获得2元。", "立即完成"));
        groups.add(new ExpandableGroup(items, expandableIconTitles[1], expandableIconResId[0], expandableMoney[1]));

        //Group2
        List<TaskItem> itemsH1 = new ArrayList<>();
        itemsH1.add(new TaskItem("下线首次完成快速类或简单类任务，我可获得0.5元奖励；\n下线首次有效邀人成功，" +
                "我可获得1.5元奖励；\n下线首次评价晒图，我可获得0.5元奖励；\n下线首次提现，我可获得0.5元奖励；\n下线提现成功3次，我可获得2元奖励；" +
                "\n下线完成任务，我可获得20%提成。", "立即邀人"));
        groups.add(new ExpandableGroup(itemsH1, expandableIconTitles[2], expandableIconResId[0], expandableMoney[2]));

        //Group3
        List<TaskItem> itemsH2 = new ArrayList<>();
        itemsH2.add(new TaskItem("邀请满3人，奖5元；邀请满5人，奖5元；\n" +
                "邀请满10人，奖12元；邀请满30人，奖20元。", "查看详情"));
        groups.add(new ExpandableGroup(itemsH2, expandableIconTitles[3], expandableIconResId[0], expandableMoney[3]));

        List<ExpandableGroup> groups3 = new ArrayList<>();
        //Group1
        List<TaskItem> items3 = new ArrayList<>();
        items3.add(new TaskItem("任务简单丶快速；完成任务，奖励秒到账0.3元-0.5元/个\n" +
                "\n" +
                "1丶安装过程中请选择“继续安装”，不能选择“官方推荐”或“应用商店”安装；\n" +
                "2丶应用内打开注册体验一定时长获取奖励；\n" +
                "3丶奖励即时到帐。", "立即完成"));
        groups3.add(new ExpandableGroup(items3, expandableIconTitles[4], expandableIconResId[0], expandableMoney[4]));

        //Group2
        List<TaskItem>  items4= new ArrayList<>();
        items4.add(new TaskItem("任务简单丶快速；完成任务，奖励秒到账0.3元-0.5元/个\n" +
                "\n" +
                "1丶安装过程中请选择“继续安装”，不能选择“官方推荐”或“应用商店”安装；\n" +
                "2丶应用内打开注册体验一定时长获取奖励；\n" +
                "3丶奖励即时到帐。", "立即完成"));
        groups3.add(new ExpandableGroup(items4, expandableIconTitles[5], expandableIconResId[0], expandableMoney[5]));

        //Group3
        List<TaskItem> itemsM1 = new ArrayList<>();
        itemsM1.add(new TaskItem("按要求流程下载安装游戏，完成游戏任务，奖励秒到账，最高9999元/个", "立即查看"));
        groups3.add(new ExpandableGroup(itemsM1, expandableIconTitles[6], expandableIconResId[0], expandableMoney[6]));

        //Group4
        List<TaskItem> itemsM2 = new ArrayList<>();
        itemsM2.add(new TaskItem("按要求完成任务，任务审核合格后奖励到账，最高10元/个\n\n" +
                "1丶安装过程中请选择请选择“继续安装”，不能选择“官方推荐”或“应用商店”安装；\n" +
                "2丶应用内打开应用，按要求体验并截图；\n" +
                "3丶上传截图获取奖励。", "立即查看"));
        groups3.add(new ExpandableGroup(itemsM2, expandableIconTitles[7], expandableIconResId[0], expandableMoney[7]));

        //Group5
        List<TaskItem> itemsM3 = new ArrayList<>();
        itemsM3.add(new TaskItem("完成签到任务后，每日来此打开任务1分钟即可获得奖励，奖励秒到账，0.1元/个\n" +
                "\n" +
                "1丶应用内打开应用体验1分钟获取奖励；\n" +
                "2丶奖励即时到帐。", "立即签到"));
        groups3.add(new ExpandableGroup(itemsM3, expandableIconTitles[8], expandableIconResId[0], expandableMoney[8]));

        //Group6
        List<TaskItem> itemsM4 = new ArrayList<>();
        itemsM4.add(new TaskItem("分享文章到微信朋友圈，朋友每次点击均可获得相应奖励，奖励秒到账0.04-0.1元/点击\n" +
                "\n" +
                "1丶分享文章到QQ或微信；\n" +
                "2丶朋友每点击一次，即获取相应单次点击奖励；\n" +
                "3丶奖励即时到帐。", "立即分享"));
        groups3.add(new ExpandableGroup(itemsM4, expandableIconTitles[9], expandableIconResId[0], expandableMoney[9]));

        //Group7
        List<TaskItem> itemsM5 = new ArrayList<>();
        itemsM5.add(new TaskItem("按要求完成合作平台任务，获得相应奖励，奖励秒到账，最高9999元/个", "立即完成"));
        groups3.add(new ExpandableGroup(itemsM5, expandableIconTitles[10], expandableIconResId[0], expandableMoney[10]));

        //Group8
        List<TaskItem> itemsM6 = new ArrayList<>();
        itemsM6.add(new TaskItem("分享淘宝京东产品到QQ丶微信丶朋友圈，朋友或自己购买后，均可获得相应奖励，最高100元/个\n" +
                "\n" +
                "1丶朋友15天内从您分享的链接中购买商品，您均可以获得相应佣金；\n" +
                "2丶导购订单情况会与第二天在个人中心的订单信息中及时更新。", "立即分享购买"));
        groups3.add(new ExpandableGroup(itemsM6, expandableIconTitles[11], expandableIconResId[0], expandableMoney[11]));

        //点击事件
        ib_back.setOnClickListener(this);
        // A pull only reloads the info; onRequestFinished is what clears the spinner again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkInPresenter.loadCheckInInfo();
            }
        });

        adapter.setItemClickListener(new ExpandableGroupAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(String childTitle) {
                // The cases are strings from expandableIconTitles; since the adapter holds only
                // the group built from index 0, which strings actually arrive depends on how
                // ExpandableGroupAdapter fills childTitle.
                switch (childTitle) {
                    case "签到有礼":
                        // Show the spinner while the check-in request runs; onRequestFinished is the shown
                        // place that stops it.
                        swipeRefreshLayout.setRefreshing(true);
                        checkInPresenter.checkIn();
                        break;

                    case "日常邀请奖励":
                        // MainActivity is started first, then the "maintab.select" broadcast
                        // carries mainSelect 1 and select 0, and this screen closes.
                        startActivity(new Intent(Activity_CheckIn.this, MainActivity.class));
                        intent = new Intent("maintab.select");
                        intent.putExtra("mainSelect", 1);
                        intent.putExtra("select", 0);
                        sendBroadcast(intent);
                        finish();
                        break;

                    case "邀请达人活动":
                        startActivity(new Intent(Activity_CheckIn.this, ActivityInviterActivities.class));
                        break;

                    case "游戏任务":
                        // With no current user an empty string is passed as the user id; a failed
                        // init only shows a toast and the calls below still run.
                        if (!ApptaskManager.initAd(Activity_CheckIn.this, App.getCurrentUser() == null ? "" : App.getCurrentUser().getData().getIuserid())) {
                            Toast.makeText(Activity_CheckIn.this, "初始化失败！！！", Toast.LENGTH_LONG).show();
                        }
                        if (!GamesTaskManager.initAd(Activity_CheckIn.this, "YOUR_GAMES_APP_ID", App.getCurrentUser() == null ? "" : App.getCurrentUser().getData().getIuserid())) {
                            Toast.makeText(Activity_CheckIn.this, "CPL初始化失败！！！", Toast.LENGTH_LONG).show();

                        }
                        //设置是否显示下载通知栏
                        ApptaskManager.setDownNotification(true);
                        //设置是否显示任务通知
                        ApptaskManager.setTaskNotification(true);
                        //显示gametask
                        GamesTaskManager.startTask(Activity_CheckIn.this);
                        //注册任务结果回调
                        GamesTaskManager.regResultListener(new PushListener() {

                            @Override
                            public void result(GamePushBean pushBean) {
                                // The game result is shown through onErrorMessage, so a success
                                // amount appears in the same centred toast as errors.
                                onErrorMessage("积分:" + pushBean.getCurrency());
                            }
                        });
                        break;

                    case "文章分享任务":
                        intent = new Intent(Activity_CheckIn.this, ActivityZcbArticle.class);
                        startActivity(intent);
                        // Finishing here means Back from the article screen does not return to
                        // check-in.
                        finish();
                        break;

                    case "分享导购任务":
                        //通知主页切换标签
                        intent = new Intent("maintab.select");
                        intent.putExtra("mainSelect", 3);
                        intent.putExtra("select", 0);
                        // Unlike the 日常邀请奖励 case, no activity is started; only the broadcast with
                        // mainSelect 3 and select 0 is sent before this screen closes.
                        sendBroadcast(intent);
                        finish();
                        break;

                    case "新手任务":
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 签到天数的视图
     */
    private void initSignDays() {
         LinearLayout ll_checkin=(LinearLayout)findViewById(R.id.ll_checkin);
         // A tap anywhere on the day row, not on a single cell, starts a check-in, the same as the
         // 签到有礼 entry.
         ll_checkin.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                swipeRefreshLayout.setRefreshing(true);
                checkInPresenter.checkIn();
             }
         });
        for (int i = 0; i < ll_checkin.getChildCount(); i++) {
            // Every child of ll_checkin is cast to TextView, so a child of another type throws
            // ClassCastException; cells are stored in layout order, so index i is day i + 1.
            datas.add((TextView) ll_checkin.getChildAt(i));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_image_bar:
                finish();
                break;

            case R.id.iv_sing_close:
                alertDialog.dismiss();
                break;
        }

    }

    @Override
    public void showGetQianDao(GetQianDao.DataBean qianDao) {
        // getSysdaybymoney is parsed as a float and divided: for "50" the full reward shows as 5.0
        // and the daily one below as 0.5; text that is not a number throws NumberFormatException.
        tv_allmoney.setText("连续签到10天可获得￥" + Float.valueOf(qianDao.getSysdaybymoney()) / 10);
        tv_daymoney.setText("*签到一天￥" + Float.valueOf(qianDao.getSysdaybymoney()) / 100 + "，必须要连续签到10天才能获得奖励哦!");
        tv_yq.setText("已连续\n签到" + qianDao.getIsgin() + "天");
        // The remaining count is 10 minus the streak, e.g. a streak of 3 gives "你还差7天".
        tv_wq.setText("你还差" + (10 - Integer.valueOf(qianDao.getIsgin())) + "天，加油哦！");


        // This marks the first getIsgin() day cells as signed. datas must already hold at least
        // that many TextViews, or datas.get(i) throws. The cells past the streak show as unsigned
        // again, as before any check-in, so a streak that starts again unmarks the days before.
        for (int i = qianDao.getIsgin(); i < datas.size(); i++) {
            // With a streak of 3 and ten cells, this loop resets cells 3 to 9 and the next marks
            // cells 0 to 2; an empty datas makes this loop do nothing.
            datas.get(i).setBackgroundResource(R.drawable.gray_frame_style);
            datas.get(i).setCompoundDrawables(null, null, null, null);
        }
        for (int i = 0; i < qianDao.getIsgin(); i++) {
            datas.get(i).setBackgroundResource(R.drawable.qiandao_y);
            Drawable drawable = getResources().getDrawable(R.mipmap.qd_yiqian_t);
            // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
            // set here first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            datas.get(i).setCompoundDrawables(null, null, null, drawable);
        }
    }

    @Override
    public void showGoQianDao(GoQianDao.DataBean goQianDao) {
        //弹窗提示
        if (alertDialog != null) {
            // The dialog is shown only when it is not already up and the activity is not
            // finishing, so repeated successes do not stack and no window opens on a closing
            // activity.
            if (!alertDialog.isShowing() && !isFinishing()) {
                alertDialog.show();
            }
        }
        //请求数据
        checkInPresenter.loadCheckInInfo();

        //签到成功弹窗中的数据
        tv_getDaymoney1.setText("恭喜您获得￥" + Float.valueOf(goQianDao.getSysdaybymoney()) / 100);
        // The dialog uses the same scaling as the page: for "50" it reads 0.5 won today and 5.0
        // for ten days, and the text can be set after show because these views are already in the
        // dialog.
        tv_getAllmoney.setText("连续签到10天可获得￥" + Float.valueOf(goQianDao.getSysdaybymoney()) / 10);
        tv_getDaymoney2.setText("+" + Float.valueOf(goQianDao.getSysdaybymoney()) / 100);

    }

    @Override
    public void onErrorMessage(String message) {
        // ToastUtils.a is called twice: first with Gravity.CENTER_HORIZONTAL and zero offsets,
        // then with the message text.
        ToastUtils.a(Gravity.CENTER_HORIZONTAL, 0, 0);
        ToastUtils.a(message);
    }

    @Override
    public void onRequestFinished() {
        // This is the shown place that clears the spinner turned on in onCreate, by a pull, and by
        // both check-in paths.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
