package com.mivebex.nurse.activity.RegisterCommon;

/**
 * 单选文字列表（考研时间、性别、身份、学历…）：返回 title 和 position
 */
public class RegisterSelectTimeActivity extends RegisterPickerActivity<String> {
    @Override
    protected String titleOf(String item) {
        return item;
    }

    @Override
    protected void onPick(String item, int position) {
        pick(item, "", position);
    }
}
