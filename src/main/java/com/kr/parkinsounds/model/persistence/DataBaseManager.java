/*
 * Wraps DataBaseHelper as a single process-wide instance for generic ORMLite persistence and
 * queries. startSession must run once with a Context before getInstance returns anything but null.
 * Each method looks up the entity's DAO from the shared helper. It then either creates, updates or
 * deletes one object, or builds a where clause from one or two field equalities, with optional
 * ascending order or a 40-row limit. Some lookups go through the logging getDAO and some through
 * ORMLite's getDao, which throws SQLException.
 */
package com.kr.parkinsounds.model.persistence;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.AbstractEntity;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DataBaseManager {

    /**
     * Lock shared by startSession and getInstance, so only one helper is ever created and readers
     * see the finished instance.
     */
    private final static Object SYNC_INST = new Object();

    private static DataBaseManager manager;

    protected DataBaseHelper dbHelper;

    private DataBaseManager(Context context) throws IOException {
        dbHelper = new DataBaseHelper(context);
    }

    /**
     * Calls after the first do nothing, whatever Context they pass.
     */
    public static void startSession(Context context) throws IOException {
        synchronized (SYNC_INST) {
            if (manager == null) {
                manager = new DataBaseManager(context);
            }
        }
    }

    /**
     * Returns null until startSession has succeeded.
     */
    public static DataBaseManager getInstance() {
        synchronized (SYNC_INST) {
            return manager;
        }
    }

    public DataBaseHelper getDataBaseHelper() {
        return dbHelper;
    }

    public <T extends AbstractEntity> void persistObject(final Class<T> className, final T object) throws SQLException {
        Dao<T, ?> dao = dbHelper.getDAO(className);
        // create always inserts a new row. Use persistOrUpdateObject when the object may already
        // be stored.
        dao.create(object);
    }

    public Dao getDAO(Class c) {
        return dbHelper.getDAO(c);
    }

    public <T extends Serializable> void persistOrUpdateObject(final Class<T> className, final T object) throws SQLException {
        try {
            // createOrUpdate inserts the object if its id is not stored yet and updates the
            // existing row otherwise. callBatchTasks runs that call as one batch.
            dbHelper.getDAO(className).callBatchTasks(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    dbHelper.getDAO(className).createOrUpdate(object);
                    return null;
                }
            });
        } catch (Exception e) {
            // SQLExceptions reach the caller. Any other exception from the task is logged and
            // swallowed.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                WrapperLog.error("persistOrUpdateObject SQLException: " + e.getMessage(), DataBaseManager.class, "persistOrUpdateObject");
            }
        }
    }

    public <T extends Serializable> void updateObject(final Class<T> className, final T object) throws SQLException {
        Dao<T, ?> dao = dbHelper.getDAO(className);
        dao.update(object);
    }


    public <T extends Serializable> void deleteObject(final Class<T> className, final T object) throws SQLException {
        // Uses ORMLite's getDao directly, so a failed DAO lookup throws SQLException here rather
        // than being logged.
        Dao<T, ?> dao = dbHelper.getDao(className);
        dao.delete(object);
    }

    public <T extends AbstractEntity> List<T> getObjectsByField(Class<T> classToFetch, String fieldId, Object value) {

        // Stays null, not an empty list, when the query throws.
        List<T> list = null;
        try {
            list = dbHelper.getDao(classToFetch).queryForEq(fieldId, value);
        } catch (Exception e) {
            WrapperLog.error("getObjectsByField SQLException: " + e.getMessage(), DataBaseManager.class, "getObjectsByField");
        }
        return list;
    }

    public <T extends AbstractEntity> List<T> getAllObjects(Class<T> classToFetch) {

        List<T> list = null;
        try {
            // Also null on SQLException. Callers must check for null before iterating.
            list = dbHelper.getDao(classToFetch).queryForAll();
        } catch (SQLException e) {
            WrapperLog.error("getAllObjects SQLException: " + e.getMessage(), DataBaseManager.class, "getAllObjects");
        }
        return list;
    }

    public <T extends AbstractEntity> void deleteBuild(Class<T> classToFetch, String fieldId, Object value) throws SQLException {
        Dao<T, ?> dao = dbHelper.getDao(classToFetch);
        DeleteBuilder<T, ?> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq(fieldId, value);
        // Deletes every row whose fieldId equals value.
        deleteBuilder.delete();
    }

    public <T extends AbstractEntity> void deleteBuild(Class<T> classToFetch, String fieldId, Object value, String secondFieldId, Object secondValue) throws SQLException {
        Dao<T, ?> dao = dbHelper.getDao(classToFetch);
        DeleteBuilder<T, ?> deleteBuilder = dao.deleteBuilder();
        // Only rows where both equalities hold (AND) are deleted.
        deleteBuilder.where().eq(fieldId, value).and().eq(secondFieldId, secondValue);
        deleteBuilder.delete();
    }

    public <T extends AbstractEntity> List<T> getObject(Class<T> classToFetch, String fieldId, Object value, String secondFieldId, Object secondValue) throws SQLException {
        Dao<T, ?> dao = dbHelper.getDao(classToFetch);
        QueryBuilder<T, ?> builder = dao.queryBuilder();
        // Rows come back in ascending order of secondFieldId. A match on neither field yields an
        // empty list.
        builder.orderBy(secondFieldId, true);
        builder.where().eq(fieldId, value).and().eq(secondFieldId, secondValue);
        PreparedQuery<T> query = builder.prepare();
        return dao.query(query);
    }

    public <T extends AbstractEntity> List<T> getObject(Class<T> classToFetch, String fieldId, Object value, String secondFieldId, Object secondValue, String orderby) throws SQLException {
        Dao<T, ?> dao = dbHelper.getDao(classToFetch);
        QueryBuilder<T, ?> builder = dao.queryBuilder();
        builder.orderBy(orderby, true);
        builder.where().eq(fieldId, value).and().eq(secondFieldId, secondValue);
        PreparedQuery<T> query = builder.prepare();
        return dao.query(query);
    }

    /**
     * Single-equality variant, with ascending order by the orderby column.
     */
    public <T extends AbstractEntity> List<T> getObject(Class<T> classToFetch, String fieldId, Object value, String orderby) throws SQLException {
        Dao<T, ?> dao = dbHelper.getDao(classToFetch);
        QueryBuilder<T, ?> builder = dao.queryBuilder();
        builder.orderBy(orderby, true);
        builder.where().eq(fieldId, value);
        PreparedQuery<T> query = builder.prepare();
        return dao.query(query);
    }

    public <T extends AbstractEntity> List<T> getBuildLimit(Class<T> classToFetch, String fieldId, Object value) throws SQLException {
        Dao<T, ?> dao = dbHelper.getDao(classToFetch);
        QueryBuilder<T, ?> builder = dao.queryBuilder();
        // At most 40 rows are returned, taken in descending order of fieldId among the rows where
        // fieldId equals value.
        builder.limit(40L);
        builder.orderBy(fieldId, false);
        builder.where().eq(fieldId, value);
        PreparedQuery<T> query = builder.prepare();
        return dao.query(query);
    }

    public void clearTable(Class<? extends AbstractEntity> tableClass) throws SQLException {
        dbHelper.clearTable(tableClass);
    }
}
