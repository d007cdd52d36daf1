package com.mivebex.nurse.activity.circle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply whose data is a nested list of id and title entries. Nothing here assigns the
 * fields, so they are null until filled by deserialization.
 */
public class CircleBankuaiListBean implements Serializable {
    private String code;
    /**
     * The outer list holds groups and each inner list holds that group's entries; this class adds
     * no ordering of its own.
     */
    private List<List<DataBean>> data;

    public String getCode() {
        return code;
    }

    public List<List<DataBean>> getData() {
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
