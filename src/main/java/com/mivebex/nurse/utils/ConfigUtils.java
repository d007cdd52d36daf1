/*
 * String constants only. Most are keys for values kept through SPUtils, and each value equals its
 * field name, so changing a value renames the stored key and leaves data saved under the old key
 * unread. SPUtils.USER_KEYS lists the account keys that clearUserData removes at logout. Keys
 * outside that list, such as phone, the study goals, exam times and the settings flags, survive
 * logout.
 */
package com.mivebex.nurse.utils;

/**
 * Keys of the values kept with SPUtils, and names of the events posted on the bus.
 */
public class ConfigUtils {
    public static final String AppId = "app_id";
    /**
     * CommonUtil.isHaveUser takes a non-empty value here as signed in.
     */
    public static final String token = "token";
    public static final String secret = "secret";
    public static final String user_id = "user_id";
    public static final String user_uuid = "user_uuid";
    public static final String avatar = "avatar";
    public static final String nickname = "nickname";
    /**
     * Not in SPUtils.USER_KEYS, so clearUserData keeps it after logout.
     */
    public static final String phone = "phone";
    /**
     * In SPUtils.USER_KEYS, so it is removed at logout together with the token.
     */
    public static final String password = "password";
    public static final String sex = "sex";
    public static final String str_sex = "str_sex";
    public static final String admin = "admin";
    public static final String ban = "ban";
    public static final String complete_user_info = "complete_user_info";
    public static final String identity = "identity";
    public static final String identity_description = "identity_description";
    public static final String department_id = "department_id";
    public static final String department_name = "department_name";
    public static final String education_id = "education_id";
    public static final String str_education = "str_education";
    public static final String hospital_id = "hospital_id";
    public static final String hospital_name = "hospital_name";
    public static final String occupation_id = "occupation_id";
    public static final String str_occupation = "str_occupation";
    public static final String work_time_id = "work_time_id";
    public static final String work_time_name = "work_time_name";
    /**
     * These goal keys, like the exam and settings keys below them, are not in USER_KEYS, so they
     * outlast logout.
     */
    public static final String now_id = "now_id";
    public static final String now_name = "now_name";
    public static final String now_major_id = "now_major_id";
    public static final String now_major_name = "now_major_name";
    public static final String target_id = "target_id";
    public static final String target_name = "target_name";
    public static final String target_major_id = "target_major_id";
    public static final String target_major_name = "target_major_name";
    public static final String exam_time = "exam_time";
    public static final String startexam_time = "startexam_time";
    public static final String book = "book";
    public static final String boot_page = "boot_page";
    public static final String notice = "notice";
    public static final String share = "share";
    public static final String agree = "agree";
    public static final String agreelogin = "agreelogin";
    public static final String isTestMode = "isTestMode";
    public static final String isceshitidan = "isceshitidan";
    public static final String DISMESS_TIME = "DISMESS_TIME";

    /**
     * Used as event names rather than stored keys.
     */
    public static final String ExitLogin = "ExitLogin";
    public static final String SYStem_Red_Dot = "SYStem_Red_Dot";
    public static final String SYStem_dismiss_Red_Dot = "SYStem_dismiss_Red_Dot";
}
