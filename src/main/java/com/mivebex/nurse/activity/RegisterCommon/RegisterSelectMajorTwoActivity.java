/*
 * Second level of the major picker. Rows whose have flag is "1" show a right arrow; tapping one
 * fetches its sub-majors and opens the third level. Other rows return their choice directly. The
 * type extra is forwarded both to the request and to the next screen, and the base class relays
 * the third level's result.
 */
package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.RegisterBean.MajorBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

/**
 * 专业选择第二级（dataList，type）：有下级（have 为 "1"）时取下级（/User/Info 专业，major_id、type）进入
 * 第三级，其结果原样交回；否则返回专业名 title 和 area_id
 */
public class RegisterSelectMajorTwoActivity extends RegisterPickerActivity<MajorBean.DataBean> {
    @Override
    protected String titleOf(MajorBean.DataBean item) {
        return item.getTitle();
    }

    @Override
    protected int iconOf(MajorBean.DataBean item) {
        // The arrow marks rows that lead deeper, matching the branch in onPick.
        return "1".equals(item.getHave()) ? R.drawable.icon_indicator_right : 0;
    }

    @Override
    protected void onPick(MajorBean.DataBean item, int position) {
        // The literal is compared first, so a null have counts as a leaf instead of throwing.
        if ("1".equals(item.getHave())) {
            getSub(item.getMajor_id());
        } else {
            // A leaf's major_id travels back under the area_id key.
            pick(item.getTitle(), item.getMajor_id(), position);
        }
    }

    private void getSub(String majorId) {
        HttpParams params = new HttpParams();
        params.put("major_id", majorId);
        params.put("type", getIntent().getStringExtra("type"));
        addDisposable(HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.majorUrl, MajorBean.class, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MajorBean>() {
                    @Override
                    public void accept(MajorBean model) {
                        // Any non-200 code does nothing visible; only an error from the request
                        // stream reaches the toast below.
                        if (model.getCode().equals("200")) {
                            Intent intent = new Intent(RegisterSelectMajorTwoActivity.this, RegisterSelectMajorThreeActivity.class);
                            intent.putExtra("type", getIntent().getStringExtra("type"));
                            intent.putExtra("dataList", (Serializable) model.getData());
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            intent.putExtra("is_true", true);
                            // Request code 4 is not checked on return; the base class relays any
                            // non-null result.
                            startActivityForResult(intent, 4);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtil.toastShortMessage("获取专业失败，请重试");
                    }
                }));
    }
}
