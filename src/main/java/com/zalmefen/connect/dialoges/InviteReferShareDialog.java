/*
 * Six channel rows share one click handler, which tells them apart by view identity. Five of them
 * start an intent from the fragment, each with its own request code (31 to 35). The Facebook row
 * uses the SDK's ShareDialog, whose result comes back through the callback manager. The owning
 * fragment must pass its onActivityResult on to this dialog's, or no channel is ever highlighted
 * or reported. A row is marked selected when its result arrives, so several rows can be selected
 * at once.
 */
package com.zalmefen.connect.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zalmefen.yahalah.R;

/**
 * Lets the user send an invitation or referral (text plus link) by e-mail, Facebook, Twitter,
 * SMS, WhatsApp or Messenger. The apps are started from the fragment, which hands their results
 * back through onActivityResult; the channel used is then highlighted and reported to the
 * listener.
 */
public class InviteReferShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Request codes of the five intent channels. onActivityResult switches on them, so they must
     * stay distinct from each other and from other codes the fragment uses.
     */
    private static final int REQUEST_CODE_EMAIL = 31;
    private static final int REQUEST_CODE_TWITTER = 32;
    private static final int REQUEST_CODE_SMS = 33;
    private static final int REQUEST_CODE_WHATSAPP = 34;
    private static final int REQUEST_CODE_MESSENGER = 35;
    private final Activity activity;
    private final Fragment fragment;
    private final String shareText, shareLink;
    private final CallbackManager callbackManager;
    private final ShareDialog fbShareDialog;
    /**
     * Kept as fields because onClick compares the clicked view with each of them and
     * onActivityResult marks them selected.
     */
    private RelativeLayout emailLayout, facebookLayout, twitterLayout, smsLayout, whatsAppLayout, messengerLayout;
    private ImageView backImageView;
    private OnShareCompleted onShareCompletedListener;

    public interface OnShareCompleted {
        void onSharedEmailApp();

        void onSharedFacebook();

        void onSharedTwitter();

        void onSharedSms();

        void onSharedWhatsApp();

        void onSharedMessengerApp();
    }

    public InviteReferShareDialog(Activity activity, Fragment fragment, String message, String shareText, String shareLink) {
        super(activity, R.style.dialog_style_animation);
        setContentView(R.layout.dialog_invite_refer_share);
        this.activity = activity;
        this.fragment = fragment;
        this.shareText = shareText;
        this.shareLink = shareLink;
        ((TextView) findViewById(R.id.tv_header_title)).setText(activity.getString(R.string.share));
        ((TextView) findViewById(R.id.messageTextView)).setText(message);
        backImageView = findViewById(R.id.iv_back);
        emailLayout = findViewById(R.id.emailRelativeLayout);
        facebookLayout = findViewById(R.id.facebookRelativeLayout);
        twitterLayout = findViewById(R.id.twitterRelativeLayout);
        smsLayout = findViewById(R.id.smsRelativeLayout);
        whatsAppLayout = findViewById(R.id.whatsAppRelativeLayout);
        messengerLayout = findViewById(R.id.messengerRelativeLayout);
        // The back icon and all six rows route to onClick.
        for (View view : new View[]{backImageView, emailLayout, facebookLayout, twitterLayout, smsLayout, whatsAppLayout, messengerLayout}) {
            view.setOnClickListener(this);
        }
        callbackManager = CallbackManager.Factory.create();
        // Built on the fragment, so the Facebook activity's result is delivered to the fragment,
        // as with the other channels.
        fbShareDialog = new ShareDialog(fragment);
        fbShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Only a completed post highlights the Facebook row and tells the listener; a
                // cancel or an error clears the highlight.
                facebookLayout.setSelected(true);
                if (onShareCompletedListener != null) {
                    onShareCompletedListener.onSharedFacebook();
                }
            }

            @Override
            public void onCancel() {
                facebookLayout.setSelected(false);
            }

            @Override
            public void onError(FacebookException error) {
                facebookLayout.setSelected(false);
            }
        });
    }

    private String getFullText() {
        // The share text and the link joined by one space: the text "Join me" gives "Join me "
        // followed by the link.
        return shareText + " " + shareLink;
    }

    /** Starts the intent from the fragment; a missing app gives a toast naming the channel. */
    private void startShare(Intent intent, int requestCode, int notInstalledMessage) {
        try {
            // Started for a result, so the return to the app comes back through the fragment with
            // this request code.
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(notInstalledMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A plain-text send limited to one package. If that package isn't installed, starting it
     * throws and startShare shows the channel's toast.
     */
    private Intent textIntentFor(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getFullText());
        intent.setPackage(packageName);
        return intent;
    }

    @Override
    public void onClick(View view) {
        if (view == backImageView) {
            dismiss();
        } else if (view == emailLayout) {
            // mailto: with no address lets the user pick the recipients; the app name is the
            // subject.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getFullText());
            startShare(intent, REQUEST_CODE_EMAIL, R.string.no_app_to_share);
        } else if (view == facebookLayout) {
            // Facebook gets only the link as content, not the share text.
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareLink)).build();
            // When the SDK reports that a link share can't be shown, the tap does nothing.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                fbShareDialog.show(content);
            }
        } else if (view == twitterLayout) {
            startShare(textIntentFor("com.twitter.android"), REQUEST_CODE_TWITTER, R.string.twitterNotInstalled);
        } else if (view == smsLayout) {
            // The SMS text travels in the sms_body extra. No package is set, so any SMS app can
            // take it.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", getFullText());
            startShare(intent, REQUEST_CODE_SMS, R.string.no_app_to_share);
        } else if (view == whatsAppLayout) {
            startShare(textIntentFor("com.whatsapp"), REQUEST_CODE_WHATSAPP, R.string.whatsAppNotInstalled);
        } else if (view == messengerLayout) {
            startShare(textIntentFor("com.facebook.orca"), REQUEST_CODE_MESSENGER, R.string.messengerNotInstalled);
        }
    }

    /**
     * Must be called from the fragment's onActivityResult with its arguments unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handed to the callback manager first, so a Facebook result reaches the callback
        // registered in the constructor.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not read: a return from a channel's app marks that row and tells
        // the listener. Request codes not listed below change nothing.
        switch (requestCode) {
            case REQUEST_CODE_EMAIL:
                emailLayout.setSelected(true);
                if (onShareCompletedListener != null) onShareCompletedListener.onSharedEmailApp();
                break;
            case REQUEST_CODE_TWITTER:
                twitterLayout.setSelected(true);
                if (onShareCompletedListener != null) onShareCompletedListener.onSharedTwitter();
                break;
            case REQUEST_CODE_SMS:
                smsLayout.setSelected(true);
                if (onShareCompletedListener != null) onShareCompletedListener.onSharedSms();
                break;
            case REQUEST_CODE_WHATSAPP:
                whatsAppLayout.setSelected(true);
                if (onShareCompletedListener != null) onShareCompletedListener.onSharedWhatsApp();
                break;
            case REQUEST_CODE_MESSENGER:
                messengerLayout.setSelected(true);
                if (onShareCompletedListener != null) onShareCompletedListener.onSharedMessengerApp();
                break;
        }
    }

    public void setOnShareCompletedListener(OnShareCompleted onShareCompletedListener) {
        this.onShareCompletedListener = onShareCompletedListener;
    }
}
