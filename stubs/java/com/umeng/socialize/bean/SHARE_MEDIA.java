// Stand-in for UMeng share's SHARE_MEDIA (com.umeng.socialize.bean): the share targets the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
