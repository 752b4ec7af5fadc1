package com.zalmefen.connect.moretabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.connect.utils.ThreadUserProfileUpdate;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;

/**
 * Lets a signed-in member add a membership key, prefilled when it came with a deep link. The key
 * is validated for the member's e-mail; an accepted key refreshes the profile and the outlet
 * lists.
 */
public class DialogVipKey extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final boolean fromDeepLink;
    private final EditText etKey;
    private ProgressDialogCustom progressDialog;

    public DialogVipKey(Activity activity, String vipKey) {
        super(activity, R.style.dialog_style_simple);
        this.activity = activity;
        this.fromDeepLink = vipKey != null;
        setContentView(R.layout.dialog_vip_key);
        etKey = (EditText) findViewById(R.id.et_vip_key);
        if (vipKey != null) {
            etKey.setText(vipKey);
        }
        findViewById(R.id.btn_submit_vip_key).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
            return;
        }
        String key = etKey.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            new DialogCommonError(activity, activity.getString(R.string.vip_key_required)).show();
            return;
        }
        ApisRequestManager.hitNewKeyApi(activity, LoginUserInfo.getUserEmail(activity), key, fromDeepLink, new VolleyRequestListener() {
            @Override
            public void requestStarted() {
                progressDialog = new ProgressDialogCustom(activity);
                progressDialog.show();
            }

            @Override
            public void requestCompleted(String response) {
                closeProgress();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    if (json.optBoolean("success") && data != null && "true".equals(data.optString("validation_status"))) {
                        new ThreadUserProfileUpdate(AppClass.getContext(), null).start();
                        activity.sendBroadcast(new Intent("com.zalmefen.yahalah.outlets"));
                        new DialogCommonSuccess(activity, json.optString("message")).show();
                        dismiss();
                    } else {
                        new DialogCommonError(activity, json.optString("message", activity.getString(R.string.key_failure_msg))).show();
                    }
                } catch (Exception e) {
                    new DialogCommonError(activity, activity.getString(R.string.process_failed)).show();
                }
            }

            @Override
            public void requestEndedWithErrorResponce(ModelErrorResponce errorResponce) {
                closeProgress();
                new DialogCommonError(activity, errorResponce != null ? errorResponce.getMessage()
                        : activity.getString(R.string.process_failed)).show();
            }
        });
    }

    private void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
