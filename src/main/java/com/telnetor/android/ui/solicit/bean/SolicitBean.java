/*
 * Top level of a parsed feed response: a paged list of items plus two optional top entries, each
 * marked @Expose for Gson.
 */
package com.telnetor.android.ui.solicit.bean;

import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.SolicitItemBean;
import com.telnetor.android.ui.keep.bean.TopContentBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

/**
 * Description:随记数据的bean
 */

public class SolicitBean {
    @Expose
    public UserCollections<SolicitItemBean> list;
    
    @Expose
    public TopContentBean topContent;
    
    @Expose
    public IndexRecommendItemBean topUserContent;
    
    
}
