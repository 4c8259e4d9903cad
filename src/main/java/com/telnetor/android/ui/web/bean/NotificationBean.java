/*
 * Plain model of a notification card: head image, item id, description, source name, target URL
 * and a list of top tip strings; unlike the sibling beans, its fields carry no @Expose marks.
 */
package com.telnetor.android.ui.web.bean;

import java.util.List;

public class NotificationBean {

    /**
     * desc : 离开亏亏电商总拍摄将时进任反线，地准历到音过类变新义，
     * sourceName : wso2验证
     * topTip : ["1","2","离开亏亏电商","3" ]
     */

    public String headImage;
    public String itemId;
    public String desc;
    public String sourceName;
    public String url;
    public List<String> topTip;
}
