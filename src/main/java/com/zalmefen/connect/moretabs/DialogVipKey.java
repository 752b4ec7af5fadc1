/*
 * Extends DialogNewKey. It prefills the key field when the dialog was opened from a deep link, and
 * overrides onKeyEntered to send the key through ApisRequestManager with the stored e-mail.
 * DialogRequestListener handles progress, unreadable replies and failed requests. The onReply here
 * decides from the JSON alone whether the key was accepted.
 */
package com.zalmefen.connect.moretabs;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.dialoges.DialogNewKey;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;

/**
 * Lets a signed-in member add a membership key, prefilled when it came with a deep link. The key
 * is validated for the member's e-mail; an accepted key refreshes the profile and the outlet
 * lists.
 */
public class DialogVipKey extends DialogNewKey {

    private final Activity activity;
    private final boolean fromDeepLink;

    public DialogVipKey(Activity activity, String vipKey) {
        super(activity, null);
        this.activity = activity;
        // This flag is sent with every request. It is true whenever any non-null key was given, an
        // empty string included.
        this.fromDeepLink = vipKey != null;
        if (vipKey != null) {
            ((EditText) findViewById(R.id.et_vip_key)).setText(vipKey);
        }
    }

    @Override
    protected void onKeyEntered(String key) {
        ApisRequestManager.hitNewKeyApi(activity, LoginUserInfo.getUserEmail(activity), key, fromDeepLink, new DialogRequestListener(activity) {
            @Override
            void onReply(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // All three conditions must hold. optString turns both the JSON string "true" and
                // the JSON boolean true into "true", so either form passes, while "1" or a missing
                // data object fails.
                if (json.optBoolean("success") && data != null && "true".equals(data.optString("validation_status"))) {
                    new ThreadUserProfileUpdate(AppClass.getContext(), null).start();
                    // Sends the outlets action so any registered receiver can reload; the dialog
                    // itself keeps no outlet state.
                    activity.sendBroadcast(new Intent("com.zalmefen.yahalah.outlets"));
                    new DialogCommonSuccess(activity, json.optString("message")).show();
                    // The dialog closes only on acceptance. On failure it stays open so the key
                    // can be corrected and sent again.
                    dismiss();
                } else {
                    // key_failure_msg is used only when the reply has no message key. An empty
                    // message string is shown as it is.
                    new DialogCommonError(activity, json.optString("message", activity.getString(R.string.key_failure_msg))).show();
                }
            }
        });
    }
}
