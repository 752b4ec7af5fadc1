/*
 * Shows the user's gamification levels in a pull-to-refresh list, fetching them through
 * GetLevelsInfoController in the system language and binding each Level to a row through the inner
 * MyLevelAdapter. The fetched list is kept in a field: setupUi rebinds it when present and
 * otherwise requests it, and updateList stores each result, creates or refreshes the adapter and
 * hides both loading indicators. While the view exists, the fragment is registered as
 * PlayerController's share listener, so a share request for a level opens a SocialShareDialog
 * whose callbacks push tracking events and, for Twitter and WhatsApp, report a "share" action. How
 * a row looks depends on earned versus total points, the latest-earned flag and the member type.
 */
package com.zalmefen.connect.gamification.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvitor.controllers.GetLevelsInfoController;
import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getaction.Action;
import com.calvitor.models.getlevelsinfo.GetLevelsInfo;
import com.calvitor.models.getlevelsinfo.Level;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.connect.customviews.RoundedImageView;
import com.zalmefen.connect.dialoges.SocialShareDialog;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.gamification.controller.player.PlayerController;
import com.zalmefen.connect.gamification.utils.CircleProgressBar;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FragmentMyLevel extends Fragment implements PlayerController.ShareLevelListener {

    /**
     * Bundle key under which getSingletonInstance stores its text argument.
     */
    private static final String ARG_TEXT = "com.zalmefen.connect.gamification.fragments.FragmentMyLevel";
    private ProgressBar progressbarLevelLoading;
    /**
     * Last list handed to updateList, null until the first successful fetch; setupUi rebinds it
     * instead of fetching again when the view is rebuilt. onItemClick indexes into it by row
     * position, so it must hold the same items the adapter shows.
     */
    List<Level> levels;
    /**
     * Dialog opened by the latest share request; onActivityResult forwards results to it.
     */
    private SocialShareDialog socialShareDialog;
    private View view;
    /**
     * Built lazily on the first image download and reused for every later row.
     */
    private DisplayImageOptions imgDownloadOptions;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listMyLevel;
    /**
     * Created on the first updateList call and reused afterwards through setUpdateList.
     */
    private MyLevelAdapter myLevelAdapter;

    /**
     * Downloads images with Image Loader Library (univesal loader)
     * and bind's the downloaded image to the corresponding image view
     *
     * @param ivImageRes   - Image view that we need to bind the downloaded image
     * @param strImagePath - Complete link of image
     */
    private void downloadImageRes(ImageView ivImageRes, String strImagePath) {

        // A null or empty path loads nothing, so a recycled row keeps the cleared badge set in
        // getView.
        if (strImagePath != null && !strImagePath.equalsIgnoreCase("")) {

            // Sets Display Image Options
            if (imgDownloadOptions == null) {
                // Options: fallback drawable on failure, disk and memory caching, no scaling,
                // RGB_565 bitmaps and a 50 ms fade-in.
                imgDownloadOptions = new DisplayImageOptions.Builder()
                        .showImageOnFail(R.drawable.entertainer_smile)
                        .delayBeforeLoading(0).cacheOnDisc(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new FadeInBitmapDisplayer(50))
                        .build();
            }

            // Calls ImageLoader's displayImage method to display image
            ImageLoader.getInstance().displayImage(strImagePath, ivImageRes, imgDownloadOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(
                                String imageUri, View view) {
                            // The listener's view is the ImageView passed in; it is made visible
                            // and shows a placeholder badge until the download finishes.
                            view.setVisibility(View.VISIBLE);
                            try {
                                ((ImageView) view).setImageResource(R.drawable.lg_badge_img);
                            } catch (OutOfMemoryError e) {
                                e.getStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                        }
                    });
        }
    }

    /**
     * The flag controls whether the centred progress bar appears when the request starts;
     * swipe-to-refresh passes false because the swipe spinner already shows. Success goes to
     * updateList, which stops both indicators; onError and a thrown exception stop them directly.
     */
    private void getLevelsInfo(final boolean isShowEntertainerSmileyIconLoader) {

        try {

            GetLevelsInfoController.getSingletonInstance().getLevelsInfo(AppPreferences.getSystemLanguage(getActivity()), new UserActionsListener() {

                @Override
                public void onStart() {

                    if (isShowEntertainerSmileyIconLoader) {

                        //Show entertainer smiley icon
                        progressbarLevelLoading.setVisibility(View.VISIBLE);

                    }

                }

                @Override
                public void onCompleted(JSONObject jsonObject) {
                }

                @Override
                public void onCompleted(GetLevelsInfo getLevelsInfo) {
                    super.onCompleted(getLevelsInfo);
                    // Only this typed callback updates the list; the JSONObject overload above
                    // does nothing.
                    updateList(getLevelsInfo.getData().getLevels());

                }

                @Override
                public void onError(String error) {

                    //Hides entertainer smiley icon
                    progressbarLevelLoading.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);

                }

            });

        } catch (Exception e) {

            //Hides entertainer smiley icon
            progressbarLevelLoading.setVisibility(View.GONE);
            // Mirrors onError so the swipe spinner stops when the request cannot even be started.
            mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();

        }
    }

    /**
     * Returns Instance of this class.
     *
     * @param text String that will be used as a argument.
     */
    public static FragmentMyLevel getSingletonInstance(String text) {

        // Each call builds a new fragment; the text is stored in its arguments under ARG_TEXT.
        FragmentMyLevel pageFragment = new FragmentMyLevel();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        pageFragment.setArguments(args);

        return pageFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from activities started by the share dialog are passed on, but only once a
        // dialog has been opened.
        if (socialShareDialog != null) {
            socialShareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Marks the fragment to be kept across activity re-creation, so fields such as levels
        // survive and setupUi can rebind them.
        this.setRetainInstance(true);
        System.out.println("onConfigurationChanged FragmentMyLevel");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        System.out.println("onCreateView");
        view = inflater.inflate(R.layout.fragment_my_level_view, container, false);

        // setupUi finds its widgets through the view field, so the layout must be inflated and
        // stored first.
        setupUi();

        // Registers for share requests; onDestroyView clears it so PlayerController does not call
        // back after the view is gone.
        PlayerController.getSingletonInstance().setShareLevelListener(this);

        return view;

    }

    @Override
    public void onDestroyView() {
        PlayerController.getSingletonInstance().setShareLevelListener(null);
        super.onDestroyView();
    }

    /**
     * Opens share dialog window
     *
     * @param levelInfo - Level contains share level name
     */
    private void openSocialShareDialog(Level levelInfo) {
        // A null level opens nothing. The share text formats the level name into a string
        // resource; the URL formats the English name into the share link pattern with
        // Locale.ENGLISH and then turns spaces into hyphens, so "Gold Level" becomes "Gold-Level".
        if (levelInfo != null) {

            //Share text
            String strShareText = String.format(getActivity().getResources().getString(R.string.shareLevelText), levelInfo.getLevelName());

            //Share Url
            String strShareUrl = String.format(Locale.ENGLISH, WebservicesLinks.getLevelShareUrl(), levelInfo.getNameEn()).replace(" ", "-");

            // Looks up the "social_share" action to show its points in the dialog; when no such
            // action exists, "-1" is passed instead.
            Action action = PlayerController.getSingletonInstance().isActionContainInServerActionList(getActivity(), "social_share");
            String socialSharePoints = "-1";
            if (action != null) {

                socialSharePoints = action.getPoints();

            }

            // Initialize SocialShareDialog
            socialShareDialog = new SocialShareDialog(
                    getActivity(),
                    FragmentMyLevel.this,
                    strShareText, socialSharePoints, levelInfo.getLevelImg(),
                    strShareUrl, SocialShareDialog.SHARE_FROM_LEVEL);

            // Sets share callbacks
            socialShareDialog.setOnShareCompletedListener(new SocialShareDialog.OnShareCompleted() {

                @Override
                public void onSharedFacebook() {
                    try {

                        // Facebook only pushes a tracking event; unlike Twitter and WhatsApp, it
                        // reports no "share" action.
                        GTMController.pushOpenScreenEvent("level_share_options", "facebook_level_share");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSharedTwitter() {
                    //Api call for points

                    try {

                        // Reports a "share" player action with every optional argument null, then
                        // pushes the tracking event; exceptions are caught so a failure stays
                        // inside the callback.
                        PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("share", getActivity(), null, null, null, null, null);

                        GTMController.pushOpenScreenEvent("level_share_options", "twitter_level_share");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSharedWhatsApp() {
                    //Api call for points

                    try {

                        // Same flow as the Twitter callback, with a WhatsApp-specific event label.
                        PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("share", getActivity(), null, null, null, null, null);

                        GTMController.pushOpenScreenEvent("level_share_options", "whatsapp_level_share");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Show SocialShareDialog
            socialShareDialog.show();

        }
    }

    /**
     * Sets Ui and accosiates the Ui elements of this screen's layout.
     *
     */
    private void setupUi() {

        // Row taps open the level detail dialog only when a level's earned points equal its total
        // points.
        listMyLevel = (ListView) view.findViewById(R.id.listMyLevel);
        listMyLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {

                    if (levels != null && levels.size() > 0) {

                        // Both values are numeric strings; for example, 500 earned of 500 gives a
                        // difference of 0 and opens the dialog, while 300 of 500 gives -200 and
                        // does nothing. A non-numeric value throws NumberFormatException, which
                        // the catch below absorbs.
                        int earnedPoints = Integer.parseInt(levels.get(i).getLevelEarnedPoints());
                        int totalPoints = Integer.parseInt(levels.get(i).getLevelTotalPoints());
                        int smilesEarned = earnedPoints - totalPoints;

                        if (smilesEarned == 0) {
                            PlayerController.getSingletonInstance().showDetailLevelDialog(levels.get(i), getActivity(), true, true);
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        progressbarLevelLoading = (ProgressBar) view.findViewById(R.id.progressbarLevelLoading);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        mSwipeRefreshLayout.setSoundEffectsEnabled(true);


        //Sets refreshing color in view of my level
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_orange, R.color.color_red,
                com.engagement.R.color.color_blue, R.color.color_green);

        // A swipe refetches without the centred progress bar, since the swipe spinner is already
        // visible.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getLevelsInfo(false);

            }
        });
        // A retained list is rebound with no request; otherwise the first fetch shows the centred
        // progress bar.
        if (levels != null) {
            updateList(levels);

        } else
            getLevelsInfo(true);

    }


    /**
     * Stores the list for click handling, then either creates and attaches the adapter or gives
     * the existing adapter a copy of the new list. Both paths stop the swipe spinner, and the
     * progress bar is hidden afterwards.
     */
    private void updateList(List<Level> levels) {

        try {

            this.levels = levels;
            if (myLevelAdapter == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                myLevelAdapter = new MyLevelAdapter(getActivity(), levels);
                listMyLevel.setAdapter(myLevelAdapter);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                myLevelAdapter.setUpdateList(levels);
                // Setting the same adapter again makes the ListView rebuild its rows from the
                // replaced list.
                listMyLevel.setAdapter(myLevelAdapter);

            }

            //Hides entertainer smiley icon
            progressbarLevelLoading.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by PlayerController when a level's share is requested: opens the dialog, then pushes
     * a screen event whose name starts with the user's location name and logs an analytics event.
     */
    @Override
    public void onShareClickListener(Level levelInfo) {

        openSocialShareDialog(levelInfo);
        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - levels", "level_share");
        AnalyticsEventJsonHandler.logEvent(AppClass.getContext(), "Notifications", "click_share_level", false);
    }


    /**
     * This class is used to maintain calculations and set values to the list view.
     */
    public class MyLevelAdapter extends ArrayAdapter<Level> {
        /**
         * Taken from the activity passed in and used by getView to inflate rows.
         */
        private LayoutInflater inflater;
        /**
         * getCount, getItem and getView read this list rather than the superclass's; setUpdateList
         * replaces it with a copy.
         */
        private List<Level> levels;

        MyLevelAdapter(Activity context, List<Level> objects) {
            // The superclass gets the row layout and name view id, but getView is overridden and
            // inflates and binds rows itself.
            super(context, R.layout.my_level_list_view_holder, R.id.tvBadgeName, objects);
            try {

                this.levels = objects;

                this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            } catch (Exception e) {

                ELog.logDebug("Entertainer", "error" + e.getMessage());

            }
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public int getCount() {

            // A null list shows zero rows instead of throwing.
            return levels != null ? levels.size() : 0;
        }

        @Override
        public Level getItem(int position) {
            return levels.get(position);
        }

        /**
         * Binds the level at the given position to its list row.
         *
         * @param position    - position of the level in the list
         * @param convertView - recycled row view, or null to inflate a new one
         * @param parent      - parent view group
         * @return the bound row view
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            Level level = levels.get(position);

            // A new row has its child views looked up once and cached in a ViewHolder stored as
            // the view's tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_level_list_view_holder, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvBadgeName = (TextView) convertView.findViewById(R.id.tvBadgeName);
                viewHolder.tvBadgeDescription = (TextView) convertView.findViewById(R.id.tvBadgeDescription);
                viewHolder.progressBarLevel = (CircleProgressBar) convertView.findViewById(R.id.progressBarLevel);
                viewHolder.ivBadge = (RoundedImageView) convertView.findViewById(R.id.ivBadge);
                viewHolder.rlMainContainerLevels = (RelativeLayout) convertView.findViewById(R.id.rl_main_container_levels);
                viewHolder.tvSmilesUnEarnedLevel = (TextView) convertView.findViewById(R.id.tv_smiles_unearned_level);
                viewHolder.ivDollerIconLevel = (ImageView) convertView.findViewById(R.id.iv_doller_icon_level);
                viewHolder.rlLevelSmile = (RelativeLayout) convertView.findViewById(R.id.rl_level_smile);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

                // Resets the recycled row
                viewHolder.ivBadge.setImageDrawable(null);
                viewHolder.ivDollerIconLevel.setImageDrawable(null);
                viewHolder.progressBarLevel.setProgress(0f);
                viewHolder.tvSmilesUnEarnedLevel.setText("");
                viewHolder.tvBadgeName.setText("");
                viewHolder.tvBadgeDescription.setText("");

                viewHolder.rlLevelSmile.setVisibility(View.GONE);
                viewHolder.rlMainContainerLevels.setBackgroundColor(getResources().getColor(com.engagement.R.color.transparent));
            }

            // A positive smile count shows the dollar icon and a signed count, for example 25 as
            // "+25"; zero or less clears both.
            if (level.getCurrentSmiles() > 0) {

                viewHolder.ivDollerIconLevel.setImageResource(R.drawable.icon_dollar);
                viewHolder.tvSmilesUnEarnedLevel.setText("+" + level.getCurrentSmiles());

            } else {

                viewHolder.ivDollerIconLevel.setImageDrawable(null);
                viewHolder.tvSmilesUnEarnedLevel.setText("");

            }

            // Grey is the default background; only the latest earned level switches to white
            // below.
            viewHolder.rlMainContainerLevels.setBackgroundColor(getResources().getColor(R.color.color_bg_grey));
            viewHolder.tvBadgeName.setText(level.getLevelName());
            viewHolder.tvBadgeDescription.setText(level.getLevelDesc());

            // Null earned points means no progress data: the badge is greyed with no progress
            // ring. Otherwise the latest-earned flag, then the earned value, pick the look.
            if (level.getLevelEarnedPoints() != null) {


                // The latest earned level shows a full-colour badge on white with no progress
                // ring, and its smile area hidden but still taking space.
                if (level.getIsLatestLevelEarn() == 1) {

                    viewHolder.progressBarLevel.setVisibility(View.GONE);
                    viewHolder.rlMainContainerLevels.setBackgroundColor(getResources().getColor(com.engagement.R.color.color_white));
                    viewHolder.ivBadge.setColorFilter(null);
                    viewHolder.rlLevelSmile.setVisibility(View.INVISIBLE);

                } else {

                    viewHolder.rlMainContainerLevels.setBackgroundColor(getResources().getColor(R.color.color_bg_grey));

                    // Positive earned points: if they equal the total, the level is complete and
                    // shows in full colour; otherwise the badge is greyed and a progress ring is
                    // shown.
                    if (Integer.parseInt(level.getLevelEarnedPoints()) > 0) {

                        int earnedPoints = Integer.parseInt(level.getLevelEarnedPoints());
                        int totalPoints = Integer.parseInt(level.getLevelTotalPoints());
                        int smilesEarned = earnedPoints - totalPoints;

                        if (smilesEarned == 0) {

                            viewHolder.progressBarLevel.setVisibility(View.GONE);
                            viewHolder.ivBadge.setColorFilter(null);
                            viewHolder.rlLevelSmile.setVisibility(View.INVISIBLE);

                        } else {
                            ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0);//0 means grayscale
                            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                            viewHolder.ivBadge.setColorFilter(cf);

                            viewHolder.progressBarLevel.setVisibility(View.VISIBLE);
                            // Progress is a percentage, for example 150 earned of 600 total gives
                            // 150 / 600 × 100 = 25.
                            viewHolder.progressBarLevel.setProgress((Float.valueOf(level.getLevelEarnedPoints()) / Float.valueOf(level.getLevelTotalPoints())) * 100);

                            // The smile area is visible only for member type "2"; otherwise
                            // INVISIBLE keeps its layout space.
                            if (LoginUserInfo.getMemberType(getActivity()).equalsIgnoreCase("2")) {

                                viewHolder.rlLevelSmile.setVisibility(View.VISIBLE);

                            } else {

                                viewHolder.rlLevelSmile.setVisibility(View.INVISIBLE);

                            }
                        }

                    } else {

                        // Zero or negative earned points: greyed badge without a progress ring,
                        // with the smile area shown by the same member type rule.
                        viewHolder.progressBarLevel.setVisibility(View.GONE);
                        ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0);//0 means grayscale
                        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                        viewHolder.ivBadge.setColorFilter(cf);

                        if (LoginUserInfo.getMemberType(getActivity()).equalsIgnoreCase("2")) {

                            viewHolder.rlLevelSmile.setVisibility(View.VISIBLE);

                        } else {

                            viewHolder.rlLevelSmile.setVisibility(View.INVISIBLE);

                        }

                    }
                }

            } else {
                // The smile area is not set on this path, so it keeps its reset or inflated state.
                viewHolder.progressBarLevel.setVisibility(View.GONE);
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);//0 means grayscale
                ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                viewHolder.ivBadge.setColorFilter(cf);
            }

            // The badge image is requested on every bind; the loader's memory and disk caches keep
            // repeated binds cheap.
            if (level.getLevelImg() != null) {

                downloadImageRes(viewHolder.ivBadge, level.getLevelImg());
            }

            return convertView;

        }

        /**
         * Copies the given list, so later changes to the caller's list do not reach the adapter; a
         * null argument throws from addAll.
         */
        void setUpdateList(List<Level> levels) {

            this.levels = new ArrayList<Level>();
            this.levels.addAll(levels);
        }

    }

    /**
     * Child views of one row, cached as the row view's tag by getView.
     */
    private class ViewHolder {
        private TextView tvBadgeName, tvBadgeDescription, tvSmilesUnEarnedLevel;
        private CircleProgressBar progressBarLevel;
        private ImageView ivDollerIconLevel;
        private RoundedImageView ivBadge;
        private RelativeLayout rlLevelSmile;
        private RelativeLayout rlMainContainerLevels;

    }
}
