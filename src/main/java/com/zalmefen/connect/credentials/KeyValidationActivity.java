/*
 * Lets a user enter an email and a key split across several input boxes, then sends both to the
 * server for validation. On creation it asks the server for screen content, meaning the welcome
 * text, key input message, box count, per-box length pattern and separator. If that content is
 * usable, the boxes are built from it; otherwise they come from local defaults of three boxes of
 * three characters joined by "-". The configuration field, once set, also controls how getVipText
 * and isFieldsFields read the boxes, and with no configuration both use the same defaults as
 * loadFromLocalSettings. After a successful validation the email, key and a result code are stored
 * and the credentials screen opens in place of this one.
 */
package com.zalmefen.connect.credentials;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalmefen.connect.common.BuildVariantsConstants;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.EUtils;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogChangePrefix;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.models.KeyValidationScreenContentModel;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ValidationModel;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.R;

import java.util.ArrayList;

public class KeyValidationActivity extends Activity implements View.OnClickListener {
    private Button submitButton = null;
    private EditText emailEdittext = null;
    private TextView tvWelcomeMessage = null;
    private TextView tvKeyInputMessage = null;
    private Dialog dialog = null;
    private LinearLayout llEditTextsContainer = null;
    /**
     * Holds the key boxes in on-screen order, without the separator views. setupBoxes rebuilds it
     * on each call, and it is null until then; getVipText, isFieldsFields and the focus logic in
     * setupKeyListener all index into it.
     */
    private ArrayList<EditText> etList = null;
    private LinearLayout parentPanelValidationScreen = null;
    private ProgressDialogCustom progressDialog = null;
    private ProgressDialogCustom progressDialogBranchIO = null;
    /**
     * Set only when the server content carries configurations. It stays null when the local
     * defaults build the screen, and other methods check that null to fall back to the same
     * default box count and pattern.
     */
    private KeyValidationScreenContentModel.Configuration configuration = null;

    private void getValidateScreenContent() {
        // When offline, only the error dialog is shown: no boxes are built and the panel hidden in
        // setScreenViews stays hidden.
        if (!ConnectionDetector.checkInternetConnection(KeyValidationActivity.this)) {
            new DialogCommonError(KeyValidationActivity.this, getResources().getString(R.string.connection_down)).show();
        } else {
            ApisRequestManager.hitKeyValidationScreenContentApi(new VolleyRequestListener() {
                @Override
                public void requestCompleted(Object object) {
                    super.requestCompleted(object);
                    // Callbacks can arrive after the activity has started finishing, for example
                    // after onResume forwarded a deep-link key, so all UI work is skipped in that
                    // case.
                    if (KeyValidationActivity.this != null && !KeyValidationActivity.this.isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A non-empty result is expected to be the parsed screen-content model and
                        // is cast to it directly.
                        if (object != null && !object.equals("")) {
                            KeyValidationScreenContentModel keyValidationScreenContentModel = (KeyValidationScreenContentModel) object;
                            if (keyValidationScreenContentModel != null) {
                                ELog.logInfo("API_RESPONSE", "API_RESPONSE : " + keyValidationScreenContentModel.toString());
                                try {
                                    if(keyValidationScreenContentModel.getData() != null && keyValidationScreenContentModel.getData().getConfigurations() != null) {
                                        configuration = keyValidationScreenContentModel.getData().getConfigurations();
                                        // The server text carries literal backslash-n sequences,
                                        // so they are turned into real newlines here. For the HTML
                                        // message below they become <br> tags instead, because
                                        // Html.fromHtml collapses plain newlines.
                                        tvWelcomeMessage.setText(configuration.getWelcomeMessage().replace("\\n", "\n"));
                                        tvKeyInputMessage.setText(Html.fromHtml(configuration.getKeyInputMessage().replace("\\n", "<br>")));
                                        // The pattern is a comma-separated list of box lengths,
                                        // one entry per box, for example "4,4,4" for three boxes
                                        // of four characters.
                                        setupBoxes(configuration.getNumberOfBoxes(), configuration.getKeyInputPattern(), configuration.getKeySeparator());
                                    }else{
                                        loadFromLocalSettings();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void requestEndedWithError(VolleyError error) {
                    super.requestEndedWithError(error);
                    if (KeyValidationActivity.this != null && !KeyValidationActivity.this.isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // On a network-level failure the screen is built silently from the local
                        // defaults.
                        loadFromLocalSettings();
                    }
                }

                @Override
                public void requestEndedWithErrorResponce(ModelErrorResponce error) {
                    if (KeyValidationActivity.this != null && !KeyValidationActivity.this.isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A server message is shown as is. Either way, the local defaults build
                        // the screen so the user can still enter a key.
                        if (error != null && error.getMessage() != null && !error.getMessage().equals("")) {
                            String message = error.getMessage();
                            new DialogCommonError(KeyValidationActivity.this, message).show();
                            loadFromLocalSettings();
                        }else {
                            loadFromLocalSettings();
                        }
                    }
                }

                // The progress dialog shown here is dismissed at the start of each completion
                // callback.
                @Override
                public void requestStarted() {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Leaves configuration untouched, so the defaults here must match the ones getVipText and
     * isFieldsFields use when configuration is null.
     */
    private void loadFromLocalSettings() {
        tvWelcomeMessage.setText(getString(R.string.key_validation_welcome));
        tvKeyInputMessage.setText(getString(R.string.enter_wl_key));
        setupBoxes(3, "3,3,3", "-");
    }

    private void setDobleTabPrifix() {
        // The prefix dialog is reachable only when the build flag is set. Returning false reports
        // the long click as not consumed.
        if (BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED == true) {
            findViewById(R.id.iv_logo_wl).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    new DialogChangePrefix(KeyValidationActivity.this).show();
                    return false;
                }
            });
        }
    }

    /**
     * Order matters. The progress dialog and the text views must exist before
     * getValidateScreenContent, because its callbacks show the dialog and write to those views.
     * The panel is hidden here until setupBoxes makes it visible.
     */
    private void setScreenViews() {
        progressDialog = new ProgressDialogCustom(this);
        progressDialog.setCanceledOnTouchOutside(false);
        parentPanelValidationScreen = (LinearLayout) findViewById(R.id.parent_panel_validation_screen);
        parentPanelValidationScreen.setVisibility(View.GONE);
        submitButton = (Button) findViewById(R.id.btn_submit_key);
        submitButton.setOnClickListener(this);
        emailEdittext = (EditText) findViewById(R.id.edtxt_useremail);
        llEditTextsContainer = (LinearLayout) findViewById(R.id.ll_boxes_container);
        TextView tvHaveIbqKey = (TextView) findViewById(R.id.tv_ibq_key_title);
        tvWelcomeMessage = (TextView) findViewById(R.id.tv_welcome_message);
        tvKeyInputMessage = (TextView) findViewById(R.id.tv_key_input_message);
        // LinkMovementMethod makes any links in this title's text respond to taps.
        tvHaveIbqKey.setMovementMethod(LinkMovementMethod.getInstance());
        getValidateScreenContent();
        findViewById(R.id.tv_signin_existing_user).setOnClickListener(this);
        setDobleTabPrifix();

    }

    /**
     * Clears any earlier boxes, then adds one box per count, with a separator or spacer between
     * boxes but none after the last. For example, 3 boxes with "-" gives box, "-", box, "-", box,
     * which is five children. The pattern must hold at least noOfBoxes numeric entries; otherwise
     * the split index or parseInt throws.
     */
    private void setupBoxes(final int noOfBoxes, String keyInputPattern, String keyInputSeparator) {
        llEditTextsContainer.removeAllViews();
        // A weight sum equal to the box count lets the inflated views share the row by their
        // layout weights.
        llEditTextsContainer.setWeightSum(noOfBoxes);
        etList = new ArrayList<EditText>();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < noOfBoxes; i++) {
            EditText etBox = (EditText) inflater.inflate(R.layout.edittext_keyvalidation, llEditTextsContainer, false);
            llEditTextsContainer.addView(etBox);
            etList.add(etBox);
            // The i-th pattern entry becomes this box's maximum length and the length at which
            // focus moves on.
            setupKeyListener(etBox, noOfBoxes, Integer.parseInt(keyInputPattern.split(",")[i]));

            if (i < noOfBoxes - 1) {
                // A null or empty separator puts a plain spacer view between boxes instead of a
                // text separator.
                if (keyInputSeparator != null && !keyInputSeparator.equalsIgnoreCase("")) {
                    TextView line = (TextView) inflater.inflate(R.layout.view_key_separator, llEditTextsContainer, false);
                    line.setText(keyInputSeparator);
                    llEditTextsContainer.addView(line);
                } else {
                    View view2 = inflater.inflate(R.layout.view_space, llEditTextsContainer, false);
                    llEditTextsContainer.addView(view2);
                }
            }
        }
        parentPanelValidationScreen.setVisibility(View.VISIBLE);
    }

    /**
     * The checks run in order: connection, empty email, email format, then box lengths. The first
     * check that fails shows its dialog and stops, and no request is sent.
     */
    private void submitUserDetails() {
        if (!ConnectionDetector.checkInternetConnection(KeyValidationActivity.this)) {
            new DialogCommonError(KeyValidationActivity.this, getResources().getString(R.string.connection_down)).show();
        } else if (emailEdittext.getText().toString().trim().equals("")) {
            new DialogCommonError(KeyValidationActivity.this, getResources().getString(R.string.please_enter_email)).show();
        } else if (!EUtils.isValidEmail(emailEdittext.getText())) {
            new DialogCommonError(KeyValidationActivity.this, getResources().getString(R.string.enter_valid_email)).show();
        } else if (isFieldsFields()) {
            final String userEmail = emailEdittext.getText().toString().trim();
            // The key is the box texts joined without the separator, for example "abc", "def" and
            // "ghi" give "abcdefghi".
            final String vipKey = getVipText();
            ApisRequestManager.hitValidationKeyApi(KeyValidationActivity.this, userEmail, vipKey, new VolleyRequestListener() {
                @Override
                public void requestCompleted(Object object) {
                    super.requestCompleted(object);
                    if (KeyValidationActivity.this != null && !KeyValidationActivity.this.isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (object != null && !object.equals("")) {
                            ValidationModel validationModel = (ValidationModel) object;
                            if (validationModel != null) {
                                ELog.logInfo("API_RESPONSE", "API_RESPONSE : " + validationModel.toString());
                                try {
                                    // Both halves require a false validation status, so any failed
                                    // validation shows the failure message, whichever way the
                                    // customer-exists flag is set. The server's failure text is
                                    // used when configuration is loaded, and the local string
                                    // otherwise.
                                    if ((!validationModel.getData().getValidationStatus() && !validationModel.getData().getIsCustomerExists()) || (!validationModel.getData().getValidationStatus() && validationModel.getData().getIsCustomerExists())) {
                                        if (configuration != null) {
                                            new DialogCommonError(KeyValidationActivity.this, configuration.getKeyFailureMessage(), getResources().getString(R.string.try_again), true).show();
                                        } else {
                                            new DialogCommonError(KeyValidationActivity.this, getResources().getString(R.string.key_failure_msg), getResources().getString(R.string.try_again), true).show();
                                        }
                                    } else if (validationModel.getData().getValidationStatus() && !validationModel.getData().getIsCustomerExists()) {
                                        // A valid key for a customer that does not exist stores
                                        // result "10" and opens the credentials screen with
                                        // argument 1.
                                        LoginUserInfo.setValidationEmail(KeyValidationActivity.this, emailEdittext.getText().toString().trim());
                                        LoginUserInfo.setValueForKey(KeyValidationActivity.this, "login_user_key", vipKey);
                                        LoginUserInfo.setValidationResult(KeyValidationActivity.this, "10");
                                        CredentialsFragmentActivity.startThisActivity(KeyValidationActivity.this, 1);
                                        // Finishing removes this screen, so going back from the
                                        // credentials screen does not return here.
                                        finish();
                                    } else if (validationModel.getData().getValidationStatus() && validationModel.getData().getIsCustomerExists()) {
                                        // A valid key for an existing customer stores result "11"
                                        // and opens the credentials screen with argument 0.
                                        LoginUserInfo.setValidationEmail(KeyValidationActivity.this, emailEdittext.getText().toString().trim());
                                        LoginUserInfo.setValueForKey(KeyValidationActivity.this, "login_user_key", vipKey);
                                        LoginUserInfo.setValidationResult(KeyValidationActivity.this, "11");
                                        CredentialsFragmentActivity.startThisActivity(KeyValidationActivity.this, 0);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void requestEndedWithError(VolleyError error) {
                    super.requestEndedWithError(error);
                    if (KeyValidationActivity.this != null && !KeyValidationActivity.this.isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Any network-level failure during validation is reported as a lost
                        // connection.
                        new DialogCommonError(KeyValidationActivity.this, getResources().getString(R.string.connection_down)).show();
                    }
                }

                @Override
                public void requestEndedWithErrorResponce(ModelErrorResponce error) {
                    if (KeyValidationActivity.this != null && !KeyValidationActivity.this.isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // An error response with no message only dismisses the progress dialog and
                        // shows nothing.
                        if (error != null && error.getMessage() != null && !error.getMessage().equals("")) {
                            String message = error.getMessage();
                            new DialogCommonError(KeyValidationActivity.this, message).show();
                        }
                    }
                }

                @Override
                public void requestStarted() {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
            });
        }


    }

    /**
     * Returns the input wrapped in CDATA markers, so "a<b" becomes "<![CDATA[a<b]]>".
     */
    public String convertToHtml(String inputString) {
        String withCData = "<![CDATA[" + inputString + "]]>";
        return withCData;
    }

    /**
     * Reads the box count from configuration, or 3 without it, and requires etList to hold at
     * least that many boxes.
     */
    public String getVipText() {
        int boxCount = 3;
        if (configuration != null) {
            boxCount = configuration.getNumberOfBoxes();
        }
        String vipText = "";
        for (int index = 0; index < boxCount; index++) {
            vipText = vipText + etList.get(index).getText();
        }
        return vipText;
    }

    /**
     * Each box must hold exactly its pattern length. The loop does not stop at the first miss, so
     * every short box is marked selected; for example, pattern "3,3,3" with lengths 3, 2, 3 marks
     * only the second box and returns false. onTextChanged clears a box's mark once that box
     * fills.
     */
    public boolean isFieldsFields() {
        int boxCount = 3;
        String pattern = "3,3,3";

        if (configuration != null) {
            boxCount = configuration.getNumberOfBoxes();
            pattern = configuration.getKeyInputPattern();
        }
        boolean isFieldsFilled = true;
        for (int index = 0; index < boxCount; index++) {
            if (etList.get(index).getText().length() != Integer.parseInt(pattern.split(",")[index])) {
                etList.get(index).setSelected(true);
                isFieldsFilled = false;
            }
        }
        return isFieldsFilled;
    }

    @Override
    public void onClick(View view) {
        // The submit button is matched by reference and the sign-in link by id. The sign-in path
        // opens the credentials screen with argument 0 and leaves this activity running.
        if (view == submitButton) {
            submitUserDetails();
        } else if (view.getId() == R.id.tv_signin_existing_user) {
            CredentialsFragmentActivity.startThisActivity(this,0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compnay_validation);
        setScreenViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, including the first one right after onCreate, so the
        // screen-content request may still be in flight when finish is called.
        String vipKey = LoginUserInfo.getValueForKey(this, "DEEPLINK_VIP_KEY");
        if (vipKey != null) {

            // A key stored from a deep link goes to the credentials screen, which uses it; without
            // one this screen stays for the user to enter and validate a key.
            CredentialsFragmentActivity.startThisActivity(this,0);
            finish();

        }

    }

    /**
     * The length filter rejects input beyond the box length, so the length check in onTextChanged
     * can only ever reach equality.
     */
    public void setupKeyListener(final EditText editText, final int keyBoxCountValidation, final int KeyBoxLengthValidation) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(KeyBoxLengthValidation)});
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String editTextName = "Start:" + start + ",count:" + count + ",after:" + after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editTextName = "Start:" + start + ",before:" + before + ",count:" + count;
                // The loop finds whichever box has focus rather than using editText. With three
                // boxes of three characters, typing the third character into box 0 moves focus to
                // box 1, while filling box 2 clears focus and hides the keyboard.
                if (s != null && s.length() >= KeyBoxLengthValidation) {
                    // Move focus to the next box once the current one is full; on the last box, hide the keyboard
                    for (int i = 0; i < keyBoxCountValidation; i++) {
                        if (etList.get(i).hasFocus()) {
                            // Removes the highlight that isFieldsFields set on a box that was too
                            // short.
                            if (etList.get(i).isSelected()) {
                                etList.get(i).setSelected(false);
                            }
                            // Incrementing i here is safe because the loop breaks right after this
                            // block.
                            if (++i < keyBoxCountValidation) {
                                etList.get(i).requestFocus();
                            } else {
                                // Uses i - 1 because i was already incremented past the last box.
                                etList.get(i - 1).clearFocus();
                                EntertainerConstants.hideKeyboard(KeyValidationActivity.this);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
