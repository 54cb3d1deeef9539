package com.midatia.android.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the cross-promotion server. Its address is the setting "crosspromotion.url" (a
 * system property), on this machine unless set otherwise.
 */
public class RetroClient {

    private static final String DEFAULT_URL = "http://127.0.0.1:8090/";

    public static ApiService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("crosspromotion.url", DEFAULT_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
