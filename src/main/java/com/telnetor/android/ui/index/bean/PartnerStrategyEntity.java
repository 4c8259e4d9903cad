/*
 * Gson-bound holder that pairs a title with a UserCollections page of PartnerStrategyBean entries
 * for one titled block.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

/**
 * @description: 结伴攻略实体
 */
public class PartnerStrategyEntity {
    @Expose     public String                      title;
    @Expose     public UserCollections<PartnerStrategyBean> list;
}
