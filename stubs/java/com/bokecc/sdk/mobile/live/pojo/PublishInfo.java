// Stand-in for Bokecc's PublishInfo (com.bokecc.sdk.mobile.live.pojo): live room data.
package com.bokecc.sdk.mobile.live.pojo;

public class PublishInfo {
}
