package com.belraro.qk.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The withdrawal tiers (WeChat and Alipay): each one's id, the amount paid out and the amount
 * taken from the balance, in yuan.
 */
public class Alipay implements Serializable {
    private String Code;
    private String Desc;
    /**
     * Unlike the other beans, data here is the list of tiers itself, with no rows wrapper.
     */
    private List<DataBean> data;

    public String getCode() {
        return Code;
    }

    public String getDesc() {
        return Desc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        /**
         * Both amounts are kept as the strings received; nothing here parses or checks them.
         */
        private String actualMoney;
        private String trueMoney;

        public String getId() {
            return id;
        }

        public String getActualMoney() {
            return actualMoney;
        }

        public String getTrueMoney() {
            return trueMoney;
        }
    }
}
