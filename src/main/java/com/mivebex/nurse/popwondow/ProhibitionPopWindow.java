/*
 * Bottom popup listing five fixed restriction choices. Tapping one closes the popup and passes a
 * matching code string to the ProhibitionListener, while quxiao only closes it. getDataList fills
 * the rows in the order that the position switch in the click handler relies on.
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

public class ProhibitionPopWindow extends BottomPopupView {
    private List<String> mListstrs = new ArrayList<>();
    private Context mContext;
    private ListView listview;
    private CommAdapter<String> mCommAdapter;
    private TextView quxiao;

    private ProhibitionListener mProhibitionListener;

    /**
     * Receives the chosen code as a string; it must be set through setmProhibitionListener before
     * a row is tapped.
     */
    public interface ProhibitionListener {
        void mProhibitionListener(String item);
    }

    public ProhibitionPopWindow(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }



    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_prohibition_popwindow;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        listview = findViewById(R.id.listview);
        quxiao = findViewById(R.id.quxiao);
        // The rows are filled before the adapter is created over the same list.
        getDataList();
        mCommAdapter = new CommAdapter<String>(mListstrs, mContext, R.layout.layout_report_item) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.reporttxt, item.toString());
            }
        };
        listview.setAdapter(mCommAdapter);
        quxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the listener runs. The code follows the row
                // position: row 0 gives "-1", and rows 1 to 4 give "1", "3", "7" and "30", the
                // same numbers that appear in those rows' text. A position outside 0 to 4 would
                // leave the code empty.
                dismiss();
                String code = "";
                switch (position) {
                    case 0:
                        code = "-1";
                        break;
                    case 1:
                        code = "1";
                        break;
                    case 2:
                        code = "3";
                        break;
                    case 3:
                        code = "7";
                        break;
                    case 4:
                        code = "30";
                        break;
                }
                mProhibitionListener.mProhibitionListener(code);
            }
        });

    }

    /**
     * Clearing first keeps a second call from appending duplicate rows. Reordering these entries
     * would break the position-to-code mapping in the click handler.
     */
    public void getDataList() {
        mListstrs.clear();
        mListstrs.add("永久封禁");
        mListstrs.add("禁言1天");
        mListstrs.add("禁言3天");
        mListstrs.add("禁言7天");
        mListstrs.add("禁言30天");
    }

    public ProhibitionListener getmProhibitionListener() {
        return mProhibitionListener;
    }

    public void setmProhibitionListener(ProhibitionListener mProhibitionListener) {
        this.mProhibitionListener = mProhibitionListener;
    }
}
