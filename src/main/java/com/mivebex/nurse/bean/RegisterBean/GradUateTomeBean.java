/*
 * Carries a String code and a plain list of strings, read through getters only; both stay null
 * until filled.
 */
package com.mivebex.nurse.bean.RegisterBean;

import java.io.Serializable;
import java.util.List;

public class GradUateTomeBean implements Serializable {
    private String code;
    private List<String> data;

    public String getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
