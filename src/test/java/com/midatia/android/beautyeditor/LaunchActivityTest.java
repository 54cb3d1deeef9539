/*
 * Tests the launch screen against a local stub cross-promotion server started as a python3 process
 * on a free port for each test. The API base URL is passed through a system property, and the
 * server is stopped after each test or sooner where a test needs it unreachable. Tests seed or
 * clear shared preference flags to pick a first or later run, then drive dialogs, the language
 * list, the settings popup, the promotion banner, the Start button and Back. Network results
 * arrive off the main thread, so waitFor repeatedly idles the main looper and sleeps until a
 * condition holds.
 */
package com.midatia.android.beautyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.android.R;
import com.midatia.android.api.RetroClient;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LaunchActivityTest {

    /**
     * Robolectric gives each test a fresh application, so the preferences start empty unless a
     * test writes them.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The stub server process; tearDown stops it, and some tests call tearDown early to go
     * offline.
     */
    private Process server;

    @Before
    public void setUp() throws Exception {
        // Registers Picasso's content provider, which Robolectric does not start on its own, so
        // the banner image loader can initialise.
        Robolectric.setupContentProvider(PicassoProvider.class);
        int port;
        // Port 0 lets the OS pick a free port; the socket closes at once so the python server can
        // bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(RetroClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        // Server output is discarded so it cannot fill a pipe and block the process.
        server = new ProcessBuilder("python3", "stubs/crosspromo-server/server.py", String.valueOf(port))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // The test proceeds only once a TCP connection succeeds, that is, once the server is
        // listening.
        waitFor(() -> {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.destroy();
        // Waiting for exit frees the port before the next test's server starts.
        server.waitFor();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s, each first running queued main-thread work so
        // network callbacks can land.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The final check fails the test if the condition never became true.
        assertTrue(condition.getAsBoolean());
    }

    private LaunchActivity launch(Intent intent) {
        // Built as a launcher intent, as the home screen would send it; the caller's extras are
        // kept.
        intent.setClassName(app, LaunchActivity.class.getName()).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // Runs work posted during start-up, such as dialogs shown through the looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A later run: the terms were accepted and the language chosen before. */
    private LaunchActivity launchLater() {
        // False values mark terms, language choice and the language screen as already done, so
        // none of them is shown.
        prefs.edit().putBoolean("termsncondonce", false).putBoolean("languageOnce", false).putBoolean("LANG_SHOWN", false).commit();
        return launch(new Intent());
    }

    /** The promotion banner's dialog among those shown, or null. */
    private static Dialog shownBanner() {
        Dialog banner = null;
        // The banner is told apart from other dialogs by holding an R.id.image view; when several
        // match, the last one shown wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.image) != null) banner = dialog;
        }
        return banner;
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, so the touch goes through the real hit test
        // from the root rather than a direct click.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP follows DOWN 50 ms later at the same point, which reads as a tap, not a long press or
        // a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void firstRunShowsTermsThenTheLanguageChooser() {
        LaunchActivity activity = launch(new Intent());
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        View languages = activity.findViewById(R.id.langLay);
        // The language chooser stays hidden while the terms dialog is open.
        assertEquals(View.INVISIBLE, languages.getVisibility());

        terms.findViewById(R.id.button_start).performClick();
        assertFalse(terms.isShowing());
        // Accepting stores false, the same flag launchLater sets to skip the terms.
        assertFalse(prefs.getBoolean("termsncondonce", true));
        // The ad stand-in gives no interstitial, so its failure opens the language chooser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, languages.getVisibility());

        RecyclerView list = activity.findViewById(R.id.recycler_language);
        // Child 3 of the language list is French; the tap must store "fr", position 3, and switch
        // the configuration locale.
        View french = list.getChildAt(3);
        tap(french);
        assertTrue(((RadioButton) french.findViewById(R.id.radio_button)).isChecked());
        assertEquals("fr", prefs.getString("languageToLoad", null));
        assertEquals(3, prefs.getInt("radiobtnposition", -1));
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());

        activity.findViewById(R.id.donelang).performClick();
        // Done hides the chooser again.
        assertEquals(View.INVISIBLE, languages.getVisibility());
    }

    @Test
    public void laterRunShowsTheServersAppsLessThisOneOrTheCachedList() throws Exception {
        LaunchActivity activity = launchLater();
        // On a later run no dialog may be showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
        waitFor(() -> grid.getAdapter() != null);
        // The stub lists apps; 3 remain after this app is left out.
        assertEquals(3, grid.getAdapter().getItemCount());
        activity.finish();

        // The server goes down: the list cached by the first fetch is shown.
        tearDown();
        // Dropping the stored server version before the offline launch; the 3 items must still
        // come from the cache the first fetch filled.
        app.getSharedPreferences("user", 0).edit().remove("server_version_photo").commit();
        // No waiting for the server here: the adapter can only be filled from the cache.
        LaunchActivity offline = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, LaunchActivity.class.getName())).setup().get();
        RecyclerView cached = offline.findViewById(R.id.recycler_view_crosspromtion);
        waitFor(() -> cached.getAdapter() != null);
        assertEquals(3, cached.getAdapter().getItemCount());
    }

    @Test
    public void aVersionAnswerWithAnErrorStatusKeepsTheStoredVersion() throws Exception {
        // Appending "missing/" points every request at paths the stub answers with an error
        // status.
        System.setProperty(RetroClient.BASE_URL_PROPERTY, System.getProperty(RetroClient.BASE_URL_PROPERTY) + "missing/");
        app.getSharedPreferences("user", 0).edit().putInt("fbOutDoingVersion", 2).commit();
        launchLater();
        // About 2 s of idling with nothing to wait for, since the expected outcome is that the
        // stored value does not change.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(2, app.getSharedPreferences("user", 0).getInt("fbOutDoingVersion", 0));
    }

    @Test
    public void settingsOpenPrivacyPolicyAndTerms() {
        LaunchActivity activity = launchLater();
        activity.findViewById(R.id.rl_setting).performClick();
        // The settings menu is the latest popup window's ListView: position 0 opens the privacy
        // policy, position 1 the terms.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("privacy-policy.html"));
        activity.findViewById(R.id.rl_setting).performClick();
        // The popup is looked up again after the second click, since that click shows a new latest
        // popup window.
        menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, 1);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("terms-and-conditions.html"));
    }

    @Test
    public void promotionBannerSavesThePackageAndOpensItsStorePage() {
        // The extras make the screen show a banner whose image comes from the stub server's icons
        // path.
        LaunchActivity activity = launch(new Intent().putExtra("app_package_name", "com.example.collage")
                .putExtra("app_banner_url", System.getProperty(RetroClient.BASE_URL_PROPERTY) + "icons/collage.png"));
        // The package is stored in the "fcm_cross_promo_pref" preferences as soon as the screen
        // opens.
        assertEquals("com.example.collage", app.getSharedPreferences("fcm_cross_promo_pref", 0).getString("appPackageNameFromFCM", null));
        Dialog banner = shownBanner();
        assertNotNull(banner);
        banner.findViewById(R.id.image).performClick();
        // A tap on the image opens the store's market URI built from the stored package and closes
        // the banner.
        assertEquals("market://details?id=com.example.collage", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(banner.isShowing());

        // Its install is counted; another package's is not.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.collage")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("event cross_promo_app_installed")).count());
    }

    @Test
    public void aBannerThatFailsToLoadStillShowsItsCloseButton() throws Exception {
        launch(new Intent().putExtra("app_package_name", "com.example.collage")
                .putExtra("app_banner_url", System.getProperty(RetroClient.BASE_URL_PROPERTY) + "icons/missing.png"));
        View close = shownBanner().findViewById(R.id.ad_close);
        // Picasso batches its results for 200 ms of the host's clock.
        waitFor(() -> {
            // Each round moves the clock 100 ms, so Picasso's 200 ms batch is flushed within two
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return close.getVisibility() == View.VISIBLE;
        });
        // The button stands apart from the error image beside it.
        View root = close.getRootView();
        // Draws the whole window to a bitmap to compare real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        close.getLocationInWindow(at);
        int y = at[1] + close.getHeight() / 2;
        // at[0] is the button's left edge: a point half a button width left of it, on the error
        // image, must differ from a point half a width right of it, at the button's centre.
        assertNotEquals(shot.getPixel(at[0] - close.getWidth() / 2, y), shot.getPixel(at[0] + close.getWidth() / 2, y));
    }

    @Test
    public void withTheServerUnreachableAndNothingCachedStartLiesOnTheScreenAndOpensTheHome() throws Exception {
        // The server is stopped before launch, and with fresh preferences nothing is cached.
        tearDown();
        LaunchActivity activity = launchLater();
        // With both permissions granted, Start goes straight to the home screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        View header = activity.findViewById(R.id.collapsingLayout);
        // With no promotion list, the header grows to the full screen height.
        waitFor(() -> header.getHeight() == screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        View start = activity.findViewById(R.id.txt_start);
        int[] at = new int[2];
        start.getLocationInWindow(at);
        // The Start button's bottom edge must lie within the screen height.
        assertTrue(at[1] + start.getHeight() <= screen);
        // Clears activities started earlier so the next one read is the one this tap starts.
        shadowOf(activity).clearNextStartedActivities();
        tap(start);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startOpensTheHomeWithPermissionsOrTheSettingsDialog() {
        LaunchActivity activity = launchLater();
        activity.findViewById(R.id.txt_start).performClick();
        // Start asks for the permissions with request code 101.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();
        // Both permissions denied brings up the dialog that leads to the app's settings page.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.txt_start).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksToExitAndYesOpensThePublishersPage() {
        LaunchActivity activity = launchLater();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s the ad loading overlay must be gone before Back is pressed.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
        // Yes both finishes the activity and opens the publisher's store search.
        assertEquals("http://market.android.com/search?q=pub:Sample+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
