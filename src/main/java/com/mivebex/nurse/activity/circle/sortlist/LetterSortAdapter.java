/*
 * Base adapter for a list grouped by letter. It gives each row a header that is visible only on
 * the first item of its group, and leaves the row body to subclasses. Subclasses supply each
 * model's group string through lettersOf and fill the row through bindRow. getView relies on
 * getPositionForSection to decide whether a row starts its group.
 */
package com.mivebex.nurse.activity.circle.sortlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivebex.nurse.R;

import java.util.List;

/**
 * 按字母分组的列表: 每组第一项上方显示分组字母, 行的内容由子类填
 */
public abstract class LetterSortAdapter<T> extends BaseAdapter {

    protected final Activity mContext;
    /**
     * The caller's list is stored, not copied, so changes to it are seen on the next getCount or
     * getView.
     */
    private final List<T> mList;

    protected LetterSortAdapter(Activity context, List<T> list) {
        mContext = context;
        mList = list;
    }

    protected abstract String lettersOf(T model);

    /** Fills the row of item_sort_list for this model; created is true when the row was just inflated. */
    protected abstract void bindRow(View row, T model, boolean created);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans from the top for the first item whose upper-cased first letter equals section,
     * returning -1 if none matches. With groups "A","A","B", section 'B' gives 2.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < mList.size(); i++) {
            String letters = lettersOf(mList.get(i));
            if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // True only for a newly inflated row; bindRow uses it to do one-time setup that recycled
        // rows already have.
        boolean created = convertView == null;
        if (created) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_sort_list, parent, false);
        }
        T model = mList.get(position);
        TextView catalog = (TextView) convertView.findViewById(R.id.sort_catalog);
        String letters = lettersOf(model);
        // The header shows only when this row is the first match for its letter. This works only
        // if the list is sorted so each group is contiguous; each check rescans the list, so
        // binding one row costs linear time.
        boolean first = letters != null && letters.length() > 0 && getPositionForSection(letters.toUpperCase().charAt(0)) == position;
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        // Text is set even when the header is hidden, so a recycled header never shows an old
        // letter.
        catalog.setText(letters);
        bindRow(convertView, model, created);
        return convertView;
    }
}
