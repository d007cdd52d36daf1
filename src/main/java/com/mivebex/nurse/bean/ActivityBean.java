/*
 * Serializable response model holding a code string and one DataBean of text fields, with a nested
 * ShareInfoBean for sharing. ActivityBean and DataBean expose getters only, so their values are
 * read-only through this class; ShareInfoBean alone has setters, so share values can be replaced
 * after loading. Every value except share_type is a string and is null when absent.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;

public class ActivityBean implements Serializable {
    /**
     * A string, so checks against it must be string comparisons.
     */
    private String code;
    /**
     * Null when never filled, so callers check it before reading any field.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;
        private String activity_description;
        private String purchase_description;
        private String buy_it;
        private String join_us;
        private String pass;
        private String poster_html;
        private String share;
        /**
         * Null when no share info was set; its fields can be edited in place.
         */
        private ShareInfoBean share_info;

        public String getName() {
            return name;
        }

        public String getActivity_description() {
            return activity_description;
        }

        public String getPurchase_description() {
            return purchase_description;
        }

        public String getBuy_it() {
            return buy_it;
        }

        public String getJoin_us() {
            return join_us;
        }

        public String getPass() {
            return pass;
        }

        public String getPoster_html() {
            return poster_html;
        }

        public String getShare() {
            return share;
        }

        public ShareInfoBean getShare_info() {
            return share_info;
        }

        public static class ShareInfoBean implements Serializable {
            /**
             * An int, so it reads 0 when never set rather than null like the other fields.
             */
            private int share_type;
            private String share_title;
            private String share_content;
            private String share_img;
            private String share_url;

            public int getShare_type() {
                return share_type;
            }

            public void setShare_type(int share_type) {
                this.share_type = share_type;
            }

            public String getShare_title() {
                return share_title;
            }

            public void setShare_title(String share_title) {
                this.share_title = share_title;
            }

            public String getShare_content() {
                return share_content;
            }

            public void setShare_content(String share_content) {
                this.share_content = share_content;
            }

            public String getShare_img() {
                return share_img;
            }

            public void setShare_img(String share_img) {
                this.share_img = share_img;
            }

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }
        }
    }
}
