/*
 * Fetches job lists from ApiClient and moves a JobListView through its loading, content, empty,
 * error and no-network states. The paged requests in fetchRows and loadTasks share one response
 * handler. That handler caches each successful page under the key prefix + type + page, and their
 * no-network callback reads the same key back. loadJobs and appendJobs handle their own replies
 * and never touch the cache. The job field holds the most recently parsed response and is
 * overwritten by every reply or cache read.
 */
package com.belraro.qk.mvp.presenter;

import android.util.Log;

import com.belraro.qk.App;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.JobObject;
import com.belraro.qk.mvp.view.JobListView;
import com.belraro.qk.mvp.view.SimpleView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class JobPresenter {
    private JobListView jobView;
    private JobObject job;

    public JobPresenter(JobListView jobView) {
        this.jobView = jobView;
    }

    public void fetchRows(String devicePrefix, String type, int writClass, int page, int pageCount) {
        requestRows(devicePrefix, type, writClass, "", page, pageCount);
    }

    public void fetchRows(String devicePrefix, String type, int writClass, String tagId, int page, int pageCount) {
        requestRows(devicePrefix, type, writClass, tagId, page, pageCount);
    }

    /**
     * The type arrives here as orderType and is passed to handleJobResponse as its value argument,
     * so it forms the middle of the cache key. With prefix "ab", type "9" and page 2, the key is
     * "ab92".
     */
    private void requestRows(final String devicePrefix, final String orderType, final int writClass, String labelCode, final int page, int limit) {
        ApiClient.getInstance().listJobs(devicePrefix, orderType, writClass, labelCode, page, limit, new SimpleView() {
            @Override
            public void onReady() {
                // Without a network, the view is filled from the page cached for the same prefix,
                // type and page, if there is one.
                loadCachedJobs(devicePrefix, orderType, page);
            }
        }, new StringCallback() {
            @Override
            public void onResponse(String s, int id) {
                Log.d("getRowsAppData", s);
                handleJobResponse(s, page, orderType, devicePrefix);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request ends loading and shows the error; unlike the no-network path,
                // it does not try the cache.
                jobView.onReady();
                jobView.showError("获取数据失败！" + e.getMessage());
            }
        });
    }

    public void loadTasks(final String value) {
        // Always asks for page 1 with a limit of 9999 and an empty prefix, so the cache key is the
        // value followed by "1".
        ApiClient.getInstance().listAsoJobs("", value, 0, "4", 1, 9999, new SimpleView() {
            @Override
            public void onReady() {
                loadCachedJobs("", value, 1);
            }
        }, new StringCallback() {
            @Override
            public void onResponse(String s, int id) {
                Log.d("getRowsAppData", s);
                handleJobResponse(s, 1, value, "");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jobView.onReady();
                jobView.showError("获取数据失败！" + e.getMessage());
            }
        });
    }

    public void loadJobs() {
        ApiClient.getInstance().listAllJobs(new SimpleView() {
            @Override
            public void onReady() {
                jobView.onReady();
                jobView.showNoNetwork();
            }
        }, new StringCallback() {
            @Override
            public void onResponse(String s, int id) {
                jobView.onReady();
                if (s == null || s.equals("")) {
                    jobView.showError("服务器维护中，请稍后重试！");
                } else {
                    job = new Gson().fromJson(s, JobObject.class);
                    // Content is shown only when data, rows and at least one row are present.
                    // Every other case, including an empty body, shows the same maintenance
                    // message.
                    if (job.getData() != null && job.getData().getRows() != null && job.getData().getRows().size() != 0) {
                        jobView.showContent();
                        jobView.showJobList(job.getData().getRows());
                    } else {
                        jobView.showError("服务器维护中，请稍后重试！");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jobView.onReady();
                jobView.showError("获取数据失败！" + e.getMessage());
            }
        });
    }

    /**
     * Fetches jobs of types "9,13" and appends them to the caller's list, which is changed in
     * place. If the reply is empty or has no rows, the original list is still shown together with
     * a message. Only a request error replaces the content with an error state.
     */
    private void appendJobs(final List<JobObject.DataBean.RowsBean> jobList) {
        ApiClient.getInstance().listAsoJobs("", "9,13", 0, "4", 1, 9999, new SimpleView() {
            @Override
            public void onReady() {
                jobView.onReady();
                jobView.showNoNetwork();
            }
        }, new StringCallback() {
            @Override
            public void onResponse(String s, int id) {
                jobView.onReady();
                if (s == null || s.equals("")){
                    jobView.onErrorMessage("aso任务获取失败，请稍后重试！");
                    jobView.showContent();
                    jobView.showJobList(jobList);
                } else {
                    job = new Gson().fromJson(s, JobObject.class);
                    if (job.getData() != null && job.getData().getRows() != null && job.getData().getRows().size() != 0) {
                        jobList.addAll(job.getData().getRows());
                        jobView.showContent();
                        jobView.showJobList(jobList);
                    } else {
                        jobView.onErrorMessage("aso任务获取失败，请稍后重试！");
                        jobView.showContent();
                        jobView.showJobList(jobList);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                jobView.onReady();
                jobView.showError("获取数据失败！" + e.getMessage());
            }
        });
    }

    /**
     * value "14" gets showEmpty, which points the user to finish app tasks first. Every
     * other type ends with showError.
     */
    private void handleJobResponse(String s, int page, String value, String prefix) {
        // Loading ends before any branch runs, so every outcome below, including the cache write,
        // happens after onReady.
        jobView.onReady();
        if (s != null && !s.equals("")) {
            job = new Gson().fromJson(s, JobObject.class);
            if ("1".equals(job.getCode())) {
                // An empty first page means there are no jobs of this type. An empty later page
                // only reports that there is nothing more, without changing the list.
                if (page == 1 && (job.getData() == null || job.getData().getRows() == null || job.getData().getRows().size() == 0)) {
                    if (value.equals("14")) {
                        jobView.showEmpty("暂无此类任务，请先去完成应用任务！");
                    } else {
                        jobView.showError("暂无此类任务，请稍后重试！");
                    }
                } else {
                    if (job.getData() != null && job.getData().getRows() != null && job.getData().getRows().size() != 0) {
                        jobView.showContent();
                        jobView.showJobList(job.getData().getRows());
                        // Only pages with rows are cached, so the no-network path cannot restore
                        // an empty page. This key must stay in step with the one built in
                        // loadCachedJobs.
                        App.saveCacheValue(App.getInstance(), prefix + value + page, s);
                    } else {
                        jobView.onErrorMessage("没有更多啦！");
                    }
                }
            } else {
                if (value.equals("14")) {
                    jobView.showEmpty("暂无此类任务，请先去完成应用任务！");
                } else {
                    jobView.showError("暂无此类任务，请稍后重试！");
                }
            }
        } else {
            if (value.equals("14")) {
                jobView.showEmpty("暂无此类任务，请先去完成应用任务！");
            } else {
                jobView.showError("服务器维护中，请稍后重试！");
            }
        }
    }

    private void loadCachedJobs(String prefix, String value, int page) {
        jobView.onReady();
        // no network, load cached
        String value1 = App.getCacheValue(App.getInstance(), prefix + value + page);
        // The cached string was written only after a parse that had rows, so it is read back
        // without checking data or rows again.
        if (value1 != null) {
            job = new Gson().fromJson(value1, JobObject.class);
            jobView.showContent();
            jobView.showJobList(job.getData().getRows());
        } else {
            jobView.showNoNetwork();
        }
    }
}
