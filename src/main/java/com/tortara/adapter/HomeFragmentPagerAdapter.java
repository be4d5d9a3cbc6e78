/*
 * Builds each home page on demand through HomePageFragment.newInstance with its position, and
 * takes the page count from HomePageFragment.PAGES.
 */
package com.tortara.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tortara.home.HomePageFragment;

/**
 * The home screen's pages of tiles: recharge and bills, services, and reports.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    public HomeFragmentPagerAdapter(FragmentManager fm) {
        // With this behaviour, pages beside the shown one are held at most started, so work a page
        // does in onResume runs only for the page on screen.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return HomePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return HomePageFragment.PAGES;
    }
}
