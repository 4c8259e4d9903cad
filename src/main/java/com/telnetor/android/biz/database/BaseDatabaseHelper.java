/*
 * Abstract OrmLite open helper that builds its schema from the entity classes a subclass lists. On
 * first creation it creates a table for each class. On a version change it drops those tables and
 * creates them again.
 */
package com.telnetor.android.biz.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public abstract class BaseDatabaseHelper extends OrmLiteSqliteOpenHelper{ 



    public BaseDatabaseHelper(Context context, String databaseName,SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * Called again on every create or drop pass, so the list it returns should hold the same
     * classes each time.
     */
    protected abstract ArrayList<Class<? extends Object>> getEntityClasses();

    @Override
    public void onCreate(SQLiteDatabase database,
            ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    // Upgrading drops every table and recreates it empty
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        dropTables(connectionSource);
        createTables(connectionSource);
    }
    
    
    private void createTables(ConnectionSource connectionSource){
        
        // Each class is handled on its own: a SQLException only prints its stack trace and the
        // loop moves to the next class, so a table can end up missing without any error reaching
        // the caller.
        for (Class<? extends Object> iteam : getEntityClasses()) {
            try {
                // createTableIfNotExists leaves an existing table and its rows untouched.
                TableUtils.createTableIfNotExists(connectionSource, iteam);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void dropTables(ConnectionSource connectionSource) {
        for (Class<? extends Object> iteam : getEntityClasses()) {
            try {
                // The true argument tells TableUtils to ignore errors, such as a table that does
                // not exist yet.
                TableUtils.dropTable(connectionSource, iteam, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
