/*
 * Shared helpers for activities: hiding system bars, writing to the default preferences, switching
 * locale, checking connectivity, opening links and feedback mail, and logging ad revenue to
 * Firebase Analytics. The context given to the constructor is kept for actionView and feedback,
 * while most other methods take their own context or activity. The two revenue methods convert
 * AdMob micro amounts to currency units. Daily_Ads_Revenue batches small amounts in the
 * application's shared preferences before logging them, and both log through the application's
 * static FirebaseAnalytics instance, which must be set before either runs.
 */
package com.midatia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bramerel.sharekit.NewAbsWomenApplication;
import com.midatia.android.R;

import java.util.Locale;

public class Library {

    private Context ctx;

    public Animation scaleup, scaledown;


    /**
     * Loads the scale_up and scale_down animations once, so callers can reuse the public fields.
     */
    public Library(Context ctx) {
        this.ctx = ctx;

        scaleup = AnimationUtils.loadAnimation(ctx, R.anim.scale_up);
        scaledown = AnimationUtils.loadAnimation(ctx, R.anim.scale_down);
    }

    /**
     * Sticky immersive mode hides both bars; a swipe from the screen edge shows them briefly
     * before they hide again. LAYOUT_STABLE keeps the content insets fixed while the bars come and
     * go.
     */
    public void hidesystemBars(Activity context) {
        View decorView = context.getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Differs from hidesystemBars only by leaving out LAYOUT_STABLE, so the insets given to the
     * layout are not held stable.
     */
    public void hidesystemBarstest(Activity context) {
        View decorView = context.getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Hides only the navigation bar, so the status bar stays visible.
     */
    public void hidesystemBarsMaintest(Activity context) {
        View decorView = context.getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Each save method writes one key to the default preferences. apply() returns at once and
     * writes to disk in the background.
     */
    public void saveString(String name, String value, Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString(name, value);

        edit.apply();
    }

    public void saveBoolean(String name, boolean b, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean(name, b);

        edit.apply();
    }

    /**
     * The value is unboxed by putInt, so passing null throws NullPointerException.
     */
    public void saveInt(String name, Integer value, Context context) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putInt(name, value);

        edit.apply();
    }

    /**
     * The event name joins item_name and item_id, so "menu_" and "3" give "menu_3". item_id is
     * also sent under the open_homepage parameter, whatever item_name is.
     */
    public void eventLogs(Context c, String item_name, String item_id) {
        Bundle params = new Bundle();
        params.putString("open_homepage", item_id);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(c);
        mFirebaseAnalytics.logEvent(item_name + item_id, params);
    }


    /**
     * Writes all four values through one editor, so they are applied together.
     */
    public void preData(String day, int numday, float progress, String yoga, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();

        edit.putString("day", day);
        edit.putInt("day_num", numday);
        edit.putFloat("progress", progress);
        edit.putString("yoga_type", yoga);

        edit.apply();
    }


    /**
     * Changes the locale on this context's Resources; text already on screen keeps its old
     * language until it is loaded again.
     */
    public void updateLocale(Context context, String local) {

        Locale locale = new Locale(local);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

    }


    /**
     * Returns true as soon as any network reports CONNECTED. A missing service, a null array or
     * any exception gives false.
     */
    public boolean isConnectedToInternet(Context context) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo[] info = conMgr.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }


        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Uses the constructor's context. When offline it shows a toast instead, and a failed start,
     * such as no app handling the URL, is only printed.
     */
    public void actionView(String url) {
        if (isConnectedToInternet(ctx)) {
            try{
                Intent actionIntent = new Intent(Intent.ACTION_VIEW);
                actionIntent.setData(Uri.parse(url));
                ctx.startActivity(actionIntent);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            Toast.makeText(ctx, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * requestWindowFeature must run before the activity's content view is set, so call this early
     * in onCreate.
     */
    public void settingWindowFeature(AppCompatActivity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * First targets the package given to setPackage. If starting that throws, the same mail is
     * offered through a chooser with no package set.
     */
    private void feedback(String shareBody) {

        try {
            Intent gmail = new Intent(Intent.ACTION_SEND);
            gmail.setType("text/email");
            gmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-mail.example"});
            gmail.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            gmail.setPackage("email");
            ctx.startActivity(gmail);
        } catch (Exception e) {
            Intent gmail = new Intent(Intent.ACTION_SEND);
            gmail.setType("text/email");
            gmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-mail.example"});
            gmail.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            ctx.startActivity(Intent.createChooser(gmail, "Send Feedback:"));
        }

    }
    /**
     * Micros are divided by 1,000,000, so 1,500,000 micros log a value of 1.5 in the ad's own
     * currency.
     */
    public void Paid_Ad_Impression(AdValue adValue, String adunittiid) {

        //        Paid Ad Impression
        Bundle params = new Bundle();

        double value = adValue.getValueMicros() / 1000000d;
        params.putDouble("value", value);
        Log.e("TAG", "Paid_Ad_Impression revenue: " + value);


        params.putString("currency", adValue.getCurrencyCode());
        params.putString("precision", String.valueOf(adValue.getPrecisionType()));
        params.putString("adunitid", adunittiid);
        params.putString("network", "Admob");
        Log.e("revenue", "Daily_Ads_Revenue paid_ad_impression :" + params);

        firebaseLogEvents("paid_ad_impression", params);

    }

    private void firebaseLogEvents(String eventname, Bundle params) {
        NewAbsWomenApplication.mFirebaseAnalytics.logEvent(eventname, params);
    }

    /**
     * Adds each impression's revenue to the float TroasCache and logs the total only once it
     * reaches 0.01, then resets it to 0. For example, 0.004 cached plus 0.003 stores 0.007, and a
     * further 0.004 makes 0.011, which is logged and cleared. commit() writes synchronously, so
     * the next impression reads the updated total.
     */
    public void Daily_Ads_Revenue(AdValue adValue) {
        SharedPreferences.Editor edit = NewAbsWomenApplication.sharedPref.edit();

        double currentImpressionRevenue = adValue.getValueMicros() / 1000000d;
        float currentTroasCache = (float) (NewAbsWomenApplication.sharedPref.getFloat("TroasCache", 0) + currentImpressionRevenue);

        Log.e("revenue", "currentImpressionRevenue :" + currentImpressionRevenue);
        Log.e("revenue", "currentTroasCache :" + currentTroasCache);

        if (currentTroasCache >= 0.01) {

            LogTroasFirebaseAdRevenueEvent(currentTroasCache);
            edit.putFloat("TroasCache", 0);
            edit.commit();
            Log.e("revenue", "currentTroasCache reset:" + NewAbsWomenApplication.sharedPref.getFloat("TroasCache", 0));
        } else {
            edit.putFloat("TroasCache", currentTroasCache);
            edit.commit();
        }


    }

    /**
     * The currency is always sent as USD, whatever currency code the ad reported.
     */
    private void LogTroasFirebaseAdRevenueEvent(float revenue) {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        firebaseLogEvents("Daily_Ads_Revenue", bundle);
        Log.e("revenue", "LogTroasFirebaseAdRevenueEvent Daily_Ads_Revenue :" + bundle);
    }


}
