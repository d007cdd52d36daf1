/*
 * Shows the accounts the user follows, plus service accounts, as a pinyin-sorted list with a
 * letter side bar, a text filter and a swipe action to unfollow. getFriendsList fetches the data
 * once during initViews, fills SourceDateList, sorts it with PinyinComparator and installs a
 * SortAdapter, or an EmptyAdapter when nothing came back. filterData rebuilds filterDateList from
 * SourceDateList and swaps in a new adapter. The swipe menu and CancelFriends take entries from
 * filterDateList when it is non-empty and from SourceDateList otherwise. Network results are
 * delivered on the main thread through observeOn, and that is where the shared lists and the
 * adapter change.
 */
package com.mivebex.nurse.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.UserCommentInfoActivity;
import com.mivebex.nurse.activity.circle.adapter.EmptyAdapter;
import com.mivebex.nurse.activity.circle.sortlist.CharacterParser;
import com.mivebex.nurse.activity.circle.sortlist.PinyinComparator;
import com.mivebex.nurse.activity.circle.sortlist.SideBar;
import com.mivebex.nurse.activity.circle.sortlist.SortAdapter;
import com.mivebex.nurse.activity.circle.sortlist.SortModel;
import com.mivebex.nurse.activity.circle.swipemenu.SwipeMenu;
import com.mivebex.nurse.activity.circle.swipemenu.SwipeMenuCreator;
import com.mivebex.nurse.activity.circle.swipemenu.SwipeMenuItem;
import com.mivebex.nurse.activity.circle.swipemenu.SwipeMenuListView;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.ScreenUtil;
import com.mivebex.nurse.widget.ClearEditText;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConcernFragment extends BaseFragment {
    private ClearEditText filter_edit;
    private SwipeMenuListView country_lvcountry;
    /**
     * Passed to the side bar through setTextView; this fragment does not touch it again.
     */
    private TextView dialog;
    private SortAdapter adapter;
    private CharacterParser characterParser;
    /**
     * The full list. It is cleared and refilled on each successful fetch, and an entry is removed
     * from it when that account is unfollowed.
     */
    private List<SortModel> SourceDateList = new ArrayList<SortModel>();
    private PinyinComparator pinyinComparator;
    private SideBar sidrbar;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_concern;
    }
    @Override
    protected void initViews(ViewHolder holder, View rootView) {
        filter_edit = (ClearEditText) holder.get(R.id.filter_edit);// 根据输入框输入值的改变来过滤搜索
        country_lvcountry = (SwipeMenuListView) holder.get(R.id.country_lvcountry);
        dialog = (TextView) holder.get(R.id.dialog);
        sidrbar = (SideBar) holder.get(R.id.sidrbar);
        sidrbar.setTextView(dialog);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // adapter stays null until a successful response arrives; the side bar handler's try/catch
        // swallows any exception raised before then.
        getFriendsList();
        /**
         * 客服条目（分组字母为“↑”）直接跳到聊天页面，其他条目跳转到用户详情页面
         */
        country_lvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Service entries are recognised only by the "↑" sort letter that getFriendsList
                // gives them. They open a chat by user_uuid, while all other entries open
                // UserCommentInfoActivity with user_id and jiav "0".
                if(((SortModel) adapter.getItem(position)).getSortLetters().equals("↑")){
                    //客服UUID
                    CommonUtil.mPutChatData(getActivity(), ((SortModel) adapter.getItem(position)).getUser_uuid());
                }else {
                    Intent intent = new Intent(mContext, UserCommentInfoActivity.class);
                    intent.putExtra("user_id", ((SortModel) adapter.getItem(position)).getUser_id());
                    intent.putExtra("jiav", "0");
                    // If an instance of that activity is already in the task, the activities above
                    // it are cleared rather than a second copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }
        });
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                try {
                    // 该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    // -1 means no entry has this letter, so the list keeps its current scroll
                    // position.
                    if (position != -1) {
                        country_lvcountry.setSelection(position);
                    }
                }catch (Exception e){}
            }
        });
        //根据输入框输入值的改变来过滤搜索
        filter_edit.addTextChangedListener(new TextWatcher() {
            // Every text change rebuilds the adapter through filterData, and clearing the box
            // restores the full sorted list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 创建侧边栏的滑动
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建取消按钮
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // 按钮的颜色
                openItem.setBackground(R.color.app_theme_red);
                // 按钮的宽度
                openItem.setWidth(ScreenUtil.getPxByDp(getActivity(), 65));
                // 按钮的内容
                openItem.setTitle("取消关注");
                // 按钮内容大小
                openItem.setTitleSize(14);
                // 按钮内容颜色
                openItem.setTitleColor(Color.WHITE);
                // 把赋值好内容、属性的“取消按钮”添加到左滑后显示的框里面
                menu.addMenuItem(openItem);
            }
        };
        // The creator gives every row a single unfollow button, so index 0 in the listener below
        // is always that button.
        country_lvcountry.setMenuCreator(creator);
        //侧滑后左滑item之后的操作
        country_lvcountry.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://根据编辑框搜索的条数--已关注好友集合--position点击的条数 获取对应position数据
                        if(filterDateList.size()>0){
                            CancelFriends(filterDateList.get(position));
                        }else{
                            CancelFriends(SourceDateList.get(position));
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
    /**
     * Holds the entries that match the current filter text. It is empty both when the filter is
     * blank and when nothing matches.
     */
    List<SortModel> filterDateList = new ArrayList<SortModel>();
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // With an empty filter the source list is sorted again and shown in a new adapter.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.clear();
            //根据a-z进行排序源数据
            Collections.sort(SourceDateList, pinyinComparator);
            adapter = new SortAdapter(getActivity(), SourceDateList);
            country_lvcountry.setAdapter(adapter);
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getNickname();
                // An entry matches if its nickname contains the text anywhere or its pinyin from
                // getSelling starts with the text; for example, "zh" matches a Chinese nickname
                // whose pinyin begins with "zh". Both checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            // A new adapter is built on each change, so the adapter field always refers to the one
            // on screen, which CancelFriends later notifies.
            adapter = new SortAdapter(getActivity(), filterDateList);
            country_lvcountry.setAdapter(adapter);
        }
    }
    /**
     * 取消关注
     * @param sortModel
     */
    private void CancelFriends(SortModel sortModel) {
        // Final copy captured by the response callback so it removes exactly this object from the
        // lists.
        final SortModel mSortModel=sortModel;
        HttpParams httpParams=new HttpParams();
        //登录成功后的user_id,取消关注：from_user_id(上传现在登录用户ID)   to_user_id（上传现在想要取消关注的用户ID）
        httpParams.put("from_user_id", "" + SPUtils.get(mContext, ConfigUtils.user_id, ""),new boolean[0]);
        httpParams.put("to_user_id", sortModel.getUser_id(),new boolean[0]);
        //开始请求
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.followApi, String.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On a request error the user only sees a toast and the list stays
                        // unchanged.
                        AlertToast("取消关注失败");
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onNext(String response) {
                        try {
                            //解析数据
                            JSONObject jsonObject=new JSONObject(response);
                            //判断取消关注接口正常返回的code是200，移除该item的数据
                            if(jsonObject.optString("code").equals("200")){
                                AlertToast("取消关注成功");
                                // A non-empty filter list means the filtered view is on screen.
                                // The entry is removed there and from the source list; if the
                                // filtered view becomes empty, the EmptyAdapter is shown even
                                // though the source list may still hold other entries.
                                if(filterDateList.size()>0){
                                    filterDateList.remove(mSortModel);
                                    // Removing it from the source list too keeps it from coming
                                    // back once the filter is cleared.
                                    SourceDateList.remove(mSortModel);
                                    if(filterDateList.size()>0){
                                        adapter.notifyDataSetChanged();
                                    }else {
                                        country_lvcountry.setAdapter(new EmptyAdapter());
                                    }
                                }else {
                                    SourceDateList.remove(mSortModel);
                                    if(SourceDateList.size()<=0){
                                        country_lvcountry.setAdapter(new EmptyAdapter());
                                    }else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 获取关注列表数据
     */
    private void getFriendsList() {
        HttpParams httpParams=new HttpParams();
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.followListapi, String.class, httpParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onError(Throwable e) {
                        AlertToast("获取关注列表失败");
                        // After a failed fetch the empty view appears only if no entries were
                        // loaded before.
                        if(SourceDateList.size()<=0){
                            country_lvcountry.setAdapter(new EmptyAdapter());
                        }
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onNext(String response) {
                        try {
                            //解析数据
                            JSONObject jsonObject=new JSONObject(response);
                            //判断关注列表接口正常返回的code是200
                            if(jsonObject.optString("code").equals("200")){
                                // The list is cleared before refilling so that repeated fetches do
                                // not create duplicates.
                                SourceDateList.clear();
                                JSONObject FriendsObject=jsonObject.optJSONObject("data");
                                // If "data" or "other" is missing, the opt calls return null and
                                // the exception that follows is caught below, leaving
                                // SourceDateList cleared and the adapter untouched.
                                JSONArray otherobjarrays=FriendsObject.optJSONArray("other");
                                for(int k=0;k<otherobjarrays.length();k++){
                                    //单个关注对象
                                    JSONObject usreinfoobj=otherobjarrays.optJSONObject(k);
                                    SortModel sortmodel=new SortModel();
                                    sortmodel.setAvatar(usreinfoobj.optString("avatar"));
                                    sortmodel.setUser_id(usreinfoobj.optString("user_id"));
                                    sortmodel.setNickname(usreinfoobj.optString("nickname"));//昵称
                                    //汉字转换成拼音
                                    String pinyin = characterParser.getSelling(usreinfoobj.optString("nickname"));
                                    // An empty pinyin string has no first letter, so the entry is
                                    // grouped under "#".
                                    String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
                                    // 正则表达式，判断首字母是否是英文字母
                                    if (sortString.matches("[A-Z]")) {
                                        // sortString is already uppercase at this point. For
                                        // example, pinyin "zhang" gives "Z", while a first
                                        // character outside A–Z, such as "3", puts the entry under
                                        // "#".
                                        sortmodel.setSortLetters(sortString.toUpperCase());
                                    } else {
                                        sortmodel.setSortLetters("#");
                                    }
                                    SourceDateList.add(sortmodel);
                                }
                                //客服按集合里面的顺序倒序加入列表
                                JSONArray kfobjarrays=FriendsObject.optJSONArray("service");
                                // Walks from the last index down to 0, so service entries are
                                // added in reverse server order. Collections.sort is stable, so
                                // any entries the comparator ranks as equal keep this reversed
                                // order.
                                for (int j=kfobjarrays.length()-1;j>=0;j--){
                                    //单个客服对象
                                    JSONObject kfobj=kfobjarrays.optJSONObject(j);
                                    SortModel sortmodel=new SortModel();
                                    sortmodel.setAvatar(kfobj.optString("avatar"));
                                    sortmodel.setUser_id(kfobj.optString("user_id"));
                                    sortmodel.setNickname(kfobj.optString("nickname"));
                                    sortmodel.setUser_uuid(kfobj.optString("user_uuid"));
                                    sortmodel.setSortLetters("↑");
                                    SourceDateList.add(sortmodel);
                                }
                                // 根据a-z进行排序源数据
                                Collections.sort(SourceDateList, pinyinComparator);
                                if(SourceDateList.size()>0){
                                    adapter = new SortAdapter(getActivity(), SourceDateList);
                                    country_lvcountry.setAdapter(adapter);
                                }else {
                                    country_lvcountry.setAdapter(new EmptyAdapter());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
