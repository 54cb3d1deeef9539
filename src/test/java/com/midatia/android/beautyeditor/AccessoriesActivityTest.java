/*
 * Robolectric tests of the accessories screen, run on a flat skin-coloured 320 x 400 picture.
 * `open` writes the picture to ImagePicScope/temps.jpg, starts AccessoriesActivity with that path,
 * and keeps the sticker container and the bitmap the screen shows. Each test goes through `place`
 * and `tapItem`, which open a kind's strip and tap an item with real touch events, then reads back
 * where every StickerImageView's image lies in the container. The tests compare those rectangles
 * with the landmarks FaceDet returns for the same bitmap, check hair recolouring and the accept
 * and discard buttons, and check that done saves to the media store and starts Photoshare.
 */
package com.midatia.android.beautyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.sharekit.Photoshare;
import com.evnonex.instapicframe.TestMediaStore;
import com.midatia.android.R;
import com.midatia.android.beautylib.BeautyHelper;
import com.midatia.android.beautylib.StickerImageView;
import com.midatia.android.beautylib.StickersAdapter;
import com.tzutalin.dlib.FaceDet;
import com.tzutalin.dlib.VisionDetRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessoriesActivityTest {
    /**
     * Opaque colour that fills the whole test picture; the accept test checks that a corner pixel
     * still has this colour after flattening.
     */
    private static final int SKIN = 0xFFE0B090;

    private AccessoriesActivity activity;
    private FrameLayout stickersView;
    /**
     * The bitmap the source view shows once setup has idled; later tests compare the shown picture
     * against it.
     */
    private Bitmap picture;

    /** Opens the screen as CategoryActivity's makeup tile does, on a picture copied into ImagePicScope. */
    @Before
    public void open() throws Exception {
        // Runs AsyncTask work inline on the calling thread, so background loading has finished
        // when setup returns; it has to be in place before the activity is built.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getFilesDir(), "ImagePicScope");
        folder.mkdirs();
        File file = new File(folder, "temps.jpg");
        Bitmap made = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        // PNG at quality 100 is lossless, so every decoded pixel is exactly SKIN, which the corner
        // check in the accept test depends on.
        made.eraseColor(SKIN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            made.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, AccessoriesActivity.class).putExtra("imagePath", file.getPath());
        activity = Robolectric.buildActivity(AccessoriesActivity.class, intent).setup().get();
        // Lets work posted during setup run before any view is looked up.
        idle();
        stickersView = activity.findViewById(R.id.stickersView);
        picture = shownPicture();
    }

    @Test
    public void eachKindPlacesItsStickerWhereTheLandmarksSay() {
        // The expected positions come from running FaceDet on the very bitmap the screen shows, so
        // they need no fixed coordinates.
        VisionDetRet face = new FaceDet(null).detect(picture).get(0);
        List<Point> marks = face.getFaceLandmarks();
        float faceWidth = face.getRight() - face.getLeft();
        // The midpoint of landmarks 39 and 42; for example x values 130 and 190 give 160.
        float eyesX = (marks.get(39).x + marks.get(42).x) / 2f;
        // Distance between landmarks 2 and 14; the glasses are expected to be exactly this wide,
        // within 1 px.
        float jawWidth = marks.get(14).x - marks.get(2).x;

        RectF glasses = place(R.id.gogglesLayout).get(0);
        assertEquals(eyesX, glasses.centerX(), 1);
        assertEquals(marks.get(36).y, glasses.centerY(), 1);
        assertEquals(jawWidth, glasses.width(), 1);

        RectF hair = place(R.id.hairLayout).get(0);
        // The hair is expected to be centred on the face box and twice its width; a face 200 px
        // wide gives a 400 px wide hair image.
        assertEquals(face.getLeft() + faceWidth / 2, hair.centerX(), 1);
        assertEquals(2 * faceWidth, hair.width(), 1);

        // Crown and hairband follow the same rule: the bottom sits on the face's top edge, and the
        // width is 1.2 times the face width, so a 200 px face gives 240 px.
        for (int kind : new int[]{R.id.crownLayout, R.id.hairbandLayout}) {
            RectF band = place(kind).get(0);
            assertEquals(face.getTop(), band.bottom, 1);
            assertEquals(1.2f * faceWidth, band.width(), 1);
        }

        RectF necklace = place(R.id.necklaceLayout).get(0);
        // The necklace starts at landmark 2's x and must lie wholly below that landmark.
        assertEquals(marks.get(2).x, necklace.left, 1);
        assertTrue(necklace.top > marks.get(2).y);

        // Earrings are the one kind that places two stickers, centred on landmark 2's x and
        // landmark 14's x, in the container's child order.
        List<RectF> earrings = place(R.id.earLayout);
        assertEquals(2, earrings.size());
        assertEquals(marks.get(2).x, earrings.get(0).centerX(), 1);
        assertEquals(marks.get(14).x, earrings.get(1).centerX(), 1);
    }

    @Test
    public void hairColourRecoloursTheHairSticker() {
        place(R.id.hairLayout);
        // The hair bitmap is read before recolouring, so the expected values can be worked out
        // from its pixels.
        Bitmap hair = sticker(0).getImageBitmap();
        int before = hair.getPixel(10, 10);
        int x = 0, y = 0;
        // Scans row by row for the first pixel whose alpha is neither 0 nor 255 (alpha % 255 is 0
        // for both), which is a partly see-through edge pixel; x wraps to 0 as y steps down. If no
        // such pixel exists, the scan runs past the last row and getPixel throws.
        while (Color.alpha(hair.getPixel(x, y)) % 255 == 0) {
            x = (x + 1) % hair.getWidth();
            y += x == 0 ? 1 : 0;
        }
        activity.findViewById(R.id.HairColorLayout).performClick();
        // Item 2 of the hair colour strip is expected to use colorPaletteHairColor[2].
        tapItem(2);

        int colour = BeautyHelper.colorPaletteHairColor[2];
        Bitmap recoloured = sticker(0).getImageBitmap();
        int after = recoloured.getPixel(10, 10);
        // Each channel is expected to be multiplied by the palette colour: red 200 with a palette
        // red of 128 gives about 100.4, within 2.
        assertEquals(Color.red(before) * Color.red(colour) / 255f, Color.red(after), 2);
        assertEquals(Color.green(before) * Color.green(colour) / 255f, Color.green(after), 2);
        // Blue is expected one step above the plain product, still within the tolerance of 2.
        assertEquals(Color.blue(before) * Color.blue(colour) / 255f + 1, Color.blue(after), 2);
        // a see-through pixel at the hair's soft edge stays as see-through as it was
        assertEquals(Color.alpha(hair.getPixel(x, y)), Color.alpha(recoloured.getPixel(x, y)), 2);
    }

    @Test
    public void hairColourWaitsForAHairStyle() {
        // Only the hair strip is opened and no style is tapped, so no hair sticker exists when
        // hair colour is asked for.
        activity.findViewById(R.id.hairLayout).performClick();
        activity.findViewById(R.id.HairColorLayout).performClick();

        assertEquals("select hair pattern first", ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.stickersRecyclerView);
        // The strip keeps the sticker adapter rather than switching to colours.
        assertTrue(list.getAdapter() instanceof StickersAdapter);
    }

    @Test
    public void acceptFlattensTheStickerIntoThePicture() {
        RectF glasses = place(R.id.gogglesLayout).get(0);
        // Accept is expected to draw the sticker into the source bitmap and remove it from the
        // container.
        activity.findViewById(R.id.saveSticker).performClick();

        assertEquals(0, stickers().size());
        Bitmap flat = shownPicture();
        // The glasses image is expected to be drawn in 0xFF202020 at its centre, while the
        // bottom-left corner stays SKIN.
        assertEquals(0xFF202020, flat.getPixel((int) glasses.centerX(), (int) glasses.centerY()));
        assertEquals(SKIN, flat.getPixel(5, picture.getHeight() - 5));
        assertEquals(View.GONE, activity.findViewById(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void discardRemovesTheSticker() {
        place(R.id.earLayout);
        activity.findViewById(R.id.closeSticker).performClick();

        assertEquals(0, stickers().size());
        // Discarding is expected to leave the shown picture equal to the one from setup.
        assertEquals(picture, shownPicture());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void doneSavesThePictureAndOpensPhotoshareWithItsUri() throws Exception {
        // Installed before the done click, so the saved image goes into the test media store,
        // which the query and stream below read.
        TestMediaStore.install();
        RectF glasses = place(R.id.gogglesLayout).get(0);

        activity.findViewById(R.id.accessoriesDone).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        Uri saved = share.getData();
        assertEquals(MediaStore.AUTHORITY, saved.getAuthority());
        // Reads the RELATIVE_PATH column of the saved row to check which folder it went into.
        try (Cursor row = activity.getContentResolver().query(saved, new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            row.moveToFirst();
            assertTrue(row.getString(0).startsWith("Pictures/Selfie Camera Beauty"));
        }
        Bitmap file = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved));
        assertEquals(picture.getWidth(), file.getWidth());
        int pixel = file.getPixel((int) glasses.centerX(), (int) glasses.centerY());
        // Only a loose bound is checked: a red channel under 0x40 at the glasses centre shows that
        // the dark sticker was drawn into the saved file.
        assertTrue(Color.red(pixel) < 0x40);
    }

    @Test
    @Config(shadows = FaceTuneEditorTest.BrokenModelCopy.class)
    public void aModelCopyThatBreaksOffLeavesNoPartialModel() {
        // With the copy broken by the shadow, no shape_detector.dat may be left in the files
        // folder.
        assertFalse(new File(activity.getFilesDir(), "shape_detector.dat").exists());
    }

    @Test
    public void resizingAStickerKeepsItsPicturesShape() {
        place(R.id.gogglesLayout);
        StickerImageView sticker = sticker(0);
        Bitmap image = sticker.getImageBitmap();
        // The frame the sticker view adds around its image, on both sides together, taken from the
        // width.
        int padding = sticker.getLayoutParams().width - image.getWidth();
        View handle = sticker.getChildAt(2);
        long time = SystemClock.uptimeMillis();
        // Events are given in the handle's own coordinates: a down at (0,0), then thirty moves of
        // one pixel each to the right.
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int x = 1; x <= 30; x++) {
            handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 0, 0));
        }
        // Removing the frame leaves the size of the image area inside the sticker.
        int width = sticker.getLayoutParams().width - padding, height = sticker.getLayoutParams().height - padding;
        assertEquals(image.getWidth() + 30, width);
        // The height has to scale by the same factor as the width; a 200 x 80 image grown to 230
        // wide should be 92 high, within 0.5.
        assertEquals((float) image.getHeight() * width / image.getWidth(), height, 0.5f);
    }

    /** Opens a kind's strip, taps its first sticker and returns where each placed image lies. */
    private List<RectF> place(int kind) {
        activity.findViewById(kind).performClick();
        tapItem(0);
        List<RectF> places = new ArrayList<>();
        for (StickerImageView sticker : stickers()) {
            Bitmap image = sticker.getImageBitmap();
            // Half the width's frame is used as the inset on both axes, so the frame is taken to
            // be the same on every side; a 260 px view around a 240 px image gives 10.
            float inset = (sticker.getLayoutParams().width - image.getWidth()) / 2f;
            float left = sticker.getX() + inset, top = sticker.getY() + inset;
            places.add(new RectF(left, top, left + image.getWidth(), top + image.getHeight()));
        }
        return places;
    }

    private void tapItem(int position) {
        // Idles first so the strip has laid out its items; findViewByPosition returns null for an
        // item not laid out, and the next line would then throw.
        idle();
        RecyclerView list = activity.findViewById(R.id.stickersRecyclerView);
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 20 ms after the down at the item's centre, so the list sees a short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Past the double-tap timeout, so the next tap is a tap of its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    /**
     * Keeps only the container's StickerImageView children, in child order, and skips any other
     * view.
     */
    private List<StickerImageView> stickers() {
        List<StickerImageView> stickers = new ArrayList<>();
        for (int i = 0; i < stickersView.getChildCount(); i++) {
            if (stickersView.getChildAt(i) instanceof StickerImageView) {
                stickers.add((StickerImageView) stickersView.getChildAt(i));
            }
        }
        return stickers;
    }

    private StickerImageView sticker(int index) {
        return stickers().get(index);
    }

    private Bitmap shownPicture() {
        ImageView source = activity.findViewById(R.id.sourceImageView);
        // Casts to BitmapDrawable, so this throws if the source view shows some other kind of
        // drawable.
        return ((BitmapDrawable) source.getDrawable()).getBitmap();
    }

    private static void idle() {
        // Advances the main looper by 50 ms, running tasks that come due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
