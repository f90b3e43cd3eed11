package com.obnovia.xunxin.cnt.mall;

import com.obnovia.xunxin.cnt.jjsc.view.BaseActivity;

/**
 * The sub-types of a store's product type. A titled screen.
 */
public class GoGoSecondTypeActivity extends BaseActivity {
}
