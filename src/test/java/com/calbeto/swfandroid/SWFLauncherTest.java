/*
 * Drives SWFLauncher end to end under Robolectric, over a temporary storage root holding a folder,
 * an SWF, a PNG, an HTML page and a text file. The tests open the list from the launcher or a pick
 * intent, click rows and press back, and read the rows and path back from the views. They then
 * check the intents started, dialogs, toasts, results and lifecycle calls to the ad and analytics
 * objects. Each test rebuilds the folder and resets the static counters in setUp. Helpers hide the
 * started splash, install the player package, and send back-key presses.
 */
package com.calbeto.swfandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Leadbolt.AdController;
import com.calbeto.html.LocalHtmlActivity;
import com.flurry.android.FlurryAgent;
import com.mocoplex.adlib.AdlibManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SWFLauncherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private File games;
    private File movie;

    @Before
    public void setUp() throws Exception {
        root = tmp.getRoot();
        games = tmp.newFolder("games");
        movie = TestFiles.write(root, "movie.swf", TestFiles.swf(false));
        TestFiles.write(root, "photo.png", TestFiles.png(2, 3));
        TestFiles.write(root, "page.html", "<html><head><title>My Page</title>".getBytes());
        TestFiles.write(root, "notes.txt", "notes".getBytes());
        // External storage points at the temporary root, which the launcher is expected to open
        // first.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Both counters are static and survive between tests, so each test starts them from empty.
        AdController.sRequests.clear();
        FlurryAgent.sOpenSessions = 0;
    }

    /** Each row as the list shows it: the name, then " | " and the details when they show. */
    public static List<String> rows(ListActivity activity) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); ++i) {
            View row = adapter.getView(i, null, list);
            TextView details = (TextView) row.findViewById(R.id.details);
            // A row whose details view is hidden prints its name alone, so the expected lists show
            // which entries carry details.
            rows.add(((TextView) row.findViewById(R.id.name)).getText()
                    + (details.getVisibility() == View.VISIBLE ? " | " + details.getText() : ""));
        }
        return rows;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ActivityController<SWFLauncher> launch(Intent intent) {
        // setup runs the activity through create, start and resume, so the splash launch and ad
        // requests have already happened.
        return Robolectric.buildActivity(SWFLauncher.class, intent).setup();
    }

    /** Launches from the launcher and takes the splash off the started activities. */
    private SWFLauncher launch() {
        SWFLauncher activity = launch(new Intent(Intent.ACTION_MAIN)).get();
        // A launcher start first starts the splash; pulling that intent off leaves
        // getNextStartedActivity for whatever a later click starts.
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    private static void installFlash() {
        PackageInfo flash = new PackageInfo();
        flash.packageName = "com.adobe.flashplayer";
        // With a package of this name registered, a click on the SWF opens the viewer instead of
        // asking to install.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(flash);
    }

    private static void click(ListActivity activity, int position) {
        // The click goes through the list's item listener with no row view, passing the position
        // also as the id.
        activity.getListView().performItemClick(null, position, position);
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The activity gets a full down-up press; idling runs anything the back handling posted
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestDialogMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message))
                .getText().toString();
    }

    @Test
    public void startShowsSplashOverTheStartFolder() {
        // This uses the plain launch so the splash intent is still queued for the check below.
        SWFLauncher activity = launch(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals(root.getAbsolutePath(), text(activity, R.id.path));
        assertEquals("SWF Launcher", text(activity, R.id.appname));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertFalse(splash.isFinishing());
        // Moving the main looper clock forward by exactly the pause runs the splash's delayed
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rowsShowTypeDetailsFoldersFirst() {
        SWFLauncher activity = launch();
        assertEquals(Arrays.asList(".. (parent folder)", "games",
                "movie.swf | 550x400, 24 fps, v10, 3 frames", "photo.png | 2x3, 33 B",
                "page.html | 34 B, My Page", "notes.txt | 5 B"), rows(activity));
        ListAdapter adapter = activity.getListView().getAdapter();
        // Row 4 is page.html and row 5 is notes.txt, an OTHER file, which is expected to be
        // disabled.
        assertTrue(adapter.isEnabled(4));
        assertFalse(adapter.isEnabled(5));
        View row = adapter.getView(2, null, activity.getListView());
        // Row 2 is the SWF; its icon is checked by the resource id its drawable came from.
        assertEquals(R.drawable.swf,
                shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void foldersOpenAndParentRowBackButtonAndBackKeyGoUp() {
        SWFLauncher activity = launch();
        // Row 1 is the empty games folder, so only the parent row remains.
        click(activity, 1);
        assertEquals(games.getAbsolutePath(), text(activity, R.id.path));
        assertEquals(Arrays.asList(".. (parent folder)"), rows(activity));

        click(activity, 0);
        assertEquals(root.getAbsolutePath(), text(activity, R.id.path));
        // Going up selects the folder just left again, at position 1; the back button and back key
        // must do the same.
        assertEquals(1, activity.getSelectedItemPosition());

        click(activity, 1);
        activity.findViewById(R.id.slBack).performClick();
        assertEquals(root.getAbsolutePath(), text(activity, R.id.path));
        assertEquals(1, activity.getSelectedItemPosition());

        click(activity, 1);
        back(activity);
        assertEquals(root.getAbsolutePath(), text(activity, R.id.path));
        assertEquals(1, activity.getSelectedItemPosition());
    }

    @Test
    public void backWithoutHistoryToastsThenAsksToExit() {
        SWFLauncher activity = launch();
        // Without history the back button only toasts and the folder stays.
        activity.findViewById(R.id.slBack).performClick();
        assertEquals("No previous folder", ShadowToast.getTextOfLatestToast());
        assertEquals(root.getAbsolutePath(), text(activity, R.id.path));

        back(activity);
        // At the start folder the first back press only warns; the quit dialog comes on the
        // second.
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
        // Robolectric resets its dialog record between tests, so null means this test has shown
        // none yet.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        back(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Quit SWF Launcher?", latestDialogMessage());
    }

    @Test
    public void exitDialogNoClosesItYesEndsTheApp() {
        SWFLauncher activity = launch();
        activity.findViewById(R.id.slClose).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button only dismisses; the process must still be alive.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        activity.findViewById(R.id.slClose).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // The positive button moves the task back and kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void swfAsksToInstallFlashThenOpensInViewer() {
        SWFLauncher activity = launch();
        // Row 2 is movie.swf; with no player package installed a dialog asks first.
        click(activity, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Flash Player is not installed. Install it now?", latestDialogMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Declining opened nothing, so the same click asks again, and this time the positive
        // button is used.
        click(activity, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebDownloader.class.getName(), download.getComponent().getClassName());
        WebDownloader downloader = Robolectric.buildActivity(WebDownloader.class, download).setup().get();
        WebView page = (WebView) downloader.findViewById(R.id.webdownbrowser);
        assertEquals(WebDownloader.FLASH_DOWNLOAD_URL, shadowOf(page).getLastLoadedUrl());
        // Acts as the page starting a download; the downloader must hand that URL on as a plain
        // view intent.
        shadowOf(page).getDownloadListener().onDownloadStart("https://host.test/fp.apk", "", "", "", 1);
        Intent get = shadowOf(downloader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, get.getAction());
        assertEquals("https://host.test/fp.apk", get.getDataString());

        installFlash();
        // Once the package is present the same row goes straight to the viewer with the file URI
        // and the SWF MIME type.
        click(activity, 2);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(SWFViewer.class.getName(), view.getComponent().getClassName());
        assertEquals(Uri.fromFile(movie), view.getData());
        assertEquals(SWFLauncher.DEF_SWF_MIME, view.getType());
        Activity viewer = Robolectric.buildActivity(SWFViewer.class, view).setup().get();
        assertEquals(Uri.fromFile(movie).toString(),
                shadowOf((WebView) viewer.findViewById(R.id.webview1)).getLastLoadedUrl());
    }

    @Test
    public void htmlOpensInLocalHtmlActivity() {
        SWFLauncher activity = launch();
        click(activity, 4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalHtmlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("text/html", intent.getType());
        Activity html = Robolectric.buildActivity(LocalHtmlActivity.class, intent).setup().get();
        // LocalHtmlActivity sets its WebView directly as the content view, so it is the first
        // child of the content frame.
        ViewGroup content = (ViewGroup) html.findViewById(android.R.id.content);
        assertEquals(Uri.fromFile(new File(root, "page.html")).toString(),
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void imageIsHandedToTheViewerWithItsType() {
        SWFLauncher activity = launch();
        // Row 3 is photo.png, handed to whatever viewer takes the action and type, so no component
        // is checked.
        click(activity, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("image/png", intent.getType());
        assertEquals(Uri.fromFile(new File(root, "photo.png")), intent.getData());
    }

    @Test
    public void pickModeListsSwfAndOthersAndReturnsTheChosenSwf() {
        installFlash();
        // The pick intent's data is the SWF file, and the list is expected to open in the folder
        // holding it.
        SWFLauncher activity = launch(new Intent(Intent.ACTION_PICK, Uri.fromFile(movie))).get();
        assertEquals(root.getAbsolutePath(), text(activity, R.id.path));
        // In pick mode the non-SWF files sort by name and show only their size, with no title or
        // dimensions.
        assertEquals(Arrays.asList(".. (parent folder)", "games",
                "movie.swf | 550x400, 24 fps, v10, 3 frames", "notes.txt | 5 B",
                "page.html | 34 B", "photo.png | 33 B"), rows(activity));

        click(activity, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Uri.fromFile(movie), result.getData());
        assertEquals(SWFLauncher.DEF_SWF_MIME, result.getType());
        // Picking the SWF returns it with its MIME type and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherReopensTheLastFolder() {
        ActivityController<SWFLauncher> first = launch(new Intent(Intent.ACTION_MAIN));
        click(first.get(), 1);
        // The first activity is fully torn down; the fresh launch must still open the games folder
        // it last showed.
        first.pause().stop().destroy();
        assertEquals(games.getAbsolutePath(), text(launch(), R.id.path));
    }

    @Test
    public void adsAndAnalyticsFollowTheLifecycle() throws Exception {
        ActivityController<SWFLauncher> controller = launch(new Intent(Intent.ACTION_MAIN));
        // The ad manager is private, so it is read by reflection to check the state that each
        // lifecycle step leaves.
        java.lang.reflect.Field field = SWFLauncher.class.getDeclaredField("_amanager");
        field.setAccessible(true);
        AdlibManager ads = (AdlibManager) field.get(controller.get());
        assertEquals("resumed", ads.mState);
        assertEquals(controller.get().findViewById(R.id.ads), ads.mContainer);
        // Both ad kinds are requested at start, the notification before the icon.
        assertEquals(Arrays.asList("YOUR_LEADBOLT_NOTIFICATION_ID:notification",
                "YOUR_LEADBOLT_ICON_ID:icon"), AdController.sRequests);
        assertEquals(1, FlurryAgent.sOpenSessions);

        controller.pause();
        assertEquals("paused", ads.mState);
        controller.stop();
        // Start opened one analytics session and stop is expected to close it.
        assertEquals(0, FlurryAgent.sOpenSessions);
        controller.destroy();
        assertEquals("destroyed", ads.mState);
    }
}
