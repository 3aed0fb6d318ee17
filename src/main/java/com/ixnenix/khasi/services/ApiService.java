/*
 * Declares the Retrofit HTTP GET endpoints the app uses to reach its backend scripts, each
 * returning an unexecuted Call that the caller must run with execute() or enqueue(). Paths are
 * relative, so Retrofit resolves them against the base URL of whatever Retrofit instance creates
 * the service. Nearly every path carries a fixed dbname query built from the name constant, and
 * the method's @Query arguments are appended after it. Responses are converted into model objects,
 * strings or raw ResponseBody depending on the declared return type.
 */
package com.ixnenix.khasi.services;

import com.ixnenix.khasi.model.Ad;
import com.ixnenix.khasi.model.Category;
import com.ixnenix.khasi.model.Favourite;
import com.ixnenix.khasi.model.Setting;
import com.ixnenix.khasi.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Interface fields are implicitly static final, so this compile-time constant can be
     * concatenated into the annotation values below; changing it retargets every endpoint that
     * appends dbname.
     */
    String name = "rks_khasi_video";

    /**
     * Retrofit keeps the literal dbname query from the path and adds userid and count after it,
     * giving a URL such as getSettings.php?dbname=...&userid=42&count=3.
     */
    @GET("getSettings.php?dbname="+name)
    Call<Setting> getSettings(@Query("userid") String user_id, @Query("count") int app_open_count);

    @GET("getCategories.php?dbname="+name)
    Call<ArrayList<Category>> getCategories();

    @GET("getCategories2.php?dbname="+name)
    Call<ArrayList<Category>> getCategories2();

    @GET("getCategories3.php?dbname="+name)
    Call<ArrayList<Category>> getCategories3();

    /**
     * offset is passed through unchanged for server-side paging, and filter is sent as a query
     * string whose accepted values are decided by the server.
     */
    @GET("getLatestVideos.php?dbname="+name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getHomeVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String user_id, @Query("offset") int offset, @Query("filter") String filter);

    @GET("getHomeVideosByCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset, @Query("categoryid") int categoryid, @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset, @Query("subcategoryid") int sub_category_id, @Query("filter") String filter);

    @GET("getSearchVideos.php?dbname="+name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String user_id, @Query("keyword") String keyword, @Query("offset") int offset);

    /**
     * Reports a failed video back to the server along with a reason text, the video id and the
     * user id.
     */
    @GET("updateVideoError.php?dbname="+name)
    Call<String> updateVideoError(@Query("reason") String reason, @Query("videoid") String videoid, @Query("userid") String user_id);

    @GET("getNotificationVideos.php?dbname="+name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String user_id, @Query("offset") int offset, @Query("filter") String filter);

    @GET("getNotificationVideo.php?dbname="+name)
    Call<Video> getNotificationVideo(@Query("userid") String user_id);

    @GET("setFavouriteVideo.php?dbname="+name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String user_id, @Query("videoid") String videoid);

    /**
     * This request carries the app package name as well as the video, category and user ids.
     */
    @GET("getSuggestedVideos2.php?dbname="+name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String user_id, @Query("videoid") String videoid,@Query("categoryid") int categoryid, @Query("package") String packageName);

    @GET("getHDVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    @GET("getTrendingVideos.php?dbname="+name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("insertUserVideo.php?dbname="+name)
    Call<String> insertUserVideo(@Query("userid") String userid, @Query("videoid") String videoid,@Query("catid") String categoryid);

    @GET("getFavouriteVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String user_id, @Query("package") String packageName);

    /**
     * ResponseBody returns the raw response without conversion, so the caller reads or closes it
     * itself.
     */
    @GET("removeFavouriteVideo.php?dbname="+name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String user_id, @Query("package") String packageName, @Query("videoid") String videoid);

    @GET("addFavouriteVideo.php?dbname="+name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String user_id, @Query("package") String packageName, @Query("videoid") String videoid);

    @GET("getHistoryVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String user_id, @Query("offset") int offset, @Query("package") String packageName);

    @GET("removeHistoryVideo.php?dbname="+name)
    Call<ResponseBody> removeHistory(@Query("userid") String user_id, @Query("videoid") String videoid, @Query("package") String packageName);

    @GET("saveReview.php?dbname="+name)
    Call<String> saveReview(@Query("userid") String userid, @Query("review") String review);

    /**
     * The device id is sent as a query parameter and the response is converted as a plain String.
     */
    @GET("getUserId.php?dbname="+name)
    Call<String> getUserId(@Query("deviceid") String deviceid);

    @GET("aboutus.php?dbname="+name)
    Call<String> aboutUs();

    @GET("updateOnServerThatUserMadeAdFree.php?dbname="+name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String user_id);

    /**
     * Unlike the endpoints above, the three ad endpoints send no dbname query and identify the
     * user with uid rather than userid.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String user_id, @Query("package") String package_name);

    /**
     * Records that the ad with the given id was shown to the user for this package; the raw body
     * comes back as a ResponseBody.
     */
    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String user_id, @Query("package") String package_name, @Query("adid") String ad_id);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String user_id, @Query("package") String package_name, @Query("adid") String ad_id);
}
