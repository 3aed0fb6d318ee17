/*
 * Robolectric tests of Util's preference-backed helpers: fonts, stored settings with resource
 * defaults, the open-count rules for the rate and local-ad dialogs, the ad flag, and the clipboard
 * and share helpers. Each test expects fresh preferences, which Robolectric gives by resetting the
 * application between tests. setting() builds a Setting through Gson because the class has only
 * getters.
 */
package com.ixnenix.khasi.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;

import com.google.gson.Gson;
import com.ixnenix.khasi.R;
import com.ixnenix.khasi.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file Util reads, so tests can write the share counts directly.
     */
    private final SharedPreferences preferences = context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);

    private static Setting setting(int ads_visibility, int local_ad_frequency) {
        // Gson's lenient parse accepts the unquoted keys and values, so "a" to "f" fill the six
        // string fields in order.
        return new Gson().fromJson("{exit_image_link: a, exit_image_click_link: b, youtube_api_key: c, local_ad_click_link: d, local_ad_img_type: e,"
                + " local_ad_img_link: f, local_ad_frequency: " + local_ad_frequency + ", ads_visibility: " + ads_visibility + "}", Setting.class);
    }

    private String stored() {
        // Joins the six stored strings in the order of setting()'s fields, so after a save the
        // result is "a b c d e f".
        return String.join(" ", Util.getExitImageLink(context), Util.getExitImageClickLink(context), Util.getYoutubeApiKey(context),
                Util.getLocalAdImageClickLink(context), Util.getLocalAdImageType(context), Util.getLocalAdImageLink(context));
    }

    @Test
    public void typefacesLoadFromTheFontsFolder() {
        for (String font : new String[] {Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_SEMIBOLD, Util.MUKTAVANI_BOLD}) {
            assertNotNull(Util.getTypeface(context, font));
        }
    }

    @Test
    public void storedSettingsFallBackToResourcesUntilSaved() {
        String link = context.getString(R.string.exit_ad_image_default_link);
        String click = context.getString(R.string.exit_ad_image_click_default_link);
        // Before any save, the getters fall back to defaults: the click-link default serves both
        // click links, the image type is "app", and the local ad image reuses the exit image
        // default.
        assertEquals(String.join(" ", link, click, context.getString(R.string.apiKey), click, "app", link), stored());
        Util.saveSetting(context, setting(1, 0));
        assertEquals("a b c d e f", stored());
        Util.saveYoutubeApiKey(context, "key");
        assertEquals("key", Util.getYoutubeApiKey(context));
    }

    @Test
    public void rateDialogShowsEveryThirdOpenUntilRatedAndLocalAdsFollowTheirFrequency() {
        // Fresh preferences give no rate dialog.
        assertFalse(Util.shouldShowRateDialog(context));
        Util.updateAppOpenCount(context);
        Util.updateAppOpenCount(context);
        Util.saveSetting(context, setting(1, 1));
        assertEquals(3, Util.getAppOpenCount(context));
        // At an open count of 3 the rate dialog shows, and with a local-ad frequency of 1 so does
        // the local-ad dialog.
        assertTrue(Util.shouldShowRateDialog(context));
        assertTrue(Util.shouldShowLocalAdsDialog(context));
        // Once the app is rated, the rate dialog stays off whatever the count.
        Util.saveAppRatedToTrue(context);
        assertFalse(Util.shouldShowRateDialog(context));
        Util.saveSetting(context, setting(1, 0));
        // A frequency of 0 turns the local-ad dialog off at the same count.
        assertFalse(Util.shouldShowLocalAdsDialog(context));
    }

    @Test
    public void adsFollowTheStoredFlagAndHideOnlyWhenBothShareCountsAreZero() {
        // Ads show by default; one share count stored as 0 is not enough to hide them.
        assertTrue(Util.shouldShowAds(context));
        preferences.edit().putInt(Util.VIDEO_SHARE_COUNT, 0).apply();
        assertTrue(Util.shouldShowAds(context));
        preferences.edit().putInt(Util.VIDEO_FB_SHARE_COUNT, 0).apply();
        // Ads hide only once both share counts are 0, and setting one back to 1 shows them again.
        assertFalse(Util.shouldShowAds(context));
        preferences.edit().putInt(Util.VIDEO_SHARE_COUNT, 1).apply();
        assertTrue(Util.shouldShowAds(context));
        // An ads_visibility of 0 hides ads even though a share count is non-zero.
        Util.saveSetting(context, setting(0, 0));
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void copyTextFillsTheClipboardAndToastsAndNullDoesNothing() {
        // A null text is ignored, so no toast appears.
        Util.copyText(context, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        Util.copyText(context, "link");
        assertEquals("link", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // A copy puts the text on the clipboard and shows a "Copied" toast.
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareIntentStartsAChooserAndNullDoesNothing() {
        // A real Activity is needed so that the started chooser can be read back from its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null link starts nothing.
        Util.shareIntent(activity, "subject", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Util.shareIntent(activity, "subject", "link");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser is titled from share_via and wraps an intent that carries the link as
        // EXTRA_TEXT.
        assertEquals(context.getString(R.string.share_via), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        assertEquals("link", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }
}
