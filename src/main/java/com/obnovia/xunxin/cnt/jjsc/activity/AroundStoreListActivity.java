/*
 * Declares a screen that adds nothing to BaseActivity's shared behavior.
 */
package com.obnovia.xunxin.cnt.jjsc.activity;

import com.obnovia.xunxin.cnt.jjsc.view.BaseActivity;

public class AroundStoreListActivity extends BaseActivity {
}
