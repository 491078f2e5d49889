/*
 * Filled one field at a time through setters, each storing its string as given. Only the file path
 * (DATA) and the display name can be read back.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.model;

/**
 * One saved creation (a video file) in the creations list.
 */
public class VideoItemModel {

    /**
     * Public and settable, unlike the other fields, which are private.
     */
    public int view_type;
    private String _ID;
    private String DATA;
    private String DISPLAY_NAME;
    private String SIZE;
    private String DATE;
    private String DURATION;

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getDISPLAY_NAME() {
        return DISPLAY_NAME;
    }

    public void setDISPLAY_NAME(String DISPLAY_NAME) {
        this.DISPLAY_NAME = DISPLAY_NAME;
    }

    public void setSIZE(String SIZE) {
        this.SIZE = SIZE;
    }

    public void setDATE(String DATE) {
        this.DATE = DATE;
    }

    public void setDURATION(String DURATION) {
        this.DURATION = DURATION;
    }
}
