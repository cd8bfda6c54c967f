package com.calbeto.swfandroid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Shown on top of the list at start; closes itself after a short pause.
 */
public class SplashActivity extends Activity {
    /**
     * Tests advance the main looper by exactly this long to see the splash finish.
     */
    static final long SPLASH_MILLIS = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        // Posted on the main looper, so finish() runs on the UI thread after the pause.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
