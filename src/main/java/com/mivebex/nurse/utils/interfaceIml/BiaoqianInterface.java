/*
 * Callback that receives a list of DataBean items together with a selection flag.
 */
package com.mivebex.nurse.utils.interfaceIml;

import com.mivebex.nurse.bean.BiaoqianBeab;

import java.util.List;

public interface BiaoqianInterface {

    void mBiaoianLinster(List<BiaoqianBeab.DataBean> dataBeans, boolean isSelect);

}
