package com.obnovia.xunxin.cnt.jjsc.activity;

/**
 * The main screen of a base store of a channel of type 2.
 */
public class MainBaseStoreActivity extends MainActivity {
}
