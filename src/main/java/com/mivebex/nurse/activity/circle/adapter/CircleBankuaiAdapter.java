package com.mivebex.nurse.activity.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.bean.CircleSortModel;

import java.util.List;

/**
 * 板块选择列表: 按字母分组, 每项显示是否已选
 */
public class CircleBankuaiAdapter extends BaseAdapter {

    private final Activity mContext;
    private final List<CircleSortModel> mList;

    public CircleBankuaiAdapter(Activity context, List<CircleSortModel> list) {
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
            convertView.findViewById(R.id.sort_avatar).setVisibility(View.GONE);
            convertView.findViewById(R.id.sort_check).setVisibility(View.VISIBLE);
        }
        CircleSortModel model = mList.get(position);
        TextView catalog = (TextView) convertView.findViewById(R.id.sort_catalog);
        String letters = model.getSortLetters();
        boolean first = letters != null && letters.length() > 0 && getPositionForSection(letters.toUpperCase().charAt(0)) == position;
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(letters);
        ((TextView) convertView.findViewById(R.id.sort_title)).setText(model.getContent());
        ((CheckBox) convertView.findViewById(R.id.sort_check)).setChecked(model.isSelected());
        return convertView;
    }
}
