// Stand-in for Bokecc's DWLiveException (com.bokecc.sdk.mobile.live.Exception): a live SDK error.
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends java.lang.Exception {

    public DWLiveException(String message) {
        super(message);
    }
}
