/*
 * Tests the shapes and effects screen, which each test opens by tapping the editor's Done and
 * rebuilding ShapesActivity from the intent the editor started. The static overlay id is reset
 * first, because it lives on across tests in the same JVM. Tests tap gallery thumbnails and check
 * the overlay bitmap, the filter field read by reflection and the preview image, apply shape
 * backdrops and a fill colour, and follow Share into Photoshare, decoding the saved image through
 * the fixture.
 */
package com.midatia.android.beautyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.sharekit.Photoshare;
import com.midatia.android.R;
import com.midatia.android.selficam.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = EditorFixture.ShadowMedia.class)
public class ShapesActivityTest {
    /**
     * Holds the picture the editor was opened on, used to compare and to read saved images.
     */
    private EditorFixture fixture;
    private ShapesActivity shapes;

    @Before
    public void openShapesFromTheEditorsDone() throws Exception {
        ShapesActivity.overlayid = -1; // as in a new app process
        fixture = new EditorFixture();
        FaceTuneEditor editor = fixture.openEditor();
        editor.findViewById(R.id.facetuneditor_done_btn).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        shapes = Robolectric.buildActivity(ShapesActivity.class, started).setup().get();
        // Runs the work the new screen posted while starting, before any tap.
        EditorFixture.idle();
    }

    @Test
    public void aVintageThumbnailOverlaysItsPictureThroughTheRenderer() {
        // Index 2 of the vintage gallery must select vintage_pic3.
        thumbnail(R.id.vintage_gallery, 2).performClick();

        assertEquals(R.drawable.vintage_pic3, ShapesActivity.overlayid);
        assertEquals(64, GPUImageFilterTools.overlayBmp.getWidth());
        // The overlay bitmap is 64 pixels wide, with this colour at (30, 30).
        assertEquals(0xFFF1C40F, GPUImageFilterTools.overlayBmp.getPixel(30, 30));
        assertTrue(ReflectionHelpers.getField(shapes, "mFilter") instanceof GPUImageOverlayBlendFilter);
        // the renderer stand-in hands the picture back unchanged
        Bitmap shown = EditorFixture.shown(shapes.findViewById(R.id.previewImage));
        assertEquals(0, EditorFixture.difference(fixture.picture, shown, 0, 0, EditorFixture.WIDTH, EditorFixture.HEIGHT));
    }

    @Test
    public void theEffectPickedLastTimeAppliesOnTheScreenOpenedAgain() {
        thumbnail(R.id.vintage_gallery, 2).performClick();
        // A second screen built from the same intent, with the static overlay id still set by the
        // first tap; tapping the same thumbnail must still apply the overlay blend filter.
        shapes = Robolectric.buildActivity(ShapesActivity.class, shapes.getIntent()).setup().get();
        thumbnail(R.id.vintage_gallery, 2).performClick();
        assertTrue(ReflectionHelpers.getField(shapes, "mFilter") instanceof GPUImageOverlayBlendFilter);
    }

    @Test
    public void aShapeBackdropThenAFillColourApply() {
        shapes.findViewById(R.id.shapesEdit).performClick();
        View backdrop = shapes.findViewById(R.id.facetuneshapes_background);
        // Shape index 3 sets a backdrop whose centre pixel is 0xFF27AE60.
        thumbnail(R.id.factuneshapeslayout, 3).performClick();
        assertEquals(0xFF27AE60, centre(backdrop));

        shapes.findViewById(R.id.factune_shapes_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the picker as it opens sets the fill to Color.GREEN.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditorFixture.idle();
        assertEquals(Color.GREEN, centre(backdrop));

        // later shapes come in the fill colour too
        thumbnail(R.id.factuneshapeslayout, 5).performClick();
        assertEquals(Color.GREEN, centre(backdrop));
    }

    @Test
    public void shareSavesTheShapeScreenAndOpensPhotoshareWithIt() throws Exception {
        shapes.findViewById(R.id.shapesEdit).performClick();
        EditorFixture.idle();
        shapes.findViewById(R.id.facetune_share).performClick();

        ShadowActivity.IntentForResult share = shadowOf(shapes).getNextStartedActivityForResult();
        assertEquals(Photoshare.class.getName(), share.intent.getComponent().getClassName());
        // Share starts Photoshare for result with 700, a native ad id and the saved image's Uri as
        // data.
        assertEquals(700, share.requestCode);
        assertNotNull(share.intent.getStringExtra("NativeAdId"));
        Uri saved = share.intent.getData();
        Bitmap picture = fixture.read(saved);
        View screen = shapes.findViewById(R.id.facetune_shape_screen);
        // The saved image has the same size as the shape screen view.
        assertEquals(screen.getWidth(), picture.getWidth());
        assertEquals(screen.getHeight(), picture.getHeight());
        // the default backdrop (genda) round the edge, the face in the middle
        assertEquals(0xFFC0392B, picture.getPixel(picture.getWidth() / 2, 5));
        assertEquals(EditorFixture.BACKGROUND, picture.getPixel(60, picture.getHeight() / 2));
    }

    private View thumbnail(int gallery, int index) {
        // Each gallery child is a container whose first child is the view that takes the click.
        return ((ViewGroup) ((ViewGroup) shapes.findViewById(gallery)).getChildAt(index)).getChildAt(0);
    }

    private static int centre(View view) {
        // Reads the centre pixel of the view's background bitmap.
        Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
