package com.obnovia.xunxin.cnt.jjsc.activity;

import com.obnovia.xunxin.cnt.jjsc.view.BaseActivity;

/**
 * All brands of a store. A titled screen.
 */
public class MoreBrandActivity extends BaseActivity {
}
