package com.mivebex.nurse.activity.circle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply for a single post: a code string, a message, and a DataBean with the post text,
 * author details, counts, flags, images, links, attachments and vote options. Almost every value
 * is a String, including counts and yes/no flags, so any arithmetic or comparison on them needs
 * parsing by the caller. Most fields have getters only; the support and opposition counts and
 * flags, and parts of the vote data, also have setters, so those can be changed in place on an
 * object that has already been loaded.
 */
public class CircleInfoBean implements Serializable {
    private String code;
    private String message;
    /**
     * Only one post per reply, unlike the list-shaped replies in the other beans.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Post body and metadata; nested types carry its links, attachments and vote.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String content;
        private String author_id;
        private String avatar;
        private String nickname;
        private String school_name;
        private String ctime;
        /**
         * Counts are Strings here, so "12" comes back as text and must be parsed before any
         * increment.
         */
        private String comment_count;
        private String support_count;
        private String opposition_count;
        /**
         * Flag values are Strings and this class does not interpret them; callers compare them
         * against whatever values they expect.
         */
        private String is_support;
        private String is_opposition;
        private String is_collection;
        private String is_enclosure;
        private String share_url;
        private String user_identity_color;
        /**
         * Image addresses as plain strings, in the order the reply lists them.
         */
        private List<String> img_url;
        /**
         * Each entry pairs a link title with its URL.
         */
        private List<LinkBean> link;
        /**
         * Attachment entries; is_enclosure is a separate String field that is not checked against
         * this list anywhere in this class.
         */
        private List<Enclosure> enclosure;
        /**
         * Vote data for the post, grouped in OptionsBeanX.
         */
        private OptionsBeanX options;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAuthor_id() {
            return author_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getCtime() {
            return ctime;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getSupport_count() {
            return support_count;
        }

        /**
         * These setters allow the count and flag pairs for support and opposition to be replaced
         * after loading without building a new object.
         */
        public void setSupport_count(String support_count) {
            this.support_count = support_count;
        }

        public String getOpposition_count() {
            return opposition_count;
        }

        public void setOpposition_count(String opposition_count) {
            this.opposition_count = opposition_count;
        }

        public String getIs_support() {
            return is_support;
        }

        public void setIs_support(String is_support) {
            this.is_support = is_support;
        }

        public String getIs_opposition() {
            return is_opposition;
        }

        public void setIs_opposition(String is_opposition) {
            this.is_opposition = is_opposition;
        }

        public String getIs_collection() {
            return is_collection;
        }

        public String getIs_enclosure() {
            return is_enclosure;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getUser_identity_color() {
            return user_identity_color;
        }

        public List<String> getImg_url() {
            return img_url;
        }

        public List<LinkBean> getLink() {
            return link;
        }

        public List<Enclosure> getEnclosure() {
            return enclosure;
        }

        public OptionsBeanX getOptions() {
            return options;
        }

        /**
         * A titled link attached to the post, read-only after loading.
         */
        public static class LinkBean implements Serializable {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * One attachment: icon, title, type name, size and URL, all as Strings; size is stored as
         * text, not as a number of bytes.
         */
        public static class Enclosure implements Serializable {
            private String icon;
            private String title;
            private String type_name;
            private String size;
            private String url;

            public String getIcon() {
                return icon;
            }

            public String getTitle() {
                return title;
            }

            public String getType_name() {
                return type_name;
            }

            public String getSize() {
                return size;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Vote block: a user count, an is_vote flag, the vote_option value and the list of
         * options. The first three have setters, so a new vote can be recorded locally.
         */
        public static class OptionsBeanX implements Serializable {
            private String user_count;
            private String is_vote;
            private String vote_option;
            /**
             * Each entry is one option the user can vote for, in the order the reply lists them.
             */
            private List<OptionsBean> options;

            public String getUser_count() {
                return user_count;
            }

            public void setUser_count(String user_count) {
                this.user_count = user_count;
            }

            public String getIs_vote() {
                return is_vote;
            }

            public void setIs_vote(String is_vote) {
                this.is_vote = is_vote;
            }

            public String getVote_option() {
                return vote_option;
            }

            public void setVote_option(String vote_option) {
                this.vote_option = vote_option;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            /**
             * One vote option: id, option text, vote count as a String, and a boolean flag.
             */
            public static class OptionsBean implements Serializable {
                private String id;
                private String option;
                private String vote_nums;
                /**
                 * The only boolean in this bean; its accessors are named isTrue() and
                 * setTrue(boolean), following the field name.
                 */
                private boolean isTrue;

                public String getId() {
                    return id;
                }

                public String getOption() {
                    return option;
                }

                public String getVote_nums() {
                    return vote_nums;
                }

                /**
                 * Lets a changed vote count be written back as text on the option already shown.
                 */
                public void setVote_nums(String vote_nums) {
                    this.vote_nums = vote_nums;
                }

                public boolean isTrue() {
                    return isTrue;
                }

                public void setTrue(boolean isTrue) {
                    this.isTrue = isTrue;
                }
            }
        }
    }
}
