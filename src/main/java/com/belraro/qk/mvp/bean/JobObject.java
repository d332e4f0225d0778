/*
 * Stores a status pair and one nested data object as plain Serializable beans, with no logic
 * beyond getters and setters. The outer object holds Code and Desc beside a DataBean. The DataBean
 * holds three int counters and a list of RowsBean. Each RowsBean is a flat record of String
 * fields. Values go in only through the setters and come out only through the getters. Nothing is
 * checked, converted, copied or derived, and nothing ties the int counters to the size of the
 * list.
 */
package com.belraro.qk.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 功    能:任务对象
 */


public class JobObject implements Serializable {

    /**
     * Stays null until setData is called, so a chained call such as getData().getRows() throws
     * NullPointerException on a bean whose data was never set.
     */
    private DataBean data;

    /**
     * Desc and Code keep a capital first letter, so a mapper that binds by field name looks for
     * keys spelled exactly "Desc" and "Code". A mapper that goes through the getters sees the
     * properties "desc" and "code" instead.
     */
    private String Desc;
    private String Code;

    public String getDesc() {
        return Desc;
    }

    /**
     * The parameter desc differs from the field Desc only by case, and Java treats those as
     * distinct names, so no this qualifier is needed here. Renaming the parameter to Desc would
     * turn this line into a self-assignment that leaves the field unchanged.
     */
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

    /**
     * Being static, DataBean can be created and serialized on its own, without an enclosing
     * JobObject instance.
     */
    public static class DataBean implements Serializable {

        /**
         * These ints default to 0 when never set, so a value that was never supplied cannot be
         * told apart from a real 0.
         */
        private int irow;
        private int pagesize;
        private int pageindex;
        /**
         * Null until setRows is called. getRows hands back the very list that was stored, not a
         * copy, so a caller's add or remove on it changes this bean as well.
         */
        private List<RowsBean> rows;

        public int getIrow() {
            return irow;
        }

        public void setIrow(int irow) {
            this.irow = irow;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public int getPageindex() {
            return pageindex;
        }

        public void setPageindex(int pageindex) {
            this.pageindex = pageindex;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * Stores the given reference as is, including null. No check compares the list's length
         * with irow, pagesize or pageindex.
         */
        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean implements Serializable {

            /**
             * None of these classes declares a serialVersionUID, so Java computes one from each
             * class's shape. Adding, removing or retyping a field changes that value, and data
             * serialized before the change then fails to deserialize with InvalidClassException.
             */
            private String bistate;
            /**
             * Every field is a String, including those whose names begin with i or dt, so any
             * arithmetic or date handling needs parsing at the call site. For example,
             * Integer.parseInt on a null or non-numeric value throws NumberFormatException.
             */
            private String sjobname;
            private String surl;
            private String sjobdes;
            private String itype;
            private String istate;
            private String istandard;
            /**
             * The field name Row starts with a capital letter, and setRow uses the same name for
             * its parameter, so the setter must write this.Row.
             */
            private String Row;
            private String sercodeimg;
            private String ijob;
            private String appsize;
            private String dtend;
            private String iIsTJ;
            private String inumber;
            private String sConfirmMsg;
            private String sActionType;
            private String dtbegin;
            private String iIsConfirm;
            private String bijob;
            private String ifget;
            private String dtinsert;
            private String sgzh;
            private String dtupdate;
            private String sSource;
            private String sContent;
            private String iclickcnt;
            private String integral;
            private String sjobimgrul;
            /**
             * sjobimgrul1 is a separate field from sjobimgrul, and setting one never touches the
             * other.
             */
            private String sjobimgrul1;
            private String iimgcnt;
            private String iovernumber;
            private String iappno;
            private String iallintegral;
            private String packagename;
            private String iDown;
            private String iMax;
            private String sDes;
            private String sjoburl;
            private String ifneedcipher;
            private String scheak;
            private String iftoday;
            private String sExt;
            private String iftodaydati;

            /**
             * weight and tiyanTime sit apart from the block above but behave the same way: Strings
             * that default to null and have no check on their contents.
             */
            private String weight;

            private String tiyanTime;

            public String getTiyanTime() {
                return tiyanTime;
            }

            public void setTiyanTime(String tiyanTime) {
                this.tiyanTime = tiyanTime;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getIftodaydati() {
                return iftodaydati;
            }

            public void setIftodaydati(String iftodaydati) {
                this.iftodaydati = iftodaydati;
            }

            public String getBijob() {
                return bijob;
            }

            public void setBijob(String bijob) {
                this.bijob = bijob;
            }

            public String getIfneedcipher() {
                return ifneedcipher;
            }

            public void setIfneedcipher(String ifneedcipher) {
                this.ifneedcipher = ifneedcipher;
            }

            /**
             * Getter names such as getIDown, getIIsTJ, getIMax, getSActionType, getSSource,
             * getSContent, getSExt, getSDes, getSConfirmMsg and getIIsConfirm upper-case the
             * field's first letter. java.beans.Introspector keeps a name whose first two letters
             * are capitals unchanged, so a property-based reader sees "IDown" while the field
             * itself is "iDown". The other names in this list behave the same way.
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

            public String getSjobname() {
                return sjobname;
            }

            public void setSjobname(String sjobname) {
                this.sjobname = sjobname;
            }

            public String getIMax() {
                return iMax;
            }

            public void setIMax(String iMax) {
                this.iMax = iMax;
            }

            public String getSActionType() {
                return sActionType;
            }

            public void setSActionType(String sActionType) {
                this.sActionType = sActionType;
            }

            public String getSSource() {
                return sSource;
            }

            public void setSSource(String sSource) {
                this.sSource = sSource;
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

            public String getIclickcnt() {
                return iclickcnt;
            }

            public void setIclickcnt(String iclickcnt) {
                this.iclickcnt = iclickcnt;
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

            public String getIftoday() {
                return iftoday;
            }

            public void setIftoday(String iftoday) {
                this.iftoday = iftoday;
            }

            /**
             * slogo is declared here, in the middle of the class body, rather than in the field
             * block at the top. Java allows a field anywhere in the body, and since it has no
             * initializer its position has no effect.
             */
            private String slogo;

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

            public String getSExt() {
                return sExt;
            }

            public void setSExt(String sExt) {
                this.sExt = sExt;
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

            public String getIovernumber() {
                return iovernumber;
            }

            public void setIovernumber(String iovernumber) {
                this.iovernumber = iovernumber;
            }

            public String getIappno() {
                return iappno;
            }

            public void setIappno(String iappno) {
                this.iappno = iappno;
            }

            public String getIimgcnt() {
                return iimgcnt;
            }

            public void setIimgcnt(String iimgcnt) {
                this.iimgcnt = iimgcnt;
            }

            public String getSjobimgrul() {
                return sjobimgrul;
            }

            public void setSjobimgrul(String sjobimgrul) {
                this.sjobimgrul = sjobimgrul;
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

            public String getSurl() {
                return surl;
            }

            public void setSurl(String surl) {
                this.surl = surl;
            }

            public String getSDes() {
                return sDes;
            }

            public void setSDes(String sDes) {
                this.sDes = sDes;
            }

            public String getDtbegin() {
                return dtbegin;
            }

            public void setDtbegin(String dtbegin) {
                this.dtbegin = dtbegin;
            }

            public String getIfget() {
                return ifget;
            }

            public void setIfget(String ifget) {
                this.ifget = ifget;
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

            public String getBistate() {
                return bistate;
            }


            public void setBistate(String bistate) {
                this.bistate = bistate;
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

            public String getSConfirmMsg() {
                return sConfirmMsg;
            }

            public void setSConfirmMsg(String sConfirmMsg) {
                this.sConfirmMsg = sConfirmMsg;
            }

            public String getRow() {
                return Row;
            }

            public void setRow(String Row) {
                // The this qualifier is required because the parameter shadows the field of the
                // same name. Without it, the field would stay unchanged.
                this.Row = Row;
            }

            public String getDtend() {
                return dtend;
            }

            public void setDtend(String dtend) {
                this.dtend = dtend;
            }

            public String getIIsConfirm() {
                return iIsConfirm;
            }

            public void setIIsConfirm(String iIsConfirm) {
                this.iIsConfirm = iIsConfirm;
            }

            public String getIstate() {
                return istate;
            }

            public void setIstate(String istate) {
                this.istate = istate;
            }
        }
    }
}
