/*
 * Gson-mapped family data: an integer bindType, the family members as ChildBean entries, and the
 * texts for the form.
 */
package com.telnetor.android.ui.my.bean;

import com.telnetor.android.ui.bean.ChildBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class FamilyBeanRv {
    @Expose
    public int bindType;
    @Expose
    public List<ChildBean> familyMembers;
    @Expose
    public FormInfo formInfo;
}
