/*
 * Runs the registration screen: it collects name, email, password, country, nationality, birth
 * date, gender and optional codes, then sends them through ApisRequestManager.doSignup. One
 * TextWatcher and one checked-change listener feed checkProgress, which fills a progress bar and
 * enables the submit button only when the required fields and both agreement boxes are set. A
 * second path signs in with Facebook: setupFB and simpleFacebookLogin get the profile,
 * doFacebookLoging sends it to the server, and processFacebookLogin either opens a session or
 * calls setFBInfoOnForm to prefill the form. A non-null facebookInfoJson is the state that
 * switches the form into Facebook mode, where passwords are no longer required. Success paths
 * store the session through getUserFullInformation and then open the home screen in a new task.
 */
package com.zalmefen.connect.credentials;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.analyticshandlers.FirebaseAnalyticsEventHandler;
import com.zalmefen.connect.appboy.AppBoyController;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.common.WebservicesLinks;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.dialoges.DialogCountrySelection;
import com.zalmefen.connect.dialoges.DialogDatePicker;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.dialoges.WebviewDialog;
import com.zalmefen.connect.gamification.controller.gtm.GTMController;
import com.zalmefen.connect.hermes.HermesTriggerController;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.interfaces.OnCredentialActivityCallback;
import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelLoginInfo;
import com.zalmefen.connect.models.ModelLoginResponse;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.CountriesLoadingController;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, checked-change and text listener, so onClick, onCheckedChanged
 * and afterTextChanged tell their sources apart by comparing the incoming view or Editable against
 * the fields bound in setScreenContent.
 */
public class FragmentSignup extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    /**
     * Set to true once the Facebook button has passed both agreement checks in onClick, just
     * before the login starts.
     */
    boolean isFbBtnClick = false;
    /**
     * Parsed Facebook profile. When non-null, checkProgress and doSigupRequest drop the password
     * and confirm-password requirements, and the object is passed to doSignup. It is assigned only
     * in setFBInfoOnForm, and only when the JSON string parses.
     */
    private JSONObject facebookInfoJson = null;
    /**
     * Server data object held for the OK button of the dialog built in makeDialogForLink, which
     * needs it after this method has returned.
     */
    private JSONObject userInfoJsonFormFBLogin;
    /**
     * Read from the stored "DEEPLINK_VIP_KEY" value just before each signup request. The success
     * callback reads it again to add vip_key, key and using_branch_activation to the analytics
     * event.
     */
    private String vipKey;
    //check boxes
    private AppCompatCheckBox cbPassShowHide, cbConfirmPassShowHide;
    private AppCompatCheckBox checkBoxPrivacyPolicy;
    private AppCompatCheckBox checkBoxLicense;
    //edittext & textview & button
    private EditText etFName;
    private EditText etLName;
    private EditText etEmail;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private TextView tvAcceptTerms;
    private TextView tvAcceptPrivacy;
    private Button btnFbRegister, btnSignUpProgress;
    private EditText etVipkey;
    /**
     * Each flag records whether its text field is currently non-empty. afterTextChanged keeps them
     * current, and checkProgress reads them so that it does not have to read every field on each
     * keystroke.
     */
    private boolean isPasswordValueFilled = false;
    private boolean isConfirmPasswordValueFilled = false;
    private boolean isEmailedValueFilled = false;
    private boolean isFNameValueFilled = false;
    private boolean isLNameValueFilled = false;
    private boolean isNationalityValueFilled = false;
    /**
     * Host activity cast in onAttach. It stays null if the host does not implement the interface,
     * and it is reset to null in onDetach, so every use checks it first.
     */
    private OnCredentialActivityCallback credentialActivityCallback;
    /**
     * Country list shared by the country picker and the nationality picker. It is created empty in
     * onViewCreated and filled later by getCountries. An empty list makes both pickers show a wait
     * or offline message instead of opening.
     */
    private ArrayList<CountryItemModel> countriesList;
    private RelativeLayout rlNationality;
    private TextView tvNationality;
    /**
     * Nationality chosen in the picker. It stays null until the user picks one, so
     * getSelectedNationality sends null to the server.
     */
    private CountryItemModel lastSelectedNationalityItem;
    private TextView tvHaveSukranCode;
    private EditText etSukranCode;

    /**
     * A new dialog is built on every tap of the birth-date field, so this only holds the latest
     * instance.
     */
    private DialogDatePicker datePickerDialog;
    /**
     * Null until a radio button is checked. The gender listener always stores the English label,
     * even when the app language is Arabic.
     */
    private String gender;
    private TextView tvCountry;

    /**
     * Gives the short name of the picked nationality, or null when none was picked. The value goes
     * straight into the signup request.
     */
    private String getSelectedNationality() {
        if (lastSelectedNationalityItem != null) {
            return lastSelectedNationalityItem.getShortname();
        }
        return null;
    }

    /**
     * Prefers the picked country item and falls back to lastSelectedCountryCode. Because that code
     * starts with a value and onClick overwrites it only with a picked item's short name, a
     * request sent without opening the picker still carries the starting code.
     */
    private String getSelectedCountry() {
        if (lastSelectedCountryItem != null) {
            return lastSelectedCountryItem.getShortname();
        }
        if (lastSelectedCountryCode != null) {
            return lastSelectedCountryCode;
        }
        return null;
    }

    private TextView tvDob;
    private ProgressBar pbFillForm;

    /**
     * Attaches an empty arguments bundle, so getArguments() on this fragment is not null.
     */
    public static FragmentSignup newInstance() {
        FragmentSignup signup = new FragmentSignup();
        Bundle bundle = new Bundle();
        signup.setArguments(bundle);
        return signup;
    }

    /**
     * Starts a load only while the list is still empty. The listener appends the loaded models to
     * the shared list, and a null result leaves it empty, so the next onResume tries again.
     * countriesList must already exist; onViewCreated creates it before onResume can run.
     */
    protected void getCountries() {
        if (countriesList == null || countriesList.size() == 0) {
            new CountriesLoadingController(getActivity(), new CountriesLoadingController.OnCountriesLoadedListener() {
                @Override
                public void onCountriesLoaded(List<CountryItemModel> countryItemModels) {
                    if (countryItemModels != null) {
                        countriesList.addAll(countryItemModels);
                    }
                }
            });
        }
    }

    /**
     * Adds nothing beyond the framework call. All view setup waits for onViewCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates without attaching; the fragment manager adds the view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    /**
     * Creates the empty country list before setScreenContent wires the pickers and before onResume
     * calls getCountries, which appends into this list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than at field declaration, so a view that is created again starts
        // with an empty list and reloads the countries.
        countriesList = new ArrayList<CountryItemModel>();
        setScreenContent(view);
        //logging
        AnalyticsEventJsonHandler.logEvent(getActivity(), "Register", "Open", false);
    }

    // CallBack manager for Facebook
    private CallbackManager callbackManager;
    String lastSelectedCountryCode = "AE"; //default is UAE
    private CountryItemModel lastSelectedCountryItem;
    private String userFBLoginJsonInfo;

    /**
     * A value of -1 on all three means no date has been chosen yet. showDatePickerDialog replaces
     * them with a default on its first run, and the date-selected callback overwrites them. The
     * month is zero-based, as in Calendar.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;
    private RadioGroup genderRadioGroup;

    /**
     * Works out which field changed by comparing s with each field's Editable, because one watcher
     * serves every field. A null Editable counts as filled. The nationality and birth-date views
     * also use this watcher; their text matches no branch, so for them only checkProgress runs
     * again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s == etEmail.getEditableText()) {
            isEmailedValueFilled = s == null || !s.toString().equals("");
        } else if (s == etPassword.getEditableText()) {
            isPasswordValueFilled = s == null || !s.toString().equals("");
        } else if (s == etConfirmPassword.getEditableText()) {
            isConfirmPasswordValueFilled = s == null || !s.toString().equals("");
        } else if (s == etFName.getEditableText()) {
            isFNameValueFilled = s == null || !s.toString().equals("");
        } else if (s == etLName.getEditableText()) {
            isLNameValueFilled = s == null || !s.toString().equals("");
        }
        // Runs after every edit so the bar and the submit button follow the form as it is typed.
        checkProgress();
    }

    /**
     * Animates the bar's "progress" property from its current value to the target over 300 ms. The
     * button state changes in onAnimationEnd, so a fill to 100 enables submit only once the bar
     * has finished.
     */
    private void animateProgressTo(int progress) {
        ObjectAnimator animator = ObjectAnimator.ofInt(pbFillForm, "progress", pbFillForm.getProgress(), progress);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads the bar's final value rather than the target. A full bar hides itself and
                // enables the white-text submit button, and an empty bar shows itself with the
                // button disabled and purple.
                if (pbFillForm.getProgress() >= 100) {
                    pbFillForm.setVisibility(View.INVISIBLE);
                    btnSignUpProgress.setEnabled(true);
                    btnSignUpProgress.setTextColor(getResources().getColor(com.engagement.R.color.color_white));
                } else if (pbFillForm.getProgress() == 0) {
                    pbFillForm.setVisibility(View.VISIBLE);
                    btnSignUpProgress.setEnabled(false);
                    btnSignUpProgress.setTextColor(getResources().getColor(R.color.color_purple));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Decides whether the form is complete. Email, both names and both agreement boxes are always
     * required; the two password flags are skipped when facebookInfoJson is set. For example, in
     * Facebook mode with email, names and both boxes set, the bar fills even though both password
     * fields are empty. Country, nationality, gender and birth date are not part of this gate;
     * doSigupRequest checks the country.
     */
    private void checkProgress() {
        if (isEmailedValueFilled
                && (isPasswordValueFilled || facebookInfoJson != null)
                && (isConfirmPasswordValueFilled || facebookInfoJson != null)
                && isFNameValueFilled && isLNameValueFilled
                && checkBoxLicense.isChecked()
                && checkBoxPrivacyPolicy.isChecked()) {
            // Skipped when the bar is already full, so further keystrokes on a complete form do
            // not restart the animation.
            if (pbFillForm.getProgress() < 100) {
                // Uses ObjectAnimator on Honeycomb and later, and on older versions sets the final
                // state at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    animateProgressTo(100);
                } else {
                    pbFillForm.setProgress(100);
                    pbFillForm.setVisibility(View.INVISIBLE);
                    btnSignUpProgress.setEnabled(true);
                    btnSignUpProgress.setTextColor(getResources().getColor(com.engagement.R.color.color_white));
                }
            }
        } else {
            // When the form stops being complete, the button is disabled right away instead of at
            // the end of the animation, so the form cannot be submitted while the bar drains back
            // to 0.
            if (pbFillForm.getProgress() != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    pbFillForm.setVisibility(View.VISIBLE);
                    btnSignUpProgress.setEnabled(false);
                    btnSignUpProgress.setTextColor(getResources().getColor(R.color.color_purple));
                    animateProgressTo(0);
                } else {
                    pbFillForm.setProgress(0);
                    pbFillForm.setVisibility(View.VISIBLE);
                    btnSignUpProgress.setEnabled(false);
                    btnSignUpProgress.setTextColor(getResources().getColor(R.color.color_purple));
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only the two agreement boxes reach this method. The show/hide password boxes get their own
     * listeners in setupPassShowHideListener and setupConfirmPassShowHideListener. Checking the
     * license box also logs the click_accept_terms event.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == checkBoxLicense) {
            checkProgress();
            if (checkBoxLicense.isChecked()) {
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Register", "click_accept_terms", true);
            }
        } else if (buttonView == checkBoxPrivacyPolicy) {
            checkProgress();
        }
    }

    /**
     * Dispatches on view identity. The different-account link has no field, so it is matched by
     * its id in the last branch. A view that matches no branch does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSignUpProgress) {
            //logging
            AnalyticsEventJsonHandler.logEvent(getActivity(), "Register", "click_accept_terms", true);
            // The button is enabled only after checkProgress passes, but doSigupRequest still
            // checks connectivity, email format, password length and matching before it sends
            // anything.
            doSigupRequest();
        } else if (v == tvAcceptTerms) {
            // Opens the license page in a WebviewDialog that closes on an outside touch. Any
            // exception from building or showing the dialog is printed, so the tap cannot crash
            // the screen.
            try {
                WebviewDialog dialog = new WebviewDialog(getActivity());
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(getResources().getString(R.string.end_user_licence));
                dialog.loadPage(WebservicesLinks.getLicenseAgreement());
                dialog.show();

                //logging
                AnalyticsEventJsonHandler.logEvent(getActivity(), "EndUserLicenseAgreement", "Open", true);
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Register", "click_accept_terms", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tvAcceptPrivacy) {
            // Same dialog flow as the license link, but for the privacy policy and without
            // analytics events.
            try {
                WebviewDialog dialog = new WebviewDialog(getActivity());
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(getResources().getString(R.string.privacy_policy));
                dialog.loadPage(WebservicesLinks.getPrivacyPolicy());
                dialog.show();
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (v == tvDob) {
            showDatePickerDialog();
        } else if (v == rlCountry) {
            EntertainerConstants.hideKeyboard(getActivity());
            if (countriesList != null && countriesList.size() != 0) {
                // Syncs the preselected code with the last picked item, so the picker opens on the
                // current choice instead of the starting code.
                if (lastSelectedCountryItem != null) {
                    lastSelectedCountryCode = lastSelectedCountryItem.getShortname();
                }
                DialogCountrySelection dialog = new DialogCountrySelection(getActivity(),
                        getResources().getString(R.string.country_of_residence), countriesList, lastSelectedCountryCode,
                        new DialogCountrySelection.OnDoneClickListener() {
                            @Override
                            public void onDoneClicked(CountryItemModel countryItemModel) {
                                // Picking a country also hides both code views. doSigupRequest
                                // reads the code only while its field is visible, so after a new
                                // pick any typed code is sent as null.
                                lastSelectedCountryItem = countryItemModel;
                                tvCountry.setHint("");
                                tvCountry.setText(countryItemModel.getName());
                                tvCountry.invalidate();
                                tvHaveSukranCode.setVisibility(View.GONE);
                                etSukranCode.setVisibility(View.GONE);
                            }
                        });
                dialog.showCommonDialog();
            } else {
                if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                    new DialogCommonError(getActivity(),
                            getResources().getString(R.string.internet_connection_issue)).show();

                } else {
                    if (countriesList == null || countriesList.size() == 0) {
                        new DialogCommonSuccess(getActivity(), getResources().getString(R.string.please_wait_countries))
                                .show();
                    }
                }
            }
        } else if (v == rlNationality) {
            EntertainerConstants.hideKeyboard(getActivity());
            if (countriesList != null && countriesList.size() != 0) {
                // Null when no nationality has been picked yet, so the picker opens with nothing
                // preselected.
                String defaultSelectedObject = null;
                if (lastSelectedNationalityItem != null) {
                    defaultSelectedObject = lastSelectedNationalityItem.getShortname();
                }
                DialogCountrySelection dialog = new DialogCountrySelection(getActivity(),
                        getResources().getString(R.string.nationality), countriesList, defaultSelectedObject,
                        new DialogCountrySelection.OnDoneClickListener() {
                            @Override
                            public void onDoneClicked(CountryItemModel countryItemModel) {
                                // Stores the choice for getSelectedNationality and clears the hint
                                // so that the name shows in its place. The code views are hidden
                                // here as well.
                                lastSelectedNationalityItem = countryItemModel;
                                tvNationality.setHint("");
                                tvNationality.setText(countryItemModel.getName());
                                tvNationality.invalidate();
                                tvHaveSukranCode.setVisibility(View.GONE);
                                etSukranCode.setVisibility(View.GONE);
                            }
                        });
                dialog.showCommonDialog();
            } else {
                if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                    new DialogCommonError(getActivity(),
                            getResources().getString(R.string.internet_connection_issue)).show();
                } else {
                    if (countriesList == null || countriesList.size() == 0) {
                        new DialogCommonSuccess(getActivity(), getResources().getString(R.string.please_wait_countries)).show();
                    }
                }
            }
        } else if (v == btnFbRegister) {
            // Facebook registration checks the privacy box first and then the license box, showing
            // only the first message that applies, before any login starts.
            if (!checkBoxPrivacyPolicy.isChecked()) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.please_review_privacy_policy))
                        .show();
            } else if (!checkBoxLicense.isChecked()) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.please_review_end_user)).show();
            } else {
                isFbBtnClick = true;
                simpleFacebookLogin();
            }

        } else if (v == tvHaveSukranCode) {
            // Reveals the optional code field and hides its link. From then on doSigupRequest and
            // doFacebookLoging send the typed code.
            etSukranCode.setVisibility(View.VISIBLE);
            tvHaveSukranCode.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_different_acount) {
            // Clears the stored validation result and email before it opens KeyValidationActivity,
            // then finishes the host so that the back button does not return to this form.
            EntertainerConstants.hideKeyboard(getActivity());
            LoginUserInfo.setValidationResult(getActivity(), "");
            LoginUserInfo.setValidationEmail(getActivity(), "");
            startActivity(new Intent(getActivity(), KeyValidationActivity.class));
            getActivity().finish();
        }
    }

    /*
     * Show password
     */
    public void setupPassShowHideListener(AppCompatCheckBox cbPassShowHide) {
        // Underlines the box label and swaps the password field between plain and masked text on
        // each check change. After the swap the selection is set to the end of the text so the
        // cursor stays after the last character. Every toggle logs click_show_password.
        cbPassShowHide.setPaintFlags(cbPassShowHide.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        cbPassShowHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // logging
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Register", "click_show_password", false);
                if (isChecked) {
                    buttonView
                            .setText(getResources().getString(R.string.hide_under_line));

                    etPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    etPassword
                            .setSelection(etPassword.getText().length());
                } else {
                    buttonView
                            .setText(getResources().getString(R.string.show_under_line));

                    etPassword.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    etPassword
                            .setSelection(etPassword.getText().length());

                }
            }
        });
    }

    /*
     * Show password
     */
    public void setupConfirmPassShowHideListener(AppCompatCheckBox cbPassShowHide) {
        // Same behaviour as setupPassShowHideListener, applied to the confirm-password field.
        cbPassShowHide.setPaintFlags(cbPassShowHide.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        cbPassShowHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // logging
                AnalyticsEventJsonHandler.logEvent(getActivity(), "Register", "click_show_password", false);
                if (isChecked) {
                    buttonView
                            .setText(getResources().getString(R.string.hide_under_line));

                    etConfirmPassword
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                    etConfirmPassword
                            .setSelection(etConfirmPassword.getText().length());
                } else {
                    buttonView
                            .setText(getResources().getString(R.string.show_under_line));

                    etConfirmPassword
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    etConfirmPassword
                            .setSelection(etConfirmPassword.getText().length());

                }
            }
        });
    }

    /**
     * Locks the form while a request or a login runs, then turns exceptView back on, so the
     * control that started the action stays enabled. enableViews is the counterpart that restores
     * these views.
     */
    private void disableViews(View exceptView) {
        btnFbRegister.setEnabled(false);
        btnSignUpProgress.setEnabled(false);
        tvAcceptTerms.setEnabled(false);
        tvAcceptPrivacy.setEnabled(false);
        etEmail.setEnabled(false);
        etPassword.setEnabled(false);
        etConfirmPassword.setEnabled(false);
        etFName.setEnabled(false);
        etLName.setEnabled(false);
        tvCountry.setEnabled(false);
        etVipkey.setEnabled(false);
        exceptView.setEnabled(true);

    }

    /**
     * Re-enables the same views as disableViews, including the submit button. It does nothing once
     * the fragment has no activity, because network callbacks can arrive after the screen has
     * closed.
     */
    private void enableViews() {
        if (getActivity() != null) {
            btnFbRegister.setEnabled(true);
            btnSignUpProgress.setEnabled(true);
            tvAcceptTerms.setEnabled(true);
            tvAcceptPrivacy.setEnabled(true);
            etEmail.setEnabled(true);
            etPassword.setEnabled(true);
            etConfirmPassword.setEnabled(true);
            etFName.setEnabled(true);
            etLName.setEnabled(true);
            tvCountry.setEnabled(true);
            etVipkey.setEnabled(true);
        }
    }

    /**
     * Runs checks in a fixed order, and the first failure shows its message and stops:
     * connectivity, required fields, privacy box, license box, email format, password length of at
     * least six after trimming, confirm length, then matching. For example, "abc12" fails the
     * length check even if the confirm field matches it. Any exception while building the request
     * is only printed.
     */
    private void doSigupRequest() {
        try {
            if (!ConnectionDetector.checkInternetConnection(getActivity())) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.internet_connection_issue)).show();

            } else if (facebookInfoJson == null
                    && (etFName.getText().toString().trim().equals("")
                    || etLName.getText().toString().trim().equals("")
                    || etEmail.getText().toString().trim().equals("")
                    || etPassword.getText().toString().trim().equals("")
                    || etConfirmPassword.getText().toString().trim().equals("")
                    || tvCountry.getText().toString().trim().equals(""))) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.please_fill_required_fields)).show();
            } else if (facebookInfoJson != null
                    && (etFName.getText().toString().trim().equals("")
                    || etLName.getText().toString().trim().equals("") || etEmail
                    .getText().toString().trim().equals("") || tvCountry.getText().toString().trim().equals(""))) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.please_fill_required_fields)).show();
            } else if (!checkBoxPrivacyPolicy.isChecked()) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.please_review_privacy_policy)).show();
            } else if (!checkBoxLicense.isChecked()) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.please_review_end_user)).show();
            } else if (!isValidEmail(etEmail.getText().toString().trim())) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.enter_valid_email)).show();
            } else if (facebookInfoJson == null
                    && etPassword.getText().toString().trim().length() < 6) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.mimnum_pass_lenght)).show();
            } else if (facebookInfoJson == null && etConfirmPassword.getText().toString().trim().length() < 6) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.mimnum_pass_lenght)).show();
            } else if (facebookInfoJson == null
                    && !etPassword
                    .getText()
                    .toString()
                    .trim()
                    .equals(
                            etConfirmPassword.getText().toString().trim())) {
                new DialogCommonError(getActivity(),
                        getResources().getString(R.string.confirm_password_and_password_invalid_msg)).show();
            } else { // ok to proceed here

                // Stays null unless the code field has been revealed and is still visible.
                String sukranCode = null;
                if (etSukranCode.getVisibility() == View.VISIBLE) {
                    sukranCode = etSukranCode.getText().toString();
                }
                // Read at submit time, so a key stored after the screen opened is still sent.
                vipKey = LoginUserInfo
                        .getValueForKey(getActivity(), "DEEPLINK_VIP_KEY");
                // All text values are trimmed. The birth date is rebuilt from the stored day,
                // month and year with Locale.ENGLISH so the digits do not depend on the display
                // locale. The month is written as month + 1 because Calendar months start at 0, so
                // index 0 becomes "01". An empty birth-date field sends null.
                ApisRequestManager.doSignup(getActivity(),
                        etEmail.getText().toString().trim(),
                        etPassword.getText().toString().trim(),
                        etFName.getText().toString().trim(),
                        etLName.getText().toString().trim(),
                        gender,
                        getSelectedNationality(),
                        tvDob.getText().toString().trim().equals("") ? null : String.format(Locale.ENGLISH, "%02d/%02d/%04d",
                                selectedDay, selectedMonth + 1, selectedYear).trim(),
                        getSelectedCountry(),
                        vipKey, facebookInfoJson, sukranCode,
                        new VolleyRequestListener() {

                            @Override
                            public void requestStarted() {
                                // Creates the progress dialog once and reuses it for later
                                // requests, and shows it only while the host is alive.
                                // disableViews keeps only the submit button enabled.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    EntertainerConstants.hideKeyboard(getActivity());
                                    if (prgressDialog == null)
                                        prgressDialog = new ProgressDialogCustom(
                                                getActivity());
                                    prgressDialog.show();
                                    disableViews(btnSignUpProgress);
                                }
                            }

                            @Override
                            public void requestEndedWithError(
                                    VolleyError error) {

                            }

                            // Does nothing visible unless the fragment is still attached to a live
                            // activity, and on Jelly Bean MR1 and later also checks that the
                            // activity is not destroyed. Any exception from the cast or the
                            // response fields falls into the catch, which shows either a
                            // connectivity or a generic failure message.
                            @Override
                            public void requestCompleted(Object responseObj) {
                                if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                            && getActivity().isDestroyed()) {
                                        return;
                                    }
                                    if (prgressDialog != null && prgressDialog.isShowing()) {
                                        prgressDialog.cancel();
                                    }
                                    try {
                                        ModelLoginResponse loginResponse = (ModelLoginResponse) responseObj;
                                        // A 200 response splits three ways: no data means failure;
                                        // user_already_exist shows the server message; a non-empty
                                        // user_id completes the registration.
                                        if (loginResponse.getHttp_response() == 200) {
                                            ModelLoginInfo loginInfoModel = loginResponse.getData();
                                            if (loginInfoModel == null) {
                                                new DialogCommonError(getActivity(),
                                                        getResources().getString(R.string.process_failed)).show();
                                            } else {
                                                if (loginInfoModel.isUser_already_exist()) {
                                                    // On confirming, the callback receives the typed
                                                    // email so the host can prefill its login form with
                                                    // it.
                                                    DialogCommonError error = new DialogCommonError(getActivity(), loginInfoModel.getUser_already_exist_message(), new DialogCommonError.OnDoneClickListner() {
                                                        @Override
                                                        public void onDoneClicked() {
                                                            if (credentialActivityCallback != null && etEmail != null) {
                                                                credentialActivityCallback.populateWithPrefilledUsername(etEmail.getText().toString());
                                                            }
                                                        }
                                                    });
                                                    error.show();
                                                } else if (!TextUtils.isEmpty(loginInfoModel.getUser_id())) {
                                                    // Stores the session and starts navigation first.
                                                    // The analytics calls below still run in this
                                                    // callback, because starting an activity does not
                                                    // stop the current code.
                                                    getUserFullInformation(loginResponse);
                                                    //handle events here
                                                    JSONObject eventProp = new JSONObject();
                                                    eventProp.put("is_new", true);
                                                    // Adds the key properties only when a non-empty key
                                                    // was read before the request.
                                                    if (vipKey != null && !vipKey.equals("")) {
                                                        eventProp.put("vip_key", vipKey);
                                                        eventProp.put("key", vipKey);
                                                        eventProp.put("using_branch_activation", "true");
                                                    }
                                                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Register", "click_register", eventProp, true);
                                                    //set customer id
                                                    AppFlyerAnalyticHandler.setCustomerId(getActivity());
                                                    AppFlyerAnalyticHandler
                                                            .setUserEmail(getActivity(), etEmail.getText().toString());
                                                    if (loginInfoModel.getOnboarding_status() != null
                                                            && loginInfoModel.getOnboarding_status()
                                                            .equals("3")) {
                                                        AppFlyerAnalyticHandler.trackEvent(
                                                                getActivity(), "onboarding started");
                                                    }
                                                    // The event is chosen by the text in the key field,
                                                    // not by the stored vipKey. A non-empty field logs
                                                    // the vip event and its GTM screen; otherwise the
                                                    // plain signup event is logged.
                                                    if (!(etVipkey.getText().toString().trim().equals(""))) {
                                                        AppFlyerAnalyticHandler
                                                                .trackEvent(
                                                                        getActivity(),
                                                                        "vip_signup_success",
                                                                        new String[]{"vipKey"},
                                                                        new String[]{etVipkey
                                                                                .getText()
                                                                                .toString()});
                                                        //GTM event
                                                        GTMController.pushOpenScreenEvent("vip registration complete", "Register with VIP Key");
                                                    } else {
                                                        AppFlyerAnalyticHandler
                                                                .trackEvent(
                                                                        getActivity(),
                                                                        "signup_success");
                                                        //GTM event
                                                        GTMController.pushOpenScreenEvent("registration", "App Registration Complete");
                                                    }
                                                    if (loginInfoModel.getUser_id() != null) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("user_ID", loginInfoModel.getUser_id());
                                                        FirebaseAnalyticsEventHandler.logEvent(getActivity(), "registration_success", bundle);
                                                    }
                                                }

                                            }
                                        } else { // error from api

                                            // A non-empty server message is shown as it is;
                                            // otherwise the generic failure text is used.
                                            if (!loginResponse.getMessage().equals("")) {
                                                new DialogCommonError(getActivity(),
                                                        loginResponse.getMessage()).show();
                                            } else {
                                                new DialogCommonError(getActivity(),
                                                        getResources().getString(
                                                                R.string.process_failed)).show();
                                            }
                                        }

                                    } catch (Exception e) {
                                        if (getActivity() != null) {
                                            if (!ConnectionDetector
                                                    .checkInternetConnection(getActivity())) {
                                                new DialogCommonError(
                                                        getActivity(),
                                                        getResources()
                                                                .getString(
                                                                        R.string.internet_connection_issue)).show();

                                            } else {
                                                // server issue
                                                // from api side
                                                new DialogCommonError(getActivity(),
                                                        getResources().getString(
                                                                R.string.process_failed)).show();
                                            }
                                        }

                                    }
                                    // Runs after every outcome except the early return for a
                                    // destroyed activity, so the form is usable again after an
                                    // error.
                                    enableViews();
                                }
                                // Called whether or not the fragment is still attached, so the
                                // base listener always sees the response.
                                super.requestCompleted(responseObj);
                            }

                            @Override
                            public void requestEndedWithErrorResponce(
                                    ModelErrorResponce responce) {
                                // Shows the server message only when the error response says
                                // success is false. If reading it throws, the message depends on
                                // connectivity. The progress dialog is then dismissed and the form
                                // unlocked.
                                if (getActivity() != null && !getActivity().isFinishing() && getActivity() != null && isAdded()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                            && getActivity().isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        if (!responce.getSuccess()) {
                                            new DialogCommonError(getActivity(),
                                                    responce.getMessage()).showCommonDialog();
                                        }
                                    } catch (Exception e) {
                                        if (getActivity() != null) {
                                            if (!ConnectionDetector
                                                    .checkInternetConnection(getActivity())) {
                                                new DialogCommonError(
                                                        getActivity(),
                                                        getResources()
                                                                .getString(
                                                                        R.string.internet_connection_issue)).show();
                                            } else {
                                                new DialogCommonError(getActivity(),
                                                        getResources().getString(
                                                                R.string.process_failed)).show();
                                            }
                                        }
                                    }
                                    if (prgressDialog != null && prgressDialog.isShowing()) {
                                        prgressDialog.cancel();
                                    }
                                    enableViews();
                                }
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public void doFacebookLoging(JSONObject userInfoJSON) {

        // Kept as a string so processFacebookLogin can hand it to setFBInfoOnForm when the server
        // reports the user as unregistered.
        userFBLoginJsonInfo = userInfoJSON.toString();
        String sukranCode = null;
        if (etSukranCode.getVisibility() == View.VISIBLE) {
            sukranCode = etSukranCode.getText().toString();
        }
        // A local variable that shadows the vipKey field, so the field keeps the value from the
        // last signup request.
        String vipKey = LoginUserInfo
                .getValueForKey(getActivity(), "DEEPLINK_VIP_KEY");
        // Sends the Facebook profile, the optional code and the stored key. Unlike the signup
        // listener, this one does not call disableViews in requestStarted; simpleFacebookLogin has
        // already locked the form.
        ApisRequestManager.doFacebookLoging(getActivity(), userInfoJSON, sukranCode, vipKey, new VolleyRequestListener() {
            @Override
            public void requestStarted() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (prgressDialog == null) {
                        prgressDialog = new ProgressDialogCustom(getActivity());
                    }
                    prgressDialog.show();
                }
            }

            // This listener overrides the String form of requestCompleted, so processFacebookLogin
            // does its own JSON parsing. A null response shows a message only when the device is
            // offline.
            @Override
            public void requestCompleted(String responseString) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (prgressDialog != null && prgressDialog.isShowing()) {
                        prgressDialog.cancel();
                    }
                    if (responseString != null) {
                        processFacebookLogin(responseString);
                    } else {
                        if (getActivity() != null) {
                            if (!ConnectionDetector
                                    .checkInternetConnection(getActivity())) {
                                new DialogCommonError(
                                        getActivity(),
                                        getResources()
                                                .getString(
                                                        R.string.internet_connection_issue)).show();
                            }
                        }
                    }
                    enableViews();
                }
                super.requestCompleted(responseString);
            }

            @Override
            public void requestEndedWithError(VolleyError error) {
            }

            @Override
            public void requestEndedWithErrorResponce(
                    ModelErrorResponce responce) {
                // Same error handling as the signup listener, but without the check for a
                // destroyed activity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    try {
                        if (!responce.getSuccess()) {
                            new DialogCommonError(getActivity(),
                                    responce.getMessage()).showCommonDialog();
                        }
                    } catch (Exception e) {
                        if (getActivity() != null) {
                            if (!ConnectionDetector
                                    .checkInternetConnection(getActivity())) {
                                new DialogCommonError(
                                        getActivity(),
                                        getResources()
                                                .getString(
                                                        R.string.internet_connection_issue))
                                        .show();
                            } else {
                                new DialogCommonError(getActivity(),
                                        getResources().getString(
                                                R.string.process_failed)).show();
                            }
                        }
                    }
                    if (prgressDialog != null && prgressDialog.isShowing()) {
                        prgressDialog.cancel();
                    }
                    enableViews();
                }
            }
        });
    }

    /**
     * Parses the raw response and branches on data.code. "10" with a user_id either shows the
     * server message first or opens the session directly. "11" with a user_id opens the session.
     * "00" prefills the form for completion. A response with success false shows its message.
     * Parse errors are only printed, and enableViews runs on every path. Example:
     * {"success":true,"data":{"code":"00"}} leads to setFBInfoOnForm.
     */
    private void processFacebookLogin(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            boolean success = responseObj.getBoolean("success");
            if (success) {
                JSONObject dataObj = responseObj.getJSONObject("data");
                if (dataObj.has("user_id") && dataObj.has("code")
                        && dataObj.getString("code").equals("10")) {
                    if (dataObj.has("message")) {
                        // show the message; on confirming, continue as with login
                        makeDialogForLink(dataObj);
                    } else {
                        getUserFullInformation(dataObj, false);
                    }
                    //simple log
                    JSONObject eventProp = new JSONObject();
                    eventProp.put("is_new", true);
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Facebook Registration", "signup_success_card", eventProp, true);
                    AppFlyerAnalyticHandler.trackEvent(getActivity(), "facebook_login_success");
                } else if (dataObj.has("user_id")
                        && dataObj.has("code")
                        && dataObj.getString("code").equals("11")) {
                    getUserFullInformation(dataObj, false);
                    //simple log
                    JSONObject eventProp = new JSONObject();
                    eventProp.put("is_new", true);
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Facebook Registration", "signup_success_card", eventProp, true);
                    AppFlyerAnalyticHandler.trackEvent(getActivity(), "facebook_login_success");
                } else if (dataObj.has("code")
                        && dataObj.getString("code").equals("00")) { // not registered
                    // Read before setFBInfoOnForm, which overwrites the key field with the empty
                    // string passed to it, so the event below still sees what the user typed.
                    String typedVipKey = etVipkey.getText().toString();
                    setFBInfoOnForm("", userFBLoginJsonInfo);
                    if (!typedVipKey.equals("")) {
                        AppFlyerAnalyticHandler.trackEvent(getActivity(),
                                "facebook_vip_signup_success",
                                new String[]{"vipKey"}, new String[]{typedVipKey});
                    } else {
                        AppFlyerAnalyticHandler.trackEvent(getActivity(),
                                "facebook_signup_success");
                    }
                }
            } else {
                if (responseObj.has("message")) {
                    new DialogCommonError(getActivity(),
                            responseObj.getString("message")).show();
                    // logging
                    AnalyticsEventJsonHandler.logEvent(getActivity(), "Facebook Registration", "signup_failed_card", true);
                }
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
        enableViews();
    }

    /**
     * Kept as a field so a second link message does not open another dialog while one is already
     * showing.
     */
    private Dialog dialLogFbLink;

    /**
     * Builds a new dialog only when none is showing, and calls show() in both cases. The OK button
     * opens the session with the stored data and closes the dialog. Errors, such as a missing
     * "message" key, are printed and no dialog appears.
     */
    private void makeDialogForLink(JSONObject userInfoJson) {
        try {
            userInfoJsonFormFBLogin = userInfoJson;
            if (dialLogFbLink == null || !dialLogFbLink.isShowing()) {
                dialLogFbLink = new Dialog(getActivity(),
                        R.style.dialog_style_simple);
                dialLogFbLink.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialLogFbLink.setContentView(R.layout.dialog_common_error);
                TextView tvTitle = (TextView) dialLogFbLink
                        .findViewById(R.id.textview_error_message);
                tvTitle.setText(userInfoJson.getString("message"));
                // button click listeners
                TextView tvOk = (TextView) dialLogFbLink
                        .findViewById(R.id.textview_popup_ok);
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userInfoJsonFormFBLogin != null) {
                            getUserFullInformation(userInfoJsonFormFBLogin,
                                    false);
                        }
                        if (dialLogFbLink != null) {
                            dialLogFbLink.cancel();
                        }

                    }
                });

            }
            dialLogFbLink.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * One progress dialog shared by the signup and Facebook requests. Whichever callback finishes
     * cancels it if it is showing.
     */
    private ProgressDialogCustom prgressDialog;
    /**
     * Container row for the country picker. onClick compares against it to open the picker.
     */
    private RelativeLayout rlCountry;

    /*
     * UI Setup for screen
     */

    private void setScreenContent(View view) {

        // Binds every view and registers the fragment as listener. It must run before any text or
        // check event, since afterTextChanged and checkProgress read these fields without null
        // checks. The typeface is loaded from assets once for each field.
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etEmail.addTextChangedListener(this);
        etEmail.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuseoSans_500.otf"));

        rlCountry = (RelativeLayout) view.findViewById(R.id.rlCountry);
        rlCountry.setOnClickListener(this);

        rlNationality = (RelativeLayout) view.findViewById(R.id.rl_nationality);
        rlNationality.setOnClickListener(this);
        // The text view only displays the picked name; taps are handled by its container
        // rlCountry.
        tvCountry = (TextView) view.findViewById(R.id.et_country_of_residence);
        tvNationality = (TextView) view.findViewById(R.id.et_nationality);
        tvNationality.addTextChangedListener(this);

        tvDob = (TextView) view.findViewById(R.id.tv_dob);
        tvDob.addTextChangedListener(this);
        tvDob.setOnClickListener(this);

        etFName = (EditText) view.findViewById(R.id.et_first_name);
        etFName.addTextChangedListener(this);
        etFName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuseoSans_500.otf"));


        etLName = (EditText) view.findViewById(R.id.et_last_name);
        etLName.addTextChangedListener(this);
        etLName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuseoSans_500.otf"));


        etPassword = (EditText) view.findViewById(R.id.et_password);
        etPassword.addTextChangedListener(this);
        etPassword.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuseoSans_500.otf"));

        etConfirmPassword = (EditText) view
                .findViewById(R.id.et_confirm_password);
        etConfirmPassword.addTextChangedListener(this);
        etConfirmPassword.addTextChangedListener(this);
        etConfirmPassword.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuseoSans_500.otf"));


        btnFbRegister = (Button) view.findViewById(R.id.btn_facebook_register);
        btnFbRegister.setOnClickListener(this);
        // The Facebook button starts hidden here, and setFBInfoOnForm hides it as well.
        btnFbRegister.setVisibility(View.GONE);

        checkBoxPrivacyPolicy = (AppCompatCheckBox) view
                .findViewById(R.id.checkbox_privacy_policy);
        checkBoxPrivacyPolicy.setOnCheckedChangeListener(this);
        checkBoxLicense = (AppCompatCheckBox) view
                .findViewById(R.id.checkbox_new_user);
        checkBoxLicense.setOnCheckedChangeListener(this);

        btnSignUpProgress = (Button) view.findViewById(R.id.btn_signup);
        btnSignUpProgress.setOnClickListener(this);

        tvAcceptTerms = (TextView) view.findViewById(R.id.tv_accept_terms);
        tvAcceptTerms.setText(Html.fromHtml(getString(R.string.i_accept_end_user_license)));
        tvAcceptTerms.setOnClickListener(this);

        tvAcceptPrivacy = (TextView) view.findViewById(R.id.tv_privacy_policy);
        tvAcceptPrivacy.setText(Html.fromHtml(getString(R.string.i_accept_privacy_policy)));
        tvAcceptPrivacy.setOnClickListener(this);


        cbPassShowHide = (AppCompatCheckBox) view.findViewById(R.id.cb_pass_show_hide);
        // onClick has no branch for the show/hide boxes, so this registration leads to no action.
        // The toggle work is done by the checked-change listener set on the next line.
        cbPassShowHide.setOnClickListener(this);
        setupPassShowHideListener(cbPassShowHide);

        cbConfirmPassShowHide = (AppCompatCheckBox) view.findViewById(R.id.cb_confirm_pass_show_hide);
        cbConfirmPassShowHide.setOnClickListener(this);
        setupConfirmPassShowHideListener(cbConfirmPassShowHide);

        pbFillForm = (ProgressBar) view.findViewById(R.id.pb_fill_info);

        etVipkey = (EditText) view.findViewById(R.id.et_vip_signup);

        // Disabled and purple from the start. Only checkProgress, enableViews and the end of the
        // fill animation turn it on.
        btnSignUpProgress.setEnabled(false);
        btnSignUpProgress.setTextColor(getResources().getColor(R.color.color_purple));

        tvHaveSukranCode = (TextView) view.findViewById(R.id.tv_show_sukran);
        tvHaveSukranCode.setOnClickListener(this);
        etSukranCode = (EditText) view.findViewById(R.id.et_sukran_code);
        etSukranCode.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/MuseoSans_500.otf"));
        // The hint is formatted as "label (optional label)" from two string resources.
        etSukranCode.setHint(String.format("%s (%s)", getResources().getString(R.string.sukran_code), getResources().getString(R.string.optional)));

        TextView tv_different_acount = (TextView) view.findViewById(R.id.tv_different_acount);
        tv_different_acount.setOnClickListener(this);
        if (LoginUserInfo.getValidationEmail(getActivity()) != null) {
            LoginUserInfo.getValidationEmail(getActivity()).equals("");
        }


        genderRadioGroup = (RadioGroup) view.findViewById(R.id.rg_gender);
        // Reads the label of the checked radio button and stores it as gender. When the app
        // language is "ar", the Arabic label matched here becomes "Male" and any other label
        // becomes "Female", so the server always receives the English value.
        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find the radiobutton by returned id
                RadioButton radioButton = (RadioButton) view.findViewById(checkedId);
                gender = radioButton.getText().toString();
                String userLang = AppPreferences.getSystemLanguage(getActivity());
                // the server expects the English value
                if (userLang.equals("ar")) {
                    if (gender.equals("ذكر")) {
                        gender = "Male";
                    } else {
                        gender = "Female";
                    }
                }

                // Re-evaluates the gate after a gender change, although gender is not one of its
                // conditions.
                checkProgress();
            }
        });

    }

    /**
     * Switches the form to Facebook mode: it parses the profile, prefills the names and email,
     * locks the email field, and hides the password and agreement views. Both boxes are checked so
     * checkProgress can fill the bar. If parsing fails, facebookInfoJson keeps its old value and
     * nothing is hidden.
     */
    @SuppressWarnings("deprecation")
    public void setFBInfoOnForm(String vpkkey, String userFBLoginJsonInfo) {

        try {
            facebookInfoJson = new JSONObject(userFBLoginJsonInfo);
            if (facebookInfoJson.has("first_name")) {
                etFName.setText(facebookInfoJson.getString("first_name"));

            }
            if (facebookInfoJson.has("last_name")) {
                etLName.setText(facebookInfoJson.getString("last_name"));
            }
            if (facebookInfoJson.has("email")) {
                etEmail.setText(facebookInfoJson.getString("email"));
                // Not focusable, so the user cannot edit the email that came from Facebook.
                etEmail.setFocusable(false);
            }


            etPassword.setVisibility(View.GONE);
            etConfirmPassword.setVisibility(View.GONE);
            cbPassShowHide.setVisibility(View.GONE);
            cbConfirmPassShowHide.setVisibility(View.GONE);
            btnFbRegister.setVisibility(View.GONE);
            // setChecked fires onCheckedChanged when the state changes, which re-runs
            // checkProgress and logs the license event.
            checkBoxLicense.setChecked(true);
            checkBoxLicense.setVisibility(View.GONE);
            checkBoxPrivacyPolicy.setChecked(true);
            checkBoxPrivacyPolicy.setVisibility(View.GONE);
            tvAcceptTerms.setVisibility(View.GONE);
            tvAcceptPrivacy.setVisibility(View.GONE);
            tvAcceptPrivacy.setVisibility(View.GONE);
            // Overwrites the key field with the passed value; processFacebookLogin passes an empty
            // string, which clears any typed key.
            etVipkey.setText(vpkkey);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if is a valid email
     *
     * @param target -email
     * @return or not
     */
    public boolean isValidEmail(CharSequence target) {
        // Returns false for null and otherwise matches the whole text against the platform email
        // pattern, so a domain with no dot fails. Any exception is printed and treated as invalid.
        try {
            if (target == null) {
                return false;
            } else {
                return Patterns.EMAIL_ADDRESS.matcher(target).matches();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;


    }

    /**
     * Creates the CallbackManager that onActivityResult forwards to, and registers the login
     * callback. On success it requests the id, email and name fields of the user with the returned
     * token. A null profile shows a failure message; otherwise the profile goes to
     * doFacebookLoging. This must run before a login result arrives.
     */
    private void setupFB() {

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        AccessToken accessToken = loginResult.getAccessToken();

                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        if (object == null) {

                                            if (getActivity() != null) {
                                                new DialogCommonError(
                                                        getActivity(),
                                                        getResources()
                                                                .getString(
                                                                        R.string.process_failed))
                                                        .show();
                                            }
                                        } else {
                                            doFacebookLoging(object);
                                        }

                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields",
                                "id,email,first_name,last_name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login only unlocks the form, with no message.
                        enableViews();

                    }

                    @Override
                    public void onError(FacebookException error) {
                        try {
                            // Logs out before reporting the error, so the next attempt starts
                            // without the failed session; any exception from logging out is
                            // ignored.
                            LoginManager.getInstance().logOut();
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        enableViews();
                        new DialogCommonError(getActivity(),
                                getResources().getString(R.string.failed_to_login_with_facebook)).show();

                    }
                });

    }

    /**
     * Locks the form except the Facebook button, then asks only for the email read permission. The
     * login is started with this fragment, so its result comes back to this fragment's
     * onActivityResult.
     */
    private void simpleFacebookLogin() {
        disableViews(btnFbRegister);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
        JSONObject property = new JSONObject();
        try {
            property.put("is_new", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsEventJsonHandler.logEvent(getActivity(), "Register", "click_register_facebook", property, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Facebook callback manager. It is created only in setupFB,
        // which must have run first.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the email is prefilled; the password argument is ignored. The views must already be
     * bound, so the fragment's view has to be created before this call.
     */
    public void setPreFillInfoFromLoginForm(String pEmail, String pPassword) {
        if (pEmail != null) {
            etEmail.setText(pEmail);
        }

    }

    /**
     * Opens the home screen in a new, cleared task with the from_register extra, then reports
     * RESULT_OK to the host's caller and finishes the host.
     */
    public void activityProcesComplete() {
        Intent home = new Intent(getActivity(), HomeFragmentActivity.class);
        home.putExtra("from_register", true);
        home.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * The first time, it seeds the picker with today minus 13 years. Later openings start from the
     * last pick. The latest selectable date is also 13 years before now, so the picker cannot
     * return a younger age.
     */
    private void showDatePickerDialog() {

        // default to 13 years before today
        if (selectedYear == -1) {
            Calendar cal = Calendar.getInstance();
            selectedYear = cal.get(Calendar.YEAR) - 13;
            selectedMonth = cal.get(Calendar.MONTH);
            selectedDay = cal.get(Calendar.DAY_OF_MONTH);
        }

        datePickerDialog = new DialogDatePicker(getContext(),
                selectedDay,
                selectedMonth,
                selectedYear,
                new DialogDatePicker.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int day, int month, int year) {
                        selectedYear = year;
                        selectedMonth = month;
                        selectedDay = day;
                        // The display text uses the default locale, but doSigupRequest rebuilds
                        // the date from the stored fields, so the request format does not depend
                        // on this text.
                        tvDob.setText(String.format(Locale.getDefault(), "%02d/%02d/%04d", day, (month + 1), year));
                    }
                });

        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.YEAR, -13);
        datePickerDialog.setMaxDateSelection(maxCal);
        datePickerDialog.show();
    }

    /**
     * Stores the session, clears the stored key, sets the validation result to "11", starts the
     * profile update thread and fires the SIGNUP events. member_type "3" opens ActivityNewUser. A
     * key success message shows a dialog that cannot be cancelled and that continues to
     * activityProcesComplete. Anything else goes straight to activityProcesComplete.
     */
    private void getUserFullInformation(ModelLoginResponse loginResponse) {
        LoginUserInfo.processSessionInfo(loginResponse.getData(), getActivity());
        LoginUserInfo.setValueForKey(getActivity(), "DEEPLINK_VIP_KEY", null);
        LoginUserInfo.setValidationResult(getActivity(), "11");
        new ThreadUserProfileUpdate(AppClass.getContext(), null).start();
        HermesTriggerController.triggerEvent("SIGNUP", null, null);
        AppBoyController.sendCustomEvent("SIGNUP");
        if (loginResponse.getData() != null && loginResponse.getData().getMember_type() != null
                && loginResponse.getData().getMember_type().equals("3")) {
            ActivityNewUser.startThisActivity(getActivity());
        } else if (loginResponse.getData() != null && !TextUtils.isEmpty(loginResponse.getData().getVipkeySuccessMsg())) {
            Dialog successDialog = new DialogCommonSuccess(getActivity(), loginResponse.getData().getVipkeySuccessMsg(), new DialogCommonSuccess.OnDoneClickListener() {
                @Override
                public void onDoneClicked() {
                    activityProcesComplete();
                }
            });
            successDialog.setCancelable(false);
            successDialog.setCanceledOnTouchOutside(false);
            successDialog.show();
        } else {
            activityProcesComplete();
        }
    }

    /**
     * The Facebook counterpart of the method above, working from raw JSON. Every caller here
     * passes false for validationResult, so it always takes the else branch and opens the home
     * screen. The host is not finished here; the clear-task flags remove it.
     */
    private void getUserFullInformation(JSONObject dataJson, boolean validationResult) {
        LoginUserInfo.processSessionInfo(dataJson, getActivity());
        // mark it as complete
        LoginUserInfo.setValidationResult(getActivity(), "11");
        new ThreadUserProfileUpdate(AppClass.getContext(), null).start();
        HermesTriggerController.triggerEvent("SIGNUP", null, null);
        LoginUserInfo.setValueForKey(getActivity(), "DEEPLINK_VIP_KEY", null);
        // redirect to home page
        try {
            if (validationResult && dataJson.has("member_type")
                    && dataJson.getString("member_type").equals("3")) {
                ActivityNewUser.startThisActivity(getActivity());
            } else {
                Intent intent = new Intent(getActivity(), HomeFragmentActivity.class);
                intent.putExtra(FragmentLogin.class.getName(), true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            // A JSON read error still sends the user home, because the session has already been
            // stored above.
            e.printStackTrace();
            Intent intent = new Intent(getActivity(), HomeFragmentActivity.class);
            intent.putExtra(FragmentLogin.class.getName(), true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * A host that does not implement the callback leaves the field null instead of failing the
     * attach.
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

    @Override
    public void onDetach() {
        credentialActivityCallback = null;
        super.onDetach();
    }

    /**
     * Retries the country load on each resume while the list is still empty, for example after an
     * earlier load returned nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCountries();
    }

}
