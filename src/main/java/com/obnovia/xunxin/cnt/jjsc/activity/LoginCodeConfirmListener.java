/*
 * Handles the confirm button of a MessageDialog that holds a code input. When the input has text,
 * it repeats the third-party login through the activity behind prompt, passing the trimmed code as
 * the final argument and choosing wechatLogin or qqLogin from that activity's loginType. The
 * profile values it sends were stored on the activity by the earlier authorization, and the reply
 * goes to loginHandler under R.id.login. Empty input shows a toast and leaves the dialog open.
 */
package com.obnovia.xunxin.cnt.jjsc.activity;

import android.widget.EditText;
import android.widget.Toast;

import app.api.action.LoginRequest;
import app.store.core.util.StringUtils;

import com.obnovia.lib.view.MessageDialog;
import com.obnovia.srv.cntim.location.LocationService;
import com.obnovia.xunxin.cnt.mall.R;

/**
 * 登录 编号 确认 回调
 */
class LoginCodeConfirmListener implements MessageDialog.ButtonClickListener {
    /**
     * 登录 提示
     */
    final LoginPrompt prompt;

    /**
     * 编号 输入框 ：EditText
     */
    final EditText codeInput;

    /**
     * 提示 弹窗 :MessageDialog
     */
    final MessageDialog dialog;

    /**
     * 构造
     *
     * @param prompt    登录 提示
     * @param codeInput 编号 输入框
     * @param dialog    提示 弹窗
     */
    LoginCodeConfirmListener(final LoginPrompt prompt, final EditText codeInput,
                             final MessageDialog dialog) {
        this.prompt = prompt;
        this.codeInput = codeInput;
        this.dialog = dialog;
    }

    @Override
    public void onBtnClicked() {
        // 判定是否为空数据
        if (!StringUtils.isEmptyText(codeInput.getText())) {
            // Trimmed before sending; for example, "  A12 " is sent as "A12".
            final String recommenderCode = codeInput.getText().toString().trim();
            // 重新登录请求
            prompt.activity.loginTask = new LoginRequest(prompt.activity,
                    prompt.activity.loginHandler, R.id.login,
                    LocationService.getInstance().getClientId());
            // With loginType 0 no request is sent, although the dialog is still dismissed below.
            if (prompt.activity.loginType == 1) {
                prompt.activity.loginTask.wechatLogin(prompt.activity.openId,
                        prompt.activity.unionIdValue, prompt.activity.nickName,
                        prompt.activity.avatarUrl, prompt.activity.city,
                        prompt.activity.gender,
                        String.valueOf(prompt.activity.account.getLatitude()),
                        String.valueOf(prompt.activity.account.getLongitude()),
                        recommenderCode);

            } else if (prompt.activity.loginType == 2) {
                // QQ三方登录
                prompt.activity.loginTask.qqLogin(prompt.activity.openId,
                        prompt.activity.nickName, prompt.activity.avatarUrl,
                        prompt.activity.city, prompt.activity.gender,
                        String.valueOf(prompt.activity.account.getLatitude()),
                        String.valueOf(prompt.activity.account.getLongitude()),
                        recommenderCode);
            }
            dialog.dismiss();
        } else {
            // The dialog stays open so the user can type a code and confirm again.
            Toast.makeText(prompt.activity, R.string.tjrbhbnwk,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
