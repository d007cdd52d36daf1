/*
 * Callbacks the implementer supplies for actions on comment rows: avatar taps, replying to a topic
 * or a floor, like and dislike toggles, and loading an image URL into a view.
 */
package com.mivebex.nurse.utils.comment.iml;

import android.widget.ImageView;

import com.mivebex.nurse.bean.CommentBean;
import com.mivebex.nurse.bean.ReplyCommentBean;

public interface CommentListenter {
    void onClickUserIcon(String uid);//头像监听
    void onClickReply(ReplyCommentBean replyCommentBean, String replyId, String userId);//点击主题回复监听
    void onClickReplyDialog(String replyId, String userId, String toFloorReplyId, String toFloorUid, String userName);//主题回复弹框
    void onClickContentDialog(CommentBean.DataBean.HotBean hotBean, CommentBean.DataBean.HotBean.ReplyBean subBean);//楼中楼回复弹框
    /**
     * Toggles the like: one call either agrees or cancels the agreement.
     */
    void agreeithOrcancelAapproval(String userId, String replyId, String uid);//赞和取消赞
    void OppositionAndCancelobjections(String uId, String userId, String replyId);//反对和取消反对
    void disImageLoader(String imgUrl, ImageView imageView);//图片加载

}
