/*
 * Turns a content Uri into a file path by reading the MediaStore DATA column, with one method for
 * each platform range. The API 19 method resolves document Uris through their document id, and the
 * others query the Uri directly. Depending on the method and case, the result can be "", null or
 * the Uri's own path, so callers must check it.
 */
package com.midatia.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealImagePathUtil {
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        // Document ids look like "image:42". Only ids with exactly two parts are looked up, using
        // the part after the colon as the image _ID. Any other id, or no cursor, returns "".
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            String[] parts = wholeID.split(":");
            if (parts.length == 2) {
                String id = parts[1];
                String[] column = {MediaStore.Images.Media.DATA};
                String sel = MediaStore.Images.Media._ID + "=?";
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
                if (cursor == null) {
                    return filePath;
                }
                // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks the
                // DATA column.
                int columnIndex = cursor.getColumnIndexOrThrow(column[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } else {
            // A Uri that is not a document Uri returns its path part unchanged, with no query.
            filePath = uri.getPath();
        }
        return filePath;
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                // With no cursor, the method returns the Uri's path part rather than null.
                return contentUri.getPath();
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // A cursor with no rows returns null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            // The finally block closes the cursor on every exit, including both early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Queries all columns. Returns null when the cursor has no rows or no data column.
     */
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        String ret = null;
        if (cursor.moveToFirst()) {
            // All columns were requested, so DATA may be absent; getColumnIndex then returns -1
            // instead of throwing, and ret stays null.
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index != -1) {
                ret = cursor.getString(column_index);
            }
        }
        cursor.close();
        return ret;
    }
}
