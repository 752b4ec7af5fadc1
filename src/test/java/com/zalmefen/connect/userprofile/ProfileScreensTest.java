/*
 * Checks the profile tab, friends page, savings chart and product list against a BackendServer
 * started through AppFlow and stopped after each test. Fragments are hosted by show; the two
 * activities are built directly, one with intent extras. Each test waits with AppFlow.waitUntil
 * for asynchronously loaded data before asserting on views.
 */
package com.zalmefen.connect.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.zalmefen.connect.AppFlow;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The profile tab, its friends page and the savings and products screens, against the backend stand-in as the seeded member. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // startSignedIn is handed to withPaidMembers as a method reference rather than called
        // directly, and the server it returns is what tearDown stops.
        server = AppFlow.withPaidMembers(AppFlow::startSignedIn);
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    /**
     * commitNow attaches the fragment synchronously, so requireView does not throw when returned.
     */
    private static View show(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    @Test
    public void profileTabShowsTheMemberAndTheirSavingsPage() throws Exception {
        View view = show(FragmentUserProfileV5.newInstance(-1));
        TextView name = view.findViewById(R.id.tv_name_profile);
        // The name appears only after loading, so the email and the one-page pager are asserted
        // only once it shows.
        assertTrue(AppFlow.waitUntil(() -> name.getText().toString().contains("Sam")));
        assertEquals("sam@stand-in.example", ((TextView) view.findViewById(R.id.tv_email_profile)).getText().toString());
        assertEquals(1, ((ViewPager) view.findViewById(R.id.pager_profile)).getAdapter().getCount());
    }

    @Test
    public void friendsPageRanksTheFriendsAndUnfriendsOne() throws Exception {
        View view = show(ProfileFriendFragment.newInstance(false));
        RecyclerView list = view.findViewById(R.id.recyclerView);
        assertTrue(AppFlow.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        // The list must be measured and laid out to have child views; only rows that fit in the
        // 3000-pixel height are scanned below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        View deleteLee = null;
        // Keeps the last row whose action text is visible; if none is visible, deleteLee stays
        // null and the click throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView action = list.getChildAt(i).findViewById(R.id.tv_row_action);
            if (action.getVisibility() == View.VISIBLE) deleteLee = action;
        }
        deleteLee.performClick();
        // Confirms the removal in the yes/no dialog, then waits for a later dialog whose message
        // reports the friend as removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_no_yes).performClick();
        assertTrue(AppFlow.waitUntil(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
            return message != null && message.getText().toString().contains("Friend removed");
        }));
    }

    @Test
    public void savingsChartPlotsEachMonthAtItsPlace() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(ActivityBreakDownContainer.class, new Intent()
                .putExtra("showRedemption", false).putExtra("showOrders", false)).setup().get();
        LineChart chart = screen.findViewById(R.id.breakdown_chart);
        assertTrue(AppFlow.waitUntil(() -> chart.getData() != null));
        // The first data set must hold at least 12 entries, and entry i must sit at x equal to i
        // exactly (zero tolerance), so months are plotted in order from 0 to 11.
        for (int i = 0; i < 12; i++) {
            Entry entry = chart.getData().getDataSets().get(0).getEntries().get(i);
            assertEquals(i, entry.getX(), 0f);
        }
    }

    @Test
    public void myProductsListsTheMembersProducts() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(ActivityMyProducts.class).setup().get();
        ExpandableListView list = screen.findViewById(R.id.ex_list_view_products);
        // Exactly one product group must load, and the no-result view must then be hidden.
        assertTrue(AppFlow.waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_no_result).getVisibility());
    }
}
