// Stand-in for MagicIndicator's BadgeRule (...titles.badge): a badge anchor plus an offset in px.
package cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.titles.badge;

public class BadgeRule {
    private final BadgeAnchor mAnchor;
    private final int mOffset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        mAnchor = anchor;
        mOffset = offset;
    }
}
