package com.zalmefen.connect.delivery.inappmsg;

import android.app.Activity;

/**
 * Screens report their trigger point here; a stored in-app message scheduled for it is shown on
 * that screen.
 */
public class MessageTriggerController {

	public static void hitTrigger(Activity activity, int triggerPoint) {
		if (activity != null && !activity.isFinishing()) {
			InAppMessageHandler.checkMessageAgainstTriggerPoint(activity, triggerPoint);
		}
	}
}
