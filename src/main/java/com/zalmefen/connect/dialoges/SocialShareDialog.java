/*
 * Shows a share screen with a message, an optional image and three tappable rows that hand a link
 * to Facebook, Twitter or WhatsApp. The constructor inflates the layout, binds the views and
 * builds the Facebook share dialog, so every handler can rely on those fields being set. Facebook
 * results reach shareCallback through callbackManager. Twitter and WhatsApp are started from the
 * host fragment with request codes, so the host must forward its onActivityResult here for rows to
 * be marked selected and the OnShareCompleted listener to fire. Twitter sharing first downloads
 * the image in a background AsyncTask and attaches it through a FileProvider URI.
 */
package com.zalmefen.connect.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ELog;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SocialShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Values for shareType; here they only decide how shareImageView scales its image.
     */
    public static final int SHARE_FROM_BADGES = 3;
    public static final int SHARE_FROM_LEVEL = 2;
    public static final int SHARE_FROM_POST_REDEMPTION = 4;
    /**
     * Passed to fragment.startActivityForResult; onActivityResult switches on these codes to tell
     * which app returned.
     */
    private static final int REQUEST_CODE_TWITTER = 11;
    private static final int REQUEST_CODE_WHATSAPP = 22;
    private static final int SHARE_FROM_TOTAL_SAVINGS = 1;
    /**
     * Created in setupFB and given every forwarded activity result, so the Facebook dialog's
     * outcome reaches shareCallback.
     */
    private CallbackManager callbackManager;
    private ShareDialog fbShareDialog;
    /**
     * Kept so that a tap while a download is still running does not start a second one.
     */
    private PostOnTwitterTask twitterTask;
    private RelativeLayout facebookRelativeLayout, twitterRelativeLayout, whatsAppRelativeLayout;
    private Activity activity;
    private ImageView shareImageView, backImageView;
    private String imageToBeSharedUrl, messageToBeShared, landingUrl, currentSmiles;
    /**
     * One of the SHARE_FROM_* values; any other value leaves the image's scale type as the layout
     * set it.
     */
    private int shareType;
    private Fragment fragment;
    /**
     * Optional; while it is null, a completed share is shown only by selecting its row.
     */
    private OnShareCompleted onShareCompletedListener;

    public SocialShareDialog(Activity context, Fragment fragment, String textToBeShared, String currentSmile,
                             String imageToBeSharedUrl, String landingUrl, int shareType) {
        super(context, R.style.dialog_style_animation);
        this.setContentView(R.layout.dialog_share);
        activity = context;
        this.fragment = fragment;
        messageToBeShared = textToBeShared;
        currentSmiles = currentSmile;
        this.imageToBeSharedUrl = imageToBeSharedUrl;
        this.landingUrl = landingUrl;
        this.shareType = shareType;
        // Order matters: findViewById in setScreenViews finds nothing until setContentView above
        // has inflated the layout.
        setScreenViews();
        setupFB();
    }

    /**
     * Builds the path <external files dir>/Share/tweet.jpg and creates the folder and an empty
     * file if needed. Every call returns the same path, so each download overwrites the last
     * image. Failures of mkdir or createNewFile are only logged, so the returned File may not
     * exist.
     */
    private File getImageFile() {
        String root = null;

        File externalFilesDirs = activity.getExternalFilesDir(null);

        // With no external files directory, root stays null and new File(null, "Share") names a
        // relative path.
        if (externalFilesDirs != null) {
            root = externalFilesDirs.toString();
        }

        File zomatoShare = new File(root, "Share");

        try {
            zomatoShare.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }

        File exFile = new File(zomatoShare, "tweet.jpg");

        try {
            exFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return exFile;
    }

    /**
     * Runs from doInBackground, off the main thread, because it does network I/O. Any failure,
     * including a null or malformed URL (MalformedURLException is an IOException), is logged and
     * null is returned instead of an empty or partly written file.
     */
    private File getTwitterImageFile() {
        File exFile = getImageFile();
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            URL imageUrl = new URL(imageToBeSharedUrl);
            urlConnection = (HttpURLConnection) imageUrl
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            // No request body is sent; this stays a plain GET.
            urlConnection.setDoOutput(false);
            urlConnection.connect();

            inputStream = urlConnection.getInputStream();
            bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(exFile));
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte buffer[] = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, length);
            }
            // Closing inside the try flushes the buffered tail, so a failed final write also
            // counts as a failure and nulls the result.
            bufferedOutputStream.close();
        } catch (IOException | NullPointerException | OutOfMemoryError e) {
            e.printStackTrace();
            exFile = null;
        } finally {
            // Runs on success and failure alike, releasing the streams and the connection even
            // when the copy stopped partway.
            closeQuietly(bufferedOutputStream);
            closeQuietly(inputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return exFile;
    }

    /**
     * Logs an IOException instead of throwing it, so cleanup in a finally block cannot replace the
     * outcome already decided. Null is accepted because a stream may never have been opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a logged-in token that holds publish_actions; postOnFacebook uses this to
     * choose direct posting over the dialog.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Uses the PackageManager lookup as a presence test: NameNotFoundException means the package
     * is absent.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares only the landing link, tagged with the device language when one is known. For
     * example, a landingUrl of /promo with language en becomes /promo?language=en. With a profile
     * and publish permission, the link is posted directly through ShareApi. Otherwise the share
     * dialog is shown if it can be; if neither applies, nothing happens.
     */
    private void postOnFacebook() {
        Profile profile = Profile.getCurrentProfile();
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        Uri.Builder uriBuilder = Uri.parse(landingUrl).buildUpon();
        String language = AppPreferences.getSystemLanguage(activity);
        if (language != null) {
            uriBuilder.appendQueryParameter("language", language);
        }
        builder.setContentUrl(Uri.parse(uriBuilder.toString()));
        ShareLinkContent linkContent = builder.build();
        if (profile != null && hasPublishPermission()) {
            ShareApi.share(linkContent, shareCallback);
        } else if (ShareDialog.canShow(ShareLinkContent.class)) {
            fbShareDialog.show(linkContent);
        }
    }

    /**
     * Used both by ShareApi and by the share dialog. The Facebook row is selected only on success
     * and cleared on cancel or error, and only success notifies the listener.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onCancel() {
            ELog.logInfo("shareCallback onCancel");
            facebookRelativeLayout.setSelected(false);
        }

        @Override
        public void onError(FacebookException error) {
            ELog.logInfo("shareCallback OnError");
            facebookRelativeLayout.setSelected(false);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            ELog.logInfo("shareCallback onSuccess : " + result.getPostId());
            facebookRelativeLayout.setSelected(true);
            if (onShareCompletedListener != null) {
                onShareCompletedListener.onSharedFacebook();
            }
        }

    };

    private void postOnTwitter() {
        // An AsyncTask instance can run only once, so a new task is made when none exists or the
        // last one has finished; a tap during a running download is ignored.
        if (twitterTask == null || twitterTask.getStatus() == AsyncTask.Status.FINISHED) {
            twitterTask = new PostOnTwitterTask();
            twitterTask.execute();
        }
    }

    /**
     * Sends the message and landing URL as plain text to WhatsApp alone. The task is started from
     * the fragment, so its result arrives there and must be forwarded to onActivityResult.
     */
    private void postOnWhatsApp() {
        PackageManager pm = activity.getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = messageToBeShared + " " + landingUrl;

            // Throws NameNotFoundException before any launch when WhatsApp is absent, which leads
            // to the not-installed toast.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            fragment.startActivityForResult(waIntent, REQUEST_CODE_WHATSAPP);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.whatsAppNotInstalled), Toast.LENGTH_SHORT).show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.whatsAppNotInstalled), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Post-redemption images are centred and only shrunk to fit; the other three types are scaled
     * to fit the view.
     */
    private void setImageViewScaleTypeAccrodingToShareType() {
        switch (shareType) {
            case SHARE_FROM_LEVEL:
                shareImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case SHARE_FROM_BADGES:
                shareImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case SHARE_FROM_TOTAL_SAVINGS:
                shareImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case SHARE_FROM_POST_REDEMPTION:
                shareImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
        }
    }

    /**
     * Binds the views and click listeners. The image loader fetches the image asynchronously and
     * is called only when a URL was given.
     */
    private void setScreenViews() {

        TextView title = (TextView) findViewById(R.id.tv_header_title);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        title.setText(activity.getString(R.string.share));

        ImageLoader imageLoader = ImageLoader.getInstance();
        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        ImageView dollarWhatsAppView = (ImageView) findViewById(R.id.icondollarWhatsApp);
        TextView messageTextView = (TextView) findViewById(R.id.messageTextView);
        TextView rewardWhatsAppTextView = (TextView) findViewById(R.id.rewardWhatsApp);
        facebookRelativeLayout = (RelativeLayout) findViewById(R.id.facebookRelativeLayout);
        twitterRelativeLayout = (RelativeLayout) findViewById(R.id.twitterRelativeLayout);
        whatsAppRelativeLayout = (RelativeLayout) findViewById(R.id.whatsAppRelativeLayout);

        if (imageToBeSharedUrl != null)
            imageLoader.displayImage(imageToBeSharedUrl, shareImageView, null, null);
        messageTextView.setText(messageToBeShared);

        setImageViewScaleTypeAccrodingToShareType();

        backImageView.setOnClickListener(this);
        dollarWhatsAppView.setVisibility(View.INVISIBLE);
        rewardWhatsAppTextView.setVisibility(View.INVISIBLE);
        facebookRelativeLayout.setOnClickListener(this);
        twitterRelativeLayout.setOnClickListener(this);
        whatsAppRelativeLayout.setOnClickListener(this);


        dollarWhatsAppView.setVisibility(View.INVISIBLE);
        rewardWhatsAppTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * The dialog is tied to the fragment, so its result arrives there. Registering shareCallback
     * on callbackManager routes that result to the same callback that direct posting uses.
     */
    private void setupFB() {
        callbackManager = CallbackManager.Factory.create();
        fbShareDialog = new ShareDialog(fragment);
        fbShareDialog.registerCallback(callbackManager, shareCallback);
    }

    /**
     * The Facebook manager sees every result first. The Twitter and WhatsApp rows are then marked
     * selected for their request codes whatever resultCode holds, since the switch reads only
     * requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ELog.logDebug("requestCode " + requestCode + " resultCode " + resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TWITTER:
                twitterRelativeLayout.setSelected(true);
                if (onShareCompletedListener != null) {
                    onShareCompletedListener.onSharedTwitter();
                }
                break;
            case REQUEST_CODE_WHATSAPP:
                whatsAppRelativeLayout.setSelected(true);
                if (onShareCompletedListener != null) {
                    onShareCompletedListener.onSharedWhatsApp();
                }
                break;
        }
    }

    /**
     * Dispatches on view identity among the four views given listeners in setScreenViews; clicks
     * on any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == backImageView) {
            dismiss();
        } else if (view == facebookRelativeLayout) {
            postOnFacebook();
        } else if (view == twitterRelativeLayout) {
            postOnTwitter();
        } else if (view == whatsAppRelativeLayout) {
            postOnWhatsApp();
        }
    }

    public void setOnShareCompletedListener(OnShareCompleted onShareCompletedListener) {
        this.onShareCompletedListener = onShareCompletedListener;
    }

    public interface OnShareCompleted {
        void onSharedFacebook();

        void onSharedTwitter();

        void onSharedWhatsApp();
    }

    /**
     * Downloads the share image off the main thread, then starts the Twitter app from
     * onPostExecute, which runs on the main thread.
     */
    private class PostOnTwitterTask extends AsyncTask<Void, Void, File> {

        private ProgressDialogCustom progressDialogTwitter;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While the image downloads, touching outside cannot dismiss the progress dialog.
            progressDialogTwitter = new ProgressDialogCustom(getContext());
            progressDialogTwitter.show();
            progressDialogTwitter.setCanceledOnTouchOutside(false);
        }

        @Override
        protected File doInBackground(Void... params) {
            return getTwitterImageFile();
        }

        @Override
        protected void onPostExecute(File result) {
            // Dismissed first, so the spinner goes away whether or not Twitter can be started.
            if (progressDialogTwitter != null && progressDialogTwitter.isShowing()) {
                progressDialogTwitter.dismiss();
            }

            if (isPackageInstalled("com.twitter.android", AppClass.getContext().getPackageManager())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, messageToBeShared + " " + landingUrl);
                    // Without a downloaded image the text is shared alone.
                    if (result != null) {
                        // getUriForFile needs a provider with this authority whose paths cover the
                        // Share folder; if there is none, it throws IllegalArgumentException,
                        // which the generic catch below only logs.
                        Uri uri = FileProvider.getUriForFile(activity, AppClass.getContext().getPackageName() + ".fileprovider", result);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/jpeg");
                    } else {
                        intent.setType("text/plain");
                    }
                    intent.setPackage("com.twitter.android");
                    // Lets Twitter read the content URI; setFlags replaces any flags set earlier
                    // on this intent.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Started from the fragment, so the result with REQUEST_CODE_TWITTER reaches
                    // this dialog only if the fragment forwards it.
                    fragment.startActivityForResult(intent, REQUEST_CODE_TWITTER);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), activity.getString(R.string.twitterNotInstalled), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getContext(), activity.getString(R.string.twitterNotInstalled), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
