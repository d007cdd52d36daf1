/*
 * Orders boards by group letter, using the same rule as PinyinComparator.
 */
package com.mivebex.nurse.activity.circle.sortlist;

import com.mivebex.nurse.activity.circle.bean.CircleSortModel;

import java.util.Comparator;

/**
 * 板块按分组字母排序, "#"在最后
 */
public class PinyinCircleComparator implements Comparator<CircleSortModel> {

    @Override
    public int compare(CircleSortModel o1, CircleSortModel o2) {
        return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }
}
