package com.mivebex.nurse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.ContactServiceActivity;
import com.mivebex.nurse.activity.MyAllCommentActivity;
import com.mivebex.nurse.activity.PeopleInfoActivity;
import com.mivebex.nurse.activity.PrivateLetterActivity;
import com.mivebex.nurse.activity.SettingActivity;
import com.mivebex.nurse.activity.mymessage.MyMessageActivity;
import com.mivebex.nurse.activity.purchase.activity.GouMaiXiangQingActivity;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.widget.CircleImageView;
import com.mivebex.nurse.widget.UnreadCountTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    public RefreshLayout mRefresh;
    private TextView mSystemConfig;
    private TextView connectview;

    public RelativeLayout mRelUserInfo;

    private UnreadCountTextView tv_my_message;
    private TextView messagered;
    private TextView mUserName, mUserInfo, tv_my_order;
    private CircleImageView mUserHeader;
    private RelativeLayout wodexiaoxi, mycomment, privateletter;
    private LinearLayout lineview;
    private TextView logintxt;

    public static PersonalCenterFragment newInstance() {
        Bundle args = new Bundle();
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_center;
    }

    @Override
    protected void initViews(ViewHolder mHolder, View rootView) {
        EventBusActivityScope.getDefault(getActivity()).register(this);
        mycomment = mHolder.get(R.id.mycomment);
        logintxt = mHolder.get(R.id.logintxt);
        lineview = mHolder.get(R.id.lineview);
        tv_my_message = mHolder.get(R.id.tv_my_message);
        messagered = mHolder.get(R.id.messagered);
        wodexiaoxi = mHolder.get(R.id.wodexiaoxi);
        tv_my_order = mHolder.get(R.id.tv_my_order);
        mRefresh = mHolder.get(R.id.refreshLayout);
        mUserName = mHolder.get(R.id.username);
        mUserInfo = mHolder.get(R.id.userinfo);
        mUserHeader = mHolder.get(R.id.mcircle);

        mRefresh.setEnableLoadMore(false);
        mRelUserInfo = mHolder.get(R.id.relInfo);
        mSystemConfig = mHolder.get(R.id.system_config);
        connectview=mHolder.get(R.id.connectview);
        privateletter=mHolder.get(R.id.privateletter);

        connectview.setOnClickListener(this);
        mRelUserInfo.setOnClickListener(this);
        tv_my_order.setOnClickListener(this);
        mSystemConfig.setOnClickListener(this);
        mycomment.setOnClickListener(this);
        wodexiaoxi.setOnClickListener(this);
        privateletter.setOnClickListener(this);
        initUIData();
    }



    public void initUIData() {
        if (isHaveUser()) {
            mUserName.setText("" + SPUtils.get(mContext, ConfigUtils.nickname, ""));
            Glide.with(getActivity()).load("" + SPUtils.get(mContext, ConfigUtils.avatar, "")).into(mUserHeader);
            logintxt.setVisibility(View.GONE);
            lineview.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = sdf.format(new Date());
            try {
                String[] expTemp = ("" + SPUtils.get(getActivity(), ConfigUtils.startexam_time, "12-22")).split("-");
                String exp = "";
                if (expTemp.length > 1) {
                    exp = expTemp[1];
                } else {
                    exp = "22";
                }

                CommonUtil.getGapCount(time, (SPUtils.get(getActivity(), ConfigUtils.exam_time, "") + "-" + exp));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            logintxt.setVisibility(View.VISIBLE);
            lineview.setVisibility(View.GONE);
            Glide.with(getActivity()).load(R.drawable.defaultheader).into(mUserHeader);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.privateletter:
                if (isLoginUser()) {
                    startActivity(new Intent(getActivity(),PrivateLetterActivity.class));
                }
                break;
            case R.id.wodexiaoxi:
                if (isLoginUser()) {
                    EventBusActivityScope.getDefault(getActivity()).post(ConfigUtils.SYStem_dismiss_Red_Dot);
                    intent = new Intent(getActivity(), MyMessageActivity.class);
                    intent.putExtra("p", "0");
                    startActivity(intent);

                }
                break;
            case R.id.system_config:
            if (isLoginUser()) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
                break;
            case R.id.connectview:
                if (isLoginUser()) {
                    startActivity(new Intent(getActivity(), ContactServiceActivity.class));
                }
                break;
            case R.id.relInfo:
                if (isLoginUser()) {
                    startActivity(new Intent(getActivity(), PeopleInfoActivity.class));
                }
                break;
            case R.id.mycomment:
                if (isLoginUser()) {
                    intent = new Intent(getActivity(), MyAllCommentActivity.class);
                    intent.putExtra("target_user_id", "" + SPUtils.get(mContext, ConfigUtils.user_id, ""));
                    startActivity(intent);
                }
                break;
            case R.id.tv_my_order:
                if (isLoginUser()) {
                    startActivity(new Intent(getActivity(), GouMaiXiangQingActivity.class));
                }
                break;

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (msg.equals("JPushIMReadEvent")) {
            if (cn.jpush.im.android.api.JMessageClient.getAllUnReadMsgCount() > 0) {
                tv_my_message.setVisibility(View.VISIBLE);
                tv_my_message.setText("" + cn.jpush.im.android.api.JMessageClient.getAllUnReadMsgCount());
            } else {
                tv_my_message.setVisibility(View.GONE);
            }


        }

        if (msg.equals(ConfigUtils.SYStem_Red_Dot)) {
            messagered.setVisibility(View.VISIBLE);
        }

        if (msg.equals(ConfigUtils.SYStem_dismiss_Red_Dot)) {
            messagered.setVisibility(View.GONE);
        }

        if (msg.equals(ConfigUtils.ExitLogin)) {
            initUIData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }
}
