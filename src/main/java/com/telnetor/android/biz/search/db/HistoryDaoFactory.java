package com.telnetor.android.biz.search.db;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * DAOs of the search history tables, from the history database.
 */
public class HistoryDaoFactory {

    public static <T> RuntimeExceptionDao<T, Integer> getHistoryDao(Context context, Class<T> table) {
        return HistoryDatabase.getInstance(context).getRuntimeExceptionDao(table);
    }
}
