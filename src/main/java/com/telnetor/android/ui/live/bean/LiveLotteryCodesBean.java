/*
 * Pairs one lottery round with the list of codes issued for it.
 */
package com.telnetor.android.ui.live.bean;

import java.util.List;

public class LiveLotteryCodesBean {

    public LiveLotteryActivityItemBean activityTimesDTO;
    public List<LiveLotteryCodeListItemBean> codeDTOList;

}
