/*
 * Robolectric tests of the home screen's tiles. Each test instance builds a fresh CategoryActivity
 * in a field. `tap` clicks a tile and returns the next started intent. `pick` answers the pending
 * photo request with a file Uri and returns whatever intent follows; `pickPhoto` first writes a
 * real JPEG for it. The tests check the screens and links the tiles open, that the editors receive
 * an existing file path, and how a non-picture file and an empty picker result are handled.
 */
package com.midatia.android.beautyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.evnonex.instapicframe.MainActivity;
import com.midatia.android.R;
import com.midatia.android.beautylib.AppUtils;
import com.midatia.android.selficam.SelfiCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * JUnit makes a new instance for every test method, so each test starts from its own newly
     * set-up activity.
     */
    private final CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, new Intent()).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);

    private Intent tap(int tile) {
        // Advances the main looper by one second before the click, so delayed work posted during
        // setup has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(tile).performClick();
        return shadow.getNextStartedActivity();
    }

    /** The tile asks for a photo; the picker hands one back; the editor it opens gets the photo. */
    private Intent pickPhoto() throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 x 30 JPEG, so the picked file can be decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return pick(photo);
    }

    private Intent pick(File photo) {
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The tile is expected to have asked for a result with request code 3111.
        assertEquals(3111, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Runs the work the result posted, so any editor launch has happened before the next
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreens() throws IOException {
        assertEquals(SelfiCamera.class.getName(), tap(R.id.selfieTile).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), tap(R.id.adsTile).getComponent().getClassName());
        assertEquals(AppUtils.MORE_APPS, tap(R.id.moreTile).getDataString());
        assertEquals(AppUtils.FREE_APPS, tap(R.id.freeTile).getDataString());

        tap(R.id.beautyTile);
        Intent editor = pickPhoto();
        assertEquals(FaceTuneEditor.class.getName(), editor.getComponent().getClassName());
        // The editor gets a path to a file that exists, not the picked Uri.
        assertTrue(new File(editor.getStringExtra("imagePath")).isFile());

        tap(R.id.makeupTile);
        Intent makeup = pickPhoto();
        assertEquals(AccessoriesActivity.class.getName(), makeup.getComponent().getClassName());
        assertTrue(new File(makeup.getStringExtra("imagePath")).isFile());
    }

    @Test
    public void aPickThatIsNoPictureIsUnsupportedAndOpensNothing() throws IOException {
        tap(R.id.beautyTile);
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        Files.writeString(text.toPath(), "not a picture");
        // Text named .jpg cannot be decoded, so nothing is started and pick returns null.
        assertNull(pick(text));
        assertEquals("Unsupported file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickerErrorClosesTheProgressDialogAndSaysSo() {
        tap(R.id.beautyTile);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // A RESULT_OK with no data stands in for a failed pick; the progress dialog must be closed
        // and a toast shown.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No image was picked", ShadowToast.getTextOfLatestToast());
    }
}
