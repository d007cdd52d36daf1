/*
 * Response model with a code and a list of DataBean entries, each holding a read-only id, label
 * and color plus a count and per-user values that have setters. DataBean orders itself by count,
 * largest first, so sorting the list ranks entries by count.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class BiaoqianBeab implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The ordering looks only at count, so two different entries with equal counts compare as 0.
     */
    public static class DataBean implements Serializable, Comparable<DataBean> {
        private String id;
        private String label;
        private String color;
        private int count;
        /**
         * user_label, user_label_Xuni and cutXuni have setters, so they can change per entry after
         * loading.
         */
        private String user_label;
        private String user_label_Xuni;
        private int cutXuni;
        /**
         * Starts false and changes only through setChange.
         */
        private boolean change;

        @Override
        public int compareTo(DataBean o) {
            // Arguments are swapped to sort descending: with this.count 2 and o.count 5 the result
            // is positive, so this entry sorts after the one with 5.
            return Integer.compare(o.count, count);
        }

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getColor() {
            return color;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getUser_label() {
            return user_label;
        }

        public void setUser_label(String user_label) {
            this.user_label = user_label;
        }

        public String getUser_label_Xuni() {
            return user_label_Xuni;
        }

        public void setUser_label_Xuni(String user_label_Xuni) {
            this.user_label_Xuni = user_label_Xuni;
        }

        public int getCutXuni() {
            return cutXuni;
        }

        public void setCutXuni(int cutXuni) {
            this.cutXuni = cutXuni;
        }

        public boolean isChange() {
            return change;
        }

        public void setChange(boolean change) {
            this.change = change;
        }
    }
}
