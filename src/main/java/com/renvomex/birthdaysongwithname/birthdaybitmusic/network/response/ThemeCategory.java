/*
 * Gson model for one birthday category, mapping the lower-case JSON keys category, cat_id, icon
 * and status onto differently named fields.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThemeCategory implements Serializable {

    @SerializedName("category")
    public  String Category_Name;

    @SerializedName("cat_id")
    public  int Cat_Id;


    @SerializedName("icon")
    public  String Icon;


    @SerializedName("status")
    public  int status;

}
