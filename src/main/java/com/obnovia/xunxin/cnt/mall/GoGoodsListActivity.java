package com.obnovia.xunxin.cnt.mall;

import com.obnovia.xunxin.cnt.jjsc.view.BaseActivity;

/**
 * The goods of a type or a brand of a store. A titled screen.
 */
public class GoGoodsListActivity extends BaseActivity {
}
