/*
 * Mutable, serializable record of progress for one subject and chapter: year, modul, total, done,
 * right and wrong counts, each a string with a getter and setter. Nothing here keeps the counts
 * consistent with each other.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;

public class AnswerDataBean implements Serializable {
    private String subject_id;
    private String chapterId;
    private String year;
    private String modul;
    /**
     * Counts are strings, so arithmetic needs parsing; for example done "7" and total "10" must be
     * read as 7 and 10 before a ratio of 0.7 can be computed, and unset values are null.
     */
    private String total;
    private String done;
    private String rightcount;
    private String wrongcount;

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getModul() {
        return modul;
    }

    public void setModul(String modul) {
        this.modul = modul;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getRightcount() {
        return rightcount;
    }

    public void setRightcount(String rightcount) {
        this.rightcount = rightcount;
    }

    public String getWrongcount() {
        return wrongcount;
    }

    public void setWrongcount(String wrongcount) {
        this.wrongcount = wrongcount;
    }
}
