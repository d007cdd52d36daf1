/*
 * The outer class has no fields of its own; only the nested DataBean carries an address. That
 * address has an id, name, mobile, postcode, province and city (each as a value plus a title) and
 * a street. Only getters are shown, so each returns null until the field is filled elsewhere.
 */
package com.mivebex.nurse.activity.purchase.beans;

import java.io.Serializable;

public class ShowAddressBean implements Serializable {

    public static class DataBean implements Serializable {
        private String addr_id;
        private String name;
        private String mobile;
        private String postcode;
        private String province;
        private String province_title;
        private String city;
        private String city_title;
        private String street;

        public String getAddr_id() {
            return addr_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getProvince() {
            return province;
        }

        public String getProvince_title() {
            return province_title;
        }

        public String getCity() {
            return city;
        }

        public String getCity_title() {
            return city_title;
        }

        public String getStreet() {
            return street;
        }
    }
}
