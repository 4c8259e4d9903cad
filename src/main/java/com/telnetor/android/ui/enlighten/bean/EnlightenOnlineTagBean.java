/*
 * Holds a titled page of tab groups with share data; each Tabs entry pairs a tag and a module type
 * with its EnlightenItemTabs list.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.telnetor.android.ui.bean.ShareModel;

import java.util.ArrayList;
import java.util.List;

public class EnlightenOnlineTagBean {
    public String title;
    public List<Tabs> tabs;
    public ShareModel shareModel;

    public class Tabs{
        public String tag;
        public String moduleType;
        public ArrayList<EnlightenItemTabs> tabs;
        public Tabs(){

        }
    }

}
