// Stand-in for Baidu location's LocationClient (com.baidu.location): there is no location service here, so start() gets no fix and the listeners are never called.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
    }

    public void stop() {
    }
}
