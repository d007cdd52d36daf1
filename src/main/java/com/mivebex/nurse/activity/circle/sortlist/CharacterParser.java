/*
 * Turns a string into the lower-case initial letters of its Chinese characters and leaves every
 * other character as it is.
 */
package com.mivebex.nurse.activity.circle.sortlist;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母: 按GB2312一级汉字(按拼音排序)的编码区间查出每个汉字的首字母(小写), 其他字符原样保留
 */
public class CharacterParser {

    /**
     * Range boundaries in ascending order; 24 of them pair with the 23 letters, so range i is from
     * CODES[i] up to, but not including, CODES[i + 1].
     */
    private static final int[] CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    /**
     * Created eagerly; the class holds no mutable state, so one shared instance serves all
     * callers.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        // A null input gives an empty string.
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // ASCII characters are copied directly; only characters at 0x80 and above are looked
            // up.
            sb.append(c < 0x80 ? c : getLetter(c));
        }
        return sb.toString();
    }

    private char getLetter(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // Any character that does not encode to exactly two GB2312 bytes is returned
            // unchanged.
            if (bytes.length == 2) {
                // Joins the two bytes into one 16-bit code, with the first byte high; masking with
                // 0xff stops sign extension of negative bytes.
                int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
                for (int i = 0; i < LETTERS.length(); i++) {
                    // A code from CODES[0] up to, but not including, CODES[1] gives 'a'; a code
                    // outside every range falls through and the character is kept.
                    if (code >= CODES[i] && code < CODES[i + 1]) {
                        return LETTERS.charAt(i);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return c;
    }
}
