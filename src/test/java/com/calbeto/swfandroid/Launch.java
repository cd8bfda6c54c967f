package com.calbeto.swfandroid;

import android.content.Intent;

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
    /**
     * Run by hand to see the screen for a real folder; it asserts nothing.
     */
    @Test
    public void run() {
        // Without -Ddir this is the current directory, made absolute.
        ShadowEnvironment.setExternalStorageDirectory(
                Paths.get(System.getProperty("dir", ".")).toAbsolutePath());
        SWFLauncher activity = Robolectric.buildActivity(SWFLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        System.out.println(SWFLauncherTest.text(activity, R.id.appname));
        System.out.println(SWFLauncherTest.text(activity, R.id.path));
        for (String row : SWFLauncherTest.rows(activity)) {
            System.out.println("  " + row);
        }
    }
}
