package com.mivebex.nurse.activity.RegisterCommon;

import com.mivebex.nurse.bean.RegisterBean.RegisterDepartmentBean;

/**
 * 科室选择：dataList 的科室，点一行返回科室名 title 和科室 id（area_id）
 */
public class RegisterSelectDepartActivity extends RegisterPickerActivity<RegisterDepartmentBean.DataBean> {
    @Override
    protected String titleOf(RegisterDepartmentBean.DataBean item) {
        return item.getTitle();
    }

    @Override
    protected void onPick(RegisterDepartmentBean.DataBean item, int position) {
        pick(item.getTitle(), item.getDepartment_id(), position);
    }
}
