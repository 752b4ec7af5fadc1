package com.zalmefen.connect.moretabs;

import android.app.Activity;

import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.dialoges.ProgressDialogCustom;
import com.zalmefen.connect.models.ModelErrorResponce;
import com.zalmefen.yahalah.R;

import org.json.JSONObject;

/**
 * A request sent from a dialog: a progress dialog while it runs, then its JSON reply handed to
 * onReply. A reply that can't be read, or a failed request, shows the server's message or
 * "process failed".
 */
abstract class DialogRequestListener extends VolleyRequestListener {

    private final Activity activity;
    private ProgressDialogCustom progressDialog;

    DialogRequestListener(Activity activity) {
        this.activity = activity;
    }

    abstract void onReply(JSONObject json) throws Exception;

    @Override
    public void requestStarted() {
        progressDialog = new ProgressDialogCustom(activity);
        progressDialog.show();
    }

    @Override
    public void requestCompleted(String response) {
        closeProgress();
        try {
            onReply(new JSONObject(response));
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

    private void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
