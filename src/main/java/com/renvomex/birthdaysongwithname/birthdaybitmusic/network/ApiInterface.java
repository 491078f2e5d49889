/*
 * Retrofit service contract for the app's backend: each method describes one form-encoded POST
 * whose fields go in the request body, and returns a Call that only sends the request once the
 * caller executes or enqueues it. Paths are relative, so they resolve against the base URL of the
 * Retrofit instance that creates this interface. Replies are converted into the typed response
 * classes, or left as a raw Gson JsonObject where no model is used.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.network;

import com.google.gson.JsonObject;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ParticleResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.SliderResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ThemeCategoryResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.ThemeResponse;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response.TokenResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Only the three list queries declare an explicit Accept header for JSON; the other calls send
     * none of their own.
     */
    @Headers({
            "Accept: application/json"
    })
    @FormUrlEncoded
    @POST("sliderListData/formate/json/")
    Call<SliderResponse> getAllSlider(@Field("package_name") String package_name);

    @Headers({
            "Accept: application/json"
    })
    @FormUrlEncoded
    @POST("particleList/formate/json/")
    Call<ParticleResponse> getAllParticle(@Field("package_name") String package_name);

    @Headers({
            "Accept: application/json"
    })
    @FormUrlEncoded
    @POST("birthdayCategory/formate/json/")
    Call<ThemeCategoryResponse> getAllCategory(@Field("package_name") String package_name);

    /**
     * Both fields are declared as strings, so callers must convert numeric category ids and
     * offsets before calling.
     */
    @FormUrlEncoded
    @POST("birthdaySong/formate/json/")
    Call<ThemeResponse> getAllCategoryByID(@Field("cat_id") String cat_id, @Field("offset") String offset);

    @FormUrlEncoded
    @POST("birthdayMoreSong/formate/json/")
    Call<ThemeResponse> getAllCategoryByIDMoreData(@Field("cat_id") String cat_id, @Field("offset") String offset);


    /**
     * sendToken and sendTokens post the same three fields to the same path. They differ only in
     * whether the reply is parsed into TokenResponse or returned as a JsonObject.
     */
    @FormUrlEncoded
    @POST("token/formate/json/")
    Call<TokenResponse> sendToken(
            @Field("package_name") String package_name,
            @Field("android_id") String android_id,
            @Field("gcm_id") String gcm_id);

    @FormUrlEncoded
    @POST("token/formate/json/")
    Call<JsonObject> sendTokens(
            @Field("package_name") String package_name,
            @Field("android_id") String android_id,
            @Field("gcm_id") String gcm_id);

    @FormUrlEncoded
    @POST("download/formate/json/")
    Call<JsonObject> updateDownload(@Field("package_name") String package_name, @Field("audio_id") String Id);


    @FormUrlEncoded
    @POST("downloadParticle/formate/json/")
    Call<JsonObject> updateDownloadParticle(@Field("package_name") String package_name, @Field("particle_id") String Id);


}
