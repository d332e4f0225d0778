/*
 * Shows one task in an MxTaskFragement inside the BaseActivity frame, passing the app id and task
 * id from the launch intent as fragment arguments. When the fragment's screenshot listener fires,
 * the activity opens the system image picker using the fragment's pickRequestCode. The picked
 * image's URI comes back through onActivityResult and is handed to the fragment's onImagePicked.
 * ApptaskManager.destory is called with this activity when it is destroyed.
 */
package com.mx.zenbeno.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mx.zenbeno.R;
import com.mx.zenbeno.task.ApptaskManager;
import com.mx.zenbeno.view.MxTaskFragement;
import com.mx.zenbeno.view.adapter.ItemClickListener;

public class MxTaskDetailActivity extends BaseActivity {

    /**
     * This is either a new fragment or the one restored into R.id.container. It stays null if
     * initViews returns early.
     */
    private MxTaskFragement taskFragment;
    private View back;

    @Override
    public int getLayoutId() {
        return R.layout.mxlib_task_layout;
    }

    @Override
    public void initViews() {
        // The back view lives in mxlib_task_layout and is found because BaseActivity attaches that
        // layout before initViews.
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning here skips the title colour, the fragment and the listener setup.
        if (getIntent() == null) {
            return;
        }

        setTitleBarColor(R.color.mxlib_themew);

        Bundle bundle = new Bundle();
        // A missing extra puts null into the arguments.
        bundle.putString(MxTaskFragement.APPID, getIntent().getStringExtra(MxTaskFragement.APPID));
        bundle.putString(MxTaskFragement.TASKID, getIntent().getStringExtra(MxTaskFragement.TASKID));
        taskFragment = new MxTaskFragement();
        // Arguments are set before the fragment is added, as the framework requires.
        taskFragment.setArguments(bundle);
        // Uses the platform fragment manager, so the fragment type must be the platform Fragment
        // and not the support one. One restored with the activity (e.g. on rotation) is kept.
        if (getFragmentManager().findFragmentById(R.id.container) != null)
            taskFragment = (MxTaskFragement) getFragmentManager().findFragmentById(R.id.container);
        else
            getFragmentManager().beginTransaction().add(R.id.container, taskFragment).show(taskFragment).commit();

        // The listener is attached to whichever instance sits in the container, so a restored
        // fragment gets it too.
        taskFragment.setScreenshotListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                openImagePicker();
            }
        });
    }

    // 选择图片
    private void openImagePicker() {
        // Asks for any image type with ACTION_GET_CONTENT. The result returns to onActivityResult
        // under the fragment's request code.
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, taskFragment.pickRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The fragment's pickRequestCode is the request code, so only results from this picker are
        // passed on.
        if (requestCode == taskFragment.pickRequestCode && resultCode == RESULT_OK) {
            // getData holds the URI of the chosen image.
            taskFragment.onImagePicked(intent.getData());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy and passed this activity.
        ApptaskManager.destory(this);
    }
}
