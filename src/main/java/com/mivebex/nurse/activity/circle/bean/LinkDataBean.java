package com.mivebex.nurse.activity.circle.bean;

import java.io.Serializable;

/**
 * Holds a long id, a title and a URL for a link. Only the id has a getter.
 */
public class LinkDataBean implements Serializable {
    private long id;
    private String title;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
