/*
 * Adapts chapter groups and their child entries to an expandable list whose rows show a done/total
 * count and a progress bar fed by the total, error and right counts. Group rows are inflated fresh
 * for every call, while child rows are recycled through a view holder. The series string chooses
 * the indicator arrow, which is drawn on a separate share view rather than on the title. Drawing a
 * group whose total parses to zero hides its progress and empties its children in the shared list,
 * so getChildrenCount then returns zero for that group.
 */
package com.mivebex.nurse.activity.questionsheet.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.questionsheet.bean.ChapterNewBean;
import com.mivebex.nurse.widget.SpringProgressView;

import java.util.ArrayList;
import java.util.List;

public class RecdSetAdapter extends BaseExpandableListAdapter{

   /**
    * Kept by reference, so the caller's beans are the ones read here and the ones whose children
    * getGroupView clears.
    */
   private List<ChapterNewBean.DataBean> data;
    private Context context;
  /**
   * "1" fixes the group arrow pointing right; any other value switches between up and down arrows
   * as the group expands.
   */
  private String series;
    public RecdSetAdapter(Context context, List<ChapterNewBean.DataBean> data, String series){
        super();
        this.context=context;
        this.data=data;
        this.series = series;
    }
    //获取组的个数
    @Override
    public int getGroupCount() { return data.size();}
    @Override
    //获取指定组位置、给定的子位置的数据
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    //返回指定组位置的ID
    public long getGroupId(int groupPosition) {
        // Group ids are just their positions in the list.
        return groupPosition;
    }

    @Override
    //获取给定组中的子级数
    public int getChildrenCount(int groupPosition) {
        // Counts the current children, which are empty once a zero-total group has been drawn.
        return data.get(groupPosition).getChildren().size();}

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    //自定义的组件（一级条目）
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The layout is inflated anew each call without using convertView, so the holder tag is
        // never read back here.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_recdset_group, null);
        RecdSetAdapter.groupsViewHoder gh = new RecdSetAdapter.groupsViewHoder();
        gh.tv_Num=(TextView) view.findViewById(R.id.main_groups_tv_num);
        gh.tv_Name=(TextView)view.findViewById(R.id.main_groups_tv_name);
        gh.main_groups_share = view.findViewById(R.id.main_groups_share);
        gh.llay_progress_view=view.findViewById(R.id.llay_progress_view);
        gh.spring_progress_view= view.findViewById(R.id.spring_progress_view);

        view.setTag(gh);
        final ChapterNewBean.DataBean bean = data.get(groupPosition);
        gh.tv_Name.setText(bean.getTitle());
        try {

            // A total of "0" or "0.0" hides the progress bar and count, clears the arrow and greys
            // the title; a null or non-numeric total throws instead and goes to the catch below.
            if(Float.parseFloat(bean.getTotal()) == 0){
                gh.llay_progress_view.setVisibility(View.GONE);
                gh.tv_Num.setVisibility(View.GONE);
                gh.main_groups_share.setCompoundDrawables(null , null , null , null);
                gh.tv_Name.setTextColor(context.getResources().getColor(R.color.gray_light));
                // After this a zero-total group has no children to expand, whatever the server
                // sent.
                bean.setChildren(new ArrayList<ChapterNewBean.DataBean.ChildrenBean>());
                return view;
            }
            if(series.equals("1")){
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_indicator_right);
                // setCompoundDrawables uses the drawable's own bounds, so they must be set first
                // or the arrow is drawn with no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                gh.main_groups_share.setCompoundDrawables(null , null , drawable , null);
                gh.tv_Name.setTextColor(context.getResources().getColor(R.color.font_back));
            }else{
                if (isExpanded){
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_indicator_top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    gh.main_groups_share.setCompoundDrawables(null , null , drawable , null);
                    gh.tv_Name.setTextColor(context.getResources().getColor(R.color.font_back));
                }else{
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    gh.main_groups_share.setCompoundDrawables(null , null , drawable , null);
                    gh.tv_Name.setTextColor(context.getResources().getColor(R.color.font_back));
                }
            }
            // These are set only after the zero check, so the progress bar and count become
            // visible only for groups that have questions.
            gh.llay_progress_view.setVisibility(View.VISIBLE);
            gh.tv_Num.setVisibility(View.VISIBLE);
            // Shows done over total as the raw strings, e.g. done "3" and total "10" give "3/10".
            gh.tv_Num.setText(bean.getDone()+"/"+bean.getTotal());
            // All three counts are parsed from strings; if any one fails, the exception skips this
            // call and the invalidate, and the bar keeps its layout state.
            gh.spring_progress_view.setMaxErrRightCount(Float.parseFloat(bean.getTotal()) , Float.parseFloat(bean.getError_count()) ,
                    Float.parseFloat(bean.getRight_count()));
            // Forces the progress view to redraw with the counts just given.
            gh.spring_progress_view.invalidate();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    //重写部分   自定义的组件（二级条目）
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RecdSetAdapter.childViewHoder ch = null;
        // Child rows are recycled: the holder is created once per inflated view and read back from
        // the tag afterwards.
        if(convertView == null){
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_recdset_child, null);
            ch=new RecdSetAdapter.childViewHoder(convertView);
            // 关联viewHolder与view
            convertView.setTag(ch);
        }else{
            ch = (RecdSetAdapter.childViewHoder) convertView.getTag();
        }
        // These early returns leave a reused row showing whatever child it last displayed.
        if(data.size() == 0){
            return convertView;
        }

        if (data.get(groupPosition).getChildren().size() == 0){
            return convertView;
        }

        ChapterNewBean.DataBean.ChildrenBean bean = data.get(groupPosition).getChildren().get(childPosition);
        // A child total is parsed as a float, like the group total. A null or non-numeric total is
        // caught and counts as zero. The error and right parses below are not caught here.
        float num = 0;
        try {
            num = Float.parseFloat(bean.getTotal());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        ch.tv_Name.setText(bean.getTitle());

        // Because a bad total leaves num at zero, an unreadable total greys the row just like a
        // real zero.
        if(num == 0){
            ch.tv_Name.setTextColor(context.getResources().getColor(R.color.gray_light));
            ch.iv_right.setVisibility(View.INVISIBLE);
            ch.tv_Num.setVisibility(View.GONE);
            // The progress line is hidden together with the arrow and count, and both branches set
            // all four views so that recycled rows are fully reset.
            ch.lineview.setVisibility(View.GONE);
        }else{
            ch.lineview.setVisibility(View.VISIBLE);
            ch.tv_Name.setTextColor(context.getResources().getColor(R.color.font_back));
            ch.iv_right.setVisibility(View.VISIBLE);
            ch.tv_Num.setVisibility(View.VISIBLE);
        }
        // The count text is filled even when the count is hidden, so it is already correct if the
        // row is reused for a nonzero child.
        ch.tv_Num.setText(bean.getDone()+"/"+bean.getTotal());
        // The bar's maximum is the parsed total, so a zero-total child gets a maximum of 0 along
        // with its error and right counts.
        ch.spro_child.setMaxErrRightCount(num , Float.parseFloat(bean.getError_count()) ,
                Float.parseFloat(bean.getRight_count()));
        // Redraws the child's bar with the counts just set.
        ch.spro_child.invalidate();

        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //存放一级条目中的对象
    private class groupsViewHoder{
        private TextView tv_Num;// 一级条目数字
        private TextView  tv_Name,main_groups_share;// 一级条目名字
        private LinearLayout llay_progress_view;
        private SpringProgressView spring_progress_view;
    }
    //存放二级条目中的对象
    private class childViewHoder{
        private TextView tv_Num;// 二级条目数字
        private TextView  tv_Name;// 二级条目名字
        private ImageView iv_right;
        private RelativeLayout relview;
        private LinearLayout lineview;
        private SpringProgressView spro_child;
        public childViewHoder(View convertView){
            tv_Num= (TextView)convertView.findViewById(R.id.main_child_tv_num);
            tv_Name = (TextView)convertView.findViewById(R.id.main_child_tv_name);
            iv_right = (ImageView)convertView.findViewById(R.id.iv_right);
            spro_child = (SpringProgressView)convertView.findViewById(R.id.spro_child);
            lineview= convertView.findViewById(R.id.lineview);
            relview = convertView.findViewById(R.id.relview);
        }
    }
}
