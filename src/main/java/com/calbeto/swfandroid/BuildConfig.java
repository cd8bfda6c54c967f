package com.calbeto.swfandroid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
