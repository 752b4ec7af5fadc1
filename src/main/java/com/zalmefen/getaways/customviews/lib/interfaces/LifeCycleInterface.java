/*
 * Callbacks for an activity's pause and resume, each given that activity.
 */
package com.zalmefen.getaways.customviews.lib.interfaces;

import android.app.Activity;

public interface LifeCycleInterface {
    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);
}
