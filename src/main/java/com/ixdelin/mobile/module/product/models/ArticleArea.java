package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.cms.models.Cms;

import java.util.List;

/** Articles of the content module on the home page: a ticker ("home_article_roll") or a list. */
public class ArticleArea extends Area {
    private List<Cms> articles;

    public List<Cms> getArticles() {
        return articles;
    }
}
