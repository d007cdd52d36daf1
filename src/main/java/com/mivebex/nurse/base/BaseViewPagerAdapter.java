/*
 * FragmentPagerAdapter whose pages come from a list of PagerInfo entries; each page's fragment is
 * created by class name with that entry's arguments. Every PagerInfo gets its own id at
 * construction, and the adapter reports it as the item id and matches it in getItemPosition, so
 * after setPageInfo and notifyDataSetChanged existing fragments follow their entry to its new
 * index and fragments of dropped entries are removed.
 */
package com.mivebex.nurse.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BaseViewPagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    /**
     * May be null, in which case the adapter reports no pages.
     */
    private List<PagerInfo> mInfos;

    public BaseViewPagerAdapter(Context context, FragmentManager fm, List<PagerInfo> infos) {
        super(fm);
        mContext = context;
        mInfos = infos;
    }

    /**
     * Only swaps the list; the pager sees the change once notifyDataSetChanged is called.
     */
    public void setPageInfo(List<PagerInfo> infos) {
        mInfos = infos;
    }

    @Override
    public Fragment getItem(int position) {
        PagerInfo info = mInfos.get(position);
        // Fragment.instantiate builds the class through its public no-argument constructor and
        // sets the bundle as its arguments.
        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter puts this id at the end of the fragment's tag, so a kept fragment
        // is found again by entry rather than by position.
        return mInfos.get(position).id;
    }

    @Override
    public int getItemPosition(Object object) {
        // A tag ending in ":" plus an entry's id yields that entry's current index; for example a
        // fragment tagged with id 3 whose entry moved to index 0 returns 0. A null tag or no match
        // gives POSITION_NONE, and the pager destroys that fragment.
        String tag = ((Fragment) object).getTag();
        for (int i = 0; tag != null && i < getCount(); i++) {
            if (tag.endsWith(":" + mInfos.get(i).id)) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mInfos.get(position).title;
    }

    public static class PagerInfo {
        /**
         * Ids count up from 0 in construction order and start again when the process restarts.
         */
        private static long sNextId;
        private final long id = sNextId++;
        private final String title;
        private final Class<?> clss;
        private final Bundle args;

        public PagerInfo(String title, Class<?> clss, Bundle args) {
            this.title = title;
            this.clss = clss;
            this.args = args;
        }
    }
}
