/*
 * Handles a MessageDialog button by closing the dialog and then repeating the third-party login
 * with an empty final argument. It reads loginType and the stored profile fields from the activity
 * behind prompt, and the reply reaches loginHandler under R.id.login like any other login.
 */
package com.obnovia.xunxin.cnt.jjsc.activity;

import app.api.action.LoginRequest;

import com.obnovia.lib.view.MessageDialog;
import com.obnovia.srv.cntim.location.LocationService;
import com.obnovia.xunxin.cnt.mall.R;

/**
 * 关闭弹窗后 重新登录 回调
 */
class LoginDismissRetryListener implements MessageDialog.ButtonClickListener {
    /**
     * 登录 提示
     */
    final LoginPrompt prompt;

    /**
     * 登录 弹窗 MessageDialog
     */
    final MessageDialog dialog;

    /**
     * 构造
     *
     * @param prompt 登录 提示
     * @param dialog 登录 弹窗
     */
    LoginDismissRetryListener(final LoginPrompt prompt,
                              final MessageDialog dialog) {
        this.prompt = prompt;
        this.dialog = dialog;
    }

    @Override
    public void onBtnClicked() {
        // 取消弹窗
        dialog.dismiss();
        // 重新登录请求
        prompt.activity.loginTask = new LoginRequest(prompt.activity,
                prompt.activity.loginHandler, R.id.login,
                LocationService.getInstance().getClientId());
        // loginType 1 calls wechatLogin and 2 calls qqLogin; with 0 the dialog closes and no
        // request is sent.
        if (prompt.activity.loginType == 1) {
            prompt.activity.loginTask.wechatLogin(prompt.activity.openId,
                    prompt.activity.unionIdValue, prompt.activity.nickName,
                    prompt.activity.avatarUrl, prompt.activity.city,
                    prompt.activity.gender,
                    String.valueOf(prompt.activity.account.getLatitude()),
                    String.valueOf(prompt.activity.account.getLongitude()),
                    "");

        } else if (prompt.activity.loginType == 2) {
            // QQ三方登录
            prompt.activity.loginTask.qqLogin(prompt.activity.openId,
                    prompt.activity.nickName, prompt.activity.avatarUrl,
                    prompt.activity.city, prompt.activity.gender,
                    String.valueOf(prompt.activity.account.getLatitude()),
                    String.valueOf(prompt.activity.account.getLongitude()),
                    "");
        }
    }
}
