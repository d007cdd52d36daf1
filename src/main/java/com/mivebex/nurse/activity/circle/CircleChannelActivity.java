/*
 * Channel editor with two lists seeded from the mDefaultList and mUserList extras. Tapping an
 * entry moves it from its list to the end of the other, and both lists redraw. Done posts the ids
 * of the "mine" list in order as a comma-joined category_ids value. Only on a 200 reply does it
 * post a ciclechannel CircleChannelBean with copies of both lists on the activity-scoped event
 * bus, and then close.
 */
package com.mivebex.nurse.activity.circle;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.bean.ChannelItem;
import com.mivebex.nurse.activity.circle.bean.CircleChannelBean;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.utils.ToastUtil;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑论坛频道：点“我的频道”里的一项移到“更多频道”，反之亦然；完成时保存顺序并发出 ciclechannel 事件
 */
public class CircleChannelActivity extends BaseActivity {
    /**
     * Copied into new lists, so moves change only these working lists.
     */
    private ArrayList<ChannelItem> mine, others;
    private ArrayAdapter<String> mineAdapter, othersAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_channel;
    }

    @Override
    public void initView() {
        // Both extras must be present; a null list makes the ArrayList copy constructor throw.
        mine = new ArrayList<>((List<ChannelItem>) getIntent().getSerializableExtra("mDefaultList"));
        others = new ArrayList<>((List<ChannelItem>) getIntent().getSerializableExtra("mUserList"));
        ((TextView) findViewById(R.id.title)).setText("频道管理");
        // Each list is the source for its own taps and the target for the other's taps; the two
        // calls wire the swap in opposite directions.
        mineAdapter = bind((ListView) findViewById(R.id.lv_channel_mine), mine, others);
        othersAdapter = bind((ListView) findViewById(R.id.lv_channel_other), others, mine);
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_channel_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private ArrayAdapter<String> bind(ListView listView, final List<ChannelItem> from, final List<ChannelItem> to) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names(from));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remove returns the tapped item, which goes to the end of the other list. For
                // example, tapping index 1 of mine [A,B,C] leaves mine as [A,C] and puts B at the
                // end of others.
                to.add(from.remove(position));
                // Both adapters are rebuilt from the lists because the adapters hold copies of the
                // names, not the ChannelItem lists.
                refresh(mineAdapter, mine);
                refresh(othersAdapter, others);
            }
        });
        return adapter;
    }

    private static List<String> names(List<ChannelItem> items) {
        List<String> names = new ArrayList<>();
        for (ChannelItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    private static void refresh(ArrayAdapter<String> adapter, List<ChannelItem> items) {
        adapter.clear();
        adapter.addAll(names(items));
    }

    private void save() {
        StringBuilder ids = new StringBuilder();
        for (ChannelItem item : mine) {
            // The separator goes only before the second and later ids, so ids 3, 7 and 9 become
            // "3,7,9".
            ids.append(ids.length() == 0 ? "" : ",").append(item.getId());
        }
        HttpParams params = new HttpParams();
        params.put("category_ids", ids.toString());
        postJson(HttpManageApi.addUserCategorySort, params, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                // On failure the message is toasted and the screen stays open with the edits
                // intact for a retry.
                if (!reply.optString("code").equals("200")) {
                    ToastUtil.toastShortMessage(reply.optString("message"));
                    return;
                }
                CircleChannelBean bean = new CircleChannelBean();
                bean.setTag("ciclechannel");
                // The event carries copies of the final lists, not the working lists themselves.
                bean.setUserChannelList(new ArrayList<>(mine));
                bean.setOtherChannelList(new ArrayList<>(others));
                EventBusActivityScope.getDefault(CircleChannelActivity.this).post(bean);
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
