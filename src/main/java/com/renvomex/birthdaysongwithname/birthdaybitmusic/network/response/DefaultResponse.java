/*
 * Gson model for one item of the videos array in a slider response, carrying an object name, a
 * large thumbnail and a theme id.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DefaultResponse implements Serializable {

    @SerializedName("GameobjectName")
    public String GameobjectName;

    @SerializedName("Thumbnail_Big")
    public String Thumbnail_Big;

    @SerializedName("Theme_Id")
    public int Theme_Id;

}
