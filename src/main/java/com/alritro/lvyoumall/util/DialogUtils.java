package com.alritro.lvyoumall.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alritro.lvyoumall.ui.activity.SigninActivity;

public class DialogUtils {

    /**
     * The dialog built by getCancleDialog or getCusDialog, shown by showDialog and closed by
     * dismissDialog.
     */
    private static AlertDialog sDialog;

    /**
     * 提示未登录，确定后打开登录页。
     */
    public static void login(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您还没有登录，请先登录")
                .setNegativeButton("取消", null)
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, SigninActivity.class));
                    }
                })
                .show();
    }

    /**
     * 确认退出团队。The buttons run the given listeners instead of closing the dialog, so each
     * listener calls dismissDialog itself.
     */
    public static void getCancleDialog(Activity activity, final View.OnClickListener cancel, final View.OnClickListener ok) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("确定要退出该团队吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancel);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ok);
            }
        });
        sDialog = dialog;
    }

    /**
     * 提交成功的提示，由调用方定时关闭。
     */
    public static void getCusDialog(Activity activity) {
        sDialog = new AlertDialog.Builder(activity)
                .setMessage("申请已提交，请等待审核")
                .create();
    }

    public static void showDialog(Activity activity) {
        sDialog.show();
    }

    /**
     * May be called from any thread: Dialog.dismiss posts itself to the dialog's own thread.
     */
    public static void dismissDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
