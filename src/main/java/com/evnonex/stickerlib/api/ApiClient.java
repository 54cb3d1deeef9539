package com.evnonex.stickerlib.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the sticker server. The base URL is read from the system property
 * "sticker.server.url" on each call and defaults to the replacement server on this machine
 * (stubs/sticker-server/server.py started on port 8090).
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "sticker.server.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090/";

    public static Retrofit getClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
