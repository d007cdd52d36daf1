/*
 * Holds a String code and a list of DataBean nodes, each with an area_id, a title and a sub list
 * of the same type.
 */
package com.mivebex.nurse.bean.RegisterBean;

import java.io.Serializable;
import java.util.List;

public class RegisterDataBean implements Serializable {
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
        /**
         * Makes the type recursive: a node's children are DataBean nodes too, and a leaf has sub
         * null or empty.
         */
        private List<DataBean> sub;

        public List<DataBean> getSub() {
            return sub;
        }

        public String getArea_id() {
            return area_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
