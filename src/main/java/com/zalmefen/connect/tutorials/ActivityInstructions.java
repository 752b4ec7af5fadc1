/*
 * Shows a five-page swipeable tutorial in a ViewPager with a circle page indicator, each page
 * built by TutorialPhotoFragment.newInstance for its position. onCreate inflates the layout, keeps
 * the support fragment manager and calls setScreen. setScreen wires the pager, indicator and back
 * button, colours the status bar and sends an "INSTRUCTION" event to two event controllers. During
 * a swipe, onPageScrolled finds the two visible page fragments by their adapter tags and passes
 * each the scroll offset. The screen closes on the back button or when request code 1 returns
 * RESULT_OK.
 */
package com.zalmefen.connect.tutorials;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.CirclePageIndicator;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.FragmentAbstractOnPagerScroll;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.yahalah.R;

public class ActivityInstructions extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final int TUTORIAL_SCREENS_COUNT = 5;
    private static final int REQUEST_CODE_CREDENTIAL_SCREEN = 1;
    private FragmentManager fragmentManager;
    private ViewPager swapPager;

    /**
     * Rebuilds the tag FragmentPagerAdapter gives the fragment it adds for a page, with the page
     * index as item id; for a pager id of 7 and page 2 this is "android:switcher:7:2". If this
     * format drifts from the adapter's, every lookup in onPageScrolled returns null.
     */
    private String getFragmentName(int page) {
        return "android:switcher:" + swapPager.getId() + ":" + page;
    }


    private void setScreen() {
        swapPager = findViewById(R.id.pager);
        ViewPagerAdapter pagerAdaptor = new ViewPagerAdapter(getSupportFragmentManager());
        swapPager.setAdapter(pagerAdaptor);
        swapPager.setCurrentItem(0);
        // A limit of 5 keeps all five pages attached, so both fragments looked up during a scroll
        // still exist.
        swapPager.setOffscreenPageLimit(TUTORIAL_SCREENS_COUNT);
        swapPager.setOnPageChangeListener(this);

        CirclePageIndicator circlePageIndicator = findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(swapPager);
        circlePageIndicator.setCurrentItem(0);
        circlePageIndicator.setOnPageChangeListener(this);

        ImageView IvBack = findViewById(R.id.iv_back);
        IvBack.setOnClickListener(this);

        // Draw the status bar background ourselves and clear translucency so the colour applies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setFlags applies only the bits named in the mask. FLAG_TRANSLUCENT_STATUS is in the
            // mask but not in the value, so it is cleared while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // is set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    , WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_lt_gray));
        }

        //HermesTriggers
        HermesTriggerController.triggerEvent("INSTRUCTION", null, null);
        AppBoyController.sendCustomEvent("INSTRUCTION");
    }

    public static void startThisActivity(Activity activity) {
        Intent intent = new Intent(activity, ActivityInstructions.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 1 closes the screen; super still runs for every result.
        if (requestCode == REQUEST_CODE_CREDENTIAL_SCREEN) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        fragmentManager = getSupportFragmentManager();
        setScreen();
        EntertainerStaticMethods.showPushNotifications(this, getIntent());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

        // i is the left visible page, v its offset fraction from 0 to 1 and i1 the pixel offset.
        // Page i gets them as they are and page i+1 gets them negated, so at v = 0.3 page 2
        // receives 0.3 and page 3 receives -0.3. On the last page no fragment exists for i+1, so
        // the second call throws and is caught after the first page was updated.
        try {
            ((FragmentAbstractOnPagerScroll) fragmentManager.findFragmentByTag(getFragmentName(i)))
                    .OnPagerScroll(i, v, i1);

            ((FragmentAbstractOnPagerScroll) fragmentManager.findFragmentByTag(getFragmentName(i + 1)))
                    .OnPagerScroll(i + 1, -v, -i1);


        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    /**
     * Supplies five full-width pages, one per position 0 to 4; FragmentPagerAdapter calls getItem
     * only when no fragment with that position's tag is already in the manager.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return TutorialPhotoFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return TUTORIAL_SCREENS_COUNT;
        }

        @Override
        public float getPageWidth(int position) {
            return 1.0f;
        }
    }

}
