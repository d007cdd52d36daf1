/*
 * Describes scoring for one question: a code, then a question_id with per-topic lists of points,
 * each point carrying its id, its title and the list of score strings it may take. Each point also
 * keeps a list of OptionClick records whose onItemClick and score are set by callers, so
 * client-side choices sit beside the loaded data. QuestionBean.MinorTopic reuses PointsBean for
 * its points list, so changes to this type reach that class too.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class EvaluateBean implements Serializable {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String question_id;
        private List<ScorePointsBean> score_points;

        public String getQuestion_id() {
            return question_id;
        }

        public List<ScorePointsBean> getScore_points() {
            return score_points;
        }

        public static class ScorePointsBean implements Serializable {
            private String topic_id;
            private List<PointsBean> points;

            public String getTopic_id() {
                return topic_id;
            }

            public List<PointsBean> getPoints() {
                return points;
            }

            public static class PointsBean implements Serializable {
                private String id;
                private String title;
                private List<String> score;
                /**
                 * Has no initializer, so it stays null until setOptionClicks is called; a caller
                 * must set a list before adding to it.
                 */
                private List<OptionClick> optionClicks;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public List<String> getScore() {
                    return score;
                }

                public List<OptionClick> getOptionClicks() {
                    return optionClicks;
                }

                public void setOptionClicks(List<OptionClick> optionClicks) {
                    this.optionClicks = optionClicks;
                }

                public static class OptionClick implements Serializable {
                    /**
                     * A plain int set by callers that is 0 until set, while score stays null until
                     * set and is kept as text like the point's score list.
                     */
                    private int onItemClick;
                    private String score;

                    public int getOnItemClick() {
                        return onItemClick;
                    }

                    public void setOnItemClick(int onItemClick) {
                        this.onItemClick = onItemClick;
                    }

                    public String getScore() {
                        return score;
                    }

                    public void setScore(String score) {
                        this.score = score;
                    }
                }
            }
        }
    }
}
