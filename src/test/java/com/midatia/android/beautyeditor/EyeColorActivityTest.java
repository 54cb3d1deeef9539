/*
 * Robolectric tests of the eye tools as the editor opens them. Setup opens FaceTuneEditor through
 * EditorFixture and builds the EyeColorActivity that the eyes button starts. Each test clicks one
 * or more tool buttons through `use`, then compares the view's filterBitmap with the fixture
 * picture over the eye rectangles and over bands that must stay untouched. It uses `change` for
 * the channel difference and `brightness` for summed lightness.
 */
package com.midatia.android.beautyeditor;

import static com.midatia.android.beautyeditor.EditorFixture.difference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.SeekBar;

import com.midatia.android.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = EditorFixture.ShadowMedia.class)
public class EyeColorActivityTest {
    // where the face stand-in puts the eyes of a 300 x 360 picture, and the band under them
    private static final Rect LEFT_EYE = new Rect(96, 130, 133, 155), RIGHT_EYE = new Rect(168, 130, 205, 155);
    /**
     * A band just under the left eye, where the dark circle tool is expected to lighten.
     */
    private static final Rect UNDER_LEFT_EYE = new Rect(100, 153, 129, 165);
    private EditorFixture fixture;
    private EyeColorActivity eye;

    @Before
    public void openEyesFromTheEditor() throws Exception {
        fixture = new EditorFixture();
        fixture.openEditor();
        eye = fixture.openTool(R.id.layoutEyes, EyeColorActivity.class);
    }

    @Test
    public void colourRecoloursTheIrisesAndDoneReturnsThePicture() throws Exception {
        use(R.id.eyeColorLayout);
        // The filtered bitmap the makeup view holds after the tool has run.
        Bitmap shown = eye.makeUpView.filterBitmap;
        assertTrue(change(shown, LEFT_EYE) > 2000);
        assertTrue(change(shown, RIGHT_EYE) > 2000);
        // Rows above 125 and from 160 down must be untouched, so the recolour stays inside the eye
        // band.
        assertEquals(0, change(shown, new Rect(0, 0, EditorFixture.WIDTH, 125)));
        assertEquals(0, change(shown, new Rect(0, 160, EditorFixture.WIDTH, EditorFixture.HEIGHT)));

        eye.findViewById(R.id.doneFinal).performClick();
        // The test expects Done to finish with result code 100.
        assertEquals(100, shadowOf(eye).getResultCode());
        Bitmap saved = fixture.read(shadowOf(eye).getResultIntent().getData());
        assertEquals(0, difference(shown, saved, 0, 0, EditorFixture.WIDTH, EditorFixture.HEIGHT));
        assertEquals(0, difference(saved, fixture.returnToEditor(eye), 0, 0, EditorFixture.WIDTH, EditorFixture.HEIGHT));
    }

    @Test
    public void aColourAppliedAgainIsTheSameColour() {
        use(R.id.eyeColorLayout);
        // An immutable copy, so any later change to the live bitmap cannot alter this reference.
        Bitmap once = eye.makeUpView.filterBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // the slider let go at the same strength
        SeekBar bar = eye.findViewById(R.id.seek_bar);
        // Calling stop-tracking without moving the bar reapplies the colour at the same strength,
        // and the left eye must come out identical.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        EditorFixture.idle();
        assertEquals(0, difference(once, eye.makeUpView.filterBitmap, LEFT_EYE.left, LEFT_EYE.top, LEFT_EYE.right, LEFT_EYE.bottom));
    }

    @Test
    public void enlargeMagnifiesTheEyes() {
        use(R.id.eyeEnlargeLayout);
        Bitmap shown = eye.makeUpView.filterBitmap;
        assertTrue(change(shown, LEFT_EYE) > 2000);
        assertTrue(change(shown, RIGHT_EYE) > 2000);
        // Enlarging may change rows down to 175 but none below.
        assertEquals(0, change(shown, new Rect(0, 175, EditorFixture.WIDTH, EditorFixture.HEIGHT)));
    }

    @Test
    public void brightenLightensTheEyes() {
        use(R.id.eyeBrightLayout);
        Bitmap shown = eye.makeUpView.filterBitmap;
        // Each eye rectangle is 37 x 25 = 925 pixels, so +5000 means about 5.4 more per pixel in
        // its channel sum.
        assertTrue(brightness(shown, LEFT_EYE) > brightness(fixture.picture, LEFT_EYE) + 5000);
        assertTrue(brightness(shown, RIGHT_EYE) > brightness(fixture.picture, RIGHT_EYE) + 5000);
        assertEquals(0, change(shown, new Rect(0, 160, EditorFixture.WIDTH, EditorFixture.HEIGHT)));
    }

    @Test
    public void darkCirclesLightenUnderTheEyes() {
        use(R.id.eyeBagLayout);
        Bitmap shown = eye.makeUpView.filterBitmap;
        assertTrue(brightness(shown, UNDER_LEFT_EYE) > brightness(fixture.picture, UNDER_LEFT_EYE) + 5000);
        // Rows above 150, which hold the eyes, must stay exactly as painted.
        assertEquals(0, change(shown, new Rect(0, 0, EditorFixture.WIDTH, 150)));
    }

    @Test
    public void darkCirclesWorkOnThePictureAsLastCommitted() {
        use(R.id.eyeEnlargeLayout);
        // doneBtn commits the enlarged eyes to savedSessionBitmap before the dark circle tool
        // runs.
        use(R.id.doneBtn);
        Bitmap committed = eye.makeUpView.savedSessionBitmap;
        use(R.id.eyeBagLayout);
        // the band's corner, outside the lightened oval, keeps the enlarged eye's lower lid
        assertEquals(committed.getPixel(UNDER_LEFT_EYE.left, 152), eye.makeUpView.filterBitmap.getPixel(UNDER_LEFT_EYE.left, 152));
    }

    @Test
    public void aPictureThatCannotBeOpenedClosesTheScreen() {
        // imagePath is replaced with a file Uri to a file that does not exist; the new activity
        // must be finishing once setup returns.
        Intent intent = new Intent(eye.getIntent()).putExtra("imagePath", Uri.fromFile(new File("missing.jpg")).toString());
        assertTrue(Robolectric.buildActivity(EyeColorActivity.class, intent).setup().get().isFinishing());
    }

    private void use(int tool) {
        eye.findViewById(tool).performClick();
        // Runs posted work so the tool's result is in filterBitmap before it is read.
        EditorFixture.idle();
    }

    private long change(Bitmap shown, Rect rect) {
        // Channel difference between the fixture picture and the given bitmap over the rectangle;
        // 0 means untouched.
        return difference(fixture.picture, shown, rect.left, rect.top, rect.right, rect.bottom);
    }

    private static long brightness(Bitmap bitmap, Rect rect) {
        // Channel sum over the rectangle, with alpha ignored; for LEFT_EYE that covers 925 pixels.
        long sum = 0;
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int p = bitmap.getPixel(x, y);
                sum += (p >> 16 & 0xFF) + (p >> 8 & 0xFF) + (p & 0xFF);
            }
        }
        return sum;
    }
}
