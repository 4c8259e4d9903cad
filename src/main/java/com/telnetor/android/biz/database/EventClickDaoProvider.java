/*
 * Gets the OrmLite DAO for EventClickBean from the shared TelnetorDbHelper. The raw DAO is cast to
 * use Integer ids.
 */
package com.telnetor.android.biz.database;

import android.content.Context;

import com.telnetor.android.app.bean.EventClickBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class EventClickDaoProvider {
	public static RuntimeExceptionDao<EventClickBean, Integer>  getEventClickDao(Context context) {
		// The cast is unchecked, and nothing checks at runtime that the id type is Integer.
		@SuppressWarnings({ "unchecked", "deprecation","rawtypes" })
		RuntimeExceptionDao<EventClickBean, Integer> eventClickDao = (RuntimeExceptionDao) TelnetorDbHelper
				.getInstance(context).getRuntimeExceptionDao(EventClickBean.class);
		return eventClickDao;
	}
	
	
	
}
