package com.mivebex.nurse.activity.circle;

import android.text.Html;

import com.mivebex.nurse.activity.TextPageActivity;
import com.mivebex.nurse.activity.circle.bean.CircleInfoBean;

/**
 * 帖子发布前的预览：data 为服务端返回的 CircleInfoBean.DataBean
 */
public class ArticeViewActivity extends TextPageActivity {
    @Override
    public void initView() {
        super.initView();
        CircleInfoBean.DataBean data = (CircleInfoBean.DataBean) getIntent().getSerializableExtra("data");
        tvTitle.setText("预览");
        tvHead.setText(data.getTitle());
        tvText.setText(Html.fromHtml(data.getContent() == null ? "" : data.getContent()));
    }
}
