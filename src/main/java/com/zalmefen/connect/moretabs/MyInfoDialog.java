/*
 * The constructor fills the form from LoginUserInfo, and onClick serves both the close and the
 * save button. Save trims the three text fields, captures them together with both checkboxes, and
 * passes them to updateUserMyInfo alongside stored values that this form does not edit.
 * DialogRequestListener shows progress and reports failed or unreadable replies. Only a reply
 * whose success is true writes the values back under the keys the constructor reads.
 */
package com.zalmefen.connect.moretabs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;

/**
 * "My information": the member's mobile number, home and work addresses and the notification and
 * e-mail choices, prefilled from the stored profile. Save sends them with the stored country,
 * birth date and nationality; on success the stored values are updated and the profile is
 * refreshed from the server.
 */
public class MyInfoDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final EditText etMobile, etHomeAddress, etWorkAddress;
    private final CheckBox cbPushNotifications, cbDoNotEmail;

    public MyInfoDialog(Activity activity) {
        super(activity, R.style.dialog_style_animation);
        this.activity = activity;
        setContentView(R.layout.dialog_my_info);
        etMobile = findViewById(R.id.et_mobile);
        etHomeAddress = findViewById(R.id.et_home_address);
        etWorkAddress = findViewById(R.id.et_work_address);
        cbPushNotifications = findViewById(R.id.cb_push_notifications);
        cbDoNotEmail = findViewById(R.id.cb_do_not_email);
        etMobile.setText(LoginUserInfo.getMobileNo(activity));
        etHomeAddress.setText(LoginUserInfo.getValueForKey(activity, "home_address"));
        etWorkAddress.setText(LoginUserInfo.getValueForKey(activity, "work_address"));
        // The two checkboxes default differently. Push is on unless the stored value is exactly
        // "0", so a missing value means on. Do-not-email is on only for exactly "1", so a missing
        // value means off.
        cbPushNotifications.setChecked(!"0".equals(LoginUserInfo.getValueForKey(activity, "push_notifications")));
        cbDoNotEmail.setChecked("1".equals(LoginUserInfo.getValueForKey(activity, "user_dont_email")));
        findViewById(R.id.btn_save_info).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than iv_close is treated as save; btn_save_info is the only other view
        // given this listener.
        if (v.getId() == R.id.iv_close) {
            dismiss();
            return;
        }
        // The values are captured in finals before the request, so onReply stores exactly what was
        // sent even if the fields are edited while it runs.
        final String mobile = etMobile.getText().toString().trim();
        final String home = etHomeAddress.getText().toString().trim();
        final String work = etWorkAddress.getText().toString().trim();
        final boolean push = cbPushNotifications.isChecked();
        final boolean doNotEmail = cbDoNotEmail.isChecked();
        ApisRequestManager.updateUserMyInfo(activity, LoginUserInfo.getCurrencyCode(activity), mobile,
                LoginUserInfo.getValueForKey(activity, "country_of_resident"), LoginUserInfo.getDOB(activity),
                LoginUserInfo.getNationality(activity), home, work, push, doNotEmail, null, new DialogRequestListener(activity) {
                    @Override
                    void onReply(JSONObject json) throws Exception {
                        // getBoolean throws when success is missing or not a boolean.
                        // DialogRequestListener catches that and shows process_failed, and nothing
                        // is stored.
                        if (json.getBoolean("success")) {
                            // The mobile number is stored under user_mobile_no. The two address
                            // keys match the ones the constructor reads.
                            LoginUserInfo.setValueForKey(activity, "user_mobile_no", mobile);
                            LoginUserInfo.setValueForKey(activity, "home_address", home);
                            LoginUserInfo.setValueForKey(activity, "work_address", work);
                            // The flags are stored as "1" or "0", the encoding the constructor's
                            // checks read back; for example, unchecking push stores "0", so the
                            // box starts unchecked next time.
                            LoginUserInfo.setValueForKey(activity, "push_notifications", push ? "1" : "0");
                            LoginUserInfo.setValueForKey(activity, "user_dont_email", doNotEmail ? "1" : "0");
                            // After the local values are written, the profile is also reloaded
                            // from the server on a separate thread.
                            new ThreadUserProfileUpdate(AppClass.getContext(), null).start();
                            // The dialog is dismissed before the success dialog appears. The
                            // success dialog is built on the activity, so dismissing first does
                            // not affect it.
                            dismiss();
                            new DialogCommonSuccess(activity, json.optString("message")).show();
                        } else {
                            // On failure the dialog stays open with the entered values, and
                            // nothing is stored locally.
                            new DialogCommonError(activity, json.optString("message")).show();
                        }
                    }
                });
    }
}
