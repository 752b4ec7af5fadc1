/*
 * Runs the home area's jobs under Robolectric, each against a BackendServer that is started with a
 * signed-in member before the test. startFromLauncher sets up ActivityLanding, takes the
 * HomeFragmentActivity intent it starts from the shadow application, and waits for the stored
 * configuration. It then builds home from that intent, optionally with a deep link, and keeps the
 * controller so links can be delivered with newIntent and teardown can close home before the
 * server stops. Screens reached from home are opened by taking each started intent and building
 * it, directly or through AppFlow.open. waitFor drives the main looper until a condition holds,
 * and lists are measured at fixed sizes so their rows exist to be found.
 */
package com.zalmefen.connect.homecontrolers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.adaptors.OutletsRecyclerViewAdaptor;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.customlibs.recyclerviewpager.PullZoomRecyclerView;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.delivery.ActivityMerchentDetailContainerNonDC;
import com.zalmefen.connect.delivery.ActivityOnlineDeliveryOutlets;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogDemographicsInfo;
import com.zalmefen.connect.favouritestab.FragmentFavourites;
import com.zalmefen.connect.gamification.activity.FragmentActivityBadges;
import com.zalmefen.connect.gamification.activity.FragmentActivityLevel;
import com.zalmefen.connect.gamification.activity.RecentReviewsActivity;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.maps.ActivityOutletMap;
import com.zalmefen.connect.notificationstab.FragmentNotificationsTabContainer;
import com.zalmefen.connect.models.ModelSearchSuggestionItem;
import com.zalmefen.connect.searchs.ActivityAllOffers;
import com.zalmefen.connect.searchs.ActivityOutletsSearch;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.favouritestab.FragmentFavPingsContainer;
import com.zalmefen.connect.offerstabs.FragmentContainerOffersTab;
import com.zalmefen.connect.offerstabs.FragmentContainerTravelLocations;
import com.zalmefen.connect.offerstabs.FragmentContainerTravelOffersV5;
import com.zalmefen.connect.productssection.ActivityViewAllMerchants;
import com.zalmefen.connect.productssection.FragmentProductsWeb;
import com.zalmefen.connect.searchs.FragmentSearchKeyword;
import com.zalmefen.getaways.hotellisting.listing.ActivityGetAwaysHotelListing;
import com.zalmefen.getaways.utils.FilterSingelton;
import com.zalmefen.yahalah.ActivityLanding;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/**
 * The home area's jobs, each started the way the app starts: the launcher with a signed-in user
 * opens HomeFragmentActivity, which talks to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentActivityTest {
    /**
     * Started signed in before each test; url() is used for requests made outside the app.
     */
    private BackendServer server;
    /**
     * Set by startFromLauncher and left null when a test never starts home, which teardown checks.
     */
    private ActivityController<HomeFragmentActivity> homeController;

    @Before
    public void startBackendAndSignIn() throws Exception {
        server = AppFlow.startSignedIn();
    }

    /**
     * Home, when started, is paused, stopped and destroyed first, then the server stops.
     */
    @After
    public void stopBackend() {
        if (homeController != null)
            homeController.pause().stop().destroy();
        AppFlow.stopBackend(server);
    }

    /** The launcher, with the user signed in, hands over to the home activity. */
    private HomeFragmentActivity startFromLauncher(Uri deepLink) throws Exception {
        // A plain MAIN intent, as the launcher icon sends.
        return startFromLauncher(deepLink, new Intent(Intent.ACTION_MAIN));
    }

    private HomeFragmentActivity startFromLauncher(Uri deepLink, Intent launch) throws Exception {
        // The landing is set up only to see where it routes; the intent it starts is taken from
        // the shadow application rather than run.
        Robolectric.buildActivity(ActivityLanding.class, launch).setup();
        // The first activity the landing starts must be home; the wait covers routing that happens
        // later.
        Intent home = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(HomeFragmentActivity.class.getName(), home.getComponent().getClassName());
        // the configuration the landing asked for (routing may come first, on Branch's answer)
        waitFor(() -> AppPreferences.getValueForKey(RuntimeEnvironment.getApplication(), "support_email"));
        // The deep link goes on the same home intent as VIEW data, so home reads it when created
        // rather than as a new intent.
        if (deepLink != null)
            home.setAction(Intent.ACTION_VIEW).setData(deepLink);
        // setup takes home through create, start and resume; the controller is kept for newIntent,
        // pause and resume, and teardown.
        homeController = Robolectric.buildActivity(HomeFragmentActivity.class, home).setup();
        return homeController.get();
    }

    /** Runs the app's looper (timers and network replies) until the condition holds, for up to 10 s. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        // Each round moves the looper clock 10 ms and sleeps 10 ms of real time, so 1000 rounds
        // advance scheduled timers by 10 s while the sleeps let server replies arrive.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T value = condition.call();
            // Null and Boolean.FALSE mean not yet. Any other value, a true Boolean included, ends
            // the wait and is returned, so callers can wait on a flag or on a found object.
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Each tab carries its menu id as tag text; the result is the matching tab's position, or -1
     * if none matches, for which getTabAt returns null.
     */
    private static int tabIndex(HomeFragmentActivity home, int tabId) {
        TabLayout tabs = home.findViewById(R.id.tabs_bottom_home);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (Integer.valueOf(tabs.getTabAt(i).getTag().toString()) == tabId)
                return i;
        return -1;
    }

    /**
     * getExistingFragment is keyed by class name. A fragment that exists but is hidden counts as
     * absent, so waitFor keeps waiting.
     */
    private static Fragment visible(HomeFragmentActivity home, Class<? extends Fragment> type) {
        Fragment fragment = home.getExistingFragment(type.getName());
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    @Test
    public void homeShowsTheSectionsOfTheUsersLocationFromTheBackend() throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        FragmentHomeV5 fragment = (FragmentHomeV5) home.getExistingFragment(FragmentHomeV5.class.getName());
        assertNotNull(fragment);
        // The adapter is set only once the sections arrive, so the inner list is polled until it
        // has one.
        RecyclerView sections = waitFor(() -> {
            RecyclerView list = ((PullZoomRecyclerView)
                    fragment.requireView().findViewById(R.id.recycler_home)).getRecyclerView();
            return list.getAdapter() != null ? list : null;
        });
        // cover, categories, featured, and the member's "more to enjoy" links
        assertEquals(4, sections.getAdapter().getItemCount());
    }

    /** The tile of the home list's sections (a category or featured tile) that shows the text, once laid out. */
    private static View homeTile(HomeFragmentActivity home, String text) throws Exception {
        // PullZoomRecyclerView wraps the RecyclerView that holds home's sections.
        RecyclerView sections = ((PullZoomRecyclerView)
                home.getExistingFragment(FragmentHomeV5.class.getName()).requireView().findViewById(R.id.recycler_home)).getRecyclerView();
        return waitFor(() -> {
            // wide and tall enough for every section and every tile of a row
            sections.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            sections.layout(0, 0, 5000, 5000);
            // The list is laid out again on every round, since tiles of sections that arrive later
            // exist only after a new layout.
            return rowShowing(sections, text);
        });
    }

    /**
     * Depth-first search for a TextView whose text equals text; it returns the row holding that
     * text, not the text view.
     */
    private static View rowShowing(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs until the parent is a RecyclerView other than recycler_home. A tile inside a
            // section's own list is returned, not the whole section row, and a row of any other
            // list such as the outlets list stops at that row.
            while (!(view.getParent() instanceof RecyclerView) || ((View) view.getParent()).getId() == R.id.recycler_home)
                view = (View) view.getParent();
            return view;
        }
        // Children are searched in order, so the first match in layout order wins.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps a "more to enjoy" tile; the app link it starts comes back to the home screen, whose router opens the screen. */
    private Activity openFromHomeLink(String tileMessage) throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        homeTile(home, tileMessage).performClick();
        // The tile starts an app-scheme link. It is handed back to home with newIntent as the
        // system would deliver it, and the screen home's router then starts is built by
        // AppFlow.open.
        Intent link = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("yahalah", link.getScheme());
        homeController.newIntent(link);
        return AppFlow.open(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void travelTileOpensGetawaysAndWithoutThemTheTravelCountries() throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        // The click listener is on iv_home_category inside the tile, not on the tile itself.
        homeTile(home, "Travel").findViewById(R.id.iv_home_category).performClick();
        Intent getaways = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ActivityGetAwaysHotelListing.class.getName(), getaways.getComponent().getClassName());

        // With IS_GETAWAYS_ENABLE set to 0, the same tile opens the travel countries inside home
        // instead of starting the hotel listing.
        AppPreferences.setValueForKey(home, EntertainerConstants.IS_GETAWAYS_ENABLE, "0");
        homeTile(home, "Travel").findViewById(R.id.iv_home_category).performClick();
        Fragment travel = waitFor(() -> visible(home, FragmentContainerTravelLocations.class));
        ListView countries = travel.requireView().findViewById(R.id.listview_travel_countries);
        // the countries that have travel offers
        waitFor(() -> countries.getAdapter().getCount() == 2);
        // Taps the first country with no view passed.
        countries.performItemClick(null, 0, 0);
        // The country's offers then show inside home.
        waitFor(() -> visible(home, FragmentContainerTravelOffersV5.class));
    }

    /** A getaway link opens the listing with the hotels of its location code (no filters applied). */
    @Test
    public void getawayLinkListsTheHotelsOfItsLocation() throws Exception {
        // FilterSingelton holds its state for the whole process; clearing its selected filters
        // keeps an earlier choice out of the hotel request.
        FilterSingelton.getInstance().setSelected_filters(new ArrayList<>());
        startFromLauncher(null);
        // The link reaches a running home as a new intent, as an opened link would.
        homeController.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yahalah://getaway?code=HL-sands")));
        ActivityGetAwaysHotelListing listing = AppFlow.open(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        LinearLayout hotels = listing.findViewById(R.id.ll_hotels);
        waitFor(() -> hotels.getChildCount() > 0);
        // The wait ends on the first hotel row, and this checks that it is the only one.
        assertEquals(1, hotels.getChildCount());
        assertEquals("Sand Hotel", ((TextView) hotels.getChildAt(0).findViewById(R.id.tv_hotel_name)).getText().toString());
    }

    @Test
    public void badgesLinkOnHomeOpensTheServersBadgesAndALockedOneOpensNoDetail() throws Exception {
        Activity screen = openFromHomeLink("See the badges you can earn");
        assertTrue(screen instanceof FragmentActivityBadges);
        ListView list = screen.findViewById(R.id.listMyBadge);
        // The seeded member has redeemed nothing yet, so all three badges are locked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // measure(0, 0) asks for an unspecified size in both axes; with the layout after it, the
        // ListView creates child rows so getChildAt can find them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // The number of shown dialogs before the tap; tapping a locked badge has to leave it
        // unchanged.
        int dialogs = ShadowDialog.getShownDialogs().size();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void levelsLinkOnHomeOpensTheMembersProgress() throws Exception {
        Activity screen = openFromHomeLink("Your level and the next one");
        assertTrue(screen instanceof FragmentActivityLevel);
        ListView list = screen.findViewById(R.id.listMyLevel);
        // Sam's 120 points: Bronze (0) earned in full, Silver (100) the latest level, Gold (300) under way.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        String[] names = {"Bronze", "Silver", "Gold"};
        // progressBarLevel shows only on the level still under way, Gold.
        int[] ring = {View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tvBadgeName)).getText().toString());
            assertEquals(ring[i], list.getChildAt(i).findViewById(R.id.progressBarLevel).getVisibility());
        }
    }

    @Test
    public void reviewsLinkOnHomeOpensTheHotelsRecentReviews() throws Exception {
        // The tile names a hotel, and the reviews screen lists two of its reviews.
        Activity screen = openFromHomeLink("What guests say about Sand Hotel");
        assertTrue(screen instanceof RecentReviewsActivity);
        ListView list = screen.findViewById(R.id.listRecentReviews);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // a place with no reviews ends its loading too
        Activity none = Robolectric.buildActivity(RecentReviewsActivity.class, new Intent().putExtra("id", "202")).setup().get();
        waitFor(() -> none.findViewById(R.id.progressbarLevelLoading).getVisibility() == View.GONE);
    }

    @Test
    public void productsPageLinkOpensTheMerchantsOfTheProduct() throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        ((TabLayout) home.findViewById(R.id.tabs_bottom_home)).getTabAt(tabIndex(home, R.id.tab_products)).select();
        Fragment products = waitFor(() -> visible(home, FragmentProductsWeb.class));
        WebView page = products.requireView().findViewById(R.id.webview_products);
        // the shop page's all-merchants link of the product, as the page holds it
        String shop;
        // Fetches the page the WebView was asked to load straight from its URL, since
        // Robolectric's WebView renders nothing. The \A delimiter makes the whole stream one
        // token.
        try (Scanner in = new Scanner(new URL(waitFor(() -> shadowOf(page).getLastLoadedUrl())).openStream(), "UTF-8").useDelimiter("\\A")) {
            shop = in.next();
        }
        // Captures the href of the all-merchants link that carries this product's sku.
        Matcher allMerchants = Pattern.compile("href=\"([^\"]*open_all_merchants=true[^\"]*product_sku=HC-2026)\"").matcher(shop);
        assertTrue(allMerchants.find());
        // The page's WebViewClient claims the link by returning true and starts an app link
        // instead of loading it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, allMerchants.group(1)));
        Intent link = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Home routes the link, and the started screen is built from the next intent.
        homeController.newIntent(link);
        Activity merchants = AppFlow.open(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        assertTrue(merchants instanceof ActivityViewAllMerchants);
        ListView list = merchants.findViewById(R.id.lv_products_merchants);
        // the product's seven merchants, then the list's footer
        waitFor(() -> list.getAdapter().getCount() == 8);
    }

    /** Featured tiles: a merchant's opens its merchant link, the delivery tile opens the delivery listing. */
    @Test
    public void featuredTilesOpenTheMerchantLinkAndTheDeliveryListing() throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        View page = home.getExistingFragment(FragmentHomeV5.class.getName()).requireView();
        // Waits for all four sections, since the featured tiles sit in the third one, at position
        // 2.
        RecyclerView sections = waitFor(() -> {
            RecyclerView list = ((PullZoomRecyclerView) page.findViewById(R.id.recycler_home)).getRecyclerView();
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 4 ? list : null;
        });
        // Both the outer list and the featured row's inner list are laid out so their view holders
        // exist.
        RecyclerView featured = AppFlow.laidOut(AppFlow.laidOut(sections).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recycler_home_extras));
        // the delivery tile, then the featured merchants Cedar Grill and Blue Lotus Spa
        featured.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A merchant tile starts a link carrying its merchant id rather than starting the merchant
        // screen.
        assertEquals(Uri.parse("yahalah://merchantdetail?merchant_id=11"), shadowOf(home).getNextStartedActivity().getData());
        featured.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The delivery tile starts the listing activity by class.
        assertEquals(ActivityOnlineDeliveryOutlets.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }


    /** A member who hasn't given the demographics gets the form on home, which the server's configuration lists. */
    @Test
    public void demographicsFormOpensOnHomeForAMemberWithoutThem() throws Exception {
        // Registers a new member over HTTP, and processSessionInfo stores the reply's session so
        // the launcher starts with this member.
        JSONObject member = AppFlow.post(server.url() + "/api/v5/users", "email=noor%40stand-in.example&password=secret1&confirm_password=secret1");
        LoginUserInfo.processSessionInfo(member.getJSONObject("data"), RuntimeEnvironment.getApplication());
        startFromLauncher(null);
        // Looks at every shown dialog, not only the latest, since other dialogs may open after the
        // form.
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs())
                if (shown instanceof DialogDemographicsInfo && shown.isShowing())
                    return shown;
            return null;
        });
    }

    @Test
    public void tabsSwitchBetweenHomeAndFavourites() throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        TabLayout tabs = home.findViewById(R.id.tabs_bottom_home);
        // Favourites is found by its menu id, then Home is selected at position 0.
        tabs.getTabAt(tabIndex(home, R.id.tab_favourite)).select();
        waitFor(() -> visible(home, FragmentFavPingsContainer.class));
        tabs.getTabAt(0).select();
        waitFor(() -> visible(home, FragmentHomeV5.class));
    }

    @Test
    public void quickSearchShowsTheMatchingOutlets() throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        // startSearch on home takes the query, and the results show in a FragmentSearchKeyword
        // within home.
        home.startSearch("Cedar");
        FragmentSearchKeyword search = (FragmentSearchKeyword) waitFor(() -> visible(home, FragmentSearchKeyword.class));
        RecyclerView results = search.requireView().findViewById(R.id.recycler_outlets);
        // one row per outlet found, plus the loading footer
        assertTrue(waitFor(() -> results.getAdapter().getItemCount() > 1));
    }

    @Test
    public void allOffersLoadsTheNextPageWhenTheListEndsAndStopsAtTheLastOne() throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        // startActivity builds the intent from home; it is taken from the shadow and built by
        // hand, since Robolectric does not run started activities on its own.
        ActivityAllOffers.startActivity(home, "Restaurants", null, "Restaurants");
        Intent opened = shadowOf(home).getNextStartedActivity();
        ActivityAllOffers allOffers = Robolectric.buildActivity(ActivityAllOffers.class, opened).setup().get();
        RecyclerView list = allOffers.findViewById(R.id.recycler_outlets);
        // The first page holds 20 outlets. outlets() lays the list out at 480 by 800 on every
        // call, which is what lets a scroll reach the list's end.
        assertEquals(20, (int) waitFor(() -> outlets(list) == 20 ? 20 : null));
        // Three long scrolls, each followed by idling the looper; reaching the end requests the
        // next page.
        for (int page = 0; page < 3; page++) {
            list.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count settles at 27; scrolls made after the last page add no rows.
        assertEquals(27, (int) waitFor(() -> outlets(list) == 27 ? 27 : null));
    }

    /** The rows already on screen show the favourite flags that the device's favourites set after the page came in. */
    @Test
    public void allOffersRowsOnScreenShowTheFavouritesStoredOnTheDevice() throws Exception {
        // Merchant 11 is stored as a device favourite before home starts.
        AppFlow.favouriteOnDevice(11);
        HomeFragmentActivity home = startFromLauncher(null);
        ActivityAllOffers.startActivity(home, "Restaurants", null, "Restaurants");
        RecyclerView list;
        // the worker that reads the device's favourites waits here until the page's rows fill the screen
        synchronized (EntertainerDatabaseHandler.class) {
            // While this thread holds the handler's class lock, the activity starts and its first
            // rows are laid out.
            list = Robolectric.buildActivity(ActivityAllOffers.class, shadowOf(home).getNextStartedActivity()).setup().get().findViewById(R.id.recycler_outlets);
            // Both have to hold before the lock is released: the Cedar Grill row is on screen and
            // AppFlow.filled accepts the list.
            waitFor(() -> rowShowing(list, "Cedar Grill") != null && AppFlow.filled(list));
        }
        // then the featured merchant's row shows the flag
        waitFor(() -> {
            // Only rows on screen are checked. A flag counts when its drawable was made from
            // favourite_indicator, and the wait ends only if the flagged row is Cedar Grill's;
            // otherwise it keeps polling.
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView flag = list.getChildAt(i).findViewById(R.id.fav_row_indicator);
                if (flag != null && flag.getDrawable() != null && shadowOf(flag.getDrawable()).getCreatedFromResId() == R.drawable.favourite_indicator)
                    return rowShowing(list.getChildAt(i), "Cedar Grill") != null;
            }
            return false;
        });
        // and so does the last row on screen, one of its outlets
        assertTrue(AppFlow.lastRowFlagged(list));
    }

    /**
     * Counts only the ModelOutletItem entries of the adapter's data, leaving out separators,
     * suggestions and footers, after laying the list out at 480 by 800.
     */
    private static int outlets(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        int count = 0;
        for (Object row : ((OutletsRecyclerViewAdaptor) list.getAdapter()).getDataList())
            if (row instanceof ModelOutletItem)
                count++;
        return count;
    }

    @Test
    public void favouritesTabListsTheFavouritesStoredOnTheDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The app's database is opened before merchants are written to it.
        EntertainerDatabaseHandler.intialiseDBObject(app);
        ModelMerchant merchant = new ModelMerchant();
        merchant.setId(1);
        merchant.setName("Cedar Grill");
        // The merchant row supplies the name, and favouriteOnDevice marks it as a favourite.
        EntertainerDatabaseHandler.insertORUpdateObject(ModelMerchant.class, merchant);
        AppFlow.favouriteOnDevice(1);

        HomeFragmentActivity home = startFromLauncher(null);
        ((TabLayout) home.findViewById(R.id.tabs_bottom_home)).getTabAt(tabIndex(home, R.id.tab_favourite)).select();
        FragmentFavPingsContainer container = (FragmentFavPingsContainer) waitFor(() -> visible(home, FragmentFavPingsContainer.class));
        // The favourites page is a child fragment of the container, polled until it has a view.
        View page = waitFor(() -> {
            for (Fragment fragment : container.getChildFragmentManager().getFragments())
                if (fragment instanceof FragmentFavourites && fragment.getView() != null)
                    return fragment.getView();
            return null;
        });
        RecyclerView list = page.findViewById(R.id.recycler_outlets);
        // the merchant's row, then the list's footer
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // a favourite added while the app was away shows when it comes back, and the refresh spinner ends
        merchant.setId(2);
        // The same object, now with id 2, is stored as a second merchant.
        EntertainerDatabaseHandler.insertORUpdateObject(ModelMerchant.class, merchant);
        AppFlow.favouriteOnDevice(2);
        // Pausing and resuming home is how the test leaves the app and comes back; on resume the
        // list picks up the new favourite.
        homeController.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipe_container_outlets)).isRefreshing());
    }

    @Test
    public void notificationsTabShowsTheEngagementFeed() throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        ((TabLayout) home.findViewById(R.id.tabs_bottom_home)).getTabAt(tabIndex(home, R.id.tab_notification)).select();
        Fragment tab = waitFor(() -> visible(home, FragmentNotificationsTabContainer.class));
        // Both the WebView and the loaded HTML are waited on, since the feed is fetched before it
        // is shown.
        WebView feed = waitFor(() -> tab.requireView().findViewById(R.id.notification_webview));
        // The shadow keeps the data of the last loadDataWithBaseURL call; the wait returns null
        // until there is one.
        String html = waitFor(() -> shadowOf(feed).getLastLoadDataWithBaseURL() == null ? null : shadowOf(feed).getLastLoadDataWithBaseURL().data);
        assertTrue(html.startsWith("<html><body><h2>News"));
    }

    @Test
    public void losingTheConnectionShowsTheBannerAndGettingItBackHidesIt() throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        View banner = home.findViewById(R.id.tv_no_internet);
        // setConnected swaps the shadow's active network and sends the connectivity broadcast, and
        // the banner follows it.
        setConnected(false);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        setConnected(true);
        waitFor(() -> banner.getVisibility() == View.GONE);
    }

    private static void setConnected(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi NetworkInfo with subtype 0, marked available, whose detailed and coarse states
        // agree.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The broadcast is what tells receivers to look again; changing the network info alone
        // sends nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void deviceLocationIsStoredForTheOutletsDistances() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The permission and an enabled network provider are set before home starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        startFromLauncher(null);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(25.2);
        fix.setLongitude(55.27);
        // The fix goes to the shadow LocationManager after home has started, and home passes it to
        // its listener.
        shadowOf(locationManager).simulateLocation(fix);
        // The latitude is stored as text, so the wait compares the exact string.
        waitFor(() -> "25.2".equals(AppPreferences.getDeviceLatitude(app)));
    }

    @Test
    public void merchantLinkOpensTheMerchantScreenWithoutThePushMessage() throws Exception {
        // The deep link goes on the home intent itself, with no push extras.
        HomeFragmentActivity home = startFromLauncher(Uri.parse("yahalah://merchantdetail?merchant_id=1"));
        Intent opened = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(ActivityMerchentDetailContainerNonDC.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getData().getQueryParameter("merchant_id"));
    }

    @Test
    public void outletMapShowsTheOutletAndHostsTheMap() {
        // A bare Activity starts the outlet map in place of the merchant screen.
        Activity merchantScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // Only id, name and coordinates are set on the outlet.
        ModelOutletItem outlet = new Gson().fromJson("{\"id\":7,\"name\":\"Marina Walk\",\"lat\":25.08,\"lng\":55.14}", ModelOutletItem.class);
        ActivityOutletMap.startActivity(merchantScreen, outlet, null, null);
        ActivityOutletMap map = Robolectric.buildActivity(ActivityOutletMap.class, shadowOf(merchantScreen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Marina Walk", ((TextView) map.findViewById(R.id.textview_header_title)).getText().toString());
        // The map is hosted as a SupportMapFragment in map_container_outlet.
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.map_container_outlet) instanceof SupportMapFragment);
    }

    @Test
    public void pushMessageLinkIsOpenedWhenHomeStarts() throws Exception {
        // No deep link is put on the home intent here, so a link that reaches the started activity
        // came through the launch intent's source and deep_link extras.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("source", "engagement").putExtra("deep_link", "yahalah://favourites");
        startFromLauncher(null, launch);
        Intent opened = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Uri.parse("yahalah://favourites"), opened.getData());
    }

    @Test
    public void cityPickedInThePickerBecomesTheUsersLocation() throws Exception {
        HomeFragmentActivity home = startFromLauncher(null);
        View page = home.getExistingFragment(FragmentHomeV5.class.getName()).requireView();
        // Opens the city picker on home's page.
        page.findViewById(R.id.tv_search_location).performClick();
        ExpandableListView cities = page.findViewById(R.id.ex_listview_locations);
        // regions Coast (Harbour City, Palm Valley) and Islands (Old Town), expanded
        waitFor(() -> cities.getExpandableListAdapter().getGroupCount() == 2);
        // Flat positions with both regions expanded: 0 is the Coast header, 1 Harbour City, 2 Palm
        // Valley.
        cities.performItemClick(null, 2, 2);
        // The choice is applied only on Done.
        page.findViewById(R.id.btn_done_location).performClick();
        assertEquals("2", LoginUserInfo.getUserLocationID(home));
        assertEquals("Palm Valley", ((TextView) page.findViewById(R.id.tv_search_location)).getText().toString());
    }

    @Test
    public void monthlyOffersLinkOpensTheCategoryOnTheMonthlyTab() throws Exception {
        // The category link opens the offers tab within home.
        HomeFragmentActivity home = startFromLauncher(Uri.parse("yahalah://monthlyoffers?category=Restaurants"));
        Fragment offers = waitFor(() -> visible(home, FragmentContainerOffersTab.class));
        ViewPager pager = offers.requireView().findViewById(R.id.pager_offers_tabs);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // The monthly tab is index 1 of the pager's three.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void outletSearchOfACategoryShowsSuggestionsThenOutlets() throws Exception {
        HomeFragmentActivity home = startFromLauncher(Uri.parse("yahalah://alloffers?category=Restaurants"));
        Fragment offers = waitFor(() -> visible(home, FragmentContainerOffersTab.class));
        // The search icon starts the outlet search screen, built by hand from the started intent.
        offers.requireView().findViewById(R.id.iv_search).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        ActivityOutletsSearch search = Robolectric.buildActivity(ActivityOutletsSearch.class, opened).setup().get();
        EditText field = search.findViewById(R.id.et_alloffers_search);
        field.setText("Cedar");
        // IME_ACTION_SEARCH submits the query, as the keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.recycler_outlets);
        List<?> rows = waitFor(() -> {
            List<?> data = ((OutletsRecyclerViewAdaptor) list.getAdapter()).getDataList();
            // Waits for more than three rows so that index 3, the first outlet, exists.
            return data.size() > 3 ? data : null;
        });
        // "near me" separator, the merchant suggestion, "outlets" separator, then the outlets
        assertTrue(rows.get(1) instanceof ModelSearchSuggestionItem);
        assertTrue(rows.get(3) instanceof ModelOutletItem);
        // the merchant suggestion lists that merchant's outlets alone
        View suggestion = AppFlow.laidOut(list).findViewHolderForAdapterPosition(1).itemView;
        // A down and an up at the same point, 10 px into row 1, make a tap on the merchant
        // suggestion delivered through the list's touch handling.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, suggestion.getTop() + 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, suggestion.getTop() + 10, 0));
        ActivityAllOffers merchantOffers = Robolectric.buildActivity(ActivityAllOffers.class, shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView outlets = merchantOffers.findViewById(R.id.recycler_outlets);
        // outlets() lays the list out and counts; it is called twice, first to wait for any
        // outlet, then to check there are exactly two.
        waitFor(() -> outlets(outlets) > 0);
        assertEquals(2, outlets(outlets));
    }

    @Test
    public void vipKeyLinkSendsTheKeyAndShowsTheServersRefusal() throws Exception {
        // The link carries the key to the server, and the refusal shows in a DialogCommonError.
        HomeFragmentActivity home = startFromLauncher(Uri.parse("yahalah://ninedigitkey?vip_key=111222333"));
        Dialog dialog = waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs())
                if (shown instanceof DialogCommonError)
                    return shown;
            return null;
        });
        assertEquals("This key is not valid.", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertEquals("3", LoginUserInfo.getMemberType(home));
    }
}
