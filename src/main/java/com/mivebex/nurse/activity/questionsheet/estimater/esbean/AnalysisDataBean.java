/*
 * Same top-level shape as AnalysisBean, with code, title, score, answer count, exam time, share
 * data and a list, but each ListBean row is a section holding a list of ChildrenBean chapters,
 * each with its own score and stay_score. Every value is a string set by deserialization except
 * ListBean.itemClick, an int with a setter that starts at 0. Callers drill from data to list to
 * children and must expect null at each level when the reply omits it.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.esbean;

import java.io.Serializable;
import java.util.List;

public class AnalysisDataBean implements Serializable {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String title;
        private String score;
        private String answer_number;
        private String exam_time;
        private ShareBean share;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public String getScore() {
            return score;
        }

        public String getAnswer_number() {
            return answer_number;
        }

        public String getExam_time() {
            return exam_time;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ShareBean implements Serializable {
            private String title;
            private String desc;
            private String img;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class ListBean implements Serializable {
            private String title;
            private String score;
            private String stay_score;
            /**
             * The only writable field; setItemClick changes the section object in place, so every
             * holder of that ListBean sees the new value.
             */
            private int itemClick;
            /**
             * Null when the section comes with no chapters, so looping callers need a guard.
             */
            private List<ChildrenBean> children;

            public String getTitle() {
                return title;
            }

            public String getScore() {
                return score;
            }

            public String getStay_score() {
                return stay_score;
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

            /**
             * Chapter rows keyed by chapter_id; their score and stay_score sit beside the
             * section's own pair and are not summed into it here.
             */
            public static class ChildrenBean implements Serializable {
                private String chapter_id;
                private String title;
                private String score;
                private String stay_score;

                public String getChapter_id() {
                    return chapter_id;
                }

                public String getTitle() {
                    return title;
                }

                public String getScore() {
                    return score;
                }

                public String getStay_score() {
                    return stay_score;
                }
            }
        }
    }
}
