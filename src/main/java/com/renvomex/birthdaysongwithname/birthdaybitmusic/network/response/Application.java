/*
 * Gson model for one entry of the application list in a slider response. It holds an app id, name,
 * link and icon, a set of ad unit identifiers grouped by provider, and a version string. Each
 * field is filled from the JSON key named in its SerializedName annotation, and absent keys leave
 * null or 0.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Application implements Serializable {

    @SerializedName("app_id")
    public int app_id;
    @SerializedName("application")
    public String application;
    @SerializedName("app_link")
    public String app_link;
    @SerializedName("icon")
    public String icon;
    @SerializedName("interstitial")
    public String interstitial;
    /**
     * The JSON key is native, which is a Java keyword, so the field is named nativeAds and mapped
     * through the annotation.
     */
    @SerializedName("native")
    public String nativeAds;
    @SerializedName("banner")
    public String banner;
    @SerializedName("rewarded_video")
    public String rewarded_video;

    @SerializedName("fb_rewarded_video_ad")
    public String fb_rewarded_video_ad;
    @SerializedName("fb_native_ad")
    public String fb_native_ad;
    @SerializedName("fb_interstitial_ad")
    public String fb_interstitial_ad;

    @SerializedName("unity_splash_interstitial")
    public String unity_splash_interstitial;
    @SerializedName("unity_interstitial")
    public String unity_interstitial;
    @SerializedName("unity_banner")
    public String unity_banner;
    @SerializedName("unity_rewarded_video")
    public String unity_rewarded_video;


    @SerializedName("version")
    public String version;


}
