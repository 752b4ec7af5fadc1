/*
 * Shows a screen where a new user can go to the home screen, choose to buy, or submit a VIP key to
 * the server. Confirming may first run a demographic check, then makeVipSubmitCall checks
 * connectivity and input and sends the key through ApisRequestManager, whose listener drives a
 * shared progress dialog. A successful response either asks the user to accept the cheers rule,
 * which resubmits with acceptance set, or stores the session, starts a profile update, broadcasts
 * an outlets update, logs analytics and moves to home. A rejected key shows the server message and
 * logs failure events.
 */
package com.zalmefen.connect.credentials;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.common.DemographicVerificationListener;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogAcceptCheersRule;
import com.zalmefen.connect.dialoges.DialogAskQuestionsExplanation;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.models.ModelVipKeyApiResult;
import com.zalmefen.connect.utils.ConnectionDetector;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNewUser extends AppCompatActivity implements View.OnClickListener {

    private EditText etVipKey;
    /**
     * Created lazily on the first requestStarted and reused for later submissions; every
     * completion and error callback dismisses it.
     */
    private ProgressDialogCustom progressDialog;
    /**
     * Holds the trimmed key from the latest submit so the async callbacks log the same value that
     * was sent.
     */
    private String vipKey;

    /**
     * Opens HomeFragmentActivity with a boolean extra keyed by this class's name: true only from
     * the buy option, false from every other path.
     */
    private void goToHome(boolean buyPoints) {
        Intent intent = new Intent(this, HomeFragmentActivity.class);
        intent.putExtra(ActivityNewUser.class.getName(), buyPoints);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // CLEAR_TASK with NEW_TASK empties the task so home becomes its root and back cannot
        // return here; finish also ends this screen explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Confirming the dialog resubmits whatever is now in the key field with the acceptance flag
     * set to true.
     */
    private void handleCheersAcceptRule(String locationId) {
        DialogAcceptCheersRule beDialog = new DialogAcceptCheersRule(ActivityNewUser.this, locationId, new DialogAcceptCheersRule.OnCheersDateAcceptListener() {
            @Override
            public void onDOBConfirmed() {
                makeVipSubmitCall(true);
            }
        });
        beDialog.show();
    }

    /**
     * The key is re-read from the field on every call, so the resubmit from the cheers dialog uses
     * the field's current text.
     */
    private void makeVipSubmitCall(boolean isAceptedCheersRule) {
        try {
            vipKey = etVipKey.getText().toString().trim();
            // Connectivity is checked before the empty-key check, so an offline user with a blank
            // field sees only the connection message.
            if (!ConnectionDetector.checkInternetConnection(ActivityNewUser.this)) {
                new DialogCommonError(this, getResources().getString(R.string.connection_down)).show();
            } else if (vipKey.equals("")) {
                new DialogCommonError(this, getResources().getString(R.string.vip_key_required)).show();
            } else {
                ApisRequestManager.makeVipkeyCall(ActivityNewUser.this, isAceptedCheersRule, vipKey, new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(Object response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (response != null) {
                            try {
                                ModelVipKeyApiResult modelVipKeyResult = (ModelVipKeyApiResult) response;
                                // A success value other than "true" or a missing user id counts as
                                // a rejection; a null success value or null data throws and is
                                // swallowed by the catch below, leaving only the dismissed
                                // progress dialog.
                                if (modelVipKeyResult.getSuccess().equals("true") && modelVipKeyResult.getData().getUser_id() != null) {
                                    // if user is applying key for cheers BE
                                    if (modelVipKeyResult.getData().getIs_cheers() == 1 && modelVipKeyResult.getData().getIs_product_unlocked() == 0 && EntertainerConstants.isDemographicEnabled()) {
                                        handleCheersAcceptRule(modelVipKeyResult.getData().getLocation_id());
                                    } else {
                                        // The response data is stored as the logged-in session
                                        // before the profile-update thread, the outlets broadcast
                                        // and navigation.
                                        LoginUserInfo.processSessionInfo(modelVipKeyResult.getData(), ActivityNewUser.this);
                                        Thread thread = new ThreadUserProfileUpdate(AppClass.getContext(), null);
                                        thread.start();
                                        Intent intent = new Intent("com.zalmefen.yahalah.outlets");
                                        sendBroadcast(intent);

                                        // With a message, navigation waits for the success
                                        // dialog's Done button; without one, goToHome runs at the
                                        // check below after analytics, so home is opened once on
                                        // either path.
                                        if (modelVipKeyResult.getData().getMessage() != null) {
                                            showSuccessDialog(modelVipKeyResult.getData().getMessage());
                                        }

                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("vip_key", vipKey);

                                        AnalyticsEventJsonHandler.logEvent(ActivityNewUser.this, "VIPKey", "vip_key_added_card", jsonObject, false);
                                        AnalyticsEventJsonHandler.logEvent(ActivityNewUser.this, "VIPKey", "successfully added", false);
                                        AppFlyerAnalyticHandler.trackEvent(ActivityNewUser.this, "vipKey_success", new String[]{"vipKey"}, new String[]{vipKey});
                                        if (modelVipKeyResult.getData().getMessage() == null) {
                                            goToHome(false);
                                        }
                                    }
                                } else {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("vip_key", vipKey);

                                    AnalyticsEventJsonHandler.logEvent(ActivityNewUser.this, "VIPKey", "vip_key_failed", jsonObject, false);
                                    AnalyticsEventJsonHandler.logEvent(ActivityNewUser.this, "VIPKey", "pin_failed", false);

                                    // A rejection without a message shows nothing; the user simply
                                    // stays on this screen with the field filled.
                                    if (modelVipKeyResult.getMessage() != null) {
                                        new DialogCommonError(ActivityNewUser.this, modelVipKeyResult.getMessage()).show();
                                    }
                                }
                            } catch (Exception e) {
                                // Catches cast, null and JSON exceptions alike, so a malformed
                                // response ends silently after the progress dialog is dismissed.
                                e.printStackTrace();
                            }
                        }

                        // The base listener's handling runs only after this screen has processed
                        // the response.
                        super.requestCompleted(response);
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        // Transport-level errors only dismiss the progress dialog; no message is
                        // shown and no failure analytics are logged.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void requestEndedWithErrorResponce(ModelErrorResponce modelErrorResponce) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The error dialog appears only for a non-null response whose success flag
                        // is false, yet the failure events below are logged in every case,
                        // including a null response.
                        if (modelErrorResponce != null && !modelErrorResponce.getSuccess()) {
                            new DialogCommonError(ActivityNewUser.this, modelErrorResponce.getMessage()).show();
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("vip_key", vipKey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        AnalyticsEventJsonHandler.logEvent(ActivityNewUser.this, "VIPKey", "vip_key_failed", jsonObject, false);
                        AnalyticsEventJsonHandler.logEvent(ActivityNewUser.this, "VIPKey", "pin_failed", false);
                    }

                    @Override
                    public void requestStarted() {
                        // Reusing the same instance avoids stacking several progress dialogs
                        // across repeated submits.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialogCustom(ActivityNewUser.this);
                        }
                        progressDialog.show();
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScreenViews() {
        findViewById(R.id.rl_container_try_new).setOnClickListener(this);
        findViewById(R.id.rl_container_buy_new).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);

        // etVipKey must be bound here before any submit, since makeVipSubmitCall reads it without
        // a null check.
        etVipKey = findViewById(R.id.et_vip_code);
    }

    /**
     * Cancel and outside-touch are disabled so Done is the only way out, which guarantees the move
     * to home after a success message.
     */
    private void showSuccessDialog(String message) {
        Dialog dialog = new DialogCommonSuccess(this, message, new DialogCommonSuccess.OnDoneClickListener() {
            @Override
            public void onDoneClicked() {
                goToHome(false);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Adds no extras and no task flags, so this screen opens on the caller's task.
     */
    public static void startThisActivity(Activity act) {
        Intent intent = new Intent(act, ActivityNewUser.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        act.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_container_buy_new) {
            goToHome(true);
        } else if (view.getId() == R.id.rl_container_try_new) {
            // Only the dialog's open-location action leaves this screen, going home with the buy
            // flag false.
            DialogAskQuestionsExplanation disablePromoCodeFilterDialog = new DialogAskQuestionsExplanation(ActivityNewUser.this, new DialogAskQuestionsExplanation.OnDialogClickListener() {
                @Override
                public void onOpenLocationClick() {
                    goToHome(false);
                }
            });
            disablePromoCodeFilterDialog.show();
        } else if (view.getId() == R.id.btn_confirm) {
            // When the helper returns true, submission is left to its listener, which submits with
            // acceptance false whether verification finished or was cancelled; the early return
            // keeps the key from being sent twice.
            if (EntertainerStaticMethods.isDemoGraphicsDialogShow(this, "purchase_history", new DemographicVerificationListener() {
                @Override
                public void onDemographicVerificationCanceled() {
                    makeVipSubmitCall(false);
                }

                @Override
                public void onDemographicVerified() {
                    makeVipSubmitCall(false);
                }
            })) {
                return;
            } else {
                makeVipSubmitCall(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);

        setScreenViews();

        // Called after the views are bound, once per creation.
        AppClass.updateAnalyticsSession();
    }
}
