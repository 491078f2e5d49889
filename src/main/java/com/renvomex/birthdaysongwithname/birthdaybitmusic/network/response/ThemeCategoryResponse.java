package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to getAllCategory. A category's icon URL is imagePath with the item's icon appended.
 */
public class ThemeCategoryResponse implements Serializable {

    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;

    @SerializedName("imagePath")
    public String imagePath;

    @SerializedName("data")
    public ArrayList<ThemeCategory> data = null;

}
