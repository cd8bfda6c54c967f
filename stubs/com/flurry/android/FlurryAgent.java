/*
 * Stand-in for the Flurry analytics SDK (the served one has no onStartSession(Context, String)):
 * counts the open sessions and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static int sOpenSessions = 0;

    public static void onStartSession(Context context, String apiKey) {
        ++sOpenSessions;
    }

    public static void onEndSession(Context context) {
        --sOpenSessions;
    }
}
