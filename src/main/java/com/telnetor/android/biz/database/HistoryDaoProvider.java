package com.telnetor.android.biz.database;

import android.content.Context;

import com.telnetor.android.ui.city.model.CityTable;
import com.telnetor.android.ui.city.model.CountryTable;
import com.telnetor.android.ui.discover.search.bean.HistoryTable;
import com.j256.ormlite.dao.RuntimeExceptionDao;

/**
 * DAOs of the search history and of the inland and foreign cities picked before, from the shared
 * helper as EventClickDaoProvider does. Their callers create the tables when the first query fails.
 */
public class HistoryDaoProvider {

	public static RuntimeExceptionDao<HistoryTable, String> getHistoryDao(Context context) {
		return TelnetorDbHelper.getInstance(context).getRuntimeExceptionDao(HistoryTable.class);
	}

	public static RuntimeExceptionDao<CityTable, String> getCityDao(Context context) {
		return TelnetorDbHelper.getInstance(context).getRuntimeExceptionDao(CityTable.class);
	}

	public static RuntimeExceptionDao<CountryTable, String> getCountryDao(Context context) {
		return TelnetorDbHelper.getInstance(context).getRuntimeExceptionDao(CountryTable.class);
	}
}
