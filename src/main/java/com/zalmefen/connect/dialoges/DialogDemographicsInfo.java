/*
 * Builds its form in onCreate, prefilling date of birth and nationality from the stored login
 * info. On Submit it checks all three fields, then sends them with the stored currency code to the
 * profile update request. The request's callbacks decide the outcome. Only a reply whose JSON has
 * success true marks the user verified, closes the dialog and notifies the listener. Every failure
 * shows an error dialog and leaves the form open for another try, while Cancel skips the request
 * and reports the cancel to the listener.
 */
package com.zalmefen.connect.dialoges;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.zalmefen.connect.common.DemographicVerificationListener;
import com.zalmefen.connect.common.EntertainerConstants;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.yahalah.R;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the user's date of birth, nationality and gender and sends them to the profile. Once
 * the server takes them the user counts as verified and the listener is told; Cancel (shown only
 * when the form may be cancelled) tells the listener too.
 */
public class DialogDemographicsInfo extends Dialog implements View.OnClickListener {
    private final DemographicVerificationListener listener;
    private EditText etDob;
    private EditText etNationality;
    private EditText etGender;

    public DialogDemographicsInfo(Context context, DemographicVerificationListener listener) {
        super(context, R.style.dialog_style_simple);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_demographics_info);
        etDob = findViewById(R.id.et_demographics_dob);
        etNationality = findViewById(R.id.et_demographics_nationality);
        etGender = findViewById(R.id.et_demographics_gender);
        // Only non-null stored values are written, so an unset field keeps the layout's empty
        // text; gender is never prefilled.
        if (LoginUserInfo.getDOB(getContext()) != null)
            etDob.setText(LoginUserInfo.getDOB(getContext()));
        if (LoginUserInfo.getNationality(getContext()) != null)
            etNationality.setText(LoginUserInfo.getNationality(getContext()));
        findViewById(R.id.btn_demographics_submit).setOnClickListener(this);
        View cancel = findViewById(R.id.btn_demographics_cancel);
        cancel.setOnClickListener(this);
        // Cancel is in the layout either way, and this decides whether the user can reach it; when
        // it is hidden the form cannot be cancelled.
        cancel.setVisibility(EntertainerConstants.isDemographicCancelEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses before telling the listener, and it returns so that nothing is
        // validated or sent.
        if (v.getId() == R.id.btn_demographics_cancel) {
            dismiss();
            if (listener != null)
                listener.onDemographicVerificationCanceled();
            return;
        }
        String dob = etDob.getText().toString().trim();
        String nationality = etNationality.getText().toString().trim();
        String gender = etGender.getText().toString().trim();
        // Fields are trimmed first, so one holding only spaces counts as empty and blocks the
        // request with a toast.
        if (TextUtils.isEmpty(dob) || TextUtils.isEmpty(nationality) || TextUtils.isEmpty(gender)) {
            Toast.makeText(getContext(), R.string.demographics_fill_all, Toast.LENGTH_SHORT).show();
            return;
        }
        String currency = LoginUserInfo.getCurrencyCode(getContext());
        // A missing currency is sent as an empty string rather than as null.
        ApisRequestManager.updateSignupUserInfo(getContext(), currency != null ? currency : "", dob, nationality, gender,
                new VolleyRequestListener() {
                    @Override
                    public void requestCompleted(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // optBoolean gives false when the key is absent, so a reply without
                            // success counts as a failure. Its message, or an empty string if
                            // there is none, is shown.
                            if (!json.optBoolean("success")) {
                                new DialogCommonError(getContext(), json.optString("message")).show();
                                return;
                            }
                        } catch (JSONException e) {
                            new DialogCommonError(getContext(), getContext().getString(R.string.process_failed)).show();
                            return;
                        }
                        // The verified state is stored before dismiss and the callback, so the
                        // listener already sees the user as verified.
                        LoginUserInfo.setVerificationState("1");
                        dismiss();
                        if (listener != null)
                            listener.onDemographicVerified();
                    }

                    @Override
                    public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                        new DialogCommonError(getContext(), errorResponce.getMessage()).show();
                    }

                    @Override
                    public void requestEndedWithError(VolleyError error) {
                        // Network failures and server error replies both show an error but never
                        // dismiss, so the user can submit again.
                        new DialogCommonError(getContext(), getContext().getString(R.string.process_failed)).show();
                    }
                });
    }
}
