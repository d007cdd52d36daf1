/*
 * Holds a String code, a message and a data field that is itself one String, so any structure
 * inside data must be parsed by the caller.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;

public class RequestCommonBean implements Serializable {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
