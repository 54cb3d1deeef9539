package com.bramerel.sharekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigAndAdsTest {

    @Test
    public void fetchWritesTheConfigKeysIntoTheDefaultPrefs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] fetched = new boolean[1];
        new FirebaseRemote(activity) {
            @Override
            public void onFetchComplete(boolean status) {
                fetched[0] = status;
            }
        }.fetchRemoteConfig();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fetched[0]);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("20000", prefs.getString("loadingad", null));
        assertEquals("1", prefs.getString("launchad", null));
        assertEquals("1", prefs.getString("editor_interstitial", null));
        assertEquals(21, prefs.getAll().size());
    }

    @Test
    public void nativeAdsShowNothingWhenNoAdFills() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        container.setVisibility(View.GONE);
        new AdmobAds(activity, container, AdsUtils.NATIVE_AD_HOME).refreshHomeAd("original", AdsUtils.NATIVE_AD_HOME);
        AdmobAds exitAd = new AdmobAds(activity, "exit-unit");
        exitAd.refreshAd_dialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(exitAd.getadLoaded_dialog());
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }
}
