/*
 * Plain mutable holder for a category's id, display name, thumbnail reference and a boolean flag.
 * All four fields are public, so callers can either use the getters and setters or read and write
 * the fields directly.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.model;

public class CategoryModel {

    public int Cat_Id;
    public String Name;
    public String Thumbnail;
    /**
     * Boolean flag read by isTrue() and written by setTrue(aTrue); its first value comes from the
     * constructor's fourth argument.
     */
    public boolean isTrue;

    public CategoryModel(int cat_Id, String name, String thumbnail, boolean isTrue) {
        Cat_Id = cat_Id;
        Name = name;
        Thumbnail = thumbnail;
        this.isTrue = isTrue;
    }

    public int getCat_Id() {
        return Cat_Id;
    }

    public String getName() {
        return Name;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setCat_Id(int cat_Id) {
        Cat_Id = cat_Id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public boolean isTrue() {
        return isTrue;
    }
}
