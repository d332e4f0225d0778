package com.belraro.qk.mvp.view;

import com.jph.takephoto.model.TResult;

/**
 * Gets the photo callbacks that BaseFragment forwards.
 */
public interface TakePhotoView {
    /**
     * These follow the fragment's lifecycle, so the photo state can be kept and released with it.
     */
    void onFragmentResume();

    void onFragmentDestroy();

    void onPhotoSuccess(TResult result);

    void onPhotoFail(TResult result, String msg);

    void onPhotoCancel();
}
