/*
 * Shared constants and dialog helpers for the beauty camera: storage folder paths, ad and
 * store-search strings, a font asset path, drawable id tables for face accessories with matching
 * thumbnail tables, cross-promotion key names, and runtime-permission dialogs. The two dialogs
 * cover different stages. showPermissionDialog answers a pending Dexter request through its
 * PermissionToken. showSettingsDialog sends the user to the app's system settings page via
 * openSettings, which launches with REQUEST_PERMISSION_STORAGE as its request code.
 */
package com.midatia.android.beautylib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.PermissionToken;
import com.midatia.android.R;

public class AppUtils {

    /**
     * Request code that openSettings passes to startActivityForResult, so the launching activity
     * can recognise the return from the settings screen in onActivityResult.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 101;


    /**
     * The folder paths are computed once, when the class is first loaded, from the external
     * storage root. Each ends in a slash, so a file name can be appended directly. The fields are
     * not final, so any code can repoint them at runtime.
     */
    public static String TEMP_FOLDER_NAME  = Environment.getExternalStorageDirectory() + "/Selfie Camera Beauty/temp/";
    public static String FOLDER_NAME       = Environment.getExternalStorageDirectory() + "/Selfie Camera Beauty/";
    public static String PICTURES_FOLDER   = Environment.getExternalStorageDirectory() + "/Selfie Camera Beauty/Selfie Camera Beauty Pictures/";
    /**
     * Resolves to exactly the same directory string as PICTURES_FOLDER.
     */
    public static String BICHOOSER_FOLDER  = Environment.getExternalStorageDirectory() + "/Selfie Camera Beauty/Selfie Camera Beauty Pictures/";

    public static String INTERSTITIAL_AD_ID4 = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String FREE_APPS           = "http://market.android.com/search?q=pub:Example+Studio";
    public static String MORE_APPS           = "http://market.android.com/search?q=pub:Sample+Apps";

    public static String FONT_STYLE          = "fonts/Roboto-Light.ttf";

    // Effect
    public static int[] necklace = new int[]{R.drawable.necklace1, R.drawable.necklace2, R.drawable.necklace3, R.drawable.necklace4, R.drawable.necklace5, R.drawable.necklace6, R.drawable.necklace7, R.drawable.necklace8, R.drawable.necklace9, R.drawable.necklace10, R.drawable.necklace11, R.drawable.necklace12, R.drawable.necklace13, R.drawable.necklace14};
    /**
     * Each accessory table pairs with a thumbnail table of the same length: goggles and
     * goggleThumb 16, hairband and hairBandThumb 15, crown and crownThumb 10, rings and earthummb
     * 16, hairStyle and hairThumb 15, necklace and neckThumb 14. An index valid in one table is
     * therefore valid in its partner. The trailing comma in goggles adds no element.
     */
    public static int[] goggles = new int[]{R.drawable.goggle1, R.drawable.goggle2, R.drawable.goggle3, R.drawable.goggle4, R.drawable.goggle5, R.drawable.goggle6, R.drawable.goggle7, R.drawable.goggle8, R.drawable.goggle9, R.drawable.goggle10, R.drawable.goggle11, R.drawable.goggle12, R.drawable.goggle13, R.drawable.goggle14, R.drawable.goggle15, R.drawable.goggle16,};
    public static int[] hairband = new int[]{R.drawable.band1, R.drawable.band2, R.drawable.band3, R.drawable.band4, R.drawable.band5, R.drawable.band6, R.drawable.band7, R.drawable.band8, R.drawable.band9, R.drawable.band10, R.drawable.band11, R.drawable.band12, R.drawable.band13, R.drawable.band14, R.drawable.band15};
    public static int[] crown = new int[]{R.drawable.crown1, R.drawable.crown2, R.drawable.crown3, R.drawable.crown4, R.drawable.crown5, R.drawable.crown6, R.drawable.crown7, R.drawable.crown8, R.drawable.crown9, R.drawable.crown10};
    public static int[] crownThumb = new int[]{R.drawable.crown_thumb1, R.drawable.crown_thumb2, R.drawable.crown_thumb3, R.drawable.crown_thumb4, R.drawable.crown_thumb5, R.drawable.crown_thumb6, R.drawable.crown_thumb7, R.drawable.crown_thumb8, R.drawable.crown_thumb9, R.drawable.crown_thumb10};
    public static int[] rings = new int[]{R.drawable.earring1, R.drawable.earring2, R.drawable.earring3, R.drawable.earring4, R.drawable.earring5, R.drawable.earring6, R.drawable.earring7, R.drawable.earring8, R.drawable.earring9, R.drawable.earring10, R.drawable.earring11, R.drawable.earring12, R.drawable.earring13, R.drawable.earring14, R.drawable.earring15, R.drawable.earring16};
    public static int[] earthummb = new int[]{R.drawable.earing_thumb1, R.drawable.earing_thumb2, R.drawable.earing_thumb3, R.drawable.earing_thumb4, R.drawable.earing_thumb5, R.drawable.earing_thumb6, R.drawable.earing_thumb7, R.drawable.earing_thumb8, R.drawable.earing_thumb9, R.drawable.earing_thumb10, R.drawable.earing_thumb11, R.drawable.earing_thumb12, R.drawable.earing_thumb13, R.drawable.earing_thumb14, R.drawable.earing_thumb15, R.drawable.earing_thumb16};
    public static int[] hairStyle = new int[]{R.drawable.hair1, R.drawable.hair2, R.drawable.hair3, R.drawable.hair4, R.drawable.hair5, R.drawable.hair6, R.drawable.hair7, R.drawable.hair8, R.drawable.hair9, R.drawable.hair10, R.drawable.hair11, R.drawable.hair12, R.drawable.hair13, R.drawable.hair14, R.drawable.hair15};
    public static int[] hairThumb = new int[]{R.drawable.hair_thumb1, R.drawable.hair_thumb2, R.drawable.hair_thumb3, R.drawable.hair_thumb4, R.drawable.hair_thumb5,R.drawable.hair_thumb6, R.drawable.hair_thumb7, R.drawable.hair_thumb8, R.drawable.hair_thumb9, R.drawable.hair_thumb10, R.drawable.hair_thumb11, R.drawable.hair_thumb12, R.drawable.hair_thumb13, R.drawable.hair_thumb14, R.drawable.hair_thumb15};
    public static int[] hairBandThumb = new int[]{R.drawable.band_thumb1, R.drawable.band_thumb2, R.drawable.band_thumb3, R.drawable.band_thumb4, R.drawable.band_thumb5, R.drawable.band_thumb6, R.drawable.band_thumb7, R.drawable.band_thumb8, R.drawable.band_thumb9, R.drawable.band_thumb10, R.drawable.band_thumb11, R.drawable.band_thumb12, R.drawable.band_thumb13, R.drawable.band_thumb14, R.drawable.band_thumb15};
    public static int[] neckThumb = new int[]{R.drawable.neck_thumb1, R.drawable.neck_thumb2, R.drawable.neck_thumb3, R.drawable.neck_thumb4, R.drawable.neck_thumb5,R.drawable.neck_thumb6, R.drawable.neck_thumb7, R.drawable.neck_thumb8, R.drawable.neck_thumb9, R.drawable.neck_thumb10, R.drawable.neck_thumb11, R.drawable.neck_thumb12, R.drawable.neck_thumb13, R.drawable.neck_thumb14};
    public static int[] goggleThumb = new int[]{R.drawable.goggle_thumb1, R.drawable.goggle_thumb2, R.drawable.goggle_thumb3, R.drawable.goggle_thumb4, R.drawable.goggle_thumb5, R.drawable.goggle_thumb6, R.drawable.goggle_thumb7, R.drawable.goggle_thumb8, R.drawable.goggle_thumb9, R.drawable.goggle_thumb10,R.drawable.goggle_thumb11, R.drawable.goggle_thumb12, R.drawable.goggle_thumb13, R.drawable.goggle_thumb14, R.drawable.goggle_thumb15, R.drawable.goggle_thumb16};

    // FCM Cross Promo:
    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
    /**
     * Plain string constants grouped with FCM_CROSS_PROMO_PREF, so code that writes and code that
     * reads these entries must use the same fields to match.
     */
    public static String APP_PACKAGE_NAME     = "app_package_name";
    public static String APP_BANNER_URL       = "app_banner_url";


    /**
     * Builds and shows a dialog that offers the system settings page as the way to grant
     * permissions. The method returns at once; what happens next is decided only in the two button
     * callbacks.
     */
    public static void showSettingsDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permissions to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Toast.makeText(activity.getApplicationContext(), "Allow Storage Permission.", Toast.LENGTH_SHORT).show();
                // Leaves this activity for the settings screen; when the user comes back, the
                // result reaches the activity under REQUEST_PERMISSION_STORAGE.
                openSettings(activity);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Cancel only informs the user; no permission request is made from here.
                Toast.makeText(activity.getApplicationContext(), "Please allow the Permission to start", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();

    }

    /**
     * Dexter keeps the permission request pending until the token is told to continue or cancel.
     * OK continues it so the system prompt can appear, and Cancel cancels it.
     */
    public static void showPermissionDialog(Activity activity, PermissionToken permissionToken) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.MSG_ASK_PERMISSION)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Ends the pending request without going on to the system prompt.
                        permissionToken.cancelPermissionRequest();
                        Toast.makeText(activity.getApplicationContext(), "Please allow the Permission to start", Toast.LENGTH_SHORT).show();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Hands control back to Dexter, which goes on with the permission request
                        // it paused.
                        permissionToken.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Fires on every dismissal of this dialog, including the dismiss() calls
                    // inside both button handlers as well as back-press or outside-tap closes, and
                    // reports cancellation to the token each time.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        permissionToken.cancelPermissionRequest();
                    }
                })
                .show();
    }


    /**
     * Opens this app's details page in system settings, where its permissions can be changed.
     * Uri.fromParts builds a URI of the form package:<package name>, which tells
     * ACTION_APPLICATION_DETAILS_SETTINGS which app to show.
     */
    private static void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_PERMISSION_STORAGE);
    }

}
