/*
 * Bundles a PassKefuBean contact with a list of PassDetailGuideBean guides as one row.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.travels.bean.BaseBean;

import java.util.ArrayList;

public class PassServicesBean  extends BaseBean {
    public PassKefuBean kefu;
    public ArrayList<PassDetailGuideBean> guides;

    @Override
    public int getViewType() {
        return 0;
    }
}
