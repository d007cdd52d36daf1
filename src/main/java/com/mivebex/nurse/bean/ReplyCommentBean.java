/*
 * Holds one reply entry: ids for the reply, its user and reply_primary_id, display fields for the
 * user, the content with an imgurl and a time, three count fields and two flag fields, all as
 * Strings, plus a boolean open. Unlike the response beans, every field has a public setter, so
 * instances can be built or changed in code as well as filled from data.
 */
package com.mivebex.nurse.bean;

import java.io.Serializable;

public class ReplyCommentBean implements Serializable {
    private String id;
    private String user_id;
    private String reply_primary_id;
    private String nickname;
    private String header;
    private String school;
    private String user_identity;
    private String user_identity_color;
    private String content;
    private String imgurl;
    private String time;
    /**
     * parsenum, fanfuinum and replynum are Strings, so a caller changing a count must parse it,
     * update it and set it back as text, handling null or non-numeric values itself.
     */
    private String parsenum;
    private String fanfuinum;
    private String replynum;
    /**
     * isparse and is_fandui are Strings too, so any check on them compares text, not a boolean.
     */
    private String isparse;
    private String is_fandui;
    /**
     * The only non-String field; a new instance starts with open false, and only setOpen changes
     * it.
     */
    private boolean open;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getReply_primary_id() {
        return reply_primary_id;
    }

    public void setReply_primary_id(String reply_primary_id) {
        this.reply_primary_id = reply_primary_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getUser_identity() {
        return user_identity;
    }

    public void setUser_identity(String user_identity) {
        this.user_identity = user_identity;
    }

    public String getUser_identity_color() {
        return user_identity_color;
    }

    public void setUser_identity_color(String user_identity_color) {
        this.user_identity_color = user_identity_color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getParsenum() {
        return parsenum;
    }

    public void setParsenum(String parsenum) {
        this.parsenum = parsenum;
    }

    public String getFanfuinum() {
        return fanfuinum;
    }

    public void setFanfuinum(String fanfuinum) {
        this.fanfuinum = fanfuinum;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public String getIsparse() {
        return isparse;
    }

    public void setIsparse(String isparse) {
        this.isparse = isparse;
    }

    public String getIs_fandui() {
        return is_fandui;
    }

    public void setIs_fandui(String is_fandui) {
        this.is_fandui = is_fandui;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
