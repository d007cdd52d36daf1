/*
 * Response model with a code, message, fixedCount and one DataBean holding two lists, _default and
 * _list. Their element classes have the same six string fields but are separate types, so an
 * element cannot move between lists without copying. All classes here expose getters only.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class CircleDataBean implements Serializable {
    private String code;
    private String message;
    private String fixedCount;
    /**
     * Null when never filled, so callers check it before reading either list.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getFixedCount() {
        return fixedCount;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * The leading underscores are part of the names, and get_default and get_list follow them.
         */
        private List<DefaultBean> _default;
        private List<ListBean> _list;

        public List<DefaultBean> get_default() {
            return _default;
        }

        public List<ListBean> get_list() {
            return _list;
        }

        public static class DefaultBean implements Serializable {
            private String id;
            private String pid;
            private String title;
            /**
             * sort is a string, so comparing it as text orders "10" before "9"; it must be parsed
             * to sort numerically.
             */
            private String sort;
            /**
             * is_default is a string too, so checks against it are string comparisons.
             */
            private String is_default;
            private String initials;

            public String getId() {
                return id;
            }

            public String getPid() {
                return pid;
            }

            public String getTitle() {
                return title;
            }

            public String getSort() {
                return sort;
            }

            public String getIs_default() {
                return is_default;
            }

            public String getInitials() {
                return initials;
            }
        }

        /**
         * Same fields as DefaultBean, kept as a separate type.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String pid;
            private String title;
            private String sort;
            private String is_default;
            private String initials;

            public String getId() {
                return id;
            }

            public String getPid() {
                return pid;
            }

            public String getTitle() {
                return title;
            }

            public String getSort() {
                return sort;
            }

            public String getIs_default() {
                return is_default;
            }

            public String getInitials() {
                return initials;
            }
        }
    }
}
