/*
 * Drives the app's start screens under Robolectric against a BackendServer that AppFlow starts
 * before each test and stops after it. Each test builds an activity, acts on its views, and then
 * reads one of three things: the Intent that was started next, the message of the latest dialog,
 * or values stored through LoginUserInfo and AppPreferences. Small private helpers find a fragment
 * by class, type into fields and tick boxes. They also advance the paused main looper's clock, so
 * that posted and delayed work runs without real waiting. Routing is checked from stored state: a
 * user id, a validation result and Branch link data.
 */
package com.zalmefen.connect.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zalmefen.connect.AppFlow;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.dialoges.DialogCountrySelection;
import com.zalmefen.connect.dialoges.DialogDatePicker;
import com.zalmefen.connect.dialoges.WebviewDialog;
import com.zalmefen.connect.tutorials.ActivityInstructions;
import com.zalmefen.connect.tutorials.ActivityTutorial;
import com.zalmefen.connect.tutorials.HomeLocationTutorialDialog;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.yahalah.ActivityLanding;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import io.branch.referral.Branch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;

import backend.BackendServer;

/**
 * The start flow from the launcher against the backend stand-in: the splash's routing (by Branch links too,
 * and its campaign tracking) and root block, e-mail sign-in with its checks, the password reset, the legal
 * pages, sign-up with its checks and pickers, the "different account" key screen and the new-member key screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The home screen is compared by class name string against started intents; its class is not
     * referenced directly.
     */
    private static final String HOME = "com.zalmefen.connect.homecontrolers.HomeFragmentActivity";
    private BackendServer server;
    private Context context;

    @Before
    public void startServer() {
        // Each test gets a fresh backend; context is the application context used for preferences
        // and string lookups.
        server = AppFlow.startBackend();
        context = AppClass.getContext();
    }

    @After
    public void stopServer() {
        AppFlow.stopBackend(server);
    }

    /** The credentials screen as the landing screen opens it for a guest. */
    private CredentialsFragmentActivity openCredentials() throws Exception {
        // With no stored session the landing starts the credentials screen, so this opens that
        // screen with the same intent the landing sent.
        Robolectric.buildActivity(ActivityLanding.class).setup();
        Intent next = AppFlow.nextStarted();
        return AppFlow.open(next);
    }

    /**
     * Returns the first attached fragment of the given class. The AssertionError makes a missing
     * page fail with its name instead of a later NullPointerException.
     */
    private static <F extends Fragment> F page(FragmentActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Assumes the id belongs to an EditText; a wrong id fails with a cast or null error.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Sets each box checked rather than toggling it, so ticking a box that is already on leaves it
     * on.
     */
    private static void tick(View root, int... ids) {
        for (int id : ids) {
            ((CheckBox) root.findViewById(id)).setChecked(true);
        }
    }

    /**
     * Advances the main looper's clock by the given time and runs every task due within it, so
     * delays such as the sign-in button enabling pass instantly.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Resolves a string resource so assertions compare against the same text the screens show.
     */
    private String text(int id) {
        return context.getString(id);
    }

    @Test
    public void landingRoutesByStoredSessionAndKeyValidation() throws Exception {
        // On a first launch there is no stored user and no validation result, so the landing
        // routes to the sign-in request code and finishes itself.
        ActivityLanding landing = Robolectric.buildActivity(ActivityLanding.class).setup().get();
        Intent next = AppFlow.nextStarted();
        assertEquals(CredentialsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CredentialsFragmentActivity.REQUEST_CODE_LOGIN, next.getIntExtra("REQUEST_CODE", -1));
        assertTrue(landing.isFinishing());
        // the configuration the landing asked for when it started (routing may come first, on Branch's answer)
        assertEquals("help@stand-in.example", AppFlow.waitFor(() -> AppPreferences.getValueForKey(context, "support_email")));

        // A stored validation e-mail with result "10" makes the next landing route to the register
        // request code instead of sign-in.
        LoginUserInfo.setValidationEmail(context, "new@stand-in.example");
        LoginUserInfo.setValidationResult(context, "10");
        Robolectric.buildActivity(ActivityLanding.class).setup();
        assertEquals(CredentialsFragmentActivity.REQUEST_CODE_REGISTER, AppFlow.nextStarted().getIntExtra("REQUEST_CODE", -1));

        // Once a user id is stored the landing goes home, even though the validation result "10"
        // set above is still stored.
        LoginUserInfo.setValueForKey(context, "user_id", "1");
        Robolectric.buildActivity(ActivityLanding.class).setup();
        assertEquals(HOME, AppFlow.nextStarted().getComponent().getClassName());
    }

    /**
     * Builds a VIEW intent for an https link carrying the given query, as a Branch link arrives.
     */
    private static Intent branchLink(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.stand-in.example/open?" + query));
    }

    @Test
    public void branchLinksRouteTheLandingByTheirParameters() throws Exception {
        // A new start of the app, as on a phone: the host keeps Branch from its earlier app, so it starts anew here
        // as the app's start sets it up.
        Method shutDown = Branch.class.getDeclaredMethod("shutDown");
        // shutDown is not public, so reflection is needed; invoking with a null receiver only
        // works because the method is static.
        shutDown.setAccessible(true);
        shutDown.invoke(null);
        // The API URL is set before getAutoInstance so the new instance is created with it.
        Branch.setAPIUrl(CLibController.getInstance().getSetting("branch_url"));
        Branch.getAutoInstance(context, CLibController.getInstance().getSetting("branch_key"));

        // The deeplink value is percent-encoded, and vip_key carries a nine-digit key. The landing
        // stores that key as DEEPLINK_VIP_KEY and sends the guest to register.
        ActivityController<ActivityLanding> landing = Robolectric.buildActivity(ActivityLanding.class,
                branchLink("deeplink=yahalah%3A%2F%2Fninedigitkey&vip_key=123456789")).setup();
        Intent register = AppFlow.nextStarted();
        assertEquals(CredentialsFragmentActivity.REQUEST_CODE_REGISTER, register.getIntExtra("REQUEST_CODE", -1));
        assertEquals("123456789", LoginUserInfo.getValueForKey(context, "DEEPLINK_VIP_KEY"));
        // Opened with the register intent, the credentials pager shows page 1, the sign-up page.
        ActivityController<CredentialsFragmentActivity> credentials = Robolectric.buildActivity(CredentialsFragmentActivity.class, register).setup();
        assertEquals(1, ((ViewPager) credentials.get().findViewById(R.id.pager)).getCurrentItem());

        // the guest leaves the app and opens another link: it is kept for after signing in
        landing.pause().stop();
        credentials.pause().stop();
        Robolectric.buildActivity(ActivityLanding.class, branchLink("deeplink=yahalah%3A%2F%2Ffavourites")).setup();
        assertEquals(CredentialsFragmentActivity.REQUEST_CODE_REGISTER, AppFlow.nextStarted().getIntExtra("REQUEST_CODE", -1));
        // The second link's data is saved as JSON under branch_info_json, and its deeplink field
        // holds the decoded value, with the %3A%2F%2F escapes turned back into "://".
        assertEquals("yahalah://favourites", new JSONObject(AppPreferences.getValueForKey(context, "branch_info_json")).getString("deeplink"));
    }

    @Test
    public void campaignLinkIsTrackedAndTheSignInPageIsPushed() throws Exception {
        // A custom-scheme link carrying utm parameters; the landing reports them along with its
        // homescreen screen view.
        Robolectric.buildActivity(ActivityLanding.class, new Intent(Intent.ACTION_VIEW, Uri.parse("yahalah://open?utm_source=mail&utm_campaign=spring"))).setup();
        // The check reads Robolectric's captured log for the tag, so it depends on the exact
        // message text.
        assertTrue(logged("GoogleAnalytics", "screen=homescreen, type=screenview, utm_source=mail, utm_campaign=spring"));
        // Opening the credentials screen pushes the sign-in event, which appears under the tag
        // manager's log tag.
        AppFlow.open(AppFlow.nextStarted());
        assertTrue(logged("GoogleTagManager", "push {screenName=sign in, event=sign in}"));
    }

    /**
     * Substring match over every log line captured for the tag; it returns true on the first hit
     * and false when the tag logged nothing.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rootedDeviceStaysOnTheBlockingMessage() throws Exception {
        // Build tags of test-keys make the landing treat the device as rooted.
        ShadowBuild.setTags("test-keys");
        ActivityLanding landing = Robolectric.buildActivity(ActivityLanding.class).setup().get();
        assertEquals(text(R.string.rooted_device_msg), AppFlow.dialogMessage());
        // Seven seconds of posted work run here, yet no activity may be started while the block
        // message is up, so the landing does not route on a timer.
        idle(7000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only the dialog's done button ends the screen, and it finishes the landing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_done).performClick();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void emailSignInStoresTheSessionAndOpensHome() throws Exception {
        CredentialsFragmentActivity credentials = openCredentials();
        View form = page(credentials, FragmentLogin.class).getView();
        // The login button starts disabled while the form is empty.
        assertFalse(form.findViewById(R.id.btn_login_progress).isEnabled());
        type(form, R.id.et_email, "sam@stand-in.example");
        type(form, R.id.et_password, "password1");
        tick(form, R.id.checkbox_privacy_policy, R.id.checkbox_new_user);
        // The button is enabled by posted work, so one second of looper time runs before it is
        // checked.
        idle(1000);
        assertTrue(form.findViewById(R.id.btn_login_progress).isEnabled());
        // These credentials match the server's account, so the home intent is started and carries
        // the FragmentLogin extra set to true.
        form.findViewById(R.id.btn_login_progress).performClick();

        Intent home = AppFlow.nextStarted();
        assertEquals(HOME, home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(FragmentLogin.class.getName(), false));
        // The server's user id "1" is stored; that stored id is what sends later launches straight
        // home.
        assertEquals("1", LoginUserInfo.getUserID(context));
        assertTrue(credentials.isFinishing());
    }

    @Test
    public void signInChecksRunInOrderAndShowTheServersAnswers() throws Exception {
        CredentialsFragmentActivity credentials = openCredentials();
        View form = page(credentials, FragmentLogin.class).getView();
        View login = form.findViewById(R.id.btn_login_progress);
        // Each click fails on one rule at a time, in a fixed order: required fields, privacy box,
        // end-user box, network, and then the server's answer.
        login.performClick();
        assertEquals(text(R.string.please_fill_required_fields), AppFlow.dialogMessage());
        // With only the e-mail typed the next failure is the privacy box, so an empty password
        // does not trip the required-field check.
        type(form, R.id.et_email, "sam@stand-in.example");
        login.performClick();
        assertEquals(text(R.string.please_review_privacy_policy), AppFlow.dialogMessage());
        tick(form, R.id.checkbox_privacy_policy);
        login.performClick();
        assertEquals(text(R.string.please_review_end_user), AppFlow.dialogMessage());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check, letting the
        // server calls below go through.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the connectivity check fails before any request is made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.performClick();
        assertEquals(text(R.string.internet_connection_issue), AppFlow.dialogMessage());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Every local check now passes, so the server's own refusal text is shown unchanged.
        tick(form, R.id.checkbox_new_user);
        type(form, R.id.et_password, "wrong-password");
        login.performClick();
        assertEquals("The email or password is not correct.", AppFlow.dialogMessage());
        // A refused login leaves no user id stored.
        assertNull(LoginUserInfo.getUserID(context));

        // For an e-mail the server does not know, the answer switches the pager to page 1 and
        // copies the address into the sign-up form.
        type(form, R.id.et_email, "newcomer@stand-in.example");
        login.performClick();
        View signup = page(credentials, FragmentSignup.class).getView();
        // The page change is not immediate, so the test waits for it before reading the field.
        AppFlow.waitFor(() -> ((ViewPager) credentials.findViewById(R.id.pager)).getCurrentItem() == 1);
        assertEquals("newcomer@stand-in.example", ((EditText) signup.findViewById(R.id.et_email)).getText().toString());
    }

    @Test
    public void forgotPasswordSendsTheResetAndShowsTheAnswer() throws Exception {
        View form = page(openCredentials(), FragmentLogin.class).getView();
        // The forgot-password link opens a dialog with its own e-mail field.
        form.findViewById(R.id.tv_forget_pass).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        EditText email = reset.findViewById(R.id.edittext_email);
        // An address without an @ is refused in place: instead of sending, the field's text turns
        // red.
        email.setText("sam.stand-in.example");
        reset.findViewById(R.id.textview_popup_ok).performClick();
        assertEquals(Color.RED, email.getCurrentTextColor());
        email.setText("sam@stand-in.example");
        reset.findViewById(R.id.textview_popup_ok).performClick();
        // A valid address sends the reset, shows the server's message and closes the reset dialog.
        assertEquals("We sent a reset link to sam@stand-in.example.", AppFlow.dialogMessage());
        assertFalse(reset.isShowing());
    }

    @Test
    public void termsLinkOpensTheLicenceInTheWebDialog() throws Exception {
        View form = page(openCredentials(), FragmentLogin.class).getView();
        // The terms link opens a WebviewDialog that is showing at once.
        form.findViewById(R.id.tv_accept_terms).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebviewDialog);
        assertTrue(dialog.isShowing());
    }

    /** Fills the sign-up form up to the country, picked from the list the backend sent. */
    private View fillSignup(CredentialsFragmentActivity credentials, String email) throws Exception {
        View form = page(credentials, FragmentSignup.class).getView();
        type(form, R.id.et_first_name, "Ada");
        type(form, R.id.et_last_name, "Hill");
        type(form, R.id.et_email, email);
        type(form, R.id.et_password, "secret1");
        type(form, R.id.et_confirm_password, "secret1");
        // Half a second of looper time lets the form's posted work settle before the country row
        // is tapped.
        idle(500);
        form.findViewById(R.id.rlCountry).performClick();
        // The country list comes from the backend, so the lambda returns null until the latest
        // dialog is the country picker, and waitFor keeps polling until then.
        Dialog countries = AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCountrySelection ? ShadowDialog.getLatestDialog() : null);
        ListView list = countries.findViewById(R.id.lv_countries);
        // Position 1 picks the list's second entry, and the assertion pins the name that row
        // holds.
        list.performItemClick(null, 1, 1);
        assertEquals("Palmaria", ((TextView) form.findViewById(R.id.et_country_of_residence)).getText().toString());
        return form;
    }

    @Test
    public void signupOfANewMemberOpensTheNewMemberScreen() throws Exception {
        CredentialsFragmentActivity credentials = openCredentials();
        View form = fillSignup(credentials, "ada@stand-in.example");
        form.findViewById(R.id.tv_dob).performClick();
        DialogDatePicker picker = (DialogDatePicker) ShadowDialog.getLatestDialog();
        Calendar thirteenYearsAgo = Calendar.getInstance();
        thirteenYearsAgo.add(Calendar.YEAR, -13);
        // The picker's latest selectable date is at least 13 years back, so a younger birth date
        // cannot be chosen.
        assertTrue(((DatePicker) picker.findViewById(R.id.date_picker)).getMaxDate() <= thirteenYearsAgo.getTimeInMillis());
        // Confirming the default date fills the birth-date field.
        picker.findViewById(R.id.btn_date_done).performClick();
        assertFalse(((TextView) form.findViewById(R.id.tv_dob)).getText().toString().isEmpty());
        form.findViewById(R.id.rb_female).performClick();
        tick(form, R.id.checkbox_privacy_policy, R.id.checkbox_new_user);
        form.findViewById(R.id.btn_signup).performClick();

        Intent next = AppFlow.nextStarted();
        assertEquals(ActivityNewUser.class.getName(), next.getComponent().getClassName());
        // Result "11" is stored after this sign-up, together with a user id.
        assertEquals("11", LoginUserInfo.getValidationResult(context));
        assertTrue(LoginUserInfo.getUserID(context) != null);

        ActivityNewUser newMember = AppFlow.open(next);
        // The stand-in holds no valid key: the key is refused with its message and the member stays without a product.
        ((EditText) newMember.findViewById(R.id.et_vip_code)).setText("111222333");
        // The key is sent to the server and refused; member type "3" stays, and no screen is
        // started.
        newMember.findViewById(R.id.btn_confirm).performClick();
        assertEquals("This key is not valid.", AppFlow.dialogMessage());
        assertEquals("3", LoginUserInfo.getMemberType(context));
        assertNull(shadowOf(newMember).getNextStartedActivity());
    }

    @Test
    public void signupChecksRunInOrderAndAnExistingMemberIsSentToSignIn() throws Exception {
        CredentialsFragmentActivity credentials = openCredentials();
        View form = page(credentials, FragmentSignup.class).getView();
        View signup = form.findViewById(R.id.btn_signup);
        // An empty form fails first. Each later click then fails on the next rule: privacy boxes,
        // e-mail format, password length, confirmation match, and finally the server.
        signup.performClick();
        assertEquals(text(R.string.please_fill_required_fields), AppFlow.dialogMessage());
        // An address without a dot passes fillSignup but fails the e-mail check, which only runs
        // after the boxes are ticked.
        fillSignup(credentials, "sam@stand-in");
        signup.performClick();
        assertEquals(text(R.string.please_review_privacy_policy), AppFlow.dialogMessage());
        tick(form, R.id.checkbox_privacy_policy, R.id.checkbox_new_user);
        signup.performClick();
        assertEquals(text(R.string.enter_valid_email), AppFlow.dialogMessage());
        type(form, R.id.et_email, "sam@stand-in.example");
        // "short" (5 characters) is refused while "secret1" (7) passes, so the minimum length is
        // six or seven.
        type(form, R.id.et_password, "short");
        signup.performClick();
        assertEquals(text(R.string.mimnum_pass_lenght), AppFlow.dialogMessage());
        // Long enough, but it differs from the confirmation "secret1".
        type(form, R.id.et_password, "secret2");
        signup.performClick();
        assertEquals(text(R.string.confirm_password_and_password_invalid_msg), AppFlow.dialogMessage());

        // With matching passwords the request reaches the server, which reports the address as
        // taken. Closing that message returns the pager to page 0 with the address copied into the
        // sign-in form.
        type(form, R.id.et_password, "secret1");
        signup.performClick();
        assertEquals("An account already uses this email address.", AppFlow.dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_done).performClick();
        assertEquals(0, ((ViewPager) credentials.findViewById(R.id.pager)).getCurrentItem());
        View login = page(credentials, FragmentLogin.class).getView();
        assertEquals("sam@stand-in.example", ((EditText) login.findViewById(R.id.et_email)).getText().toString());
    }

    @Test
    public void differentAccountLeadsToTheKeyScreenWhichChecksAKeyOrHandsBackToSignIn() throws Exception {
        CredentialsFragmentActivity credentials = openCredentials();
        // A result of "11" is stored first, so the test can see the different-account link clear
        // it to an empty string.
        LoginUserInfo.setValidationResult(context, "11");
        page(credentials, FragmentSignup.class).getView().findViewById(R.id.tv_different_acount).performClick();
        Intent key = AppFlow.nextStarted();
        assertEquals(KeyValidationActivity.class.getName(), key.getComponent().getClassName());
        assertEquals("", LoginUserInfo.getValidationResult(context));
        assertTrue(credentials.isFinishing());

        KeyValidationActivity screen = AppFlow.open(key);
        // the screen stays, with three key boxes from the server's settings; the stand-in refuses every key
        LinearLayout boxes = screen.findViewById(R.id.ll_boxes_container);
        // The layout is filled from the server's settings after the screen opens; the boxes sit at
        // children 0, 2 and 4, hence the step of two below.
        assertTrue(AppFlow.waitUntil(() -> boxes.getChildCount() == 5));
        type(boxes.getRootView(), R.id.edtxt_useremail, "sam@stand-in.example");
        for (int box = 0; box < 5; box += 2) {
            ((EditText) boxes.getChildAt(box)).setText("123");
        }
        screen.findViewById(R.id.btn_submit_key).performClick();
        assertEquals("This key is not valid", AppFlow.dialogMessage());
        // A refused key keeps the screen open.
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.tv_signin_existing_user).performClick();
        Intent back = AppFlow.nextStarted();
        assertEquals(CredentialsFragmentActivity.class.getName(), back.getComponent().getClassName());
        // The sign-in link hands back to the credentials screen with REQUEST_CODE 0.
        assertEquals(0, back.getIntExtra("REQUEST_CODE", -1));
    }

    @Test
    public void newMemberNeedsAKeyToConfirmOrTriesTheApp() throws Exception {
        ActivityNewUser screen = Robolectric.buildActivity(ActivityNewUser.class).setup().get();
        // Confirming with an empty key field fails locally with the required-key message.
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals(text(R.string.vip_key_required), AppFlow.dialogMessage());

        screen.findViewById(R.id.rl_container_try_new).performClick();
        // Trying the app goes through an explanation dialog whose continue button starts home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_explanation_continue).performClick();
        Intent home = AppFlow.nextStarted();
        assertEquals(HOME, home.getComponent().getClassName());
        // The default here is true, so the check passes only if the extra is present and false.
        assertFalse(home.getBooleanExtra(ActivityNewUser.class.getName(), true));
    }

    @Test
    public void tutorialPagesComeFromTheServerAndTheGuideHandsOnItsOk() throws Exception {
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class).setup().get();
        ViewPager pages = tutorial.findViewById(R.id.pager);
        // Tutorial slides come from the server; once three pages exist, a short idle lets the
        // pager lay out its first child before its title is read.
        AppFlow.waitFor(() -> pages.getAdapter().getCount() == 3);
        idle(100);
        assertEquals("Find offers", ((TextView) pages.getChildAt(0).findViewById(R.id.tv_slide_title)).getText().toString());

        ActivityInstructions instructions = Robolectric.buildActivity(ActivityInstructions.class).setup().get();
        ViewPager slides = instructions.findViewById(R.id.pager);
        // The instructions pager has its five slides right after setup, without waiting on the
        // server.
        assertEquals(5, slides.getChildCount());

        // A one-slot array lets the lambda record the callback, since a captured local must be
        // effectively final.
        boolean[] ok = new boolean[1];
        HomeLocationTutorialDialog guide = new HomeLocationTutorialDialog(tutorial, () -> ok[0] = true);
        guide.show();
        // OK runs the callback and dismisses the guide.
        guide.findViewById(R.id.btn_next_ok).performClick();
        assertTrue(ok[0]);
        assertFalse(guide.isShowing());
    }
}
