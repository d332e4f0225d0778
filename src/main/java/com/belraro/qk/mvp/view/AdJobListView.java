package com.belraro.qk.mvp.view;

import com.belraro.qk.mvp.bean.ADList;
import com.belraro.qk.mvp.bean.JobObject;
import com.belraro.qk.mvp.bean.Search_Tb_By_Num_Iid;

import java.util.List;

/**
 * A list headed by ads. Each call gives the ads together with what goes below them: jobs or search
 * results.
 */
public interface AdJobListView {
    void showAds(List<ADList.DataBean.RowsBean> ads);

    void showAdsAndJobs(List<ADList.DataBean.RowsBean> ads, List<JobObject.DataBean.RowsBean> jobs);

    void showAdsAndSearch(List<ADList.DataBean.RowsBean> ads, List<Search_Tb_By_Num_Iid.DataBean> items);
}
