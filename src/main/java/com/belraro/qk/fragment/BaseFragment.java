/*
 * Relays the TakePhoto library's success, failure and cancel callbacks, plus this fragment's
 * resume and destroy events, to an optional TakePhotoView listener. It also offers helpers that
 * lay the content under the status bar and pad a view's top by the value BarUtils.a() returns.
 */
package com.belraro.qk.fragment;

import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.belraro.qk.mvp.view.TakePhotoView;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.model.TResult;

public class BaseFragment extends TakePhotoFragment {

    /**
     * Optional: every forwarding method checks for null, so nothing is sent until setPresenter is
     * called. Subclass fields named presenter are separate from this private one.
     */
    private TakePhotoView presenter;

    public void setPresenter(TakePhotoView presenter) {
        this.presenter = presenter;
    }

    //布局延伸至状态栏下，状态栏使用深色图标
    public void hideSystemUi() {
        // Needs an attached fragment, because getActivity() returns null before attach and after
        // detach.
        View v = this.getActivity().getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    //布局延伸至状态栏下
    public void showSystemUi() {
        View v = this.getActivity().getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 为view增加和状态栏等高的高度
     *
     * @param view the view
     */
    public void applyStatusBarPadding(View view) {
        int statusBarHeight = BarUtils.a();
        // Sets all four paddings, so any left, right or bottom padding the view had becomes 0.
        view.setPadding(0, statusBarHeight, 0, 0);
    }


    // TakePhoto Listener

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) presenter.onFragmentResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) presenter.onFragmentDestroy();
    }

    /**
     * 获取压缩后的图片
     */
    @Override
    public void takeSuccess(TResult result) {
        if (presenter != null) presenter.onPhotoSuccess(result);
    }

    /**
     * 获取图片失败
     */
    @Override
    public void takeFail(TResult result, String msg) {
        if (presenter != null) presenter.onPhotoFail(result, msg);
    }

    /**
     * 用户取消了选择
     */
    @Override
    public void takeCancel() {
        if (presenter != null) presenter.onPhotoCancel();
    }

}
