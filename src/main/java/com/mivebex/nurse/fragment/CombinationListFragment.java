/*
 * Shows two child pages, a question home page and a question-set list, in one container and
 * switches between them when either of two tabs is tapped. It also opens a search page and a popup
 * that toggles a stored practice/test mode flag. initViews wires the click listeners, highlights
 * the first tab and calls goFragment, which either creates and loads both children or reuses the
 * ones already attached. onClick depends on mFragments having been filled by goFragment first. The
 * popup writes isTestMode through SPUtils and posts an EventBus string so other screens can reload
 * their questions.
 */
package com.mivebex.nurse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.base.SupportFragment;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.SearchQuestionActivity;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class CombinationListFragment extends BaseFragment implements View.OnClickListener{
    private TextView tvQuestion,tvSetList,tvSearch,tvFiltrate;
    /**
     * Index 0 holds the question home page and index 1 the set list; onClick shows one and hides
     * the other by these fixed positions.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];
    /**
     * Kept in a field so the popup's own click listeners can dismiss it; every call to
     * dialog2Filtrate replaces it with a new window.
     */
    private PopupWindow popupWindow_filtrate;
    public static CombinationListFragment newInstance() {
        Bundle args = new Bundle();
        CombinationListFragment fragment = new CombinationListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_combination;
    }
    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        tvQuestion=holder.get(R.id.tvQuestion);
        tvSetList=holder.get(R.id.tvSetList);
        tvFiltrate=holder.get(R.id.tv_filtrate);
        tvSearch=holder.get(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        tvFiltrate.setOnClickListener(this);
        tvSetList.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        // The question tab starts highlighted, which matches loadMultipleRootFragment showing
        // index 0 first.
        isSelect(true,false);
        goFragment();
    }
    /**
     * Only sets the selected look of the two tab views; the two flags are applied independently of
     * each other.
     */
    public void isSelect(boolean isselect1,boolean isselect2){
        tvQuestion.setSelected(isselect1);
        tvSetList.setSelected(isselect2);
    }
    public void goFragment() {
        SupportFragment current = findChildFragment(QuestionHomeNewFragment.class);//记录二级fragment的状态
        if (current == null) {
            mFragments[0] = QuestionHomeNewFragment.newInstance();
            mFragments[1] = QuestionSetListFragment.newInstance();
            // Both children are loaded into the questioncom container, with index 0 shown and the
            // other one hidden.
            loadMultipleRootFragment(R.id.questioncom, 0, mFragments[0], mFragments[1]);
        } else {
            mFragments[0] = current;
            mFragments[1]=findChildFragment(QuestionSetListFragment.class);
        }
    }
    @Override
    public void onClick(View v) {
        // Both stay null for the filter and search branches, which return before showHideFragment
        // is reached.
        SupportFragment mSupportFragment = null;
        SupportFragment mContinueFragment = null;
        switch (v.getId()) {
            case R.id.tvQuestion:
                isSelect(true,false);
                mSupportFragment = mFragments[0];
                mContinueFragment = mFragments[1];
                break;
            case R.id.tvSetList:
                isSelect(false,true);
                mSupportFragment = mFragments[1];
                mContinueFragment = mFragments[0];
                break;
            case R.id.tv_filtrate:
                dialog2Filtrate(v);
                return;
            case R.id.tv_search:
                // The search page opens only when the login check passes; otherwise the tap does
                // nothing further here.
                boolean isLogin = CommonUtil.isLoginUser((Activity) mContext);
                if(isLogin){
                    Intent intent=new Intent(getActivity(), SearchQuestionActivity.class);
                    startActivity(intent);
                }
                return;
            default:
                return;
        }
        // Shows the first argument and hides the second, so the tapped tab's page becomes the
        // visible one.
        showHideFragment(mSupportFragment, mContinueFragment);
    }
    /**
     * 筛选弹窗
     */
    protected void dialog2Filtrate(View viewById) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view2 = inflater.inflate(R.layout.popu_filtrate, null);
        view2.findViewById(R.id.view_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_filtrate.dismiss();
            }
        });
        // The content panel is shown and animated only once the posted runnable below runs.
        LinearLayout moukuai=(LinearLayout) view2.findViewById(R.id.moukuai);
        TextView lianxi=(TextView) view2.findViewById(R.id.lianximoshi);
        TextView ceshi = (TextView) view2.findViewById(R.id.ceshimoshi);
        // The option drawn in theme red follows the stored isTestMode flag, which defaults to false
        // (practice) when nothing is stored yet, as everywhere else that reads it.
        Boolean istestmode= (Boolean) SPUtils.get(mContext, ConfigUtils.isTestMode,false);
        if (istestmode){
            ceshi.setTextColor(mContext.getResources().getColor(R.color.app_theme_red));
            lianxi.setTextColor(mContext.getResources().getColor(R.color.black));
        }else {
            lianxi.setTextColor(mContext.getResources().getColor(R.color.app_theme_red));
            ceshi.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options post the same event string, so a receiver has to read isTestMode
                // again to learn which mode was chosen.
                SPUtils.put(mContext,ConfigUtils.isTestMode,false);
                AlertToast("切换成功");
                popupWindow_filtrate.dismiss();
                EventBus.getDefault().post("QuestionTiKuQieHuan_year");
            }
        });
        ceshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(mContext,ConfigUtils.isTestMode,true);
                AlertToast("切换成功");
                popupWindow_filtrate.dismiss();
                EventBus.getDefault().post("QuestionTiKuQieHuan_year");
            }
        });
        popupWindow_filtrate = new PopupWindow(view2,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable let the popup take input and close when the user touches
        // outside it.
        popupWindow_filtrate.setFocusable(true);
        popupWindow_filtrate.setOutsideTouchable(true);
        // Dimming and the panel animation are posted to the anchor view's queue so they run after
        // the current click finishes; alpha 0.7 dims the whole activity window until the dismiss
        // listener sets it back to 1.
        viewById.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params2 = getActivity().getWindow().getAttributes();
                params2.alpha = 0.7f;
                getActivity().getWindow().setAttributes(params2);
                moukuai.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.ver_fadnewint));
                moukuai.setVisibility(View.VISIBLE);
            }
        });
        popupWindow_filtrate.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params2 = getActivity().getWindow().getAttributes();
                params2.alpha = 1f;
                getActivity().getWindow().setAttributes(params2);
            }
        });
        popupWindow_filtrate.setBackgroundDrawable(new BitmapDrawable());
        // 显示
        popupWindow_filtrate.showAtLocation(viewById, Gravity.CENTER, 0, 0);
    }
}
