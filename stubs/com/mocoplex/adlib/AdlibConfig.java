/*
 * Stand-in for the Adlib ad SDK's configuration (no registry serves the SDK): takes the platform
 * bindings and the key and shows no ads.
 */
package com.mocoplex.adlib;

public class AdlibConfig {
    private static final AdlibConfig sInstance = new AdlibConfig();

    public static AdlibConfig getInstance() {
        return sInstance;
    }

    public void bindPlatform(String platform, String viewClassName) {
    }

    public void setAdlibKey(String key, boolean isTest) {
    }
}
