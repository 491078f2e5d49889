package com.renvomex.birthdaysongwithname.birthdaybitmusic.model;

/**
 * One page of the home slider: its image and what a tap does (type and name, see the slider
 * adapter in HomeActivity).
 */
public class SliderItemModel {

    private String title;
    private String type;
    private String imageUrl;
    private String name;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
