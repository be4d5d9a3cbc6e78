package com.nornenix.BeansLib;

/**
 * One tile of a menu grid: the label shown under the tile and the drawable resource of its icon.
 */
public class HomepageGeSe {
    private String name;
    private int id;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /** Drawable resource id of the tile's icon. */
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
