// Stand-in for Bokecc live (com.bokecc.sdk.mobile.live.DWLive): the live service is not rebuilt here, so a login always answers with an exception.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;

public class DWLive {

    private static final DWLive INSTANCE = new DWLive();
    private DWLiveLoginListener listener;

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo loginInfo) {
        this.listener = listener;
    }

    public void startLogin() {
        if (listener != null) {
            listener.onException(new DWLiveException("live service unavailable"));
        }
    }
}
