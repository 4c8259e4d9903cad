/*
 * A titled list of SuggestItemsEntity recommendations, filled by Gson.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ClubRecommendEntity {
    @Expose
    public String title;
    @Expose
    public List<SuggestItemsEntity> recommend;
}
