/*
 * Builds the forum screen's channel tabs. initData sets up the shared header and wires the
 * channel, search and retry buttons, and addDataList triggers getData. getData posts to the
 * channel-list endpoint and turns the response into two ChannelItem lists: mDefaultList drives the
 * pager, with one CircleListNewFragment page per item keyed by its id, and mUserList is built from
 * the response's list section. Both lists go to CircleChannelActivity for editing, and the edited
 * result comes back as a CircleChannelBean event on the activity-scoped bus, which replaces both
 * lists and rebuilds the pages the same way. The fragment registers on that bus in initData and
 * unregisters in onDestroy, so events reach it only between those two calls.
 */
package com.mivebex.nurse.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.CircleChannelActivity;
import com.mivebex.nurse.activity.circle.CircleSearchActivity;
import com.mivebex.nurse.activity.circle.bean.ChannelItem;
import com.mivebex.nurse.activity.circle.bean.CircleChannelBean;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.CircleDataBean;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumListFragment extends BaseComFragment {

    /**
     * Raw server rows from the latest successful response; they are converted into mDefaultList
     * and mUserList and are read only inside getData.
     */
    private List<CircleDataBean.DataBean.DefaultBean> _default;
    private List<CircleDataBean.DataBean.ListBean> _list;

    /**
     * Channels shown as pager tabs, in order, with tab i built from element i. onEventMainThread
     * replaces both lists wholesale, so a reference taken earlier points at an old, emptied list.
     */
    private ArrayList<ChannelItem> mDefaultList = new ArrayList<>();
    private ArrayList<ChannelItem> mUserList = new ArrayList<>();

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static ForumListFragment newInstance() {
        Bundle args = new Bundle();
        ForumListFragment fragment = new ForumListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // Registration uses the hosting activity's bus scope, so the fragment must already be
        // attached; the matching unregister is in onDestroy.
        EventBusActivityScope.getDefault(this.getActivity()).register(this);
        magicIndicator.setVisibility(View.VISIBLE);
        addchannel.setVisibility(View.VISIBLE);
        relView.setVisibility(View.VISIBLE);
        addchannel.setVisibility(View.GONE);
        iconseach.setVisibility(View.VISIBLE);
        iconseach.setText("");
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.search);
        //图标缩放为原尺寸的5/6
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 6 * 5, drawable.getMinimumHeight() / 6 * 5);
        iconseach.setCompoundDrawables(drawable, null, null, null);
        magicIndicator.setBackgroundColor(Color.parseColor("#F9F9F9"));
        title.setText("论坛");
        countItem = 5;
        addchannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check gates the editor. When no channels have loaded yet, the editor
                // is not opened and the user is asked to refresh instead.
                if (CommonUtil.isLoginUser(ForumListFragment.this.getActivity())) {
                    if (mDefaultList != null && mDefaultList.size() > 0) {
                        Intent intent = new Intent(mContext, CircleChannelActivity.class);
                        // ArrayList is Serializable, so both lists travel as Serializable extras
                        // and ChannelItem must be serializable for the intent to be delivered.
                        intent.putExtra("mDefaultList", mDefaultList);
                        intent.putExtra("mUserList", mUserList);
                        startActivity(intent);
                    } else {
                        AlertToast("数据异常请先刷新数据！");
                    }

                }
            }
        });


        iconseach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isLoginUser(ForumListFragment.this.getActivity())) {
                    Intent intent = new Intent(getActivity(), CircleSearchActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The error image is revealed by getData's onError, and tapping it retries the same
        // request.
        errorimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
    }

    @Override
    public void addDataList() {
        getData();
    }


    /**
     * Posts an empty parameter set to the channel-list endpoint on an IO thread and handles the
     * result on the main thread; the subscription is handed to addDisposable.
     */
    public void getData() {

        HttpParams params = new HttpParams();

        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.mgetList, CircleDataBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CircleDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(CircleDataBean circleDataBean) {
                        // Only a "200" code updates state; any other code shows the server message
                        // as a toast and leaves the current tabs untouched.
                        if (circleDataBean.getCode().equals("200")) {
                            _default = circleDataBean.getData().get_default();
                            _list = circleDataBean.getData().get_list();

                            if (_default != null && _default.size() > 0) {
                                // Each list is cleared only when the response carries rows for it,
                                // so an empty or missing section keeps the channels from the
                                // previous load. Integer.parseInt requires id, sort and is_default
                                // to be numeric strings. orderId is the row's position, so the
                                // third row gets orderId 2.
                                mDefaultList.clear();
                                for (int i = 0; i < _default.size(); i++) {
                                    ChannelItem info = new ChannelItem();
                                    info.setId(Integer.parseInt(_default.get(i).getId()));
                                    info.setName(_default.get(i).getTitle());
                                    info.setOrderId(i);
                                    info.setSort(Integer.parseInt(_default.get(i).getSort()));
                                    info.setSelected(Integer.parseInt(_default.get(i).getIs_default()));
                                    info.setToday_topic_num(_default.get(i).getPid());
                                    info.setInitials(_default.get(i).getInitials());
                                    mDefaultList.add(info);
                                }
                            }

                            if (_list != null && _list.size() > 0) {
                                mUserList.clear();
                                for (int i = 0; i < _list.size(); i++) {
                                    ChannelItem info = new ChannelItem();
                                    info.setId(Integer.parseInt(_list.get(i).getId()));
                                    info.setName(_list.get(i).getTitle());
                                    info.setOrderId(i);
                                    info.setSort(Integer.parseInt(_list.get(i).getSort()));
                                    info.setSelected(Integer.parseInt(_list.get(i).getIs_default()));
                                    info.setToday_topic_num(_list.get(i).getPid());
                                    info.setInitials(_list.get(i).getInitials());
                                    mUserList.add(info);
                                }
                            }
                            // Pages are rebuilt only when at least one default channel exists.
                            // mTitleList and mPageInfo are filled in the same loop so title i
                            // matches page i, and each page receives its channel id as a string,
                            // e.g. id 12 becomes "12".
                            if (mDefaultList.size() > 0) {
                                mTitleList = new String[mDefaultList.size()];

                                List<BaseViewPagerAdapter.PagerInfo> mPageInfo = new ArrayList<>();
                                for (int i = 0; i < mDefaultList.size(); i++) {
                                    mTitleList[i] = mDefaultList.get(i).getName();
                                    Bundle bundle = new Bundle();

                                    bundle.putString("id", "" + mDefaultList.get(i).getId());
                                    mPageInfo.add(new BaseViewPagerAdapter.PagerInfo(mDefaultList.get(i).getName(), CircleListNewFragment.class, bundle));
                                }

                                mCommonNavigator.notifyDataSetChanged();
                                mBaseView.setPageInfo(mPageInfo);
                                mBaseView.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.toastShortMessage(circleDataBean.getMessage() + "");
                        }

                        // The fixed count is stored for every delivered response, including
                        // non-200 codes, under the key "circlrListnum".
                        SPUtils.put(mContext, "circlrListnum", circleDataBean.getFixedCount() + "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure leaves the previous tabs in place and only reveals the retry
                        // image; a completed request hides it again in onComplete.
                        errorimg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        errorimg.setVisibility(View.GONE);
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CircleChannelBean b) {
        // Only events tagged "ciclechannel" are handled. The old lists are emptied, and the fields
        // are then pointed at the event's lists, which must be ArrayLists for the casts to
        // succeed. The pages are rebuilt from the new mDefaultList exactly as in getData.
        if (b.getTag().equals("ciclechannel")) {
            mDefaultList.clear();
            mDefaultList = (ArrayList<ChannelItem>) b.getUserChannelList();
            mUserList.clear();
            mUserList = (ArrayList<ChannelItem>) b.getOtherChannelList();
            mTitleList = new String[mDefaultList.size()];
            List<BaseViewPagerAdapter.PagerInfo> mPageInfo = new ArrayList<>();
            for (int i = 0; i < mDefaultList.size(); i++) {
                mTitleList[i] = mDefaultList.get(i).getName();
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + mDefaultList.get(i).getId());
                mPageInfo.add(new BaseViewPagerAdapter.PagerInfo(mDefaultList.get(i).getName(), CircleListNewFragment.class, bundle));
            }

            mCommonNavigator.notifyDataSetChanged();
            mBaseView.setPageInfo(mPageInfo);
            mBaseView.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Looks up the bus through getActivity, the same scope used for registration in initData.
        EventBusActivityScope.getDefault(this.getActivity()).unregister(this);
    }
}
