/*
 * Recommendation item subtype that carries an item id; getItemType always returns 1.
 */
package com.telnetor.android.ui.my.bean;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.google.gson.annotations.Expose;

public class GoodsInfoBean extends IndexRecommendItemBean {

	@Expose
	public String itemId;
	public int status;

	public GoodsInfoBean() {
	}

	@Override
	public int getItemType() {
		return 1;
	}
}
