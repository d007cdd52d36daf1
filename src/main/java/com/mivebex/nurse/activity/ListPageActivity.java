package com.mivebex.nurse.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标题栏加一个服务端列表的页面（虚拟用户、订单、用户主页）的公共部分：每行显示 rowText，点一行交给 onRow
 */
public abstract class ListPageActivity extends BaseActivity {
    protected final List<JSONObject> rows = new ArrayList<>();
    protected TextView tvTitle, tvHead;
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_page;
    }

    protected abstract String rowText(JSONObject row);

    protected abstract void onRow(JSONObject row);

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.title);
        tvHead = findViewById(R.id.tv_page_head);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.lv_page);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRow(rows.get(position));
            }
        });
    }

    /** 请求 url，成功时把 data（数组）显示成列表 */
    protected void loadRows(String url, HttpParams params) {
        addDisposable(HttpManagerService.request(mContext, HttpMethod.POST, url, String.class, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject reply = new JSONObject(s);
                        if (!reply.optString("code").equals("200")) {
                            ToastUtil.toastShortMessage(reply.optString("message"));
                            return;
                        }
                        JSONArray data = reply.optJSONObject("data") != null ? reply.getJSONObject("data").optJSONArray("time_line") : reply.optJSONArray("data");
                        rows.clear();
                        adapter.clear();
                        for (int i = 0; data != null && i < data.length(); i++) {
                            rows.add(data.getJSONObject(i));
                            adapter.add(rowText(data.getJSONObject(i)));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }
}
