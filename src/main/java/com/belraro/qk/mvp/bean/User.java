package com.belraro.qk.mvp.bean;

import java.io.Serializable;

/**
 * The logged-in user, as the server answers login and register.
 */
public class User implements Serializable {

    /**
     * Code and Desc keep their capitals to match the answer's keys. Desc carries the server's
     * reason when Code is not the success code.
     */
    private String Code;
    private String Desc;
    private DataBean data;

    public String getCode() {
        return Code;
    }

    public String getDesc() {
        return Desc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String iuserid;
        private String username;

        public String getIuserid() {
            return iuserid;
        }

        public String getUsername() {
            return username;
        }
    }
}
