/*
 * Wraps one SQLite database, stickers.db, with four tables created in DbHelper.onCreate.
 * openDatabase must run before any read or write, since every query goes through the database
 * field it sets, and closeDatabase closes it through the helper. Categories are written with their
 * list index as position and read back sorted by it. Only unLockCategory sets a category to
 * unlocked. Images are keyed by URL and looked up either by URL or by category and type.
 */
package com.evnonex.stickerlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.StickerItem;

import java.util.Map;

/**
 * SQLite cache of the sticker store: the categories in server order with their lock state, the
 * image bytes by URL (type 1 icon, 2 banner, 3 sticker), the ads and the info row (category count,
 * type, version).
 */
public class DbDataSource {

    public static final int IMAGE_TYPE_ICON = 1;
    public static final int IMAGE_TYPE_BANNER = 2;
    public static final int IMAGE_TYPE_STICKER = 3;

    private static final String DATABASE_NAME = "stickers.db";
    private static final int DATABASE_VERSION = 1;

    private final DbHelper dbHelper;
    /**
     * Null until openDatabase, and every other method uses it.
     */
    private SQLiteDatabase database;

    public DbDataSource(Context context) {
        dbHelper = new DbHelper(context);
    }

    public void openDatabase() {
        database = dbHelper.getWritableDatabase();
    }

    public void closeDatabase() {
        dbHelper.close();
    }

    /** Stores the categories in the given order, each one locked until unLockCategory. */
    public void insertCategories(MasterCategory[] categories) {
        // One transaction makes the whole list land together: an exception in the loop skips
        // setTransactionSuccessful, so every row is rolled back.
        database.beginTransaction();
        try {
            for (int i = 0; i < categories.length; i++) {
                ContentValues values = new ContentValues();
                values.put("cat_id", categories[i].getCat_Id());
                // The array index becomes the sort key, so, for example, three categories get
                // positions 0, 1 and 2.
                values.put("position", i);
                values.put("lock", categories[i].getLock());
                values.put("count", categories[i].getCount());
                values.put("icon_image", categories[i].getIcon_Image());
                values.put("banner_image", categories[i].getBanner_Image());
                // cat_id is the primary key, so a stored category is replaced. The new row takes
                // lock_status 0 and a null unlock_time from the table defaults, which locks it
                // again.
                database.insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public MasterCategory[] getAllCategories() {
        try (Cursor cursor = database.query("category", new String[]{"cat_id", "lock", "count", "icon_image", "banner_image"},
                null, null, null, null, "position")) {
            // The array is sized from the row count, so an empty table gives an empty array, not
            // null.
            MasterCategory[] categories = new MasterCategory[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                // Columns go to MasterCategory in the order cat_id, lock, count, icon_image,
                // banner_image.
                categories[i] = new MasterCategory(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                        cursor.getString(3), cursor.getString(4));
            }
            return categories;
        }
    }

    /** The lock type the server gave the category, or -1 when the category is not stored. */
    public int getCategoryLockType(int catId) {
        try (Cursor cursor = database.query("category", new String[]{"lock"}, "cat_id = ?",
                new String[]{String.valueOf(catId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    public boolean isCategoryLockStatusUnlocked(int catId) {
        try (Cursor cursor = database.query("category", new String[]{"lock_status"}, "cat_id = ?",
                new String[]{String.valueOf(catId)}, null, null, null)) {
            // A category that is not stored counts as locked, since no row gives false, just as
            // lock_status 0 does.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    /** Marks the category unlocked and keeps the given unlock time. */
    public void unLockCategory(int catId, String unlockTime) {
        ContentValues values = new ContentValues();
        values.put("lock_status", 1);
        values.put("unlock_time", unlockTime);
        // Updating a cat_id that is not stored changes no row.
        database.update("category", values, "cat_id = ?", new String[]{String.valueOf(catId)});
    }

    public void insertImage(String url, int catId, int type, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("cat_id", catId);
        values.put("type", type);
        values.put("image", image);
        // url is the primary key, so storing a URL again overwrites its bytes, category and type.
        database.insertWithOnConflict("images", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored bytes of the image at url, or null when it is not stored. */
    public byte[] getImageByUrl(String url) {
        try (Cursor cursor = database.query("images", new String[]{"image"}, "url = ?",
                new String[]{url}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
    }

    /** The stored images of one type of the category, in the order they were stored. */
    public StickerItem[] getImagesByCatId(int catId, int type) {
        try (Cursor cursor = database.query("images", new String[]{"url"}, "cat_id = ? AND type = ?",
                new String[]{String.valueOf(catId), String.valueOf(type)}, null, null, "rowid")) {
            StickerItem[] items = new StickerItem[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                items[i] = new StickerItem(cursor.getString(0));
            }
            return items;
        }
    }

    public boolean deleteImagesAndCategoryTable() {
        // Empties both tables but keeps them, leaves ads and info untouched, and always returns
        // true.
        database.delete("images", null, null);
        database.delete("category", null, null);
        return true;
    }

    public void updateAdsTable(Map<String, String> ads) {
        // The old ads are deleted first, so a null map leaves the table empty.
        database.delete("ads", null, null);
        if (ads != null) {
            for (Map.Entry<String, String> ad : ads.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("name", ad.getKey());
                values.put("value", ad.getValue());
                database.insert("ads", null, values);
            }
        }
    }

    public void updateInfoTable(int categoryCount, String type, String version) {
        // Deleting first keeps info at a single row as long as only this method writes it.
        database.delete("info", null, null);
        ContentValues values = new ContentValues();
        values.put("category_count", categoryCount);
        values.put("type", type);
        values.put("version", version);
        database.insert("info", null, values);
    }

    /** The stored version, or null when nothing has been stored yet. */
    public String getVersionNameFromInfo() {
        try (Cursor cursor = database.query("info", new String[]{"version"}, null, null, null, null, null)) {
            // Reads the first row, which is the only one updateInfoTable leaves.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // onCreate runs only when the database file does not exist yet.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // lock_status defaults to 0 (locked), and unLockCategory sets it to 1.
            db.execSQL("CREATE TABLE category (cat_id INTEGER PRIMARY KEY, position INTEGER, lock INTEGER, count INTEGER,"
                    + " icon_image TEXT, banner_image TEXT, lock_status INTEGER DEFAULT 0, unlock_time TEXT)");
            db.execSQL("CREATE TABLE images (url TEXT PRIMARY KEY, cat_id INTEGER, type INTEGER, image BLOB)");
            db.execSQL("CREATE TABLE ads (name TEXT PRIMARY KEY, value TEXT)");
            db.execSQL("CREATE TABLE info (category_count INTEGER, type TEXT, version TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
