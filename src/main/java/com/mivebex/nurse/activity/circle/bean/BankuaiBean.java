package com.mivebex.nurse.activity.circle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply holding a code string, a message and a list of DataBean id and name pairs. No
 * method here assigns the fields, so they stay null until deserialization fills them.
 */
public class BankuaiBean implements Serializable {
    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry of the data list, with only an id and a name, both kept as Strings.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
