/*
 * A followed-user entry carrying travels, which overrides the inherited item type so it always
 * reports 3.
 */
package com.telnetor.android.ui.index.bean;

import java.util.List;

public class MoreFollowBean extends ChoiceTravelBean {

    public String id;
    public String name;
    public String logo;
    public int honorLevel;
    public String familyInfo;
    public List<TravelBean> travels;

    @Override
    public int getItemType() {
        return 3;
    }
}
