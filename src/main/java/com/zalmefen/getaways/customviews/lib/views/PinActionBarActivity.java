/*
 * Activity base class that reports its own pause and resume to a single LifeCycleInterface kept in
 * a static field. One listener serves every instance and stays until setListener replaces it or
 * clearListeners removes it. In both onPause and onResume, the listener runs before the superclass
 * handler.
 */
package com.zalmefen.getaways.customviews.lib.views;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.getaways.customviews.lib.interfaces.LifeCycleInterface;

public class PinActionBarActivity extends AppCompatActivity {
    private static LifeCycleInterface mLifeCycleListener;

    public static void setListener(LifeCycleInterface lifeCycleInterface) {
        if (mLifeCycleListener != null) {
            mLifeCycleListener = null;
        }
        mLifeCycleListener = lifeCycleInterface;
    }

    public static void clearListeners() {
        mLifeCycleListener = null;
    }

    public static boolean hasListeners() {
        return mLifeCycleListener != null;
    }


    @Override
    protected void onPause() {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onActivityPaused(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mLifeCycleListener != null) {
            mLifeCycleListener.onActivityResumed(this);
        }
        super.onResume();
    }
}
