/*
 * Read-only holder of seven string values for a course chapter, with getters only and no setters
 * or constructor, so instances get their values solely through deserialization that writes the
 * fields directly; unset fields read as null.
 */
package com.mivebex.nurse.activity.questionsheet.bean;

import java.io.Serializable;

public class CourseChapterBean implements Serializable {
    private String vid;
    private String akId;
    private String akSecret;
    private String st;
    private String activity_id;
    /**
     * Kept as a String, so any numeric use of this value needs parsing by the caller.
     */
    private String free_watch_time;
    private String watch_permission;

    public String getVid() {
        return vid;
    }

    public String getAkId() {
        return akId;
    }

    public String getAkSecret() {
        return akSecret;
    }

    public String getSt() {
        return st;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getFree_watch_time() {
        return free_watch_time;
    }

    public String getWatch_permission() {
        return watch_permission;
    }
}
