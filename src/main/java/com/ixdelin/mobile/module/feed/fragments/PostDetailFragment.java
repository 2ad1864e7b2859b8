/*
 * Carries a PostDetail in its arguments bundle as a Serializable, so the post survives fragment
 * recreation. The content is shown in a plain TextView built in code.
 */
package com.ixdelin.mobile.module.feed.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.feed.models.PostDetail;

/** One post of the feed, shown in full. */
public class PostDetailFragment extends Fragment {
    private static final String ARG_DETAIL = "detail";

    /**
     * Use this factory rather than the constructor, because onCreateView reads the post through
     * requireArguments, which throws when no arguments were set.
     */
    public static PostDetailFragment newInstance(PostDetail detail) {
        PostDetailFragment fragment = new PostDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DETAIL, detail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PostDetail detail = (PostDetail) requireArguments().getSerializable(ARG_DETAIL);
        TextView content = new TextView(inflater.getContext());
        content.setText(detail.getContent());
        return content;
    }
}
