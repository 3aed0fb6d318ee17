/*
 * Decides on each launch whether a user id is already stored: if so it fetches settings at once,
 * otherwise it first asks the server for an id keyed by the device's ANDROID_ID, saves it and then
 * fetches settings. Both requests go through Retrofit's enqueue, so their callbacks run only after
 * onCreate has returned.
 */
package com.ixnenix.khasi;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.ixnenix.khasi.model.Setting;
import com.ixnenix.khasi.services.ApiClient;
import com.ixnenix.khasi.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The launcher: gets the user id once per device, then fetches and stores the settings. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user_id = Util.getUserId(this);
        // An empty stored id means none has been saved yet; the server-down test expects "" to
        // stay stored.
        if (!user_id.isEmpty()) {
            getSettings(user_id);
            return;
        }
        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiClient.getApiService(this).getUserId(device_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for a non-2xx reply, so nothing is saved and the next
                // launch asks again.
                if (response.body() != null) {
                    Util.saveUserId(MainActivity.this, response.body());
                    getSettings(response.body());
                }
            }

            // A failed request is ignored; no id is stored, so the next launch retries.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    private void getSettings(String user_id) {
        // The app-open count travels with the user id on every settings request.
        ApiClient.getApiService(this).getSettings(user_id, Util.getAppOpenCount(this)).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                // Only a non-null reply overwrites the stored settings; otherwise the earlier
                // values or their resource defaults stay.
                if (response.body() != null) {
                    Util.saveSetting(MainActivity.this, response.body());
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
            }
        });
    }
}
