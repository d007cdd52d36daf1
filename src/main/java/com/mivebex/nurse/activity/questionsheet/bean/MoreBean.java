/*
 * Models a response envelope: a code string plus one DataBeanX group carrying a type, a label and
 * a list of DataBean items, each describing a listed resource with its author, cover, timestamps
 * and linked exam or question file. Every class is Serializable and exposes getters only, so
 * values arrive by deserialization writing the fields directly, and absent ones stay null, or 0
 * for the int. Callers walk getData().getData() to reach the items and must null-check both
 * levels.
 */
package com.mivebex.nurse.activity.questionsheet.bean;

import java.io.Serializable;
import java.util.List;

public class MoreBean implements Serializable {
    private String code;
    private DataBeanX data;

    public String getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * Java forbids a member class sharing its enclosing class's name, so this level and the nested
     * DataBean must differ in name.
     */
    public static class DataBeanX implements Serializable {
        private String type;
        private String label;
        private List<DataBean> data;

        public String getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String id;
            private String title;
            private String type;
            private String series;
            private String buy;
            /**
             * The only int field; a missing value reads as 0 rather than null, so 0 cannot be told
             * apart from absent.
             */
            private int permision;
            private String activity_id;
            private String author;
            private String author_id;
            private String cover_img;
            private String create_time;
            private String update_time;
            private String description;
            private String exam_id;
            /**
             * Held as a string, not a boolean, so callers compare its text rather than test it
             * directly.
             */
            private String is_collected;
            private String question_file;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getSeries() {
                return series;
            }

            public String getBuy() {
                return buy;
            }

            public int getPermision() {
                return permision;
            }

            public String getActivity_id() {
                return activity_id;
            }

            public String getAuthor() {
                return author;
            }

            public String getAuthor_id() {
                return author_id;
            }

            public String getCover_img() {
                return cover_img;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public String getDescription() {
                return description;
            }

            public String getExam_id() {
                return exam_id;
            }

            public String getIs_collected() {
                return is_collected;
            }

            public String getQuestion_file() {
                return question_file;
            }
        }
    }
}
