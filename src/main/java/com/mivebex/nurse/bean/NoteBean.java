/*
 * Wraps a code and message with data holding a single content string; with no setters, getData or
 * getContent return null when nothing was filled.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;

public class NoteBean implements Serializable {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
