package com.calbeto.swfandroid;

import android.content.Intent;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: the device's external storage is the folder given as -Ddir, SWFLauncher is launched
 * from the launcher, and what its screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        ShadowEnvironment.setExternalStorageDirectory(
                Paths.get(System.getProperty("dir", ".")).toAbsolutePath());
        SWFLauncher activity = Robolectric.buildActivity(SWFLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        System.out.println(((TextView) activity.findViewById(R.id.appname)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.path)).getText());
        for (String row : SWFLauncherTest.rows(activity)) {
            System.out.println("  " + row);
        }
    }
}
