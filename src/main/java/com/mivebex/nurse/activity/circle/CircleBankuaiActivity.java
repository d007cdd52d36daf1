/*
 * Lets the user pick up to three sub-categories from a two-level category tree and returns their
 * ids to the caller. A POST for the parent categories builds one tab per parent, and the first tab
 * is selected and loaded at once. Each tab then fetches its child categories. These are flattened
 * into SourceDateList, sorted by pinyin initial and shown in a list with a letter side bar. Picks
 * are kept in mStrs, which survives tab switches. They are matched back onto each newly loaded
 * list by title. The publish button sends the picked ids back through setResult.
 */
package com.mivebex.nurse.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.circle.adapter.CircleBankuaiAdapter;
import com.mivebex.nurse.activity.circle.adapter.EmptyAdapter;
import com.mivebex.nurse.activity.circle.bean.BankuaiBean;
import com.mivebex.nurse.activity.circle.bean.CircleBankuaiListBean;
import com.mivebex.nurse.activity.circle.bean.CircleItemBean;
import com.mivebex.nurse.activity.circle.bean.CircleSortModel;
import com.mivebex.nurse.activity.circle.sortlist.CharacterParser;
import com.mivebex.nurse.activity.circle.sortlist.PinyinCircleComparator;
import com.mivebex.nurse.activity.circle.sortlist.SideBar;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleBankuaiActivity extends BaseActivity {
    /**
     * Container looked up in init but not otherwise used here; the parent tabs are added to
     * lineallbankuai instead.
     */
    private LinearLayout lineBankuai;
    private CircleBankuaiAdapter mAdapter;
    /**
     * Letter index beside the list; touching a letter scrolls to the first entry whose sort letter
     * matches.
     */
    public SideBar sideBar;
    private TextView dialog;
    private ListView sortListView;
    private TextView rightbtn;
    private ImageView backview;
    // 未选择
    private TextView weixuanze;
    private LinearLayout lineallbankuai;
    public PinyinCircleComparator pinyinComparator;
    /**
     * Current picks, at most three, each holding a title and id. It is not cleared when the parent
     * tab changes, so picks made under different parents add up together.
     */
    private List<CircleItemBean> mStrs = new ArrayList<>();
    private CharacterParser characterParser;
    List<String> strs = new ArrayList<>();
    private BankuaiBean mBankuaiBean;
    private List<BankuaiBean.DataBean> data = new ArrayList<>();
    /**
     * Raw child response: a list of groups, each a list of entries, flattened into SourceDateList
     * on load.
     */
    private List<List<CircleBankuaiListBean.DataBean>> dataList = new ArrayList<>();
    /**
     * Backing list handed to CircleBankuaiAdapter. onItemClick indexes it directly with the
     * clicked row position, so its order must match the rows shown.
     */
    private List<CircleSortModel> SourceDateList = new ArrayList<>();
    // 综合板块
    private List<CircleSortModel> zongheDataList = new ArrayList<>();
    // 院校板块
    private List<CircleSortModel> yuanxiaoDataList = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_bankuai;
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // All view wiring lives in init, which also starts the parent-category request.
        init();
    }

    public void init() {
        lineBankuai = findViewById(R.id.lineBankuai);
        weixuanze = findViewById(R.id.weixuanze);
        lineallbankuai = findViewById(R.id.lineallbankuai);
        backview = findViewById(R.id.backview);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightbtn = findViewById(R.id.rightbtn);
        // The button's label is set in code rather than coming from the layout.
        rightbtn.setText("发表");
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only publishes when at least one entry is picked; otherwise a toast asks the
                // user to choose one and the screen stays open.
                if (null != mStrs && mStrs.size() > 0) {
                    List<String> list = new ArrayList<>();
                    if (null != mStrs && mStrs.size() > 0) {
                        for (int i = 0; i < mStrs.size(); i++) {
                            list.add(mStrs.get(i).getId());
                        }
                    }
                    Intent intent = new Intent(CircleBankuaiActivity.this, CirclePushActivity.class);
                    // The ids are joined by trimming the brackets off List.toString. For example,
                    // ids "4" and "7" give "[4, 7]", which becomes "4, 7", so the caller receives
                    // ids separated by ", ".
                    intent.putExtra("cid", "" + list.toString().substring(1, list.toString().length() - 1));
                    // Passes the incoming "bodys" extra straight back, so this screen must be
                    // started with an intent that has extras. A missing "bodys" value turns into
                    // the text "null" through the string concatenation.
                    intent.putExtra("bodys", "" + getIntent().getExtras().getString("bodys"));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.toastShortMessage("请选择要发表的板块");
                }
            }
        });

        sideBar = findViewById(R.id.sidrbar);
        sortListView = findViewById(R.id.country_lvcountry);
        dialog = findViewById(R.id.dialog);
        // The side bar uses this TextView to show the letter currently being touched.
        sideBar.setTextView(dialog);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinCircleComparator();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                try {
                    // mAdapter is only created once a child list has loaded. Any exception here,
                    // such as a touch before that, is swallowed and the touch does nothing. A
                    // result of -1 means no entry has that letter.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                } catch (Exception e) {
                }
            }
        });

        // 点击选中或取消板块，最多选3个
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picks are matched by title, not id, both when removing here and when re-marking
                // after a reload.
                if (SourceDateList.get(i).isSelected()) {
                    SourceDateList.get(i).setSelected(false);
                    if (null != mStrs && mStrs.size() > 0) {
                        for (int j = 0; j < mStrs.size(); j++) {
                            if (TextUtils.equals(SourceDateList.get(i).getContent(), mStrs.get(j).getContent())) {
                                mStrs.remove(j);
                            }
                        }
                    }
                } else {
                    // A fourth pick is refused before anything changes, and the method returns
                    // without refreshing the list or the summary label.
                    if (mStrs.size() >= 3) {
                        ToastUtil.toastShortMessage("最多只能选择3个！");
                        return;
                    } else {
                        SourceDateList.get(i).setSelected(true);
                        CircleItemBean circleItemBean = new CircleItemBean();
                        circleItemBean.setContent(SourceDateList.get(i).getContent());
                        circleItemBean.setId(SourceDateList.get(i).getId());
                        mStrs.add(circleItemBean);
                    }
                }
                // The adapter shares SourceDateList, so notifying it redraws the changed selected
                // flag. getTextView then refreshes the summary.
                mAdapter.notifyDataSetChanged();
                getTextView();
            }
        });

        getParentCate();
    }

    /**
     * Clears the selected state of every tab in the container. A tab can be a TextView child, or
     * the first child of a RelativeLayout child. The caller then selects only the tapped tab.
     */
    public void setTabView(LinearLayout lineallbankuai) {
        int childCount = lineallbankuai.getChildCount();
        for (int j = 0; j < childCount; j++) {
            if (lineallbankuai.getChildAt(j) instanceof RelativeLayout) {
                try {
                    if (((RelativeLayout) lineallbankuai.getChildAt(j)).getChildCount() > 0 && ((RelativeLayout) lineallbankuai.getChildAt(j)).getChildAt(0) instanceof TextView) {
                        ((RelativeLayout) lineallbankuai.getChildAt(j)).getChildAt(0).setSelected(false);
                    }
                } catch (Exception e) {
                }
            } else if (lineallbankuai.getChildAt(j) instanceof TextView) {
                ((TextView) lineallbankuai.getChildAt(j)).setSelected(false);
            }
        }
    }

    /**
     * Builds the summary from at most three picked titles, which matches the pick limit. The list
     * prints in bracket form, for example "[A, B]".
     */
    public void getTextView() {
        List<String> list = new ArrayList<>();
        if (null != mStrs && mStrs.size() > 0) {
            for (int i = 0; i < mStrs.size(); i++) {
                if (list.size() < 3) {
                    list.add(mStrs.get(i).getContent());
                } else {
                    break;
                }
            }
        }
        if (list.size() > 0) {
            weixuanze.setText(list.toString());
        } else {
            // With no picks, the label falls back to the literal placeholder text.
            weixuanze.setText("未选择");
        }
    }

    // 获取一级板块
    public void getParentCate() {
        HttpParams params = new HttpParams();
        // A response code other than the string "200" only shows the server message. Errors reach
        // an empty onError, so nothing appears on the screen when the request fails.
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.getParentCate, BankuaiBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BankuaiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BankuaiBean value) {
                        mBankuaiBean = value;
                        if (mBankuaiBean.getCode().equals("200")) {
                            data = mBankuaiBean.getData();
                            if (null != data && data.size() > 0) {
                                // Old tabs are removed before one tab per parent is inflated, so a
                                // repeat call does not stack duplicate tabs.
                                lineallbankuai.removeAllViews();
                                for (int i = 0; i < data.size(); i++) {
                                    View view = LayoutInflater.from(CircleBankuaiActivity.this).inflate(R.layout.layout_item_text, null);
                                    TextView zonghebankuai = view.findViewById(R.id.zonghebankuai);
                                    zonghebankuai.setText("" + data.get(i).getName());
                                    lineallbankuai.addView(view);
                                    // Copied into a final local so the click listener can capture
                                    // this loop's index.
                                    int finalI = i;
                                    zonghebankuai.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setTabView(lineallbankuai);
                                            zonghebankuai.setSelected(true);
                                            // The listener reads the data field when it is
                                            // clicked, so it uses whatever list data holds at that
                                            // moment.
                                            getChildCate(data.get(finalI).getId());
                                        }
                                    });
                                    // The first parent is selected and its children are requested
                                    // right away, so the list fills without a tap.
                                    if (i == 0) {
                                        zonghebankuai.setSelected(true);
                                        getChildCate(data.get(i).getId());
                                    }
                                }
                            }
                        } else {
                            ToastUtil.toastShortMessage(mBankuaiBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    // 根据一级板块获取二级板块
    public void getChildCate(String pid) {
        HttpParams params = new HttpParams();
        // The pid is sent as a string, so a null id is sent as "null".
        params.put("pid", "" + pid, new boolean[0]);
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.getChildCate, CircleBankuaiListBean.class, params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CircleBankuaiListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CircleBankuaiListBean value) {
                        // The previous adapter stays on screen until this response arrives. A slow
                        // reply for one tab can therefore land after the reply for a later tab.
                        dataList = value.getData();
                        if (null != dataList && dataList.size() > 0) {
                            // The list is cleared here when the response has data. A null or empty
                            // response clears it below and shows the empty adapter.
                            SourceDateList.clear();
                            for (int i = 0; i < dataList.size(); i++) {
                                for (int j = 0; j < dataList.get(i).size(); j++) {
                                    CircleSortModel circleSortModel = new CircleSortModel();
                                    circleSortModel.setId(dataList.get(i).get(j).getId());
                                    circleSortModel.setContent(dataList.get(i).get(j).getTitle());
                                    //汉字转换成拼音
                                    String pinyin = characterParser.getSelling(dataList.get(i).get(j).getTitle());
                                    // The sort letter is the uppercased first character of the
                                    // pinyin. For example, a title whose pinyin starts with "z"
                                    // gets "Z", and one starting with a digit fails the A-Z test
                                    // and gets "#".
                                    String sortString = pinyin.substring(0, 1).toUpperCase();
                                    // 正则表达式，判断首字母是否是英文字母
                                    if (sortString.matches("[A-Z]")) {
                                        circleSortModel.setSortLetters(sortString.toUpperCase());
                                    } else {
                                        circleSortModel.setSortLetters("#");
                                    }

                                    SourceDateList.add(circleSortModel);
                                }
                            }
                            // 根据a-z进行排序
                            Collections.sort(SourceDateList, pinyinComparator);
                            // The outer list can be non-empty while every inner group is empty. In
                            // that case nothing was added, and the empty adapter is shown instead
                            // of a list.
                            if (SourceDateList.size() <= 0) {
                                // 没有数据时使用空适配器
                                sortListView.setAdapter(new EmptyAdapter());
                                return;
                            }

                            // Re-applies earlier picks to the freshly built models by title, so a
                            // pick still shows as checked when an entry with the same title
                            // reappears.
                            if (null != mStrs && mStrs.size() > 0) {
                                for (int i = 0; i < mStrs.size(); i++) {
                                    if (null != SourceDateList && SourceDateList.size() > 0) {
                                        for (int j = 0; j < SourceDateList.size(); j++) {
                                            if (TextUtils.equals(mStrs.get(i).getContent(), SourceDateList.get(j).getContent())) {
                                                SourceDateList.get(j).setSelected(true);
                                            }
                                        }
                                    }
                                }
                            }
                            // A new adapter is built on every load, so mAdapter always refers to
                            // the current SourceDateList contents.
                            mAdapter = new CircleBankuaiAdapter(CircleBankuaiActivity.this, SourceDateList);
                            sortListView.setAdapter(mAdapter);
                        } else {
                            // An empty or null response still clears the old entries, so rows from
                            // the previous tab cannot be clicked against stale indices.
                            SourceDateList.clear();
                            // 没有数据时使用空适配器
                            sortListView.setAdapter(new EmptyAdapter());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * EventBus subscriber for String events on the main thread; its body is empty, so any event it
     * receives has no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String response) {
    }
}
