/*
 * Lazily builds one Retrofit ApiService for the whole process, with its base URL taken from the
 * base_url string resource. The synchronized getter keeps two first callers from building two
 * services.
 */
package com.ixnenix.khasi.services;

import android.content.Context;

import com.ixnenix.khasi.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's one ApiService. Scalars come first, so that a Call<String> reads plain text.
 */
public class ApiClient {
    private static ApiService apiService;

    public static synchronized ApiService getApiService(Context context) {
        // The context matters only on the first call; later calls return the cached service
        // whatever context they pass.
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.base_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
