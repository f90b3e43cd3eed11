/*
 * Fills the screen with a WebView and loads the intent's URL under the title taken from the
 * intent.
 */
package com.obnovia.xunxin.cnt.jjsc.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.obnovia.xunxin.cnt.mall.R;
import com.obnovia.xunxin.cnt.jjsc.view.BaseActivity;

/**
 * Shows the page at the "weburl" extra, titled by the "title" extra, a string resource id.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // With no "title" extra, the app name resource is used as the title.
        getTitleBar().setTitle(getIntent().getIntExtra("title", R.string.appname));
        webView.loadUrl(getIntent().getStringExtra("weburl"));
    }
}
