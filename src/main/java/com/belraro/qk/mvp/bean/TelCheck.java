package com.belraro.qk.mvp.bean;

import java.io.Serializable;

/**
 * The phone top-up check: error_code 0 lets the top-up go ahead; reason tells why not.
 */
public class TelCheck implements Serializable {
    /**
     * An absent error_code stays 0, because an int has no null, and 0 reads as a go-ahead.
     */
    private int error_code;
    private String reason;

    public int getError_code() {
        return error_code;
    }

    public String getReason() {
        return reason;
    }
}
