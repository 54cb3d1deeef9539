/*
 * Shows a photo that is either passed in from a camera capture or picked from the gallery, and
 * lets the user rotate it, delete it or hand it to the FaceTuneEditor screen. When the launch
 * intent carries "file_cap", LoadCaptureTask decodes that capture, turns it, crops it to a centred
 * square when flag is 1, mirrors it for camera id 1, applies the filter chosen by filterPos, saves
 * it and shows it. Without "file_cap", the image picker opens. Its result goes through
 * onActivityResult and onImagesChosen (plus DownloadFilesTask on Android 10 and later) into
 * verifyImagePath, which decodes a scaled bitmap for display. filterBitmap, savepath, imagesource
 * and rotateclick are shared by these paths and read again by the Delete, Rotate and Edit buttons.
 */
package com.midatia.android.selficam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.instapicframe.PicFramesUtils;
import com.bramerel.sharekit.AdsUtils;
import com.midatia.android.R;
import com.midatia.android.beautyeditor.FaceTuneEditor;
import com.midatia.android.beautylib.AppUtils;
import com.midatia.android.utils.Library;
import com.midatia.android.utils.ResizeImage;
import com.midatia.android.utils.ScanFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Handles the bottom bar clicks itself and receives the picker's results through
 * ImagePickerCallback.
 */
public class Preview extends Activity implements View.OnClickListener, ImagePickerCallback {
    Context context;
    Library library;
    ImageView cap_image;
    ResizeImage resizeImage;
    ScanFile scanFile;
    /**
     * "preview" for a camera capture and "catagory" for an image picked on Android 10 and later;
     * it stays null for a pick on older versions, where launchFaceEnhancer does not read it.
     */
    String imagesource;
    LinearLayout share_layout;
    DisplayMetrics displaymetrics;
    private Toast toast;
    /**
     * Shared by Delete and Edit, so a tap on either one blocks both for the next 2000 ms.
     */
    private boolean isClicked = false;

    /**
     * Null until a load succeeds, and null again after each dismissal or show failure, until the
     * next load completes.
     */
    private InterstitialAd interstitial;

    // Layouts
    private LinearLayout deleteLayout;
    private LinearLayout rotateLayout;
    private LinearLayout editLayout;
    // Image Views
    private ImageView deleteImageView;
    private ImageView rotateImageView;
    private ImageView editImageView;
    // Text Views
    private TextView deleteTextView;
    private TextView rotateTextView;
    private TextView editTextView;

    int activeColor;
    int deactiveColor;

    private ImagePicker imagePicker;

    int count = 0;
    /**
     * 1 makes LoadCaptureTask crop the capture to a centred square, and 0 keeps the full frame.
     */
    int flag = 0;
    /**
     * Degrees from the launch intent that choose which turn LoadCaptureTask applies to the
     * capture.
     */
    int rotation = 0;
    /**
     * Camera id from the launch intent; 1 selects a 270 degree turn for near-upright captures and
     * a horizontal mirror.
     */
    int id = 0;
    /**
     * On Android 10 and later, a capture's savepath is a gallery content URI string and a pick's
     * is its copy under the files dir; on older versions it is a plain file path.
     */
    String savepath;
    // the picked image's URI, which each Edit copies again (from Android 10 on)
    Uri pickedUri;
    /**
     * Index that setModifiedFilter passes to GPUImageFilterTools.Applyeffects.
     */
    int filterPos = 0;

    /**
     * Random base name for the saved capture, reused by deleteImage to build the file name it
     * removes.
     */
    String file = UUID.randomUUID().toString();

    /**
     * The bitmap on screen; while it is null or recycled, Delete and Rotate only close the screen.
     */
    Bitmap filterBitmap = null;
    String selectedImagePath;
    /**
     * Path or content URI string of the capture; non-null means capture mode instead of picker
     * mode.
     */
    String file_camera = null;
    String editedImagePath = null;
    /**
     * Set by showDialog; dismissDialog swallows the exception if it was never set.
     */
    ProgressDialog dialog;
    private long mLastClickTime = 0;

    //*** rotateclick is used in case of rotated image ****//
    int rotateclick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview);

        context = this;
        library = new Library(this);
        displaymetrics = new DisplayMetrics();
        // Screen width from these metrics sets the decode width used in verifyImagePath.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        resizeImage = new ResizeImage();
        scanFile = new ScanFile(context);
        // init must run after setContentView, because it looks up views in the inflated layout.
        init();

        setAdmodAds();

        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);

        cap_image = findViewById(R.id.cap_image);
        share_layout = findViewById(R.id.share_layout);
        // Hidden until an image is ready, so the buttons stay out of reach while there is nothing
        // to act on.
        share_layout.setVisibility(View.INVISIBLE);

        imagePicker = new ImagePicker(this);
        // Metadata and thumbnails are turned off, so the picker reports only the chosen image's
        // paths.
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);

        final Intent intent = getIntent();
        // Each extra defaults to 0, the same as the field's initial value, so a missing extra
        // leaves the field at 0.
        if (intent.getIntExtra("flag", 0) != 0)
            flag = intent.getIntExtra("flag", 0);
        if (intent.getIntExtra("rotation", 0) != 0)
            rotation = intent.getIntExtra("rotation", 0);
        if (intent.getIntExtra("cameraId", 0) != 0)
            id = intent.getIntExtra("cameraId", 0);
        // The presence of "file_cap" alone selects capture mode; imagesource is set here so that
        // launchFaceEnhancer later reads savepath as a URI.
        if (intent.getStringExtra("file_cap") != null) {
            file_camera = intent.getStringExtra("file_cap");
            imagesource = "preview";
        }
        filterPos = intent.getIntExtra("filterPos", 0);

        if (file_camera != null) {
            share_layout.setVisibility(View.VISIBLE);
            try {
                new LoadCaptureTask(context).execute();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else
            imagePicker.pickImage();
    }


    /**
     * Loads one interstitial and reloads on every load failure, dismissal or show failure, so at
     * most one ad is held at a time. Paid impressions are reported to library with this ad unit
     * id.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdsUtils.INTERSTITIAL_AD_ID8,
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        interstitial = interstitialAd;
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                library.Paid_Ad_Impression(adValue,AdsUtils.INTERSTITIAL_AD_ID8);
                                library.Daily_Ads_Revenue(adValue);
                            }
                        });
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitial = null;
                                setAdmodAds();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitial = null;
                                setAdmodAds();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        interstitial = null;
                        // A failed load starts a new load at once, with no delay between attempts.
                        setAdmodAds();
                    }
                });
    }

    /**
     * Looks up the Delete, Rotate and Edit views, gives their labels the asset font, and routes
     * all three clicks to onClick.
     */
    private void init() {
        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);
        Typeface font = Typeface.createFromAsset(this.getAssets(), AppUtils.FONT_STYLE);

        // Layouts init
        deleteLayout = findViewById(R.id.layoutDelete);
        rotateLayout = findViewById(R.id.layoutRotate);
        editLayout = findViewById(R.id.layoutEdit);

        // ImageViews init
        deleteImageView = findViewById(R.id.img_delete);
        rotateImageView = findViewById(R.id.img_rotate);
        editImageView = findViewById(R.id.img_edit);

        // TextView init
        deleteTextView = findViewById(R.id.txt_delete);
        rotateTextView = findViewById(R.id.txt_rotate);
        editTextView = findViewById(R.id.txt_edit);

        deleteTextView.setTypeface(font);
        rotateTextView.setTypeface(font);
        editTextView.setTypeface(font);

        deleteLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Delete and Edit are debounced through isClicked for 2 seconds, while Rotate is not.
        // Delete and Rotate close the screen when no bitmap is shown yet.
        switch (view.getId()) {
            case R.id.layoutDelete:
                if (isClicked) {
                    return;
                }
                isClicked = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 2000);
                // deleteImage always finishes the activity, so Delete ends the screen in both
                // branches.
                if (filterBitmap != null && !filterBitmap.isRecycled()) {
                    activeDelete();
                    deleteImage();
                } else
                    finish();
                break;
            case R.id.layoutEdit:
                if (isClicked) {
                    return;
                }
                isClicked = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 2000);
                activeEdit();
                editImage();
                break;
            case R.id.layoutRotate:
                if (filterBitmap != null && !filterBitmap.isRecycled()) {
                    activeRotate();
                    rotateImage();
                } else
                    finish();
                break;
        }
    }

    /**
     * Clears the files dir and the capture file before launching the editor. On Android 10 and
     * later, launchFaceEnhancer writes its fresh copy into that files dir, so the clearing must
     * come first or the new copy would be removed.
     */
    private void editImage() {
        try {
            File dir = new File(context.getFilesDir().getPath());
            scanFile.deleteRecursiveFile(dir);
            if (file_camera != null) {
                File file = new File(file_camera);
                scanFile.deleteRecursiveFile(file);
            }
            if (editedImagePath != null) {
                File file = new File(editedImagePath);
                scanFile.deleteRecursiveFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        launchFaceEnhancer();
    }


    /**
     * Starts FaceTuneEditor with the image path, the source label and the rotateclick count.
     */
    private void launchFaceEnhancer() {
        Intent intent_2 = new Intent(Preview.this, FaceTuneEditor.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // A camera capture's savepath is a gallery content URI string on Android 10 and later;
            // a picked image's copy went with the files dir, so the picked URI is copied again.
            // Either source is copied to ImagePicScope/temps.jpg under the files dir so the editor
            // gets a file path, and stays for the next Edit.
            String editPath = copyFileToInternalStorage(imagesource.equals("preview") ? Uri.parse(savepath) : pickedUri, "ImagePicScope");


            // editPath can name a missing file when the copy failed, because
            // copyFileToInternalStorage returns the path either way.
            intent_2.putExtra("imagePath", editPath);
            intent_2.putExtra("rotateClick", rotateclick);
            intent_2.putExtra("imagepathfrom", imagesource);
        } else {
            // On older versions savepath is already a readable file path, so it is passed as it
            // is, labelled "catagory" whatever the source.
            intent_2.putExtra("imagePath", savepath);
            intent_2.putExtra("imagepathfrom", "catagory");
            intent_2.putExtra("rotateClick", rotateclick);
        }
        startActivity(intent_2);
        System.gc();
    }

    /**
     * Turns only the on-screen bitmap by 90 degrees and counts the turn. The file at savepath is
     * not rewritten, so the editor receives the count as rotateClick.
     */
    private void rotateImage() {
        count = 1;
        filterBitmap = resizeImage.rotateImage(filterBitmap, 90);
        // Keeps the count in 1 to 4 once any turn has been made. For example, five taps give 1, 2,
        // 3, 4 and then 1 again, because 4 resets to 0 before the increment.
        if (rotateclick == 4)
            rotateclick = 0;
        rotateclick++;
        cap_image.setImageBitmap(filterBitmap);

        /****** Delete the edited image after rotation ********/
        if (editedImagePath != null) {
            File file = new File(editedImagePath);
            scanFile.deleteRecursiveFile(file);
        }
    }

    // active layouts
    public void activeDelete() {
        // Change ImageViews Colors
        deleteImageView.setColorFilter(activeColor);
        rotateImageView.setColorFilter(deactiveColor);
        editImageView.setColorFilter(deactiveColor);

        // Change TextViews Colors
        deleteTextView.setTextColor(activeColor);
        rotateTextView.setTextColor(deactiveColor);
        editTextView.setTextColor(deactiveColor);
    }

    /**
     * activeDelete, activeRotate and activeEdit each tint one button's icon and label with
     * activeColor and the other two with deactiveColor.
     */
    private void activeRotate() {
        // Change ImageViews Colors
        deleteImageView.setColorFilter(deactiveColor);
        rotateImageView.setColorFilter(activeColor);
        editImageView.setColorFilter(deactiveColor);

        // Change TextViews Colors
        deleteTextView.setTextColor(deactiveColor);
        rotateTextView.setTextColor(activeColor);
        editTextView.setTextColor(deactiveColor);
    }

    private void activeEdit() {
        // Change ImageViews Colors
        deleteImageView.setColorFilter(deactiveColor);
        rotateImageView.setColorFilter(deactiveColor);
        editImageView.setColorFilter(activeColor);
        // Change TextViews Colors
        deleteTextView.setTextColor(deactiveColor);
        rotateTextView.setTextColor(deactiveColor);
        editTextView.setTextColor(activeColor);
    }


    /**
     * super.onBackPressed finishes the screen, and deleteImage then removes this session's files.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteImage();
    }


    // enum for direction
    public enum Direction {
        /**
         * Only two values exist: no_flip returns the same bitmap, and HORIZONTAL mirrors it.
         */
        no_flip, HORIZONTAL;
    }

    // flip function of image
    public Bitmap flip(Bitmap d, Direction direction) {
        // For no_flip the input instance itself is returned, with no copy made. For HORIZONTAL a
        // filtered copy is made, scaled by -1 on x to swap left and right.
        Matrix m = new Matrix();
        if (direction == Direction.no_flip) {
            return d;
        } else if (direction == Direction.HORIZONTAL) {
            m.preScale(-1, 1);
        }
        return Bitmap.createBitmap(d, 0, 0, d.getWidth(), d.getHeight(), m, true);
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled; cancelling the picker closes the screen, and
     * other result codes do nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            // The progress dialog is shown for any successful result and is dismissed later in
            // onImagesChosen or onError.
            showDialog();
            if (requestCode == 3111) {
                // Recreates the picker if the field is null, so its callback is attached before
                // submit.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(intent);
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }

    }

    /**
     * Asks GPUImageFilterTools for the filter at index; the listener installs the filter on
     * mGPUImage and requests a render.
     */
    private void setModifiedFilter(final GPUImage mGPUImage, int index) {
        GPUImageFilterTools tools = new GPUImageFilterTools();
        tools.Applyeffects(index, getApplicationContext(),
                new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                    @Override
                    public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                        switchFilterTo(mGPUImage, filter);
                        mGPUImage.requestRender();

                    }
                });
    }

    /**
     * A null filter leaves the current filter of mGPUImage in place.
     */
    private void switchFilterTo(final GPUImage mGPUImage, GPUImageFilter filter) {
        if (filter != null) {
            mGPUImage.setFilter(filter);
        }
    }

    /**
     * *
     * delete image
     * **
     */
    private void deleteImage() {
        // Removes the capture file, the file built from FOLDER_NAME and the random name, and
        // everything under the files dir, then closes the screen. A failure anywhere also closes
        // it.
        try {
            /********* Delete Images on clicking of Delete Button included Original image and Cropped Images *********/

            if (file_camera != null) {
                File file = new File(file_camera);
                scanFile.deleteRecursiveFile(file);
            }
            if (editedImagePath != null) {
                File file = new File(editedImagePath);
                scanFile.deleteRecursiveFile(file);
            }
            final String full_name = AppUtils.FOLDER_NAME + file + ".jpg";
            File file = new File(full_name);
            scanFile.deleteRecursiveFile(file);
            File dir = new File(context.getFilesDir().getPath());
            scanFile.deleteRecursiveFile(dir);

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        finish();
    }

    /**
     * The bitmap is recycled only when it still exists and is not already recycled, so a second
     * destroy path cannot recycle it twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filterBitmap != null && !filterBitmap.isRecycled()) {
            filterBitmap.recycle();
            filterBitmap = null;
            System.gc();
        }
    }


    /**
     * Only the first chosen image is used. list.get(0) sits before the try, so an error there does
     * not reach the toast below.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        dismissDialog();

        ChosenImage chosenImage = list.get(0);
        Uri imageUri = Uri.parse(chosenImage.getQueryUri());

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and later the image is read through its query URI and copied on a
                // background thread. pickedUri is kept so that each Edit can copy it again after
                // editImage clears the files dir.
                new DownloadFilesTask(imageUri).execute();
                imagesource = "catagory";
                pickedUri = imageUri;
            } else {
                // Before Android 10 the original file path is readable directly, so it is checked
                // without copying.
                savepath = chosenImage.getOriginalPath();
                verifyImagePath(savepath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "image format not supported..", Toast.LENGTH_LONG).show();
        }
    }

    private void showDialog() {
        dialog = new ProgressDialog(context);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Picker failures show the picker's message and close the screen.
     */
    @Override
    public void onError(String s) {
        dismissDialog();
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Decodes only the bounds. A missing or unreadable file leaves outWidth and outHeight at 0 and
     * returns false; for example, a copy deleted after a failed transfer fails to open here.
     */
    private boolean verifyImageHeightAndWidth(String path) {
        boolean check = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (options.outWidth == 0 || options.outHeight == 0) {
            check = false;
        }
        return check;
    }

    /**
     * The match is case sensitive, so only names ending in ".gif" or ".GIF" are refused.
     */
    public boolean dontaccept(String path) {
        return path.endsWith(".GIF") ||
                path.endsWith(".gif");
    }

    /**
     * Also covers the case where showDialog never ran and dialog is still null.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * A null path or a GIF closes the screen with a toast. Otherwise the bounds are checked, and
     * then a bitmap is decoded at 1/1.2 of the screen width and shown.
     */
    private void verifyImagePath(final String selectedImagePath) {
        if (selectedImagePath != null) {
            if (dontaccept(selectedImagePath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("Image format not supported..");
                        finish();
                    }

                });
            } else {
                if (!verifyImageHeightAndWidth(selectedImagePath)) {
                    showToast("Image format not supported..");
                    finish();
                    return;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // For a screen 1080 pixels wide, the target width is (int)(1080 /
                            // 1.2f) = 900.
                            filterBitmap = resizeImage.getScaledBitamp(selectedImagePath, (int) (displaymetrics.widthPixels / 1.2f));
                        } catch (OutOfMemoryError e) {

                            Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
                            finish();
                            filterBitmap = null;
                            return;
                        } catch (NullPointerException npe) {
                            Toast.makeText(getApplicationContext(), "unsupported image file.", Toast.LENGTH_SHORT).show();
                            finish();
                            filterBitmap = null;
                            return;
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_SHORT).show();
                            filterBitmap = null;
                            finish();
                            return;
                        }
                        if (filterBitmap != null) {
                            share_layout.setVisibility(View.VISIBLE);
                            cap_image.setImageBitmap(filterBitmap);
                            // The interstitial appears only after an image has been shown, and
                            // only if one has finished loading.
                            if (interstitial != null) {
                                interstitial.show(Preview.this);
                            }
                        } else {
                            showToast("Unsupported image file..");
                            finish();
                        }
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Image format not supported..");
                    finish();
                }

            });

        }
    }

    /**
     * Cancelling the previous toast makes a new message replace the old one instead of queueing
     * behind it.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Runs the capture pipeline off the UI thread: decode, turn, optional square crop, optional
     * mirror and a mutable copy. The filter and the save happen in onPostExecute.
     */
    private class LoadCaptureTask extends AsyncTask<Void, Void, Bitmap> {
        ProgressDialog dialog;
        Context asyncContext;
        Bitmap finalBitmap, asyncBitmap, rotatedBitmap, flippedBitmap;

        public LoadCaptureTask(Context context) {
            asyncContext = context;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // From Android 10 on, file_camera is a content URI string, so the bitmap that counts
            // is the one decoded from the content resolver stream. The ARGB_8888 options apply
            // only to the older file decode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                asyncBitmap = BitmapFactory.decodeFile(file_camera);

                InputStream in = null;
                try {
                    in = context.getContentResolver().openInputStream(Uri.parse(file_camera));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                asyncBitmap = BitmapFactory.decodeStream(in);

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                asyncBitmap = BitmapFactory.decodeFile(file_camera, options);
            }

            if (resizeImage != null) {

                // rotation in 46 to 135 turns 180, 136 to 225 turns 270, and 226 to 315 turns 0,
                // whatever the camera id. Any other value, such as 0 or 350, turns 270 for camera
                // id 1 and 90 otherwise.
                if (rotation <= 315 && rotation > 45) {
                    if (rotation > 45 && rotation <= 135)
                        rotatedBitmap = resizeImage.rotateImage(asyncBitmap, 180);

                    else if (rotation > 135 && rotation <= 225)
                        rotatedBitmap = resizeImage.rotateImage(asyncBitmap, 270);

                    else if (rotation > 225 && rotation <= 315)

                        rotatedBitmap = resizeImage.rotateImage(asyncBitmap, 0);
                } else if (id == 1) {
                    rotatedBitmap = resizeImage.rotateImage(asyncBitmap, 270);
                } else {
                    rotatedBitmap = resizeImage.rotateImage(asyncBitmap, 90);
                }

                rotatedBitmap.setDensity(Bitmap.DENSITY_NONE);

                // With flag 1 the longer side is trimmed equally on both ends. A 4000x3000 frame
                // gives x offset (4000 - 3000) / 2 = 500 and a 3000x3000 square, and a 3000x4000
                // frame gives y offset 500 and the same square.
                if (flag == 1) {
                    if (rotatedBitmap.getWidth() > rotatedBitmap.getHeight()) {
                        finalBitmap = Bitmap.createBitmap(rotatedBitmap, (rotatedBitmap.getWidth() - rotatedBitmap.getHeight()) / 2, 0, rotatedBitmap.getWidth() - (rotatedBitmap.getWidth() - rotatedBitmap.getHeight()), rotatedBitmap.getHeight());
                    } else {
                        finalBitmap = Bitmap.createBitmap(rotatedBitmap, 0, (rotatedBitmap.getHeight() - rotatedBitmap.getWidth()) / 2, rotatedBitmap.getWidth(), rotatedBitmap.getHeight() - (rotatedBitmap.getHeight() - rotatedBitmap.getWidth()));
                    }
                } else if (flag == 0) {
                    finalBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
                }
                // Camera id 1 is mirrored horizontally; any other id keeps finalBitmap unchanged.
                if (id == 1) {
                    flippedBitmap = flip(finalBitmap, Direction.HORIZONTAL);
                } else {
                    flippedBitmap = flip(finalBitmap, Direction.no_flip);
                }
                // The result is converted to a mutable bitmap before it is handed to GPUImage in
                // onPostExecute.
                return resizeImage.convertToMutable(flippedBitmap);

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Problem while loading image,please try again", Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
        }

        /**
         * This task's progress dialog is its own field, separate from the activity's dialog that
         * dismissDialog closes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Preview.this);
            dialog.setMessage("Please wait..");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {

                // The filter chosen by filterPos is applied on the UI thread. Any exception or
                // out-of-memory error closes the dialog and the screen.
                GPUImage gpuClass = new GPUImage(Preview.this);
                gpuClass.setImage(bitmap);

                setModifiedFilter(gpuClass, filterPos);

                filterBitmap = gpuClass.getBitmapWithFilterApplied();
                cap_image.setImageBitmap(filterBitmap);
                // The filtered bitmap is saved under the random name before Edit can use it. On
                // Android 10 and later the gallery URI string is also added to
                // PicFramesUtils.alluripaths2; on older versions savepath is a file path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    savepath = String.valueOf(scanFile.saveImagetoGallery2(PicFramesUtils.APP_NAME, filterBitmap, file));
                    PicFramesUtils.alluripaths2.add(Uri.parse(savepath));
                } else {
                    savepath = resizeImage.saveImage(filterBitmap, file);
                }

                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                dialog.dismiss();
                Preview.this.finish();
            }
        }
    }


    // copy the picked image into internal storage (used from android 10 on)
    private String copyFileToInternalStorage(Uri uri, String newDirName) {


        // Returns the destination path as a string for FaceTuneEditor and verifyImagePath to read.
        File extStoreAppFiles = null;
        File destination = null;
        // A non-empty name puts the copy in a one-level subfolder of the files dir, which is
        // created if missing; an empty name puts it directly in the files dir.
        if (!newDirName.equals("")) {
            extStoreAppFiles = new File(getFilesDir() + "/" + newDirName);

            if (!extStoreAppFiles.exists()) {
                extStoreAppFiles.mkdir();
            }

            // The fixed name temps.jpg means each copy overwrites the previous one in the same
            // folder.
            destination = new File(getFilesDir() + "/" + newDirName + "/" + "temps.jpg");

        } else {
            destination = new File(getFilesDir() + "/" + "temps.jpg");
        }

        // The path is returned even when opening or copying fails; a partial copy is deleted
        // then, so the path names a missing file.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destination)) {
            // The stream is copied in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            destination.delete();
            Log.e("Exception", e.getMessage());
        }
        return destination.getPath();
    }


    /**
     * Copies a picked content URI into the files dir in the background, then validates and shows
     * the copy on the UI thread.
     */
    private class DownloadFilesTask extends AsyncTask<URL, Integer, String> {

        Uri uripath = null;
        String format;

        public DownloadFilesTask(Uri pathuri) {
            uripath = pathuri;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * savepath is written here on the background thread and set again in onPostExecute with
         * the same value.
         */
        protected String doInBackground(URL... urls) {
            savepath = copyFileToInternalStorage(uripath, "ImagePicScope");
            return savepath;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            dismissDialog();
            // The copy path is never null, because copyFileToInternalStorage returns it even on
            // failure. A failed copy is caught instead by the bounds check in verifyImagePath,
            // which closes the screen.
            if (result != null) {
                savepath = result;
                verifyImagePath(savepath);
            } else {
                Toast.makeText(getApplicationContext(), "Error Unsupported file", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
