package com.belraro.qk.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belraro.qk.R;
import com.belraro.qk.adapter.TaskRecordAdapter;
import com.belraro.qk.adapter.WithdrawalsRecordAdapter;
import com.belraro.qk.mvp.bean.List_Integral_Exchange;
import com.belraro.qk.mvp.bean.List_Self_Job;
import com.belraro.qk.mvp.presenter.RecordingPresenter;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.a.a;
import com.flyco.tablayout.a.b;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.e;
import com.weavey.loading.lib.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录: the user's task records and withdrawal records, a page at a time (RecordingPresenter); pull
 * down reloads the first page, pull up loads the next.
 */
public class ActivityRecording extends AllActivity implements RecordingPresenter.RecordingView {

    private RecordingPresenter presenter;
    private RecyclerView recyclerView;
    private LoadingLayout loadingLayout;
    private SmartRefreshLayout refreshLayout;
    private final TaskRecordAdapter taskAdapter = new TaskRecordAdapter();
    private final WithdrawalsRecordAdapter withdrawalsAdapter = new WithdrawalsRecordAdapter();

    //0 任务记录，1 提现记录
    private int tab;
    //已显示到第几页，正在请求第几页
    private int page, requested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        paddingTop(findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.ib_text_bar)).setText("记录");
        findViewById(R.id.ib_back_image_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingLayout = (LoadingLayout) findViewById(R.id.loadinglayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        refreshLayout.a(true);
        refreshLayout.a(new e() {
            @Override
            public void a(h refreshlayout) {
                // Pull down starts again from page 1, which replaces the list.
                load(1);
            }

            @Override
            public void b(h refreshlayout) {
                // Pull up asks for the page after the last one shown; after page 2 it asks for 3.
                load(page + 1);
            }
        });
        CommonTabLayout tabs = (CommonTabLayout) findViewById(R.id.recording_tabs);
        ArrayList<a> entries = new ArrayList<>();
        entries.add(new TabEntry("任务记录", 0, 0));
        entries.add(new TabEntry("提现记录", 0, 0));
        tabs.setTabData(entries);
        tabs.setOnTabSelectListener(new b() {
            @Override
            public void a(int position) {
                showTab(position);
            }

            @Override
            public void b(int position) {
            }
        });
        presenter = new RecordingPresenter(this);
        // Runs after the presenter exists, because load calls it.
        showTab(0);
    }

    private void showTab(int position) {
        tab = position;
        // Resetting page makes the new tab start from page 1. The adapter is swapped before the
        // request so the result lands in the right list.
        page = 0;
        recyclerView.setAdapter(tab == 0 ? taskAdapter : withdrawalsAdapter);
        loadingLayout.setStatus(4);
        load(1);
    }

    private void load(int page) {
        // Stored before the request, so the callbacks can tell a first page, which replaces, from
        // a later one, which appends.
        requested = page;
        if (tab == 0) {
            presenter.loadSelfJobs(page);
        } else {
            presenter.loadExchangeRecords(page);
        }
    }

    @Override
    public void onReady() {
        refreshLayout.g(0);
        refreshLayout.h(0);
    }

    @Override
    public void showContent() {
        loadingLayout.setStatus(0);
    }

    //第一页没有记录时整页显示原因，以后的页只提示
    @Override
    public void showEmpty(String msg) {
        if (requested == 1) {
            loadingLayout.a(msg).setStatus(1);
        } else {
            onErrorMessage(msg);
        }
    }

    @Override
    public void onErrorMessage(String msg) {
        ToastUtils.a(msg);
    }

    @Override
    public void showSelfJobs(List<List_Self_Job.DataBeanX.DataBean> data) {
        // page advances only when a result arrives. An empty or failed load leaves it, so the next
        // pull up asks for the same page again.
        if (requested == 1) taskAdapter.clearRecords();
        taskAdapter.addRecords(data);
        page = requested;
    }

    @Override
    public void showExchangeRecords(List<List_Integral_Exchange.DataBean.RowsBean> data) {
        if (requested == 1) withdrawalsAdapter.clearRecords();
        withdrawalsAdapter.addRecords(data);
        page = requested;
    }
}
