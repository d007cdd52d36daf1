/*
 * Holds a list of questions, each mixing loaded data (ids, numbering, type, title and image
 * strings, answer, explanation, score, source, outlines, chapter and subject) with state the
 * client sets while a question is worked: ownerAnswer, isRight, isdoType, isNotAll, submitAns and
 * mDoNormal. Each question may also carry options, minor topics with their own answers, images and
 * scoring points, an English item, and a linked statistics record from
 * QuestionDataStaticSetListBean. Every nested type is Serializable, so a whole question list can
 * be serialized together; this would fail with NotSerializableException if any held value were not
 * serializable.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Replaces the whole list reference without copying, so later changes to the passed list show
     * here.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String question_id;
        private String number;
        private String sort_num;
        private String year_sort;
        private String type;
        private String type_str;
        private String question_type;
        private String title;
        private String title_img;
        private String media_img;
        private String answer;
        private String explain;
        private String restore;
        private String score;
        private String source;
        private String outlines;
        private String outlines_pm;
        private String chapter_id;
        private String chapter_name;
        private String subject_name;
        private String is_real_question;
        private String comment_count;
        /**
         * wrong_count and right_count are ints here, but comment_count is a string. These are
         * separate from the counts in mStaticsData and in its AnswerBean, so updating one set
         * never changes the others.
         */
        private int wrong_count;
        private int right_count;
        /**
         * option, english_item and the other loaded values without setters stay null when the data
         * has none.
         */
        private List<OptionBean> option;
        private List<MinorTopic> minor_topic;
        private EnglishItemBean english_item;
        /**
         * Starts as an empty string rather than null, so calls such as equals or length work on it
         * before any answer is chosen; setOwnerAnswer can still store null.
         */
        private String ownerAnswer = "";
        /**
         * isRight, isdoType, isNotAll, submitAns and mDoNormal start at 0 and change only through
         * their setters. This class stores whatever int it is given and ties none of them to
         * answer or ownerAnswer.
         */
        private int isRight;
        private int isdoType;
        private int isNotAll;
        private int submitAns;
        private int mDoNormal;
        /**
         * Points to a statistics record of the other bean type; setting it does not copy that
         * record's counts into wrong_count or right_count here.
         */
        private QuestionDataStaticSetListBean.DataBean mStaticsData;

        public String getQuestion_id() {
            return question_id;
        }

        public String getNumber() {
            return number;
        }

        public String getSort_num() {
            return sort_num;
        }

        public String getYear_sort() {
            return year_sort;
        }

        public String getType() {
            return type;
        }

        public String getType_str() {
            return type_str;
        }

        public String getQuestion_type() {
            return question_type;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_img() {
            return title_img;
        }

        public String getMedia_img() {
            return media_img;
        }

        public String getAnswer() {
            return answer;
        }

        public String getExplain() {
            return explain;
        }

        public String getRestore() {
            return restore;
        }

        public String getScore() {
            return score;
        }

        public String getSource() {
            return source;
        }

        public String getOutlines() {
            return outlines;
        }

        public String getOutlines_pm() {
            return outlines_pm;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public String getIs_real_question() {
            return is_real_question;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public int getWrong_count() {
            return wrong_count;
        }

        public void setWrong_count(int wrong_count) {
            this.wrong_count = wrong_count;
        }

        public int getRight_count() {
            return right_count;
        }

        public void setRight_count(int right_count) {
            this.right_count = right_count;
        }

        public List<OptionBean> getOption() {
            return option;
        }

        public List<MinorTopic> getMinor_topic() {
            return minor_topic;
        }

        public void setMinor_topic(List<MinorTopic> minor_topic) {
            this.minor_topic = minor_topic;
        }

        public EnglishItemBean getEnglish_item() {
            return english_item;
        }

        public String getOwnerAnswer() {
            return ownerAnswer;
        }

        public void setOwnerAnswer(String ownerAnswer) {
            this.ownerAnswer = ownerAnswer;
        }

        public int getIsRight() {
            return isRight;
        }

        public void setIsRight(int isRight) {
            this.isRight = isRight;
        }

        public int getIsdoType() {
            return isdoType;
        }

        public void setIsdoType(int isdoType) {
            this.isdoType = isdoType;
        }

        public int getIsNotAll() {
            return isNotAll;
        }

        public void setIsNotAll(int isNotAll) {
            this.isNotAll = isNotAll;
        }

        public int getSubmitAns() {
            return submitAns;
        }

        public void setSubmitAns(int submitAns) {
            this.submitAns = submitAns;
        }

        public int getmDoNormal() {
            return mDoNormal;
        }

        public void setmDoNormal(int mDoNormal) {
            this.mDoNormal = mDoNormal;
        }

        public QuestionDataStaticSetListBean.DataBean getmStaticsData() {
            return mStaticsData;
        }

        public void setmStaticsData(QuestionDataStaticSetListBean.DataBean mStaticsData) {
            this.mStaticsData = mStaticsData;
        }

        public static class OptionBean implements Serializable {
            private String key;
            private String title;
            /**
             * Defaults to the string "0" rather than null, so a newly created option has a type
             * even when the data omits it; setType can overwrite it with any string.
             */
            private String type = "0";

            public String getKey() {
                return key;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * A read-only group of three strings kept per question; it is null when the data lacks it.
         */
        public static class EnglishItemBean implements Serializable {
            private String small_question_type;
            private String text;
            private String material;

            public String getSmall_question_type() {
                return small_question_type;
            }

            public String getText() {
                return text;
            }

            public String getMaterial() {
                return material;
            }
        }

        /**
         * A sub-question inside a question, with its own loaded title, explanation and restore
         * text and images. It also holds state that callers set: score, content, is_answer,
         * is_score, isRight, the image lists and the scoring points. Its isRight is separate from
         * the parent question's isRight.
         */
        public static class MinorTopic implements Serializable {
            private String id;
            private String title;
            private String title_img;
            private String explain;
            private String explain_img;
            private String restore;
            private String restore_img;
            /**
             * score is an int here, while the parent question's score is a string and PointsBean's
             * score is a list of strings; nothing converts between them.
             */
            private int score;
            private String content;
            private int is_answer;
            private int is_score;
            private int isRight;
            /**
             * Both image lists start empty, so callers can add to them at once. imgTeamp has no
             * setter and changes only through the returned list, while setImgs can swap in another
             * list or null.
             */
            private List<String> imgs = new ArrayList<>();
            private List<ImageTeamp> imgTeamp = new ArrayList<>();
            /**
             * Uses EvaluateBean's PointsBean type, so the OptionClick state stored on those points
             * travels with this topic; it is null until setPoints is called.
             */
            private List<EvaluateBean.DataBean.ScorePointsBean.PointsBean> points;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getTitle_img() {
                return title_img;
            }

            public String getExplain() {
                return explain;
            }

            public String getExplain_img() {
                return explain_img;
            }

            public String getRestore() {
                return restore;
            }

            public String getRestore_img() {
                return restore_img;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getIs_answer() {
                return is_answer;
            }

            public void setIs_answer(int is_answer) {
                this.is_answer = is_answer;
            }

            public int getIs_score() {
                return is_score;
            }

            public void setIs_score(int is_score) {
                this.is_score = is_score;
            }

            public int getIsRight() {
                return isRight;
            }

            public void setIsRight(int isRight) {
                this.isRight = isRight;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public void setImgs(List<String> imgs) {
                this.imgs = imgs;
            }

            public List<ImageTeamp> getImgTeamp() {
                return imgTeamp;
            }

            public List<EvaluateBean.DataBean.ScorePointsBean.PointsBean> getPoints() {
                return points;
            }

            public void setPoints(List<EvaluateBean.DataBean.ScorePointsBean.PointsBean> points) {
                this.points = points;
            }

            /**
             * Pairs a url with a cimgpath for one image; callers set both, and both start as null.
             */
            public static class ImageTeamp implements Serializable {
                private String url;
                private String cimgpath;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getCimgpath() {
                    return cimgpath;
                }

                public void setCimgpath(String cimgpath) {
                    this.cimgpath = cimgpath;
                }
            }
        }
    }
}
