/*
 * Loads two paged histories, the user's own job records and the exchange records, and reports them
 * to a RecordingView. Each loader parses the reply with Gson, shows the content, and caches the
 * raw JSON under a label plus the page number. On a request error, each loader falls back to
 * loadCachedList with that same key. The no-network callback shows an empty state with the
 * no-network text and does not read the cache.
 */
package com.belraro.qk.mvp.presenter;

import android.util.Log;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.List_Integral_Exchange;
import com.belraro.qk.mvp.bean.List_Invitation;
import com.belraro.qk.mvp.bean.List_Self_Job;
import com.belraro.qk.mvp.view.SimpleActionView;
import com.belraro.qk.mvp.view.SimpleView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class RecordingPresenter {
    /**
     * Adds the two list callbacks to the states inherited from SimpleActionView that are used
     * below: showEmpty, showContent, onReady and onErrorMessage.
     */
    public interface RecordingView extends SimpleActionView {
        void showSelfJobs(List<List_Self_Job.DataBeanX.DataBean> data);

        void showExchangeRecords(List<List_Integral_Exchange.DataBean.RowsBean> data);
    }

    private List_Self_Job selfJobs;
    private List_Invitation invitation;
    private List_Integral_Exchange exchangeRecords;
    private RecordingView view;

    public RecordingPresenter(RecordingView view) {
        this.view = view;
    }

    public void loadSelfJobs(final int page) {
        ApiClient.getInstance().listSelfJobs(page, new SimpleView() {
            @Override
            public void onReady() {
                view.showEmpty(App.context.getString(R.string.noNetwork));
                view.onReady();
            }
        }, new StringCallback() {
            @Override
            public void onResponse(String s, int id) {
                Log.d("Activity_Recording_Pres", s);
                view.onReady();
                // A null or empty body is shown as an empty state rather than as an error.
                if (s == null || s.equals("")) {
                    view.showEmpty("暂无任务记录！");
                } else {
                    selfJobs = new Gson().fromJson(s, List_Self_Job.class);
                    if ("1".equals(selfJobs.getCode())) {
                        // An empty list counts as "no records" only on page 1. An empty later
                        // page means "no more".
                        if ((selfJobs.getData().getData() == null || selfJobs.getData().getData().size() == 0) && page == 1) {
                            view.showEmpty("无任务记录！");
                        } else {
                            if (selfJobs.getData().getData() != null && selfJobs.getData().getData().size() != 0) {
                                view.showContent();
                                view.showSelfJobs(selfJobs.getData().getData());
                                // Each page is cached under its own key, so the error path
                                // restores exactly the page that was requested.
                                App.saveCacheValue(App.getInstance(), "任务记录" + page, s);
                            } else {
                                view.onErrorMessage("没有更多啦！");
                            }
                        }
                    } else {
                        view.showEmpty("无任务记录！");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Request errors go to the cache for this page. If the page was never cached, the
                // view shows a retry message in the empty state.
                loadCachedList("任务记录" + page, List_Self_Job.class);
            }
        });
    }

    public void loadExchangeRecords(final int page) {
        ApiClient.getInstance().listIntegralExchange(page, new SimpleView() {
            @Override
            public void onReady() {
                view.showEmpty(App.context.getString(R.string.noNetwork));
                view.onReady();
            }
        }, new StringCallback() {
            @Override
            public void onResponse(String s, int id) {
                Log.d("Activity_Recording_Pres", s);
                view.onReady();
                if (s == null || s.equals("")) {
                    view.showEmpty("获取提现记录失败！");
                } else {
                    exchangeRecords = new Gson().fromJson(s, List_Integral_Exchange.class);
                    if ("1".equals(exchangeRecords.getCode())) {
                        // The empty check uses the row count and page index from the reply, not
                        // the page argument. A reply with irow 0 and pageindex 1 shows no records,
                        // while irow 0 on any other page index reports that there is nothing more.
                        if (exchangeRecords.getData().getIrow() == 0 && exchangeRecords.getData().getPageindex() == 1) {
                            view.showEmpty("无提现记录！");
                        } else {
                            if (exchangeRecords.getData().getIrow() != 0) {
                                view.showContent();
                                view.showExchangeRecords(exchangeRecords.getData().getRows());
                                // The cache key still uses the requested page, matching the key
                                // read in onError.
                                App.saveCacheValue(App.getInstance(), "提现记录" + page, s);
                            } else {
                                view.onErrorMessage("没有更多啦！");
                            }
                        }
                    } else {
                        view.showEmpty("无提现记录！");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                loadCachedList("提现记录" + page, List_Integral_Exchange.class);
            }
        });
    }

    /**
     * The class argument picks which bean to parse and which view method to call. isAssignableFrom
     * is true when the argument is the same class as the bean, as in the two calls above.
     */
    private void loadCachedList(String key, Class<?> type) {
        String value = App.getCacheValue(App.getInstance(), key);
        view.onReady();
        if (value != null) {
            view.showContent();
            // showContent has already run at this point, so a type matching neither branch leaves
            // the content shown but empty.
            if (type.isAssignableFrom(List_Self_Job.class)) {
                selfJobs = new Gson().fromJson(value, List_Self_Job.class);
                view.showSelfJobs(selfJobs.getData().getData());
            } else if (type.isAssignableFrom(List_Integral_Exchange.class)){
                exchangeRecords = new Gson().fromJson(value, List_Integral_Exchange.class);
                view.showExchangeRecords(exchangeRecords.getData().getRows());
            }
        } else {
            view.showEmpty("人山人海，稍后重试！");
        }
    }
}
