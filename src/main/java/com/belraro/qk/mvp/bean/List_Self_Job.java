package com.belraro.qk.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's task records; money is in 1/100 yuan, state "0" unreviewed, "1" done,
 * anything else refused.
 */
public class List_Self_Job implements Serializable {

    /**
     * Code keeps its capital C to match the answer's key; renaming the field leaves it null.
     */
    private String Code;
    private DataBeanX data;

    public String getCode() {
        return Code;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String jobdate;
            private String name;
            /**
             * The amount is text in 1/100 yuan, so "150" is 1.50 yuan.
             */
            private String money;
            /**
             * State is compared as text: "0" is unreviewed, "1" is done, and any other value is
             * refused.
             */
            private String state;
            private String sremark;

            public String getJobdate() {
                return jobdate;
            }

            public String getName() {
                return name;
            }

            public String getMoney() {
                return money;
            }

            public String getState() {
                return state;
            }

            public String getSremark() {
                return sremark;
            }
        }
    }
}
