/*
 * Drives an appointment-confirmation screen for a club item: it loads the item with the values
 * passed in the fragment arguments, binds tips, date, shop, summary, purchase limits and a price
 * assessment, and may at once send the user on to a shop list (request 62) or a time picker
 * (request 63). Results from those pages come back through onActivityResult, which replaces the
 * chosen slot, shop, skuId, clubName and times and then asks for a fresh price. The fields
 * clubName, skuId, startTime, endTime, cardNo, buyCount and payPoint are shared state that every
 * request builder reads back. initView must run first, because it reads the arguments and binds
 * the views that the load callbacks write into. Submitting posts the booking and branches on the
 * returned code to navigation or one of several dialogs, whose buttons route back into clickView.
 */
package com.telnetor.android.ui.pass.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.PassService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.ClubCardDialog;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.PoundageDialog;
import com.telnetor.android.dialog.SingleCardDialog;
import com.telnetor.android.ui.pass.bean.AppointEventsBean;
import com.telnetor.android.ui.pass.bean.AppointItemShopBean;
import com.telnetor.android.ui.pass.bean.ClubAppointItemBean;
import com.telnetor.android.ui.pass.bean.ClubAppointMemberBean;
import com.telnetor.android.ui.pass.bean.ClubItemAssessBean;
import com.telnetor.android.ui.pass.bean.ClubMemberCardBean;
import com.telnetor.android.ui.pass.bean.ClubPoundageBean;
import com.telnetor.android.ui.pass.bean.ClubStoreBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.view.text.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.account.AccountService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

/**
 * The fields are public and are changed by click handlers, activity results and network callbacks
 * alike. Views are bound once in initView and reused whenever data is bound again.
 */
public class ClubAppointItem extends BaseFragment {
    public TextView dateView;
    /**
     * The chosen time slot. While it is null, the submit tap shows a toast instead of booking, and
     * the count buttons skip the price refresh.
     */
    public AppointEventsBean events;
    public ImageView addButton, minusButton;
    /**
     * Starts at 1 and is replaced by minCount when the item reports a positive minCount. It is
     * sent to the server only when positive.
     */
    public int buyCount = 1;
    public TextView countView;
    /**
     * Set only from activity results. While it is null and the item has more than one shop,
     * bindItem sends the user to the shop list.
     */
    public AppointItemShopBean selectedShop;
    public RelativeLayout itemShopLayout;
    public RelativeLayout assessLayout;
    public RelativeLayout assessDetailLayout;
    public TextView consumePointView;
    public TextView marketPriceView;
    public TextView chargeNoteView;
    public TextView chargeTitleView;

    @Override
    public int getLayout() {
        return 2131493103;
    }


    /**
     * Dialog references kept so click handlers can dismiss them; clubCardDialog is set back to
     * null after each dismiss.
     */
    public HttpResultDialog resultDialog;
    public SingleCardDialog singleCardDialog;
    public PoundageDialog poundageDialog;
    public ClubCardDialog clubCardDialog;

    public TextView storeNameView;
    public TextView addressView;

    public RelativeLayout shopLayout;
    public RelativeLayout storeLayout;
    public TextView storeChangeView;

    public TextView shopTitleView;

    public TextView userPointView;
    public TextView submitButton, tipsView;
    public ImageView coverImage;
    public TextView itemTitleView, skuTitleView, pointView, quantityView;

    /**
     * Last successfully loaded item. It stays null until the first load succeeds, and the add,
     * minus and date handlers return early while it is null.
     */
    public ClubAppointItemBean itemBean;
    public String clubName;
    public String skuId;
    /**
     * startTime and endTime are sent only when positive, so zero means no slot time. Choosing
     * shops resets both to zero, and later requests then omit them until a new slot is picked.
     */
    public long startTime;
    public long endTime;
    /**
     * Starts from the arguments, is replaced by the member card picked in the club card dialog,
     * and is cleared when the result dialog is cancelled.
     */
    public String cardNo;
    public String promoCode;

    /**
     * Copied from the latest assessment in bindAssess and sent with the booking.
     */
    public String payPoint;
    public String fromPage;
    public String trace;

    @APIService
    PassService passService;


    /**
     * The fragment is the click listener for its own views and also for the club card and single
     * card dialogs, so ids from those dialogs are handled here too.
     */
    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.add:
                if (itemBean == null) {
                    return;
                }
                // A maxJoin of zero or less means no upper limit. Example: maxJoin 3 and buyCount
                // 2 go to 3, and 3 >= 3 disables the add button.
                buyCount++;
                if (itemBean.maxJoin > 0) {
                    if (buyCount >= itemBean.maxJoin) {
                        addButton.setEnabled(false);
                    }
                }

                // Example: with minCount 1, going from 1 to 2 re-enables minus.
                if (buyCount > itemBean.minCount) {
                    minusButton.setEnabled(true);
                }
                countView.setText("" + buyCount);
                // The price is assessed again only once a time slot exists.
                if (events != null) {
                    refreshPrice();
                }
                break;
            case R.id.button_minus:
                if (itemBean == null) {
                    return;
                }
                // Mirror of the add case. refreshPrice reads the buyCount field, not the text, so
                // updating the label after the request is started does not change what is sent.
                buyCount--;
                if (buyCount < itemBean.maxJoin) {
                    addButton.setEnabled(true);
                }

                if (buyCount <= itemBean.minCount) {
                    minusButton.setEnabled(false);
                }

                if (events != null) {
                    refreshPrice();
                }

                countView.setText("" + buyCount);
                break;
            case R.id.item_store_change:
            case R.id.item_store:
                // Both tags are set by bindShop: the plain tag holds the shop list and the keyed
                // tag holds the current store id. If the list tag was never set, nothing happens.
                ArrayList<AppointItemShopBean> shopList = (ArrayList<AppointItemShopBean>) view.getTag();
                String itemStoreId = (String) view.getTag(R.id.item_store_id);
                if (shopList != null) {
                    Intent intent = new Intent();
                    // The old slot times are cleared, so price and submit requests omit them until
                    // a new slot comes back.
                    startTime = 0;
                    endTime = 0;
                    intent.putParcelableArrayListExtra("shopList", shopList);
                    intent.putExtra("itemStoreId", itemStoreId);
                    intent.putExtra("clubName", clubName);
                    intent.putExtra("promoCode", promoCode);
                    intent.putExtra("fromPage", fromPage);
                    intent.putExtra("trace", trace);
                    // Request code 62 marks the shop-list result in onActivityResult.
                    goActionPage("telnetor://shoplist", intent, 62);
                    mContext.overridePendingTransition(R.anim.anim_7f01007b, 0);

                }


                break;

            case R.id.button_datetime:
                if (itemBean == null) {
                    return;
                }

                // The time picker receives the current shop, all shops, the current slot with its
                // day, and the count. Its result returns under request code 63.
                Intent intent = new Intent();
                intent.putExtra("clubName", clubName);
                intent.putExtra("promoCode", promoCode);
                intent.putExtra("skuId", skuId);
                AppointItemShopBean itemShop = itemBean.itemShop;
                if (itemShop != null) {
                    intent.putExtra("checkShop", itemShop);
                }
                List<AppointItemShopBean> allShops = itemBean.allShops;
                if (allShops != null) {
                    intent.putParcelableArrayListExtra("shopList", (ArrayList<? extends Parcelable>) allShops);
                }

                if (events != null) {
                    intent.putExtra("events", events);
                    if (!TextUtils.isEmpty(events.day))
                        intent.putExtra("day", events.day);
                }

                intent.putExtra("buyCount", buyCount);
                intent.putExtra("fromPage", fromPage);
                intent.putExtra("trace", trace);
                goActionPage("telnetor://appointTimes", intent, 63);
                mContext.overridePendingTransition(R.anim.anim_7f01007b, 0);

                break;
            case R.id.layout_shop:
                // These views carry the URL to open in their tag.
                goActionPage((String) view.getTag());
                break;
            case R.id.button_agree:
                goActionPage((String) view.getTag());
                break;
            case R.id.text_charge_title:
                // Request code 75 has no branch in onActivityResult, so its result only reaches
                // the superclass.
                goActionPage((String) view.getTag(), 75);
                break;
            case R.id.item_point:
                goActionPage((String) view.getTag(), 75);
                break;
            case R.id.text_commit:
                // A slot is required first, then a login. The login page is opened with code 19,
                // which is not handled here either, so nothing resubmits after a login.
                if (events == null) {
                    ToastUtils.show("请选择预约时间");
                    return;
                }
                AccountService accountService = (AccountService) mContext.getService("account");
                boolean isLogin = accountService.isLogin();
                if (!isLogin) {
                    goActionPage("telnetor://login", 19);
                    return;
                }
                submitAppoint();
                break;
            case R.id.retry_load:
                // Shows the loading view again before reloading, because loadAppointItem leaves it
                // up until data arrives.
                showOnlyView(v_loading);
                loadAppointItem();
                break;
            case R.id.single_card_button:
                if (singleCardDialog != null) {
                    singleCardDialog.dismiss();
                }
                break;
            case R.id.show_link_text:
                goActionPage((String) view.getTag());
                if (singleCardDialog != null) {
                    singleCardDialog.dismiss();
                }
                break;
            // Close button of the club card dialog. The field is nulled so a later code 203 builds
            // a fresh dialog.
            case com.telnetor.android.ui.pass.R.id.ivClose:
                if (clubCardDialog != null) {
                    clubCardDialog.dismiss();
                    clubCardDialog = null;
                }
                break;
            case com.telnetor.android.ui.pass.R.id.btnConfirm:
                // The confirm button's tag holds the chosen card. Its memberNo becomes cardNo, and
                // the booking is sent again with that card.
                ClubMemberCardBean bean = (ClubMemberCardBean) view.getTag();
                if (bean != null) {
                    if (clubCardDialog != null) {
                        clubCardDialog.dismiss();
                        clubCardDialog = null;
                    }
                    bean.cardStatus = false;
                    cardNo = bean.memberNo;
                    submitAppoint();
                }
                break;
        }

    }


    @Override
    public void initView(View view) {
        // Requires an arguments bundle: getArguments() returning null would throw here. The fields
        // are read before loadAppointItem, which builds its query from them.
        clubName = getArguments().getString("clubName");
        skuId = getArguments().getString("skuId");
        promoCode = getArguments().getString("promoCode");
        startTime = getArguments().getLong("startTime");
        endTime = getArguments().getLong("endTime");
        cardNo = getArguments().getString("cardNo");
        fromPage = getArguments().getString("fromPage");
        trace = getArguments().getString("trace");
        userPointView = (TextView) ViewUtils.findView(view, R.id.item_point);
        userPointView.setOnClickListener(this);
        submitButton = (TextView) ViewUtils.findView(view, R.id.text_commit);
        submitButton.setOnClickListener(this);
        tipsView = (TextView) ViewUtils.findView(view, R.id.text_tips);
        shopLayout = (RelativeLayout) ViewUtils.findView(view, R.id.layout_shop);
        coverImage = (ImageView) ViewUtils.findView(view, R.id.image_cover);
        itemTitleView = (TextView) ViewUtils.findView(view, R.id.text_name);
        skuTitleView = (TextView) ViewUtils.findView(view, R.id.text_no);
        pointView = (TextView) ViewUtils.findView(view, R.id.text_point);
        quantityView = (TextView) ViewUtils.findView(view, R.id.text_quantity);
        shopTitleView = (TextView) ViewUtils.findView(view, R.id.text_shop);
        storeLayout = (RelativeLayout) ViewUtils.findView(view, R.id.item_store);
        storeNameView = (TextView) ViewUtils.findView(view, R.id.item_store_name);
        storeChangeView = (TextView) ViewUtils.findView(view, R.id.item_store_change);
        addressView = (TextView) ViewUtils.findView(view, R.id.item_store_address);
        itemShopLayout = (RelativeLayout) ViewUtils.findView(view, R.id.button_datetime);
        itemShopLayout.setOnClickListener(this);
        dateView = (TextView) ViewUtils.findView(view, R.id.text_date);
        addButton = (ImageView) ViewUtils.findView(view, R.id.add);
        addButton.setOnClickListener(this);
        minusButton = (ImageView) ViewUtils.findView(view, R.id.button_minus);
        minusButton.setOnClickListener(this);
        countView = (TextView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_count);

        assessLayout = (RelativeLayout) ViewUtils.findView(view, R.id.layout_club_assess);
        assessDetailLayout = (RelativeLayout) ViewUtils.findView(view, R.id.layout_club_assess_row);
        consumePointView = (TextView) ViewUtils.findView(view, R.id.text_assess_point);
        marketPriceView = (TextView) ViewUtils.findView(view, R.id.text_assess_price);
        chargeNoteView = (TextView) ViewUtils.findView(view, R.id.text_charge_note);
        chargeTitleView = (TextView) ViewUtils.findView(view, R.id.text_charge_title);

        // Loading stays visible until the item arrives; failure swaps it for the failed view,
        // whose retry button goes to retry_load.
        showOnlyView(v_loading);
        loadAppointItem();
    }

    /**
     * Adds each parameter only when it is non-empty, or positive for the times, so absent values
     * are left out rather than sent blank.
     */
    public final void loadAppointItem() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(clubName))
            params.put("clubName", clubName);
        if (!TextUtils.isEmpty(promoCode))
            params.put("promoCode", promoCode);
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }
        if (!TextUtils.isEmpty(cardNo))
            params.put("cardNo", cardNo);
        if (startTime > 0)
            params.put("startTime", startTime + "");
        if (endTime > 0)
            params.put("endTime", endTime + "");
        if (!TextUtils.isEmpty(fromPage))
            params.put("fromPage", fromPage);
        if (!TextUtils.isEmpty(trace))
            params.put("trace", trace);
        HttpUtil.request(this, passService.memberClubAppointItem(params),
                new HttpResponse<ClubAppointItemBean>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        // The whole page switches to the failure view, which offers retry_load.
                        showOnlyView(v_loadfailed);
                    }

                    @Override
                    public void onSuccess(ClubAppointItemBean data) {
                        handleItemResult(data);
                    }


                    private void refreshContent() {
                        setPageTitle("确认预约信息");
                        showOnlyView(v_content);
                    }

                    // Null data leaves the loading view showing. Otherwise the item is stored and
                    // bound at once, while the title and content view appear only 2000 ms later;
                    // by then bindItem may already have opened the shop list or time picker.
                    public void handleItemResult(ClubAppointItemBean data) {
                        if (data != null) {
                            itemBean = data;
                            bindItem(data);
                            v_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshContent();
                                }
                            }, 2000);

                        }
                    }


                });

    }


    /**
     * Binds in a fixed order: tips, date, possible redirect, shop, summary, count limits,
     * assessment, user point and submit button. The redirect comes before bindShop and the rest,
     * so this page is fully bound underneath when the user returns from the opened page.
     */
    public final void bindItem(ClubAppointItemBean itemBean) {
        // The text is cleared first because bindItem runs again on each reload, and append would
        // otherwise pile up text.
        tipsView.setText("");
        if (!TextUtils.isEmpty(itemBean.tips)) {
            tipsView.append(itemBean.tips);
        }
        final ClubPoundageBean poundage = itemBean.poundage;
        if (poundage != null && !TextUtils.isEmpty(poundage.title)) {
            SpannableString span = new SpannableString(itemBean.poundage.title);
            // The whole poundage title becomes one clickable, coloured span that opens the
            // poundage dialog with the title, button, URL and rows from the item.
            span.setSpan(new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View widget) {
                    showPoundageDialog(poundage.dialogTitle, poundage.button, poundage.btnUrl, poundage.rows);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, 2131099884)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsView.append(span);
            // ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
            tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Visibility follows the final text, so the view is hidden only when both the tips and the
        // poundage title are empty.
        if (!TextUtils.isEmpty(ViewUtils.getText(tipsView))) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        if (itemBean.event != null) {

            // Builds the date label from the item's slot. Example: day "D", title "T" and useTime
            // "U" give "D,T U". The slot is also stored in events, which unlocks submit.
            StringBuilder sb = new StringBuilder();
            events = itemBean.event;
            if (!TextUtils.isEmpty(events.day)) {
                sb.append(events.day);
            }

            if (!TextUtils.isEmpty(events.title)) {
                sb.append(",");
                sb.append(events.title);
            }

            if (!TextUtils.isEmpty(events.useTime)) {
                sb.append(" ");
                sb.append(events.useTime);
            }

            dateView.setText(sb.toString());
        } else {
            // Without a slot, the label falls back to the item's appointDays text.
            if (!TextUtils.isEmpty(itemBean.appointDays)) {
                dateView.setText(itemBean.appointDays);

            }
        }

        // Without a chosen shop and with several shops, open the shop list first; otherwise open time selection
        if (itemBean.itemShop != null) {
            // The times are cleared because they belonged to the previous slot. isFinish true
            // makes a cancel on that page, if it returns the flag, finish this screen too.
            if (selectedShop == null && itemBean.allShops != null && itemBean.allShops.size() > 1) {
                Intent intent = new Intent();
                startTime = 0;
                endTime = 0;
                intent.putParcelableArrayListExtra("shopList", (ArrayList<? extends Parcelable>) itemBean.allShops);
                intent.putExtra("itemStoreId", itemBean.itemShop.itemStoreId);
                intent.putExtra("clubName", clubName);
                intent.putExtra("promoCode", promoCode);
                intent.putExtra("isFinish", true);
                goActionPage("telnetor://shoplist", intent, 62);
                mContext.overridePendingTransition(0, 0);


            } else if (itemBean.allShops == null || (itemBean.allShops != null && itemBean.allShops.size() < 2)) {

                Intent intent = new Intent();
                intent.putExtra("clubName", clubName);
                intent.putExtra("promoCode", promoCode);
                intent.putExtra("skuId", skuId);
                intent.putExtra("fromPage", fromPage);
                intent.putExtra("trace", trace);


                intent.putParcelableArrayListExtra("shopList", (ArrayList<? extends Parcelable>) itemBean.allShops);
                intent.putExtra("checkShop", itemBean.itemShop);
                if (events != null) {
                    intent.putExtra("events", events);
                    if (!TextUtils.isEmpty(events.appointDay))
                        intent.putExtra("day", events.appointDay);
                }
                intent.putExtra("isFinish", true);
                intent.putExtra("buyCount", buyCount);
                intent.putExtra("fromPage", fromPage);
                intent.putExtra("trace", trace);
                goActionPage("telnetor://appointTimes", intent, 63);

                mContext.overridePendingTransition(0, 0);
            }
        }
        // Binds the item's own shop; a shop picked later is bound from onActivityResult instead.
        bindShop(itemBean.itemShop, itemBean);


        // Each empty summary field clears its view, so text from an earlier load does not linger.
        ClubStoreBean summary = itemBean.summary;
        if (summary != null) {
            ImageLoader.loadImage(mContext, summary.imgUrl, coverImage);
            if (!TextUtils.isEmpty(itemBean.summary.itemTitle)) {
                itemTitleView.setText(itemBean.summary.itemTitle);
            } else {
                itemTitleView.setText("");
            }
            if (!TextUtils.isEmpty(itemBean.summary.skuTitle)) {
                skuTitleView.setText(itemBean.summary.skuTitle);
            } else {
                skuTitleView.setText("");
            }
            if (!TextUtils.isEmpty(itemBean.summary.point)) {
                ViewUtils.setText(pointView, itemBean.summary.point);
            } else {
                pointView.setText("");
            }
            if (!TextUtils.isEmpty(itemBean.summary.quantity)) {
                quantityView.setText(itemBean.summary.quantity);
            } else {
                quantityView.setText("");
            }
        }


        // Example: minCount 2 sets the count to 2 and disables minus. If maxJoin is also 2, the
        // check below disables add, so the count is fixed.
        if (itemBean.minCount > 0) {
            buyCount = itemBean.minCount;
            countView.setText((itemBean.minCount) + "");
            minusButton.setEnabled(false);


        }
        // maxJoin zero leaves the add button in whatever state it already has.
        if (itemBean.maxJoin > 0) {
            addButton.setEnabled(true);
        }
        if (itemBean.maxJoin > 0 && itemBean.minCount == itemBean.maxJoin) {
            addButton.setEnabled(false);
        }
        if (itemBean.assess != null) {
            bindAssess(itemBean.assess);
        } else {
            assessLayout.setVisibility(View.GONE);
            assessDetailLayout.setVisibility(View.GONE);
        }
        // The point text and its URL tag are set at once, but the view is shown 2000 ms later. A
        // tap goes through the item_point case and opens the tag URL with code 75.
        if (itemBean.userPoint != null && !TextUtils.isEmpty(itemBean.userPoint.point)) {
            userPointView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUserPointView();
                }
            }, 2000);
            userPointView.setText(itemBean.userPoint.point);
            userPointView.setTag(itemBean.userPoint.url);
            userPointView.setOnClickListener(this);
        }


        // btnStatus 0 disables and 1 enables submit; any other value leaves the button as it was.
        if (!TextUtils.isEmpty(itemBean.btnName)) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(itemBean.btnName);
        }
        if (itemBean.btnStatus == 0) {
            submitButton.setEnabled(false);
        } else if (itemBean.btnStatus == 1) {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Used both for the item's first assessment and for each refreshed one, so it shows both
     * assessment rows every time.
     */
    public final void bindAssess(ClubItemAssessBean assess) {
        assessLayout.setVisibility(View.VISIBLE);
        assessDetailLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(assess.consumePoint)) {
            ViewUtils.setText(consumePointView, assess.consumePoint);
        }


        if (TextUtils.isEmpty(assess.marketPrice)) {
            marketPriceView.setVisibility(View.VISIBLE);
            marketPriceView.setText(assess.marketPrice);
        } else {
            marketPriceView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(assess.marketPrice)) {
            marketPriceView.setVisibility(View.VISIBLE);
            marketPriceView.setText(assess.marketPrice);
        } else {
            marketPriceView.setVisibility(View.GONE);
        }

        // The charge URL is kept in the tag and opened with code 75 from clickView.
        if (!TextUtils.isEmpty(assess.chargeTitle)) {
            chargeTitleView.setVisibility(View.VISIBLE);
            chargeTitleView.setText(assess.chargeTitle);
            chargeTitleView.setOnClickListener(this);
            chargeTitleView.setTag(assess.chargeUrl);
        } else {
            chargeTitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(assess.chargeNote)) {
            chargeNoteView.setVisibility(View.VISIBLE);
            chargeNoteView.setText(assess.chargeNote);
        } else {
            chargeNoteView.setVisibility(View.GONE);
        }

        // Stored last so the next booking sends the point from the most recent assessment.
        payPoint = assess.point;
    }

    /**
     * The change label and a clickable store row appear only with more than one shop. The tags set
     * here are read back by the item_store case in clickView. A field that is empty hides its
     * view.
     */
    public final void bindShop(AppointItemShopBean itemShop, ClubAppointItemBean itemBean) {
        if (itemShop != null) {
            if (itemBean != null && itemBean.allShops != null && itemBean.allShops.size() > 1) {
                storeChangeView.setVisibility(View.VISIBLE);
                storeLayout.setTag(R.id.item_store_id, itemShop.itemStoreId);
                storeLayout.setTag(itemBean.allShops);
                storeLayout.setOnClickListener(this);
            } else {
                storeChangeView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(itemShop.title)) {
                shopTitleView.setText(itemShop.title);
            } else {
                shopTitleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(itemShop.storeName)) {
                storeNameView.setText(itemShop.storeName);
            } else {
                storeNameView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(itemShop.address)) {
                addressView.setText(itemShop.address);
            } else {
                addressView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A cancel finishes the host activity only for requests 62 and 63, and only when the returned
     * data carries isFinish true, as it does for pages opened from bindItem.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 62 || requestCode == 63) {
                if (data != null && data.getBooleanExtra("isFinish", false)) {
                    mContext.finish();
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {

            // The time picker returns the slot first, then possibly a shop. The full-width comma
            // goes in only when the label already has text: "D", "T" and "U" give "D，T U", and
            // title "T" alone gives "T".
            if (requestCode == 63) {
                AppointEventsBean outEvents = data.getParcelableExtra("events");
                if (outEvents != null) {
                    events = outEvents;
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(events.appointDay)) {
                        sb.append(events.appointDay);
                    }

                    if (!TextUtils.isEmpty(events.title)) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append("，");
                        }
                        sb.append(events.title);
                    }

                    if (!TextUtils.isEmpty(events.useTime)) {
                        sb.append(" ");
                        sb.append(events.useTime);
                    }
                    // The slot's start and end become the times for later price and booking
                    // requests.
                    startTime = events.start;
                    endTime = events.end;
                    dateView.setText(sb.toString());
                }
                AppointItemShopBean outShop = data.getParcelableExtra("shop");
                // Assigned even when null, so a result without a shop clears the earlier
                // selection.
                selectedShop = outShop;
                if (outShop != null) {
                    // The shop's skuId and clubName replace the current ones, so price and booking
                    // requests target the chosen shop.
                    skuId = outShop.skuId;
                    clubName = outShop.clubName;
                    bindShop(outShop, itemBean);
                }
                // After the time picker the price is always refreshed. The shop-list branch below
                // refreshes only when a slot came back.
                refreshPrice();
            }

            if (requestCode == 62) {

                // The shop list returns the shop first and then possibly a slot, which is labelled
                // from events.day rather than appointDay.
                AppointItemShopBean outShop = data.getParcelableExtra("shop");
                selectedShop = outShop;
                if (outShop != null) {
                    skuId = outShop.skuId;
                    clubName = outShop.clubName;
                    bindShop(outShop, itemBean);
                }
                AppointEventsBean outEvents = data.getParcelableExtra("events");
                if (outEvents != null) {
                    events = outEvents;
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(events.day)) {
                        sb.append(events.day);
                    }

                    if (!TextUtils.isEmpty(events.title)) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append("，");
                        }
                        sb.append(events.title);
                    }

                    if (!TextUtils.isEmpty(events.useTime)) {
                        sb.append(" ");
                        sb.append(events.useTime);
                    }
                    startTime = events.start;
                    endTime = events.end;
                    dateView.setText(sb.toString());
                    refreshPrice();
                }
            }
        }
    }


    /**
     * Same parameters as the item load plus buyCount, so the assessment reflects the current
     * count, shop and slot.
     */
    public final void refreshPrice() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(clubName))
            params.put("clubName", clubName);
        if (!TextUtils.isEmpty(promoCode))
            params.put("promoCode", promoCode);
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }
        if (startTime > 0)
            params.put("startTime", startTime + "");
        if (endTime > 0)
            params.put("endTime", endTime + "");
        if (buyCount > 0)
            params.put("buyCount", buyCount + "");
        if (!TextUtils.isEmpty(cardNo))
            params.put("cardNo", cardNo);
        if (!TextUtils.isEmpty(fromPage))
            params.put("fromPage", fromPage);
        if (!TextUtils.isEmpty(trace))
            params.put("trace", trace);
        HttpUtil.request(this, passService.memberClubAppointPriceAssess(params),
                new HttpResponse<ClubItemAssessBean>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        // A failed assessment replaces the whole page with the failure view, not
                        // just the price rows.
                        showOnlyView(v_loadfailed);
                    }

                    @Override
                    public void onSuccess(ClubItemAssessBean latestBooking) {
                        handleAssessResult(latestBooking);
                    }


                    // Only non-null data is bound; null leaves the previous assessment showing.
                    public void handleAssessResult(ClubItemAssessBean data) {
                        if (data != null) {
                            bindAssess(data);
                        }
                    }


                });
    }


    /**
     * Same selection as the price request plus payPoint from the last assessment. The progress
     * dialog stays up until either callback dismisses it.
     */
    public final void submitAppoint() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(clubName))
            params.put("clubName", clubName);
        if (!TextUtils.isEmpty(cardNo))
            params.put("cardNo", cardNo);
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }
        if (startTime > 0)
            params.put("startTime", startTime + "");
        if (endTime > 0)
            params.put("endTime", endTime + "");
        if (buyCount > 0)
            params.put("buyCount", buyCount + "");
        if (!TextUtils.isEmpty(promoCode))
            params.put("promoCode", promoCode);
        if (!TextUtils.isEmpty(payPoint))
            params.put("payPoint", payPoint);
        if (!TextUtils.isEmpty(fromPage))
            params.put("fromPage", fromPage);
        if (!TextUtils.isEmpty(trace))
            params.put("trace", trace);


        showToastDialog("正在预约");
        HttpUtil.request(this, passService.memberClubAppoint(params),
                new HttpResponse<ClubAppointMemberBean>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        dismissToastDialog();
                    }

                    @Override
                    public void onSuccess(ClubAppointMemberBean latestBooking) {
                        handleAppointResult(latestBooking);
                    }


                    public void handleAppointResult(ClubAppointMemberBean data) {
                        dismissToastDialog();
                        if (data != null) {
                            // 200: open the URL, broadcast a profile update, close the screen.
                            // 201: confirm dialog, only if a URL is present. 202: open the URL.
                            // 203: choose a member card, whose confirm books again with that card.
                            // 204: single card dialog. Any other code only dismisses the progress
                            // dialog.
                            if (data.code == 200) {
                                goActionPage(data.url);
                                mContext.sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                                mContext.finish();
                            } else if (data.code == 201) {
                                if (!TextUtils.isEmpty(data.url)) {
                                    showResultDialog(data.url, data.content, data.confirmBtn, data.cancelBtn);
                                }
                            } else if (data.code == 202) {
                                goActionPage(data.url);
                            } else if (data.code == 203) {
                                showClubCardDialog(data.title, data.content, data.linkContent, data.url, data.members);
                            } else if (data.code == 204) {
                                showSingleCardDialog(data.url);
                            }

                        }
                    }


                });
    }


    /**
     * Cancel clears cardNo so the next booking goes without a card. OK opens the URL with code 75.
     * The message is wrapped in blank lines.
     */
    public final void showResultDialog(final String url, String content, String confirmName, String cancelName) {
        resultDialog = new HttpResultDialog();
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_cancel:
                        cardNo = null;
                        resultDialog.dismiss();
                        break;
                    case R.id.http_result_ok:
                        resultDialog.dismiss();
                        goActionPage(url, 75);
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "\n" + content + "\n");
        bundle.putString("cancelTag", cancelName);
        bundle.putString("okTag", confirmName);
        showDialog(bundle, resultDialog);
    }


    /**
     * Called for code 203 with the response's linkContent as confirmName and its url as
     * cancelName. The dialog's close and confirm buttons are handled in clickView through the
     * fragment listener.
     */
    public final void showClubCardDialog(String title, String content, String confirmName, String cancelName, ArrayList<ClubMemberCardBean> cards) {
        clubCardDialog = new ClubCardDialog();
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", title);
        bundle.putString("messageTag", content);
        bundle.putString("okTag", confirmName);
        bundle.putString("cancelTag", cancelName);
        clubCardDialog.setMembers(cards);
        clubCardDialog.setCancelable(true);
        clubCardDialog.setOnClickListener(this);

        showDialog(bundle, clubCardDialog);
    }

    private void showUserPointView() {
        userPointView.setVisibility(View.VISIBLE);
    }

    /**
     * The single button dismisses the dialog and opens the poundage btnUrl captured by the click
     * span. rows is passed on as a raw List.
     */
    public final void showPoundageDialog(String title, String confirmName, final String url, List rows) {
        poundageDialog = new PoundageDialog();
        Bundle bundle = new Bundle();
        poundageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                poundageDialog.dismiss();
                goActionPage(url);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        bundle.putString("titleTag", title);
        bundle.putString("okTag", confirmName);
        poundageDialog.setItems(rows);
        showDialog(bundle, poundageDialog);
    }

    /**
     * The URL goes to the dialog in its bundle. Its button and link text are handled by the
     * single_card_button and show_link_text cases in clickView.
     */
    public final void showSingleCardDialog(String url) {
        singleCardDialog = new SingleCardDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        singleCardDialog.setCancelable(true);
        singleCardDialog.setOnClickListener(this);
        showDialog(bundle, singleCardDialog);
    }


    /**
     * Fetches the points balance again each time the fragment starts, so a balance changed on
     * another page shows on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadUserPoint(true);
    }

    /**
     * Sends an empty parameter map and ignores failures, leaving the previous text in place.
     */
    public final void loadUserPoint(final boolean showAnim) {
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.request(this, passService.memberClubMyPoint(params),
                new HttpResponse<HashMap<String, String>>() {
                    @Override
                    public void onFailure(HttpCode code) {

                    }

                    @Override
                    public void onSuccess(HashMap<String, String> model) {
                        if (model != null) {
                            if (model.containsKey("coin")) {
                                // At most two decimals with trailing zeros dropped, half-even
                                // rounding by default. Examples: "12.500" shows "12.5", "3.0"
                                // shows "3", "12.345" shows "12.34". A missing or non-numeric coin
                                // makes the BigDecimal constructor throw.
                                DecimalFormat df = new DecimalFormat("######.##");
                                String coinString = df.format(new BigDecimal(model.get("coin")));
                                userPointView.setText(coinString);
                                // The only caller here passes true, so the view appears 2000 ms
                                // after the value is set.
                                if (showAnim) {
                                    userPointView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPointView();
                                        }
                                    }, 2000);
                                } else {
                                    userPointView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    private void showPointView() {
                        userPointView.setVisibility(View.VISIBLE);

                    }
                });

    }


}
