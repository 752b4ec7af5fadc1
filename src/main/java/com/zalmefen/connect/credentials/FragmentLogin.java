/*
 * Runs a sign-in screen with email/password login, Facebook login, a password-reset dialog and web
 * dialogs for the license and privacy pages. One text watcher and the checkbox listener record
 * whether each field is filled. checkProgress then moves a progress bar to 100, which enables the
 * login button, or back to 0, which disables it. Each request goes through ApisRequestManager with
 * a VolleyRequestListener that shows and cancels the shared progressDialog and re-enables the
 * views that disableViews turned off. On success, one of the two getUserFullInformation overloads
 * stores the session, starts HomeFragmentActivity in a fresh task and finishes the host activity.
 */
package com.zalmefen.connect.credentials;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.engagement.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.Connectivity;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.dialoges.WebviewDialog;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.interfaces.OnCredentialActivityCallback;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelLoginInfo;
import com.zalmefen.connect.models.ModelLoginResponse;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.yahalah.AppClass;

import java.util.Arrays;

import org.json.JSONObject;

public class FragmentLogin extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        TextWatcher {

    private TextView tvForgetPass, btnFBLogin, tvDontHaveAcc;
    private AppCompatCheckBox checkBoxPrivacyPolicy, checkBoxLicense;
    private EditText etEmail, etPassword;
    private ProgressBar pbFillForm;
    /**
     * Set by afterTextChanged and read only by checkProgress; true means the matching field holds
     * at least one character, spaces included.
     */
    private boolean isEmailedValueFilled, isPasswordValueFilled;
    private Dialog dialogResetPass;
    private EditText editTextResetPassEmail;
    private ProgressDialogCustom progressDialog;
    /**
     * Kept so checkProgress can see whether a fill animation is still running and avoid starting a
     * second one on top of it.
     */
    private ObjectAnimator animationProgress;
    private Button btnLoginProgress;
    /**
     * String form of the Facebook profile JSON, saved before the server call so
     * processFacebookLogin can pass it to the host activity in the "00" branch.
     */
    private String userFBLoginJsonInfo;
    /**
     * Host activity cast in onAttach and cleared in onDetach, so every use has to tolerate null.
     */
    private OnCredentialActivityCallback credentialActivityCallback;
    /**
     * Created only in setupFB; onActivityResult forwards Facebook results through it.
     */
    private CallbackManager callbackManager;

    /**
     * Animates the bar's "progress" property from its current value to the target over 700 ms and
     * replaces animationProgress with the new animator. The button state changes only when the
     * animation ends. For example, when the form becomes complete at progress 0, the bar animates
     * 0→100, then hides itself and colorLoginBtn enables the button. An end value other than 0 or
     * 100 changes nothing.
     */
    private void animateProgressTo(int progress) {
        animationProgress = ObjectAnimator.ofInt(pbFillForm, "progress", pbFillForm.getProgress(), progress);
        animationProgress.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // progress Animation finishes
                if (pbFillForm.getProgress() >= 100) {
                    pbFillForm.setVisibility(View.INVISIBLE);
                    colorLoginBtn();
                } else if (pbFillForm.getProgress() == 0) {
                    pbFillForm.setVisibility(View.VISIBLE);
                    transparentLoginBtn();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The duration must be set before start() to take effect.
        animationProgress.setDuration(700);
        animationProgress.start();
    }

    /**
     * Treats the form as complete only when both fields are non-empty and both checkboxes are
     * ticked. In that case it fills the bar to 100, or leaves it alone if it is already there or
     * already filling. Otherwise it disables the button at once, before the bar starts draining,
     * so the button is never clickable on an incomplete form. For example, unticking the license
     * at progress 100 shows the bar, disables the button and animates from 100 to 0.
     */
    private void checkProgress() {

        if (isEmailedValueFilled && isPasswordValueFilled && checkBoxLicense.isChecked() && checkBoxPrivacyPolicy.isChecked()) {
            if (pbFillForm.getProgress() < 100) {

                // ObjectAnimator needs API 11 (HONEYCOMB); older devices jump straight to the end
                // state without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // animated only for Honeycomb and later
                    if (animationProgress == null || !animationProgress.isRunning()) {
                        //if no animation is runnig.
                        animateProgressTo(100);
                    }
                } else {
                    pbFillForm.setProgress(100);
                    pbFillForm.setVisibility(View.INVISIBLE);
                    colorLoginBtn();
                }
            }
        } else {
            if (pbFillForm.getProgress() != 0) {
                // Unlike the fill branch, this path does not check for a running animation, so it
                // starts a new animator from the bar's current value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    //FOR HONEYCOMB AND UP
                    pbFillForm.setVisibility(View.VISIBLE);
                    transparentLoginBtn();
                    animateProgressTo(0);
                } else {
                    pbFillForm.setProgress(0);
                    pbFillForm.setVisibility(View.VISIBLE);
                    transparentLoginBtn();
                }
            }
        }
    }

    /**
     * Counterpart of transparentLoginBtn: enables the login button and switches its text to white.
     */
    private void colorLoginBtn() {
        btnLoginProgress.setEnabled(true);
        btnLoginProgress.setTextColor(getResources().getColor(R.color.color_white));
    }

    /**
     * Disables the login inputs and every action control, then re-enables the view that started
     * the action, so only that view stays enabled. The checkboxes are not touched. enableViews
     * undoes all of this.
     */
    private void disableViews(View view){
        etEmail.setEnabled(false);
        etPassword.setEnabled(false);
        btnLoginProgress.setEnabled(false);
        btnFBLogin.setEnabled(false);
        tvForgetPass.setEnabled(false);
        tvDontHaveAcc.setEnabled(false);
        view.setEnabled(true);
    }

    /**
     * Validates in a fixed order: connectivity, then all four inputs empty, then empty email, then
     * the privacy box, then the license box. Each failure shows one error dialog and sends
     * nothing. Only when all checks pass is the trimmed email and password sent. Any exception
     * thrown while building the request is swallowed by the outer catch.
     */
    private void doDirectLogin() {
        try {
            final String et_mail = etEmail.getText().toString().trim();

            if (!Connectivity.isConnected(getActivity())) {
                new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.internet_connection_issue)).show();

            } else if (et_mail.equals("") && etPassword.getText().toString().trim().equals("")
                    && !checkBoxPrivacyPolicy.isChecked() && !checkBoxLicense.isChecked()) {

                // Reached only when both fields are blank and both boxes are unticked; if any one
                // of them is filled, the narrower checks below apply instead.
                new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.please_fill_required_fields)).show();

            } else if (et_mail.equals("")) {
                new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.please_enter_email)).show();

            } else {
                etPassword.getText().toString().trim().equals("");

                if (!checkBoxPrivacyPolicy.isChecked()) {
                    new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.please_review_privacy_policy)).show();

                } else if (!checkBoxLicense.isChecked()) {
                    new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.please_review_end_user)).show();

                } else {
                    // The stored deep-link VIP key travels with the login, and
                    // getUserFullInformation clears it after a successful sign-in.
                    String deepLinkVipKey = LoginUserInfo.getValueForKey(getActivity(), "DEEPLINK_VIP_KEY");
                    ApisRequestManager.doDirectLoginCall(getActivity(), et_mail,
                            etPassword.getText().toString().trim(), deepLinkVipKey,
                            new VolleyRequestListener() {

                                @Override
                                public void requestStarted() {
                                    // The progress dialog is created once and reused by every
                                    // request in this fragment, so all completion paths only
                                    // cancel it and never release it.
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        EntertainerConstants.hideKeyboard(getActivity());
                                        if (progressDialog == null) {
                                            progressDialog = new ProgressDialogCustom(getActivity());
                                        }
                                        progressDialog.show();
                                    }
                                }

                                @Override
                                public void requestCompleted(Object object) {

                                    // stop if the fragment is no longer usable
                                    if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                                        return;

                                    // hide progress dialog if showing
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }

                                    try {

                                        // A result of any other type throws ClassCastException
                                        // here, which the catch below reports as a connection or
                                        // generic failure.
                                        ModelLoginResponse loginResponse = (ModelLoginResponse) object;

                                        // The status checked here is the http_response field
                                        // inside the parsed body, not the transport status.
                                        if (loginResponse.getHttp_response() == 200) {
                                            ModelLoginInfo data = loginResponse.getData();
                                            if (data != null) {
                                                // When registration is required, no session is
                                                // stored; the typed email and password go to the
                                                // host activity so it can continue with
                                                // registration.
                                                if (data.getRegistration_required()) {

                                                    if (credentialActivityCallback != null && etEmail.getText().toString() != null && etPassword.getText().toString() != null) {
                                                        credentialActivityCallback.onLoginRegistrationRequired(etEmail.getText().toString(), etPassword.getText().toString());
                                                    }

                                                } else {
                                                    // An empty user_id with a 200 status shows nothing,
                                                    // and the flow falls through to enableViews.
                                                    if (!TextUtils.isEmpty(data.getUser_id())) {

                                                        // This call starts the home screen and finishes the
                                                        // host activity; the analytics calls after it still
                                                        // run in the same callback.
                                                        getUserFullInformation(loginResponse);

                                                        // Analytics
                                                        AppFlyerAnalyticHandler.setCustomerId(getActivity());
                                                        AppFlyerAnalyticHandler.setUserEmail(getActivity(), et_mail);
                                                        AppFlyerAnalyticHandler.trackEvent(getActivity(),
                                                                "login_success");

                                                        AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "login_success", false);

                                                    }
                                                }
                                            } else {

                                                new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.process_failed)).show();
                                                AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "login_fail", false);

                                            }

                                        } else {

                                            // A null message throws here and ends in the catch
                                            // below, which shows the connectivity or generic error
                                            // instead.
                                            if (!loginResponse.getMessage().equals("")) {
                                                new DialogCommonError(getActivity(), loginResponse.getMessage()).show();
                                                AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "login_fail", false);

                                            } else {
                                                new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.process_failed)).show();
                                                AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "login_fail", false);

                                            }

                                        }

                                    } catch (Exception e) {
                                        if (getActivity() != null) {

                                            // An exception is reported as a connection problem if
                                            // the device is offline now, and as a generic failure
                                            // otherwise.
                                            if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                                                new DialogCommonError(getActivity(),
                                                        getResources().getString(com.zalmefen.yahalah.R.string.internet_connection_issue)).show();
                                            } else {
                                                new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.process_failed)).show();
                                            }
                                        }

                                        AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "login_fail", false);

                                    }

                                    // Runs after every outcome, including success, where the
                                    // activity is already finishing.
                                    enableViews();
                                }

                                @Override
                                public void requestEndedWithErrorResponce(ModelErrorResponce responce) {

                                    // stop if the fragment is no longer usable
                                    if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                                        return;

                                    try {

                                        // A message dialog appears only when the error body
                                        // reports success as false; a null responce throws and
                                        // uses the connectivity or generic fallback.
                                        if (!responce.getSuccess()) {

                                            new DialogCommonError(getActivity(), responce.getMessage()).showCommonDialog();

                                        }

                                    } catch (Exception e) {

                                        if (getActivity() != null) {

                                            if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                                                new DialogCommonError(getActivity(),
                                                        getResources().getString(com.zalmefen.yahalah.R.string.internet_connection_issue)).show();
                                            } else {
                                                new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.process_failed)).show();
                                            }
                                        }

                                    }

                                    // The failure event is logged on every path through this
                                    // callback, including the one where no dialog is shown.
                                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "login_fail", false);

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    enableViews();
                                }

                            });
                }
            }
        } catch (Exception e) {

            e.getStackTrace();
        }

    }

    /**
     * Leaves only the Facebook button enabled and asks LoginManager for the "email" read
     * permission. The result comes back through onActivityResult and callbackManager to the
     * callback registered in setupFB.
     */
    private void doFBLogin(){

        disableViews(btnFBLogin);
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("email"));
    }

    /**
     * Sends the Graph profile JSON, with null for the third argument, to the server's Facebook
     * login endpoint. processFacebookLogin decides from the reply what happens next.
     */
    private void doFacebookLoging(JSONObject jsonObject) {
        userFBLoginJsonInfo = jsonObject.toString();
        String deepLinkVipKey = LoginUserInfo.getValueForKey(getActivity(), "DEEPLINK_VIP_KEY");
        ApisRequestManager.doFacebookLoging(getActivity(), jsonObject, null, deepLinkVipKey, new
                VolleyRequestListener() {
            @Override
            public void requestStarted() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Views are disabled again here because this request can start on its own
                    // after the Graph callback, not only from doFBLogin.
                    disableViews(btnFBLogin);
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialogCustom(getActivity());
                    }
                    progressDialog.show();
                }
            }

            @Override
            public void requestCompleted(String object) {

                // only update the UI while the fragment is usable
                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }

                    // A null body shows a dialog only when the device is offline; otherwise the
                    // views are re-enabled with no message.
                    if (object != null) {
                        processFacebookLogin(object);

                    } else {
                        if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                            new DialogCommonError(getActivity(),
                                    getResources().getString(com.zalmefen.yahalah.R.string.internet_connection_issue)).show();
                        }
                    }
                    enableViews();
                }

                // Called outside the fragment-state guard, so the superclass handling runs even
                // when the fragment is gone.
                super.requestCompleted(object);
            }

            @Override
            public void requestEndedWithError(VolleyError error) {

            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce responce) {

                // stop if the fragment is no longer usable
                if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                    return;

                try {

                    // The same pattern as the direct login: a dialog only when success is false,
                    // and a fallback to the connectivity or generic error on exceptions.
                    if (!responce.getSuccess()) {

                        new DialogCommonError(getActivity(), responce.getMessage()).showCommonDialog();
                    }
                } catch (Exception e) {

                    if (getActivity() != null) {

                        if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                            new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.internet_connection_issue)).show();
                        } else {
                            new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.process_failed)).show();
                        }
                    }

                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                enableViews();
            }
        });


    }

    /**
     * Re-enables exactly the six controls that disableViews turns off.
     */
    private void enableViews(){
        etEmail.setEnabled(true);
        etPassword.setEnabled(true);
        btnLoginProgress.setEnabled(true);
        btnFBLogin.setEnabled(true);
        tvForgetPass.setEnabled(true);
        tvDontHaveAcc.setEnabled(true);
    }

    /**
     * Order matters: the session is stored before the profile update thread starts and before the
     * home activity opens, so both see the new login. The thread gets the application context,
     * which outlives this activity. CLEAR_TASK with NEW_TASK starts home as the root of a fresh
     * task. The deep-link key is cleared only after success. The host activity then returns
     * RESULT_OK with an empty intent and finishes.
     */
    private void getUserFullInformation(ModelLoginResponse modelLoginResponse) {

        LoginUserInfo.processSessionInfo(modelLoginResponse.getData(), getActivity());
        (new ThreadUserProfileUpdate(AppClass.getContext(),null)).start();

        Intent homeIntent = new Intent(getActivity(), HomeFragmentActivity.class);
        // setFlags overwrites all flags, so it has to come before addFlags; reversed, the
        // clear-task flags would be lost.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is keyed by this class's fully qualified name, set to true.
        homeIntent.putExtra(FragmentLogin.class.getName(), true);
        startActivity(homeIntent);
        LoginUserInfo.setValueForKey(getActivity(), "DEEPLINK_VIP_KEY", null);

        HermesTriggerController.triggerEvent("SIGNIN", null, null);
        AppBoyController.sendCustomEvent("SIGNIN");


        Intent resultDeepLink = new Intent();
        getActivity().setResult(Activity.RESULT_OK, resultDeepLink);
        getActivity().finish();

    }

    /**
     * Holds the Facebook data object so the dialog's done listener can use it after the dialog
     * closes.
     */
    private JSONObject userInfoJsonFormFBLogin;

    /**
     * Shows the server's "message" in an error-style dialog with a done listener, and proceeds to
     * the JSON overload of getUserFullInformation only when the user taps done. If "message"
     * cannot be read, the exception is printed and no dialog appears.
     */
    private void makeDialogForLink(JSONObject jsonObject) {
        try {

            userInfoJsonFormFBLogin = jsonObject;

            new DialogCommonError(getActivity(), userInfoJsonFormFBLogin.getString("message"), new
                    DialogCommonError.OnDoneClickListner() {
                        @Override
                        public void onDoneClicked() {

                            if (userInfoJsonFormFBLogin != null) {

                                getUserFullInformation(userInfoJsonFormFBLogin);
                            }
                        }
                    }).showCommonDialog();


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static FragmentLogin newInstance() {
        FragmentLogin fragment = new FragmentLogin();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Parses the server reply to a Facebook login and branches on the string in data.code. In the
     * "10" branch, with both user_id and code present, a "message" first goes through the dialog
     * in makeDialogForLink; with no message the session is stored at once. The "11" branch stores
     * the session at once. The "00" branch hands the saved profile JSON to the host activity. Any
     * other code does nothing. A JSON error is only printed.
     */
    private void processFacebookLogin(String object){

        try{

            // The email field may be empty on a Facebook login; the value is used only for
            // analytics.
            String et_mail = etEmail.getText().toString().trim();
            JSONObject jsonObject = new JSONObject(object);
            if(jsonObject.getBoolean("success")){

                JSONObject dataObject = jsonObject.getJSONObject("data");
                if(dataObject.has("user_id") && dataObject.has("code") && dataObject.getString("code").equals("10")){

                    if(dataObject.has("message")){
                        makeDialogForLink(dataObject);

                    } else {
                        getUserFullInformation(dataObject);
                    }

                    // In the "10" branch with a message, these success events are logged while the
                    // dialog is still open, before the user confirms.
                    AppFlyerAnalyticHandler.setCustomerId(getActivity());
                    AppFlyerAnalyticHandler.setUserEmail(getActivity(), et_mail);
                    AppFlyerAnalyticHandler.trackEvent(getActivity(),
                            "facebook_login_success");

                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "facebook_login_success", false);

                } else if(dataObject.has("user_id") && dataObject.has("code") && dataObject.getString("code").equals("11")){

                    getUserFullInformation(dataObject);
                    AppFlyerAnalyticHandler.setCustomerId(getActivity());
                    AppFlyerAnalyticHandler.setUserEmail(getActivity(), et_mail);
                    AppFlyerAnalyticHandler.trackEvent(getActivity(),
                            "facebook_login_success");

                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "facebook_login_success", false);

                } else if(dataObject.has("code") && dataObject.getString("code").equals("00")){

                    // The empty first argument and the raw profile string saved in
                    // doFacebookLoging go to the host activity.
                    credentialActivityCallback.onFacebookLoginDone("", userFBLoginJsonInfo);
                }

            } else {

                // A failure without a "message" key shows nothing and logs nothing.
                if(jsonObject.has("message")){
                    new DialogCommonError(getActivity(),jsonObject.getString("message")).show();
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "facebook_login_failed", false);
                }
            }


        } catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Binds every view, connects them to this fragment's listeners and sets the start state. The
     * login button starts disabled through transparentLoginBtn. The Facebook button, the
     * different-account link, the don't-have-account link and the welcome texts are hidden, but
     * their listeners stay in place. This has to run before anything reads etEmail, etPassword or
     * the checkboxes.
     */
    private void setScreenViews(View view){

        btnLoginProgress = (Button) view.findViewById(com.zalmefen.yahalah.R.id.btn_login_progress);
        btnLoginProgress.setOnClickListener(this);
        transparentLoginBtn();

        TextView tvWelcomeToApp = (TextView) view.findViewById(com.zalmefen.yahalah.R.id.tvWelcomeToApp);
        TextView tvHaveNotRegistered = (TextView) view.findViewById(com.zalmefen.yahalah.R.id.tvHaveNotRegistered);

        btnFBLogin = (TextView) view.findViewById(com.zalmefen.yahalah.R.id.btn_facebook_login);
        btnFBLogin.setOnClickListener(this);
        btnFBLogin.setVisibility(View.GONE);

        tvForgetPass = (TextView) view.findViewById(com.zalmefen.yahalah.R.id.tv_forget_pass);
        tvForgetPass.setOnClickListener(this);

        checkBoxPrivacyPolicy = (AppCompatCheckBox) view.findViewById(com.zalmefen.yahalah.R.id.checkbox_privacy_policy);
        checkBoxPrivacyPolicy.setOnCheckedChangeListener(this);

        checkBoxLicense = (AppCompatCheckBox) view.findViewById(com.zalmefen.yahalah.R.id.checkbox_new_user);
        checkBoxLicense.setOnCheckedChangeListener(this);

        etEmail = (EditText) view.findViewById(com.zalmefen.yahalah.R.id.et_email);
        etEmail.addTextChangedListener(this);
        etEmail.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuseoSans_500.otf"));

        etPassword = (EditText) view.findViewById(com.zalmefen.yahalah.R.id.et_password);
        etPassword.addTextChangedListener(this);
        etPassword.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuseoSans_500.otf"));

        TextView tvDifferentAccount = (TextView) view.findViewById(com.zalmefen.yahalah.R.id.tv_different_acount);
        tvDifferentAccount.setOnClickListener(this);

        TextView tvAcceptTerms = (TextView) view.findViewById(com.zalmefen.yahalah.R.id.tv_accept_terms);
        // fromHtml renders the markup in the string resource, so the label can show formatted
        // text.
        tvAcceptTerms.setText(Html.fromHtml(getString(com.zalmefen.yahalah.R.string.i_accept_end_user_license)));
        tvAcceptTerms.setOnClickListener(this);

        TextView tvPrimacyPolicy = (TextView) view.findViewById(com.zalmefen.yahalah.R.id.tv_primacy_policy);
        tvPrimacyPolicy.setText(Html.fromHtml(getString(com.zalmefen.yahalah.R.string.i_accept_privacy_policy)));
        tvPrimacyPolicy.setOnClickListener(this);

        tvDontHaveAcc = (TextView) view.findViewById(com.zalmefen.yahalah.R.id.tv_dont_have_acount);
        tvDontHaveAcc.setOnClickListener(this);

        pbFillForm = (ProgressBar) view.findViewById(com.zalmefen.yahalah.R.id.pb_fill_info);
        AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "Open", false);

        TextView emailTv = (TextView) view.findViewById(com.zalmefen.yahalah.R.id.emailTv);
        LinearLayout alreadyRegisteredLayout = (LinearLayout) view.findViewById(com.zalmefen.yahalah.R.id.alreadyRegisteredLayout);

        tvDifferentAccount.setVisibility(View.GONE);
        tvWelcomeToApp.setVisibility(View.GONE);
        tvHaveNotRegistered.setVisibility(View.GONE);
        alreadyRegisteredLayout.setVisibility(View.GONE);
        tvDontHaveAcc.setVisibility(View.GONE);

    }
    /**
     * Creates callbackManager and registers one login callback on the LoginManager singleton. On
     * success it asks the Graph "me" endpoint for id, email, first_name and last_name
     * asynchronously, and passes a non-null result to doFacebookLoging. Cancel and error both
     * re-enable the views; error also logs out of Facebook before showing a failure dialog.
     */
    private void setupFB() {

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {

                                        if (object != null) {
                                            doFacebookLoging(object);

                                        } else {
                                            new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.opps_wrong)).show();
                                        }
                                    }

                                });
                        Bundle parameters = new Bundle();
                        // The Graph fields are requested as one comma-separated "fields"
                        // parameter.
                        parameters.putString("fields", "id,email,first_name,last_name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        enableViews();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        try {
                            // Logging out discards the Facebook session left by the failed
                            // attempt, so the next attempt starts fresh.
                            LoginManager.getInstance().logOut();
                        } catch (Exception e){
                            e.getStackTrace();
                        }

                        enableViews();
                        new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.failed_to_login_with_facebook)).show();
                    }
                });

    }
    /**
     * Builds a new dialog on every call and keeps it in dialogResetPass so onDestroy can close it.
     * An empty email gets an error dialog. Text without "@" only turns red, with no message. Any
     * other text is sent to the reset endpoint, and the reset dialog closes once the request
     * starts.
     */
    private void showResetPassDialog() {
        dialogResetPass = new Dialog(getActivity(), com.zalmefen.yahalah.R.style.dialog_style_simple);
        dialogResetPass.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogResetPass.setContentView(com.zalmefen.yahalah.R.layout.layout_forget_pass_dialog);
        editTextResetPassEmail = (EditText) dialogResetPass.findViewById(com.zalmefen.yahalah.R.id.edittext_email);
        editTextResetPassEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit turns the text gray again, clearing the red set by a failed "@" check.
                editTextResetPassEmail.setTextColor(Color.GRAY);
            }
        });
        dialogResetPass.findViewById(com.zalmefen.yahalah.R.id.textview_popup_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editTextResetPassEmail.getText().toString().trim().equals("")) {
                    new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.please_enter_email)).show();

                } else if (!editTextResetPassEmail.getText().toString().trim().contains("@")) {
                    // This is the only feedback for a malformed address.
                    editTextResetPassEmail.setTextColor(Color.RED);

                } else {
                    // call API and show progress dialog until the time it done
                    ApisRequestManager.doResetPassCall(getActivity(), editTextResetPassEmail.getText().toString().trim(), new VolleyRequestListener() {

                        @Override
                        public void requestStarted() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                EntertainerConstants.hideKeyboard(getActivity());

                                // hide alert dialog for reset password
                                if (dialogResetPass != null && dialogResetPass.isShowing()) {
                                    dialogResetPass.cancel();
                                }

                                if (progressDialog == null) {
                                    progressDialog = new ProgressDialogCustom(getActivity());
                                }
                                progressDialog.show();
                            }
                        }

                        @Override
                        public void requestCompleted(String object) {

                            // only update the UI while the fragment is usable
                            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                try {

                                    // A success reply takes its text from data.message, while a
                                    // failure reply uses the top-level message.
                                    JSONObject jsonObject = new JSONObject(object);

                                    if (jsonObject.getBoolean("success")) {

                                        new DialogCommonSuccess(getActivity(), jsonObject.getJSONObject("data").getString("message")).show();
                                    } else {

                                        new DialogCommonError(getActivity(), jsonObject.getString("message")).show();
                                    }

                                } catch (Exception e) {

                                    // If parsing fails, for example on a null or non-JSON body, a
                                    // success dialog with the generic password reminder text still
                                    // appears.
                                    new DialogCommonSuccess(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.password_reminder)).show();
                                }
                            }
                            super.requestCompleted(object);
                        }

                        @Override
                        public void requestEndedWithError(VolleyError error) {

                            // Transport errors here only close the progress dialog; no message is
                            // shown.
                            if (getActivity() != null && !getActivity().isFinishing())
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                        }

                        @Override
                        public void requestEndedWithErrorResponce(ModelErrorResponce responce) {

                            if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                                return;

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }

                            try {
                                if (!responce.getSuccess()) {
                                    new DialogCommonError(getActivity(), responce.getMessage()).showCommonDialog();

                                }

                            } catch (Exception e) {

                                if (getActivity() != null) {

                                    if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                                        new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.internet_connection_issue)).show();
                                    } else {
                                        new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.process_failed)).show();
                                    }
                                }
                            }
                        }

                    });
                }
            }

        });
        dialogResetPass.findViewById(com.zalmefen.yahalah.R.id.imageview_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialogResetPass != null && dialogResetPass.isShowing()) {
                    dialogResetPass.cancel();
                }
            }
        });
        dialogResetPass.show();
    }

    /**
     * Disables the login button and turns its text purple; this is the button's start state from
     * setScreenViews.
     */
    private void transparentLoginBtn() {
        btnLoginProgress.setEnabled(false);
        btnLoginProgress.setTextColor(getResources().getColor(com.zalmefen.yahalah.R.color.color_purple));
    }

    /**
     * One watcher serves both fields, so the changed field is found by comparing this Editable
     * with each field's own by reference. Nothing is trimmed here, unlike doDirectLogin. An email
     * of "  " counts as filled and can bring the bar to 100, yet doDirectLogin trims it to empty
     * and shows please_enter_email.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (s == etEmail.getEditableText()) {
            if (s != null && s.toString().equals("")) {
                isEmailedValueFilled = false;
            } else {
                isEmailedValueFilled = true;
            }
        } else if (s == etPassword.getEditableText()) {
            if (s != null && s.toString().equals("")) {
                isPasswordValueFilled = false;
            } else {
                isPasswordValueFilled = true;
            }
        }

        checkProgress();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Facebook login results arrive here and are passed to callbackManager, which only setupFB
     * creates, so setupFB has to have run before such a result comes in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the Activity variant of onAttach. If the host does not implement
     * OnCredentialActivityCallback, the cast fails and the field stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            credentialActivityCallback = (OnCredentialActivityCallback) getActivity();
        } catch (ClassCastException e) {
            e.getStackTrace();
        }
    }

    /**
     * Either checkbox re-runs checkProgress; only ticking the license box logs an analytics event.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView == checkBoxLicense) {
            checkProgress();
            if (checkBoxLicense.isChecked()) {
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "click_accept_terms", true);
            }

        } else if (buttonView == checkBoxPrivacyPolicy) {
            checkProgress();
        }
    }

    /**
     * Dispatches by view id. The Facebook branch checks only the two checkboxes, not the email and
     * password fields, before doFBLogin. The license and privacy branches open a WebviewDialog
     * that closes on an outside touch. The don't-have-account branch asks the host to select page
     * 1. The different-account branch overwrites the stored validation result and email with empty
     * strings, then replaces this activity with KeyValidationActivity.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == com.zalmefen.yahalah.R.id.btn_login_progress) {
            EntertainerConstants.hideKeyboard(getActivity());
            doDirectLogin();
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "click_login", false);

        } else if (v.getId() == com.zalmefen.yahalah.R.id.tv_forget_pass) {
            EntertainerConstants.hideKeyboard(getActivity());
            showResetPassDialog();
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "click_forgot", true);

        } else if (v.getId() == com.zalmefen.yahalah.R.id.btn_facebook_login) {
            EntertainerConstants.hideKeyboard(getActivity());
            if (!checkBoxPrivacyPolicy.isChecked()) {
                new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.please_review_privacy_policy)).show();

            } else if (!checkBoxLicense.isChecked()) {
                new DialogCommonError(getActivity(), getResources().getString(com.zalmefen.yahalah.R.string.please_review_end_user)).show();

            } else {
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "click_facebook", true);
                doFBLogin();
            }

        } else if (v.getId() == com.zalmefen.yahalah.R.id.tv_accept_terms) {

            try {

                WebviewDialog webviewDialog = new WebviewDialog(getActivity());
                webviewDialog.setCanceledOnTouchOutside(true);
                webviewDialog.setTitle(getResources().getString(com.zalmefen.yahalah.R.string.end_user_licence));
                // The license URL comes from WebservicesLinks; a failure to build or show the
                // dialog is swallowed, and the analytics events below still fire.
                webviewDialog.loadPage(WebservicesLinks.getLicenseAgreement());
                webviewDialog.show();

            } catch (Exception e) {

                e.getStackTrace();
            }

            AnalyticsEventJsonHandler.logEvent(getActivity(), "EndUserLicenseAgreement", "Open", true);
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Login", "click_accept_terms", true);


        } else if (v.getId() == com.zalmefen.yahalah.R.id.tv_primacy_policy) {

            try {

                WebviewDialog webviewDialog = new WebviewDialog(getActivity());
                webviewDialog.setCanceledOnTouchOutside(true);
                webviewDialog.setTitle(getResources().getString(com.zalmefen.yahalah.R.string.privacy_policy));
                webviewDialog.loadPage(WebservicesLinks.getPrivacyPolicy());
                webviewDialog.show();

            } catch (Exception e) {

                e.getStackTrace();
            }

        } else if (v.getId() == com.zalmefen.yahalah.R.id.tv_dont_have_acount) {

            if (credentialActivityCallback != null) {
                credentialActivityCallback.onSetPageSelected(1);
            }

        } else if (v.getId() == com.zalmefen.yahalah.R.id.tv_different_acount) {

            EntertainerConstants.hideKeyboard(getActivity());
            // The stored values are overwritten before KeyValidationActivity starts, so it starts
            // without them.
            LoginUserInfo.setValidationResult(getActivity(), "");
            LoginUserInfo.setValidationEmail(getActivity(), "");

            Intent i = new Intent(getActivity(), KeyValidationActivity.class);
            startActivity(i);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.zalmefen.yahalah.R.layout.fragment_login, container, false);
    }

    /**
     * Both dialogs belong to the activity's window; if they are still showing when the activity
     * goes away, Android reports a leaked window. Cancelling them here prevents that.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        if (dialogResetPass != null && dialogResetPass.isShowing()) {
            dialogResetPass.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so that callbacks arriving after detach skip the host through their null checks.
        credentialActivityCallback = null;
        super.onDetach();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views exist only after onCreateView inflates fragment_login, so they are bound here.
        setScreenViews(view);

        GTMController.pushOpenScreenEvent("sign in", "sign in");
    }

    public void setPreFillInfoFromLoginForm(String emailValue){
        // Needs setScreenViews to have run first. setText fires afterTextChanged, which updates
        // isEmailedValueFilled and the progress bar.
        etEmail.setText(emailValue);
    }

    /**
     * @param object containing response
     */
    private void getUserFullInformation(JSONObject object) {
        // Unlike the ModelLoginResponse overload, this one pushes a GTM screen event, clears the
        // deep-link key and fires SIGNIN before storing the session, and sends no AppBoyController
        // event. The home intent, the RESULT_OK result and the finish follow in the same way.
        GTMController.pushOpenScreenEvent("facebook registration", "Register Via Facebok");
        LoginUserInfo.setValueForKey(getActivity(), "DEEPLINK_VIP_KEY", null);
        HermesTriggerController.triggerEvent("SIGNIN", null, null);
        LoginUserInfo.processSessionInfo(object, getActivity());
        (new ThreadUserProfileUpdate(AppClass.getContext(),null)).start();

        Intent homeIntent = new Intent(getActivity(), HomeFragmentActivity.class);
        homeIntent.putExtra(FragmentLogin.class.getName(), true);
        // setFlags replaces all earlier flags; it does not touch the extra added above, and
        // addFlags must still follow it.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);

        Intent resultDeepLink = new Intent();
        getActivity().setResult(Activity.RESULT_OK, resultDeepLink);
        getActivity().finish();

    }

}
