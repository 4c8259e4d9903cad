/*
 * Gson model of one detail-list item, holding an image with its size plus title, content and type,
 * listed as view type 2.
 */
package com.telnetor.android.ui.free.bean;

import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

/**
 * @desc 详情项目实体
 */

public class DetailsEntity extends BaseBean {
    @Expose
    public String imageUrl;
    @Expose
    public int height;
    @Expose
    public int width;
    @Expose
    public String title;
    @Expose
    public String content;
    @Expose
    public String type;

    public boolean lastFlag = false;// 是否为详情的最后一个item,真为最后，假不是，初始为假
    /**
     * Mutable, so code can change the view type that getViewType returns.
     */
    public int viewType = 2;// 项目类型

    @Override
    public int getViewType() {
        return viewType;
    }
}
