/*
 * Application subclass that, on start, stores in static fields the package info, a log tag taken
 * from the app label, the version code and whether the app is debuggable. The static logging
 * helpers all use that tag, and debug and verbose output is written only when the debuggable flag
 * is set. The about builders read the stored package info, so they depend on onCreate having
 * succeeded.
 */
package com.calbeto.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

public class App extends Application {
    public static PackageInfo sPkgInfo;
    public static String sTag;
    public static boolean sDebug = false;
    public static int sVersion = 1;

    public void onCreate() {
        super.onCreate();
        String pkgName = getPackageName();
        try {
            sPkgInfo = getPackageManager().getPackageInfo(
                    pkgName, PackageManager.GET_META_DATA);
            // If the package lookup fails, sTag stays null, sDebug stays false and sVersion keeps
            // its default of 1.
            sTag = getString(sPkgInfo.applicationInfo.labelRes);
            sVersion = sPkgInfo.versionCode;
            sDebug = (getApplicationInfo().flags & 
                    ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            d("App started");
        } catch (NameNotFoundException ex) {}
    }

    /**
     * Joins each argument's string form without separators, so ("count=", 3) logs "count=3"; a
     * null argument appears as "null".
     */
    private static void logm(int level, Object... objects) {
        StringBuilder sb = new StringBuilder(100);
        for (Object obj : objects) {
            sb.append(obj);
        }
        Log.println(level, sTag, sb.toString());
    }
    
    public static void e(String msg) {
        Log.e(sTag, msg);
    }
    public static void e(Object... objects) {
        logm(Log.ERROR, objects);
    }
    
    public static void w(String msg) {
        Log.w(sTag, msg);
    }
    public static void w(Object... objects) {
        logm(Log.WARN, objects);
    }

    public static void i(String msg) {
        Log.i(sTag, msg);
    }
    public static void i(Object... objects) {
        logm(Log.INFO, objects);
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(sTag, msg);
        }
    }
    /**
     * The debug check comes before concatenation, so the cost of building the message is skipped
     * when debug output is off.
     */
    public static void d(Object... objects) {
        if (sDebug) {
            logm(Log.DEBUG, objects);
        }
    }
    /**
     * The format is applied only when debug output is on, so fd and fv cost little otherwise.
     */
    public static void fd(String fmt, Object... objects) {
        if (sDebug) {
            Log.d(sTag, String.format(fmt, objects));
        }
    }

    public static void v(String msg) {
        if (sDebug) {
            Log.v(sTag, msg);
        }
    }
    public static void v(Object... objects) {
        if (sDebug) {
            logm(Log.VERBOSE, objects);
        }
    }
    public static void fv(String fmt, Object... objects) {
        if (sDebug) {
            Log.v(sTag, String.format(fmt, objects));
        }
    }

    public static AlertDialog.Builder about(Context context, int okId) {
        String ok = context.getString(okId);
        return about(context, ok);
    }

    /**
     * The neutral button has no listener, so it only closes the dialog. The title is the label,
     * with the version name on a second line. The builder is returned so callers can add a message
     * before showing it.
     */
    public static AlertDialog.Builder about(Context context, String okLabel) {
        return new AlertDialog.Builder(context)
            .setNeutralButton(okLabel, null)
            .setIcon(sPkgInfo.applicationInfo.icon)
            .setTitle(sTag + "\n" + sPkgInfo.versionName);
    }
}
