// Stand-in for Bokecc's Viewer (com.bokecc.sdk.mobile.live.pojo): live room data.
package com.bokecc.sdk.mobile.live.pojo;

public class Viewer {
}
