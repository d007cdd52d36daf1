package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.bean.RegisterBean.MajorBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

/**
 * 专业选择第二级：有下级（have 为 "1"）时取下级进入第三级，否则返回专业名 title 和 area_id
 */
public class RegisterSelectMajorTwoActivity extends RegisterPickerActivity<MajorBean.DataBean> {
    @Override
    protected String titleOf(MajorBean.DataBean item) {
        return item.getTitle();
    }

    @Override
    protected void onPick(MajorBean.DataBean item, int position) {
        if (!"1".equals(item.getHave())) {
            pick(item.getTitle(), item.getMajor_id(), position);
            return;
        }
        final String type = getIntent().getStringExtra("type");
        HttpParams params = new HttpParams();
        params.put("major_id", item.getMajor_id());
        params.put("type", type);
        addDisposable(HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.majorUrl, MajorBean.class, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MajorBean>() {
                    @Override
                    public void accept(MajorBean model) {
                        if (model.getCode().equals("200")) {
                            Intent intent = new Intent(RegisterSelectMajorTwoActivity.this, RegisterSelectMajorThreeActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("dataList", (Serializable) model.getData());
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            intent.putExtra("is_true", true);
                            startActivityForResult(intent, 4);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }
}
