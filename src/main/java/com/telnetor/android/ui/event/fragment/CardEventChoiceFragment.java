/*
 * Lets a user book an appointment in four steps: pick a date on a two-page month calendar, pick a
 * schedule slot, tap one of that slot's action buttons, then confirm a card. onStart calls
 * loadCalendar once. Its response goes through parseDates and then setupPager. A date tap or page
 * change sets day and calls loadSelectSchedule, whose result is drawn by showScheduleRows,
 * bindScheduleButton and showScheduleButtons. A button tap either opens a link, books directly
 * through appointCard, or goes through loadUserCards, sortCards and the two card popups. Every
 * listener registered with this fragment is served by clickView, which switches on the view id and
 * works on the shared fields day, defaultCard, dayAdapter and currentPageIndex.
 */
package com.telnetor.android.ui.event.fragment;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.api.PassService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.event.bean.AppointBean;
import com.telnetor.android.ui.event.bean.CardEntity;
import com.telnetor.android.ui.event.bean.EventBtnEntity;
import com.telnetor.android.ui.event.bean.EventCalendarEntity;
import com.telnetor.android.ui.event.bean.EventTicketEntity;
import com.telnetor.android.ui.event.bean.SchedulesEntity;
import com.telnetor.android.ui.event.bean.UserCardResultEntity;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.telnetor.android.widget.MypopupWindow;
import com.ralrazo.datas.DateInfo;
import com.telnetor.android.widget.MyViewPager;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.GlideLoadListener;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.app.AppConfig;
import com.ralrazo.grid.CalendarUtil;
import com.ralrazo.grid.GridBounds;

/**
 * The fragment passes itself to setOnClickListener on every interactive view, including popup and
 * adapter rows. The overridden clickView tells the clicks apart by view id and reads the data that
 * was stored in each view's tags.
 */
public class CardEventChoiceFragment extends BaseFragment {
    /**
     * Reassigned each time showAppointPopup inflates a popup. It carries the chosen card, button
     * and schedule as tags, and the confirm branch of clickView reads them back.
     */
    public TextView confirmButton;

    /**
     * Date string of the last inventory entry, set by parseDates. It is passed to
     * CalendarUtil.buildMonth as the end bound.
     */
    public String lastDate;
    /**
     * Response of loadCalendar. Its inventories list is non-empty whenever parseDates, setupPager
     * or loadSelectSchedule run from that response.
     */
    public EventCalendarEntity calendarEntity;



    /**
     * These point into the most recently inflated appoint popup, and bindCard writes to them.
     */
    public TextView nicknameText;
    public TextView validTimeText;

    /**
     * Holds the rows built by showScheduleRows. It is emptied whenever the calendar page changes.
     */
    public LinearLayout scheduleContainer;
    public TextView useLimitText;
    /**
     * Built hidden by showCardPopup and shown only from the change-card link.
     */
    public MypopupWindow cardPopup;
    public TextView inventoryText;
    /**
     * Taken from the fragment arguments and sent with every request. appointCard uses it as the
     * fallback when no card entity is given.
     */
    public String cardNo;
    public ImageView nextButton;

    public CardListAdapter cardListAdapter;

    public ImageView prevButton;

    /**
     * One-based month of the first inventory date, because parseDates adds 1 to Calendar.MONTH.
     */
    public int month;

    /**
     * Card preselected in the appoint popup. sortCards sets it from the server flag, and a tap on
     * a card row in the list popup replaces it.
     */
    public CardEntity defaultCard;


    /**
     * Holds the action-button rows of the selected slot. Both popups also use it as their anchor
     * for showAtLocation.
     */
    public LinearLayout scheduleButtonsLayout;

   /**
    * Supplies the four request calls that are handed to HttpUtil.request.
    */
   @APIService
   PassService passService;
   /**
    * Hidden until a calendar response carries myAppointUrl. Its ButtonBean tag is opened by the
    * R.id.btn branch of clickView.
    */
   public Button myAppointButton;
   public String passcardId;
   /**
    * Last schedule response. clickView reads its chooseCardType to decide whether the user chooses
    * a card.
    */
   public EventTicketEntity ticketEntity;
   public AppointBean appointBean;
   public int year;

    public MypopupWindow timePopup;

    /**
     * Taken from the arguments and sent by loadCalendar and loadSelectSchedule. appointCard sends
     * the slot's own itemType instead.
     */
    public String type;

    public TextView topTipsText;

    /**
     * Posts the booking. Empty optional values are left out of the map, while startTime, endTime,
     * uuid and isNormalCardForVip are always present because concatenating with "" turns any
     * value, even null, into a string. A cardEntity that is null or has an empty cardNo falls back
     * to the fragment's cardNo. This fallback is what the chooseCardType 3 path relies on.
     */
    public final void appointCard(CardEntity cardEntity, EventBtnEntity btnEntity, SchedulesEntity schedulesEntity) {
        showToastDialog("正在预约");
        String format = String.format("%s%s", AppConfig.HOST, "user/passcard/item/appoint.html");
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(schedulesEntity.itemType)) {
            map.put("type", schedulesEntity.itemType);
        }
        if (!TextUtils.isEmpty(schedulesEntity.scheduleId)) {
            map.put("scheduleId", schedulesEntity.scheduleId);
        }
        // day holds the last selected date, set by a date tap, by a page change or by the server's
        // appointDate.
        if (!TextUtils.isEmpty(day)) {
            map.put("day", day);
        }
        map.put("startTime", schedulesEntity.start + "");
        map.put("endTime", schedulesEntity.end + "");
        if (!TextUtils.isEmpty(passcardId)) {
            map.put("passcardId", passcardId);
        }
        if (cardEntity != null && !TextUtils.isEmpty(cardEntity.cardNo)) {
            map.put("cardNo", cardEntity.cardNo);
        } else if (!TextUtils.isEmpty(cardNo)) {
            map.put("cardNo", cardNo);
        }
        map.put("uuid", GlideLoadListener.getInstance().getUuid() + "");
        map.put("isNormalCardForVip", btnEntity.specialStatus + "");
        HttpUtil.request(CardEventChoiceFragment.this, passService.userPassCardItemAppoint(map), new HttpResponse<AppointBean>() {
            @Override
            public void onSuccess(AppointBean data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpCode hc) {
                dismissToastDialog();
                showOnlyView(v_loadfailed);
            }

            // Code 200 with a verifyNo opens the appointment detail link and closes the host
            // activity. Any other code shows the server message, and code 230 also opens the
            // returned url and closes the activity.
            public void handleResult(AppointBean data) {
                dismissToastDialog();
                if (data != null) {
                    appointBean = data;
                    if (appointBean.code == 200) {
                        try {
                            if (!TextUtils.isEmpty(appointBean.verifyNo)) {
                                // The verifyNo is passed as an extra so the detail screen can look
                                // up the booking.
                                Intent appointdetail = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://appointDetail"));
                                appointdetail.putExtra("verifyNo", appointBean.verifyNo);
                                startActivity(appointdetail);
                                // finish runs only after startActivity returns. If startActivity
                                // throws, the catch below swallows it and the screen stays open.
                                mContext.finish();
                            }
                        } catch (Exception ignore) {

                        }
                    } else {
                        ToastUtils.show(appointBean.message + "");
                        // 230 时打开返回的链接
                        if (appointBean.code == 230) {
                            try {
                                Intent appointdetail = new Intent(Intent.ACTION_VIEW, Uri.parse(appointBean.url));
                                startActivity(appointdetail);
                                mContext.finish();
                            } catch (Exception ignore) {

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Selection is by reference identity: only the entry that is the same object as view ends up
     * selected, and every other entry is cleared. Example: a list of three layouts with the second
     * one tapped leaves that one selected and the other two unselected. An empty list does
     * nothing.
     */
    public final void highlightSelected(ArrayList<LinearLayout> layouts, View view) {
        int size = layouts.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (layouts.get(i) == view) {
                    layouts.get(i).setSelected(true);
                } else {
                    layouts.get(i).setSelected(false);
                }
            }
        }
    }

    public MyViewPager viewPager = null;
    public CalendarPagerAdapter calendarAdapter = null;
    public DayGridAdapter dayAdapter = null;
    /**
     * Day cells of the month most recently built by createDayGrid.
     */
    public List dayList = null;
    /**
     * Day of month to preselect on page 0. It starts from the first inventory date and changes on
     * a date tap.
     */
    public int firstPageDay = 0;
    /**
     * Day of month to preselect on page 1, starting at 1. It is only applied when that day has
     * inventory above zero.
     */
    public int secondPageDay = 1;
    public int initialIndex = 1;


    /**
     * Scratch list, cleared before each slot is bound. bindScheduleButton uses it at once to
     * disable the texts of an unbookable slot.
     */
    public ArrayList<TextView> selectedButtons = new ArrayList<>();
    /**
     * Page index used by setupPager to compute the month title. onPageSelected updates it.
     */
    public int currentPosition = 0;

    /**
     * 可用的卡排在前面,不可用的排在后面,并标记各组第一张
     */
    public final ArrayList<CardEntity> sortCards(ArrayList<CardEntity> list) {
        // The list is partitioned in place, and each group keeps its input order. Example: the
        // input [A usable, B unusable and flagged default, C usable] becomes [A, C, B]; A and B
        // get differentFirst, and defaultCard becomes B. The caller's list is the same object that
        // is returned.
        int size = list.size();

        ArrayList<CardEntity> usableCards = new ArrayList<CardEntity>();
        ArrayList<CardEntity> unusableCards = new ArrayList<CardEntity>();
        defaultCard = null;
        for (int i = 0; i < size; i++) {
            // When several cards are flagged, the last one wins. When none is flagged, defaultCard
            // stays null, so no card of an earlier list is kept.
            if (list.get(i).defaultCard) {
                defaultCard = list.get(i);
            }
            if (list.get(i).currentUseable) {
                usableCards.add(list.get(i));
            } else {
                unusableCards.add(list.get(i));
            }
        }

        // differentFirst marks the head of each group, so a group with no cards marks nothing.
        if (usableCards.size() > 0 && usableCards.get(0) != null) {
            usableCards.get(0).differentFirst = true;
        }
        if (unusableCards.size() > 0 && unusableCards.get(0) != null) {
            unusableCards.get(0).differentFirst = true;
        }
        // The input list is refilled rather than copied, so data.cards in loadUserCards ends up in
        // the sorted order as well.
        list.clear();
        list.addAll(usableCards);
        list.addAll(unusableCards);

        return list;
    }

    /**
     * Fetches the available dates. The optional keys are sent only when non-empty. The success
     * path needs a non-empty inventories list; otherwise it switches to the load-failed view with
     * a retry label. Any network failure also switches to the load-failed view.
     */
    public final void loadCalendar() {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(passcardId)) {
            map.put("passcardId", passcardId);
        }
        if (!TextUtils.isEmpty(scheduleId)) {
            map.put("scheduleId", scheduleId);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            map.put("cardNo", cardNo);
        }
        HttpUtil.request(CardEventChoiceFragment.this, passService.userPassCardItemAppointCalendar(map), new HttpResponse<EventCalendarEntity>() {
            @Override
            public void onSuccess(EventCalendarEntity data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpCode hc) {
                showOnlyView(v_loadfailed);
            }

            public void handleResult(EventCalendarEntity data) {
                if (data != null) {
                    calendarEntity = data;
                    // The content view is shown first. The empty-inventory branch below replaces
                    // it with the failure view.
                    showOnlyView(v_content);
                    if (calendarEntity != null) {
                        if (calendarEntity.inventories != null && calendarEntity.inventories.size() > 0) {

                            if (!TextUtils.isEmpty(calendarEntity.topTips)) {
                                topTipsText.setVisibility(View.VISIBLE);
                                topTipsText.setText(calendarEntity.topTips);
                            }
                            // parseDates must run before setupPager, because the pager reads year,
                            // month, firstPageDay and lastDate to build both month pages.
                            parseDates();
                            setupPager();
                            if (calendarEntity.myAppointUrl != null) {
                                showMyAppointButton(calendarEntity.myAppointUrl);
                            }
                            // A server-chosen appointDate becomes the selected day, and its
                            // schedules are loaded without any tap.
                            if (!TextUtils.isEmpty(calendarEntity.appointDate)) {
                                day = calendarEntity.appointDate;
                                loadSelectSchedule();
                            }
                        } else {
                            // retryLoad belongs to the base fragment. Tapping it reaches the
                            // retry_load branch of clickView, which calls this method again.
                            if (retryLoad != null) {
                                retryLoad.setText("重新加载");
                            }
                            showOnlyView(v_loadfailed);
                        }
                    }

                }
            }
        });
    }

    /**
     * Fetches the cards that can book the given slot. A null or empty card list only dismisses the
     * loading dialog, as does a failure. In either case no popup appears.
     */
    public final void loadUserCards(EventBtnEntity btnEntity, SchedulesEntity schedulesEntity) {
        showToastDialog("正在加载");
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(passcardId)) {
            map.put("passcardId", passcardId);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            map.put("cardNo", cardNo);
        }
        if (!TextUtils.isEmpty(schedulesEntity.scheduleId)) {
            map.put("scheduleId", schedulesEntity.scheduleId);
        }
        if (!TextUtils.isEmpty(schedulesEntity.itemType)) {
            map.put("type", schedulesEntity.itemType);
        }
        map.put("startTime", schedulesEntity.start + "");
        map.put("endTime", schedulesEntity.end + "");

        HttpUtil.request(CardEventChoiceFragment.this, passService.userPassCardAppointUserCards(map), new HttpResponse<UserCardResultEntity>() {
            @Override
            public void onSuccess(UserCardResultEntity data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpCode hc) {
                dismissToastDialog();
            }

            public void handleResult(UserCardResultEntity data) {
                dismissToastDialog();
                if (data != null) {
                    ArrayList<CardEntity> cards = data.cards;
                    if (cards != null && !cards.isEmpty()) {
                        // sortCards has to run before showAppointPopup, because it sets the
                        // defaultCard that the popup binds. The count decides whether the
                        // change-card link is shown.
                        ArrayList<CardEntity> entities = sortCards(data.cards);
                        int size = entities.size();
                        showAppointPopup(btnEntity, schedulesEntity, size);
                        // The list popup is only built here. It opens from the change-card link in
                        // the appoint popup.
                        showCardPopup(entities);

                    }
                }
            }
        });


    }

    /**
     * Taken from the arguments and sent only by loadCalendar.
     */
    public String scheduleId;
    /**
     * Loads the slots for day. It dereferences calendarEntity, so it must only run after
     * loadCalendar has succeeded, which holds for all three callers. The scheduleId sent comes
     * from the calendar response's appointItem.
     */
    public final void loadSelectSchedule() {
        showToastDialog("正在加载");

        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(passcardId)) {
            map.put("passcardId", passcardId);
        }
        if (!TextUtils.isEmpty(calendarEntity.appointItem)) {
            map.put("scheduleId", calendarEntity.appointItem);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        if (!TextUtils.isEmpty(day)) {
            map.put("day", day);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            map.put("cardNo", cardNo);
        }
        HttpUtil.request(CardEventChoiceFragment.this, passService.userPassCardItemSelectSchedule(map), new HttpResponse<EventTicketEntity>() {
            @Override
            public void onSuccess(EventTicketEntity data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpCode hc) {
                dismissToastDialog();
            }

            public void handleResult(EventTicketEntity data) {
                dismissToastDialog();
                if (data != null) {
                    ticketEntity = data;
                    if (ticketEntity != null) {
                        if (ticketEntity.appointScheduleEntitys != null) {
                            showScheduleRows(ticketEntity.appointScheduleEntitys);
                        }
                    }
                }
            }
        });

    }

    /**
     * Reset to true by showScheduleRows, so the first bookable slot of each render becomes the
     * selected one.
     */
    public boolean firstSchedule = true;

    /**
     * Colours the slot by its vip flag. An unbookable slot disables its texts and layout and gets
     * no listener or tag, so it can never be selected or clicked. A bookable slot is registered in
     * scheduleLayouts for highlightSelected.
     */
    public final void bindScheduleButton(LinearLayout buttonLayout, SchedulesEntity schedulesEntity, ArrayList<TextView> texts) {
        if (schedulesEntity.vip) {
            buttonLayout.setBackgroundResource(R.drawable.shape_solid_event_blue);
        } else {
            buttonLayout.setBackgroundResource(R.drawable.shape_solid_event_green);
        }
//        班次不可预约时,文字和布局都置为不可用
        if (!schedulesEntity.scheduleState) {
            int size = texts.size();
            for (int i = 0; i < size; i++) {
                texts.get(i).setEnabled(false);
            }
            buttonLayout.setEnabled(false);
        } else {
            buttonLayout.setEnabled(true);
            buttonLayout.setOnClickListener(this);
            buttonLayout.setTag(schedulesEntity);
            scheduleLayouts.add(buttonLayout);
            // Example: if slot 0 is unbookable and slot 1 is bookable, slot 1 is selected here,
            // and its buttons replace the ones showScheduleRows drew for slot 0.
            if (firstSchedule) {
                firstSchedule = false;
                buttonLayout.setSelected(true);
            }
            // A freshly inflated row starts unselected, so this only fires for the layout that was
            // selected just above.
            if (buttonLayout.isSelected()) {
                showScheduleButtons(schedulesEntity);
            }
        }
    }

    /**
     * Bookable slot layouts that highlightSelected toggles when a slot is tapped.
     */
    public ArrayList<LinearLayout> scheduleLayouts = new ArrayList<>();
/**
 * Rebuilds the action buttons of one slot, two per row. The loop advances i once more inside its
 * body, so each pass uses a pair. Example with three buttons: row one holds buttons 0 and 1 with
 * weightSum 2, and row two holds button 2 alone with weightSum 1 and the right half hidden. With
 * no buttons the container is just emptied.
 */
public final void showScheduleButtons(SchedulesEntity schedulesEntity){
    int size = schedulesEntity.btn.size();
    scheduleButtonsLayout.removeAllViews();
    if (size > 0) {
        scheduleButtonsLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < size; i++) {
            View inflate = View.inflate(mContext, R.layout.item_schedule_button, null);
            LinearLayout layout = (LinearLayout) ViewUtils.findView(inflate, R.id.ll_schedule);
            LinearLayout layoutLeft = (LinearLayout) ViewUtils.findView(inflate, R.id.ll_left);
            LinearLayout layoutRight = (LinearLayout) ViewUtils.findView(inflate, R.id.ll_right);
            TextView textLeft = (TextView) ViewUtils.findView(inflate, R.id.tv_left);
            TextView textRight = (TextView) ViewUtils.findView(inflate, R.id.tv_right);
            TextView leftTip = (TextView) ViewUtils.findView(inflate, R.id.tv_left_tip);
            TextView rightTip = (TextView) ViewUtils.findView(inflate, R.id.tv_right_tip);
            layoutRight.setVisibility(View.GONE);
            leftTip.setVisibility(View.GONE);
            layout.setWeightSum(1f);

            layoutLeft.setOnClickListener(this);
            // The button entity is the plain tag and the slot goes under tag_data. The ll_left and
            // ll_right branch of clickView needs both.
            layoutLeft.setTag(schedulesEntity.btn.get(i));
            layoutLeft.setTag(R.id.tag_data, schedulesEntity);
            if(!TextUtils.isEmpty(schedulesEntity.btn.get(i).title)){
                textLeft.setText(schedulesEntity.btn.get(i).title);
            }

            if (!TextUtils.isEmpty(schedulesEntity.btn.get(i).subTitle)) {
                leftTip.setText(schedulesEntity.btn.get(i).subTitle);
             }
            // Only btnStatus 1 leaves the button enabled, and a disabled view receives no clicks.
            if(schedulesEntity.btn.get(i).btnStatus==1){
                layoutLeft.setEnabled(true);

            }else {
                layoutLeft.setEnabled(false);
            }

            // Moves to the partner button for the right half of the same row.
            i++;

            if (i < size) {
                layoutRight.setVisibility(View.VISIBLE);
                // The subtitle of the left button is only visible when the row has two buttons.
                leftTip.setVisibility(View.VISIBLE);
                 layout.setWeightSum(2f);
                layoutRight.setOnClickListener(this);
                layoutRight.setTag(schedulesEntity.btn.get(i));
                layoutRight.setTag(R.id.tag_data, schedulesEntity);
                if(!TextUtils.isEmpty(schedulesEntity.btn.get(i).title)){
                    textRight.setText(schedulesEntity.btn.get(i).title);
                }

                if (!TextUtils.isEmpty(schedulesEntity.btn.get(i).subTitle)) {
                    rightTip.setText(schedulesEntity.btn.get(i).subTitle);
                 }

                if(schedulesEntity.btn.get(i).btnStatus==1){
                    layoutRight.setEnabled(true);

                }else {
                    layoutRight.setEnabled(false);
                }

            } else {
                layoutRight.setVisibility(View.GONE);
            }

            // Every button row is a fixed 50dp high and fills the width.
            LinearLayout.LayoutParams buttonlayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 50f));

            scheduleButtonsLayout.addView(inflate, buttonlayoutParam);

        }
    }
}
    /**
     * 解析日期
     */
    public void parseDates() {
        // The calendar spans from the first to the last inventory entry, so the entries are read
        // in server order. The first entry's yyyy-MM-dd date gives year, month and the preselected
        // day. A first date in the third month yields month 3, because Calendar.MONTH counts from
        // zero.
        int size = calendarEntity.inventories.size();
        lastDate = calendarEntity.inventories.get(size - 1).date;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(calendarEntity.inventories.get(0).date);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
            firstPageDay = cal.get(Calendar.DATE);
        } catch (Exception iex) {

        }
    }

    public GridView gridView = null;

    /**
     * Builds the day grid for a page, where 0 is the first inventory month and 1 is the month
     * after it. If building the month throws, the host activity is finished and an empty grid is
     * returned, so the pager still gets a view to add.
     */
    public final GridView createDayGrid(int position) {
        // addMonths returns the year or the month, as its last argument asks, for this page index.
        int myYear = CalendarUtil.addMonths(position, this.year, this.month, "year");
        int myMonth = CalendarUtil.addMonths(position, this.year, this.month, "month");

        try {
            this.dayList = CalendarUtil.buildMonth(CalendarUtil.formatMonthStart(myYear, myMonth), myMonth, calendarEntity.inventories, calendarEntity.inventories.get(0).date, lastDate);
        } catch (Exception ex) {
            this.mContext.finish();
            return new GridView(this.mContext);
        }
        this.gridView = new GridView(this.mContext);
        // Each page created overwrites dayAdapter. setPrimaryItem then points it back at the
        // adapter of the page on screen.
        this.dayAdapter = new DayGridAdapter(this, this.dayList);
        if (position == 0) {
            //首页的时候默认选中的日子
            int index = GridBounds.findDayPosition(this.dayList, this.firstPageDay);
            this.dayAdapter.setSelectedPosition(index);
        }
        //第二页只有有库存时才默认选中
        if (position == 1) {
            // Page 1 only preselects its default day when that day has inventory. Otherwise
            // nothing is selected and selectedPosition stays -1.
            int index = GridBounds.findDayPosition(this.dayList, this.secondPageDay);

            boolean changeDay = ((DateInfo) this.dayList.get(index)).getInventory() > 0;
            if (changeDay) {
                this.dayAdapter.setSelectedPosition(index);
            }
        }


        // Date cells call back into clickView with the R.id.item_layout id.
        this.dayAdapter.setItemClickListener(this);
        gridView.setAdapter(this.dayAdapter);
        // Seven columns, one per weekday. The transparent selector hides the grid's own press
        // highlight, leaving selection drawing to the adapter.
        gridView.setNumColumns(7);
        gridView.setVerticalSpacing(0);

        ColorDrawable color = new ColorDrawable(0x00000000);
        gridView.setSelector(color);
        gridView.setGravity(Gravity.CENTER);


        return gridView;
    }

    /**
     * Exactly two month pages. Each page is the GridView from createDayGrid and is also the key
     * object, which is why isViewFromObject compares by identity.
     */
    public class CalendarPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createDayGrid(position);
            // The view id is set to the page index.
            view.setId(position);
            container.addView(view);
            return view;

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Tracks the page on screen, so that a date tap in clickView updates and redraws the
            // adapter of the visible month.
            currentGridView = (GridView) object;
            dayAdapter = (DayGridAdapter) CardEventChoiceFragment.this.currentGridView.getAdapter();

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


    }


    public GridView currentGridView = null;

    /**
     * Attaches a fresh adapter at currentPageIndex, which is 0 on the first load and the page last
     * viewed after a reload. It then writes the month title with the month zero-padded to two
     * digits. The previous listener is removed first, so repeated reloads do not stack listeners
     * that would each reload schedules.
     */
    public final void setupPager() {
        calendarAdapter = new CalendarPagerAdapter();
        viewPager.setAdapter(calendarAdapter);
        viewPager.setCurrentItem(currentPageIndex);
        viewPager.setPageMargin(0);
        int yearofPage = CalendarUtil.addMonths(this.currentPosition, this.year, this.month, "year");
        int monthofPage = CalendarUtil.addMonths(this.currentPosition, this.year, this.month, "month");
        //设置顶部的日历标题
        monthLabel.setText(String.format("%04d年%02d月", yearofPage, monthofPage));
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // The listener is added after setCurrentItem, so the initial page does not pass through
        // this listener's onPageSelected.
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {


            }

            //切换月份时更新选中日期、标题和场次
            @Override
            public void onPageSelected(int index) {

                // These locals shadow the fragment's year and month, so the fragment fields stay
                // at the first inventory month.
                int year = CalendarUtil.addMonths(index, CardEventChoiceFragment.this.year, CardEventChoiceFragment.this.month, "year");
                int month = CalendarUtil.addMonths(index, CardEventChoiceFragment.this.year, CardEventChoiceFragment.this.month, "month");
                String yearMonth = CalendarUtil.formatMonthStart(year, month);
                try {
                    // The day is cleared first. A page with no pickable default, or a month that
                    // fails to build, leaves it empty, and then no schedules are requested.
                    day = "";
                    if (index == 0) {
                        List list = CalendarUtil.buildMonth(CalendarUtil.formatMonthStart(year, month), month, calendarEntity.inventories, yearMonth, lastDate);
                        if (list != null) {
                            int selectedPosition = GridBounds.findDayPosition(list, firstPageDay);

                            DateInfo dateInfo = (DateInfo) list.get(selectedPosition);
                            day = dateInfo.getDateToString();
                        }
                    } else {
                        List list = CalendarUtil.buildMonth(CalendarUtil.formatMonthStart(year, month), month, calendarEntity.inventories, yearMonth, lastDate);
                        if (list != null) {
                            int selectedPosition = GridBounds.findDayPosition(list, secondPageDay);
//                            如果库存大于0,就需要选中
                            boolean changeDay = ((DateInfo) list.get(selectedPosition)).getInventory() > 0;
                            if (changeDay) {
                                DateInfo dateInfo = (DateInfo) list.get(selectedPosition);
                                day = dateInfo.getDateToString();
                            }

                        }
                    }

                } catch (Exception ex) {
                }
                // The arrows are swapped so only the way to the other page is visible. With two
                // pages, page 0 shows next and page 1 shows previous.
                currentPosition = index;
                monthLabel.setText(String.format("%04d年%02d月", year, month));

                currentPageIndex = index;
                if (index == 0) {
                    nextButton.setVisibility(View.VISIBLE);
                    prevButton.setVisibility(View.INVISIBLE);
                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                    prevButton.setVisibility(View.VISIBLE);
                }
                // The old slots and buttons are cleared even when no new day is loaded, so the
                // lists never show another month's schedules.
                scheduleContainer.removeAllViews();
                scheduleButtonsLayout.removeAllViews();
            if (!TextUtils.isEmpty(day)) {

                loadSelectSchedule();
            }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int count) {

            }

        });
    }

    /**
     * Index of the page on screen, written by onPageSelected. It is read by the arrow and date
     * branches of clickView and by setupPager.
     */
    public int currentPageIndex = 0;

    /**
     * Kept only so setupPager can remove it before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Draws the DateInfo cells of one month. selectedPosition is -1 until a day is chosen, and
     * then exactly one cell is drawn as selected.
     */
    public class DayGridAdapter extends BaseAdapter {
        public List dates;
        public Context context = null;
        public int selectedPosition = -1;
        public View.OnClickListener clickListener;

        public DayGridAdapter(CardEventChoiceFragment parent, List list) {
            this.dates = list;

            context = parent.getContext();
        }

        @Override
        public int getCount() {

            return dates.size();

        }

        @Override
        public Object getItem(int arg0) {

            return dates.get(arg0);

        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        public void setItemClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        /**
         * Views are recycled through DayViewHolder. Every call resets the click state, colours and
         * background, so a reused cell never keeps the look of its previous date.
         */
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            DayViewHolder holder = null;
            View view = arg1;
            if (view == null) {
                holder = new DayViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_grid_date_gridview, arg2, false);

                //指定ViewHolder中字段的值
                holder.layout = (RelativeLayout) ViewUtils.findView(view, R.id.item_layout);
                holder.text = (TextView) ViewUtils.findView(view, R.id.item_date_text);
                holder.background = (LinearLayout) ViewUtils.findView(view, R.id.item_date_bkg);
                view.setTag(holder);

            } else {
                holder = (DayViewHolder) view.getTag();
            }
            holder.text.setText("" + ((DateInfo) dates.get(arg0)).getDate());

            // The cell is enabled again on every bind, before the checks below disable it, so a
            // recycled cell that was disabled becomes usable again when its new date is pickable.
            if (clickListener != null) {
                holder.layout.setOnClickListener(clickListener);
                holder.layout.setEnabled(true);
                //把日期实体存到按钮上
                holder.layout.setTag(R.id.tag_data, dates.get(arg0));
            }


            // The selected cell skips the month and inventory checks, so it stays enabled and
            // white whatever its inventory.
            if (this.selectedPosition == arg0) {
                holder.text.setTextColor(Color.WHITE);//字体变白
                holder.background.setBackgroundResource(R.drawable.select_countryside);

                if (((DateInfo) dates.get(arg0)).isToday()) {
                    holder.text.setText("今天");
                }


            } else {
                //其他时间的背景
                holder.background.setBackgroundResource(R.color.color_clear_no_discount);
                holder.text.setTextColor(context.getResources().getColor(R.color.color_text_black));
                //周六和周日
                if (((DateInfo) dates.get(arg0)).isThisMonth()) {

                    if (((DateInfo) dates.get(arg0)).isWeekend()) {


                        holder.text.setTextColor(Color.rgb(255, 97, 0));//字体变橙色

                    }
                } else {
                    // Days from the neighbouring months are greyed and unclickable, and clickView
                    // also ignores them.
                    holder.layout.setEnabled(false);
                    holder.text.setTextColor(Color.rgb(210, 210, 210));//字体变灰

                }

                // A cell with inventory of zero or less cannot be picked, which overrides the
                // weekend colour.
                boolean unpickabled = (((DateInfo) dates.get(arg0)).getInventory() <= 0);
                if (unpickabled) {
                    holder.layout.setEnabled(false);
                    holder.text.setTextColor(mContext.getResources().getColor(R.color.color_clear));//字体变灰
                }

                if (((DateInfo) dates.get(arg0)).isToday()) {
                    holder.text.setText("今天");
                }
            }

            return view;
        }


        public class DayViewHolder {
            public LinearLayout background;

            public RelativeLayout layout;

            public TextView text;

        }
    }

    /**
     * Fills the open appoint popup from a card, clearing any text that is empty and hiding
     * inventory when it has none. The popup's text views must already be assigned, which
     * showAppointPopup does before its call. The card is stored on confirmButton, so confirming
     * books with the card shown. A null card changes nothing.
     */
    public final void bindCard(CardEntity cardEntity) {
        if (cardEntity == null) {
            return;
        }
        if (!TextUtils.isEmpty(cardEntity.nickname)) {
            nicknameText.setText(cardEntity.nickname);
        } else {
            nicknameText.setText("");
        }

        if (!TextUtils.isEmpty(cardEntity.useLimit)) {
            ViewUtils.setRichText(useLimitText, cardEntity.useLimit);
        } else {
            useLimitText.setText("");
        }

        if (!TextUtils.isEmpty(cardEntity.inventory)) {
            inventoryText.setVisibility(View.VISIBLE);
            ViewUtils.setRichText(inventoryText, cardEntity.inventory);

        } else {
            inventoryText.setVisibility(View.GONE);
            inventoryText.setText("");
        }
        if (!TextUtils.isEmpty(cardEntity.validTime)) {
            validTimeText.setText(cardEntity.validTime);
        } else {
            validTimeText.setText("");
        }

        confirmButton.setTag(R.id.tag_card_data, cardEntity);
    }

    /**
     * Builds, but does not show, a full-screen list of the sorted cards. Rows are clickable
     * through CardViewHolder, and the close icon reaches the iv_list_close branch.
     */
    public final void showCardPopup(ArrayList<CardEntity> list) {
        View cardPopupView = inflater.inflate(R.layout.popup_card_list, null);
        TextView title = (TextView) ViewUtils.findView(cardPopupView, R.id.tv_list_title);
        ImageView closeButton = (ImageView) ViewUtils.findView(cardPopupView, R.id.iv_list_close);
        title.setText("选择卡片");
        closeButton.setOnClickListener(this);

        ListView cardList = (ListView) ViewUtils.findView(cardPopupView, R.id.lv_cards_list);
       cardListAdapter = new CardListAdapter(mContext);
        cardListAdapter.setList(list);
        cardList.setAdapter(cardListAdapter);

        cardPopup = new MypopupWindow(cardPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        cardPopup.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        cardPopup.setBackgroundDrawable(dw);
        cardPopup.setAnimationStyle(R.style.Animation_alpha);
    }

    /**
     * Opens the booking sheet at the bottom of the screen for the chosen button and slot. It stops
     * with a toast when no card is flagged as default.
     */
    public final void showAppointPopup(EventBtnEntity btnEntity, SchedulesEntity schedulesEntity, int size) {
        // sortCards sets defaultCard afresh from each card list; null when none is flagged.
        if (defaultCard == null) {
            ToastUtils.show("没有可预约的卡");
            return;
        }
        View cardDetailPopupView = inflater.inflate(R.layout.popup_appoint, null);

        TextView changeCard = (TextView) ViewUtils.findView(cardDetailPopupView, R.id.tv_time_change_card);
        // The change-card link only appears when there is more than one card to choose from.
        if (size > 1) {
            changeCard.setVisibility(View.VISIBLE);
            changeCard.setOnClickListener(this);
        } else {
            changeCard.setVisibility(View.GONE);
        }

        // The fields are rebound to this popup's views before bindCard writes them.
        nicknameText = (TextView) ViewUtils.findView(cardDetailPopupView, R.id.tv_time_nickname);
        validTimeText = (TextView) ViewUtils.findView(cardDetailPopupView, R.id.tv_time_valid);
        useLimitText = (TextView) ViewUtils.findView(cardDetailPopupView, R.id.tv_time_uselimit);
        inventoryText = (TextView) ViewUtils.findView(cardDetailPopupView, R.id.tv_time_amount);

        ImageView closeButton = (ImageView) ViewUtils.findView(cardDetailPopupView, R.id.iv_appoint_popup_close);
        confirmButton = (TextView) ViewUtils.findView(cardDetailPopupView, R.id.tv_confirm_appoint);
        // The button and slot ride on confirmButton as tags, and bindCard below adds the card tag.
        confirmButton.setTag(R.id.tag_btnbean, btnEntity);
        confirmButton.setTag(R.id.tag_time_bean, schedulesEntity);
        bindCard(defaultCard);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        timePopup = new MypopupWindow(cardDetailPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        timePopup.setTouchable(true);
        timePopup.setAnimationStyle(R.style.Animation_alpha);
        timePopup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        timePopup.setBackgroundDrawable(dw);
        if (timePopup != null) {
            timePopup.showAtLocation(scheduleButtonsLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The ButtonBean is stored as the tag. The R.id.btn branch of clickView opens its url.
     */
    public final void showMyAppointButton(ButtonBean buttonBean) {
        myAppointButton.setVisibility(View.VISIBLE);
        myAppointButton.setTag(buttonBean);
    }

    /**
     * 每行最多显示三个场次,逐个绑定数据,不足的位置隐藏
     */
    public final void showScheduleRows(ArrayList<SchedulesEntity> list) {


        // Rows hold up to three slots. p advances inside the body, so each pass uses three
        // entries. Example with four slots: row one shows slots 0 to 2, and row two shows slot 3
        // with its second and third positions invisible. The first slot's buttons are drawn before
        // binding, and bindScheduleButton may replace them with the first bookable slot's buttons.
        // An empty list only empties the container.
        scheduleContainer.removeAllViews();
        firstSchedule = true;
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int p = 0; p < size; p++) {
                View scheduleRowView = View.inflate(mContext, R.layout.item_row_schedule, null);
                scheduleContainer.addView(scheduleRowView);

                LinearLayout layout1 = (LinearLayout) ViewUtils.findView(scheduleRowView, R.id.ll_schedule_1);
                LinearLayout layout2 = (LinearLayout) ViewUtils.findView(scheduleRowView, R.id.ll_schedule_2);
                LinearLayout layout3 = (LinearLayout) ViewUtils.findView(scheduleRowView, R.id.ll_schedule_3);
                TextView left_1 = (TextView) ViewUtils.findView(scheduleRowView, R.id.tv_time_card_left_1);
                TextView mid_1 = (TextView) ViewUtils.findView(scheduleRowView, R.id.tv_time_card_mid_1);
                TextView right_1 = (TextView) ViewUtils.findView(scheduleRowView, R.id.tv_time_card_right_1);
                if (p == 0) {
                    showScheduleButtons(list.get(0));
                }

                // The loop condition already guarantees this, so position 1 always has a slot.
                if (p <= size - 1) {
                    selectedButtons.clear();
                    if (!TextUtils.isEmpty(list.get(p).title)) {
                        left_1.setText(list.get(p).title);
                        selectedButtons.add(left_1);
                    }
                    if (!TextUtils.isEmpty(list.get(p).usetimeTitle)) {
                        mid_1.setText(list.get(p).usetimeTitle);
                        selectedButtons.add(mid_1);
                    }
                    if (!TextUtils.isEmpty(list.get(p).state)) {
                        right_1.setText(list.get(p).state);
                        selectedButtons.add(right_1);
                    }
                    bindScheduleButton(layout1, list.get(p), selectedButtons);

                }
                p++;

                if (p <= size - 1) {
                    selectedButtons.clear();

                    TextView left_2 = (TextView) ViewUtils.findView(scheduleRowView, R.id.tv_time_card_left_2);
                    TextView mid_2 = (TextView) ViewUtils.findView(scheduleRowView, R.id.tv_time_card_mid_2);
                    TextView right_2 = (TextView) ViewUtils.findView(scheduleRowView, R.id.tv_time_card_right_2);
                    layout2.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(list.get(p).title)) {
                        left_2.setText(list.get(p).title);
                        selectedButtons.add(left_2);
                    }
                    if (!TextUtils.isEmpty(list.get(p).usetimeTitle)) {
                        mid_2.setText(list.get(p).usetimeTitle);
                        selectedButtons.add(mid_2);
                    }
                    if (!TextUtils.isEmpty(list.get(p).state)) {
                        right_2.setText(list.get(p).state);
                        selectedButtons.add(right_2);
                    }
                    bindScheduleButton(layout2, list.get(p), selectedButtons);

                } else {
                    // INVISIBLE rather than GONE keeps the empty positions' space, so a partial
                    // row keeps the same column widths.
                    layout2.setVisibility(View.INVISIBLE);
                }
                p++;
//                这个是位置3
                if (p <= size - 1) {
                    TextView left_3 = (TextView) ViewUtils.findView(scheduleRowView, R.id.tv_time_card_left_3);
                    TextView mid_3 = (TextView) ViewUtils.findView(scheduleRowView, R.id.tv_time_card_mid_3);
                    TextView right_3 = (TextView) ViewUtils.findView(scheduleRowView, R.id.tv_time_card_right_3);

                    selectedButtons.clear();

                    if (!TextUtils.isEmpty(list.get(p).title)) {
                        left_3.setText(list.get(p).title);
                        selectedButtons.add(left_3);
                    }
                    if (!TextUtils.isEmpty(list.get(p).usetimeTitle)) {
                        mid_3.setText(list.get(p).usetimeTitle);
                        selectedButtons.add(mid_3);
                    }
                    if (!TextUtils.isEmpty(list.get(p).state)) {
                        right_3.setText(list.get(p).state);
                        selectedButtons.add(right_3);
                    }
                    layout3.setVisibility(View.VISIBLE);
                    bindScheduleButton(layout3, list.get(p), selectedButtons);
                } else {
                    layout3.setVisibility(View.INVISIBLE);
                }
            }

    }
    }

    @Override
    public void clickView(View view) {
        // Every branch uses the view id. Data comes from the tags set by whichever builder created
        // the view.
        int id = view.getId();
        switch (id) {
//            前一页
            case R.id.iv_calendar_last:
                // Both arrows are hidden while the page turns, and onPageSelected shows the
                // correct one.
                nextButton.setVisibility(View.INVISIBLE);
                prevButton.setVisibility(View.GONE);
                viewPager.setCurrentItem(currentPageIndex - 1);
                break;
            case R.id.iv_calendar_next:
                //后一页
                prevButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.GONE);
                viewPager.setCurrentItem(currentPageIndex + 1);
                break;
            case R.id.item_layout:
                //点击选中日期
                DateInfo selectedDate = (DateInfo) view.getTag(R.id.tag_data);
                if (selectedDate != null) {
                    // Taps on days from the neighbouring months are ignored.
                    if (!selectedDate.isThisMonth()) {
                        return;
                    } else {
                        int page = currentPageIndex;
                        if (page == 0) {
                            firstPageDay = selectedDate.getDate();
                            // Page 0 always moves the highlight. Page 1 only moves it to days with
                            // inventory, but the day and the schedule load below still follow the
                            // tap.
                            dayAdapter.setSelectedPosition(selectedDate.getDayOnMonth());
                        } else if (page == 1) {
                            secondPageDay = selectedDate.getDate();
                            boolean changeDay = selectedDate.getInventory() > 0;
                            if (changeDay) {

                                dayAdapter.setSelectedPosition(selectedDate.getDayOnMonth());
                            }
                        }
                        // Redraws the grid on screen. dayAdapter was pointed at that grid by
                        // setPrimaryItem.
                        dayAdapter.notifyDataSetChanged();
                        day = selectedDate.getDateToString();

                        loadSelectSchedule();
                    }
                }
                break;
            case R.id.tv_confirm_appoint:
                CardEntity cardEntityReal = (CardEntity) view.getTag(R.id.tag_card_data);
                EventBtnEntity eventBean = (EventBtnEntity) view.getTag(R.id.tag_btnbean);
                SchedulesEntity scheduleBean = (SchedulesEntity) view.getTag(R.id.tag_time_bean);
                // All three tags are needed. The card tag only exists after bindCard has run on
                // this popup's button.
                if (cardEntityReal != null && eventBean != null && scheduleBean != null) {
                    appointCard(cardEntityReal, eventBean, scheduleBean);
                }
                break;

            case R.id.ll_schedule_1:
            case R.id.ll_schedule_2:
            case R.id.ll_schedule_3:
                // Only bookable slots carry this tag, so taps on any other slot do nothing here.
                SchedulesEntity schedulesEntity = (SchedulesEntity) view.getTag();
                if (schedulesEntity != null) {
                    highlightSelected(scheduleLayouts,view);
                    showScheduleButtons(schedulesEntity);
                }
                break;
            case R.id.ll_left:
            case R.id.ll_right:
                EventBtnEntity mBtn = (EventBtnEntity) view.getTag();
                SchedulesEntity mSchedule = (SchedulesEntity) view.getTag(R.id.tag_data);
                if (mBtn != null && mSchedule != null) {
                   try {
                       // A button that has a url leaves this screen for that page. Otherwise
                       // chooseCardType 3 books at once without asking for a card, so the request
                       // falls back to the fragment's cardNo, and any other type fetches the
                       // user's cards first. Any exception in this block, including one from a
                       // missing ticketEntity, is swallowed.
                       if(!TextUtils.isEmpty(mBtn.url)){
                           goActionPage(mBtn.url);
                           mContext.finish();}

                       else{
                           if(ticketEntity.chooseCardType==3){
                             appointCard(null,mBtn,mSchedule);

                           }else{
                               loadUserCards(mBtn, mSchedule);

                           }
                       }

                   }catch (Exception e){

                   }
                }
                break;



            case R.id.ll_card_item:
                CardEntity mCard = (CardEntity) view.getTag();
                if (mCard != null) {
                    // The default flag is moved from the previous card to the tapped one, so only
                    // one list row shows the selected mark after notifyDataSetChanged.
                    if (defaultCard != null) {

                        defaultCard.defaultCard = false;
                    }

                    defaultCard = mCard;
                    defaultCard.defaultCard = true;
                    bindCard(mCard);
                    if (cardPopup != null && cardPopup.isShowing()) {
                        cardPopup.dismiss();
                    }
                    cardListAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.iv_appoint_popup_close:
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                }
                break;
            case R.id.iv_list_close:
                if (cardPopup != null && cardPopup.isShowing()) {
                    cardPopup.dismiss();
                }
                break;
            case R.id.tv_time_change_card:
//                显示卡列表
                if (cardPopup != null && !cardPopup.isShowing()) {
                    // Opens the card list over the booking sheet, 300 pixels up from the bottom
                    // edge.
                    cardPopup.showAtLocation(scheduleButtonsLayout, Gravity.BOTTOM, 0, 300);
                }
                break;
            case R.id.retry_load:
                // The loading view is shown until loadCalendar's callback switches to content or
                // failure.
                showOnlyView(v_loading);
                loadCalendar();
                break;
            case R.id.btn:
                try {
                    ButtonBean buttonBean = (ButtonBean) view.getTag();
                    if (buttonBean != null && !TextUtils.isEmpty(buttonBean.url)) {
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonBean.url));
                        startActivity(linkIntent);
                    }

                } catch (Exception ignore) {
                }
                break;
        }

    }

    /**
     * Selected date in the format of DateInfo.getDateToString or the server's appointDate. An
     * empty value means no date is picked, and then no schedules are loaded.
     */
    public String day;

    /**
     * Reads the four request keys from the arguments bundle, which must be present, and wires the
     * static views. The previous arrow starts hidden because page 0 is shown first. Data is loaded
     * later, in onStart.
     */
    @Override
    public void initView(View rootView) {
        passcardId = getArguments().getString("passcardId");
        scheduleId = getArguments().getString("scheduleId");
        type = getArguments().getString("type");
        cardNo = getArguments().getString("cardNo");
        pageTitle.setText("选择场次");

        myAppointButton = (Button) ViewUtils.findView(rootView, R.id.btn);
        myAppointButton.setText("我的预约");
        myAppointButton.setOnClickListener(this);
        topTipsText = (TextView) ViewUtils.findView(rootView, R.id.tv_choice_top);

        viewPager = (MyViewPager) ViewUtils.findView(rootView, R.id.vp_event_month);
        monthLabel = (TextView) ViewUtils.findView(rootView, R.id.tv_calendar_title);
        scheduleContainer = (LinearLayout) ViewUtils.findView(rootView, R.id.ll_schedule_container);

        nextButton = (ImageView) ViewUtils.findView(rootView, R.id.iv_calendar_next);
        nextButton.setOnClickListener(this);
        prevButton = (ImageView) ViewUtils.findView(rootView, R.id.iv_calendar_last);
        prevButton.setVisibility(View.GONE);
        prevButton.setOnClickListener(this);

        scheduleButtonsLayout = (LinearLayout) ViewUtils.findView(rootView, R.id.ll_schedule_buttons);
        showOnlyView(v_loading);

    }

    public TextView monthLabel;


    @Override
    public int getLayout() {
        return R.layout.fragment_choice_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 0x38 triggers a full reload of the calendar.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 0x38:
                //刷新数据
                showOnlyView(v_loading);
                loadCalendar();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Both popups are dismissed with the view, so neither stays on screen after the view is
        // gone.
        super.onDestroyView();
        if (timePopup != null && timePopup.isShowing()) {
            timePopup.dismiss();
        }
        if (cardPopup != null && cardPopup.isShowing()) {
            cardPopup.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only on the first start, so returning to the screen does not reset the calendar
        // and selection.
        if (firstStart) {
            firstStart = false;
            loadCalendar();
        }
    }

    public boolean firstStart = true;

    /**
     * Rows of the card list popup. Usable cards are enabled and show a selection mark driven by
     * defaultCard; unusable cards are disabled, so they cannot be tapped.
     */
    public class CardListAdapter extends BaseItemAdapter<CardEntity> {

        public CardListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewHolder viewHolder = null;
            View view = convertView;
            if (view == null) {
                // A row is only inflated when there is no view to reuse, and its holder wires the
                // click listener once.
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_cards, null);
                viewHolder = new CardViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (CardViewHolder) view.getTag();
            }
        CardEntity entity = getItem(position);
            bind(viewHolder, entity,position);

            return view;
        }

        public final void bind(CardViewHolder viewHolder, CardEntity entity,int position) {
            viewHolder.badge.setVisibility(View.GONE);
            viewHolder.tipText.setVisibility(View.GONE);

            // The mark follows each card's defaultCard flag, which the ll_card_item branch of
            // clickView moves between cards.
            if (entity.defaultCard) {
                viewHolder.selectedMark.setSelected(true);
            } else {
                viewHolder.selectedMark.setSelected(false);
            }

            if (entity.currentUseable) {
                viewHolder.selectedMark.setVisibility(View.VISIBLE);
                // Usable cards record their list position in order. Because sortCards puts usable
                // cards first, these positions count from 0.
                entity.order = position;
                viewHolder.card.setEnabled(true);
                viewHolder.nicknameText.setEnabled(true);
                viewHolder.inventoryText.setEnabled(true);
                viewHolder.useLimitText.setEnabled(true);
                viewHolder.validTimeText.setEnabled(true);
                if (!TextUtils.isEmpty(entity.inventory)) {

                    viewHolder.inventoryText.setVisibility(View.VISIBLE);
                    ViewUtils.setRichText(viewHolder.inventoryText, entity.inventory);
                    } else {
                    viewHolder.inventoryText.setVisibility(View.GONE);
                    viewHolder.inventoryText.setText("");
                }
            } else {
                viewHolder.selectedMark.setVisibility(View.GONE);
                viewHolder.card.setEnabled(false);
                viewHolder.nicknameText.setEnabled(false);
                viewHolder.inventoryText.setEnabled(false);
                viewHolder.useLimitText.setEnabled(false);
                viewHolder.validTimeText.setEnabled(false);
                if (!TextUtils.isEmpty(entity.inventory)) {

                    viewHolder.inventoryText.setVisibility(View.VISIBLE);
                    ViewUtils.setRichText(viewHolder.inventoryText, entity.inventory);
                    // The rich text is read back as a plain string and set again, which drops its
                    // styling for unusable cards.
                    String inventoryText=""+viewHolder.inventoryText.getText().toString();

                    viewHolder.inventoryText.setText(inventoryText);
                } else {
                    viewHolder.inventoryText.setVisibility(View.GONE);
                    viewHolder.inventoryText.setText("");
                }
            }
            if (!TextUtils.isEmpty(entity.nickname)) {
                viewHolder.nicknameText.setText(entity.nickname);
            } else {
                viewHolder.nicknameText.setText("");
            }

            if (!TextUtils.isEmpty(entity.validTime)) {
                viewHolder.validTimeText.setVisibility(View.VISIBLE);
                viewHolder.validTimeText.setText(entity.validTime);
            } else {
                viewHolder.validTimeText.setVisibility(View.GONE);
                viewHolder.validTimeText.setText("");
            }


            // The card entity is the tag that the ll_card_item branch of clickView reads.
            viewHolder.card.setTag(entity);
        }

        public class CardViewHolder {

            public RelativeLayout card;
            public TextView tipText;
            public TextView nicknameText;
            public TextView inventoryText;
            public TextView validTimeText;
            public TextView useLimitText;
            public TextView extraText;
            public TextView selectedMark;
            public View divider;
            public View badge;

            /**
             * Looks up the row views once per inflated row. It also registers the fragment as the
             * click listener on the card, so taps reach the ll_card_item branch of clickView.
             */
            public CardViewHolder(View view) {
                card = (RelativeLayout) ViewUtils.findView(view, R.id.ll_card_item);
                tipText = (TextView) ViewUtils.findView(view, R.id.tv_list_tip);
                nicknameText = (TextView) ViewUtils.findView(view, R.id.tv_list_nickname);
                inventoryText = (TextView) ViewUtils.findView(view, R.id.tv_list_amount);
                validTimeText = (TextView) ViewUtils.findView(view, R.id.tv_list_valid);
                useLimitText = (TextView) ViewUtils.findView(view, R.id.tv_list_uselimit);
                extraText = (TextView) ViewUtils.findView(view, R.id.tv_list_extra);
                selectedMark = (TextView) ViewUtils.findView(view, R.id.tv_list_selected_mark);
                badge = ViewUtils.findView(view,R.id.v_list_tenant);
                divider = ViewUtils.findView(view,R.id.item_divider);
                card.setOnClickListener(CardEventChoiceFragment.this);
            }
        }
    }
}
