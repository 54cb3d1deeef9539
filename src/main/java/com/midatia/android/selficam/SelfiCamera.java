/*
 * Runs a selfie camera screen: it opens a device camera, shows its preview through GPUImage on a
 * GLSurfaceView with one of sixteen colour filters, and takes a photo after an optional countdown.
 * The capture button starts countDown and posts mMyRunnable with the same delay in seconds. The
 * runnable focuses if it needs to, then calls takePicture, which decodes the JPEG, saves it and
 * passes it to Preview through openPreview. onStart opens the camera once permission is granted.
 * onStop, resetchanges and onDestroy release it. When a preference allows it, an interstitial ad
 * is loaded in onCreate and shown after each capture.
 */
package com.midatia.android.selficam;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evnonex.instapicframe.PicFramesUtils;
import com.bramerel.sharekit.AdsUtils;
import com.midatia.android.R;
import com.midatia.android.beautylib.AppUtils;
import com.midatia.android.utils.Library;
import com.midatia.android.utils.ScanFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Implements OnClickListener so that one onClick handles every toolbar tap by view id. Filter
 * thumbnails get their own listeners in setIcon_Overlay1.
 */
public class SelfiCamera extends Activity implements OnClickListener {
    /**
     * determineBestSize compares widths against this constant directly, so the 1280-pixel limit
     * holds for every caller whatever threshold it passes.
     */
    private static final int PICTURE_SIZE_MAX_WIDTH = 1280;
    ImageView square, rectangle, random_filter, gallery, capture, switch_camera, effects, timer;
    /**
     * Request codes matched in onRequestPermissionsResult, where each case decides what happens
     * after the system permission dialog closes.
     */
    private final static int REQUEST_PERMISSION_STORAGE1 = 100;
    private final static int REQUEST_PERMISSION_STORAGE = 110;
    private final static int REQUEST_PERMISSION_CAMERA = 111;
    private View strip1, strip2, background;
    ImageView imageView, line;
    GLSurfaceView glSurfaceView;
    private TextView fil_name;
    private TextView time_set;
    int activeColor, deactiveColor;
    private LinearLayout effectsGallery;
    private LinearLayout fil_layout;
    private LinearLayout timer_layout;
    private LinearLayout bar2;
    private LinearLayout bar3;
    private RelativeLayout camera_layout;
    /**
     * In this class only perms[0], the camera permission, is read, by onStart below Android Q.
     */
    String perms[] = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static, so it outlives a re-created activity. With two cameras, 0 makes
     * CameraLoader.onResume pick the front camera and 1 the back camera. switchCamera updates it
     * so that the next onStart reopens the side the user last chose.
     */
    private static int count = 0;
    private InterstitialAd interstitial;
    private CameraLoader mCamera;
    private ImageButton hide;
    private GPUImage mGPUImage;
    private GPUImageFilter mFilter;
    private ScanFile scanFile;
    private View overlay_view;
    private SharedPreferences preferences;
    private Context mContext;
    private CameraHelper mCameraHelper;
    private static int rotation;
    int currentapiVersion;
    /**
     * Holds the string form of the Uri returned by saveImagetoGallery2 on Q and above, which is
     * also parsed back into alluripaths2.
     */
    String resultPath2;
    private Library library;
    private OrientationEventListener orientationEventListener;

    /**
     * Only the array's length is used, so the result is an index from 0 to length minus 1, for
     * example 0 to 15 for the sixteen effects. An empty array makes Random.nextInt throw
     * IllegalArgumentException.
     */
    public static int getRandom(Integer[] array) {
        return new Random().nextInt(array.length);
    }

    /**
     * filter_names and image_effects are parallel arrays. Index i labels the thumbnail at i,
     * becomes that thumbnail's view id and is the Position passed to Image_effect. Both arrays
     * must keep the same length and order.
     */
    String[] filter_names = {"1977", "AMARO", "BRANNAN", "EARLYBIRD",
            "HEFE", "HUDSON", "INKWELL", "LOMO", "LORD KELVIN", "NASHVILLE",
            "RISE", "SIERRA", "SUTRO", "TOASTER",
            "VALENCIAL", "XPROLL"};
    private Integer[] image_effects = {R.drawable.first, R.drawable.amaro, R.drawable.brannan, R.drawable.earlybird,
            R.drawable.hefe, R.drawable.hudson, R.drawable.inkwell, R.drawable.lomo, R.drawable.lordkelvin,
            R.drawable.nashville, R.drawable.rise, R.drawable.sierra, R.drawable.sutro, R.drawable.toaster,
            R.drawable.valencial, R.drawable.xproll};
    int flag = 0;
    int selectedIndex = 0;
    /**
     * count_onpause tracks the number countDown is showing. onPause copies it into count_onresume,
     * and onResume restarts both the countdown and the capture delay from it. For example, a
     * 10-second timer paused while showing 4 resumes with a 4-second delay.
     */
    int count_onpause = 0;
    int count_onresume = 0;
    Handler myHandler;
    /**
     * Timer length in seconds, set from the seek bar. At 0, startCaptureImage posts the capture
     * with no delay.
     */
    int time = 0;
    int filterPosition = 0;
    ImageView iv;
    /**
     * True from startCaptureImage until openPreview. onPause and onResume read it to tell whether
     * a countdown and capture are still pending.
     */
    boolean cap_clicked = false;
    Bitmap cap_bitmap = null;
    private long mLastClickTime = 0;
    private boolean activityFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selficam);
        mContext = this;
        // Starts an empty shared list of saved Uris. takePicture and the storage-permission case
        // append to it, and onBackPressed walks it.
        PicFramesUtils.alluripaths2 = new ArrayList<>();
        library = new Library(this);
        currentapiVersion = Build.VERSION.SDK_INT;
        scanFile = new ScanFile(mContext);
        preferences = PreferenceManager.getDefaultSharedPreferences(SelfiCamera.this);
        // The default "1" means the ad loads unless the key is stored with some other value.
        String adCheck = preferences.getString("enter_selfi_camera_to_edit_inter", "1");
        if (adCheck.equals("1")){
            setAdmodAds();
        }

        // activeColor tints the highlighted toolbar icon and deactiveColor tints the rest. The
        // active* helpers apply them.
        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.text_color);

        timer = findViewById(R.id.timer);
        effects = findViewById(R.id.filter);
        switch_camera = findViewById(R.id.img_switch_camera);
        capture = findViewById(R.id.button_capture);
        random_filter = findViewById(R.id.random);
        square = findViewById(R.id.square);
        rectangle = findViewById(R.id.rectangle);
        gallery = findViewById(R.id.gallery);
        effectsGallery = findViewById(R.id.effects_gallery);
        fil_layout = findViewById(R.id.fil_layout);
        hide = findViewById(R.id.hide);
        mCameraHelper = new CameraHelper(mContext);
        mCamera = new CameraLoader();
        glSurfaceView = findViewById(R.id.surfaceView);
        camera_layout = findViewById(R.id.rl);
        fil_name = findViewById(R.id.filter_name);
        time_set = findViewById(R.id.time_set);
        strip1 = findViewById(R.id.strip1);
        strip2 = findViewById(R.id.strip2);
        background = findViewById(R.id.background);
        time_bar = findViewById(R.id.seekBar);
        timer_layout = findViewById(R.id.bar1);
        bar2 = findViewById(R.id.bar2);
        bar3 = findViewById(R.id.bar3);
        line = findViewById(R.id.line);
        // The GPUImage must be bound to the surface before setUpCamera or switchFilterTo run,
        // because both render into this view.
        mGPUImage = new GPUImage(mContext);
        mGPUImage.setGLSurfaceView(glSurfaceView);

        // rotation is static and holds the last sensor reading, which is passed to Preview as
        // "rotation". The listener is disabled in onDestroy.
        orientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                rotation = orientation;
            }
        };

        orientationEventListener.enable();

        // The switch button is hidden unless both a front and a back camera exist.
        if (!(mCameraHelper.hasFrontCamera() && mCameraHelper.hasBackCamera())) {
            switch_camera.setVisibility(ImageView.GONE);
        }
        // Filter 0 is applied at start. This matches selectedIndex 0, which setIcon_Overlay3
        // highlights below, and the name shown for five seconds.
        Image_effect(0);
        fil_name.setVisibility(View.VISIBLE);
        fil_name.setText(filter_names[0]);
        fil_name.setTextSize(30);
        fil_name.postDelayed(new Runnable() {
            public void run() {
                fil_name.setVisibility(View.INVISIBLE);
            }
        }, 5000);

        background.postDelayed(new Runnable() {
            public void run() {
                background.setVisibility(View.INVISIBLE);
            }
        }, 1000);

        setEventListeners();
        // setIcon_Overlay must run first, because setIcon_Overlay3 finds the thumbnail by the
        // numeric id that setIcon_Overlay assigns. Without those ids the lookup would find no
        // view.
        setIcon_Overlay();
        setIcon_Overlay3(selectedIndex);

    }

 // Dexter reports the result asynchronously, so the returned value is only true if the callback already ran.
 public boolean permissionGranted(Activity activity,String permission){
        // A one-element array lets the anonymous listener write a result that the enclosing method
        // can read.
        final boolean[] b = {false};
     Dexter.withActivity(activity)
             .withPermission(permission)
             .withListener(new PermissionListener() {
                 @Override
                 public void onPermissionGranted(PermissionGrantedResponse response) {
                     b[0] = true;
                     // On a grant the camera is opened straight from this callback. On Q and
                     // above, this is how onStart gets the camera running.
                     mCamera.onResume();
                     Log.d("CameraDebug", "onPermissionGranted: 1");

                 }

                 @Override
                 public void onPermissionDenied(PermissionDeniedResponse response) {
                     // A permanent denial leads to the settings dialog. A plain denial closes the
                     // screen, since the camera cannot work without the permission.
                     if (response.isPermanentlyDenied()) {
                         showSettingsDialog(activity);
                         Log.d("CameraDebug", "onPermissionGranted: 2");

                     } else {
                         Log.d("CameraDebug", "onPermissionGranted: 3");
                         activity.finish();

                     }
                 }

                 @Override
                 public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                     showPermissionDialog(activity,token);
                     Log.d("CameraDebug", "onPermissionGranted: 4");
                 }
             }).check();


     return b[0];
 }
 /**
  * The positive button opens this app's system settings page so the user can grant the permission
  * there. The negative button closes the activity.
  */
 public void showSettingsDialog(Activity activity) {
     AlertDialog.Builder builder = new AlertDialog.Builder(activity);
     builder.setTitle("Need Permissions");
     builder.setMessage("This app needs permissions to use this feature. You can grant them in app settings.");
     builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
             dialog.cancel();
             openSettings(activity);
         }
     });
     builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
             dialog.cancel();
             activity.finish();
         }
     });
     builder.show();
 }
 /**
  * Any way of closing this dialog, both buttons included, ends in the dismiss listener. That
  * listener calls cancelPermissionRequest on the token after the button handler has run.
  */
 public void showPermissionDialog(Activity activity, PermissionToken permissionToken) {
     new AlertDialog.Builder(activity).setMessage(R.string.MSG_ASK_PERMISSION)
             .setNegativeButton(android.R.string.cancel , new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                     permissionToken.cancelPermissionRequest();
                     Toast.makeText(getApplicationContext(),"Please allow Camera Permission..",Toast.LENGTH_SHORT).show();
                     activity.finish();
                 }
             }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
             dialog.dismiss();
             permissionToken.continuePermissionRequest();
         }
     }).setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
             permissionToken.cancelPermissionRequest();
         }
     }).show();
 }

 /**
  * Builds a package: Uri for this app so the details screen opens on its own entry. The request
  * code comes from AppUtils.
  */
 private void openSettings(Activity activity) {
     Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
     Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
     intent.setData(uri);
     activity.startActivityForResult(intent, AppUtils.REQUEST_PERMISSION_STORAGE);
    }

    /**
     * The activity itself listens to all nine toolbar views, and onClick routes each tap by its
     * id.
     */
    private void setEventListeners() {
        timer.setOnClickListener(this);
        random_filter.setOnClickListener(this);
        square.setOnClickListener(this);
        rectangle.setOnClickListener(this);
        switch_camera.setOnClickListener(this);
        capture.setOnClickListener(this);
        hide.setOnClickListener(this);
        gallery.setOnClickListener(this);
        effects.setOnClickListener(this);
    }

    private SeekBar time_bar;
    private TextView text_animation = null;

    /**
     * Counts down through animation callbacks rather than a loop. Each call shows mCount, fades it
     * out over 1000 ms and then calls itself with mCount minus 1. At 0 it clears the text. For
     * example, 3 shows 3, 2 and 1 for one second each and is blank after 3 s, which is when the
     * 3000 ms capture posted by startCaptureImage fires. The view is kept in a field so onPause
     * and resetchanges can stop the fade.
     */
    private void countDown(final TextView text_animation, final int mCount) {
        this.text_animation = text_animation;
        if (mCount != 0) {
            text_animation.setText(String.valueOf(mCount));
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000);
            count_onpause = mCount;
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    countDown(SelfiCamera.this.text_animation, mCount - 1);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            this.text_animation.startAnimation(anim);
        } else {
            // mCount is 0 here. If setTimer has installed its listener, moving the seek bar also
            // drives time back to 0, so the next capture has no delay unless the timer is set
            // again.
            time_bar.setProgress(mCount);
            this.text_animation.setText("");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On Q and above, the camera opens inside Dexter's grant callback. Below Q it opens here
        // when the permission is already held. Otherwise the answer comes back in
        // onRequestPermissionsResult under REQUEST_PERMISSION_CAMERA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("CameraDebug", "onStart: 2");
            if (permissionGranted(this,Manifest.permission.CAMERA)){
                Log.d("CameraDebug", "onStart: 3");
            }

        } else {
            if (hasPermission(perms[0])) {
                mCamera.onResume();
            } else {
                Log.d("CameraDebug", "onStart: 1");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            }
        }

    }

    /**
     * A capture that was interrupted by onPause restarts from the saved remaining seconds, with
     * the controls kept disabled. In every other case the controls are enabled again. myHandler
     * exists here because cap_clicked is only set by startCaptureImage, which creates it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (time > 0) {
            if (cap_clicked) {
                disableall();
                time_set.setText(String.valueOf(count_onresume));
                countDown(time_set, count_onresume);
                myHandler.postDelayed(mMyRunnable, count_onresume * 1000);
            } else {
                enableall();
            }
        } else {
            enableall();
        }
    }

    /**
     * Cancels the pending capture and the fade so no photo is taken while the screen is in the
     * background, and saves the seconds left for onResume.
     */
    @Override
    protected void onPause() {
        if (cap_clicked) {
            myHandler.removeCallbacks(mMyRunnable);
            myHandler.removeMessages(0);
            text_animation.clearAnimation();
            count_onresume = count_onpause;
        }
        super.onPause();
    }

    /**
     * Releasing the camera here pairs with reopening it in onStart, so the device is free while
     * this screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mCamera.onPause();
    }

    /**
     * Inflates one thumbnail per effect into the filter strip. Each image gets the id i, from 0 to
     * 15, which setIcon_Overlay1, setIcon_Overlay2 and setIcon_Overlay3 later pass to
     * findViewById. The imageView and overlay_view fields end up holding the last thumbnail.
     */
    private void setIcon_Overlay() {

        for (int i = 0; i < image_effects.length; i++) {
            LayoutInflater layoutInflater = getLayoutInflater();
            overlay_view = layoutInflater.inflate(R.layout.overlay_layout, null);

            imageView = overlay_view.findViewById(R.id.overlay_img);
            TextView fil_name = overlay_view.findViewById(R.id.fil_name);
            fil_name.setText(filter_names[i]);
            fil_name.setTextSize(8);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            fil_name.setLayoutParams(params1);

            imageView.setId(i);
            imageView.setImageResource(image_effects[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

            imageView.setLayoutParams(params);
            imageView.setPadding(5, 5, 5, 5);
            effectsGallery.addView(overlay_view);
        }
    }

    /**
     * Turns only the given thumbnail black and leaves the others with their inflated background.
     * It suits the first call, when nothing else is highlighted yet.
     */
    private void setIcon_Overlay3(int selectedIndex) {
        iv = findViewById(selectedIndex);
        iv.setBackgroundColor(Color.BLACK);


    }

    /**
     * Turns the selected thumbnail black and every other one white, so exactly one stays
     * highlighted after a random pick.
     */
    private void setIcon_Overlay2(int selectedIndex) {
        for (int i = 0; i < image_effects.length; i++) {
            iv = findViewById(i);
            if (selectedIndex == i) {
                iv.setBackgroundColor(Color.BLACK);
            } else {
                iv.setBackgroundColor(Color.WHITE);
            }
        }
    }


    /**
     * Runs each time setFilters opens the panel. A view holds a single OnClickListener, so
     * repeated calls replace the earlier listeners rather than stacking them. filterIndex is read
     * from the thumbnail's id when the listener is created, so it equals that thumbnail's
     * position. A tap highlights it, shows its name for five seconds and applies the filter.
     */
    private void setIcon_Overlay1() {

        for (int i = 0; i < image_effects.length; i++) {
            final ImageView imageView = findViewById(i);
            imageView.setOnClickListener(new OnClickListener() {
                int filterIndex = imageView.getId();

                public void onClick(View view) {
                    for (int i = 0; i < image_effects.length; i++) {
                        ImageView thumb = findViewById(i);

                        if (i == view.getId()) {
                            thumb.setBackgroundColor(Color.BLACK);
                        } else {
                            thumb.setBackgroundColor(Color.WHITE);
                        }
                    }

                    fil_name.setVisibility(View.VISIBLE);
                    fil_name.setText(filter_names[filterIndex]);
                    fil_name.setTextSize(30);
                    fil_name.postDelayed(
                            new Runnable() {
                                public void run() {
                                    fil_name.setVisibility(View.INVISIBLE);
                                }
                            }, 5000);
                    Image_effect(filterIndex);
                    System.gc();

                }
            });


        }

    }

    /**
     * Asks GPUImageFilterTools for the filter at Position. Only inside the callback does it record
     * filterPosition, which openPreview sends to Preview, swap the filter and request a redraw.
     */
    protected void Image_effect(final int Position) {
        new GPUImageFilterTools().Applyeffects(Position, getApplicationContext(), new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
            public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
                filterPosition = Position;
                switchFilterTo(filter);
                mGPUImage.requestRender();
            }
        });

    }

    /**
     * The filter is replaced only when none is set yet or the new one has a different class. A
     * filter of the same class as the current one is ignored, and so is a null filter once one is
     * set.
     */
    private void switchFilterTo(GPUImageFilter filter) {
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
        }
    }

    /**
     * Owns the single Camera handle. onResume and onPause bracket its use, and switchCamera
     * releases it before opening the next id.
     */
    private class CameraLoader {

        private int mCurrentCameraId = 0;
        private Camera mCameraInstance;

        public void onResume() {
            // With exactly two cameras the static count chooses the side. With any other number
            // the back-facing id is used.
            if (mCameraHelper.getNumberOfCameras() == 2) {
                if (count == 0) {
                    mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

                } else {
                    mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
            } else {
                mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

            }
            setUpCamera(mCurrentCameraId);
        }

        public void onPause() {
            releaseCamera();
        }

        public void switchCamera() {
            releaseCamera();
            // Cycles through ids modulo the camera count, so with two cameras 0 becomes 1 and 1
            // becomes 0. count is then set so that onResume reopens the same side: id 1, the
            // front-facing constant, stores 0.
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();

            if (mCurrentCameraId == 1) {
                count = 0;

            } else {
                count = 1;
            }
            setUpCamera(mCurrentCameraId);
        }

        /**
         * Opens a camera only when none is held, so repeated calls reuse it. It picks a 4:3
         * preview near 640x480, a 4:3 picture size at most 1280 wide, and continuous focus when
         * supported. The camera then goes to GPUImage with the display orientation and mirroring
         * for the front camera. If opening failed, getCameraInstance returns null and the first
         * use below throws, which lands in the catch and shows the toast.
         */
        private void setUpCamera(final int id) {
            try {
                if (mCameraInstance == null) {
                    mCameraInstance = getCameraInstance(id);
                }
                Camera.Parameters parameters = mCameraInstance.getParameters();
                List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                Camera.Size optimalPreviewSize = getOptimalPreviewSize(supportedPreviewSizes, 640, 480);
                Camera.Size optimalPictureSize = determineBestPictureSize(parameters);

                parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
                parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);

                final List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                mCameraInstance.setParameters(parameters);


                int orientation = mCameraHelper.getCameraDisplayOrientation(SelfiCamera.this,
                        mCurrentCameraId);
                CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
                mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
                // Frames from the front camera are flipped horizontally so the preview behaves
                // like a mirror.
                boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;


                if (mCameraInstance != null) {

                    mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Problem while opening the camera, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Exceptions from openCamera are printed and turned into a null return, which setUpCamera
         * has to handle.
         */
        private Camera getCameraInstance(final int id) {
            Camera c = null;
            try {
                c = mCameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }

        /**
         * Clears the preview callback, stops the preview, releases the camera and sets the field
         * to null, so the next setUpCamera opens a fresh camera. A second call finds null and does
         * nothing.
         */
        private void releaseCamera() {
            try {
                if (mCameraInstance != null) {
                    mCamera.mCameraInstance.setPreviewCallback(null);
                    mCameraInstance.stopPreview();
                    mCameraInstance.release();
                    mCameraInstance = null;
                }
            } catch (NullPointerException e) {

            }

        }





    }

    /**
     * The target ratio is w over h, which is 1.333 for 640x480. With a tolerance of 0.1, only
     * ratios from about 1.233 to 1.433 are kept, and the one whose height is closest to h wins.
     * For example, from 1280x720 (ratio 1.78, skipped), 640x480 and 320x240, the choice is 640x480
     * with a difference of 0. Ties keep the first size found. A null list returns null, and
     * setUpCamera then throws while reading its width.
     */
    private Camera.Size getOptimalPreviewSize(final List<Camera.Size> sizes, final int w, final int h) {
        final double ASPECT_TOLERANCE = 0.1;
        final double targetRatio = (double) w / h;
        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;


        for (final Camera.Size size : sizes) {
            final double ratio = (double) size.width / size.height;

            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - h) < minDiff) {

                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }

        // No size matches the aspect ratio: fall back to the closest height
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (final Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }

    private Camera.Size determineBestPictureSize(final Camera.Parameters parameters) {
        return determineBestSize(parameters.getSupportedPictureSizes(), PICTURE_SIZE_MAX_WIDTH);
    }

    /**
     * Keeps the widest size where a quarter of the width equals a third of the height in integer
     * division, such as 1280x960, which gives 320 and 320. 1280x720 gives 320 and 240 and is
     * rejected. If nothing qualifies, the first listed size is returned whatever its ratio. An
     * empty list throws, which setUpCamera catches.
     */
    protected Camera.Size determineBestSize(final List<Camera.Size> sizes, final int widthThreshold) {
        Camera.Size bestSize = null;
        for (final Camera.Size currentSize : sizes) {
            final boolean isDesiredRatio = (currentSize.width / 4) == (currentSize.height / 3);
            final boolean isBetterSize = (bestSize == null || currentSize.width > bestSize.width);
            final boolean isInBounds = currentSize.width <= PICTURE_SIZE_MAX_WIDTH;
            if (isDesiredRatio && isInBounds && isBetterSize) {
                bestSize = currentSize;
            }
        }
        if (bestSize == null) {
            return sizes.get(0);
        }

        return bestSize;
    }

    /**
     * Saving must come before openPreview, because openPreview recycles cap_bitmap. On Q and above, each
     * saved Uri goes into alluripaths2 so that a back press can delete it. The interstitial is
     * shown only if one has finished loading by then.
     */
    private void takePicture() {
        // Goes through CameraLoader's handle, which mMyRunnable checks for null before calling.
        // The JPEG bytes arrive in the third callback.
        mCamera.mCameraInstance.takePicture(null, null, new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                cap_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // After capture the GL surface redraws only on request instead of continuously.
                glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    // A random UUID gives each saved image its own display name, so repeated
                    // captures never share a name.
                    String image_name = UUID.randomUUID().toString();
                    resultPath2 = String.valueOf(scanFile.saveImagetoGallery2(PicFramesUtils.APP_NAME, cap_bitmap, image_name));
                    openPreview(resultPath2);
                    PicFramesUtils.alluripaths2.add(Uri.parse(resultPath2));
                }else {
                    String selfiuri = scanFile.saveImage(cap_bitmap);
                    openPreview(selfiuri);
                }
                if (interstitial != null) {
                    interstitial.show(SelfiCamera.this);}
            }
        });
    }

    /**
     * Calls takePicture at once when continuous-picture focus, set by setUpCamera when supported,
     * is active. Otherwise it runs one autoFocus first and captures in its callback whether
     * focusing succeeded or not. If takePicture throws, the timer is reset, the camera is released
     * and the activity restarts itself by finishing and launching its own intent. With no camera
     * held it does nothing.
     */
    private Runnable mMyRunnable = new Runnable() {

        @Override
        public void run() {
            if (mCamera.mCameraInstance != null) {
                if (mCamera.mCameraInstance.getParameters().getFocusMode().equals("continuous-picture")) {
                    try {
                        takePicture();
                    } catch (RuntimeException er) {
                        Toast.makeText(getApplicationContext(), "There is some problem in capturing the image, try again", Toast.LENGTH_SHORT).show();
                        resetchanges();
                        finish();
                        startActivity(getIntent());
                    }
                } else {
                    mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean b, Camera camera) {
                            try {
                                takePicture();
                            } catch (RuntimeException er) {
                                Toast.makeText(getApplicationContext(), "There is some problem in capturing the image, try again", Toast.LENGTH_SHORT).show();
                                resetchanges();
                                finish();
                                startActivity(getIntent());
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // With the filter panel open, back only hides the panel. Otherwise super.onBackPressed
        // closes the screen. Then, on Q and above, every image saved during this activity instance
        // is deleted through the content resolver, because the list is reset in onCreate. A
        // failure on one Uri does not stop the rest. The temp folder is removed last.
        if (fil_layout.getVisibility() == View.VISIBLE) {
            bar2.setVisibility(View.VISIBLE);
            bar3.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            fil_layout.setVisibility(View.INVISIBLE);
            capture.setEnabled(true);
            return;
        }
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PicFramesUtils.alluripaths2 != null) {
                for (Uri u: PicFramesUtils.alluripaths2 ) {
                    try{
                        getApplicationContext().getContentResolver().delete(u,null,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        // Once the screen is closing, the toolbar icons are put back to their default drawables.
        square.setImageResource(R.drawable.square);
        rectangle.setImageResource(R.drawable.rect);
        gallery.setImageResource(R.drawable.selfie_gallery);
        random_filter.setImageResource(R.drawable.shuffle);
        timer.setImageResource(R.drawable.timer);

        try {
            File fname = new File(AppUtils.TEMP_FOLDER_NAME);
            if (fname.exists()) {
                scanFile.deleteBichooserRecursiveFile(fname);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the given string as a Uri with ACTION_VIEW, but only when a network is connected. Any
     * failure to start the activity is ignored.
     */
    private void actionView(final String a) {
        if (isConnectedToInternet()) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(a));
                startActivity(intent);
            } catch (Exception e) {
            }

        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing service, a null list or any
     * exception gives false.
     */
    private boolean isConnectedToInternet() {
        ConnectivityManager manager;
        try {
            manager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] infos = manager.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; i++) {
                        if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    private Dialog picmaker_dialog = null;


    /**
     * Closes any visible dialog, recycles the captured bitmap and
     * opens Preview with the saved image, the crop flag (1, set by setPreviewRectangle, crops a
     * centred square; 0 keeps the full frame), the last sensor orientation, the camera id and the
     * filter index.
     */
    public void openPreview(String uri) {

        if (picmaker_dialog != null && picmaker_dialog.isShowing()) {
            picmaker_dialog.dismiss();
        }
        clearBitmap(cap_bitmap);

            Intent i = new Intent(SelfiCamera.this, Preview.class);
            i.putExtra("file_cap", uri);
            i.putExtra("flag", flag);
            i.putExtra("rotation", rotation);
            i.putExtra("cameraId", mCamera.mCurrentCameraId);
            i.putExtra("filterPos", filterPosition);
            startActivity(i);
        // Clearing the flag stops onPause and onResume from restarting a countdown when the user
        // returns from Preview.
        cap_clicked = false;

    }


    /**
     * Disables the same eight toolbar controls that enableall turns back on. The hide button is
     * not among them.
     */
    public void disableall() {
        switch_camera.setEnabled(false);
        capture.setEnabled(false);
        timer.setEnabled(false);
        rectangle.setEnabled(false);
        square.setEnabled(false);
        random_filter.setEnabled(false);
        effects.setEnabled(false);
        gallery.setEnabled(false);
    }

    public void enableall() {
        switch_camera.setEnabled(true);
        capture.setEnabled(true);
        timer.setEnabled(true);
        rectangle.setEnabled(true);
        square.setEnabled(true);
        random_filter.setEnabled(true);
        effects.setEnabled(true);
        gallery.setEnabled(true);
    }

    /**
     * Loads an interstitial and keeps it in the interstitial field. AdsUtils.SHOW_OPEN_AD is
     * cleared while an ad is loaded or showing and set to true after it is dismissed or fails to
     * show. In both of those cases the field is cleared and another load starts, so one ad can be
     * ready for the next capture. A failed load calls this method again straight away. Paid events
     * are passed to Library.
     */
    private void setAdmodAds(){
        AdRequest adRequest2 = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(),
                AdsUtils.INTERSTITIAL_AD_ID7, adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        interstitial = interstitialAd;
                        AdsUtils.SHOW_OPEN_AD = false;
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                library.Paid_Ad_Impression(adValue,AdsUtils.INTERSTITIAL_AD_ID7);
                                library.Daily_Ads_Revenue(adValue);
                            }
                        });
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitial = null;
                                setAdmodAds();
                                AdsUtils.SHOW_OPEN_AD = true;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitial = null;
                                setAdmodAds();
                                AdsUtils.SHOW_OPEN_AD = true;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdsUtils.SHOW_OPEN_AD = false;
                                Log.d("MyAd", "onAdShowedFullScreenContent: selfie");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.e("TAG", adError.getMessage());
                        interstitial = null;
                        setAdmodAds();
                    }
                });
    }

    /**
     * Checks at runtime only above API 22. At or below that level permissions are granted at
     * install, so it returns true.
     */
    private boolean hasPermission(String permission) {
        return isAboveLollipop() ? ActivityCompat.checkSelfPermission(this,
                permission) == PackageManager.PERMISSION_GRANTED : true;
    }

    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * An empty grantResults, as after an interrupted request, counts as a denial in every case. A
     * granted camera opens it. A granted storage request saves cap_bitmap and opens Preview the
     * same way takePicture does. REQUEST_PERMISSION_STORAGE1 opens Preview with no extras, as
     * openGallery does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    clearBitmap(cap_bitmap);
                    clearTimer();
                    Intent i = new Intent(SelfiCamera.this, Preview.class);
                    startActivity(i);
                }
                break;
            }
            case REQUEST_PERMISSION_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCamera.onResume();


                } else {
                    resetchanges();
                    showSettingsDialog(SelfiCamera.this);
                }
                break;
            }
            case REQUEST_PERMISSION_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String uri = UUID.randomUUID().toString();
                        resultPath2 = String.valueOf(scanFile.saveImagetoGallery2(PicFramesUtils.APP_NAME, cap_bitmap, uri));
                        openPreview(resultPath2);
                        PicFramesUtils.alluripaths2.add(Uri.parse(resultPath2));
                    }else {
                        String selfiuri = scanFile.saveImage(cap_bitmap);
                        openPreview(selfiuri);

                    }

                } else {
                    resetchanges();
                    finish();
                    showSettingsDialog(SelfiCamera.this);
                }
                break;
            }
        }
    }

    /**
     * The parameter shadows the field, so the field still points at the recycled bitmap
     * afterwards. The isRecycled check makes repeated calls harmless.
     */
    private void clearBitmap(Bitmap cap_bitmap) {
        if (cap_bitmap != null && !cap_bitmap.isRecycled()) {
            cap_bitmap.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timer:
                setTimer();
                break;
            case R.id.random:
                setRandomFilter();
                break;
            case R.id.square:
                setPreviewSquare();
                break;
            case R.id.rectangle:
                setPreviewRectangle();
                break;
            case R.id.img_switch_camera:
                switchCamera();
                break;
            case R.id.button_capture:
                startCaptureImage();
                break;
            case R.id.hide:
                hideFilters();
                break;
            case R.id.gallery:
                openGallery(v);
                break;
            case R.id.filter:
                setFilters();
                break;
            default:
                break;
        }
    }

    /**
     * The buttons are tinted and disabled before the guard. Taps within 2 s of an accepted one
     * then return early, and a delayed post clears isClicked. clearTimer sets time to 0, so when
     * the user comes back, onResume takes the enableall path and the controls work again.
     */
    private void openGallery(View v) {
        activeGallery();
        disableall();
        if (isClicked) {
            return;
        }
        isClicked = true;
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                isClicked = false;
            }
        }, 2000);
        clearBitmap(cap_bitmap);
        clearTimer();
        startActivity(new Intent(SelfiCamera.this, Preview.class));
    }

    private boolean isClicked = false;

    /**
     * Resets the delay to zero, empties the seek bar and its label, and hides the timer bar.
     */
    private void clearTimer() {
        time = 0;
        time_bar.setProgress(0);
        time_set.setText("");
        timer_layout.setVisibility(View.GONE);
    }

    private void activeGallery() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(activeColor);
        rectangle.setColorFilter(deactiveColor);
        square.setColorFilter(deactiveColor);
        timer.setColorFilter(deactiveColor);
    }

    /**
     * Opens the filter panel, hides the other bars and disables capture until hideFilters or a
     * back press reverses this. It then attaches the thumbnail listeners.
     */
    private void setFilters() {
        activeFilters();
        bar2.setVisibility(View.GONE);
        bar3.setVisibility(View.INVISIBLE);
        line.setVisibility(View.GONE);
        timer_layout.setVisibility(View.GONE);
        fil_layout.setVisibility(View.VISIBLE);
        capture.setEnabled(false);
        setIcon_Overlay1();
    }

    private void activeFilters() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(deactiveColor);
        square.setColorFilter(deactiveColor);
        timer.setColorFilter(deactiveColor);
    }

    private void hideFilters() {
        fil_layout.setVisibility(View.INVISIBLE);
        bar2.setVisibility(View.VISIBLE);
        bar3.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        capture.setEnabled(true);
    }

    /**
     * Ignores taps within 2500 ms of the last accepted one, measured on the monotonic
     * elapsedRealtime clock. For example, taps at 10000, 11000 and 12600 ms switch the camera
     * twice, and the 11000 ms tap is dropped. This gives the camera time to release and reopen.
     */
    private void switchCamera() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
            return;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
            mCamera.switchCamera();
        }
    }

    /**
     * A new Handler is created for each capture, and onPause, onResume and resetchanges use this
     * one. countDown and the delayed post share time, so the last number fades just as the capture
     * runs. With time 0, the text clears at once and the runnable is posted with no delay.
     */
    private void startCaptureImage() {
        cap_clicked = true;
        activeCapture();
        disableall();
        timer_layout.setVisibility(View.GONE);
        gallery.setEnabled(false);
        countDown(time_set, time);
        myHandler = new Handler();
        myHandler.postDelayed(mMyRunnable, time * 1000);
    }

    private void activeCapture() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(deactiveColor);
        square.setColorFilter(deactiveColor);
        timer.setColorFilter(deactiveColor);
    }

    /**
     * Sets flag to 1 and sizes the two strips to (height minus width) over 2 each, leaving a
     * square window as wide as the preview. For example, a 1080x1920 layout gives extra 840 and
     * two 420-pixel strips around a 1080x1080 window.
     */
    private void setPreviewRectangle() {
        activeRectangle();
        flag = 1;
        int width = camera_layout.getWidth();
        int height = camera_layout.getHeight();
        int extra = (height - width);
        ViewGroup.LayoutParams lp3 = strip1.getLayoutParams();
        lp3.height = extra / 2;
        lp3.width = width;
        strip1.setLayoutParams(lp3);
        lp3 = strip2.getLayoutParams();
        lp3.height = extra / 2;
        lp3.width = width;
        strip2.setLayoutParams(lp3);

        square.setVisibility(View.VISIBLE);
        rectangle.setVisibility(View.INVISIBLE);
        strip1.setVisibility(View.VISIBLE);
        strip2.setVisibility(View.VISIBLE);
    }

    private void activeRectangle() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(activeColor);
        square.setColorFilter(activeColor);
        timer.setColorFilter(deactiveColor);
    }

    /**
     * Sets flag to 0 and hides the strips, so the full preview frame shows and is captured
     * uncropped.
     */
    private void setPreviewSquare() {
        activeSquare();
        flag = 0;
        square.setVisibility(View.INVISIBLE);
        rectangle.setVisibility(View.VISIBLE);
        strip1.setVisibility(View.INVISIBLE);
        strip2.setVisibility(View.INVISIBLE);
    }

    private void activeSquare() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(activeColor);
        square.setColorFilter(activeColor);
        timer.setColorFilter(deactiveColor);
    }

    /**
     * Picks an index from 0 to 15, and the same filter can come up twice in a row. selectedIndex
     * is updated only here.
     */
    private void setRandomFilter() {

        activeRandomFilter();
        selectedIndex = getRandom(image_effects);
        Image_effect(selectedIndex);
        fil_name.setVisibility(View.VISIBLE);
        fil_name.setText(filter_names[selectedIndex]);
        fil_name.setTextSize(30);
        fil_name.postDelayed(
                new Runnable() {
                    public void run() {
                        fil_name.setVisibility(View.INVISIBLE);

                    }
                }, 5000);

        setIcon_Overlay2(selectedIndex);
    }

    private void activeRandomFilter() {
        random_filter.setColorFilter(activeColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(deactiveColor);
        square.setColorFilter(deactiveColor);
        timer.setColorFilter(deactiveColor);
    }

    /**
     * Shows the timer bar and installs a fresh seek-bar listener each time the timer button is
     * tapped.
     */
    private void setTimer() {
        activeTimer();
        timer_layout.setVisibility(View.VISIBLE);
        time_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Rounding to a step of 1 leaves the integer progress unchanged. time is then
                // parsed back from the label, so a slider at 7 shows "7" and sets a 7-second
                // delay.
                int rounded = (Math.round(progress / 1) * 1);
                progress = rounded;
                time_set.setText(String.valueOf(progress));
                time = (Integer.parseInt(time_set.getText().toString()));
            }
        });
    }

    private void activeTimer() {
        random_filter.setColorFilter(deactiveColor);
        gallery.setColorFilter(deactiveColor);
        rectangle.setColorFilter(deactiveColor);
        square.setColorFilter(deactiveColor);
        timer.setColorFilter(activeColor);
    }
    /**
     * Cancels the pending capture and the countdown, returns the seek bar and label to zero, and
     * releases the camera. countDown at 0 leaves the label empty after the "0" written just
     * before. Any exception, such as myHandler being null when no capture has started, is
     * swallowed and skips the remaining steps.
     */
    private void resetchanges() {
        try {
            myHandler.removeCallbacks(mMyRunnable);
            myHandler.removeMessages(0);
            text_animation.setAnimation(null);
            text_animation.setText("");
            time_set.setText("");
            time_bar.setProgress(0);
            time_set.setText(String.valueOf(0));
            countDown(time_set, 0);
            mCamera.releaseCamera();
        } catch (Exception e) {
        }
    }

    /**
     * Stops orientation updates once the screen is gone and releases the camera. The release does
     * nothing if onStop already released it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationEventListener.disable();
        try{
            mCamera.releaseCamera();}catch (Exception e){}
    }

}
