package com.calbeto.swfandroid;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Loads the SWF file it is started with into a WebView, for the device's Flash Player to play.
 */
public class SWFViewer extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swfviewer);
        WebView webView = (WebView) findViewById(R.id.webview1);
        // Loads the intent's data URI. Started without one, getData() is null and this throws.
        webView.loadUrl(getIntent().getData().toString());
    }
}
