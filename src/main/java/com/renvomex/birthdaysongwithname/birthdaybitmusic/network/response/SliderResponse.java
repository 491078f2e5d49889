/*
 * Top-level Gson model for the slider list reply, combining a status and a message with four lists
 * read from the JSON keys data, lyricsParticle, videos and application.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SliderResponse implements Serializable {

    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;


    @SerializedName("imagePath")
    public String imagePath;

    /**
     * Each list starts as null and stays null when its key is absent from the reply, so check for
     * null before iterating.
     */
    @SerializedName("data")
    public ArrayList<Slider> slider = null;

    @SerializedName("lyricsParticle")
    public ArrayList<Particle> lyricsParticle = null;

    @SerializedName("videos")
    public ArrayList<DefaultResponse> defaultResponse = null;

    @SerializedName("application")
    public ArrayList<Application> application = null;

}
