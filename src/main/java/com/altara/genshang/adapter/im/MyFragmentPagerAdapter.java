/*
 * Serves pages to a ViewPager from the list passed in: page n is the list's nth fragment, and the
 * page count is the list's size.
 */
package com.altara.genshang.adapter.im;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.altara.genshang.frag.im.ImageFragment;

import java.util.ArrayList;

/**
 * The image viewer's pages, one fragment per image.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied; after changing the list, the caller must call
     * notifyDataSetChanged so the pager sees the change.
     */
    private final ArrayList<ImageFragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<ImageFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
