/*
 * Supplies the three pages of a ViewPager: a headline page, a page held by the supplied
 * ContainerFragment, and a video list page. getCount reads the shared static int_items, and
 * getItem and getPageTitle answer only positions 0 to 2. The middle page's title comes from the
 * ContainerFragment, so it can change with that fragment.
 */
package com.mirorex.cacttus.tvmost.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mirorex.cacttus.tvmost.fragments.ContainerFragment;
import com.mirorex.cacttus.tvmost.fragments.HeadlineNewsFragment;
import com.mirorex.cacttus.tvmost.fragments.VideoListFragment;

public class NewsFragmentAdapter extends FragmentStatePagerAdapter {
    private ContainerFragment mFragment;

    /**
     * This is public and static, so one change affects every instance. With a value above 3,
     * getItem and getPageTitle return null for the extra positions.
     */
    public static int int_items = 3;

    public NewsFragmentAdapter(FragmentManager fm, ContainerFragment fragment ) {

        super(fm);
        mFragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // The pages at positions 0 and 2 are created anew on each call, while position 1 always
        // returns the same mFragment instance passed to the constructor.
        Fragment fragment  = null;
        switch (position){
            case 0 :
                fragment =new HeadlineNewsFragment();
                break;
            case 1 :
                fragment = mFragment;
                break;
            case 2 :
                fragment =   new VideoListFragment();
                break;
            }
        return fragment;
    }

    @Override
    public int getCount() {

        return int_items;

    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = null;
        switch (position){
            case 0 :
                title = "Naslovna";
                break;
            case 1 :
                title = mFragment.getTitle();
                break;
            case 2 :
                title = "Video";
                break;
        }


        return title;
    }

}
