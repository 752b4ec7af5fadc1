/*
 * Runs the app's main screen, in which a bottom TabLayout decides which fragment is shown in the
 * fl_fragment_container frame. Every switch goes through addFragment or showFragment, so fragments
 * above the target on the back stack are hidden rather than destroyed. Incoming intents are routed
 * by checkDeepLinkingData on the URI host to a tab, a fragment, a controller action or another
 * activity; this runs 1.5 s after creation and 0.5 s after onNewIntent. ControllerHomeActivity,
 * created first in init, does most of the non-navigation work. Lifecycle methods register and
 * release the internet listener, the in-app sync broadcast receiver and the feed subscription
 * behind the unread badge.
 */
package com.zalmefen.connect.homecontrolers;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appboy.Appboy;
import com.appboy.events.FeedUpdatedEvent;
import com.appboy.events.IEventSubscriber;
import com.engagement.EngagementSdk;
import com.engagement.controllers.CampaignController;
import com.engagement.interfaces.DeepLinkActionsListener;
import com.engagement.interfaces.MessageActionsListener;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventHandler;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.credentials.ActivityNewUser;
import com.zalmefen.connect.credentials.FragmentLogin;
import com.zalmefen.connect.delivery.ActivityMerchentDetailContainerNonDC;
import com.zalmefen.connect.delivery.ActivityOrderDetail;
import com.zalmefen.connect.favouritestab.FragmentFavPingsContainer;
import com.zalmefen.connect.gamification.activity.FragmentActivityBadges;
import com.zalmefen.connect.gamification.activity.FragmentActivityLevel;
import com.zalmefen.connect.gamification.activity.RecentReviewsActivity;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.connect.interfaces.OnInteractionHomeActivityListener;
import com.zalmefen.connect.moretabs.SharingHistoryDialog;
import com.zalmefen.connect.notificationstab.FragmentNotificationsTabContainer;
import com.zalmefen.connect.offerstabs.ActivityMerchentDetailContainer;
import com.zalmefen.connect.offerstabs.FragmentContainerOffersTab;
import com.zalmefen.connect.offerstabs.FragmentContainerTravelLocations;
import com.zalmefen.connect.offerstabs.OfferTabParentFragment;
import com.zalmefen.connect.offerstabs.offerstabcontroler.OutletsFiltersController;
import com.zalmefen.connect.productssection.ActivityViewAllMerchants;
import com.zalmefen.connect.productssection.FragmentProductsWeb;
import com.zalmefen.connect.searchs.FragmentSearchKeyword;
import com.zalmefen.connect.userprofile.FragmentUserProfileV5;
import com.zalmefen.connect.delivery.inappmsg.InAppMessageHandler;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.InternetConnectionListener;
import com.zalmefen.connect.utils.ThreadSyncOfflineRedeemptions;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.Map;

import org.json.JSONObject;

//Base activity, handles fragment manipulations
public class HomeFragmentActivity extends AppCompatActivity implements OnInteractionHomeActivityListener, View.OnClickListener {
    /**
     * Support fragment manager used by every transaction helper. It is set in setViews and fetched
     * again by initializeFragmentManager before several transactions, while getCurrentFragment,
     * hideTopFragment, showFragment and removeFragment use whatever is stored.
     */
    private FragmentManager fragmentManager;
    /**
     * Created on the first setTabsListener(true) call and then kept, so
     * removeOnTabSelectedListener in onBackPressed receives the same instance that was added.
     */
    private TabLayout.OnTabSelectedListener tabChangeListener;
    /**
     * Created in init before the views are set up, and released in onDestroy; several paths still
     * null-check it before calling it.
     */
    private ControllerHomeActivity controllerHomeActivity;
    /**
     * Kept so that onDestroy can hand the same listener instance back to
     * InternetConnectionListener.removeReceiver.
     */
    private InternetConnectionListener.OnInternetConnectionListener internetStatusReceiver;
    /**
     * Tabs are added in this order: home, notifications (only when IS_NOTIFICATION_TAB_ENABLED),
     * favourites, profile, then products (only when IS_BUY_TAB_ENABLED). Position 0 is therefore
     * always home, and position 1 is notifications only when that flag is on.
     */
    private TabLayout tabsBottom;
    /**
     * Banner toggled between GONE and VISIBLE from the connectivity check, both on resume and on
     * each connection change.
     */
    private View tvNoInternet;
    /**
     * Exists only when the notification tab is inflated in setViews; otherwise it stays null, and
     * setupUnReadNotificationLabel is not called in that case.
     */
    private TextView unReadNotificationCountTextView;
    /**
     * Subscription made in setupUnReadNotificationLabel during onResume; onPause removes it and
     * sets this field back to null, so each resume adds a new subscriber.
     */
    private IEventSubscriber<FeedUpdatedEvent> feedUpdatedSubscriber;

    /**
     * Set to this in onCreate and again in onResume; the deep-link branches and the connectivity
     * callback use it as their Context.
     */
    private AppCompatActivity context;
    /**
     * Set when a Branch deep link cannot be handled yet because no location or user ID is stored;
     * onLocationChange clears it and retries checkBranchIOInfo once.
     */
    private boolean checkLocationChangeDeeplink = false;

    /**
     * The manager's fragment stored under the class-name tag is reused if present, otherwise a new
     * one is created. Both paths push a back-stack entry named after the class, which
     * getCurrentFragment later reads to identify the top screen. An open event is logged each
     * time.
     */
    private void addFavouritesTabFragment() {
        Fragment fragment = getExistingFragment(FragmentFavPingsContainer.class.getName());
        if (fragment != null) {
            showFragment(fragment, FragmentFavPingsContainer.class.getName(), true);
        } else {
            addFragment(FragmentFavPingsContainer.newInstance(), FragmentFavPingsContainer.class.getName(), true);
        }
        AnalyticsEventJsonHandler.logEvent(this, "Favourites", "open", true);
    }

    /**
     * The position argument only reaches a newly created container. An existing container is shown
     * as it is and keeps its current page.
     */
    private void addNotificationsTabFragment(int postion) {
        FragmentNotificationsTabContainer fragment = (FragmentNotificationsTabContainer) getExistingFragment(FragmentNotificationsTabContainer.class.getName());
        if (fragment != null) {
            showFragment(fragment, FragmentNotificationsTabContainer.class.getName(), true);
        } else {
            addFragment(FragmentNotificationsTabContainer.newInstance(postion), FragmentNotificationsTabContainer.class.getName(), true);
        }
        AnalyticsEventJsonHandler.logEvent(AppClass.getContext(), "Notifications", "open", true, null, null);
    }

    /**
     * An index of -1 means "keep the current page". It comes from the profile tab, while deep
     * links pass 0, 1 or 2. A reused fragment is moved to the page before it is shown; a new one
     * receives the index through newInstance.
     */
    private void addProfileFragment(int index) {
        Fragment fragment = getExistingFragment(FragmentUserProfileV5.class.getName());
        if (fragment != null) {
            if (index != -1)
                ((FragmentUserProfileV5) fragment).gotoPagePosition(index);
            showFragment(fragment, FragmentUserProfileV5.class.getName(), true);
        } else {
            addFragment(FragmentUserProfileV5.newInstance(index), FragmentUserProfileV5.class.getName(), true);
        }
        AnalyticsEventJsonHandler.logEvent(this, "My Profile", "open", true);
    }

    /**
     * Acts only for a logged-in user. The stored Branch JSON's deeplink is opened, and then any
     * stored VIP key is sent to the controller. When the location or user ID is missing, the work
     * is postponed through checkLocationChangeDeeplink until onLocationChange.
     */
    private void checkBranchIOInfo() {
        if (isUserLogin()) {
            String locationId = LoginUserInfo.getUserLocationID(this);
            // An empty or missing location means the deep link could not be handled yet, so only
            // the flag is set and nothing else runs on this call.
            if (locationId == null || locationId.equals("") || LoginUserInfo.getUserID(this) == null) {
                checkLocationChangeDeeplink = true;
            } else {
                //check to direct on branchIo deep link
                try {
                    // The link is started as an ACTION_VIEW intent, and the stored JSON is then
                    // set to null so it is not opened again. A link containing the nine-digit-key
                    // host string is not started and stays stored.
                    String branchIOinfo = AppPreferences.getValueForKey(this, "branch_info_json");
                    if (branchIOinfo != null) {
                        JSONObject obj = new JSONObject(branchIOinfo);
                        if (obj.has("deeplink") && obj.getString("deeplink") != null)
                            if (!obj.getString("deeplink").contains(getResources().getString(R.string.ninedigitkey_deeplink))) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getString("deeplink")));
                                startActivity(i);
                                AppPreferences.setValueForKey(this, "branch_info_json", null);
                            }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // Runs after the Branch link step, whether or not that step threw.
                    String deeplinkValue = LoginUserInfo.getValueForKey(this, "DEEPLINK_VIP_KEY");
                    // This method never removes the stored VIP key, so every call that reaches
                    // this point passes the same key to addNewKeyToUser again.
                    if (deeplinkValue != null && controllerHomeActivity != null)
                        controllerHomeActivity.addNewKeyToUser(deeplinkValue);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Posted with a null intent, which DeepLinkCheckHandler turns into the activity's own intent;
     * the 1500 ms delay lets init finish first. Notifications are allowed (second argument true).
     */
    private void checkDeepLinkOnCreateData() {
        new Handler().postDelayed(new DeepLinkCheckHandler(null, true), 1500);
    }

    /**
     * Returns false only for branches that hand off to another activity, or that consume the link
     * (open, nine-digit key). Every other path returns true, including no data and any caught
     * exception. Example: a badges host starts FragmentActivityBadges and returns false, so
     * DeepLinkCheckHandler skips showNotificationMessage.
     */
    private boolean checkDeepLinkingData(Intent intent) {
        try {
            // A null argument means the link is read from the intent the activity was started
            // with.
            if (intent == null) {
                intent = getIntent();
            }
            Uri data = intent.getData();
            if (data != null) {
                // Hosts are compared case-insensitively against string resources from top to
                // bottom, and the first match wins. A URI with no host throws a
                // NullPointerException on the first comparison; the outer catch logs it, and the
                // method returns true.
                if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.social_deeplink))) {
                    controllerHomeActivity.checkSocialDeeplinks(data);
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.favourites_deeplink))) {
                    // Each isUserLogin gate has side effects when no user ID is stored: it starts
                    // the skip-mode activity and selects tab 0, and the deep link is then dropped.
                    if (isUserLogin()) {
                        addFavouritesTabFragment();
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.eula_deeplink))) {
                    controllerHomeActivity.showEula();
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.rule_of_use_deeplink))) {
                    controllerHomeActivity.showRulOfuse();
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.instruction_deeplink))) {
                    controllerHomeActivity.openInstructions();
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.help_deeplink))) {
                    controllerHomeActivity.showFaq();
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.myinfo_deeplink))) {
                    if (isUserLogin()) {
                        controllerHomeActivity.showMyInfo();
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.myprofile_deeplink))) {
                    if (isUserLogin()) {
                        // myprofile, mystatus and savings all open the profile on page 0; smiles
                        // uses page 1 and friends page 2.
                        addProfileFragment(0);
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.quicksearch_deeplink))) {
                    if (isUserLogin()) {
                        startSearch("");
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.mystatus_deeplink))) {
                    if (isUserLogin()) {
                        addProfileFragment(0);
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.purchase_history_deeplink))) {
                    if (isUserLogin()) {
                        controllerHomeActivity.showPurchaseHistory();
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.vipkey_deeplink))) {
                    if (isUserLogin()) {
                        // The key parameter is read as "key" and then as "Key". If neither is
                        // present, null is still passed to showVipKeyScreen.
                        Uri deepLinkUri = Uri.parse(data.toString());
                        String vipKey = deepLinkUri.getQueryParameter("key");
                        if (vipKey == null)
                            vipKey = deepLinkUri.getQueryParameter("Key");
                        controllerHomeActivity.showVipKeyScreen(vipKey);
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.pings_deeplink))) {
                    SharingHistoryDialog.newInstance().show(getSupportFragmentManager(), "dialog");
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.rateapp_deeplink))) {
                    controllerHomeActivity.rateApp();
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.wallet_deeplink))) {
                    controllerHomeActivity.openWallet();
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.open_category_deeplink))) {
                    // The category, offer_type, country and code parameters go to the home
                    // fragment together. The category is mapped to a display name through
                    // getCategoryNameByDeepLink first. Nothing happens if the home fragment does
                    // not exist.
                    Uri deepLinkUri = Uri.parse(data.toString());
                    if (deepLinkUri != null) {
                        String category = deepLinkUri.getQueryParameter("category");
                        category = EntertainerConstants.getCategoryNameByDeepLink(context, category);
                        String tab = deepLinkUri.getQueryParameter("offer_type");
                        String country = deepLinkUri.getQueryParameter("country");
                        String code = deepLinkUri.getQueryParameter("code");
                        category = EntertainerConstants.getCategoryNameByDeepLink(context, category);
                        FragmentHomeV5 fragment = (FragmentHomeV5) getExistingFragment(FragmentHomeV5.class.getName());
                        if (fragment != null) {
                            fragment.onCategoryAndTabSelected(category, tab, country, code);
                        }
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.beauty_cat_deeplink))) {
                    FragmentHomeV5 fragment = (FragmentHomeV5) getExistingFragment(FragmentHomeV5.class.getName());
                    if (fragment != null) {
                        // In the category-host branches the host itself is passed to
                        // getCategoryNameByDeepLink to get the category name; no query parameter
                        // is read.
                        fragment.onCategorySelected(EntertainerConstants.getCategoryNameByDeepLink(context, data.getHost()));
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.food_cat_deeplink))) {
                    FragmentHomeV5 fragment = (FragmentHomeV5) getExistingFragment(FragmentHomeV5.class.getName());
                    if (fragment != null) {
                        fragment.onCategorySelected(EntertainerConstants.getCategoryNameByDeepLink(context, data.getHost()));
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.leisure_cat_deeplink))) {
                    FragmentHomeV5 fragment = (FragmentHomeV5) getExistingFragment(FragmentHomeV5.class.getName());
                    if (fragment != null) {
                        fragment.onCategorySelected(EntertainerConstants.getCategoryNameByDeepLink(context, data.getHost()));
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.service_cat_deeplink))) {
                    FragmentHomeV5 fragment = (FragmentHomeV5) getExistingFragment(FragmentHomeV5.class.getName());
                    if (fragment != null) {
                        fragment.onCategorySelected(EntertainerConstants.getCategoryNameByDeepLink(context, data.getHost()));
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.hotal_cat_deeplink))) {
                    FragmentHomeV5 fragment = (FragmentHomeV5) getExistingFragment(FragmentHomeV5.class.getName());
                    if (fragment != null) {
                        fragment.onCategorySelected(EntertainerConstants.getCategoryNameByDeepLink(context, data.getHost()));
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.notifications_deeplink))) {
                    // Assumes the notifications tab sits at position 1, which holds only when the
                    // flag is on, because setViews then adds it second. The tab count check guards
                    // against a missing tab.
                    if (WLAppConfigurations.IS_NOTIFICATION_TAB_ENABLED && tabsBottom.getTabCount() > 1) {
                        TabLayout.Tab tab = tabsBottom.getTabAt(1);
                        if (tab != null)
                            tab.select();
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.savings_deeplink))) {
                    if (isUserLogin()) {
                        addProfileFragment(0);
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.smiles_deeplink))) {
                    if (isUserLogin()) {
                        addProfileFragment(1);
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.friends_deeplink))) {
                    if (isUserLogin()) {
                        addProfileFragment(2);
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.productdetail_deeplink))) {
                    if (isUserLogin()) {
                        // The product detail, checkout and product list hosts all go through
                        // setProductsFragment, which asks the controller to turn the URI into a
                        // page URL.
                        setProductsFragment(data);
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.checkout_deeplink))) {
                    if (isUserLogin()) {
                        setProductsFragment(data);
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.productslist_deeplink))) {
                    if (isUserLogin()) {
                        setProductsFragment(data);
                    }
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.badges_deeplink))) {
                    // Branches that launch a separate activity return false, so the caller does
                    // not also show a push notification message over it.
                    startActivity(new Intent(context, FragmentActivityBadges.class));
                    return false;
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.levels_deeplink))) {
                    startActivity(new Intent(context, FragmentActivityLevel.class));
                    return false;
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.recent_reviews_deeplink))) {
                    startActivity(new Intent(context, RecentReviewsActivity.class).putExtra("id", data.getQueryParameter("id")));
                    return false;
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.all_merchants_deeplink))) {
                    startActivity(new Intent(context, ActivityViewAllMerchants.class).setData(data));
                    return false;
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.merchant_detail_deeplink))) {
                    // ActivityMerchentDetailContainerNonDC receives the whole intent rather than
                    // just its data URI.
                    ActivityMerchentDetailContainerNonDC.startActivity(context, intent);
                    return false;
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.merchant_detail_deeplink))) {
                    ActivityMerchentDetailContainer.startActivity(context, intent);
                    return false;
                } else if (
                        (data.getHost() != null && data.getHost().equalsIgnoreCase(getResources().getString(R.string.order_detail_deeplink))) |
                                (data.getPath() != null && data.getPath().equalsIgnoreCase(getResources().getString(R.string.order_detail_deeplink)))) {
                    // This branch is entered when either the host or the full path equals the
                    // order-detail string. Without an order_id parameter no screen opens, but
                    // false is still returned.
                    Uri deepLinkUri = Uri.parse(data.toString());
                    String orderId = deepLinkUri.getQueryParameter("order_id");
                    if (orderId != null) {
                        ActivityOrderDetail.startThisActivity(context, orderId);
                    }
                    return false;

                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.open_deeplink))) {
                    // The open link only brings the app to the front: nothing is navigated, and
                    // the false result skips the notification message.
                    return false;
                } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.ninedigitkey_deeplink))) {
                    Uri deepLinkUri = Uri.parse(data.toString());
                    // The nine-digit key arrives in the vip_key parameter and is passed on even
                    // when it is absent (null).
                    String key = deepLinkUri.getQueryParameter("vip_key");
                    if (controllerHomeActivity != null)
                        controllerHomeActivity.addNewKeyToUser(key);
                    return false;

                } else {
                    // Any host not matched above first selects the home tab, then is matched
                    // against the home fragment's screens. If the home fragment does not exist,
                    // only the tab change happens.
                    TabLayout.Tab tab = tabsBottom.getTabAt(0);
                    if (tab != null) {
                        tab.select();
                    }
                    FragmentHomeV5 fragment = (FragmentHomeV5) getExistingFragment(FragmentHomeV5.class.getName());
                    if (fragment != null) {
                        String category = "";
                        Uri deepLinkUri = Uri.parse(data.toString());
                        // A null category is replaced by each branch's default below, while a
                        // present one is mapped through getCategoryNameByDeepLink.
                        category = deepLinkUri.getQueryParameter("category");
                        if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.locations_deeplink))) {
                            fragment.showLocationsPicker();
                        } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.categories_deeplink))) {
                            // The back stack is cleared before the refresh. Home is added without
                            // a back-stack entry, so it survives the pop and is what refreshHome
                            // runs on.
                            popAllFragment();
                            fragment.refreshHome();
                        } else if ((data.getHost() != null && data.getHost().equalsIgnoreCase(getResources().getString(R.string.getaway_deeplink))) |
                                (data.getPath() != null && data.getPath().equalsIgnoreCase(getResources().getString(R.string.getaway_deeplink)))) {
                            if (EntertainerConstants.isGetawaysEnabled()) {
                                // The getaway ID is the raw query with "code=" removed, so a query
                                // of "code=123" gives "123". An empty query opens the getaway
                                // interstitial instead. Nothing happens when getaways are
                                // disabled.
                                String getawayID = deepLinkUri.getQuery();
                                if (!TextUtils.isEmpty(getawayID)) {
                                    controllerHomeActivity.loadGetAwayFromApi(getawayID.replace("code=", ""));
                                } else {
                                    fragment.loadGetAwayInterestial();
                                }
                            }
                        } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.alloffers_deeplink))) {
                            // Each offers branch defaults to "Restaurants and Bars" when no
                            // category parameter is given; the hotels branch below defaults to
                            // "Travel" instead.
                            if (category == null) {
                                category = "Restaurants and Bars";
                            } else {
                                category = EntertainerConstants.getCategoryNameByDeepLink(this, category);
                            }
                            fragment.loadScreenViaDeepLinking(category, "AllOffers");
                        } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.deliveryoffers_deeplink))) {
                            if (category == null) {
                                category = "Restaurants and Bars";
                            } else {
                                category = EntertainerConstants.getCategoryNameByDeepLink(this, category);
                            }
                            fragment.loadScreenViaDeepLinking(category, "deliveryoffers");
                        } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.viewdeliveryoutlets_deeplink))) {
                            if (category == null) {
                                category = "Restaurants and Bars";
                            } else {
                                category = EntertainerConstants.getCategoryNameByDeepLink(this, category);
                            }
                            // Unlike its neighbours, the delivery outlets branch goes through the
                            // controller and hands it the full URI, so further parameters can be
                            // read there.
                            controllerHomeActivity.showCashLessDeliveryOffers(category, deepLinkUri);
                        } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.monthlyoffers_deeplink))) {
                            if (category == null) {
                                category = "Restaurants and Bars";
                            } else {
                                category = EntertainerConstants.getCategoryNameByDeepLink(this, category);
                            }
                            fragment.loadScreenViaDeepLinking(category, "MonthlyOffers");
                        } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.newoffers_deeplink))) {
                            if (category == null) {
                                category = "Restaurants and Bars";
                            } else {
                                category = EntertainerConstants.getCategoryNameByDeepLink(this, category);
                            }
                            fragment.loadScreenViaDeepLinking(category, "NewOffers");
                        } else if (data.getHost().contains(getResources().getString(R.string.moresa_deeplink)) &&
                                LoginUserInfo.getValueForKey(this, "is_user_has_sa_offers") != null &&
                                LoginUserInfo.getValueForKey(this, "is_user_has_sa_offers").equals("true")) {
                            if (category == null) {
                                category = "Restaurants and Bars";
                            } else {
                                category = EntertainerConstants.getCategoryNameByDeepLink(this, category);
                            }
                            fragment.loadScreenViaDeepLinking(category, "MoreSAOffers");
                        } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.buymore_deeplink))) {
                            if (category == null) {
                                category = "Restaurants and Bars";
                            } else {
                                category = EntertainerConstants.getCategoryNameByDeepLink(this, category);
                            }
                            fragment.loadScreenViaDeepLinking(category, "BuyMore");
                        } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.hotals_deeplink))) {
                            if (category == null) {
                                category = "Travel";
                            } else {
                                category = EntertainerConstants.getCategoryNameByDeepLink(this, category);
                            }
                            fragment.loadScreenViaDeepLinking(category, "Travel");
                        } else if (data.getHost().equalsIgnoreCase(getResources().getString(R.string.cheersoffers_deeplink))) {
                            if (category == null) {
                                category = "Restaurants and Bars";
                            } else {
                                category = EntertainerConstants.getCategoryNameByDeepLink(this, category);
                            }
                            fragment.loadScreenViaDeepLinking(category, "cheeroffers");
                        }
                    }
                }
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached by every branch that does not return false, and by caught exceptions, so the
        // caller treats all of these as allowing the notification message.
        return true;
    }

    /**
     * GoogleApiAvailability returns an error dialog only for problems the user can resolve. When
     * Play services are available, no dialog appears.
     */
    private void checkGoogleServices() {
        try {
        /*showing dialog if google service is updated or not*/
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            // The request code is used if the dialog starts a resolution activity.
            // onActivityResult here reacts only to REQUEST_CODE_LOGOUT_CHECK, so the result of
            // that flow is ignored.
            int requestCode = 10;
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, status, requestCode);
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty stored location hides the tab bar. A selected location shows it and lets the
     * controller check the location permission. This runs at creation and on every location
     * change.
     */
    private void checkIsLocationSelected() {
        if (LoginUserInfo.getUserLocationID(this).equals("")) {
            hideTabs();
        } else {
            showTabs();
            controllerHomeActivity.checkLocationPermission();
        }
    }

    /**
     * Called from init before addHomeFragment, so Fresco is initialized before any fragment
     * inflates drawee image views.
     */
    private void checkOnCreate() {
        /*initializing fresco to load images*/
        Fresco.initialize(getApplicationContext());
        if (controllerHomeActivity != null)
            EntertainerStaticMethods.checkIfUserRatedApp(this);
        // Extras keyed by the login or new-user class names mark a fresh sign-in, which starts a
        // new analytics session. Only the login extra is then removed from the intent.
        if (getIntent().getExtras() != null && (getIntent().getExtras().containsKey(FragmentLogin.class.getName()) || getIntent().getExtras().containsKey(ActivityNewUser.class.getName()))) {
            AppClass.updateAnalyticsSession();
            getIntent().removeExtra(FragmentLogin.class.getName());
        }
        GTMController.pushOpenScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - homescreen", "App Launches");
        AnalyticsEventHandler.syncEvents(true);
        AppBoyController.appBoySynceData();
    }

    /**
     * Runs on every resume. A user without an ID is sent to skip mode by isUserLogin and this
     * activity finishes, so nothing below runs for them.
     */
    private void checkOnResumeValues() {
        if (!isUserLogin()) {
            finish();
            return;
        }
        new OutletsFiltersController(this).getFilters(false);
        if (ConnectionDetector.checkInternetConnection(this)) {
            if (tvNoInternet != null) {
                tvNoInternet.setVisibility(View.GONE);
            }
        } else {
            if (tvNoInternet != null) {
                tvNoInternet.setVisibility(View.VISIBLE);
            }
        }
        AppClass.setLanguage();
        // The stored badge count and the app notification count are both reset to zero each time
        // the home screen comes to the front.
        AppPreferences.setValueForKey(getBaseContext(), "appboy_notification_badge_count", 0);
        EntertainerStaticMethods.setAppNotificationsCount(this, 0);
        HermesTriggerController.triggerEvent("HOMESCREEN", null, null);
        AppBoyController.sendCustomEvent("HOMESCREEN");
        // Passing null makes sendIntentToEngagementSdk use the activity's own intent.
        sendIntentToEngagementSdk(null);
        if (WLAppConfigurations.IS_NOTIFICATION_TAB_ENABLED)
            setupUnReadNotificationLabel();
    }

    /**
     * Pops every back-stack entry, including the bottom one. The home fragment has no entry of its
     * own, so it stays in the manager. Used when the home tab is selected again.
     */
    private void clearStackAndGoToHomeScreen() {
        initializeFragmentManager();
        try {
            if (fragmentManager != null) {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The top back-stack entry's name equals the tag it was added with, so it finds the fragment
     * directly. An empty stack asks for index -1, which throws, so null is returned.
     */
    private Fragment getCurrentFragment() {
        try {
            String tag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            return fragmentManager.findFragmentByTag(tag);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scans the back stack from the top and returns the first OfferTabParentFragment found.
     * Returns null when there is none, or when a lookup throws.
     */
    private Fragment getOfferTabBackStackFragment() {
        try {
            initializeFragmentManager();
            String tag;
            Fragment fragment;
            for (int index = fragmentManager.getBackStackEntryCount() - 1; index >= 0; index--) {
                tag = fragmentManager.getBackStackEntryAt(index).getName();
                fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment instanceof OfferTabParentFragment) {
                    return fragment;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posted to the view so its height has been measured before the bar is slid down by its own
     * height with an accelerating curve. It becomes GONE when the animation ends or is cancelled.
     * On NoSuchMethodError it is hidden at once without animation.
     */
    private void hideTabs() {
        tabsBottom.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tabsBottom
                            .animate()
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    tabsBottom.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    tabsBottom.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            })
                            .translationY(tabsBottom.getHeight())
                            .setInterpolator(new AccelerateInterpolator(2));
                } catch (NoSuchMethodError e) {
                    tabsBottom.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Walks the back stack from the top and hides each entry's fragment until it reaches one of
     * the same class as the target. Entries below that point stay as they are; if no class
     * matches, every entry is hidden. Example: for a stack of [Fav, Profile] and Fav as target,
     * Profile is hidden and the walk stops. Home has no entry, so it is never hidden here.
     */
    private void hideTopFragment(FragmentTransaction fragmentTransaction, Fragment fragment) {
        try {
            Fragment fragmentTemp;
            String tag;
            for (int index = fragmentManager.getBackStackEntryCount() - 1; index >= 0; index--) {
                tag = fragmentManager.getBackStackEntryAt(index).getName();
                fragmentTemp = fragmentManager.findFragmentByTag(tag);
                if (fragment.getClass().getName().equals(fragmentTemp.getClass().getName())) {
                    break;
                } else {
                    fragmentTransaction.hide(fragmentTemp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters. setViews provides the fragment manager and tabs that addHomeFragment,
     * checkIsLocationSelected and setFragmentListener use, and checkOnCreate initializes Fresco
     * before the home fragment is added.
     */
    private void init() {
        AppFlyerAnalyticHandler.setCustomerId(this);
        AppFlyerAnalyticHandler.setUserEmail(this);
        controllerHomeActivity = new ControllerHomeActivity(this);
        setViews();
        checkOnCreate();
        addHomeFragment();
        checkIsLocationSelected();
        setFragmentListener();
        controllerHomeActivity.startLocationService();
        checkDeepLinkOnCreateData();
        registerInternetReceiver();
        checkGoogleServices();
        controllerHomeActivity.checkFireBaseToken();
        // In-app messages: the schedule is synced on each start; the launch message is checked once it is stored.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(inAppSyncReceiver, new IntentFilter("com.zalmefen.yahalah"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(inAppSyncReceiver, new IntentFilter("com.zalmefen.yahalah"));
        // Started only after the receiver above is registered, so the completion broadcast finds a
        // receiver.
        InAppMessageHandler.syncInAppMessages("0", AppPreferences.getSystemLanguage(this));
    }

    /**
     * Unregisters itself on the first broadcast carrying the completion extra, so the app-launch
     * in-app message is checked once per registration. The later unregister in onDestroy then
     * throws IllegalArgumentException, which is caught there.
     */
    private final BroadcastReceiver inAppSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("in_app_sync_complete_yahalah")) {
                unregisterReceiver(this);
                InAppMessageHandler.checkMessageAgainstTriggerPoint(HomeFragmentActivity.this, InAppMessageHandler.APP_LAUNCH);
            }
        }
    };

    /**
     * Callers run this before transactions so the stored manager is always the activity's current
     * support manager.
     */
    private void initializeFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * When no user ID is stored, this does more than answer false: it starts the skip-mode
     * activity and selects the first tab, so callers only need to stop.
     */
    private boolean isUserLogin() {
        if (LoginUserInfo.getUserID(this) == null) {
            EntertainerConstants.startSkipModeActivity(this);
            if (tabsBottom != null && tabsBottom.getTabCount() > 0) {
                if (tabsBottom.getTabAt(0) != null)
                    tabsBottom.getTabAt(0).select();
            }
            return false;
        }
        return true;
    }

    /**
     * Each call schedules its own thread after 3000 ms using the application context, so several
     * quick reconnections start several sync threads.
     */
    private void makeSyncRedemptionCall() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadSyncOfflineRedeemptions thread = new ThreadSyncOfflineRedeemptions(AppClass.getContext(), null);
                thread.start();
            }
        }, 3000);
    }

    /**
     * Refreshes the products page only if it has already been created; otherwise nothing happens.
     */
    private void refreshProducts() {
        FragmentProductsWeb fragment = (FragmentProductsWeb) getExistingFragment(FragmentProductsWeb.class.getName());
        if (fragment != null) {
            fragment.onRefreshProducts();
        }
    }

    /**
     * On each connection change the banner follows the current state. Regaining a connection also
     * schedules the offline redemption sync.
     */
    private void registerInternetReceiver() {
        internetStatusReceiver = new InternetConnectionListener.OnInternetConnectionListener() {
            @Override
            public void onConnectionChanged() {
                if (ConnectionDetector.checkInternetConnection(context)) {
                    if (tvNoInternet != null) {
                        tvNoInternet.setVisibility(View.GONE);
                    }
                    makeSyncRedemptionCall();
                } else {
                    if (tvNoInternet != null) {
                        tvNoInternet.setVisibility(View.VISIBLE);
                    }
                }
            }

        };
        InternetConnectionListener.addInternetReceiver(internetStatusReceiver);
    }

    /**
     * Hands push payloads to the engagement SDK for logged-in users only. Extras are copied into a
     * nested bundle under the payload key, then handlePushNotificationFlow runs only when the SDK
     * has a context and an active, unfinished activity.
     */
    private void sendIntentToEngagementSdk(Intent intent) {
        if (LoginUserInfo.getUserID(this) == null)
            return;

        if (intent == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The activity's own extras are copied under the key only once; later resumes see
                // the key already present and leave it alone.
                if (!bundle.containsKey("engagement_push_notification_data_payload_in_kill_state") && bundle.getBundle("engagement_push_notification_data_payload_in_kill_state") == null)
                    getIntent().putExtra("engagement_push_notification_data_payload_in_kill_state", getIntent().getExtras());
            }
            // With a null argument the activity's own intent, now carrying the nested copy, is the
            // one handed to the SDK.
            intent = getIntent();
        } else if (intent != null) {
            if (intent.getExtras() != null) {
                // A new intent from onNewIntent always gets its current extras nested under the
                // payload key, with no check for a copy made earlier.
                intent.putExtra("engagement_push_notification_data_payload_in_kill_state", intent.getExtras());
            }
        }
        if (EngagementSdk.getSingletonInstance() != null
                && EngagementSdk.getSingletonInstance().getContext() != null
                && EngagementSdk.getSingletonInstance().getActiveActivity() != null
                && !EngagementSdk.getSingletonInstance().getActiveActivity().isFinishing())
            CampaignController.getSingletonInstance().handlePushNotificationFlow(intent, new DeepLinkActionsListener() {
                        @Override
                        public void onDeepLinkReturn(String deepLink) {
                            // Any deep link the SDK returns is opened as a VIEW intent. If no
                            // activity can handle it, the exception is only logged.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(deepLink));
                                // Started from the application context, which needs a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppClass.getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new MessageActionsListener() {
                        // Silent messages and messages not from the engagement platform are
                        // accepted and ignored here.
                        @Override
                        public void onMessageSilent(Map<String, String> map) {

                        }

                        @Override
                        public void onMessageSilent(Bundle bundle) {

                        }

                        @Override
                        public void onMessageNotPlatformEngagement(Map<String, String> map) {

                        }

                        @Override
                        public void onMessageNotPlatformEngagement(Bundle bundle) {

                        }
                    }
            );
    }

    private void setFragmentListener() {
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
            }
        });
    }

    /**
     * The controller turns the URI into a page URL, which is null for the products tab (a null
     * URI) or when the controller is missing. An existing fragment loads the URL only when it is
     * non-null, otherwise it keeps its page; a new fragment is created with the URL, which may be
     * null.
     */
    private void setProductsFragment(Uri tempURL) {
        String url = null;
        if (controllerHomeActivity != null)
            url = controllerHomeActivity.checkProductDeepLink(tempURL);
        Fragment fragment = getExistingFragment(FragmentProductsWeb.class.getName());
        if (fragment != null) {
            if (url != null)
                ((FragmentProductsWeb) fragment).loadPage(url);
            showFragment(fragment, FragmentProductsWeb.class.getName(), true);
        } else {
            addFragment(FragmentProductsWeb.newInstance(url), FragmentProductsWeb.class.getName(), true);
        }
        AnalyticsEventJsonHandler.logEvent(this, "Product", "open", true);
    }

    /**
     * true attaches the listener, creating it on first use; false detaches the same instance, so
     * tab selections made in between do not navigate.
     */
    private void setTabsListener(boolean show) {
        if (show) {
            if (tabChangeListener == null)
                tabChangeListener = new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Any tab selection clears the home fragment's search field first.
                        FragmentHomeV5 fragment = (FragmentHomeV5) getExistingFragment(FragmentHomeV5.class.getName());
                        if (fragment != null) {
                            fragment.clearSearchView();
                        }
                        if (tab != null && tab.getTag() != null) {
                            // Tags are the resource ids given to setTag in setViews. They are
                            // turned back into an Integer from their string form and compared by
                            // unboxing to the ids.
                            if (Integer.valueOf(tab.getTag().toString()) == R.id.tab_home) {
                                addOfferTabFragment();
                            } else if (Integer.valueOf(tab.getTag().toString()) == R.id.tab_notification) {
                                if (isUserLogin()) {
                                    addNotificationsTabFragment(0);
                                }
                            } else if (Integer.valueOf(tab.getTag().toString()) == R.id.tab_favourite) {
                                if (isUserLogin()) {
                                    addFavouritesTabFragment();
                                }
                            } else if (Integer.valueOf(tab.getTag().toString()) == R.id.tab_profile) {
                                if (isUserLogin()) {
                                    addProfileFragment(-1);
                                }
                            } else if (Integer.valueOf(tab.getTag().toString()) == R.id.tab_products) {
                                setProductsFragment(null);
                            }
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // Only reselecting the home tab at position 0 clears the back stack;
                        // reselecting any other tab does nothing.
                        if (tab.getPosition() == 0) {
                            clearStackAndGoToHomeScreen();
                        }
                    }
                };
            tabsBottom.addOnTabSelectedListener(tabChangeListener);
        } else {
            tabsBottom.removeOnTabSelectedListener(tabChangeListener);
        }
    }

    /**
     * The home tab is added already selected before setTabsListener(true) runs at the end, so that
     * first selection does not fire onTabSelected and add a fragment.
     */
    private void setViews() {
        fragmentManager = getSupportFragmentManager();
        tabsBottom = (TabLayout) findViewById(R.id.tabs_bottom_home);
        //Home Screen Tab
        View view = LayoutInflater.from(this).inflate(R.layout.imageview_tab_icon, tabsBottom, false);
        ((ImageView) view.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.selector_offers_tab);
        tabsBottom.addTab(tabsBottom.newTab().setCustomView(view).setTag(R.id.tab_home), true);
        // Notification Tab
        if (WLAppConfigurations.IS_NOTIFICATION_TAB_ENABLED) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View notificationImagesView = inflater.inflate(R.layout.notification_tab_custom_indicator, tabsBottom, false);
            unReadNotificationCountTextView = (TextView) notificationImagesView.findViewById(R.id.unReadNotificationCountTextView);
            tabsBottom.addTab(tabsBottom.newTab().setCustomView(notificationImagesView).setTag(R.id.tab_notification));
        }
        //Favourites Tab
        view = LayoutInflater.from(this).inflate(R.layout.imageview_tab_icon, tabsBottom, false);
        ((ImageView) view.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.selector_fav_tab);
        tabsBottom.addTab(tabsBottom.newTab().setCustomView(view).setTag(R.id.tab_favourite));
        //Profile Tab
        view = LayoutInflater.from(this).inflate(R.layout.imageview_tab_icon, tabsBottom, false);
        ((ImageView) view.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.selector_account_tab);
        tabsBottom.addTab(tabsBottom.newTab().setCustomView(view).setTag(R.id.tab_profile));

        if (WLAppConfigurations.IS_BUY_TAB_ENABLED) {
            view = LayoutInflater.from(this).inflate(R.layout.imageview_tab_icon, tabsBottom, false);
            ((ImageView) view.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.selector_buy_tab);
            tabsBottom.addTab(tabsBottom.newTab().setCustomView(view).setTag(R.id.tab_products));
        }
        tvNoInternet = findViewById(R.id.tv_no_internet);
        setTabsListener(true);
    }

    /**
     * The feed callback posts its work to the badge view, so the badge update runs on the UI
     * thread. A positive count shows the number; zero makes the badge INVISIBLE, keeping its space
     * in the layout. requestFeedRefresh asks for fresh data to trigger the subscriber.
     */
    private void setupUnReadNotificationLabel() {
        if (Appboy.getInstance(this) != null) {
            Appboy.getInstance(this).subscribeToFeedUpdates(feedUpdatedSubscriber = new IEventSubscriber<FeedUpdatedEvent>() {
                        @Override
                        public void trigger(FeedUpdatedEvent message) {
                            if (message != null) {
                                final int count = message.getUnreadCardCount();
                                unReadNotificationCountTextView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (count > 0) {
                                            unReadNotificationCountTextView.setVisibility(View.VISIBLE);
                                            unReadNotificationCountTextView.setText(String.valueOf(count));
                                        } else
                                            unReadNotificationCountTextView.setVisibility(View.INVISIBLE);
                                    }
                                });

                            }
                        }
                    }
            );
            Appboy.getInstance(this).requestFeedRefresh();
        }
    }

    /**
     * Re-shows a fragment that is already in the manager. Fragments above it are hidden first, and
     * the transaction can be pushed as a new entry named by the tag.
     */
    private void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            hideTopFragment(fragmentTransaction, fragment);
            fragmentTransaction.show(fragment);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Becomes visible at once and then slides back to a translation of 0 with a decelerating
     * curve, so the bar is on screen however the animation ends.
     */
    private void showTabs() {
        tabsBottom.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tabsBottom.setVisibility(View.VISIBLE);
                    tabsBottom
                            .animate()
                            .translationY(0)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    tabsBottom.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    tabsBottom.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    tabsBottom.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            })
                            .setInterpolator(new DecelerateInterpolator(2));
                } catch (NoSuchMethodError e) {
                    tabsBottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Removes this screen's listener and then unregisters the shared receiver in
     * InternetConnectionListener.
     */
    private void unregisterInternetReceiver(InternetConnectionListener.OnInternetConnectionListener internetStatusReceiver) {
        InternetConnectionListener.removeReceiver(internetStatusReceiver);
        InternetConnectionListener.unregisterReceiver();
    }

    /**
     * Delayed deep-link check. A null intent means the activity's own intent, and showNotification
     * allows the push message to follow.
     */
    private class DeepLinkCheckHandler implements Runnable {
        private Intent intent1;
        private boolean showNotification;

        DeepLinkCheckHandler(Intent intent, boolean show) {
            intent1 = intent;
            showNotification = show;
        }

        @Override
        public void run() {
            // Skipped when the activity is already finishing, since the delay may outlast it.
            if (!isFinishing()) {
                // A push message is shown only when checkDeepLinkingData returned true, that is
                // when no activity was launched and the link was not consumed.
                if (checkDeepLinkingData(intent1))// checking if any data is on deeplink or not
                {
                    if (showNotification && controllerHomeActivity != null) {
                        controllerHomeActivity.showNotificationMessage(intent1 == null ? getIntent() : intent1);//checking if any push notification available or not
                    }
                }
                // The Branch check runs whatever the deep-link result, as long as the feature flag
                // is on.
                if (WLAppConfigurations.IS_BRANCH_IO_VIPKEY_ENABLED)
                    checkBranchIOInfo();
            }
        }
    }

    /**
     * The tag is used both as the fragment tag and as the back-stack name, which keeps
     * getCurrentFragment and hideTopFragment able to find it. Fragments above an earlier entry of
     * the same class are hidden before the add.
     */
    @Override
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        try {
            initializeFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            hideTopFragment(fragmentTransaction, fragment);
            fragmentTransaction.add(R.id.fl_fragment_container, fragment, tag);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment is added before the hiding walk, and fragmentToHide is hidden as well. On API
     * 21 and above each non-null view becomes a shared element under its transition name.
     */
    @Override
    public void addFragmentWithAnimation(Fragment fragment, Fragment fragmentToHide, String tag, boolean addToBackStack, View... views) {
        try {
            initializeFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_fragment_container, fragment, tag);
            hideTopFragment(fragmentTransaction, fragment);
            if (fragmentToHide != null) {
                fragmentTransaction.hide(fragmentToHide);
            }
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }
            if (views != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (View v : views) {
                    if (v != null) {
                        fragmentTransaction.addSharedElement(v, v.getTransitionName());
                    }
                }
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the top entry first, then shows or adds the home fragment without a back-stack entry.
     * Home therefore sits outside the back stack and survives popAllFragment. At startup the stack
     * is empty and the pop does nothing.
     */
    public void addHomeFragment() {
        onHideBottomTabs();
        popFragment();
        final Fragment fragment = getExistingFragment(FragmentHomeV5.class.getName());
        if (fragment != null) {
            showFragment(fragment, FragmentHomeV5.class.getName(), false);
        } else {
            addFragment(FragmentHomeV5.newInstance(), FragmentHomeV5.class.getName(), false);
        }
        AnalyticsEventJsonHandler.logEvent(this, "Home", "open", true);
    }

    /**
     * Returns to the nearest offers-tab fragment still on the back stack; if there is none, it
     * falls back to home.
     */
    @Override
    public void addOfferTabFragment() {
        Fragment offerTabFragment = getOfferTabBackStackFragment();
        if (offerTabFragment != null) {
            showFragment(offerTabFragment, offerTabFragment.getClass().getName(), true);
        } else {
            addHomeFragment();
        }
    }

    @Override
    public void finish() {
        onDestroy();
        super.finish();
        try {
            System.runFinalization();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks a fragment up by tag, fetching the manager if it is not set yet. Tags here are class
     * names. The result is null when nothing matches or the lookup throws.
     */
    @Override
    public Fragment getExistingFragment(String tag) {
        Fragment fragment = null;
        try {
            if (fragmentManager == null)
                initializeFragmentManager();
            fragment = fragmentManager.findFragmentByTag(tag);
        } catch (Exception e) {

        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_CODE_LOGOUT_CHECK with RESULT_OK is acted on here, and it closes the screen
        // and the process.
        if (requestCode == EntertainerConstants.REQUEST_CODE_LOGOUT_CHECK && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The tab listener is detached for the whole method, so popAllFragment's selection of tab 0
     * does not navigate again, and it is re-attached at the end. Tab-root screens clear the whole
     * stack; the products screen swallows Back; anything else uses the default.
     */
    @Override
    public void onBackPressed() {
        setTabsListener(false);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof FragmentSearchKeyword) {
            popAllFragment();
        } else if (fragment instanceof FragmentContainerOffersTab) {
            popAllFragment();
        } else if (fragment instanceof FragmentFavPingsContainer) {
            popAllFragment();
        } else if (fragment instanceof FragmentNotificationsTabContainer) {
            popAllFragment();
        } else if (fragment instanceof FragmentUserProfileV5) {
            popAllFragment();
        } else if (fragment instanceof FragmentProductsWeb) {
            // back press is ignored on the products screen
        } else if (fragment instanceof FragmentContainerTravelLocations) {
            popAllFragment();
        } else {
            onShowBottomTabs();
            super.onBackPressed();
        }
        setTabsListener(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Set before init because the deep-link and connectivity callbacks registered there read
        // this field.
        context = this;
        init();
    }

    /**
     * Releases the connectivity listener, the in-app receiver (if it is still registered) and the
     * controller. It deactivates the Facebook app event logger and sends a close-screen event only
     * for a logged-in user.
     */
    @Override
    protected void onDestroy() {
        unregisterInternetReceiver(internetStatusReceiver);
        try {
            unregisterReceiver(inAppSyncReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered once the sync completed
        }
        if (controllerHomeActivity != null)
            controllerHomeActivity.onDestroy();

        try {
            AppEventsLogger.deactivateApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (LoginUserInfo.getUserID(this) != null)
            GTMController.pushCloseScreenEvent(LoginUserInfo.getUserLocationName(AppClass.getContext()) + " - homescreen", "App Close");
        if (getIntent() != null)
            setIntent(null);
        super.onDestroy();
    }

    @Override
    public void onHideBottomTabs() {
    }

    /**
     * Runs the location check again and refreshes products. A Branch link postponed for lack of a
     * location is retried once and the flag cleared.
     */
    @Override
    public void onLocationChange() {
        checkIsLocationSelected();
        refreshProducts();
        if (WLAppConfigurations.IS_BRANCH_IO_VIPKEY_ENABLED && checkLocationChangeDeeplink) {
            checkLocationChangeDeeplink = false;
            checkBranchIOInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is handled with a shorter 500 ms delay. setIntent is not called, so the
        // handler uses this intent rather than getIntent.
        new Handler().postDelayed(new DeepLinkCheckHandler(intent, true), 500);
        sendIntentToEngagementSdk(intent);
    }

    @Override
    protected void onPause() {
        if (controllerHomeActivity != null)
            controllerHomeActivity.onPause();
        // Removes the feed subscriber so updates stop while paused. The null reset lets the next
        // resume subscribe again.
        if (feedUpdatedSubscriber != null && Appboy.getInstance(this) != null) {
            Appboy.getInstance(this).removeSingleSubscription(feedUpdatedSubscriber, FeedUpdatedEvent.class);
            feedUpdatedSubscriber = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Permission results go only to the controller, which asked for them through
        // checkLocationPermission.
        if (controllerHomeActivity != null)
            controllerHomeActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume so the callbacks use the current activity.
        context = this;
        checkOnResumeValues();
    }

    @Override
    public void onSetTabsVisibility(int visibility) {
    }

    @Override
    public void onShowBottomTabs() {
    }

    /**
     * Clears the whole back stack and selects tab 0. If the tab listener is attached, that
     * selection also navigates; onBackPressed detaches it first. Exceptions such as a missing tab
     * are logged.
     */
    @Override
    public void popAllFragment() {
        try {
            if (fragmentManager != null) {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            tabsBottom.getTabAt(0).select();
            onHideBottomTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops a single entry at once, so the next transaction sees the new top.
     */
    @Override
    public void popFragment() {
        if (fragmentManager != null) {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Pops the top entry, then clears the rest and returns to the first tab through
     * popAllFragment.
     */
    @Override
    public void popFragmentAndAll() {
        try {
            if (fragmentManager != null) {
                fragmentManager.popBackStackImmediate();
                popAllFragment();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the pop, it waits 500 ms before looking for an offers-tab fragment to show, falling
     * back to home when none is left.
     */
    @Override
    public void popOfferTabFragment() {
        popFragment();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment offerTabFragment = getOfferTabBackStackFragment();
                if (offerTabFragment != null) {
                    showFragment(offerTabFragment, offerTabFragment.getClass().getName(), true);
                } else {
                    addHomeFragment();
                }
            }
        }, 500);

    }

    /**
     * The removal is committed without a back-stack entry, so Back cannot bring the fragment back.
     */
    @Override
    public void removeFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions at or beyond the tab count are ignored, as are missing tabs.
     */
    @Override
    public void setCurrentSelectedTab(int position) {
        if (tabsBottom != null && tabsBottom.getTabCount() > position) {
            TabLayout.Tab tab = tabsBottom.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * The search fragment is pushed on the back stack under its class name. JSONObject.quote
     * escapes the query for the event JSON, so an empty tag logs {"search_query":""}.
     */
    @Override
    public void startSearch(String tag) {
        addFragment(FragmentSearchKeyword.newInstance(tag), FragmentSearchKeyword.class.getName(), true);
        onShowBottomTabs();
        AnalyticsEventJsonHandler.logEvent(this, "Home", "click_search", "{\"search_query\":" + JSONObject.quote(tag) + "}", true);
    }

    /**
     * Same as the three-argument addFragment, except that an extra fragment is hidden before the
     * new one is added.
     */
    @Override
    public void addFragment(Fragment fragment, Fragment fragmentToHide, String tag, boolean addToBackStack) {
        try {
            initializeFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            hideTopFragment(fragmentTransaction, fragment);
            if (fragmentToHide != null)
                fragmentTransaction.hide(fragmentToHide);
            fragmentTransaction.add(R.id.fl_fragment_container, fragment, tag);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
