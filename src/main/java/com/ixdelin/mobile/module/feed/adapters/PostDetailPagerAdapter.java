package com.ixdelin.mobile.module.feed.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.d;
import androidx.fragment.app.n;
import androidx.fragment.app.w;

import com.ixdelin.mobile.module.feed.fragments.PostDetailFragment;
import com.ixdelin.mobile.module.feed.models.PostDetail;
import com.ixdelin.mobile.module.feed.view.viewpager.BasePagerAdapter;

import java.util.ArrayList;

public class PostDetailPagerAdapter extends BasePagerAdapter {
    private ArrayList<PostDetail> details;
    private n fragmentManager;
    private w transaction;
    private d currentFragment = null;

    public PostDetailPagerAdapter(n fragmentManager, ArrayList<PostDetail> details) {
        this.fragmentManager = fragmentManager;
        this.details = details;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.a();
        }
        PostDetailFragment fragment = PostDetailFragment.newInstance(details.get(position));
        transaction.a(container.getId(), fragment, makeFragmentName(container.getId(), position));
        fragment.setUserVisibleHint(false);
        return fragment;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.a();
        }
        transaction.b((d) object);
        transaction.a((d) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((d) object).getView() == view;
    }

    private String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + index;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        d fragment = (d) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.e();
            transaction = null;
        }
    }
}
