/*
 * Carries one job-detail response: Code and Desc strings plus a DataBean whose fields are all
 * plain strings with getter and setter pairs and no logic. Because every value, whatever its name,
 * is kept as text, callers must parse it and handle null for any field the source left out.
 * getCode returns Code as stored, with no lowercase fallback field as in the sign-in beans.
 */
package com.belraro.qk.mvp.bean;

import java.io.Serializable;

public class JobDetails implements Serializable  {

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

    /**
     * Returns null until setCode or some field-level mapping fills Code.
     */
    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    /**
     * DataBean is static, so it is created without a JobDetails instance. Because every field is a
     * String, it serializes with no custom handling.
     */
    public static class DataBean implements Serializable {

        /**
         * No field has an initializer, so each one reads null until set, and none is validated or
         * trimmed on the way in or out.
         */
        private String iovernumber;
        private String dtinsert;
        private String sjoburl;
        private String surl1;
        private String sjobdes;
        private String sercodeimg;
        private String iimgcnt;
        private String iclickcntMax;
        private String sjobimgrul;
        private String inumber;
        private String scheak;
        private String iDown;
        private String tiyanTime;
        private String surl;
        private String istate;
        private String appsize;
        private String ijob;
        private String itype;

        /**
         * ASOcomments starts with two capitals, so under the JavaBeans naming rule getASOcomments
         * maps to a property with the same name as the field.
         */
        private String ASOcomments;

        private String packagename;
        private String iallintegral;
        private String istandard;
        private String iMax;
        private String dtupdate;
        private String slogo;
        private String dtend;
        private String iovernumbersh;
        private String sActionType;
        private String sjobimgrul1;
        private String sgzh;
        private String sjobname;//单命标题
        private String sExt;
        private String iIsTJ;
        private String sDes;
        private String dtbegin;
        private String sSource;
        private String integral;
        private String iIsConfirm;
        private String sConfirmMsg;
        private String weight;
        /**
         * The field is Amount, but getAmount and setAmount give the bean property amount. A tool
         * matching fields sees one name and a tool matching accessors sees the other.
         */
        private String Amount;
        private String ifneedcipher;
        private String sContent;
        /**
         * Being a String, isMessge gets the accessor getIsMessge rather than a boolean-style one,
         * and its bean property is isMessge.
         */
        private String isMessge;

        public String getIsMessge() {
            return isMessge;
        }

        public void setIsMessge(String isMessge) {
            this.isMessge = isMessge;
        }

        public String getIfneedcipher() {
            return ifneedcipher;
        }

        public void setIfneedcipher(String ifneedcipher) {
            this.ifneedcipher = ifneedcipher;
        }

        /**
         * JavaBeans decapitalizing leaves a name alone when its first two letters are capitals, so
         * getIDown yields the property IDown while the field is iDown. The same split applies to
         * getIIsTJ, getIMax, getSActionType, getSSource, getSContent, getSExt, getSDes,
         * getSConfirmMsg and getIIsConfirm.
         */
        public String getIDown() {
            return iDown;
        }

        public void setIDown(String iDown) {
            this.iDown = iDown;
        }

        public String getIIsTJ() {
            return iIsTJ;
        }

        public void setIIsTJ(String iIsTJ) {
            this.iIsTJ = iIsTJ;
        }

        public String getIjob() {
            return ijob;
        }

        public void setIjob(String ijob) {
            this.ijob = ijob;
        }

        public String getASOcomments() {
            return ASOcomments;
        }

        public void setASOcomments(String ASOcomments) {
            this.ASOcomments = ASOcomments;
        }

        public String getSjobname() {
            return sjobname;
        }

        public void setSjobname(String sjobname) {
            this.sjobname = sjobname;
        }


        /**
         * The bean property here is IMax and the field is iMax, so mapping by accessor and mapping
         * by field use different keys.
         */
        public String getIMax() {
            return iMax;
        }

        public void setIMax(String iMax) {
            this.iMax = iMax;
        }

        public String getSActionType() {
            return sActionType;
        }

        /**
         * Java names are case-sensitive, so the parameter SActionType and the field sActionType
         * are distinct and this assignment writes the field.
         */
        public void setSActionType(String SActionType) {
            this.sActionType = SActionType;
        }

        public String getSSource() {
            return sSource;
        }

        /**
         * As in setSActionType, the capitalized parameter SSource differs from the field sSource
         * only in case.
         */
        public void setSSource(String SSource) {
            this.sSource = SSource;
        }

        public String getSContent() {
            return sContent;
        }

        public void setSContent(String sContent) {
            this.sContent = sContent;
        }

        public String getDtupdate() {
            return dtupdate;
        }

        public void setDtupdate(String dtupdate) {
            this.dtupdate = dtupdate;
        }

        public String getTiyanTime() {
            return tiyanTime;
        }

        public void setTiyanTime(String tiyanTime) {
            this.tiyanTime = tiyanTime;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getScheak() {
            return scheak;
        }

        public void setScheak(String scheak) {
            this.scheak = scheak;
        }

        public String getSlogo() {
            return slogo;
        }

        public void setSlogo(String slogo) {
            this.slogo = slogo;
        }

        public String getAppsize() {
            return appsize;
        }

        public void setAppsize(String appsize) {
            this.appsize = appsize;
        }

        /**
         * This accessor pair gives the property SExt for the field sExt, matching the split in the
         * other prefixed names.
         */
        public String getSExt() {
            return sExt;
        }

        public void setSExt(String SExt) {
            this.sExt = SExt;
        }

        public String getItype() {
            return itype;
        }

        public void setItype(String itype) {
            this.itype = itype;
        }

        public String getIallintegral() {
            return iallintegral;
        }

        public void setIallintegral(String iallintegral) {
            this.iallintegral = iallintegral;
        }

        public String getSjoburl() {
            return sjoburl;
        }

        public void setSjoburl(String sjoburl) {
            this.sjoburl = sjoburl;
        }

        public String getSurl1() {
            return surl1;
        }

        public void setSurl1(String surl1) {
            this.surl1 = surl1;
        }

        public String getIovernumber() {
            return iovernumber;
        }

        public void setIovernumber(String iovernumber) {
            this.iovernumber = iovernumber;
        }

        /**
         * These accessors use iappno before its declaration, which Java allows because a field's
         * position in the class does not limit access from methods.
         */
        public String getIappno() {
            return iappno;
        }

        public void setIappno(String iappno) {
            this.iappno = iappno;
        }

        private String iappno;


        public String getIimgcnt() {
            return iimgcnt;
        }

        public void setIimgcnt(String iimgcnt) {
            this.iimgcnt = iimgcnt;
        }

        public String getIclickcntMax() {
            return iclickcntMax;
        }

        public void setIclickcntMax(String iclickcntMax) {
            this.iclickcntMax = iclickcntMax;
        }

        public String getSjobimgrul() {
            return sjobimgrul;
        }

        public void setSjobimgrul(String sjobimgrul) {
            this.sjobimgrul = sjobimgrul;
        }

        public String getAmount() {
            return Amount;
        }

        /**
         * No this prefix is needed here, because the parameter amount and the field Amount differ
         * in case.
         */
        public void setAmount(String amount) {
            Amount = amount;
        }

        public String getIstandard() {
            return istandard;
        }

        public void setIstandard(String istandard) {
            this.istandard = istandard;
        }



        public String getPackagename() {
            return packagename;
        }

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getSurl() {
            return surl;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }



        /**
         * The property name is SDes while the field is sDes, another case of the JavaBeans
         * two-capital rule.
         */
        public String getSDes() {
            return sDes;
        }

        public void setSDes(String SDes) {
            this.sDes = SDes;
        }

        public String getIovernumbersh() {
            return iovernumbersh;
        }

        public void setIovernumbersh(String iovernumbersh) {
            this.iovernumbersh = iovernumbersh;
        }

        public String getDtbegin() {
            return dtbegin;
        }

        public void setDtbegin(String dtbegin) {
            this.dtbegin = dtbegin;
        }

        public String getDtinsert() {
            return dtinsert;
        }

        public void setDtinsert(String dtinsert) {
            this.dtinsert = dtinsert;
        }

        public String getSjobdes() {
            return sjobdes;
        }

        public void setSjobdes(String sjobdes) {
            this.sjobdes = sjobdes;
        }

        public String getSercodeimg() {
            return sercodeimg;
        }

        public void setSercodeimg(String sercodeimg) {
            this.sercodeimg = sercodeimg;
        }

        public String getInumber() {
            return inumber;
        }

        public void setInumber(String inumber) {
            this.inumber = inumber;
        }

        public String getSjobimgrul1() {
            return sjobimgrul1;
        }

        public void setSjobimgrul1(String sjobimgrul1) {
            this.sjobimgrul1 = sjobimgrul1;
        }

        public String getSgzh() {
            return sgzh;
        }

        public void setSgzh(String sgzh) {
            this.sgzh = sgzh;
        }

        /**
         * This returns the stored text unchanged, so whoever displays it handles null and
         * formatting.
         */
        public String getSConfirmMsg() {
            return sConfirmMsg;
        }

        public void setSConfirmMsg(String sConfirmMsg) {
            this.sConfirmMsg = sConfirmMsg;
        }

        public String getDtend() {
            return dtend;
        }

        public void setDtend(String dtend) {
            this.dtend = dtend;
        }

        /**
         * The property IIsConfirm differs from the field iIsConfirm, and as a String it reads
         * null, not false, when unset.
         */
        public String getIIsConfirm() {
            return iIsConfirm;
        }

        public void setIIsConfirm(String iIsConfirm) {
            this.iIsConfirm = iIsConfirm;
        }
        /**
         * Like every other getter here, this returns the raw stored string and does no conversion.
         */
        public String getIstate() {
            return istate;
        }

        public void setIstate(String istate) {
            this.istate = istate;
        }
    }
}
