/*
 * A keep's task list page: a title, the keep's event info and a paged collection of tasks.
 */
package com.telnetor.android.ui.keep.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class KeepTaskListBean {

    @Expose public String title;
    @Expose public KeepEventItem keepInfo;
    @Expose public UserCollections<KeepTaskBean> taskList;
}
