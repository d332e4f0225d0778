/*
 * Holds a settings response with a code, a description and a DataBean that keeps two rate values
 * as strings. getCode returns Code as stored, with no fallback field.
 */
package com.belraro.qk.mvp.bean;

import java.io.Serializable;

public class GetSystemSetting implements Serializable {

    private String Desc;
    private DataBean data;
    private String Code;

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

    public String getCode() {
     
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    /**
     * As an inner class, DataBean needs an enclosing GetSystemSetting to be created, and it
     * serializes that outer object too; callers must parse the string rates themselves.
     */
    public class DataBean implements Serializable {

        private String sysjhsrate;//最低提现金额,
        private String sysrate;//每百积分兑换现金

        public String getSysjhsrate() {
            return sysjhsrate;
        }

        public void setSysjhsrate(String sysjhsrate) {
            this.sysjhsrate = sysjhsrate;
        }

        public String getSysrate() {
            return sysrate;
        }

        public void setSysrate(String sysrate) {
            this.sysrate = sysrate;
        }
    }
}
