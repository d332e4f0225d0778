/*
 * Recruitment screen with a two-tab CommonTabLayout above a paged RecyclerView of job rows that
 * JobPresenter fills through the JobListView methods here. onActivityCreated creates the
 * presenter, then initListeners issues the first request before attaching any listener. Switching
 * tab, pulling to refresh, loading more and retrying all call requestJobs, which fetches on a
 * worker thread and then blocks new requests for 5 seconds through canRequest. The selected tab
 * only changes how showJobList presents the rows: their order and the adapter's editable flag.
 */
package com.belraro.qk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.belraro.qk.R;
import com.belraro.qk.activity.TabEntry;
import com.belraro.qk.adapter.JobAdapter;
import com.belraro.qk.diy_view.decoration.DividerItemDecoration;
import com.belraro.qk.mvp.bean.JobObject;
import com.belraro.qk.mvp.presenter.JobPresenter;
import com.belraro.qk.mvp.view.JobListView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.a.a;
import com.flyco.tablayout.a.b;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.e;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JianzhiZhaopingFragment extends BaseFragment implements JobListView {

    private TabLayout tabLayout;
    private RecyclerView recyclerView;

    private LoadingLayout loadingLayout;
    private SmartRefreshLayout refreshLayout;
    private JobAdapter adapter;
    private JobPresenter presenter;
    private CommonTabLayout categoryTabs;

    /**
     * True while tab 0 is selected. It is read only in showJobList, where false reverses each page
     * and passes false to setEditable.
     */
    private boolean hotMode = true;

    //只能刷新到第几页,因为加载一页后+1
    private int pageNumber = 1;

    public static JianzhiZhaopingFragment newInstance() {
        return new JianzhiZhaopingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jianzhi_zhaoping, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter must exist before initListeners, because initListeners starts the first
        // request, and that request uses it.
        presenter = new JobPresenter(this);

        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_jianzhi_zhaoping);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 2, Color.parseColor("#E8E8E8")));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new JobAdapter();
        recyclerView.setAdapter(adapter);

        loadingLayout = (LoadingLayout) view.findViewById(R.id.loadinglayout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartrefreshlayout);
        refreshLayout.a(true);
        refreshLayout.b(true);

        TextView titleText = (TextView) view.findViewById(R.id.jianzhi_bar_text);
        titleText.setText("招聘");

        categoryTabs = (CommonTabLayout) view.findViewById(R.id.zhaoping_commonTabLayout);
        // The order of these entries fixes the mapping used by the select listener: index 0 is the
        // hot tab and index 1 the selected-jobs tab.
        ArrayList<a> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntry("热门兼职",
            R.drawable.jianzhi_hot,
            R.drawable.jianzhi_hot));
        mTabEntities.add(new TabEntry("精选兼职",
            R.drawable.white,
            R.drawable.white));
        categoryTabs.setTabData(mTabEntities);

    }

    private void initListeners() {

        // Sent before any listener is attached, with hotMode at its default true and pageNumber 1.
        requestJobs();

        categoryTabs.setOnTabSelectListener(new b() {
            @Override
            public void a(int position) {

                // Position 0 turns hot mode on; any other position turns it off.
                if (position == 0) {
                    hotMode = true;
                } else {
                    hotMode = false;
                }

                // Resets the page, lifts the throttle and empties the list, so the new tab always
                // starts from page 1 and a tab switch is never refused.
                pageNumber = 1;
                canRequest = true;
                adapter.clearItems();
                loadingLayout.setStatus(4);

                requestJobs();

            }

            @Override
            public void b(int position) {
            }

        });

        refreshLayout.a(new e() {
            @Override
            public void b(h refreshlayout) {

                // 加载更多

                canRequest = true;
                // The throttle was lifted just above, so load-more always proceeds, using the page
                // already advanced by showJobList.
                requestJobs();

            }

            @Override
            public void a(h refreshlayout) {

                // A refresh that the throttle refuses keeps the rows and the page.
                if (canRequest) {
                    pageNumber = 1;
                    adapter.clearItems();
                }
                // When the throttle refuses, the rows and page stay as they are, and requestJobs
                // shows the toast and calls onRequestFinished.
                requestJobs();

            }

        });

        loadingLayout.a(new LoadingLayout.c() {
            @Override
            public void a(View v) {
                // 点击重新加载调用的方法
                requestJobs();
            }
        });

    }


    private boolean canRequest = true;

    private void requestJobs() {

        if (canRequest) {

            new Thread() {
                @Override
                public void run() {

                    // pageNumber is read here on the worker thread. The other arguments are the
                    // same for both tabs, so hotMode does not change what is requested.
                    presenter.fetchRows("", "1,2,3,4,5,6,7,8,9,13,14", 0, pageNumber, 9999);

                    // The 5 s block starts only after fetchRows returns. For example, a call
                    // ending at t=2 s refuses refresh and retry until t=7 s.
                    canRequest = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            canRequest = true;
                        }
                    }, 5000);

                }
            }.start();

        } else {

            // The refusal path runs on the caller's thread and still calls onRequestFinished.
            onErrorMessage("请勿频繁刷新");
            onRequestFinished();

        }

    }


    @Override
    public void showJobList(List<JobObject.DataBean.RowsBean> newRow) {

        // The page advances only on a non-empty result, so an empty page is asked for again on the
        // next load-more.
        if (newRow.size() > 0) {
            pageNumber++;
        }

        if (!hotMode) {
            // Collections.reverse works in place, so the list passed in is itself reordered, one
            // page at a time. For example, rows A,B,C arrive and are appended after earlier pages
            // as C,B,A.
            Collections.reverse(newRow);
            adapter.setEditable(false);
        } else {
            adapter.setEditable(true);
        }

        adapter.addItems(newRow);

    }

    @Override
    public void showContent() {
        loadingLayout.setStatus(0);
        if (refreshLayout.getState().equals(RefreshState.Loading)) {
            refreshLayout.m(true);
        }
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

    @Override
    public void showNoNetwork() {
        loadingLayout.setStatus(3);
    }

    @Override
    public void onErrorMessage(final String msg) {
        // Posted to the UI thread so the toast can be shown from any calling thread; it needs an
        // attached activity.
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
