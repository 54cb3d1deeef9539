package com.midatia.android.beautyeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.midatia.android.R;
import com.evnonex.instapicframe.TestMediaStore;
import com.tzutalin.dlib.FaceDet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

/**
 * A face picture made in code, painted where the face stand-in puts its landmarks, and the editor
 * opened on it as CategoryActivity opens it, with the test media store in place of the device's.
 * Tests run with a 360 px wide screen, so the editor keeps the picture's 300 px width.
 */
class EditorFixture {
    static final int WIDTH = 300, HEIGHT = 360;
    static final int BACKGROUND = 0xFF4A6FA5, SKIN = 0xFFE0B090, LIPS = 0xFFB0505A, TEETH = 0xFFD8C890;
    static final int BLEMISH_X = 100, BLEMISH_Y = 200;

    final Bitmap picture = paint();
    final List<Point> landmarks = new FaceDet(null).detect(picture).get(0).getFaceLandmarks();
    FaceTuneEditor editor;

    EditorFixture() {
        TestMediaStore.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Bitmap paint() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        List<Point> points = new FaceDet(null).detect(bitmap).get(0).getFaceLandmarks();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint();
        // the skin: the jaw (a half ellipse through points 0, 8 and 16) and a rounded forehead above
        paint.setColor(SKIN);
        canvas.drawPath(outline(points, 0, 17), paint);
        canvas.drawOval(points.get(0).x, 20, points.get(16).x, 2 * points.get(0).y - 20, paint);
        // skin grain, for the denoiser
        Random random = new Random(7);
        for (int i = 0; i < 3000; i++) {
            int x = 70 + random.nextInt(160), y = 70 + random.nextInt(230);
            if (bitmap.getPixel(x, y) == SKIN) {
                int d = random.nextInt(41) - 20;
                bitmap.setPixel(x, y, 0xFF000000 | (0xE0 + d / 2) << 16 | (0xB0 + d) << 8 | 0x90 + d);
            }
        }
        paint.setColor(0xFF3C2A20);
        canvas.drawCircle(BLEMISH_X, BLEMISH_Y, 3, paint);
        for (int eye = 36; eye < 48; eye += 6) {
            paint.setColor(0xFFB08060);
            canvas.drawRect(points.get(eye).x, points.get(eye + 4).y + 1, points.get(eye + 3).x, points.get(eye + 4).y + 12, paint);
            paint.setColor(0xFFF5F5F5);
            canvas.drawPath(outline(points, eye, eye + 6), paint);
            float cx = (points.get(eye).x + points.get(eye + 3).x) / 2f, cy = (points.get(eye + 1).y + points.get(eye + 4).y) / 2f;
            paint.setColor(0xFF6B4423);
            canvas.drawCircle(cx, cy, 6, paint);
            paint.setColor(0xFF101010);
            canvas.drawCircle(cx, cy, 2.5f, paint);
        }
        paint.setColor(LIPS);
        canvas.drawPath(outline(points, 48, 60), paint);
        paint.setColor(TEETH);
        canvas.drawPath(outline(points, 60, 68), paint);
        return bitmap;
    }

    static Path outline(List<Point> points, int from, int to) {
        Path path = new Path();
        path.moveTo(points.get(from).x, points.get(from).y);
        for (int i = from + 1; i < to; i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        path.close();
        return path;
    }

    /** Opens FaceTuneEditor on the picture, as CategoryActivity does with a picked photo. */
    FaceTuneEditor openEditor() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ImagePicScope/temps.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceTuneEditor.class);
        intent.putExtra("imagePath", file.getPath());
        intent.putExtra("imagepathfrom", "catagory");
        editor = Robolectric.buildActivity(FaceTuneEditor.class, intent).setup().get();
        idle();
        return editor;
    }

    /** Taps a tool button of the editor and opens the screen it starts. */
    <T extends Activity> T openTool(int button, Class<T> tool) {
        editor.findViewById(button).performClick();
        Intent started = shadowOf(editor).peekNextStartedActivityForResult().intent;
        T activity = Robolectric.buildActivity(tool, started).setup().get();
        idle();
        return activity;
    }

    /** Hands the finished tool's result to the editor and returns the editor's picture then. */
    Bitmap returnToEditor(Activity tool) {
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
        return shown(editor.findViewById(R.id.editor_image_view));
    }

    Bitmap read(Uri uri) throws IOException {
        return ShadowMedia.getBitmap(RuntimeEnvironment.getApplication().getContentResolver(), uri);
    }

    static Bitmap shown(android.view.View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sum over the rectangle of the channel differences between two pictures. */
    static long difference(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        long sum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                sum += Math.abs((p >> 16 & 0xFF) - (q >> 16 & 0xFF)) + Math.abs((p >> 8 & 0xFF) - (q >> 8 & 0xFF))
                        + Math.abs((p & 0xFF) - (q & 0xFF));
            }
        }
        return sum;
    }

    /** MediaStore.Images.Media.getBitmap decoding the Uri's stream as the platform does (Robolectric's gives a blank picture). */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
