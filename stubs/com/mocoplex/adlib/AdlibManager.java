/*
 * Stand-in for the Adlib ad SDK's manager (no registry serves the SDK): follows the lifecycle of
 * the activity it serves and binds its ad slot, but loads and shows no ads.
 */
package com.mocoplex.adlib;

import android.app.Activity;
import android.content.Context;

public class AdlibManager {
    public interface AdlibVersionCheckingListener {
    }

    /** The last lifecycle call: "created", "resumed", "paused" or "destroyed". */
    public String mState;
    public AdlibAdViewContainer mContainer;
    private Context mContext;

    public AdlibManager() {
    }

    public void onCreate(Context context) {
        mContext = context;
        mState = "created";
    }

    public void onResume(Context context) {
        mState = "resumed";
    }

    public void onPause() {
        mState = "paused";
    }

    public void onDestroy(Context context) {
        destroyAdsContainer();
        mState = "destroyed";
    }

    public void setAdsContainer(int rid) {
        bindAdsContainer((AdlibAdViewContainer) ((Activity) mContext).findViewById(rid));
    }

    public void bindAdsContainer(AdlibAdViewContainer container) {
        mContainer = container;
    }

    public void setVersionCheckingListner(AdlibVersionCheckingListener listener) {
    }

    public void destroyAdsContainer() {
        mContainer = null;
    }
}
