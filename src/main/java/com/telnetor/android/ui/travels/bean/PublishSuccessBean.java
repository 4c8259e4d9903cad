/*
 * Maps a JSON response that has a single exposed travelId string.
 */
package com.telnetor.android.ui.travels.bean;

import com.google.gson.annotations.Expose;

/**
 * 游记发消成功用户返回
 */

public class PublishSuccessBean {
    @Expose
    public String travelId;
}
