/*
 * Centered popup that lets the user toggle tags in the caller's list of BiaoqianBeab.DataBean
 * items, editing each item's count and user_label in place. Before an item's first edit, its count
 * and user_label are copied into the CutXuni and User_label_Xuni fields and isChange is set.
 * Closing through chose or biao_rel calls initData to restore those copies. Confirming through
 * xuanzetijiao sorts the list, hands it to the BiaoqianInterface callback and clears every
 * isChange flag so the edits stay.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.BiaoqianBeab;
import com.mivebex.nurse.utils.interfaceIml.BiaoqianInterface;
import com.mivebex.nurse.utils.tag.TagAdapter;
import com.mivebex.nurse.utils.tag.TagMuilFlowLayout;
import com.mivebex.nurse.widget.FlowLayout;

import java.util.Collections;
import java.util.List;

/**
 * 选择标签的弹窗
 */
public class LabelPopWindow extends CenterPopupView {


    private TagMuilFlowLayout mTagMuilFlowLayout;
    private Context context;
    private BiaoqianInterface mBiaoqianInterface;
    private LinearLayout linrel;
    private List<BiaoqianBeab.DataBean> dataBiaoBIao;
    private TextView xuanzetijiao;
    private ImageView chose;
    private RelativeLayout biao_rel;

    public LabelPopWindow(@NonNull Context context, List<BiaoqianBeab.DataBean> dataBiaoBIao, BiaoqianInterface mBiaoqianInterface) {
        super(context);
        this.context = context;
        this.dataBiaoBIao = dataBiaoBIao;
        this.mBiaoqianInterface = mBiaoqianInterface;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        chose=(ImageView)findViewById(R.id.chose);
        xuanzetijiao=findViewById(R.id.xuanzetijiao);
        biao_rel=findViewById(R.id.biao_rel);
        linrel=findViewById(R.id.linrel);
        // An empty click listener still makes the view clickable, so taps landing on it are
        // handled by it and not passed to views underneath it.
        linrel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTagMuilFlowLayout=(TagMuilFlowLayout) findViewById(R.id.mTagMuilFlowLayout);
        mTagMuilFlowLayout.setMaxSelectCount(2);
        // Tapping here or on chose discards pending edits: initData restores each changed item
        // from its copied values before the popup closes.
        biao_rel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(dataBiaoBIao);
                dismiss();
            }
        });
        chose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(dataBiaoBIao);
                dismiss();
            }
        });

        xuanzetijiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting requires DataBean to be Comparable and reorders the caller's list in
                // place before it is reported.
                Collections.sort(dataBiaoBIao);
                mBiaoqianInterface.mBiaoianLinster(dataBiaoBIao,false);
                // Flags are cleared only after the callback, so the callback still sees which
                // items changed; once cleared, a later initData call finds nothing to restore.
                for (BiaoqianBeab.DataBean bean : dataBiaoBIao) {
                    bean.setChange(false);
                }
                dismiss();
            }
        });

        LayoutInflater mInflater = LayoutInflater.from(context);
        mTagMuilFlowLayout.setDataBiao(dataBiaoBIao);
        mTagMuilFlowLayout.setAdapter(new TagAdapter<BiaoqianBeab.DataBean>(dataBiaoBIao) {

            @Override
            public View getView(FlowLayout parent, int position, BiaoqianBeab.DataBean s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_biaoqian_view,
                        mTagMuilFlowLayout, false);
                // A tag with a positive count shows "label count", in black for positions 0 to 2
                // and in biaoqiancolor from position 3 on. For example, position 1 with count 5
                // reads "label 5" in black. A count of zero or less shows only the label, in
                // biaoqiancolor.
                if (s.getCount() > 0) {
                    tv.setTextColor(position > 2 ? context.getResources().getColor(R.color.biaoqiancolor) : context.getResources().getColor(R.color.black));
                    tv.setText(s.getLabel() + " " + s.getCount());
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.biaoqiancolor));
                    tv.setText(s.getLabel());
                }
                return tv;
            }

            // isChange flips on every toggle. The toggle that sets it also copies count and
            // user_label into the rollback fields; the next toggle clears it without touching
            // those copies.
            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                if (dataBiaoBIao != null && dataBiaoBIao.size() > 0) {
                    TextView mTextView = view.findViewById(R.id.textviw);
                    mTextView.setTextColor(context.getResources().getColor(R.color.black));
                    if (dataBiaoBIao.get(position).isChange()) {
                        dataBiaoBIao.get(position).setChange(false);
                    } else {
                        dataBiaoBIao.get(position).setChange(true);
                        dataBiaoBIao.get(position).setCutXuni(dataBiaoBIao.get(position).getCount());
                        dataBiaoBIao.get(position).setUser_label_Xuni(dataBiaoBIao.get(position).getUser_label());
                    }

                    // A tag whose user_label is already "1" is not incremented again. Otherwise
                    // user_label becomes "1" and the count rises by one, so a count of 4 shows
                    // "label 5".
                    if (dataBiaoBIao.get(position).getUser_label().equals("1")) {
                        return;
                    }

                    dataBiaoBIao.get(position).setUser_label("1");
                    dataBiaoBIao.get(position).setCount(dataBiaoBIao.get(position).getCount() + 1);
                    mTextView.setText(dataBiaoBIao.get(position).getLabel()+" "+dataBiaoBIao.get(position).getCount());

                }
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                if (dataBiaoBIao != null && dataBiaoBIao.size() > 0) {
                    TextView mTextView = view.findViewById(R.id.textviw);
                    mTextView.setTextColor(context.getResources().getColor(R.color.biaoqiancolor));
                    if (dataBiaoBIao.get(position).isChange()) {
                        dataBiaoBIao.get(position).setChange(false);
                    } else {
                        dataBiaoBIao.get(position).setChange(true);
                        dataBiaoBIao.get(position).setCutXuni(dataBiaoBIao.get(position).getCount());
                        dataBiaoBIao.get(position).setUser_label_Xuni(dataBiaoBIao.get(position).getUser_label());
                    }
                    // Only a tag marked "1" loses a count. Its user_label becomes "0" and its
                    // count drops by one, clamped at zero. A count of 3 shows "label 2"; a count
                    // of 1 becomes 0 and the text falls back to the bare label.
                    if (dataBiaoBIao.get(position).getUser_label().equals("1")) {
                        dataBiaoBIao.get(position).setUser_label("0");
                        if (dataBiaoBIao.get(position).getCount() - 1 > 0) {
                            dataBiaoBIao.get(position).setCount(dataBiaoBIao.get(position).getCount() - 1);
                            mTextView.setText(dataBiaoBIao.get(position).getLabel() + " " + dataBiaoBIao.get(position).getCount());
                        } else {
                            dataBiaoBIao.get(position).setCount(0);
                            mTextView.setText(dataBiaoBIao.get(position).getLabel());
                        }

                    }
                }
            }
        });

    }



    /**
     * Restores every item whose isChange is set by copying CutXuni into count and User_label_Xuni
     * into user_label, then clears the flag. A null or empty list is returned untouched, and the
     * result is always the list that was passed in.
     */
    public List<BiaoqianBeab.DataBean> initData(List<BiaoqianBeab.DataBean> mList){
        if(mList!=null&&mList.size()>0){
            for (int i=0;i<mList.size();i++){
                if(mList.get(i).isChange()){
                    mList.get(i).setCount(mList.get(i).getCutXuni());
                    mList.get(i).setUser_label(mList.get(i).getUser_label_Xuni());
                    mList.get(i).setChange(false);
                }

            }
        }
        return mList;

    }

    //返回自定义弹窗的布局
    @Override
    protected int getImplLayoutId() {
        return R.layout.acitivity_baioqain;
    }





}
