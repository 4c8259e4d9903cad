/*
 * Base of the nice beans: holds one Gson-exposed string, and getViewType returns 0 unless a
 * subclass overrides it.
 */
package com.telnetor.android.biz.nice.bean;

import com.google.gson.annotations.Expose;

public class  BaseNiceBean {
	@Expose
	public String strings;
	public int getViewType() {
		return 0;
	}

	@Override
	public String toString() {
		return "BaseNiceBean{" +
				"strings='" + strings + '\'' +
				'}';
	}
}
