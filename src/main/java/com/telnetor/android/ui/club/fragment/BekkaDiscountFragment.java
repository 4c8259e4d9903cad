/*
 * Loads the "discount" channel index for a city from the service and fills one scrolling page with
 * it: a header image, a rotating broadcast strip, a horizontal ad carousel, titled horizontal item
 * columns, a tabbed pager of list fragments, a bottom action button and a share button. initView
 * finds the views, wires the refresh, scroll and broadcast listeners, and starts the first load.
 * loadIndex feeds every response to bindIndex, which hands each part to its own bind method. A
 * load is started again by pull-to-refresh, the failure view's retry, login, logout and profile
 * broadcasts, and a changed city returned from the city picker. Later loads reuse the adapters and
 * child views made by the first load where they can.
 */
package com.telnetor.android.ui.club.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.BekkaService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.bean.CityEntity;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.club.bean.BekkaIndexBean;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class BekkaDiscountFragment extends BaseFragment {
    /**
     * channel is fixed to "discount" in initView. cityId comes from the arguments or saved prefs,
     * and is replaced when the city picker returns a different city.
     */
    public String channel, cityId;
    /**
     * Never assigned in this class; loadIndex needs it to be set before it is called.
     */
    @APIService
    BekkaService bekkaService;

    @Override
    public int getLayout() {
        // The layout must contain every view id that initView and bindIndex look up, or their
        // casts and calls fail.
        return 2131493066;
    }

    /**
     * Pull-to-refresh handler. It only starts a new request; bindIndex ends the refresh indicator
     * when a response is bound.
     */
    private void onRefresh(RefreshLayout refreshController) {
        new StringBuilder().append("==coordinatorLayout===").append(coordinatorLayout.getHeight());
        new StringBuilder().append("==mViewPager===").append(mViewPager.getHeight());
        new StringBuilder().append("==mRefreshLayout===").append(((SmartRefreshLayout) mRefreshLayout).getHeight());
        loadIndex();
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, so the bitmap is given an explicit
     * 25dp square before it is placed to the left of the text.
     */
    private void setBroadcastIcon(final TextView text, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 25), ViewUtils.dp2px(mContext, 25));
        text.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void clickView(View v) {
        // Each clickable view carries its target in a tag: the share button holds a ShareModel,
        // item, ad and button views hold a URL string, and the top image uses a keyed tag.
        switch (v.getId()) {
            case R.id.iv_share:
                share((ShareModel) v.getTag());
                break;
            case R.id.retry_load:
                // The loading view is shown first, so the retry view goes away at once; the
                // request then switches to content or back to the failure view.
                showOnlyView(v_loading);
                loadIndex();
                break;
            case R.id.tv_city:
                goExistCity();
                break;
            case R.id.rl_bottom_button:
                // The bottom button works only for a logged-in user. Anyone else is sent to the
                // login page, and its own URL is not opened.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                goActionPage((String) v.getTag());
                break;
            // These ids all route by the plain URL tag, the same tag that bindAds and bindColumn
            // put on their item views.
            case 2131296641:
            case 2131297535:
            case 2131297893:
            case 2131298407:
            case com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title:
            case 2131298511:
                goActionPage((String) v.getTag());
                break;
            case R.id.iv_top:
                // Reads the tag stored under R.id.tag_first, not the plain tag.
                goActionPage((String) v.getTag(R.id.tag_first));
                break;
        }

    }

    public AppBarLayout appBarLayout;
    public LinearLayout columnsContainer;
    /**
     * Raw list that bindTabs rebuilds on every load and hands to the pager adapter.
     */
    public List tabFragments = new ArrayList<>();
    public ViewPagerFixed mViewPager;
    public ViewFlipper broadcastFlipper;
    public ImageView headerImage;
    public Toolbar toolbar;
    public ImageView backIcon, shareBtn;
    public View title, titlePlaceHolder;
    public TabLayout mTab;
    /**
     * The same object as v_content; initView casts it to SmartRefreshLayout.
     */
    public RefreshLayout mRefreshLayout;
    public View bottomBtn;
    public TextView bottomBtnText;
    public ImageView bottomBtnIcon;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void initView(View view) {
        // getArguments() must not be null here. An empty or missing cityId falls back to the value
        // saved in prefs, which defaults to "".
        cityId = getArguments().getString("cityId");//通过bundle的方式传参
        if (TextUtils.isEmpty(cityId)) {
            cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        }
        // Collapse distance over which the title background and status bar fade in. At density 3
        // it is 450px.
        int minHeight = ViewUtils.dp2px(mContext, 150);
        broadcastFlipper = (ViewFlipper) ViewUtils.findView(view, R.id.vf_cbk_broadcast);
        appBarLayout = (AppBarLayout) ViewUtils.findView(view, R.id.abl_discount_appbar);
        toolbar = (Toolbar) ViewUtils.findView(view, R.id.toolbar);
        backIcon = (ImageView) ViewUtils.findView(view, R.id.iv_back);
        columnsContainer = (LinearLayout) ViewUtils.findView(view, R.id.ll_tabs_container);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // These fields persist between callbacks, so the else branch can tell whether full
            // opacity has already been applied.
            public int alpha = 0;
            public float ratio = 0.00f;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The broadcast strip hides once the bar is within 50dp of full collapse. With a
                // total range of 600px at density 3 (50dp = 150px), it hides when |offset| reaches
                // 450 and shows again below that.
                if(Math.abs(offset) >= appBarLayout.getTotalScrollRange() - ViewUtils.dp2px(mContext, 50)){
                    // The child-count check keeps a strip that bindIndex emptied and hid from
                    // being shown again by scrolling.
                    if(broadcastFlipper.getChildCount()>0&&broadcastFlipper.isShown()){
                        broadcastFlipper.setVisibility(View.GONE);
                    }
                }else{
                    if(broadcastFlipper.getChildCount()>0&&!broadcastFlipper.isShown()){
                        broadcastFlipper.setVisibility(View.VISIBLE);
                    }
                }
                // offset is 0 when expanded and negative while collapsing, so -offset is the
                // distance scrolled.
                if (-offset < minHeight) {
                    // With minHeight 450px and offset -225, ratio is 0.5 and alpha is (int)127.5 =
                    // 127.
                    ratio = -offset / (float)minHeight;
                    alpha = (int) (ratio * 255);
                    // While the bar is still fading in, the icons are tinted with the white color
                    // resource.
                    back.setImageDrawable(ViewUtils.getTintedDrawable(2131231024, com.trs.app.aim_tip.R.color.white));
                    shareBtn.setImageDrawable(ViewUtils.getTintedDrawable(2131232239, com.trs.app.aim_tip.R.color.white));
                    backIcon.setImageResource(2131231038);
                    titlePlaceHolder.setAlpha(ratio);
                    StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                } else {
                    // Past the fade distance, the icons switch to the other tint, and the back
                    // icon gets a tinted drawable instead of a plain resource.
                    back.setImageDrawable(ViewUtils.getTintedDrawable(2131231024, 2131099792));
                    shareBtn.setImageDrawable(ViewUtils.getTintedDrawable(2131232239, 2131099792));
                    backIcon.setImageDrawable(ViewUtils.getTintedDrawable(2131231038, 2131099792));
                    // The guard applies full opacity only on the first event past the threshold.
                    // Later events there skip the status bar call, because alpha is already 255.
                    if (alpha < 0xff) {
                        alpha = 0xff;
                        titlePlaceHolder.setAlpha(1);
                        StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                    }
                }
            }
        });
        // These views are looked up after the listener is added. That works because the listener
        // reads them only when offset events arrive.
        title = ViewUtils.findView(view, com.yalantis.ucrop.R.id.title_layout);
        titlePlaceHolder = ViewUtils.findView(view, R.id.iv_title_background);

        shareBtn = (ImageView) ViewUtils.findView(view, R.id.iv_share);

        // Sent as a request parameter and also appended to the request tag in loadIndex.
        channel = "discount";
        mTab = (TabLayout) ViewUtils.findView(view, R.id.tab);
        mViewPager = (ViewPagerFixed) ViewUtils.findView(view, R.id.vp_viewpager);

        // v_content, v_loading and v_loadfailed are the three states that showOnlyView switches
        // between, and the content state is this refresh layout.
        mRefreshLayout = (SmartRefreshLayout) v_content;
        mRefreshLayout.setOnRefreshListener(this::onRefresh);

        bottomBtn = ViewUtils.findView(view, R.id.rl_bottom_button);
        bottomBtnText = (TextView) ViewUtils.findView(view, R.id.tv_bottom_button);
        bottomBtnIcon = (ImageView) ViewUtils.findView(view, R.id.iv_bottom_icon);
        coordinatorLayout = (CoordinatorLayout) ViewUtils.findView(view, com.view.text.R.id.coordinator);
        // Must run after title and toolbar are found, because it changes their layout params.
        initStatus();
        // The page stays on the loading view until the first response is handled.
        showOnlyView(v_loading);
        // Paired with the unregister call in onDestroy.
        registerLoginReceiver();
        loadIndex();
    }

    /**
     * Empty values are left out of the parameters, so the first load with an empty cityId sends
     * only the channel.
     */
    public void loadIndex() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(cityId)) {
            params.put("cityId", cityId);
        }
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        // The tag joins the fragment's toString() with the channel, for example
        // "…BekkaDiscountFragment{…}discount".
        HttpUtil.request(this + channel, bekkaService.bekkaIndex(params), new HttpResponse() {
            public void handleIndex(BekkaIndexBean bean) {
                // Switches to content only when it is not already visible, so refreshes while
                // content shows don't toggle views.
                if (v_content != null && !v_content.isShown()) {
                    showOnlyView(v_content);
                }
                // A null body still shows the content view but leaves every bound part as it was.
                if (bean != null) {
                    bindIndex(bean);
                }
            }

            @Override
            public void onFailure(HttpCode result) {
                // Any failure, including one from pull-to-refresh, replaces the content with the
                // failure view. Its retry goes back to loading and requests again.
                showOnlyView(v_loadfailed);
            }

            @Override
            public void onSuccess(Object result) {
                // Assumes the response is a BekkaIndexBean; any other type throws
                // ClassCastException here.
                handleIndex((BekkaIndexBean) result);
            }
        });
    }

    /**
     * Moves the title, toolbar and back views down by the status bar height so they sit below it.
     * Each one's layout params must be FrameLayout.LayoutParams.
     */
    public final void initStatus() {
        int height = ViewUtils.getStatusBarHeight(mContext);
        ((FrameLayout.LayoutParams) title.getLayoutParams()).topMargin = height;
        ((FrameLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = height;
        ((FrameLayout.LayoutParams) back.getLayoutParams()).topMargin = height;

    }

    /**
     * Opens the city picker through an in-app deep link. Request code 96 is the one
     * onActivityResult matches.
     */
    public final void goExistCity() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://exist_city"));
        intent.putExtra("source", "hotel");
        intent.putExtra("cityType", 5);
        startActivityForResult(intent, 96);
        // Sets the enter and exit animations for the picker transition.
        mContext.overridePendingTransition(R.anim.anim_7f010019, R.anim.anim_7f01004b);
    }
    /**
     * Reloads the page with the loading view whenever the login state or profile changes, since
     * the index may depend on the user.
     */
    public final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast to the analytics helper before it is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // The filter already limits delivery to these three actions; this check repeats that
            // limit inside the handler.
            if (TextUtils.equals(action, "com.telnetor.android.login")
                    || TextUtils.equals(action, "com.telnetor.android.logout")
                    || TextUtils.equals(action, "com.telnetor.android.updateUserProfile")) {
                showOnlyView(v_loading);
                loadIndex();
            }
        }
    };

    /**
     * Registered on the host context, so delivery depends on that context and not on the
     * fragment's views.
     */
    public final void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telnetor.android.logout");
        filter.addAction("com.telnetor.android.login");
        filter.addAction("com.telnetor.android.updateUserProfile");
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * The refresh layout gets a 60dp bottom margin while the button is shown, so the button does
     * not cover the end of the content. The margin goes back to 0 when there is no button.
     */
    public void bindButton(BekkaIndexBean bean) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) ((SmartRefreshLayout) mRefreshLayout).getLayoutParams();
        if (bean.button != null) {
            bottomBtn.setVisibility(View.VISIBLE);
            bottomBtn.setOnClickListener(this);
            bottomBtn.setTag(bean.button.buttonUrl);
            p.bottomMargin = ViewUtils.dp2px(mContext, 60);
            // Empty text keeps whatever the label showed before.
            if (!TextUtils.isEmpty(bean.button.buttonText)) {
                bottomBtnText.setText(bean.button.buttonText);
            }
            // The tips icon is shown only when a URL is given; otherwise it is hidden so an old
            // icon is not left on screen.
            if (!TextUtils.isEmpty(bean.button.buttonTipsIcon)) {
                bottomBtnIcon.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, bean.button.buttonTipsIcon, bottomBtnIcon);
            } else {
                bottomBtnIcon.setVisibility(View.GONE);
            }
        } else {
            p.bottomMargin = 0;
            bottomBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A shown city label is clickable; clickView routes its id to goExistCity. A null city hides
     * the label.
     */
    public final void bindCityView(TextView destText, CityEntity city) {
        if (city != null) {
            destText.setText(city.cname);
            destText.setVisibility(View.VISIBLE);
            destText.setOnClickListener(this);
        } else {
            destText.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the strip from scratch, one 32dp-high, vertically centered text row per entry.
     */
    public void bindBroadcasts(List<BekkaIndexBean.BroadcastEntity> boardcasts) {
        broadcastFlipper.removeAllViews();
        broadcastFlipper.setVisibility(View.VISIBLE);
        int count = boardcasts.size();
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp2px(mContext, 32));
        p.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < count; i++) {
            TextView text = (TextView) inflater.inflate(2131493067, broadcastFlipper, false);
            broadcastFlipper.addView(text, p);
            BekkaIndexBean.BroadcastEntity boardcast = boardcasts.get(i);
            // Entries with empty content still add a row, but it has no text and no icon. The icon
            // is fetched as a bitmap and applied in the callback.
            if (!TextUtils.isEmpty(boardcast.content)) {
                ViewUtils.setText(text,boardcast.content);
                ImageLoader.loadBitmap(mContext, boardcast.logo, bitmap -> setBroadcastIcon(text, bitmap));
            }
        }
        // A single entry stays static. Only two or more flip, every 3000 ms, with the in and out
        // animations set here.
        if (count > 1) {
            broadcastFlipper.startFlipping();
            broadcastFlipper.setFlipInterval(3000);
            broadcastFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f010019));
            broadcastFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f01007d));
        }
    }

    /**
     * The first call builds a horizontal list and its adapter. Later calls only swap the items.
     */
    public void bindAds(List<SuggestItemsEntity> ads) {
        RecyclerView adsView = (RecyclerView) ViewUtils.findView(fragmentView, R.id.rv_ads);
        TelnetorAdapter adapter = (TelnetorAdapter) adsView.getAdapter();
        if (adapter == null) {
            // Nested scrolling is turned off so this horizontal list does not feed scroll events
            // to the coordinator and app bar.
            adsView.setNestedScrollingEnabled(false);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            adsView.setLayoutManager(llm);
            // Each card takes 0.8666667 of the screen width. On a 1080px screen that is
            // (int)936.00003 = 936px, so part of the next card stays visible.
            int adWidth = (int) (ViewUtils.getScreenWidth(mContext) * 0.8666667f);
            // The outer edges get the full 15dp. Each inner edge gets half, so two neighbors sum
            // to 15dp apart.
            int itemSpace = ViewUtils.dp2px(mContext, 15);

            adsView.setAdapter(new TelnetorAdapter(2131493071, ads) {
                public void bindItem(BaseViewHolder holder, SuggestItemsEntity item) {
                    holder.itemView.setOnClickListener(BekkaDiscountFragment.this);
                    holder.itemView.setTag(item.url);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    params.width = adWidth;
                    // The GoodBean is built once per entity and cached on it, so rebinding a
                    // recycled view reuses it. memberPrice is copied from kidMemberPrice. The
                    // image URL is not put in it, because the image is loaded separately below.
                    if (item.goodBean == null) {
                        GoodBean g = new GoodBean();
                        item.goodBean = g;
                        g.title = item.title;
                        g.price = item.price;
                        g.url = item.url;
                        g.subTitle = item.subTitle;
                        g.kidMemberPrice = item.kidMemberPrice;
                        g.kidMemberPromo = item.kidMemberPromo;
                        g.labels = item.attributeLabels;
                        g.distance = item.distance;
                        g.marketPrice = item.marketPrice;
                        g.memberPrice = item.kidMemberPrice;
                        g.discount = item.discount;
                        g.discountColor = item.discountColor;
                        g.locationIcon = item.locationIcon;
                        g.grouponNum = item.grouponNum;
                        g.noAmount = item.noAmount;
                        g.activityLabel = item.activityLabel;
                        g.tags= item.tags;
                        g.rankTitle = item.rankTitle;
                        g.bookingTime = item.bookingTime;
                        g.address = item.address;
                        g.period = item.period;
                        g.shell = item.shell;
                        g.items = item.items;
                        g.promo = item.promo;
                    }
                    CbkGoodView goodView = (CbkGoodView) holder.itemView;
                    goodView.bindGood(item.goodBean);
                    ImageView bottomImg = goodView.imageView;
                    if (bottomImg != null) {
                        // Loads the ad image straight into the card's image view with a corner
                        // radius of 8.
                        ImageLoader.loadRoundCorner(mContext, item.imageUrl, bottomImg, 8);
                    }
                    // itemSpace / 2 is integer division: 15dp is 45px at density 3, so the half
                    // gap is 22px. A lone item only hits the first branch, so its right margin is
                    // the half gap.
                    if (holder.getLayoutPosition() == 0) {
                        params.setMargins(itemSpace, 0, itemSpace / 2, 0);
                    } else if (holder.getLayoutPosition() == getItemCount() - 1) {
                        params.setMargins(itemSpace / 2, 0, itemSpace, 0);
                    } else {
                        params.setMargins(itemSpace / 2, 0, itemSpace / 2, 0);
                    }
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                    bindItem((BaseViewHolder) holder, (SuggestItemsEntity) item);
                }
            });
        } else {
            // The adapter made by the first call is kept. adWidth and itemSpace stay as they were
            // computed then.
            adapter.setItems(ads);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 96:
                    String cityName = data.getStringExtra("cityName");
                    String newCityId = data.getStringExtra("cityId");
                    if (!TextUtils.equals(newCityId, cityId)) {
                        cityId = newCityId;
                        mRefreshLayout.autoRefresh();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Reuses the column views already in the container. With 3 existing children and 2 columns,
     * indices 0 and 1 are rebound and index 2 is hidden. With 2 children and 4 columns, 0 and 1
     * are rebound and 2 and 3 are inflated and appended.
     */
    public final void bindColumns(List<BekkaIndexBean.ColumnsEntity> columns, CityEntity city) {
        int columnsCount = columns.size();
        int containerCount = columnsContainer.getChildCount();
        int count = columnsCount > containerCount ? columnsCount : containerCount;

        for (int i = 0; i < count; i++) {
            // Indices past the existing children get a newly inflated column, added after binding.
            if (i > containerCount - 1) {
                View column = inflater.inflate(2131493064, columnsContainer, false);
                TextView cityText = (TextView) ViewUtils.findView(column, R.id.tv_city);
                // Only the first column shows the city label.
                if (city != null && i == 0) {
                    bindCityView(cityText, city);
                }
                TextView titleText = (TextView) ViewUtils.findView(column, com.view.text.R.id.title);
                RecyclerView itemsView = (RecyclerView) ViewUtils.findView(column, com.tencent.qcloud.tuikit.tuiconversation.R.id.recycler);
                bindColumn(itemsView, titleText, columns.get(i));
                columnsContainer.addView(column);
            } else {
                View column = columnsContainer.getChildAt(i);
                TextView cityText = (TextView) ViewUtils.findView(column, R.id.tv_city);
                if (city != null && i == 0) {
                    bindCityView(cityText, city);
                }
                // Reused children are rebound only when a column exists for that index.
                if (i < columnsCount) {
                    TextView titleText = (TextView) ViewUtils.findView(column, com.view.text.R.id.title);
                    RecyclerView itemsView = (RecyclerView) ViewUtils.findView(column, com.tencent.qcloud.tuikit.tuiconversation.R.id.recycler);
                    bindColumn(itemsView, titleText, columns.get(i));
                }
                // columns left over from an earlier, longer list are hidden
                if (i > columnsCount - 1) {
                    column.setVisibility(View.GONE);
                } else {
                    column.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Ends the refresh indicator, then picks the header layout by whether there are broadcasts.
     * Without them the header is 0.52 of the screen width and the ads start 95dp down; with them
     * it is 0.62666667 of the width and 130dp down. On a 1080px screen that is 561px or 676px.
     */
    public final void bindIndex(BekkaIndexBean bean) {
        mRefreshLayout.finishRefresh();
        RecyclerView adsView = (RecyclerView) ViewUtils.findView(fragmentView, R.id.rv_ads);
        headerImage = (ImageView) ViewUtils.findView(fragmentView, R.id.iv_top);
        RelativeLayout.LayoutParams headerImageParams = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
        int w = ViewUtils.getScreenWidth(mContext);
        // With no broadcasts, the strip is emptied and hidden. Its child count of 0 then keeps the
        // scroll listener from showing it again.
        if (bean.broadcast == null || bean.broadcast.isEmpty()) {
            if (adsView != null) {
                ((RelativeLayout.LayoutParams) adsView.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 95);
            }
            headerImageParams.height = (int) (w * 0.52f);
            ImageLoader.load(mContext, "https://static.cdn.example/i/discount-header-small@!webp", headerImage);
            ViewFlipper viewFlipper = (ViewFlipper) ViewUtils.findView(fragmentView, R.id.vf_cbk_broadcast);
            if (viewFlipper != null) {
                viewFlipper.removeAllViews();
                viewFlipper.setVisibility(View.GONE);
            }

        } else {
            if (adsView != null) {
                ((RelativeLayout.LayoutParams) adsView.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 130);
            }
            headerImageParams.height = (int) (w * 0.62666667f);
            ImageLoader.load(mContext, "https://static.cdn.example/i/discount-header-large@!webp", headerImage);
            bindBroadcasts(bean.broadcast);
        }
        // A null or empty list skips its section, so the ads, columns and tabs from the last load
        // stay on screen.
        if (bean.ads != null && !bean.ads.isEmpty()) {
            bindAds(bean.ads);
        }
        if (bean.columns != null && !bean.columns.isEmpty()) {
            bindColumns(bean.columns, bean.nowCity);
        }
        if (bean.tags != null && !bean.tags.isEmpty()) {
            bindTabs(bean.tags);
        }
        // Always called, so a response without a button hides a button shown earlier.
        bindButton(bean);

        //分享
        if (bean.shareModel != null) {
            // The ShareModel goes in the tag, where clickView reads it back for the share case.
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setTag(bean.shareModel);
            shareBtn.setOnClickListener(this);
        } else {
            shareBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Each load creates a fresh list fragment per tag, built from the tag key and the current
     * cityId. The tab titles come from the tag values.
     */
    public final void bindTabs(List<BekkaIndexBean.TagsEntity> tags) {
        tabFragments.clear();
        int count = tags.size();
        for (int i = 0; i < count; i++) {
            // cityId is fixed when each fragment is created, so a city change reaches the tab
            // lists only through a new index load.
            tabFragments.add(BekkaDiscountListFragment.newInstance(tags.get(i).key, cityId, false));
        }
        ContentFragmentAdapter adapter = (ContentFragmentAdapter) mViewPager.getAdapter();
        if (adapter == null) {
            adapter = new ContentFragmentAdapter(tabFragments, getChildFragmentManager());
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setFragments(tabFragments);
            // The existing adapter is set again after its fragments are replaced, so the pager
            // reloads from the new list.
            mViewPager.setAdapter(adapter);
        }
        // setupWithViewPager creates the tabs from the pager's pages. The loop below assumes there
        // is one tab for each tag.
        mTab.setupWithViewPager(mViewPager);
        for (int i = 0; i < count; i++) {
            mTab.getTabAt(i).setText(tags.get(i).value);
        }
        // A single tag hides the tab bar while its page still shows.
        if (count > 1) {
            mTab.setVisibility(View.VISIBLE);
        } else {
            mTab.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as bindAds: the first call creates a horizontal list and adapter, and later
     * calls only replace the items.
     */
    public final void bindColumn(RecyclerView itemsView, TextView titleText, BekkaIndexBean.ColumnsEntity column) {
        titleText.setText(column.title);
        TelnetorAdapter adapter = (TelnetorAdapter) itemsView.getAdapter();
        if (adapter == null) {
            itemsView.setNestedScrollingEnabled(false);
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            itemsView.setLayoutManager(llm);
            itemsView.setAdapter(new TelnetorAdapter(2131493065, column.items) {
                public void bindItem(BaseViewHolder holder, SuggestItemsEntity item) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    // Margins are given in dp: 15 on the outer edges and 7.5 between items. A lone
                    // item gets the first-position margins.
                    if (holder.getLayoutPosition() == 0) {
                        p.setMargins(ViewUtils.dp2px(mContext, 15),0,ViewUtils.dp2px(mContext, 7.5f),0);
                    }else if(holder.getLayoutPosition() == getItemCount() - 1){
                        p.setMargins(ViewUtils.dp2px(mContext, 7.5f), 0, ViewUtils.dp2px(mContext, 15), 0);
                    }else{
                        p.setMargins(ViewUtils.dp2px(mContext, 7.5f),0,ViewUtils.dp2px(mContext, 7.5f),0);
                    }
                    holder.itemView.setOnClickListener(BekkaDiscountFragment.this);
                    holder.itemView.setTag(item.url);
                    // Built once per entity and cached. Unlike the ad cards, this copy includes
                    // imageUrl, so the card draws its own image.
                    if (item.goodBean == null) {
                        GoodBean g = new GoodBean();
                        item.goodBean = g;
                        g.title = item.title;
                        g.imageUrl = item.imageUrl;
                        g.price = item.price;
                        g.url = item.url;
                        g.subTitle = item.subTitle;
                        g.kidMemberPrice = item.kidMemberPrice;
                        g.kidMemberPromo = item.kidMemberPromo;
                        g.labels = item.attributeLabels;
                        g.distance = item.distance;
                        g.marketPrice = item.marketPrice;
                        g.memberPrice = item.kidMemberPrice;
                        g.discount = item.discount;
                        g.discountColor = item.discountColor;
                        g.locationIcon = item.locationIcon;
                        g.grouponNum = item.grouponNum;
                        g.noAmount = item.noAmount;
                        g.activityLabel = item.activityLabel;
                        g.tags = item.tags;
                        g.rankTitle = item.rankTitle;
                        g.bookingTime = item.bookingTime;
                        g.address = item.address;
                        g.period = item.period;
                        g.shell = item.shell;
                        g.items = item.items;
                        g.promo = item.promo;
                    }
                    ((CbkGoodView) holder.itemView).bindGood(item.goodBean);
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                    bindItem((BaseViewHolder) holder, (SuggestItemsEntity) item);
                }
            });
        } else {
            // The title was already updated above, so only the items are replaced here.
            adapter.setItems(column.items);
        }
    }
}
