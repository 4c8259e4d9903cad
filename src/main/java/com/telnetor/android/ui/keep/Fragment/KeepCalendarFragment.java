/*
 * Shows one keep's calendar for the keepId and userId passed in the fragment arguments: a header
 * with the keep's name, image, start date and total and longest streak figures, above a paged list
 * of dated entries. initView reads those arguments and adds a scroll listener that fades the title
 * bar in over the first 500px of scrolling. interceptLoad turns the arguments and the paging
 * offset into request parameters. requestData calls keepCalendarList itself, parses the reply into
 * KeepCalendar, rebuilds the header on a refresh and passes calendarList to handleResult. Each
 * entry gets its date title here and the rest of its body from bindNoteItem in KeepListFragment.
 */
package com.telnetor.android.ui.keep.Fragment;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.keep.bean.KeepCalendar;
import com.telnetor.android.ui.keep.bean.KeepItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.JsonObject;
import com.trs.app.aim_tip.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.StatusBarUtils;

/**
 * 日历列表页
 */
public class KeepCalendarFragment extends KeepListFragment {

    /**
     * Half the screen width after three 10dp gutters, computed in initView.
     */
    public int itemWidth2;
    /**
     * Keep id from the arguments, sent as the keepId parameter only when non-empty.
     */
    public String keepId2;
    public String userId;
    /**
     * Pushed below the status bar by initStatus.
     */
    public RelativeLayout toolbarLayout;
    /**
     * Its alpha tracks the scroll position so the bar fades in as the list moves.
     */
    public View titleLayout;

    @Override
    public int getLayout() {
        return 2131493388;
    }

    @Override
    public Type getDataType() {
        // requestData below parses the body into KeepCalendar on its own, so this only declares a
        // generic payload.
        return new TypeToken<ResponseEntity<Object>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Loaded once and shared by every bound item's date title.
        final Typeface finalTypeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        final int itemWidth1 = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 40);
        // Card image height from the width: on a 1080px screen at density 3, 1080 - 120 = 960px
        // wide and 960 * 0.53731346 gives 515px tall.
        final int itemHeight1 = (int) (itemWidth1 * 0.53731346f);

        recyclerAdapter = new TelnetorAdapter(2131493385) {
            public void bindItem(BaseViewHolder holder, KeepItemBean item) {
                TextView tvTitle = (TextView) holder.getView(2131298336);
                tvTitle.setText(item.keepDate);
                tvTitle.setTypeface(finalTypeface);
                // The rest of the card is bound by the inherited bindNoteItem, which uses the same
                // width and height for every item.
                bindNoteItem(holder, item, itemWidth1, itemHeight1);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (KeepItemBean) item);
            }
        };
        queryKey = "keep/calendar/list.html";
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        paramMap = new HashMap<>();
        // Offset paging: refresh restarts at 0 and each load-more adds pageSize. onFailure
        // subtracts it again, so a failed load-more is retried at the same offset.
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);

        // keepId and userId are optional filters, added only when the arguments supplied them.
        if (!TextUtils.isEmpty(keepId2)) {
            paramMap.put("keepId", keepId2);
        }
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        }
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        v.getId();
    }

    public void setCalendarHeader(KeepCalendar calendar) {
        if (calendar != null) {

            // The header is inflated and added to the adapter only once; later calls refill the
            // same views.
            if (headerView == null) {
                headerView = inflater.inflate(2131493384, null);
                recyclerAdapter.addHeaderView(headerView);
            }
            ImageView keepIcon = (ImageView) ViewUtils.findView(headerView, 2131298672);
            // Without keepInfo the page title and keep image keep whatever they showed before.
            if (calendar.keepInfo != null) {
                setPageTitle(calendar.keepInfo.name);
                ImageLoader.loadImage(mContext, calendar.keepInfo.imageUrl, keepIcon);
            }

            final Typeface tf = ViewUtils.getTypeface(mContext, "woff.ttf");

            TextView tv1 = (TextView) ViewUtils.findView(headerView, 2131298668);
            tv1.setText(calendar.startKeepDate);
            tv1.setTypeface(tf);

            TextView tv2 = (TextView) ViewUtils.findView(headerView, 2131298676);
            // Concatenating with an empty string turns the count into text for the view.
            tv2.setText("" + calendar.keepTotalNum);

            TextView tv3 = (TextView) ViewUtils.findView(headerView, 2131298677);
            tv3.setText(calendar.keepTotalTitle);

            TextView tv4 = (TextView) ViewUtils.findView(headerView, 2131298670);
            tv4.setText("" + calendar.longestPersistNum);

            TextView tv5 = (TextView) ViewUtils.findView(headerView, 2131298671);
            tv5.setText(calendar.longestPersistTitle);
        } else {
            // A null calendar takes the header out of the list.
            if (headerView != null) {
                recyclerAdapter.removeHeaderView(headerView);
            }
        }
    }

    public final void initStatus() {
        StatusBarUtils.setTranslucentStatus(mContext, null);
        int statusHeight = ViewUtils.getStatusBarHeight(mContext);
        // toolbarLayout的父布局是FrameLayout，动态设置topMargin让出状态栏高度
        ViewGroup.LayoutParams lp = toolbarLayout.getLayoutParams();
        // The cast requires the toolbar's parent to be a FrameLayout; any other parent would throw
        // here.
        FrameLayout.LayoutParams lpFr = (FrameLayout.LayoutParams) lp;
        lpFr.topMargin = statusHeight;
        toolbarLayout.setLayoutParams(lpFr);
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        // Requires the fragment to have been created with arguments; the ids read here feed
        // interceptLoad.
        keepId2 = getArguments().getString("keepId");
        userId = getArguments().getString("userId");
        titleLayout = ViewUtils.findView(v, com.yalantis.ucrop.R.id.title_layout);
        toolbarLayout = (RelativeLayout) ViewUtils.findView(v, 2131301073);

        int padding = ViewUtils.dip2px(mContext, 10);
        itemWidth2 = (ViewUtils.getScreenWidth(mContext) - padding * 3) / 2;

        // Must run after toolbarLayout is looked up above, since initStatus changes its layout
        // params.
        initStatus();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private float lastFraction = 0;
            private int alpha = 0;
            private int scrollY;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollY is the running sum of vertical deltas since the listener was added. At
                // scrollY 250 the fraction is 0.5, so the bar is half opaque and the status bar
                // alpha is 127.
                scrollY += dy;
                if (scrollY < 500) {
                    lastFraction = (float) scrollY / 500f;
                    alpha = (int) (lastFraction * 255);
                    titleLayout.setAlpha(lastFraction);
                    back.setImageDrawable(ViewUtils.getTintedDrawable(2131231024, R.color.white));
                    pageTitle.setTextColor(ContextCompat.getColor(KeepCalendarFragment.this.mContext, R.color.white));
                    StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                } else {

                    // Past 500px the opaque style is applied once: alpha reaching 255 skips later
                    // scroll events until the list scrolls back above 500, where the white, partly
                    // transparent style returns.
                    if (alpha < 255) {
                        alpha = 255;
                        back.setImageDrawable(ViewUtils.getTintedDrawable(2131231024, 2131099792));
                        pageTitle.setTextColor(ContextCompat.getColor(KeepCalendarFragment.this.mContext, 2131099792));
                        titleLayout.setAlpha(1);
                        StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                    }
                }
            }
        });

    }

    @Override
    public void requestData(final boolean refresh) {
        // paramMap is the one interceptLoad built for this load, so interceptLoad must run before
        // this call.
        HttpUtil.request(KeepCalendarFragment.this, keepsService.keepCalendarList(paramMap), new HttpResponse() {
            @Override
            public void onSuccess(Object obj) {
                onSuccess((JsonObject) obj);
            }

            public void onSuccess(JsonObject obj) {

                KeepCalendar keepCalendar = null;
                try {
                    // A parse failure is logged and leaves keepCalendar null, which is then shown as
                    // an error.
                    keepCalendar = gson.fromJson(obj.toString(), KeepCalendar.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (keepCalendar != null) {
                    // The header is rebuilt only on a refresh; load-more replies just append
                    // entries.
                    if (refresh) {
                        setCalendarHeader(keepCalendar);
                    }
                    if (keepCalendar.calendarList != null) {
                        UserCollections<KeepItemBean> data = keepCalendar.calendarList;
                        handleResult(data, refresh);
                        return;
                    }
                }
                // Reached when parsing failed or the reply has no calendarList; loading stops, and
                // the error state is shown only while the fragment is still attached.
                finishLoading(true);
                if (isAdded()) {
                    showErrorState();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(true);
                if (isAdded()) {
                    showErrorState();
                }
                // Undoes the offset step that interceptLoad made; with pageSize 20, a failed load
                // at start=40 resets pageIndex to 20, so the next load-more asks for 40 again.
                if (!refresh) {
                    pageIndex -= pageSize;
                }
            }
        });
    }

}
