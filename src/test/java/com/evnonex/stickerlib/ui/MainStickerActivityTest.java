/*
 * Tests MainStickerActivity against a Python stub sticker server that runs as a child process on a
 * free local port. A system property tells ApiClient where that server is. The helpers wait by
 * idling the main looper, draining the AsyncTask serial executor and running any started services
 * by hand. The tests cover the category list, reading from the server and then from the cache, the
 * ad dialog for locked categories, a server that is down or answers with errors, a short master
 * list, and leaving while a request is still pending. tearDown stops any server that is still
 * running and clears the property.
 */
package com.evnonex.stickerlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.sharekit.AdsUtils;
import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.model.StickerItem;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class MainStickerActivityTest {

    /**
     * The server's per-category folders, used to compare a returned sticker with the original PNG
     * file.
     */
    private static final File STICKERS = new File("stubs/sticker-server/data/categories");

    /**
     * The running server process, or null when none is running. A test that stops the server
     * itself sets this to null, so tearDown does not stop it a second time.
     */
    private Process server;

    /** Installs Picasso's provider, as the system does when the app's process starts. */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Starts the replacement sticker server on a free port (on its data or the given copy) and points ApiClient at it. */
    private void startServer(String... dataDir) throws Exception {
        // Picks a free port by binding port 0 and then releasing it, so python3 can bind that port
        // next.
        int port = pointAtFreePort();
        // Any data directory given is appended as an extra argument after the port.
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/sticker-server/server.py", String.valueOf(port)));
        command.addAll(Arrays.asList(dataDir));
        server = new ProcessBuilder(command)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Tries to connect up to 101 times, 50 ms apart (about 5 seconds), and rethrows the last
        // failure if the server never accepts.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (i == 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    /** A copy of the server's data that a test may change while the server runs. */
    private static File copyOfData() throws Exception {
        // Files.walk lists each folder before its contents, so a folder is copied (created empty)
        // before its files. Without REPLACE_EXISTING, the copy fails if the target already exists.
        Path from = Paths.get("stubs/sticker-server/data"), to = RuntimeEnvironment.getApplication().getCacheDir().toPath().resolve("data");
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, to.resolve(from.relativize(path).toString()));
            }
        }
        return to.toFile();
    }

    private static int pointAtFreePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The property is set while the socket is still bound, so the URL and the returned
            // port always agree.
            System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort() + "/");
            return socket.getLocalPort();
        }
    }

    private void stopServer() throws Exception {
        // Waits up to 5 seconds so that the process has ended and released its port before the
        // next step.
        server.destroy();
        server.waitFor(5, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) stopServer();
        // Clears the property so a later test does not point at a port that is now closed.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /** Starts the activity as ShareActivity does and waits for the first category's stickers. */
    private MainStickerActivity openStore() throws Exception {
        // Only when a server is running does this wait for the first sticker of category 5, then
        // drain the background tasks so their writes have finished. With no server, it returns at
        // once.
        MainStickerActivity activity = launch().get();
        if (server != null) {
            waitFor(() -> stickerUrl(activity, 0).contains("/5/"));
            finishBackgroundTasks();
        }
        return activity;
    }

    private static ActivityController<MainStickerActivity> launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainStickerActivity.class);
        intent.putExtra("stickerInterstitialadid", AdsUtils.STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID);
        intent.putExtra("rewardStickeradid", AdsUtils.STICKER_MODULE_STICKERS_REWARDED_VIDEO_ID);
        return Robolectric.buildActivity(MainStickerActivity.class, intent).setup();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Runs up to 500 rounds of idling plus a 10 ms sleep, then asserts the condition, so a
        // wait that times out fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the AsyncTasks started so far have run (they share the serial executor). */
    private static void finishBackgroundTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // On the serial executor, this runnable runs only after every task queued before it.
        // Idling afterwards delivers the main-thread callbacks those tasks posted.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the services the activity started, as the system would, until each stops itself. */
    private static void runStartedServices() throws Exception {
        Intent intent;
        // Pops each started-service Intent and builds that Service class by name. It delivers one
        // start command with start id 1 and waits until the service stops itself. Services started
        // along the way are picked up by the same loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(service).isStoppedBySelf());
        }
    }

    private static String stickerUrl(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // Returns "" when there is no adapter or too few items, so the contains and endsWith
        // checks simply stay false while loading.
        if (grid.getAdapter() == null || grid.getAdapter().getCount() <= position) return "";
        return ((StickerItem) grid.getAdapter().getItem(position)).getActualitem_url();
    }

    private static void tapIcon(Activity activity, int position) {
        RecyclerView icons = activity.findViewById(R.id.recyclerViewIcons);
        // getChildAt counts views that are laid out, not adapter positions. The two agree here
        // because all three icons are visible.
        icons.getChildAt(position).performClick();
    }

    private static void tapSticker(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // Clicks the item the way a tap would, passing its view, its position and its adapter id.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    @Test
    public void openingListsCategoriesAfterTheFirstFourAndShowsTheFirstOnesStickers() throws Exception {
        startServer();
        MainStickerActivity activity = openStore();

        RecyclerView icons = activity.findViewById(R.id.recyclerViewIcons);
        // The server's data yields three category icons, and category 5 comes first, with three
        // stickers.
        assertEquals(3, icons.getAdapter().getItemCount());
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(stickerUrl(activity, 2).endsWith("/images/5/stickers/3.png"));
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void tappingACategoryShowsItsStickersFromTheServerThenFromTheCache() throws Exception {
        startServer();
        MainStickerActivity activity = openStore();

        tapIcon(activity, 1);
        waitFor(() -> stickerUrl(activity, 0).endsWith("/images/6/stickers/1.png"));
        // Runs the services the category tap started, then stops the server. The switches that
        // follow must be served from what was stored, without waiting.
        runStartedServices();
        stopServer();
        server = null;

        tapIcon(activity, 0);
        assertTrue(stickerUrl(activity, 0).endsWith("/images/5/stickers/1.png"));
        tapIcon(activity, 1);
        assertTrue(stickerUrl(activity, 2).endsWith("/images/6/stickers/3.png"));
        // The hint is gone once a category's stickers are showing.
        assertEquals(View.GONE, activity.findViewById(R.id.tvStickerHint).getVisibility());
    }

    @Test
    public void tappingAStickerOfAnOpenCategoryReturnsItsPng() throws Exception {
        startServer();
        MainStickerActivity activity = openStore();

        // Taps the second sticker of category 5. The PNG returned must match 2.png pixel for
        // pixel.
        tapSticker(activity, 1);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        byte[] png = shadowOf(activity).getResultIntent().getByteArrayExtra("stickerImage");
        Bitmap sticker = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap expected = BitmapFactory.decodeFile(new File(STICKERS, "5/stickers/2.png").getPath());
        assertTrue(expected.sameAs(sticker));
    }

    @Test
    public void tappingAStickerOfALockedCategoryAsksForAnAdAndStaysLockedWithoutOne() throws Exception {
        startServer();
        MainStickerActivity activity = openStore();
        // The third icon is category 7, which the tests treat as locked.
        tapIcon(activity, 2);
        waitFor(() -> stickerUrl(activity, 0).contains("/7/"));

        tapSticker(activity, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button asks for a rewarded video. With none available, a toast shows and
        // the category stays locked, so the next tap opens a new dialog and the activity does not
        // finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No video to watch, try after sometime.", ShadowToast.getTextOfLatestToast());

        tapSticker(activity, 0);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withTheServerDownAndNothingCachedItToastsAndReturnsResultZero() throws Exception {
        // Sets the URL to a port where nothing listens, so every request fails. Because server is
        // null, openStore does not wait.
        pointAtFreePort();
        MainStickerActivity activity = openStore();

        waitFor(activity::isFinishing);
        assertEquals("No internet Connection", ShadowToast.getTextOfLatestToast());
        // The result code 0 is Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(activity).getResultCode());
    }

    @Test
    public void aStoredLockOfElevenIsTheOpenCategorysLockInTheMasterList() throws Exception {
        File data = copyOfData();
        Path lock = new File(data, "categories/5/lock").toPath();
        // Category 5's lock file holds 11 for the first run, so the app stores that value.
        Files.write(lock, "11".getBytes());
        startServer(data.getPath());
        // Finishes the first activity so the second run starts a new one.
        openStore().finish();
        // the same version lists the category open now, and the stored 11 stays
        Files.write(lock, "0".getBytes());
        MainStickerActivity activity = openStore();

        // Tapping the third sticker must still return OK after the server's value has changed to
        // 0.
        tapSticker(activity, 2);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anErrorAnswerForACategorysStickersShowsTheHint() throws Exception {
        File data = copyOfData();
        startServer(data.getPath());
        MainStickerActivity activity = openStore();
        // the server now answers 404 for category 6's stickers
        assertTrue(new File(data, "categories/6").renameTo(new File(data, "6")));

        tapIcon(activity, 1);
        // Once the hint shows, the grid is INVISIBLE rather than GONE, and no dialog is left
        // showing.
        waitFor(() -> activity.findViewById(R.id.tvStickerHint).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.gridView).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMasterListOfFourCategoriesOrFewerToastsAndReturnsResultZero() throws Exception {
        File data = copyOfData();
        // Moves categories 4 to 7 out of the categories folder, so the master list loses those
        // four ids.
        for (int id = 4; id <= 7; id++) {
            assertTrue(new File(data, "categories/" + id).renameTo(new File(data, String.valueOf(id))));
        }
        startServer(data.getPath());
        // Uses launch instead of openStore, because no first category ever arrives to wait for.
        MainStickerActivity activity = launch().get();

        waitFor(activity::isFinishing);
        assertEquals("No response from server.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingWhileTheMasterRequestIsPendingEndsItQuietly() throws Exception {
        // The silent socket accepts connections but never answers, so the request stays pending
        // while the activity is paused, stopped and destroyed.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            launch().pause().stop().destroy();
        }
        // the request fails now that its server is gone; its answer reaches no destroyed screen
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
