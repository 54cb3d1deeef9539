/*
 * Writes one MasterJson to the database off the main thread through DbDataSource, in the order
 * categories, ads, info row, and closes the database even when a write throws.
 */
package com.evnonex.stickerlib.syncdb;

import android.content.Context;
import android.os.AsyncTask;

import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterJson;

/**
 * Stores the categories, the ads and the info row (category count, type, version) of the master
 * JSON in the database.
 */
public class StoreMasterJSONAsynTask extends AsyncTask<MasterJson, Void, Void> {

    private final Context context;

    public StoreMasterJSONAsynTask(Context context) {
        // Keeps the application context, so a task that outlives its Activity does not hold on to
        // that Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(MasterJson... masterJsons) {
        // Only the first argument is used; execute must be given at least one MasterJson.
        MasterJson masterJson = masterJsons[0];
        DbDataSource dataSource = new DbDataSource(context);
        dataSource.openDatabase();
        try {
            dataSource.insertCategories(masterJson.getCategories());
            dataSource.updateAdsTable(masterJson.getAds());
            dataSource.updateInfoTable(masterJson.getCategory_count(), masterJson.getType(), masterJson.getVersion());
        } finally {
            dataSource.closeDatabase();
        }
        return null;
    }
}
