/*
 * Draws a list of numbered question cells, one for each QuestionBean.DataBean, and each cell shows
 * that bean's number. The type passed to the constructor sets the colouring rule for every cell.
 * Type 2 colours a cell by getIsRight. Any other type colours it by whether getOwnerAnswer holds
 * text. Callers replace the whole list through updateData, which makes the view redraw.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.QuestionBean;

import java.util.List;

public class QuestListAdapter extends BaseAdapter {

    private Context context;
    List<QuestionBean.DataBean> questBeans;
    Handler mHandler;
    int type;
    /**
     * type is fixed for the adapter's lifetime; only the list can change later.
     */
    public QuestListAdapter(Context context, List<QuestionBean.DataBean> questBeans,Handler handler,int type) {
        this.context = context;
        this.questBeans = questBeans;
        this.mHandler=handler;
        this.type=type;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show on
     * the next redraw; notifyDataSetChanged makes the attached view call getCount and getView
     * again.
     */
    public void updateData(List<QuestionBean.DataBean> questBeans ){
        this.questBeans=questBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return questBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order and change whenever
        // updateData reorders items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        // Inflates with a null parent; recycled rows get back the holder cached in the view tag
        // instead of looking up the TextView again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_ques_item, null);
            hoder = new ViewHoder(convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        //根据type 设置 文件字样
        if (questBeans!=null){
            // Every branch sets both background and text colour, because a recycled view keeps the
            // style of the row it showed before. Example: with type 2, isRight 1 gives the green
            // shape, and 0 or any other value gives shape_rond_question.
            if (type==2){
                if (questBeans.get(position).getIsRight()==1){
                    hoder.tv.setBackgroundResource(R.drawable.shape_rond_question_green);
                    hoder.tv.setTextColor(context.getResources().getColor(R.color.white));
                }else  {
                    hoder.tv.setBackgroundResource(R.drawable.shape_rond_question);
                    hoder.tv.setTextColor(context.getResources().getColor(R.color.white));
                }
            }else{
                // A null answer and an empty answer are treated alike and both fall to the egray
                // style with font_back text.
                if (questBeans.get(position).getOwnerAnswer()!=null&&!questBeans.get(position).getOwnerAnswer().equals("")){
                    hoder.tv.setBackgroundResource(R.drawable.shape_round_qgray);
                    hoder.tv.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    hoder.tv.setTextColor(context.getResources().getColor(R.color.font_back));
                    hoder.tv.setBackgroundResource(R.drawable.shape_rond_egray);
                }
            }
        }else {
            hoder.tv.setBackgroundResource(R.drawable.shape_rond_egray);
            hoder.tv.setTextColor(context.getResources().getColor(R.color.font_back));
        }
        // Concatenating with "" turns whatever getNumber returns into its string form before it is
        // shown.
        hoder.tv.setText(""+questBeans.get(position).getNumber());
        return convertView;
    }

    private class ViewHoder {
        private TextView tv;


        public ViewHoder(View convertView) {
            tv = (TextView) convertView.findViewById(R.id.textView1);
        }
    }
}
