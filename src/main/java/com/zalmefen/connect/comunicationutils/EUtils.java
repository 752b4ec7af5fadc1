/*
 * Helpers for the app's version name and an email format check.
 */
package com.zalmefen.connect.comunicationutils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.zalmefen.yahalah.AppClass;

public class EUtils {
    /** The app's versionName, or null when it can't be read. */
    public static String getVersionName() {
        try {
            Context context = AppClass.getContext();
            // Any failure, including a missing package or a null context, gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty text gives false before the pattern runs; the pattern must match the whole
        // text.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
