/*
 * Loads AdMob native ads through AdLoader and fills a NativeAdView inflated from a layout.
 * refreshAd, refreshHomeAd and refreshNativeLanguageAd can put the ad into a LinearLayout
 * container straight away. refreshAd_dialog only caches the ad for displayAdmobAdOnLoad_Dialog to
 * show later. nativeAdObject_dialog holds the one ad this object owns, and destroyAdObject
 * releases it before a newer ad takes its place. Every load first checks connectivity, and every
 * loaded ad reports its paid events to Library.
 */
package com.bramerel.sharekit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.midatia.android.utils.Library;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdmobAds {
    /**
     * Static, so all instances share it. refreshNativeLanguageAd sets it to "onadfailed" when an
     * "original" load fails and clears it when one succeeds; a "backup" ad that arrives while it
     * holds that value is shown at once.
     */
    public static String nativeAdCallBack;
    /**
     * Ad unit loaded by refreshNativeLanguageAd and refreshAd_dialog; refreshAd and refreshHomeAd
     * take their unit as an argument instead.
     */
    public String ADMOB_AD_UNIT_ID = "";
    /**
     * Last ads delivered to refreshNativeLanguageAd for the "original" and "backup" roles;
     * adBackUpLoaded lets a later failed backup load still show a backup kept from an earlier
     * load.
     */
    NativeAd originalAd, adBackUpLoaded;
    private Library library;
    private Context context;
    /**
     * Set true when refreshAd_dialog receives an ad and false when one of its loads fails;
     * getadLoaded_dialog reads it.
     */
    private boolean admobAdLoaded_dialog;
    /**
     * The single ad this object owns at a time, whichever path stored it; destroyAdObject destroys
     * and nulls it, and displayAdmobAdOnLoad_Dialog shows it.
     */
    private NativeAd nativeAdObject_dialog;
    /**
     * Target view for refreshAd, refreshHomeAd and the language path; stays null when the
     * two-argument constructor is used.
     */
    private LinearLayout nativeAdContainer;

    /**
     * Use this constructor for the paths that show ads in a container.
     */
    public AdmobAds(Context context, LinearLayout nativeAdContainer, String ADMOB_AD_UNIT_ID) {
        this.context = context;
        this.nativeAdContainer = nativeAdContainer;
        this.ADMOB_AD_UNIT_ID = ADMOB_AD_UNIT_ID;

        // Starts SDK initialization with an empty callback, so loads requested right after
        // construction do not wait for it to finish.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        library = new Library(context);
    }

    /**
     * Leaves nativeAdContainer null, so on an instance built this way only refreshAd_dialog with
     * displayAdmobAdOnLoad_Dialog can be used.
     */
    public AdmobAds(Context context, String ADMOB_AD_UNIT_ID) {
        this.context = context;
        this.ADMOB_AD_UNIT_ID = ADMOB_AD_UNIT_ID;

        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        library = new Library(context);
    }

    /**
     * Loads one native ad from NativeAdID and swaps it into the container in place of whatever it
     * showed. Nothing happens when no network is connected.
     */
    public void refreshAd(String NativeAdID) {
        if (isConnectedToInternet()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, NativeAdID);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
                    // Releases the ad held in nativeAdObject_dialog before the new view goes in,
                    // and keeps the new ad there so that the next load releases it.
                    destroyAdObject();
                    nativeAdObject_dialog = nativeAd;
                    populateUnifiedNativeAdView(nativeAd, adView);
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    nativeAdContainer.setBackgroundResource(R.drawable.shape_roundedwhite);
                    // Clearing before adding keeps the container down to this single ad view.
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(adView);
                    Log.e("TAG", "onNativeAdLoaded if refreshAd_home  id: " + NativeAdID);
                    // Each paid event passes its AdValue to both Library methods; the impression
                    // call also gets the unit id.
                    nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            library.Paid_Ad_Impression(adValue, NativeAdID);
                            library.Daily_Ads_Revenue(adValue);
                        }
                    });

                }
            });
            // Video creatives start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            // A failed load is ignored and the container is left as it was.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Works like refreshAd, except that adType only labels the log line and the new view is added
     * after any views already in the container instead of replacing them.
     */
    public void refreshHomeAd(final String adType, String NativeAdID) {
        if (isConnectedToInternet()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, NativeAdID);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
                    destroyAdObject();
                    populateUnifiedNativeAdView(nativeAd, adView);
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    nativeAdContainer.setBackgroundResource(R.drawable.shape_roundedwhite);
                    nativeAdContainer.addView(adView);
                    Log.e("TAG", "onNativeAdLoaded if refreshAd_home " + adType + " id: " + NativeAdID);
                    nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            library.Paid_Ad_Impression(adValue, NativeAdID);
                            library.Daily_Ads_Revenue(adValue);
                        }
                    });

                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }

    /**
     * Loads from ADMOB_AD_UNIT_ID, not from the argument. SPECIFIC_AD_ID names the role of this
     * load, "original" or "backup"; any other value leaves the ad neither stored nor shown, though
     * its paid events are still reported.
     */
    public void refreshNativeLanguageAd(String SPECIFIC_AD_ID) {
        if (isConnectedToInternet()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);
            // One view is inflated per call, before the load, and both callbacks capture it, so
            // whichever callback shows an ad reuses this view.
            NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // Example: the original load fails first and sets nativeAdCallBack to
                    // "onadfailed", so a backup arriving afterwards is shown. If the backup
                    // arrives first it is only kept, and an original that loads later is shown in
                    // its place.
                    switch (SPECIFIC_AD_ID) {
                        case "backup":
                            Log.e("TAG", "onNativeAdLoaded if refreshAd_language ids: " + ADMOB_AD_UNIT_ID + " " + SPECIFIC_AD_ID);
                            adBackUpLoaded = nativeAd;
                            // The backup ad is shown right away only if the original one already failed
                            if (nativeAdCallBack != null && nativeAdCallBack.equals("onadfailed")) {
                                showOriginalAd(adBackUpLoaded, adView);
                            }
                            break;
                        case "original":
                            originalAd = nativeAd;
                            // The original has loaded, so a later backup no longer replaces it.
                            nativeAdCallBack = null;
                            Log.e("TAG", "onNativeAdLoaded if refreshAd_language ids: " + ADMOB_AD_UNIT_ID + " " + SPECIFIC_AD_ID);
                            showOriginalAd(originalAd, adView);
                            break;
                    }

                    nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            library.Paid_Ad_Impression(adValue, ADMOB_AD_UNIT_ID);
                            library.Daily_Ads_Revenue(adValue);
                        }
                    });
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // A failed backup falls back to a backup ad this instance kept from an earlier
                    // load. A failed original only records the failure, so a backup that loads
                    // afterwards gets shown.
                    switch (SPECIFIC_AD_ID) {
                        case "backup":
                            Log.e("TAG", "onAdFailedToLoad refreshAd_language " + SPECIFIC_AD_ID);
                            if (adBackUpLoaded != null) {
                                showOriginalAd(adBackUpLoaded, adView);
                            }
                            break;
                        case "original":
                            Log.e("TAG", "onAdFailedToLoad refreshAd_language " + SPECIFIC_AD_ID);
                            nativeAdCallBack = "onadfailed";
                            break;
                    }
                    Log.e("TAG", "native: " + adError.getCode());
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        }

    }

    /**
     * Returns true as soon as any network the ConnectivityManager reports is CONNECTED. A missing
     * service, a null list or any exception gives false.
     */
    public boolean isConnectedToInternet() {
        boolean is = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            is = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            is = false;
        }
        return is;
    }
    /**
     * The given ad becomes nativeAdObject_dialog, so the next destroyAdObject call destroys it.
     * Any other ad held there before is destroyed first; the same ad passed again is kept.
     */
    private void showOriginalAd(NativeAd ad, NativeAdView adView) {
        if (nativeAdObject_dialog != ad) {
            destroyAdObject();
        }
        this.nativeAdObject_dialog = ad;
        Log.e("TAG", this.nativeAdObject_dialog + " after "+ad );
        populateUnifiedNativeAdView(nativeAdObject_dialog, adView);
        nativeAdContainer.setVisibility(View.VISIBLE);
        nativeAdContainer.setBackgroundResource(R.drawable.shape_roundedwhite);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);
    }

    /**
     * Nulls the field after destroying, so a second call does nothing and showOriginalAd's
     * identity check sees no owned ad.
     */
    public void destroyAdObject() {
        if (nativeAdObject_dialog != null) {
            nativeAdObject_dialog.destroy();
            nativeAdObject_dialog = null;
        }
    }

    /**
     * Registers the ad's assets with the views of ad_unified and then binds the ad; adView must
     * come from that layout, because the lookups use its ids.
     */
    public void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        VideoController mVideoController = nativeAd.getMediaContent().getVideoController();
        // The callback only defers to the default onVideoEnd.
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int height = displayMetrics.heightPixels;

        MediaView mainImageView = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params = mainImageView.getLayoutParams();

        // Media height is a quarter of the screen height, truncated to an int: 2400 px gives 600
        // px.
        params.height = (int) (height / 4F);

        mainImageView.setLayoutParams(params);
        adView.setMediaView(mainImageView);

        TextView headline = adView.findViewById(R.id.popup_appinstall_headline);
        TextView body = adView.findViewById(R.id.popup_appinstall_body);
        Button callToAction = adView.findViewById(R.id.popup_appinstall_call_to_action);
        View icon = adView.findViewById(R.id.popup_appinstall_app_icon);
        View remove = adView.findViewById(R.id.close_ad_popup);

        // INVISIBLE hides the close control but keeps its space in the layout.
        remove.setVisibility(View.INVISIBLE);

        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setIconView(icon);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // An ad without an icon collapses the icon view with GONE, so it takes no space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Binding comes last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Starts a load and returns admobAdLoaded_dialog as it stands at that moment. The load
     * finishes later through the callbacks, so the value returned by a call reflects only earlier
     * loads; getadLoaded_dialog reports the outcome afterwards.
     */
    public boolean refreshAd_dialog() {
        if (isConnectedToInternet()) {
            AdLoader.Builder builder = new AdLoader.Builder(context, ADMOB_AD_UNIT_ID);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    admobAdLoaded_dialog = true;
                    // Only cached here, after any earlier cached ad is destroyed.
                    // displayAdmobAdOnLoad_Dialog shows it later.
                    destroyAdObject();
                    nativeAdObject_dialog = nativeAd;

                    // Writes the same value that the line above already set.
                    setadLoaded_dialog(admobAdLoaded_dialog);
                    nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            library.Paid_Ad_Impression(adValue, ADMOB_AD_UNIT_ID);
                            library.Daily_Ads_Revenue(adValue);
                        }
                    });

                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Clears the flag and starts another load at once; retries go on while loads
                    // keep failing and a network stays connected.
                    admobAdLoaded_dialog = false;
                    refreshAd_dialog();
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        return admobAdLoaded_dialog;
    }

    private void setadLoaded_dialog(boolean admobAdLoaded_dialog) {
        this.admobAdLoaded_dialog = admobAdLoaded_dialog;
    }

    public boolean getadLoaded_dialog() {
        return admobAdLoaded_dialog;
    }

    /**
     * Requires nativeAdObject_dialog to hold an ad, as it does after a successful
     * refreshAd_dialog. Each call adds a new view to layout1 without removing earlier ones.
     */
    public void displayAdmobAdOnLoad_Dialog(LinearLayout layout1) {
        layout1.setVisibility(View.VISIBLE);
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified_dialog, null);
        populateUnifiedNativeAdView_dialog(nativeAdObject_dialog, adView);
        layout1.addView(adView);
    }

    /**
     * Same binding as populateUnifiedNativeAdView, but it uses the ids of ad_unified_dialog, has
     * no close control and gives the media a third of the screen height, so 2400 px gives 800 px.
     */
    public void populateUnifiedNativeAdView_dialog(NativeAd nativeAd, NativeAdView adView) {
        VideoController mVideoController = nativeAd.getMediaContent().getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        int height = context.getResources().getDisplayMetrics().heightPixels;

        MediaView mainImageView = adView.findViewById(R.id.popup_appinstall_image_dialog);
        ViewGroup.LayoutParams params = mainImageView.getLayoutParams();

        params.height = (int) (height / 3F);

        mainImageView.setLayoutParams(params);
        adView.setMediaView(mainImageView);

        TextView headline = adView.findViewById(R.id.popup_appinstall_headline_dialog);
        TextView body = adView.findViewById(R.id.popup_appinstall_body_dialog);
        Button callToAction = adView.findViewById(R.id.popup_appinstall_call_to_action_dialog);
        View icon = adView.findViewById(R.id.popup_appinstall_app_icon_dialog);

        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setIconView(icon);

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

}
