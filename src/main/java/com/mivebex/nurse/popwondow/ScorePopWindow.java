/*
 * Shows a centered summary of a HandinhandBean's answer statistics: the names, a rate with its
 * label, and the total, answered, right and wrong counts. onCreate fills the views from the bean
 * once. The size overrides cap the popup relative to the screen.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.HandinhandBean;
import com.mivebex.nurse.utils.CommonUtil;

public class ScorePopWindow extends CenterPopupView {

    private HandinhandBean mHandinhandBean;
    private TextView subtitle, childtitle, scoretxt;
    private TextView score, total, done, rightcount, wrongcount;


    /**
     * The bean must be non-null, because onCreate reads it without checks.
     */
    public ScorePopWindow(Context context, HandinhandBean mHandinhandBean) {
        super(context);
        this.mHandinhandBean = mHandinhandBean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        subtitle = (TextView) findViewById(R.id.subtitle);
        childtitle = (TextView) findViewById(R.id.childtitle);
        scoretxt = (TextView) findViewById(R.id.scoretxt);
        score = (TextView) findViewById(R.id.score);
        total = (TextView) findViewById(R.id.total);
        done = (TextView) findViewById(R.id.done);
        rightcount = (TextView) findViewById(R.id.rightcount);
        wrongcount = (TextView) findViewById(R.id.wrongcount);

        subtitle.setText(mHandinhandBean.getSubName());
        childtitle.setText(mHandinhandBean.getChildName());
        // Type 0 labels the figure 正确率 and any other type labels it 错误率; the value shown comes
        // from getErroRate in both cases.
        if (mHandinhandBean.getType() == 0) {
            scoretxt.setText("正确率");
        } else {
            scoretxt.setText("错误率");
        }

        score.setText(mHandinhandBean.getErroRate());

        total.setText("共计 " + mHandinhandBean.getTotal() + " 题");
        done.setText("已答 " + mHandinhandBean.getDone() + " 题");
        rightcount.setText("答对 " + mHandinhandBean.getRightCount() + " 题");
        wrongcount.setText("答错 " + mHandinhandBean.getWrongCount() + " 题");
    }

    @Override
    protected int getMaxWidth() {
        // Divides before multiplying in integer arithmetic: a 1080-pixel width gives 1080 / 4 =
        // 270, times 3 = 810, and 1083 also gives 810 because the remainder is dropped.
        return CommonUtil.getScreenWidth(getContext()) / 4 * 3;
    }

    @Override
    protected int getMaxHeight() {
        // Half the screen height through the quarter step: 1920 gives 480 * 2 = 960.
        return CommonUtil.getScreenHeight(getContext()) / 4 * 2;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_score_item;
    }
}
