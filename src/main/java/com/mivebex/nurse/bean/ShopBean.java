/*
 * Holds a String code and a list of DataBean entries, each pairing a cat_id with a cat_name;
 * fields have no setters and stay null until filled.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class ShopBean implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String cat_id;
        private String cat_name;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
