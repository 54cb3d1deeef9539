/*
 * Retrofit GET declarations; both relative paths resolve against the base URL of the Retrofit
 * instance that creates them.
 */
package com.midatia.android.api;

import com.bramerel.sharekit.CrossPromotionList;

import retrofit2.Call;
import retrofit2.http.GET;

/** The cross-promotion server's two documents. */
public interface ApiService {
    @GET("version.json")
    Call<VersionList> getVersion();

    @GET("apps.json")
    Call<CrossPromotionList> getMyJSON();
}
