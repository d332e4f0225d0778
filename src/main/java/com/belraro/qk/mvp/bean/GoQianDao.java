/*
 * Holds a sign-in action response whose data carries two int values. getCode substitutes the
 * lowercase code field whenever it is set.
 */
package com.belraro.qk.mvp.bean;

import java.io.Serializable;

public class GoQianDao implements Serializable {

    private String code;
    private String Desc;
    private String Code;
    private DataBean data;

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A non-null code replaces Code in place, so a value passed to setCode is lost on the next
     * read.
     */
    public String getCode() {

        if (code != null){
            Code =   code;
        }
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    /**
     * DataBean is non-static, so it needs an enclosing GoQianDao instance, and its int fields read
     * 0 when never set.
     */
    public class DataBean implements Serializable{

        private int sysdaybymoney;
        private int signintegral;

        public int getSysdaybymoney() {
            return sysdaybymoney;
        }

        public void setSysdaybymoney(int sysdaybymoney) {
            this.sysdaybymoney = sysdaybymoney;
        }

        public int getSignintegral() {
            return signintegral;
        }

        public void setSignintegral(int signintegral) {
            this.signintegral = signintegral;
        }
    }
}
