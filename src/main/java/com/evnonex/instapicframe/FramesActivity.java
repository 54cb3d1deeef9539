/*
 * Builds one framed picture and passes it on for sharing. onCreate picks the art from frame_number
 * and sizes the frame view to the art's proportions. It then either masks the photo (shapes) or
 * pads it inside the art (frames). Both photo sources end in usePhoto, and the picker's callback
 * multipleImageChosen puts the prepared copy into the photo view. next() renders the frame view
 * into a PNG in the cache directory.
 */
package com.evnonex.instapicframe;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evnonex.instapicframe.model.Image;
import com.evnonex.newpicframe.ImageCamPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Puts a photo into frame number "frame_number": 1 to 12 are frames (the art is drawn as a border
 * around the photo), 13 to 24 are shapes (MaskFrameLayout cuts the photo to the art). The photo
 * comes from the album (GalaryFolderListFragment, then GalleryFragment) or from the system's
 * picker, both through ImageCamPicker. Next saves the composed picture as a disposable copy and
 * hands its Uri to ShareActivity, which deletes it once read.
 */
public class FramesActivity extends AppCompatActivity implements GalleryFragment.OnImageSelectedListener, ImageCamPickCallback {

    private static final int[] FRAMES = {R.drawable.insta_frame_1, R.drawable.insta_frame_2, R.drawable.insta_frame_3,
            R.drawable.insta_frame_4, R.drawable.insta_frame_5, R.drawable.insta_frame_6, R.drawable.insta_frame_7,
            R.drawable.insta_frame_8, R.drawable.insta_frame_9, R.drawable.insta_frame_10, R.drawable.insta_frame_11,
            R.drawable.insta_frame_12};
    private static final int[] SHAPES = {R.drawable.insta_shape_1, R.drawable.insta_shape_2, R.drawable.insta_shape_3,
            R.drawable.insta_shape_4, R.drawable.insta_shape_5, R.drawable.insta_shape_6, R.drawable.insta_shape_7,
            R.drawable.insta_shape_8, R.drawable.insta_shape_9, R.drawable.insta_shape_10, R.drawable.insta_shape_11,
            R.drawable.insta_shape_12};
    private static final int REQUEST_PICK_IMAGE = 1;
    private MaskFrameLayout mFrameLayout;
    private ImageView mPhotoView;
    private TextView mTitleView;
    private View mFragHolder;
    private int mTitle;
    private ImageCamPicker imageCamPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        mFrameLayout = findViewById(R.id.frameMask);
        mPhotoView = findViewById(R.id.framePhoto);
        mTitleView = findViewById(R.id.titleActionBar);
        mFragHolder = findViewById(R.id.fragHolder);

        int frameNo = getIntent().getIntExtra("frame_number", 1);
        boolean isShape = frameNo > FRAMES.length;
        // Valid frame_number values are 1 to 24. For example, 15 exceeds FRAMES.length 12, so it
        // is a shape and takes SHAPES[15 - 12 - 1] = SHAPES[2], while 5 takes FRAMES[4].
        Drawable art = ContextCompat.getDrawable(this, isShape ? SHAPES[frameNo - FRAMES.length - 1] : FRAMES[frameNo - 1]);
        // The picture takes the art's proportions, as wide as the screen allows.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float ratio = (float) art.getIntrinsicHeight() / art.getIntrinsicWidth();
        ViewGroup.LayoutParams params = mFrameLayout.getLayoutParams();
        // Height is the smaller of 90% of the screen width scaled by the ratio and 60% of the
        // screen height, and width follows from the height. For example, 600x800 art (ratio 1.333)
        // on a 1080x1920 screen gives min(1296, 1152) = 1152 high and 864 wide.
        params.height = Math.min((int) (metrics.widthPixels * 0.9f * ratio), metrics.heightPixels * 6 / 10);
        params.width = (int) (params.height / ratio);
        if (isShape) {
            // Shapes are cut by MaskFrameLayout with the DST_IN mode and this art as the mask, and
            // they get no border padding.
            mFrameLayout.setMode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mFrameLayout.setmDrawableMask(art);
            mTitle = R.string.frames_shape_title;
        } else {
            mFrameLayout.setBackground(art);
            // The art is the background, and the photo sits inside a border one twelfth of the
            // frame width on every side, for example 864 / 12 = 72 px.
            int border = params.width / 12;
            mFrameLayout.setPadding(border, border, border, border);
            mTitle = R.string.frames_frame_title;
        }
        mTitleView.setText(mTitle);

        imageCamPicker = new ImageCamPicker(this, FramesActivity.this);
        imageCamPicker.setImagePickerCallback(this);
        // The album's fragments are all on the back stack; once it is empty the album is closed.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The title must be put back here because GalleryFragment writes its folder name
                // into the same title view.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    mFragHolder.setVisibility(View.GONE);
                    mTitleView.setText(mTitle);
                }
            }
        });
        findViewById(R.id.albumButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragHolder.setVisibility(View.VISIBLE);
                // replace plus addToBackStack makes each album screen a back-stack entry, so Back
                // steps out of it and the listener above hides the holder.
                getFragmentManager().beginTransaction().replace(R.id.fragHolder, new GalaryFolderListFragment()).addToBackStack("").commit();
            }
        });
        findViewById(R.id.photosButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = imageCamPicker.getPickImageIntent1();
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }
            }
        });
        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
    }

    @Override
    public void onImageSelected(Image image) {
        // Popping the whole stack inclusive empties it, which fires the back-stack listener to
        // hide the album and restore the title.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        usePhoto(Uri.fromFile(new File(image.getPath())));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data goes on, and a cancelled picker changes
        // nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            usePhoto(data.getData());
        }
    }

    /** ImageCamPicker scales and turns the photo upright, then calls multipleImageChosen. */
    private void usePhoto(Uri uri) {
        // The single Uri is sent as a one-element list of strings, the form the picker takes.
        imageCamPicker.handleImageRequestTestMultiple1(new ArrayList<>(Collections.singletonList(uri.toString())));
    }

    @Override
    public void multipleImageChosen(ArrayList<String> imagePaths) {
        // Only the first path is used because one photo was sent, and a later pick replaces the
        // shown photo.
        mPhotoView.setImageURI(Uri.parse(imagePaths.get(0)));
    }

    private void next() {
        // No drawable means no photo has arrived yet, so nothing is saved.
        if (mPhotoView.getDrawable() == null) {
            Toast.makeText(this, R.string.frames_choose_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        // The bitmap matches the frame view's laid-out size, and draw renders the frame view with
        // its photo child as on screen.
        Bitmap bitmap = Bitmap.createBitmap(mFrameLayout.getWidth(), mFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        mFrameLayout.draw(new Canvas(bitmap));
        File copy = new File(getCacheDir(), "frame_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.some_err, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(FramesActivity.this, ShareActivity.class);
        // The cache file goes out as a content Uri from the app's FileProvider, whose authority
        // joins a fixed prefix with the file_provider_name string.
        intent.setData(FileProvider.getUriForFile(this, "com.evnonex.newpicframe" + getString(R.string.file_provider_name), copy));
        startActivity(intent);
    }
}
