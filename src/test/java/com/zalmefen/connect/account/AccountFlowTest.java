/*
 * Drives the account screen and the screens and dialogs it opens through Robolectric, against a
 * backend that the setup starts with paid members and signs one member into. Each test builds its
 * screen, clicks views by id, and reads the result from the latest dialog, the next started intent
 * or the stored login values. Slow server replies are awaited with AppFlow.waitFor before any
 * assertion. Two tests first post straight to the server with the session token, so the history
 * screens have a redemption or a sent offer to list. Share tests register the target package
 * first, so the share rows have an app to launch.
 */
package com.zalmefen.connect.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.dialoges.BookingRequestDialogNew;
import com.zalmefen.connect.dialoges.DialogDatePicker;
import com.zalmefen.connect.dialoges.InviteReferShareDialog;
import com.zalmefen.connect.dialoges.SocialShareDialog;
import com.zalmefen.connect.friends.FindFriendsFragmentActivity;
import com.zalmefen.connect.friends.ReferFriendFragmentActivity;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletItem;
import com.zalmefen.connect.moretabs.FragmentPingsSent;
import com.zalmefen.connect.moretabs.SharingHistoryDialog;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import backend.BackendServer;

/**
 * The account screen and what it leads to, against the backend stand-in: the member header and
 * sign-out, the password reset and wallet rows, connecting and referring friends with their share sheet, the
 * redemption history with its share dialog, the shared-offers history and the hotel booking form.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    /**
     * Started in signIn and stopped in stopServer, so each test gets its own backend.
     */
    private BackendServer server;
    private Context context;
    /**
     * Session token from signIn; only the tests that post directly to the server use it, as the
     * session_token form field.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        // The backend must be running before signIn, because the sign-in call uses its URL.
        server = AppFlow.withPaidMembers(AppFlow::startBackend);
        context = AppClass.getContext();
        token = AppFlow.signIn(server.url(), "sam@stand-in.example", "password1");
    }

    @After
    public void stopServer() {
        // Runs even when a test fails, so a backend never outlives its test.
        AppFlow.stopBackend(server);
    }

    /**
     * Confirms whichever yes/no prompt opened last; the caller must first click the row that opens
     * the prompt, or this clicks an older dialog or finds none.
     */
    private static void pressYes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_no_yes).performClick();
    }

    /** Lets an app with the given package take share intents. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void accountScreenShowsTheMemberAndSignsOut() throws Exception {
        Activity account = Robolectric.buildActivity(FragmentActivityAccounts.class).setup().get();
        assertEquals("Sam Rivers", ((TextView) account.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("sam@stand-in.example", ((TextView) account.findViewById(R.id.tv_user_email)).getText().toString());

        // Sign-out asks for confirmation, so nothing starts until pressYes.
        account.findViewById(R.id.sign_out).performClick();
        pressYes();
        Intent landing = AppFlow.nextStarted();
        assertEquals("com.zalmefen.yahalah.ActivityLanding", landing.getComponent().getClassName());
        // A null user ID is how the test tells that the stored session was cleared.
        assertNull(LoginUserInfo.getUserID(context));
    }

    @Test
    public void myInformationIsSavedAndTheLeaderboardListsTheFriends() throws Exception {
        Activity account = Robolectric.buildActivity(FragmentActivityAccounts.class).setup().get();
        account.findViewById(R.id.tv_edit_profile).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        ((TextView) info.findViewById(R.id.et_mobile)).setText("+971500000099");
        info.findViewById(R.id.btn_save_info).performClick();
        // The save counts only once the server answers, so the stored mobile number is checked
        // after the confirmation message.
        assertEquals("Your details were saved.", AppFlow.dialogMessage());
        assertEquals("+971500000099", LoginUserInfo.getMobileNo(context));

        account.findViewById(R.id.btn_friend_leader).performClick();
        Intent board = AppFlow.nextStarted();
        assertEquals(ActivityLeaderBoard.class.getName(), board.getComponent().getClassName());
        FragmentActivity leaderboard = AppFlow.open(board);
        RecyclerView ranking = leaderboard.findViewById(R.id.recyclerView);
        // The adapter is null until the ranking arrives; more than one row means the board holds
        // entries besides the member.
        AppFlow.waitFor(() -> ranking.getAdapter() != null && ranking.getAdapter().getItemCount() > 1);
    }

    @Test
    public void resetPasswordRowSendsTheResetForTheMembersEmail() throws Exception {
        Activity account = Robolectric.buildActivity(FragmentActivityAccounts.class).setup().get();
        account.findViewById(R.id.btn_reset_pass).performClick();
        pressYes();
        // The reset goes to the stored email of the signed-in member, which the message repeats.
        assertEquals("We sent a reset link to sam@stand-in.example.", AppFlow.dialogMessage());
    }

    @Test
    public void walletRowOpensTheMembersWalletAndClosingItRefreshesTheProfile() throws Exception {
        Activity account = Robolectric.buildActivity(FragmentActivityAccounts.class).setup().get();
        account.findViewById(R.id.btn_wallet).performClick();
        Dialog wallet = ShadowDialog.getLatestDialog();
        WebView page = wallet.findViewById(R.id.webview_dialog);
        // cid=1 ties the wallet page to the signed-in member's id; contains is used because more
        // query parameters follow the ampersand.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("user-wallet?cid=1&"));
        // A stale first name makes the refresh visible: the wait ends only once closing the wallet
        // has reloaded the profile and restored the server's name.
        LoginUserInfo.setValueForKey(context, "user_first_name", "Old");
        wallet.findViewById(R.id.btn_webview_close).performClick();
        AppFlow.waitFor(() -> "Sam".equals(LoginUserInfo.getFirstName(context)));
    }

    @Test
    public void connectToFriendsSharesTheServersInvitation() throws Exception {
        install("com.whatsapp");
        FragmentActivity friends = Robolectric.buildActivity(FindFriendsFragmentActivity.class).setup().get();
        TextView message = friends.findViewById(R.id.tv_msg);
        // The message and link come from the server; reading tv_share_link before this wait could
        // give an empty link.
        AppFlow.waitFor(() -> message.getText().length() > 0);
        assertEquals("Compare savings with friends", message.getText().toString());
        String link = ((TextView) friends.findViewById(R.id.tv_share_link)).getText().toString();

        friends.findViewById(R.id.btn_share).performClick();
        InviteReferShareDialog sheet = (InviteReferShareDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.whatsAppRelativeLayout).performClick();
        // The share row starts the app for a result, so the intent is read from the for-result
        // queue, not from getNextStartedActivity.
        Intent shared = shadowOf(friends).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp", shared.getPackage());
        // The shared text is a fixed invitation followed by the exact link shown on screen.
        assertEquals("Join me and compare our savings: " + link, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void referAFriendShowsTheRewardsAndWaitsForItsLinkBeforeSharing() throws Exception {
        FragmentActivity refer = Robolectric.buildActivity(ReferFriendFragmentActivity.class).setup().get();
        // This first click comes before the referral data has loaded; only the second click, after
        // the rewards text appears, is checked to open the share sheet.
        refer.findViewById(R.id.btn_share).performClick();
        TextView smiles = refer.findViewById(R.id.new_registration_smiles);
        AppFlow.waitFor(() -> smiles.getText().length() > 0);
        // The reward figure is shown with a plus sign.
        assertTrue(smiles.getText().toString().contains("+"));
        refer.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteReferShareDialog);
    }

    @Test
    public void redemptionHistoryListsTheMonthAndSharesARedemption() throws Exception {
        // One redemption is made directly on the server before the account screen opens, so the
        // history has exactly one month group and a total of 1.
        AppFlow.post(server.url() + "/api/v5/redemptions", "session_token=" + token + "&offer_id=1001&outlet_id=101&merchant_pin=1111");
        install("com.whatsapp");
        Activity account = Robolectric.buildActivity(FragmentActivityAccounts.class).setup().get();
        account.findViewById(R.id.btn_redeem).performClick();
        FragmentActivity host = AppFlow.open(AppFlow.nextStarted());
        // Both waits are needed: the list view exists once the fragment is laid in, and its
        // adapter only once the history reply is bound.
        AppFlow.waitFor(() -> host.findViewById(R.id.expandableListView_history));
        ExpandableListView list = host.findViewById(R.id.expandableListView_history);
        AppFlow.waitFor(() -> list.getExpandableListAdapter());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("1", ((TextView) host.findViewById(R.id.totalOffersRedeemed_value)).getText().toString());

        // Child row views exist only after measure and layout; index 1 is the row under the single
        // month group, which holds the redemption.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("You saved AED 120", ((TextView) list.getChildAt(1).findViewById(R.id.tv_redemption_saving)).getText().toString());
        list.getChildAt(1).findViewById(R.id.iv_share_redemption).performClick();
        SocialShareDialog share = (SocialShareDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.whatsAppRelativeLayout).performClick();
        Intent shared = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp", shared.getPackage());
        // The share text gives the amount saved, then the merchant and the outlet separated by a
        // comma.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("I just saved AED 120 at Cedar Grill, Cedar Grill Marina"));

        // Installed only now, so the earlier share could not resolve to this package.
        install("com.twitter.android");
        share.findViewById(R.id.twitterRelativeLayout).performClick();
        // The lambda returns null for any started intent aimed at another package, so the wait
        // goes on until this package's intent turns up in the queue.
        Intent tweet = AppFlow.waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
            return started != null && "com.twitter.android".equals(started.intent.getPackage()) ? started.intent : null;
        });
        // This share carries an image stream instead of text, checked by the file name the URI
        // ends with.
        assertTrue(tweet.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("tweet.jpg"));
    }

    @Test
    public void sharedOffersHistoryListsWhatWasSent() throws Exception {
        // Sends one offer by email straight through the server, so the sent list has exactly one
        // entry; the @ is percent-encoded as %40 in the form body.
        AppFlow.post(server.url() + "/api/v5/sharing/send", "session_token=" + token + "&email=lee%40stand-in.example&offer_id[0]=1001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SharingHistoryDialog shown = SharingHistoryDialog.newInstance();
        shown.show(host.getSupportFragmentManager(), "dialog");
        // Runs the show transaction now, so getView below is not null.
        host.getSupportFragmentManager().executePendingTransactions();
        View dialog = shown.getView();
        ((RadioButton) dialog.findViewById(R.id.radiobtn_sent)).setChecked(true);
        // Checking the sent radio button moves the pager to page index 1.
        assertEquals(1, ((ViewPager) dialog.findViewById(R.id.view_pager_general)).getCurrentItem());
        // The pager's pages are child fragments of the dialog; the poll returns the sent page only
        // once it exists and has a view, because lv_pings is looked up in that view.
        FragmentPingsSent sent = AppFlow.waitFor(() -> {
            for (Fragment page : shown.getChildFragmentManager().getFragments()) {
                if (page instanceof FragmentPingsSent && page.getView() != null) {
                    return (FragmentPingsSent) page;
                }
            }
            return null;
        });
        ListView list = sent.getView().findViewById(R.id.lv_pings);
        AppFlow.waitFor(() -> list.getAdapter());
        assertEquals(1, list.getAdapter().getCount());
        // The item text names the recipient that the server resolved for the email.
        assertTrue(list.getAdapter().getItem(0).toString().contains("to Lee Stone"));
    }

    @Test
    public void bookingFormAcceptsAStayAcrossAMonthEndAndSendsTheRequest() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Gson gson = new Gson();
        // Outlet and merchant are built by Gson from small JSON objects; fields not given keep
        // their defaults.
        ModelOutletItem outlet = gson.fromJson("{\"id\":101,\"name\":\"Cedar Grill Marina\",\"neighborhood\":\"Marina\"}", ModelOutletItem.class);
        ModelMerchant merchant = gson.fromJson("{\"id\":11,\"name\":\"Cedar Grill\",\"category\":\"Travel\"}", ModelMerchant.class);
        BookingRequestDialogNew form = new BookingRequestDialogNew(host, outlet, merchant);
        form.show();
        ((TextView) form.findViewById(R.id.etPhoneNumber)).setText("+971500000001");
        // Using next year keeps both dates in the future whatever day the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickDate(form, R.id.tvCheckInDate, 31, Calendar.MARCH, year);
        // 31 March to 2 April crosses the month end: two nights, where the day of month falls from
        // 31 to 2 while the date still moves forward.
        pickDate(form, R.id.tvCheckOutDate, 2, Calendar.APRIL, year);
        form.findViewById(R.id.tvRoomNo).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_countries)).performItemClick(null, 0, 0);
        form.findViewById(R.id.tvAdult).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_countries)).performItemClick(null, 1, 1);
        form.findViewById(R.id.btnSubmit).performClick();
        // The success message appears only after the request has gone through.
        assertEquals("Your request was sent. The hotel will contact you.", AppFlow.dialogMessage());
    }

    /**
     * Opens the picker for one date field, sets the date and confirms it; the month is zero-based
     * as in Calendar, so Calendar.MARCH is 2.
     */
    private static void pickDate(Dialog form, int field, int day, int month, int year) {
        form.findViewById(field).performClick();
        DialogDatePicker picker = (DialogDatePicker) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month, day);
        picker.findViewById(R.id.btn_date_done).performClick();
    }
}
