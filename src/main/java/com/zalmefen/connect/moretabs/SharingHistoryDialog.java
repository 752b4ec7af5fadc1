/*
 * Dialog with two pages, received and sent, in a ViewPager that is kept in step with a two-button
 * radio group. Checking a button moves the pager, and selecting a page checks the matching button
 * and logs analytics for it. The close icon dismisses the dialog.
 */
package com.zalmefen.connect.moretabs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.yahalah.R;

public class SharingHistoryDialog extends DialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private ImageView ivClose;
    private RadioButton radioBtnReceived, radioBtnSent;
    private ViewPager swapPager;
    /**
     * Page count returned by the adapter; it must be set before the adapter is attached.
     */
    private int pageCount;

    public static SharingHistoryDialog newInstance() {
        return new SharingHistoryDialog();
    }

    private void setScreenViews(View view) {
        // Uses the child fragment manager so the page fragments belong to this dialog.
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        swapPager = (ViewPager) view.findViewById(R.id.view_pager_general);
        pageCount = 2;
        swapPager.setAdapter(pagerAdapter);
        swapPager.addOnPageChangeListener(this);
        RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup_selection_shared);
        radiogroup.setOnCheckedChangeListener(this);
        radioBtnReceived = (RadioButton) view.findViewById(R.id.radiobtn_received);
        radioBtnSent = (RadioButton) view.findViewById(R.id.radiobtn_sent);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

    }

    /**
     * setCurrentItem leads to onPageSelected, which checks the same button again. Because that
     * button is already checked, the radio group fires no further change and the two do not loop.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radiobtn_received) {
            swapPager.setCurrentItem(0);
        } else if (checkedId == R.id.radiobtn_sent) {
            swapPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            dismiss();
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the animation theme applied to the dialog.
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = R.style.dialog_style_animation;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sharing_history, container, false);
        setScreenViews(view);
        // Logged each time the view is created, not just the first time the dialog opens.
        AnalyticsEventJsonHandler.logEvent(getActivity(), "Offer Ping History", "open", true);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Runs for swipes and for radio-driven page changes alike, so both paths log the same events.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            radioBtnReceived.setChecked(true);
            AnalyticsEventJsonHandler.logEvent(getActivity(), "PingReceived", "Open", true);
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Offer Ping History", "click_received", true);
        } else if (position == 1) {
            radioBtnSent.setChecked(true);
            AnalyticsEventJsonHandler.logEvent(getActivity(), "SentHistory", "Open", true);
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Offer Ping History", "click_sent", true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Inner class so getCount can read the dialog's pageCount.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Returns null for positions beyond 1, which the count of 2 never requests.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return FragmentPingsReceived.getInstance();
            } else if (position == 1) {
                return FragmentPingsSent.getInstance();
            } else {
                return null;
            }
        }

        /**
         * Each page fills the whole width of the pager.
         */
        @Override
        public float getPageWidth(int position) {
            return 1f;
        }
    }


}
