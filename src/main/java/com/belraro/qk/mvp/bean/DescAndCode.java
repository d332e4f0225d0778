/*
 * Holds a description and a status code, where getCode prefers the value given to setCode2 and
 * copies it into Code when it is non-null.
 */
package com.belraro.qk.mvp.bean;

import java.io.Serializable;

public class DescAndCode implements Serializable {
    private String code;
    private String Desc;//描述
    private String Code;//提示码

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getCode() {

        if (code != null){
            Code = code;
        }
        return Code;
    }

    public void setCode2(String code) {
        this.code = code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }
}
