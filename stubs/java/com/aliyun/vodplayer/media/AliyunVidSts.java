// Stand-in for the Aliyun player's AliyunVidSts (com.aliyun.vodplayer.media): video id and STS credentials, which nothing here plays (the video id is kept).
package com.aliyun.vodplayer.media;

public class AliyunVidSts {
    private String vid;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setAcId(String acId) {
    }

    public void setAkSceret(String akSceret) {
    }

    public void setSecurityToken(String securityToken) {
    }

    public void setQuality(String quality) {
    }
}
