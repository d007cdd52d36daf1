/*
 * Builds a row of equal-width buttons, one for each entry in the item's data list, each showing
 * the entry's name and, for the first five positions, an icon above it. Tapping a button opens the
 * login screen when no user id is stored. Otherwise it opens WNCQuestionActivity with the qbType
 * given to the constructor and a type string chosen by the button's position.
 */
package com.mivebex.nurse.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.LoginActivity;
import com.mivebex.nurse.activity.WNCQuestionActivity;
import com.mivebex.nurse.bean.QuestionBannerBean;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;

public class QuestionBannerProvider extends BaseViewProvider<QuestionBannerBean> {
    /**
     * Context kept by this class; it hides the base class field of the same name here and is used
     * for inflating, loading resources and starting activities.
     */
    private Context mContext;
    /**
     * Passed unchanged to WNCQuestionActivity as the qbType extra; the constructor always
     * overwrites this default, even with null.
     */
    private String qbType = "0";//默认0

    public QuestionBannerProvider(@NonNull Context context, String type) {
        super(context, R.layout.layout_questionbanner_provider);
        this.mContext = context;
        this.qbType = type;
    }

    @Override
    public void onBindView(RecyclerViewHolder holder, final QuestionBannerBean item, final int position) {
        LinearLayout ll = holder.get(R.id.bannerview);
        // Cleared on every bind, so rebinding does not append a second set of buttons and a null
        // item or an empty list shows none.
        ll.removeAllViews();
        if (item != null) {
            if (item.getmDataBean().size() > 0) {
                for (int i = 0; i < item.getmDataBean().size(); i++) {
                    // Inflated with a null parent, so the item layout's own root layout params are
                    // not applied; the weighted params set further down supply the size instead.
                    View childView = LayoutInflater.from(mContext).inflate(R.layout.layout_questionbanner_provider_item, null);
                    TextView textView = childView.findViewById(R.id.banneritem);
                    //设置名字
                    textView.setText(item.getmDataBean().get(i).getBannerName());
                    //设置标题栏图片
                    Drawable drawable = null;
                    // The icon is chosen by position 0 to 4, not by the entry's data; a sixth or
                    // later entry gets no drawable and shows only its name.
                    switch (i) {
                        case 0://错题
                            drawable = mContext.getResources().getDrawable(R.drawable.wrongq);
                            break;
                        case 1://收藏
                            drawable = mContext.getResources().getDrawable(R.drawable.collectionq);
                            break;
                        case 2://评论
                            drawable = mContext.getResources().getDrawable(R.drawable.commentq);
                            break;
                        case 3://点赞
                            drawable = mContext.getResources().getDrawable(R.drawable.praiseq);
                            break;
                        case 4://笔记
                            drawable = mContext.getResources().getDrawable(R.drawable.noteq);
                            break;

                    }
                    if (drawable != null) {
                        // 设置图片大小
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        textView.setCompoundDrawables(null, drawable, null, null);
                    }
                    // Copied to a final local because the anonymous listener can only capture
                    // final variables, and i keeps changing as the loop runs.
                    final int index = i;
                    //点击不同显示不同列表进行做题
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = null;
                            // The stored user id is turned into a string and compared with ""; an
                            // empty stored value counts as logged out and leads to the login
                            // screen with no extras.
                            if (TextUtils.equals("" + SPUtils.get(mContext, ConfigUtils.user_id, ""), "")) {
                                intent = new Intent(mContext, LoginActivity.class);
                            } else {
                                intent = new Intent(mContext, WNCQuestionActivity.class);
                                intent.putExtra("qbType", qbType);
                                // Positions 0 to 4 map to error, collection, comment, praise and
                                // note; a later position gets qbType but no type extra.
                                if (index == 0) {
                                    intent.putExtra("type", "error");
                                } else if (index == 1) {
                                    intent.putExtra("type", "collection");
                                } else if (index == 2) {
                                    intent.putExtra("type", "comment");
                                } else if (index == 3) {
                                    intent.putExtra("type", "praise");
                                } else if (index == 4) {
                                    intent.putExtra("type", "note");
                                }
                            }
                            mContext.startActivity(intent);
                        }
                    });
                    // Width 0 with weight 1 makes the buttons share the row width equally; e.g.
                    // five buttons each get one fifth.
                    childView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    ll.addView(childView);
                }
            }
        }
    }

    @Override
    public void onBindRefreshView(RecyclerViewHolder holder, QuestionBannerBean item, int posation) {

    }
}
