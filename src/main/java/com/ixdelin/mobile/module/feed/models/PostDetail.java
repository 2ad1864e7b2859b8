/*
 * The post handed to PostDetailFragment through a Bundle, holding its text.
 */
package com.ixdelin.mobile.module.feed.models;

import java.io.Serializable;

public class PostDetail implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
