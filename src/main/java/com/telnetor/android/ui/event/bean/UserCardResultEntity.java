/*
 * Gson wrapper around the user's cards, parsed from a "cards" array into CardEntity items in
 * server order.
 */
package com.telnetor.android.ui.event.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class UserCardResultEntity {

    /**
     * cards : [{"cardNo":"xxxx","nickname":"小苹果","level":4,"note":"sdfsdf\/5次","validTime":"2017.10.10","useLimit":"不限时段","currentUseable":false,"defaultCard":true,"passcardId":"xx"}]
     */
    @Expose
    public ArrayList<CardEntity> cards;


}
