/*
 * Loads a booking calendar, shows it as swipeable month grids, loads the bookable sessions for the
 * chosen day and submits a booking for the selected session. Control starts in onStart, which
 * calls loadCalendar once. A 200 reply stores appointCalendar, starts loadSchedule for the
 * server's default date, then calls initCalendarState and setupPager, which must run in that order
 * because the pager reads the year, month, pageCount and currentPage that initCalendarState sets.
 * Tapping a day, or paging back to the page that holds the selection, sets selectedDate and
 * reloads sessions; renderSchedules lays them out, and the appoint button leads to submitAppoint,
 * directly or after a confirmation dialog.
 */
package com.telnetor.android.ui.pass.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.PassService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.event.bean.AppointBean;
import com.telnetor.android.ui.event.bean.EventTicketDialogEntity;
import com.telnetor.android.ui.event.bean.EventTicketEntity;
import com.telnetor.android.ui.pass.bean.AppointCalendarEntity;
import com.telnetor.android.ui.pass.bean.AppointScheduleEntity;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.telnetor.android.widget.AlwaysMarqueeTextView;
import com.ralrazo.datas.DateInfo;
import com.telnetor.android.widget.MyViewPager;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.ralrazo.grid.CalendarUtil;
import com.ralrazo.grid.GridBounds;

import com.telnetor.android.util.ToastUtils;

/**
 * 选择场次页
 */
public class GroupEventChoiceFragment extends BaseFragment {

    /**
     * Source of the three request objects handed to HttpUtil.request; it is never assigned in this
     * class, so it relies on whatever handles the APIService annotation.
     */
    @APIService
    PassService passService;

    /**
     * Read from the fragment arguments in initView; only loadCalendar sends these three, and later
     * requests send the orderNo and verifyNo copies held in appointCalendar instead.
     */
    public String orderNo;
    public String ticketStoreId;
    public String verifyNo;
    public MyViewPager monthPager = null;
    public TextView monthTitle;
    public Button bottomButton;
    public LinearLayout scheduleContainer;
    public AlwaysMarqueeTextView topTipsView;
    public TextView subTipsView;
    public EventTicketEntity ticketEntity;
    public CalendarPagerAdapter pagerAdapter = null;
    public DayGridAdapter dayAdapter = null;
    /**
     * Day list of the most recently built month grid; each createMonthGridView call overwrites it.
     */
    public List dayList = null;
    /**
     * First month covered by the calendar, with month 1-based; page n shows the month n months
     * after it, via CalendarUtil.addMonths.
     */
    public int year, month;
    /**
     * Day of month of the server's suggested booking date, used once to find the initially
     * selected cell.
     */
    public int appointDay = 0;
    public int pageCount = 1;
    /**
     * Scratch list reused for every session cell: cleared, filled with the text views that
     * received text, then handed to bindScheduleItem.
     */
    public ArrayList visibleViews = new ArrayList();
    /**
     * Every enabled session cell that bindScheduleItem has registered; selectView walks it to move
     * the selected state.
     */
    public ArrayList scheduleLayouts = new ArrayList();
    public ImageView nextArrow, prevArrow;
    /**
     * Guards onStart so the calendar is requested only on the first start; later loads come from
     * the retry button.
     */
    public boolean firstLoad = true;
    public String lastDate;//结束日期
    /**
     * Grid built by the latest createMonthGridView call, which may be a neighbouring page rather
     * than the one on screen.
     */
    public GridView currentGrid = null;
    /**
     * Grid of the page the pager currently shows, kept current by setPrimaryItem.
     */
    public GridView primaryGrid = null;
    /**
     * Reset to true by renderSchedules so that bindScheduleItem preselects the first enabled
     * session it binds.
     */
    public boolean selectFirst = true;
    public AppointCalendarEntity appointCalendar;
    /**
     * Index of the page holding the selected day, -1 until initCalendarState runs; it may differ
     * from the page on screen after the user swipes away.
     */
    public int currentPage = -1;
    /**
     * Index into the selected page's day list; -1 means it has not been chosen yet, so
     * createMonthGridView derives it from appointDay.
     */
    public int selectedDay = -1;
    public TextView appointButton;
    public AppointBean appointResult;
    /**
     * Date string sent as the day parameter by loadSchedule; an empty value leaves the parameter
     * out.
     */
    public String selectedDate;
    public HttpResultDialog ticketDialog, messageDialog;

    //container adapter
    public class CalendarPagerAdapter extends PagerAdapter {

        /**
         * Number of month pages, fixed at construction from pageCount.
         */
        public int count;

        public CalendarPagerAdapter(int count) {
            this.count = count;
        }

        /**
         * Only the page holding the selection keeps its view; every other page reports
         * POSITION_NONE, so notifyDataSetChanged destroys and rebuilds it without a highlight,
         * because createMonthGridView highlights only when the position equals currentPage.
         */
        @Override
        public int getItemPosition(Object object) {
            GridView v = (GridView) object;
            int position = (Integer) v.getTag();
            if (position == currentPage)
                return POSITION_UNCHANGED;
            else
                return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The Integer tag carries the page index that getItemPosition compares with
            // currentPage.
            View v = createMonthGridView(position);
            v.setTag((Integer) position);
            container.addView(v);
            return v;
        }

        /**
         * Building a neighbouring page overwrites the dayAdapter field, and this callback points
         * it back at the visible page's adapter so clickView looks up tapped dates in the right
         * day list.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            primaryGrid = (GridView) object;
            dayAdapter = (DayGridAdapter) primaryGrid.getAdapter();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the GridView objects themselves, so identity is enough.
            return view == object;
        }
    }

    //初始化
    public void initCalendarState() {
        // Requires a non-empty inventories list whose first and last entries are the earliest and
        // latest dates, in yyyy-MM-dd form; loadCalendar checks for emptiness before calling.
        int size = appointCalendar.inventories.size();
        String appointDateA = appointCalendar.inventories.get(0).date;
        lastDate = appointCalendar.inventories.get(size - 1).date;
        // Month span between the first and last inventory dates becomes the number of pager pages.
        pageCount = CalendarUtil.monthsBetween(appointDateA, lastDate);
        String appointDateB = appointCalendar.appointDate;
        // Months from the first inventory date to the suggested date, minus one, becomes the page
        // index opened first and marked as holding the selection.
        currentPage = CalendarUtil.monthsBetween(appointDateA, appointDateB) - 1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date appointDate = sdf.parse(appointDateB);
            Date initDate = sdf.parse(appointDateA);
            Calendar initCal = Calendar.getInstance();
            initCal.setTime(initDate);
            year = initCal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added: March reads as 2 and is stored as 3,
            // matching the 1-based month that CalendarUtil.addMonths receives.
            month = initCal.get(Calendar.MONTH) + 1;
            Calendar appointCal = Calendar.getInstance();
            appointCal.setTime(appointDate);
            appointDay = appointCal.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //日期适配器
    public class DayGridAdapter extends BaseAdapter {

        /**
         * Taken from the fragment at construction, so the adapter must be built while the fragment
         * is attached.
         */
        public Context context = null;
        public List days;
        public View.OnClickListener itemClickListener;
        /**
         * A cell is highlighted only when selectedPage equals the fragment's currentPage and its
         * position equals selectedPosition, so stale adapters on other pages draw no highlight.
         */
        public int selectedPosition = -1, selectedPage = 0;

        public DayGridAdapter(GroupEventChoiceFragment calendarFragment, List items) {
            this.days = items;
            this.context = calendarFragment.getContext();
        }

        /**
         * Sets the position and page, but the grid only redraws after notifyDataSetChanged.
         */
        public void setSelection(int s, int p) {
            selectedPosition = s;
            selectedPage = p;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            DayViewHolder viewHolder;
            // Standard holder pattern: a recycled cell reuses the views it found on inflation,
            // stored in its tag.
            if (convertView == null) {
                viewHolder = new DayViewHolder();
                LayoutInflater vi = LayoutInflater.from(context);
                v = vi.inflate(2131493201, parent, false);
                viewHolder.rowLayout = ViewUtils.findView(v, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_layout);
                viewHolder.dayLabel = ViewUtils.findView(v, R.id.calendar_day_text);
                viewHolder.markerLayout = ViewUtils.findView(v, R.id.markerLayout);
                v.setTag(viewHolder);
            } else {
                v = convertView;
                viewHolder = (DayViewHolder) v.getTag();
            }
            viewHolder.dayLabel.setText("" + ((DateInfo) days.get(position)).getDate());
            // Recycled cells may have been disabled by an earlier bind, so each bind enables the
            // cell again before the checks below may disable it; the DateInfo tag is what
            // clickView reads back.
            if (itemClickListener != null) {
                viewHolder.rowLayout.setOnClickListener(itemClickListener);
                viewHolder.rowLayout.setEnabled(true);
                viewHolder.rowLayout.setTag(R.id.tag_date, days.get(position));
            }
            // The selected branch skips the month and stock checks, so a selected cell always
            // shows white on the marker background.
            if ((currentPage == selectedPage) && selectedPosition == position) {
                viewHolder.dayLabel.setTextColor(Color.WHITE);
                viewHolder.markerLayout.setBackgroundResource(2131232624);
                if (((DateInfo) days.get(position)).isToday()) {
                    viewHolder.dayLabel.setText("今天");
                }
            } else {
                // Unselected cells start from the default marker and text colour, then
                // out-of-month days turn grey and disabled, and weekend days in the month turn
                // orange.
                viewHolder.markerLayout.setBackgroundResource(2131100022);
                viewHolder.dayLabel.setTextColor(context.getResources().getColor(2131100310));
                if (!(((DateInfo) days.get(position)).isThisMonth())) {
                    viewHolder.rowLayout.setEnabled(false);
                    viewHolder.dayLabel.setTextColor(Color.rgb(210, 210, 210));
                } else if (((DateInfo) days.get(position)).isWeekend()) {
                    viewHolder.dayLabel.setTextColor(Color.rgb(255, 97, 0));
                }
                // Runs after the month and weekend checks, so a sold-out day is disabled and its
                // colour replaces the weekend orange.
                if (((DateInfo) days.get(position)).getInventory() <= 0) {
                    viewHolder.rowLayout.setEnabled(false);
                    viewHolder.dayLabel.setTextColor(mContext.getResources().getColor(2131100369));
                }
                // Today's cell shows the text 今天 in place of its number, in either branch.
                if (((DateInfo) days.get(position)).isToday()) {
                    viewHolder.dayLabel.setText("今天");
                }
            }
            return v;
        }

        public void setItemClickListener(View.OnClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the views found once per inflated cell, so a recycled cell does not search its
         * layout again.
         */
        public class DayViewHolder {
            public RelativeLayout rowLayout;
            public TextView dayLabel;
            public LinearLayout markerLayout;
        }
    }

    //创建grid
    public final GridView createMonthGridView(int pagePosition) {
        // Page offsets from the first calendar month: the page position added to year and month
        // gives the month this grid shows.
        int showYear = CalendarUtil.addMonths(pagePosition, year, month, "year");
        int showMonth = CalendarUtil.addMonths(pagePosition, year, month, "month");
        try {
            // Builds the month's cells from its first day, marking stock from the inventories and
            // the range bounded by the first inventory date and lastDate.
            dayList = CalendarUtil.buildMonth(CalendarUtil.formatMonthStart(showYear, showMonth), showMonth, appointCalendar.inventories, appointCalendar.inventories.get(0).date, lastDate);
        } catch (Exception e) {
            // On failure the host activity is finished and an empty list is used, so a grid is
            // still returned to the pager.
            mContext.finish();
            dayList = new ArrayList();
        }
        currentGrid = new GridView(mContext);
        // Replaces the dayAdapter field with this page's adapter; setPrimaryItem restores it to
        // the visible page's adapter.
        dayAdapter = new DayGridAdapter(this, dayList);
        if (currentPage == pagePosition) {
            // selectedDay is derived from appointDay only while it is -1, so rebuilds after a tap
            // keep the tapped index.
            if (selectedDay == -1) {
                selectedDay = GridBounds.findDayPosition(dayList, appointDay);
            }
            dayAdapter.setSelection(selectedDay, pagePosition);
        }
        // The fragment itself is the listener, as for the arrows and buttons, and day taps reach
        // clickView as item_layout clicks.
        dayAdapter.setItemClickListener(this);
        currentGrid.setAdapter(dayAdapter);
        // Seven columns lay the cells out one week per row; the transparent selector removes the
        // default press highlight.
        currentGrid.setNumColumns(7);
        currentGrid.setVerticalSpacing(0);
        currentGrid.setSelector(new ColorDrawable(0x00000000));
        currentGrid.setGravity(Gravity.CENTER);
        return currentGrid;
    }

    /**
     * 更新排期列表
     */
    public final void loadSchedule() {
        String url = String.format("%s%s", AppConfig.apiHost, "ticket/appointSchedule.html");
        // The loading toast is dismissed on both success and failure.
        showToastDialog("正在加载");
        HashMap<String, String> parameters = new HashMap<>();
        // Only non-empty values are sent, so a missing ticketStoreId, orderNo, verifyNo or date is
        // left out of the request.
        if (!TextUtils.isEmpty(ticketStoreId)) {
            parameters.put("ticketStoreId", ticketStoreId);
        }
        if (!TextUtils.isEmpty(appointCalendar.orderNo)) {
            parameters.put("orderNo", appointCalendar.orderNo);
        }
        if (!TextUtils.isEmpty(appointCalendar.verifyNo)) {
            parameters.put("verifyNo", appointCalendar.verifyNo);
        }
        if (!TextUtils.isEmpty(selectedDate)) {
            parameters.put("day", selectedDate);
        }

        HttpUtil.request(this, passService.ticketAppointSchedule(parameters), new HttpResponse<EventTicketEntity>() {
            @Override
            public void onSuccess(EventTicketEntity entity) {
                onResponse(entity);
            }

            @Override
            public void onFailure(HttpCode error) {
                dismissToastDialog();
            }

            // Stores the reply in ticketEntity, which the appoint button later checks for a
            // confirmation dialog; a null reply clears it and draws nothing.
            public void onResponse(EventTicketEntity response) {
                dismissToastDialog();
                ticketEntity = response;
                if (ticketEntity != null && ticketEntity.ticketScheduleEntitys != null) {
                    renderSchedules(ticketEntity.ticketScheduleEntitys);
                }
            }
        });
    }

    public final void renderSchedules(ArrayList<AppointScheduleEntity> appointScheduleEntities) {
        // Old rows are removed and selectFirst reset so that the first enabled session of the new
        // list becomes the selected one.
        scheduleContainer.removeAllViews();
        selectFirst = true;
        if (appointScheduleEntities != null && appointScheduleEntities.size() > 0) {
            int c = appointScheduleEntities.size();
            // Each pass fills one row of three cells; the i += 2 at the end plus the loop's i++
            // advance by three. With 5 sessions, rows start at 0 (items 0, 1, 2) and 3 (items 3,
            // 4, right cell hidden).
            for (int i = 0; i < c; i++) {
                View view = LayoutInflater.from(mContext).inflate(2131493202, null);
                scheduleContainer.addView(view);
                LinearLayout leftContainer = ViewUtils.findView(view, R.id.leftContainer),
                        middleContainer = ViewUtils.findView(view, R.id.middleContainer),
                        rightContainer = ViewUtils.findView(view, R.id.rightContainer);
                TextView tv_eventtype0 = ViewUtils.findView(view, R.id.tv_eventtype0), tv_eventtype1 = ViewUtils.findView(view, R.id.tv_eventtype1), tv_eventtype2 = ViewUtils.findView(view, R.id.tv_eventtype2),
                        scheduleTitle0 = ViewUtils.findView(view, R.id.scheduleTitleA),
                        scheduleTitle1 = ViewUtils.findView(view, R.id.scheduleTitleB),
                        scheduleTitle2 = ViewUtils.findView(view, R.id.scheduleTitle),
                        useTimeTitle0 = ViewUtils.findView(view, R.id.useTimeTitleA),
                        useTimeTitle1 = ViewUtils.findView(view, R.id.useTimeTitleB),
                        useTimeTitle2 = ViewUtils.findView(view, R.id.useTimeTitle);

                // The first session's button is shown up front; bindScheduleItem replaces it if a
                // later session ends up preselected.
                if (i == 0) {
                    showScheduleButton(appointScheduleEntities.get(0));
                }

                // The left cell is always filled; the texts put into visibleViews are the ones
                // bindScheduleItem disables for a closed session.
                if (i <= c - 1) {
                    visibleViews.clear();
                    if (!TextUtils.isEmpty(appointScheduleEntities.get(i).title)) {
                        scheduleTitle2.setText(appointScheduleEntities.get(i).title);
                        visibleViews.add(scheduleTitle2);
                    }
                    if (!TextUtils.isEmpty(appointScheduleEntities.get(i).usetimeTitle)) {
                        useTimeTitle2.setText(appointScheduleEntities.get(i).usetimeTitle);
                        visibleViews.add(useTimeTitle2);
                    }
                    if (!TextUtils.isEmpty(appointScheduleEntities.get(i).state)) {
                        tv_eventtype0.setText(appointScheduleEntities.get(i).state);
                        visibleViews.add(tv_eventtype0);
                    }
                    bindScheduleItem(leftContainer, appointScheduleEntities.get(i), visibleViews);
                }

                // Missing middle or right sessions make the cell INVISIBLE rather than GONE, so
                // the remaining cells keep their width and position in the row.
                if ((i + 1) <= c - 1) {
                    visibleViews.clear();
                    middleContainer.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(appointScheduleEntities.get(i + 1).title)) {
                        scheduleTitle0.setText(appointScheduleEntities.get(i + 1).title);
                        visibleViews.add(scheduleTitle0);
                    }
                    if (!TextUtils.isEmpty(appointScheduleEntities.get(i + 1).usetimeTitle)) {
                        useTimeTitle0.setText(appointScheduleEntities.get(i + 1).usetimeTitle);
                        visibleViews.add(useTimeTitle0);
                    }
                    if (!TextUtils.isEmpty(appointScheduleEntities.get(i + 1).state)) {
                        tv_eventtype1.setText(appointScheduleEntities.get(i + 1).state);
                        visibleViews.add(tv_eventtype1);
                    }
                    bindScheduleItem(middleContainer, appointScheduleEntities.get(i + 1), visibleViews);
                } else {
                    middleContainer.setVisibility(View.INVISIBLE);
                }

                if ((i + 2) <= c - 1) {
                    visibleViews.clear();
                    if (!TextUtils.isEmpty(appointScheduleEntities.get(i + 2).title)) {
                        scheduleTitle1.setText(appointScheduleEntities.get(i + 2).title);
                        visibleViews.add(scheduleTitle1);
                    }
                    if (!TextUtils.isEmpty(appointScheduleEntities.get(i + 2).usetimeTitle)) {
                        useTimeTitle1.setText(appointScheduleEntities.get(i + 2).usetimeTitle);
                        visibleViews.add(useTimeTitle1);
                    }
                    if (!TextUtils.isEmpty(appointScheduleEntities.get(i + 2).state)) {
                        tv_eventtype2.setText(appointScheduleEntities.get(i + 2).state);
                        visibleViews.add(tv_eventtype2);
                    }
                    rightContainer.setVisibility(View.VISIBLE);
                    bindScheduleItem(rightContainer, appointScheduleEntities.get(i + 2), visibleViews);
                } else {
                    rightContainer.setVisibility(View.INVISIBLE);
                }
                i += 2;
            }
        }
    }

    /**
     * 绑定数据项
     */
    public final void bindScheduleItem(LinearLayout view, AppointScheduleEntity appointScheduleEntity, ArrayList textViews) {
        // The background is set for every session; closed ones are then disabled and get no
        // listener or tag.
        view.setBackgroundResource(2131231344);

        // A session with scheduleState false is shown but cannot be tapped, and its collected
        // texts are disabled too.
        if (!appointScheduleEntity.scheduleState) {
            //不可点
            int size = textViews.size();
            for (int i = 0; i < size; i++) {
                TextView v = (TextView) textViews.get(i);
                v.setEnabled(false);
            }
            view.setEnabled(false);
        } else {
            // Enabled cells carry their session as tag, which clickView reads, and are registered
            // in scheduleLayouts for selectView.
            view.setEnabled(true);
            view.setOnClickListener(this);
            view.setTag(appointScheduleEntity);
            scheduleLayouts.add(view);
            // Only the first enabled cell is preselected. With sessions closed, open, open, the
            // second one is selected and its button replaces the first session's button shown
            // earlier.
            if (selectFirst) {
                selectFirst = false;
                view.setSelected(true);
            }

            // A freshly inflated cell is selected only when the preceding lines just selected it,
            // so this shows the preselected session's button.
            if (view.isSelected()) {
                showScheduleButton(appointScheduleEntity);
            }
        }
    }

    /**
     * 显示btn
     */
    public final void showScheduleButton(AppointScheduleEntity appointScheduleEntity) {
        // Only the first button of a session is used: status 1 enables it, any other value
        // disables it, and a missing title clears the text.
        if (appointScheduleEntity.btns != null && !appointScheduleEntity.btns.isEmpty()) {
            appointButton.setVisibility(View.VISIBLE);
            if (appointScheduleEntity.btns.get(0).btnStatus == 1) {
                appointButton.setEnabled(true);
            } else {
                appointButton.setEnabled(false);
            }
            if (!TextUtils.isEmpty(appointScheduleEntity.btns.get(0).title)) {
                appointButton.setText(appointScheduleEntity.btns.get(0).title);
            } else {
                appointButton.setText("");
            }
        } else {
            appointButton.setVisibility(View.GONE);
        }
        // The session is tagged even when the button is hidden, so the appoint click always reads
        // the session last passed here.
        appointButton.setTag(appointScheduleEntity);
    }

    /**
     * 底部button
     */
    public final void showBottomButton(ButtonBean btnBean) {
        bottomButton.setVisibility(View.VISIBLE);
        // The ButtonBean tag is read back in clickView, which opens its url.
        bottomButton.setTag(btnBean);
        bottomButton.setText(btnBean.title);
    }

    /**
     * 月份页面滚动时，重新加载排期数据
     */
    public final void setupPager() {
        // The pager opens at currentPage, the page holding the suggested date, before the title
        // and arrows are set for that page.
        pagerAdapter = new CalendarPagerAdapter(pageCount);
        monthPager.setAdapter(pagerAdapter);
        monthPager.setCurrentItem(currentPage);
        monthPager.setPageMargin(0);
        updateArrows(currentPage);
        int showYear = CalendarUtil.addMonths(currentPage, year, month, "year");
        int showMonth = CalendarUtil.addMonths(currentPage, year, month, "month");
        // The title shows a four-digit year and two-digit month, with the labels 年 and 月.
        monthTitle.setText(String.format(Locale.CHINA, "%04d年%02d月", showYear, showMonth));
        // The listener is added after setCurrentItem, so opening the first page does not trigger a
        // second schedule load beside the one loadCalendar started.
        monthPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int showYear = CalendarUtil.addMonths(position, year, month, "year");
                int showMonth = CalendarUtil.addMonths(position, year, month, "month");
                monthTitle.setText(String.format(Locale.CHINA, "%04d年%02d月", showYear, showMonth));
                updateArrows(position);
                // Any page change clears the sessions and hides the appoint button; sessions come
                // back only on the page holding the selection or after a day is tapped.
                scheduleContainer.removeAllViews();
                appointButton.setVisibility(View.GONE);
                // On returning to the selected page, the month is rebuilt to read the date at
                // selectedDay; any failure leaves selectedDate empty, and loadSchedule then omits
                // the day parameter.
                if (currentPage == position) {
                    String firstDay = CalendarUtil.formatMonthStart(showYear, showMonth);
                    try {
                        selectedDate = "";
                        if (currentPage == position) {
                            List days = CalendarUtil.buildMonth(CalendarUtil.formatMonthStart(showYear, showMonth), showMonth, appointCalendar.inventories, firstDay, lastDate);
                            if (days != null) {
                                selectedDate = ((DateInfo) days.get(selectedDay)).getDateToString();
                            }
                        }
                    } catch (Exception e) {
                    }
                    loadSchedule();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The view passed as ignoreView is the one marked selected; every other registered cell is
     * deselected.
     */
    public final void selectView(ArrayList views, View ignoreView) {
        int size = views.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if ((View) views.get(i) == ignoreView) {
                    ((LinearLayout) views.get(i)).setSelected(true);
                } else {
                    ((LinearLayout) views.get(i)).setSelected(false);
                }
            }
        }
    }

    @Override
    public int getLayout() {
        return 2131493278;
    }

    @Override
    public void initView(View contentView) {
        // getArguments must be non-null here, since the three ids are read from it without a
        // check.
        ticketStoreId = getArguments().getString("ticketStoreId");
        orderNo = getArguments().getString("orderNo");
        verifyNo = getArguments().getString("verifyNo");
        pageTitle.setText("选择场次");
        bottomButton = ViewUtils.findView(contentView, R.id.bottom_button);
        bottomButton.setOnClickListener(this);
        topTipsView = ViewUtils.findView(contentView, R.id.top_tips);
        subTipsView = ViewUtils.findView(contentView, R.id.sub_tips);
        monthPager = ViewUtils.findView(contentView, R.id.monthPager);
        monthTitle = ViewUtils.findView(contentView, R.id.monthTitle);
        scheduleContainer = ViewUtils.findView(contentView, R.id.schedule_container);
        nextArrow = ViewUtils.findView(contentView, R.id.nextArrow);
        nextArrow.setOnClickListener(this);
        prevArrow = ViewUtils.findView(contentView, R.id.prevArrow);
        // Both arrows stay hidden until setupPager calls updateArrows for the first page.
        prevArrow.setVisibility(View.GONE);
        nextArrow.setVisibility(View.GONE);
        prevArrow.setOnClickListener(this);
        appointButton = ViewUtils.findView(contentView, R.id.appointButton);
        appointButton.setOnClickListener(this);
        //显示等待
        showOnlyView(v_loading);
    }

    /**
     * 启动页面加载日历
     */
    @Override
    public void onStart() {
        super.onStart();
        // Returning to the fragment does not reload the calendar; only the first start does.
        if (firstLoad) {
            firstLoad = false;
            //加载日历
            loadCalendar();
        }
    }

    /**
     * 更新左右选择按钮
     */
    public final void updateArrows(int position) {
        // The single-page case is tested first because there position 0 is also pageCount - 1.
        // With 3 pages: position 0 shows next only, 1 shows both, 2 shows prev only.
        if (pageCount == 1) {
            nextArrow.setVisibility(View.INVISIBLE);
            prevArrow.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            nextArrow.setVisibility(View.VISIBLE);
            prevArrow.setVisibility(View.INVISIBLE);
        } else if (position == pageCount - 1) {
            nextArrow.setVisibility(View.INVISIBLE);
            prevArrow.setVisibility(View.VISIBLE);
        } else {
            prevArrow.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case com.tencent.qcloud.tuikit.tuiconversation.R.id.item_layout://日历选择
                // Cells without a DateInfo tag or outside the shown month are ignored.
                DateInfo date = (DateInfo) view.getTag(R.id.tag_date);
                if (date == null) {
                    return;
                }
                if (!date.isThisMonth()) {
                    return;
                }
                // The selection moves to the visible page, and its index is looked up in
                // dayAdapter, which setPrimaryItem keeps on the visible page's adapter.
                currentPage = monthPager.getCurrentItem();
                selectedDay = dayAdapter.days.indexOf(date);
                dayAdapter.setSelection(selectedDay, currentPage);
                dayAdapter.notifyDataSetChanged();
                //获取选中的日期
                selectedDate = date.getDateToString();
                // Rebuilds every page except currentPage, through getItemPosition, so an older
                // highlight on another page disappears.
                pagerAdapter.notifyDataSetChanged();
                //刷新排期
                scheduleContainer.removeAllViews();
                appointButton.setVisibility(View.GONE);
                loadSchedule();
                break;
            case R.id.nextArrow:
                // The arrows are hidden at the first and last page by updateArrows, so these steps
                // stay within the page range.
                monthPager.setCurrentItem(monthPager.getCurrentItem() + 1);
                break;
            case R.id.prevArrow:
                monthPager.setCurrentItem(monthPager.getCurrentItem() - 1);
                break;
            case R.id.appointButton://预约场次
                // The tag is the session last passed to showScheduleButton; a dialog entity from
                // the schedule reply asks for confirmation before submitting.
                AppointScheduleEntity scheduleEntity = (AppointScheduleEntity) view.getTag();
                if (scheduleEntity != null) {
                    if (ticketEntity.ticketAppointDialogEntity != null) {
                        showTicketDialog(ticketEntity.ticketAppointDialogEntity, scheduleEntity);
                    } else {
                        submitAppoint(scheduleEntity);
                    }
                }
                break;
            case R.id.bottom_button:
                ButtonBean buttonBean = (ButtonBean) view.getTag();
                if (buttonBean != null && !TextUtils.isEmpty(buttonBean.url)) {
                    goActionPage(buttonBean.url);
                }
                break;
            case R.id.leftContainer:
            case R.id.middleContainer:
            case R.id.rightContainer:
                // Switching the selected session only moves the highlight and updates the appoint
                // button; no request is made.
                AppointScheduleEntity appointScheduleEntity = (AppointScheduleEntity) view.getTag();
                if (appointScheduleEntity != null) {
                    selectView(scheduleLayouts, view);
                    //绑定数据
                    showScheduleButton(appointScheduleEntity);
                }
                break;
            case R.id.retry_load://重新加载
                // Retry shows the loading view again and repeats the calendar request.
                showOnlyView(v_loading);
                loadCalendar();
                break;
        }
    }

    public final void showTicketDialog(EventTicketDialogEntity entity, AppointScheduleEntity scheduleEntity) {
        ticketDialog = new HttpResultDialog();
        // Back can cancel the dialog but a touch outside cannot; only the confirm button submits,
        // using the session captured when the dialog was built.
        ticketDialog.setCancelable(true);
        ticketDialog.setCanceledOnTouchOutside(false);
        ticketDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_cancel:
                        ticketDialog.dismiss();
                        break;
                    case R.id.http_result_ok:
                        ticketDialog.dismiss();
                        submitAppoint(scheduleEntity);
                        break;
                }
            }
        });
        // The string keys are the ones HttpResultDialog reads from its arguments; the session's
        // use and check-in times are added as the second and third message lines.
        Bundle mBundle = new Bundle();
        mBundle.putString("titleTag", entity.title);
        mBundle.putString("messageTag", entity.content);
        if (scheduleEntity != null) {
            mBundle.putString("messageTag1", scheduleEntity.useTime);
            mBundle.putString("messageTag2", scheduleEntity.verifyTime);
        }
        mBundle.putString("okTag", entity.rightBtn);
        mBundle.putString("cancelTag", entity.leftBtn);
        showDialog(mBundle, ticketDialog);
    }

    public final void showErrorDialog(String message) {
        messageDialog = new HttpResultDialog();
        messageDialog.setCancelable(true);
        // The only handled button is confirm, which also finishes the host activity, so this
        // dialog ends the booking flow.
        messageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_ok:
                        messageDialog.dismiss();
                        mContext.finish();
                        break;
                }
            }
        });
        Bundle mBundle = new Bundle();
        mBundle.putString("titleTag", "提示");
        mBundle.putString("messageTag", message);
        mBundle.putString("okTag", "确定");
        showDialog(mBundle, messageDialog);
    }


    /**
     * 加载日历
     */
    public final void loadCalendar() {
        String url = String.format("%s%s", AppConfig.apiHost, "ticket/appointCalendar.html");
        HashMap<String, String> parameters = new HashMap<>();
        // Same optional parameters as loadSchedule, but taken from the fragment arguments, since
        // appointCalendar does not exist yet.
        if (!TextUtils.isEmpty(ticketStoreId)) {
            parameters.put("ticketStoreId", ticketStoreId);
        }
        if (!TextUtils.isEmpty(orderNo)) {
            parameters.put("orderNo", orderNo);
        }
        if (!TextUtils.isEmpty(verifyNo)) {
            parameters.put("verifyNo", verifyNo);
        }

        HttpUtil.request(this, passService.ticketAppointCalendar(parameters), new HttpResponse() {
            @Override
            public void onSuccess(Object entity) {
                onResponse((ResponseEntity) entity);
            }

            @Override
            public void onFailure(HttpCode error) {
                // A network failure shows the failed view with a retry label, which clickView
                // handles as retry_load.
                if (retryLoad != null) {
                    retryLoad.setText("重新加载");
                }
                showOnlyView(v_loadfailed);
            }

            public void onResponse(ResponseEntity response) {
                if (response != null) {
                    switch (response.code) {
                        case 200:
                            // The content view is shown before the data is checked; an empty or
                            // missing inventories list falls back to the failed view.
                            appointCalendar = (AppointCalendarEntity) response.data;
                            showOnlyView(v_content);
                            if (appointCalendar != null && appointCalendar.inventories != null && appointCalendar.inventories.size() > 0) {

                                if (!TextUtils.isEmpty(appointCalendar.topTips)) {
                                    topTipsView.setVisibility(View.VISIBLE);
                                    topTipsView.setText(appointCalendar.topTips);
                                }

                                if (!TextUtils.isEmpty(appointCalendar.subTips)) {
                                    subTipsView.setVisibility(View.VISIBLE);
                                    subTipsView.setText(appointCalendar.subTips);
                                }

                                if (appointCalendar.myAppointUrl != null) {
                                    showBottomButton(appointCalendar.myAppointUrl);
                                }

                                // The schedule for the suggested date is requested first;
                                // initCalendarState then setupPager build the calendar around that
                                // date.
                                if (!TextUtils.isEmpty(appointCalendar.appointDate)) {
                                    selectedDate = appointCalendar.appointDate;
                                    loadSchedule();
                                }
                                initCalendarState();
                                setupPager();
                            } else {
                                if (retryLoad != null) {
                                    retryLoad.setText("重新加载");
                                }
                                showOnlyView(v_loadfailed);
                            }
                            break;
                        case 201:
                            // Code 201 opens the login screen through the app's deep link with
                            // request code 56 and labels the retry view 未登录.
                            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 56);
                            if (retryLoad != null) {
                                retryLoad.setText("未登录");
                            }
                            showOnlyView(v_loadfailed);
                            ToastUtils.show("" + response.message);
                            break;
                        default:
                            if (retryLoad != null) {
                                retryLoad.setText("重新加载");
                            }
                            showOnlyView(v_loadfailed);
                            ToastUtils.show("" + response.message);
                            break;
                        // Code 207 shows a message dialog whose confirm button finishes the host
                        // activity; the default case handles every other code with a toast and the
                        // failed view.
                        case 207:
                            showErrorDialog(response.message);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 提交预约
     */
    public final void submitAppoint(AppointScheduleEntity scheduleEntity) {
        showToastDialog("正在预约");
        String url = String.format("%s%s", AppConfig.apiHost, "ticket/grouponAppoint.html");
        HashMap<String, String> mParameters = new HashMap<>();
        // skuId, day, orderNo and verifyNo are sent only when non-empty, while start and end are
        // always sent as their string form.
        if (!TextUtils.isEmpty(appointCalendar.orderNo)) {
            mParameters.put("orderNo", appointCalendar.orderNo);
        }
        //商品SKu ID
        if (!TextUtils.isEmpty(scheduleEntity.scheduleId)) {
            mParameters.put("skuId", scheduleEntity.scheduleId);
        }
        //日期
        if (!TextUtils.isEmpty(scheduleEntity.day)) {
            mParameters.put("day", scheduleEntity.day);
        }
        //开始时间
        mParameters.put("startTime", scheduleEntity.start + "");
        //结束时间
        mParameters.put("endTime", scheduleEntity.end + "");
        //预约关联
        if (!TextUtils.isEmpty(appointCalendar.verifyNo)) {
            mParameters.put("verifyNo", appointCalendar.verifyNo);
        }
        HttpUtil.request(this, passService.ticketGroupOnAppoint(mParameters), new HttpResponse() {
            @Override
            public void onSuccess(Object entity) {
                onResponse((ResponseEntity) entity);
            }

            @Override
            public void onFailure(HttpCode error) {
                dismissToastDialog();
            }

            public void onResponse(ResponseEntity response) {
                dismissToastDialog();
                // Only the inner AppointBean code decides the outcome; the outer response code is
                // not checked.
                if (response != null) {
                    appointResult = (AppointBean) response.data;
                    if (appointResult != null) {
                        // Code 200 with a verifyNo opens the booking detail page, broadcasts a
                        // profile refresh, returns RESULT_OK and finishes the host; with an empty
                        // verifyNo nothing further happens.
                        if (appointResult.code == 200) {
                            try {
                                if (!TextUtils.isEmpty(appointResult.verifyNo)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://appointDetail"));
                                    intent.putExtra("verifyNo", appointResult.verifyNo);
                                    intent.putExtra("type", "group");
                                    startActivity(intent);
                                    mContext.sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                                    mContext.setResult(Activity.RESULT_OK);
                                    mContext.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (appointResult.code == 230) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appointResult.url));
                                startActivity(intent);
                                mContext.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Every other code is handed to NetCommonUtils.netWorkError with the
                            // server message.
                            NetCommonUtils.netWorkError(appointResult.code, appointResult.message);
                        }
                    }
                }
            }
        });
    }

}
