/*
 * One comment with its user logo and a saInfo map.
 */
package com.telnetor.android.ui.index.bean;

import java.util.HashMap;

public class HomeTravelListBean {

    public String comment;
    public String userLogo;
    public HashMap<String, Object> saInfo;



}
