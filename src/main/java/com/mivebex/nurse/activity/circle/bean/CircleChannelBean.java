package com.mivebex.nurse.activity.circle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a tag and two lists of ChannelItem, one for the user's channels and one for the rest. Each
 * setter stores the list reference it is given rather than a copy, so later changes to that list
 * show through the getters.
 */
public class CircleChannelBean implements Serializable {
    private String tag;
    private List<ChannelItem> userChannelList;
    private List<ChannelItem> otherChannelList;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<ChannelItem> getUserChannelList() {
        return userChannelList;
    }

    public void setUserChannelList(List<ChannelItem> userChannelList) {
        this.userChannelList = userChannelList;
    }

    public List<ChannelItem> getOtherChannelList() {
        return otherChannelList;
    }

    public void setOtherChannelList(List<ChannelItem> otherChannelList) {
        this.otherChannelList = otherChannelList;
    }
}
