package com.mivebex.nurse.activity.circle.bean;

import java.io.Serializable;

/**
 * Mutable image record with a long id and two image address strings, s_img and b_img. Each setter
 * stores its value unchanged.
 */
public class ImageDataBean implements Serializable {
    /**
     * A long id, unlike the String ids used by most other beans here.
     */
    private long id;
    private String s_img;
    private String b_img;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getS_img() {
        return s_img;
    }

    public void setS_img(String s_img) {
        this.s_img = s_img;
    }

    public String getB_img() {
        return b_img;
    }

    public void setB_img(String b_img) {
        this.b_img = b_img;
    }
}
