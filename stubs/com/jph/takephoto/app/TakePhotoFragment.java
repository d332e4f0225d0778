/*
 * Stand-in for TakePhoto's TakePhotoFragment, a camera and gallery picker (a device service, not
 * rebuilt): a support Fragment whose getTakePhoto() asks the gallery for images by intent, copies
 * the picked ones into the app's cache and hands them to takeSuccess, or calls takeFail or
 * takeCancel.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoFragment extends Fragment {
    private static final int PICK = 1;
    private int limit;

    public TakePhoto getTakePhoto() {
        return new TakePhoto() {
            @Override
            public void onPickMultiple(int limit) {
                TakePhotoFragment.this.limit = limit;
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1), PICK);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK) return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            takeCancel();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        if (clip == null && data.getData() != null) uris.add(data.getData());
        TResult result = new TResult();
        File dir = new File(getActivity().getCacheDir(), "takephoto");
        dir.mkdirs();
        try {
            for (Uri uri : uris.subList(0, Math.min(limit, uris.size()))) {
                // a file of its own per copy, so same-named images picked together are all kept
                File file = File.createTempFile("pick", "_" + String.valueOf(uri.getLastPathSegment()).replaceAll("[^\\w.-]", "_"), dir);
                try (InputStream in = getActivity().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                result.getImages().add(new TImage(file.getPath()));
            }
        } catch (IOException e) {
            takeFail(result, "读取图片失败：" + e.getMessage());
            return;
        }
        if (result.getImages().isEmpty()) {
            takeFail(result, "没有选择图片");
        } else {
            takeSuccess(result);
        }
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
