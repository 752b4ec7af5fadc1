/*
 * Shows a tutorial whose pages come from a server response, in a ViewPager with a circle page
 * indicator. onCreate calls setScreen, which attaches an adapter that reports zero pages. It then
 * requests the tutorial if the device is online, or shows an error dialog if not. The request
 * listener shows a progress dialog on start and hides it on success or error. A non-null success
 * response goes to parseTutorialApiResponse, which stores it in tutorialRawResponce and refreshes
 * the adapter; the adapter reads the page count and each page's content from that field.
 * onPageScrolled passes scroll offsets to the visible page fragments, found by tag.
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

import com.zalmefen.connect.common.CirclePageIndicator;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.FragmentAbstractOnPagerScroll;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.Connectivity;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.TutorialApiItem;
import com.zalmefen.connect.models.TutorialApiResponse;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;

public class ActivityTutorial extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final int REQUEST_CODE_CREDENTIAL_SCREEN = 1;
    private ViewPager swapPager;
    private ViewPagerAdapter pagerAdaptor;
    private FragmentManager fragmentManager;
    /**
     * Null until a successful parse; the adapter reports zero pages while it is null.
     */
    private TutorialApiResponse tutorialRawResponce;
    private ArrayList<TutorialApiItem> tutorialRespnseArray;
    /**
     * Created on the first requestStarted and reused afterwards; onDestroy dismisses it if it is
     * still showing.
     */
    private ProgressDialogCustom progressDialog;
    private ImageView ivTutorialBackround;

    /**
     * Although named like the class, this is a static method, since it declares a return type; it
     * starts the screen with no transition animation.
     */
    public static void ActivityTutorial(Activity activity) {
        Intent intent = new Intent(activity, ActivityTutorial.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    private void getApiRespnonse() {
        ApisRequestManager.hitTutorialApiCall(this, new VolleyRequestListener() {
            @Override
            public void requestCompleted(Object response) {
                // Checks existence and visibility first, so cancelling is skipped when no dialog
                // was created or it is already gone.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // A null response leaves the dialog closed and the pager empty.
                if (response != null) {
                    parseTutorialApiResponse(response);
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void requestStarted() {
                // Created once and reused, so repeated requests share one dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialogCustom(ActivityTutorial.this);
                }
                progressDialog.show();
            }
        });
    }

    /**
     * Same tag format FragmentPagerAdapter uses for its page fragments, e.g.
     * "android:switcher:7:0" for page 0 of a pager with id 7.
     */
    private String getFragmentName(int page) {
        return "android:switcher:" + swapPager.getId() + ":" + page;
    }

    /**
     * Only a 200 status with non-null data refreshes the pager. notifyDataSetChanged makes the
     * pager ask getCount again. The adapter reads tutorialRawResponce, which is assigned only
     * after the status and data checks. A failed cast or a null inside the tutorial data is caught here, so the
     * screen keeps its previous state.
     */
    private void parseTutorialApiResponse(Object obj) {
        try {
            TutorialApiResponse apiResponse = (TutorialApiResponse) obj;
            if (apiResponse.getHttp_response() == 200) {
                TutorialApiResponse.TutorialData data = apiResponse.getData();
                if (data != null) {
                    EntertainerConstants.loadSingleImage(ivTutorialBackround, data.getTutorial().getBackground_image());
                    tutorialRespnseArray = data.getTutorial().getAppTutorial();
                    tutorialRawResponce = apiResponse;
                    pagerAdaptor.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScreen() {
        ivTutorialBackround = findViewById(R.id.iv_tutorial_background);
        swapPager = findViewById(R.id.pager);
        pagerAdaptor = new ViewPagerAdapter(getSupportFragmentManager());
        swapPager.setAdapter(pagerAdaptor);
        swapPager.setCurrentItem(0);
        // Up to three pages on each side of the current page keep their views.
        swapPager.setOffscreenPageLimit(3);
        swapPager.setOnPageChangeListener(this);

        CirclePageIndicator circlePageIndicator = findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(swapPager);
        circlePageIndicator.setCurrentItem(0);
        circlePageIndicator.setOnPageChangeListener(this);

        ImageView IvBack = findViewById(R.id.iv_back);
        IvBack.setOnClickListener(this);


        // Draw the status bar background ourselves and clear translucency so the colour applies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mask includes FLAG_TRANSLUCENT_STATUS but the value does not, so that flag is
            // cleared while the bar-background flag is set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    , WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_lt_gray));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 1 closes the screen; super runs for every result.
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
        setContentView(R.layout.acitivity_tutorial_new);
        fragmentManager = getSupportFragmentManager();
        setScreen();
        // When offline, only the error dialog appears: no request is made and the pager keeps zero
        // pages.
        if (!Connectivity.isConnected(this)) {
            new DialogCommonError(this, getResources().getString(R.string.internet_connection_issue)).show();
        } else {
            getApiRespnonse();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing progress dialog from outliving its activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

        // Page i gets the offset as it is and page i+1 gets it negated, e.g. 0.6 and -0.6. A
        // missing fragment for i+1, or a page that is a plain Fragment, makes a call throw, and
        // the exception is caught here.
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
     * Holds no list of its own; count and pages are read from tutorialRawResponce at call time, so
     * new pages appear only after a parse followed by notifyDataSetChanged.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Each link of the response chain is null-checked, so the count is 0 before data
            // arrives or when any part is missing. Otherwise it equals the item count, e.g. 4
            // items give 4 pages.
            if (tutorialRawResponce != null && tutorialRawResponce.getData() != null && tutorialRawResponce.getData().getTutorial() != null
                    && tutorialRawResponce.getData().getTutorial().getAppTutorial() != null) {
                return tutorialRawResponce.getData().getTutorial().getAppTutorial().size();
            } else {
                return 0;
            }
        }


        @Override
        public Fragment getItem(int position) {
            // Returns null for a position beyond the list and an empty fragment for a null item in it.
            if (tutorialRawResponce != null
                    && tutorialRawResponce.getData() != null
                    && tutorialRawResponce.getData().getTutorial() != null
                    && tutorialRawResponce.getData().getTutorial().getAppTutorial().size() > position) {
                if (tutorialRawResponce.getData().getTutorial().getAppTutorial().get(position) != null) {
                    return TutorialPhotoFragmentNew.newInstance(tutorialRawResponce.getData().getTutorial().getAppTutorial().get(position));
                } else {
                    // A plain Fragment is not a FragmentAbstractOnPagerScroll, so the cast in
                    // onPageScrolled throws for this page and is caught there.
                    return new Fragment();
                }

            } else {
                return null;
            }
        }

        @Override
        public float getPageWidth(int position) {
            // Each page fills the full pager width.
            return 1.0f;
        }
    }

}
