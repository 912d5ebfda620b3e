/*
 * Shows a web page whose title and address come from the starting intent, inside a WebView under a
 * title bar with a back arrow.
 */
package com.melraren.meeting.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melraren.meeting.R;

/**
 * 网页：标题与地址由 IntentUtil.startIntentActivity 传入。
 */
public class Html5Activity extends BaseActivity {
    private WebView mWebView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_html5;
    }

    @Override
    public void initView(View view) {
        mWebView = view.findViewById(R.id.start_webview);
        // Without a WebViewClient, a link the page follows would go to an outside browser; this
        // one keeps each navigation inside mWebView.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void getIntent(Intent intent) {
        setTopTitle(true, intent.getStringExtra("title"));
        // getIntent relies on initView having run first, since mWebView is only assigned there.
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void setTitleBar() {
        setLeft_img(true, R.drawable.return_black);
    }
}
