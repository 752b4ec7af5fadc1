/*
 * Keeps one OrmLiteSqliteOpenHelper per application context in a static field and serves untyped
 * DAOs from it for the classes in TABLES. Each public helper gets a DAO through DaoManager, using
 * the helper found by getInstance with AppClass.getContext(). It then runs a single insert, delete
 * or query and catches SQLException. Callers pass the model class, and pass column names as plain
 * strings. onCreate and onUpgrade both run the same create pass.
 */
package com.zalmefen.connect.dbhandlers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalmefen.connect.models.ModelDeliveryRule;
import com.zalmefen.connect.models.ModelFavouriteInfo;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.connect.models.ModelMerchant;
import com.zalmefen.connect.models.ModelOutletAttributes;
import com.zalmefen.connect.models.ModelRedeemptionValues;
import com.zalmefen.yahalah.AppClass;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The app's main local database (ORMLite): favourites, cached merchants with their attributes,
 * delivery rules, filter selections and offline redemptions. Every method is static and works on
 * one shared helper; a failure is printed and gives an empty result.
 */
public class EntertainerDatabaseHandler extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "Entertainer_Database.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * onCreate makes a table only for the classes listed here.
     */
    private static final Class<?>[] TABLES = {ModelMerchant.class, ModelOutletAttributes.class, ModelFavouriteInfo.class,
            ModelDeliveryRule.class, ModelFilterSelectionItem.class, ModelRedeemptionValues.class};

    private static EntertainerDatabaseHandler dbHandler;
    private final Context appContext;

    private EntertainerDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context;
    }

    public static synchronized EntertainerDatabaseHandler getInstance(Context context) {
        // A new application (as in each test of the app's host) opens its own database.
        if (dbHandler == null || dbHandler.appContext != context.getApplicationContext()) {
            // Stores the application context rather than the caller's, so the identity test above
            // matches on later calls from any activity of the same app.
            dbHandler = new EntertainerDatabaseHandler(context.getApplicationContext());
        }
        return dbHandler;
    }

    /**
     * Only builds the singleton ahead of its first use.
     */
    public static void intialiseDBObject(Context context) {
        getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // createTableIfNotExists lets this pass run again from onUpgrade without failing
                // on tables that already exist.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade adds tables newly listed in TABLES and leaves existing tables with their
        // columns and rows.
        onCreate(database, connectionSource);
    }

    @SuppressWarnings("unchecked")
    private static Dao<Object, Object> dao(Class<?> table) throws SQLException {
        // Goes through getInstance with AppClass.getContext(), so every static helper shares the
        // current app's helper. The unchecked cast lets the helpers pass any model object for the
        // given class.
        return (Dao<Object, Object>) DaoManager.createDao(getInstance(AppClass.getContext()).getConnectionSource(), table);
    }

    public static void insertORUpdateObject(Class<?> table, Object object) {
        try {
            // createOrUpdate updates the row when the object's id already exists and inserts it
            // otherwise.
            dao(table).createOrUpdate(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void removeObject(Class<?> table, Object object) {
        try {
            dao(table).delete(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void removeAllItems(Class<?> table) {
        try {
            // A delete builder with no where clause deletes every row of the table.
            dao(table).deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void removeAllItems(Class<?> table, List<?> items) {
        try {
            // Copying into a List<Object> lets a list of any element type go to the DAO's
            // delete(Collection), which matches rows by id.
            dao(table).delete((Collection<Object>) new ArrayList<Object>(items));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void removeObjectByIds(Class<?> table, String column1, Object value1, String column2, Object value2) {
        try {
            DeleteBuilder<Object, Object> builder = dao(table).deleteBuilder();
            // Deletes only rows matching both pairs; a row with column1 equal to value1 but a
            // different column2 value stays.
            builder.where().eq(column1, value1).and().eq(column2, value2);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getAllObjects(Class<?> table) {
        try {
            // T is unchecked, so a caller must ask for the element type of the class it passed, or
            // a ClassCastException comes later, when an element is read.
            return (List<T>) dao(table).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getObjectsByID(Class<?> table, String column, Object value) {
        try {
            return (List<T>) dao(table).queryBuilder().where().eq(column, value).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getObjectsColumsByIDValues(Class<?> table, String column1, Object value1, String column2, Object value2) {
        try {
            return (List<T>) dao(table).queryBuilder().where().eq(column1, value1).and().eq(column2, value2).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static List<?> getObjectsColumsByIDsList(Class<?> table, String column, List<?> ids) {
        try {
            // Returns the rows whose column value equals any of the given ids.
            return dao(table).queryBuilder().where().in(column, (Iterable<?>) ids).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
