/*
 * Tests the teeth, lips, blush, foundation and blur tool screens, each opened from the editor's
 * button through the shared fixture. Fixed points on the fixture's drawn face (teeth, lower lip,
 * cheek, nose, eye) are checked for change or no change, and whole bands are compared with the
 * original picture to prove the edit stays in its region. done taps the tool's Done button, checks
 * the result code and returns the editor's new picture; strength moves a seek bar and fires its
 * stop-tracking callback.
 */
package com.midatia.android.beautyeditor;

import static com.midatia.android.beautyeditor.EditorFixture.HEIGHT;
import static com.midatia.android.beautyeditor.EditorFixture.WIDTH;
import static com.midatia.android.beautyeditor.EditorFixture.difference;
import static com.midatia.android.beautyeditor.EditorFixture.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The teeth, lips/blush/foundation and blur screens, each opened from the editor's button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = EditorFixture.ShadowMedia.class)
public class ToolScreensTest {
    // inside the teeth (inner lips), on the lower lip, on the left cheek, on the nose, and an eye
    private static final int TEETH_X = 150, TEETH_Y = 254, LIP_X = 150, LIP_Y = 267;
    /**
     * Points on the fixture face's left cheek, nose and an eye, in picture pixels.
     */
    private static final int CHEEK_X = 104, CHEEK_Y = 211, NOSE_X = 150, NOSE_Y = 190, EYE_X = 114, EYE_Y = 142;
    private EditorFixture fixture;
    private FaceTuneEditor editor;

    @Before
    public void openTheEditor() throws Exception {
        fixture = new EditorFixture();
        editor = fixture.openEditor();
    }

    @Test
    public void teethWhitenInsideTheInnerLipsAsStrongAsTheBarSays() {
        WhittenTeethActivity teeth = fixture.openTool(R.id.layoutWhitten, WhittenTeethActivity.class);
        int half = shown(teeth.findViewById(R.id.whittenImage)).getPixel(TEETH_X, TEETH_Y);
        // At the starting bar value, teeth are already less saturated and brighter than the
        // fixture's TEETH colour.
        assertTrue(saturation(half) < saturation(EditorFixture.TEETH) && brightness(half) > brightness(EditorFixture.TEETH));

        strength(teeth, R.id.whittenSeekBar, 100);
        int full = shown(teeth.findViewById(R.id.whittenImage)).getPixel(TEETH_X, TEETH_Y);
        // At 100 they are whiter still than at the starting value.
        assertTrue(saturation(full) < saturation(half) && brightness(full) > brightness(half));

        // The result code 500 matches the teeth tool's request code in the editor.
        Bitmap back = done(teeth, R.id.whittenDone, 500);
        assertEquals(full, back.getPixel(TEETH_X, TEETH_Y));
        // Rows 0 to 239 and from 266 down are untouched, so whitening stays in the mouth band.
        assertUnchanged(back, 0, 0, WIDTH, 240);
        assertUnchanged(back, 0, 266, WIDTH, HEIGHT);
    }

    @Test
    public void lipColourTintsTheLipsOnlyInThePickedColour() {
        LipColorActivity lips = fixture.openTool(R.id.layoutLips, LipColorActivity.class);
        int first = shown(lips.findViewById(R.id.lipImage)).getPixel(LIP_X, LIP_Y);
        // The first colour already changes the lip pixel.
        assertNotEquals(EditorFixture.LIPS, first);

        RecyclerView palette = lips.findViewById(R.id.lipRecyclerView);
        // A tap on the third swatch must change the lip colour again.
        tap(palette, palette.getChildAt(2));
        int third = shown(lips.findViewById(R.id.lipImage)).getPixel(LIP_X, LIP_Y);
        assertNotEquals(first, third);

        Bitmap back = done(lips, R.id.lipDone, 200);
        assertEquals(third, back.getPixel(LIP_X, LIP_Y));
        // The teeth keep their colour, so only the lips are tinted.
        assertEquals(EditorFixture.TEETH, back.getPixel(TEETH_X, TEETH_Y));
        assertUnchanged(back, 0, 0, WIDTH, 230);
        assertUnchanged(back, 0, 280, WIDTH, HEIGHT);
    }

    @Test
    public void blushColoursTheCheeks() {
        LipColorActivity blush = fixture.openTool(R.id.layoutBlush, LipColorActivity.class);
        Bitmap back = done(blush, R.id.lipDone, 200);
        // Summed difference above 1000 over a 10 x 10 square around the cheek point.
        assertTrue(difference(fixture.picture, back, CHEEK_X - 5, CHEEK_Y - 5, CHEEK_X + 5, CHEEK_Y + 5) > 1000);
        assertUnchanged(back, 0, 0, WIDTH, 180);
        // The band above row 180 and the mouth area stay unchanged.
        assertUnchanged(back, LIP_X - 20, 236, LIP_X + 20, 275);
    }

    @Test
    public void foundationCoversTheSkinButNotEyesOrMouth() {
        LipColorActivity foundation = fixture.openTool(R.id.layoutFoundation, LipColorActivity.class);
        Bitmap back = done(foundation, R.id.lipDone, 200);
        assertNotEquals(fixture.picture.getPixel(NOSE_X, NOSE_Y), back.getPixel(NOSE_X, NOSE_Y));
        assertNotEquals(fixture.picture.getPixel(CHEEK_X, CHEEK_Y), back.getPixel(CHEEK_X, CHEEK_Y));
        // Eye, teeth and lip pixels keep their original values; only skin is covered.
        assertEquals(fixture.picture.getPixel(EYE_X, EYE_Y), back.getPixel(EYE_X, EYE_Y));
        assertEquals(EditorFixture.TEETH, back.getPixel(TEETH_X, TEETH_Y));
        assertEquals(fixture.picture.getPixel(LIP_X, LIP_Y), back.getPixel(LIP_X, LIP_Y));
        // The strip left of x 50, outside the face, stays unchanged.
        assertUnchanged(back, 0, 0, 50, HEIGHT);
    }

    @Test
    public void blurSmoothsThePictureMoreAsTheBarRises() {
        BlurActivity blur = fixture.openTool(R.id.layoutBlur, BlurActivity.class);
        long light = roughness(shown(blur.findViewById(R.id.blurImage)));
        // Even the starting level must cut roughness below 70 % of the original.
        assertTrue(light < roughness(fixture.picture) * 0.7);
        strength(blur, R.id.blurSeekBar, 100);
        assertTrue(roughness(shown(blur.findViewById(R.id.blurImage))) < light * 0.7);

        Bitmap back = done(blur, R.id.blurDone, 400);
        // The picture the editor receives is as smooth as the last preview.
        assertEquals(roughness(shown(blur.findViewById(R.id.blurImage))), roughness(back));
    }

    @Test
    public void closeKeepsTheEditorsPicture() {
        Bitmap before = shown(editor.findViewById(R.id.editor_image_view));
        WhittenTeethActivity teeth = fixture.openTool(R.id.layoutWhitten, WhittenTeethActivity.class);
        teeth.findViewById(R.id.whittenClose).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(teeth).getResultCode());
        // Close returns RESULT_CANCELED, and the editor keeps the very same bitmap instance.
        assertSame(before, fixture.returnToEditor(teeth));
        assertTrue(!editor.isFinishing());
    }

    /** Taps Done, checks the result code and hands the result to the editor. */
    private Bitmap done(Activity tool, int button, int resultCode) {
        tool.findViewById(button).performClick();
        // Each tool returns its request code as the result code.
        assertEquals(resultCode, shadowOf(tool).getResultCode());
        return fixture.returnToEditor(tool);
    }

    private void assertUnchanged(Bitmap back, int left, int top, int right, int bottom) {
        assertEquals(0, difference(fixture.picture, back, left, top, right, bottom));
    }

    private static void strength(Activity tool, int bar, int progress) {
        SeekBar seekBar = tool.findViewById(bar);
        seekBar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so it is called directly with the bar.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private static void tap(RecyclerView list, View item) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the list, since the events go to the list itself.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Sum of the brightness steps between neighbours across the face. */
    private static long roughness(Bitmap bitmap) {
        long sum = 0;
        // Rows 70 to 299 and columns 70 to 229, each compared with its right neighbour, so column
        // 230 is read as well.
        for (int y = 70; y < 300; y++) {
            for (int x = 70; x < 230; x++) {
                sum += Math.abs(brightness(bitmap.getPixel(x, y)) - brightness(bitmap.getPixel(x + 1, y)));
            }
        }
        return sum;
    }

    private static int brightness(int color) {
        // The plain sum of the three channels, 0 to 765.
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    private static float saturation(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // hsv[1] is saturation, from 0 for grey to 1 for a pure colour.
        return hsv[1];
    }
}
