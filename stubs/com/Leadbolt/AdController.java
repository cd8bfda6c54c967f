/*
 * Stand-in for the Leadbolt ad SDK (no registry serves it): records each ad asked for, as
 * "section:kind", and shows none.
 */
package com.Leadbolt;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdController {
    public static final List<String> sRequests = new ArrayList<String>();

    private final String mSectionId;

    public AdController(Context context, String sectionId) {
        mSectionId = sectionId;
    }

    public void setAsynchTask(boolean asynch) {
    }

    /**
     * Only records the request, where the Leadbolt SDK would load an ad.
     */
    public void loadNotification() {
        sRequests.add(mSectionId + ":notification");
    }

    public void loadIcon() {
        sRequests.add(mSectionId + ":icon");
    }
}
