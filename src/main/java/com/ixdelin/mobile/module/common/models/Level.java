/*
 * A level's numeric id and name; only the id has a setter here.
 */
package com.ixdelin.mobile.module.common.models;

public class Level {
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
}
