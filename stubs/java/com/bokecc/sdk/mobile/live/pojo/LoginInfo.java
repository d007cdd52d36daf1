// Stand-in for Bokecc's LoginInfo (com.bokecc.sdk.mobile.live.pojo): live room login parameters.
package com.bokecc.sdk.mobile.live.pojo;

public class LoginInfo {

    public void setRoomId(String roomId) {
    }

    public void setUserId(String userId) {
    }

    public void setViewerName(String viewerName) {
    }

    public void setViewerToken(String viewerToken) {
    }
}
