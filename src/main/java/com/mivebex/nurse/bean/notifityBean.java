/*
 * Holds a String code and a list of DataBean entries, each with title, content, img, ids,
 * jpush_type, show fields, question_file, web_link, timestr and tofrom. Only jpush_type is an int
 * and every other field is a String, so an absent jpush_type reads as 0 while an absent String
 * reads as null.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class notifityBean implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String title;
        private String content;
        private String img;
        private String obj_id;
        private String collection_id;
        /**
         * jpush_type can be compared as a number, while show_type below is text and must be
         * compared with equals.
         */
        private int jpush_type;
        private String show_type;
        private String show_title;
        private String question_file;
        private String web_link;
        /**
         * timestr stays as raw text; no date parsing happens here.
         */
        private String timestr;
        private String tofrom;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getObj_id() {
            return obj_id;
        }

        public String getCollection_id() {
            return collection_id;
        }

        public int getJpush_type() {
            return jpush_type;
        }

        public String getShow_type() {
            return show_type;
        }

        public String getShow_title() {
            return show_title;
        }

        public String getQuestion_file() {
            return question_file;
        }

        public String getWeb_link() {
            return web_link;
        }

        public String getTimestr() {
            return timestr;
        }

        public String getTofrom() {
            return tofrom;
        }
    }
}
