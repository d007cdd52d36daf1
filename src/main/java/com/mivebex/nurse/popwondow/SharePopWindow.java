/*
 * Shows a bottom sheet of share targets. Each target tags the share data with a numeric channel
 * code and sends it through CommonUtil.mShareData. Each of the four target buttons sets share_type
 * on the bean, calls shareData and then dismisses; the close button only dismisses. shareData
 * reports a missing bean, and each share outcome (start, success, error, cancel), as a short
 * toast.
 */
package com.mivebex.nurse.popwondow;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mivebex.nurse.R;
import com.mivebex.nurse.bean.ActivityBean;
import com.mivebex.nurse.utils.CommonUtil;
import com.mivebex.nurse.utils.ToastUtil;
import com.mivebex.nurse.utils.interfaceIml.UMShareListenerIml;

public class SharePopWindow extends BottomPopupView {

    private Context mContext;
    private TextView dialog_share_btn_qj, dialog_share_btn_wechat, dialog_share_btn_wxcircle, dialog_share_btn_qq, dialog_share_btn_close;
    /**
     * The default instance is always replaced by the constructor argument, which may be null;
     * shareData checks for that.
     */
    public ActivityBean.DataBean.ShareInfoBean shareInfoBean = new ActivityBean.DataBean.ShareInfoBean();

    /**
     * mContext must be an Activity, because shareData casts it before sharing.
     */
    public SharePopWindow(@NonNull Context mContext, ActivityBean.DataBean.ShareInfoBean shareInfoBean) {
        super(mContext);
        this.mContext = mContext;

        this.shareInfoBean = shareInfoBean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        dialog_share_btn_qj = (TextView) findViewById(R.id.dialog_share_btn_qj);
        dialog_share_btn_wechat = (TextView) findViewById(R.id.dialog_share_btn_wechat);
        dialog_share_btn_wxcircle = (TextView) findViewById(R.id.dialog_share_btn_wxcircle);
        dialog_share_btn_qq = (TextView) findViewById(R.id.dialog_share_btn_qq);
        dialog_share_btn_close = (TextView) findViewById(R.id.dialog_share_btn_close);
        dialog_share_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Channel codes used by the buttons: qq sets 1, wechat 2, wxcircle 3 and qj 4. The bean is
        // the caller's own object, so the caller also sees the new type, and shareData reads the
        // most recent choice.
        dialog_share_btn_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null bean no type can be set, but shareData still runs and shows the
                // failure toast.
                if (shareInfoBean != null) {
                    shareInfoBean.setShare_type(1);
                }
                shareData();
                dismiss();
            }
        });
        dialog_share_btn_wxcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareInfoBean != null) {
                    shareInfoBean.setShare_type(3);
                }
                shareData();
                dismiss();
            }
        });
        dialog_share_btn_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareInfoBean != null) {
                    shareInfoBean.setShare_type(2);
                }
                shareData();
                dismiss();
            }
        });

        dialog_share_btn_qj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareInfoBean != null) {
                    shareInfoBean.setShare_type(4);
                }
                shareData();
                dismiss();
            }
        });


    }

    /**
     * 分享数据
     */
    public void shareData() {

        // A null bean stops here with a toast, so CommonUtil.mShareData is never called with it.
        if (shareInfoBean == null) {
            ToastUtil.toastShortMessage("分享数据获取失败");
            return;
        }
        // Each of the four overridden callbacks only shows a toast; none of them changes the bean
        // or the popup.
        CommonUtil.mShareData((Activity) mContext, null, shareInfoBean, new UMShareListenerIml(){
            @Override
            public void onStart(SHARE_MEDIA mediaType) {
                ToastUtil.toastShortMessage("拉取分享信息");
            }

            @Override
            public void onResult(SHARE_MEDIA mediaType) {
                ToastUtil.toastShortMessage("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA mediaType, Throwable t) {
                ToastUtil.toastShortMessage("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA mediaType) {
                ToastUtil.toastShortMessage("用户取消分享");
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_share_item;
    }
}
