/*
 * Carries a Code and Desc status pair and one DataBean of five int counters, as Serializable beans
 * with only getters and setters. None of the values is checked or derived from another.
 */
package com.belraro.qk.mvp.bean;

import java.io.Serializable;

/**
 * 功    能:用户的积分、今天的总积分
 */

public class List_Integral_Today implements Serializable {

    /**
     * Null until setData is called, so reading getData() from a bean that was never filled returns
     * null.
     */
    private DataBean data;
    private String Desc;
    private String Code;

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public static class DataBean implements Serializable {

        /**
         * These ints default to 0, so a missing value reads the same as a real 0. Nothing here
         * sums or compares integral, integralwait, integralall and integraltoday, so any relation
         * between them rests with whoever sets them.
         */
        private int integral;
        private int integralwait;
        private int integralall;
        private int istate;

        private int integraltoday;

        public int getIntegralwait() {
            return integralwait;
        }

        public void setIntegralwait(int integralwait) {
            this.integralwait = integralwait;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getIntegralall() {
            return integralall;
        }

        public void setIntegralall(int integralall) {
            this.integralall = integralall;
        }

        public int getIstate() {
            return istate;
        }

        public void setIstate(int istate) {
            this.istate = istate;
        }

        public int getIntegraltoday() {
            return integraltoday;
        }

        public void setIntegraltoday(int integraltoday) {
            this.integraltoday = integraltoday;
        }
    }
}
