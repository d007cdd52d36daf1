/*
 * Holds a code plus a data object carrying its own code, a message, an app_url and an is_force
 * value, all as strings. The outer and inner code fields are separate, so a caller must read the
 * one it needs; with no setters, every field is filled reflectively or stays null.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;

public class FourceBean implements Serializable {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String code;
        private String message;
        private String app_url;
        private String is_force;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getApp_url() {
            return app_url;
        }

        public String getIs_force() {
            return is_force;
        }
    }
}
