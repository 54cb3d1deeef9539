/*
 * Downloads images into the database on an IntentService worker thread. onHandleIntent walks one
 * category's stickers; the static storeImage is the shared step, also used by
 * StoreIconBannerService, that skips URLs already stored, reads the whole response into memory and
 * inserts it with its category and image type.
 */
package com.evnonex.stickerlib.syncdb;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.model.StickerMain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the sticker images of the StickerMain in "sticker_main" into the database under its
 * category, skipping images already stored.
 */
public class StoreStickersService extends IntentService {

    public StoreStickersService() {
        super("StoreStickersService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        StickerMain stickerMain = (StickerMain) intent.getSerializableExtra("sticker_main");
        DbDataSource dataSource = new DbDataSource(this);
        dataSource.openDatabase();
        try {
            for (StickerItem item : stickerMain.getItems()) {
                storeImage(dataSource, item.getActualitem_url(), stickerMain.getCat_Id(), DbDataSource.IMAGE_TYPE_STICKER);
            }
        } finally {
            dataSource.closeDatabase();
        }
    }

    /** Downloads the image at url into the database unless it is stored already; a failed download is logged and skipped. */
    static void storeImage(DbDataSource dataSource, String url, int catId, int type) {
        // The lookup by URL makes repeated runs skip finished images, so a re-sent intent only
        // downloads what is still missing.
        if (dataSource.getImageByUrl(url) != null) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            // Reached only after the whole body was read, so an interrupted download stores
            // nothing.
            dataSource.insertImage(url, catId, type, bytes.toByteArray());
        } catch (IOException e) {
            Log.e("StoreStickersService", "download failed: " + url, e);
        } finally {
            // connection stays null when the URL could not be built or opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
