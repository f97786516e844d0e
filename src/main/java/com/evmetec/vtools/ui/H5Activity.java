package com.evmetec.vtools.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseActivity;

/**
 * Web page screen: loads the "url" extra in a WebView under the title bar.
 */
public class H5Activity extends BaseActivity {

    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("订单支付");
        findViewById(R.id.im_back).setOnClickListener(view -> finish());
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
