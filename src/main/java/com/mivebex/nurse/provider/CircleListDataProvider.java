/*
 * Binds one circle-post row in a multi-type RecyclerView: time, comment count and a title that may
 * carry inline images. When the post has icon images, their URLs are wrapped in brackets and
 * placed before the title. getImageData then turns each bracketed http token into an image span
 * sized to the title's font. The title's tag caches title plus position, so rebinding the same row
 * skips rebuilding the spans. Touches on the title are forwarded to the row container, whose click
 * opens CommentListActivity for logged-in users.
 */
package com.mivebex.nurse.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivebex.nurse.R;
import com.mivebex.nurse.activity.CommentListActivity;
import com.mivebex.nurse.activity.circle.widget.URLImageParser;
import com.mivebex.nurse.bean.CircleListBean;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.StickerSpan;
import com.mivebex.nurse.utils.recyclerview.adapter.base.RecyclerViewHolder;
import com.mivebex.nurse.utils.recyclerview.adapter.multitype.BaseViewProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleListDataProvider extends BaseViewProvider<CircleListBean.DataBean> {

  public CircleListDataProvider(@NonNull Context context) {
    super(context, R.layout.layout_circle_provider);
  }
  @Override public void onBindRefreshView(final RecyclerViewHolder holder, final CircleListBean.DataBean data, int position) {
  }

  @Override
  public void onBindView(final RecyclerViewHolder holder, final CircleListBean.DataBean data, int position) {
    final TextView title = holder.get(R.id.title);
    final LinearLayout mchilckview =holder.get(R.id.mchilckview);
    holder.setText(R.id.time, data.getComment_time());
    holder.setText(R.id.commnum, data.getComment_count()+"评论");
    StringBuffer mList=new StringBuffer();
if(data.getIcon_img()!=null&&data.getIcon_img().size()>0){
    // The tag check skips span building when this view was last bound to the same title at the
    // same position. For example, title "Hi" at position 3 gives "Hi3", and the text already shown
    // is kept.
    if(!(data.getTitle()+position).equals(title.getTag())){
      for(int i=0;i<data.getIcon_img().size();i++){
        // Empty image entries are skipped, so no "[]" token is produced.
        if(!data.getIcon_img().get(i).isEmpty()){
          mList.append("["+data.getIcon_img().get(i)+"]");
        }
      }
      mList.append(data.getTitle());
      getImageData(mList,title);
    }
}else{
  // Without icons, the plain title is set on every bind. The tag is still updated below, so a
  // later bind with icons is not skipped.
  title.setText(data.getTitle());
}
    title.setTag(data.getTitle()+position);
    title.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // The touch is handed to the container so a tap on the title fires the container's click
        // listener. Whether the event is consumed depends on the container.
        return mchilckview.onTouchEvent(motionEvent);
      }
    });
    mchilckview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Requires mContext to be an Activity. Users who are not logged in get no navigation here.
        if(CommonUtil.isLoginUser((Activity) mContext)){
          Intent intent = new Intent(mContext, CommentListActivity.class);
          intent.putExtra("obj_id",""+data.getId());
          // Opens the post's comment list with module type "12" and tab flag 2.
          intent.putExtra("module_type","12");
          intent.putExtra("flag",2); //进来时默认的tab值
          mContext.startActivity(intent);
        }
      }
    });

  }
  /**
   * Builds a spannable copy of the buffer and replaces every bracketed token that contains "http"
   * with a StickerSpan drawn from that URL. Tokens without "http" stay as literal text.
   */
  public void getImageData(StringBuffer bs, TextView title_tv){
    try {
      //获取文本大小
      float fontSize =  title_tv.getPaint().getTextSize();
      //SpannableStringBuilder：改变字符串的外观，例如改变某一个字符的颜色或者字体大小
      //SpannableString：不可变的。
      SpannableStringBuilder ssb =new SpannableStringBuilder(bs.toString());
      //匹配所有的[emoji_smile]
      String statu = "\\[[^\\]]+\\]";
      // Matches "[" followed by one or more non-"]" characters and then "]", so "[]" never matches
      // and tokens cannot nest.
      Pattern pattern = Pattern.compile(statu);
      Matcher matcher = pattern.matcher(bs.toString());
      while (matcher.find()) {
        String tempText = matcher.group();
        if(tempText.contains("http")){
          // Strips the surrounding brackets to get the image path.
          String path = tempText.substring(1, tempText.length() - 1);
          // The parser receives the title view, the context and the font size cut to an int.
          URLImageParser urlImageParser=new URLImageParser(title_tv,mContext,(int)fontSize);
          Drawable drawable = urlImageParser.getDrawable(path);
          StickerSpan span = new StickerSpan(drawable, ImageSpan.ALIGN_BASELINE);
          //需要处理的文本和背景
          ssb.setSpan(span, matcher.start(), matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

      }
      title_tv.setText(ssb);
    } catch (Exception e) {
      // On any exception, the raw buffer is shown, with bracketed URLs as plain text.
      e.printStackTrace();
      title_tv.setText(bs);
    }
  }
}
