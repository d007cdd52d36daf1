// Stand-in for MagicIndicator's IPagerTitleView (...commonnavigator.abs): a tab title that follows the
// selection; enter/leave percents give the share of the pager scroll between two titles.
package cn.webdemo.com.supporfragment.tablayout.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
