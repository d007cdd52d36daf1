package com.mivebex.nurse.activity.circle;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.bean.CircleInfoBean;
import com.mivebex.nurse.base.BaseActivity;

/**
 * 帖子发布前的预览：data 为服务端返回的 CircleInfoBean.DataBean
 */
public class ArticeViewActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_artice_view;
    }

    @Override
    public void initView() {
        CircleInfoBean.DataBean data = (CircleInfoBean.DataBean) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.title)).setText("预览");
        ((TextView) findViewById(R.id.tv_artice_title)).setText(data.getTitle());
        ((TextView) findViewById(R.id.tv_artice_content)).setText(Html.fromHtml(data.getContent() == null ? "" : data.getContent()));
        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
