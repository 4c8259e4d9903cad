/*
 * Gson model that carries a single integer count field.
 */
package com.telnetor.android.ui.travels.bean;

import com.google.gson.annotations.Expose;

//积分余额
public class JifenBean {

	@Expose
	public int jifenCount;
}
