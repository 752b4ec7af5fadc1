/*
 * Pages through a list of image URLs, building one HeroPhotoFragment per position from that
 * position's URL; the page count follows the list size.
 */
package com.zalmefen.connect.adaptors;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalmefen.connect.offerstabs.HeroPhotoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the full-screen hero image gallery, one image each.
 */
public class HeroPhotosPagerAdaptor extends FragmentStatePagerAdapter {
    private List<String> heroImages = new ArrayList<>();

    public HeroPhotosPagerAdaptor(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setHeroImagesArray(List<String> heroImages) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing, and the
        // pager is then told to rebuild its pages.
        this.heroImages = heroImages != null ? heroImages : new ArrayList<String>();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return HeroPhotoFragment.newInstance(heroImages.get(position));
    }

    @Override
    public int getCount() {
        return heroImages.size();
    }
}
