/*
 * Tests ShareActivity end to end with Robolectric. A @Before method writes a red PNG to the cache,
 * passes its FileProvider Uri to the activity and keeps a reference to the picture layout. The
 * tests then drive the text and sticker buttons, feed each child activity's result back in and
 * count the ClipArt views that appear. They also tap Share and read the saved image back through
 * TestMediaStore or its KeepingMediaStore subclass. The sticker test needs the one-second tap
 * block to pass, so it idles the looper for a second before sharing.
 */
package com.evnonex.instapicframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.bramerel.sharekit.Photoshare;
import com.evnonex.stickerlib.ui.MainStickerActivity;
import com.evnonex.stickerlib.ui.TextActivity;
import com.out.multitouch.ClipArt;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Rule
    public final FileProviderRoots roots = new FileProviderRoots();

    private File copy;
    private ShareActivity activity;
    private ViewGroup picture;

    /** As FramesActivity hands on its picture: a disposable copy's Uri as data. */
    @Before
    public void start() throws Exception {
        // Creates a 200 x 150 picture filled with red, so that later checks of the shared
        // picture's centre can find that colour.
        copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame_1.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(copy)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Uri is issued by FileProvider under this authority. The activity receives it as
        // Intent data, which is what it reads on start.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.evnonex.newpicframe.fileprovider", copy);
        activity = Robolectric.buildActivity(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).setData(uri)).setup().get();
        // Runs the work the activity posted while starting, so the layout and picture are ready
        // before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        picture = activity.findViewById(R.id.finalImageLayout);
    }

    /**
     * Counts only the direct children of the picture layout that are ClipArt views. Nested views
     * are not counted.
     */
    private int clipArts() {
        int count = 0;
        for (int i = 0; i < picture.getChildCount(); i++) {
            count += picture.getChildAt(i) instanceof ClipArt ? 1 : 0;
        }
        return count;
    }

    @Test
    public void textFromTextActivityShowsAsAClipArt() {
        // By the time setup has finished, the activity has already deleted the copy it was handed.
        assertFalse(copy.exists());
        activity.findViewById(R.id.text_txt_btn).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), request.getComponent().getClassName());

        TextActivity text = Robolectric.buildActivity(TextActivity.class, request).setup().get();
        ((EditText) text.findViewById(R.id.textInput)).setText("Hello");
        // The colour swatch is found by its tag. The result extra then carries the same hex value
        // with full alpha, 0xFFE53935.
        text.getWindow().getDecorView().findViewWithTag("#E53935").performClick();
        text.findViewById(R.id.textDone).performClick();
        ShadowActivity result = shadowOf(text);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(0xFFE53935, result.getResultIntent().getIntExtra("textcolor", 0));

        // Hands TextActivity's result code and Intent to ShareActivity as if the user had come
        // back to it.
        shadowOf(activity).receiveResult(request, result.getResultCode(), result.getResultIntent());
        assertEquals(1, clipArts());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void stickerFromMainStickerActivityShowsAsAClipArtAndIsSavedWithThePicture() throws Exception {
        // The same button is clicked twice in a row. Only one Intent may come out of it, which the
        // assertNull below checks.
        activity.findViewById(R.id.text_stickertxt).performClick();
        // a quick second tap opens nothing more
        activity.findViewById(R.id.text_stickertxt).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainStickerActivity.class.getName(), request.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // as the sticker server serves them, 56 px square
        Bitmap sticker = Bitmap.createBitmap(56, 56, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        sticker.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The sticker arrives as PNG bytes in the stickerImage extra, the way MainStickerActivity
        // returns it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("stickerImage", png.toByteArray()));
        assertEquals(1, clipArts());

        // On an xxhdpi screen, a drag from the just-added sticker's middle moves it and keeps its size.
        shadowOf(Looper.getMainLooper()).idle();
        View clipArt = picture.getChildAt(picture.getChildCount() - 1);
        int[] at = new int[2];
        clipArt.getLocationInWindow(at);
        View root = clipArt.getRootView();
        // 28 is half of the sticker's 56 px side, so the touch starts at the middle of the square
        // whose top-left corner is at.
        float x = at[0] + 28, y = at[1] + 28;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + 30, y + 20, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + 30, y + 20, 0));
        // With a delta of 0, the translation must equal the 30 by 20 px drag exactly, and the
        // scale must stay at 1.
        assertEquals(30, clipArt.getTranslationX(), 0);
        assertEquals(20, clipArt.getTranslationY(), 0);
        assertEquals(1, clipArt.getScaleX(), 0);

        // past the second that a tap blocks the others for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap saved = share();
        // Checks two points 2 px and 53 px inside the moved 56 px square, at (32,22) and (83,73).
        // Both must be strongly green, which shows that the sticker kept its size and its new
        // place in the saved picture.
        for (int corner : new int[]{2, 53}) {
            int pixel = saved.getPixel(30 + corner, 20 + corner);
            assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60);
        }
    }

    @Test
    public void shareSavesThePictureToTheGalleryFolderAndOpensPhotoshare() throws Exception {
        Bitmap bitmap = share();
        // The saved image is as wide as the on-screen layout, and its centre still shows the red
        // of the copy.
        assertEquals(picture.getWidth(), bitmap.getWidth());
        assertTrue(FramesActivityTest.isRed(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)));
    }

    /** The MediaStore, keeping the file it opened last. */
    public static class KeepingMediaStore extends TestMediaStore {
        static ParcelFileDescriptor opened;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return opened = super.openFile(uri, mode);
        }
    }

    @Test
    public void shareClosesTheFileThePictureIsSavedTo() {
        // Registers this subclass under the MediaStore authority in place of
        // TestMediaStore.install().
        Robolectric.setupContentProvider(KeepingMediaStore.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.text_sharetxt).performClick();
        assertEquals(Photoshare.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An invalid descriptor means the activity closed the file once it had written the
        // picture.
        assertFalse(KeepingMediaStore.opened.getFileDescriptor().valid());
    }

    /** Taps Share: the picture saved to the gallery folder, as Photoshare gets it. */
    private Bitmap share() throws Exception {
        // Registers a new TestMediaStore before each share, so the saved row and file go to that
        // provider.
        TestMediaStore.install();
        activity.findViewById(R.id.text_sharetxt).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        Uri saved = share.getData();
        // The row is queried through the Uri that carries its id. The relative path it stores is
        // the gallery folder the activity chose.
        try (Cursor row = activity.getContentResolver().query(saved, new String[]{MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Pictures/Selfie Camera Beauty", row.getString(0));
        }
        // Opening the stream goes through the provider's openFile, so the bytes come from the file
        // recorded in the row's _data column.
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
