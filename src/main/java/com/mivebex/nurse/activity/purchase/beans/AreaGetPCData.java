/*
 * Read-only model of an area reply: a code plus a list of top-level areas. Each area has an id, a
 * title and a sub list of child areas with the same two fields. There are no setters, so each
 * getter returns null until its field is filled from outside the shown methods.
 */
package com.mivebex.nurse.activity.purchase.beans;

import java.io.Serializable;
import java.util.List;

public class AreaGetPCData implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String area_id;
        private String title;
        private List<SubBean> sub;

        public String getArea_id() {
            return area_id;
        }

        public String getTitle() {
            return title;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        public static class SubBean implements Serializable {
            private String area_id;
            private String title;

            public String getArea_id() {
                return area_id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
