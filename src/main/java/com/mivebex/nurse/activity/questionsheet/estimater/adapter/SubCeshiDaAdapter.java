/*
 * Draws the option rows of a question with the key and title plus an icon chosen from the option's
 * type string. "2" gives the green select icon, "3" the red select icon, "4" the red unselected
 * icon, and any other value the plain unselected icon. The text colour is font_back in every case.
 * It uses layout_option_item and the same view ids as SubCeshiAdapter, and differs only in how
 * type maps to icons. Callers swap in new lists through upData.
 */
package com.mivebex.nurse.activity.questionsheet.estimater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.QuestionBean;

import java.util.List;

public class SubCeshiDaAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionBean.DataBean.OptionBean> list;
    /**
     * Holds the current row's type; getView sets it again on each call.
     */
    private String type;

    public SubCeshiDaAdapter(Context context, List<QuestionBean.DataBean.OptionBean> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the visible rows are rebuilt.
     */
    public void upData(List<QuestionBean.DataBean.OptionBean> list) {

        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //创建itemView
        ViewHoder hoder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_option_item, null);
            hoder = new ViewHoder(convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }

        // With a null title the text is left untouched, so a recycled row keeps the text it showed
        // before.
        if (list.get(position).getTitle() != null) {
            hoder.tv_content.setText(list.get(position).getKey() + "." + list.get(position).getTitle());
        }
        type = list.get(position).getType();

        // equals is called on type directly, so this chain needs getType to be non-null. Example:
        // type "3" gives the red select icon, while "0" or "1" fall to the last branch and get
        // no_select.
        if (type.equals("2")) {
            hoder.tv_content.setTextColor(context.getResources().getColor(R.color.font_back));
            hoder.img_select.setImageResource(R.drawable.select_green);
        } else if (type.equals("3")) {
            hoder.tv_content.setTextColor(context.getResources().getColor(R.color.font_back));
            hoder.img_select.setImageResource(R.drawable.select_red);
        } else if (type.equals("4")) {
            //选了没选的
            hoder.tv_content.setTextColor(context.getResources().getColor(R.color.font_back));
            hoder.img_select.setImageResource(R.drawable.no_select_red);
        } else {
                // This default branch always sets the icon, so a recycled row never keeps a green
                // or red mark from another option.
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.font_back));
                hoder.img_select.setImageResource(R.drawable.no_select);
        }
        return convertView;
    }

    private class ViewHoder {

        private ImageView img_select;
        private TextView tv_content;

        public ViewHoder(View convertView) {

            img_select = (ImageView) convertView.findViewById(R.id.QuestionOptions_item_img_select);
            tv_content = (TextView) convertView.findViewById(R.id.QuestionOptions_item_tv_content);
        }
    }
}
