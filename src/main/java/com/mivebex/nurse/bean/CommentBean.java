/*
 * Response model for comments: a code and one DataBean holding two lists, hot and time_line, that
 * share the HotBean element type so the same code can show both. Each HotBean is a comment with
 * author fields, content, one CImgsBean image pair, string counters and flags, and a nested list
 * of ReplyBean replies. Setters exist for type, id, name, content, praise and oppose counts and
 * flags, and open, so these can change on loaded objects without reloading; the other fields are
 * read-only.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Either list may be null when not filled, so check before iterating.
         */
        private List<HotBean> hot;
        private List<HotBean> time_line;

        public List<HotBean> getHot() {
            return hot;
        }

        public List<HotBean> getTime_line() {
            return time_line;
        }

        public static class HotBean implements Serializable {
            /**
             * An int, 0 until set; unlike the string fields it never reads null.
             */
            private int type;
            private String id;
            private String obj_id;
            private String module_type;
            private String user_id;
            private String nickname;
            private String name;
            private String avatar;
            private String school;
            private String user_identity;
            private String user_identity_color;
            private String content;
            /**
             * A single object, not a list, so a comment carries at most one image pair; ReplyBean
             * uses the same class.
             */
            private CImgsBean c_imgs;
            private String ctime;
            /**
             * ctime and ctime_timestamp are separate strings; nothing here derives one from the
             * other.
             */
            private String ctime_timestamp;
            /**
             * Counters are strings: raising praise_num from "3" means parsing 3, adding 1 and
             * setting "4"; a null value must be handled before parsing.
             */
            private String praise_num;
            private String oppose_num;
            /**
             * The is_ flags are strings too, so they are compared as text, not as booleans.
             */
            private String is_praise;
            private String is_oppose;
            /**
             * is_del and is_read have no setters, unlike is_praise and is_oppose.
             */
            private String is_del;
            private String is_read;
            /**
             * Held apart from the reply list, and nothing here keeps the two in step.
             */
            private String reply_num;
            private String reply_primary_id;
            /**
             * Replies are ReplyBean, a class with no reply list of its own, so nesting stops at
             * one level.
             */
            private List<ReplyBean> reply;
            /**
             * Starts false and changes only through setOpen.
             */
            private boolean open;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getObj_id() {
                return obj_id;
            }

            public String getModule_type() {
                return module_type;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getSchool() {
                return school;
            }

            public String getUser_identity() {
                return user_identity;
            }

            public String getUser_identity_color() {
                return user_identity_color;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public CImgsBean getC_imgs() {
                return c_imgs;
            }

            public String getCtime() {
                return ctime;
            }

            public String getCtime_timestamp() {
                return ctime_timestamp;
            }

            public String getPraise_num() {
                return praise_num;
            }

            public void setPraise_num(String praise_num) {
                this.praise_num = praise_num;
            }

            public String getOppose_num() {
                return oppose_num;
            }

            public void setOppose_num(String oppose_num) {
                this.oppose_num = oppose_num;
            }

            public String getIs_praise() {
                return is_praise;
            }

            public void setIs_praise(String is_praise) {
                this.is_praise = is_praise;
            }

            public String getIs_oppose() {
                return is_oppose;
            }

            public void setIs_oppose(String is_oppose) {
                this.is_oppose = is_oppose;
            }

            public String getIs_del() {
                return is_del;
            }

            public String getIs_read() {
                return is_read;
            }

            public String getReply_num() {
                return reply_num;
            }

            public String getReply_primary_id() {
                return reply_primary_id;
            }

            public List<ReplyBean> getReply() {
                return reply;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }

            /**
             * Both image values are strings, and either may be null.
             */
            public static class CImgsBean implements Serializable {
                private String s_img;
                private String b_img;

                public String getS_img() {
                    return s_img;
                }

                public String getB_img() {
                    return b_img;
                }
            }

            /**
             * Shares several field names with HotBean, such as obj_id, the counts and
             * reply_primary_id, but has no setters, so a reply's values cannot be changed through
             * this class.
             */
            public static class ReplyBean implements Serializable {
                private String id;
                private String obj_id;
                private String user_id;
                private String nickname;
                private String content;
                private CImgsBean c_imgs;
                private String ctime_timestamp;
                /**
                 * floor_num is a string like the counters, so ordering replies by it needs
                 * parsing.
                 */
                private String floor_num;
                private String praise_num;
                private String oppose_num;
                private String reply_primary_id;

                public String getId() {
                    return id;
                }

                public String getObj_id() {
                    return obj_id;
                }

                public String getUser_id() {
                    return user_id;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getContent() {
                    return content;
                }

                public CImgsBean getC_imgs() {
                    return c_imgs;
                }

                public String getCtime_timestamp() {
                    return ctime_timestamp;
                }

                public String getFloor_num() {
                    return floor_num;
                }

                public String getPraise_num() {
                    return praise_num;
                }

                public String getOppose_num() {
                    return oppose_num;
                }

                public String getReply_primary_id() {
                    return reply_primary_id;
                }
            }
        }
    }
}
