/*
 * Header holding a video player 200 dp tall. setObj_id posts the id to HttpManageApi.mseeApi. On a
 * reply with code "200", it builds an AliyunVidSts from the reply's vid and three decoded
 * credential fields and hands it to the player. The static aliplayer points at this header's
 * player from construction and while attached. It is cleared on detach only if it still points
 * here, so another header attached meanwhile keeps its reference.
 */
package com.mivebex.nurse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lzy.okgo.model.HttpParams;
import com.mivebex.nurse.base.BaseActivity;
import com.mivebex.nurse.httpManage.HttpManageApi;
import com.mivebex.nurse.utils.DesUtil;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 录播课评论页的头部：课程的播放器；setObj_id 取 /course/course/see（id）的播放凭证交给播放器
 */
public class CourseInfoHeader extends RelativeLayout {
    /**
     * Public static reference to the player of the header most recently created or attached.
     */
    public static AliyunVodPlayerView aliplayer;
    private final AliyunVodPlayerView player;

    public CourseInfoHeader(Context context) {
        this(context, null);
    }

    public CourseInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new AliyunVodPlayerView(context);
        aliplayer = player;
        aliplayer.setKeepScreenOn(true);
        aliplayer.setTheme(AliyunVodPlayerView.Theme.Red);
        aliplayer.setCirclePlay(false);
        // 200 dp in pixels; for example, density 3 gives 600 px.
        addView(aliplayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * context.getResources().getDisplayMetrics().density)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restored on each attach, since a previous detach may have cleared it.
        aliplayer = player;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (aliplayer == player) {
            aliplayer = null;
        }
    }

    public void setObj_id(String obj_id) {
        // getContext() must be a BaseActivity, since the request goes through its postJson;
        // otherwise the cast throws ClassCastException.
        HttpParams params = new HttpParams();
        params.put("id", obj_id);
        ((BaseActivity) getContext()).postJson(HttpManageApi.mseeApi, params, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject reply) throws Exception {
                // A missing code reads as an empty string and is rejected. While aliplayer is
                // null, as after detach with no other header attached, the reply is dropped.
                if (!reply.optString("code").equals("200") || aliplayer == null) {
                    return;
                }
                // getJSONObject throws JSONException if data is missing, while the optString reads
                // below give empty strings for missing fields.
                JSONObject data = reply.getJSONObject("data");
                String key = "DES_KEY_PLACEHOLDER";
                AliyunVidSts sts = new AliyunVidSts();
                sts.setVid(data.optString("vid"));
                // akId, akSecret and st are each decoded with DesUtil.decode under the same key;
                // vid is used as received.
                sts.setAcId(DesUtil.decode(key, data.optString("akId")));
                sts.setAkSceret(DesUtil.decode(key, data.optString("akSecret")));
                sts.setSecurityToken(DesUtil.decode(key, data.optString("st")));
                sts.setQuality("LD");
                // The credentials go to whichever player aliplayer holds when the reply arrives.
                aliplayer.setVidSts(sts);
            }
        });
    }
}
