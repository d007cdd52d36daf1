/*
 * Models an exam ranking reply: a code and a single DataBean that pairs the current user's own
 * result and share details with a ranking list of RankBean rows for other users. All values,
 * including score and rank, are strings with getters only, so callers parse them before any
 * comparison or sorting, and unset fields read as null.
 */
package com.mivebex.nurse.activity.questionsheet.bean;

import java.io.Serializable;
import java.util.List;

public class RankingBean implements Serializable {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String score;
        private String exam_time;
        /**
         * A string, so ranking by it needs parsing first; a plain string compare would put "10"
         * before "9".
         */
        private String own_rank;
        private String number_of_test;
        private String share_url;
        private String share_img;
        /**
         * Row order is whatever the deserialized list holds; nothing here sorts it, so display
         * order follows the source.
         */
        private List<RankBean> ranking;

        public String getScore() {
            return score;
        }

        public String getExam_time() {
            return exam_time;
        }

        public String getOwn_rank() {
            return own_rank;
        }

        public String getNumber_of_test() {
            return number_of_test;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_img() {
            return share_img;
        }

        public List<RankBean> getRanking() {
            return ranking;
        }

        public static class RankBean implements Serializable {
            private String user_id;
            private String nickname;
            private String avatar;
            private String score;
            private String exam_time;

            public String getUser_id() {
                return user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getScore() {
                return score;
            }

            public String getExam_time() {
                return exam_time;
            }
        }
    }
}
