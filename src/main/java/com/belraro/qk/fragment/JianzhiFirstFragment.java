/*
 * Job-list screen with six shortcut tabs that each open another activity, above a paged
 * RecyclerView of job rows that JobPresenter fills through the JobListView methods here.
 * onCreateView builds the views, then onActivityCreated creates the presenter, attaches the
 * listeners and asks for the first page. Pull-to-refresh, load-more and the loading layout's retry
 * all go through requestJobs. requestJobs fetches on a new thread and then blocks further requests
 * for 5 seconds through the shared canRequest flag. pageNumber, advanced in showJobList and reset
 * on refresh, is the other shared state.
 */
package com.belraro.qk.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.belraro.qk.R;
import com.belraro.qk.activity.ActivityInviterActivities;
import com.belraro.qk.activity.ActivityZcbArticle;
import com.belraro.qk.activity.Activity_CheckIn;
import com.belraro.qk.activity.Activity_JobList;
import com.belraro.qk.adapter.JobAdapter;
import com.belraro.qk.diy_view.decoration.DividerItemDecoration;
import com.belraro.qk.mvp.bean.JobObject;
import com.belraro.qk.mvp.presenter.JobPresenter;
import com.belraro.qk.mvp.view.JobListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.e;
import com.weavey.loading.lib.LoadingLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JianzhiFirstFragment extends BaseFragment implements JobListView {

  private final static String TAG = "First_Fragment";

  private TextView weekButton;
  private TextView homeButton;
  private TextView shortButton;
  private TextView quickButton;
  private TextView friendButton;
  private TextView todayButton;

  private LoadingLayout loadingLayout;
  private SmartRefreshLayout refreshLayout;
  private RecyclerView recyclerView;

  private JobPresenter presenter;
  private JobAdapter adapter;

  //只能刷新到第几页,因为加载一页后+1
  private int pageNumber = 1;

  public static JianzhiFirstFragment newInstance() {
    return new JianzhiFirstFragment();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_jianzhi_first, container, false);

    initViews(view);

    return view;
  }

  /**
   * Edge length in pixels of the six tab icons, chosen in initViews from the screen width.
   */
  private int iconSize;

  private void initViews (View view) {

    weekButton = (TextView) view.findViewById(R.id.jianzhi_week);
    homeButton = (TextView) view.findViewById(R.id.jianzhi_home);
    shortButton = (TextView) view.findViewById(R.id.jianzhi_short);
    quickButton = (TextView) view.findViewById(R.id.jianzhi_quick);
    friendButton = (TextView) view.findViewById(R.id.jianzhi_friend);
    todayButton = (TextView) view.findViewById(R.id.jianzhi_today);

    DisplayMetrics dm = getResources().getDisplayMetrics();
    // Width buckets are: below 720 px gives 50, below 1080 gives 80, below 1440 gives 120, and
    // anything wider gives 160. For example, a 1000 px wide screen gets 80.
    if ( dm.widthPixels < 720 ) {
      iconSize = 50;
    } else if ( dm.widthPixels < 1080 ) {
      iconSize = 80;
    } else if ( dm.widthPixels < 1440 ){
      iconSize = 120;
    } else {
      iconSize = 160;
    }

    Drawable drawable0 = getResources().getDrawable(R.drawable.button_jianzhi_week);
    // setCompoundDrawables draws with the drawable's current bounds, so the bounds must be set
    // first. Each icon goes in the right-hand slot, the third argument.
    drawable0.setBounds(0, 0, iconSize, iconSize);
    weekButton.setCompoundDrawables(null,null,drawable0,null);

    Drawable drawable1 = getResources().getDrawable(R.drawable.button_jianzhi_home);
    drawable1.setBounds(0, 0, iconSize, iconSize);
    homeButton.setCompoundDrawables(null,null,drawable1,null);

    Drawable drawable2 = getResources().getDrawable(R.drawable.button_jianzhi_short);
    drawable2.setBounds(0, 0, iconSize, iconSize);
    shortButton.setCompoundDrawables(null,null,drawable2,null);

    Drawable drawable3 = getResources().getDrawable(R.drawable.button_jianzhi_quick);
    drawable3.setBounds(0, 0, iconSize, iconSize);
    quickButton.setCompoundDrawables(null,null,drawable3,null);

    Drawable drawable4 = getResources().getDrawable(R.drawable.button_jianzhi_friend);
    drawable4.setBounds(0, 0, iconSize, iconSize);
    friendButton.setCompoundDrawables(null,null,drawable4,null);

    Drawable drawable5 = getResources().getDrawable(R.drawable.button_jianzhi_today);
    drawable5.setBounds(0, 0, iconSize, iconSize);
    todayButton.setCompoundDrawables(null,null,drawable5,null);

    loadingLayout = (LoadingLayout) view.findViewById(R.id.loadinglayout);
    refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartrefreshlayout);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

    // RecyclerView
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 2, Color.parseColor("#E8E8E8")));
    // Lets RecyclerView skip re-measuring itself when the adapter's contents change, since rows
    // are added and cleared often here.
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    adapter = new JobAdapter();
    recyclerView.setAdapter(adapter);

  }

  private void initListeners() {

    // All six tabs share one listener, which picks the target activity by view id.
    weekButton.setOnClickListener(tabClickListener);
    homeButton.setOnClickListener(tabClickListener);
    shortButton.setOnClickListener(tabClickListener);
    quickButton.setOnClickListener(tabClickListener);
    friendButton.setOnClickListener(tabClickListener);
    todayButton.setOnClickListener(tabClickListener);

    refreshLayout.b(true);
    refreshLayout.a(true);
    refreshLayout.a(new e() {
      @Override
      public void b(h refreshlayout) {

        // 加载更多

        canRequest = true;
        // canRequest is forced to true just above, so load-more is never refused by the throttle.
        // It asks for the current pageNumber, which showJobList has already moved past the last
        // non-empty page.
        requestJobs();

      }

      @Override
      public void a(h refreshlayout) {

        // Items are cleared before the new request so that page 1 does not get added after the
        // rows already shown.
        // A refresh that the throttle refuses keeps the rows and the page.
        if (canRequest) {
          pageNumber = 1;
          adapter.clearItems();
        }
        // When the throttle refuses, requestJobs shows the toast and calls onRequestFinished
        // itself, so this callback needs no other handling.
        requestJobs();

      }

    });

    // Retry goes through the throttle as it stands, unlike load-more, which lifts it first.
    loadingLayout.a(new LoadingLayout.c() {
      @Override
      public void a(View v) {
        // 点击重新加载调用的方法
        requestJobs();
      }
    });

  }

  /**
   * Listeners and the first request are started here, after the presenter exists, because
   * requestJobs uses presenter.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    presenter = new JobPresenter(this);

    initListeners();

    requestJobs();

  }

  /**
   * Throttle flag touched by the UI thread, the fetch thread and the Timer thread. True allows the
   * next request; the fetch thread clears it once fetchRows returns, and a Timer sets it back 5000
   * ms later.
   */
  private boolean canRequest = true;

  private void requestJobs () {

    if (canRequest) {

      new Thread(){
        @Override
        public void run(){

          // Runs on this worker thread, not the UI thread. pageNumber is read at this moment,
          // while the other arguments are the same for every call.
          presenter.fetchRows("","1,2,3,4,5,6,7,8,9,13,14",0, pageNumber, 9999);

          // The flag drops only after fetchRows returns, so the 5 s window starts when the call
          // ends. For example, a fetch returning at t=1 s blocks refresh and retry until t=6 s.
          canRequest = false;
          new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
              canRequest = true;
            }
          }, 5000);

        }}.start();

    } else {
      // The refusal path runs on the caller's thread and still calls onRequestFinished, just as
      // the callers would expect after a request.
      onErrorMessage("请勿频繁刷新");
      onRequestFinished();
    }

  }

  @Override
  public void showJobList(List<JobObject.DataBean.RowsBean> newRow) {

    Log.d(TAG, "jobObjectData: " + "newRow");

    // The page advances only on a non-empty result. For example: start at 1, page 1 has rows so
    // the page becomes 2, page 2 has rows so it becomes 3, page 3 is empty so it stays 3. The next
    // load-more asks for page 3 again.
    if (newRow.size()>0) {
      pageNumber++;
    }
    // Rows are always appended; only the refresh callback, and only when not throttled, clears the
    // adapter.
    adapter.addItems(newRow);

  }

  @Override
  public void showContent() {
    // Each state method passes its own status code: 0 here, 1 for empty, 2 for error and 3 for no
    // network.
    loadingLayout.setStatus(0);
  }

  @Override
  public void showEmpty(String msg) {
    loadingLayout.a(msg);
    loadingLayout.setStatus(1);
  }

  @Override
  public void showError(String msg) {
    loadingLayout.b(msg);
    loadingLayout.setStatus(2);
  }

  @Override public void showNoNetwork() {
    loadingLayout.setStatus(3);
  }

  /**
   * 兼职列表 兼职种类切换按钮
   */
  private View.OnClickListener tabClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      Intent intent = new Intent();
      // Week, home and short open Activity_JobList with type 0, 1 and 2. The other three open
      // their own activity with no extras.
      switch (view.getId()){

        case R.id.jianzhi_week:
          intent.setClass(getActivity(), Activity_JobList.class);
          intent.putExtra("type", 0);
          break;

        case R.id.jianzhi_home:
          intent.setClass(getActivity(), Activity_JobList.class);
          intent.putExtra("type", 1);
          break;

        case R.id.jianzhi_short:
          intent.setClass(getActivity(), Activity_JobList.class);
          intent.putExtra("type", 2);
          break;

        case R.id.jianzhi_quick:
          intent.setClass(getActivity(), ActivityZcbArticle.class);
          break;

        case R.id.jianzhi_friend:
          intent.setClass(getActivity(), ActivityInviterActivities.class);
          break;

        case R.id.jianzhi_today:
          intent.setClass(getActivity(), Activity_CheckIn.class);
          break;
      }
      startActivity(intent);
    }
  };

  @Override
  public void onErrorMessage(final String msg) {
    // Posted through runOnUiThread so the toast can be shown whatever thread calls this.
    // getActivity() must still be non-null when this is called.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ToastUtils.a(Gravity.CENTER_HORIZONTAL, 0, 0);
        ToastUtils.a(msg);
      }
    });
  }

  @Override
  public void onRequestFinished() {
    refreshLayout.h(200);
    refreshLayout.g(200);
  }

}
