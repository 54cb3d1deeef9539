/*
 * Fetches Firebase Remote Config values and copies them into the default SharedPreferences, so
 * other code can read ad and promotion settings without calling Remote Config itself. The
 * constructor sets up Firebase, the preferences editor and the Remote Config handle.
 * fetchRemoteConfig then applies the fetch settings and XML defaults and starts fetchAndActivate.
 * On success, the listener reads each key, logs most of them, writes all of them in one apply and
 * calls the subclass hook onFetchComplete. On failure it calls only the hook, with false, and the
 * stored copy stays unchanged.
 */
package com.bramerel.sharekit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Subclasses supply onFetchComplete. Each instance holds one activity, one preferences editor and
 * one Remote Config handle, and all of its fetches share them.
 */
public abstract class FirebaseRemote {
  private Activity activity;
  private SharedPreferences msharedPreferences;
  private SharedPreferences.Editor editor;
  /**
   * Each of these constants serves as both the Remote Config key and the SharedPreferences key, so
   * code that reads the stored copy can look a value up by the same name the server uses.
   */
  public static final String back_press_frame_inter = "back_press_frame_inter";
  public static final String back_share_to_shape_inter = "back_share_to_shape_inter";
  public static final String back_share_to_frame_share_inter = "back_share_to_frame_share_inter";
  public static final String back_share_to_accessories = "back_share_to_accessories";
  public static final String Category_interstitial_Backpress = "Category_interstitial_Backpress";
  public static final String editor_done_button_inter = "editor_done_button_inter";
  /**
   * This constant's name differs from its string: it names the key editor_interstitial, which the
   * listener reads and writes as a literal rather than through this constant.
   */
  public static final String category_to_edit_or_accessories_inter = "editor_interstitial";
  public static final String enter_selfi_camera_to_edit_inter = "enter_selfi_camera_to_edit_inter";
  public static final String native_exit_dialog = "native_exit_dialog";
  public static final String native_home = "native_home";
  public static final String native_language = "native_language";
  public static final String native_share = "native_share";
  public static final String native_start = "native_start";
  public static final String select_frame_inter = "select_frame_inter";
  public static final String cross_promotion_home = "cross_promotion_home";
  public static final String cross_promotion_share = "cross_promotion_share";

  /**
   * Obtained once in the constructor and reused by every fetch and read in the listener.
   */
  private FirebaseRemoteConfig mFirebaseRemoteConfig;

  public FirebaseRemote(Activity activity) {

    this.activity = activity;

    // Runs before FirebaseRemoteConfig.getInstance below, because getInstance needs the default
    // FirebaseApp to exist and throws if it is missing.
    FirebaseApp.initializeApp(activity);
    msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
    // One editor is created here and reused by every fetch. Values put on it stay pending until
    // the apply at the end of a successful listener run.
    this.editor = msharedPreferences.edit();
    mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
  }

  /**
   * Starts one fetch. The active values reach SharedPreferences whenever the fetch succeeds;
   * otherwise the stored values stay as they were.
   */
  public void fetchRemoteConfig() {
    // A minimum interval of zero lets every call go to the server instead of returning values
    // cached by an earlier fetch.
    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
      .setMinimumFetchIntervalInSeconds(0)
      .build();
    mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

    // Set default values from XML
    mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

    // The listener is scoped to the activity, and the Tasks API removes it when that activity
    // stops. A fetch that completes after that point writes nothing and never reaches
    // onFetchComplete.
    mFirebaseRemoteConfig.fetchAndActivate()
      .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
        @Override
        public void onComplete(@NonNull Task<Boolean> task) {
          // Only a successful task reaches the reads and the save. A failed fetch skips straight
          // to the else branch.
          if (task.isSuccessful()) {
            // Fetch was successful; the result tells whether new values were activated
            boolean updated = task.getResult();

            // False means the fetched values match those already active. They may have been
            // activated by an earlier fetch whose listener never ran, so the copy is written anyway.

            String loadingAdValue = mFirebaseRemoteConfig.getString("loadingad");
            String languageSelectionValue = mFirebaseRemoteConfig.getString("languageselection");
            String openAdValue = mFirebaseRemoteConfig.getString("openAd");
            String launchAdValue = mFirebaseRemoteConfig.getString("launchad");
            String backPressFrameInterValue = mFirebaseRemoteConfig.getString("back_press_frame_inter");
            String backShareToShapeInterValue = mFirebaseRemoteConfig.getString("back_share_to_shape_inter");
            String backShareToFrameShareInterValue = mFirebaseRemoteConfig.getString("back_share_to_frame_share_inter");
            String backShareToAccessoriesValue = mFirebaseRemoteConfig.getString("back_share_to_accessories");
            String categoryInterstitialBackpressValue = mFirebaseRemoteConfig.getString("Category_interstitial_Backpress");
            String editorDoneButtonInterValue = mFirebaseRemoteConfig.getString("editor_done_button_inter");
            String categoryToEditOrAccessoriesInterValue = mFirebaseRemoteConfig.getString("editor_interstitial");
            String enterSelfiCameraToEditInterValue = mFirebaseRemoteConfig.getString("enter_selfi_camera_to_edit_inter");
            String nativeExitDialogValue = mFirebaseRemoteConfig.getString("native_exit_dialog");
            String nativeHomeValue = mFirebaseRemoteConfig.getString("native_home");
            String nativeLanguageValue = mFirebaseRemoteConfig.getString("native_language");
            String nativeShareValue = mFirebaseRemoteConfig.getString("native_share");
            String nativeStartValue = mFirebaseRemoteConfig.getString("native_start");
            String selectFrameInterValue = mFirebaseRemoteConfig.getString("select_frame_inter");
            String crossPromotionHome = mFirebaseRemoteConfig.getString("cross_promotion_home");
            String crossPromotionShare = mFirebaseRemoteConfig.getString("cross_promotion_share");
            String rateus = mFirebaseRemoteConfig.getString("rateus_interval");

            // Log the values
            Log.d("RemoteConfig", "languageselection: " + languageSelectionValue);
            Log.d("RemoteConfig", "openAd: " + openAdValue);
            Log.d("RemoteConfig", "launchad: " + launchAdValue);
            Log.d("RemoteConfig", "backPressFrameInter: " + backPressFrameInterValue);
            Log.d("RemoteConfig", "backShareToShapeInter: " + backShareToShapeInterValue);
            Log.d("RemoteConfig", "backShareToFrameShareInter: " + backShareToFrameShareInterValue);
            Log.d("RemoteConfig", "backShareToAccessories: " + backShareToAccessoriesValue);
            Log.d("RemoteConfig", "categoryInterstitialBackpress: " + categoryInterstitialBackpressValue);
            Log.d("RemoteConfig", "editorDoneButtonInter: " + editorDoneButtonInterValue);
            Log.d("RemoteConfig", "categoryToEditOrAccessoriesInter: " + categoryToEditOrAccessoriesInterValue);
            Log.d("RemoteConfig", "enterSelfiCameraToEditInter: " + enterSelfiCameraToEditInterValue);
            Log.d("RemoteConfig", "nativeExitDialog: " + nativeExitDialogValue);
            Log.d("RemoteConfig", "nativeHome: " + nativeHomeValue);
            Log.d("RemoteConfig", "nativeLanguage: " + nativeLanguageValue);
            Log.d("RemoteConfig", "nativeShare: " + nativeShareValue);
            Log.d("RemoteConfig", "nativeStart: " + nativeStartValue);
            Log.d("RemoteConfig", "selectFrameInter: " + selectFrameInterValue);
            Log.d("RemoteConfig", "crossPromotionHome: " + crossPromotionHome);
            Log.d("RemoteConfig", "crossPromotionShare: " + crossPromotionShare);
            Log.d("RemoteConfig", "Rateus: " + rateus);
            Log.d("ACCESORIES", "onComplete: " + categoryToEditOrAccessoriesInterValue);

            // Save the values in SharedPreferences
            editor.putString("loadingad", loadingAdValue);
            editor.putString("languageselection", languageSelectionValue);
            editor.putString("openAd", openAdValue);
            editor.putString("launchad", launchAdValue);
            editor.putString(back_press_frame_inter, backPressFrameInterValue);
            editor.putString(back_share_to_shape_inter, backShareToShapeInterValue);
            editor.putString(back_share_to_frame_share_inter, backShareToFrameShareInterValue);
            editor.putString(back_share_to_accessories, backShareToAccessoriesValue);
            editor.putString(Category_interstitial_Backpress, categoryInterstitialBackpressValue);
            editor.putString(editor_done_button_inter, editorDoneButtonInterValue);
            editor.putString("editor_interstitial", categoryToEditOrAccessoriesInterValue);
            editor.putString(enter_selfi_camera_to_edit_inter, enterSelfiCameraToEditInterValue);
            editor.putString(native_exit_dialog, nativeExitDialogValue);
            editor.putString(native_home, nativeHomeValue);
            editor.putString(native_language, nativeLanguageValue);
            editor.putString(native_share, nativeShareValue);
            editor.putString(native_start, nativeStartValue);
            editor.putString(select_frame_inter, selectFrameInterValue);
            editor.putString(cross_promotion_home, crossPromotionHome);
            editor.putString(cross_promotion_share, crossPromotionShare);
            editor.putString("rateus_interval", rateus);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. All 21 puts above become visible together rather than one by one.
            editor.apply();

            // Called after apply so that a subclass reading SharedPreferences in its hook already
            // sees the new values.
            onFetchComplete(updated);
          } else {
            // A failed fetch also reports false. The hook therefore cannot tell a failure from a
            // successful fetch that brought nothing new.
            onFetchComplete(false);
          }
        }
      });
  }

  /**
   * updated is true only when new values were activated; the active values were saved above
   * whenever the fetch succeeded.
   */
  public abstract void onFetchComplete(boolean updated);
}
