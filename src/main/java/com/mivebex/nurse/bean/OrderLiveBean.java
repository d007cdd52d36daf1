/*
 * Holds a code and one data object with live_id, title and live_time strings, the same names
 * LiveBean's session entries use. The fields have no setters and are filled reflectively or stay
 * null.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;

public class OrderLiveBean implements Serializable {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String live_id;
        private String title;
        private String live_time;

        public String getLive_id() {
            return live_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLive_time() {
            return live_time;
        }
    }
}
