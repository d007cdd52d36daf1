/*
 * Response model for a two-level tree: a code and a list of DataBean chapters, each with progress
 * values and an optional list of ChildrenBean entries carrying the same progress fields plus
 * modul. Progress values are strings; done, right and error counts have setters on both levels,
 * while ids, titles and totals stay read-only. Nothing here sums child counts into the parent, so
 * each level is updated on its own.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterNewBean implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String chapter_id;
        private String title;
        private String activity_id;
        private String total;
        private String done;
        private String right_count;
        private String error_count;
        /**
         * An int, so it reads 0 when never set.
         */
        private int permision;
        /**
         * Int value held beside the loaded data, 0 until setItemClick is called.
         */
        private int itemClick;
        /**
         * May be null when a chapter has no children; setChildren replaces the whole list
         * reference.
         */
        private List<ChildrenBean> children;

        public String getChapter_id() {
            return chapter_id;
        }

        public String getTitle() {
            return title;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public String getTotal() {
            return total;
        }

        public String getDone() {
            return done;
        }

        /**
         * Setting done on a chapter does not touch its children, and the reverse holds too.
         */
        public void setDone(String done) {
            this.done = done;
        }

        public String getRight_count() {
            return right_count;
        }

        public void setRight_count(String right_count) {
            this.right_count = right_count;
        }

        public String getError_count() {
            return error_count;
        }

        public void setError_count(String error_count) {
            this.error_count = error_count;
        }

        public int getPermision() {
            return permision;
        }

        public void setPermision(int permision) {
            this.permision = permision;
        }

        public int getItemClick() {
            return itemClick;
        }

        public void setItemClick(int itemClick) {
            this.itemClick = itemClick;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * Has no child list of its own, so the tree never goes deeper than two levels.
         */
        public static class ChildrenBean implements Serializable {
            private String chapter_id;
            private String modul;
            private String title;
            /**
             * As strings, a total of "10" must be parsed before it can be compared with done.
             */
            private String total;
            private String done;
            private String right_count;
            private String error_count;

            public String getChapter_id() {
                return chapter_id;
            }

            public String getModul() {
                return modul;
            }

            public String getTitle() {
                return title;
            }

            public String getTotal() {
                return total;
            }

            public String getDone() {
                return done;
            }

            public void setDone(String done) {
                this.done = done;
            }

            public String getRight_count() {
                return right_count;
            }

            public void setRight_count(String right_count) {
                this.right_count = right_count;
            }

            public String getError_count() {
                return error_count;
            }

            public void setError_count(String error_count) {
                this.error_count = error_count;
            }
        }
    }
}
