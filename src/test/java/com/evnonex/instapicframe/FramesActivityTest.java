package com.evnonex.instapicframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.instapicframe.model.Image;
import com.evnonex.newpicframe.ImageCamPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FramesActivityTest {

    @Rule
    public final FileProviderRoots roots = new FileProviderRoots();

    private static File picture(String folder, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/photo.png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Red, allowing for JPEG's rounding. */
    static boolean isRed(int pixel) {
        return Color.alpha(pixel) == 255 && Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16;
    }

    private static void pick(AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoFromAGalleryFolderShowsInTheShapeAndNextSharesACopy() throws Exception {
        TestMediaStore.install();
        File red = picture("Trip", Color.RED);
        TestMediaStore.add(red, 100);
        TestMediaStore.add(picture("Home", Color.BLUE), 200);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As MainActivity.clickFrame starts it; 13 is the first shape.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesActivity.class).putExtra("frame_number", 13);
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();

        activity.findViewById(R.id.albumButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Album", ((TextView) activity.findViewById(R.id.titleActionBar)).getText().toString());
        pick(activity.findViewById(R.id.listViewImageFolders), 1); // "Trip", the older folder
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.titleActionBar)).getText().toString());
        pick(activity.findViewById(R.id.galleryGrid), 0);

        assertEquals(View.GONE, activity.findViewById(R.id.fragHolder).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.framePhoto)).getDrawable()).getBitmap();
        assertTrue(isRed(shown.getPixel(30, 20)));

        activity.findViewById(R.id.nextButton).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Uri copy = share.getData();
        assertEquals("com.evnonex.newpicframe.fileprovider", copy.getAuthority());
        Bitmap composed;
        try (InputStream in = activity.getContentResolver().openInputStream(copy)) {
            composed = BitmapFactory.decodeStream(in);
        }
        assertTrue(isRed(composed.getPixel(composed.getWidth() / 2, composed.getHeight() / 2)));
        assertEquals(0, Color.alpha(composed.getPixel(0, 0))); // cut to the oval
        assertTrue(red.exists());
    }

    @Test
    public void anAlbumRowHandsOnAnImageOfTheTappedFolder() throws Exception {
        TestMediaStore.install();
        File trip = picture("Trip", Color.RED);
        TestMediaStore.add(trip, 100);
        File home = picture("Home", Color.BLUE);
        File home2 = new File(home.getParentFile(), "photo2.png");
        Files.copy(home.toPath(), home2.toPath());
        TestMediaStore.add(home, 200);
        TestMediaStore.add(home2, 300);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesActivity.class).putExtra("frame_number", 13);
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();

        activity.findViewById(R.id.albumButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(activity.findViewById(R.id.listViewImageFolders), 1); // "Trip"
        Image handed = activity.getFragmentManager().findFragmentById(R.id.fragHolder).getArguments().getParcelable("uri");
        assertEquals(trip.getPath(), handed.getPath());
    }

    @Test
    public void aBatchWithAnUnreadablePictureLeavesNoPathsForTheNextBatch() throws Exception {
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class).setup().get();
        File broken = new File(activity.getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        List<List<String>> chosen = new ArrayList<>();
        ImageCamPicker picker = new ImageCamPicker(activity, activity);
        picker.setImagePickerCallback(paths -> chosen.add(new ArrayList<>(paths)));

        picker.handleImageRequestTestMultiple1(new ArrayList<>(Arrays.asList(
                Uri.fromFile(picture("Trip", Color.RED)).toString(), Uri.fromFile(broken).toString())));
        shadowOf(Looper.getMainLooper()).idle();
        picker.handleImageRequestTestMultiple1(new ArrayList<>(Arrays.asList(Uri.fromFile(picture("Home", Color.BLUE)).toString())));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, chosen.size());
        assertEquals(1, chosen.get(0).size());
    }
}
