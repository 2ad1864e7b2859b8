/*
 * Pages post details in a ViewPager, one PostDetailFragment per entry. instantiateItem and
 * destroyItem queue their fragment adds and removals on one shared FragmentTransaction, which is
 * opened lazily. finishUpdate commits that transaction at the end of each pager update pass, so
 * queued changes take effect only once it runs. setPrimaryItem tracks which fragment is showing
 * and moves the menu visibility and user-visible hint onto it.
 */
package com.ixdelin.mobile.module.feed.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdelin.mobile.module.feed.fragments.PostDetailFragment;
import com.ixdelin.mobile.module.feed.models.PostDetail;
import com.ixdelin.mobile.module.feed.view.viewpager.BasePagerAdapter;

import java.util.ArrayList;

public class PostDetailPagerAdapter extends BasePagerAdapter {
    private ArrayList<PostDetail> details;
    private FragmentManager fragmentManager;
    /**
     * Pending transaction for the current update pass. It is null between passes; it is created by
     * the first add or remove and cleared by finishUpdate.
     */
    private FragmentTransaction transaction;
    /**
     * Fragment last made primary, so setPrimaryItem can switch off its menu and hint when another
     * page takes over.
     */
    private Fragment currentFragment = null;

    public PostDetailPagerAdapter(FragmentManager fragmentManager, ArrayList<PostDetail> details) {
        this.fragmentManager = fragmentManager;
        this.details = details;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        PostDetailFragment fragment = PostDetailFragment.newInstance(details.get(position));
        transaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position));
        // Every new page starts hidden, and only setPrimaryItem turns the hint on, so just the
        // page on screen is marked visible.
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
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
        transaction.remove((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private String makeFragmentName(int viewId, int index) {
        // The prefix, container id and position are joined with no separator, e.g. container id 7
        // and position 12 give "android:switcher:712".
        return "android:switcher:" + viewId + index;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Repeated calls for the same page do nothing, so the hints change only when the primary
        // page actually changes.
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
            // Runs the queued adds and removals at once and does not throw if the host state is
            // already saved. Clearing the field makes the next pass open a fresh transaction.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }
}
