package com.belraro.qk.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's feedback conversation; ifanonymous is "1" for the user's messages, "2" for the
 * administrator's.
 */
public class Feedback implements Serializable {

    private String Desc;
    private DataBean data;

    public String getDesc() {
        return Desc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<RowsBean> rows;

        /**
         * Returns the held list itself, not a copy.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean implements Serializable {
            /**
             * A string, so compare it with equals("1") or equals("2"); any other value is neither
             * the user nor the administrator.
             */
            private String ifanonymous;
            private String sdes;

            public String getIfanonymous() {
                return ifanonymous;
            }

            public String getSdes() {
                return sdes;
            }
        }
    }
}
