/*
 * A terms entry's title and text, exposed read-only through getters.
 */
package com.ixdelin.mobile.module.product.models;

public class TermsInfo {
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
