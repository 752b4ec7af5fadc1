/*
 * Offers three channels for one text, the message followed by a space and the share link. The
 * optional listener hears about a channel only when its app was actually started. Messenger and
 * WhatsApp get a plain-text send aimed at their package, while SMS goes to whatever app handles an
 * smsto: address. A failed start shows an error dialog, and this dialog stays open after a send;
 * it is closed from its close icon.
 */
package com.zalmefen.connect.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmefen.connect.common.EntertainerStaticMethods;
import com.zalmefen.yahalah.R;

/**
 * Invites a friend to an outlet by Messenger, SMS or WhatsApp: the message and the merchant's
 * link go to that app, and the listener hears which one was used.
 */
public class InviteOutletDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final String shareText;
    /**
     * Optional: while it is null, sends still happen but no one is told.
     */
    private OnShareCompleted onShareCompleted;

    public interface OnShareCompleted {
        void onInviteFacebookMessenger();

        void onInviteSms();

        void onInviteWhatsApp();
    }

    public InviteOutletDialog(Activity activity, Fragment fragment, String shareMsg, String shareImageUrl, String logoUrl, String shareLink) {
        super(activity, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_invite_outlet);
        this.activity = activity;
        // The link travels inside the sent text, while the message view shows only shareMsg.
        this.shareText = shareMsg + " " + shareLink;
        ((TextView) findViewById(R.id.tv_invite_message)).setText(shareMsg);
        // Uses the share image when no logo URL is given.
        EntertainerStaticMethods.loadSingleImage((ImageView) findViewById(R.id.iv_invite_logo), logoUrl != null ? logoUrl : shareImageUrl);
        findViewById(R.id.btn_invite_messenger).setOnClickListener(this);
        findViewById(R.id.btn_invite_sms).setOnClickListener(this);
        findViewById(R.id.btn_invite_whatsapp).setOnClickListener(this);
        findViewById(R.id.iv_close_invite).setOnClickListener(this);
    }

    public void setOnShareCompletedListener(OnShareCompleted onShareCompleted) {
        this.onShareCompleted = onShareCompleted;
    }

    /**
     * Returns true only when the package's activity was started, and onClick calls the listener
     * only then. A package that isn't installed throws ActivityNotFoundException, so this shows
     * the error and returns false.
     */
    private boolean sendTo(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            new DialogCommonError(activity, activity.getString(R.string.app_not_installed)).show();
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close_invite) {
            dismiss();
        } else if (id == R.id.btn_invite_messenger) {
            if (sendTo("com.facebook.orca") && onShareCompleted != null)
                onShareCompleted.onInviteFacebookMessenger();
        } else if (id == R.id.btn_invite_whatsapp) {
            if (sendTo("com.whatsapp") && onShareCompleted != null)
                onShareCompleted.onInviteWhatsApp();
        } else if (id == R.id.btn_invite_sms) {
            // No package is set, so the platform picks the SMS app. The text goes in the sms_body
            // extra, because the smsto: address carries no number here.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", shareText);
            try {
                activity.startActivity(intent);
                if (onShareCompleted != null)
                    onShareCompleted.onInviteSms();
            } catch (ActivityNotFoundException e) {
                new DialogCommonError(activity, activity.getString(R.string.app_not_installed)).show();
            }
        }
    }
}
