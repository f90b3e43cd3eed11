package com.obnovia.xunxin.cnt.jjsc.activity;

import com.obnovia.xunxin.cnt.jjsc.view.BaseActivity;

/**
 * A goods' detail. A titled screen.
 */
public class NewGoodsDetailActivity extends BaseActivity {
}
