/*
 * Lets the user place accessory stickers (glasses, hair, crowns, hairbands, necklaces and
 * earrings) on a photo, sizing and placing them from dlib face landmarks, then merges them into
 * the image and hands the result to the share screen. onCreate scales the chosen image to the
 * screen width and starts FaceDetectTask, which fills the eye and slim landmark lists and the face
 * rectangle that every location method reads. Choosing a category in onClick swaps the gallery's
 * drawable array and computes a sticker size and anchor. Tapping a gallery item then builds a
 * StickerImageView at that anchor inside the container. Saving captures the container into
 * resultBitmap, which the done button writes to storage before starting Photoshare, and returning
 * from it can show a preloaded interstitial ad.
 */
package com.midatia.android.beautyeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evnonex.instapicframe.PicFramesUtils;
import com.bramerel.sharekit.AdsUtils;
import com.bramerel.sharekit.Photoshare;
import com.midatia.android.R;
import com.midatia.android.beautylib.AppUtils;
import com.midatia.android.beautylib.BeautyHelper;
import com.midatia.android.beautylib.ColorAdapter;
import com.midatia.android.beautylib.Face;
import com.midatia.android.beautylib.Landmark;
import com.midatia.android.beautylib.RecyclerItemClickListener;
import com.midatia.android.beautylib.StickerImageView;
import com.midatia.android.beautylib.StickersAdapter;
import com.midatia.android.utils.Library;
import com.midatia.android.utils.ResizeImage;
import com.tzutalin.dlib.FaceDet;
import com.tzutalin.dlib.VisionDetRet;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Handles its own button clicks through one switch, while the sticker gallery uses a separate
 * item-touch listener and the background panel has its own click listener.
 */
public class AccessoriesActivity extends Activity implements View.OnClickListener {


    /**
     * The image as scaled at start. Face detection runs on it and the sticker container is sized
     * to it, so landmark coordinates can be used directly as container coordinates.
     */
    private Bitmap sourceBitmap;
    private ImageView srcImageView;
    private HorizontalScrollView stickersScrollView;
    /**
     * Shows sticker thumbnails or, after the hair color tab is chosen, color swatches; the meaning
     * of a tapped position depends on which adapter is set.
     */
    private RecyclerView stickersGallery;
    private StickersAdapter stickersAdapter;
    private LinearLayout closeSticker, saveSticker, hairColor, hairPattern, colorAndPattern;
    private Context context;
    /**
     * Full-size drawables of the current category, indexed by gallery position. Positions come
     * from the thumbnail list the adapter shows, so the two arrays line up only if they share
     * order and length.
     */
    private int[] stickers;
    private RelativeLayout bottomLayout;
    private RelativeLayout accessoriesRelative;
    /**
     * The last single sticker placed; the recolor branch draws new colors into this view rather
     * than creating a new one.
     */
    StickerImageView iv_sticker;
    private FrameLayout layoutContainer;
    private LinearLayout accessoriesDone;
    private LinearLayout glassesLayout, hairLayout, crownLayout, necklaceLayout, hairbandLayout, earRingsLayout;
    private Library library;

    private InterstitialAd interstitial;


    private ColorAdapter mAdapter;
    /**
     * Static copy of the detected face bounds, filled by FaceDetectTask and reachable through the
     * class name.
     */
    public static Rect rect;

    private ImageView glassesImageView, hairImageView, hairbandImageView, crownImageView, necklaceImageView, earRingsImageView;
    private TextView titleTextView, glassesTextView, hairTextView, hairbandTextView, crownTextView, necklaceTextView, earRingsTextView, hairColorTextView, hairPatternTextView;
    /**
     * eyePosX and eyePosY are the anchor for every non-earring sticker, not only glasses; each
     * location method overwrites them along with the sticker size and the padding passed to
     * StickerImageView.
     */
    private int activeColor, deactiveColor, stickerWidth, stickerHeight, extraPaddingForStickers, eyePosX, eyePosY;
    private int leftEarPosX, leftEarPosY, rightEarPosX, rightEarPosY;

    private SharedPreferences preferences;
    /**
     * These start empty and are replaced once detection finishes. The location methods index into
     * them, so choosing a category before detection or with no face throws, and onClick's catch
     * shows the face message.
     */
    private List<Landmark> leftEyeLandmarks = new ArrayList<>();
    private List<Landmark> rightEyeLandmarks = new ArrayList<>();

    private List<Landmark> leftSlimLandmarks = new ArrayList<>();
    private List<Landmark> rightSlimLandmarks = new ArrayList<>();
    /**
     * Stays null until detection succeeds; the hair, crown and hairband locations read it and fail
     * the same way as the landmark lists.
     */
    private Rect faceRect;
    /**
     * Begins as the same object as sourceBitmap; saveSticker replaces it with each capture, and it
     * is what the done button writes out.
     */
    private Bitmap resultBitmap = null;

    /**
     * True only while the earring category is chosen, when a gallery tap places a pair of stickers
     * instead of one.
     */
    private boolean IsEarSelected = false;
    /**
     * False only after the hair color tab, which makes gallery taps recolor the current hair
     * sticker instead of placing a new one.
     */
    boolean isHairPattern = true;
    String datFilePath;

    public List<Landmark> faceLandmarks = null;
    public int[] faceRects = null;
    /**
     * Request code for Photoshare, checked again in onActivityResult to decide whether to show the
     * ad.
     */
    private int INTERSTITIAL_AD_RESULT = 700;
    /**
     * Static, so each new message cancels the previous one instead of queueing behind it.
     */
    private static Toast toast;
    String resultPath;
    /**
     * hairPatternClicked is true while the hair category or its pattern tab is active; a gallery
     * tap copies it into hairstickerSelected, which gates the color tab.
     */
    Boolean hairPatternClicked, hairstickerSelected = false;
    ResizeImage resizeImage;
    /**
     * The uncolored bitmap of the last tapped sticker. Recoloring always starts from it, and it is
     * recycled after save, close and done.
     */
    Bitmap bmp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = AccessoriesActivity.this;
        getWindowManager();
        library = new Library(context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ResizeImage image = new ResizeImage();
        String imagePath = getIntent().getStringExtra("imagePath");
        try {
            // Scaled to the display width. Both fields point at one bitmap until the first save
            // replaces resultBitmap.
            resultBitmap = sourceBitmap = image.getScaledBitamp(imagePath, displaymetrics.widthPixels);
        } catch (OutOfMemoryError oom) {
            Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (NullPointerException n) {
            Toast.makeText(getApplicationContext(), "unsupported image file.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "unsupported image file", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.activity_accessories);


        init();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Log.d("FASTING", "onCreate: " + preferences.getString("back_share_to_accessories", "1"));
        // The interstitial is loaded only when the stored value is "1", which is also the value
        // used when the key is absent.
        if (preferences.getString("back_share_to_accessories", "1").equals("1")) {

            setAdmodAds();

        }
        // These are allocated before the task starts because its background thread writes into
        // them.
        faceLandmarks = new ArrayList<Landmark>();
        faceRects = new int[4];
        rect = new Rect();
        // Started last, after init has built the views the rest of the screen needs.
        new FaceDetectTask().execute();
    }

    private void init() {
        layoutContainer = findViewById(R.id.stickersView);
        layoutContainer.setOnClickListener(this);
        srcImageView = findViewById(R.id.sourceImageView);
        srcImageView.setImageBitmap(sourceBitmap);
        // The container takes the bitmap's pixel size, e.g. a 1080 by 1440 bitmap gives a 1080 by
        // 1440 container, so sticker anchors from landmarks need no scaling.
        ViewGroup.LayoutParams p = layoutContainer.getLayoutParams();
        p.width = sourceBitmap.getWidth();
        p.height = sourceBitmap.getHeight();
        layoutContainer.setLayoutParams(p);
        activeColor = getResources().getColor(R.color.drawable_active);
        deactiveColor = getResources().getColor(R.color.drawable_deactive);

        hairColor = findViewById(R.id.HairColorLayout);
        hairPattern = findViewById(R.id.HairPatternLayout);
        colorAndPattern = findViewById(R.id.ColorPatternLayout);


        glassesLayout = findViewById(R.id.gogglesLayout);
        hairLayout = findViewById(R.id.hairLayout);
        crownLayout = findViewById(R.id.crownLayout);
        necklaceLayout = findViewById(R.id.necklaceLayout);
        hairbandLayout = findViewById(R.id.hairbandLayout);
        accessoriesDone = findViewById(R.id.accessoriesDone);
        earRingsLayout = findViewById(R.id.earLayout);

        glassesLayout.setOnClickListener(this);
        hairLayout.setOnClickListener(this);
        crownLayout.setOnClickListener(this);
        necklaceLayout.setOnClickListener(this);
        hairbandLayout.setOnClickListener(this);
        accessoriesDone.setOnClickListener(this);
        earRingsLayout.setOnClickListener(this);
        hairColor.setOnClickListener(this);
        hairPattern.setOnClickListener(this);

        glassesImageView = findViewById(R.id.img_goggles);
        hairImageView = findViewById(R.id.img_hair);
        hairbandImageView = findViewById(R.id.img_hairband);
        crownImageView = findViewById(R.id.img_crown);
        necklaceImageView = findViewById(R.id.img_necklace);
        earRingsImageView = findViewById(R.id.img_ear);

        glassesTextView = findViewById(R.id.txt_goggles);
        hairTextView = findViewById(R.id.txt_hair);
        hairbandTextView = findViewById(R.id.txt_hairband);
        crownTextView = findViewById(R.id.txt_crown);
        necklaceTextView = findViewById(R.id.txt_necklace);
        titleTextView = findViewById(R.id.txt_Accessories);
        earRingsTextView = findViewById(R.id.txt_ear);
        hairColorTextView = findViewById(R.id.haircolortext);
        hairPatternTextView = findViewById(R.id.patterntext);

        Typeface fontStyle = Typeface.createFromAsset(getAssets(), AppUtils.FONT_STYLE);

        glassesTextView.setTypeface(fontStyle);
        hairTextView.setTypeface(fontStyle);
        crownTextView.setTypeface(fontStyle);
        necklaceTextView.setTypeface(fontStyle);
        titleTextView.setTypeface(fontStyle);
        hairbandTextView.setTypeface(fontStyle);
        earRingsTextView.setTypeface(fontStyle);
        hairColorTextView.setTypeface(fontStyle);
        hairPatternTextView.setTypeface(fontStyle);

        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickersGallery = findViewById(R.id.stickersRecyclerView);
        stickersGallery.setLayoutManager(recyclerLayoutManager);
        // The first adapter gets the full goggle drawables; category taps later switch to separate
        // thumbnail arrays.
        stickers = AppUtils.goggles;
        stickersAdapter = new StickersAdapter(context, stickers, true);
        stickersGallery.setAdapter(stickersAdapter);
        stickersGallery.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Three cases: earrings place a pair, the pattern mode places a new sticker, and
                // the color mode recolors iv_sticker.
                if (!IsEarSelected) {
                    if (isHairPattern) {
                        // The color tab is unlocked only if this tap happened while the hair
                        // category was active.
                        hairstickerSelected = hairPatternClicked;
                        // Rendered at the size set by the last location method; the size must be
                        // positive for createBitmap to succeed.
                        bmp = convertToBitmap(getResources().getDrawable(stickers[position]), stickerWidth, stickerHeight);
                        iv_sticker = new StickerImageView(context, eyePosX, eyePosY, bmp, extraPaddingForStickers);
                        iv_sticker.setImageBitmap(bmp);
                        disableall();


                    } else {
                        // Recolor a copy of the selected hair sticker: a new blank bitmap that
                        // bmp is drawn into through the filter, so the edges keep their alpha
                        Bitmap copy = Bitmap.createBitmap((iv_sticker.getImageBitmap().getWidth() - 1), (iv_sticker.getImageBitmap().getHeight() - 1), Bitmap.Config.ARGB_8888);
                        Paint paint = new Paint();
                        // Each RGB channel is multiplied by the palette color and 1 is added to
                        // blue, e.g. a 0x808080 pixel under 0xFF0000 becomes 0x800001; alpha is
                        // unchanged.
                        ColorFilter filter = new LightingColorFilter(BeautyHelper.colorPaletteHairColor[position], 1);
                        paint.setColorFilter(filter);
                        iv_sticker.setImageBitmap(copy);
                        Canvas canvas = new Canvas(copy);
                        // Draws from bmp, the uncolored original, so a second color replaces the
                        // first instead of tinting over it. The copy is one pixel narrower and
                        // shorter, so bmp's last column and row are cut off.
                        canvas.drawBitmap(bmp, 0, 0, paint);

                    }
                    // removeSticker is forwarded to every sticker already in the container before
                    // iv_sticker is added back.
                    removeSticker();
                    layoutContainer.addView(iv_sticker);

                } else {
                    // Earrings reset the hair flag, then the same bitmap is shown at the left and
                    // right ear anchors from getEarLocation.
                    hairstickerSelected = false;
                    removeSticker();
                    removeSticker();
                    bmp = convertToBitmap(getResources().getDrawable(stickers[position]), stickerWidth, stickerHeight);
                    StickerImageView leftEarSticker = new StickerImageView(context, leftEarPosX, leftEarPosY, bmp, extraPaddingForStickers);
                    StickerImageView rightEarSticker = new StickerImageView(context, rightEarPosX, rightEarPosY, bmp, extraPaddingForStickers);
                    leftEarSticker.setImageBitmap(bmp);
                    rightEarSticker.setImageBitmap(bmp);
                    layoutContainer.addView(leftEarSticker);
                    layoutContainer.addView(rightEarSticker);

                }
            }
        }));

        closeSticker = findViewById(R.id.closeSticker);
        closeSticker.setOnClickListener(this);
        saveSticker = findViewById(R.id.saveSticker);
        saveSticker.setOnClickListener(this);
        bottomLayout = findViewById(R.id.bottomLayout);

        accessoriesRelative = findViewById(R.id.accessoriesrelative);
        // A tap on the background forwards disableAll to every sticker.
        accessoriesRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
            }
        });

        stickersScrollView = findViewById(R.id.horizontalStickerScrollView);
    }

    private void setAdmodAds() {
        // Loads one interstitial. Every path that clears it, whether dismissed, failed to show or
        // failed to load, calls this method again so a fresh ad is requested.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(), AdsUtils.INTERSTITIAL_AD_ID4, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        interstitial = interstitialAd;
                        // SHOW_OPEN_AD is a shared flag, set false while an interstitial is loaded
                        // or showing and back to true once it is cleared.
                        AdsUtils.SHOW_OPEN_AD = false;
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {

                                // Revenue for each paid impression is passed to Library along with
                                // this ad unit's id.
                                library.Paid_Ad_Impression(adValue, AdsUtils.INTERSTITIAL_AD_ID4);
                                library.Daily_Ads_Revenue(adValue);

                            }
                        });
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                interstitial = null;
                                // A shown interstitial can't be reused, so the reference is
                                // dropped and a new load starts.
                                AdsUtils.SHOW_OPEN_AD = true;
                                setAdmodAds();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                interstitial = null;
                                AdsUtils.SHOW_OPEN_AD = true;
                                setAdmodAds();

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                AdsUtils.SHOW_OPEN_AD = false;
                                Log.d("MyAd", "onAdShowedFullScreenContent:accessories  ");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);


                        Log.e("TAG", loadAdError.getMessage());
                        interstitial = null;
                        AdsUtils.SHOW_OPEN_AD = true;
                        // Loads again straight away after a failed load.
                        setAdmodAds();


                    }
                });


    }

    @Override
    public void onClick(View view) {
        // One catch covers every case. Location methods throw when detection left no landmarks or
        // no faceRect, so their failure ends up as the face message.
        try {
            switch (view.getId()) {
                case R.id.HairColorLayout:
                    // Color is allowed only after a sticker was placed while the hair category was
                    // active.
                    if (hairstickerSelected) {
                        activeHairColor();
                        isHairPattern = false;
                        // The gallery now shows swatches, and tapped positions index
                        // BeautyHelper.colorPaletteHairColor.
                        mAdapter = new ColorAdapter(context, BeautyHelper.colorPaletteHairColor, false);
                        stickersGallery.setAdapter(mAdapter);
                        break;
                    } else {
                        showToast("select hair pattern first");
                    }
                    break;
                case R.id.HairPatternLayout:
                    activeHairPattern();
                    hairPatternClicked = true;
                    isHairPattern = true;
                    // Restores the hair drawables and thumbnails; the size and anchor from
                    // gethairLocation stay as they were.
                    stickers = AppUtils.hairStyle;
                    stickersAdapter = new StickersAdapter(context, AppUtils.hairThumb, true);
                    stickersGallery.setAdapter(stickersAdapter);
                    break;

                // Merges the stickers into the image, closes the panel and frees the sticker
                // bitmap.
                case R.id.saveSticker:
                    hairPatternClicked = false;
                    hairstickerSelected = false;
                    saveSticker();
                    bottomLayout.setVisibility(View.GONE);
                    stickersScrollView.setVisibility(View.VISIBLE);

                    if (bmp != null) {
                        bmp.recycle();
                        bmp = null;
                    }
                    break;
                case R.id.closeSticker:
                    hairPatternClicked = false;
                    hairstickerSelected = false;
                    removeSticker();
                    removeSticker();
                    bottomLayout.setVisibility(View.GONE);
                    stickersScrollView.setVisibility(View.VISIBLE);
                    if (bmp != null) {
                        bmp.recycle();
                        bmp = null;
                    }
                    break;
                case R.id.stickersView:
                    disableall();
                    break;
                case R.id.expandLayout:
                    hairPatternClicked = false;
                    bottomLayout.setVisibility(View.GONE);
                    stickersScrollView.setVisibility(View.VISIBLE);
                    break;
                // The category cases share one order: reset flags, swap drawables and thumbnails,
                // tint the icon, compute size and anchor, then open the panel. If the location
                // step throws, the new adapter is already set but the panel stays closed.
                case R.id.gogglesLayout:
                    hairPatternClicked = false;
                    colorAndPattern.setVisibility(View.GONE);
                    isHairPattern = true;
                    stickers = AppUtils.goggles;
                    stickersAdapter = new StickersAdapter(context, AppUtils.goggleThumb, true);
                    stickersGallery.setAdapter(stickersAdapter);
                    activeGlasses();
                    getEyeLocation();
                    IsEarSelected = false;
                    bottomLayout.setVisibility(View.VISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);
                    break;
                case R.id.hairLayout:
                    activeHairPattern();
                    hairPatternClicked = true;
                    colorAndPattern.setVisibility(View.VISIBLE);
                    isHairPattern = true;
                    stickers = AppUtils.hairStyle;
                    stickersAdapter = new StickersAdapter(context, AppUtils.hairThumb, true);
                    stickersGallery.setAdapter(stickersAdapter);
                    activeHair();
                    gethairLocation();

                    IsEarSelected = false;
                    bottomLayout.setVisibility(View.VISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);
                    break;

                // The crown reuses the hairband size and anchor.
                case R.id.crownLayout:
                    hairPatternClicked = false;
                    colorAndPattern.setVisibility(View.GONE);
                    isHairPattern = true;
                    stickers = AppUtils.crown;
                    stickersAdapter = new StickersAdapter(context, AppUtils.crownThumb, true);
                    stickersGallery.setAdapter(stickersAdapter);
                    activewCrown();
                    gethairbandLocation();
                    IsEarSelected = false;
                    bottomLayout.setVisibility(View.VISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);
                    break;
                case R.id.hairbandLayout:
                    hairPatternClicked = false;
                    colorAndPattern.setVisibility(View.GONE);
                    isHairPattern = true;
                    stickers = AppUtils.hairband;
                    stickersAdapter = new StickersAdapter(context, AppUtils.hairBandThumb, true);
                    stickersGallery.setAdapter(stickersAdapter);
                    activeHairband();
                    gethairbandLocation();
                    IsEarSelected = false;
                    bottomLayout.setVisibility(View.VISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);
                    break;
                case R.id.necklaceLayout:
                    hairPatternClicked = false;
                    colorAndPattern.setVisibility(View.GONE);
                    isHairPattern = true;
                    stickers = AppUtils.necklace;
                    stickersAdapter = new StickersAdapter(context, AppUtils.neckThumb, true);
                    stickersGallery.setAdapter(stickersAdapter);
                    activenecklace();
                    getNecklaceLocation();
                    IsEarSelected = false;
                    bottomLayout.setVisibility(View.VISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);
                    break;

                case R.id.earLayout:
                    hairPatternClicked = false;
                    colorAndPattern.setVisibility(View.GONE);
                    isHairPattern = true;
                    stickers = AppUtils.rings;
                    stickersAdapter = new StickersAdapter(context, AppUtils.earthummb, true);
                    stickersGallery.setAdapter(stickersAdapter);
                    activeEars();
                    // The earring flag is set before getEarLocation, so it stays true even if that
                    // call throws.
                    IsEarSelected = true;
                    getEarLocation();
                    bottomLayout.setVisibility(View.VISIBLE);
                    stickersScrollView.setVisibility(View.INVISIBLE);

                    break;
                // saveSticker runs before the tap guard, so every tap merges the stickers; only
                // the write and the share are limited to once per 1.5 seconds.
                case R.id.accessoriesDone:
                    hairstickerSelected = false;
                    hairPatternClicked = false;
                    saveSticker();
                    bottomLayout.setVisibility(View.GONE);
                    stickersScrollView.setVisibility(View.VISIBLE);

                    if (isClicked) {
                        return;
                    }
                    isClicked = true;

                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClicked = false;
                        }
                    }, 1500);

                    // API 29 and later writes through MediaStore; older versions write a file
                    // under AppUtils.FOLDER_NAME.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                        // A random UUID name keeps entries from colliding in the gallery folder.
                        String imageName = UUID.randomUUID().toString();
                        Uri savedimage = saveImagetoGallery2(PicFramesUtils.APP_NAME, imageName);
                        // If the insert or write failed, savedimage is null and nothing is shared.
                        if (savedimage != null) {
                            resultPath = String.valueOf(savedimage);
                            shareImageQ(resultPath);
                        } else {
                            showToast("Please try again.");
                        }


                    } else {
                        // saveBitmap returns the path even after a failed write, and shareImage
                        // checks whether the file exists.
                        resultPath = saveBitmap();
                        shareImage(resultPath);
                    }

                    if (bmp != null) {
                        bmp.recycle();
                        bmp = null;
                    }
                    break;
            }
        } catch (Exception e) {
            showToast("Could not find face...");
        }
    }

    private int count = 1000;
    private boolean isClicked = false;

    /**
     * The MediaStore Uri string is parsed back into a Uri. Starting Photoshare with the ad request
     * code lets onActivityResult show the interstitial when it returns.
     */
    private void shareImageQ(String resultPath) {
        Intent intent = new Intent(this, Photoshare.class);
        Uri imgUri = Uri.parse(resultPath);
        intent.setData(imgUri);
        intent.putExtra("NativeAdId", "ca-app-pub-0000000000000000/0000000000");
        startActivityForResult(intent, INTERSTITIAL_AD_RESULT);
    }

    private void shareImage(String resultPath) {
        File file = new File(resultPath);
        // A failed write in saveBitmap leaves no file, so existence is checked before sharing.
        if (file.exists()) {
            Uri uris = Uri.fromFile(file);
            Intent intent = new Intent(AccessoriesActivity.this, Photoshare.class);
            intent.setData(uris);
            intent.putExtra("NativeAdId", "ca-app-pub-0000000000000000/0000000000");
            startActivityForResult(intent, INTERSTITIAL_AD_RESULT);
        } else {
            showToast("Please try again.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either code matching is enough, and the ad shows only if one has finished loading.
        if (requestCode == INTERSTITIAL_AD_RESULT || resultCode == INTERSTITIAL_AD_RESULT) {
            if (interstitial != null) {
                interstitial.show(AccessoriesActivity.this);
            }
        }
    }

    private String saveBitmap() {
        // The name is AppUtils.FOLDER_NAME followed by the current epoch milliseconds, e.g. 12345
        // gives FOLDER_NAME + "12345.jpg"; a new name each time avoids overwriting.
        String filename = AppUtils.FOLDER_NAME + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File file = new File(filename);
        //handle case if folder does not exists
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            // Written at quality 100.
            out = new FileOutputStream(filename);
            // JPEG, as the file's name says.
            if (!resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed, so shareImage finds none to share.
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            file.delete();
        }
        return filename;
    }

    /**
     * Stickers get disableAll before the container is captured. The capture becomes both
     * resultBitmap and the displayed image, so the stickers are removed afterwards and later saves
     * build on this merged picture.
     */
    private void saveSticker() {
        disableall();
        layoutContainer.refreshDrawableState();
        layoutContainer.setDrawingCacheEnabled(true);
        resultBitmap = Bitmap.createBitmap(layoutContainer.getDrawingCache());
        srcImageView.setImageBitmap(resultBitmap);
        layoutContainer.destroyDrawingCache();
        removeSticker();
        removeSticker();
    }

    /**
     * Each active method tints its own category's icon and label with activeColor and all the
     * other icons and labels with deactiveColor.
     */
    private void activeHairband() {
        glassesImageView.setColorFilter(deactiveColor);
        necklaceImageView.setColorFilter(deactiveColor);
        crownImageView.setColorFilter(deactiveColor);
        hairImageView.setColorFilter(deactiveColor);
        hairbandImageView.setColorFilter(activeColor);
        earRingsImageView.setColorFilter(deactiveColor);

        earRingsTextView.setTextColor(deactiveColor);
        hairbandTextView.setTextColor(activeColor);
        glassesTextView.setTextColor(deactiveColor);
        necklaceTextView.setTextColor(deactiveColor);
        crownTextView.setTextColor(deactiveColor);
        hairTextView.setTextColor(deactiveColor);
    }

    private void activeGlasses() {
        glassesImageView.setColorFilter(activeColor);
        necklaceImageView.setColorFilter(deactiveColor);
        crownImageView.setColorFilter(deactiveColor);
        hairImageView.setColorFilter(deactiveColor);
        hairbandImageView.setColorFilter(deactiveColor);
        earRingsImageView.setColorFilter(deactiveColor);
        earRingsTextView.setTextColor(deactiveColor);
        glassesTextView.setTextColor(activeColor);
        necklaceTextView.setTextColor(deactiveColor);
        crownTextView.setTextColor(deactiveColor);
        hairTextView.setTextColor(deactiveColor);
        hairbandTextView.setTextColor(deactiveColor);
    }

    private void activeHair() {
        glassesImageView.setColorFilter(deactiveColor);
        necklaceImageView.setColorFilter(deactiveColor);
        crownImageView.setColorFilter(deactiveColor);
        hairImageView.setColorFilter(activeColor);
        hairbandImageView.setColorFilter(deactiveColor);
        earRingsImageView.setColorFilter(deactiveColor);
        earRingsTextView.setTextColor(deactiveColor);
        hairbandTextView.setTextColor(deactiveColor);
        glassesTextView.setTextColor(deactiveColor);
        necklaceTextView.setTextColor(deactiveColor);
        crownTextView.setTextColor(deactiveColor);
        hairTextView.setTextColor(activeColor);
    }

    private void activewCrown() {
        glassesImageView.setColorFilter(deactiveColor);
        necklaceImageView.setColorFilter(deactiveColor);
        crownImageView.setColorFilter(activeColor);
        hairImageView.setColorFilter(deactiveColor);
        hairbandImageView.setColorFilter(deactiveColor);
        earRingsImageView.setColorFilter(deactiveColor);
        earRingsTextView.setTextColor(deactiveColor);
        hairbandTextView.setTextColor(deactiveColor);
        glassesTextView.setTextColor(deactiveColor);
        necklaceTextView.setTextColor(deactiveColor);
        crownTextView.setTextColor(activeColor);
        hairTextView.setTextColor(deactiveColor);
    }

    private void activenecklace() {
        glassesImageView.setColorFilter(deactiveColor);
        necklaceImageView.setColorFilter(activeColor);
        crownImageView.setColorFilter(deactiveColor);
        hairImageView.setColorFilter(deactiveColor);
        hairbandImageView.setColorFilter(deactiveColor);
        earRingsImageView.setColorFilter(deactiveColor);
        earRingsTextView.setTextColor(deactiveColor);
        hairbandTextView.setTextColor(deactiveColor);
        glassesTextView.setTextColor(deactiveColor);
        necklaceTextView.setTextColor(activeColor);
        crownTextView.setTextColor(deactiveColor);
        hairTextView.setTextColor(deactiveColor);
    }

    private void activeEars() {
        glassesImageView.setColorFilter(deactiveColor);
        necklaceImageView.setColorFilter(deactiveColor);
        crownImageView.setColorFilter(deactiveColor);
        hairImageView.setColorFilter(deactiveColor);
        hairbandImageView.setColorFilter(deactiveColor);
        earRingsImageView.setColorFilter(activeColor);
        earRingsTextView.setTextColor(activeColor);
        hairbandTextView.setTextColor(deactiveColor);
        glassesTextView.setTextColor(deactiveColor);
        necklaceTextView.setTextColor(deactiveColor);
        crownTextView.setTextColor(deactiveColor);
        hairTextView.setTextColor(deactiveColor);

    }

    /**
     * The color and pattern tabs are tinted the same way, one active and one inactive.
     */
    private void activeHairColor() {
        hairColorTextView.setTextColor(activeColor);
        hairPatternTextView.setTextColor(deactiveColor);
    }

    private void activeHairPattern() {
        hairColorTextView.setTextColor(deactiveColor);
        hairPatternTextView.setTextColor(activeColor);
    }

    /**
     * The eye-based height is overwritten by width / 2, so only the width between the two slim
     * landmarks sets the size. With slim x at 100 and 300, width is 200 and height 100; an eye
     * center at x 200 gives an anchor x of 100, and an eye y of 250 gives an anchor y of 200.
     */
    private void getEyeLocation() {
        extraPaddingForStickers = 120;
        float eyesCenterX = (leftEyeLandmarks.get(3).getPosition().x + rightEyeLandmarks.get(0).getPosition().x) / 2;
        stickerHeight = (int) (leftEyeLandmarks.get(5).getPosition().y - leftEyeLandmarks.get(1).getPosition().y);
        stickerWidth = (int) (rightSlimLandmarks.get(1).getPosition().x - leftSlimLandmarks.get(1).getPosition().x);
        stickerHeight = stickerWidth / 2;
        eyePosX = (int) (eyesCenterX - stickerWidth / 2);
        eyePosY = (int) (leftEyeLandmarks.get(0).getPosition().y - stickerHeight / 2);
    }

    private void getEarLocation() {
        extraPaddingForStickers = 120;
        // Height is the vertical gap between the first two left slim landmarks and width about 5/7
        // of it. A gap of 140 gives a width near 100; the left anchor y is y - 140 / 3.5 = y - 40,
        // while the right side uses integer 140 / 3 = 46.
        stickerHeight = (int) (leftSlimLandmarks.get(0).getPosition().y - leftSlimLandmarks.get(1).getPosition().y);
        stickerWidth = (int) (stickerHeight * 0.7142857f);
        leftEarPosX = (int) (leftSlimLandmarks.get(1).getPosition().x - stickerWidth / 2);
        leftEarPosY = (int) ((int) leftSlimLandmarks.get(1).getPosition().y - stickerHeight / 3.5f);
        rightEarPosX = (int) (rightSlimLandmarks.get(1).getPosition().x - stickerWidth / 2);
        rightEarPosY = (int) rightSlimLandmarks.get(1).getPosition().y - stickerHeight / 3;
    }

    /**
     * Width spans the two slim landmarks and height is 7/5 of it. A width of 200 gives a height of
     * 280, and the anchor y sits 280 / 2.5 = 112 below the left slim landmark.
     */
    private void getNecklaceLocation() {
        extraPaddingForStickers = 120;
        stickerWidth = (int) (rightSlimLandmarks.get(1).getPosition().x - leftSlimLandmarks.get(1).getPosition().x);
        stickerHeight = stickerWidth * 7 / 5;
        eyePosX = (int) leftSlimLandmarks.get(1).getPosition().x;
        eyePosY = (int) ((int) leftSlimLandmarks.get(1).getPosition().y + stickerHeight / 2.5f);
    }

    /**
     * Hair is a square twice the face width with no padding, centered on the face. A face with
     * left 100, top 120 and size 150 gives a 300 square at x 25 and y 120 - 100 = 20.
     */
    private void gethairLocation() {
        extraPaddingForStickers = 0;
        stickerWidth = stickerHeight = (int) (faceRect.width() * 2f);
        eyePosX = faceRect.left + faceRect.width() / 2 - stickerWidth / 2;
        eyePosY = (int) (faceRect.top - faceRect.height() / 1.5f);
    }

    /**
     * Width is 1.2 face widths and height 17/40 of that, placed just above the face top. A face
     * 150 wide with left 100 and top 120 gives 180 by 76 at x 77 and y 44.
     */
    private void gethairbandLocation() {
        extraPaddingForStickers = 120;
        stickerWidth = (int) (faceRect.width() * 1.2f);
        stickerHeight = stickerWidth * 17 / 40;
        eyePosX = (int) (faceRect.left - stickerWidth / 8f);
        eyePosY = faceRect.top - stickerHeight;
    }

    /**
     * Only StickerImageView children receive the call; other children of the container are
     * skipped.
     */
    public void disableall() {
        for (int index = 0; index < layoutContainer.getChildCount(); index++) {
            if (layoutContainer.getChildAt(index) instanceof StickerImageView) {
                ((StickerImageView) layoutContainer.getChildAt(index)).disableAll();
            }
        }
    }

    /**
     * Forwards removeSticker to each StickerImageView in the container; other children are left
     * alone.
     */
    public void removeSticker() {


        for (int index = 0; index < layoutContainer.getChildCount(); index++) {
            if (layoutContainer.getChildAt(index) instanceof StickerImageView) {
                ((StickerImageView) layoutContainer.getChildAt(index)).removeSticker();
            }
        }
    }

    /**
     * Draws the drawable stretched to exactly the given size into a new ARGB bitmap. Both sizes
     * must be above zero, or createBitmap throws IllegalArgumentException.
     */
    public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);
        return mutableBitmap;
    }

    /**
     * Shows a progress dialog, detects faces off the UI thread and stores the first face's data in
     * the activity's fields.
     */
    private class FaceDetectTask extends AsyncTask<Void, Void, Void> {
        AlertDialog dialog = new SpotsDialog(context, R.style.DetectFace);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // The landmark model lives in the app's files directory and is copied from raw
                // resources only when it is missing there.
                datFilePath = new File(getFilesDir().getAbsolutePath() + "/shape_detector.dat").toString();

                File shapeDetectorDat = new File(datFilePath);
                if (!shapeDetectorDat.exists()) {
                    copyDatToFilesDir();
                }


                FaceDet mFaceDet = new FaceDet(datFilePath);
                // Detection runs on sourceBitmap, which matches the container's size.
                List<VisionDetRet> faceList = mFaceDet.detect(sourceBitmap);
                if (faceList != null) {

                    // Only the first face is used, so faceRects, rect and faceLandmarks all
                    // belong to the same face.
                    for (final VisionDetRet singleFace : faceList) {
                        faceRects[0] = singleFace.getLeft();
                        faceRects[1] = singleFace.getTop();
                        faceRects[2] = singleFace.getRight();
                        faceRects[3] = singleFace.getBottom();
                        rect.left = faceRects[0];
                        rect.top = faceRects[1];
                        rect.right = faceRects[2];
                        rect.bottom = faceRects[3];


                        ArrayList<Point> landmarks = singleFace.getFaceLandmarks();

                        // Each landmark keeps its position in the detector's list as its index.
                        for (int i = 0; i != landmarks.size(); i++) {
                            PointF pointF = new PointF();
                            pointF.set(landmarks.get(i).x, landmarks.get(i).y);
                            faceLandmarks.add(new Landmark(pointF, i));
                        }
                        break;
                    }

                    // An empty result skips the loop, so Face is built with no landmarks and a
                    // zero rectangle.
                    Face face = new Face(faceLandmarks, faceRects);
                    leftEyeLandmarks = face.getLeftEyeLandmarks();
                    rightEyeLandmarks = face.getRightEyeLandmarks();
                    leftSlimLandmarks = face.getLeftSlimLandmarks();
                    rightSlimLandmarks = face.getRightSlimLandmarks();
                    faceRect = face.getFaceRect();


                } else {
                    // Toasts and dialogs need the UI thread, so failures are posted there from the
                    // background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("Could not find face...");
                            dialog.dismiss();
                        }
                    });

                }
            } catch (Exception e) {

                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("Could not find face...");
                        dialog.dismiss();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Dismisses the dialog after every outcome, including the error paths that already
            // dismissed it.
            dialog.dismiss();
        }
    }

    /**
     * Copies the raw model to datFilePath in 4 KB chunks; the loop ends when read returns -1 at
     * the end of the stream.
     */
    private void copyDatToFilesDir() {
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
            // A partial model would be taken as complete on later runs, so it is removed.
            new File(datFilePath).delete();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null below API 29 or when the insert or the write fails; errors are swallowed, and
     * an entry whose write failed is deleted.
     */
    public Uri saveImagetoGallery2(String folderName, String imageName) {
        Uri imgUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                // The display name gets a .jpg extension, and RELATIVE_PATH places the entry in
                // Pictures under folderName.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);
                imgUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // Turns a null insert into an exception so the catch returns null.
                Objects.requireNonNull(imgUri);
                FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(imgUri);
                boolean written = resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Objects.requireNonNull(fos);
                fos.close();
                if (!written) {
                    throw new IOException("compress failed");
                }
            }
        } catch (Exception e) {
            // The inserted row is removed when the write fails, so no empty entry stays in the
            // gallery.
            if (imgUri != null) getContentResolver().delete(imgUri, null, null);
            imgUri = null;
        }
        return imgUri;
    }

    /**
     * Cancels the previous toast so a fast series of messages doesn't pile up.
     */
    private void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

}
