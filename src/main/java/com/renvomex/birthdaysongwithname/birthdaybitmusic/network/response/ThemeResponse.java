/*
 * Reply of both song-list calls: a status, a message, and the themes read from the JSON key videos
 * into data, which stays null when that key is absent.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeResponse implements Serializable {

    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;

    @SerializedName("videos")
    public ArrayList<Theme> data = null;

}
