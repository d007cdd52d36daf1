/*
 * Holds just a String code and a message, with no data field at all; both are read through the
 * getters only.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;

public class RequestCommonObjectBean implements Serializable {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
