package com.belraro.qk.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The articles to share: state 1 means success, else message tells why. Each article has its
 * share page, the platform codes it may be shared to, and the reward per read in yuan.
 */
public class ZcbArticle implements Serializable {
    /**
     * Success is the int 1 here, unlike the "1" text codes of the other answers.
     */
    private int state;
    private String message;
    private DataBean data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<AdlistBean> adlist;

        public List<AdlistBean> getAdlist() {
            return adlist;
        }

        public static class AdlistBean implements Serializable {
            private String title;
            private String icon;
            private String label;
            /**
             * The reward per read in yuan, held as text; parse it before doing any sums.
             */
            private String price;
            private String readcount;
            private String shareurl;
            /**
             * These are the platform codes as the server names them, compared as text.
             */
            private List<String> platforms;

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getLabel() {
                return label;
            }

            public String getPrice() {
                return price;
            }

            public String getReadcount() {
                return readcount;
            }

            public String getShareurl() {
                return shareurl;
            }

            public List<String> getPlatforms() {
                return platforms;
            }
        }
    }
}
