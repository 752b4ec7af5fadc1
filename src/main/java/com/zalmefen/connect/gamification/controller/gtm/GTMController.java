package com.zalmefen.connect.gamification.controller.gtm;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.ContainerHolderSingleton;
import com.zalmefen.connect.wlutils.WLAppConfigurations;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GTMController {

	/**
	 * Three seconds, the timeout given to the container load callback in setupGTM.
	 */
	private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 3000;


	/**
	 * Pushes a GTM event carrying the given screen name.
	 */
	public static void pushOpenScreenEvent(final String screenName , String event) {
		// All push methods do nothing when GTM is disabled, and they print exceptions instead of
		// throwing them.
		if (WLAppConfigurations.IS_GTM_ENABLED) {
			try {
				TagManager.getInstance(AppClass.getContext()).getDataLayer().pushEvent(event,
						DataLayer.mapOf("screenName", screenName));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the same payload as pushOpenScreenEvent, so the two differ only by the event name
	 * passed in.
	 */
	public static void pushCloseScreenEvent(final String screenName , String event) {
		if (WLAppConfigurations.IS_GTM_ENABLED) {
			try {
				TagManager.getInstance(AppClass.getContext()).getDataLayer().pushEvent(event,
						DataLayer.mapOf("screenName", screenName));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void checkAppInstallFromStore(String event) {
		if (WLAppConfigurations.IS_GTM_ENABLED) {
			try {
				// The flag is stored before the installer lookup, so this check runs at most once
				// per stored preference, whatever the lookup returns.
				if (!AppPreferences.getIsAppInstallFromStore(AppClass.getContext())) {
					// set this true so the check runs only once
					AppPreferences.setIsAppInstallFromStore(AppClass.getContext(), true);

					String packageNameSource = AppClass.getContext().getPackageManager().getInstallerPackageName(AppClass.getContext().getPackageName());

					// Checking for installer package name if its from google play than set GTM push event
					if (packageNameSource.equals("com.android.vending")) {
						pushOpenScreenEvent("registration begin", event);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Track referrer click with URL parameters.
	 *
	 * @param mContext       Pass activity reference
	 */
	public static void checkCallUri(Activity mContext) {
		// Sends the hit only when the activity was started with a data URI.
		if (WLAppConfigurations.IS_GTM_ENABLED && mContext != null && mContext.getIntent() != null
				&& mContext.getIntent().getData() != null) {
			try {
				Tracker tracker;
				tracker =
						GoogleAnalytics.getInstance(AppClass.getContext()).newTracker("");
				tracker.setScreenName("homescreen");
				Uri data = mContext.getIntent().getData();
				tracker.send(
						new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(data.toString())
								.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static class CustomTagCallback implements
			com.google.android.gms.tagmanager.Container.FunctionCallTagCallback {
		@Override
		public void execute(String str, Map<String, Object> map) {
		}
	}

	/**
	 * The counter lives per instance, and each registration creates a new instance. So "increment"
	 * restarts at 1 whenever a container is registered again.
	 */
	private static class CustomMacroCallback implements
			com.google.android.gms.tagmanager.Container.FunctionCallMacroCallback {
		private int numCalls;

		@Override
		public Object getValue(String name, Map<String, Object> parameters) {
			if ("increment".equals(name)) {
				return ++numCalls;
			} else if ("mod".equals(name)) {
				// key1 must arrive as a Long and key2 as a numeric String. For example, key1 = 17
				// and key2 = "5" returns 2, and key2 = "0" throws ArithmeticException.
				long key1 = (Long) parameters.get("key1");
				long key2 = Integer.valueOf((String) parameters.get("key2"));
				return key1 % key2;
			} else {
				throw new IllegalArgumentException("Custom macro name: " + name
						+ " is not supported.");
			}
		}
	}


	/**
	 * Only reachable from inside this class. It runs the same setup as the static setupGTM.
	 */
	private GTMController() {
		setupGTM(AppClass.getContext());
	}


	private void setGeneralCampaign(String trackerID, String location) {

		if (WLAppConfigurations.IS_GTM_ENABLED) {

			GoogleAnalytics.getInstance(AppClass.getContext()).getLogger()
					.setLogLevel(Logger.LogLevel.VERBOSE);
			// With dry run off, hits are actually dispatched rather than only logged.
			GoogleAnalytics.getInstance(AppClass.getContext()).setDryRun(false);
			Tracker tracker;
			tracker = GoogleAnalytics.getInstance(AppClass.getContext()).newTracker("");
			tracker.setScreenName(location);
			tracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(trackerID)
					.build());
		}
	}

	/**
	 * Open a container, preferring a saved or network container over the default
	 * container binary bundled with the app.
	 *
	 * @param mContext mContext used to open the container.
	 */

	public static void setupGTM(Context mContext) {


		if (WLAppConfigurations.IS_GTM_ENABLED) {
			try {

				TagManager tm = TagManager.getInstance(mContext);
				tm.setVerboseLoggingEnabled(true);

				PendingResult<ContainerHolder> pending =
						tm.loadContainerPreferNonDefault(mContext.getResources().getString(R.string.google_gtm_container_id),
								R.raw.gtm_container_binary);
				// The onResult method will be called as soon as one of the following happens:
				//     1. a saved container is loaded
				//     2. if there is no saved container, a network container is loaded
				//     3. the 3-second timeout occurs
				pending.setResultCallback(new ResultCallback<ContainerHolder>() {
					@Override
					public void onResult(ContainerHolder containerHolder) {
						if (containerHolder != null) {
							// The holder is stored before the status check, so it is kept even
							// when loading failed.
							ContainerHolderSingleton.setContainerHolder(containerHolder);
							Container container = containerHolder.getContainer();
							if (!containerHolder.getStatus().isSuccess()) { // failure to load the container
								return;
							}
							if (container != null) {
								ContainerLoadedCallback.registerCallbacksForContainer(container);
							}
							// Registers the callbacks again on each later container that becomes
							// available, since a fresh container has none registered.
							containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
						}
					}
				}, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static class ContainerLoadedCallback implements
			com.google.android.gms.tagmanager.ContainerHolder.ContainerAvailableListener {
		@Override
		public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {

			// We load each container when it becomes available.
			if (containerHolder != null) {
				Container container = containerHolder.getContainer();
				if (container != null) {
					ContainerLoadedCallback.registerCallbacksForContainer(container);
				}
			}
		}

		/**
		 * Each macro name gets its own callback instance, so the "increment" counter is not shared
		 * with "mod".
		 */
		static void registerCallbacksForContainer(Container container) {
			// Register two custom function call macros to the container.
			container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
			container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
			// Register a custom function call tag to the container.
			container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
		}
	}
}
