/*
 * Fills the follow list: each row shows a nickname and an avatar image, under the letter headers
 * drawn by LetterSortAdapter. The group letter comes from each model's sortLetters.
 */
package com.mivebex.nurse.activity.circle.sortlist;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivebex.nurse.R;

import java.util.List;

/**
 * 关注列表适配器: 每组第一项上方显示分组字母, 行里是头像和昵称
 */
public class SortAdapter extends LetterSortAdapter<SortModel> {

    public SortAdapter(Activity context, List<SortModel> list) {
        super(context, list);
    }

    @Override
    protected String lettersOf(SortModel model) {
        return model.getSortLetters();
    }

    @Override
    protected void bindRow(View row, SortModel model, boolean created) {
        ((TextView) row.findViewById(R.id.sort_title)).setText(model.getNickname());
        // Glide loads the avatar URL into the row's image view, so a recycled row gets a new image
        // request each time it is bound.
        Glide.with(mContext).load(model.getAvatar()).into((ImageView) row.findViewById(R.id.sort_avatar));
    }
}
