package com.zalmefen.yahalah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start command (README): runs the app in its host, Robolectric, as a phone would start it.
 * Starts the backend stand-in (stubs/server) on a free port and points the app's settings at it, launches
 * the launcher activity, follows each activity that the app starts from there, and prints each screen
 * reached with its visible texts; where Robolectric's native graphics load, it writes a PNG of each
 * screen to target/screens. On the sign-in screen it signs in as the member given by the system properties
 * start.email and start.password, where set (the start profile sets the stand-in's seeded member), as a person
 * would: typing, ticking the terms boxes and pressing sign in. Run by `mvn -B -Pstart test`; not part of the
 * test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        Object server = Class.forName("backend.BackendServer").getMethod("start", int.class).invoke(null, 0);
        String url = (String) server.getClass().getMethod("url").invoke(server);
        System.setProperty("app.setting.server_url", url);
        Class.forName("com.zalmefen.connect.AppFlow").getMethod("pointSdksAt", server.getClass()).invoke(null, server);
        System.out.println("Backend stand-in at " + url);
        // A phone has a device id; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        try {
            Intent next = new Intent(Intent.ACTION_MAIN)
                    .setClassName(RuntimeEnvironment.getApplication(), "com.zalmefen.yahalah.ActivityLanding");
            for (int screen = 1; screen <= MAX_SCREENS && next != null; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                next = settle();
                show(screen, activity);
                if (next == null && System.getProperty("start.email") != null && activity.findViewById(R.id.btn_login_progress) != null) {
                    signIn(activity, System.getProperty("start.email"), System.getProperty("start.password"));
                    System.out.println("   (signed in as " + System.getProperty("start.email") + ")");
                    next = settle();
                }
                if (next == null) showDialogAndToast();
            }
        } finally {
            server.getClass().getMethod("stop").invoke(server);
        }
    }

    /** Where the app stays on a screen, what it last showed over it: a dialog and a toast. */
    private static void showDialogAndToast() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog over it:");
            printTexts(dialog.getWindow().getDecorView());
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("== Toast: " + toast);
    }

    private static void signIn(Activity activity, String email, String password) {
        ((TextView) activity.findViewById(R.id.et_email)).setText(email);
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.checkbox_new_user)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkbox_privacy_policy)).setChecked(true);
        activity.findViewById(R.id.btn_login_progress).performClick();
    }

    /** Lets the app's timers and network replies run (up to 10 s of app time); returns the next activity it starts. */
    private static Intent settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return started;
            }
        }
        return null;
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen " + screen + ": " + name + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + screen + "-" + name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println("   " + text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
