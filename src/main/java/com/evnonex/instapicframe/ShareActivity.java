/*
 * Shows a picture passed in by intent, lets the user place text and sticker overlays on it, then
 * saves the composed result and hands it to a share screen. onCreate decodes the intent's image
 * URI into mBitmap, deletes the source, and sizes the frame layout to the drawn picture so
 * overlays and the saved capture cover exactly that area. The text and sticker buttons open child
 * activities whose results come back through onActivityResult as overlay views added to the frame
 * layout. The share button captures the frame layout's drawing cache, writes it through MediaStore
 * on Android Q and later or to a file path before that, and starts the share screen with the saved
 * URI. An interstitial is preloaded, shown when the share screen returns, and reloaded after it
 * closes or fails.
 */
package com.evnonex.instapicframe;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.out.multitouch.ClipArt;
import com.evnonex.newpicframe.ImageCamPicker;
import com.evnonex.stickerlib.ui.MainStickerActivity;
import com.evnonex.stickerlib.ui.TextActivity;
import com.bramerel.sharekit.AdsUtils;
import com.midatia.android.utils.Library;
import com.bramerel.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

/**
 * Deprecation warnings are suppressed for the whole class because it relies on the drawing cache,
 * NetworkInfo and the default preference manager; the touch listener it implements is attached to
 * the sticker/text button row.
 */
@SuppressWarnings("deprecation")
public class ShareActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * URI of the most recent saved composite, written by savemetod and sent as the share screen's
     * data; on Q and later it is null when the MediaStore insert fails.
     */
    Uri shareImageUri = null;
    Animation animation;
    private UnifiedNativeAd adviewNative;
    private Library library;
    private InterstitialAd mInterstitial1;
    private AdRequest mAdRequest1;
    private Context mContext;
    private ImageCamPicker imageCamPickerObj;
    private RelativeLayout stickertextLay;
    /**
     * Button tag values that shreStkrTxtClick parses from each view's tag, so the layout tags must
     * be these numeric strings.
     */
    private final int ADD_TEXT = 600, ADD_STICKER = 601, SHARE_FRAME = 602;
    /**
     * Next view id for an overlay; text and sticker overlays share it, so ids run 0, 1, 2 in the
     * order the overlays are added.
     */
    private int count = 0;
    /**
     * Request code of the share screen, which onActivityResult handles whatever result code it
     * returns.
     */
    private final int REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT = 30;
    private final int REQUEST_FOR_TEXT = 1, REQUEST_FOR_STICKER = 8;
    private FrameLayout mFrameLayout;
    Display display;
    private ImageView mImageView;
    /**
     * Set once the share screen has been started and cleared in onResume, so a single share runs
     * per resume.
     */
    public boolean checkpoint;
    private TextView mAddTextView, mShareTextView, mTopTextView, mStickerTextView;
    private Bitmap mFinalBitmap = null;
    private Bitmap mBitmap = null;
    /**
     * Holds the latest bitmap from textAsBitmap; each call replaces the reference, and onDestroy
     * recycles whichever one is held then.
     */
    private Bitmap mTextImage = null;
    /**
     * Screen size in pixels, read in onCreate and used to pad text overlays.
     */
    private int mHeight, mWidth, mCurrentApiVersion;
    private DisplayMetrics mDisplayMetrics;
    private SharedPreferences preferences;
    boolean isNativeInstall;
    /**
     * Debounce flag for the buttons; a click sets it and a runnable posted on the clicked view
     * clears it 1000 ms later.
     */
    private boolean isClicked = false;
    /**
     * While true, shreStkrTxtClick ignores every button; the close button bound in
     * populateUnifiedNativeAdView sets it back to false.
     */
    private boolean IsNativeAdVisible = false;

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Starts initializing the ads SDK with an empty completion callback; the interstitial load
        // below does not wait for it.
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        mDisplayMetrics = new DisplayMetrics();
        // Screen metrics are read once here; mWidth and mHeight later pad text overlays.
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mHeight = mDisplayMetrics.heightPixels;
        mWidth = mDisplayMetrics.widthPixels;
        library = new Library(this);
        mImageView = findViewById(R.id.frameImageview);
        mFrameLayout = findViewById(R.id.finalImageLayout);
        // Tapping empty space in the frame deselects every overlay.
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
            }
        });
        mContext = this;
        // Must be set before getImage runs below, since getImage uses it to choose how to delete a
        // pre-Q source file.
        mCurrentApiVersion = android.os.Build.VERSION.SDK_INT;
        stickertextLay = findViewById(R.id.sticker_text_lay);
        // onTouch returns true, so this row consumes its touches instead of letting them fall
        // through to the views beneath it.
        stickertextLay.setOnTouchListener(this);
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
        mAddTextView = findViewById(R.id.text_txt_btn);
        mStickerTextView = findViewById(R.id.text_stickertxt);
        mShareTextView = findViewById(R.id.text_sharetxt);
        mTopTextView = findViewById(R.id.txt_sharestikerpic);
        mAddTextView.setTypeface(typeface);
        mStickerTextView.setTypeface(typeface);
        mShareTextView.setTypeface(typeface);
        mTopTextView.setTypeface(typeface);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference counts as "1", so the interstitial preloads unless the key holds
        // some other value.
        if (preferences.getString("back_share_to_frame_share_inter", "1").equals("1"))
            setAdmodAds();
        mAdRequest1 = new AdRequest.Builder().build();
        // The picker has to exist before getImage, which decodes the intent URI through it.
        imageCamPickerObj = new ImageCamPicker(this, ShareActivity.this);
        getImage();
        if (mBitmap != null) {
            mImageView.setImageBitmap(mBitmap);
            // No image matrix is set here, so with MATRIX scaling the picture is drawn unscaled
            // from the top-left and the image matrix is the identity.
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            // After every layout pass the drawable's bounds are mapped through the image matrix
            // and the frame layout takes that size, e.g. a 1080x1350 drawable gives a 1080x1350
            // frame, so captures hold only the picture area.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                try {
                    RectF boundsSource = new RectF();
                    boundsSource.right = mImageView.getDrawable().getIntrinsicWidth();
                    boundsSource.bottom = mImageView.getDrawable().getIntrinsicHeight();
                    RectF boundsDest = new RectF();
                    mImageView.getImageMatrix().mapRect(boundsDest, boundsSource);
                    mFrameLayout.getLayoutParams().height = (int) boundsDest.height();
                    mFrameLayout.getLayoutParams().width = (int) boundsDest.width();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            // A URI that could not be decoded, or no URI at all, leaves mBitmap null and ends the
            // screen.
            Toast.makeText(this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.next_btn_insta);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = (int) (bitmap.getWidth() * 1.1);
        params.height = (int) (bitmap.getWidth() * 1.1);
        animation.setRepeatCount(Animation.INFINITE);
       }

    /**
     * Loads one interstitial and keeps it in mInterstitial1; after it is dismissed or fails to
     * show, the field is cleared and a new load starts, so one ad is usually ready when the share
     * screen returns. A failed load logs and starts another load at once, with no delay or limit.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdsUtils.INTERSTITIAL_AD_ID11, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitial1 = interstitialAd;
                mInterstitial1.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Each paid impression is passed to the library with its value and ad unit
                        // id, for per-impression and daily totals.
                        library.Paid_Ad_Impression(adValue, AdsUtils.INTERSTITIAL_AD_ID11);
                        library.Daily_Ads_Revenue(adValue);
                    }
                });
                mInterstitial1.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared before reloading so onActivityResult cannot show the already
                        // dismissed ad again.
                        mInterstitial1 = null;
                        setAdmodAds();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        mInterstitial1 = null;
                        setAdmodAds();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.e("TAG", adError.getMessage());
                mInterstitial1 = null;
                setAdmodAds();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view's tag parsed as an int, so a tag that is not numeric throws
     * NumberFormatException; all buttons do nothing while a native ad is shown.
     */
    public void shreStkrTxtClick(View view) {
        if (IsNativeAdVisible) return;
        switch (Integer.parseInt(view.getTag().toString())) {
            case ADD_TEXT:
                // Text and sticker clicks deselect overlays before the debounce check; the share
                // path deselects inside savemetod instead.
                disableall();
                // A second tap within 1000 ms of the first returns here without opening anything.
                if (isClicked) {
                    return;
                }
                isClicked = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);
                Intent intent = new Intent(ShareActivity.this, TextActivity.class);
                // Its result comes back to onActivityResult under REQUEST_FOR_TEXT and is turned
                // into an overlay by getText.
                startActivityForResult(intent, REQUEST_FOR_TEXT);
                break;
            case ADD_STICKER:
                disableall();
                if (isClicked) {
                    return;
                }
                isClicked = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);
                // The sticker picker opens only when some network reports CONNECTED; it receives
                // its ad unit ids as extras.
                if (isConnectedToInternet()) {
                    Intent intent1 = new Intent(ShareActivity.this, MainStickerActivity.class);
                    intent1.putExtra("stickerInterstitialadid", AdsUtils.STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID);
                    intent1.putExtra("rewardStickeradid", AdsUtils.STICKER_MODULE_STICKERS_REWARDED_VIDEO_ID);
                    startActivityForResult(intent1, REQUEST_FOR_STICKER);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case SHARE_FRAME:
                if (isClicked) {
                    return;
                }
                isClicked = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                }, 1000);
                // Saving must come before sharing because the share intent reads shareImageUri;
                // checkpoint then blocks repeats until onResume.
                if (!checkpoint) {
                    savemetod();
                    shareImageToShareKit();
                    checkpoint = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Captures the frame layout with its overlays and saves it, leaving the result in
     * shareImageUri. On Q and later the capture goes to MediaStore under a random UUID name in the
     * APP_NAME folder; earlier versions write a PNG into FOLDER_PATH and wrap that path as a file
     * URI.
     */
    private void savemetod() {
        // Overlays are deselected first so the capture shows them in their unselected state.
        disableall();
        mFrameLayout.setDrawingCacheEnabled(true);
        // Dropping any earlier cache while caching is enabled makes the getDrawingCache call below
        // rebuild it from the current children.
        mFrameLayout.destroyDrawingCache();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            UUID uuid = UUID.randomUUID();
            String imageUUId = uuid.toString();
            shareImageUri = saveImagetoGallery(PicFramesUtils.APP_NAME, mFrameLayout.getDrawingCache(), imageUUId);
        } else {
            String savedImagePath = saveImage(PicFramesUtils.FOLDER_PATH, 100, mFrameLayout.getDrawingCache());
            shareImageUri = Uri.fromFile(new File(savedImagePath));
        }
    }

    /**
     * Passes the saved image as the intent data along with a native ad unit id; the request code
     * makes onActivityResult show the interstitial when the share screen returns.
     */
    private void shareImageToShareKit() {
        Intent intent = new Intent(ShareActivity.this, Photoshare.class);
        intent.setData(shareImageUri);
        intent.putExtra("NativeAdId", "ca-app-pub-0000000000000000/0000000000");
        startActivityForResult(intent, REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT);
        System.gc();
    }

    /**
     * Inserts a MediaStore row named imageName plus ".jpg" under the Pictures folder, e.g.
     * folderName "Frames" gives the relative path "Pictures/Frames", then writes the bitmap as
     * JPEG at quality 100. Every exception is swallowed: a failed insert returns null, while a
     * failure after the insert still returns the row's URI. Before Q nothing is written and null
     * is returned.
     */
    private Uri saveImagetoGallery(String folderName, Bitmap bitmap, String imageName) {
        FileOutputStream fos;
        Uri imageUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName);
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                Objects.requireNonNull(fos).close();
            }
        } catch (Exception ex) {
        }
        return imageUri;
    }

    /**
     * folderPath is joined to the random file name with no separator, so it must end with one. PNG is
     * lossless, so the quality value has no effect on the output. After the file is written, the
     * media scanner is asked to index it so it appears in the gallery.
     */
    private String saveImage(String folderPath, int quality, Bitmap bitmap) {
        String path = null;
        FileOutputStream outputStream = null;
        // Creates the folder and any missing parents; if this fails, creating the stream below
        // throws an IOException.
        new File(folderPath).mkdirs();
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 5;
            UUID uuid = UUID.randomUUID();
            String strUuid = uuid.toString();
            // A fresh random UUID name makes a clash unlikely; if a file by that name exists
            // anyway, it is deleted and recreated.
            path = folderPath + strUuid + ".png";
            File f = new File(path);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                f.delete();
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            outputStream = new FileOutputStream(f);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            try {
                // A null bitmap makes compress throw NullPointerException, which is swallowed,
                // leaving an empty file at path.
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
                bos.flush();
            } catch (NullPointerException nex) {
            } finally {
                // A failed write or flush still closes the file.
                bos.close();
            }
            MediaScannerConnection.scanFile(this, new String[]{f.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            // Runs after the scan request is sent, not after the scan finishes, since the scan
            // callback does nothing.
            callGc();
        } catch (IOException e) {
        }
        // path is set before any stream is opened, so an IOException after that point still
        // returns it.
        return path;
    }

    /**
     * Acts only when mFinalBitmap holds a bitmap: it drops that reference, clears the frame's
     * disappearing children and cached capture, then requests garbage collection.
     */
    private void callGc() {
        if (mFinalBitmap != null) {
            mFinalBitmap = null;
            mFrameLayout.clearDisappearingChildren();
            mFrameLayout.destroyDrawingCache();
            System.gc();
        }
    }

    /**
     * Text and sticker results are used only with RESULT_OK; the share request code is checked
     * separately, so a loaded interstitial appears on every return from the share screen, even
     * when it was cancelled.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FOR_TEXT:
                    getText(data);
                    break;
                case REQUEST_FOR_STICKER:
                    if (data != null) {
                        // The sticker arrives as an encoded image in the "stickerImage" byte array
                        // extra, and the overlay is sized to its decoded pixel dimensions.
                        byte[] byteArray = data.getByteArrayExtra("stickerImage");
                        Bitmap bitmapStickerImage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        ClipArt sticker = new ClipArt(this, bitmapStickerImage,
                                bitmapStickerImage.getWidth(), bitmapStickerImage.getHeight(), true);
                        mFrameLayout.addView(sticker);
                        // The id is taken from the shared counter, so sticker and text overlays
                        // never share an id.
                        sticker.setId(count++);
                        sticker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                disableall();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
        if (requestCode == REQUEST_FULL_SCREEN_ADD_FROM_SHAREKIT) {
            if (mInterstitial1 != null) {
                mInterstitial1.show(ShareActivity.this);
            }
        }
    }

    /**
     * Draws text in one line on a bitmap sized to fit it: the width is the measured advance
     * rounded, and the height is |ascent| + descent rounded, with the baseline at |ascent| so
     * glyph tops touch row 0. For example, ascent -37.1 and descent 9.8 give baseline 37.1 and
     * height 47. Empty text measures 0 wide and returns null; otherwise the bitmap is also kept in
     * mTextImage.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface ftype) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(ftype);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        float baseline = Math.abs(paint.ascent());
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        if (width == 0) {
            return null;
        }
        mTextImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mTextImage);
        canvas.drawText(text, 0, baseline, paint);
        return mTextImage;
    }

    private void getText(Intent data) {
        String textSticker = null;
        Typeface tface = null;
        int textSize = 0;
        int textColor = 0;
        if (data != null) {
            textSticker = data.getExtras().getString("text");
            // With no "typeface" extra the default typeface is used; otherwise the extra is taken
            // as an asset path.
            tface = data.getExtras().getString("typeface") == null ? Typeface.DEFAULT : Typeface.createFromAsset(this.getAssets(), data.getExtras().getString("typeface"));
            textSize = data.getExtras().getInt("textsize");
            textColor = data.getExtras().getInt("textcolor");
            // A colour of 0 means the extra was missing or transparent black, and either case
            // becomes opaque black.
            if (textColor == 0)
                textColor = Color.BLACK;
        }
        Bitmap bitmapText = textAsBitmap(textSticker, textSize, textColor, tface);
        // Empty text yields no bitmap
        if (bitmapText == null) {
            return;
        }
        // The overlay is larger than the text bitmap by a fifth of the screen width and a sixth of
        // its height; for example, 300x50 text on a 1080x1920 screen gives a 516x370 overlay.
        ClipArt clipArt = new ClipArt(ShareActivity.this, bitmapText, bitmapText.getWidth() + (mWidth / 5), bitmapText.getHeight() + (mHeight / 6), true);
        mFrameLayout.addView(clipArt);
        clipArt.setId(count++);
        clipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
            }
        });
    }

    /**
     * Calls disableAll on each ClipArt child of the frame layout and skips every other child, such
     * as a non-ClipArt view in the frame.
     */
    public void disableall() {
        for (int i = 0; i < mFrameLayout.getChildCount(); i++) {
            if (mFrameLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) mFrameLayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * Decodes the intent's image into mBitmap, then deletes the source whether or not decoding
     * worked. Every exception is swallowed, so a failure leaves mBitmap null and onCreate closes
     * the screen.
     */
    private void getImage() {
        try {
            Uri imageUri = getIntent().getData();
            if (imageUri != null) {
                mBitmap = imageCamPickerObj.getBitmapFromContentUri(imageUri);
                if (mBitmap == null)
                    Toast.makeText(getApplicationContext(), "in sufficient Memory", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        // On Q and later the source is deleted through its content URI.
                        getContentResolver().delete(imageUri, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Before Q the URI path is taken as a file path, and a file that does not
                        // exist is left alone.
                        File fileToDelete = new File(imageUri.getPath());
                        if (fileToDelete.exists()) {
                            if (mCurrentApiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                deleteFileFromMediaStore(getApplicationContext().getContentResolver(), fileToDelete);
                            } else {
                                fileToDelete.delete();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void deleteFileFromMediaStore1(final ContentResolver contentResolver, final Uri fileUri) {
        String filePath = fileUri.getPath();
        Log.e("ANDROID 113_1", "" + filePath);
        Uri filesUri = MediaStore.Files.getContentUri("external");
        Log.e("ANDROID 113_2", "" + filesUri);
        int deleted = contentResolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
        Log.e("ANDROID 113_3", "" + deleted);
        if (deleted == 0) {
            String otherPath = fileUri.getPath();
            if (!otherPath.equals(filePath)) {
                Log.e("ANDROID 113_4", "" + otherPath);
                contentResolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", new String[]{otherPath});
            }
        }
    }

    /**
     * Deletes MediaStore rows in the external files table whose DATA column equals the file's
     * canonical path; if none match and the absolute path differs, for example through a symbolic
     * link, it tries again with that path. When the canonical path cannot be resolved, both paths
     * are the absolute one, so the retry is skipped.
     */
    private void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int i = contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{canonicalPath});
        if (i == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Returns true for every event whatever IsNativeAdVisible holds, so the button row consumes
     * all touches.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (IsNativeAdVisible) {
        }
        return true;
    }

    /**
     * Recycles each bitmap that is still set and not yet recycled before the activity is torn
     * down, including mBitmap, which mImageView displays.
     */
    @Override
    protected void onDestroy() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
            System.gc();
        }
        if (mFinalBitmap != null && !mFinalBitmap.isRecycled()) {
            mFinalBitmap.recycle();
            mFinalBitmap = null;
            System.gc();
        }
        if (mTextImage != null && !mTextImage.isRecycled()) {
            mTextImage.recycle();
            mTextImage = null;
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state;
     * a missing service, a null array or any exception gives false.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity = null;
        try {
            connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null)
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Binds a native ad to its view: the media view gets a third of the screen height (640 px on a
     * 1920 px screen), the headline, body and call-to-action texts are filled, and the icon is
     * hidden when the ad has none. setNativeAd comes last so the ad is registered with the view
     * after every asset view is assigned. The close button clears IsNativeAdVisible, which lets
     * the buttons work again.
     */
    public void populateUnifiedNativeAdView(NativeAd nativeAd,
                                            NativeAdView adView) {
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        int screenHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        MediaView media = adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_image);
        ViewGroup.LayoutParams mediaparams = media.getLayoutParams();
        mediaparams.height = (int) (screenHeight / 3.0f);
        media.setLayoutParams(mediaparams);
        adView.setMediaView(media);
        adView.setHeadlineView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(com.bramerel.sharekit.R.id.popup_appinstall_app_icon));

        adView.findViewById(com.bramerel.sharekit.R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsNativeAdVisible = false;
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }


    private Bitmap getBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap viewBmp = Bitmap.createBitmap(v.getDrawingCache());
        viewBmp = Bitmap.createScaledBitmap(viewBmp, mBitmap.getWidth(), mBitmap.getHeight(), false);
        return viewBmp;
    }

    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Clearing checkpoint here lets the share button work again after the user comes back from the
     * share screen.
     */
    protected void onResume() {
        super.onResume();
        checkpoint = false;
    }

}
