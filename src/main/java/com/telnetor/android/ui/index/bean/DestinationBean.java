/*
 * Holds destination groups, each with navigation title, title, tag and its own DestinationTagBean
 * list.
 */
package com.telnetor.android.ui.index.bean;

import java.util.List;

public class DestinationBean {

    public List<GroupsDTO> groups;

    public static class GroupsDTO {

        public String navTitle;
        public String title;
        public String tag; // tag标签
        public List<DestinationTagBean> destinations;
    }
}
