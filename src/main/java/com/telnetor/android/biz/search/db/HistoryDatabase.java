package com.telnetor.android.biz.search.db;

import android.content.Context;
import android.util.Log;

import com.telnetor.android.biz.database.BaseDatabaseHelper;
import com.telnetor.android.biz.database.ExternalDbContext;
import com.telnetor.android.ui.discover.search.bean.HistoryTable;
import com.telnetor.android.util.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.tencent.open.utils.Global;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * ORMLite helper for the search history database. The file lives in the telnetor_history folder
 * that getDbPath creates under the app's files directory, and HistoryTable is its only table.
 */
public class HistoryDatabase extends BaseDatabaseHelper {

    private static HistoryDatabase instance;

    public HistoryDatabase() {
        super(new ExternalDbContext(Global.getContext(), getDbPath()), "History.db", null, 1);
    }

    public HistoryDatabase(Context context) {
        super(new ExternalDbContext(context, getDbPath(context)), "History.db", null, 1);
    }

    /**
     * The first call decides the context. Only the application context is kept, so no activity is
     * held. Later calls return the same instance and ignore their context argument.
     */
    public static HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    // Folder in the app's private storage that holds the history database; created if missing
    public static String getDbPath() {
        return getDbPath(Global.getContext());
    }

    /**
     * Builds <filesDir>/telnetor_history and creates the folder before the SQLite helper opens a
     * file inside it. The logging around mkdirs shows whether the folder existed before and after.
     */
    private static String getDbPath(Context context) {
        String path = context.getFilesDir().toString() + File.separator + "telnetor_history";
        Logger.info("=============path==========================" + path);
        File file = new File(path);
        Log.i("======file===", "===file==" + file.exists());
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.i("======file===", "===file==" + file.exists());
        return path;
    }

    @Override
    protected ArrayList<Class<? extends Object>> getEntityClasses() {
        ArrayList<Class<? extends Object>> list = new ArrayList<Class<? extends Object>>();
        list.add(HistoryTable.class);
        return list;
    }

    /**
     * Every DAO has its object cache turned off, so each query builds fresh objects instead of
     * returning cached instances of earlier rows.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        Dao dao = super.getDao(clazz);
        dao.setObjectCache(false);
        return (D) dao;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
        RuntimeExceptionDao dao = super.getRuntimeExceptionDao(clazz);
        dao.setObjectCache(false);
        return (D) dao;
    }

}
