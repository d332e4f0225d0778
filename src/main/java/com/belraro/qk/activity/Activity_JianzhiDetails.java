package com.belraro.qk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belraro.qk.App;
import com.belraro.qk.R;
import com.belraro.qk.fragment.BaseFragment;
import com.belraro.qk.mvp.bean.JobDetails;
import com.belraro.qk.mvp.presenter.ImagePresenter;
import com.belraro.qk.mvp.presenter.JobDetailsPresenter;
import com.belraro.qk.mvp.view.JobDetailView;
import com.belraro.qk.mvp.view.TakePhotoView;
import com.belraro.qk.mvp.view.UploadView;
import com.blankj.utilcode.util.ToastUtils;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 兼职详情: the job of the extra "uri" (its id), "itype" choosing the ASO endpoint; the button
 * picks screenshots through a BaseFragment and uploads them, showing their URLs.
 */
public class Activity_JianzhiDetails extends AllActivity implements JobDetailView, TakePhotoView, UploadView {

    private TextView name, money, des, steps, uploaded;
    private ProgressBar progress;
    private BaseFragment photo;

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
        uploaded = (TextView) findViewById(R.id.tv_upload);
        progress = (ProgressBar) findViewById(R.id.pb_upload);

        // Added by tag only, with no container view. It hosts photo picking, and its results come
        // back through this activity's TakePhotoView methods.
        photo = new BaseFragment();
        photo.setPresenter(this);
        getFragmentManager().beginTransaction().add(photo, "photo").commit();
        findViewById(R.id.bt_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo.getTakePhoto().onPickMultiple(9);
            }
        });

        // With no logged-in user the details are requested with an empty user id.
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
        // Any error also resets the upload progress.
        progress.setProgress(0);
        ToastUtils.a(msg);
    }

    @Override
    public void onRequestFinished() {
    }

    // BaseFragment forwards its resume and destroy too; nothing to do for them here

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public void onPhotoSuccess(TResult result) {
        List<String> names = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (TImage image : result.getImages()) {
            // names and paths share the same index: each name is the file name of the path beside
            // it.
            names.add(new File(image.getOriginalPath()).getName());
            paths.add(image.getOriginalPath());
        }
        // Reset before each upload, so the bar does not start from a previous upload's value.
        progress.setProgress(0);
        new ImagePresenter(this).uploadImages(names, paths);
    }

    @Override
    public void onPhotoFail(TResult result, String msg) {
        onErrorMessage(msg);
    }

    @Override
    public void onPhotoCancel() {
        onErrorMessage("已取消选择");
    }

    @Override
    public void onReady() {
        progress.setProgress(0);
    }

    @Override
    public void onUploadResult(String urls, String fileIds) {
        // The URLs come comma separated and are shown one per line: "a.jpg,b.jpg" becomes two
        // lines.
        uploaded.setText("截图已上传：\n" + urls.replace(",", "\n"));
    }

    @Override
    public void onUploadProgress(float progress) {
        // Progress arrives as a fraction: 0.425 becomes 43.
        this.progress.setProgress(Math.round(progress * 100));
    }
}
