/*
 * Keeps the app's local state in one private SharedPreferences file: user id, app open counter,
 * server-supplied settings for ads and the exit image, and a rated flag. saveSetting writes the
 * values that the getters read back, and each getter falls back to a literal or a string resource
 * when its key was never written. The decision methods combine those values with the open counter
 * to choose whether to show ads, the rate dialog or the local ad dialog. Small helpers load asset
 * fonts, copy text to the clipboard and open a share chooser.
 */
package com.ixnenix.khasi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.Toast;

import com.ixnenix.khasi.R;
import com.ixnenix.khasi.model.Setting;

/**
 * All members are static and read or write the SHARED_PREFS file again on every call, so the class
 * holds no state of its own.
 */
public class Util {
    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";
    /**
     * Name of the single preferences file used by every method here; all the constants below are
     * keys inside it.
     */
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String USER_ID = "userid";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String IS_APP_RATED = "isAppRated";
    /**
     * Key of the launch counter read by both shouldShowRateDialog and shouldShowLocalAdsDialog and
     * incremented by both updateAppOpenCount and saveSetting.
     */
    public static final String APP_OPEN_COUNT = "appOpencount";

    /**
     * The file name is resolved under the assets fonts folder, and a new Typeface is created on
     * every call.
     */
    public static Typeface getTypeface(Context context, String fontFileName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFileName);
    }


    public static void saveUserId(Context context, String user_id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, user_id);
        editor.apply();
    }

    /**
     * Returns an empty string rather than null when saveUserId has not yet run.
     */
    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_ID, "");
    }

    /**
     * The counter starts from 0 when absent, so the first call stores 1.
     */
    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_OPEN_COUNT, count + 1);
        editor.apply();
    }

    public static void saveYoutubeApiKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(YOUTUBE_API_KEY, key);
        editor.apply();
    }

    /**
     * When the counter has never been written this returns 1.
     */
    public static int getAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(APP_OPEN_COUNT, 1);
    }

    public static String getYoutubeApiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Falls back to the apiKey string resource until saveSetting or saveYoutubeApiKey stores a
        // value.
        return sharedPreferences.getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.apiKey));
    }

    public static String getExitImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    public static String getLocalAdImageType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // When no type has been saved, the default type is app.
        return sharedPreferences.getString(LOCAL_AD_IMG_TYPE, "app");
    }

    public static void copyText(Context context, String text) {
        // A null text is a silent no-op; otherwise the text is placed on the clipboard and a short
        // Copied toast is shown.
        if(text != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareIntent(Context context, String subject, String text) {
        if(text != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // Wrapping the intent in a chooser makes the system always show the app picker, using
            // the share_via string as its title.
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via)));
        }
    }

    /**
     * Ads show only when all three checks pass: the stored visibility flag (default true), the
     * share counters not both being zero, and the ADS_VISIBILITY resource equal to YES.
     */
    public static boolean shouldShowAds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // With no stored counters the defaults 10 and 1 apply, so show is true; only storing 0
        // under both keys sets it to false.
        int shareCount = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 10);
        int fbShareCount = sharedPreferences.getInt(VIDEO_FB_SHARE_COUNT, 1);
        boolean show = !(shareCount == 0 && fbShareCount == 0);
	return (sharedPreferences.getBoolean(ADS_VISIBILITY, true) && show && context.getString(R.string.ADS_VISIBILITY).equals("YES"));
    }


    /**
     * Once saveAppRatedToTrue has run this always returns false.
     */
    public static boolean shouldShowRateDialog(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        boolean isAppRated = sharedPreferences.getBoolean(IS_APP_RATED, false);
        if (!isAppRated) {
            int count = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
            // The dialog shows on every third launch: a count of 3 or 6 gives true, while 4 or 5
            // gives false.
            return count % 3 == 0;
        } else {
            return false;
        }
    }

    public static boolean shouldShowLocalAdsDialog(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // A frequency of 0, which is also the default when nothing is saved, turns the dialog off
        // and keeps the modulo below from dividing by zero.
        int frequency = sharedPreferences.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        int count = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
        if(frequency != 0) {
            // With a frequency of 5, counts 5 and 10 return true and count 7 returns false.
            return count % frequency == 0;
        } else {
            return false;
        }

    }

    public static void saveAppRatedToTrue(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }

    /**
     * Copies every server setting into preferences in a single editor, so all the values are
     * applied together.
     */
    public static void saveSetting(Context context, Setting setting) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //updating all shared prefs
        editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());
        editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
        editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());
        // Any positive server value enables ads, and 0 or a negative value disables them.
        if (setting.getAds_visibility() > 0) {
            editor.putBoolean(ADS_VISIBILITY, true);
        } else {
            editor.putBoolean(ADS_VISIBILITY, false);
        }
        // The launch counter is also incremented here, so a launch that calls both saveSetting and
        // updateAppOpenCount advances it by two.
        int count = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        editor.putInt(APP_OPEN_COUNT, count + 1);
        // apply() writes the values to memory at once and saves them to disk asynchronously, so
        // getters called afterwards see the new values.
        editor.apply();
    }
}
