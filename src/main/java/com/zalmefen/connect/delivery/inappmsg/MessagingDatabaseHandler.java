/*
 * Opens the SQLite database that holds in-app message schedules and creates its one table.
 * getHelper hands out a single shared helper built from the first context passed in, so every
 * caller reads and writes through the same instance.
 */
package com.zalmefen.connect.delivery.inappmsg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessagingDatabaseHandler extends SQLiteOpenHelper {

	public static final String TABLE_IN_APP_MESSAGES = "inapp_messages";
	
	private static final int DATABASE_VERSION = 1;

	private static MessagingDatabaseHandler instance;

	public MessagingDatabaseHandler(Context context) {
		super(context, "yahalah_messaging_db", null, DATABASE_VERSION);
	}

	private void closeDb() {
		try {
			close();
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}
	}

	/**
	 * Synchronized so that concurrent first calls create just one instance; the context passed on
	 * any later call is ignored.
	 */
	public static synchronized MessagingDatabaseHandler getHelper(Context context) {
		if (instance == null)
			instance = new MessagingDatabaseHandler(context);
		return instance;
	}

	/**
	 * Column order here (msg_id integer primary key, then s_date, e_date, trg_pnt as text) is what
	 * the positional cursor reads in the handler rely on.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("CREATE TABLE ");
			strBuffer.append(TABLE_IN_APP_MESSAGES);
			strBuffer.append("(");

			strBuffer.append("msg_id");
			strBuffer.append(" INTEGER PRIMARY KEY, ");

			strBuffer.append("s_date");
			strBuffer.append(" TEXT, ");

			strBuffer.append("e_date");
			strBuffer.append(" TEXT, ");

			strBuffer.append("trg_pnt");
			strBuffer.append(" TEXT ");

			strBuffer.append(")");

			db.execSQL(strBuffer.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns table creation; if the table already exists, onCreate logs the error and the
		// existing rows stay.
		onCreate(db);
	}

}
