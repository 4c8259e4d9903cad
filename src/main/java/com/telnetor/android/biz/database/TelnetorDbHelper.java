/*
 * OrmLite helper for the app database "telnetor.db" at version 1. Its only entity is
 * EventClickBean. getInstance keeps one shared helper built on the application context. Every DAO
 * it hands out has the object cache turned off. getExternalDbDir returns the external storage root
 * and creates it if it is missing.
 */
package com.telnetor.android.biz.database;

import android.content.Context;
import android.os.Environment;

import com.telnetor.android.app.bean.EventClickBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.tencent.open.utils.Global;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class TelnetorDbHelper extends BaseDatabaseHelper {

    /**
     * Created lazily by the first getInstance call and reused after that.
     */
    private static TelnetorDbHelper instance;
    
    public TelnetorDbHelper() {
        // The context comes from Global.getContext() instead of a caller-supplied one.
        super(Global.getContext(), "telnetor.db", null,1);
    }

    public TelnetorDbHelper(Context context) {
        // Raising the version number makes BaseDatabaseHelper drop and recreate every table, which
        // loses the stored rows.
        super(context, "telnetor.db", null, 1);
    }
    
    public static TelnetorDbHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used, and taking the application context keeps the
            // helper from holding on to an activity.
            instance=new TelnetorDbHelper(context.getApplicationContext());
        }
         return instance;
    }
    
    
    public static String getExternalDbDir() {
        String dir = Environment.getExternalStorageDirectory().toString();
        File result = new File(dir);
        if (!result.exists()) result.mkdirs();
        return dir;
    }

    @Override
    protected ArrayList<Class<? extends Object>> getEntityClasses() {
        ArrayList<Class<? extends Object>> list = new ArrayList<Class<? extends Object>>();
        // Any new entity class must be added here, or its table is never created or dropped.
        list.add(EventClickBean.class);
        return list;
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        D result = super.getDao(clazz);
        // With the cache off, each query builds new objects instead of returning instances it
        // handed out before.
        result.setObjectCache(false);
        return result;
    }

    @Override
    public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
        D result = super.getRuntimeExceptionDao(clazz);
        // The RuntimeExceptionDao wrapper gets the same no-cache setting as getDao.
        result.setObjectCache(false);
        return result;
    }
}
