/*
 * Checks text against a numeric type: PHONE accepts a trimmed 11-digit number starting 1 then 3-9;
 * null text or other types fail.
 */
package com.mivebex.nurse.widget.edittext;

/**
 * 输入校验: match(type, text)
 */
public class Check {

    /** 手机号 */
    public static final int PHONE = 176;

    public static boolean match(int type, String text) {
        if (text == null) {
            return false;
        }
        switch (type) {
            case PHONE:
                return text.trim().matches("1[3-9]\\d{9}");
            default:
                return false;
        }
    }
}
