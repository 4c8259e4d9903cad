/*
 * Redirects SQLite database files to a chosen directory. getDatabasePath builds the file under
 * dbDir, and both openOrCreateDatabase overloads open through that path, so openers that go
 * through these methods create their files there.
 */
package com.telnetor.android.biz.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**
 * Context that places database files under the given directory instead of the app's private one.
 */
@SuppressWarnings("deprecation")
public class ExternalDbContext extends ContextWrapper {

    private String dbDir;

    public ExternalDbContext(Context context, String dbDir) {
        super(context);
        this.dbDir = dbDir;
    }

    @Override
    public File getDatabasePath(String name) {
        // The name is appended under dbDir: a dbDir of "/sdcard" and a name of "telnetor.db" give
        // "/sdcard/telnetor.db".
        File result = new File(dbDir + File.separator + name);
        Log.i("======File===","=====result==="+ result.getPath());
        // Missing parent folders are created first, so SQLite can create the file on first open.
        if (!result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }
        Log.i("======File===","=====result parentFile==="+ result.getParentFile().exists());
        // Whether the file exists is only logged and does not change the returned path.
        boolean dbExist=result.exists();
        Log.i("======File===","=====result==="+ dbExist);
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory) {
        // The mode argument is not used; only the redirected path and the factory are passed on.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),
                factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
            SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {

        return SQLiteDatabase.openOrCreateDatabase(
                getDatabasePath(name).getAbsolutePath(),
                factory,errorHandler);
    }
}
