/*
 * Province level of the hospital chain: tapping a province opens the city picker with that
 * province's sub list, its area_id as province_id, and the caller's title. The base class then
 * relays the hospital result back to the caller.
 */
package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;

import com.mivebex.nurse.bean.RegisterBean.RegisterDataBean;

import java.io.Serializable;

/**
 * 医院选择第一步（省份）：点一行进入该省的城市（sub），医院选好后结果原样交回调用方
 */
public class RegisterSelectHospitolActivity extends RegisterPickerActivity<RegisterDataBean.DataBean> {
    @Override
    protected String titleOf(RegisterDataBean.DataBean item) {
        return item.getTitle();
    }

    @Override
    protected void onPick(RegisterDataBean.DataBean item, int position) {
        Intent intent = new Intent(this, RegisterSelectHospitolTwoActivity.class);
        intent.putExtra("dataList", (Serializable) item.getSub());
        intent.putExtra("province_id", item.getArea_id());
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivityForResult(intent, 7);
    }
}
