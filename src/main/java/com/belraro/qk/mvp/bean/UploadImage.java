package com.belraro.qk.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to an image check or upload: the code and the URLs of the files.
 */
public class UploadImage implements Serializable {

    private String code;
    /**
     * ImagePresenter joins these URLs with commas for UploadView.
     */
    private List<String> data;

    public String getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
