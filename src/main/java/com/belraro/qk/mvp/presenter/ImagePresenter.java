/*
 * Uploads a set of picked images and reports to an UploadView either the joined server URLs plus
 * one derived value per file, or an error. uploadImages first calls checkChunkFile. Only a reply
 * with code "0" and a non-empty data list counts as finished; any other parsed reply falls through
 * to uploadImagesRaw, which sends the files through uploadFiles and reports progress as it goes.
 * Both stages build the second result string from filePaths in list order, with one m.s value per
 * path.
 */
package com.belraro.qk.mvp.presenter;

import com.blankj.utilcode.util.m;
import com.belraro.qk.mvp.api.ApiClient;
import com.belraro.qk.mvp.bean.UploadImage;
import com.belraro.qk.mvp.view.SimpleView;
import com.belraro.qk.mvp.view.UploadView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ImagePresenter {
    private UploadView uploadView;

    public ImagePresenter(UploadView uploadView) {
        this.uploadView = uploadView;
    }

    /**
     * Joins the list into one comma-separated string. For ["a", "b"], Arrays.toString gives "[a,
     * b]", and stripping the brackets and spaces leaves "a,b". Spaces inside an element are
     * removed as well, and an empty list yields an empty string.
     */
    private String joinUrls(List<String> urls) {
        return Arrays.toString(urls.toArray()).replace("[", "").replace("]", "").replace(" ", "");
    }

    public void uploadImages(final List<String> fileNames, final List<String> filePaths) {
        // With a null or empty name list no request is made and only an error message is shown;
        // onReady is not called on this path.
        if (fileNames != null && fileNames.size()>0) {
            ApiClient.getInstance().checkChunkFile(fileNames, filePaths, new SimpleView() {
                @Override
                public void onReady() {
                    uploadView.onErrorMessage("无网络连接，请检查您的网络···");
                    uploadView.onReady();
                }
            }, new StringCallback() {
                @Override
                public void onResponse(String s, int id) {
                    if (s == null || s.equals("")) {
                        uploadView.onErrorMessage("上传图片失败");
                    } else {
                        UploadImage uploadImageBean = new Gson().fromJson(s, UploadImage.class);
                        // Success needs both code "0" and at least one returned URL. A reply with
                        // code "0" but no data still goes on to the raw upload.
                        if ("0".equals(uploadImageBean.getCode()) && uploadImageBean.getData() != null && uploadImageBean.getData().size() > 0) {
                            List<String> fileIds = new ArrayList<>();
                            for (String path : filePaths) {
                                fileIds.add(m.s(new File(path)));
                            }
                            uploadView.onUploadResult(joinUrls(uploadImageBean.getData()), joinUrls(fileIds));
                        } else {
                            uploadImagesRaw(fileNames, filePaths);
                        }
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    uploadView.onErrorMessage("连接图片服务器失败" + e.getMessage());
                    uploadView.onReady();
                }
            });

        } else {
            uploadView.onErrorMessage("加载图片失败，请重新选择");
        }
    }

    private void uploadImagesRaw(List<String> fileNames, List<String> filePaths) {
        ApiClient.getInstance().uploadFiles(fileNames, filePaths, new SimpleView() {
            @Override
            public void onReady() {
                uploadView.onErrorMessage("无网络连接，请检查您的网络···");
                uploadView.onReady();
            }
        }, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read here as text, which is why onResponse receives an Object and
                // casts it back to String before parsing.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                uploadView.onErrorMessage("连接图片服务器失败" + e.getMessage());
                uploadView.onReady();
            }

            @Override
            public void onResponse(Object response, int id) {
                if (response == null || response.equals("")) {
                    uploadView.onErrorMessage("上传图片失败");
                } else {
                    UploadImage uploadImageBean = new Gson().fromJson((String) response, UploadImage.class);
                    // Unlike the check step, this reply is accepted on a non-empty data list
                    // alone, without looking at its code.
                    if (uploadImageBean.getData() != null && uploadImageBean.getData().size() > 0) {
                        List<String> fileIds = new ArrayList<>();
                        for (String path : filePaths) {
                            fileIds.add(m.s(new File(path)));
                        }
                        uploadView.onUploadResult(joinUrls(uploadImageBean.getData()), joinUrls(fileIds));
                    } else {
                        uploadView.onErrorMessage("上传图片失败");
                    }
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                uploadView.onUploadProgress(progress);
            }
        });
    }
}
