/*
 * Static helpers shared across the app: a rate-app prompt that waits two days using a timestamp in
 * app preferences, distance and color formatting, location-provider and point-in-polygon checks,
 * image loading through Universal Image Loader, launcher badge and home-refresh broadcasts,
 * push-message dialogs, and a delayed location sync. Opening Getaways takes two steps:
 * openGetaways first asks isDemoGraphicsDialogShow whether a demographics dialog is needed. Then
 * either the dialog's listener callbacks or the immediate fallback call
 * openGetawaysAfterCheckDemoGraphics, which builds and hands off the config. Static fields cache
 * two image option sets and the LocationManager for the life of the process, each created on first
 * use.
 */
package com.zalmefen.connect.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalmefen.connect.delivery.models.ModelDeliveryRegionCoordinateItem;
import com.zalmefen.connect.dialoges.DialogCommonSuccess;
import com.zalmefen.connect.dialoges.DialogDemographicsInfo;
import com.zalmefen.connect.dialoges.DialogRateEntertainer;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.connect.utils.CLibController;
import com.zalmefen.getaways.GetAways;
import com.zalmefen.getaways.GetAwaysConfigs;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntertainerStaticMethods {
	/**
	 * Built on the first call of loadSingleARGBImage and reused after that; decodes at full
	 * ARGB_8888 quality.
	 */
	private static DisplayImageOptions imageLoaderARGBOptions;
	/**
	 * Built on the first call of loadSingleImage; RGB_565 uses half the memory per pixel of
	 * ARGB_8888 but has no alpha channel.
	 */
	private static DisplayImageOptions imageLoaderOptions;
	/**
	 * Looked up lazily from the application context by isGPSorNetworkLocationEnabled.
	 */
	private static LocationManager locationManager;

	/**
	 * The prompt is considered only when neither store says the user rated and no rate dialog is
	 * already showing. The first eligible call just records the current time in last_date_time.
	 * Later calls show the dialog once two whole days have passed since that stamp. The stamp is
	 * not rewritten here, so past that point every eligible call shows the dialog.
	 */
	public static void checkIfUserRatedApp(final Activity activity) {
		try {
			if (activity != null && !activity.isFinishing()) {
				// Boolean.valueOf(String) gives false for null or any text other than "true", so a
				// missing key counts as not rated.
				Boolean isRated = Boolean.valueOf(LoginUserInfo.getValueForKey(activity, "is_user_rated"));
				if (!isRated) {
					// App preferences are a second source; "true" in either store suppresses the
					// prompt.
					isRated = Boolean.valueOf(AppPreferences.getValueForKey(activity, "is_user_rated"));
				}

				if (DialogRateEntertainer.isNotShowingRateDialog() && !isRated) {
					// A missing or zero stamp starts the two-day wait from now instead of
					// prompting.
					if (AppPreferences.getValueForKey(activity, "last_date_time") == null
							|| Long.valueOf(AppPreferences.getValueForKey(activity, "last_date_time")) == 0) {

						AppPreferences.setValueForKey(activity, "last_date_time",
								Calendar.getInstance().getTimeInMillis() + "");
					} else {
						long lastShowTime = Long.valueOf(AppPreferences.getValueForKey(activity,
								"last_date_time"));

						long diffTime = Calendar.getInstance().getTimeInMillis() - lastShowTime;
						// Integer division truncates to whole days: 47 hours gives 1 and does not
						// prompt, while 48 hours gives 2 and prompts.
						if ((diffTime / (1000 * 60 * 60 * 24)) >= 2)
							DialogRateEntertainer.showRateIt(activity);
					}
				}
			}
		} catch (WindowManager.BadTokenException e) {

			// Raised when a dialog is attached to the window of an activity that is gone; only
			// logged.
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure, such as a stored stamp that is not a number, is also only logged.
			e.printStackTrace();
		}
	}

	/**
	 * Zero or negative input gives an empty string. Up to 1000 it prints the value with the
	 * R.string.m suffix; above that it prints whole thousands, truncated, with R.string.km.
	 * Examples: 1000 gives "1000" plus m, 2999 gives "2" plus km. Locale.ENGLISH keeps Western
	 * digits whatever the device locale.
	 */
	public static String getCalculatedDistance(long dis) {
		String text = "";

		if (dis > 0) {
			if (dis <= 1000) {
				// MT
				text = String.format(Locale.ENGLISH, "%d%s", dis,
						AppClass.getContext().getResources().getString(R.string.m));
			} else {
				// KM
				text = String.format(Locale.ENGLISH, "%d%s", (dis / 1000),
						AppClass.getContext().getResources().getString(R.string.km));
			}
		}
		return text;
	}

	/**
	 * Resolves every MAIN/LAUNCHER activity and returns the class name of the first one whose
	 * package matches this app, compared case-insensitively. Returns null when none match or the
	 * package manager throws a RuntimeException.
	 */
	private static String getLauncherClassName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
			for (ResolveInfo resolveInfo : resolveInfos) {
				String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
				if (pkgName.equalsIgnoreCase(context.getPackageName())) {
					return resolveInfo.activityInfo.name;
				}
			}
		} catch (RuntimeException e) {

		}
		return null;
	}

	/**
	 * A '#' is prepended when absent, so a bare hex such as "FF0000" parses; null or unparseable
	 * input returns defaultcolor.
	 */
	public static int getParsedColor(String color, int defaultcolor) {
		int myColor = defaultcolor;
		try {
			if (color != null) {

				if (!color.contains("#"))
					color = "#" + color;

				myColor = Color.parseColor(color);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myColor;

	}

	/**
	 * Same parsing as the two-argument version, but the fallback is 0, which is fully transparent
	 * black.
	 */
	public static int getParsedColor(String color) {
		int myColor = 0;
		try {
			if (color != null) {

				if (!color.contains("#"))
					color = "#" + color;

				myColor = Color.parseColor(color);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myColor;

	}

	/**
	 * Returns the app's versionName, or an empty string when the package lookup fails.
	 */
	public static String getVersionName() {
		String versionName = "";
		try {
			versionName = AppClass.getContext().getPackageManager()
					.getPackageInfo(AppClass.getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Returns true and shows the dialog only when the demographics feature is enabled, the stored
	 * verification flag equals "0", and screenName is configured to require it. Otherwise it shows
	 * nothing and returns false. On true, the caller leaves continuing to the listener.
	 */
	public static boolean isDemoGraphicsDialogShow(final Context context, String screenName,
			final DemographicVerificationListener demographicVerificationListener) {
		boolean isShow = false;
		if (EntertainerConstants.isDemographicEnabled()&& LoginUserInfo.getIsDemographicsVerified(AppClass.getContext()).equals("0")
				&& (EntertainerConstants.getDemopraghicScreen(screenName))) {

			final Dialog dialog = new DialogDemographicsInfo(context, demographicVerificationListener);
			// Back press and outside touches are blocked, so the user must answer through the
			// dialog itself.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			isShow = true;

		} else {
			isShow = false;

		}
		return isShow;
	}

	/**
	 * On API 23+ it returns false early only when both fine and coarse location are denied; either
	 * grant is enough to go on. It then returns true if the network or the GPS provider is
	 * enabled. Any exception gives false.
	 */
	public static boolean isGPSorNetworkLocationEnabled() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& ContextCompat.checkSelfPermission(AppClass.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(AppClass.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
			if (locationManager == null)
				locationManager = (LocationManager) AppClass.getContext().getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
					return true;
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					return true;

			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The prefix test ignores case and matches both http and https.
	 */
	public static boolean isHttpUrl(String url){
		return url.toLowerCase().startsWith("http");
	}

	/**
	 * Copies each vertex into a LatLng and asks PolyUtil.containsLocation with geodesic false, so
	 * polygon edges are treated as rhumb lines rather than great circles. A null tap or null
	 * vertex list gives false.
	 */
	public static boolean isPointInPolygon(ModelDeliveryRegionCoordinateItem tap, List<ModelDeliveryRegionCoordinateItem> vertices) {
		if (tap != null && vertices != null) {
			List<LatLng> coordinateList = new ArrayList<LatLng>();
			for (int i = 0; i < vertices.size(); i++) {
				coordinateList.add(new LatLng(vertices.get(i).getLat(), vertices.get(i).getLng()));
			}
			return PolyUtil.containsLocation(tap.getLat(), tap.getLng(), coordinateList, false);
		}
		return false;
	}

	/**
	 * Both loaders use no start delay, memory and disk caching, no rescaling, EXIF-based rotation
	 * and a 500 ms fade-in; a null view or URL is ignored.
	 */
	public static void loadSingleARGBImage(ImageView imageView, String imageUrl) {
		if (imageUrl != null && imageView != null) {
			if (imageLoaderARGBOptions == null) {
				imageLoaderARGBOptions = new DisplayImageOptions.Builder().delayBeforeLoading(0).cacheOnDisc(true)
						.cacheInMemory(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888)
						.considerExifParams(true).displayer(new FadeInBitmapDisplayer(500)).build();
			}
			ImageLoader.getInstance().displayImage(imageUrl, imageView, imageLoaderARGBOptions);
		}
	}

	/**
	 * Same settings as loadSingleARGBImage except the lower-memory RGB_565 bitmap format.
	 */
	public static void loadSingleImage(ImageView imageView, String imageUrl) {
		if (imageUrl != null && imageView != null) {
			if (imageLoaderOptions == null) {
				imageLoaderOptions = new DisplayImageOptions.Builder().delayBeforeLoading(0).cacheOnDisc(true)
						.cacheInMemory(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true).displayer(new FadeInBitmapDisplayer(500)).build();
			}
			ImageLoader.getInstance().displayImage(imageUrl, imageView, imageLoaderOptions);
		}
	}

	public static void logException(Exception ex) {
		try {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both verifying and cancelling in the dialog still open Getaways, so the dialog only delays
	 * the launch; with no dialog, Getaways opens right away.
	 */
	public static void openGetaways(final Activity activity, final String deeplink) {
		boolean isShow = isDemoGraphicsDialogShow(activity, "getaways", new DemographicVerificationListener() {
			@Override
			public void onDemographicVerified() {
				openGetawaysAfterCheckDemoGraphics(activity, deeplink);
			}

			@Override
			public void onDemographicVerificationCanceled() {
				openGetawaysAfterCheckDemoGraphics(activity, deeplink);
			}

		});
		if (!isShow) {
			openGetawaysAfterCheckDemoGraphics(activity, deeplink);
		}
	}

	/**
	 * The config carries the location id, the build flavor, the session token, the app name and
	 * the system language. The token comes from the login store, or else from session_token in the
	 * common API params. With no token found, nothing is opened.
	 */
	public static void openGetawaysAfterCheckDemoGraphics(final Activity activity, String deeplink) {
		if (deeplink == null) {
			// Normalized so the config always gets a non-null deeplink.
			deeplink = "";
		}
		HashMap<String, String> distirubtedParam = new HashMap<String, String>();
		distirubtedParam.put("location_id", LoginUserInfo.getUserLocationID(activity));
		distirubtedParam.put("flavor", EnumBuildVariants.GETAWAYS_BUILD_TYPE.getIdentifer());

		String tokenId = LoginUserInfo.getSessionToken(activity);
		if (tokenId == null) {
			Map<?, ?> commonApiParaMap = LoginUserInfo.getCommonApisParams(activity);
			if (commonApiParaMap != null && commonApiParaMap.containsKey("session_token"))
				tokenId = "" + commonApiParaMap.get("session_token");
		}
		if (tokenId != null) {
			GetAwaysConfigs getaways = new GetAwaysConfigs(CLibController.getInstance().getGTAKey("GTA_KEY_SECRET_PLACEHOLDER"), tokenId,
					activity.getResources().getString(R.string.app_name), "1.5", AppPreferences.getSystemLanguage(activity), "",
					distirubtedParam, deeplink);
			GetAways.withConfig(getaways);
		}
	}

	/**
	 * Copies the raw book_now_email resource byte by byte and decodes it with the platform default
	 * charset. After an IOException, whatever was read so far is returned.
	 */
	public static String readEmailTxt(final Context context) {
		InputStream inputStream = context.getResources().openRawResource(R.raw.book_now_email);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteArrayOutputStream.toString();
	}

	public static void sendBroadcastForHomeRefresh(final Context context) {
		Intent intent = new Intent("yahalah_refresh_home");
		// Sent through LocalBroadcastManager, so only receivers registered in this process for
		// yahalah_refresh_home get it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * The broadcast carries the count, the package name and the launcher class name; nothing is
	 * sent when no launcher activity is found.
	 */
	public static void setAppNotificationsCount(final Context context, final int size) {
		String launcherClassName = getLauncherClassName(context);
		if (launcherClassName == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", size);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName);
		context.sendBroadcast(intent);
	}

	/**
	 * Shows the extras' message in a success dialog. A missing title becomes an empty string; with
	 * no message, nothing is shown.
	 */
	public static void showPushNotifications(final Activity activity, final Intent data) {
		if (activity != null && !activity.isFinishing() && data != null && data.getExtras() != null) {
			String title = "";
			String message = null;
			if (data.getExtras().containsKey("title"))
				title = data.getExtras().getString("title");
			if (data.getExtras().containsKey("message"))
				message = data.getExtras().getString("message");
			if (message != null) {
				try {
					final DialogCommonSuccess dialogCommonSuccess = new DialogCommonSuccess(activity, message, title);
					dialogCommonSuccess.show();
				} catch (WindowManager.BadTokenException e) {

					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Posts a task 8000 ms later that sends the selected location id and name, stored per user
	 * under location_<id> and loc_name_<id>, together with fixed company fields. The no-argument
	 * Handler binds to the calling thread's Looper, so this must run on a thread that has one,
	 * such as the main thread.
	 */
	public static void updateLocationToHermes() {
		/**
		 * Send the user's selected location to hermes after a delay
		 */
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					String user_id = LoginUserInfo.getUserID(AppClass.getContext());
					JSONObject params = new JSONObject();
					// Without a user id, only the company fields are sent.
					if (user_id != null)
						params.put("selected_location_id", LoginUserInfo.getValueForKey(AppClass.getContext(),
								"location_" + user_id, ""));
					params.put("company_code", "YAH");
					params.put("company_name", "YAH");

					if (user_id != null)
						params.put("selected_location_name", LoginUserInfo.getValueForKey(AppClass.getContext(),
								"loc_name_" + user_id, ""));
					EntertainerConstants.updateHermesUser(params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, 8000);
	}
}
