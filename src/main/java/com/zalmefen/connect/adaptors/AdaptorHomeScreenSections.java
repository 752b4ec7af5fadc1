/*
 * Renders the tiles of one home-screen section in a RecyclerView, using a category layout or a
 * wide feature-card layout depending on the section's identifier. The constructor reads the screen
 * width and dimension sizes once. onCreateViewHolder and onBindViewHolder then size and fill each
 * row from the tile list in homeSectionItem, which every holder and click handler reads directly.
 * Binding stores the adapter position as a view tag, and the click listeners read that tag back to
 * find their tile. Category taps pass the tile's API name to the FragmentHomeListener. Feature
 * taps open delivery outlets, a deep link, the getaways SDK, a browser or an in-app web view, then
 * log an analytics event.
 */
package com.zalmefen.connect.adaptors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.engagement.R;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.delivery.ActivityOnlineDeliveryOutlets;
import com.zalmefen.connect.dialoges.WebViewDialogForCookies;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.interfaces.FragmentHomeListener;
import com.zalmefen.connect.models.EnumHomeScreenConstants;
import com.zalmefen.connect.models.ModelHomeSectionItem;
import com.zalmefen.connect.models.ModelHomeSectionTileItem;

import java.util.Locale;

/**
 * Holds a single section, so every row shares the same view type, and the row count follows the
 * size of that section's tile list.
 */
class AdaptorHomeScreenSections extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ModelHomeSectionItem homeSectionItem;
    private FragmentHomeListener fragmentHomeListener;
    /**
     * Screen width in pixels, read once at construction. A value of 0 means it could not be read,
     * and onBindViewHolder then leaves category rows at their default width.
     */
    private int deviceWidth;
    /**
     * defaultCategoryItemSize is the width every category row is reset to at the start of each
     * bind, before any equal-share width is applied.
     */
    private int defaultCategoryItemSize, minimumCategoryItemSize;
    /**
     * Default logo width. It is also the threshold below which a category row's share of the
     * screen forces the logo to shrink.
     */
    private int defaultCategoryImageSize;

    AdaptorHomeScreenSections(Activity activity, ModelHomeSectionItem homeSectionItem, FragmentHomeListener fragmentHomeListener) {
        this.activity = activity;
        this.homeSectionItem = homeSectionItem;
        this.fragmentHomeListener = fragmentHomeListener;
        // Sizes are resolved here, before the RecyclerView can request a bind, because
        // onBindViewHolder reads them on every call.
        setProperties();
    }

    private void setProperties() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            deviceWidth = displayMetrics.widthPixels;
        } catch (Exception e) {
            // Any failure while reading the display leaves deviceWidth at 0, which turns off
            // equal-width sizing in onBindViewHolder.
            deviceWidth = 0;
        }
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        defaultCategoryItemSize = activity.getResources().getDimensionPixelOffset(R.dimen.d_70);
        minimumCategoryItemSize = activity.getResources().getDimensionPixelOffset(R.dimen.d_50);

        defaultCategoryImageSize = activity.getResources().getDimensionPixelOffset(R.dimen.d_55);
    }

    @Override
    public int getItemCount() {
        // A null section or a null tile list gives zero rows, so no holder of either type is
        // created.
        if (homeSectionItem != null && homeSectionItem.getTiles() != null)
            return homeSectionItem.getTiles().size();

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the section identifier, never on position. Any value other than
        // the CATEGORIES code, including the 0 returned for an unknown identifier, makes
        // onCreateViewHolder inflate the feature layout.
        if (homeSectionItem != null && homeSectionItem.getIdentifier()
                .equals(EnumHomeScreenConstants.CATEGORIES.toString()))
            return EnumHomeScreenConstants.CATEGORIES.toInteger();
        else if (homeSectionItem != null && homeSectionItem.getIdentifier()
                .equals(EnumHomeScreenConstants.FEATURED.toString()))
            return EnumHomeScreenConstants.FEATURED.toInteger();

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The identifier is compared again instead of using the holder's type. The cast holds
        // because getItemViewType made the same comparison. An identifier matching neither branch
        // leaves the row unbound.
        if (homeSectionItem.getIdentifier().equals(EnumHomeScreenConstants.CATEGORIES.toString())) {
            ViewHolderCategoryItem viewHolderCategoryItem = (ViewHolderCategoryItem) holder;

            // Widths go back to their defaults first because a recycled holder may still carry a
            // width from an earlier bind.
            viewHolderCategoryItem.parentView.getLayoutParams().width = defaultCategoryItemSize;
            viewHolderCategoryItem.ivCategoryLogo.getLayoutParams().width = defaultCategoryImageSize;

            // The drawable is cleared before loading, so a recycled row does not start with the
            // previous tile's image.
            viewHolderCategoryItem.ivCategoryLogo.setImageDrawable(null);
            EntertainerConstants.loadSingleImage(viewHolderCategoryItem.ivCategoryLogo, homeSectionItem
                    .getTiles().get(position).getImage());
            // A null display name sets empty text so that a recycled row's old label is cleared.
            if (homeSectionItem.getTiles().get(position).getDisplayName() != null) {
                viewHolderCategoryItem.tvCategoryName.setText(homeSectionItem.getTiles().get(position).getDisplayName());
            } else {
                viewHolderCategoryItem.tvCategoryName.setText("");
            }
            // The banner is shown only when the tile has a banner image. GONE removes it from the
            // layout of recycled rows that had one before.
            if (homeSectionItem.getTiles().get(position).getBannerImage() != null) {
                viewHolderCategoryItem.ivCategoryLogoBanner.setVisibility(View.VISIBLE);
                EntertainerConstants.loadSingleImage(viewHolderCategoryItem.ivCategoryLogoBanner, homeSectionItem
                        .getTiles().get(position).getBannerImage());
            } else {
                viewHolderCategoryItem.ivCategoryLogoBanner.setVisibility(View.GONE);
            }
            // The tile position is read back in the click listener
            viewHolderCategoryItem.ivCategoryLogo.setTag(position);
            // With 1 to 6 tiles and a known screen width, each row takes an equal share of the
            // width in place of the default. For example, 1080 px / 4 tiles = 270 px each. With
            // more tiles, the default width stays.
            if (homeSectionItem.getTiles().size() > 0 && homeSectionItem.getTiles().size() <= 6) {
                if (deviceWidth != 0) {

                    int width = deviceWidth / homeSectionItem.getTiles().size();
                    viewHolderCategoryItem.parentView.getLayoutParams().width = width;
                    // When the share is narrower than the default logo, the logo is made square at
                    // the share minus the d_5 size. For example, 720 px / 6 = 120 px, so a 150 px
                    // default logo would become 120 px minus d_5 in both dimensions.
                    if (width < defaultCategoryImageSize) {
                        viewHolderCategoryItem.ivCategoryLogo.getLayoutParams().width = width
                                - activity.getResources().getDimensionPixelSize(R.dimen.d_5);
                        viewHolderCategoryItem.ivCategoryLogo.getLayoutParams().height = width
                                - activity.getResources().getDimensionPixelSize(R.dimen.d_5);
                    }
                }
            }
        } else if (homeSectionItem.getIdentifier().equals(EnumHomeScreenConstants.FEATURED.toString())) {
            ViewHolderFeatureItem viewHolderFeatureItem = (ViewHolderFeatureItem) holder;

            // Both images are cleared and the logo and detail are made visible again, because a
            // previous bind may have hidden either one.
            viewHolderFeatureItem.ivFeatureImage.setImageDrawable(null);
            viewHolderFeatureItem.ivFeatureLogo.setImageDrawable(null);
            viewHolderFeatureItem.ivFeatureLogo.setVisibility(View.VISIBLE);
            viewHolderFeatureItem.tvFeatureDetail.setVisibility(View.VISIBLE);
            EntertainerConstants.loadSingleImage(viewHolderFeatureItem.ivFeatureImage, homeSectionItem
                    .getTiles().get(position).getImage());

            // The logo is loaded only for a non-null, non-empty value. Otherwise it is hidden, not
            // left blank.
            if (homeSectionItem.getTiles().get(position).getLogo() != null && !homeSectionItem
                    .getTiles().get(position).getLogo().equals(""))
                EntertainerConstants.loadSingleImage(viewHolderFeatureItem.ivFeatureLogo, homeSectionItem
                        .getTiles().get(position).getLogo());
            else
                viewHolderFeatureItem.ivFeatureLogo.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(homeSectionItem.getTiles().get(position).getMessage()))
                viewHolderFeatureItem.tvFeatureDetail.setText(homeSectionItem.getTiles().get(position).getMessage());
            else
                viewHolderFeatureItem.tvFeatureDetail.setVisibility(View.GONE);

            // The click listener reads this tag to find which tile was tapped.
            viewHolderFeatureItem.parentView.setTag(position);

            // A lone card stretches to the full parent width instead of keeping the six-sevenths
            // width set when the holder was created.
            if (homeSectionItem.getTiles().size() == 1) {
                viewHolderFeatureItem.parentView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EnumHomeScreenConstants.CATEGORIES.toInteger()) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(com.zalmefen.yahalah.R.layout.item_home_category, parent, false);
            return new ViewHolderCategoryItem(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(com.zalmefen.yahalah.R.layout.item_home_feature, parent, false);
            return new ViewHolderFeatureItem(v);
        }
    }

    /**
     * Caches the row's views and attaches one click listener per holder. The listener looks up the
     * position from the tag at click time, so it stays correct after the holder is rebound to
     * another tile.
     */
    private class ViewHolderCategoryItem extends RecyclerView.ViewHolder {
        private ImageView ivCategoryLogo, ivCategoryLogoBanner;
        private TextView tvCategoryName;
        private View parentView;

        ViewHolderCategoryItem(View itemView) {
            super(itemView);
            // The root view whose width onBindViewHolder adjusts.
            parentView = itemView;
            tvCategoryName = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tv_category_name);
            ivCategoryLogo = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.iv_home_category);
            ivCategoryLogoBanner = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.iv_home_category_banner);

            // With up to five tiles, they share the screen width equally
            if (homeSectionItem != null && homeSectionItem.getTiles() != null && homeSectionItem
                    .getTiles().size() > 0 && homeSectionItem.getTiles().size() <= 5) {
                // This width comes from fresh display metrics rather than deviceWidth.
                // onBindViewHolder always resets the width at bind time, so this value lasts only
                // until the first bind.
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels / homeSectionItem.getTiles().size();
                // Guards against a zero width, for example when the metrics report no width, so
                // the layout's own width is kept.
                if (width > 0)
                    itemView.getLayoutParams().width = width;
            }

            ivCategoryLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored when there is no listener or the logo has no tag yet.
                    if (fragmentHomeListener != null && view.getTag() != null) {
                        try {
                            // The tag was stored as an Integer and is parsed back from its string
                            // form.
                            int position = Integer.valueOf(view.getTag().toString());

                            fragmentHomeListener.onCategorySelected(homeSectionItem.getTiles()
                                    .get(position).getApiName());
                        } catch (NumberFormatException ne) {
                            // A tag that does not parse only prints the stack trace, and no
                            // category callback is made.
                            ne.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds one feature card and its click handling. Each tap routes to exactly one destination
     * according to the tile's fields, then logs the section click.
     */
    private class ViewHolderFeatureItem extends RecyclerView.ViewHolder {
        private ImageView ivFeatureImage, ivFeatureLogo;
        private TextView tvFeatureDetail;
        private View parentView;

        ViewHolderFeatureItem(View itemView) {
            super(itemView);

            // Feature cards take six sevenths of the screen width
            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            // getSize gives the display size in pixels, and its x value is the width used below.
            Point size = new Point();
            display.getSize(size);

            int width = size.x;
            if (width > 0) {
                // Inflating with the RecyclerView as parent gives layout params of its type, and
                // this cast depends on that.
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // Cards take the width minus a seventh, using integer division. For example, 1080
                // - 1080 / 7 = 1080 - 154 = 926 px.
                param.width = width - width / 7;
                itemView.setLayoutParams(param);
            }

            parentView = itemView;
            ivFeatureLogo = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.iv_feature_logo);
            ivFeatureImage = (ImageView) itemView.findViewById(com.zalmefen.yahalah.R.id.iv_feature_image);
            tvFeatureDetail = (TextView) itemView.findViewById(com.zalmefen.yahalah.R.id.tv_feature_detail);


            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A missing or unparsable tag throws into the catch-all at the end of
                        // onClick, which swallows the tap without any action or analytics.
                        int position = Integer.valueOf(view.getTag().toString());
                        // Read once per tap and used by every getaways branch below. When it is
                        // false, getaways links are ignored, not opened another way.
                        Boolean isTravelSdkEnbles = EntertainerConstants.isGetawaysEnabled();

                        // First priority goes to tiles with non-empty cashless delivery params.
                        // They always open delivery outlets, whatever their deep link fields hold.
                        if (position < homeSectionItem.getTiles().size() && homeSectionItem.getTiles().get(position).getCashlessDeliveryParams() != null && homeSectionItem.getTiles().get(position).getCashlessDeliveryParams().size() > 0) {

                            // The category API name is passed only when the tile has a category,
                            // otherwise null. The params and title are passed the same way in both
                            // calls.
                            if (homeSectionItem.getTiles().get(position).getCategory() != null)
                                ActivityOnlineDeliveryOutlets.startActivity(activity,
                                        homeSectionItem.getTiles().get(position).getCategory().getApiName(),
                                        homeSectionItem.getTiles().get(position).getCashlessDeliveryParams(),
                                        homeSectionItem.getTiles().get(position).getOnlineDeliveryTitle(), null);
                            else
                                ActivityOnlineDeliveryOutlets.startActivity(activity,
                                        null,
                                        homeSectionItem.getTiles().get(position).getCashlessDeliveryParams(),
                                        homeSectionItem.getTiles().get(position).getOnlineDeliveryTitle(), null);
                            // This delivery event is logged in addition to the section click event
                            // logged after the dispatch.
                            AnalyticsEventJsonHandler.logEvent(activity, "Home",
                                    "click_delivery", true);
                        } else if (position < homeSectionItem.getTiles().size() && homeSectionItem.getTiles().get(position).getIsDeepLink()) {
                            // For tiles flagged as deep links, a getaways SDK link wins over the
                            // plain deep link. When getaways are disabled, such a tap opens
                            // nothing.
                            if (position < homeSectionItem.getTiles().size() && !TextUtils.isEmpty(homeSectionItem.getTiles().get(position).getGetAwaySdkDeepLink())) {
                                if (isTravelSdkEnbles)
                                    EntertainerStaticMethods.openGetaways(activity, homeSectionItem.getTiles().get(position).getGetAwaySdkDeepLink());
                            } else if (homeSectionItem.getTiles().get(position).getIs_external_link()) {
                                // External links that contain either the test or the live app
                                // scheme string go back into HomeFragmentActivity. Any other
                                // external link goes to an ACTION_VIEW intent.
                                if (!TextUtils.isEmpty(homeSectionItem.getTiles().get(position).getDeepLink()) &&
                                        (homeSectionItem.getTiles().get(position).getDeepLink().contains(activity.getString(com.zalmefen.yahalah.R.string.app_scheme_branch_test)) || homeSectionItem.getTiles().get(position).getDeepLink().contains(activity.getString(com.zalmefen.yahalah.R.string.app_scheme_branch_live)))) {

                                    Intent branchIntent = new Intent(activity, HomeFragmentActivity.class);
                                    // The link is trimmed before being passed on as the "branch"
                                    // extra. The extra that follows asks for a new session.
                                    branchIntent.putExtra("branch", homeSectionItem.getTiles().get(position).getDeepLink().trim());
                                    branchIntent.putExtra("branch_force_new_session", true);
                                    activity.startActivity(branchIntent);
                                } else {
                                    Intent openWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(homeSectionItem.getTiles().get(position).getDeepLink().trim()));
                                    // startActivity runs only when some app can handle the URI.
                                    // Otherwise the tap does nothing, and no
                                    // ActivityNotFoundException is thrown.
                                    if (openWeb.resolveActivity(activity.getPackageManager()) != null) {
                                        activity.startActivity(openWeb);
                                    }
                                }

                            } else if (!TextUtils.isEmpty(homeSectionItem.getTiles().get(position).getDeepLink())) {
                                // Non-external deep links with the "travelsdk:" prefix go to the
                                // getaways SDK. Any other value opens in the internal cookie web
                                // view.
                                if (homeSectionItem.getTiles().get(position).getDeepLink().startsWith("travelsdk:")) {
                                    if (isTravelSdkEnbles)
                                        EntertainerStaticMethods.openGetaways(activity, homeSectionItem.getTiles().get(position).getDeepLink());
                                } else {
                                    openDeeplinkIntoWebView(position);
                                }
                            }

                        } else if (position < homeSectionItem.getTiles().size() && !TextUtils
                                .isEmpty(homeSectionItem.getTiles().get(position).getDeepLink())) {
                            // Tiles not flagged as deep links but having a deep link get the same
                            // split between "travelsdk:" and the web view. Their external flag is
                            // not consulted.
                            if (homeSectionItem.getTiles().get(position).getDeepLink().startsWith("travelsdk:")) {
                                if (isTravelSdkEnbles)
                                    EntertainerStaticMethods.openGetaways(activity, homeSectionItem.getTiles()
                                            .get(position).getDeepLink());
                            } else {
                                openDeeplinkIntoWebView(position);
                            }
                        } else {

                        // This path is also taken when the position is not below the tile count.
                        // get then throws, and the catch drops the tap before analytics.
                        ModelHomeSectionTileItem tileItem = homeSectionItem.getTiles().get(position);
                        // This dispatch runs only when none of the branches above matched. Getaway
                        // links open only while getaways are enabled. HTTP links open externally
                        // or in the cookie web view, depending on the external flag. Any other
                        // scheme goes to an ACTION_VIEW intent.
                        if (!TextUtils.isEmpty(tileItem.getGetAwaySdkDeepLink())) {
                            if (isTravelSdkEnbles)
                                EntertainerStaticMethods.openGetaways(activity, tileItem.getGetAwaySdkDeepLink());
                        } else if (!TextUtils.isEmpty(tileItem.getDeepLink())) {
                            if (tileItem.getDeepLink().startsWith("travelsdk:")) {
                                if (isTravelSdkEnbles)
                                    EntertainerStaticMethods.openGetaways(activity, tileItem.getDeepLink());
                            } else if (EntertainerStaticMethods.isHttpUrl(tileItem.getDeepLink())) {
                                if (tileItem.getIs_external_link()) {
                                    Intent intentWebViews = new Intent(Intent.ACTION_VIEW, Uri.parse(tileItem.getDeepLink().trim()));
                                    if (intentWebViews.resolveActivity(activity.getPackageManager()) != null) {
                                        activity.startActivity(intentWebViews);
                                    }
                                } else {
                                    WebViewDialogForCookies dialog = new WebViewDialogForCookies(activity);
                                    dialog.loadPage(tileItem.getDeepLink());
                                    dialog.show();
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tileItem.getDeepLink().trim()));
                                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(intent);
                                }
                            }
                        }
                        }

                        // The event name is "click_" plus the section identifier. For example,
                        // "featured" gives "click_featured" with {"entity_id":"<tile id>"}.
                        // "more_to_enjoy" uses the key enjoy_more_id instead. Any other section,
                        // including a null one that formats as "click_null", uses entity_id. The
                        // event is logged after every dispatch branch that completes without
                        // throwing.
                        if (homeSectionItem.getSection_identifier() != null && homeSectionItem.getSection_identifier().equals("featured"))
                            AnalyticsEventJsonHandler.logEvent(activity, "Home", String.format(
                                    Locale.ENGLISH,
                                    "click_%s", homeSectionItem.getSection_identifier()), "{\"entity_id\":\"" + homeSectionItem.getTiles().get(position).getTileId() + "\"}", true);
                        else if (homeSectionItem.getSection_identifier() != null && homeSectionItem.getSection_identifier().equals("more_to_enjoy"))
                            AnalyticsEventJsonHandler.logEvent(activity, "Home", String.format(
                                    Locale.ENGLISH,
                                    "click_%s", homeSectionItem.getSection_identifier()), "{\"enjoy_more_id\":\"" + homeSectionItem.getTiles().get(position).getTileId() + "\"}", true);
                        else
                            AnalyticsEventJsonHandler.logEvent(activity, "Home", String.format(
                                    Locale.ENGLISH,
                                    "click_%s", homeSectionItem.getSection_identifier()), "{\"entity_id\":\"" + homeSectionItem.getTiles().get(position).getTileId() + "\"}", true);


                    } catch (Exception e) {
                    }
                }

                // Opens the tile's deep link, untrimmed unlike the intent paths, in a cookie web
                // view dialog. It is declared inside the listener, so only onClick can call it.
                private void openDeeplinkIntoWebView(int position) {
                    WebViewDialogForCookies dialog;
                    dialog = new WebViewDialogForCookies(activity);
                    // Title and close message are applied only when non-empty, so the dialog keeps
                    // its own defaults otherwise.
                    if (!TextUtils.isEmpty(homeSectionItem.getTiles()
                            .get(position).getInternalWebviewTitle()))
                        dialog.setTitle(homeSectionItem.getTiles()
                                .get(position).getInternalWebviewTitle());
                    if (!TextUtils.isEmpty(homeSectionItem.getTiles()
                            .get(position).getOnCloseWebviewMsg()))
                        dialog.setOnCloseMessage(homeSectionItem.getTiles()
                                .get(position).getOnCloseWebviewMsg());
                    // Unlike the title and message, the web back-navigation flag is always set
                    // from the tile.
                    dialog.setIsWebBackEnabled(homeSectionItem.getTiles()
                            .get(position).isInternalWebBackEnabled());
                    dialog.loadPage(homeSectionItem
                            .getTiles().get(position).getDeepLink());
                    dialog.show();

                }
            });
        }
    }
}
