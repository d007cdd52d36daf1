/*
 * Holds a String code and a list of DataBean entries, each with a major_id, a title and a have
 * value.
 */
package com.mivebex.nurse.bean.RegisterBean;

import java.io.Serializable;
import java.util.List;

public class MajorBean implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String major_id;
        private String title;
        /**
         * have is a String, not a boolean, so any check on it compares text.
         */
        private String have;

        public String getMajor_id() {
            return major_id;
        }

        public String getTitle() {
            return title;
        }

        public String getHave() {
            return have;
        }
    }
}
