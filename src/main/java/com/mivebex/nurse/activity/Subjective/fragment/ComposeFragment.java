/*
 * Lets the user write a text answer and attach up to three pictures for one sub-question, saving
 * both to the local database as they change. On start it loads the stored answer for the question,
 * app id, sub-question and flag; if that load fails, createDbData inserts a new record and fills
 * the views instead. Picked images go through onActivityResult to upUpImagData, are uploaded by
 * getImageData, and the returned URLs are paired with the local files in minor_topic's temp list.
 * putRefreshData then rebuilds the thumbnail strip from that list and persists the selection
 * through upDateImg. The text box writes every edit back through the TextWatcher.
 */
package com.mivebex.nurse.activity.Subjective.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.webdemo.com.supporfragment.eventbusactivityscope.EventBusActivityScope;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.App;
import com.mivebex.nurse.R;
import com.mivebex.nurse.base.BaseFragment;
import com.mivebex.nurse.base.ViewHolder;
import com.mivebex.nurse.bean.QuestionBean;
import com.mivebex.nurse.db.model.MinorTopicEntity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.httpManage.HttpManagerService;
import com.mivebex.nurse.utils.ConfigUtils;
import com.mivebex.nurse.utils.SPUtils;
import com.mivebex.nurse.utils.SoftKeyBoardListener;
import com.mivebex.nurse.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 描述 简答题填空题写
 */
public class ComposeFragment extends BaseFragment {

    private EditText editup;
    private ImageView add2img;
    private LinearLayout showline;
    public LinearLayout buttomid;
    public ImageView biaoqing;
    public ImageView down;
    public TextView submit;
    /**
     * The picker's current selection; it is handed back to the picker as the preselection, and it
     * is the list upDateImg writes to the database.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_compose;
    }

    //题目考试数据
    public String questionId;
    /**
     * Never assigned here, so it keeps its default of 0; it is only read in the empty-record toast
     * in createDbData.
     */
    public int position;
    //题目从哪里过来
    public int flag;

    /**
     * The sub-question being answered: getContent holds the text, getImgs the uploaded URLs, and
     * getImgTeamp pairs each URL with the compressed local path it came from.
     */
    public QuestionBean.DataBean.MinorTopic minor_topic = new QuestionBean.DataBean.MinorTopic();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so the activity-scoped bus stops delivering
        // to a destroyed fragment.
        EventBusActivityScope.getDefault(getActivity()).unregister(this);
    }

    public List<QuestionBean.DataBean.MinorTopic> mmins = new ArrayList<>();

    @Override
    protected void initViews(ViewHolder holder, View view) {
        // Registers before anything posts, so the "submit" string posted below also reaches
        // onEventMainThread in this fragment.
        EventBusActivityScope.getDefault(getActivity()).register(this);
        questionId = getArguments().getString("questionId");
        flag = getArguments().getInt("flag");
        // The database lookup and the fallback insert further down both read minor_topic.getId(),
        // so this argument must be present.
        minor_topic = (QuestionBean.DataBean.MinorTopic) getArguments().getSerializable("model");
        editup = (EditText) holder.get(R.id.editup);
        showline = (LinearLayout) holder.get(R.id.showline);
        add2img = (ImageView) holder.get(R.id.add2img);
        buttomid = (LinearLayout) holder.get(R.id.buttomid);
         biaoqing = (ImageView) holder.get(R.id.circle_biaoqing);
         down = (ImageView) holder.get(R.id.down);
         submit = (TextView) holder.get(R.id.submit);
        add2img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPicData();
            }
        });
        // Focus is requested in a posted runnable, so it runs after the view is attached and laid
        // out.
        editup.post(new Runnable() {
            @Override
            public void run() {
                editup.setFocusable(true);
                editup.setFocusableInTouchMode(true);
                editup.requestFocus();
            }
        });
        // Lifts the bottom toolbar by the keyboard height while the keyboard is open and drops the
        // margin back to 0 when it closes; this assumes buttomid sits inside a LinearLayout.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttomid.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, height);
                buttomid.setLayoutParams(layoutParams);
            }

            @Override
            public void keyBoardHide(int height) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttomid.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                buttomid.setLayoutParams(layoutParams);
            }
        });
        editup.addTextChangedListener(watcher);
        // The emoji icon opens the same image picker as the add button.
        biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPicData();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts a plain string on the activity-scoped bus; the host is expected to act on
                // "submit", while this fragment's own String subscriber does nothing with it.
                EventBusActivityScope.getDefault(getActivity()).post("submit");
            }
        });

        //数据库去拿数据来显示
        App.database.getMinTopicDao().getTopicList(questionId, "" + SPUtils.get(mContext, ConfigUtils.AppId, ""), minor_topic.getId(), flag).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new Single<MinorTopicEntity>() {
            // On a lookup error, such as when no record exists yet, this Single only calls
            // createDbData and never signals its observer, so the Consumer below does not run on
            // that path.
            @Override
            protected void subscribeActual(SingleObserver<? super MinorTopicEntity> observer) {
                createDbData();
            }
        }).subscribe(new Consumer<MinorTopicEntity>() {
            @Override
            public void accept(MinorTopicEntity minorTopicEntity) throws Exception {
                // Restores the saved text and selection, then re-uploads the compressed files so
                // that fresh URLs rebuild the thumbnails.
                editup.setText(minorTopicEntity.getmAnsTxt());
                selectList = (ArrayList<LocalMedia>) minorTopicEntity.getImgs();
                upImagData();
            }
        });
    }

    //刷新图片
    public void putRefreshData() {
        // Resets the URL list first, then refills it in the loop, so getImgs always mirrors
        // getImgTeamp in the same order.
        minor_topic.getImgs().clear();
        if (minor_topic != null && minor_topic.getImgTeamp().size() > 0) {
            //保存当前选择的图片
            upDateImg();
            // Three images fill the picker's limit, so the add button is hidden; with one or two
            // it is shown.
            if (minor_topic.getImgTeamp().size() >= 3) {
                add2img.setVisibility(View.GONE);
            } else if (minor_topic.getImgTeamp().size() != 0) {
                add2img.setVisibility(View.VISIBLE);
            } else {
                add2img.setVisibility(View.GONE);
            }
            showline.removeAllViews();
            for (int i = 0; i < minor_topic.getImgTeamp().size(); i++) {
                minor_topic.getImgs().add(minor_topic.getImgTeamp().get(i).getUrl());
                final View view = getLayoutInflater().inflate(R.layout.layout_image, null);
                ImageView imagup = view.findViewById(R.id.imagup);
                ImageView deleimg = view.findViewById(R.id.deleimg);
                // The index is captured per row, so a delete tap removes the item at that position
                // in the temp list.
                final int finalI = i;
                deleimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectList != null && selectList.size() > 0) {
                            for (Iterator<LocalMedia> iterator = selectList.iterator(); iterator.hasNext(); ) {
                                LocalMedia value = iterator.next();
                                // Drops the picker entries whose compressed path matches the
                                // deleted item, so the next save and the next picker preselection
                                // both leave it out.
                                if (value.getCompressPath() != null && value.getCompressPath().equals(minor_topic.getImgTeamp().get(finalI).getCimgpath())) {
                                    iterator.remove();
                                }
                            }
                        }
                        // Removing the item and rebuilding re-runs upDateImg; for example,
                        // deleting index 1 of three images leaves two and shows the add button
                        // again.
                        minor_topic.getImgTeamp().remove(finalI);
                        putRefreshData();
                    }
                });
                // Skips Glide when the fragment is detached, because Glide.with needs a live
                // activity.
                if (getActivity() != null) {
                    Glide.with(getActivity()).load(minor_topic.getImgTeamp().get(i).getUrl()).placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).into(imagup);
                }
                showline.addView(view);
            }
        } else {
            showline.removeAllViews();
            add2img.setVisibility(View.GONE);
        }
    }

    //发送全部本地图片全部上传
    public void upImagData() {
        // The temp list is cleared before uploading, so only the files sent in this upload end up
        // in it.
        minor_topic.getImgTeamp().clear();
        List<File> list = new ArrayList<>();
        if (selectList != null) {
            if (selectList.size() == 0) {
                return;
            } else {

                for (LocalMedia media : selectList) {
                    // Only files the picker actually compressed and gave a path are uploaded; the
                    // others are left out.
                    if (media.isCompressed() && media.getCompressPath() != null) {
                        list.add(new File(media.getCompressPath()));
                    }
                }
                getImageData(list);
            }
        }

    }

    /**
     * Each callback moves the cursor to the end of the text, so programmatic setText calls leave
     * the caret after the last character.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            editup.setSelection(s.length());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            editup.setSelection(s.length());
        }

        //编辑的内容随时改变你要存的内容
        @Override
        public void afterTextChanged(final Editable s) {
            editup.setSelection(s.length());
            minor_topic.setContent(TextUtils.isEmpty(s.toString()) ? "" : s.toString());
            // Runs on Schedulers.single(), so these writes happen one at a time in the order the
            // user typed.
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    App.database.getMinTopicDao().updateTopic(questionId, minor_topic.getId(), s.toString(), "" + SPUtils.get(getActivity(), ConfigUtils.AppId, ""), flag);
                    emitter.onNext(0);
                }
            }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    Log.d("数据保存", "文字修改成功");
                }
            });
        }
    };

    //创建数据并且显示
    public void createDbData() {
        // Builds a record from the argument's data, inserts it on the IO thread, then shows its
        // text and images on the main thread.
        if (minor_topic != null) {
            final MinorTopicEntity mte = new MinorTopicEntity();
            mte.setAppId("" + SPUtils.get(getActivity(), ConfigUtils.AppId, ""));
            mte.setImgs(new ArrayList<LocalMedia>());
            mte.setmAnsTxt(minor_topic.getContent());
            mte.setmTopicId(minor_topic.getId());
            mte.setUserId("" + SPUtils.get(getActivity(), ConfigUtils.user_id, ""));
            mte.setQuestionId("" + questionId);
            mte.setModelType(flag);
            // Checked before any insert is scheduled, so a missing database only shows a toast.
            if (App.database == null) {
                ToastUtil.toastShortMessage("数据库未正常打开");
                return;
            }

            if (mte != null) {
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        App.database.getMinTopicDao().insertSingleTopic(mte);
                        emitter.onNext(0);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        editup.setText(minor_topic.getContent());
                        if (minor_topic.getImgs() != null) {
                            minor_topic.getImgTeamp().clear();
                            for (int i = 0; i < minor_topic.getImgs().size(); i++) {
                                QuestionBean.DataBean.MinorTopic.ImageTeamp it = new QuestionBean.DataBean.MinorTopic.ImageTeamp();
                                // Images that come from the argument have no local file, so their
                                // local path is empty and a delete tap removes no entry from
                                // selectList.
                                it.setCimgpath("");
                                it.setUrl(minor_topic.getImgs().get(i));
                                minor_topic.getImgTeamp().add(it);
                            }
                            putRefreshData();
                        }
                    }
                });
            } else {
                ToastUtil.toastShortMessage(position + "空");
            }
        }
    }

    //打开图片选择
    public void getPicData() {
        // The request code 188 is the one onActivityResult checks; passing selectList preselects
        // what was picked before.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_Sina_style)
                .maxSelectNum(3)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(1024)//大于1024才压缩 单位kb
                .selectionMedia(selectList)// 传入已选图片
                .forResult(188);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no Intent, so nothing changes.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 188:
                // The result replaces the whole selection, and every compressed file is uploaded
                // again, not just the newly added ones.
                selectList = (ArrayList<LocalMedia>) PictureSelector.obtainMultipleResult(data);
                upImagData();
                break;

        }
    }

    /**
     * Stores the LocalMedia selection, not the URLs, so initViews can rebuild the uploads from it
     * on the next visit.
     */
    public void upDateImg() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                App.database.getMinTopicDao().updateTopic(questionId, minor_topic.getId(), selectList, "" + SPUtils.get(getActivity(), ConfigUtils.AppId, ""), flag);
                emitter.onNext(0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                Log.d("数据保存", "添加成功");
            }
        });
    }

    //图片上传
    public void getImageData(final List<File> imgUrl) {
        // Sends every file in one multipart request under "file[]" with type "user"; the loading
        // dialog is closed in onError or onComplete.
        showLoading();
        HttpParams params = new HttpParams();
        params.putFileParams("file[]", imgUrl);
        params.put("type", "user");
        HttpManagerService.request(mContext, HttpMethod.POST, HttpManageApi.uploadApi, String.class, params)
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
                    public void onNext(String s) {
                        try {
                            // Pairs the files with the response's "data" array by index; for
                            // example, with two files and data ["u1","u2"], file 0 gets u1 and
                            // file 1 gets u2, and optString gives "" for an index the array lacks.
                            if (new JSONObject(s).optString("code").equals("200")) {
                                for (int i = 0; i < imgUrl.size(); i++) {
                                    QuestionBean.DataBean.MinorTopic.ImageTeamp it = new QuestionBean.DataBean.MinorTopic.ImageTeamp();
                                    it.setCimgpath(imgUrl.get(i).getAbsolutePath());
                                    it.setUrl(new JSONObject(s).optJSONArray("data").optString(i));
                                    minor_topic.getImgTeamp().add(it);
                                }
                                putRefreshData();
                            } else {
                                ToastUtil.toastShortMessage("图片上传失败！");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String s) {

    }
}
