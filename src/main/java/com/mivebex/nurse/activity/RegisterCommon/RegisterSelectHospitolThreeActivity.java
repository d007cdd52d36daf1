/*
 * Last hospital level: each tap ends the chain and returns the hospital's title, its hospital_id
 * under area_id, and the row position.
 */
package com.mivebex.nurse.activity.RegisterCommon;

import com.mivebex.nurse.bean.RegisterBean.HospitolDataBean;

/**
 * 医院选择第三步：dataList 的医院，点一行返回医院名 title 和医院 id（area_id）
 */
public class RegisterSelectHospitolThreeActivity extends RegisterPickerActivity<HospitolDataBean.DataBean> {
    @Override
    protected String titleOf(HospitolDataBean.DataBean item) {
        return item.getTitle();
    }

    @Override
    protected void onPick(HospitolDataBean.DataBean item, int position) {
        pick(item.getTitle(), item.getHospital_id(), position);
    }
}
