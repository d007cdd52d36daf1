/*
 * Fills each row of the grouped board list with the board title and a checkbox showing whether it
 * is selected. LetterSortAdapter handles the group letter headers; this class only supplies each
 * model's letter and fills the row body.
 */
package com.mivebex.nurse.activity.circle.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.bean.CircleSortModel;
import com.mivebex.nurse.activity.circle.sortlist.LetterSortAdapter;

import java.util.List;

/**
 * 板块选择列表: 按字母分组, 每项显示是否已选
 */
public class CircleBankuaiAdapter extends LetterSortAdapter<CircleSortModel> {

    public CircleBankuaiAdapter(Activity context, List<CircleSortModel> list) {
        super(context, list);
    }

    /**
     * The group letter comes straight from the model, so ordering and headers depend on
     * sortLetters having been set earlier.
     */
    @Override
    protected String lettersOf(CircleSortModel model) {
        return model.getSortLetters();
    }

    @Override
    protected void bindRow(View row, CircleSortModel model, boolean created) {
        // The avatar is hidden and the checkbox shown only when the row is first inflated, because
        // a recycled row keeps those visibility settings.
        if (created) {
            row.findViewById(R.id.sort_avatar).setVisibility(View.GONE);
            row.findViewById(R.id.sort_check).setVisibility(View.VISIBLE);
        }
        ((TextView) row.findViewById(R.id.sort_title)).setText(model.getContent());
        ((CheckBox) row.findViewById(R.id.sort_check)).setChecked(model.isSelected());
    }
}
