package com.belraro.qk.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The carrier of a number with its data packages (flows); reason tells why there is none.
 */
public class FlowTelCheck implements Serializable {
    private String reason;
    /**
     * A list of carriers, each with its own list of packages; both lists are returned as held, not
     * copied.
     */
    private List<ResultBean> result;

    public String getReason() {
        return reason;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String company;
        private List<FlowsBean> flows;

        public String getCompany() {
            return company;
        }

        public List<FlowsBean> getFlows() {
            return flows;
        }

        public static class FlowsBean implements Serializable {
            private String id;
            /**
             * p is kept as the string received; nothing here parses it.
             */
            private String p;

            public String getId() {
                return id;
            }

            public String getP() {
                return p;
            }
        }
    }
}
