/*
 * Hosts sign-in and registration fragments in a tabbed ViewPager for users who are not logged in.
 * The tab set is chosen from the stored validation email and result, the starting tab from a
 * request-code extra or a deep link host, and a user who already has a user id is sent straight to
 * home. Fragments call back through OnCredentialActivityCallback to prefill a form and switch
 * tabs; the activity finds them in the adapter by index, with REQUEST_CODE_LOGIN and
 * REQUEST_CODE_REGISTER doubling as page positions. onResume blocks rooted devices when
 * configured.
 */
package com.zalmefen.connect.credentials;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmefen.connect.adaptors.CredentialsPagerAdaptor;
import com.zalmefen.connect.analyticshandlers.AppFlyerAnalyticHandler;
import com.zalmefen.connect.common.BuildVariantsConstants;
import com.zalmefen.connect.common.LoginUserInfo;
import com.zalmefen.connect.dialoges.DialogChangePrefix;
import com.zalmefen.connect.dialoges.DialogCommonError;
import com.zalmefen.connect.homecontrolers.HomeFragmentActivity;
import com.zalmefen.connect.interfaces.OnCredentialActivityCallback;
import com.zalmefen.connect.utils.RootUtil;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

public class CredentialsFragmentActivity extends AppCompatActivity implements OnCredentialActivityCallback, View.OnClickListener {

    /**
     * Both constants serve as startActivityForResult request codes and as pager positions: 0 is
     * the sign-in page and 1 the register page in the two-tab layout.
     */
    public static final int REQUEST_CODE_LOGIN = 0;
    public static final int REQUEST_CODE_REGISTER = 1;
    private ViewPager credentialsPager;
    private CredentialsPagerAdaptor credentialsPagerAdapter;
    private ImageView backImageView;

    /**
     * Wires the gesture only when prefix change is enabled; returning false reports the long click
     * as not consumed.
     */
    private void setDobleTabPrifix() {
        if (BuildVariantsConstants.IS_PREFIX_CHANGE_ENABLED) {
            findViewById(R.id.imageView).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogChangePrefix changePrefixDialog = new DialogChangePrefix(CredentialsFragmentActivity.this);
                    changePrefixDialog.show();
                    return false;
                }
            });
        }
    }

    /**
     * The request code goes out twice: as the REQUEST_CODE extra read for tab selection and as the
     * result request code. SINGLE_TOP routes a repeat launch to onNewIntent when this activity is
     * already on top.
     */
    public static void startThisActivity(Activity act, int requestCode) {
        Intent intent = new Intent(act, CredentialsFragmentActivity.class);
        intent.putExtra("REQUEST_CODE", requestCode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (v == backImageView) {
            try {
                // If the transition-aware finish throws, plain finish still closes the screen.
                supportFinishAfterTransition();
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credentials);

        // The analytics SDK is initialized before any views are set up.
        AppFlyerAnalyticHandler.initializeAppsFlyerSdk(this);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(this);

        AppClass.checkSystemLanguage();
        String[] tabTitles = null;
        // A stored validation email with result "10" shows only the register tab, with "11" only
        // the sign-in tab; an empty email or any other result shows both, in sign-in then register
        // order.
        if (!TextUtils.isEmpty(LoginUserInfo.getValidationEmail(AppClass.getContext())) && LoginUserInfo.getValidationResult(CredentialsFragmentActivity.this).equals("10")) {
            tabTitles = new String[]{getResources().getString(R.string.register)};
        } else if (!TextUtils.isEmpty(LoginUserInfo.getValidationEmail(AppClass.getContext())) && LoginUserInfo.getValidationResult(CredentialsFragmentActivity.this).equals("11")) {
            tabTitles = new String[]{getResources().getString(R.string.sign_in)};
        } else {
            tabTitles = new String[]{getResources().getString(R.string.sign_in), getResources().getString(R.string.register)};
        }

        // Passing tabTitles.length as the page count keeps the adapter's pages equal to the chosen
        // titles, e.g. one page when result is "11".
        credentialsPagerAdapter = new CredentialsPagerAdaptor(getSupportFragmentManager(), tabTitles, tabTitles.length);

        credentialsPager = (ViewPager) findViewById(R.id.pager);
        credentialsPager.setAdapter(credentialsPagerAdapter);

        TabLayout slidingTabLayout = (TabLayout) findViewById(R.id.tabs);
        slidingTabLayout.setupWithViewPager(credentialsPager);

        // Select the View Pager item based on calling Activity request code
        if (getIntent() != null) {
            // Either a register request code or a deep link whose host matches register_deeplink
            // selects page 1; if both match, the result is the same.
            if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("REQUEST_CODE")) && (getIntent().getExtras().getInt("REQUEST_CODE") == CredentialsFragmentActivity.REQUEST_CODE_REGISTER)) {
                credentialsPager.setCurrentItem(CredentialsFragmentActivity.REQUEST_CODE_REGISTER);
            }
            if ((getIntent().getData() != null) && getIntent().getData().getHost() != null && getIntent().getData().getHost().equals(getResources().getString(R.string.register_deeplink))) {
                credentialsPager.setCurrentItem(CredentialsFragmentActivity.REQUEST_CODE_REGISTER);
            }
        }
        // The logged-in check runs after the pager is built; an existing user id opens home with
        // only the no-animation flag and finishes this screen.
        if (LoginUserInfo.getUserID(CredentialsFragmentActivity.this) != null) {
            Intent intent1 = new Intent(CredentialsFragmentActivity.this, HomeFragmentActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent1);
            finish();
        }

        setDobleTabPrifix();
    }

    @Override
    public void onFacebookLoginDone(String vipKey, String userFBLoginJsonInfo) {
        try {
            // The lookup and cast sit inside the try, so a missing or differently typed fragment
            // leaves the form and pager unchanged; a null fragment is skipped silently.
            FragmentSignup signUpFragment = (FragmentSignup) credentialsPagerAdapter.getFragmentAt(REQUEST_CODE_REGISTER);
            if (signUpFragment != null) {
                signUpFragment.setFBInfoOnForm(vipKey, userFBLoginJsonInfo);
                credentialsPager.setCurrentItem(REQUEST_CODE_REGISTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginRegistrationRequired(String email, String password) {
        try {
            FragmentSignup signUpFragment = (FragmentSignup) credentialsPagerAdapter.getFragmentAt(REQUEST_CODE_REGISTER);
            if (signUpFragment != null) {
                signUpFragment.setPreFillInfoFromLoginForm(email, password);
                credentialsPager.setCurrentItem(REQUEST_CODE_REGISTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the tab selection from onCreate for a relaunch, guarded for pager and adapter
        // since they are set only in onCreate.
        if ((intent != null) && (intent.getExtras() != null) && (intent.getExtras().containsKey("REQUEST_CODE")) && (intent.getExtras().getInt("REQUEST_CODE") == REQUEST_CODE_REGISTER)) {
            if ((credentialsPager != null) && (credentialsPagerAdapter != null)) {
                credentialsPager.setCurrentItem(REQUEST_CODE_REGISTER);
            }
        }
        if ((intent != null) && (intent.getData() != null) && intent.getData().getHost() != null && intent.getData().getHost().equals(getResources().getString(R.string.register_deeplink))) {
            if ((credentialsPager != null) && (credentialsPagerAdapter != null)) {
                credentialsPager.setCurrentItem(CredentialsFragmentActivity.REQUEST_CODE_REGISTER);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a returning user sees the block again; the dialog cannot be
        // dismissed except by Done, which finishes the activity.
        if (WLAppConfigurations.IS_ROOTED_DEVICE_BLOCKED && RootUtil.isDeviceRooted()) {
            Dialog dialog = new DialogCommonError(CredentialsFragmentActivity.this, getResources().getString(R.string.rooted_device_msg), new DialogCommonError.OnDoneClickListner() {
                @Override
                public void onDoneClicked() {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onSetPageSelected(int position) {
        // Selects the register page whatever position is passed in.
        if (credentialsPager != null) {
            credentialsPager.setCurrentItem(REQUEST_CODE_REGISTER);
        }

    }

    @Override
    public void populateWithPrefilledUsername(String userName) {
        try {
            // The sign-in fragment is looked up at index 0, matching REQUEST_CODE_LOGIN; failures
            // are printed and ignored as in the other callbacks.
            FragmentLogin loginFragment = (FragmentLogin) credentialsPagerAdapter.getFragmentAt(REQUEST_CODE_LOGIN);
            if (loginFragment != null) {
                loginFragment.setPreFillInfoFromLoginForm(userName);
                credentialsPager.setCurrentItem(REQUEST_CODE_LOGIN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
