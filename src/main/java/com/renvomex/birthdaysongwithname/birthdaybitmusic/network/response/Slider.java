/*
 * Gson model for one element of the data array in SliderResponse.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Slider implements Serializable {

    @SerializedName("Slider_id")
    public  int Slider_id;

    @SerializedName("Name")
    public  String Name;


    @SerializedName("Type")
    public  String Type;


    @SerializedName("Title")
    public  String Title;

    @SerializedName("Icon")
    public  String Icon;

    /**
     * The capitalised JSON key Status maps to the lower-case field status; an absent key leaves 0.
     */
    @SerializedName("Status")
    public  int status;

}
