/*
 * Holds a list of live entries under a code; each entry has ids, a title, a label, start_time and
 * time strings, is_hidden and is_open values, and its own teacher list. Only is_open has a setter,
 * so it is the one field callers change in place after loading; the rest are filled reflectively
 * or stay null.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class LiveListBean implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String title;
        private String activity_id;
        private String live_label;
        private String start_time;
        private String time;
        private String is_hidden;
        /**
         * A string rather than a boolean, so checks on it compare text; setIs_open stores whatever
         * string it is given without validation.
         */
        private String is_open;
        private List<TeacherBean> teacher;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public String getLive_label() {
            return live_label;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getTime() {
            return time;
        }

        public String getIs_hidden() {
            return is_hidden;
        }

        public String getIs_open() {
            return is_open;
        }

        public void setIs_open(String is_open) {
            this.is_open = is_open;
        }

        public List<TeacherBean> getTeacher() {
            return teacher;
        }

        public static class TeacherBean implements Serializable {
            private String name;
            private String img;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
