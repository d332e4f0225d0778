/*
 * Holds an invitation-activity response made of a code, a description and a DataBean with four
 * numbered phases. Each phase N has an int phasestateN, a string phaseN and a string userphaseN,
 * alongside a count and a dateTime string. Every member is a plain getter and setter pair with no
 * logic, so any rule linking the phases lives with the caller.
 */
package com.belraro.qk.mvp.bean;

import java.io.Serializable;

public class InviterActivities implements Serializable {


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

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    /**
     * Unlike the inner DataBean classes in the sign-in beans, this one is static, so it can be
     * created and serialized without an outer InviterActivities instance.
     */
    public static class DataBean implements Serializable {

        /**
         * These int fields default to 0 when the source omits them, so an absent value cannot be
         * told apart from an explicit 0.
         */
        private int phasestate1;
        private int phasestate2;
        private int phasestate3;
        private int phasestate4;

        /**
         * The phase and userphase values stay as strings and may be null, so a caller comparing
         * counts across phases must parse them and handle null.
         */
        private String phase1;//阶段1人
        private String userphase1;//阶段1人的邀请数
        private String userphase2;
        private String phase3;
        private String userphase3;
        private String userphase4;
        private String phase2;
        private String phase4;
        /**
         * Because count is an int, a missing value also reads as 0, which under the existing rule
         * means no level is available.
         */
        private int count; // 可获取阶层的个数，如果是0，则表示没有阶层可获取
        /**
         * dateTime is kept as raw text, and this class never parses or checks it.
         */
        private String dateTime;//  升级的日时间

        public int getPhasestate2() {
            return phasestate2;
        }

        public void setPhasestate2(int phasestate2) {
            this.phasestate2 = phasestate2;
        }

        public int getPhasestate3() {
            return phasestate3;
        }

        public void setPhasestate3(int phasestate3) {
            this.phasestate3 = phasestate3;
        }

        public int getPhasestate4() {
            return phasestate4;
        }

        public void setPhasestate4(int phasestate4) {
            this.phasestate4 = phasestate4;
        }

        public int getPhasestate1() {
            return phasestate1;
        }

        public void setPhasestate1(int phasestate1) {
            this.phasestate1 = phasestate1;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }




        /**
         * The string getters return stored values unchanged, or null when nothing was set.
         */
        public String getPhase1() {
            return phase1;
        }

        public void setPhase1(String phase1) {
            this.phase1 = phase1;
        }

        public String getUserphase1() {
            return userphase1;
        }

        public void setUserphase1(String userphase1) {
            this.userphase1 = userphase1;
        }

        public String getPhase2() {
            return phase2;
        }

        public void setPhase2(String phase2) {
            this.phase2 = phase2;
        }

        public String getUserphase3() {
            return userphase3;
        }

        public void setUserphase3(String userphase3) {
            this.userphase3 = userphase3;
        }

        public String getUserphase2() {
            return userphase2;
        }

        public void setUserphase2(String userphase2) {
            this.userphase2 = userphase2;
        }

        public String getUserphase4() {
            return userphase4;
        }

        public void setUserphase4(String userphase4) {
            this.userphase4 = userphase4;
        }


        public String getPhase3() {
            return phase3;
        }

        public void setPhase3(String phase3) {
            this.phase3 = phase3;
        }

        public String getPhase4() {
            return phase4;
        }

        public void setPhase4(String phase4) {
            this.phase4 = phase4;
        }

        public String getDateTime() {
            return dateTime;
        }

        /**
         * The lowercase parameter datetime is a separate identifier from the field dateTime, so
         * this assignment writes the field.
         */
        public void setDateTime(String datetime) {
            this.dateTime = datetime;
        }
    
    }
}
