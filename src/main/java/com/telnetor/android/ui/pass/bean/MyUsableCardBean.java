package com.telnetor.android.ui.pass.bean;

import java.util.List;

/**
 * Groups a reminder text with the list of MyPassCardBean cards it goes with.
 */
public class MyUsableCardBean{
    public String remindText;
    public List<MyPassCardBean> cardAbstractInfoVOList;

}
