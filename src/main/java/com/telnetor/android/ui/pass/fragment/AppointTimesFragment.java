/*
 * Lets the user pick an appointment day on a month-paged calendar, then a time slot for that day,
 * and hands the chosen slot back to the host activity as its result. initView reads the arguments
 * and calls loadCalendar; its response fills dateList, initCalendar derives the month span and
 * starting page, and setupPager builds one CalendarPagerAdapter page per month, each grid coming
 * from createMonthGrid with its own DayGridAdapter. A day tap, or a return to the page holding the
 * selected day, calls loadEvents, whose response renderEvents lays out as slot cards three to a
 * row. A card tap tags the confirm view with its slot, and confirming returns it. currentPage,
 * dayPositionOnPage, dayAdapter, preselectedEvent and the confirm view's tag are shared by these
 * steps, so the selected page and grid position must be set before grids are rebuilt.
 */
package com.telnetor.android.ui.pass.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.api.PassService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.pass.bean.AppointDayListBean;
import com.telnetor.android.ui.pass.bean.AppointEventsBean;
import com.telnetor.android.ui.pass.bean.AppointItemShopBean;
import com.telnetor.android.ui.pass.bean.AppointTimesBean;
import com.telnetor.android.widget.ViewPagerFixed;
import com.ralrazo.datas.DateInfo;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ralrazo.grid.CalendarUtil;
import com.ralrazo.grid.GridBounds;
import com.telnetor.android.util.ToastUtils;

/**
 * mContext is used as the host activity: it receives the result, is finished, and starts the shop
 * list, so this fragment only works inside an activity that reads the "events" extra.
 */
public class AppointTimesFragment extends BaseFragment {
    /**
     * Grid of the page the pager last reported as primary; set in setPrimaryItem.
     */
    public GridView currentGrid = null;
    public String clubName;
    /**
     * Holds the inflated slot rows; cleared before every new render or day change.
     */
    public LinearLayout eventsContainer;
    @APIService
    PassService passService;
    /**
     * Its tag carries the slot to return; a null tag means no slot is chosen, and confirming then
     * only shows a toast.
     */
    public View confirmButton;
    public String skuId;
    public String promoCode;
    /**
     * Slot to highlight when slots are rendered, first from the "event" argument and later from
     * card taps; renderEvents clears it once a card matches it, so only the first match is
     * selected.
     */
    public AppointEventsBean preselectedEvent;
    /**
     * Day string sent as "day" to the server; starts from the "day" argument and is replaced by
     * day taps and page changes.
     */
    public String selectedDay;
    public AppointItemShopBean checkedShop;
    /**
     * Raw list so it can go straight into putParcelableArrayListExtra when opening the shop list.
     */
    public ArrayList shopList;
    public TextView actionButton;
    /**
     * Defaults to 1 when absent from the arguments; it is sent only when greater than zero.
     */
    public int buyCount;
    public String fromPage;
    /**
     * Set only when confirm is tapped, and also attached to the shop list's result in
     * onActivityResult.
     */
    public AppointEventsBean chosenEvent;
    public String trace;

    /*=====================日历相关=====================*/
    public String lastDay;
    /**
     * Year and 1-based month of the first day in dateList; page 0 of the pager shows this month
     * and other pages are offsets from it.
     */
    public int baseYear;
    public TextView monthTitle;
    public int baseMonth;
    public ImageView nextArrow;
    public ImageView prevArrow;
    public ViewPagerFixed pager = null;
    public CalendarPagerAdapter pagerAdapter = null;
    /**
     * Adapter of the most recently built grid, then repointed by setPrimaryItem to the shown
     * page's adapter; clickView finds the tapped day's position through it.
     */
    public DayGridAdapter dayAdapter = null;
    public String selectedDate;
    public String dayTitle;
    /**
     * Bookable days from the calendar response; initCalendar and createMonthGrid read its first
     * entry, so it must not be empty when they run.
     */
    public List<AppointDayListBean> dateList = new ArrayList<>();
    /**
     * Day cells of the month built last; kept so a failed rebuild can still fill a grid.
     */
    public List dayInfoList = null;
    /**
     * Day of month to highlight when the calendar first opens with a preselected slot.
     */
    public int targetDayOfMonth = 0;
    /**
     * Every card added by renderEvents; selectEventView clears the selection on all of them except
     * the tapped one.
     */
    public ArrayList<RelativeLayout> eventViews = new ArrayList<>();

    public GridView newGrid = null;
    /**
     * Number of month pages; a value of 1 hides both arrows.
     */
    public int monthCount = 1;
    /**
     * Page holding the selected day; getItemPosition keeps this page while rebuilding the others,
     * and DayGridAdapter only highlights a cell when its page matches it.
     */
    public int currentPage = 0;
    /**
     * Grid position of the selected day on currentPage; -1 means no day is selected yet.
     */
    public int dayPositionOnPage = -1;

    @Override
    public int getLayout() {
        return R.layout.fragment_appoint_times;
    }

    // 更新导航箭头可见性
    public final void updateArrows(int position) {
        // Each arrow shows only when a page exists in its direction: with three months, position 0
        // shows next, 1 shows both and 2 shows previous.
        if (monthCount == 1) {
            nextArrow.setVisibility(View.INVISIBLE);
            prevArrow.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            nextArrow.setVisibility(View.VISIBLE);
            prevArrow.setVisibility(View.INVISIBLE);
        } else if (position == monthCount - 1) {
            nextArrow.setVisibility(View.INVISIBLE);
            prevArrow.setVisibility(View.VISIBLE);
        } else {
            prevArrow.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.VISIBLE);
        }
    }

    // 更新按钮状态
    public final void updateActionButton(int status) {
        // Only the look and text of the action view change here; what confirm does depends on the
        // confirm view's tag, not on this status.
        if (status == 1) {
            // Ready to go
            actionButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            actionButton.setBackgroundResource(R.drawable.selector_bg_gradient);
            actionButton.setText("下一步");
        } else if (status == 2) {
            // Period not selected
            actionButton.setTextColor(ContextCompat.getColor(mContext, R.color.base_text_color_3));
            actionButton.setBackgroundResource(R.drawable.selector_bg_gray_round);
            actionButton.setText("请选择场次");
        } else {
            // Date not selected
            actionButton.setText("请选择日期和场次");
            actionButton.setTextColor(ContextCompat.getColor(mContext, R.color.base_text_color_3));
            actionButton.setBackgroundResource(R.drawable.selector_bg_gray_round);
        }
    }

    // 渲染事件列表
    public final void renderEvents(List<AppointEventsBean> eventsList,
                              String day,
                              String showDay,
                              String freePromoInvLimitNote,
                              String costPointNote) {
        // Slots are dropped when the container is not yet bound or the response has no list.
        if (eventsContainer == null || eventsList == null) {
            return;
        }
        confirmButton.setVisibility(View.VISIBLE);
        // Old rows go and the button falls back to "choose a slot" until a card is matched or
        // auto-selected below.
        eventsContainer.removeAllViews();
        updateActionButton(2);

        // Each pass fills one row with slots i, i+1 and i+2, because the header's i++ plus the i
        // += 2 below advance by three; five slots give rows 0-2 and 3-4 with the right card
        // hidden.
        int total = eventsList.size();
        for (int i = 0; i < total; i++) {
            confirmButton.setVisibility(View.VISIBLE);
            // Inflated without a parent; the row is attached to eventsContainer at the end of the
            // pass.
            View row = inflater.inflate(R.layout.item_appoint_events, null);
            RelativeLayout leftCard = (RelativeLayout) ViewUtils.findView(row, R.id.rl_item1);
            RelativeLayout midCard = (RelativeLayout) ViewUtils.findView(row, R.id.rl_item2);
            RelativeLayout rightCard = (RelativeLayout) ViewUtils.findView(row, R.id.rl_item3);
            leftCard.setOnClickListener(this);
            midCard.setOnClickListener(this);
            rightCard.setOnClickListener(this);

            AppointEventsBean evt = eventsList.get(i);
            // The card's tag is the slot itself; clickView reads it back on tap.
            leftCard.setTag(evt);
            TextView timeLeft = (TextView) ViewUtils.findView(row, R.id.tv_item1_time_tip);
            TextView nameLeft = (TextView) ViewUtils.findView(row, R.id.tv_item1_name);
            TextView availLeft = (TextView) ViewUtils.findView(row, R.id.tv_item1_available_tip);
            // Availability text turns white when its card is selected and uses the server's color
            // otherwise; see setColoredText.
            setColoredText(availLeft, evt.invDesc, evt.invColor);
            // The shown day title is written into the slot, so the slot handed back on confirm
            // carries it.
            evt.appointDay = showDay;
            nameLeft.setText(evt.title);
            timeLeft.setText(evt.useTime);
            // Unavailable slots have their card and texts disabled so they cannot be tapped and
            // use their disabled look.
            if (evt.status != 1) {
                leftCard.setEnabled(false);
                timeLeft.setEnabled(false);
                nameLeft.setEnabled(false);
            }
            eventViews.add(leftCard);

            // A slot matches the preselected one when both start and end are equal; the match
            // selects the card, tags confirm, enables the button and clears preselectedEvent so no
            // later card matches.
            if (preselectedEvent != null) {
                if (preselectedEvent.start == evt.start && preselectedEvent.end == evt.end) {
                    leftCard.setSelected(true);
                    confirmButton.setTag(evt);
                    updateActionButton(1);
                    preselectedEvent = null;
                }
            } else if (total == 1 && evt.status == 1) {
                confirmButton.setTag(evt);
                leftCard.setSelected(true);
                updateActionButton(1);
            }

            int idx = i + 1;
            if (idx < total) {
                AppointEventsBean evtMid = eventsList.get(idx);
                TextView nameMid = (TextView) ViewUtils.findView(row, R.id.tv_item2_name);
                TextView timeMid = (TextView) ViewUtils.findView(row, R.id.tv_item2_time_tip);
                nameMid.setText(evtMid.title);
                timeMid.setText(evtMid.useTime);
                if (evtMid.status != 1) {
                    midCard.setEnabled(false);
                    timeMid.setEnabled(false);
                    nameMid.setEnabled(false);
                }
                evtMid.appointDay = showDay;
                TextView availMid = (TextView) ViewUtils.findView(row, R.id.tv_item2_available_tip);
                setColoredText(availMid, evtMid.invDesc, evtMid.invColor);
                midCard.setTag(evtMid);
                eventViews.add(midCard);
                midCard.setVisibility(View.VISIBLE);

                if (preselectedEvent != null && preselectedEvent.start == evtMid.start && preselectedEvent.end == evtMid.end) {
                    midCard.setSelected(true);
                    updateActionButton(1);
                    confirmButton.setTag(evtMid);
                    preselectedEvent = null;
                }
            } else {
                // INVISIBLE keeps the empty card's space so the remaining cards keep their column
                // positions.
                midCard.setVisibility(View.INVISIBLE);
            }

            // 每行三个场次,跳到本行第三个
            i += 2;
            // i now indexes the row's third slot, and the loop header then moves it to the next
            // row's first.
            if (i < total) {
                AppointEventsBean evtRight = eventsList.get(i);
                TextView nameRight = (TextView) ViewUtils.findView(row, R.id.tv_item3_name);
                TextView timeRight = (TextView) ViewUtils.findView(row, R.id.tv_item3_time_tip);
                nameRight.setText(evtRight.title);
                timeRight.setText(evtRight.useTime);
                evtRight.appointDay = showDay;
                TextView availRight = (TextView) ViewUtils.findView(row, R.id.tv_item3_available_tip);
                setColoredText(availRight, evtRight.invDesc, evtRight.invColor);
                // The right card is enabled or disabled from status, as the other two cards are
                // above.
                if (evtRight.status == 1) {
                    rightCard.setEnabled(true);
                } else {
                    rightCard.setEnabled(false);
                    timeRight.setEnabled(false);
                    nameRight.setEnabled(false);
                }
                rightCard.setTag(evtRight);
                eventViews.add(rightCard);
                rightCard.setVisibility(View.VISIBLE);

                if (preselectedEvent != null && preselectedEvent.start == evtRight.start && preselectedEvent.end == evtRight.end) {
                    rightCard.setSelected(true);
                    updateActionButton(1);
                    confirmButton.setTag(evtRight);
                    preselectedEvent = null;
                }
            } else {
                rightCard.setVisibility(View.INVISIBLE);
            }
            // Rows are appended in order, so the slot list keeps the server's ordering left to
            // right, top to bottom.
            eventsContainer.addView(row);
        }
    }

    @Override
    public void clickView(View view) {
        // The fragment is the click listener for slot cards, arrows, confirm, day cells, the
        // change-shop view and the empty view, so all their taps arrive here.
        int id = view.getId();

        switch (id) {
            case R.id.rl_item1:
            case R.id.rl_item2:
            case R.id.rl_item3:
                AppointEventsBean bean = (AppointEventsBean) view.getTag();
                if (bean != null) {
                    // Remembered as preselected so that if the same slots are rendered again this
                    // card is selected again.
                    preselectedEvent = bean;
                    selectEventView(eventViews, view);
                    confirmButton.setTag(bean);
                    updateActionButton(1);
                }
                break;
            case R.id.tv_confirm:
                // The confirm view's tag is set by card taps or by renderEvents' matching and is
                // cleared on day or page changes.
                chosenEvent = (AppointEventsBean) view.getTag();
                if (chosenEvent != null) {
                    Intent intent = new Intent();
                    intent.putExtra("events", chosenEvent);
                    // The slot is returned under the "events" key and the activity closes with a
                    // no-op transition.
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                    mContext.overridePendingTransition(R.anim.open_nothing, R.anim.open_nothing);
                } else {
                    ToastUtils.show("请先选择时间");
                }
                break;
            case R.id.iv_dec:
                // Arrows only step the pager; the page change itself is handled in onPageSelected.
                int prevIndex = pager.getCurrentItem();
                pager.setCurrentItem(prevIndex - 1);
                break;
            case R.id.iv_inc:
                int nextIndex = pager.getCurrentItem();
                pager.setCurrentItem(nextIndex + 1);
                break;
            case R.id.item_layout:
                // The DateInfo was stored under tag_month by DayGridAdapter.getView.
                DateInfo dateInfo = (DateInfo) view.getTag(R.id.tag_month);
                if (dateInfo != null) {
                    // Cells from neighbouring months shown in the grid ignore taps.
                    if (!dateInfo.isThisMonth()) {
                        return;
                    }
                    currentPage = pager.getCurrentItem();
                    // dayAdapter is the shown page's adapter (setPrimaryItem), so this is the
                    // cell's position inside the visible grid.
                    dayPositionOnPage = dayAdapter.items.indexOf(dateInfo);
                    dayAdapter.setSelection(dayPositionOnPage, currentPage);
                    dayAdapter.notifyDataSetChanged();
                    // Rebuilds every page except currentPage (see getItemPosition), so highlights
                    // on other months are dropped.
                    pagerAdapter.notifyDataSetChanged();
                    eventsContainer.removeAllViews();
                    // Clearing the tag makes confirm show a toast until a slot of the new day is
                    // chosen.
                    confirmButton.setTag(null);
                    selectedDay = dateInfo.getDateToString();
                    loadEvents(clubName, skuId, promoCode, selectedDay, dateInfo.getTitle());
                }
                break;
            case R.id.tv_change_shop:
                // With no shop list to choose from, the screen simply closes without a result.
                if (shopList == null) {
                    mContext.finish();
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("shopList", shopList);
                    // The change-shop view is only wired up when checkedShop is non-null, so it is
                    // set here.
                    intent.putExtra("itemStoreId", checkedShop.itemStoreId);
                    intent.putExtra("clubName", clubName);
                    intent.putExtra("promoCode", promoCode);
                    // Request code 62 is the one onActivityResult waits for.
                    goActionPage("telnetor://shoplist", intent, 62);
                }
                break;
            case R.id.emptyView:
                // Retry from the empty view reloads the whole calendar with the current day.
                showOnlyView(v_loading);
                loadCalendar(clubName, skuId, promoCode, selectedDay);
                break;
        }
    }

    @Override
    public void initView(View rootView) {
        // Arguments are required; buyCount falls back to 1 when missing.
        Bundle args = getArguments();
        clubName = args.getString("clubName");
        skuId = args.getString("skuId");
        promoCode = args.getString("promoCode");
        selectedDay = args.getString("day");
        fromPage = args.getString("fromPage");
        preselectedEvent = args.getParcelable("event");
        checkedShop = args.getParcelable("checkShop");
        buyCount = args.getInt("buyCount", 1);
        shopList = args.getParcelableArrayList("list");
        trace = args.getString("trace");

        monthTitle = (TextView) ViewUtils.findView(rootView, R.id.tv_month_title);
        pager = (ViewPagerFixed) ViewUtils.findView(rootView, R.id.vp_calendar);
        nextArrow = (ImageView) ViewUtils.findView(rootView, R.id.iv_inc);
        nextArrow.setOnClickListener(this);
        prevArrow = (ImageView) ViewUtils.findView(rootView, R.id.iv_dec);
        // Arrows stay hidden until setupPager sets them from the page count.
        prevArrow.setVisibility(View.GONE);
        nextArrow.setVisibility(View.GONE);
        prevArrow.setOnClickListener(this);
        eventsContainer = (LinearLayout) ViewUtils.findView(rootView, R.id.ll_events);
        confirmButton = ViewUtils.findView(rootView, R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        // Confirm stays hidden until the calendar or slot list has loaded.
        confirmButton.setVisibility(View.GONE);
        actionButton = (TextView) ViewUtils.findView(rootView, R.id.tv_action);
        // Status 3 is the "choose a day and a slot" state.
        updateActionButton(3);

        if (checkedShop != null) {
            ((TextView) ViewUtils.findView(rootView, R.id.tv_shop_name)).setText(checkedShop.storeName);
            ((TextView) ViewUtils.findView(rootView, R.id.tv_shop_address)).setText(checkedShop.address);
            // Changing shop is offered when the passed list has more than one shop or the shop
            // reports a positive shopNum.
            if ((shopList != null && shopList.size() > 1) || checkedShop.shopNum > 0) {
                TextView changeShop = (TextView) ViewUtils.findView(rootView, R.id.tv_change_shop);
                changeShop.setVisibility(View.VISIBLE);
                changeShop.setOnClickListener(this);
            }
        }
        // The loading view stays up until the calendar response arrives; on failure nothing
        // changes.
        showOnlyView(v_loading);
        loadCalendar(clubName, skuId, promoCode, selectedDay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A shop chosen in the shop list ends this screen too: its result is forwarded to the host
        // activity, with the confirmed slot added when there is one.
        if (resultCode == Activity.RESULT_OK && requestCode == 62) {
            if (chosenEvent != null) {
                data.putExtra("events", chosenEvent);
            }
            mContext.setResult(Activity.RESULT_OK, data);
            mContext.finish();
        }
    }

    // 选中事件视图
    public final void selectEventView(ArrayList<RelativeLayout> views, View selectedView) {
        // Views are compared by identity, so exactly the tapped card ends up selected.
        int total = views.size();
        if (total > 0) {
            for (int i = 0; i < total; i++) {
                if (views.get(i) == selectedView) {
                    views.get(i).setSelected(true);
                } else {
                    views.get(i).setSelected(false);
                }
            }
        }
    }

    // 创建颜色状态列表
    public final ColorStateList createColorStateList(int selectedColor, int normalColor) {
        // ColorStateList takes the first entry whose states match, and the empty set matches
        // anything, so the selected entry must come first.
        int[][] states = new int[][]{{android.R.attr.state_selected}, new int[0]};
        int[] colors = new int[]{selectedColor, normalColor};
        return new ColorStateList(states, colors);
    }

    // 加载事件数据
    public final void loadEvents(String clubName, String skuId, String promoCode, String day, final String dayTitle) {
        // Only non-empty values are sent; buyCount goes as its decimal string.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(day)) {
            params.put("day", day);
        }
        if (!TextUtils.isEmpty(clubName)) {
            params.put("clubName", clubName);
        }
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }
        if (!TextUtils.isEmpty(promoCode)) {
            params.put("promoCode", promoCode);
        }
        if (!TextUtils.isEmpty(fromPage)) {
            params.put("fromPage", fromPage);
        }
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }
        if (buyCount > 0) {
            params.put("buyCount", "" + buyCount);
        }

        // A failure leaves the slot list empty, as the caller has already cleared it.
        HttpUtil.request(this, passService.memberClubAppointSwitchdateevents(params),
                new HttpResponse<AppointTimesBean>() {
                    @Override
                    public void onSuccess(AppointTimesBean data) {
                        // A null body leaves the list as it is.
                        if (data == null) return;
                        renderEvents(data.events, day, dayTitle,
                                data.freePromoInvLimitNote, data.costPointNote);
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                    }
                });
    }

    // 加载日历数据
    public final void loadCalendar(String clubName, String skuId, String promoCode, String day) {
        // Same parameters as loadEvents; the response carries both the bookable days and the slots
        // of one day.
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(clubName)) {
            params.put("clubName", clubName);
        }
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }
        if (!TextUtils.isEmpty(promoCode)) {
            params.put("promoCode", promoCode);
        }
        if (!TextUtils.isEmpty(day)) {
            params.put("day", day);
        }
        if (buyCount > 0) {
            params.put("buyCount", "" + buyCount);
        }
        if (!TextUtils.isEmpty(fromPage)) {
            params.put("fromPage", fromPage);
        }
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }

        HttpUtil.request(this, passService.memberClubAppointSwitchCalendar(params),
                new HttpResponse<AppointTimesBean>() {
                    @Override
                    public void onSuccess(AppointTimesBean data) {
                        if (data == null) return;
                        // A successful response replaces the loading view and shows confirm even
                        // when no dates came back.
                        confirmButton.setVisibility(View.VISIBLE);
                        showOnlyView(v_content);
                        setPageTitle("选择时间");

                        // The calendar is only built when days exist, which initCalendar and
                        // createMonthGrid need because they read dateList's first entry.
                        if (data.dateList != null && data.dateList.size() > 0) {
                            AppointTimesFragment.this.dateList = data.dateList;
                            // The first slot's day, when present, picks the month page to open on.
                            if (data.events == null || data.events.isEmpty()) {
                                initCalendar(null);
                            } else {
                                initCalendar(data.events.get(0).day);
                            }
                            setupPager();

                            // Finds the title and date string of the requested day; selectedDate
                            // stays as before when the day is not in the list.
                            for (AppointDayListBean bean : dateList) {
                                if (TextUtils.equals(bean.day, day)) {
                                    dayTitle = bean.title;
                                    selectedDate = bean.day;
                                    break;
                                }
                            }
                        }
                        // Slots are drawn from this response only when a slot was preselected;
                        // otherwise they load after a day is tapped.
                        if (data.events != null && preselectedEvent != null) {
                            try {
                                // The render runs on the UI thread half a second later, after the
                                // pager and grids were set up above.
                                confirmButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        renderEvents(data.events, selectedDate, dayTitle,
                                                data.freePromoInvLimitNote, data.costPointNote);
                                    }
                                }, 500L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                    }
                });
    }

    /**
     * 初始化日历数据
     */
    public void initCalendar(final String preferredDay) {
        // Requires a non-empty dateList; loadCalendar checks this before calling.
        int dateCount = dateList.size();
        String firstDay = dateList.get(0).day;
        lastDay = dateList.get(dateCount - 1).day;

        // 计算跨越的月份数量
        monthCount = CalendarUtil.monthsBetween(firstDay, lastDay);

        try {
            // 格式化时间
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date preferredDate = null;
            try {
                // An empty or unparseable preferred day falls back to the first bookable day.
                if (!TextUtils.isEmpty(preferredDay)) {
                    preferredDate = dateFormat.parse(preferredDay);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date firstDate = dateFormat.parse(firstDay);
            Date referenceDate = dateFormat.parse(firstDay);

            Calendar firstCal = Calendar.getInstance();
            firstCal.setTime(referenceDate);
            baseYear = firstCal.get(Calendar.YEAR);
            // Calendar months are 0-based, so one is added to get 1-based months.
            baseMonth = firstCal.get(Calendar.MONTH) + 1;
            // 目标日期:优先使用传入的日期,否则使用首日
            Calendar targetCal = Calendar.getInstance();
            if (preferredDate != null) {
                targetCal.setTime(preferredDate);
            } else {
                targetCal.setTime(firstDate);
            }

            int targetYear = targetCal.get(Calendar.YEAR);
            int targetMonth = targetCal.get(Calendar.MONTH) + 1;
            // The page index is the month difference from the first month, adding 12 when the
            // target lies in a later year: base month 11 and target month 2 of the next year give
            // 2 + 12 - 11 = 3.
            if (baseYear != targetYear || baseMonth != targetMonth) {
                if (targetYear > baseYear) {
                    targetMonth += 12;
                }
                currentPage = targetMonth - baseMonth;
            }
            // createMonthGrid converts it to a grid position with GridBounds.findDayPosition.
            targetDayOfMonth = targetCal.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 创建月份网格视图
    public final GridView createMonthGrid(int position) {
        // Page position is turned into a year and month counted from baseYear and baseMonth.
        int year = CalendarUtil.addMonths(position, baseYear, baseMonth, "year");
        int month = CalendarUtil.addMonths(position, baseYear, baseMonth, "month");
        try {
            // Builds the day cells of that month, including cells from neighbouring months, using
            // the bookable days and the range end.
            dayInfoList = CalendarUtil.buildMonthDays(dateList.get(0).day, month, year, dateList, lastDay);
        } catch (Exception e) {
            // A failure finishes the host activity, but this method still returns a grid built
            // from the previous dayInfoList, or from an empty list if none was built yet.
            mContext.finish();
            if (dayInfoList == null) {
                dayInfoList = new ArrayList<>();
            }
        }
        // 在新的GridView上应用数据
        newGrid = new GridView(mContext);
        dayAdapter = new DayGridAdapter(dayInfoList);
        if (monthCount == 1) {
            nextArrow.setVisibility(View.INVISIBLE);
            prevArrow.setVisibility(View.INVISIBLE);
        }
        // Only the page holding the selection gets a highlighted cell.
        if (currentPage == position) {
            // On the first build with a preselected slot, the target day of month is turned into a
            // grid position once; later builds keep the position from taps.
            if (dayPositionOnPage == -1 && preselectedEvent != null) {
                dayPositionOnPage = GridBounds.findDayPosition(dayInfoList, targetDayOfMonth);
            }
            dayAdapter.setSelection(dayPositionOnPage, position);
        }
        dayAdapter.setOnDayClickListener(this);
        newGrid.setAdapter(dayAdapter);
        // Seven columns give one week per row; the transparent selector hides the grid's default
        // press highlight.
        newGrid.setNumColumns(7);
        newGrid.setVerticalSpacing(0);
        newGrid.setSelector(new ColorDrawable(0));
        newGrid.setGravity(Gravity.CENTER);
        return newGrid;
    }

    // 设置ViewPager
    public final void setupPager() {
        // One page per month in the range.
        pagerAdapter = new CalendarPagerAdapter(monthCount);
        pager.setAdapter(pagerAdapter);
        // The listener is added afterwards, so this initial positioning is not passed to it and
        // neither clears nor loads slots.
        pager.setCurrentItem(currentPage);
        pager.setPageMargin(0);
        updateArrows(currentPage);

        int year = CalendarUtil.addMonths(currentPage, baseYear, baseMonth, "year");
        int month = CalendarUtil.addMonths(currentPage, baseYear, baseMonth, "month");
        // Title is a four-digit year and two-digit month, for example 年03月 after the year.
        monthTitle.setText(String.format(Locale.CHINA, "%04d年%02d月",
                year,
                month));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager's height follows the scrolled month's week rows at 50dp each, so a
                // month spanning six week rows gets 300dp.
                int year = CalendarUtil.addMonths(position, baseYear, baseMonth, "year");
                int month = CalendarUtil.addMonths(position, baseYear, baseMonth, "month");
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month - 1);
                int weeks = cal.getActualMaximum(Calendar.WEEK_OF_MONTH);
                pager.getLayoutParams().height = weeks * ViewUtils.dp2px(mContext, 50.0F);
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change clears the slots and resets the button; slots reload only when
                // the landed page is the one holding the selected day.
                int year = CalendarUtil.addMonths(position, baseYear, baseMonth, "year");
                int month = CalendarUtil.addMonths(position, baseYear, baseMonth, "month");

                // 更新标题
                monthTitle.setText(String.format(Locale.CHINA, "%04d年%02d月",
                        year,
                        month));

                // 更新箭头状态
                updateArrows(position);

                // 清空事件列表和重置状态
                eventsContainer.removeAllViews();
                confirmButton.setTag(null);
                updateActionButton(3);

                if (currentPage == position) {
                    // First day of the landed month, used as the start when rebuilding its day
                    // cells.
                    String targetDay = CalendarUtil.formatMonthStart(year, month);
                    try {
                        // Cleared first so that any failure below leaves it empty and no request
                        // is made; with dayPositionOnPage at -1 the get throws and is swallowed.
                        selectedDay = "";
                        if (currentPage == position) {
                            // 取出本页选中位置对应的日期
                            List<DateInfo> monthDays = CalendarUtil.buildMonthDays(
                                    targetDay,
                                    month,
                                    year,
                                    dateList,
                                    lastDay);
                            if (monthDays != null) {
                                selectedDay = monthDays.get(dayPositionOnPage).getDateToString();
                            }
                        }

                        // 查找对应的日期标题
                        for (AppointDayListBean bean : dateList) {
                            if (TextUtils.equals(bean.day, selectedDay)) {
                                dayTitle = bean.title;
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    // 如果有选中日期,加载对应的事件
                    if (!TextUtils.isEmpty(selectedDay)) {
                        loadEvents(clubName, skuId, promoCode, selectedDay, dayTitle);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Any parse failure, including a null color, leaves 0, which is a fully transparent color.
     */
    public final void setStatusText(TextView textView, String text, String color) {
        textView.setText(text);
        // 如果颜色解析失败,就使用默认颜色 0
        int colorValue = 0;
        try {
            colorValue = Color.parseColor(color);
        } catch (Exception ignored) {
        }
        textView.setTextColor(colorValue);
    }

    /**
     * Selected cards show white text; otherwise the server's color, or transparent when it does
     * not parse.
     */
    public final void setColoredText(TextView textView, String text, String color) {
        textView.setText(text);
        // 如果颜色解析失败,就使用默认颜色 0
        int colorValue = 0;
        try {
            colorValue = Color.parseColor(color);
        } catch (Exception ignored) {
        }
        // 创建颜色状态列表
        ColorStateList colorStateList = createColorStateList(Color.WHITE, colorValue);
        textView.setTextColor(colorStateList);
    }

    // PagerAdapter 类
    public class CalendarPagerAdapter extends PagerAdapter {
        /**
         * Fixed at construction from monthCount.
         */
        public int pageCount;

        public CalendarPagerAdapter(int pageCount) {
            this.pageCount = pageCount;
        }

        /**
         * Relies on the position tag set in instantiateItem: the page holding the selection is
         * kept, and every other page is destroyed and rebuilt through createMonthGrid on
         * notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            // 当前页面保持不变
            if (((Integer) ((GridView) object).getTag()) == currentPage) {
                return POSITION_UNCHANGED;
            }
            // 其他页面返回 POSITION_NONE 强制重新创建
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position tag is what getItemPosition compares with currentPage.
            View currentView = createMonthGrid(position);
            currentView.setTag(position);
            container.addView(currentView);
            return currentView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // Repoints the fragment's dayAdapter at the shown page, which clickView uses to locate
            // a tapped day.
            currentGrid = (GridView) object;
            dayAdapter = (DayGridAdapter)
                    currentGrid.getAdapter();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are plain views added in instantiateItem, so removing them is enough.
            container.removeView((View) object);
        }
    }

    /**
     * Binds one month's DateInfo cells to day views; it highlights a cell only when the fragment's
     * currentPage equals the page given to setSelection and the position matches.
     */
    public class DayGridAdapter extends BaseAdapter {

        public List items;
        /**
         * -1 means no cell of this month is selected.
         */
        public int selectedPosition = -1;
        /**
         * Page this adapter's selection belongs to; left at 0 when setSelection is never called.
         */
        public int currentPage = 0;
        public View.OnClickListener dayClickListener;
        public Context context = null;

        public DayGridAdapter(List items) {
            this.items = items;
            // Taken from the fragment when the adapter is built, for inflating cells.
            this.context = getContext();
        }

        public void setSelection(int position, int page) {
            selectedPosition = position;
            currentPage = page;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayViewHolder viewHolder;

            // Recycled cells reuse their holder, so each field set below must be reset for every
            // position.
            if (convertView == null) {
                viewHolder = new DayViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_day_layout, parent, false);
                viewHolder.dayCell = (LinearLayout) ViewUtils.findView(convertView, R.id.item_layout);
                viewHolder.dayNumber = (TextView) ViewUtils.findView(convertView, R.id.tv_day);
                viewHolder.invDesc = (TextView) ViewUtils.findView(convertView, R.id.tv_avai);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DayViewHolder) convertView.getTag();
            }

            viewHolder.dayNumber.setText(((DateInfo) items.get(position)).getDate() + "");
            DateInfo dateInfo = (DateInfo) items.get(position);
            // Re-enables the cell and stores its DateInfo for clickView; later steps may disable
            // it again.
            if (dayClickListener != null) {
                viewHolder.dayCell.setOnClickListener(dayClickListener);
                viewHolder.dayCell.setEnabled(true);
                viewHolder.dayCell.setTag(R.id.tag_month, dateInfo);
            }

            // Days without availability text get it cleared, since the cell may be recycled.
            if (!TextUtils.isEmpty(dateInfo.getInvDesc())) {
                setStatusText(viewHolder.invDesc, dateInfo.getInvDesc(), dateInfo.getInvColor());
            } else {
                viewHolder.invDesc.setText("");
            }

            // Status 1 and 2 keep the normal color and stay tappable; 3 and any other value are
            // disabled and faded.
            if (dateInfo.getInvStatus() == 1) {
                viewHolder.dayNumber.setTextColor(ContextCompat.getColor(mContext, R.color.base_text_color_1));
            } else if (dateInfo.getInvStatus() == 2) {
                viewHolder.dayNumber.setTextColor(ContextCompat.getColor(mContext, R.color.base_text_color_1));
            } else if (dateInfo.getInvStatus() == 3) {
                viewHolder.dayCell.setEnabled(false);
                viewHolder.dayNumber.setTextColor(ContextCompat.getColor(mContext, R.color.base_divider_color_1));
            } else {
                viewHolder.dayCell.setEnabled(false);
                viewHolder.dayNumber.setTextColor(ContextCompat.getColor(mContext, R.color.base_divider_color_1));
            }

            // The selected cell shows white text on the selected background, overriding the colors
            // set above.
            if (AppointTimesFragment.this.currentPage == currentPage && selectedPosition == position) {
                viewHolder.dayNumber.setTextColor(Color.WHITE);
                viewHolder.invDesc.setTextColor(Color.WHITE);
                viewHolder.dayCell.setBackgroundResource(R.mipmap.bg_calendar_selected);
            } else {
                viewHolder.dayCell.setBackgroundResource(R.color.white);
                // Cells from neighbouring months are blanked and disabled.
                if (!dateInfo.isThisMonth()) {
                    viewHolder.dayCell.setEnabled(false);
                    viewHolder.dayNumber.setText("");
                }
            }
            // Today's cell shows the word for today instead of its number.
            if (((DateInfo) items.get(position)).isToday()) {
                viewHolder.dayNumber.setText("今天");
            }
            return convertView;
        }

        /**
         * The fragment passes itself, so day taps reach clickView under item_layout.
         */
        public void setOnDayClickListener(View.OnClickListener listener) {
            this.dayClickListener = listener;
        }

        /**
         * Caches the cell's views so recycled cells skip the lookups.
         */
        public class DayViewHolder {
            public LinearLayout dayCell;
            public TextView dayNumber;
            public TextView invDesc;
        }
    }
}
