/*
 * Models one home product card whose list view type is derived from its type code.
 */
package com.telnetor.android.ui.index.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.pass.bean.TagModeBean;

import java.util.HashMap;

public class HomeMainItemBean implements BaseMultiItem {

    //id兼容string/int
    public Object id;
    //开奖时间
    public long openAwadTime;
    public int type;
    public String title;
    public String subTitle;
    public String img;
    //限量文案
    public String onlyNumText;
    public String url;
    public String currentPrice;
    public String discountPrice;
    public String originalPrice;
    public String onlyNumSpeed;
    public String statusIcon;
    //0元禧，开奖时间
    public String openAwardTimeShowText;
    public String thirdLeftText;
    public String thirdRightText;
    public TagModeBean tagModel;
    /**
     * Untyped values; Gson reads JSON numbers here as Double.
     */
    public HashMap<String, Object> saInfo;

    @Override
    public int getItemType() {
        // Type 0, including JSON with no type, maps to 10 and 20 maps to 1; any other code passes
        // through, so 5 stays 5.
        if (type == 0) {
            return 10;
        }
        if (type == 20) {
            return 1;
        }
        return type;
    }
}
