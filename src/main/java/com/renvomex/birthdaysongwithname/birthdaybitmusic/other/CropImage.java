package com.renvomex.birthdaysongwithname.birthdaybitmusic.other;

/**
 * One row of the cropimages table: the picked image, its cropped copy and its status.
 */
public class CropImage {

    private int id;
    private String imagepath;
    private String croppath;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public void setCroppath(String croppath) {
        this.croppath = croppath;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
