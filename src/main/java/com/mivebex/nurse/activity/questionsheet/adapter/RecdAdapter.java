/*
 * Adapts a list of chapter groups, each holding a list of child entries, to an expandable list,
 * showing a title and a count label on every row. The type string picks the wording of the count
 * ("error", "collection", "comment", "praise", or notes for anything else), and the series string
 * picks the group's indicator arrow. Group and child rows read the same shared list of beans.
 * Drawing a group whose total parses to zero empties that group's children in place, so
 * getChildrenCount reports zero for it from then on.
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
import com.mivebex.nurse.bean.ChapterNewBean;

import java.util.ArrayList;
import java.util.List;

public class RecdAdapter extends BaseExpandableListAdapter{

   /**
    * Held by reference, not copied, so the caller's list and this adapter see the same beans;
    * getGroupView replaces the children of zero-total groups inside it.
    */
   private List<ChapterNewBean.DataBean> data;
    private Context context;
  /**
   * type selects the count wording; series "1" means groups always show a right arrow instead of
   * an expand or collapse arrow.
   */
  private String series, type;
    public RecdAdapter(Context context, List<ChapterNewBean.DataBean> data, String type, String series){
        super();
        this.context=context;
        this.data=data;
        this.type = type;
        this.series = series;

    }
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
        // Ids are plain positions, so group 0 always has id 0 whatever bean sits there.
        return groupPosition;
    }

    @Override
    //获取给定组中的子级数
    public int getChildrenCount(int groupPosition) {
        // Reads the live children list, which getGroupView may already have swapped for an empty
        // one.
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
        // A new row is inflated on every call and convertView is never reused, so the holder set
        // as the tag is built fresh each time.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_recd_group_item, null);
        groupsViewHoder gh = new groupsViewHoder();
        gh.tv_Num=(TextView) view.findViewById(R.id.main_groups_tv_num);
        gh.tv_Name=(TextView)view.findViewById(R.id.main_groups_tv_name);
        gh.llay_progress_view=view.findViewById(R.id.llay_progress_view);
        view.setTag(gh);
        final ChapterNewBean.DataBean bean = data.get(groupPosition);
        gh.tv_Name.setText(bean.getTitle());
        gh.llay_progress_view.setVisibility(View.VISIBLE);
        try {

            gh.tv_Num.setTextColor(context.getResources().getColor(R.color.font_back));
            // The total is a string parsed as a float, so both "0" and "0.0" take this branch; a
            // null or non-numeric total throws and lands in the catch, leaving the row with only
            // its title and colour set.
            if(Float.parseFloat(bean.getTotal()) == 0){
                gh.tv_Num.setVisibility(View.GONE);
                gh.tv_Name.setCompoundDrawables(null , null , null , null);
                gh.tv_Name.setTextColor(context.getResources().getColor(R.color.font_back));
                // Emptying the children makes the group show nothing when expanded, e.g. a total
                // of "0" gives getChildrenCount 0 for this group.
                bean.setChildren(new ArrayList<ChapterNewBean.DataBean.ChildrenBean>());
                return view;
            }
            gh.tv_Num.setVisibility(View.VISIBLE);
            // With series "1" the arrow ignores isExpanded; otherwise it points up when expanded
            // and down when collapsed.
            if(series.equals("1")){
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_indicator_right);
                // setCompoundDrawables draws a drawable at its bounds, so without setting them the
                // arrow would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                gh.tv_Name.setCompoundDrawables(null , null , drawable , null);
                gh.tv_Name.setTextColor(context.getResources().getColor(R.color.font_back));
            }else{
                if (isExpanded){
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_indicator_top);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    gh.tv_Name.setCompoundDrawables(null , null , drawable , null);
                    gh.tv_Name.setTextColor(context.getResources().getColor(R.color.font_back));
                }else{
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    gh.tv_Name.setCompoundDrawables(null , null , drawable , null);
                    gh.tv_Name.setTextColor(context.getResources().getColor(R.color.font_back));
                }
            }

            // The raw total string goes into the label, e.g. type "error" with total "5" gives
            // "错5题", and a total of "5.0" would show as "错5.0题".
            if(type.equals("error")){
                gh.tv_Num.setText("错"+bean.getTotal()+"题");
            }else if(type.equals("collection")){
                gh.tv_Num.setText("收藏"+bean.getTotal()+"题");
            }else if(type.equals("comment")){
                gh.tv_Num.setText(bean.getTotal()+"条评论");
            }else if(type.equals("praise")){
                gh.tv_Num.setText(bean.getTotal()+"条点赞");
            }else {
                gh.tv_Num.setText(bean.getTotal()+"条笔记");
            }

        }catch (Exception ex){
            // Any failure is only logged, and the partly filled row is still returned.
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
        childViewHoder ch = null;
        // Child rows are recycled: a new holder is built only when there is no view to reuse,
        // otherwise the stored one is read back from the tag.
        if(convertView == null){
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_recd_child_item, null);
            ch=new childViewHoder(convertView);
            // 关联viewHolder与view
            convertView.setTag(ch);
        }else{
            ch = (childViewHoder) convertView.getTag();
        }
        // These guards return the row as it is, which for a reused view still shows the previous
        // child's text.
        if(data.size() == 0){
            return convertView;
        }

        if (data.get(groupPosition).getChildren().size() == 0){
            return convertView;
        }

        ch.tv_Num.setTextColor(context.getResources().getColor(R.color.font_back));
        ch.iv_right.setImageResource(R.drawable.icon_indicator_right);
        ChapterNewBean.DataBean.ChildrenBean bean = data.get(groupPosition).getChildren().get(childPosition);
        // Child totals are parsed as whole numbers; a value like "5.0" or a null throws here, and
        // nothing in this method catches it.
        long num = Long.parseLong(bean.getTotal());
        ch.tv_Name.setText(bean.getTitle());
        if(type.equals("error")){
            ch.tv_Num.setText("错"+num+"题");
        }else if(type.equals("collection")){
            ch.tv_Num.setText("收藏"+num+"题");
        }else if(type.equals("comment")){
            ch.tv_Num.setText(num+"条评论");
        }else if(type.equals("praise")){
            ch.tv_Num.setText(num+"条点赞");
        }else {
            ch.tv_Num.setText(num+"条笔记");
        }
        // Both branches set the name colour and the visibility of the arrow and count, so a
        // recycled row never keeps the state of the row it last showed; INVISIBLE keeps the
        // arrow's space while GONE drops the count's.
        if(num == 0){
            ch.tv_Name.setTextColor(context.getResources().getColor(R.color.gray_light));
            ch.iv_right.setVisibility(View.INVISIBLE);
            ch.tv_Num.setVisibility(View.GONE);
        }else{
            ch.tv_Name.setTextColor(context.getResources().getColor(R.color.font_back));
            ch.iv_right.setVisibility(View.VISIBLE);
            ch.tv_Num.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //存放一级条目中的对象
    private class groupsViewHoder{
        private TextView tv_Num;// 一级条目数字
        private TextView  tv_Name;// 一级条目名字
        private LinearLayout llay_progress_view;
    }
    //存放二级条目中的对象
    private class childViewHoder{
        private TextView tv_Num;// 二级条目数字
        private TextView  tv_Name;// 二级条目名字
        private ImageView iv_right;
        private RelativeLayout relview;
        public childViewHoder(View convertView){
            tv_Num= convertView.findViewById(R.id.main_child_tv_num);
            tv_Name = convertView.findViewById(R.id.main_child_tv_name);
            iv_right = convertView.findViewById(R.id.iv_right);
            relview = convertView.findViewById(R.id.relview);
        }
    }
}
