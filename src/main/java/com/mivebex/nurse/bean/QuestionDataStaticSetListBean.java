/*
 * Holds per-question statistics under a code: right, wrong, comment and collection counts, int
 * values for is_collection, is_comment, is_note and is_praise, and a nested answer record with its
 * own right and wrong counts. Setters exist for the values callers change in place: the right,
 * wrong and collection counts plus is_collection and is_note. question_id, comment_count,
 * is_comment, is_praise and answer stay as loaded. QuestionBean.DataBean holds one of these
 * records through setmStaticsData.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionDataStaticSetListBean implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String question_id;
        private int right_count;
        private int wrong_count;
        /**
         * A string while the other counts are ints, so it cannot be incremented without parsing.
         */
        private String comment_count;
        private int collection_count;
        private int is_collection;
        private int is_comment;
        private int is_note;
        private int is_praise;
        /**
         * answer has its own right_count and wrong_count, separate from the ones on this record,
         * so a setter on one level never changes the other; it is null if the data omits it.
         */
        private AnswerBean answer;

        public String getQuestion_id() {
            return question_id;
        }

        public int getRight_count() {
            return right_count;
        }

        public void setRight_count(int right_count) {
            this.right_count = right_count;
        }

        public int getWrong_count() {
            return wrong_count;
        }

        public void setWrong_count(int wrong_count) {
            this.wrong_count = wrong_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public int getCollection_count() {
            return collection_count;
        }

        public void setCollection_count(int collection_count) {
            this.collection_count = collection_count;
        }

        public int getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(int is_collection) {
            this.is_collection = is_collection;
        }

        public int getIs_comment() {
            return is_comment;
        }

        public int getIs_note() {
            return is_note;
        }

        public void setIs_note(int is_note) {
            this.is_note = is_note;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public AnswerBean getAnswer() {
            return answer;
        }

        public static class AnswerBean implements Serializable {
            private int right_count;
            private int wrong_count;

            public int getRight_count() {
                return right_count;
            }

            public void setRight_count(int right_count) {
                this.right_count = right_count;
            }

            public int getWrong_count() {
                return wrong_count;
            }

            public void setWrong_count(int wrong_count) {
                this.wrong_count = wrong_count;
            }
        }
    }
}
