/*
 * Response model with a code, message, time and a list of DataBean entries, each with an id,
 * title, image list, comment time and comment count, all read-only.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class CircleListBean implements Serializable {
    private String code;
    private String message;
    private String time;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String title;
        /**
         * May be null or empty, so check it before reading an image from it.
         */
        private List<String> icon_img;
        private String comment_time;
        /**
         * A string count, parsed before any arithmetic, and null when missing.
         */
        private String comment_count;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getIcon_img() {
            return icon_img;
        }

        public String getComment_time() {
            return comment_time;
        }

        public String getComment_count() {
            return comment_count;
        }
    }
}
