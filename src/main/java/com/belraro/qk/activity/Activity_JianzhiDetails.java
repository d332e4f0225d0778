package com.belraro.qk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.mvp.bean.JobDetails;
import com.belraro.qk.mvp.presenter.JobDetailsPresenter;
import com.belraro.qk.mvp.view.JobDetailView;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 兼职详情: the job of the extra "uri" (its id), "itype" choosing the ASO endpoint.
 */
public class Activity_JianzhiDetails extends AllActivity implements JobDetailView {

    private TextView name, money, des, steps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianzhi_details);
        paddingTop(findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.ib_text_bar)).setText("兼职详情");
        findViewById(R.id.ib_back_image_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name = (TextView) findViewById(R.id.tv_job_name);
        money = (TextView) findViewById(R.id.tv_job_money);
        des = (TextView) findViewById(R.id.tv_job_des);
        steps = (TextView) findViewById(R.id.tv_job_steps);

        String userId = App.getCurrentUser() == null ? "" : App.getCurrentUser().getData().getIuserid();
        new JobDetailsPresenter(this).loadJobDetails(getIntent().getStringExtra("uri"), userId, getIntent().getStringExtra("itype"));
    }

    @Override
    public void showJobDetail(JobDetails.DataBean data) {
        name.setText(data.getSjobname());
        money.setText("奖励：" + data.getIntegral());
        des.setText(data.getSDes());
        steps.setText(data.getSjobdes());
    }

    @Override
    public void onErrorMessage(String msg) {
        ToastUtils.a(msg);
    }

    @Override
    public void onError2() {
    }
}
