package com.evnonex.instapicframe;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's MediaStore, which the Android host lacks: image rows in SQLite, their files under
 * external storage (a row inserted without _data gets RELATIVE_PATH/DISPLAY_NAME there).
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Created in onCreate and held only in memory, so its rows last only as long as this provider
     * instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Puts a picture file into the MediaStore, as the camera or a download would. */
    public static Uri add(File file, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // Passing null as the path creates an in-memory database.
        db = SQLiteDatabase.create(null);
        // The column names match the MediaStore.Images.Media constants used below, for example
        // _data, _display_name and relative_path.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, _data TEXT,"
                + " bucket_display_name TEXT, relative_path TEXT, mime_type TEXT, orientation INTEGER DEFAULT 0, date_added INTEGER)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Builds the path from RELATIVE_PATH and DISPLAY_NAME. For example, Pictures/Selfie Camera
        // Beauty and x.png become <external storage>/Pictures/Selfie Camera Beauty/x.png. The
        // parent folders are created so that a later write through openFile can create the file.
        if (!row.containsKey(MediaStore.Images.Media.DATA)) {
            File file = new File(Environment.getExternalStorageDirectory(),
                    row.getAsString(MediaStore.Images.Media.RELATIVE_PATH) + "/" + row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            row.put(MediaStore.Images.Media.DATA, file.getPath());
        }
        File file = new File(row.getAsString(MediaStore.Images.Media.DATA));
        // The bucket name is the name of the file's parent folder, for example Selfie Camera
        // Beauty.
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
    }

    private static String where(Uri uri, String selection) {
        // A numeric last segment such as 7 gives "_id=7", and the given selection is ignored. A
        // collection Uri ends in a word such as media, so its own selection is used.
        return uri.getLastPathSegment().matches("\\d+") ? "_id=" + uri.getLastPathSegment() : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The files are deleted first, while their rows still hold the paths. Then the rows are
        // removed with the same where clause.
        try (Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete("images", where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // No selection is passed here, so only a Uri ending in an id picks out one row. With no
        // matching row, the call throws FileNotFoundException.
        try (Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // parseMode turns mode strings such as "r", "w" or "rw" into ParcelFileDescriptor
            // flags.
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update changes nothing and reports 0 rows.
        return 0;
    }
}
