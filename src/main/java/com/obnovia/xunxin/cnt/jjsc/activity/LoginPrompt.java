/*
 * Holds a reference to its login screen, set once when the prompt is made.
 */
package com.obnovia.xunxin.cnt.jjsc.activity;

/**
 * 登录 提示: the login screen whose third-party login the prompt's buttons repeat.
 */
class LoginPrompt {

    final LoginActivity activity;

    LoginPrompt(final LoginActivity activity) {
        this.activity = activity;
    }
}
