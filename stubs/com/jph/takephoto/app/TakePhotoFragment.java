/*
 * Stand-in for TakePhoto's TakePhotoFragment, a camera and gallery picker (a device service, not
 * rebuilt): a support Fragment with the picker's three result callbacks, which nothing here fires.
 */
package com.jph.takephoto.app;

import android.support.v4.app.Fragment;

import com.jph.takephoto.model.TResult;

public class TakePhotoFragment extends Fragment {
    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
