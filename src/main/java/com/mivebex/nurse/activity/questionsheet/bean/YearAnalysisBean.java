/*
 * Models a yearly analysis reply with the same section-to-chapter tree as ScoreBean: a code, then
 * a DataBean holding the overall score, answer count, right rate, a ShareBean and a list of
 * ListBean sections, each with a list of ChildrenBean chapters. Unlike ScoreBean it has no title
 * or exam time at the top level, and each chapter row adds its own score. Values are strings set
 * only by deserialization, apart from ListBean.itemClick, which has a setter and defaults to 0.
 */
package com.mivebex.nurse.activity.questionsheet.bean;

import java.io.Serializable;
import java.util.List;

public class YearAnalysisBean implements Serializable {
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
        private String answer_number;
        /**
         * Kept as text; a caller needing a number parses it and must handle null when the field is
         * absent.
         */
        private String right_rate;
        private ShareBean share;
        private List<ListBean> list;

        public String getScore() {
            return score;
        }

        public String getAnswer_number() {
            return answer_number;
        }

        public String getRight_rate() {
            return right_rate;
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
            private String count;
            private String right_count;
            private String right_rate;
            /**
             * Per-section int that starts at 0 and changes only through setItemClick.
             */
            private int itemClick;
            /**
             * Null when absent, so iterating callers must guard before looping.
             */
            private List<ChildrenBean> children;

            public String getTitle() {
                return title;
            }

            public String getScore() {
                return score;
            }

            public String getCount() {
                return count;
            }

            public String getRight_count() {
                return right_count;
            }

            public String getRight_rate() {
                return right_rate;
            }

            public int getItemClick() {
                return itemClick;
            }

            /**
             * Writes in place on the shared ListBean instance.
             */
            public void setItemClick(int itemClick) {
                this.itemClick = itemClick;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public static class ChildrenBean implements Serializable {
                private String chapter_id;
                private String title;
                /**
                 * Per-chapter score, present here but absent from ScoreBean's chapter rows, so
                 * code shared between the two trees cannot read it there.
                 */
                private String score;
                private String count;
                private String right_count;
                private String right_rate;

                public String getChapter_id() {
                    return chapter_id;
                }

                public String getTitle() {
                    return title;
                }

                public String getScore() {
                    return score;
                }

                public String getCount() {
                    return count;
                }

                public String getRight_count() {
                    return right_count;
                }

                public String getRight_rate() {
                    return right_rate;
                }
            }
        }
    }
}
