/*
 * Robolectric tests of the blemish tool as the editor opens it. Setup opens FaceTuneEditor through
 * EditorFixture, taps the blemish button, builds the started BlemishActivity and keeps its
 * ImageViewSpotSingleTap. Tests tap the view directly with `tap`, or through the root view at
 * window coordinates with `touch`; they then draw the view into a bitmap with `render` and compare
 * it with the fixture picture using difference sums and `brightness`. The MediaStore shadow
 * decodes the saved picture, so that Done's result can be checked pixel for pixel and handed back
 * to the editor.
 */
package com.midatia.android.beautyeditor;

import static com.midatia.android.beautyeditor.EditorFixture.BLEMISH_X;
import static com.midatia.android.beautyeditor.EditorFixture.BLEMISH_Y;
import static com.midatia.android.beautyeditor.EditorFixture.difference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.android.R;
import com.midatia.android.beautylib.ImageViewSpotSingleTap;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = EditorFixture.ShadowMedia.class)
public class BlemishActivityTest {
    private EditorFixture fixture;
    private BlemishActivity blemish;
    /**
     * The view that takes the taps and draws the patched picture; `render` and `touch` both work
     * through it.
     */
    private ImageViewSpotSingleTap view;

    @Before
    public void openBlemishFromTheEditor() throws Exception {
        fixture = new EditorFixture();
        fixture.openEditor();
        blemish = fixture.openTool(R.id.layoutBlemish, BlemishActivity.class);
        view = blemish.findViewById(R.id.faceDetection);
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp") // the picture is taller than the screen's room for it
    public void autoDenoisesAndDoneReturnsTheEditedPictureToTheEditor() throws Exception {
        blemish.findViewById(R.id.txtAuto).performClick();
        EditorFixture.idle();
        Bitmap denoised = ((IBitmapDrawable) view.getDrawable()).getBitmap();
        // Over the rectangle where the fixture paints its skin grain, auto is expected to change
        // the channel sum by more than 20000.
        assertTrue(difference(fixture.picture, denoised, 70, 70, 230, 300) > 20000);

        // The first rows lie in the page at its top, and a tap at the forehead's edge patches it.
        blemish.findViewById(R.id.txtManual).performClick();
        // With a screen too short for the whole picture, the picture's top must line up with the
        // top of the page two parents above the layout.
        int[] page = new int[2], picture = new int[2];
        ((View) blemish.findViewById(R.id.layout).getParent().getParent()).getLocationInWindow(page);
        view.getLocationInWindow(picture);
        assertEquals(page[1], picture[1]);
        long now = SystemClock.uptimeMillis();
        // Picture coordinates (150, 20) near the top; row 12 above the tap must change, so the
        // patch reaches past the tap point.
        touch(MotionEvent.ACTION_DOWN, now, 150, 20);
        touch(MotionEvent.ACTION_UP, now + 50, 150, 20);
        Bitmap edited = render();
        assertNotEquals(denoised.getPixel(150, 12), edited.getPixel(150, 12));

        // Zoomed in zoom mode, a drag up pans the picture up.
        blemish.findViewById(R.id.zoomView).performClick();
        // Zooms to 2x with a duration of 0, so the new scale applies at once.
        view.zoomTo(2f, 0);
        EditorFixture.idle();
        float top = view.getBitmapRect().top;
        touch(MotionEvent.ACTION_DOWN, now + 100, 150, 200);
        touch(MotionEvent.ACTION_MOVE, now + 120, 150, 170);
        touch(MotionEvent.ACTION_MOVE, now + 140, 150, 140);
        // The drag runs from y 200 to 140, so the bitmap's top must move up by 60, within 1 px.
        assertEquals(top - 60, view.getBitmapRect().top, 1);
        touch(MotionEvent.ACTION_UP, now + 400, 150, 140);

        blemish.findViewById(R.id.blemishDone).performClick();
        // The test expects Done to finish with result code 300.
        assertEquals(300, shadowOf(blemish).getResultCode());
        Uri uri = shadowOf(blemish).getResultIntent().getData();
        Bitmap saved = fixture.read(uri);
        assertEquals(EditorFixture.WIDTH, saved.getWidth());
        assertEquals(EditorFixture.HEIGHT, saved.getHeight());
        // The saved file has to match the render from before zooming exactly, so zoom and pan
        // never reach the saved picture.
        assertEquals(0, difference(edited, saved, 0, 0, EditorFixture.WIDTH, EditorFixture.HEIGHT));

        Bitmap shown = fixture.returnToEditor(blemish);
        assertEquals(0, difference(saved, shown, 0, 0, EditorFixture.WIDTH, EditorFixture.HEIGHT));
    }

    @Test
    public void aManualTapPatchesTheSpotAndUndoTakesItBack() {
        blemish.findViewById(R.id.txtManual).performClick();
        tap(BLEMISH_X, BLEMISH_Y);
        Bitmap patched = render();
        // The dark spot at the blemish must become lighter by more than 60 in its channel sum,
        // while the 80 x 180 region at the top left stays exactly as painted.
        assertTrue(brightness(patched.getPixel(BLEMISH_X, BLEMISH_Y)) > brightness(fixture.picture.getPixel(BLEMISH_X, BLEMISH_Y)) + 60);
        assertEquals(0, difference(fixture.picture, patched, 0, 0, 80, 180));

        blemish.findViewById(R.id.undoLayout).performClick();
        // Undo has to restore the 40 x 40 square around the blemish exactly.
        assertEquals(0, difference(fixture.picture, render(), 80, 180, 120, 220));
    }

    @Test
    public void aTapOutsideThePictureLeavesTheNextPatchInPlace() {
        blemish.findViewById(R.id.txtManual).performClick();
        // x = WIDTH + 20 lies right of the picture; the tap that follows must still patch the
        // spot.
        tap(EditorFixture.WIDTH + 20, BLEMISH_Y);
        tap(BLEMISH_X, BLEMISH_Y);
        assertTrue(brightness(render().getPixel(BLEMISH_X, BLEMISH_Y)) > brightness(fixture.picture.getPixel(BLEMISH_X, BLEMISH_Y)) + 60);
    }

    @Test
    public void theBrushSizeSetsTheSpotSize() {
        blemish.findViewById(R.id.txtManual).performClick();
        // A skin pixel 8 px right of the spot: the smallest brush leaves it unchanged, while the
        // largest makes its channel sum drop by more than 30.
        int skin = fixture.picture.getPixel(BLEMISH_X + 8, BLEMISH_Y);
        blemish.findViewById(R.id.sizeLayou1).performClick();
        tap(BLEMISH_X, BLEMISH_Y);
        assertEquals(skin, render().getPixel(BLEMISH_X + 8, BLEMISH_Y));

        blemish.findViewById(R.id.undoLayout).performClick();
        blemish.findViewById(R.id.sizeLayou4).performClick();
        tap(BLEMISH_X, BLEMISH_Y);
        assertTrue(brightness(render().getPixel(BLEMISH_X + 8, BLEMISH_Y)) < brightness(skin) - 30);
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, in the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A touch at the picture's (x, y), through the window as a finger gives it. */
    private void touch(int action, long time, float x, float y) {
        int[] at = new int[2];
        // The view's offset in the window is added, so the event enters at the root and goes
        // through the normal dispatch path.
        view.getLocationInWindow(at);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time - 50, time, action, at[0] + x, at[1] + y, 0));
    }

    private Bitmap render() {
        // The bitmap is the view's size and captures whatever zoom and pan the view is drawing
        // with.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int brightness(int color) {
        // Sum of red, green and blue, from 0 to 765, with alpha ignored; SKIN 0xFFE0B090 gives 224
        // + 176 + 144 = 544.
        return (color >> 16 & 0xFF) + (color >> 8 & 0xFF) + (color & 0xFF);
    }
}
