/*
 * Shows the user's badges in a pull-to-refresh list. It fetches badge info in the system language
 * through a singleton controller and merges unlocked then locked badges into one list of Badges,
 * marking the first item of each group as a section start. An inner adapter renders the rows,
 * greys out locked badge images and loads images through Universal Image Loader. Tapping an
 * unlocked row opens the player controller's badge detail dialog. While its view exists the
 * fragment is the controller's share listener, so a share request opens a social share dialog and
 * logs analytics.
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

import com.calvitor.controllers.GetBadgesInfoController;
import com.calvitor.interfaces.UserActionsListener;
import com.calvitor.models.getaction.Action;
import com.calvitor.models.getbadgesinfo.GetBadgesInfo;
import com.calvitor.models.getbadgesinfo.Lockedbadge;
import com.calvitor.models.getbadgesinfo.Unlockedbadge;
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
import com.zalmefen.connect.gamification.models.Badges;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FragmentMyBadges extends Fragment implements PlayerController.ShareBadgeListener {

    /**
     * Bundle key for the factory's text argument, taken from the class's fully qualified name.
     */
    private static final String ARG_TEXT = FragmentMyBadges.class.getName();

    private MyBadgeAdapter myBadgeAdapter;
    /**
     * Null until the first fetch succeeds, then unlocked badges followed by locked ones; the row
     * click handler indexes into this list by ListView position.
     */
    private List<Badges> badges;
    private ProgressBar progressbarLevelLoading;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Built lazily on the first image download and then reused for every row.
     */
    private DisplayImageOptions imgDownloadOptions;
    private ListView listMyBadge;

    /**
     * A null or empty URL starts no request, so the view keeps whatever drawable it already holds;
     * the adapter clears it when a row is reused.
     */
    private void downloadImageRes(ImageView ivLoadingImage, String avatarUrl) {
        if (avatarUrl != null && !avatarUrl.equalsIgnoreCase("")) {
            if (imgDownloadOptions == null) {
                imgDownloadOptions = new DisplayImageOptions.Builder()
                        .showImageOnFail(R.drawable.entertainer_smile)
                        .delayBeforeLoading(0)
                        .cacheOnDisc(true)
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.ARGB_4444)
                        .considerExifParams(true)
                        .displayer(new FadeInBitmapDisplayer(50))
                        .build();
            }
            // While loading, the placeholder lg_badge_img is shown; if loading fails, the options
            // show entertainer_smile instead.
            ImageLoader.getInstance().displayImage(avatarUrl, ivLoadingImage, imgDownloadOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // An OutOfMemoryError from decoding the placeholder is swallowed, so the row
                    // still renders, just without the placeholder.
                    try {
                        view.setVisibility(View.VISIBLE);
                        ((ImageView) view).setImageResource(R.drawable.lg_badge_img);
                    } catch (OutOfMemoryError e) {
                        e.getStackTrace();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
            });
        }
    }

    /**
     * The flag separates the first load, which shows the progress bar, from a swipe refresh, where
     * the swipe spinner already signals loading.
     */
    private void getBadgesInfo(final boolean isShowEntertainerSmileyIconLoader) {
        try {
            GetBadgesInfoController.getSingletonInstance().getBadgesInfo(AppPreferences.getSystemLanguage(getActivity()), new UserActionsListener() {
                @Override
                public void onCompleted(JSONObject response) {
                }

                @Override
                public void onCompleted(GetBadgesInfo getBadgesInfo) {
                    // Each response rebuilds the whole list, so a refresh replaces the old badges
                    // instead of appending to them.
                    super.onCompleted(getBadgesInfo);
                    List<Unlockedbadge> unlockedbadges = getBadgesInfo.getData().getUnlockedbadges();
                    List<Lockedbadge> lockedbadges = getBadgesInfo.getData().getLockedbadges();
                    badges = new ArrayList<Badges>();
                    if (unlockedbadges.size() > 0) {
                        for (int i = 0; i < unlockedbadges.size(); i++) {
                            Badges badge = new Badges();
                            badge.setLockedBadge(false);
                            // Only a group's first item gets a non-empty marker, which makes its
                            // row show a section header. For example, 2 unlocked and 3 locked
                            // badges give the markers "false", "", "true", "", "".
                            if (i == 0) {
                                badge.setIsLockedBadgeStart("false");
                            } else {
                                badge.setIsLockedBadgeStart("");
                            }
                            badge.setDesc(unlockedbadges.get(i).getDesc());
                            badge.setImageUrl(unlockedbadges.get(i).getImageUrl());
                            badge.setName(unlockedbadges.get(i).getName());
                            badge.setNameEn(unlockedbadges.get(i).getNameEn());
                            badge.setId(unlockedbadges.get(i).getBadgeId());
                            badges.add(badge);
                        }
                    }
                    if (lockedbadges.size() > 0) {
                        for (int i = 0; i < lockedbadges.size(); i++) {
                            Badges badge = new Badges();
                            badge.setLockedBadge(true);
                            if (i == 0) {
                                badge.setIsLockedBadgeStart("true");
                            } else {
                                badge.setIsLockedBadgeStart("");
                            }
                            badge.setDesc(lockedbadges.get(i).getDesc());
                            badge.setImageUrl(lockedbadges.get(i).getImageUrl());
                            badge.setName(lockedbadges.get(i).getName());
                            badge.setNameEn(lockedbadges.get(i).getNameEn());
                            // Only locked badges copy the current smiles count; the adapter uses
                            // that count to decide whether to show the smiles panel.
                            badge.setCurrentSmiles(lockedbadges.get(i).getCurrentSmiles());
                            badge.setId(lockedbadges.get(i).getBadgeId());
                            badges.add(badge);
                        }
                    }
                    // updateList also stops the swipe spinner and hides the progress bar.
                    updateList(badges);
                }

                @Override
                public void onError(String error) {
                    // On error both loading indicators are cleared so the list stays usable, and
                    // any previously shown badges stay on screen.
                    mSwipeRefreshLayout.setRefreshing(false);
                    progressbarLevelLoading.setVisibility(View.GONE);
                }

                @Override
                public void onStart() {
                    // The progress bar appears only on the first load; a swipe refresh relies on
                    // the spinner alone.
                    if (isShowEntertainerSmileyIconLoader)
                        progressbarLevelLoading.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            // If issuing the request throws, the indicators are cleared the same way as in
            // onError.
            mSwipeRefreshLayout.setRefreshing(false);
            progressbarLevelLoading.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this returns a new fragment on every call; the text is stored in the
     * arguments under ARG_TEXT.
     */
    public static FragmentMyBadges getSingletonInstance(String text) {
        FragmentMyBadges fragment = new FragmentMyBadges();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupUi(View view) {
        listMyBadge = (ListView) view.findViewById(R.id.listMyBadge);
        listMyBadge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
                try {
                    // Locked badges ignore taps. The position matches this list because the
                    // adapter is always filled from the same list, in the same order.
                    if (badges != null && badges.size() > 0 && !badges.get(position).isLockedBadge()) {
                        PlayerController.getSingletonInstance().showDetailBadgeDialog(badges.get(position), getActivity(), true, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        progressbarLevelLoading = (ProgressBar) view.findViewById(R.id.progressbarLevelLoading);


        // This and the progress bar must be assigned before the fetch or rebind below, because
        // both code paths touch them.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setSoundEffectsEnabled(true);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_orange,
                R.color.color_red,
                com.engagement.R.color.color_blue,
                R.color.color_green);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBadgesInfo(false);
            }
        });

        // When the retained instance already holds badges, as after a configuration change, the
        // new view is rebound without a network call.
        if (badges != null) {
            updateList(badges);
        } else {
            getBadgesInfo(true);
        }
    }

    /**
     * The first call creates the adapter; later calls give it a copy of the new list. setAdapter
     * runs in both branches because a retained adapter must be attached to a freshly inflated
     * ListView, and reattaching also forces every row to redraw.
     */
    private void updateList(List<Badges> badges) {
        try {
            if (myBadgeAdapter == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                myBadgeAdapter = new MyBadgeAdapter(getActivity(), badges);
                listMyBadge.setAdapter(myBadgeAdapter);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                myBadgeAdapter.setUpdateList(badges);
                listMyBadge.setAdapter(myBadgeAdapter);
            }
            progressbarLevelLoading.setVisibility(View.GONE);
        } catch (Exception e) {
            progressbarLevelLoading.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Holds the most recently opened share dialog so activity results can be forwarded to it;
     * opening another share replaces it.
     */
    private SocialShareDialog socialShareDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any share dialog has been opened are ignored.
        if (socialShareDialog != null) {
            socialShareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Retaining the instance keeps badges and the adapter across activity recreation, so
        // setupUi can rebind instead of fetching again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_badges_view, container, false);
        setupUi(view);
        // The share listener is registered only while a view exists and cleared in onDestroyView,
        // so the controller never calls into a fragment that has no view.
        PlayerController.getSingletonInstance().setShareBadgeListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        PlayerController.getSingletonInstance().setShareBadgeListener(null);
        super.onDestroyView();
    }

    @Override
    public void onShareClickListener(Badges badge) {
        openSocialShareDialog(badge);
        // The screen name is the user's location name followed by " - badges".
        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - badges", "badge_share");
        AnalyticsEventJsonHandler.logEvent(AppClass.getContext(), "Notifications", "click_share_bagde", false);
    }

    public void openSocialShareDialog(Badges badge) {
        if (badge != null) {
            String shareMessage = getActivity().getResources().getString(R.string.shareBadgeText);
            // The share URL template is filled with the badge's English name under a fixed locale,
            // and then every space in the whole URL becomes a hyphen. For example, a name of
            // "Early Bird" with a template ending in "%s" yields a URL ending in "Early-Bird".
            String currentBadgeUrl = String.format(Locale.ENGLISH, WebservicesLinks.getBadgeShareUrl(), badge.getNameEn()).replace(" ", "-");
            Action socialShareAction = PlayerController.getSingletonInstance().isActionContainInServerActionList(getActivity(), "social_share");
            // "-1" is passed to the dialog when no social_share action is found in the server
            // action list; otherwise that action's points are passed.
            String socialSharePoints = "-1";
            if (socialShareAction != null) {
                socialSharePoints = socialShareAction.getPoints();
            }
            socialShareDialog = new SocialShareDialog(getActivity(), this, shareMessage, socialSharePoints, badge.getImageUrl(), currentBadgeUrl, SocialShareDialog.SHARE_FROM_BADGES);
            // The Facebook callback only logs a GTM event. The Twitter and WhatsApp callbacks
            // first report a "share" action to the player controller, and an exception there is
            // caught so the GTM event is still pushed.
            socialShareDialog.setOnShareCompletedListener(new SocialShareDialog.OnShareCompleted() {
                @Override
                public void onSharedFacebook() {
                    GTMController.pushOpenScreenEvent("badge_share_options", "facebook_badge_share");
                }

                @Override
                public void onSharedTwitter() {
                    try {
                        PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("share", getActivity(), null, null, null, null,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    GTMController.pushOpenScreenEvent("badge_share_options", "twitter_badge_share");
                }

                @Override
                public void onSharedWhatsApp() {
                    try {
                        PlayerController.getSingletonInstance().actionPlayerWithReedeemOffers("share", getActivity(), null, null, null, null,null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    GTMController.pushOpenScreenEvent("badge_share_options", "whatsapp_badge_share");
                }
            });
            socialShareDialog.show();
        }
    }

    /**
     * Caches a row's child views in the row's tag so a recycled row needs no findViewById calls.
     */
    private class ViewHolder {
        private TextView tvBadgeName;
        private TextView tvBadgeDescription;
        private TextView tvLockedUnlocked;
        private TextView tvSmilesLockedBadge;
        private RelativeLayout rlLockedUnlockedPanel;
        private RelativeLayout rlBadgeSmile;
        private ImageView ivTick;
        private ImageView ivDollerIconBadge;
        private RoundedImageView ivBadge;
    }

    private class MyBadgeAdapter extends ArrayAdapter<Badges> {
        private LayoutInflater inflater;
        private List<Badges> badges;
        /**
         * The member type is read once, when the adapter is created, which needs the fragment to
         * be attached to an activity at that time.
         */
        private String memberType = LoginUserInfo.getMemberType(getActivity());

        private MyBadgeAdapter(Activity activity, List<Badges> myBadgeList) {
            // The superclass receives the list, but getCount, getItem and getView all read this
            // class's own badges field, which is the only list setUpdateList replaces.
            super(activity, R.layout.my_badge_list_view_holder, R.id.tvBadgeName, myBadgeList);
            this.badges = myBadgeList;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (badges != null) {
                return badges.size();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Badges getItem(int position) {
            return badges.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Badges badge = badges.get(position);
            ViewHolder holder;
            // A new row is inflated and its views cached; a recycled row instead has every field
            // reset below, so the previous badge's text, images, panels and grey filter don't
            // carry over.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_badge_list_view_holder, parent, false);
                holder = new ViewHolder();
                holder.tvBadgeName = (TextView) convertView.findViewById(R.id.tvBadgeName);
                holder.tvBadgeDescription = (TextView) convertView.findViewById(R.id.tvBadgeDescription);
                holder.tvLockedUnlocked = (TextView) convertView.findViewById(R.id.tv_locked_unlocked);
                holder.tvSmilesLockedBadge = (TextView) convertView.findViewById(R.id.tv_smiles_locked_badge);
                holder.ivTick = (ImageView) convertView.findViewById(R.id.ivTick);
                holder.ivDollerIconBadge = (ImageView) convertView.findViewById(R.id.iv_doller_icon_badge);
                holder.rlLockedUnlockedPanel = (RelativeLayout) convertView.findViewById(R.id.rl_locked_unlocked_panel);
                holder.rlBadgeSmile = (RelativeLayout) convertView.findViewById(R.id.rl_badge_smile);
                holder.ivBadge = (RoundedImageView) convertView.findViewById(R.id.ivBadge);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.ivBadge.setImageDrawable(null);
                holder.ivTick.setImageDrawable(null);
                holder.ivDollerIconBadge.setImageDrawable(null);
                holder.tvBadgeName.setText("");
                holder.tvBadgeDescription.setText("");
                holder.tvLockedUnlocked.setText("");
                holder.tvSmilesLockedBadge.setText("");
                holder.rlLockedUnlockedPanel.setVisibility(View.GONE);
                holder.rlBadgeSmile.setVisibility(View.GONE);
                holder.ivBadge.setColorFilter(null);

            }
            // When smiles are positive, the panel is visible only if the member type is null or
            // "2" and is invisible otherwise, though the text is set either way. For example,
            // member type "1" with 50 smiles sets "+50" in an invisible panel.
            if (badge.getCurrentSmiles() > 0) {
                if (memberType != null && (!memberType.equalsIgnoreCase("2"))) {
                    holder.rlBadgeSmile.setVisibility(View.INVISIBLE);
                } else {
                    holder.rlBadgeSmile.setVisibility(View.VISIBLE);
                }
                holder.ivDollerIconBadge.setImageResource(R.drawable.icon_dollar);
                holder.tvSmilesLockedBadge.setText("+" + badge.getCurrentSmiles());
            } else {
                holder.rlBadgeSmile.setVisibility(View.INVISIBLE);
                holder.ivDollerIconBadge.setImageDrawable(null);
                holder.tvSmilesLockedBadge.setText("");
            }
            // A marker of "false" shows the unlocked header and any other non-empty marker shows
            // the locked header. An empty marker hides the header, and a null marker leaves the
            // visibility set earlier.
            if (badge.getIsLockedBadgeStart() != null) {
                if (!badge.getIsLockedBadgeStart().equalsIgnoreCase("")) {
                    if (badge.getIsLockedBadgeStart().equalsIgnoreCase("false")) {
                        holder.rlLockedUnlockedPanel.setVisibility(View.VISIBLE);
                        holder.tvLockedUnlocked.setText(getResources().getString(R.string.unlocked_badge));

                    } else {
                        holder.rlLockedUnlockedPanel.setVisibility(View.VISIBLE);
                        holder.tvLockedUnlocked.setText(getResources().getString(R.string.locked_badge));
                    }
                } else {
                    holder.rlLockedUnlockedPanel.setVisibility(View.GONE);
                }
            }
            holder.tvBadgeName.setText(badge.getName());
            holder.tvBadgeDescription.setText(badge.getDesc());

            // A saturation of 0 renders the badge image in greyscale for locked badges; unlocked
            // badges have the filter cleared.
            if (badge.isLockedBadge()) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                holder.ivBadge.setColorFilter(filter);
            } else {
                holder.ivBadge.setColorFilter(null);
            }
            // Only non-null URLs are downloaded; downloadImageRes also skips empty ones.
            if (badge.getImageUrl() != null) {
                downloadImageRes(holder.ivBadge, badge.getImageUrl());
            }
            return convertView;
        }

        /**
         * The new list is copied, so later changes to the caller's list don't reach the adapter;
         * the superclass's list is left unchanged.
         */
        private void setUpdateList(List<Badges> badges) {
            this.badges = new ArrayList<Badges>();
            this.badges.addAll(badges);

        }
    }
}
