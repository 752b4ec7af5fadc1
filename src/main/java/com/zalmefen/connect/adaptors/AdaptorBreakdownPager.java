/*
 * Each position is mapped to a tag, and the page's fragment and title are both derived from that
 * tag alone. The tags list therefore sets the number and order of pages, while titles is only
 * looked up by fixed index.
 */
package com.zalmefen.connect.adaptors;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalmefen.connect.delivery.fargments.OrderHistoryFragment;
import com.zalmefen.connect.moretabs.RedemptionHistoryFragment;
import com.zalmefen.connect.userprofile.ActivityBreakDownContainer;
import com.zalmefen.connect.userprofile.FragmentSavingsBreakDown;

import java.util.ArrayList;

/**
 * The pages of the savings / redemption / order history screen, one per tag. The titles come in the
 * fixed order savings, redemption, order history; each page takes the title of its tag.
 */
public class AdaptorBreakdownPager extends FragmentStatePagerAdapter {
    private final CharSequence[] titles;
    private final ArrayList<String> tags;

    public AdaptorBreakdownPager(FragmentManager fm, CharSequence[] titles, ArrayList<String> tags) {
        // With this behavior only the visible page is resumed; pages beside it stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        String tag = tags.get(position);
        // Calling equals on the constant also handles a null tag without throwing.
        if (ActivityBreakDownContainer.REDEMPTION_TAB_TAG.equals(tag)) return RedemptionHistoryFragment.newInstance();
        if (ActivityBreakDownContainer.ORDER_HISTORY_TAB_TAG.equals(tag)) return OrderHistoryFragment.newInstance();
        // Any other tag, whether unknown or null, gives the savings page.
        return FragmentSavingsBreakDown.newInstance();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tag = tags.get(position);
        // For example tags [savings, order history] with three titles: position 1 maps to index 2
        // and gets titles[2]. With only two titles, the tag string itself is shown instead.
        int index = ActivityBreakDownContainer.REDEMPTION_TAB_TAG.equals(tag) ? 1 : ActivityBreakDownContainer.ORDER_HISTORY_TAB_TAG.equals(tag) ? 2 : 0;
        return index < titles.length ? titles[index] : tag;
    }
}
