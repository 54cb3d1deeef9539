package com.bramerel.sharekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdValue;
import com.midatia.android.utils.Library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static List<String> analyticsEvents() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void manifestApplicationStartsAndReportsAdRevenue() {
        NewAbsWomenApplication app = (NewAbsWomenApplication) RuntimeEnvironment.getApplication();
        assertSame(app, NewAbsWomenApplication.getInstance());
        assertSame(PreferenceManager.getDefaultSharedPreferences(app), NewAbsWomenApplication.sharedPref);
        assertNotNull(NewAbsWomenApplication.mFirebaseAnalytics);

        Library library = new Library(app);
        library.Paid_Ad_Impression(new AdValue(1, "USD", 4000), "unit-1");
        assertTrue(analyticsEvents().get(0).startsWith("event paid_ad_impression"));

        library.Daily_Ads_Revenue(new AdValue(1, "USD", 4000));
        library.Daily_Ads_Revenue(new AdValue(1, "USD", 4000));
        assertEquals(0.008f, NewAbsWomenApplication.sharedPref.getFloat("TroasCache", -1), 1e-6);
        assertEquals(1, analyticsEvents().size());

        library.Daily_Ads_Revenue(new AdValue(1, "USD", 4000));
        assertEquals(0f, NewAbsWomenApplication.sharedPref.getFloat("TroasCache", -1), 0);
        assertTrue(analyticsEvents().get(1).startsWith("event Daily_Ads_Revenue"));
    }

    @Test
    public void isSpeakingBeforeTheSpeechEngineIsSetReportsFalse() {
        NewAbsWomenApplication app = (NewAbsWomenApplication) RuntimeEnvironment.getApplication();
        app.textToSpeech = null;
        assertFalse(app.isSpeaking());
    }
}
