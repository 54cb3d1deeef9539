/*
 * Loads the photo named by the imagePath extra, scales it to the screen, applies an optional
 * rotation, saves a working copy and shows it with seven retouching tool buttons. After setup,
 * FaceDetectTask runs the FaceDet detector off the UI thread and publishes the first face's box
 * and landmarks through the public static faceRects, rect and faceLandmarks fields. Each tool is
 * opened with startActivityForResult and the current imagePath, and onActivityResult swaps in the
 * edited image returned as a Uri. The done button moves on to ShapesActivity and may show an
 * interstitial preloaded by setAdmodAds, while onBackPressed clears the shared landmarks and
 * deletes the temporary copies.
 */
package com.midatia.android.beautyeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evnonex.instapicframe.PicFramesUtils;
import com.bramerel.sharekit.AdsUtils;
import com.midatia.android.R;
import com.midatia.android.beautylib.AppUtils;
import com.midatia.android.beautylib.Landmark;
import com.midatia.android.utils.Library;
import com.midatia.android.utils.ResizeImage;
import com.midatia.android.utils.ScanFile;
import com.tzutalin.dlib.FaceDet;
import com.tzutalin.dlib.VisionDetRet;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FaceTuneEditor extends Activity implements android.view.View.OnClickListener {
    private ImageView imgWhitten, imgBlemish, imgBlush, imgLips, imgEye, imgBlur, imgFoundation;
    private TextView txtBlemish, txtLips, txtEye, txtBlush, txtBlur, txtFoundation, txtEditor, txtWhitten;
    /**
     * Left, top, right and bottom of the first detected face, in originalBmp pixels. onCreate
     * resets it to all zeros, and it stays zero when detection finds no face.
     */
    public static int[] faceRects;
    Animation animation;
    /**
     * Rotation request read from the rotateClick extra: 1, 2, 3 and 4 rotate by 90, 180, 270 and
     * 360 degrees, and any other value, including the default 0, leaves the bitmap as loaded.
     */
    int rotateClicked = 0;
    /**
     * Most recent native ad delivered to refreshAdPopUp's load listener.
     */
    private NativeAd adviewNative;
    /**
     * Tint for the selected tool, loaded in init; deactiveColor below tints the six others.
     */
    private int activeColor;
    private int deactiveColor;
    /**
     * Bitmap shown in editorImageview and fed to face detection. onActivityResult recycles it
     * before replacing it with each edited result.
     */
    private Bitmap originalBmp;
    /**
     * Location of the working image handed to every tool screen. On Android Q and later it holds a
     * MediaStore Uri string, and before Q a file path.
     */
    private String imagePath;
    /**
     * Last toast shown by showToast, kept so the next message can cancel it.
     */
    private Toast toast;
    private LinearLayout editor_done;
    private ImageView editorImageview;
    private Library library;
    public Uri imageuri = null;
    private SharedPreferences preferences;
    Display display;
    private ScanFile scanFile;
    private Context mContext;
    /**
     * These five values serve both as request codes passed to startActivityForResult and as the
     * result codes onActivityResult checks, so a tool screen must finish with its own code for its
     * edit to be picked up. Blush, lips and foundation all share LIPS_RESULT_CODE.
     */
    private int BLEMISH_RESULT_CODE = 300;
    private int LIPS_RESULT_CODE = 200;
    private int EYE_RESULT_CODE = 100;
    private int BLUR_RESULT_CODE = 400;
    private int WHITTEN_RESULT_CODE = 500;
    /**
     * Absolute path of shape_detector.dat in the app's files directory, set at the start of
     * FaceDetectTask.doInBackground before copyDatToFilesDir reads it.
     */
    String datFilePath;
    /**
     * Filled by FaceDetectTask with the landmarks of the first detected face. onCreate replaces
     * it and onBackPressed clears it.
     */
    public static List<Landmark> faceLandmarks;
    /**
     * Same object as mContext: both are set to this activity in onCreate.
     */
    private Context context;
    public int currentapiVersion;
    private LinearLayout layoutWhitten, layoutBlemish, layoutBlush, layoutLips, layoutEyes, layoutBlur,
            layoutFoundation;
    private LinearLayout requestPopup;
    /**
     * The face box from faceRects, in Rect form.
     */
    public static Rect rect;
    /**
     * While true, onClick ignores every tool tap.
     */
    private boolean IsNativeAdVisible = false;
    private InterstitialAd interstitial;
    /**
     * Debounce flag for the done button, cleared 1500 ms after each accepted tap.
     */
    private boolean isClicked = false;
    /**
     * Set once a native ad has loaded in refreshAdPopUp.
     */
    boolean isNativeInstall;
    ImageView popUpImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each early exit below shows a toast, calls finish and returns, so no later setup runs
        // without a bitmap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facetune_editor);

        context = this;
        // These statics are recreated on every launch so face data and Uris from an earlier
        // instance are not reused.
        faceLandmarks = new ArrayList<Landmark>();
        // Collects every MediaStore Uri this screen creates so onBackPressed can delete them.
        PicFramesUtils.alluripaths = new ArrayList<>();
        faceRects = new int[4];
        rect = new Rect();
        mContext = this;
        scanFile = new ScanFile(context);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        ResizeImage resizeimage = new ResizeImage();
        Intent intentTune = getIntent();
        imagePath = intentTune.getStringExtra("imagePath");
        rotateClicked = intentTune.getIntExtra("rotateClick", 0);
        if (imagePath != null) {
            try {
                // The target width is the screen width divided by 1.2, so a 720-pixel-wide display
                // asks getScaledBitamp for 600. An OutOfMemoryError is caught separately from
                // other failures so the user is told to free memory.
                originalBmp = resizeimage.getScaledBitamp(imagePath, (int) (dm.widthPixels / 1.2f));
            } catch (OutOfMemoryError e) {
                Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
                finish();
                return;
            } catch (NullPointerException e) {
                Toast.makeText(getApplicationContext(), "unsupported image file.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_SHORT)
                        .show();
                finish();
                return;
            }

            // A rotation of 360 degrees for case 4 keeps the original orientation.
            switch (rotateClicked) {
                case 1:
                    originalBmp = resizeimage.rotateImage(originalBmp, 90f);
                    break;
                case 2:
                    originalBmp = resizeimage.rotateImage(originalBmp, 180f);
                    break;
                case 3:
                    originalBmp = resizeimage.rotateImage(originalBmp, 270f);
                    break;
                case 4:
                    originalBmp = resizeimage.rotateImage(originalBmp, 360f);
                    break;
                default:
                    break;
            }

            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            library = new Library(context);

            // On Q and later the scaled bitmap is saved under a random UUID name through
            // saveImagetoGallery2 and tracked in alluripaths. Earlier versions write into
            // TEMP_FOLDER_NAME, which onBackPressed deletes as a whole.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String tempFileName = UUID.randomUUID().toString();
                imagePath = resizeimage.saveImagetoGallery2(context, PicFramesUtils.APP_NAME, originalBmp, tempFileName) + "";
                PicFramesUtils.alluripaths.add(Uri.parse(imagePath));
            } else {
                imagePath = resizeimage.saveBitmap(context, AppUtils.TEMP_FOLDER_NAME, originalBmp);
            }

            editorImageview = findViewById(R.id.editor_image_view);
            editor_done = findViewById(R.id.facetuneditor_done_btn);
            if (originalBmp != null) {

                editorImageview.setImageBitmap(originalBmp);
                // init must run before any click listener is registered, because the active*
                // highlight methods use the views and colors it loads.
                init();
                layoutBlemish = findViewById(R.id.layoutBlemish);
                layoutLips = findViewById(R.id.layoutLips);
                layoutEyes = findViewById(R.id.layoutEyes);
                layoutBlush = findViewById(R.id.layoutBlush);
                layoutWhitten = findViewById(R.id.layoutWhitten);
                layoutBlur = findViewById(R.id.layoutBlur);
                layoutFoundation = findViewById(R.id.layoutFoundation);

                layoutBlemish.setOnClickListener(this);
                layoutLips.setOnClickListener(this);
                layoutEyes.setOnClickListener(this);
                layoutBlush.setOnClickListener(this);
                layoutWhitten.setOnClickListener(this);
                layoutBlur.setOnClickListener(this);
                layoutFoundation.setOnClickListener(this);

                // Detection starts only after originalBmp is final, since the task reads that
                // field on a background thread.
                new FaceDetectTask().execute();

                // The interstitial is preloaded when the editor_done_button_inter preference is
                // missing or equal to "1"; any other stored value turns it off.
                if (preferences.getString("editor_done_button_inter", "1").equals("1")) {
                    setAdmodAds();
                }
                editor_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The first tap sets the flag and a posted Runnable clears it after 1500
                        // ms, so taps within that window start no second ShapesActivity.
                        if (isClicked) {
                            return;
                        }
                        isClicked = true;

                        // Ignore repeated taps for a short while
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClicked = false;
                            }
                        }, 1500);
                        Intent intent = new Intent(FaceTuneEditor.this, ShapesActivity.class);
                        intent.putExtra("imagePath", imagePath);
                        startActivity(intent);

                        // The next screen starts first and the interstitial, if one has loaded,
                        // shows over it. It is skipped when loading has not finished or the
                        // preference disabled it.
                        if (interstitial != null) {
                            interstitial.show(FaceTuneEditor.this);
                        }
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "problem while loading image.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    /**
     * Loads one interstitial into the interstitial field. AdsUtils.SHOW_OPEN_AD is set false while
     * an ad is ready or showing and true again once it is dismissed, fails to show or fails to
     * load. Each of those three outcomes drops the reference and calls this method again, so a
     * fresh ad is always being requested. A load failure retries at once, with no delay.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(), AdsUtils.INTERSTITIAL_AD_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        interstitial = interstitialAd;
                        AdsUtils.SHOW_OPEN_AD = false;

                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                // Every paid impression's AdValue goes to Library for impression
                                // and daily revenue tracking, tagged with the interstitial unit
                                // id.
                                library.Paid_Ad_Impression(adValue, AdsUtils.INTERSTITIAL_AD_ID);
                                library.Daily_Ads_Revenue(adValue);
                            }
                        });


                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The field is cleared before reloading so the done button never
                                // shows an ad that has already been used.
                                interstitial = null;

                                AdsUtils.SHOW_OPEN_AD = true;
                                setAdmodAds();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitial = null;
                                AdsUtils.SHOW_OPEN_AD = true;
                                setAdmodAds();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdsUtils.SHOW_OPEN_AD = false;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());

                        interstitial = null;
                        AdsUtils.SHOW_OPEN_AD = true;
                        setAdmodAds();
                    }
                });
    }


    /**
     * Prepares the pulsing native-ad button: it initializes Mobile Ads with an empty completion
     * listener, looks up requestPopup and popUpImageView, and loads the scale animation that
     * refreshAdPopUp starts. It must run before refreshAdPopUp, which uses all three.
     */
    private void admobNativeAdinit() {
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        requestPopup = findViewById(R.id.popupButton);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

        popUpImageView = findViewById(R.id.popUpImageView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Bitmap drawable = BitmapFactory.decodeResource(getResources(), R.drawable.done);

        // Both sides are derived from the done drawable's width, so the icon box is square: a
        // 100-pixel-wide drawable gives 120 by 120.
        layoutParams.width = (int) (drawable.getWidth() * 1.20f);
        layoutParams.height = (int) (drawable.getWidth() * 1.20f);

        popUpImageView.setLayoutParams(layoutParams);

        requestPopup.setOnClickListener(this);
        animation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Requests one native ad when isConnectedToInternet reports a network. On success the ad's
     * icon goes into popUpImageView and the popup is shown, enabled and animated. A failure calls
     * this method again, which rechecks connectivity first, so retries stop once no network is
     * connected.
     */
    private void refreshAdPopUp() {
        if (isConnectedToInternet()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    isNativeInstall = true;

                    Bitmap imageBitmap;
                    try {
                        // A missing icon falls back to the ic_action_ads resource, while an icon
                        // with a null drawable yields a null bitmap and clears the image. A
                        // drawable that is not a BitmapDrawable throws on the cast and lands in
                        // the catch, which also uses the fallback.
                        imageBitmap = nativeAd.getIcon() != null
                                ? nativeAd.getIcon().getDrawable() != null
                                ? ((BitmapDrawable) nativeAd.getIcon().getDrawable()).getBitmap() : null
                                : BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    } catch (Exception e) {
                        imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                    popUpImageView.setImageBitmap(imageBitmap);

                    adviewNative = nativeAd;
                    requestPopup.setVisibility(View.VISIBLE);
                    requestPopup.setEnabled(true);
                    requestPopup.startAnimation(animation);
                }
            });

            // Set ad options.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Retry loading on failure.
                    refreshAdPopUp();
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Walks every NetworkInfo from getAllNetworkInfo and returns true at the first one in the
     * CONNECTED state. A null manager, a null array, no connected entry or any exception all give
     * false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * Canceling the previous toast first makes rapid messages replace one another instead of
     * queueing.
     */
    private void showToast(String string) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Applies the asset font to the eight labels and loads the active and inactive tint colors.
     * txtEditor only gets the font and is never tinted by the active* methods.
     */
    private void init() {
        Typeface fontStyle = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);
        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);

        imgBlemish = findViewById(R.id.img_blemish);
        imgEye = findViewById(R.id.img_eyes);
        imgLips = findViewById(R.id.img_lips);
        imgBlush = findViewById(R.id.img_blush);
        imgBlur = findViewById(R.id.img_blur);
        imgWhitten = findViewById(R.id.img_whitten);
        imgFoundation = findViewById(R.id.img_foundation);

        // ============== Text Views =========================

        txtBlemish = findViewById(R.id.txt_blemish);
        txtBlemish.setTypeface(fontStyle);
        txtEye = findViewById(R.id.txt_eyes);
        txtEye.setTypeface(fontStyle);
        txtLips = findViewById(R.id.txt_lips);
        txtLips.setTypeface(fontStyle);
        txtBlush = findViewById(R.id.txt_blush);
        txtBlush.setTypeface(fontStyle);
        txtBlur = findViewById(R.id.txt_blur);
        txtBlur.setTypeface(fontStyle);
        txtWhitten = findViewById(R.id.txt_whitten);
        txtWhitten.setTypeface(fontStyle);
        txtEditor = findViewById(R.id.txt_editor);
        txtEditor.setTypeface(fontStyle);
        txtFoundation = findViewById(R.id.txt_foundation);
        txtFoundation.setTypeface(fontStyle);
    }

    /**
     * Only resultCode is checked; requestCode is ignored. The tool codes run from 100 to 500 and
     * RESULT_CANCELED is 0, so at most one of the two branches runs per result. For example, a
     * blur screen finishing with 400 and a content Uri gets the old bitmap recycled, then the new
     * one decoded from that Uri and shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // who returned
        if (resultCode == BLEMISH_RESULT_CODE || resultCode == BLUR_RESULT_CODE
                || resultCode == LIPS_RESULT_CODE || resultCode == EYE_RESULT_CODE
                || resultCode == WHITTEN_RESULT_CODE) {

            // The old bitmap is recycled before decoding so two full images are not held at once.
            // If GetImageImageRemaker2 then returns null, the view is cleared and originalBmp
            // stays null.
            if (originalBmp != null && !originalBmp.isRecycled()) {
                originalBmp.recycle();
                originalBmp = null;
                System.gc();
            }
            originalBmp = GetImageImageRemaker2(data);
            editorImageview.setImageBitmap(originalBmp);
        }

        // A cancelled result shows the current bitmap again, and the screen closes only
        // if no bitmap is held.
        if (resultCode == RESULT_CANCELED) {

            if (originalBmp != null) {
                editorImageview.setImageBitmap(originalBmp);
            } else {
                Toast.makeText(getApplicationContext(), "problem while loading image...", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Tears down the session: it empties the shared landmark list, drops the bitmap reference,
     * recursively deletes TEMP_FOLDER_NAME through ScanFile, and on Q and later deletes every Uri
     * in alluripaths. Each Uri delete has its own try, so one failure does not stop the rest.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {

            if (faceLandmarks != null) {
                faceLandmarks.clear();
            }
            if (originalBmp != null) {
                originalBmp = null;

            }
            super.onBackPressed();

            try {
                File temfile = new File(AppUtils.TEMP_FOLDER_NAME);
                if (temfile.exists()) {
                    scanFile.deleteBichooserRecursiveFile(temfile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                if (PicFramesUtils.alluripaths != null) {
                    for (Uri uri : PicFramesUtils.alluripaths) {
                        try {
                            getApplicationContext().getContentResolver().delete(uri, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the bitmap at the result Intent's Uri and records that Uri and its path in imageuri
     * and imagePath. A null Intent, a null Uri or a decode failure returns null; the
     * NullPointerException from a null Intent is caught as well.
     */
    private Bitmap GetImageImageRemaker(Intent data, int requestCode, int resultCode) {
        Bitmap bitmap = null;
        try {

            Uri imageuri2 = data.getData();
            if (imageuri2 != null) {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageuri2);
                imageuri = imageuri2;

                imagePath = imageuri.getPath().toString();
            }

        } catch (Exception exc) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Highlights the tapped tool and opens its screen with the current imagePath. Blush, lips and
     * foundation all open LipColorActivity, told apart by the Options value in the isBlushChecked
     * extra. Any other view, including requestPopup from admobNativeAdinit, falls through to
     * default and does nothing.
     */
    @Override
    public void onClick(View v) {


        if (IsNativeAdVisible) {
            return;
        }

        switch (v.getId()) {

            case R.id.layoutWhitten:
                activeWhitten();
                Intent whitten = new Intent(this, WhittenTeethActivity.class);
                whitten.putExtra("imagePath", imagePath);
                startActivityForResult(whitten, WHITTEN_RESULT_CODE);
                break;
            case R.id.layoutBlemish:
                activeBlemish();
                Intent intent = new Intent(this, BlemishActivity.class);
                intent.putExtra("imagePath", imagePath);
                startActivityForResult(intent, BLEMISH_RESULT_CODE);
                break;
            case R.id.layoutBlush:
                activeBlush();
                Intent intent2 = new Intent(this, LipColorActivity.class);
                intent2.putExtra("imagePath", imagePath);
                intent2.putExtra("isBlushChecked", Options.BLUSH);
                startActivityForResult(intent2, LIPS_RESULT_CODE);
                break;
            case R.id.layoutLips:
                activeLips();
                Intent intent3 = new Intent(this, LipColorActivity.class);
                intent3.putExtra("imagePath", imagePath);
                intent3.putExtra("isBlushChecked", Options.LIPCOLOR);
                startActivityForResult(intent3, LIPS_RESULT_CODE);
                break;
            case R.id.layoutEyes:
                activeEyes();
                Intent intent4 = new Intent(this, EyeColorActivity.class);
                intent4.putExtra("imagePath", imagePath);
                startActivityForResult(intent4, EYE_RESULT_CODE);
                break;
            case R.id.layoutFoundation:
                activeFoundation();
                Intent intent6 = new Intent(this, LipColorActivity.class);
                intent6.putExtra("imagePath", imagePath);
                intent6.putExtra("isBlushChecked", Options.FOUNDATION);
                startActivityForResult(intent6, LIPS_RESULT_CODE);
                break;
            case R.id.layoutBlur:
                activeBlur();
                Intent intent7 = new Intent(this, BlurActivity.class);
                intent7.putExtra("imagePath", imagePath);
                startActivityForResult(intent7, BLUR_RESULT_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Binds a native ad's assets into adView. The media view is sized to one third of the screen
     * height, so a 1920-pixel-tall display gives 640. The headline, body and call-to-action views
     * are cast to TextView and Button, so the layout ids must match those types. setNativeAd is
     * called last, after every asset view is registered.
     */
    public void populateUnifiedNativeAdView(NativeAd nativeAd,
                                            NativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.

        nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int heightPixels = metrics.heightPixels;
        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();

        layoutParams.height = (int) (heightPixels / 3.0f);

        mediaView.setLayoutParams(layoutParams);

        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // The close button gets a listener whose body is empty, so tapping it triggers no action
        // in this activity.
        View closeAdPopup = adView.findViewById(R.id.close_ad_popup);
        closeAdPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Each active* method gives one tool's icon and label activeColor and the other six
     * deactiveColor. This one selects the teeth tool.
     */
    private void activeWhitten() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(activeColor);
        imgEye.setColorFilter(deactiveColor);

        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(activeColor);
    }

    /**
     * Selects the blur tool in the same way.
     */
    private void activeBlur() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(activeColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(deactiveColor);

        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(activeColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(deactiveColor);
    }

    /**
     * Selects the eye tool.
     */
    private void activeEyes() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(activeColor);

        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(activeColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(deactiveColor);
    }

    /**
     * Selects the blush tool.
     */
    private void activeBlush() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(activeColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(deactiveColor);

        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(activeColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(deactiveColor);

    }

    /**
     * Selects the lips tool.
     */
    private void activeLips() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(activeColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(deactiveColor);

        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(activeColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(deactiveColor);

    }

    /**
     * Selects the blemish tool.
     */
    private void activeBlemish() {
        imgBlemish.setColorFilter(activeColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(deactiveColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(deactiveColor);

        txtBlemish.setTextColor(activeColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(deactiveColor);
        txtWhitten.setTextColor(deactiveColor);

    }

    /**
     * Selects the foundation tool.
     */
    private void activeFoundation() {
        imgBlemish.setColorFilter(deactiveColor);
        imgLips.setColorFilter(deactiveColor);
        imgBlush.setColorFilter(deactiveColor);
        imgBlur.setColorFilter(deactiveColor);
        imgFoundation.setColorFilter(activeColor);
        imgWhitten.setColorFilter(deactiveColor);
        imgEye.setColorFilter(deactiveColor);

        txtBlemish.setTextColor(deactiveColor);
        txtLips.setTextColor(deactiveColor);
        txtEye.setTextColor(deactiveColor);
        txtBlush.setTextColor(deactiveColor);
        txtBlur.setTextColor(deactiveColor);
        txtFoundation.setTextColor(activeColor);
        txtWhitten.setTextColor(deactiveColor);
    }

    /**
     * Sent as the isBlushChecked extra so the shared LipColorActivity knows which of the three
     * buttons opened it.
     */
    public enum Options {
        LIPCOLOR, BLUSH, FOUNDATION
    }

    /**
     * Runs face detection once per onCreate. A non-cancelable SpotsDialog blocks the screen from
     * onPreExecute until onPostExecute dismisses it, while doInBackground fills faceRects, rect
     * and faceLandmarks from originalBmp.
     */
    private class FaceDetectTask extends AsyncTask<Void, Void, Void> {
        AlertDialog dialog;

        public FaceDetectTask() {
            dialog = new SpotsDialog(context, R.style.DetectFace);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both cancel paths are turned off so the user cannot dismiss the dialog before
            // detection has finished.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The model is copied out of raw resources only when the file is missing, so later
                // runs reuse the copy in the files directory.
                datFilePath = (new File(getFilesDir().getAbsolutePath() + "/" + "shape_detector.dat")).toString();
                File file = new File(datFilePath);
                if (!file.exists()) {
                    copyDatToFilesDir();
                }

                // A new detector is built from the model file on each run.
                FaceDet mFaceDet = new FaceDet(datFilePath);

                List<VisionDetRet> results = mFaceDet.detect(originalBmp);

                // A null result shows the no-face toast. An empty list shows no toast and leaves
                // faceRects at zeros and faceLandmarks empty.
                if (results != null) {
                    // Only the first face is used, so faceRects, rect and faceLandmarks all
                    // belong to the same face.
                    for (final VisionDetRet ret : results) {
                        faceRects[0] = ret.getLeft();
                        faceRects[1] = ret.getTop();
                        faceRects[2] = ret.getRight();
                        faceRects[3] = ret.getBottom();
                        rect.left = faceRects[0];
                        rect.top = faceRects[1];
                        rect.right = faceRects[2];
                        rect.bottom = faceRects[3];
                        ArrayList<Point> landmarks = ret.getFaceLandmarks();
                        // Each point gets its position in the detector's list as its index,
                        // starting from 0.
                        for (int pi = 0; pi != landmarks.size(); ++pi) {
                            PointF point = new PointF();
                            point.set(landmarks.get(pi).x, landmarks.get(pi).y);
                            faceLandmarks.add(new Landmark(point, pi));
                        }
                        break;
                    }

                } else {
                    FaceTuneEditor.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showToast("Could not find face...");
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure, such as a missing or broken model file, also shows the no-face
                // toast. onPostExecute still runs afterwards and dismisses the dialog again.
                e.printStackTrace();
                FaceTuneEditor.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showToast("Could not find face...");
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Streams the raw landmark model into datFilePath in 4096-byte chunks until read returns -1.
     * Only existence is checked before copying, so a copy that fails deletes the partial file.
     */
    private void copyDatToFilesDir() {
        // Requires datFilePath to be set, since the output stream below opens that path.
        InputStream in = getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(datFilePath);
            byte[] buff = new byte[4096];
            int read = 0;
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(datFilePath).delete();
        } finally {
            // Both streams are closed even after a failed copy, with each null-checked because the
            // output stream may never have been opened.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the edited bitmap from the result Intent's Uri and makes that Uri the new working
     * image. On Q and later imagePath keeps the full Uri string, and earlier versions keep only
     * its path. A null Uri returns null and leaves imageuri and imagePath unchanged, while a null
     * Intent or decode failure is caught and also gives null.
     */
    private Bitmap GetImageImageRemaker2(Intent data) {
        Bitmap bitmap = null;
        try {
            Uri imageuri2 = data.getData();
            getimage_uri = imageuri2;
            if (imageuri2 != null) {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageuri2);
                imageuri = getimage_uri;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imagePath = imageuri.toString();
                } else {
                    imagePath = imageuri.getPath();
                }
            }

        } catch (Exception exc) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Last Uri read by GetImageImageRemaker2, set before the null check and so possibly null.
     */
    Uri getimage_uri;

}
