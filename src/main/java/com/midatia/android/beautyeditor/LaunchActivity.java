/*
 * Runs the app's launch screen, which shows a push-delivered promo dialog, asks for notification
 * permission on newer Android, and then moves through a terms dialog, an interstitial ad and a
 * language picker before the start button opens CategoryActivity. Flags in the default
 * SharedPreferences carry state across launches and between callbacks: termsncondonce,
 * privacy_start_clicked, LANG_SHOWN and languageOnce decide which step runs, and string values
 * such as "launchad" or "native_home" switch features on when they equal "1". The interstitial
 * load callback and a CountDownTimer share the countdownStart field, and whichever reports first
 * leads to setLanguageOnAdClosed. Back press goes through the loading overlay and then an exit
 * dialog that can hold a preloaded native ad. onDestroy deletes temporary folders and unregisters
 * the package broadcast receiver registered in onCreate.
 */
package com.midatia.android.beautyeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evnonex.instapicframe.ScanFile;
import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.AdsUtils;
import com.bramerel.sharekit.FirebaseRemote;
import com.midatia.android.R;
import com.midatia.android.adapters.LanguageAdapter;
import com.midatia.android.adapters.ListPopupWindowAdapter;
import com.midatia.android.api.RetroClient;
import com.midatia.android.api.VersionList;
import com.midatia.android.beautylib.AppUtils;
import com.midatia.android.fcm.AppInstalledReciever;
import com.midatia.android.listeners.RecyclerItemClickListener;
import com.midatia.android.util.CrossPromotion;
import com.midatia.android.utils.Library;
import com.midatia.android.utils.Menuitems;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so the start text view can use the activity itself as its
 * listener; onClick tells views apart by id.
 */
public class LaunchActivity extends Activity implements View.OnClickListener {

    /**
     * Overlay for the ad and language flow; ad callbacks, the language step and back press hide
     * it, and its visibility decides what onBackPressed does.
     */
    private RelativeLayout adLoadingLayout;
    AppBarLayout appBarLayout;
    LinearLayout langLay;
    private Display display;
    /**
     * Pixel size of the default display, read once in onCreate; width sizes the popup menu (half)
     * and the promo banner (90%).
     */
    private int width, height;
    private TextView txtStart;
    /**
     * Registered in onCreate for package-added broadcasts and unregistered in onDestroy; stays
     * null when onCreate returns early.
     */
    private AppInstalledReciever br;
    /**
     * Current SDK level, refreshed in DeleteRecursive and passed to ScanFile.refreshGallery.
     */
    public int currentapiVersion;
    AlertDialog termsconditionalertDialog;
    /**
     * Holds the boolean from refreshAd_dialog when the exit-dialog ad is requested.
     */
    boolean isAdmobAdLoaded_dialog = false;
    private Context context;
    private RelativeLayout rlSetting;
    /**
     * admobAdsObject1 backs the exit dialog's native ad and is created only when
     * native_exit_dialog is "1", so onBackPressed must null-check it; admobAdsObject2 holds the
     * home native ad.
     */
    AdmobAds admobAdsObject1,admobAdsObject2;
    private AdmobAds admobAdsObject = null;
    private Library library;
    LinearLayout nativeAdContainermain;
    private SharedPreferences preferences;
    private FirebaseAnalytics mFirebaseAnalytics;
    SharedPreferences notificationprefs;

    String launchad;
    /**
     * Set true once the interstitial has loaded or failed; the timer's next tick sees it and
     * cancels, so onFinish does not run the language step a second time.
     */
    public boolean countdownStart = false;

    private FirebaseRemote remoteConifg;
    /**
     * One request code, 101, used by both requestPermissions calls in onClick, so
     * onRequestPermissionsResult tells them apart by SDK level rather than by code.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 101;
    /**
     * Order matters: index 0 is write and index 1 is read, which is how onClick checks them.
     */
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Reused for two different preference keys, LANG_SHOWN and languageOnce, so its value depends
     * on which method set it last.
     */
    boolean showLangDialoOnce;
    /**
     * Full-screen "Loading ad" dialog; several ad callbacks dismiss it, and it is set to null
     * after the ad is dismissed.
     */
    Dialog loadingdialog;
    String TAG = "com.midatia.android";
    InterstitialAd mInterstitialAd;
    /**
     * Package name and banner URL taken from notification extras; the promo dialog appears only
     * when both are non-null.
     */
    private String languageToLoad,appPackageNameFromFCM = null,appPackageUrlFromFCM=null;
    /**
     * Set true only in the timer's onFinish, that is, when no ad result arrived in time.
     */
    public boolean countDownFinished = false;
    CountDownTimer countDownTimer;
    /**
     * Debounce for the start button: a second tap within 1000 ms is ignored.
     */
    private Boolean isClicked=false;
    /**
     * Radio button checked most recently in the language list, so the next tap can uncheck it.
     */
    RadioButton lastbtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_launch);

        // When this activity is not the root of its task it finishes before any view or field is
        // set up, which is why adLoadingLayout and br can be null later in onBackPressed and
        // onDestroy.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        adLoadingLayout=findViewById(R.id.ad_loading_layout);
        appBarLayout=findViewById(R.id.appBarLayout);
        rlSetting = findViewById(R.id.rl_setting);
        nativeAdContainermain = findViewById(R.id.nativeAdContainermain);

        //getting screen width & height
        display = getWindowManager().getDefaultDisplay();
        // These pixel values must be set before fcmNotificationProccessing and controlPopupMenu,
        // which both size views from width.
        width = display.getWidth();
        height = display.getHeight();
        currentapiVersion = Build.VERSION.SDK_INT;
        context  =this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Runs after width and mFirebaseAnalytics are assigned because launchFCMDialog uses both,
        // but before preferences exist, which it does not need.
        fcmNotificationProccessing();

        // Starts an asynchronous version request; its callback only uses context, which is
        // assigned above.
        LoadVersionFirebase();
        library=new Library(context);
        notificationprefs = PreferenceManager.getDefaultSharedPreferences(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(LaunchActivity.this);
        // On API 33 and up, asks for notification permission until notification_req is true; the
        // permission callbacks decide whether later launches ask again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!notificationprefs.getBoolean("notification_req", false)) {
                reqestPermissions();
            }
        }

        // Default "1" here matches showUielements, while onBackPressed reads the same key with
        // default "0".
        Log.e("native_exit_dialog", preferences.getString("native_exit_dialog", "1")+"");

        // When online, the UI waits for the remote config fetch to complete, whatever its status;
        // when offline it is shown immediately.
        if (isConnectedToInternet()) {
            remoteConifg = new FirebaseRemote(this) {
                @Override
                public void onFetchComplete(boolean status) {
                    showUielements();
                }
            };
            remoteConifg.fetchRemoteConfig();
        } else {
            showUielements();
        }
        // Needs width from above to size the popup.
        controlPopupMenu();

        txtStart = findViewById(R.id.txt_start);
        txtStart.setOnClickListener(this);

        // Registering Broadcast
        br = new AppInstalledReciever();
        // PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs the "package" data
        // scheme or no such intent would match.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_INSTALL");
        filter.addDataScheme("package");
        registerReceiver(br, filter);
    }

    /**
     * Order of startup UI: cross promotion, then the terms dialog or the ad flow, then a one-time
     * language native ad, the home native ad and the preloaded exit-dialog ad.
     */
    public void showUielements(){
        //cross promotion dialog
        CrossPromotion crossPromotion = new CrossPromotion(context);
        crossPromotion.crossPromotion();

        // termsncondonce defaults to true, so the first launch shows the terms; the terms start
        // button stores false, so later launches go straight to the interstitial flow.
        if (preferences.getBoolean("termsncondonce", true)) {
            showTermsAndCondtition();
        } else {
            IntestitialAdWithTimer();
        }

        // LANG_SHOWN is true until this block first runs. Offline, showTermsAndCondtition has just
        // set it to false, and apply updates the in-memory value at once, so this branch is
        // skipped and no language native ad loads.
        showLangDialoOnce = preferences.getBoolean("LANG_SHOWN", true);
        Log.e("TAG1997", "showLangDialoOnce: " + showLangDialoOnce);
        if (showLangDialoOnce) {
            if (preferences.getString("native_language", "1").equals("1")) {
                Log.e("TAG1997", "Firebase Remote Value: " + preferences.getString("native_language", "1"));
                displayLanguageNativeAd(findViewById(R.id.nativeAdContainerlang));
            }
            preferences.edit().putBoolean("LANG_SHOWN", false).apply();
        }

        //native on main screen
        if (preferences.getString("native_home", "1").equals("1")) {
            displayNativeAd(nativeAdContainermain);
        }
        Log.e("TAG1997", "Firebase Remote NativeLanguage: " + "native_language");

        // The exit-dialog ad is requested here, early, so that it can already be loaded when the
        // user presses back.
        if (preferences.getString("native_exit_dialog", "1").equals("1")) {
            //load ads for exit dialog
            admobAdsObject1 = new AdmobAds(context, "YOUR_ADMOB_EXIT_DIALOG_NATIVE_AD_UNIT_ID");
            isAdmobAdLoaded_dialog = admobAdsObject1.refreshAd_dialog();
            Log.e("isAdmobAdLoaded_dialog", "" + isAdmobAdLoaded_dialog);
        }

    }

    /**
     * Builds a two-item popup anchored to the settings view; each entry opens a web page in a
     * browser.
     */
    private void controlPopupMenu() {

        ListPopupWindow listPopupWindow = new ListPopupWindow(getApplicationContext());
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.transparent_toolabr))); // translucent background
        // Half the screen width; for a 1080 px display the popup is 540 px wide.
        listPopupWindow.setWidth(width / 2);
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);

        List<Menuitems> list = new ArrayList<>();
        list.add(new Menuitems("Privacy Policy", R.drawable.ic_policy));
        list.add(new Menuitems("Terms & Conditions", R.drawable.ic_terms_condition));

        ListAdapter listAdapter = new ListPopupWindowAdapter(LaunchActivity.this, list);

        // Anchor, adapter and item listener are set on every click, just before show.
        rlSetting.setOnClickListener(view -> {
                    listPopupWindow.setAnchorView(view);
                    listPopupWindow.setAdapter(listAdapter);
                    listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // The popup is dismissed before the browser opens so it is not left
                            // showing on return.
                            if (listPopupWindow != null && listPopupWindow.isShowing()) {
                                listPopupWindow.dismiss();
                            }
                            // Positions follow the list built above: 0 is Privacy Policy and 1 is
                            // Terms & Conditions; any other position does nothing.
                            if (position == 0) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://sample-studio.example/p/privacy-policy.html")));

                            } else if (position == 1) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://sample-studio.example/p/terms-and-conditions.html")));
                            }
                        }
                    });
                    listPopupWindow.show();
                }
        );
    }

    /**
     * The ad object is kept in a field so it lives as long as the activity.
     */
    private void displayNativeAd(LinearLayout layout) {
        admobAdsObject2 = new AdmobAds(context, layout, AdsUtils.NATIVE_AD_HOME);
        admobAdsObject2.refreshHomeAd("original", AdsUtils.NATIVE_AD_HOME);
    }

    /**
     * Loads the native ad shown under the language list; setLanguageDialog leaves a bottom margin
     * for it.
     */
    private void displayLanguageNativeAd(LinearLayout layout) {
        String languageNative = "YOUR_ADMOB_LANGUAGE_NATIVE_AD_UNIT_ID";
        admobAdsObject = new AdmobAds(context, layout, languageNative);
        admobAdsObject.refreshNativeLanguageAd("original");
    }


    /**
     * "launchad" set to "0" skips the ad and goes to the language step; "1" loads the interstitial
     * and starts the fallback timer; any other value does neither and leaves the overlay as it is.
     */
    private void IntestitialAdWithTimer() {

        launchad = preferences.getString("launchad", "1");
        Log.d("launchad", "IntestitialAdWithTimer:  "+launchad);

        switch (launchad) {
            case "0":
                Log.d("loadingDebug", "launchad ");
                setLanguageOnAdClosed();
                break;
            case "1":
                setAdmodAds();
                startTimer();
                break;
        }
    }

    /**
     * Loads the interstitial; on success it is shown one second later, and on failure the flow
     * moves to the language step. Both outcomes set countdownStart so the timer stops.
     */
    private void setAdmodAds() {

        InterstitialAd.load(LaunchActivity.this,
                "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // Static flag cleared while the interstitial is in progress and set back
                        // to true when it is dismissed or fails to show.
                        AdsUtils.SHOW_OPEN_AD = false;

                        // privacy_start_clicked is true when the terms start button led here, and
                        // in that case showTermsAndCondtition may already have put up the loading
                        // dialog, so no second one is shown.
                        if (!preferences.getBoolean("privacy_start_clicked", false)) {
                            showLoadingAdDialog();
                        }

                        mInterstitialAd = interstitialAd;
                        // Each paid impression is reported twice through Library: once as daily
                        // revenue and once with the ad unit id.
                        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                library.Daily_Ads_Revenue(adValue);
                                library.Paid_Ad_Impression(adValue, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
                            }
                        });
                        Log.d("TAGAdLoaded", "onAdLoaded");
                        countdownStart = true;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                AdsUtils.SHOW_OPEN_AD = true;

                                // The dismiss path does not call setLanguageOnAdClosed, because
                                // onAdShowedFullScreenContent already did when the ad appeared.
                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    Log.d("loadingDebug", "onAdDismissedFullScreenContent ");
                                    loadingdialog.dismiss();
                                }
                                Log.d("loadingDialogDismissed", "run: ..not dismissed");
                                loadingdialog = null;
                                // Resets the flag so the next ad load shows its own loading dialog
                                // again.
                                preferences.edit().putBoolean("privacy_start_clicked", false).apply();
                                adLoadingLayout.setVisibility(View.GONE);
                                mInterstitialAd = null;
                                Log.d("TAGDismissAd", "onAdDismissedFullScreenContent");

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show.
                                AdsUtils.SHOW_OPEN_AD = true;

                                if (loadingdialog != null && loadingdialog.isShowing()) {
                                    Log.d("loadingDebug", "onAdFailedToShowFullScreenContent ");
                                    loadingdialog.dismiss();
                                }
                                adLoadingLayout.setVisibility(View.GONE);
                                preferences.edit().putBoolean("privacy_start_clicked", false).apply();

                                Log.d("loadingDebug", "onAdFailedToShowFullScreenContent outside ");
                                setLanguageOnAdClosed();

                                mInterstitialAd = null;
                                Log.d("TAGFailedAd", "onAdFailedToShowFullScreenContent");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                AdsUtils.SHOW_OPEN_AD = false;
                                Log.d("TAGShowesdAdFullScreen", "onAdShowedFullScreenContent");

                                // The overlay and the flag are cleared 500 ms after the ad is on
                                // screen, behind the ad.
                                new Handler().postDelayed(() -> {
                                    preferences.edit().putBoolean("privacy_start_clicked", false).apply();
                                    adLoadingLayout.setVisibility(View.GONE);
                                }, 500);
                                Log.d("loadingDebug", "onAdShowedFullScreenContent outside ");

                                // The language picker is built beneath the showing ad, so it is
                                // already in place when the ad is dismissed.
                                setLanguageOnAdClosed();

                                Log.d("TAGAdHasShown", "The ad was shown.");
                            }
                        });

                        // Shows the ad 1000 ms after it loads, while the loading dialog is up;
                        // mInterstitialAd is assigned above before this runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInterstitialAd.show(LaunchActivity.this);
                            }
                        }, 1000);

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            Log.d("loadingDebug", "onAdFailedToLoad ");
                            loadingdialog.dismiss();
                        }
                        mInterstitialAd = null;
                        countdownStart = true;

                        Log.d("loadingDebug", "onAdFailedToLoad outside ");
                        setLanguageOnAdClosed();


                        Log.d("FailedAd", "FAILED TO LOAD");

                    }
                });
    }

    /**
     * The result is stored in the "user" preferences as fbOutDoingVersion. commit writes
     * synchronously. A failure only logs and keeps the previous value; a response without a body
     * (an error status) also keeps it.
     */
    private void LoadVersionFirebase() {
        // Retrofit's enqueue runs the request off the main thread and delivers onResponse or
        // onFailure on the main thread on Android.
        Call<VersionList> call = RetroClient.getApiService().getVersion();
        call.enqueue(new Callback<VersionList>() {
            @Override
            public void onResponse(Call<VersionList> call, Response<VersionList> response) {
                if (response.body() == null) {
                    return;
                }
                SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("fbOutDoingVersion", response.body().getOutDoingPhtVersion());
                editor.commit();
                Log.w("AppVersion", response.body().getOutDoingPhtVersion() + "Version-Studio");
            }

            @Override
            public void onFailure(Call<VersionList> call, Throwable t) {
                Log.w("AppVersion", "Firebase Version Failure");
            }
        });
    }


    /**
     * Shows the language picker only when languageselection is "1" and languageOnce is still true
     * (both default to the showing values); otherwise it only hides the overlay.
     */
    public void setLanguageOnAdClosed() {

        String languageshow = preferences.getString("languageselection", "1");
        showLangDialoOnce = preferences.getBoolean("languageOnce",true);
        // The final else belongs to the outer if, because the inner if has its own else: a
        // languageselection other than "1" hides the overlay.
        if (languageshow.equals("1"))
            if(showLangDialoOnce) {
                setLanguageDialog();
            } else {
                adLoadingLayout.setVisibility(View.GONE);
            }
        else {
            adLoadingLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Builds and shows the language list in langLay, saves each choice through Library and locks
     * the app bar while the picker is open.
     */
    public void setLanguageDialog() {
        // Stores false under languageOnce first, before any view work, so this step is marked done
        // even if building the list fails later.
        library.saveBoolean("languageOnce",false,context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        languageToLoad = preferences.getString("languageToLoad", "en");
        library = new Library(context);
        // When no interstitial is pending the loading dialog is dismissed here; when one is
        // pending its callbacks dismiss the dialog instead.
        if (mInterstitialAd == null) {
            if (loadingdialog != null && loadingdialog.isShowing()) {
                Log.d("loadingDebug", "setLanguageDialog ");
                loadingdialog.dismiss();
            }
        }

        ImageView donelang;
        RecyclerView recycler_language;
        donelang = findViewById(R.id.donelang);
        langLay = findViewById(R.id.langLay);
        langLay.setVisibility(View.VISIBLE);
        recycler_language = findViewById(R.id.recycler_language);
        recycler_language.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        // Names, flags and language_short are parallel and matched by position, so the names array
        // must follow the same order and have at most 13 entries, or language_short[position] runs
        // past its end.
        String[] data = context.getResources().getStringArray(R.array.languagenames);
        TypedArray img = getResources().obtainTypedArray(R.array.languageflags);

        String[] language_short = {"en", "zh", "ru", "fr", "es", "ar", "ja", "de", "ko", "pt", "it", "in", "nl"};

        LanguageAdapter adapter = new LanguageAdapter(data, img, context);
        recycler_language.setLayoutManager(layoutManager);
        recycler_language.setAdapter(adapter);

        // When online and the language native ad is on, the list gets a bottom margin of dimen450
        // so the ad below it stays visible.
        if (library.isConnectedToInternet(context) && preferences.getString("native_language", "1").equals("1")) {
            Log.e("internet", "internet connected");

            FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(recycler_language.getLayoutParams());
            rlParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen450));
            recycler_language.setLayoutParams(rlParams);

        }

        // A tap checks the tapped radio button, unchecks the previous one, then saves the code
        // (for example position 2 saves "ru"), the position and a langnew flag, and applies the
        // locale.
        recycler_language.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.onItemClickListener() {
            @Override
            public void OnItem(View v, int position) {
                RadioButton radioButton;
                radioButton = v.findViewById(R.id.radio_button);
                radioButton.setChecked(true);
                if (lastbtn != null) {
                    lastbtn.setChecked(false);
                }
                // notifyDataSetChanged can rebind rows, so the tapped button is checked again
                // after the values are saved.
                adapter.notifyDataSetChanged();
                languageToLoad = language_short[position];
                Log.e("TAGLANG", languageToLoad + position);
                library.saveBoolean("langnew", true, context);
                library.saveInt("radiobtnposition", position, context);
                library.saveString("languageToLoad", languageToLoad, context);
                library.updateLocale(context, languageToLoad);
                radioButton.setChecked(true);
                lastbtn = radioButton;
            }
        }));

        // While the picker is visible the app bar cannot be dragged; the done button replaces this
        // callback.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });
        }

        // Done hides the picker and the overlay, then lets the app bar drag only when the "user"
        // preferences hold a non-empty json_string; an empty or missing value keeps it locked.
        donelang.setOnClickListener(v -> {
            langLay.setVisibility(View.INVISIBLE);
            adLoadingLayout.setVisibility(View.GONE);
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);

            String savedCrossPromoJson = prefs.getString("json_string", "");
            Log.d("getSavedCrossPrmtListaa", "getSavedCrossPrmtList:  " + savedCrossPromoJson);
            CoordinatorLayout.LayoutParams params1 = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior1 = (AppBarLayout.Behavior) params1.getBehavior();
            if (behavior1 != null) {
                behavior1.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return !savedCrossPromoJson.isEmpty();
                    }
                });
            }
        });
    }

    /**
     * Fallback timer: if no ad result comes within "loadingad" milliseconds, onFinish starts the
     * language step. Integer.parseInt throws on a non-numeric value.
     */
    private void startTimer() {

        int loadingTime = Integer.parseInt(preferences.getString("loadingad", "20000"));
        Log.e("TAG", "loadingTime---" + loadingTime);

        // Ticks every 1000 ms; with the default 20000 ms there are about 20 ticks before onFinish,
        // and a cancel during any tick stops onFinish from running.
        countDownTimer = new CountDownTimer(loadingTime, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("TAG", "onTick " + countdownStart);

                // Called each second with the remaining time
                // until the timer finishes.
                if (countdownStart) {
                    Log.e("TAG", "adloaded inside: tick countdowm " + countdownStart);
                    // Interstitial ad already loaded or failed: stop the timer.
                    countDownTimer.cancel();
                }
                Log.e("TAG", "inter milisec: " + millisUntilFinished + " sec: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                Log.e("TAG", "OnFinish");
                // Timer finished without the ad loading: continue with the language selection.

                countDownFinished = true;
                Log.d("loadingDebug", "countDownTimer  ");
                // Runs only when the ad neither loaded nor failed in time; countdownStart is reset
                // afterwards.
                setLanguageOnAdClosed();
                countdownStart = false;
            }
        };
        // Start the timer
        countDownTimer.start();

    }

    /**
     * Shows the full-screen terms dialog. Online with inter_splash "1", the loading dialog is put
     * up first; offline, the language picker is shown once, because no ad flow will follow.
     */
    private void showTermsAndCondtition() {


        if (isConnectedToInternet()) {

            if (preferences.getString("inter_splash", "1").equals("1")) {
                showLoadingAdDialog();
            }

        } else {
            showLangDialoOnce = preferences.getBoolean("LANG_SHOWN", true);
            if (showLangDialoOnce) {
                setLanguageDialog();
                preferences.edit().putBoolean("LANG_SHOWN", false).apply();
            }

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(LaunchActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View v = getLayoutInflater().inflate(R.layout.terms_condition_layout, null);
        builder.setView(v);
        termsconditionalertDialog = builder.create();
        // Returns true for BACK key-up events, so those events are consumed and back cannot close
        // the dialog.
        termsconditionalertDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP);
        builder.setCancelable(false);

        CardView buttonStart = v.findViewById(R.id.button_start);
        // Start stores termsncondonce false, so the dialog is not shown again, and
        // privacy_start_clicked true, which onAdLoaded reads to avoid a second loading dialog; it
        // then starts the ad flow.
        buttonStart.setOnClickListener(view -> {

            preferences.edit().putBoolean("termsncondonce", false).apply();
            preferences.edit().putBoolean("privacy_start_clicked", true).apply();
            if (termsconditionalertDialog != null && termsconditionalertDialog.isShowing())
                termsconditionalertDialog.dismiss();

            IntestitialAdWithTimer();

        });
        TextView termsText = v.findViewById(R.id.termstext);
        privacyAndTermsAndConditionText(termsText);
        termsconditionalertDialog.show();
    }

    /**
     * Builds the consent sentence with two clickable links. Each span range comes from string
     * lengths, except one fixed offset.
     */
    private void privacyAndTermsAndConditionText(TextView useforTerm) {

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(
                "By Continuing, you accept our ");
        spanTxt.append("Term of services");
        // The first white span covers 0 to 46: 30 characters of lead-in plus the 16-character link
        // text.
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanTxt.length(), 0);
        // The terms link spans 30 to 46, counted back from the current end by the link text's
        // length.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://sample-studio.example/p/terms-and-conditions.html")));
            }
        }, spanTxt.length() - "Term of services".length(), spanTxt.length(), 0);
        spanTxt.append(" and acknowledge of our");
        // 46 is the end of the first link, so this white span covers " and acknowledge of our" (23
        // characters, up to 69); changing either earlier string moves that offset.
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 46, spanTxt.length(), 0);
        spanTxt.append(" Privacy Policy");
        // The privacy link covers the last 15 characters, 69 to 84.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://sample-studio.example/p/privacy-policy.html")));
            }
        }, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), 0);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        useforTerm.setMovementMethod(LinkMovementMethod.getInstance());
        useforTerm.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    /**
     * Creates a new full-screen transparent dialog and stores it in loadingdialog, which the ad
     * callbacks and setLanguageDialog later dismiss; it can be cancelled with back.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        //create a new dialog
        loadingdialog = new Dialog(context, R.style.Ad_Loading_Theme);
        // Failures while styling the window are only printed, and the dialog is still shown.
        try {
            loadingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        //set content view on dialog
        loadingdialog.setContentView(R.layout.loading_ad);
        TextView loading = loadingdialog.findViewById(R.id.textloading);
        loading.setText("Loading ad");
        loadingdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        loadingdialog.setCancelable(true);
        loadingdialog.show();

    }

    /**
     * Back first hides a visible overlay. When the overlay is gone it deletes the pictures folder
     * and opens the exit dialog; when it is INVISIBLE nothing happens. If onCreate finished early,
     * adLoadingLayout is null and the default back behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (adLoadingLayout != null) {
            if (adLoadingLayout.getVisibility() == View.VISIBLE) {
                adLoadingLayout.setVisibility(View.GONE);
            } else if (adLoadingLayout.getVisibility() == View.GONE) {
                // Delete Pictures Folder
                try {
                    File deletingFolder;
                    deletingFolder = new File(AppUtils.PICTURES_FOLDER);
                    if (deletingFolder.exists())
                        DeleteRecursive(deletingFolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The ad is shown only when native_exit_dialog is not "0" and the ad object
                // exists; the ad object reports whether its ad has loaded.
                if (!preferences.getString("native_exit_dialog", "0").equals("0") && admobAdsObject1 != null) {
                    exitConfirmDialog(admobAdsObject1.getadLoaded_dialog());
                } else {
                    exitConfirmDialog(false);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Exit dialog: Yes finishes and opens a store search page when online; No dismisses, finishes
     * and ends the process with System.exit(0).
     */
    void exitConfirmDialog(boolean isadLoadedOnExit) {
        AdmobAds admobAdsObject;
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);

        try {
            // Animation and background are set inside try, so a missing window only prints a
            // trace.
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.exit_confirm_dialog_layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        TextView btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (dialog != null)
                    dialog.dismiss();

                // Connectivity is checked here and again inside actionView; offline, only this
                // toast appears.
                if (isConnectedToInternet())
                    actionView("http://market.android.com/search?q=pub:Sample+Studio");
                else
                    Toast.makeText(getApplicationContext(),
                            "Please check internet connection",
                            Toast.LENGTH_SHORT).show();
            }
        });
        TextView btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                // System.exit(0) ends the whole process, not just this activity.
                System.exit(0);
            }
        });

        LinearLayout bannerContainerLayout = dialog.findViewById(R.id.layoutContainer_dialog);
        // The preloaded exit ad is attached only when the caller reports it loaded; otherwise the
        // container stays empty.
        if (isadLoadedOnExit) {
            admobAdsObject = admobAdsObject1;
            if (admobAdsObject != null)
                admobAdsObject.displayAdmobAdOnLoad_Dialog(bannerContainerLayout);
        }

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Taps closer than 1000 ms apart are dropped through isClicked, which a posted runnable
        // resets.
        if (v.getId() == R.id.txt_start){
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


            // On API 33 and up, CategoryActivity needs both camera and READ_MEDIA_IMAGES;
            // otherwise both are requested with code 101.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_IMAGES)
                        == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(LaunchActivity.this, CategoryActivity.class);
                    startActivity(intent);
                }
                else
                {
                    boolean wasPermissionRequested = shouldShowRequestPermissionRationale("112");
                    if (!wasPermissionRequested)
                    {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.READ_MEDIA_IMAGES},
                                REQUEST_EXTERNAL_STORAGE);
                    }
                }
            }
            else
            {
                // On API 29 to 32, Dexter checks read storage and its listener starts
                // CategoryActivity; below 29, both storage permissions are checked directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    permissionGranted(LaunchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                        // Check storage permissions
                        if (hasPermission(PERMISSIONS_STORAGE[0]) &&
                                hasPermission(PERMISSIONS_STORAGE[1])) {
                            Intent intent = new Intent(LaunchActivity.this, CategoryActivity.class);
                            startActivity(intent);
                        } else {

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    REQUEST_EXTERNAL_STORAGE);
                        }
                    }
                }
            }

    }

    /**
     * Requests notification permission through XXPermissions and records the outcome under
     * notification_req, which onCreate checks on later launches.
     */
    private void reqestPermissions() {
        XXPermissions.with(this)
                // 申请单个权限
                .permission(Permission.POST_NOTIFICATIONS)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        //granted
                        if (!all) {
                            return;
                        }
                        SharedPreferences.Editor editor = notificationprefs.edit();
                        editor.putBoolean("notification_req", true);
                        editor.apply();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                        //denied
                        SharedPreferences.Editor editor = notificationprefs.edit();
                        // A permanent denial stores false, so onCreate asks again next launch; an
                        // ordinary denial stores true and stops further requests.
                        if (never) {
                            editor.putBoolean("notification_req", false);
                            editor.apply();
                        } else {
                            editor.putBoolean("notification_req", true);
                            editor.apply();
                        }
                    }
                });
    }

    /**
     * Asks the PackageManager whether this app's package holds the permission.
     */
    private boolean hasPermission(String perm) {

        return (PackageManager.PERMISSION_GRANTED == getApplicationContext().getPackageManager().checkPermission(perm, getApplicationContext().getPackageName()));
    }

    /**
     * Runs a Dexter check; the one-element array lets the anonymous listener write a value the
     * method can return. The caller in onClick ignores the result and relies on the listener
     * starting CategoryActivity.
     */
    public boolean permissionGranted(final Activity activity, String permission) {
        final boolean[] granted = {false};
        Dexter.withActivity(activity)
                .withPermission(permission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        granted[0] = true;
                        Intent intent = new Intent(activity, CategoryActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // The settings dialog appears only for a permanent denial; other denials
                        // do nothing.
                        if (response.isPermanentlyDenied()) {
                            AppUtils.showSettingsDialog(activity);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Hands the token to AppUtils so its dialog can continue or cancel the
                        // pending request.
                        AppUtils.showPermissionDialog(activity, token);
                    }
                }).check();

        return granted[0];
    }

    /**
     * super.onRequestPermissionsResult is not called, and the annotation suppresses the lint
     * warning about that.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // REQUEST_EXTERNAL_STORAGE is used by both request calls in onClick.
            case REQUEST_EXTERNAL_STORAGE: {
                // On API 33 and up, the camera and media-images results must both be granted. An
                // empty result array, from a cancelled request, shows the settings dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(LaunchActivity.this, CategoryActivity.class);
                    startActivity(intent);
                } else {
                    showSettingsDialog(LaunchActivity.this);
                }
                }
                else
                {
                    // Below 33, only the first result is checked; for the pre-29 request that is
                    // WRITE_EXTERNAL_STORAGE, so results of {GRANTED, DENIED} still open
                    // CategoryActivity.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(LaunchActivity.this, CategoryActivity.class);
                        startActivity(intent);
                    } else {
                        showSettingsDialog(LaunchActivity.this);
                    }
                }
                break;
            }
        }
    }

    /**
     * Opens the URL in any app that handles ACTION_VIEW; an exception such as no matching activity
     * is swallowed, and offline only a toast appears.
     */
    public void  actionView(String itemURL) {
        if (isConnectedToInternet()) {
            try {
                final Intent intentAdpt = new Intent(Intent.ACTION_VIEW);
                intentAdpt.setData(Uri.parse(itemURL));
                startActivity(intentAdpt);
            } catch (Exception e) {
                // Do Nothing when exception occured
            }
        } else {
            Toast.makeText(LaunchActivity.this, "Please Check Internet Connection..",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
    /****
     * Method for Setting the Dialog
     *****/
    private static void showSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permissions to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings(activity);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    private static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI for this app's own package, which ACTION_APPLICATION_DETAILS_SETTINGS
        // needs to open the right page.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, AppUtils.REQUEST_PERMISSION_STORAGE);
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a null manager, a null array or any
     * exception gives false.
     */
    public boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {

                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null)
                    for (int i = 0; i < info.length; i++)
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }

            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * After the platform teardown, deletes the temp path with a single delete and the chooser
     * folder recursively, ignoring errors, then unregisters the receiver if one was registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Delete Temp Folder
        try {
            File deletingFile = new File(AppUtils.TEMP_FOLDER_NAME);
            if (deletingFile.exists())
                deletingFile.delete();

            deletingFile = new File(AppUtils.BICHOOSER_FOLDER);
            if (deletingFile.exists())
                DeleteRecursive(deletingFile);
        } catch (Exception e) {
        }

        try {
            // br is null when onCreate returned early, so nothing is unregistered in that case.
            if (br != null)
                unregisterReceiver(br);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Recursively traverse the Folder and delete the media file from gallery
     * as well as from sdcard
     */
    void DeleteRecursive(File fileToDelete) {
        // Refreshed here so deleteFromGallery passes the current SDK level to ScanFile.
        currentapiVersion = android.os.Build.VERSION.SDK_INT;

        // Depth first: each child's subtree is removed, then the child's path is cleared from the
        // gallery, then the node itself is deleted.
        if (fileToDelete.isDirectory())
            for (File child : fileToDelete.listFiles()) {
                DeleteRecursive(child);
                // Runs after the child is gone from disk, so the media-store lookup by path, or
                // the rescan, removes the stale gallery entry.
                deleteFromGallery(child.getPath());
            }

        fileToDelete.delete();
    }

    /**
     * Removes an image file from the gallery
     */
    private void deleteFromGallery(String path) {
        long _id;
        String[] projection = new String[]{MediaStore.Images.Media._ID};
        // Match on the file path
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{path};
        // Query for the ID of the media matching the file path
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        // With no matching row, moveToFirst is false and the else branch handles the file
        // directly.
        if (c.moveToFirst()) {
            // We found the ID. Deleting the item via the content provider will also remove the file
            _id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            // File not found in media store DB
            // Deleting file from sdcard.
            File file = new File(path);
            file.delete();
            // Remove the file from gallery by refreshing the gallery
            new ScanFile().refreshGallery(LaunchActivity.this, path, currentapiVersion);
        }
        // Closed after either branch, since both still use the cursor's query result.
        c.close();
    }


    /**
     * Reads the promo extras from the launch intent; only when both package name and banner URL
     * are present does it show the promo dialog and save the package name in the FCM
     * cross-promotion preferences.
     */
    void fcmNotificationProccessing() {
        //data message
        Intent intent1 = getIntent();
        if (intent1 != null) {
            appPackageNameFromFCM = intent1.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent1.getStringExtra(AppUtils.APP_BANNER_URL);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                launchFCMDialog();
                SharedPreferences.Editor prefs = this.getApplicationContext()
                        .getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                        .edit();
                prefs.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                prefs.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    /**
     * Full-screen promo dialog: the banner image opens the store page for appPackageNameFromFCM
     * and logs an analytics event, and the close button appears once the image has loaded or
     * failed.
     */
    void launchFCMDialog() {
        final Dialog dialogFCM = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialogFCM.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFCM.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogFCM.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialogFCM.setContentView(R.layout.launch_fcm_dialog);
        dialogFCM.setCancelable(false);
        dialogFCM.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // This second call wins over the earlier setCancelable(false), so back can dismiss the
        // dialog.
        dialogFCM.setCancelable(true);

        ImageView ad_close = dialogFCM.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFCM.dismiss();
            }
        });

        FrameLayout layoutContainer_dialog = dialogFCM.findViewById(R.id.layoutContainer_dialog);
        layoutContainer_dialog.setVisibility(View.VISIBLE);
        ImageView imgBnnr = layoutContainer_dialog.findViewById(R.id.image);
        // The banner is 90% of the screen width and as tall as the screen is wide; on a 1080 px
        // screen that is 972 by 1080.
        imgBnnr.getLayoutParams().width = width - (width / 10);
        imgBnnr.getLayoutParams().height = width;

        try {
            if (appPackageUrlFromFCM != null) {
                // Picasso neither reads from nor writes to its memory cache for this image, so
                // each showing downloads the banner again.
                Picasso.get()
                        .load(appPackageUrlFromFCM)
                        .resize(width - (width / 10), width)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(imgBnnr, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                ad_close.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                // The exception form forwards to the no-argument form, so the
                                // close button appears on any failure.
                                onError();
                            }

                            public void onError() {
                                ad_close.setVisibility(View.VISIBLE);
                            }
                        });
            }

            //sets onclick listener on image.
            imgBnnr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                    dialogFCM.dismiss();
                    // Analytics failures are only printed; by then the store page has opened and
                    // the dialog is dismissed.
                    try {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception exception){
            exception.printStackTrace();
        }
        dialogFCM.show();
    }


    /**
     * Handles an intent delivered to the running instance. setIntent is not called, so getIntent()
     * still returns the launch intent, and the fields are updated from the new intent directly.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        //extras can be null
        if(extras!=null) {
            if (extras.containsKey("type")) {
                String type = extras.getString("type");
                // A "type" of "test type" shows the "message" extra as a toast.
                if(type.equals("test type")){
                    String message = extras.getString("message");
                    Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
                }
            }
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            // Same rule as fcmNotificationProccessing, except the package name is saved before the
            // dialog is shown.
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                SharedPreferences.Editor prefs = this.getApplicationContext()
                        .getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                        .edit();
                prefs.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                prefs.apply();
                launchFCMDialog();
            }
        }

    }

}
