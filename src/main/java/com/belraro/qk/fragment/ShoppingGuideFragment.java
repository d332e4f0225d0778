package com.belraro.qk.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belraro.qk.R;
import com.belraro.qk.activity.TabEntry;
import com.belraro.qk.mvp.bean.ADList;
import com.belraro.qk.mvp.bean.JobObject;
import com.belraro.qk.mvp.bean.Search_Tb_By_Num_Iid;
import com.belraro.qk.mvp.presenter.AdListPresenter;
import com.belraro.qk.mvp.view.AdJobListView;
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
 * 导购: the ads (AdListPresenter.loadAds) in three sub-tabs, one for each type: the posters alone,
 * the posters with their jobs, the posters with their items; pull down reloads, pull up loads the
 * next page.
 */
public class ShoppingGuideFragment extends BaseFragment implements AdJobListView {

    private AdListPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loadingLayout;
    private final RowAdapter adapter = new RowAdapter();
    //AdListPresenter的TYPE_AD、TYPE_JOB、TYPE_ITEM
    private int type;
    //已显示到第几页，正在请求第几页
    private int page, requested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_guide, container, false);
        ((TextView) view.findViewById(R.id.jianzhi_bar_text)).setText("导购");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loadinglayout);
        loadingLayout.a("暂无导购内容");
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartrefreshlayout);
        refreshLayout.a(true);
        refreshLayout.a(new e() {
            @Override
            public void a(h refreshlayout) {
                // Pull down always asks for page 1, which show() treats as a reload and so clears
                // the old rows first.
                load(1);
            }

            @Override
            public void b(h refreshlayout) {
                // Next page after the last one shown; page stays 0 until a first page arrives, so
                // an early pull-up asks for page 1.
                load(page + 1);
            }
        });
        CommonTabLayout tabs = (CommonTabLayout) view.findViewById(R.id.guide_tabs);
        ArrayList<a> entries = new ArrayList<>();
        entries.add(new TabEntry("海报", 0, 0));
        entries.add(new TabEntry("海报任务", 0, 0));
        entries.add(new TabEntry("优惠商品", 0, 0));
        tabs.setTabData(entries);
        tabs.setOnTabSelectListener(new b() {
            @Override
            public void a(int position) {
                select(position);
            }

            @Override
            public void b(int position) {
            }
        });
        presenter = new AdListPresenter(this);
        select(0);
        return view;
    }

    private void select(int position) {
        // The position is added to TYPE_AD, so the tabs 海报, 海报任务 and 优惠商品 must stay in the order
        // of the presenter's type values.
        type = presenter.TYPE_AD + position;
        // Reset so that a pull-up before the new tab's first page arrives asks for page 1.
        page = 0;
        adapter.rows.clear();
        adapter.notifyDataSetChanged();
        loadingLayout.setStatus(4);
        load(1);
    }

    private void load(int page) {
        requested = page;
        presenter.loadAds(page, type);
        // the presenter tells nothing when no ad comes: end the pull, and show the empty text, after 3 s
        final int asked = type;
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type != asked) return;
                refreshLayout.g(0);
                refreshLayout.h(0);
                if (adapter.rows.isEmpty()) loadingLayout.setStatus(1);
            }
        }, 3000);
    }

    //一页的行：标题和说明
    private void show(List<String[]> rows) {
        // Page 1 replaces the list; any other page is appended after the rows already shown.
        if (requested == 1) adapter.rows.clear();
        adapter.rows.addAll(rows);
        adapter.notifyDataSetChanged();
        // page only advances when rows arrive, so a page that never arrives is asked for again on
        // the next pull-up.
        page = requested;
        loadingLayout.setStatus(0);
        refreshLayout.g(0);
        refreshLayout.h(0);
    }

    @Override
    public void showAds(List<ADList.DataBean.RowsBean> ads) {
        List<String[]> rows = new ArrayList<>();
        for (ADList.DataBean.RowsBean ad : ads) rows.add(new String[]{ad.getTitle(), ""});
        show(rows);
    }

    @Override
    public void showAdsAndJobs(List<ADList.DataBean.RowsBean> ads, List<JobObject.DataBean.RowsBean> jobs) {
        List<String[]> rows = new ArrayList<>();
        for (ADList.DataBean.RowsBean ad : ads) {
            for (JobObject.DataBean.RowsBean job : jobs) {
                // Only ads whose num_iid equals a job's ijob give a row, one per match; an ad with
                // no match is left out, and a null num_iid throws.
                if (ad.getNum_iid().equals(job.getIjob())) rows.add(new String[]{ad.getTitle(), job.getSjobname() + "  " + job.getIntegral() + "/天"});
            }
        }
        show(rows);
    }

    @Override
    public void showAdsAndSearch(List<ADList.DataBean.RowsBean> ads, List<Search_Tb_By_Num_Iid.DataBean> items) {
        List<String[]> rows = new ArrayList<>();
        for (ADList.DataBean.RowsBean ad : ads) {
            for (Search_Tb_By_Num_Iid.DataBean item : items) {
                // Rows take the item's title, not the ad's; an ad with no matching num_iid among
                // the items gives no row.
                if (ad.getNum_iid().equals(item.getNum_iid())) rows.add(new String[]{item.getTitle(), "￥" + item.getZk_final_price() + "  " + item.getCoupon_info()});
            }
        }
        show(rows);
    }

    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String[]> rows = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_guide_title)).setText(rows.get(position)[0]);
            TextView detail = (TextView) holder.itemView.findViewById(R.id.tv_guide_detail);
            detail.setText(rows.get(position)[1]);
            // Hidden rather than left blank when the detail is empty, as on the posters tab.
            detail.setVisibility(rows.get(position)[1].isEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
