package com.belraro.qk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belraro.qk.R;
import com.belraro.qk.adapter.JobAdapter;
import com.belraro.qk.diy_view.decoration.DividerItemDecoration;
import com.belraro.qk.mvp.bean.JobObject;
import com.belraro.qk.mvp.presenter.JobPresenter;
import com.belraro.qk.mvp.view.JobListView;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.e;
import com.weavey.loading.lib.LoadingLayout;

import java.util.List;

/**
 * A job list by the extra "type": 0 the jobs tagged weekly settlement (paged), 1 the ASO tasks,
 * 2 all jobs.
 */
public class Activity_JobList extends AllActivity implements JobListView {

    /**
     * Indexed by the "type" extra, so type must be 0, 1 or 2, or titles[type] throws.
     */
    private final String[] titles = {"周结兼职", "在家兼职", "短期兼职"};
    private int type;
    private int pageNumber = 1;
    private JobPresenter presenter;
    private JobAdapter adapter;
    private LoadingLayout loadingLayout;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
        paddingTop(findViewById(R.id.ll_bar));
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.ib_text_bar)).setText(titles[type]);
        findViewById(R.id.ib_back_image_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 2, Color.parseColor("#E8E8E8")));
        adapter = new JobAdapter();
        recyclerView.setAdapter(adapter);

        loadingLayout = (LoadingLayout) findViewById(R.id.loadinglayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartrefreshlayout);
        refreshLayout.b(true);
        // only the tagged list is paged
        refreshLayout.a(type == 0);
        refreshLayout.a(new e() {
            @Override
            public void b(h refreshlayout) {
                // Asks for pageNumber, which showJobList advances only after a non-empty page.
                requestJobs();
            }

            @Override
            public void a(h refreshlayout) {
                // Refresh restarts at page 1 and clears the list first. Types 1 and 2 always
                // return the whole list, so without clearing it would be appended twice.
                pageNumber = 1;
                adapter.clearItems();
                requestJobs();
            }
        });
        loadingLayout.a(new LoadingLayout.c() {
            @Override
            public void a(View v) {
                // Retry from the loading layout neither resets the page nor clears the list.
                requestJobs();
            }
        });

        presenter = new JobPresenter(this);
        requestJobs();
    }

    private void requestJobs() {
        if (type == 0) {
            // pageNumber is used only by this type. The other two ignore it.
            presenter.fetchRows("", "1,2,3,4,5,6,7,8,9,13,14", 0, "2", pageNumber, 9999);
        } else if (type == 1) {
            presenter.loadTasks("9,13");
        } else {
            presenter.loadJobs();
        }
    }

    @Override
    public void showJobList(List<JobObject.DataBean.RowsBean> rows) {
        // An empty page leaves pageNumber as it is, so the next pull up asks for the same page.
        if (rows.size() > 0) {
            pageNumber++;
        }
        adapter.addItems(rows);
    }

    @Override
    public void showContent() {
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

    @Override
    public void showNoNetwork() {
        loadingLayout.setStatus(3);
    }

    @Override
    public void onErrorMessage(String msg) {
        ToastUtils.a(msg);
    }

    @Override
    public void onRequestFinished() {
        refreshLayout.h(200);
        refreshLayout.g(200);
    }
}
