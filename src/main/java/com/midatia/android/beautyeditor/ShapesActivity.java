/*
 * Loads the image named by the "imagePath" extra, shows it, and lets the user move between three
 * tabs: an effects strip, a shape mode and sharing. The effects strip runs GPUImage overlay
 * filters, and shape mode places the image in a SandboxView over a shape background that a color
 * picker can tint. Data flows from originalBmp into the working bitmap applyEffects, which the
 * filters re-render and which is shown in either previewImage or a SandboxView inside the square
 * shape screen. On share, galleryshow decides whether a capture of the shape screen (final_image)
 * or applyEffects is saved and handed to Photoshare. An interstitial preloaded in onCreate is
 * shown when Photoshare returns, and the static overlayid is shared with GPUImageFilterTools.
 */
package com.midatia.android.beautyeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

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
import com.bramerel.sharekit.Photoshare;
import com.midatia.android.R;
import com.midatia.android.beautylib.AppUtils;
import com.midatia.android.beautylib.SandboxView;
import com.midatia.android.selficam.GPUImageFilterTools;
import com.midatia.android.utils.Library;
import com.midatia.android.utils.ResizeImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Handles its own tab buttons, color button and ad popup button through the single onClick below;
 * the gallery thumbnails get their own anonymous listeners.
 */
public class ShapesActivity extends Activity implements View.OnClickListener {

    /**
     * overlayid is static, so GPUImageFilterTools can read it. onCreate resets it, so a screen
     * opened again applies any effect tapped, the one picked last time too. -1 means no effect has
     * been picked yet.
     */
    public static int overlayid = -1;
    /**
     * Request code matched in onActivityResult; that result reloads the working image from the
     * returned "imagePath" extra.
     */
    private final int REQUEST_CODE_TEXT_EDITOR = 15;
    Context context;
    /**
     * Starts as the intent extra, which may be a content URI string on Android 10+ or a file path
     * before it; a pre-Q share overwrites it with the newly saved file path.
     */
    public String imagePathshape = null;
    /**
     * String form of the gallery-save result for a non-shape share on Android 10+, passed on to
     * shareImageQ.
     */
    public String imagePathshape2;
    /**
     * String form of the gallery-save result for a shape share on Android 10+.
     */
    public String imagePathshape3;
    /**
     * Effect thumbnails; entry i pairs with vintage_large_img[i], and both arrays hold 13 entries.
     */
    int[] vintage_id;
    /**
     * Full-size overlay resources; a tapped thumbnail's index picks one and stores it in
     * overlayid.
     */
    int[] vintage_large_img;
    private int activeColor;
    private int deactiveColor;
    private Library library;
    private ImageView previewImage;
    private ImageView imgEdit;
    private ImageView imgShare;
    private ImageView imgShapes;
    private ImageView color_btn;
    private LinearLayout effects_gallery, requestPopup;
    private LinearLayout shapes_gallery, scrollLayout;
    private TextView txtEdit, txtShare, txtShapes, txt_shape, txt_editShare;
    /**
     * Once a color is picked this stays true, so every later shape change is redrawn tinted with
     * fillcolor instead of showing the plain drawable.
     */
    private boolean iscolorfill = false;
    boolean isNativeInstall;
    /**
     * Last popup native ad delivered by refreshAdPopUp.
     */
    private NativeAd adviewNative;

    private Toast toast;
    private GPUImage mGPUImage;
    private String imagePath = null;
    /**
     * View whose drawing cache backs final_image; kept so the next save can destroy the old cache
     * first.
     */
    private View v1 = null;
    /**
     * Decoded source image; every effect tap restarts from it, so effects replace one another
     * rather than stacking.
     */
    private Bitmap originalBmp = null;
    /**
     * final_image is the shape screen's drawing-cache bitmap, so the view's cache owns it;
     * shapebmp1 is the mutable, tinted copy of the current shape.
     */
    private Bitmap final_image = null, shapebmp1;

    /**
     * fillcolor is the last picked color; aply_dfrntshape_id is the drawable of the selected
     * shape, taken from facetune_shapes_img and defaulted in onCreate.
     */
    private int fillcolor, aply_dfrntshape_id = 0;
    private RelativeLayout facetune_parent, facetune_imagescrn;
    /**
     * While true, onClick ignores every tap; only the popup's close button sets it back to false.
     */
    private boolean IsNativeAdVisible = false;
    // gallery item
    int[] facetune_shapes_id = {R.drawable.facetune2, R.drawable.facetune1, R.drawable.facetune3, R.drawable.facetune4,
            R.drawable.facetune5, R.drawable.facetune6, R.drawable.facetune7, R.drawable.facetune8, R.drawable.faceutne9,
            R.drawable.facetune10, R.drawable.facetune11,
            R.drawable.facetune12, R.drawable.facetune13,
            R.drawable.facetune14, R.drawable.facetune15, R.drawable.facetune16,
            R.drawable.facetune17, R.drawable.faceutne18, R.drawable.facetune19, R.drawable.facetune20};
    /**
     * Parallel to facetune_shapes_id, 20 entries each: thumbnail i selects shape i, e.g. thumbnail
     * 0 (facetune2) selects genda.
     */
    final int[] facetune_shapes_img = {R.drawable.genda, R.drawable.cloud, R.drawable.tree, R.drawable.butterfly,
            R.drawable.flower, R.drawable.rabbit, R.drawable.deer, R.drawable.zebra, R.drawable.lion, R.drawable.snale,
            R.drawable.crushedheart, R.drawable.heartcld, R.drawable.complte2hrt, R.drawable.heartbulb,
            R.drawable.bettlehert, R.drawable.bettle, R.drawable.ocatgon, R.drawable.shape_circle,
            R.drawable.star77, R.drawable.rhombous};
    /**
     * Frame whose background draws the selected shape behind the image.
     */
    private FrameLayout facetuneBackgrndFram;
    /**
     * Holds exactly one SandboxView at a time; it is emptied and refilled whenever the working
     * bitmap changes in shape mode.
     */
    private FrameLayout image_view;
    // effects
    private GPUImageFilter mFilter;
    /**
     * Working bitmap that is displayed and shared; it starts as the same object as originalBmp.
     */
    private Bitmap applyEffects = null;
    private SharedPreferences preferences;
    /**
     * isEffectApplied makes the next effect tap recycle GPUImageFilterTools.overlayBmp first;
     * isShapesEnabled is set only by the Shapes tab and is never cleared here, so it stays true
     * afterwards.
     */
    private Boolean isEffectApplied = false, isShapesEnabled = false;
    Animation animation;
    /**
     * True while the shape screen is the visible view; a share then captures that screen instead
     * of sharing applyEffects.
     */
    private boolean galleryshow = false;
    ImageView popUpImageView;
    private InterstitialAd interstitial;
    /**
     * Request code used for Photoshare, so its return triggers the interstitial.
     */
    private int INTERSTITIAL_AD_RESULT = 700;
    private int height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before admobNativeAdinit and the findViewById calls below, which
        // look up views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shapes_activity);
        context = this;
        overlayid = -1;
        library = new Library(this);
        // Thumbnail list for the effects strip, indexed in step with vintage_large_img.
        vintage_id = new int[]{

                R.drawable.vintage_pic_small1,
                R.drawable.vintage_pic_small2,
                R.drawable.vintage_pic_small3,
                R.drawable.vintage_pic_small4,
                R.drawable.vintage_pic_small5,
                R.drawable.vintage_pic_small6,
                R.drawable.vintage_pic_small7,
                R.drawable.vintage_pic_small8,
                R.drawable.vintage_pic_small9,
                R.drawable.vintage_pic_small10,
                R.drawable.vintage_pic_small11,
                R.drawable.vintage_pic_small12,
                R.drawable.vintage_pic_small13,
        };
        vintage_large_img = new int[]{R.drawable.vintage_pic1,
                R.drawable.vintage_pic2,
                R.drawable.vintage_pic3,
                R.drawable.vintage_pic4,
                R.drawable.vintage_pic5,
                R.drawable.vintage_pic6,
                R.drawable.vintage_pic7,
                R.drawable.vintage_pic8,
                R.drawable.vintage_pic9,
                R.drawable.vintage_pic10,
                R.drawable.vintage_pic11,
                R.drawable.vintage_pic12,
                R.drawable.vintage_pic13,

        };
        // Default shape, so a color picked before any shape is tapped tints this one.
        aply_dfrntshape_id = R.drawable.genda;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;

        // Also initialises the Mobile Ads SDK and sizes the popup icon.
        admobNativeAdinit();


        imagePathshape = getIntent().getStringExtra("imagePath");
        if (imagePathshape != null) {
            // On Android 10+ the string is parsed as a content URI and read through a file
            // descriptor; older versions decode it as a file path. Any exception leaves
            // originalBmp null, which the check below handles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                try {
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(imagePathshape), "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    originalBmp = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
                    parcelFileDescriptor.close();


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                originalBmp = BitmapFactory.decodeFile(imagePathshape);
            }

        } else {
            // finish() does not return from onCreate, so setup continues, and the later null
            // checks on originalBmp guard the steps that need the image.
            Toast.makeText(context, "Image not supported", Toast.LENGTH_SHORT).show();
            finish();
        }
        library = new Library(context);


        mGPUImage = new GPUImage(this);
        if (originalBmp != null) {
            // No copy is made, so applyEffects and originalBmp share one bitmap until an effect
            // replaces applyEffects.
            applyEffects = originalBmp;
        } else {
            Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        facetune_parent = findViewById(R.id.facetuneshapeparentLayout);
        facetuneBackgrndFram = findViewById(R.id.facetuneshapes_background);
        color_btn = findViewById(R.id.factune_shapes_color);
        facetune_imagescrn = findViewById(R.id.facetune_shape_screen);
        image_view = findViewById(R.id.facetuneimg_frame);
        shapes_gallery = findViewById(R.id.factuneshapeslayout);
        effects_gallery = findViewById(R.id.vintage_gallery);
        txt_shape = findViewById(R.id.txt_shapesEdit);
        txt_editShare = findViewById(R.id.txt_editShare);
        scrollLayout = findViewById(R.id.scrollLayout);
        scrollLayout.setVisibility(View.GONE);
        findViewById(R.id.facetune_share).setOnClickListener(this);
        findViewById(R.id.facetune_edit).setOnClickListener(this);
        findViewById(R.id.shapesEdit).setOnClickListener(this);

        previewImage = findViewById(R.id.previewImage);
        previewImage.setImageBitmap(originalBmp);

        facetune_imagescrn.setVisibility(View.GONE);
        init();
        // The interstitial is preloaded only when the preference is "1" or missing, because the
        // default passed here is "1".
        if (preferences.getString("back_share_to_shape_inter", "1").equals("1")) {
            setAdmodAds();
        }

        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);
        txt_shape.setTypeface(typefaceRegular);
        txt_editShare.setTypeface(typefaceRegular);

        color_btn.setOnClickListener(this);

        setIcon_facetune();
        setIcon_Vintage();
        // Makes the shape screen square and centred by setting its height to the screen width,
        // e.g. 1080 px tall on a screen 1080 px wide.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) facetune_imagescrn.getLayoutParams();
        layoutParams1.height = displayMetrics.widthPixels;
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        facetune_imagescrn.setLayoutParams(layoutParams1);
        // The SandboxView is added now even though the shape screen stays hidden until a tab makes
        // it visible.
        if (originalBmp != null) {
            SandboxView stv = new SandboxView(this, applyEffects);
            image_view.addView(stv);
        } else {
            showToast("unsupported image file");
            finish();
        }
    }

    /**
     * Keeps one loaded interstitial in the field. Dismissal, failure to show and failure to load
     * each clear the field, set AdsUtils.SHOW_OPEN_AD back to true and start a new load, so
     * another ad is ready for the next share.
     */
    private void setAdmodAds() {
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(getApplicationContext(), AdsUtils.INTERSTITIAL_AD_ID5, interstitialRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(final com.google.android.gms.ads.interstitial.InterstitialAd interstitial) {
                super.onAdLoaded(interstitial);
                ShapesActivity.this.interstitial = interstitial;
                // SHOW_OPEN_AD stays false while an interstitial is held or on screen.
                AdsUtils.SHOW_OPEN_AD = false;
                interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Each paid impression is reported to Library with the ad unit id, and its
                        // value is added to the daily revenue.
                        library.Paid_Ad_Impression(adValue, AdsUtils.INTERSTITIAL_AD_ID5);
                        library.Daily_Ads_Revenue(adValue);

                    }
                });
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        ShapesActivity.this.interstitial = null;
                        AdsUtils.SHOW_OPEN_AD = true;
                        setAdmodAds();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        ShapesActivity.this.interstitial = null;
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
                // A failed load starts another load at once, with no delay or limit.
                Log.e("TAG", loadAdError.getMessage());

                ShapesActivity.this.interstitial = null;
                AdsUtils.SHOW_OPEN_AD = true;
                setAdmodAds();
            }
        });
    }

    /**
     * Initialises the Mobile Ads SDK and sets up the popup button. The popup icon is sized to a
     * square 1.2 times the share drawable's width, e.g. 100 px becomes 120 x 120. The animation
     * repeats forever, and it is started only when a popup ad arrives.
     */
    private void admobNativeAdinit() {


        MobileAds.initialize(this.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        requestPopup = findViewById(R.id.popupButton);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), (R.anim.scale));
        popUpImageView = findViewById(R.id.popUpImageView);

        LinearLayout.LayoutParams paramsadPic = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Bitmap srcBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share);

        int adpicheight = (int) (srcBmp.getWidth() * 1.2F);
        paramsadPic.width = adpicheight;
        paramsadPic.height = adpicheight;

        popUpImageView.setLayoutParams(paramsadPic);


        requestPopup.setOnClickListener(this);
        animation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing manager, a null list or an
     * exception gives false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] allNetworks = connectivityManager.getAllNetworkInfo();
                if (allNetworks != null) {
                    for (int i = 0; i < allNetworks.length; i++) {
                        if (allNetworks[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Runs only while connected. When an ad arrives, its icon's BitmapDrawable becomes the popup
     * image, with ic_action_ads used when the ad has no icon or the cast throws. The popup button
     * is then shown, enabled and animated, and the ad is kept in adviewNative.
     */
    private void refreshAdPopUp() {

        if (isConnectedToInternet()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_POPUP_NATIVE_AD_UNIT_ID");
            builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                            isNativeInstall = true;

                            Bitmap bitmapsrc = null;
                            try {


                                // If an icon exists but its drawable is null, bitmapsrc stays null
                                // and the popup image is cleared.
                                if (unifiedNativeAd.getIcon() != null) {

                                    if (unifiedNativeAd.getIcon().getDrawable() != null) {
                                        bitmapsrc = ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable())
                                                .getBitmap();
                                    }

                                } else
                                    bitmapsrc = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                            } catch (Exception e) {
                                bitmapsrc = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                            }


                            popUpImageView.setImageBitmap(bitmapsrc);


                            adviewNative = unifiedNativeAd;
                            requestPopup.setVisibility(View.VISIBLE);
                            requestPopup.setEnabled(true);
                            requestPopup.startAnimation(animation);
                        }

                    });
            // Video assets start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load calls this method again, which issues a new request whenever a
                    // connection is present.
                    refreshAdPopUp();
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().build());

        }
    }


    /**
     * Inflates one thumbnail per vintage_id entry. The view id is set to the index, e.g. 3, so the
     * click can read vintage_large_img[3].
     */
    private void setIcon_Vintage() {
        for (int i = 0; i < vintage_id.length; i++) {
            View mGalleryItemBackground = getLayoutInflater().inflate(R.layout.pic_lookup_layout, null);
            final ImageView imageView = mGalleryItemBackground.findViewById(R.id.lookup_img);
            imageView.setId(i);
            imageView.setImageResource(vintage_id[i]);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            effects_gallery.addView(mGalleryItemBackground);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the effect that is already active does nothing.
                    if (overlayid == vintage_large_img[imageView.getId()]) {
                        return;
                    }
                    // overlayid is set before Image_effect so GPUImageFilterTools reads the new
                    // overlay.
                    overlayid = vintage_large_img[imageView.getId()];
                    // Restarting from the original makes the new effect replace the previous one
                    // instead of stacking on it.
                    applyEffects = originalBmp;
                    // The previous overlay bitmap is recycled and dropped before the next one is
                    // loaded.
                    if (isEffectApplied) {
                        try {
                            if (GPUImageFilterTools.overlayBmp != null
                                    && !GPUImageFilterTools.overlayBmp.isRecycled()) {

                                GPUImageFilterTools.overlayBmp.recycle();
                                GPUImageFilterTools.overlayBmp = null;

                                System.gc();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Installs the filter that GPUImageFilterTools returns for this id on
                    // mGPUImage through switchFilterTo.
                    Image_effect(24);


                    try {
                        // Renders the original through the current filter into a new working
                        // bitmap.
                        applyEffects = mGPUImage.getBitmapWithFilterApplied(applyEffects);

                        // In shape mode the SandboxView is rebuilt around the new bitmap;
                        // otherwise only the preview changes.
                        if (isShapesEnabled) {
                            image_view.removeAllViews();
                            SandboxView stv = new SandboxView(ShapesActivity.this, applyEffects);
                            image_view.addView(stv);
                            isEffectApplied = true;
                        } else {
                            previewImage.setImageBitmap(applyEffects);
                        }


                    } catch (NullPointerException io) {
                        // On null or out-of-memory errors the GPUImage input is reset to the
                        // original, and applyEffects keeps the value it already had.
                        mGPUImage.setImage(originalBmp);
                    } catch (OutOfMemoryError e1) {
                        mGPUImage.setImage(originalBmp);
                        System.gc();
                    } catch (Exception e) {

                    }
                }
            });

        }

    }


    /**
     * Hands the effect id to GPUImageFilterTools; its callback installs the chosen filter and asks
     * GPUImage to render again.
     */
    protected void Image_effect(final int id) {

        GPUImageFilterTools.Applyeffects(id, ShapesActivity.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

            @Override
            public void onGpuImageFilterChosenListener(GPUImageFilter mGPUFilter) {
                switchFilterTo(mGPUFilter);
                mGPUImage.requestRender();
            }
        });
    }

    /**
     * Replaces the filter whenever the new one is non-null; a null filter is accepted only while
     * no filter has been set.
     */
    public void switchFilterTo(GPUImageFilter filter) {
        if (mFilter == null || filter != null) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
            new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }


    /**
     * Caches the tab icons, tab labels and their two colors for the active* methods.
     */
    private void init() {
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);
        activeColor = ContextCompat.getColor(this, R.color.drawable_active);
        deactiveColor = ContextCompat.getColor(this, R.color.drawable_deactive);
        imgEdit = findViewById(R.id.img_edit);
        imgShare = findViewById(R.id.img_share);
        imgShapes = findViewById(R.id.img_shapesEdit);
        txtEdit = findViewById(R.id.txt_edit);
        txtEdit.setTypeface(typefaceRegular);
        txtShare = findViewById(R.id.txt_share);
        txtShare.setTypeface(typefaceRegular);
        txtShapes = findViewById(R.id.txt_shapesEdit);
        txtShapes.setTypeface(typefaceRegular);
    }





    /**
     * The dialog opens on green. OK stores the color, turns fill mode on and redraws the current
     * shape in that color; cancel changes nothing.
     */
    private void colorpicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                iscolorfill = true;
                fillcolor = color;
                setbackgroundtoshapes(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user

            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Every button is inert while the native popup is flagged visible.
        if (IsNativeAdVisible) {
            return;
        }
        switch (v.getId()) {
            case R.id.facetune_share:
                // The share tab is highlighted first; taps within 1000 ms of an accepted share are
                // then ignored through isClicked, which a delayed runnable clears.
                activeShare();
                if (isClicked) {
                    return;
                }
                isClicked = true;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);
                // With the shape screen showing, that screen is captured into final_image and
                // shared; otherwise the filtered bitmap is shared.
                if (galleryshow) {
                    save();

                    ResizeImage resizeImage = new ResizeImage();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        // On Android 10+ the image goes through ResizeImage.saveImagetoGallery2
                        // under a random UUID name, and the string form of the result is used as a
                        // URI. Older versions write a PNG with saveBitmap and share the file path.
                        UUID uuid = UUID.randomUUID();
                        imagePathshape3 = String.valueOf(resizeImage.saveImagetoGallery2(context, PicFramesUtils.APP_NAME, final_image, uuid.toString()));
                        shareImageQ(imagePathshape3);
                    } else {

                        imagePathshape = saveBitmap(final_image, AppUtils.FOLDER_NAME);
                        shareImage(imagePathshape);
                    }
                } else {
                    ResizeImage resizeImage = new ResizeImage();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        UUID uuid = UUID.randomUUID();
                        imagePathshape2 = String.valueOf(resizeImage.saveImagetoGallery2(context, PicFramesUtils.APP_NAME, applyEffects, uuid.toString()));
                        shareImageQ(imagePathshape2);
                    } else {

                        imagePathshape = saveBitmap(applyEffects, AppUtils.FOLDER_NAME);
                        shareImage(imagePathshape);
                    }

                }

                break;
            case R.id.factune_shapes_color:
                colorpicker();
                break;
            case R.id.facetune_edit:
                activeEdit();
                // Once shape mode has been used, Edit keeps the shape screen and shows effects
                // under it; otherwise it returns to the plain preview with effects.
                if (isShapesEnabled) {

                    galleryshow = true;
                    color_btn.setVisibility(View.GONE);
                    shapes_gallery.setVisibility(View.GONE);
                    facetune_imagescrn.setVisibility(View.VISIBLE);
                    scrollLayout.setVisibility(View.VISIBLE);
                    effects_gallery.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.GONE);
                } else {

                    galleryshow = false;
                    color_btn.setVisibility(View.GONE);
                    shapes_gallery.setVisibility(View.GONE);
                    facetune_imagescrn.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.VISIBLE);
                    effects_gallery.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.VISIBLE);


                }

                break;

            case R.id.shapesEdit:
                activeShapes();
                // The SandboxView is rebuilt from the current working bitmap, so an effect applied
                // in the plain preview carries into shape mode.
                if (applyEffects != null) {
                    image_view.removeAllViews();
                    SandboxView stv = new SandboxView(this, applyEffects);
                    image_view.addView(stv);
                }
                galleryshow = true;
                isShapesEnabled = true;
                color_btn.setVisibility(View.VISIBLE);
                facetune_imagescrn.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.VISIBLE);
                shapes_gallery.setVisibility(View.VISIBLE);
                effects_gallery.setVisibility(View.GONE);
                previewImage.setVisibility(View.GONE);

                break;


        }

    }


    /**
     * Binds the popup ad's assets to the NativeAdView, with the media view set to a third of the
     * display height, e.g. 640 px on a 1920 px display. Closing clears IsNativeAdVisible and loads
     * another popup ad. setNativeAd is called last, after every asset view is registered.
     */
    public void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        int displayHeight = context.getResources().getDisplayMetrics().heightPixels;

        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        layoutParams.height = (int) (displayHeight / 3f);
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsNativeAdVisible = false;
                refreshAdPopUp();
            }
        });


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon may be missing, so check before showing it.
        if (nativeAd.getIcon() == null) {
            // An ad without an icon hides the icon view instead of leaving it empty.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Debounce flag for the share button, cleared 1000 ms after each accepted tap.
     */
    private boolean isClicked = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Treats the string as a URI and opens Photoshare with it; the request code makes its return
     * show the interstitial.
     */
    private void shareImageQ(String ingpath) {
        Uri bmpUri = Uri.parse(ingpath);
        Intent intent1 = new Intent(ShapesActivity.this, Photoshare.class);
        intent1.setData(bmpUri);
        intent1.putExtra("NativeAdId", "YOUR_SHARE_NATIVE_AD_UNIT_ID");
        startActivityForResult(intent1, INTERSTITIAL_AD_RESULT);
    }

    /**
     * Opens Photoshare with a file URI only when the saved file exists; otherwise it shows a retry
     * toast.
     */
    private void shareImage(String imgpath) {

        File file = new File(imgpath);

        if (file.exists()) {
            Uri bmpUri = Uri.fromFile(file);
            Intent intent1 = new Intent(ShapesActivity.this, Photoshare.class);
            intent1.setData(bmpUri);
            intent1.putExtra("NativeAdId", "YOUR_SHARE_NATIVE_AD_UNIT_ID");
            startActivityForResult(intent1, INTERSTITIAL_AD_RESULT);

        } else
            showToast("Please try again.");
    }

    /**
     * Highlights the Shapes tab and dims the other two; activeEdit and activeShare follow the same
     * pattern for their tabs.
     */
    private void activeShapes() {
        imgShapes.setColorFilter(activeColor);
        txtShapes.setTextColor(activeColor);

        imgEdit.setColorFilter(deactiveColor);
        txtEdit.setTextColor(deactiveColor);

        imgShare.setColorFilter(deactiveColor);
        txtShare.setTextColor(deactiveColor);
    }

    private void activeEdit() {
        imgShapes.setColorFilter(deactiveColor);
        txtShapes.setTextColor(deactiveColor);

        imgEdit.setColorFilter(activeColor);
        txtEdit.setTextColor(activeColor);

        imgShare.setColorFilter(deactiveColor);
        txtShare.setTextColor(deactiveColor);
    }

    private void activeShare() {
        imgShapes.setColorFilter(deactiveColor);
        txtShapes.setTextColor(deactiveColor);

        imgEdit.setColorFilter(deactiveColor);
        txtEdit.setTextColor(deactiveColor);

        imgShare.setColorFilter(activeColor);
        txtShare.setTextColor(activeColor);
    }

    /**
     * Dims all three tabs at once.
     */
    private void activeText() {
        imgShapes.setColorFilter(deactiveColor);
        txtShapes.setTextColor(deactiveColor);

        imgEdit.setColorFilter(deactiveColor);
        txtEdit.setTextColor(deactiveColor);

        imgShare.setColorFilter(deactiveColor);
        txtShare.setTextColor(deactiveColor);
    }


    /**
     * Inflates one thumbnail per shape with its index as the view id. A tap on a different shape
     * stores the matching facetune_shapes_img entry and redraws the background, tinted when fill
     * mode is on. Tapping the current shape does nothing.
     */
    private void setIcon_facetune() {
        for (int i = 0; i < facetune_shapes_id.length; i++) {
            View mGalleryItemBackground = getLayoutInflater().inflate(R.layout.gallery_images, null);
            final ImageView imageView = mGalleryItemBackground.findViewById(R.id.gallery_img);
            imageView.setId(i);
            imageView.setImageResource(facetune_shapes_id[i]);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            shapes_gallery.addView(mGalleryItemBackground);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (aply_dfrntshape_id != facetune_shapes_img[imageView.getId()]) {
                        aply_dfrntshape_id = facetune_shapes_img[imageView.getId()];

                        if (iscolorfill) {
                            setbackgroundtoshapes(fillcolor);
                        } else {
                            facetuneBackgrndFram.setBackgroundResource(aply_dfrntshape_id);
                        }

                        facetuneBackgrndFram.invalidate();

                    }
                }
            });

        }

    }

    /**
     * change background of shapes and apply color fill  on image
     */
    private void setbackgroundtoshapes(int new_clr_selectd1) {
        // LightingColorFilter(0, color) multiplies each channel by zero and then adds the color's
        // channels, leaving alpha untouched. The shape's outline is kept while opaque pixels take
        // exactly the picked color, e.g. 0xFF3366CC turns them to RGB 0x33, 0x66, 0xCC.
        LightingColorFilter filter = new LightingColorFilter(0, new_clr_selectd1);
        Paint paint1 = new Paint();
        paint1.setColorFilter(filter);

        try {
            // Canvas needs a mutable bitmap, so the decoded drawable is copied as a mutable
            // ARGB_8888 bitmap before it is drawn over with the filter.
            shapebmp1 = BitmapFactory.decodeResource(getResources(), aply_dfrntshape_id).copy(Bitmap.Config.ARGB_8888, true);
            Canvas c = new Canvas(shapebmp1);
            c.drawBitmap(shapebmp1, 0, 0, paint1);

            facetuneBackgrndFram.setBackgroundDrawable(new BitmapDrawable(shapebmp1));


        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * On return from Photoshare the held interstitial is shown if one loaded. On an OK result from
     * the text editor, the image is reloaded from its "imagePath" extra, replacing both the
     * original and the working bitmap, and redisplayed for the current mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTERSTITIAL_AD_RESULT) {
            if (interstitial != null) {
                interstitial.show(this);
            }
        } else if (requestCode == REQUEST_CODE_TEXT_EDITOR) {

            if (resultCode == RESULT_OK) {
                String imagePath = data.getStringExtra("imagePath");
                originalBmp = BitmapFactory.decodeFile(imagePath);
                applyEffects = originalBmp;

                if (isShapesEnabled) {

                    facetune_imagescrn.setVisibility(View.VISIBLE);
                    image_view.removeAllViews();
                    SandboxView stv = new SandboxView(this, applyEffects);
                    image_view.addView(stv);
                    isEffectApplied = true;
                } else {
                    previewImage.setImageBitmap(applyEffects);
                }

            }
        }

    }

    @SuppressWarnings("unused")
    private Bitmap GetImageImageRemaker(Intent data) {
        Bitmap bmap = null;
        Uri selectedImage = null;
        try {
            selectedImage = data.getData();
            if (selectedImage != null) {
                bmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), selectedImage);
                imagePath = selectedImage.getPath();

            }
        } catch (Exception e) {
        }
        return bmap;

    }


    /**
     * Method save bitmap.
     */
    public String saveBitmap(Bitmap bmp, String folderName) {
        File folder = new File(folderName);

        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream fos;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            imagePath = folder + "/"
                    + System.currentTimeMillis()
                    / 1000 + ".png";
            File imagePath1 = new File(imagePath);

            if (!imagePath1.exists()) {
                try {
                    imagePath1.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                imagePath1.delete();
                try {
                    imagePath1.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            fos = new FileOutputStream(imagePath1);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {

                bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();

            } catch (NullPointerException e) {
            } finally {
                // The stream is closed in finally, so the file handle is released even when
                // compress throws.
                bos.close();
            }
            MediaScannerConnection.scanFile(this,
                    new String[]{imagePath1.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Returns the imagePath field, which holds the built path whenever it was set before a
        // failure.
        return imagePath;

    }


    /**
     * Recycles the captured frame and the decoded source when they are still live.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (final_image != null && !final_image.isRecycled()) {
            final_image.recycle();
            final_image = null;
            System.gc();
        }
        if (originalBmp != null && !originalBmp.isRecycled()) {
            originalBmp.recycle();
            originalBmp = null;
            System.gc();
        }
    }

    /**
     * Destroys the previous drawing cache and recycles the old final_image before capturing again.
     * It then enables the drawing cache on the shape screen and takes the cache bitmap as
     * final_image.
     */
    private void save() {

        if (v1 != null) {
            v1.destroyDrawingCache();
        }
        if (final_image != null && !final_image.isRecycled()) {
            final_image.recycle();
            final_image = null;
            System.gc();
        }

        v1 = facetune_parent.findViewById(R.id.facetune_shape_screen);
        v1.setDrawingCacheEnabled(true);

        final_image = v1.getDrawingCache();


    }

    /**
     * Cancels the toast still showing so a new message replaces it instead of queueing behind it.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }


}
