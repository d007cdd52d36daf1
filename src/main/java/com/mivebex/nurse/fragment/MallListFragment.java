/*
 * Builds the mall screen's category tabs. addDataList and the retry image both call
 * mGoodsCategory, which fetches the goods categories with a GET and creates one ShopFragment page
 * per category. Each page gets the category id and name in its arguments, and the tab titles are
 * built alongside in mTitleList. The observer's onError and onComplete switch between the error
 * image and the empty-data image, and onDestroy calls dispose after the base class has run its own
 * teardown.
 */
package com.mivebex.nurse.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.base.BaseViewPagerAdapter;
import com.mivebex.nurse.bean.ShopBean;
import com.mivebex.nurse.httpManage.HttpManagerService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallListFragment extends BaseComFragment {

    public static MallListFragment newInstance() {
        Bundle args = new Bundle();
        MallListFragment fragment = new MallListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        magicIndicator.setVisibility(View.VISIBLE);
        relView.setVisibility(View.VISIBLE);
        magicIndicator.setBackgroundColor(Color.parseColor("#F9F9F9"));
        title.setText("商城");
        // Tapping the error image repeats the category request.
        errorimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGoodsCategory();
            }
        });
    }


    @Override
    public void addDataList() {
        mGoodsCategory();
    }

    /**
     * Uses an empty parameter set; the subscription goes to addDisposable, and the UI callbacks
     * run on the main thread.
     */
    public void mGoodsCategory() {
        HttpParams params = new HttpParams();
        HttpManagerService.request(mContext, HttpMethod.GET, "http://api.example//Shop/Main/goodsCategory", ShopBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopBean>() {
                    // Lives on this observer instance, so every call to mGoodsCategory starts with
                    // false. It is set only when a "200" response has no categories, and it keeps
                    // onComplete from hiding the empty image.
                    private boolean emptyData;

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(ShopBean bean) {
                        // A non-200 code changes nothing here, and because emptyData stays false,
                        // onComplete then hides both images.
                        if (bean.getCode().equals("200")) {
                            List<ShopBean.DataBean> list = bean.getData();
                            if (list != null && bean.getData().size() > 0) {
                                mTitleList = new String[bean.getData().size()];
                                List<BaseViewPagerAdapter.PagerInfo> mPageInfo = new ArrayList<>();
                                // Page i and mTitleList[i] come from the same category, so titles
                                // and pages stay aligned. cat_id and cat_name are concatenated
                                // into strings, so a null name is passed as "null" in the "text"
                                // argument.
                                for (int i = 0; i < bean.getData().size(); i++) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", "" + bean.getData().get(i).getCat_id());
                                    bundle.putString("text", "" + bean.getData().get(i).getCat_name());
                                    mPageInfo.add(new BaseViewPagerAdapter.PagerInfo(bean.getData().get(i).getCat_name(), ShopFragment.class, bundle));
                                    mTitleList[i] = bean.getData().get(i).getCat_name();

                                }
                                mCommonNavigator.notifyDataSetChanged();
                                mBaseView.setPageInfo(mPageInfo);
                                mBaseView.notifyDataSetChanged();
                            } else {
                                emptyData = true;
                                emptydataimg.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error hides the empty image, so only the retry image shows.
                        errorimg.setVisibility(View.VISIBLE);
                        emptydataimg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        errorimg.setVisibility(View.GONE);
                        if (!emptyData) {
                            emptydataimg.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String b) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose();
    }
}
