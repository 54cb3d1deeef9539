package com.evnonex.stickerlib.api;

import com.evnonex.stickerlib.model.MasterJson;
import com.evnonex.stickerlib.model.StickerMain;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Endpoints of the sticker server: the master JSON of all categories and the sticker list of one
 * category.
 */
public interface ApiInterface {

    @GET("master")
    Call<MasterJson> getMasterJson();

    @GET("stickers")
    Call<StickerMain> getStickerMain(@Query("cat_id") int catId);
}
