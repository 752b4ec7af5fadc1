/*
 * Builds profile pages from a list of fragment classes, picking the matching factory for each
 * position. The smiles class gives the smiles page and the friends class gives the friends page,
 * created with false. Any other class gives the savings page, which receives the player response.
 */
package com.zalmefen.connect.adaptors;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalmefen.connect.models.ModelPlayerResponce;
import com.zalmefen.connect.userprofile.ProfileFriendFragment;
import com.zalmefen.connect.userprofile.ProfileSavingsFragment;
import com.zalmefen.connect.userprofile.ProfileSmilesFragment;

import java.util.List;

/** The profile's pages, one per listed page class, in the listed order. */
public class MyProfilePagerAdaptor extends FragmentStatePagerAdapter {
    private final List<Class> pages;
    private final ModelPlayerResponce player;

    public MyProfilePagerAdaptor(FragmentManager fm, List<Class> pages, ModelPlayerResponce player) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
        this.player = player;
    }

    @Override
    public Fragment getItem(int position) {
        // Classes are compared by identity, so a subclass of one of the listed pages does not
        // match and falls through to the savings page.
        Class page = pages.get(position);
        if (page == ProfileSmilesFragment.class) return ProfileSmilesFragment.newInstance();
        if (page == ProfileFriendFragment.class) return ProfileFriendFragment.newInstance(false);
        return ProfileSavingsFragment.newInstance(player);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
