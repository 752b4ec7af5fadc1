package com.zalmefen.connect.delivery.inappmsg;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link tapped in an in-app message: app deep links go to the app's router, web links to
 * the browser.
 */
public class TriggerController {

	/** Returns true when the link was handled here, false to let the message's WebView load it. */
	public static boolean handleTriggerToJump(Context context, String url) {
		Uri uri = Uri.parse(url);
		if (uri.getScheme() == null) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}
}
