/*
 * Holds the ad unit ids and two ad flags as public static fields that any code can read without an
 * instance. The final ids are compile-time constants, while the non-final ids and both flags can
 * be reassigned at run time, and every later reader sees the change.
 */
package com.bramerel.sharekit;

public class AdsUtils {
    /**
     * A final String constant is inlined into the classes that read it, so changing one means
     * rebuilding those classes.
     */
    public static final String  OPEN_AD ="YOUR_OPEN_AD_UNIT_ID";
    public static final String  OPEN_AD_TEST_ID = "ca-app-pub-3940256099942544/3419835294";
    public static final String  INTERSTITIAL_TEST_AD = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Mutable flags with defaults: SHOW_OPEN_AD starts true and FULL_SCREEN_AD_SHOWN starts false.
     */
    public static boolean SHOW_OPEN_AD = true;
    public static boolean FULL_SCREEN_AD_SHOWN = false;

    public static String   APP_ID = "YOUR_ADMOB_APP_ID";
    /**
     * Eleven numbered interstitial ids, all reassignable.
     */
    public static String   INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String   INTERSTITIAL_AD_ID2 = "YOUR_INTERSTITIAL_AD_UNIT_ID2";
    public static String   INTERSTITIAL_AD_ID3 = "YOUR_INTERSTITIAL_AD_UNIT_ID3";
    public static String   INTERSTITIAL_AD_ID4 = "YOUR_INTERSTITIAL_AD_UNIT_ID4";
    public static String   INTERSTITIAL_AD_ID5 = "YOUR_INTERSTITIAL_AD_UNIT_ID5";
    public static String   INTERSTITIAL_AD_ID6 = "YOUR_INTERSTITIAL_AD_UNIT_ID6";
    public static String   INTERSTITIAL_AD_ID7 = "YOUR_INTERSTITIAL_AD_UNIT_ID7";
    public static String   INTERSTITIAL_AD_ID8 = "YOUR_INTERSTITIAL_AD_UNIT_ID8";
    public static String   INTERSTITIAL_AD_ID9 = "YOUR_INTERSTITIAL_AD_UNIT_ID9";
    public static String   INTERSTITIAL_AD_ID10 = "YOUR_INTERSTITIAL_AD_UNIT_ID10";
    public static String   INTERSTITIAL_AD_ID11 = "YOUR_INTERSTITIAL_AD_UNIT_ID11";
    public static final String INTERSTITIAL_AD_AT_LAUNCH = "YOUR_INTERSTITIAL_AD_AT_LAUNCH_UNIT_ID";
    /**
     * The home native ids can be reassigned, unlike the final language ids below.
     */
    public static String   NATIVE_AD_HOME = "YOUR_NATIVE_AD_HOME_UNIT_ID";
    public static String   NATIVE_AD_HOME_BACKUP = "YOUR_NATIVE_AD_HOME_BACKUP_UNIT_ID";
    public static final String   NATIVE_AD_LANGUAGE = "YOUR_NATIVE_AD_LANGUAGE_UNIT_ID";
    public static final String NATIVE_AD_LANGUAGE_BACKUP = "YOUR_NATIVE_AD_LANGUAGE_BACKUP_UNIT_ID";
    public static final String NATIVE_AD_TEST_ID="ca-app-pub-3940256099942544/2247696110";
    /**
     * Six numbered native ad unit ids, all final.
     */
    public static final String   ADMOB_AD_UNIT_ID1N = "YOUR_NATIVE_AD_UNIT_ID1";
    public static final String   ADMOB_AD_UNIT_ID2N = "YOUR_NATIVE_AD_UNIT_ID2";
    public static final String   ADMOB_AD_UNIT_ID3N = "YOUR_NATIVE_AD_UNIT_ID3";
    public static final String   ADMOB_AD_UNIT_ID4N = "YOUR_NATIVE_AD_UNIT_ID4";
    public static final String   ADMOB_AD_UNIT_ID5N = "YOUR_NATIVE_AD_UNIT_ID5";
    public static final String   ADMOB_AD_UNIT_ID6N = "YOUR_NATIVE_AD_UNIT_ID6";


    /**
     * Ids named for the sticker module, one interstitial and one rewarded, both reassignable.
     */
    public static String STICKER_MODULE_FULLSCREEN_INTERSTITIAL_ID="YOUR_STICKER_INTERSTITIAL_AD_UNIT_ID";
    public static String STICKER_MODULE_STICKERS_REWARDED_VIDEO_ID="YOUR_STICKER_REWARDED_AD_UNIT_ID";

}
