/*
 * Runs on an IntentService worker thread, one intent at a time: it opens the database, hands each
 * category's icon and banner URL to StoreStickersService.storeImage tagged with the category id,
 * and closes the database in finally even when a step throws.
 */
package com.evnonex.stickerlib.syncdb;

import android.app.IntentService;
import android.content.Intent;

import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.MasterJson;

/**
 * Downloads the icon and the banner of every category of the MasterJson in "listCategory" into the
 * database, skipping images already stored.
 */
public class StoreIconBannerService extends IntentService {

    public StoreIconBannerService() {
        super("StoreIconBannerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MasterJson masterJson = (MasterJson) intent.getSerializableExtra("listCategory");
        DbDataSource dataSource = new DbDataSource(this);
        dataSource.openDatabase();
        try {
            // Icon before banner for each category; a failed download is logged inside storeImage,
            // so the loop still reaches the remaining categories.
            for (MasterCategory category : masterJson.getCategories()) {
                StoreStickersService.storeImage(dataSource, category.getIcon_Image(), category.getCat_Id(), DbDataSource.IMAGE_TYPE_ICON);
                StoreStickersService.storeImage(dataSource, category.getBanner_Image(), category.getCat_Id(), DbDataSource.IMAGE_TYPE_BANNER);
            }
        } finally {
            dataSource.closeDatabase();
        }
    }
}
