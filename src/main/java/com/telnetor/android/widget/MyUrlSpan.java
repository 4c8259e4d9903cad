/*
 * URL span built with a null URL; a click runs the normal URLSpan handling and then reports the
 * click to the analytics helper.
 */
package com.telnetor.android.widget;

import android.text.style.URLSpan;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyUrlSpan extends URLSpan {

	protected MyUrlSpan() {
		super((String) null);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View widget) {
		super.onClick(widget);
		SensorsDataAutoTrackHelper.trackViewOnClick(widget);
	}

}
