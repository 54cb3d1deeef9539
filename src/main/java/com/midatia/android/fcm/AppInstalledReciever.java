package com.midatia.android.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.midatia.android.beautylib.AppUtils;

/**
 * Counts a cross-promotion install: when the added package is the one a promotion banner
 * offered (saved under appPackageNameFromFCM), it is logged as an analytics event.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String promoted = context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                .getString("appPackageNameFromFCM", null);
        if (intent.getData() != null && intent.getData().getSchemeSpecificPart().equals(promoted)) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, promoted);
            FirebaseAnalytics.getInstance(context).logEvent("cross_promo_app_installed", params);
        }
    }
}
