/*
 * Shows a bottom-anchored, full-screen-width share sheet in which the user picks QQ Zone, QQ,
 * WeChat friend or WeChat moments, and reports the choice through OnGetShareInfoListener.
 * showDialog stores the ShareInfo before showing. Each platform click checks that the ShareInfo is
 * non-null, passes the matching SHARE_MEDIA value to the listener, and then cancels the dialog. A
 * listener must be set before a platform is tapped while share info is present. Two cancel views
 * close the sheet without sharing.
 */
package com.alritro.lvyoumall.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.ShareInfo;
import com.alritro.lvyoumall.util.ToastUtil;
import com.alritro.lvyoumall.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareYogerSportDialog extends BaseDialog {
    LinearLayout llCancel;
    RelativeLayout rlCancel;
    LinearLayout ll_wx_friend;// 微信朋友
    LinearLayout ll_wx_circle;// 微信朋友圈
    LinearLayout ll_qq_friend;// QQ好友
    LinearLayout ll_qq_space;// QQ空间
    /**
     * Set only through showDialog; platform clicks use it solely as a non-null gate, and the
     * listener receives just the media type, not this object.
     */
    ShareInfo shareInfo;

    public void setOnGetShareInfoListener(OnGetShareInfoListener mOnGetShareInfoListener) {
        this.mOnGetShareInfoListener = mOnGetShareInfoListener;
    }

    private OnGetShareInfoListener mOnGetShareInfoListener;

    public ShareYogerSportDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_yoger_sport_share;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void showView(View view) {
        // Binds the six views from the inflated layout and attaches their click handlers; the four
        // platform handlers share the same check, notify and cancel sequence.
        rlCancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        ll_wx_friend = (LinearLayout) view.findViewById(R.id.ll_wx_friend);
        ll_wx_circle = (LinearLayout) view.findViewById(R.id.ll_wx_circle);
        ll_qq_friend = (LinearLayout) view.findViewById(R.id.ll_qq_friend);
        ll_qq_space = (LinearLayout) view.findViewById(R.id.ll_qq_space);
        llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);

        ll_qq_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without share info, the click only shows a failure toast and leaves the dialog
                // open.
                if (shareInfo == null) {
                    ToastUtil.shortToast(mContext, "分享失败");
                    return;
                }
                // The listener is notified before cancel(), so it runs while the dialog is still
                // showing.
                mOnGetShareInfoListener.shareType(SHARE_MEDIA.QZONE);
                cancel();


            }
        });
        ll_qq_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareInfo == null) {
                    ToastUtil.shortToast(mContext, "分享失败");
                    return;
                }
                mOnGetShareInfoListener.shareType(SHARE_MEDIA.QQ);
                cancel();


            }
        });
        ll_wx_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareInfo == null) {
                    ToastUtil.shortToast(mContext, "分享失败");
                    return;
                }
                mOnGetShareInfoListener.shareType(SHARE_MEDIA.WEIXIN);
                cancel();


            }
        });
        ll_wx_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareInfo == null) {
                    ToastUtil.shortToast(mContext, "分享失败");
                    return;
                }
                mOnGetShareInfoListener.shareType(SHARE_MEDIA.WEIXIN_CIRCLE);
                cancel();


            }
        });

        // Both cancel views close the dialog without notifying the listener.
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }

    /**
     * Stores shareInfo before showing so the platform clicks see it; passing null still shows the
     * dialog, but every platform tap then only toasts. The analytics event is logged on every
     * show, whether or not a share follows.
     */
    public void showDialog(ViewGroup anchor, ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        super.showDialog(anchor);
        MobclickAgent.onEvent(mContext, "share_button_click_num");
    }

    @Override
    public boolean isOutSideTouch() {
        return false;
    }

    @Override
    public boolean isDisableBack() {
        return true;
    }

    @Override
    protected int getWidth() {
        // Full screen width, combined with bottom gravity and the bottom-entry animation, makes
        // the dialog slide in as a sheet along the lower edge.
        return Util.getScreenWidth(mContext);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.AnimDialogBottomEntry;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }


    /**
     * Callback that receives only the chosen platform; the caller carries out the share with its
     * own data.
     */
    public interface OnGetShareInfoListener {
        void shareType(SHARE_MEDIA share_media);
    }


}
