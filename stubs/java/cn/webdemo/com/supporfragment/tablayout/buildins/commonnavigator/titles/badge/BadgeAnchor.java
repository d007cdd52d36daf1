// Stand-in for MagicIndicator's BadgeAnchor (...titles.badge): the edge of the title a badge sits on.
package cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    CONTENT_RIGHT,
    CONTENT_TOP
}
