package com.belraro.qk.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;

/**
 * Base of the app's activities.
 */
public class AllActivity extends FragmentActivity {

    //布局延伸至状态栏下，状态栏使用深色图标
    public void hideStatusBar() {
        // The layout then draws under the status bar; paddingTop on the title bar keeps its
        // content clear of it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    //为view增加和状态栏等高的高度
    public void paddingTop(View view) {
        // Replaces any padding the view had: left, right and bottom become 0.
        view.setPadding(0, BarUtils.a(), 0, 0);
    }
}
