package com.renvomex.birthdaysongwithname.birthdaybitmusic.model;

/**
 * One particle effect of the particle store, as stored in the particle table. is_Ad is 1 when the
 * particle is already downloaded.
 */
public class ParticleModel {

    public int id;
    public int category_id;
    public String theme_name;
    public String prefab_name;
    public String thumb_url;
    public String particle_url;
    public String theme_url;
    public int is_Ad;

    public ParticleModel(int id, int category_id, String theme_name, String prefab_name, String thumb_url, String particle_url, String theme_url, int is_Ad) {
        this.id = id;
        this.category_id = category_id;
        this.theme_name = theme_name;
        this.prefab_name = prefab_name;
        this.thumb_url = thumb_url;
        this.particle_url = particle_url;
        this.theme_url = theme_url;
        this.is_Ad = is_Ad;
    }
}
