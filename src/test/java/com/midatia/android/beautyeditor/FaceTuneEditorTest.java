/*
 * Drives the face editor through a shared fixture that opens it on a known picture with media
 * calls shadowed, then checks the displayed image, the face landmarks and face rectangle, the
 * gallery copy, and what each tool button starts. For every tool button, the test reads the next
 * activity started for a result and compares its class, request code, image Uri and option extra.
 * A second test swaps in a resource shadow whose landmark-model stream fails partway, to check
 * that no partly copied model file is left behind.
 */
package com.midatia.android.beautyeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.midatia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowResources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = EditorFixture.ShadowMedia.class)
public class FaceTuneEditorTest {

    @Test
    public void opensThePictureFindsTheFaceAndStartsEachTool() throws Exception {
        EditorFixture fixture = new EditorFixture();
        FaceTuneEditor editor = fixture.openEditor();

        Bitmap shown = EditorFixture.shown(editor.findViewById(R.id.editor_image_view));
        // A difference of 0 over the whole WIDTH x HEIGHT area means the editor shows the
        // fixture's picture pixel for pixel.
        assertEquals(0, EditorFixture.difference(fixture.picture, shown, 0, 0, EditorFixture.WIDTH, EditorFixture.HEIGHT));
        // The detector yields 68 points; point 48's x must match the fixture's own landmark at
        // that index exactly (delta 0).
        assertEquals(68, FaceTuneEditor.faceLandmarks.size());
        assertEquals(fixture.landmarks.get(48).x, FaceTuneEditor.faceLandmarks.get(48).getPosition().x, 0);
        assertArrayEquals(new int[]{60, 54, 240, 306}, FaceTuneEditor.faceRects);

        // the working copy went to the gallery; every tool gets its Uri
        try (Cursor rows = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Exactly one row means opening the editor stores a single working copy, not one per
            // tool.
            assertEquals(1, rows.getCount());
        }
        int[] buttons = {R.id.layoutWhitten, R.id.layoutBlemish, R.id.layoutBlush, R.id.layoutLips, R.id.layoutEyes,
                R.id.layoutFoundation, R.id.layoutBlur};
        Class<?>[] tools = {WhittenTeethActivity.class, BlemishActivity.class, LipColorActivity.class, LipColorActivity.class,
                EyeColorActivity.class, LipColorActivity.class, BlurActivity.class};
        // Requests and options line up index by index with buttons: blush, lips and foundation all
        // start LipColorActivity with 200 and differ only by the "isBlushChecked" option.
        int[] requests = {500, 300, 200, 200, 100, 200, 400};
        Object[] options = {null, null, FaceTuneEditor.Options.BLUSH, FaceTuneEditor.Options.LIPCOLOR, null,
                FaceTuneEditor.Options.FOUNDATION, null};
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(tools[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(requests[i], started.requestCode);
            assertTrue(started.intent.getStringExtra("imagePath").startsWith("content://media/external/images/media/"));
            // Teeth, blemish, eyes and blur carry no option, so the extra reads back as null.
            assertEquals(options[i], started.intent.getSerializableExtra("isBlushChecked"));
        }
    }

    @Test
    @Config(shadows = BrokenModelCopy.class)
    public void aModelCopyThatBreaksOffLeavesNoPartialModel() throws Exception {
        FaceTuneEditor editor = new EditorFixture().openEditor();
        // After the read error no model file may remain under the files directory, not even the 50
        // bytes already read.
        assertFalse(new File(editor.getFilesDir(), "shape_detector.dat").exists());
    }

    /** The landmark model's raw resource gives 50 bytes, then a read error. */
    @Implements(Resources.class)
    public static class BrokenModelCopy extends ShadowResources {
        @Implementation
        protected InputStream openRawResource(int id) {
            return new InputStream() {
                // Counts read() calls, so exactly 50 bytes of 0 come before the failure.
                int sent;

                @Override
                public int read() throws IOException {
                    // sent runs 0 to 49 for the first 50 calls, which return 0; the 51st call
                    // throws.
                    if (sent++ < 50) return 0;
                    throw new IOException("read error");
                }
            };
        }
    }
}
