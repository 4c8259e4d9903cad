/*
 * Holds one pass card for a card list, reported as row type 1. It carries titles, dates, images,
 * status texts, a card number, a detail URL and a list of action buttons.
 */
package com.telnetor.android.ui.pass.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;

import java.util.List;

public class MyPassCardBean implements BaseMultiItem {
    public String cardTitle;
    public String expiryDate;
    public String buyDate;
    public String cardCoverImage;
    public String cardIconImage;
    public String maskColorNumber;
    public String cardType;
    public String cardSpecificText;
    public String cardStatus;
    public String cardNo;
    /**
     * Inside this class the name ButtonBean means the inner class below, not the package-level
     * ButtonBean. These buttons therefore carry text, an alert message, a skip URL and an int
     * type.
     */
    public List<ButtonBean> buttonList;
    public String cardUnusableText;
    public String cardDetailInfoUrl;
    public String statusStamp;
    public String storesText;
    public String expiryDateText;
    public boolean isReverse;
    public boolean fromPresent;//标记卡片是否来自赠送的

    public MyPassCardBean() {
        isReverse = false;
    }

    @Override
    public int getItemType() {
        return 1 ;
    }

    /**
     * This class is not static, so creating one with new needs an enclosing MyPassCardBean
     * instance.
     */
    public class ButtonBean {
        public String buttonText;
        public String alertMessage;
        public String skipUrl;
        public int type;
    }
}
