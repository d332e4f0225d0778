package com.belraro.qk.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the shopping guide's ads (posters); num_iid is the id of the job or item the ad is
 * for, itype its type.
 */
public class ADList implements Serializable {

    private String Code;
    private DataBean data;

    public String getCode() {
        return Code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<RowsBean> rows;

        /**
         * Returns the held list itself, so a caller's changes to it show here.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean implements Serializable {
            /**
             * ShoppingGuideFragment compares this with a job's ijob or an item's num_iid; a null
             * here throws there.
             */
            private String num_iid;
            private String itype;
            private String title;

            public String getNum_iid() {
                return num_iid;
            }

            public String getItype() {
                return itype;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
