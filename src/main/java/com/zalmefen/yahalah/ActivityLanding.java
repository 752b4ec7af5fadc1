/*
 * Entry screen that shows a splash layout, optionally blocks rooted devices, and then routes the
 * user onward. onCreate starts a configuration check and either shows a blocking dialog or calls
 * startApp, which schedules launchApp after a delay. onStart may open a Branch session whose
 * callback routes sooner from referral data. launchApp finishes this activity on every path, so
 * the isFinishing checks keep a second route from starting. setScreenViews and the inner adaptor
 * build a pager of instruction pages whose arrows follow the layout direction.
 */
package com.zalmefen.yahalah;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.common.BuildVariantsConstants;
import com.zalmefen.connect.common.CirclePageIndicator;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.credentials.CredentialsFragmentActivity;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.tutorials.InstructionsPagerFragment;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.connect.utils.RootUtil;
import com.zalmefen.connect.utils.ThreadCheckConfiguration;
import com.zalmefen.connect.wlutils.WLAppConfigurations;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class ActivityLanding extends AppCompatActivity implements View.OnClickListener {
    private static final int NUM_OF_INSTRUCTIONS_SCREENS = 6;
    private ViewPager viewPager;
    private ImageView ivBackImg, ivNextImg;

    // Opens home for a logged-in user, otherwise the credentials screen; closes when brought to front
    private void launchApp(int requestCode) {

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();

        } else {
            if (LoginUserInfo.getUserID(this) != null) {
                Intent i = new Intent(ActivityLanding.this, HomeFragmentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                if (getIntent() != null && getIntent().getExtras() != null) {
                    i.putExtra("engagement_push_notification_data_payload_in_kill_state", getIntent().getExtras());
                }

                startActivity(i);
                finish();
            } else {
                // A user with a stored validation email goes to credentials mode 1 when the result
                // is "10" and mode 0 when it is "11". Otherwise the caller's requestCode picks the
                // mode: 0 from the timer, 1 from the Branch paths.
                if ((LoginUserInfo.getValidationEmail(ActivityLanding.this) != null) && (LoginUserInfo.getValidationResult(ActivityLanding.this).equals("10"))) {
                    CredentialsFragmentActivity.startThisActivity(this, 1);
                    finish();
                } else if ((LoginUserInfo.getValidationEmail(ActivityLanding.this) != null) && (LoginUserInfo.getValidationResult(ActivityLanding.this).equals("11"))) {
                    CredentialsFragmentActivity.startThisActivity(this, 0);
                    finish();
                } else {
                    CredentialsFragmentActivity.startThisActivity(this, requestCode);
                    finish();
                }
            }
        }


    }

    /**
     * Wires the buttons, the indicator and the instruction pager. It makes the forward arrow
     * visible for the first page: next in left-to-right layouts, back in right-to-left ones. This
     * matches what onPageSelected computes for page 0.
     */
    private void setScreenViews() {
        TextView tv_skip = (TextView) findViewById(R.id.tv_skip);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_skip.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ivBackImg = (ImageView) findViewById(R.id.iv_back_img);
        ivNextImg = (ImageView) findViewById(R.id.iv_next_img);
        ivBackImg.setOnClickListener(this);
        ivNextImg.setOnClickListener(this);
        TextView tv_register = (TextView) findViewById(R.id.tv_register);
        TextView tv_sign_in = (TextView) findViewById(R.id.tv_sign_in);
        tv_register.setOnClickListener(this);
        tv_sign_in.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        InstructionsViewPagerAdaptor mInstructionsPagerAdaptor = new InstructionsViewPagerAdaptor(getSupportFragmentManager(), NUM_OF_INSTRUCTIONS_SCREENS);
        viewPager.setAdapter(mInstructionsPagerAdaptor);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
        circlePageIndicator.setViewPager(viewPager);
        if (isLTR()) {
            ivNextImg.setVisibility(View.VISIBLE);
        } else {
            ivBackImg.setVisibility(View.VISIBLE);
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {


                // Both arrows are shown first, then the one that would point past an edge is
                // hidden. With 6 pages in left-to-right, page 0 hides back and page 5 hides next.
                // In right-to-left, page 0 hides next and page 5 hides back.
                ivBackImg.setVisibility(View.VISIBLE);
                ivNextImg.setVisibility(View.VISIBLE);
                if (!isLTR()) {

                    if (viewPager.getCurrentItem() == 0) {
                        ivNextImg.setVisibility(View.INVISIBLE);
                    }
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        ivBackImg.setVisibility(View.INVISIBLE);
                    }

                } else {
                    if (viewPager.getCurrentItem() == 0) {
                        ivBackImg.setVisibility(View.INVISIBLE);
                    }
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        ivNextImg.setVisibility(View.INVISIBLE);
                    }

                }


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Starts the AppsFlyer SDK, then waits 6000 ms when Branch is enabled, or 2000 ms otherwise,
     * before taking the default route with launchApp(0). Each Handler is bound to the calling
     * thread's looper, which is the main thread when called from onCreate. If the Branch callback
     * has already routed, isFinishing is true and the timer does nothing.
     */
    private void startApp() {
        AppFlyerAnalyticHandler.initializeAppsFlyerSdk(this);
        if (WLAppConfigurations.IS_BRANCH_IO_VIPKEY_ENABLED) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        launchApp(0);
                    }
                }
            }, 6000);


        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        launchApp(0);

                    }
                }
            }, 2000);
        }
    }

    public static void startThisActivity(Activity mActivity) {
        Intent mIntent = new Intent(mActivity, ActivityLanding.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mActivity.startActivity(mIntent);
    }


    /**
     * Fixed-size adapter that creates a new InstructionsPagerFragment for each index. getPageTitle
     * returns null, so pages carry no titles.
     */
    public class InstructionsViewPagerAdaptor extends FragmentStatePagerAdapter {
        int pagerSize;

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            return null;
        }

        InstructionsViewPagerAdaptor(FragmentManager fm, int size) {
            super(fm);
            pagerSize = size;
        }

        @Override
        public Fragment getItem(int position) {

            return InstructionsPagerFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return pagerSize;
        }


    }


    /**
     * Returns false for right-to-left configurations and on devices below API 17, where layout
     * direction is unavailable. Those older devices therefore get the right-to-left arrow layout.
     */
    public boolean isLTR() {
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * A RESULT_OK for request code 0 or 1 closes this screen; any other code or result keeps it
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                finish();
            } else if (requestCode == 1) {
                finish();
            }

        }
    }

    /**
     * Skip and the top back icon close this screen. The arrows move one page, and the back arrow
     * stops at index 0. Register opens credentials in mode 1 and sign in opens it in mode 0;
     * unlike launchApp, both leave this screen open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back_img:
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }

                break;
            case R.id.iv_next_img:
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            case R.id.tv_register:
                CredentialsFragmentActivity.startThisActivity(this, 1);
                break;
            case R.id.tv_sign_in:
                CredentialsFragmentActivity.startThisActivity(this, 0);
                break;
        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_splash);
        new ThreadCheckConfiguration(AppClass.getContext(), null).start();
        // With blocking enabled and a rooted device, startApp is never called. The dialog cannot
        // be dismissed by back or outside taps, and its Done button closes the activity.
        if (WLAppConfigurations.IS_ROOTED_DEVICE_BLOCKED) {
            if (RootUtil.isDeviceRooted()) {
                Dialog dialog = new DialogCommonError(this, getResources().getString(R.string.rooted_device_msg),
                        new DialogCommonError.OnDoneClickListner() {
                            @Override
                            public void onDoneClicked() {
                                finish();
                            }
                        });
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                startApp();
            }
        } else {
            startApp();
        }


    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls in launchApp and onStart read
        // the new flags, extras and data.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, and only when RootUtil reports the device as
        // not rooted, whether or not blocking is enabled. The Branch session receives this
        // intent's data URI.
        if (!RootUtil.isDeviceRooted()) {
            GTMController.checkCallUri(this);
            if (WLAppConfigurations.IS_BRANCH_IO_VIPKEY_ENABLED) {
                Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
                    @Override
                    public void onInitFinished(JSONObject referringParams, BranchError error) {
                        try {
                            // A deeplink containing the configured key string stores vip_key and
                            // calls launchApp(1); without vip_key it does nothing and leaves
                            // routing to the timer. Any other deeplink is opened for a logged-in
                            // user, or saved whole as branch_info_json before launchApp(1). No
                            // deeplink means launchApp(0).
                            if (referringParams.has("deeplink") && referringParams.getString("deeplink") != null) {
                                if(referringParams.getString("deeplink").contains(getResources().getString(R.string.ninedigitkey_deeplink))) {
                                    if(referringParams.has("vip_key") && referringParams.getString("vip_key") != null) {
                                        String mVipKey = referringParams.getString("vip_key");
                                        ELog.logDebug("vip saved at preference : " + mVipKey);
                                        if (BuildVariantsConstants.IS_LOGGING_ENABLED) {
                                            // The key appears in a toast only in builds with
                                            // logging enabled.
                                            Toast.makeText(ActivityLanding.this, "Key:" + mVipKey, Toast.LENGTH_SHORT).show();
                                        }
                                        LoginUserInfo.setValueForKey(AppClass.getContext(), "DEEPLINK_VIP_KEY", mVipKey);
                                        launchApp(1);

                                    }
                                }else{
                                    if (LoginUserInfo.getUserID(AppClass.getContext()) != null) {
                                        // The link goes to whatever activity handles ACTION_VIEW
                                        // for that URI, and this screen then finishes.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(referringParams.getString("deeplink")))));
                                        finish();
                                    } else {
                                        AppPreferences.setValueForKey(AppClass.getContext(), "branch_info_json", referringParams.toString());
                                        launchApp(1);
                                    }
                                }

                            } else {
                                launchApp(0);


                            }
                        } catch (Exception e) {
                            // Any failure here, including a null referringParams, falls back to
                            // the default route.
                            launchApp(0);
                        }


                    }
                }, this.getIntent().getData(), this);
            }
        }
    }
}
