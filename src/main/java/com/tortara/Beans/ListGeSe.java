package com.tortara.Beans;

/**
 * A plain id/name pair for spinners (e.g. the discount patterns of GetPatternList).
 */
public class ListGeSe {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
