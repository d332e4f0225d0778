package com.belraro.qk.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of what the user's balance was exchanged for (withdrawals and top-ups); irow is the
 * number of rows on the page.
 */
public class List_Integral_Exchange implements Serializable {

    private String Code;
    private DataBean data;

    public String getCode() {
        return Code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * irow and pageindex are ints, so an absent value stays 0 rather than null; nothing checks
         * irow against rows.size().
         */
        private int irow;
        private int pageindex;
        private List<RowsBean> rows;

        public int getIrow() {
            return irow;
        }

        public int getPageindex() {
            return pageindex;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean implements Serializable {
            /**
             * dtinsert is kept as the string received; nothing here parses the date.
             */
            private String dtinsert;
            private String sremark;

            public String getDtinsert() {
                return dtinsert;
            }

            public String getSremark() {
                return sremark;
            }
        }
    }
}
