/*
 * Holds shared constants for storage folders, preference keys and a banner aspect ratio, plus two
 * small UI helpers. The folder paths are built once, when the class loads, from the external
 * storage root, and BICHOOSER_PATH nests a further folder inside FOLDER_PATH. enableDisableView
 * sets the enabled and clickable state on a view and on all of its descendants, and showToast
 * shows a short toast.
 */
package com.evnonex.instapicframe;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

public class PicFramesUtils {
    public static String APP_NAME = "Selfie Camera Beauty";
    public static String APP_NAME_PHOTOEDITOR = "Photo Editor";
    public static String TEMPFOLDERNAME = "TEMP_FOLDER_NAME";
    public static String TEMP = "temp";
    public static String FOLDER_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME + "/";
    public static String TEMP_PATH = Environment.getExternalStorageDirectory() + "/" + APP_NAME_PHOTOEDITOR + "/";
    public static double BANNER_ASPECT_RATIO = 0.488;
    public static String KEY_STICKER_CAT_ID = "cat_id_sticker";
    public static String KEY_STICKER_COUNT = "sticker_count";
    public static String KEY_STICKER_BANNER_URI = "sticker_banner_uri";
    public static String KEY_STICKER_CATEGORY_LOCK_TYPE = "cat_lock_type";
    public static ArrayList<Uri> alluripaths;
    public static ArrayList<Uri> alluripaths2;
    public static String BICHOOSER_PATH = FOLDER_PATH + APP_NAME + " Pictures" + "/";
    public static String Creative_SDK = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/";

    /**
     * Recurses depth-first, so every descendant of a ViewGroup gets the same state, whatever each
     * child had before.
     */
    public static void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setClickable(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
