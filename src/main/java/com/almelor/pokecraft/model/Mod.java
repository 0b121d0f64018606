/*
 * Immutable record of one mod entry: a title, a drawable resource id for its picture, a
 * description and a type string, all fixed in the constructor.
 */
package com.almelor.pokecraft.model;

public class Mod {
    private final String title;
    private final int pictureRes;
    private final String description;
    private final String type;

    public Mod(String title, int pictureRes, String description, String type) {
        this.title = title;
        this.pictureRes = pictureRes;
        this.description = description;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getPictureRes() {
        return pictureRes;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }
}
