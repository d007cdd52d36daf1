/*
 * Response model with a code and a list of DataBean entries, each a read-only record of ids,
 * module_type, title, content, nickname, tofrom, timestr and is_read, all strings.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class CommentMeBean implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    /**
     * May be null when not filled, so check before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String obj_id;
        private String module_type;
        private String title;
        private String content;
        private String nickname;
        private String tofrom;
        private String timestr;
        /**
         * A string flag compared as text; with no setter, a changed read state cannot be stored
         * here.
         */
        private String is_read;

        public String getId() {
            return id;
        }

        public String getObj_id() {
            return obj_id;
        }

        public String getModule_type() {
            return module_type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTofrom() {
            return tofrom;
        }

        public String getTimestr() {
            return timestr;
        }

        public String getIs_read() {
            return is_read;
        }
    }
}
