/*
 * A plain holder filled once through its constructor, with no checks or derived values; callers
 * read the public fields directly or through a few getters.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.model;

import java.io.Serializable;

/**
 * One theme: a song with its thumbnails, Unity object and lyrics, as stored in the themes table.
 * Serializable so it can travel in an Intent extra to UnityViewActivity.
 */
public class ThemeModel implements Serializable {

    /**
     * The fields are public and mutable, so any holder may change them after construction.
     * Renaming or retyping a field changes the default serialized form used for Intent extras.
     */
    public int Id;
    public int Cat_Id;
    public String Theme_Name;
    public String Thumnail_Big;
    public String Thumnail_Small;
    public String SoundFile;
    public String sound_size;
    public String GameobjectName;
    public int Theme_Id;
    public String lyrics;
    public String userName;
    public int viewType;

    /**
     * The parameters follow the field declaration order, and all twelve are stored as given with
     * no null checks, so arguments passed out of order silently land in the wrong fields.
     */
    public ThemeModel(int id, int cat_Id, String theme_Name, String thumnail_Big, String thumnail_Small, String soundFile, String sound_size, String gameobjectName, int theme_Id, String lyrics, String userName, int viewType) {
        Id = id;
        Cat_Id = cat_Id;
        Theme_Name = theme_Name;
        Thumnail_Big = thumnail_Big;
        Thumnail_Small = thumnail_Small;
        SoundFile = soundFile;
        this.sound_size = sound_size;
        GameobjectName = gameobjectName;
        Theme_Id = theme_Id;
        this.lyrics = lyrics;
        this.userName = userName;
        this.viewType = viewType;
    }

    public String getTheme_Name() {
        return Theme_Name;
    }

    public String getThumnail_Small() {
        return Thumnail_Small;
    }

    public String getGameobjectName() {
        return GameobjectName;
    }

    public int getTheme_Id() {
        return Theme_Id;
    }

    public String getLyrics() {
        return lyrics;
    }
}
