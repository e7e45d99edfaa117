package com.dorsarex.iqtest.Classes;

/**
 * One level of the quiz server's level list: its id, its name "Level N" and its image URL.
 */
public class leveldata {
    String id, levelname, image;

    public leveldata(String id, String levelname, String image) {
        this.id = id;
        this.levelname = levelname;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getLevelname() {
        return levelname;
    }

    public String getImage() {
        return image;
    }
}
