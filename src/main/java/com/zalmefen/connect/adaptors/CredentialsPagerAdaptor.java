/*
 * A FragmentPagerAdapter whose page count is passed separately from the titles array. The count
 * must not exceed titles.length, or getItem and getPageTitle index past the end. instantiateItem
 * records whatever fragment the superclass returns, new or restored, and destroyItem removes it.
 * This keeps getFragmentAt in step with the pages currently attached.
 */
package com.zalmefen.connect.adaptors;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalmefen.connect.credentials.FragmentLogin;
import com.zalmefen.connect.credentials.FragmentSignup;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

/**
 * Pages of the credentials screen, one per title: the register title gives the sign-up page, any
 * other the sign-in page. getFragmentAt returns the page that is live at an index, or null.
 */
public class CredentialsPagerAdaptor extends FragmentPagerAdapter {

    private final String[] titles;
    private final int count;
    private final SparseArray<Fragment> livePages = new SparseArray<>();

    public CredentialsPagerAdaptor(FragmentManager fm, String[] titles, int count) {
        super(fm);
        this.titles = titles;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // The page type is chosen by comparing the title with the localised register string, so
        // page order follows the titles array. Titles {sign in, register} give the login page at 0
        // and the sign-up page at 1.
        if (AppClass.getContext().getString(R.string.register).equals(titles[position])) {
            return FragmentSignup.newInstance();
        }
        return FragmentLogin.newInstance();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment that the fragment manager already holds, without
        // calling getItem. That is why the page is recorded here and not in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        livePages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The record is removed before the superclass detaches the page, so getFragmentAt returns
        // null for an index whose page is gone.
        livePages.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragmentAt(int position) {
        return livePages.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
