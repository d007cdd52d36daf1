/*
 * Holds a live page payload: a code, then data with a detail string, a list of sessions and a list
 * of teachers. Each session has ids, a title, a speaker, a cover image, a time, status fields and
 * a viewing password, all as strings. Only live_status and is_live_order have setters, so those
 * two are the values callers can change in place after loading; teacher entries are read-only.
 * Fields without setters are filled reflectively or stay null, and either list may be null when
 * absent.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class LiveBean implements Serializable {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String detail;
        private List<ListBean> list;
        private List<TeacherBean> teacher;

        public String getDetail() {
            return detail;
        }

        public List<ListBean> getList() {
            return list;
        }

        public List<TeacherBean> getTeacher() {
            return teacher;
        }

        public static class ListBean implements Serializable {
            private String live_id;
            private String room_id;
            private String title;
            private String speaker;
            private String cover_img;
            private String live_time;
            /**
             * Changing live_status through its setter leaves live_status_str as it was loaded,
             * because that field has no setter.
             */
            private String live_status;
            private String live_status_str;
            private String is_live;
            /**
             * Can be changed through setIs_live_order; it is a string, so callers compare text
             * values rather than numbers.
             */
            private String is_live_order;
            private String ccuser;
            private String see_password;

            public String getLive_id() {
                return live_id;
            }

            public String getRoom_id() {
                return room_id;
            }

            public String getTitle() {
                return title;
            }

            public String getSpeaker() {
                return speaker;
            }

            public String getCover_img() {
                return cover_img;
            }

            public String getLive_time() {
                return live_time;
            }

            public String getLive_status() {
                return live_status;
            }

            public void setLive_status(String live_status) {
                this.live_status = live_status;
            }

            public String getLive_status_str() {
                return live_status_str;
            }

            public String getIs_live() {
                return is_live;
            }

            public String getIs_live_order() {
                return is_live_order;
            }

            public void setIs_live_order(String is_live_order) {
                this.is_live_order = is_live_order;
            }

            public String getCcuser() {
                return ccuser;
            }

            public String getSee_password() {
                return see_password;
            }
        }

        /**
         * This type is separate from LiveListBean's TeacherBean, which has only name and img; the
         * two are not interchangeable.
         */
        public static class TeacherBean implements Serializable {
            private String name;
            private String title;
            private String img;
            private String description;

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
