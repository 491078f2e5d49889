/*
 * Gson model for one particle entry, as found in the lyricsParticle array of a slider response.
 * Each field takes the JSON key named in its SerializedName annotation, and absent keys leave null
 * or 0. Status, Lock and the id fields are plain ints that are never range-checked here.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Particle implements Serializable {
    @SerializedName("Id")
    public int Id;
    
    @SerializedName("Particle_Name")
    public String Particle_Name;

    @SerializedName("Particle")
    public String Particle;
    
    @SerializedName("Particle_Preview_Image")
    public String Particle_Preview_Image;
    
    @SerializedName("Particle_Image")
    public String Particle_Image;
    
    @SerializedName("Cat_Id")
    public int Cat_Id;
    
    @SerializedName("Status")
    public int Status;
    
    @SerializedName("Lock")
    public int Lock;
    
    @SerializedName("Particle_Id")
    public int Particle_Id;
    
    @SerializedName("Prefb_Name")
    public String Prefb_Name;
}
