/*
 * Holds one comment's nested floor replies as a list that is never null, and gives size, indexed
 * access, iteration and the last reply's floor number. A null argument becomes an empty list.
 * Otherwise the caller's own list object is kept, so later changes to it show through.
 */
package com.mivebex.nurse.utils.comment.bean;

import com.mivebex.nurse.bean.CommentBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 楼中楼回复（HotBean.ReplyBean）列表的包装
 */
public class SubComments {
    private List<CommentBean.DataBean.HotBean.ReplyBean> list = new ArrayList<>();

    public SubComments(List<CommentBean.DataBean.HotBean.ReplyBean> list) {
        if (list != null){
            if (this.list.size() > 0){
                this.list.clear();
            }
            this.list = list;
        }else {
            this.list = new ArrayList<CommentBean.DataBean.HotBean.ReplyBean>();
        }

    }

    public int size(){
        if (list == null){
            return 0;
        }else {
            return list.size();
        }

    }

    public String getFloorNum(){

        // Needs at least one reply: on an empty list the index is -1 and get throws.
        return list.get(list.size()-1).getFloor_num();
    }

    public CommentBean.DataBean.HotBean.ReplyBean get(int poist){
        return list.get(poist);
    }
    public  Iterator<CommentBean.DataBean.HotBean.ReplyBean> iterator(){
        if (list == null){
            return null;
        }else {
            return  list.iterator();
        }

    }


}
