/*
 * Fetches a page of ads and either hands the rows straight to the view or, for job and item types,
 * walks the ads one request at a time to fetch each ad's job or item detail. It then passes the
 * view only the ads whose num_iid matches a fetched result. The walk chains recursively: each
 * callback, on success or error, starts the request for the next index, and only after the last
 * index does the matching step run. The matching step re-reads the rows of the stored ad list, so
 * it relies on loadAds having filled that field.
 */
package com.belraro.qk.mvp.presenter;

import android.util.Log;

import com.belraro.qk.App;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.ADList;
import com.belraro.qk.mvp.bean.JobObject;
import com.belraro.qk.mvp.bean.Search_Tb_By_Num_Iid;
import com.belraro.qk.mvp.view.AdJobListView;
import com.belraro.qk.mvp.view.SimpleView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AdListPresenter {

    /**
     * Last parsed ad list; the matching methods read its rows after a detail walk finishes, so a
     * newer loadAds reply replaces what they match against.
     */
    private ADList adList;
    private AdJobListView view;
    private JobObject jobObject;
    private Search_Tb_By_Num_Iid searchResult;
    /**
     * Ads whose num_iid matched a fetched job or item; cleared and refilled on each matching pass,
     * then passed to the view.
     */
    private List<ADList.DataBean.RowsBean> matchedAds = new ArrayList<>();
    private ArrayList<JobObject.DataBean.RowsBean> jobs = new ArrayList<>();
    private ArrayList<Search_Tb_By_Num_Iid.DataBean> searchItems = new ArrayList<>();

    /**
     * Values for loadAds' type: TYPE_AD shows the ads directly, TYPE_JOB and TYPE_ITEM start a
     * detail walk, and any other value reaches dispatchAds' default branch with nothing shown.
     */
    public final int TYPE_AD = 1;
    public final int TYPE_JOB = 2;
    public final int TYPE_ITEM = 3;

    public AdListPresenter(AdJobListView view) {
        this.view = view;
    }

    public synchronized void loadAds(final int page, final int type) {
        ApiClient.getInstance().listAds(page, new SimpleView() {
            @Override
            public void onReady() {

            }
        }, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
                handleAdList((String) response, id);
            }

            public void handleAdList(String response, int statusCode) {
                Log.d("ADList", response);
                // An empty reply, a code other than "1" or an empty row list ends here without any
                // call to the view.
                if (response != null && !response.equals("")) {
                    adList = new Gson().fromJson(response, ADList.class);
                    if ("1".equals(adList.getCode())) {
                        if (adList.getData() != null && adList.getData().getRows() != null &&
                                adList.getData().getRows().size() != 0) {
                            if (type == TYPE_AD) {
                                view.showAds(adList.getData().getRows());
                            } else {
                                dispatchAds(adList.getData().getRows(), type);
                            }
                        }
                    }
                }
            }
        });
    }

    private void dispatchAds(List<ADList.DataBean.RowsBean> ads, final int type) {
        switch (type) {
            case TYPE_JOB:
                jobs.clear();
                // The walk starts at index 0; dispatchAds is only reached with a non-empty row
                // list, so ads.get(0) exists.
                fetchJobDetail(ads, 0);
                break;
            case TYPE_ITEM:
                searchItems.clear();
                fetchItemDetail(ads, 0);
                break;
            default:
        }
    }

    /**
     * Requests the job for ads[index], then recurses with index + 1 from either callback until
     * index is ads.size() - 1, and then matches. For three ads, indices 0, 1 and 2 are fetched in
     * order, and notifyJobMatches runs after the reply for index 2.
     */
    private void fetchJobDetail(final List<ADList.DataBean.RowsBean> ads, final int index) {
        Log.d("searchAppData", "size:" + (index));
        final String numIid = ads.get(index).getNum_iid();
        final String itype = ads.get(index).getItype();
        ApiClient.getInstance().listJobs(numIid, itype, 0, "", 1, 20, new SimpleView() {
            @Override
            public void onReady() {

            }
        }, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request skips this ad and moves on to the next index, so one error
                // doesn't stop the walk.
                if (index < ads.size() - 1) {
                    fetchJobDetail(ads, index + 1);
                } else {
                    notifyJobMatches();
                }
                Log.d("ApplicationDownloadFrag", "根据任务ID获取任务详情--失败");
            }

            @Override
            public void onResponse(Object response, int id) {
                handleJobDetail((String) response, id);
            }

            public void handleJobDetail(String response, int statusCode) {
                Log.d("searchAppData", response);
                jobObject = new Gson().fromJson(response, JobObject.class);
                if (jobObject != null && "1".equals(jobObject.getCode())) {
                    // Only the first row of a reply with a non-zero irow is kept, and the raw
                    // reply is cached under a key built from num_iid and itype.
                    if (jobObject.getData().getIrow() != 0) {
                        jobs.add(jobObject.getData().getRows().get(0));
                        App.saveCacheValue(App.getObbDataPath(),
                                "海报任务详情" + numIid + itype, response);
                    }
                }
                if (index < ads.size() - 1) {
                    fetchJobDetail(ads, index + 1);
                } else {
                    notifyJobMatches();
                }
            }
        });
    }

    /**
     * Pairs each collected job with every ad whose num_iid equals the job's ijob. Returns silently
     * when no job was collected, and calls the view only when at least one pair matched.
     */
    private void notifyJobMatches() {
        if (jobs.size() == 0) {
            return;
        }
        matchedAds.clear();
        for (JobObject.DataBean.RowsBean jobEntry : jobs) {
            for (ADList.DataBean.RowsBean adEntry : adList.getData().getRows()) {
                String ijob = jobEntry.getIjob();
                String num_iid = adEntry.getNum_iid();
                if (ijob != null && num_iid != null && ijob.equals(num_iid)) {
                    matchedAds.add(adEntry);
                }
            }
        }
        if (matchedAds.size() != 0) {
            view.showAdsAndJobs(matchedAds, jobs);
        }
    }

    /**
     * Same recursive walk as fetchJobDetail, but each ad is looked up by num_iid and itype; a
     * reply without data is skipped and the walk goes on.
     */
    private void fetchItemDetail(final List<ADList.DataBean.RowsBean> ads, final int index) {
        final String numIid = ads.get(index).getNum_iid();
        final String itype = ads.get(index).getItype();
        ApiClient.getInstance().searchTbByNumIid(numIid, itype, new SimpleView() {
            @Override
            public void onReady() {

            }
        }, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (index < ads.size() - 1) {
                    fetchItemDetail(ads, index + 1);
                } else {
                    notifyItemMatches();
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                handleItemDetail((String) response, id);
            }

            public void handleItemDetail(String response, int statusCode) {
                Log.d("getSearch_TB_BY_NUM_IID", response);
                searchResult = new Gson().fromJson(response, Search_Tb_By_Num_Iid.class);
                if (searchResult != null && "1".equals(searchResult.getCode())) {
                    if (searchResult.getData() != null) {
                        searchItems.add(searchResult.getData());
                    }
                }
                if (index < ads.size() - 1) {
                    fetchItemDetail(ads, index + 1);
                } else {
                    notifyItemMatches();
                }
            }
        });
    }

    /**
     * Keeps the ads whose num_iid equals a fetched item's num_iid; the view receives the matched
     * ads together with every fetched item, in fetch order.
     */
    private void notifyItemMatches() {
        if (searchItems.size() == 0) {
            return;
        }
        matchedAds.clear();
        for (Search_Tb_By_Num_Iid.DataBean itemEntry : searchItems) {
            for (ADList.DataBean.RowsBean adEntry : adList.getData().getRows()) {
                String itemId = itemEntry.getNum_iid();
                String num_iid = adEntry.getNum_iid();
                if (itemId != null && num_iid != null && itemId.equals(num_iid)) {
                    matchedAds.add(adEntry);
                }
            }
        }
        if (matchedAds.size() != 0) {
            view.showAdsAndSearch(matchedAds, searchItems);
        }
    }
}
