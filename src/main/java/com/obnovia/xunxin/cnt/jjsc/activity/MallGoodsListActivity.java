package com.obnovia.xunxin.cnt.jjsc.activity;

import com.obnovia.xunxin.cnt.jjsc.view.BaseActivity;

/**
 * The goods of a promotion type. A titled screen.
 */
public class MallGoodsListActivity extends BaseActivity {
}
