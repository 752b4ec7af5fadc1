/*
 * Shows the user's profile screen: a header with name, email and photo above a tabbed pager, all
 * filled from a player-info request. onViewCreated wires the views, starts loadPlayerInfo, and
 * registers a local broadcast receiver that reloads the profile whenever an
 * "yahalah_update_saving_intent" broadcast arrives; onDestroy unregisters it. A successful
 * response fills the header, saves the image URL to LoginUserInfo and rebuilds the pager adapter,
 * while an error or null response falls back to the locally stored name. Tapping edit opens an
 * image picker, uploads the chosen bytes on an UploadImageThread, then redraws the header photo
 * from the stored URL. Pull-to-refresh follows the app bar offset through a listener added in
 * onResume and removed in onPause.
 */
package com.zalmefen.connect.userprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalmefen.connect.account.FragmentActivityAccounts;
import com.zalmefen.connect.adaptors.MyProfilePagerAdaptor;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.ImageSelectorProcessor;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.OnThreadCompleted;
import com.zalmefen.connect.comunicationutils.UploadImageThread;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.gamification.controller.player.PlayerController;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelPlayerResponce;
import com.zalmefen.connect.models.UrlConnectionFromField;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for three roles: clicks on the edit, account, refresh and photo views,
 * the swipe-to-refresh gesture, and app bar offset changes.
 */
public class FragmentUserProfileV5 extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {

    private CoordinatorLayout container_profile;
    private TabLayout tabLayoutProfileTab;
    private ViewPager pagerProfileTabs;
    private ProgressBar progressbarProfileLoading;
    private ImageView ivProfilePlaceHolder;
    private ImageView ivProfile;
    private TextView tvNameProfile, tvEmailProfile;
    /**
     * Created on the first upload and reused afterwards; the upload callback dismisses it whatever
     * the outcome.
     */
    private ProgressDialogCustom progressImageUpload;
    /**
     * Written by the image selector callback and read by updateProfile; null means there is
     * nothing to upload.
     */
    private byte[] selectedImageBytes;
    /**
     * Null until the first edit tap, and replaced by a fresh processor on each tap;
     * onActivityResult forwards only when it is set.
     */
    private ImageSelectorProcessor imageSelectorProcessor;
    private AppBarLayout appBarLayout;
    private ProgressBar progressBArLoadingProfileIMG;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Built lazily by getHomeUpdateReceiver so register and unregister always act on the same
     * instance.
     */
    private BroadcastReceiver homeUpdateReceiver;
    /**
     * Null until the first successful load and rebuilt on each one; gotoPagePosition checks it
     * before moving the pager.
     */
    private MyProfilePagerAdaptor myProfilePagerAdaptor;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myprofile_fragment, container,
                false);
    }

    /**
     * A value of -1 means no page was requested: the "position" key is then left out, so both
     * onViewCreated and processUserPlayerInfo skip the jump. The arguments bundle is set even when
     * empty, so getArguments() is non-null either way.
     */
    public static FragmentUserProfileV5 newInstance(int pageGotoPosition) {
        FragmentUserProfileV5 fragmentUserProfile = new FragmentUserProfileV5();
        Bundle args = new Bundle();
        if (pageGotoPosition != -1) {
            args.putInt("position", pageGotoPosition);
        }
        fragmentUserProfile.setArguments(args);
        return fragmentUserProfile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadPlayerInfo, because the request listener's requestStarted touches
        // container_profile and the loading spinner.
        initViews(view);
        loadPlayerInfo();
        if (getArguments() != null && getArguments().containsKey("position")) {
            // The jump is delayed by 1.5 seconds and does nothing if the adapter is not built yet,
            // which is why processUserPlayerInfo repeats the same jump after the data arrives.
            gotoPagePosition(getArguments().getInt("position"));
        }
        registerProfileUpdateReceiver();
        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - my profile", "My Profile");
    }

    private void initViews(View view) {
        container_profile = (CoordinatorLayout) view.findViewById(R.id.container_profile);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar__profile);
        progressbarProfileLoading = (ProgressBar) view.findViewById(R.id.progressbarProfileLoading);
        progressBArLoadingProfileIMG = (ProgressBar) view.findViewById(R.id.progressBar_loading_profile_img);
        ivProfilePlaceHolder = (ImageView) view.findViewById(R.id.iv_profile_place_holder);
        ivProfile = (ImageView) view.findViewById(R.id.iv_profile);
        tvNameProfile = (TextView) view.findViewById(R.id.tv_name_profile);
        tvEmailProfile = (TextView) view.findViewById(R.id.tv_email_profile);
        view.findViewById(R.id.iv_edit_profile).setOnClickListener(this);
        view.findViewById(R.id.accountIv).setOnClickListener(this);
        view.findViewById(R.id.iv_refresh_profile).setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        pagerProfileTabs = (ViewPager) view.findViewById(R.id.pager_profile);
        tabLayoutProfileTab = (TabLayout) view.findViewById(R.id.tablayout_profile);
        // Keeps the pager in step with tab taps; the page listener below keeps the tabs in step
        // with swipes, so either side can drive the selection.
        tabLayoutProfileTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pagerProfileTabs.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        pagerProfileTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (null != tabLayoutProfileTab && tabLayoutProfileTab.getTabAt(position) != null) {
                    tabLayoutProfileTab.getTabAt(position).select();
                }
                // Runs for every page selection, including the programmatic ones made by
                // gotoPagePosition and after a reload.
                logEvents(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_outlets);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setSoundEffectsEnabled(true);
        swipeLayout.setNestedScrollingEnabled(true);
        swipeLayout.setColorSchemeResources(R.color.color_orange,
                R.color.color_red, R.color.color_green, com.engagement.R.color.color_blue);
    }

    /**
     * Called from onViewCreated, the refresh icon, the swipe gesture and the update broadcast. The
     * whole profile container is hidden while the request runs, and each of the three outcomes
     * makes it visible again and hides the spinner.
     */
    private void loadPlayerInfo() {

        ApisRequestManager.hitLoadPlayerInfoApi(new VolleyRequestListener() {
            @Override
            public void requestStarted() {
                super.requestStarted();
                container_profile.setVisibility(View.GONE);
                progressbarProfileLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void requestCompleted(Object response) {
                // The callback can arrive after the activity has gone away; in that case the views
                // are left untouched.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (response != null) {
                        container_profile.setVisibility(View.VISIBLE);
                        progressbarProfileLoading.setVisibility(View.GONE);
                        // isAdded is checked as well, because processUserPlayerInfo uses
                        // getChildFragmentManager, which needs the fragment to be attached.
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            ModelPlayerResponce modelPlayerResponce = (ModelPlayerResponce) response;
                            processUserPlayerInfo(modelPlayerResponce);
                        }
                    } else {
                        container_profile.setVisibility(View.VISIBLE);
                        progressbarProfileLoading.setVisibility(View.GONE);
                        // A null response is handled the same way as an error: only the locally
                        // stored name is shown.
                        showInfoForNoPlayerUser();
                    }
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce error) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    container_profile.setVisibility(View.VISIBLE);
                    progressbarProfileLoading.setVisibility(View.GONE);
                    showInfoForNoPlayerUser();
                }
            }
        });

    }

    /**
     * Sets only the name from stored login data; the email and photo keep whatever they showed
     * before.
     */
    private void showInfoForNoPlayerUser() {
        tvNameProfile.setText(String.format("%s %s", LoginUserInfo.getFirstName(getActivity()), LoginUserInfo.getLastName(getActivity())));

    }

    /**
     * Each field updates its view only when it is non-null, so a partial response leaves earlier
     * values in place. The image URL is saved to LoginUserInfo before setPFImage, because
     * setPFImage reads it back from there.
     */
    private void processUserPlayerInfo(ModelPlayerResponce modelPlayerResponce) {

        if (modelPlayerResponce != null) {
            if (modelPlayerResponce.getData().getFirstName() != null && modelPlayerResponce.getData().getLastName() != null) {
                tvNameProfile.setText(String.format("%s %s", modelPlayerResponce.getData().getFirstName(), modelPlayerResponce.getData().getLastName()));
            }

            if (modelPlayerResponce.getData().getEmail() != null) {
                tvEmailProfile.setText(modelPlayerResponce.getData().getEmail());
            }

            if (modelPlayerResponce.getData().getProfileImage() != null) {
                LoginUserInfo.setProfileImage(getActivity(), modelPlayerResponce.getData().getProfileImage());
                setPFImage();
            }

            pagerProfileTabs.setOffscreenPageLimit(3);
            // The current page is captured before the adapter is replaced, so a refresh keeps the
            // user on the same tab when that index still exists.
            int selectedPosition = pagerProfileTabs.getCurrentItem();
            List<Class> classesList = new ArrayList<>();
            classesList.add(ProfileSavingsFragment.class);
            // The tabs are cleared first, so repeated loads do not pile up extra tabs; exactly one
            // tab and one page class are added.
            tabLayoutProfileTab.removeAllTabs();
            addTab(R.layout.tab_layout_savings_profile);

            // With the single class here, the size is 1, so the tab strip is hidden.
            if (classesList.size() <= 1) {
                tabLayoutProfileTab.setVisibility(View.GONE);
            } else {
                tabLayoutProfileTab.setVisibility(View.VISIBLE);
            }

            myProfilePagerAdaptor = new MyProfilePagerAdaptor(getChildFragmentManager(), classesList, modelPlayerResponce);
            pagerProfileTabs.setAdapter(myProfilePagerAdaptor);
            if (tabLayoutProfileTab.getTabAt(selectedPosition) != null) {
                tabLayoutProfileTab.getTabAt(selectedPosition).select();
            }
            // Bounds check: with one page the count is 1, so a saved position of 2 fails 1 > 2 and
            // the pager stays on its default page.
            if (myProfilePagerAdaptor.getCount() > selectedPosition) {
                pagerProfileTabs.setCurrentItem(selectedPosition);
            }

            // The arguments persist, so every reload, including those from a broadcast or a
            // refresh, jumps back to the requested page after the delay.
            if (getArguments() != null && getArguments().containsKey("position")) {
                gotoPagePosition(getArguments().getInt("position"));
            }

        }

    }

    private void registerProfileUpdateReceiver() {
        // Unregistering first means repeated calls still leave a single registration of the same
        // receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getHomeUpdateReceiver());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getHomeUpdateReceiver(),
                new IntentFilter("yahalah_update_saving_intent"));
    }

    private void unRegisterProfileUpdateReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getHomeUpdateReceiver());
    }

    public BroadcastReceiver getHomeUpdateReceiver() {
        if (homeUpdateReceiver == null) {
            homeUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any broadcast carrying this action reloads the whole profile and rebuilds
                    // the pager.
                    loadPlayerInfo();
                }
            };
        }
        return homeUpdateReceiver;
    }

    /**
     * The Handler binds to the calling thread's looper, which is the main thread when called from
     * onViewCreated. The checks run when the delay expires, not when it is posted. For example,
     * gotoPagePosition(2) with an adapter count of 1 fails 1 > 2 and leaves the page unchanged.
     */
    public void gotoPagePosition(final int gotoPagePosition) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pagerProfileTabs != null && myProfilePagerAdaptor != null && myProfilePagerAdaptor.getCount() > gotoPagePosition) {
                    pagerProfileTabs.setCurrentItem(gotoPagePosition);
                }
            }
        }, 1500);
    }

    /**
     * Each tab uses the given layout as its custom view instead of a text label.
     */
    private void addTab(int res) {
        tabLayoutProfileTab.addTab(tabLayoutProfileTab.newTab().setCustomView(res));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results reach the processor only after an edit tap has created it; earlier
        // results are passed to super alone.
        if (imageSelectorProcessor != null) {
            imageSelectorProcessor.onActivityResult(requestCode,
                    resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_edit_profile) {
            editProfile();
        } else if (v.getId() == R.id.accountIv) {
            // This is started through the activity with REQUEST_CODE_LOGOUT_CHECK, so the
            // activity's onActivityResult gets the result, not this fragment's.
            Intent accountIntent = new Intent(getActivity(), FragmentActivityAccounts.class);
            getActivity().startActivityForResult(accountIntent, EntertainerConstants.REQUEST_CODE_LOGOUT_CHECK);
        } else if (v.getId() == R.id.iv_refresh_profile) {
            loadPlayerInfo();
            // The analytics event is logged after the reload has already been started.
            AnalyticsEventJsonHandler.logEvent(getActivity(), "My Profile", "click_refresh", false);
        }

    }

    private void editProfile() {
        selectPicture();
    }

    /**
     * Maps page indices 0, 1 and 2 to event labels; any other index logs nothing. With the single
     * page built here, only 0 can occur.
     */
    private void logEvents(int currentPage) {
        if (currentPage == 0) {
            AnalyticsEventJsonHandler.logEvent(getActivity(), "My Profile", "click_savings", true);
        } else if (currentPage == 1) {
            AnalyticsEventJsonHandler.logEvent(getActivity(), "My Profile", "click_smiles", true);
        } else if (currentPage == 2) {
            AnalyticsEventJsonHandler.logEvent(getActivity(), "My Profile", "click_friends", true);
        }
    }

    private void selectPicture() {
        AnalyticsEventJsonHandler.logEvent(getActivity(), "My Profile", "click_pic_edit", true);
        imageSelectorProcessor = new ImageSelectorProcessor(this);
        imageSelectorProcessor.setOnImageProcessDoneListner(new ImageSelectorProcessor.OnImageProcessDone() {
            @Override
            public void onImageProcessDone(byte[] photoBytes, Bitmap bitmap) {
                // A null bitmap ends the flow without uploading, and the bytes from any earlier
                // pick stay as they were.
                if (bitmap != null) {
                    selectedImageBytes = photoBytes;
                    updateProfile();
                }
            }
        });
        imageSelectorProcessor.showGetImageDialog();
    }

    private void updateProfile() {
        // Without selected bytes the method does nothing: no dialog, no request and no screen
        // event.
        if (selectedImageBytes != null) {
            String fullURl = WebservicesLinks.getPlayerProfile();
            ArrayList<UrlConnectionFromField> arrayListUrlFailds = new ArrayList<>();
            // Adds the common API parameters, with the system language, to the form fields sent
            // along with the image part.
            ApisRequestManager.setApiCommonParamsWithSystemLanguage(getActivity(), arrayListUrlFailds);
            UploadImageThread thread = new UploadImageThread(new OnThreadCompleted() {

                @Override
                public void onThreadCompleted(String responsestr, int responsecode) {
                    // A null response skips parsing, but the dialog is still dismissed and the
                    // header photo redrawn from the stored URL.
                    if (responsestr != null) {
                        try {
                            JSONObject response = new JSONObject(responsestr);
                            // JSONObject.getString throws when a key is missing, so a response
                            // without "message" or "success" goes straight to the catch block and
                            // the stored image URL is not updated.
                            if (response.getString("message") != null
                                    && response.getString("success").equals("true")) {
                                Toast.makeText(getActivity(), response.getString("message"),
                                        Toast.LENGTH_LONG).show();
                            } else if (response.getString("message") != null
                                    && response.getString("success").equals("false")) {
                                new DialogCommonError(getActivity(), response.getString("message")).show();
                            }

                            // Player Profile : Profile Completed Check
                            LoginUserInfo.setProfileImage(getActivity(), response.getJSONObject("data").getString("profile_image"));
                            // Fires the "profile_completed" player action whenever the stored URL
                            // is non-empty, so it runs on every successful upload, not only the
                            // first.
                            if (LoginUserInfo.getProfileImage(getActivity()) != null && !LoginUserInfo.getProfileImage(getActivity()).equalsIgnoreCase("")) {
                                PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("profile_completed", getActivity(), "", "", "", "", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (progressImageUpload != null) {
                        progressImageUpload.dismiss();
                    }
                    // setPFImage uses getActivity() and Glide, so it runs only while the fragment
                    // is still attached.
                    if (isAdded()) {
                        setPFImage();
                    }
                }
            }, fullURl, selectedImageBytes, "profile_image", arrayListUrlFailds);

            // The dialog cannot be cancelled, so the user cannot dismiss it during the upload; it
            // is shown before the thread starts.
            if (progressImageUpload == null) {
                progressImageUpload = new ProgressDialogCustom(getActivity());
            }
            progressImageUpload.setCancelable(false);
            progressImageUpload.show();
            thread.runThread();

            // Pushes the screen event as soon as the upload starts, before its result is known.
            GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - edit profile picture", "Settings - Edit Profile - Upload Primary Photo");
        }
    }

    /**
     * Draws the header photo from the URL stored in LoginUserInfo rather than from the response. A
     * null or empty URL shows the grey circular placeholder instead and leaves the image spinner
     * as it was.
     */
    private void setPFImage() {
        if (LoginUserInfo.getProfileImage(getActivity()) != null && !LoginUserInfo.getProfileImage(getActivity()).equalsIgnoreCase("")) {
            progressBArLoadingProfileIMG.setVisibility(View.VISIBLE);
            ivProfilePlaceHolder.setVisibility(View.GONE);
            ivProfile.setVisibility(View.VISIBLE);

            // Caches in memory and on disc, skips scaling, decodes to RGB_565 (2 bytes per pixel
            // instead of 4 for ARGB_8888), and applies EXIF orientation.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .delayBeforeLoading(0)
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
            ImageLoader.getInstance().displayImage(LoginUserInfo.getProfileImage(getActivity()), ivProfile, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    ivProfilePlaceHolder.setVisibility(View.GONE);
                    ivProfile.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On failure the real image view is hidden and the placeholder is drawn with a
                    // circle crop, the same as the no-URL branch.
                    if (isAdded()) {
                        progressBArLoadingProfileIMG.setVisibility(View.GONE);
                        ivProfilePlaceHolder.setVisibility(View.VISIBLE);
                        ivProfile.setVisibility(View.GONE);
                        Glide.with(getActivity()).load(R.drawable.placeholder_gray).apply(RequestOptions.circleCropTransform())
                                .into(ivProfilePlaceHolder);
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Completion and cancellation only hide the spinner; Universal Image Loader
                    // has already put the bitmap into ivProfile.
                    if (isAdded()) {
                        progressBArLoadingProfileIMG.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    if (isAdded()) {
                        progressBArLoadingProfileIMG.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            ivProfilePlaceHolder.setVisibility(View.VISIBLE);
            ivProfile.setVisibility(View.GONE);
            Glide.with(getActivity()).load(R.drawable.placeholder_gray).apply(RequestOptions.circleCropTransform())
                    .into(ivProfilePlaceHolder);
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated, so the receiver lives for the whole
        // fragment and not just while it is visible.
        unRegisterProfileUpdateReceiver();
        super.onDestroy();
    }

    /**
     * Only delivered between onResume and onPause, while the listener is attached; while paused,
     * the swipe layout keeps its last enabled state.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // allow pull-to-refresh only while the app bar is fully expanded
        swipeLayout.setEnabled(offset == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed here and added again in onResume, so resuming never registers the fragment
        // twice.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once and not when the request ends; the loading feedback
        // comes from the full-screen progress bar that loadPlayerInfo shows.
        hideProgressBarTop();
        loadPlayerInfo();
        AnalyticsEventJsonHandler.logEvent(getActivity(), "My Profile", "click_refresh", false);
    }

    private void showProgressBarTop() {
        swipeLayout.setRefreshing(true);
    }

    private void hideProgressBarTop() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added on each resume, mirroring the removal in onPause.
        appBarLayout.addOnOffsetChangedListener(this);
    }
}
