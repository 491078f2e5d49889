package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to getAllParticle: the particle categories, each with its particles.
 */
public class ParticleResponse implements Serializable {

    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ArrayList<ParticleCategory> data = null;

}
