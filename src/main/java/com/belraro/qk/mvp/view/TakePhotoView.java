package com.belraro.qk.mvp.view;

import com.jph.takephoto.model.TResult;

/**
 * Gets the photo callbacks that BaseFragment forwards.
 */
public interface TakePhotoView {
    void onPhotoCancel();

    void onPhotoStart();

    void onPhotoSuccess(TResult result);

    void onPhotoSuccessWithPath(TResult result, String msg);

    void onPhotoFail();
}
