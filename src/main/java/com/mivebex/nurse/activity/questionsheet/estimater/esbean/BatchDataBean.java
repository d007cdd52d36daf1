/*
 * Models a batch answer reply: a code, a message and a list of per-question DataBean entries, each
 * with the question id, the given answer, a right flag and a list of TopicBean sub-answers. A
 * topic carries its own answer, optional answer images, score and is_score, is_answer and is_right
 * flags, all as strings.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.esbean;

import java.io.Serializable;
import java.util.List;

public class BatchDataBean implements Serializable {
    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String question_id;
        private String answer;
        /**
         * A string flag rather than a boolean, so callers compare its text.
         */
        private String is_right;
        /**
         * Lets one question hold several sub-answers, each with its own flags.
         */
        private List<TopicBean> topic;

        public String getQuestion_id() {
            return question_id;
        }

        public String getAnswer() {
            return answer;
        }

        public String getIs_right() {
            return is_right;
        }

        public List<TopicBean> getTopic() {
            return topic;
        }

        public static class TopicBean implements Serializable {
            private String topic_id;
            private String answer;
            /**
             * Null if the reply has no images, so callers check before iterating.
             */
            private List<String> answer_img;
            private String score;
            private String is_score;
            private String is_answer;
            private String is_right;

            public String getTopic_id() {
                return topic_id;
            }

            public String getAnswer() {
                return answer;
            }

            public List<String> getAnswer_img() {
                return answer_img;
            }

            public String getScore() {
                return score;
            }

            public String getIs_score() {
                return is_score;
            }

            public String getIs_answer() {
                return is_answer;
            }

            public String getIs_right() {
                return is_right;
            }
        }
    }
}
