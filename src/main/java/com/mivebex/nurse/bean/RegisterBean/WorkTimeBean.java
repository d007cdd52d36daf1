/*
 * Holds a String code and a list of DataBean entries, each an id and a title, read only through
 * the getters.
 */
package com.mivebex.nurse.bean.RegisterBean;

import java.io.Serializable;
import java.util.List;

public class WorkTimeBean implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
