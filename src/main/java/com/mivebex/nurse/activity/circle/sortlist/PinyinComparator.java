/*
 * Orders follow-list entries by group letter: "↑" first, ordinary letters next, and "#" or null
 * last.
 */
package com.mivebex.nurse.activity.circle.sortlist;

import java.util.Comparator;

/**
 * 按分组字母排序: "↑"(客服)在最前, "#"在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return compareLetters(o1.getSortLetters(), o2.getSortLetters());
    }

    static int compareLetters(String a, String b) {
        int ra = rank(a);
        int rb = rank(b);
        // Different ranks decide the order, e.g. "B" (1) before "#" (2). Within rank 1 the strings
        // are compared, so "A" comes before "C"; two rank 0 or two rank 2 values compare as equal.
        return ra != rb ? ra - rb : ra == 1 ? a.compareTo(b) : 0;
    }

    private static int rank(String letter) {
        if ("↑".equals(letter)) {
            return 0;
        }
        // Null counts as "#", so an entry with no letter sorts to the end and is never
        // dereferenced.
        return "#".equals(letter) || letter == null ? 2 : 1;
    }
}
