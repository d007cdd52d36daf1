package com.mivebex.nurse.activity.circle.bean;

import java.io.Serializable;

/**
 * One board row for the grouped board list: id, content, group letter and a selected flag.
 * CircleBankuaiAdapter shows content as the row title and selected as the checkbox state, and
 * PinyinCircleComparator orders rows by sortLetters.
 */
public class CircleSortModel implements Serializable {
    private String id;
    private String content;
    /**
     * LetterSortAdapter reads the first character, upper-cased, to decide the group header, so a
     * null or empty value gives the row no header.
     */
    private String sortLetters;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * A row shows the new value only when the adapter binds that row again.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
