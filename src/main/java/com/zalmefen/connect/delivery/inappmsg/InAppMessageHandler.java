/*
 * Keeps in-app message schedules in a local SQLite table and shows a message when the app reaches
 * a matching trigger point. syncInAppMessages fetches the schedule list and hands the response to
 * a background task, and insertMesagesToDB replaces the table's rows with a parsed list and
 * broadcasts completion. checkMessageAgainstTriggerPoint reads the row for a trigger and checks
 * that now falls inside its date window. It then fetches the message body, shows it in a dialog
 * chosen by its position and reports it seen. Once the server answers that report, the row is
 * deleted, so the message is not offered again.
 */
package com.zalmefen.connect.delivery.inappmsg;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmefen.connect.comunicationutils.ApisRequestManager;
import com.zalmefen.connect.comunicationutils.VolleyRequestListener;
import com.zalmefen.connect.utils.AppPreferences;
import com.zalmefen.yahalah.AppClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class InAppMessageHandler {

	/**
	 * Codes for the trigger_point argument, matched against the stored trg_pnt column.
	 */
	public static final int APP_LAUNCH = 1;
	public static final int LOCATION_SCREEN = 2;
	public static final int MERCHANT_DETAIL_PAGE = 14;
	public static final int TUTORIAL_SCREEN = 13;
	public static final int REDEMPTION_HISTORY = 11;
	public static final int MY_INFORMATION= 7;
	public static final int HELP= 8;
	public static final int SAVINGS= 10;
	public static final int MARKED_FAVOURITE= 16;
	public static final int REDEMPTION_SUCCESS = 18;
	public static final int FAVOURITES = 20;
	public static final int ADVANCEDSEARCH = 57;
	public static final int MAPVIEW = 59;
	public static final int TRAVEL_TAB = 15;
	public static final int ALLOFFERS = 54;
	public static final int QUICKSEARCH = 58;
	
	/**
	 * Created on the first validity check and reused by every later call.
	 */
	private static SimpleDateFormat dateTimeFormatter;

	public static void checkMessageAgainstTriggerPoint(Context context,
			int trigger_point) {

		ArrayList<JSONObject> triggerMessages = null;
		try {
			MessagingDatabaseHandler messageDatabaseHandler = MessagingDatabaseHandler
					.getHelper(AppClass.getContext());
			SQLiteDatabase db = messageDatabaseHandler.getWritableDatabase();
			StringBuffer buffer = new StringBuffer();
			buffer.append("SELECT * FROM ");
			buffer.append(MessagingDatabaseHandler.TABLE_IN_APP_MESSAGES);
			buffer.append(" WHERE trg_pnt=");
			buffer.append(trigger_point);
			// LIMIT 1 means at most one row ever reaches the loop below, so only one message can
			// be offered per trigger.
			buffer.append(" LIMIT 1");
			Cursor cursor = db.rawQuery(buffer.toString(), null);
			if (cursor.moveToFirst()) {

				triggerMessages = new ArrayList<JSONObject>();

				do {
					JSONObject jObject = new JSONObject();

					try {
						// SELECT * returns columns in table-definition order (msg_id, s_date,
						// e_date, trg_pnt), so the JSON keys become those names and msg_id is
						// stored as an int.
						jObject.put(cursor.getColumnName(0), cursor.getInt(0));
						jObject.put(cursor.getColumnName(1),
								cursor.getString(1));
						jObject.put(cursor.getColumnName(2),
								cursor.getString(2));
						jObject.put(cursor.getColumnName(3),
								cursor.getString(3));

						triggerMessages.add(jObject);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the query failed or matched no row, nothing is fetched or shown.
		if (triggerMessages != null && triggerMessages.size() > 0) {
			JSONObject message = triggerMessages.get(0);
			int messageId = checkValidityTimeAndId(message);

			// -1 stands for a row outside its date window or one whose dates or id could not be
			// read.
			if (messageId != -1) {
				makeMesageFeatchCall(context, messageId, trigger_point);
			}
		}
	}

	/**
	 * Returns msg_id when the current time lies between s_date and the last second of the e_date
	 * day, else -1. s_date must be a full "yyyy-MM-dd HH:mm:ss" timestamp, or parsing throws and
	 * -1 is returned. e_date is a bare yyyy-MM-dd day with 23:59:59 appended, so the whole end day
	 * counts. Both are read in the device's default time zone.
	 */
	private static int checkValidityTimeAndId(JSONObject jsonObject) {
		try {
			if (dateTimeFormatter == null) {
				dateTimeFormatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			}

			Date startTime = dateTimeFormatter.parse(jsonObject
					.getString("s_date"));
			Date endTime = dateTimeFormatter.parse(jsonObject
					.getString("e_date") + " 23:59:59");

			long currentTime = Calendar.getInstance().getTimeInMillis();

			if (currentTime >= startTime.getTime()
					&& currentTime <= endTime.getTime()) {
				return jsonObject.getInt("msg_id");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Deletes every stored schedule; a null context falls back to the application context from
	 * AppClass.
	 */
	public static void emptyMessageDB(Context context) {
		try {
			SQLiteDatabase db = null;
			if (context != null) {
				db = MessagingDatabaseHandler.getHelper(context)
						.getWritableDatabase();
			} else {
				db = MessagingDatabaseHandler
						.getHelper(AppClass.getContext())
						.getWritableDatabase();
			}
			db.delete(MessagingDatabaseHandler.TABLE_IN_APP_MESSAGES, null,
					null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces all stored rows with the "messages" array of a sync response. Without that key, or
	 * with unparsable JSON, the table is left untouched, while an empty array leaves it empty.
	 * Items are inserted one by one, so a malformed item is skipped without stopping the rest. An
	 * item reusing an earlier msg_id breaks the primary key, so db.insert returns -1 and that item
	 * is dropped.
	 */
	public static void insertMesagesToDB(String jsonData, int trigger_point) {

		try {
			JSONObject jsonObject = new JSONObject(jsonData);

			if (jsonObject.has("messages")) {
				JSONArray messageArray = jsonObject.getJSONArray("messages");
				SQLiteDatabase db = MessagingDatabaseHandler.getHelper(
						AppClass.getContext()).getWritableDatabase();
				// Old rows are wiped before the array length is checked, so any response carrying
				// the key clears previous schedules.
				db.delete(MessagingDatabaseHandler.TABLE_IN_APP_MESSAGES, null,
						null);

				if (messageArray.length() > 0) {
					for (int i = 0; i < messageArray.length(); i++) {
						try {
							ContentValues cv = new ContentValues();
							cv.put("msg_id", messageArray.getJSONObject(i)
									.getInt("msg_id"));
							cv.put("trg_pnt", messageArray.getJSONObject(i)
									.getInt("trg_pnt"));
							cv.put("s_date",
									messageArray.getJSONObject(i).getString(
											"s_date"));
							cv.put("e_date",
									messageArray.getJSONObject(i).getString(
											"e_date"));
							db.insert(MessagingDatabaseHandler.TABLE_IN_APP_MESSAGES, null, cv);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					db.close();

					// The broadcast is sent only after a non-empty array has been stored; an empty
					// array sends none.
					Intent intent = new Intent("com.zalmefen.yahalah");
					intent.putExtra("in_app_sync_complete_yahalah", "");
					AppClass.getContext().sendBroadcast(intent);

				} else {
					db.delete(MessagingDatabaseHandler.TABLE_IN_APP_MESSAGES,
							null, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			// not correct json... Ignoring
		}
	}

	/**
	 * The dialog appears only when the fetch completes, since the response is shown from the
	 * callback with the trigger point kept for it.
	 */
	private static void makeMesageFeatchCall(final Context context,
			int messageId, final int triggerPoint) {

		ApisRequestManager.hitInAppMessageApi(context, messageId,
				new VolleyRequestListener() {
					@Override
					public void requestCompleted(String response) {
						super.requestCompleted(response);

						showMessage(context, response, triggerPoint);

					}
				});
	}

	/**
	 * Deleting the row waits for the server's reply, so if the seen call never completes, the
	 * message can be fetched and shown again at the next matching trigger.
	 */
	private static void makeMessageSeenCall(final String msgID) {
		try {
			ApisRequestManager.hitInAppMessageSeen(AppClass.getContext(),
					msgID, new VolleyRequestListener() {
						@Override
						public void requestCompleted(String response) {
							super.requestCompleted(response);

							SQLiteDatabase db = null;
							db = MessagingDatabaseHandler.getHelper(
									AppClass.getContext()).getWritableDatabase();
							db.delete(
									MessagingDatabaseHandler.TABLE_IN_APP_MESSAGES,
									"msg_id=?", new String[] { msgID });
							db.close();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void showBottomBanner(Context context, String msg) {
		DialogBannerTopBottom banner = new DialogBannerTopBottom(context, msg,
				"bottom");
		banner.show();
	}

	private static void showFullBanner(Context context, String msg) {
		DialogMessageMiddleFull banner = new DialogMessageMiddleFull(context,
				msg, "full");
		banner.show();
	}

	private static void showTopBanner(Context context, String msg) {
		DialogBannerTopBottom banner = new DialogBannerTopBottom(context, msg,
				"top");
		banner.show();
	}

	private static void showMiddleBanner(Context context, String msg) {
		DialogMessageMiddleFull banner = new DialogMessageMiddleFull(context,
				msg, "middle");
		banner.show();
	}

	/**
	 * Expects a "messages" object with msg_id, position and one body per language under "m_" plus
	 * the system language code, e.g. "m_en". A missing body for the current language throws, so
	 * nothing is shown or reported seen.
	 */
	private static void showMessage(Context context, String json,
			int trigger_point) {
		try {
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject.has("messages")) {
				String msg4User = jsonObject.getJSONObject("messages")
						.getString("m_" + AppPreferences.getSystemLanguage(AppClass.getContext()));

				msg4User = parseMessage(msg4User);

				// "top", "bottom" and "middle" pick those dialogs; any other position falls
				// through to the full-screen dialog.
				if (jsonObject.getJSONObject("messages").getString("position")
						.equals("top")) {
					showTopBanner(context, msg4User);
				} else if (jsonObject.getJSONObject("messages")
						.getString("position").equals("bottom")) {
					showBottomBanner(context, msg4User);
				} else if (jsonObject.getJSONObject("messages")
						.getString("position").equals("middle")) {
					showMiddleBanner(context, msg4User);
				} else {
					showFullBanner(context, msg4User);
				}

				// The seen report follows the show call, so if building or showing the dialog
				// throws, the catch skips the report as well.
				makeMessageSeenCall(jsonObject.getJSONObject("messages")
						.getString("msg_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String parseMessage(String msg) {
		return msg;
	}

	public static void syncInAppMessages(final String backoffTime,
			final String locale) {
		// Making api call
		ApisRequestManager.hitSyncInAppApi(AppClass.getContext(), backoffTime,
				locale, new VolleyRequestListener() {

					@Override
					public void requestCompleted(String response) {
						super.requestCompleted(response);

						// A null response starts nothing; otherwise the response goes to a new
						// thread with trigger point 0, keeping parsing and storage off the
						// callback.
						if (response != null) {
							SyncInAppMessagesToDBThread task = new SyncInAppMessagesToDBThread(
									response, 0);
							new Thread(task).start();
						}
					}
				});
	}
}
