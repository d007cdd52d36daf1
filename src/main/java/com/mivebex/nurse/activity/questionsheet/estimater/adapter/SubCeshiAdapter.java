/*
 * Shows the answer options of one question as rows, each with the option key, its title and a
 * selection icon. Each row's look comes from the option's type string: null or "0" gives the
 * unselected icon, and "1" gives the black selected icon. Callers swap in new options through
 * upData, which makes the view redraw.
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

public class SubCeshiAdapter extends BaseAdapter {
    /**
     * Holds the type of the row being drawn; getView overwrites it on each call and reads it only
     * there.
     */
    private String type;
    private Context context;
    private List<QuestionBean.DataBean.OptionBean> list;


    public SubCeshiAdapter(Context context, List<QuestionBean.DataBean.OptionBean> list) {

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
     * Stores the given list reference and asks the attached view to rebuild its rows.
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

        // Text is built as key + "." + title, so key "A" and title "Yes" give "A.Yes"; a null
        // title clears the text so a recycled row does not show another option's text.
        if (list.get(position).getTitle() != null) {
            hoder.tv_content.setText(list.get(position).getKey() + "." + list.get(position).getTitle());
        } else {
            hoder.tv_content.setText("");
        }
        type = list.get(position).getType();
        // The null check comes first so equals is never called on null; a value other than null,
        // "0" or "1" changes neither the colour nor the icon.
        if (type == null || type.equals("0")) {//没被选
            hoder.tv_content.setTextColor(context.getResources().getColor(R.color.black));
            hoder.img_select.setImageDrawable(context.getResources().getDrawable(R.drawable.no_select));
        } else if (type.equals("1")) {
            hoder.tv_content.setTextColor(context.getResources().getColor(R.color.black));
            hoder.img_select.setImageDrawable(context.getResources().getDrawable(R.drawable.select_black));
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
