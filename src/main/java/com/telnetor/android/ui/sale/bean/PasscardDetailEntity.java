/*
 * The full detail payload for a pass card page as Gson reads it. It holds the main image,
 * appointment and interest counts both overall and per city, favourite state with its target id,
 * rule tags, a publicity column, appointment summaries, the interest list, guides, a message
 * entry, show-more buttons, share data, the travel section and a bottom button.
 */
package com.telnetor.android.ui.sale.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class PasscardDetailEntity {
    @Expose
    public String mainImage;
    @Expose
    public int isAppointmentNumber;
    @Expose
    public int isAppointmentCityNumber;
    /**
     * Defaults to false when the key is absent.
     */
    @Expose
    public boolean isFavor;
    @Expose
    public String favorTargetId;
    @Expose
    public int interestTotal;
    @Expose
    public int interestCityTotal;
    @Expose
    public List<TipsEntity> productRulesTags;
    @Expose
    public PublicityColumnEntity publicityColumn;
    @Expose
    public List<AppointsummaryEntity> summaryEntities;
    @Expose
    public List<InterestListEntity> interestList;
    @Expose
    public List<GuideEntities> passcardGuide;
    @Expose
    public KefuEntity keFu;

    @Expose
    public ButtonBean showMoreInterest;

    @Expose
    public ButtonBean showMoreAppoint;

    @Expose
    public ShareModel shareModel;

    @Expose
    public ItemTravelEntity itemTravel;

    @Expose
    public ButtonEntity button;
}
