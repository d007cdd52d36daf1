package com.mivebex.nurse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.SearchQuestionActivity;
import com.mivebex.nurse.activity.circle.WebLongSaveActivity;
import com.mivebex.nurse.activity.mymessage.MyMessageActivity;
import com.mivebex.nurse.activity.questionsheet.MoreTiDanActivity;
import com.mivebex.nurse.activity.questionsheet.estimater.EstimateExplainActivity;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.utils.CharacterParser;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QuestionHomeNewFragment extends BaseComFragment {



    public static QuestionHomeNewFragment newInstance() {
        Bundle args = new Bundle();
        QuestionHomeNewFragment fragment = new QuestionHomeNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        relView.setVisibility(View.VISIBLE);
        magicIndicator.setVisibility(View.VISIBLE);
        iconseach.setVisibility(View.VISIBLE);
        tvFiltrate.setVisibility(View.VISIBLE);
        iconseach.setText("搜索");

        if ((boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false)) {
            tvFiltrate.setText(CharacterParser.getSpannableColorSize("模式[测试]", 2, 6, "#FD9191"));
        } else {
            tvFiltrate.setText(CharacterParser.getSpannableColorSize("模式[练习]", 2, 6, "#FD9191"));
        }
        magicIndicator.setBackgroundColor(Color.parseColor("#F9F9F9"));
        tvFiltrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2Filtrate(v);
            }
        });

        iconseach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isLoginUser((Activity) mContext)) {
                    Intent intent = new Intent(getActivity(), SearchQuestionActivity.class);
                    startActivity(intent);
                }
            }
        });

        getHotBookData();
    }

    @Override
    public void addDataList() {
        //Fragment的参数
        Bundle args = new Bundle();
        args.putString("qbType", "0");
        List<BaseViewPagerAdapter.PagerInfo> mList = new ArrayList<BaseViewPagerAdapter.PagerInfo>();
        mList.add(new BaseViewPagerAdapter.PagerInfo("题库", SubjectAssignFragment.class, args));
        Bundle args2 = new Bundle();
        args2.putString("qbType", "1");
        mList.add(new BaseViewPagerAdapter.PagerInfo("题库", SubjectAssignFragment.class, args2));
        mCommonNavigator.notifyDataSetChanged();
        mBaseView.setPageInfo(mList);
        mBaseView.notifyDataSetChanged();
    }

    public void getHotBookData() {

        rl_buy_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity();
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_buy_book.setVisibility(View.GONE);
                SPUtils.put(mContext, ConfigUtils.DISMESS_TIME, System.currentTimeMillis());
            }
        });

        String bookString = "" + SPUtils.get(mContext, ConfigUtils.book, "");
        if (!bookString.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(bookString);
                if (jsonObject.optString("hidden").equals("1")) {
                    rl_buy_book.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(jsonObject.optString("img"))) {
                        long interval_day = 0;
                        long disTime = (long) SPUtils.get(mContext, ConfigUtils.DISMESS_TIME, 0L);
                        if (disTime != 0) {
                            interval_day = (System.currentTimeMillis() - disTime) / 1000 / (24 * 60 * 60);
                        }
                        if (jsonObject.optString("hidden").equals("200")) {
                            tv_delete.setVisibility(View.GONE);
                            rl_buy_book.setVisibility(View.VISIBLE);
                        } else {
                            tv_delete.setVisibility(View.VISIBLE);
                            if (disTime == 0) {
                                rl_buy_book.setVisibility(View.VISIBLE);
                            } else {
                                if (interval_day > 3) {
                                    rl_buy_book.setVisibility(View.VISIBLE);
                                } else {
                                    rl_buy_book.setVisibility(View.GONE);
                                }
                            }
                        }
                        Glide.with(mContext).load(jsonObject.optString("img")).into(iv_buy_book);
                    } else {
                        rl_buy_book.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    protected void gotoActivity() {
        String bookString = "" + SPUtils.get(mContext, ConfigUtils.book, "");
        try {
            Intent intent;
            JSONObject jsonObject = new JSONObject(bookString);
            int type = jsonObject.optInt("jpush_type");
            switch (type) {
                case 2:
                    if (CommonUtil.isLoginUser((Activity) mContext)) {
                        intent = new Intent(mContext, CommentListActivity.class);
                        intent.putExtra("target_user_id", "" + SPUtils.get(mContext, ConfigUtils.user_id, ""));
                        intent.putExtra("module_type", "1");
                        intent.putExtra("flag", 7);
                        intent.putExtra("id", "" + jsonObject.optString("id"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    break;
                case 3:

                    break;
                case 1:

                    break;
                case 4:
                    if (CommonUtil.isLoginUser(getActivity())) {
                        App.questExamDataList.clear();
                        App.questExamList.clear();
                        intent = new Intent(getActivity(), EstimateExplainActivity.class);
                        intent.putExtra("exam_id", jsonObject.optString("id"));
                        intent.putExtra("question_file", jsonObject.optString("question_file"));
                        intent.putExtra("title", jsonObject.optString("show_title"));
                        intent.putExtra("collection_id", "" + jsonObject.optString("collection_id"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
                case 5:
                    intent = new Intent(mContext, WebLongSaveActivity.class);
                    intent.putExtra("title", "护考帮");
                    intent.putExtra("web_url", jsonObject.optString("web_link"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    intent = new Intent(mContext, MyMessageActivity.class);
                    intent.putExtra("p", "1");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 9:

                    break;
                case 10:
                    intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("obj_id", "" + jsonObject.optString("id"));
                    intent.putExtra("module_type", "12");
                    intent.putExtra("flag", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 11:
                    intent = new Intent(mContext, MoreTiDanActivity.class);
                    intent.putExtra("c_id", "" + jsonObject.optString("id"));
                    intent.putExtra("titleLabel", "" + jsonObject.optString("show_title"));
                    intent.putExtra("type", "" + jsonObject.optString("show_type"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    private PopupWindow popupWindow_filtrate;
    protected void dialog2Filtrate(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.popu_filtrate, null);
        v.findViewById(R.id.view_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_filtrate.dismiss();
            }
        });

        LinearLayout moukuai = v.findViewById(R.id.moukuai);
        TextView textLIanxi = v.findViewById(R.id.lianximoshi);
        TextView textCeshi = v.findViewById(R.id.ceshimoshi);
        if ((boolean) SPUtils.get(mContext, ConfigUtils.isTestMode, false)) {
            textCeshi.setTextColor(mContext.getResources().getColor(R.color.app_theme_red));
            textLIanxi.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            textLIanxi.setTextColor(mContext.getResources().getColor(R.color.app_theme_red));
            textCeshi.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        textLIanxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(mContext, ConfigUtils.isTestMode, false);
                AlertToast("切换成功");
                tvFiltrate.setText(CharacterParser.getSpannableColorSize("模式[练习]", 2, 6, "#FD9191"));
                popupWindow_filtrate.dismiss();
                EventBus.getDefault().post("QuestionTiKuQieHuan_year");
            }
        });
        textCeshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(mContext, ConfigUtils.isTestMode, true);
                AlertToast("切换成功");
                tvFiltrate.setText(CharacterParser.getSpannableColorSize("模式[测试]", 2, 6, "#FD9191"));
                popupWindow_filtrate.dismiss();
                EventBus.getDefault().post("QuestionTiKuQieHuan_year");
            }
        });
        popupWindow_filtrate = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow_filtrate.setFocusable(true);
        popupWindow_filtrate.setOutsideTouchable(true);
        view.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 0.7f;
                getActivity().getWindow().setAttributes(lp);
                moukuai.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.ver_fadnewint));
                moukuai.setVisibility(View.VISIBLE);
            }
        });
        popupWindow_filtrate.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp2 = getActivity().getWindow().getAttributes();
                lp2.alpha = 1f;
                getActivity().getWindow().setAttributes(lp2);
            }
        });
        popupWindow_filtrate.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_filtrate.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
