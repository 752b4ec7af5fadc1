/*
 * Wraps the whole list in one dao.callBatchTasks call and checks each object's id before creating
 * it.
 */
package com.zalmefen.connect.dbhandlers;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Inserts, in one batch, only the rows whose id is not in the table yet; existing rows stay as
 * they are.
 */
public class OrmLiteBatchInsertIfNotExist {

    private final RuntimeExceptionDao<Object, ?> dao;
    private final List<Object> listObjects;

    public OrmLiteBatchInsertIfNotExist(RuntimeExceptionDao<Object, ?> dao, List<Object> listObjects) {
        this.dao = dao;
        this.listObjects = listObjects;
    }

    public void insertORUpdate() {
        // A null or empty list returns without starting a batch.
        if (listObjects == null || listObjects.isEmpty()) {
            return;
        }
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() {
                for (Object object : listObjects) {
                    insertIfMissing(dao, object);
                }
                return null;
            }
        });
    }

    private static <ID> void insertIfMissing(RuntimeExceptionDao<Object, ID> dao, Object object) {
        ID id = dao.extractId(object);
        // An object with a null id is always created, since there is nothing to look up. Any other
        // id costs one idExists query per object.
        if (id == null || !dao.idExists(id)) {
            dao.create(object);
        }
    }
}
