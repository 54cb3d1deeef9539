/*
 * Drives the Preview activity under Robolectric in its two entry modes: started from a camera
 * capture, with extras naming the saved picture, flag, rotation and camera id, or started bare, so
 * that it asks the gallery for a picture. setUp saves one known two-colour picture to the gallery,
 * so each test can check crops and turns by sampling pixels. Helpers build the activity, advance
 * the main looper so background loading finishes, and read the bitmap shown in cap_image.
 */
package com.midatia.android.selficam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evnonex.instapicframe.PicFramesUtils;
import com.midatia.android.R;
import com.midatia.android.beautyeditor.FaceTuneEditor;
import com.midatia.android.utils.ScanFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /** A 60x40 picture in the gallery, red on its left half and blue on its right. */
    private Uri capture;

    /**
     * Runs before each test; the static alluripaths2 list is replaced so that no test sees
     * pictures left by another.
     */
    @Before
    public void setUp() {
        // Makes AsyncTasks run at once on the calling thread, so a picture loaded in the
        // background is ready once the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // SelfiCamera, which starts Preview, makes the list of this session's gallery pictures.
        PicFramesUtils.alluripaths2 = new ArrayList<>();
        // The left half (x 0..29) is red and the right half (x 30..59) is blue, so a crop or a
        // turn shows up as a colour change at known pixels.
        Bitmap made = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        made.eraseColor(Color.RED);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                made.setPixel(x, y, Color.BLUE);
            }
        }
        // Saved as SelfiCamera saves a capture.
        capture = new ScanFile(RuntimeEnvironment.getApplication()).saveImagetoGallery2(PicFramesUtils.APP_NAME, made, "capture");
    }

    @Test
    public void cameraModeShowsThePictureCroppedAndTurnedAsFlagAndRotationSay() {
        // Flag 1 is expected to give a 40x40 square, the short side of the 60x40 picture, with the
        // halves swapped: blue on the left and red on the right, as the pixel checks pin.
        Preview preview = fromCamera(1, 90, 0);

        Bitmap shown = shown(preview);
        assertEquals(40, shown.getWidth());
        assertEquals(40, shown.getHeight());
        assertEquals(Color.BLUE, shown.getPixel(5, 20));
        assertEquals(Color.RED, shown.getPixel(34, 20));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.share_layout).getVisibility());
    }

    @Test
    public void galleryModeShowsAPickedPicture() {
        // Started with no extras, Preview is expected to fire a GET_CONTENT pick with request code
        // 3111 during setup.
        Preview preview = Robolectric.buildActivity(Preview.class, new Intent(RuntimeEnvironment.getApplication(), Preview.class)).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(3111, pick.requestCode);

        // Answers the pick with the saved gallery Uri, as a picker would; idling then lets the
        // load finish and show the bitmap.
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(capture));
        idle();

        Bitmap shown = shown(preview);
        // The picked picture is expected to be scaled to a width of (int) (320 / 1.2f), which is
        // 266 pixels, not its own 60, while its top-left stays red.
        assertEquals((int) (320 / 1.2f), shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.share_layout).getVisibility());
    }

    @Test
    public void aCancelledPickCloses() {
        Preview preview = Robolectric.buildActivity(Preview.class, new Intent(RuntimeEnvironment.getApplication(), Preview.class)).setup().get();

        // A cancelled pick carries no data intent, hence the null.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertTrue(preview.isFinishing());
    }

    @Test
    public void rotateTurnsThePicture() {
        Preview preview = fromCamera(0, 300, 0);
        // Flag 0 with rotation 300 is expected to show the picture at its full 60-pixel width,
        // uncropped.
        assertEquals(60, shown(preview).getWidth());

        preview.findViewById(R.id.layoutRotate).performClick();

        Bitmap turned = shown(preview);
        // One tap is expected to give a quarter turn clockwise: 60x40 becomes 40x60, with the red
        // left half on top (rows 0..29) and the blue right half below, so (20, 5) is red and (20,
        // 55) is blue.
        assertEquals(40, turned.getWidth());
        assertEquals(60, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(20, 5));
        assertEquals(Color.BLUE, turned.getPixel(20, 55));
    }

    @Test
    public void deleteRemovesItsFilesAndCloses() {
        Preview preview = picked();
        // A picked picture is expected to be copied into the app's files dir as
        // ImagePicScope/temps.jpg, and Delete must remove that copy.
        File copy = new File(preview.getFilesDir(), "ImagePicScope/temps.jpg");
        assertTrue(copy.exists());

        preview.findViewById(R.id.layoutDelete).performClick();

        assertFalse(copy.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void editOpensFaceTuneEditorWithThePictureEachTime() {
        Preview preview = fromCamera(0, 300, 0);
        preview.findViewById(R.id.layoutRotate).performClick();

        Intent edit = edit(preview);
        // The one Rotate tap reaches the editor as rotateClick = 1, while the handed file is still
        // 60x40, so the turn travels as a count rather than in the pixels.
        assertEquals(1, edit.getIntExtra("rotateClick", -1));
        assertHandsThePicture(edit);
        // back from the editor, Edit again
        assertHandsThePicture(edit(preview));
    }

    @Test
    public void editAfterAGalleryPickOpensFaceTuneEditorWithThePictureEachTime() {
        Preview preview = picked();

        // Calling edit twice checks that the handed file is still there and readable on the second
        // tap.
        assertHandsThePicture(edit(preview));
        assertHandsThePicture(edit(preview));
    }

    private static Intent edit(Preview preview) {
        // past the Edit button's two-second guard against repeated taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        preview.findViewById(R.id.layoutEdit).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only
        // what this click started; if nothing started, it is null and getComponent throws.
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(FaceTuneEditor.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    private static void assertHandsThePicture(Intent edit) {
        // decodeFile gives null for a missing or unreadable path, so the width check then fails
        // with a NullPointerException.
        Bitmap handed = BitmapFactory.decodeFile(edit.getStringExtra("imagePath"));
        assertEquals(60, handed.getWidth());
        assertEquals(40, handed.getHeight());
    }

    /** Preview as the home's selfie tile starts it, with the gallery picture picked. */
    private Preview picked() {
        Preview preview = Robolectric.buildActivity(Preview.class, new Intent(RuntimeEnvironment.getApplication(), Preview.class)).setup().get();
        // Answers the GET_CONTENT request that the freshly set-up Preview fired.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(capture));
        idle();
        return preview;
    }

    /** Preview as SelfiCamera's capture starts it, with the captured picture behind file_cap. */
    private Preview fromCamera(int flag, int rotation, int cameraId) {
        // file_cap carries the gallery Uri as a string, the form SelfiCameraTest shows SelfiCamera
        // handing over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preview.class)
                .putExtra("file_cap", capture.toString())
                .putExtra("flag", flag)
                .putExtra("rotation", rotation)
                .putExtra("cameraId", cameraId)
                .putExtra("filterPos", 3);
        Preview preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
        idle();
        return preview;
    }

    private static Bitmap shown(Preview preview) {
        // Assumes cap_image holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.cap_image)).getDrawable()).getBitmap();
    }

    private static void idle() {
        // Runs main-looper work due within the next 50 ms, which here covers the posted result of
        // a background load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
