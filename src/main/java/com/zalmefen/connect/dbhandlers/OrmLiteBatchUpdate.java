/*
 * Runs dao.createOrUpdate on each object, in list order, inside one dao.callBatchTasks call. If
 * two objects share an id, the later one's values end up in the row.
 */
package com.zalmefen.connect.dbhandlers;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Creates or updates every row of a list (rows of dataClass's table) in one batch.
 */
public class OrmLiteBatchUpdate {

    private final RuntimeExceptionDao<Object, ?> dao;
    private final List<Object> listObjects;
    private final Class<?> dataClass;

    public OrmLiteBatchUpdate(RuntimeExceptionDao<Object, ?> dao, List<Object> listObjects, Class<?> dataClass) {
        this.dao = dao;
        this.listObjects = listObjects;
        this.dataClass = dataClass;
    }

    public void insertORUpdate() {
        // A null or empty list returns at once, with no batch call.
        if (listObjects == null || listObjects.isEmpty()) {
            return;
        }
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() {
                for (Object object : listObjects) {
                    // Updates the row that has the object's id if there is one, and inserts the
                    // object otherwise.
                    dao.createOrUpdate(object);
                }
                return null;
            }
        });
    }
}
