/*
 * Carries a login payload: a code and message, then user data with ids, a token and secret,
 * profile fields, and workplace and education details. Many values come in pairs of a raw field
 * and a str_ or _name companion, such as sex with str_sex or department_id with department_name;
 * both are stored as loaded, and nothing here derives one from the other. There are no setters, so
 * every field is filled reflectively or stays null, and getData returns null when no data was
 * filled.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;

public class LoginUserBean implements Serializable {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String user_id;
        private String user_uuid;
        private String token;
        private String secret;
        private String nickname;
        private String avatar;
        private String sex;
        private String str_sex;
        /**
         * identity is paired with identity_description rather than a str_ field; the two are read
         * as separate strings.
         */
        private String identity;
        private String identity_description;
        /**
         * admin, ban and complete_user_info are strings rather than booleans, so any check on them
         * is a text comparison, and an absent value reads as null.
         */
        private String admin;
        private String ban;
        private String department_id;
        private String department_name;
        private String hospital_id;
        private String hospital_name;
        private String work_time_id;
        private String work_time_name;
        private String education;
        private String str_education;
        private String occupation;
        private String str_occupation;
        private String complete_user_info;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_uuid() {
            return user_uuid;
        }

        public String getToken() {
            return token;
        }

        public String getSecret() {
            return secret;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public String getStr_sex() {
            return str_sex;
        }

        public String getIdentity() {
            return identity;
        }

        public String getIdentity_description() {
            return identity_description;
        }

        public String getAdmin() {
            return admin;
        }

        public String getBan() {
            return ban;
        }

        public String getDepartment_id() {
            return department_id;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getHospital_id() {
            return hospital_id;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public String getWork_time_id() {
            return work_time_id;
        }

        public String getWork_time_name() {
            return work_time_name;
        }

        public String getEducation() {
            return education;
        }

        public String getStr_education() {
            return str_education;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getStr_occupation() {
            return str_occupation;
        }

        public String getComplete_user_info() {
            return complete_user_info;
        }
    }
}
