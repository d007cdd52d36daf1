/*
 * Shows a bottom sheet that lists fixed report reasons in a ListView and hands the chosen reason's
 * position to a ReportListener. onCreate fills mLists through getDataList and binds the list with
 * a CommAdapter, which writes each string into R.id.reporttxt of layout_report_item. It also wires
 * the cancel text and item clicks. The listener must be set with setmReportListener before the
 * user taps an item, because the click handler calls it without a null check.
 */
package com.mivebex.nurse.popwondow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.mivebex.nurse.R;
import com.mivebex.nurse.utils.recyclerview.adapter.base.CommAdapter;
import com.mivebex.nurse.utils.recyclerview.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportPopWindow extends BottomPopupView {

    private ListView listview;

    private List<String> mLists = new ArrayList<>();
    private CommAdapter<String> mComAdapter;
    private TextView quxiao;
    private ReportListener mReportListener;
    private TextView tv_txt, tv_txt_bioaji;

    public ReportPopWindow(@NonNull Context mContext) {
        super(mContext);
        this.mContext = mContext;

    }

    /**
     * Assigned in the constructor, before onCreate runs, so it is available when the adapter is
     * built.
     */
    private Context mContext;

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        tv_txt_bioaji = (TextView) findViewById(R.id.tv_txt_bioaji);
        listview = (ListView) findViewById(R.id.listview);
        quxiao = (TextView) findViewById(R.id.quxiao);
        getDataList();
        mComAdapter = new CommAdapter<String>(mLists, mContext, R.layout.layout_report_item) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.reporttxt, item.toString());
            }
        };
        listview.setAdapter(mComAdapter);


        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }});
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismisses first, then reports a one-based index as a string, in the order of
                // getDataList: tapping the third row (i = 2) sends "3".
                dismiss();
                mReportListener.mReportListener(""+(i+1));

            }


        });

    }

    public void getDataList() {
        // Clearing first keeps the list at exactly five entries if onCreate runs again, instead of
        // appending duplicates.
        mLists.clear();
        mLists.add("复制解析或复制评论的言论");
        mLists.add("MARK、马克等标记性言论");
        mLists.add("无意义言论、垃圾言论");
        mLists.add("广告、色情、反动、人身攻击的言论");
        mLists.add("错误的、误导性的言论");

    }




    public ReportPopWindow.ReportListener getmReportListener() {
        return mReportListener;
    }

    public void setmReportListener(ReportPopWindow.ReportListener mReportListener) {
        this.mReportListener = mReportListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_report_popwindow;
    }

    public interface ReportListener {
        void mReportListener(String reportIndex);
    }
}
