/*
 * Checks the app-wide pieces. A boot broadcast should lead to exactly one notification ad request,
 * and the static tag, version and debug flag should be filled and used by the about dialog's
 * title. The log helpers should join their parts and drop debug lines once the flag is cleared.
 */
package com.calbeto.swfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.Leadbolt.AdController;
import com.calbeto.utils.App;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void bootAsksForANotificationAd() {
        // The request list is static and lives on between tests, so it is emptied to make the
        // exact-list check hold.
        AdController.sRequests.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is delivered on the main looper, so that looper is idled before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("YOUR_SECTION_ID:notification"), AdController.sRequests);
    }

    @Test
    public void appFillsTagVersionDebugAndAboutTitle() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals("SWF Launcher", App.sTag);
        assertEquals(1, App.sVersion);
        assertTrue(App.sDebug);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        App.about(activity, R.string.dialog_close).show();
        assertEquals("SWF Launcher\n1.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void logHelpersJoinTheirPartsAndDebugOnlyWhenDebuggable() {
        App.e("x=", 5, null);
        App.d("shown");
        App.sDebug = false;
        App.d("hidden");
        App.fd("%s", "hidden");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(App.sTag);
        // The two calls made after the flag is cleared add no lines. The last two are therefore
        // the error line, whose null part prints as "null", and "shown".
        assertEquals("x=5null", logs.get(logs.size() - 2).msg);
        assertEquals("shown", logs.get(logs.size() - 1).msg);
    }
}
