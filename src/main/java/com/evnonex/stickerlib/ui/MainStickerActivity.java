/*
 * Lets the user pick a sticker from server-defined categories and returns it to the caller as PNG
 * bytes in the extra "stickerImage" with RESULT_OK. onCreate sets up the views, the progress
 * dialog and an interstitial ad, then requests the master category list. That list's callback
 * trims the list, shows the first category and refreshes the local database when the stored
 * version string differs. Category loads read stickers from the database when stored and otherwise
 * from the sticker endpoint. Grid clicks check the category's lock type and may open a dialog
 * whose rewarded or interstitial ad marks currentCatId unlocked.
 */
package com.evnonex.stickerlib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.adapter.CatagoryIconsAdapter;
import com.evnonex.stickerlib.adapter.StickerAdapter;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.api.ApiInterface;
import com.evnonex.stickerlib.api.GetBitmapAsyncTask;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.MasterJson;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.model.StickerMain;
import com.evnonex.stickerlib.syncdb.StoreIconBannerService;
import com.evnonex.stickerlib.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.stickerlib.syncdb.StoreStickersService;
import com.midatia.android.utils.Library;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the icon click listener so that setUpCategoryIconsRecyclerView can register the
 * activity itself with each new CatagoryIconsAdapter.
 */
public class MainStickerActivity extends Activity implements CatagoryIconsAdapter.CatagoryIconsClickListner {
    private ApiInterface apiInterface;
    private GridView gridView;
    private RecyclerView recyclerViewIcons;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    /**
     * Server categories from index 4 on, in server order; icon adapter positions and
     * catagoryIconClicked index this array, so it is rebuilt before the icon list is set.
     */
    private MasterCategory[] arrayCategory;
    /**
     * Changed only by catagoryIconClicked; until an icon is clicked it stays 5 even though the
     * first category shown is arrayCategory[0], and both lock checks and ad unlocks use this id.
     */
    private int currentCatId = 5;// default cat_id
    /**
     * Created and opened in onCreate after the master request is enqueued; Retrofit's Android
     * callbacks run on the main thread after onCreate returns, so they find it open. Closed in
     * onDestroy.
     */
    private DbDataSource dataSource;
    /**
     * Both calls are kept so onDestroy can cancel them; callMainSticker is replaced by every
     * sticker request, so only the latest one is cancelled.
     */
    private Call<MasterJson> callMaster;
    private Call<StickerMain> callMainSticker;
    private ImageView imgViewBanner;
    private TextView tvHint;
    /**
     * Null whenever no ad is loaded or after one is used or fails; showAccessDialog tests these
     * for null to pick which ad to show.
     */
    private RewardedAd mRewardedVideoAd;
    private InterstitialAd stickerInterstitialAd;
    private Library library;
    /**
     * Ad unit ids read from the launching intent's extras; both stay null when the intent carries
     * no extras.
     */
    private String stickerInterstitial;
    private String rewardSticker;
    Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        library = new Library(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stickerInterstitial = bundle.getString("stickerInterstitialadid");
            rewardSticker = bundle.getString("rewardStickeradid");
        }

        // initProgressBar must run before the show call below, which uses the dialog it creates.
        initUi();
        initProgressBar();
        setAdmodAds();


        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The dialog stays up until a category's stickers are shown or a request fails; each of
        // those paths dismisses it.
        progressDialog.show();
        callMaster = apiInterface.getMasterJson();
        callMaster.enqueue(callBackMaster);

        // The callback cannot run before this point, because Retrofit delivers it on the main
        // thread only after onCreate returns.
        dataSource = new DbDataSource(this);
        dataSource.openDatabase();
    }

    /**
     * Loads one interstitial into stickerInterstitialAd and reports its paid events to library
     * with the interstitial unit id. The method calls itself again whenever the ad is dismissed,
     * fails to show or fails to load, so a new ad is requested after each use.
     */
    private void setAdmodAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), stickerInterstitial, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                stickerInterstitialAd = interstitialAd;
                stickerInterstitialAd.setOnPaidEventListener(adValue -> {
                    library.Paid_Ad_Impression(adValue, stickerInterstitial);
                    library.Daily_Ads_Revenue(adValue);
                });
                stickerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal unlocks currentCatId, the category the user asked for in
                        // showAccessDialog; the field is cleared first so a shown ad is not
                        // offered again.
                        stickerInterstitialAd = null;
                        dataSource.unLockCategory(currentCatId, "");
                        setAdmodAds();
                        Log.e("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        stickerInterstitialAd = null;
                        setAdmodAds();
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.e("TAG", "The ad was shown.");

                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load requests a new ad right away, with no delay or attempt count.
                Log.e("TAG", loadAdError.getMessage());
                stickerInterstitialAd = null;
                setAdmodAds();
            }
        });


    }

    /**
     * The grid click listener is a field set at construction, so it already exists when it is
     * assigned here. Category icons scroll horizontally.
     */
    private void initUi() {
        imgViewBanner = findViewById(R.id.bannerImageView);
        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner); // default listner for gridview items
        tvHint = findViewById(R.id.tvStickerHint);
        recyclerViewIcons = findViewById(R.id.recyclerViewIcons);
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(MainStickerActivity.this, RecyclerView.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Builds a new confirmation dialog each time and stores it in alertDialog so the rewarded ad's
     * dismiss callback can close it.
     */
    private void showAccessDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(MainStickerActivity.this, R.style.MyDialogTheme);
        String message = "Watch this ad to unlock this sticker category.";

        builder1.setMessage(message)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        try {
                            // Offline, the dialog is closed with a toast and no ad is tried.
                            if (library.isConnectedToInternet(MainStickerActivity.this)) {

                                // A loaded rewarded ad is preferred. mRewardedVideoAd stays null
                                // until loadRewardedVideoAd has run, which is first called from
                                // this handler, so the first unlock uses the interstitial when one
                                // is loaded.
                                if (mRewardedVideoAd != null) {

                                    mRewardedVideoAd.show(MainStickerActivity.this, new OnUserEarnedRewardListener() {
                                        @Override
                                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                            Log.e("TAG", "onUserEarnedReward video ad");
                                            // Only an earned reward unlocks the category; a
                                            // rewarded ad closed before the reward leaves it
                                            // locked.
                                            dataSource.unLockCategory(currentCatId, "");
                                            loadRewardedVideoAd();
                                        }
                                    });

                                } else if (stickerInterstitialAd != null) {
                                    // The interstitial unlocks the category in its own dismiss
                                    // callback in setAdmodAds, not here; the rewarded load started
                                    // next lets later unlocks use a rewarded ad.
                                    stickerInterstitialAd.show(MainStickerActivity.this);
                                    loadRewardedVideoAd();
                                } else {
                                    Toast.makeText(MainStickerActivity.this, "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                Toast.makeText(MainStickerActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                                dialogInterface.dismiss();

                            }
                        } catch (Exception e) {
                            // Any exception from the connectivity check or ad display is only
                            // printed, and the category stays locked.
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog = builder1.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

    }

    /**
     * Applies the lock rule for the current category. Type 0 returns the sticker at once, and type
     * 3 returns it whatever the stored unlock status. Type 1 returns it only once the category is
     * marked unlocked, and otherwise opens the ad dialog. Any other type leaves the click without
     * effect.
     */
    private AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The item comes from the adapter set on the grid, filled either from the database or
            // from the sticker response.
            StickerItem stickerItem = (StickerItem) parent.getItemAtPosition(pos);
            int lock = dataSource.getCategoryLockType(currentCatId);

            // When the stored lock is 11, the lock is read from the current category's entry in
            // arrayCategory instead.
            if (lock == 11) {
                // The loop keeps the last matching entry; with none matching the lock stays 11 and
                // the click does nothing.
                for (MasterCategory category : arrayCategory) {
                    if (category.getCat_Id() == currentCatId) lock = category.getLock();
                }
            }
            if (lock == 0) {
                sendBitmap(stickerItem);
            } else if (lock == 3) {

                if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                    sendBitmap(stickerItem);

                } else {
                    sendBitmap(stickerItem);
                }
            } else if (lock == 1) {
                if (!dataSource.isCategoryLockStatusUnlocked(currentCatId))
                    showAccessDialog();
                else {
                    sendBitmap(stickerItem);
                }
            }
        }
    };

    //Loads the sticker bitmap from the database or the network and returns it as the activity result.
    private void sendBitmap(StickerItem stickerItem) {

        byte[] imageBytes;
        // Bytes stored in the database under the full-size URL are used first; the download task
        // gets the same URL only when none are stored.
        imageBytes = dataSource.getImageByUrl(stickerItem.getActualitem_url());
        if (imageBytes != null) {
            // decodeByteArray returns null for bytes it cannot decode; sendingIntent then catches
            // the failure and the activity stays open.
            Bitmap selectedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            sendingIntent(selectedBitmap);
        } else {
            new GetBitmapAsyncTask() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (progressDialog == null) {
                        initProgressBar();
                    }
                    // Showing the dialog here is what lets onPostExecute deliver the result, since
                    // it only proceeds while the dialog is showing.
                    progressDialog.show();
                }

                @Override
                protected void onPostExecute(Bitmap loadedBitmap) {
                    super.onPostExecute(loadedBitmap);
                    // The bitmap is returned only while the activity lives and the progress dialog
                    // is still showing. A null bitmap makes compress throw inside sendingIntent,
                    // which is caught there, so the activity stays open.
                    if (!isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        sendingIntent(loadedBitmap);
                    }
                }
            }.execute(stickerItem.getActualitem_url());
        }
    }


    /**
     * Encodes the bitmap as PNG, whose lossless encoding ignores the quality value 100, and
     * returns the bytes under "stickerImage" with RESULT_OK before closing. If encoding throws,
     * the method returns without setting a result and the activity stays open.
     */
    private void sendingIntent(Bitmap selectedBitmap) {
        byte[] byteArray;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("stickerImage", byteArray);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests, whose callbacks then return at once, and closes the database
        // opened in onCreate. The null checks cover an activity destroyed before they were made.
        if (callMaster != null)
            callMaster.cancel();
        if (callMainSticker != null)
            callMainSticker.cancel();
        if (dataSource != null)
            dataSource.closeDatabase();
    }

    /**
     * Creates an untitled progress dialog that the user cannot cancel with back, so each loading
     * path must dismiss it itself. Calling this again replaces the previous dialog.
     */
    private void initProgressBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

    }

    /**
     * Handles the sticker list for whichever category was requested last. The grid shows it, and
     * StoreStickersService is started with the whole StickerMain so that later visits can read the
     * stickers from the database.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            if (response != null && response.body() != null) {
                StickerMain main = response.body();
                StickerAdapter adapter = new StickerAdapter(main.getItems(), MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);

                //Started service for storing stickers/images in db then fetch images from db every time
                Intent stickerServiceIntent = new Intent(MainStickerActivity.this, StoreStickersService.class);
                stickerServiceIntent.putExtra("sticker_main", main);
                startService(stickerServiceIntent);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // An error answer has no body and is shown as a failed request.
                onFailure(call, new IOException("No sticker list in the answer"));
            }
        }

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // A request cancelled by onDestroy has no screen left to update.
            if (call.isCanceled()) return;
            // INVISIBLE keeps the grid's space in the layout while the hint text takes its place.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    // Master JSON call back
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            // The progress dialog is left to showFirstCategoryItems or the sticker callback, which
            // dismiss it once stickers are shown or fail.
            MasterJson masterJson = response.body();
            // An error answer has no body and counts as an empty list.
            int length = masterJson != null ? masterJson.getCategories().length : 0;
            // The first four server categories are skipped, so arrayCategory[0] is server category
            // 4 and icon positions index this trimmed array. Four categories or fewer leave it
            // empty.
            arrayCategory = new MasterCategory[Math.max(length - 4, 0)];

            // With 10 server categories the array has 6 slots, and j = 0..5 receives server
            // entries 4..9.
            for (int i = 4, j = 0; i < length; i++, j++) {
                arrayCategory[j] = masterJson.getCategories()[i];
            }
            // arrayCategory is never null here; an empty array means no usable categories and
            // closes the activity below.
            if (arrayCategory != null && arrayCategory.length > 0) {
                showFirstCategoryItems();
                // The stored version string decides whether cached categories and ads are
                // refreshed. A null stored version means nothing was stored yet, so the full JSON
                // is saved without deleting anything.
                String oldversion = dataSource.getVersionNameFromInfo();
                String currentversion = masterJson.getVersion();
                if (oldversion != null) {
                    if (!oldversion.contentEquals(currentversion)) {
                        // Ads and categories are compared on separate parts of the same version
                        // string, so either may be refreshed without the other.
                        if (isAdsChanged(oldversion, currentversion)) {
                            dataSource.updateAdsTable(masterJson.getAds());
                        }
                        if (isCategoryChanged(oldversion, currentversion)) {
                            // Categories and images are stored again only when the old tables were
                            // deleted; otherwise the old data stays.
                            if (dataSource.deleteImagesAndCategoryTable()) {
                                //Started async task for storing data to database
                                new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                                //Start service for storing icons, banner and category image
                                Intent stickerServiceIntent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                                stickerServiceIntent.putExtra("listCategory", masterJson);
                                startService(stickerServiceIntent);
                            }
                        }
                        // The stored version is updated after any differing version, even when
                        // neither part compared newer, so the same string is not compared again.
                        dataSource.updateInfoTable(masterJson.getCategory_count(), masterJson.getType(), currentversion);
                    }
                } else {
                    //Started async task for storing data to database
                    new StoreMasterJSONAsynTask(MainStickerActivity.this).execute(response.body());
                    //Start service for storing icons, banner and category image
                    Intent stickerServiceIntent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                    stickerServiceIntent.putExtra("listCategory", masterJson);
                    startService(stickerServiceIntent);
                }
            } else {
                Toast.makeText(MainStickerActivity.this, "No response from server.", Toast.LENGTH_SHORT).show();
                // The caller gets no sticker.
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            // A request cancelled by onDestroy has no screen left to update.
            if (call.isCanceled()) return;
            // Offline fallback: categories stored by an earlier run are trimmed by four like the
            // server list, so icon positions match either source.
            MasterCategory[] masterCategory = dataSource.getAllCategories();
            if (masterCategory != null && masterCategory.length > 0) {

                arrayCategory = new MasterCategory[masterCategory.length - 4];
                for (int i = 4, j = 0; i < masterCategory.length; i++, j++) {
                    arrayCategory[j] = masterCategory[i];
                }
                showFirstCategoryItems();
            } else {
                Toast.makeText(MainStickerActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Compares the number between index 2 and the first underscore at or after index 2; for
     * example "v.12_3" gives 12. Only a strictly higher new number counts as a change. Any parse
     * or index failure, such as a version with no underscore, counts as changed, so the categories
     * are reloaded.
     */
    private boolean isCategoryChanged(String oldversion, String currentversion) {
        try {
            int previousVersionNumber = Integer.parseInt(oldversion.substring(2, oldversion.indexOf("_", 2)));
            int currentVersionNumber = Integer.parseInt(currentversion.substring(2, currentversion.indexOf("_", 2)));
            if (previousVersionNumber >= currentVersionNumber) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return true;
        }


    }

    /**
     * Compares the number after the last underscore, 3 for "v.12_3". "v.12_3" to "v.12_4" returns
     * true, while "v.12_4" to "v.12_3" returns false. A string that cannot be parsed also returns
     * true, so the ads table is refreshed.
     */
    private boolean isAdsChanged(String oldversion, String currentversion) {
        try {
            int previousAdsVersionNumber = Integer.parseInt(oldversion.substring(oldversion.lastIndexOf("_") + 1));
            int currentAdsVersionNumber = Integer.parseInt(currentversion.substring(currentversion.lastIndexOf("_") + 1));

            if (currentAdsVersionNumber > previousAdsVersionNumber) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Shows arrayCategory[0]: its banner, the full icon row, and its stickers. The stickers are
     * read from the database first and requested from the server when the database has none.
     * currentCatId is left unchanged.
     */
    private void showFirstCategoryItems() {
        if (arrayCategory != null && arrayCategory.length > 0) {
            MasterCategory firstCategory = arrayCategory[0];
            showBannerImage(firstCategory.getBanner_Image());
            if (arrayCategory != null && arrayCategory.length > 0)
                setUpCategoryIconsRecyclerView(arrayCategory);
            // Starts empty so a database exception falls through to the server request below.
            StickerItem[] stickers = new StickerItem[0];
            //Trying to get data from data base.
            try {
                stickers = dataSource.getImagesByCatId(firstCategory.getCat_Id(), DbDataSource.IMAGE_TYPE_STICKER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stickers != null && stickers.length > 0) {
                StickerAdapter adapter = new StickerAdapter(stickers, MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // The sticker callback then fills the grid and dismisses the progress dialog.
                callMainSticker = apiInterface.getStickerMain(firstCategory.getCat_Id());
                callMainSticker.enqueue(callbackStickers);
            }
        }
    }


    /**
     * Uses banner bytes stored in the database under the banner URL when present. Otherwise
     * Picasso loads the URL with memory caching off for both reading and storing, showing
     * place_holder while loading and error on failure. Any thrown failure, including running out
     * of memory while decoding, is printed and ignored.
     */
    private void showBannerImage(String banner_image) {
        try {
            byte[] imageBytes = dataSource.getImageByUrl(banner_image);
            if (imageBytes != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                imgViewBanner.setImageBitmap(bmp);
            } else {
                Picasso.get().load(banner_image)
                        .placeholder(R.drawable.place_holder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.error). // optional
                        into(imgViewBanner);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces the icon adapter each time, registering this activity so catagoryIconClicked
     * receives the tapped position.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] categoryList) {
        CatagoryIconsAdapter adapter = new CatagoryIconsAdapter(categoryList, MainStickerActivity.this);
        adapter.setOnClickListner(this);
        recyclerViewIcons.setAdapter(adapter);
    }

    /**
     * A position of -1 is ignored. Otherwise the progress dialog is shown before currentCatId
     * changes, and the loading path dismisses it.
     */
    @Override
    public void catagoryIconClicked(int pos) {
        Log.i("position :", "" + pos);
        if (pos != -1) {
            if (progressDialog != null)
                progressDialog.show();
            currentCatId = arrayCategory[pos].getCat_Id();
            showStickerOnCategoryClicked(currentCatId, pos);

        }
    }

    /**
     * Chooses between stored and server stickers. Online, with a stored count different from the
     * category's count, the server list is fetched; otherwise stored stickers are shown, or
     * fetched when none are stored. For a category of 20 with 12 stored, it fetches when online
     * and shows the 12 offline.
     */
    private void showStickerOnCategoryClicked(int categoryId, int index) {
        showBannerImage(arrayCategory[index].getBanner_Image());
        StickerItem[] stickers = dataSource.getImagesByCatId(categoryId, DbDataSource.IMAGE_TYPE_STICKER);
        int totalItemsInCategory = arrayCategory[index].getCount();
        // A null result from the database skips this branch and still leads to a server request
        // below.
        if (library.isConnectedToInternet(MainStickerActivity.this) && stickers != null && (stickers.length != totalItemsInCategory)) {
            callMainSticker = apiInterface.getStickerMain(categoryId);
            callMainSticker.enqueue(callbackStickers);

        } else {
            if (stickers != null && stickers.length > 0) {
                StickerAdapter adapter = new StickerAdapter(stickers, MainStickerActivity.this);
                tvHint.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(adapter);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // Offline with nothing stored, this request fails and callbackStickers shows the
                // hint.
                callMainSticker = apiInterface.getStickerMain(categoryId);
                callMainSticker.enqueue(callbackStickers);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Loads one rewarded ad into mRewardedVideoAd and reports its paid events to library with the
     * rewarded unit id. A failed load requests again at once, and a shown ad starts loading the
     * next one. Dismissal or a show failure clears the field and loads again, and dismissal also
     * closes the access dialog if it is still up.
     */
    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getApplicationContext(), rewardSticker, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("TAG", loadAdError.getMessage() + "video ad");
                        mRewardedVideoAd = null;
                        loadRewardedVideoAd();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedVideoAd = rewardedAd;
                        mRewardedVideoAd.setOnPaidEventListener(adValue -> {
                            library.Paid_Ad_Impression(adValue, rewardSticker);
                            library.Daily_Ads_Revenue(adValue);
                        });
                        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                loadRewardedVideoAd();
                                Log.e("TAG", "Ad was shown. video ad");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Log.e("TAG", "Ad failed to show. video ad");
                                mRewardedVideoAd = null;
                                loadRewardedVideoAd();

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.e("TAG", "Ad was dismissed. video ad");
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                mRewardedVideoAd = null;
                                loadRewardedVideoAd();

                            }
                        });
                    }
                });

    }


}
