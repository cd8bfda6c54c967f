package com.calbeto.html;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the local HTML file it is started with.
 */
public class LocalHtmlActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The intent must carry a data URI; started without one, this throws.
        webView.loadUrl(getIntent().getData().toString());
    }
}
