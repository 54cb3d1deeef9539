package com.midatia.android.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the cross-promotion server. Its address is the system property
 * "crosspromotion.url", read on each call, and defaults to the replacement server on this
 * machine (stubs/crosspromo-server/server.py on port 8091).
 */
public class RetroClient {

    public static final String BASE_URL_PROPERTY = "crosspromotion.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8091/";

    public static ApiService getApiService() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiService.class);
    }
}
