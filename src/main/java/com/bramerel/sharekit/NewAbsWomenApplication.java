/*
 * The app's Application class: it keeps one process-wide instance, a text-to-speech engine and an
 * app open ad shown when the app returns to the foreground. onCreate sets the static instance,
 * preferences and analytics, starts text-to-speech on a background thread, initialises Mobile Ads
 * and registers for process start events. Activity start callbacks record the current activity.
 * onMoveToForeground and the public showAdIfAvailable route to the inner AppOpenAdManager, which
 * holds at most one loaded ad. That manager shows a loading dialog, displays the ad after one
 * second and reloads once the ad closes or fails to show.
 */
package com.bramerel.sharekit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.midatia.android.utils.Library;

import java.util.Date;
import java.util.Locale;

public class NewAbsWomenApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

  /**
   * Set in onCreate, so getInstance returns null if called before the Application has been
   * created.
   */
  private static NewAbsWomenApplication instance;
  public TextToSpeech textToSpeech;
  private static final String TAG = "MyApplication";
  public static SharedPreferences sharedPref;
  private AppOpenAdManager appOpenAdManager;
  /**
   * The activity most recently started while no ad was showing. It hosts the loading dialog and
   * the ad shown on foreground return.
   */
  private Activity currentActivity;
  public static boolean isHomeClicked=false;
  /**
   * Shared between showLoadingAdDialog and the ad callbacks, which dismiss whichever dialog this
   * field holds at the time.
   */
  Dialog dialog;
  private Library library;
  private SharedPreferences preferences;
  public static FirebaseAnalytics mFirebaseAnalytics;

  public NewAbsWomenApplication() {
    super();
  }

  public static NewAbsWomenApplication getInstance() {
    return instance;
  }



  /**
   * Builds a full-screen, transparent-background dialog on currentActivity and shows it. The
   * reference is kept in the dialog field so the ad callbacks can dismiss it later.
   */
  public void showLoadingAdDialog()
  {
    Log.d("AppOpenAdManager", "showLoadingAdDialog");

    dialog = new Dialog(currentActivity, R.style.Ad_Loading_Theme);
    try {
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    dialog.setContentView(R.layout.loading_ad);
    // Set after setContentView so the window fills the screen with the loaded layout.
    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    // Cancelable, so the user can close the dialog with back before the ad appears.
    dialog.setCancelable(true);
    dialog.show();
  }
  /**
   * True only when the engine exists and is currently speaking. Before the background thread
   * creates the engine, this is false.
   */
  public Boolean isSpeaking() {
    if (textToSpeech != null && textToSpeech.isSpeaking()) {
      return true;
    } else {
      return false;
    }

  }

  @Override
  public void onCreate() {
    super.onCreate();
    registerActivityLifecycleCallbacks(this);


    sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    library=new Library(getApplicationContext());
    Log.d("MyCLASS", "onCreate: CALLED Application class");
    // Assigned before the thread starts because that thread passes getInstance() as the
    // TextToSpeech context. Assigning it later could hand TextToSpeech a null context.
    instance = this;
    new Thread(() -> {

      if (textToSpeech == null) {
        textToSpeech = new TextToSpeech(NewAbsWomenApplication.getInstance(), new TextToSpeech.OnInitListener() {
          @Override
          public void onInit(int ttsStatus) {
            try {
              if (ttsStatus == TextToSpeech.SUCCESS) {
                // onInit may arrive before the background thread has stored the engine in the
                // field, so the locale is set only once the field is non-null.
                if (textToSpeech != null) {
                  textToSpeech.setLanguage(Locale.US);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();

            }
          }
        });
      }

    }).start();


    // The completion listener is empty, so ad loading does not wait for initialisation to finish.
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });

    // Log the Mobile Ads SDK version.
    Log.d(TAG, "Google Mobile Ads SDK Version: " + MobileAds.getVersionString());
    // Process-level ON_START drives onMoveToForeground, which fires when the app as a whole comes
    // to the foreground, not on every activity switch.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    appOpenAdManager = new AppOpenAdManager();
  }
  /**
   * Holds at most one loaded app open ad. isLoadingAd prevents overlapping loads, and isShowingAd
   * prevents a second display while one is in progress.
   */
  private class AppOpenAdManager {
    private static final String LOG_TAG = "AppOpenAdManager";
    private AppOpenAd appOpenAd = null;
    private boolean isShowingAd = false;
    // Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
    private long loadTime = 0;
    private boolean isLoadingAd=false;
    public AppOpenAdManager() {
    }

    private void loadAd(Context context) {
      // Skips loading when a load is already in flight or a fresh ad is cached, so repeated calls
      // start at most one request.
      if (isLoadingAd || isAdAvailable()) {
        return;
      }

      isLoadingAd = true;
      String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
      AdRequest request = new AdRequest.Builder().build();
      AppOpenAd.load(context, adUnitId, request,
        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
          @Override
          public void onAdLoaded(@NonNull AppOpenAd ad) {
            appOpenAd = ad;
            isLoadingAd = false;
            // Recorded at load time so isAdAvailable can reject the ad once it is four hours old.
            loadTime = (new Date()).getTime();
            ad.setOnPaidEventListener(new OnPaidEventListener() {
              @Override
              public void onPaidEvent(@NonNull AdValue adValue) {
                // Each paid event is reported to the library with its value and ad unit, then
                // added to the daily revenue figure.
                library.Paid_Ad_Impression(adValue,adUnitId);
                library.Daily_Ads_Revenue(adValue);
              }
            });
              Log.d(LOG_TAG, "OpenonAdLoaded.");
          }

          @Override
          public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Clearing the flag lets the next showAdIfAvailable call start a new load attempt.
            isLoadingAd = false;
            Log.d("HUMARI", "onAdFailedToLoad:open ad "+loadAdError.getMessage());
          }
        });
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
      // Example: with numHours 4 the limit is 14,400,000 ms, so an ad loaded 3 h 59 m ago passes
      // and one loaded exactly 4 h ago fails.
      long dateDifference = (new Date()).getTime() - this.loadTime;
      long numMilliSecondsPerHour = 3600000;
      return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private boolean isAdAvailable() {
      return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private void showAdIfAvailable(@NonNull final Activity activity) {
      // Used for foreground returns, where the caller has nothing to run after the ad.
      showAdIfAvailable(activity, new OnShowAdCompleteListener() {
        @Override
        public void onShowAdComplete() {
        }
      });
    }

    private void showAdIfAvailable(@NonNull final Activity activity, @NonNull final OnShowAdCompleteListener onShowAdCompleteListener) {
      if (isShowingAd) {
        Log.d(LOG_TAG, "The app open ad is already showing.");
        return;
      }

      // With no usable ad, the caller is told at once so its flow continues, and a load is started
      // for next time. No dialog appears in this case.
      if (!isAdAvailable()) {
        Log.d(LOG_TAG, "The app open ad is not ready yet.");
        onShowAdCompleteListener.onShowAdComplete();
        loadAd(activity);
        return;
      }
      // The dialog is built on currentActivity, while the ad itself is shown on the activity
      // argument.
      showLoadingAdDialog();


      Log.d(LOG_TAG, "Will show ad.");
      appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          // Nulling the ad makes isAdAvailable false, so loadAd below is not skipped and fetches a
          // fresh one.
          appOpenAd = null;
          isShowingAd = false;
          try {
            if (dialog!=null && dialog.isShowing()){
              dialog.dismiss();
            }
          }
          catch (Exception e)
          {
            Log.d("TAG", "Something went wrong please");
          }


          Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");
          onShowAdCompleteListener.onShowAdComplete();
          loadAd(activity);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
          appOpenAd = null;
          isShowingAd = false;
          if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
          }
            Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: "+adError.getMessage());
            onShowAdCompleteListener.onShowAdComplete();
            loadAd(activity);
        }

        @Override
        public void onAdShowedFullScreenContent() {
          Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
        }
      });

      // Marked as showing before the delay, so a second call within it shows no second dialog or ad.
      isShowingAd = true;
      // Show the ad after the loading dialog has been visible for a moment
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          // Runs on the main thread and reads the appOpenAd field when the delay ends, not when
          // the runnable was posted.
          appOpenAd.show(activity);
          Log.d("THREAD_NAME", "run: "+Thread.currentThread().getName().toString());
        }
      },1000);


    }
  }

  public interface OnShowAdCompleteListener {
    void onShowAdComplete();
  }

  @Override
  public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    Log.d("BACK_GROUND", "onMoveToForeground: onActivityStartedCalled ");
    // While an ad is on screen, newly started activities are ignored, so currentActivity keeps
    // pointing at the app's own screen.
    if (!appOpenAdManager.isShowingAd){
      currentActivity = activity;
    }
    return;
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {

  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {

  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {

  }
  /**
   * Public entry for activities that must wait for the ad. The listener runs after dismissal,
   * after a failed show, or at once when no ad is ready.
   */
  public void showAdIfAvailable(@NonNull final Activity activity, @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
    appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
  }

  public void speak(String s) {
    try {
      if (textToSpeech != null) {
        // A rate of 1 is the normal speed. QUEUE_ADD appends the text after anything already
        // queued.
        textToSpeech.setSpeechRate(Float.parseFloat("1"));
        textToSpeech.speak(s, TextToSpeech.QUEUE_ADD, null);

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void playEarCorn() {
    try {
      if (textToSpeech != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          // QUEUE_FLUSH drops queued speech before playing. API 21 and later take the overload
          // with a Bundle and an utterance id.
          textToSpeech.playEarcon("tick", TextToSpeech.QUEUE_FLUSH, null, "com.example.earcon");

        } else {
          textToSpeech.playEarcon("tick", TextToSpeech.QUEUE_FLUSH, null);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void stop() {
    try {
      if (textToSpeech != null) {
        // Stops current and queued speech but keeps the engine for later use.
        textToSpeech.stop();

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void shutdown() {
    try {
      if (textToSpeech != null) {
        // Releases the engine. The field keeps its reference afterwards.
        textToSpeech.shutdown();

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  protected void onMoveToForeground() {
    Log.d("BACK_GROUND", "onMoveToForeground: ");
    // The ad is shown only when the AdsUtils flags allow it: no other full-screen ad shown, and
    // open ads enabled.
    if (!AdsUtils.FULL_SCREEN_AD_SHOWN && AdsUtils.SHOW_OPEN_AD) {
      appOpenAdManager.showAdIfAvailable(currentActivity);
    }
  }

}
