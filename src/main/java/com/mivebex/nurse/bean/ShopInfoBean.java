/*
 * Holds a String code and a list of DataBean goods entries, each with id, name, thumbnail, price,
 * sales_volume and a list of LabelBean tags that carry label text, color and font_color.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;
import java.util.List;

public class ShopInfoBean implements Serializable {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String goods_id;
        private String goods_name;
        private String goods_thumbnail;
        /**
         * price and sales_volume are Strings, so sorting or summing them needs parsing first; text
         * order differs from number order, for example "10" sorts before "9".
         */
        private String price;
        private String sales_volume;
        private List<LabelBean> label;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumbnail() {
            return goods_thumbnail;
        }

        public String getPrice() {
            return price;
        }

        public String getSales_volume() {
            return sales_volume;
        }

        public List<LabelBean> getLabel() {
            return label;
        }

        public static class LabelBean implements Serializable {
            private String label;
            /**
             * color and font_color are kept as raw strings; nothing here checks their format.
             */
            private String color;
            private String font_color;

            public String getLabel() {
                return label;
            }

            public String getColor() {
                return color;
            }

            public String getFont_color() {
                return font_color;
            }
        }
    }
}
