package com.ixdelin.mobile.module.feed.view.viewpager;

import androidx.viewpager.widget.PagerAdapter;

/** The base of the feed's pager adapters. */
public abstract class BasePagerAdapter extends PagerAdapter {
}
