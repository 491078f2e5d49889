package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of the data array in ParticleResponse. Icon is a full URL, used without a prefix.
 */
public class ParticleCategory implements Serializable {

    @SerializedName("Cat_Id")
    public int Cat_Id;

    @SerializedName("Category_Name")
    public String Category_Name;

    @SerializedName("Icon")
    public String Icon;

    @SerializedName("particles")
    public ArrayList<Particle> particles = null;

}
