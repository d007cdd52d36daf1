/*
 * Shares one lazily created instance, made under the class lock, whose list holds one entry per
 * NAMES label in array order once initData runs; getmDataBean hands out that same live list.
 */
package com.mivebex.nurse.bean;

import java.util.ArrayList;
import java.util.List;

public class QuestionBannerBean {
    private static final String[] NAMES = {"错题", "收藏", "评论", "点赞", "笔记"};
    private static QuestionBannerBean instance;
    private List<DataBean> mDataBean = new ArrayList<>();

    public static synchronized QuestionBannerBean getSingleInstance() {
        if (instance == null) {
            instance = new QuestionBannerBean();
        }
        return instance;
    }

    public QuestionBannerBean initData() {
        // Clearing first means repeated calls still leave five entries, not ten.
        mDataBean.clear();
        for (String name : NAMES) {
            DataBean bean = new DataBean();
            bean.bannerName = name;
            mDataBean.add(bean);
        }
        return this;
    }

    public List<DataBean> getmDataBean() {
        return mDataBean;
    }

    public static class DataBean {
        private String bannerName;

        public String getBannerName() {
            return bannerName;
        }
    }
}
