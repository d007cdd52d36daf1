/*
 * Picks one string from dataList and returns it as title, with the row position and an empty
 * area_id. The current value, passed as name, gets a check icon only when one of the sextrue,
 * occupation or education flags is set.
 */
package com.mivebex.nurse.activity.RegisterCommon;

import com.mivebex.nurse.R;

/**
 * 单选文字列表（考研时间、性别、身份、学历）：dataList 逐行显示，性别/身份/学历（sextrue、occupation、
 * education）时勾出当前值 name；点一行返回 title 和 position
 */
public class RegisterSelectTimeActivity extends RegisterPickerActivity<String> {
    @Override
    protected String titleOf(String item) {
        return item;
    }

    @Override
    protected int iconOf(String item) {
        boolean checkable = getIntent().getBooleanExtra("sextrue", false) || getIntent().getBooleanExtra("occupation", false)
                || getIntent().getBooleanExtra("education", false);
        return checkable && item.equals(getIntent().getStringExtra("name")) ? R.drawable.checked : 0;
    }

    @Override
    protected void onPick(String item, int position) {
        pick(item, "", position);
    }
}
