/*
 * Opens the app's ORMLite-backed SQLite database and keeps its schema current. onCreate creates
 * the Track and LocalFile tables. onUpgrade adds three track columns to databases older than
 * version 3 and creates the LocalFile table if it is missing. getDAO hands out typed DAOs, both to
 * the upgrade step here and to callers of this helper. clearTable empties one entity table.
 */
package com.kr.parkinsounds.model.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.AbstractEntity;
import com.kr.parkinsounds.model.domain.LocalFile;
import com.kr.parkinsounds.model.domain.Track;

import java.io.IOException;
import java.sql.SQLException;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this number makes Android call onUpgrade on existing databases, which is where any
     * schema change for the new version must go.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String DATABASE_NAME = "parkin_sounds.sqlite";

    public DataBaseHelper(Context context) throws IOException {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        // Errors are only logged, so a failed create leaves the table missing and later DAO calls
        // on it fail.
        try {
            TableUtils.createTableIfNotExists(connectionSource, Track.class);
            TableUtils.createTableIfNotExists(connectionSource, LocalFile.class);
        } catch (SQLException e) {
            WrapperLog.error("SQLException: " + e.getMessage(), DataBaseHelper.class, "onCreate");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        WrapperLog.info("oldVersion: " + oldVersion + " newVersion: " + newVersion, DataBaseHelper.class, "onUpgrade");
        // Databases from before version 3 get the three extra track columns. ALTER TABLE ADD
        // COLUMN fails if a column already exists.
        if (oldVersion < 3) {
            Dao<Track, ?> dao;
            try {
                dao = getDAO(Track.class);
                dao.executeRaw("ALTER TABLE `track` ADD COLUMN like1 STRING;");
                dao.executeRaw("ALTER TABLE `track` ADD COLUMN apple STRING;");
                dao.executeRaw("ALTER TABLE `track` ADD COLUMN trackapple STRING;");
            } catch (SQLException e) {
                Log.e(DataBaseHelper.class.getName(), "Error ", e);
            }
        }
        try {
            // Runs on every upgrade, not only from versions below 3. The IfNotExists form leaves
            // an existing LocalFile table untouched and creates it otherwise.
            TableUtils.createTableIfNotExists(connectionSource, LocalFile.class);
        } catch (SQLException e) {
            WrapperLog.error("SQLException: " + e.getMessage(), DataBaseHelper.class, "onUpgrade");
        }
    }

    public void clearTable(Class<? extends AbstractEntity> tableClass) throws SQLException {
        // Removes all rows of the entity's table and keeps the table itself.
        TableUtils.clearTable(getConnectionSource(), tableClass);
    }

    public static int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    /**
     * Wraps ORMLite's getDao: a lookup SQLException is logged and null is returned instead of
     * thrown. The cast to D is unchecked, so the DAO type the caller declares is not verified.
     */
    public <D extends Dao<T, ?>, T> D getDAO(Class<T> tClass) {
        Dao<T, ?> dao = null;
        try {
            dao = getDao(tClass);
        } catch (SQLException e) {
            WrapperLog.error(SQLException.class.getName() + ": " + e.getMessage(), getClass(), "getDAO");
        }
        //noinspection unchecked
        return (D) dao;
    }
}
