package com.mivebex.nurse.activity.RegisterCommon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.bean.RegisterBean.MajorBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

/**
 * 专业选择第二级（dataList，type）：有下级（have 为 "1"）时取下级（/User/Info 专业，major_id、type）进入
 * 第三级，其结果原样交回；否则返回专业名 title 和 area_id
 */
public class RegisterSelectMajorTwoActivity extends BaseActivity {
    private List<MajorBean.DataBean> data;
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_select_one;
    }

    @Override
    public void initView() {
        findViewById(R.id.rel_seach).setVisibility(View.GONE);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        data = (List<MajorBean.DataBean>) getIntent().getSerializableExtra("dataList");
        type = getIntent().getStringExtra("type");
        ListView listView = findViewById(R.id.mRegister_comList);
        listView.setAdapter(new CommAdapter<MajorBean.DataBean>(data, mContext, R.layout.layout_register_item) {
            @Override
            protected void convert(ViewHolder viewHolder, MajorBean.DataBean item, int position) {
                viewHolder.setText(R.id.tv_register_select, item.getTitle());
                viewHolder.getView(R.id.imhgj).setVisibility("1".equals(item.getHave()) ? View.VISIBLE : View.GONE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MajorBean.DataBean item = data.get(position);
                if ("1".equals(item.getHave())) {
                    getSub(item.getMajor_id());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("area_id", item.getMajor_id());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void getSub(String majorId) {
        HttpParams params = new HttpParams();
        params.put("major_id", majorId);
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

    @Override
    public void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == 4 && result != null) {
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
