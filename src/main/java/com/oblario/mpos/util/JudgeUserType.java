/*
 * Gates screen launches on the user's USERTYPE code. Each launch method starts the intent when the
 * user qualifies or when no user data is passed. Otherwise it hands the code to showPrompt, which
 * explains the state and, where there is a next step, opens the certification or device screen for
 * a result. Launches for a result and the prompt's button cast the context to Activity, so those
 * paths need an Activity context.
 */
package com.oblario.mpos.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.oblario.mpos.activity.AuthenticationActivity;
import com.oblario.mpos.activity.CertificationStatusActivity;
import com.oblario.mpos.activity.MyDeviceActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.view.PromptDialog;

/**
 * 按用户类型（USERTYPE）决定能否打开功能页面：
 * 00 未认证，01/02 审核中，03/04 已认证，AA/BB 已驳回，CC 已认证但未绑定设备。
 * 不能打开时提示用户，并可转到认证或绑定设备页面（请求码 704，返回后首页刷新用户信息）。
 */
public class JudgeUserType {

    /**
     * 需要已认证（03/04/CC）
     */
    public static void startActivity(Context ctx, Intent intent, LoginResponseData userData) {
        // A null userData skips the check and launches directly.
        if (userData == null || isCertified(userData.getUSERTYPE())) {
            ctx.startActivity(intent);
        } else {
            showPrompt(ctx, userData.getUSERTYPE());
        }
    }

    /**
     * 需要已认证（03/04/CC），结果回到 ctx
     */
    public static void startActivityForResult(Context ctx, Intent intent, LoginResponseData userData, int requestCode) {
        // ctx must be an Activity here, and the result comes back to its onActivityResult with
        // requestCode.
        if (userData == null || isCertified(userData.getUSERTYPE())) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } else {
            showPrompt(ctx, userData.getUSERTYPE());
        }
    }

    /**
     * 认证状态页，任何用户都可打开
     */
    public static void startActivityAuth(Context ctx, Intent intent, LoginResponseData userData) {
        ((Activity) ctx).startActivityForResult(intent, ActivityCode.REQUEST_BIND);
    }

    /**
     * 上门收款（刷卡）：需要已认证且已绑定设备（03/04）
     */
    public static void startActivityHome(Context ctx, Intent intent, LoginResponseData userData) {
        // This is stricter than isCertified: CC, certified but without a bound device, is refused
        // and prompted to bind a device.
        if (userData == null || "03".equals(userData.getUSERTYPE()) || "04".equals(userData.getUSERTYPE())) {
            ctx.startActivity(intent);
        } else {
            showPrompt(ctx, userData.getUSERTYPE());
        }
    }

    private static boolean isCertified(String userType) {
        return "03".equals(userType) || "04".equals(userType) || "CC".equals(userType);
    }

    private static void showPrompt(final Context ctx, String userType) {
        PromptDialog.Builder builder = new PromptDialog.Builder(ctx);
        builder.setTitle("温馨提示");
        Class<?> target = null;
        String button = "立即认证";
        // 01/02 get only an OK button, since there is nothing to do but wait. AA/BB, CC and every
        // other code (00, null or unknown) get a button to the matching screen plus a cancel
        // button.
        if ("01".equals(userType) || "02".equals(userType)) {
            builder.setMessage("您的认证信息正在审核中，请耐心等待审核结果。");
        } else if ("AA".equals(userType) || "BB".equals(userType)) {
            builder.setMessage("您的认证信息填写有误需要重新提交，认证成功后才能使用该功能。");
            target = CertificationStatusActivity.class;
            button = "重新认证";
        } else if ("CC".equals(userType)) {
            builder.setMessage("您还没有绑定设备，绑定成功后才能使用该功能。");
            target = MyDeviceActivity.class;
            button = "立即绑定设备";
        } else {
            builder.setMessage("您还没有完善认证信息，认证成功后才能使用该功能。");
            target = AuthenticationActivity.class;
        }
        if (target == null) {
            // PromptDialog buttons only call their listener, so each listener here has to dismiss
            // the dialog itself.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // The anonymous listener can only capture a final local, so target is copied into cls.
            final Class<?> cls = target;
            builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ((Activity) ctx).startActivityForResult(new Intent(ctx, cls), ActivityCode.REQUEST_BIND);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }
}
