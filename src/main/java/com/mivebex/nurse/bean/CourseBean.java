/*
 * Holds a nested course tree: one data object with a list of chapters, each chapter carrying a
 * title, an itemClick int and a list of child entries with an id and a title. Every field except
 * itemClick lacks a setter, so values arrive only through reflective filling such as
 * deserialization, or stay null.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class CourseBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ChapterBean> chapter;

        public List<ChapterBean> getChapter() {
            return chapter;
        }

        public static class ChapterBean implements Serializable {
            private String title;
            /**
             * The only field with a setter in this tree; it starts at 0 until a caller sets it.
             */
            private int itemClick;
            private List<CourseChildBean> course;

            public String getTitle() {
                return title;
            }

            public int getItemClick() {
                return itemClick;
            }

            public void setItemClick(int itemClick) {
                this.itemClick = itemClick;
            }

            public List<CourseChildBean> getCourse() {
                return course;
            }

            public static class CourseChildBean implements Serializable {
                private String id;
                private String title;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
