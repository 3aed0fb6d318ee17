/*
 * Robolectric tests that run ApiService and MainActivity against the in-memory BackEnd server,
 * which is started before each test on the port named in base_url. Most tests call endpoints
 * synchronously through body() and compare video ids, single JSON fields or plain-text counts. The
 * model classes have no getters, so the helpers re-serialise replies with Gson to read them. The
 * launch tests instead poll the preferences that MainActivity's asynchronous callbacks fill.
 */
package com.ixnenix.khasi;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.*;
import com.ixnenix.khasi.services.*;
import com.ixnenix.khasi.util.Util;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import retrofit2.Call;

import backend.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class BackEndTest {
    private static final Gson GSON = new Gson();
    private final Context context = RuntimeEnvironment.getApplication();
    private final String pkg = context.getPackageName();
    private ApiService api;

    @Before
    public void startBackEnd() throws IOException {
        // Taking the port from base_url makes the server match the cached ApiService; start
        // returns at once while a server already runs.
        BackEnd.start(URI.create(context.getString(R.string.base_url)).getPort());
        api = ApiClient.getApiService(context);
    }

    /**
     * execute blocks on the calling thread; the body is null on a non-2xx reply such as the
     * server's 404.
     */
    private static <T> T body(Call<T> call) throws IOException {
        return call.execute().body();
    }

    /**
     * Re-serialising reaches private fields without getters, and getAsString turns booleans into
     * "true" or "false" and numbers into their text; an absent key throws.
     */
    private static String field(Object model, String name) {
        return GSON.toJsonTree(model).getAsJsonObject().get(name).getAsString();
    }

    /**
     * Accepts a list or a JsonArray and joins each element's videoid with spaces, e.g. two videos
     * give "v05 v03".
     */
    private static String ids(Object videos) {
        return String.join(" ", GSON.toJsonTree(videos).getAsJsonArray().asList().stream().map(video -> field(video, "videoid")).toList());
    }

    /**
     * Polls up to 100 times at 50 ms (about five seconds) because the launch requests finish
     * asynchronously; the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void launchSavesUserIdAndSettingsAndASecondLaunchCountsTheOpen() throws Exception {
        // Robolectric lets the test set ANDROID_ID, so the launch asks the server for this
        // device's id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The settings reply is the last step of the launch chain, so once its key is stored, the
        // id has been stored too.
        waitFor(() -> "youtube-key".equals(Util.getYoutubeApiKey(context)));
        String userId = Util.getUserId(context);
        assertFalse(userId.isEmpty());
        assertEquals(1, Util.getAppOpenCount(context));

        // The second launch finds the stored id, skips getUserId and goes straight to getSettings;
        // the count reaching 2 with the same id shows this.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Util.getAppOpenCount(context) == 2);
        assertEquals(userId, Util.getUserId(context));
    }

    @Test
    public void launchWithTheServerDownStoresNothing() throws Exception {
        // With no server, getUserId fails and onFailure does nothing; the fixed one-second sleep
        // gives that failure time to arrive.
        BackEnd.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(1000);
        assertEquals("", Util.getUserId(context));
        // The open count still reaches 1, so counting the open does not depend on the server.
        assertEquals(1, Util.getAppOpenCount(context));
    }

    @Test
    public void categoriesGiveTheThreeLists() throws IOException {
        // Replacing double quotes with single ones lets the expected text go without escapes.
        assertEquals("[[{'id':1,'name':'Songs'},{'id':2,'name':'Films'}],[{'id':11,'name':'Old'},{'id':12,'name':'New'}],"
                + "[{'id':21,'name':'Kids'},{'id':22,'name':'News'}]]", GSON.toJson(List.of(body(api.getCategories()), body(api.getCategories2()), body(api.getCategories3()))).replace('"', '\''));
    }

    @Test
    public void videoListsArePagedAndFiltered() throws IOException {
        // Pages hold ten: offset 0 gives ten ids and offset 10 gives the remaining one.
        assertEquals("v12 v11 v10 v09 v07 v06 v05 v04 v03 v02", ids(body(api.getLatestVideos(0, ""))));
        assertEquals("v01", ids(body(api.getLatestVideos(10, ""))));
        assertEquals("v10 v07 v05 v02 v01", ids(body(api.getLatestVideos(0, "song"))));
        assertEquals("v03 v11", ids(body(api.getHomeVideos("u3", 0, "film"))));
        assertEquals("v03 v04 v11", ids(body(api.getHomeVideosByCategoryId(0, 2, ""))));
        assertEquals("v03 v04", ids(body(api.getHomeVideosBySubCategoryId(0, 21, ""))));
        // Trending lists videos by views, highest first.
        assertEquals("v04 v10 v11 v02 v06 v07 v01 v12 v03 v09", ids(body(api.getTrendingVideos(0, ""))));
        assertEquals("v02 v04 v07 v10", ids(body(api.getHDVideos(0))));
    }

    @Test
    public void searchMatchesTitlesInAnyCase() throws IOException {
        // An upper-case keyword still matches lower-case titles.
        assertEquals("v01 v02 v05 v07 v10", ids(body(api.getSearchVideos("u4", "SONG", 0))));
    }

    @Test
    public void notificationVideosAndTheNewestOfThem() throws IOException {
        assertEquals("v06 v09 v12", ids(body(api.getNotificationVideos("u5", 0, "news"))));
        // The single notification video is the newest, the same one that heads the list above.
        assertEquals("v12", field(body(api.getNotificationVideo("u5")), "videoid"));
    }

    @Test
    public void favouritesAreSetAddedListedAndRemoved() throws IOException {
        // setFavouriteVideo toggles: the first call marks v01 and the second unmarks it.
        assertEquals("true", field(body(api.setFavouriteVideo("u6", "v01")), "favourite"));
        assertEquals("false", field(body(api.setFavouriteVideo("u6", "v01")), "favourite"));
        // These replies are raw bodies read with string(); each gives the user's favourite count
        // after the change.
        assertEquals("1", body(api.addFavouriteVideo("u6", pkg, "v03")).string());
        assertEquals("2", body(api.addFavouriteVideo("u6", pkg, "v05")).string());
        // Favourites list newest first, so v05 comes before v03.
        assertEquals("v05 v03", ids(body(api.getFavouriteVideos("u6", pkg))));
        assertEquals("1", body(api.removeFavouriteVideo("u6", pkg, "v05")).string());
        assertEquals("v03", ids(body(api.getFavouriteVideos("u6", pkg))));
    }

    @Test
    public void suggestedVideosTellTheFavouriteAndGiveTheCategory() throws IOException {
        body(api.setFavouriteVideo("u7", "v07"));
        // The reply is turned into a JsonObject once, so that both field and ids can read it.
        JsonObject suggested = GSON.toJsonTree(body(api.getSuggestedVideos("u7", "v07", 1, pkg))).getAsJsonObject();
        assertEquals("true", field(suggested, "favourite"));
        // The suggestions are the videos of category 1 without v07 itself.
        assertEquals("v01 v02 v05 v10", ids(suggested.get("videos")));
    }

    @Test
    public void historyPutsTheLatestFirstAndRemoves() throws IOException {
        assertEquals("1", body(api.insertUserVideo("u8", "v01", "1")));
        assertEquals("2", body(api.insertUserVideo("u8", "v02", "1")));
        // Re-inserting v01 moves it to the front without adding a second entry, so the count stays
        // 2.
        assertEquals("2", body(api.insertUserVideo("u8", "v01", "1")));
        assertEquals("v01 v02", ids(body(api.getHistoryVideos("u8", 0, pkg))));
        assertEquals("1", body(api.removeHistory("u8", "v01", pkg)).string());
        assertEquals("v02", ids(body(api.getHistoryVideos("u8", 0, pkg))));
    }

    @Test
    public void videoErrorsAndReviewsAreStored() throws IOException {
        // The first reply gives the record number, so the test holds however many records exist; a
        // review right after must be the next record, showing that errors and reviews share one
        // counter.
        int record = Integer.parseInt(body(api.updateVideoError("no sound", "v01", "u9")));
        assertEquals(String.valueOf(record + 1), body(api.saveReview("u9", "good")));
    }

    @Test
    public void aboutUsGivesTheAboutText() throws IOException {
        assertEquals("About Khasi videos.", body(api.aboutUs()));
    }

    @Test
    public void aUserMadeAdFreeGetsNoAds() throws IOException {
        // A new device gets a fresh id, so its settings start with ads shown.
        String user = body(api.getUserId("device-11"));
        Util.saveSetting(context, body(api.getSettings(user, 1)));
        assertTrue(Util.shouldShowAds(context));
        body(api.updateOnServerThatUserMadeAdFree(user));
        // After the server marks the user ad-free, the next settings reply turns ads off once it
        // is saved.
        Util.saveSetting(context, body(api.getSettings(user, 2)));
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void adsGoToTheFirstUnseenAndMarkSeen() throws IOException {
        // The first unseen ad is given; once a1 and then a2 are marked seen, none is unseen and
        // the first, a1, is given again.
        assertEquals("a1", field(body(api.getAds("u12", pkg)), "adid"));
        assertEquals("1", body(api.updateAdsSeen("u12", pkg, "a1")).string());
        assertEquals("a2", field(body(api.getAds("u12", pkg)), "adid"));
        assertEquals("2", body(api.updateBackAdsSeen("u12", pkg, "a2")).string());
        assertEquals("a1", field(body(api.getAds("u12", pkg)), "adid"));
    }
}
