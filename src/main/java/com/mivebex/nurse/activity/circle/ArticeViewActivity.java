/*
 * Preview of a post before publishing: reads a serializable DataBean from the data extra, shows
 * its title, and loads the HTML that CircleInfoHeader.page builds from it into a WebView.
 */
package com.mivebex.nurse.activity.circle;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.bean.CircleInfoBean;
import com.mivebex.nurse.activity.circle.widget.CircleInfoHeader;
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
        // The data extra must be present, or the getTitle call below throws.
        CircleInfoBean.DataBean data = (CircleInfoBean.DataBean) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.title)).setText("预览");
        ((TextView) findViewById(R.id.tv_artice_title)).setText(data.getTitle());
        ((WebView) findViewById(R.id.wv_artice_content)).loadDataWithBaseURL(null, CircleInfoHeader.page(data), "text/html", "utf-8", null);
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
