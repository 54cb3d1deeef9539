/*
 * Exercises the SelfiCamera activity under Robolectric with two fake cameras, a granted camera
 * permission and a Camera shadow that focuses at once and returns a real JPEG. Tests press its
 * buttons and check which camera opens, the filter panel, the timer countdown, the square and
 * full-frame strips, the sensor listener's lifetime and the Preview intent that a capture starts.
 * The main looper is advanced by hand, so each check follows the delayed work it depends on.
 */
package com.midatia.android.selficam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatia.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelfiCameraTest.FocusingCamera.class)
public class SelfiCameraTest {

    /** The host's camera, which focuses at once and hands over a real JPEG of a 64x48 frame. */
    @Implements(Camera.class)
    public static class FocusingCamera extends ShadowCamera {
        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Reports success within the same call, so any caller waiting on focus carries on at
            // once.
            callback.onAutoFocus(true, null);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(30, 140, 200));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
            jpeg.onPictureTaken(bytes.toByteArray(), null);
        }
    }

    private SelfiCamera activity;

    /** Two cameras, permission granted, opened as CategoryActivity's selfie tile does. */
    @Before
    public void open() {
        // Id 0 is back-facing and id 1 front-facing; opensTheFrontCameraFirst expects id 1 to be
        // the one opened.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // Granted before the build so the activity has the permission from its first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(SelfiCamera.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfiCamera.class)).setup().get();
        // Lets work posted during start-up run before any test looks at the screen.
        idle(50);
    }

    @After
    public void animationsAsBefore() {
        // setUseRealViewAnimations is static, so switching it back keeps the timer test's setting
        // from reaching other tests.
        ShadowView.setUseRealViewAnimations(false);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void opensTheFrontCameraFirst() {
        // The front camera is opened first, and the filter name is expected to start at "1977".
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_switch_camera).getVisibility());
        assertEquals("1977", text(R.id.filter_name));
    }

    @Test
    public void withOnlyABackCameraItOpensThatOneAndHidesTheSwitch() {
        // Drops both cameras added in open(), leaving one back camera at id 0; the switch button
        // must then be GONE.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        SelfiCamera single = Robolectric.buildActivity(SelfiCamera.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfiCamera.class)).setup().get();

        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, single.findViewById(R.id.img_switch_camera).getVisibility());
    }

    @Test
    public void aFilterThumbnailSwitchesTheFilterAndShowsItsName() {
        activity.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fil_layout).getVisibility());
        // Opening the filter panel is expected to disable capture until hide is clicked.
        assertFalse(activity.findViewById(R.id.button_capture).isEnabled());

        // The thumbnail with view id 5 maps to filter position 5: selecting it is expected to turn
        // it black, leave thumbnail 0 white and make capture report filterPos 5.
        activity.findViewById(5).performClick();

        assertEquals("HUDSON", text(R.id.filter_name));
        assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(5).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(0).getBackground()).getColor());
        activity.findViewById(R.id.hide).performClick();
        assertTrue(activity.findViewById(R.id.button_capture).isEnabled());
        assertEquals(5, capture().getIntExtra("filterPos", -1));
    }

    @Test
    public void backWithTheFilterPanelOpenOnlyHidesIt() {
        activity.findViewById(R.id.filter).performClick();

        // Back with the panel open is expected only to hide the panel (INVISIBLE, not GONE) and
        // re-enable capture, without finishing.
        activity.onBackPressed();

        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fil_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.button_capture).isEnabled());
    }

    @Test
    public void aClosedScreenNoLongerListensToTheOrientationSensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added after open() built its activity; exactly one listener is
        // expected after this screen's setup and none after it is destroyed.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<SelfiCamera> screen = Robolectric.buildActivity(SelfiCamera.class,
                new Intent(RuntimeEnvironment.getApplication(), SelfiCamera.class)).setup();
        assertEquals(1, shadowOf(sensors).getListeners().size());

        screen.pause().stop().destroy();

        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void theTimerSetsItsSecondsBeforeTheCapture() {
        // The countdown fades each second as the device draws it, not all at once.
        ShadowView.setUseRealViewAnimations(true);
        activity.findViewById(R.id.timer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bar1).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(2);
        // Progress 2 is expected to read as 2 seconds in time_set.
        assertEquals("2", text(R.id.time_set));

        activity.findViewById(R.id.button_capture).performClick();
        // After 1.9 s of a 2-second countdown, no Preview has started; 200 ms more, at 2.1 s, and
        // it has, which pins the delay between those two marks.
        idle(1900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(200);
        assertEquals(Preview.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void squareAndFullFrameToggleTheStrips() {
        View strip1 = activity.findViewById(R.id.strip1), strip2 = activity.findViewById(R.id.strip2);
        View frame = activity.findViewById(R.id.rl);

        activity.findViewById(R.id.rectangle).performClick();
        // Lets work posted by the click run before the strip heights are read.
        idle(50);
        assertEquals(View.VISIBLE, strip1.getVisibility());
        assertEquals(View.VISIBLE, strip2.getVisibility());
        // Without this, a frame not yet laid out (0x0) with 0-height strips would also pass the
        // next check.
        assertTrue(strip1.getHeight() > 0);
        // Each strip covers half the surplus height, leaving a square in the middle: for a 480x800
        // frame, each strip is (800 - 480) / 2 = 160.
        assertEquals((frame.getHeight() - frame.getWidth()) / 2, strip1.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.square).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rectangle).getVisibility());

        activity.findViewById(R.id.square).performClick();
        assertEquals(View.INVISIBLE, strip1.getVisibility());
        assertEquals(View.INVISIBLE, strip2.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rectangle).getVisibility());
    }

    @Test
    public void captureSavesThePictureAndOpensPreview() throws Exception {
        // Square mode first, so the Preview intent is expected to carry flag 1.
        activity.findViewById(R.id.rectangle).performClick();

        Intent preview = capture();

        assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("flag", -1));
        // Rotation 0, camera 1 (the front one, opened first) and filter 0 are expected, since
        // nothing else was changed.
        assertEquals(0, preview.getIntExtra("rotation", -1));
        assertEquals(1, preview.getIntExtra("cameraId", -1));
        assertEquals(0, preview.getIntExtra("filterPos", -1));
        // file_cap holds a MediaStore Uri string; reading it back through the content resolver
        // yields the 64x48 JPEG that FocusingCamera made.
        Uri saved = Uri.parse(preview.getStringExtra("file_cap"));
        assertEquals(MediaStore.AUTHORITY, saved.getAuthority());
        Bitmap picture = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved));
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    private Intent capture() {
        activity.findViewById(R.id.button_capture).performClick();
        // The 50 ms idle runs work posted after the click; getNextStartedActivity then gives null
        // if no activity was started.
        idle(50);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time, running each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
