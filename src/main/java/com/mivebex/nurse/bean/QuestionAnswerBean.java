/*
 * Holds a list of answer records under a code: each record has a question_id, an answer, a re_do
 * value and a list of per-topic results. Each topic result carries its topic_id, an answer text, a
 * list of answer image strings and two int values, is_right and is_answer.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionAnswerBean implements Serializable {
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
        private String answer;
        private String re_do;
        private List<TopicsBean> topics;

        public String getQuestion_id() {
            return question_id;
        }

        public String getAnswer() {
            return answer;
        }

        public String getRe_do() {
            return re_do;
        }

        public List<TopicsBean> getTopics() {
            return topics;
        }

        public static class TopicsBean implements Serializable {
            private String topic_id;
            private String answer;
            private List<String> answer_img;
            /**
             * These are plain ints with no setters, so they default to 0 when the data omits them,
             * and an absent value reads the same as an explicit 0.
             */
            private int is_right;
            private int is_answer;

            public String getTopic_id() {
                return topic_id;
            }

            public String getAnswer() {
                return answer;
            }

            public List<String> getAnswer_img() {
                return answer_img;
            }

            public int getIs_right() {
                return is_right;
            }

            public int getIs_answer() {
                return is_answer;
            }
        }
    }
}
