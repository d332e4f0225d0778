package com.belraro.qk.mvp.bean;

import java.io.Serializable;

/**
 * The logged-in user's info as the server answers it, with whether the user is blacklisted.
 */
public class UserIsPullBlack implements Serializable {

    private String Code;
    private DataBean data;

    public String getCode() {
        return Code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * An absent key leaves this false, so a missing flag reads as not blacklisted.
         */
        private boolean pullblack;

        public boolean isPullblack() {
            return pullblack;
        }
    }
}
