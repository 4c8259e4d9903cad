/*
 * Join result shown to the user: prize and item display text, the opening time and countdown, and
 * the user's codes both as a count and as a list of strings.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class LiveLotteryJoinBean {
    public String logo;
    public String userName;
    public String worthTitle;
    public String title;
    public String highlightText;
    public String itemTitle;
    public String itemSubTitle;
    public String imageUrl;
    public String itemUrl;
    public int codeNum;
    public long openTime;
    public int countdown;
    public List<String> codeList;
}
