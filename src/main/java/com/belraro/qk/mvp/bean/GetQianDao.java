/*
 * Holds a sign-in response with a code, a description and a data payload of reward and status
 * fields. getCode prefers the lowercase code field, which has no setter in this class.
 */
package com.belraro.qk.mvp.bean;

import java.io.Serializable;

public class GetQianDao implements Serializable {


    private String code;

    private String Code;
    private String Desc;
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
     * A non-null code overwrites Code on each call, so after setCode("1") with code "0" this
     * returns "0".
     */
    public String getCode() {

        if (code != null){
            Code =  code;
        }
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    /**
     * DataBean is an inner, non-static class, so creating one needs an enclosing GetQianDao.
     * Serializing it also carries that outer instance.
     */
    public class DataBean implements Serializable{

        private int signintegral;
        private int sysdaybymoney;
        private String slastday;
        private String smsg;
        private int isgin;

        public int getSignintegral() {
            return signintegral;
        }

        public void setSignintegral(int signintegral) {
            this.signintegral = signintegral;
        }

        public int getSysdaybymoney() {
            return sysdaybymoney;
        }

        public void setSysdaybymoney(int sysdaybymoney) {
            this.sysdaybymoney = sysdaybymoney;
        }

        public String getSlastday() {
            return slastday;
        }

        public void setSlastday(String slastday) {
            this.slastday = slastday;
        }

        public String getSmsg() {
            return smsg;
        }

        public void setSmsg(String smsg) {
            this.smsg = smsg;
        }

        public int getIsgin() {
            return isgin;
        }

        public void setIsgin(int isgin) {
            this.isgin = isgin;
        }
    }
}
