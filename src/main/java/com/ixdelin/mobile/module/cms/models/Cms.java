package com.ixdelin.mobile.module.cms.models;

import java.util.List;

/** An article of the content module: its type (2 pictures, 3 a video, otherwise text), title and pictures. */
public class Cms {
    private String id;
    private int type;
    private String title;
    private List<String> images;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }
}
