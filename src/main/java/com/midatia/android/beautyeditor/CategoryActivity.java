/*
 * A launcher screen of tiles that opens the selfie camera, picks a photo for either the face
 * editor or the makeup (accessories) editor, opens app-listing links, and shows ads. onCreate
 * wires the tiles and, depending on string flags in default shared preferences, starts a native ad
 * load and up to two interstitial loads. A beauty or makeup tap records which editor to use in
 * isMakeUpCLicked before the picker opens. The picker result arrives in onActivityResult, is
 * handed back to the picker, and comes out in onImagesChosen, which resolves a file path, checks
 * that it decodes and launches the chosen editor through startIntent. Interstitial callbacks
 * toggle the static AdsUtils.SHOW_OPEN_AD flag while a full-screen ad is loaded or showing.
 */
package com.midatia.android.beautyeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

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
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.instapicframe.MainActivity;
import com.evnonex.instapicframe.PicFramesUtils;
import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.AdsUtils;
import com.midatia.android.R;
import com.midatia.android.beautylib.AppUtils;
import com.midatia.android.selficam.SelfiCamera;
import com.midatia.android.utils.Library;
import com.midatia.android.utils.ScanFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Implements View.OnClickListener for all six tiles and ImagePickerCallback to receive the
 * picker's chosen images or its error message.
 */
public class CategoryActivity extends Activity implements View.OnClickListener, ImagePickerCallback {
    private Context context;
    /**
     * Debounce flag for the three tiles that open the camera or the picker; set on tap and cleared
     * 1000 ms later by a posted Runnable, so a second tap within that second is dropped.
     */
    private boolean IsClicked = false;
    /**
     * Selects the editor after a pick: true routes to AccessoriesActivity, false to
     * FaceTuneEditor. It is read only when the pick completes, so it must be set before pickImage
     * is called.
     */
    private boolean isMakeUpCLicked = false;
    /**
     * Last toast shown by showToast, kept so it can be cancelled before the next one appears.
     */
    private Toast toast;
    private SharedPreferences preferences;
    private String selectedImagePath;
    private ImagePicker imagePicker;
    ImageView bannerlogo;
    Display display;
    /**
     * Screen height in pixels from the default display, read once in onCreate.
     */
    private int height;

    /**
     * Used on back press to delete the folder at AppUtils.BICHOOSER_FOLDER.
     */
    private ScanFile scanFile;

    /**
     * Assigned in displayNativeAd before refreshAd runs; the native ad load callback adds the
     * inflated ad view here.
     */
    private LinearLayout nativeAdContainer;
    /**
     * Receives the AdValue of each paid event from both interstitials and the native ad, together
     * with the ad unit id.
     */
    private Library library;

    private AdmobAds admobAdsObject = null;
    /**
     * Interstitial shown when an editor is launched through startIntent; null while none is loaded
     * and after it has been dismissed or failed to show.
     */
    private InterstitialAd interstitial;
    /**
     * Interstitial shown on back press; unlike interstitial it is not reloaded after being
     * dismissed or failing to show.
     */
    private InterstitialAd interstitialBackpress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_category);
        context = this;
        scanFile = new ScanFile(CategoryActivity.this);
        library = new Library(context);
        // All six tiles share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.selfieTile).setOnClickListener(this);
        findViewById(R.id.beautyTile).setOnClickListener(this);
        findViewById(R.id.makeupTile).setOnClickListener(this);
        findViewById(R.id.moreTile).setOnClickListener(this);
        findViewById(R.id.freeTile).setOnClickListener(this);
        findViewById(R.id.adsTile).setOnClickListener(this);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        height = metrics.heightPixels;

        // The banner logo stays visible until a native ad loads, when it is made invisible and the
        // ad container is shown in its place.
        bannerlogo=findViewById(R.id.bannerLogo);
        bannerlogo.setVisibility(View.VISIBLE);

        // Each ad is gated by a string flag in default shared preferences, defaulting to "1" when
        // the key is absent; any other stored value skips that ad.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String editor_int = preferences.getString("editor_interstitial", "1");
        String enterappint = preferences.getString("Category_interstitial_Backpress", "1");
        // These two reads only feed the debug log; the checks below read the same keys again.
        Log.d("REMOTEVALUE", "onCreateEnter: " + editor_int);
        Log.d("REMOTEVALUE", "onCreatebackpress: " + enterappint);

        if (preferences.getString("native_start", "1").equals("1"))
            displayNativeAd();
        if (preferences.getString("editor_interstitial", "1").equals("1"))
            setAdmodAds();
        if (preferences.getString("Category_interstitial_Backpress", "1").equals("1"))
            setAdmodAds1();

        // Starts the frame animation on the ad card tile; the cast works only because
        // frame_animation is set as the background on the line before.
        ImageView imageView = findViewById(R.id.ad_card_face);
        imageView.setBackgroundResource(R.drawable.frame_animation);
        AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
        animation.start();

        // Metadata and thumbnail generation are turned off; onImagesChosen reads only the query
        // URI and the original path of the result.
        imagePicker = new ImagePicker(this);
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);
    }

    /**
     * Loads the editor interstitial into interstitial. After it is dismissed or fails to show, and
     * after a load failure, the method calls itself again so a fresh ad is requested each time.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdsUtils.INTERSTITIAL_AD_ID3, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        interstitial = interstitialAd;
                        // SHOW_OPEN_AD is static state shared through AdsUtils; it is false while
                        // this interstitial is loaded or showing and set back to true once it is
                        // gone.
                        AdsUtils.SHOW_OPEN_AD = false;
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                library.Paid_Ad_Impression(adValue, AdsUtils.INTERSTITIAL_AD_ID3);
                                library.Daily_Ads_Revenue(adValue);
                            }
                        });
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // With the reference dropped, startIntent falls back to a plain
                                // startActivity until the reload completes.
                                interstitial = null;
                                AdsUtils.SHOW_OPEN_AD = true;
                                setAdmodAds();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitial = null;
                                AdsUtils.SHOW_OPEN_AD = true;
                                setAdmodAds();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdsUtils.SHOW_OPEN_AD = false;
                                Log.d("MyAd", "onAdShowedFullScreenContent: ");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        interstitial = null;
                        AdsUtils.SHOW_OPEN_AD = true;
                        setAdmodAds();
                    }
                });
    }

    /**
     * Same flow as setAdmodAds for the back-press interstitial, except that only a load failure
     * starts another load; after dismissal or a show failure the field stays null, so each
     * successful load is shown at most once.
     */
    private void setAdmodAds1() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), AdsUtils.INTERSTITIAL_AD_ID2, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        interstitialBackpress = interstitialAd;
                        AdsUtils.SHOW_OPEN_AD = false;
                        interstitialBackpress.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                library.Paid_Ad_Impression(adValue, AdsUtils.INTERSTITIAL_AD_ID2);
                                library.Daily_Ads_Revenue(adValue);
                            }
                        });
                        interstitialBackpress.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialBackpress = null;
                                AdsUtils.SHOW_OPEN_AD = true;  //app open ad enable
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialBackpress = null;
                                AdsUtils.SHOW_OPEN_AD = true; //app open ad enable
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdsUtils.SHOW_OPEN_AD = false;  //app open ad disable
                                Log.d("MyAd", "onAdShowedFullScreenContent:1 ");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        interstitialBackpress = null;
                        AdsUtils.SHOW_OPEN_AD = true;
                        setAdmodAds1();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the three camera and picker tiles share the IsClicked guard; the link tiles and the
        // ads tile open on every tap.
        switch (view.getId()) {
            case R.id.selfieTile:
                if (IsClicked) {
                    return;
                }
                IsClicked = true;
                // Set after the tap guard check, so a tap that is dropped leaves the editor a
                // pending pick opens as it was.
                isMakeUpCLicked = false;
                // postDelayed on the tapped view runs the reset on the main thread, the same
                // thread as onClick, so after 1000 ms taps are accepted again.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsClicked = false;
                    }
                }, 1000);
                launchSelfiCam();
                break;
            case R.id.beautyTile:
                if (IsClicked) {
                    return;
                }
                IsClicked = true;
                isMakeUpCLicked = false;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsClicked = false;
                    }
                }, 1000);
                // pickImage returns at once; the chosen image comes back later through
                // onActivityResult.
                imagePicker.pickImage();
                break;
            case R.id.makeupTile:
                if (IsClicked) {
                    return;
                }
                IsClicked = true;
                // true makes verifyImagePath send the picked image to AccessoriesActivity.
                isMakeUpCLicked = true;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsClicked = false;
                    }
                }, 1000);
                imagePicker.pickImage();
                break;
            case R.id.moreTile:
                actionView(AppUtils.MORE_APPS);
                break;
            case R.id.freeTile:
                actionView(AppUtils.FREE_APPS);
                break;
            case R.id.adsTile:
                // Opens the frames MainActivity directly, with no tap guard and no interstitial.
                Intent i = new Intent(CategoryActivity.this, MainActivity.class);
                startActivity(i);
                break;
        }

    }

    /**
     * Runtime permission checks apply only above API 22; below that permissions are granted at
     * install, so it returns true.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            return (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * True from API 23 on, the first level with runtime permissions.
     */
    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private void launchSelfiCam() {
        Intent InCamera = new Intent(context, SelfiCamera.class);
        startActivity(InCamera);
    }

    /**
     * Starts the editor first and then shows the interstitial from this activity if one is loaded;
     * otherwise it only starts the activity and requests a garbage collection.
     */
    private void startIntent(Intent intents) {

        if (interstitial != null) {
            startActivity(intents);
            Log.d("MyAd", "startIntent: start");
            interstitial.show(this);
        } else {
            startActivity(intents);
            System.gc();
        }

    }

    /**
     * Created anew by each showDialog call; because dismissDialog swallows any exception, calling
     * it while this is still null does nothing.
     */
    ProgressDialog dialog;

    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            //ignore this
        }
    }

    /**
     * Only RESULT_OK shows the progress dialog, which onImagesChosen or onError later dismisses.
     * Only request code 3111 is handed to the picker's submit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            showDialog();
            if (requestCode == 3111) {
                // If imagePicker is null, a new one is built and given this callback so that
                // submit still reports back to onImagesChosen or onError.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            }
        }
    }

    /**
     * Copies the content at uri into the app's files directory as temps.jpg, inside the subfolder
     * newDirName when that is non-empty, and returns the file path. Each call overwrites the same
     * file, so only the latest pick is kept. Example: "ImagePicScope" gives
     * getFilesDir()/ImagePicScope/temps.jpg.
     */
    private String copyFileToInternalStorage(Uri uri, String newDirName) {
        File output;
        if (!newDirName.equals("")) {
            File dir = new File(getFilesDir() + "/" + newDirName);
            if (!dir.exists()) {
                // mkdir creates a single level, which is enough here because getFilesDir already
                // exists.
                dir.mkdir();
            }
            output = new File(getFilesDir() + "/" + newDirName + "/" + "temps.jpg");
        } else {
            output = new File(getFilesDir() + "/" + "temps.jpg");
        }
        try (InputStream mInputStream = getContentResolver().openInputStream(uri);
             FileOutputStream mFileOutputStream = new FileOutputStream(output)) {
            // Copies in 1024-byte chunks until read returns -1; only the i bytes actually read are
            // written, so a short last chunk carries no stale bytes.
            byte[] mBuffer = new byte[1024];
            int i;
            while ((i = mInputStream.read(mBuffer)) != -1)
                mFileOutputStream.write(mBuffer, 0, i);

        } catch (Exception e) {
            // On a copy failure null is returned, so an earlier pick's temps.jpg is not opened;
            // verifyImagePath then only shows a toast.
            Log.e("Exception", e.getMessage());
            return null;
        }
        return output.getPath();
    }

    /**
     * Uses only the first chosen image and dismisses the dialog before anything else. From API 29,
     * under scoped storage, the content is copied into app storage and that copy's path is used;
     * on older versions the picker's original file path is used directly.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        dismissDialog();
        Uri imageUri = Uri.parse(images.get(0).getQueryUri());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                selectedImagePath = copyFileToInternalStorage(imageUri, "ImagePicScope");
            } else {
                selectedImagePath = images.get(0).getOriginalPath();
            }
            verifyImagePath(selectedImagePath);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions raised while resolving or checking the path end here with a long toast;
            // the dialog was already dismissed above.
            Toast.makeText(this, "image format not supported..", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Dismisses the progress dialog and shows the picker's error message as a long toast.
     */
    @Override
    public void onError(String s) {
        dismissDialog();
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Not cancelable by touch or back, so it stays until a picker callback calls dismissDialog;
     * each call replaces the reference, so only the latest dialog can be dismissed.
     */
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
     * With inJustDecodeBounds only the image header is read and no bitmap is allocated. outWidth
     * and outHeight stay at -1 when the file cannot be opened or is not a decodable image, so such
     * a path returns false.
     */
    private boolean verifyImageHeightAndWidth(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (options.outWidth > 0 && options.outHeight > 0);
    }

    /**
     * Each outcome goes through runOnUiThread so toasts and the editor launch happen on the main
     * thread, whatever thread the picker callback uses.
     */
    private void verifyImagePath(final String imagePath) {
        if (imagePath != null) {
            if (!verifyImageHeightAndWidth(imagePath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CategoryActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent photoEditor;
                    // The flag is read when the pick finishes, so it holds the value set by the
                    // last accepted tile tap.
                    if (isMakeUpCLicked) {
                        photoEditor = new Intent(context, AccessoriesActivity.class);
                        photoEditor.putExtra("imagePath", imagePath);
                    } else {
                        photoEditor = new Intent(context, FaceTuneEditor.class);
                        photoEditor.putExtra("imagePath", imagePath);
                        photoEditor.putExtra("imagepathfrom", "catagory");
                    }
                    startIntent(photoEditor);
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Image format not supported..");
                }
            });
        }
    }

    /**
     * Opens url with ACTION_VIEW only after a connectivity check.
     */
    private void actionView(String url) {
        if (isConnectedToInternet()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                //Ignore this exception, as this can only happen if no app can open the link.
            }
        } else {
            showToast("Please Check Internet Connection..");
        }
    }

    /**
     * Returns false when there is no active network, when it is not connected, or when the lookup
     * throws.
     */
    private boolean isConnectedToInternet() {
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isConnected = (activeNetworkInfo != null) && (activeNetworkInfo.isConnected());
        } catch (Exception e) {

        }
        return isConnected;
    }

    /**
     * Binds the container and starts SDK initialization; refreshAd is called right away, without
     * waiting for the completion listener, which does nothing.
     */
    void displayNativeAd() {
        nativeAdContainer = findViewById(R.id.nativeAdContainer1);
        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        refreshAd();
    }

    /**
     * Multiplies by the system display density and truncates: 16 dp at density 2.75 gives 44 px,
     * while 10 dp gives 27.5, cut to 27.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Does nothing when offline. Otherwise it builds a native ad loader whose success callback
     * inflates ad_unified, fills it, swaps the banner logo for the ad container and reports paid
     * events. A load failure calls refreshAd again at once, so requests continue until one
     * succeeds or the network check fails.
     */
    public void refreshAd() {
        if (isConnectedToInternet()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");

            builder.forNativeAd(
                    new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {

                        @Override
                        public void onNativeAdLoaded(@NonNull com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                            NativeAdView adView = (NativeAdView) LayoutInflater.from(context)
                                    .inflate(R.layout.ad_unified, null);
                            populateUnifiedNativeAdView(unifiedNativeAd, adView);
                            // INVISIBLE, not GONE, keeps the logo's space in the layout.
                            bannerlogo.setVisibility(View.INVISIBLE);
                            nativeAdContainer.setVisibility(View.VISIBLE);
                            nativeAdContainer.setBackgroundResource(R.drawable.shape_roundedwhite);
                            nativeAdContainer.addView(adView);
                            unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    library.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                                    library.Daily_Ads_Revenue(adValue);
                                }
                            });
                        }
                    });

            // Video ads in the native ad start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            refreshAd();
                        }
                    })
                    .build();

            AdRequest advRequest = new AdRequest.Builder().build();
            adLoader.loadAd(advRequest);
        }
    }

    /**
     * Sizes the media view and registers each asset view with the NativeAdView; setNativeAd comes
     * last so the SDK tracks clicks and impressions on views that are already registered.
     */
    public void populateUnifiedNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // The media view gets a third of the screen height; example: a 2400 px screen gives 800
        // px.
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        MediaView adImage = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
        layoutParams.height = (int) (screenHeight / 3.0f);
        adImage.setLayoutParams(layoutParams);
        adView.setMediaView(adImage);
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // The layout's close button is hidden; the ad stays inside the container.
        adView.findViewById(R.id.close_ad_popup).setVisibility(View.INVISIBLE);
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A native ad may have no icon, so its view is collapsed when none is supplied.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Cancelling the previous toast makes the new message replace it at once instead of queueing
     * behind it.
     */
    private void showToast(String message) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * super.onBackPressed runs first and the back-press interstitial, if loaded, is shown
     * afterwards. Then every URI in PicFramesUtils.alluripaths2 is deleted through the content
     * resolver and the BICHOOSER folder is removed recursively if it exists.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (interstitialBackpress != null)
            interstitialBackpress.show(this);

        // A null list means no URIs were recorded, so the loop is skipped.
        if (PicFramesUtils.alluripaths2 != null) {
            for (Uri uri : PicFramesUtils.alluripaths2) {
                try {
                    // Each delete has its own try, so one failing URI does not stop the rest.
                    getApplicationContext().getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // Errors while checking or deleting the folder are only printed and do not interrupt
            // the back press.
            File file = new File(AppUtils.BICHOOSER_FOLDER);
            if (file.exists()) {
                scanFile.deleteBichooserRecursiveFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
