/*
 * Loads one job's details and picks the endpoint by itype: "4" goes to listAsoDetails with only
 * the id, and anything else goes to listJobDetails with the id and user id. Both branches report
 * to a JobDetailView in the same way: onReady shows the noNetwork resource and onError shows a
 * fixed server message. A reply first ends loading, is then parsed with Gson, and either its data
 * or the server's desc is shown.
 */
package com.belraro.qk.mvp.presenter;

import android.util.Log;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.JobDetails;
import com.belraro.qk.mvp.view.JobDetailView;
import com.belraro.qk.mvp.view.SimpleView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class JobDetailsPresenter {

    private JobDetailView view;

    public JobDetailsPresenter(JobDetailView view) {
        this.view = view;
    }

    public void loadJobDetails(final String id, final String userId, final String itype) {
        // A switch on a null String throws NullPointerException, so null is mapped to an empty
        // string and falls to the default branch.
        String type = itype == null ? "" : itype;
        switch (type) {
            case "4":
                ApiClient.getInstance().listAsoDetails(id, new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage(App.context.getString(R.string.noNetwork));
                        view.onRequestFinished();
                    }
                }, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onErrorMessage("服务器维护中，请稍后重试！");
                        view.onRequestFinished();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleJobDetailsFallback((String) response, id);
                    }

                    // Differs from the default branch in one case: an empty reply shows nothing
                    // here, whereas the default branch shows the server message.
                    public void handleJobDetailsFallback(String response, int statusCode) {
                        view.onRequestFinished();
                        Log.d("JobDetailsPresenter", response);
                        if(response != null && !response.equals("")) {
                            JobDetails jobDetails = new Gson().fromJson(response, JobDetails.class);
                            // Data is shown when it is non-null and isn't equal to the empty
                            // string; otherwise desc is shown only if it is non-empty, so a reply
                            // with neither leaves the view without a message.
                            if(jobDetails.getData() != null && !jobDetails.getData().equals("")) {
                                view.showJobDetail(jobDetails.getData());
                            } else if(jobDetails.getDesc() != null && !jobDetails.getDesc().equals("")) {
                                view.onErrorMessage(jobDetails.getDesc());
                            }
                        }
                    }
                });
                break;
            default:
                // Default path: the user id is sent along with the job id.
                ApiClient.getInstance().listJobDetails(id, userId, new SimpleView() {
                    @Override
                    public void onReady() {
                        view.onErrorMessage(App.context.getString(R.string.noNetwork));
                        view.onRequestFinished();
                    }
                }, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.onErrorMessage("服务器维护中，请稍后重试！");
                        view.onRequestFinished();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        handleJobDetailsResponse((String) response, id);
                    }

                    public void handleJobDetailsResponse(String response, int statusCode) {
                        view.onRequestFinished();
                        Log.d("JobDetailsPresenter", response);
                        if(response != null && !response.equals("")) {
                            JobDetails jobDetails = new Gson().fromJson(response, JobDetails.class);
                            if(jobDetails.getData() != null && !jobDetails.getData().equals("")) {
                                view.showJobDetail(jobDetails.getData());
                            } else if(jobDetails.getDesc() != null && !jobDetails.getDesc().equals("")) {
                                view.onErrorMessage(jobDetails.getDesc());
                            }
                        } else {
                            view.onErrorMessage("服务器维护中，请稍后重试！");
                        }
                    }
                });
                break;
        }
    }
}
