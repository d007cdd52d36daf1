package com.mivebex.nurse.activity.circle.sortlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivebex.nurse.R;

import java.util.List;

/**
 * 关注列表适配器: 每组第一项上方显示分组字母
 */
public class SortAdapter extends BaseAdapter {

    private final Activity mContext;
    private final List<SortModel> mList;

    public SortAdapter(Activity context, List<SortModel> list) {
        mContext = context;
        mList = list;
    }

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

    public int getPositionForSection(char section) {
        for (int i = 0; i < mList.size(); i++) {
            String letters = mList.get(i).getSortLetters();
            if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_sort_list, parent, false);
        }
        SortModel model = mList.get(position);
        TextView catalog = (TextView) convertView.findViewById(R.id.sort_catalog);
        String letters = model.getSortLetters();
        boolean first = letters != null && letters.length() > 0 && getPositionForSection(letters.toUpperCase().charAt(0)) == position;
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(letters);
        ((TextView) convertView.findViewById(R.id.sort_title)).setText(model.getNickname());
        ImageView avatar = (ImageView) convertView.findViewById(R.id.sort_avatar);
        Glide.with(mContext).load(model.getAvatar()).into(avatar);
        return convertView;
    }
}
