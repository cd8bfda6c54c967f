package com.calbeto.swfandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the Flash Player download page; a download that the page starts is handed to the device.
 */
public class WebDownloader extends Activity {
    /**
     * Tests compare the page the view loads against this constant.
     */
    static final String FLASH_DOWNLOAD_URL = "https://get.adobe.com/flashplayer/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdownloader);
        WebView webView = (WebView) findViewById(R.id.webdownbrowser);
        // Scripts on the download page run only with this on.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view rather than in the browser
        webView.setWebViewClient(new WebViewClient());
        // A download is not fetched here. Its URL goes out as ACTION_VIEW, and the user agent,
        // disposition, type and length are ignored.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        webView.loadUrl(FLASH_DOWNLOAD_URL);
    }
}
