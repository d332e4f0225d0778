package com.belraro.qk.mvp.view;

/**
 * Gets ImagePresenter's upload results: the URLs and the files' digests, each comma-joined.
 */
public interface UploadView {
    void onErrorMessage(String msg);

    void onReady();

    /**
     * fileIds holds the files' digests, comma-joined like urls.
     */
    void onUploadResult(String urls, String fileIds);

    void onUploadProgress(float progress);
}
