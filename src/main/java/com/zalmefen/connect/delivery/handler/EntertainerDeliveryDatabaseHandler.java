/*
 * Android SQLite helper built on ORMLite that owns one database holding delivery location items,
 * location tags and basket items. It offers generic query, insert, update and delete calls that
 * take the model class as an argument. Callers reach it through getInstance, which builds the
 * single instance lazily from the application context. Each data method gets a RuntimeExceptionDao
 * for its class through getDatabaseDao, which caches only the most recently used DAO. New installs
 * get their tables in onCreate, and older databases are brought forward in onUpgrade. Most data
 * methods catch exceptions, print them and return null, 0, -1 or false; the two batch methods have
 * no catch of their own.
 */
package com.zalmefen.connect.delivery.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalmefen.connect.dbhandlers.OrmLiteBatchInsertIfNotExist;
import com.zalmefen.connect.dbhandlers.OrmLiteBatchUpdate;
import com.zalmefen.connect.delivery.models.ModelBasketItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelDeliveryLocationItem;
import com.zalmefen.connect.delivery.models.deliveryLocationResponse.ModelLocationTagItem;
import com.zalmefen.yahalah.AppClass;
import com.zalmefen.yahalah.R;

import java.sql.SQLException;
import java.util.List;

public class EntertainerDeliveryDatabaseHandler extends OrmLiteSqliteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 4;

	// Database Name
	private static final String DATABASE_NAME = "Entertainer_Delivery_Database.db";
	/**
	 * Holds the DAO for the last class requested; getDatabaseDao swaps it whenever a different
	 * class is asked for, and close resets it to null.
	 */
	private RuntimeExceptionDao<?, ?> databaseRuntimeDao = null;

	// Singleton instance
	private static EntertainerDeliveryDatabaseHandler dbHandler;

	// prevent direct instantiation by making constructor private
	private EntertainerDeliveryDatabaseHandler(Context context) {
		// DATABASE_VERSION is compared with the stored schema version to decide whether onUpgrade
		// runs. The raw resource id makes ORMLite load table configurations from that file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.entertainer_ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource) {

		// All three tables share one try, so if one createTable fails, the tables before it stay
		// created and the ones after it are not attempted.
		try {
			TableUtils.createTable(connectionSource,
					ModelDeliveryLocationItem.class);

			TableUtils.createTable(connectionSource, ModelLocationTagItem.class);

			TableUtils.createTable(connectionSource, ModelBasketItem.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Each step falls through so that all later alterations are applied too
		switch (oldVersion) {
		// With no breaks, an old version of 2 runs the V3 step, then the V4 step, then stops. A
		// version of 1 runs all three steps in order. A version of 4 or any other value hits
		// default and changes nothing.
		case 1:
			updateV2Alterations(connectionSource);

		case 2:
			updateV3Alterations(connectionSource);

		case 3:
			updateV4Alterations(connectionSource);
			break;

		default:
			break;
		}

	}

	/**
	 * Reuses the cached DAO only when its data class equals the requested class; otherwise it asks
	 * ORMLite for a new one and caches that. Alternating calls for two classes therefore fetch a
	 * DAO on every call.
	 */
	private RuntimeExceptionDao<?, ?> getDatabaseDao(Class<?> class1) {
		RuntimeExceptionDao<?, ?> dao = databaseRuntimeDao;
		if (dao == null
				|| !class1.equals(dao.getDataClass())) {
			dao = getRuntimeExceptionDao(class1);
			databaseRuntimeDao = dao;
		}

		return dao;
	}

	/**
	 * Synchronized so that concurrent first calls create only one helper, built from AppClass's
	 * context.
	 */
	public static synchronized EntertainerDeliveryDatabaseHandler getInstance() {
		if (dbHandler == null) {
			dbHandler = new EntertainerDeliveryDatabaseHandler(
					AppClass.getContext());
		}

		return dbHandler;

	}

	/*
	 * UPDATE VERSION 2
	 */
	private void updateV2Alterations(ConnectionSource connectionSource) {
		try {
			// Both ALTER statements sit in one try, so if the first one throws, the second is
			// skipped and the error is only printed.
			dbHandler.getDatabaseDao(ModelBasketItem.class).executeRaw(
					"ALTER TABLE `ModelBasketItem` ADD COLUMN "
							+ "lastUpdateDateTime LONG;");

			dbHandler.getDatabaseDao(ModelBasketItem.class).executeRaw(
					"ALTER TABLE `ModelBasketItem` ADD COLUMN "
							+ "updateIdleTime INTEGER;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * UPDATE VERSION 3
	 */
	private void updateV3Alterations(ConnectionSource connectionSource) {
		try {
			// Adds the remainingIdleTime column; any failure is printed and the upgrade moves on
			// to the V4 step.
			dbHandler.getDatabaseDao(ModelBasketItem.class).executeRaw(
					"ALTER TABLE `ModelBasketItem` ADD COLUMN "
							+ "remainingIdleTime INTEGER;");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * UPDATE VERSION 4
	 */
	private void updateV4Alterations(ConnectionSource connectionSource) {
		try {
			dbHandler.getDatabaseDao(ModelBasketItem.class).executeRaw(
					"ALTER TABLE `ModelBasketItem` ADD COLUMN "
							+ "basketMode INTEGER;");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns every row of the class's table as a raw List, or null if the query throws.
	 */
	public List getAllObjects(Class<?> classes) {
		List<?> listObject = null;
		try {

			listObject = dbHandler.getDatabaseDao(classes).queryBuilder()
					.query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listObject;

	}

	/*
	 * get the number of rows of the given class
	 */
	public long getEventsEntriesCounts(Class<?> classes) {
		// Returns 0 when the count fails, which looks the same as an empty table.
		long resultEntry = 0;
		try {

			resultEntry = dbHandler.getDatabaseDao(classes).countOf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultEntry;
	}

	/*
	 * get only first added row
	 */
	public Object getFirstAddedObject(Class<?> classes) {
		Object resultObject = null;
		try {
			QueryBuilder<?, ?> firstStatement = dbHandler
					.getDatabaseDao(classes).queryBuilder();
			// No orderBy is set, so the single row returned is whichever one SQLite yields first
			// for an unordered scan.
			firstStatement.limit((long) 1);
			List<?> listStatements = firstStatement.query();
			// Null is returned both for an empty table and for a failed query.
			if (listStatements != null && listStatements.size() > 0) {
				resultObject = listStatements.get(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultObject;
	}

	/**
	 * Returns full rows whose column value is not in ids. For example, ids [1, 2] against rows
	 * with values 1, 2 and 3 returns only the row with 3.
	 */
	public List<?> getIDsNotExist(Class<?> myClass, List<Object> ids,
			String columbName) {
		List<?> listObject = null;
		try {

			QueryBuilder<?, ?> resultBuilder = dbHandler
					.getDatabaseDao(myClass).queryBuilder();

			resultBuilder.where().notIn(columbName, ids);

			listObject = resultBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;
	}

	public List<?> getIdsNotExist(Class<?> myClass, List<Object> ids,
			String columbName, String userColumbName, String iD) {
		List<?> listObject = null;
		try {

			QueryBuilder<?, ?> resultBuilder = dbHandler
					.getDatabaseDao(myClass).queryBuilder();

			// Only columbName is selected, so the returned objects have just that field filled.
			// Rows must also match iD in userColumbName.
			resultBuilder.selectColumns(columbName).where()
					.notIn(columbName, ids).and().eq(userColumbName, iD);

			listObject = resultBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;
	}

	public Object getLastAddedObject(Class<?> myClass, String myColumbName) {
		Object resultObject = null;
		try {
			QueryBuilder<?, ?> firstStatement = dbHandler
					.getDatabaseDao(myClass).queryBuilder();
			// A descending sort with limit 1 yields the row with the largest value in the column.
			// For example, values 5, 9 and 7 return the row holding 9.
			firstStatement.limit((long) 1).orderBy(myColumbName, false);// Order
																		// by
																		// Desc
																		// Order
			List<?> listStatements = firstStatement.query();
			if (listStatements != null && listStatements.size() > 0) {
				resultObject = listStatements.get(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultObject;
	}

	/**
	 * Overloaded below with an int value; this version compares the column against a String.
	 */
	public List<?> getObjectsByColumValue(Class<?> myClass, String columnName,
			String iD) {

		List<?> listObject = null;
		try {

			QueryBuilder<?, ?> resultBuilder = dbHandler
					.getDatabaseDao(myClass).queryBuilder();

			resultBuilder.where().eq(columnName, iD);

			listObject = resultBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;
	}

	/**
	 * Same query as getObjectsByColumValue with an int value; a long overload appears further
	 * down.
	 */
	public List<?> getObjectsByID(Class<?> myClass, String columnName, int iD) {
		List<?> listObject = null;
		try {

			QueryBuilder<?, ?> resultBuilder = dbHandler
					.getDatabaseDao(myClass).queryBuilder();

			resultBuilder.where().eq(columnName, iD);

			listObject = resultBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;
	}

	/**
	 * Matches rows on both columns at once; an overload below takes the user value as a String.
	 */
	public List<?> getObjectsColumsByIDValues(Class<?> myClass, String iDColumn,
			long iDValue, String userColumnName, long iDUser) {
		List<?> listObject = null;
		try {

			QueryBuilder<?, ?> resultBuilder = dbHandler
					.getDatabaseDao(myClass).queryBuilder();

			resultBuilder.where().eq(iDColumn, iDValue).and()
					.eq(userColumnName, iDUser);

			listObject = resultBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;

	}

	/**
	 * getObjectsColumsByIDs
	 * 
	 * @param class1
	 *            ,The class to be searched for
	 * @param colName
	 *            ,column name to search in
	 * @param colValues
	 *            ,column values to search for
	 * @param returnedColumnName
	 *            ,columns to return
	 * @return the matching rows with the given columns selected, or null in
	 *         case of error
	 * */

	public List<?> getObjectsColumsByIDs(Class<?> class1, String colName,
			List<Long> colValues, String... returnedColumnName) {

		List<?> listObject = null;
		try {

			QueryBuilder<?, ?> resultBuilder = dbHandler
					.getDatabaseDao(class1).queryBuilder();

			// Only the named columns are selected, so other fields of each returned object keep
			// their default values.
			resultBuilder.selectColumns(returnedColumnName).where()
					.in(colName, colValues);

			listObject = resultBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;

	}

	/**
	 * Same IN filter as getObjectsColumsByIDs, but returns every column of the matching rows.
	 */
	public List<?> getObjectsColumsByIDsList(Class<?> class1, String colName,
			List<Long> colValues) {

		List<?> listObject = null;
		try {

			QueryBuilder<?, ?> resultBuilder = dbHandler
					.getDatabaseDao(class1).queryBuilder();

			resultBuilder.where().in(colName, colValues);

			listObject = resultBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;

	}

	public void insertIfNotExist(List<Object> listObjects, Class<?> classes) {
		// The DAO is cast to an Object-typed DAO so the list can be handed to the batch helper.
		// Any exception from that helper reaches the caller.
		OrmLiteBatchInsertIfNotExist ormLiteBatchInsertIfNotExist = new OrmLiteBatchInsertIfNotExist(
				(RuntimeExceptionDao<Object, ?>) dbHandler
						.getDatabaseDao(classes), listObjects);
		ormLiteBatchInsertIfNotExist.insertORUpdate();
	}

	// Insert,OR update final list
	public void insertORUpdateObject(Class<?> myClass, Object insertedVal) {
		try {
			((RuntimeExceptionDao<Object, ?>) dbHandler.getDatabaseDao(myClass))
					.createOrUpdate(insertedVal);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// Insert
		public int insertObject(Class<?> myClass, Object insertedVal) {
			// Stays -1 if create throws; otherwise it holds the row count create reports.
			int result = -1;
			try {
							
				result=((RuntimeExceptionDao<Object, ?>) dbHandler.getDatabaseDao(myClass))
						.create(insertedVal);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	public void insertOrUpdateBatch(List<Object> insertedVal, Class<?> myClass) {
		// Passes the DAO, the list and the class to the batch update helper, and has no exception
		// handling here.
		OrmLiteBatchUpdate ormLiteBatchUpdate = new OrmLiteBatchUpdate(
				(RuntimeExceptionDao<Object, ?>) dbHandler
						.getDatabaseDao(myClass), insertedVal, myClass);
		ormLiteBatchUpdate.insertORUpdate();
	}

	@Override
	public void close() {
		super.close();
		// Clearing the cache after closing makes the next call fetch a DAO from the reopened
		// connection instead of reusing the old one.
		databaseRuntimeDao = null;
	}

	/**
	 * Deletes the given objects by their ids through the DAO. This overload is separate from the
	 * one that clears the whole table.
	 */
	public void removeAllItems(Class<?> classes, List<Object> listObjects) {
		try {
			((RuntimeExceptionDao<Object, ?>) dbHandler.getDatabaseDao(classes))
					.delete(listObjects);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * To Remove
	 */
	public void removeItem(Class<?> classes, String columnName, String value) {
		DeleteBuilder<?, ?> deleteRequestBuilder;
		try {
			deleteRequestBuilder = dbHandler.getDatabaseDao(classes)
					.deleteBuilder();
			deleteRequestBuilder.where().eq(columnName, value);
			deleteRequestBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * To Remove
	 */
	public void removeItems(Class<?> classes, String columnName, String value) {
		DeleteBuilder<?, ?> deleteRequestBuilder;
		try {
			deleteRequestBuilder = dbHandler.getDatabaseDao(classes)
					.deleteBuilder();
			deleteRequestBuilder.where().eq(columnName, value);
			deleteRequestBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * To Remove
	 */

	public void removeItems(Class<?> classes, String columnName, int value) {
		DeleteBuilder<?, ?> deleteRequestBuilder;
		try {
			deleteRequestBuilder = dbHandler.getDatabaseDao(classes)
					.deleteBuilder();
			deleteRequestBuilder.where().eq(columnName, value);
			deleteRequestBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * To Remove List
	 */

	public void removeItemsIN(Class<?> classes, String colName,
			List<String> values) {
		DeleteBuilder<?, ?> deleteRequestBuilder;
		try {
			deleteRequestBuilder = dbHandler.getDatabaseDao(classes)
					.deleteBuilder();
			deleteRequestBuilder.where().in(colName, values);
			deleteRequestBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * To Remove Object
	 */

	public void removeObject(Class<?> classes, Object myObject) {
		try {
			((RuntimeExceptionDao<Object, ?>) dbHandler.getDatabaseDao(classes))
					.delete(myObject);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * To Remove Object by given iD's columns
	 */
	public void removeObjectByIds(Class<?> class1, String iDColumn,
			long iDValue, String userColumnName, long iDUser) {
		DeleteBuilder<?, ?> deleteRequestBuilder;
		try {
			deleteRequestBuilder = dbHandler.getDatabaseDao(class1)
					.deleteBuilder();

			deleteRequestBuilder.where().eq(iDColumn, iDValue).and()
					.eq(userColumnName, iDUser);

			deleteRequestBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when update reports a non-zero row count. False means either no row
	 * matched the object's id or the update threw.
	 */
	public boolean updateObject(Object UpdatedObject, Class<?> classes) {
		int result = 0;
		boolean returnedValue = false;
		try {
			result = ((RuntimeExceptionDao<Object, ?>) dbHandler
					.getDatabaseDao(classes)).update(UpdatedObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != 0) {
			returnedValue = true;
		}
		return returnedValue;
	}

	/**
	 * Sets one column to vColumnValue on every row whose icolumnName equals iValue and returns the
	 * number of rows changed. For example, three matching rows give 3, and an exception gives -1.
	 */
	public int updateValueByByID(Class<?> class1, String icolumnName,
			int iValue, String vcolumbName, Object vColumnValue) {
		int iResult = -1;
		UpdateBuilder<?, ?> updateBuilder;
		try {
			updateBuilder = dbHandler.getDatabaseDao(class1).updateBuilder();

			updateBuilder.where().eq(icolumnName, iValue);

			updateBuilder.updateColumnValue(vcolumbName, vColumnValue);

			iResult = updateBuilder.update();
			return iResult;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return iResult;
	}

	/*
	 * To Remove
	 */
	public void removeAllItems(Class<?> classes) {
		try {
			TableUtils.clearTable(dbHandler.getConnectionSource(), classes);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * int overload of the String version above; it uses the same equality filter on one column.
	 */
	public List<?> getObjectsByColumValue(Class<?> myClass, String columnName,
			int iD) {
		List<?> listObject = null;
		try {

			QueryBuilder<?, ?> resultBuilder = dbHandler
					.getDatabaseDao(myClass).queryBuilder();

			resultBuilder.where().eq(columnName, iD);

			listObject = resultBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;
	}

	public List<?> getObjectsByID(Class<?> myClass, String columnName, long iD) {
		List<?> listObject = null;
		try {

			QueryBuilder<?, ?> resultBuilder = dbHandler
					.getDatabaseDao(myClass).queryBuilder();

			resultBuilder.where().eq(columnName, iD);

			listObject = resultBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;
	}

	/**
	 * Same as the earlier overload, but compares the user column against a String.
	 */
	public List<?> getObjectsColumsByIDValues(Class<?> myClass, String iDColumn,
			long iDValue, String userColumnName, String iDUser) {
		List<?> listObject = null;
		try {

			QueryBuilder<?, ?> resultBuilder = dbHandler
					.getDatabaseDao(myClass).queryBuilder();

			resultBuilder.where().eq(iDColumn, iDValue).and()
					.eq(userColumnName, iDUser);

			listObject = resultBuilder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listObject;

	}

}
