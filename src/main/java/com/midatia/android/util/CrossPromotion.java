/*
 * Sets up the launch screen's collapsing header and a three-column grid of promoted apps, using
 * either a fresh download or a list cached in the "user" preferences. crossPromotion() must run
 * first, because it looks up the views and creates the grid layout manager that both loaders later
 * attach. The loaders share appsLists and a version pair, server_version_photo against
 * fbOutDoingVersion, which decides whether the network is asked again. A network failure falls
 * back to the cached JSON, and both paths remove this app's own package before the list reaches
 * the adapter.
 */
package com.midatia.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bramerel.sharekit.AppsList;
import com.bramerel.sharekit.CrossPromotionList;
import com.bramerel.sharekit.FirstScreenCrossPromoAdapter;
import com.midatia.android.R;
import com.midatia.android.api.RetroClient;
import com.midatia.android.beautyeditor.LaunchActivity;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrossPromotion {

    /**
     * Must be the LaunchActivity itself, since every view lookup and the connectivity check cast
     * it to that type.
     */
    private Context context;

    public CrossPromotion(Context context) {
        this.context = context;
    }

    private AppBarLayout appBarLayout;
    private View toolbarView;
    TextView cross_promo_heading;
    private RecyclerView recycler_view_crosspromtionl;
    private List<AppsList> appsLists;
    /**
     * Target version read from the "user" preferences; a stored server_version_photo below it
     * means the cache is out of date.
     */
    int fbphotoVersion;
    /**
     * Created in crossPromotion() and reused by whichever loader fills the list, so both loaders
     * need that call to have run first.
     */
    private RecyclerView.LayoutManager layoutManager;

    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;
    DisplayMetrics display;

    public void crossPromotion() {

        appBarLayout = ((LaunchActivity)context).findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = ((LaunchActivity)context).findViewById(R.id.collapsingLayout);
        cross_promo_heading = ((LaunchActivity)context).findViewById(R.id.trMorerelative);
        toolbar = ((LaunchActivity)context).findViewById(R.id.toolbar);

        display = new DisplayMetrics();
        ((LaunchActivity)context).getWindowManager().getDefaultDisplay().getMetrics(display);

        recycler_view_crosspromtionl = ((LaunchActivity)context).findViewById(R.id.recycler_view_crosspromtion);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean internetconnection = ((LaunchActivity)context).isConnectedToInternet();

        // The promotion preference counts as "1" when unset, so a fresh install is treated as
        // enabled.
        if (internetconnection && defaultSharedPreferences.getString("cross_promotion_home", "1").equals("1")) {
            collapsingToolbarLayout.setBackgroundResource(R.drawable.half);
            collapsingToolbarLayout.setTitleEnabled(false);

        } else {
            recycler_view_crosspromtionl.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();
            // The header gets the screen height divided by 1.7 and truncated to an int, e.g. 1920
            // px gives 1129 px. When promotion is off, the block further down later replaces this
            // with the full screen height.
            layoutParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels / 1.7f);
            collapsingToolbarLayout.setLayoutParams(layoutParams);
            collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);

        }

        layoutManager = new GridLayoutManager(context, 3);
        SharedPreferences sharedPreferences = context.getSharedPreferences(("user"), 0);
        int photoversion = sharedPreferences.getInt("server_version_photo", 0);
        fbphotoVersion = sharedPreferences.getInt("fbOutDoingVersion", 0);
        if (defaultSharedPreferences.getString("cross_promotion_home", "1").equals("1")) {
            // Stored version 0 means nothing was ever saved, so the list is fetched. Stored 3 with
            // target 5 also fetches, while stored 5 with target 5 reads the cached JSON.
            if (photoversion != 0) {

                if (photoversion < fbphotoVersion) {
                    LoadCross();
                } else {

                    getSavedCrossPrmtList();

                }
            } else {
                LoadCross();
            }
        } else {
            // With promotion disabled, the list is hidden and the header fills the whole screen
            // height.
            recycler_view_crosspromtionl.setVisibility(View.GONE);
            collapsingToolbarLayout.setBackgroundResource(R.drawable.ic_background);
            ViewGroup.LayoutParams layoutParams2 = collapsingToolbarLayout.getLayoutParams();
            layoutParams2.height = context.getResources().getDisplayMetrics().heightPixels;
            collapsingToolbarLayout.setLayoutParams(layoutParams2);

            collapsingToolbarLayout.setTitleEnabled(false);
            ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior());
            AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return false;
                }
            });
        }
    }

    /**
     * Restores the list that LoadCross saved under "json_string". An empty value means nothing was
     * ever saved, so the screen is laid out as if promotion were off.
     */
    private void getSavedCrossPrmtList() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(("user"), 0);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("json_string", "");
        try {
            if (json.isEmpty()) {
                cross_promo_heading.setVisibility(View.GONE);
                recycler_view_crosspromtionl.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = collapsingToolbarLayout.getLayoutParams();
                layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
                collapsingToolbarLayout.setLayoutParams(layoutParams);

                collapsingToolbarLayout.setTitleEnabled(false);

                // Uses the Behavior the app bar already holds rather than installing a new one,
                // then blocks dragging on it.
                AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return false;
                    }
                });

            } else {
                // The anonymous TypeToken subclass keeps the generic List<AppsList> type, so Gson
                // builds AppsList objects rather than maps.
                Type type = new TypeToken<List<AppsList>>() {
                }.getType();
                appsLists = gson.fromJson(json, type);
                try {
                    ReomveExistingAppsListPkgName(appsLists);
                    FirstScreenCrossPromoAdapter adapter = new FirstScreenCrossPromoAdapter(context, appsLists);
                    recycler_view_crosspromtionl.setAdapter(adapter);
                    recycler_view_crosspromtionl.setLayoutManager(layoutManager);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            // Any failure, including malformed JSON, is only logged, and the views keep whatever
            // state they had.
            e.printStackTrace();
            Log.d("getSavedCrossPrmtList", "getSavedCrossPrmtList: " + e.getMessage());

        }
    }

    /**
     * Fetches the list asynchronously, and views are changed only inside the callback after the
     * response arrives. A response that is not successful leaves the screen unchanged.
     */
    private void LoadCross() {
        Call<CrossPromotionList> call = RetroClient.getApiService().getMyJSON();
        call.enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                if (response.isSuccessful()) {
                    Log.e("Success", "Success");

                    int photoversion = response.body().getPhotoVersion();
                    appsLists = response.body().getItemArray();

                    Gson gson = new Gson();
                    // The list is serialized before this app's package is removed, so the cache
                    // still holds that entry and getSavedCrossPrmtList removes it again on load.
                    String json = gson.toJson(appsLists);

                    SharedPreferences prefs = context.getSharedPreferences(("user"), 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("json_string", json);
                    fbphotoVersion = prefs.getInt("fbOutDoingVersion", 0);
                    // server_version_photo is set to the target rather than the server value, and
                    // only when the server version does not exceed the target. Server 4 with
                    // target 5 stores 5, so the next launch reads the cache. Server 6 with target
                    // 5 stores nothing, so the next launch decides by the old stored value.
                    if (photoversion <= fbphotoVersion) {
                        editor.putInt("server_version_photo", fbphotoVersion);
                    }

                    editor.apply();

                    recycler_view_crosspromtionl.setVisibility(View.VISIBLE);
                    try {
                        ReomveExistingAppsListPkgName(appsLists);
                        FirstScreenCrossPromoAdapter adapter = new FirstScreenCrossPromoAdapter(context, appsLists);
                        recycler_view_crosspromtionl.setAdapter(adapter);
                        recycler_view_crosspromtionl.setLayoutManager(layoutManager);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {

                // Shows the last saved list, or the full-screen layout without promotion if
                // nothing was saved.
                getSavedCrossPrmtList();
            }
        });
    }
    /**
     * Removes entries in place, so the list passed must support remove, and matching ignores case.
     * For example, [A, self, self, B] loses index 1, steps back, then loses the second self, which
     * has moved to index 1, leaving [A, B].
     */
    private void ReomveExistingAppsListPkgName(List<AppsList> appsLists) {
        for (int i = 0; i < appsLists.size(); i++) {
            if (appsLists.get(i).getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                appsLists.remove(i);
                // stay on this index, the next entry has moved into it
                i--;
            }
        }
    }


}
