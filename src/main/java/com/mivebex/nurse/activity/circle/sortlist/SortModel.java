/*
 * Mutable follow-list entry with user ids, nickname, avatar address and group letter, each stored
 * as given.
 */
package com.mivebex.nurse.activity.circle.sortlist;

/**
 * 关注列表的一项, sortLetters为分组字母
 */
public class SortModel {

    private String user_id;
    private String user_uuid;
    private String nickname;
    private String avatar;
    /**
     * PinyinComparator puts "↑" first and "#" or null last; LetterSortAdapter uses the upper-cased
     * first character to group rows and places its header.
     */
    private String sortLetters;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_uuid() {
        return user_uuid;
    }

    public void setUser_uuid(String user_uuid) {
        this.user_uuid = user_uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
