/*
 * Gson model for one song theme in the videos array of ThemeResponse, with ids, names, thumbnails,
 * a sound file reference and its size, and lyrics.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Theme  implements Serializable {

    @SerializedName("Id")
    public int Id;

    @SerializedName("Cat_Id")
    public int Cat_Id;

    @SerializedName("Theme_Name")
    public String Theme_Name;

    /**
     * The annotation binds the JSON key Thumbnail_Big to this differently spelled field.
     */
    @SerializedName("Thumbnail_Big")
    public String Thumnail_Big;

    @SerializedName("Thumbnail_Small")
    public String Thumbnail_Small;


    @SerializedName("Theme_Id")
    public int Theme_Id;

    @SerializedName("GameobjectName")
    public String GameobjectName;


    @SerializedName("SoundFile")
    public String SoundFile;

    @SerializedName("SoundSize")
    public String sound_size;


    @SerializedName("lyrics")
    public String lyrics;



}
