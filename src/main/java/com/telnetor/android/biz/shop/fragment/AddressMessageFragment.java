/*
 * Shows one shop's details as a scrolling list: contact rows, recommendation reasons, an
 * introduction, recommended dishes, tips and hotel facility groups, all placed below a blank
 * header of a height given by the caller. newInstance packs the list index, header height and
 * ShopDetailBean into arguments, and initView reads them back, sizes the header and fills the
 * adapter once through buildListItems. Pull-to-refresh and paging are off, because all data comes
 * from the arguments. Scroll events go to the inherited scrollListener tagged with this fragment's
 * index, and onHeaderOffset moves the list and recomputes the bottom margin of the loading, failed
 * and no-data views. Taps on the address and phone rows reach clickView, which opens a map, dials
 * directly or shows a dialog to pick a number.
 */
package com.telnetor.android.biz.shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.biz.dialog.AddressCallDialog;
import com.telnetor.android.biz.my.fragment.PtrListFragment;
import com.telnetor.android.biz.shop.bean.AddressBaseBean;
import com.telnetor.android.biz.shop.bean.ContactMessageBean;
import com.telnetor.android.biz.shop.bean.FacilityGroupsBean;
import com.telnetor.android.biz.shop.bean.FacilityGroupsEntity;
import com.telnetor.android.biz.shop.bean.IntroductionBean;
import com.telnetor.android.biz.shop.bean.RecomDishesBean;
import com.telnetor.android.biz.shop.bean.RecomReasonBean;
import com.telnetor.android.biz.shop.bean.ShopDetailBean;
import com.telnetor.android.biz.shop.bean.TipsListBean;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.FixedListView;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * @Description: 地址等信息
 */
public class AddressMessageFragment extends PtrListFragment implements AbsListView.OnScrollListener {

    /**
     * The refreshable ListView inside refreshListView; the header and the adapter are attached to
     * it.
     */
    private ListView listView;

    /**
     * Blank spacer added as the list's first row, with a height of height, so the shop content
     * starts below whatever the host draws above the list.
     */
    private View headerView;

    /**
     * Header height in pixels from the "height" argument; it sets the spacer's size and is part of
     * the bottom-margin formula in applyBottomMargin.
     */
    private int height;

    /**
     * Source of every list section; if it is null, buildListItems adds nothing and only the header
     * is shown.
     */
    private ShopDetailBean shopDetail;

    AddressMessageAdapter addressAdapter;
    /**
     * Compared with shopDetail.shopType in buildListItems to choose the introduction title; these
     * three strings are never reassigned.
     */
    private String foodType = "food";
    private String hotelType = "hotel";
    private String leisureType = "leisure";

    /**
     * Replaced in setFacilityItemView by the facility groups being bound; there it is only read
     * for its size.
     */
    ArrayList<FacilityGroupsEntity> facilityGroups = new ArrayList<>();

    /**
     * List index from the "position" argument, passed on with every scroll event so the scroll
     * listener can tell which fragment scrolled.
     */
    private int position;

    /**
     * The bundle keys here must match the ones initView reads back: "position", "height" and
     * "shopDetailBean".
     */
    public static AddressMessageFragment newInstance(int pos, int height, ShopDetailBean shopDetail) {
        AddressMessageFragment view = new AddressMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putInt("height", height);
        bundle.putParcelable("shopDetailBean", shopDetail);
        view.setArguments(bundle);
        return view;
    }


    private void openMap(ShopDetailBean shop) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://viewMap"));
        intent.putExtra("lat", shop.lat);
        intent.putExtra("lng", shop.lng);
        intent.putExtra("title", shop.shopName);
        intent.putExtra("content", shop.address);
        if (!TextUtils.isEmpty(shop.imageUrl)) {
            // Strips the "@!s300" suffix from the image URL, for example "a.jpg@!s300" becomes
            // "a.jpg"; the extra is left out when the URL is empty.
            intent.putExtra("shopImage", shop.imageUrl.replaceAll("@!s300", "")); //icon
        }
        startActivity(intent);
    }

    //底部动态调整margin
    private void applyBottomMargin(int y) {
        // Each call builds new params, so the gravity and margins set in initView are replaced on
        // all three state views.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int viewHeight = ViewUtils.getScreenHeight(activity2);
        //动态调整margin bottom距离
        int bottom = (viewHeight - getResources().getDimensionPixelSize(R.dimen.margin_size) * 2 - (height + y)) / 2;

        Logger.info("===M bottom====" + bottom);
        Logger.info("===M height====" + height);
        Logger.info("===M viewHeight====" + viewHeight);


        layoutParams.setMargins(0, 0, 0, bottom);
        loadingLayout.setLayoutParams(layoutParams);
        failedLayout.setLayoutParams(layoutParams);
        // noDataLayout is checked for null, unlike the loading and failed layouts.
        if (noDataLayout != null) {
            noDataLayout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Turns shopDetail into the ordered list of section beans: contact, then reasons,
     * introduction, dishes, tips and facilities. Each of the last five is added only when its
     * source is non-empty. It must run after addressAdapter is created, as in initView.
     */
    private void buildListItems() {
        ArrayList<AddressBaseBean> items = new ArrayList<>();

        // Without shop data the adapter stays empty and the list shows only the header.
        if (null == shopDetail) return;

            // The contact item is added whenever shopDetail exists, even if address, phone and
            // hours are all empty; setMsgItemView then hides each empty row on its own.
            ContactMessageBean entity = new ContactMessageBean();
            if (!TextUtils.isEmpty(shopDetail.address)) {
                entity.address = shopDetail.address;
            }
            if (!TextUtils.isEmpty(shopDetail.tel)) {
                entity.tel = shopDetail.tel;
            }
            if (!TextUtils.isEmpty(shopDetail.openingTime)) {
                entity.openingTime = shopDetail.openingTime;
            }
            items.add(entity);

            if (null != shopDetail.recomReason && shopDetail.recomReason.size() > 0) {
                RecomReasonBean enity = new RecomReasonBean();
                enity.recomReason = shopDetail.recomReason;
                items.add(enity);
            }

            if (!TextUtils.isEmpty(shopDetail.introduction)) {
                IntroductionBean intro = new IntroductionBean();
                intro.introduction = shopDetail.introduction;
                // Unknown or null shop types fall through to the generic title.
                if (TextUtils.equals(shopDetail.shopType, hotelType)) {
                    intro.title = "酒店简介";
                } else if (TextUtils.equals(shopDetail.shopType, foodType)) {
                    intro.title = "餐厅简介";
                } else if (TextUtils.equals(shopDetail.shopType, leisureType)) {
                    intro.title = "景点简介";
                } else {
                    intro.title = "简介";
                }
                items.add(intro);
            }

            if (null != shopDetail.recomDishes && shopDetail.recomDishes.size() > 0) {
                RecomDishesBean enity = new RecomDishesBean();
                enity.recomDishes = shopDetail.recomDishes;
                items.add(enity);
            }

            if (null != shopDetail.tips && shopDetail.tips.size() > 0) {
                TipsListBean enity = new TipsListBean();
                enity.tips = shopDetail.tips;
                items.add(enity);
            }

            if (null != shopDetail.hotelFacilityGroups && shopDetail.hotelFacilityGroups.size() > 0) {
                FacilityGroupsBean enity = new FacilityGroupsBean();
                enity.hotelFacilityGroups = shopDetail.hotelFacilityGroups;
                items.add(enity);
            }
            // The items are added in one call, after all sections are decided, so the list order
            // follows the order of the checks above.
            addressAdapter.addAll(items);
    }

    //显示联系方式的dialog
    AddressCallDialog callDialog;
    /**
     * Dials directly when tels has exactly one entry, and otherwise lets the user pick a number
     * from AddressCallDialog.
     */
    private void callPhone() {
        String[] callNums;
        // Only the length of this array is read before it is replaced by shopDetail.tels below.
        callNums = new String[shopDetail.tels.length];
        if (callNums.length == 1) {
            // With a single entry the number dialed is shopDetail.tel, not tels[0]. ACTION_DIAL
            // opens the dialer with the number filled in and does not place the call. If tel is
            // empty, nothing happens.
            if (!TextUtils.isEmpty(shopDetail.tel)) {
                Uri uri = Uri.parse("tel:" + shopDetail.tel);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(uri);
                startActivity(intent);
            }
            return;
        }

        // A tels array of zero or two or more entries reaches this branch and is passed whole to
        // the dialog under the "callNums" key.
        callNums = shopDetail.tels;
        Bundle bundle = new Bundle();
        bundle.putStringArray("callNums", callNums);
        callDialog = new AddressCallDialog();
        // The fragment is the dialog's click listener, so a tapped number comes back to clickView
        // under call_num_txt.
        callDialog.setClickListener(this);
        showDialog(bundle, callDialog);
    }


    /**
     * Dispatches on view id: the address row opens the map, the phone row runs callPhone, and a
     * number view from the call dialog dials the number held in its tag. Other ids, such as the
     * opening-hours row, fall to default and do nothing.
     */
    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.address_txt_layout:
                // A failed map launch, for example when no activity handles the telnetor scheme,
                // is only logged so the screen keeps running.
                try {
                    if (null != shopDetail) {
                        openMap(shopDetail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.telphone_layout:
                callPhone();
                break;
            case R.id.call_num_txt:
                // The number is read from the view's tag; if it is null or empty, nothing is
                // dialed and the dialog stays open.
                String numStr = (String) view.getTag();
                if (!TextUtils.isEmpty(numStr)) {
                    Logger.error("=======numStr======" + numStr);
                    Uri uri = android.net.Uri.parse("tel:" + numStr);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_DIAL);
                    intent.setData(uri);
                    startActivity(intent);
                    // Closes the dialog that callPhone kept in callDialog, once the dialer has
                    // been started.
                    callDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listview_common_layout;
    }

    /**
     * super.initView must run first, because refreshListView, inflater and the three state layouts
     * it prepares are used below.
     */
    @Override
    protected void initView(View v) {
        super.initView(v);
        // Arguments are read here rather than in onCreate, so height, position and shopDetail are
        // only valid after initView.
        height = getArguments().getInt("height");
        position = getArguments().getInt("position");
        shopDetail = getArguments().getParcelable("shopDetailBean");
        Logger.error("======M init height=======" + height);
        listView = (ListView) refreshListView.getRefreshableView();
        headerView = inflater.inflate(R.layout.user_center_view_header_layout, null, false);
        addressAdapter = new AddressMessageAdapter(activity2);

        Logger.info("====height===" + height);
        // A fixed-height LayoutParams makes the blank header exactly height pixels tall, matching
        // the space the host leaves above the list.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
        headerView.setLayoutParams(lp);

        listView.setOnScrollListener(this);
        // The header is added before setAdapter and is not selectable, so it takes no item clicks.
        listView.addHeaderView(headerView, null, false);
        // Items are built before setAdapter, so the list shows the full content on the first
        // layout.
        buildListItems();
        listView.setAdapter(addressAdapter);

        // The state views are anchored to the bottom of their FrameLayout, margin_size_bottom
        // above it, until applyBottomMargin replaces these params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.margin_size_20), 0, 0);
        layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.margin_size_bottom));
        layoutParams.gravity = Gravity.BOTTOM;    //仅对FrameLayout有用
        loadingLayout.setLayoutParams(layoutParams);
        failedLayout.setLayoutParams(layoutParams);
        if (noDataLayout != null) {
            noDataLayout.setLayoutParams(layoutParams);
        }

        // Pull-to-refresh is disabled because the content comes only from the arguments and is
        // never reloaded.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Shows the content view right away, because the data is already in memory and there is no
        // loading phase.
        showStateView(contentView);
    }

    /**
     * Left empty because buildListItems in initView has already filled the adapter.
     */
    @Override
    public void initData() {
    }

    /**
     * Always true, so the base class treats the list as complete and requests no more pages.
     */
    @Override
    public boolean hasNoMoreData() {
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The inherited scrollListener may be unset; when it is set, it gets the raw scroll values
        // plus this fragment's list index.
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Binds the six section types. getView casts each item according to its type number, so each
     * bean's getViewType must return its case: 0 contact, 1 reasons, 2 introduction, 3 dishes, 4
     * tips, 5 facilities.
     */
    private class AddressMessageAdapter extends ListAdapter<AddressBaseBean> {

        /**
         * These fields only hold the holder of the row being bound at the moment; each getView
         * call overwrites one of them.
         */
        MessageHolder msgHolder;
        ReasonListHolder reaHolder;
        IntroductionHolder introHolder;
        AttentionHolder attentionHolder;
        TipsHolder tipsHolder;
        FacilityHolder faciHolder;

        /**
         * Screen width in pixels, given to the tag layouts as their wrapping width;
         * setFacilityItemView reads it again before each use.
         */
        int screenW = ViewUtils.getScreenWidth(activity2);

        public AddressMessageAdapter(Context context) {
            super(context);

        }

        /**
         * 设置简介部分
         */
        private void setIntroductionItemView(IntroductionHolder viewHolder, IntroductionBean entity) {
            // An empty introduction leaves the layout as it was inflated or last bound.
            if (TextUtils.isEmpty(entity.introduction)) return;
            viewHolder.layout.setVisibility(View.VISIBLE);
            viewHolder.title.setText(entity.title);
            viewHolder.content.setText(entity.introduction);
        }


        /**
         * 设置推荐原因
         */
        private void setReasonItemView(ReasonListHolder viewHolder, RecomReasonBean entity) {
            // A null bean or an empty reason list leaves the row as inflated; otherwise a new
            // ReasonAdapter is built on every bind, one row per reason string.
            if (null == entity || entity.recomReason.size() <= 0) {
                return;
            }
            viewHolder.layout.setVisibility(View.VISIBLE);
            ReasonAdapter adapter = new ReasonAdapter(activity2);
            adapter.setItems(entity.recomReason);
            viewHolder.list.setAdapter(adapter);
            Logger.error("======params.height======" + entity.recomReason);
        }

        /**
         * 景点须知
         */
        private void setTipItemView(TipsHolder viewHolder, TipsListBean entity) {


            // The tips title is a fixed string, whatever the shop type.
            viewHolder.title.setText("景点须知");
            viewHolder.tipsContentLayout.setVisibility(View.VISIBLE);
            // The old tip views are removed first, so a recycled row does not keep the previous
            // tips next to the new ones.
            viewHolder.tipsContent.removeAllViews();
            int margin = (int) getResources().getDimension(R.dimen.margin_size);
            int size = entity.tips.size();
            // Each tip becomes one inflated row with a top margin of margin_size, showing its
            // title and description on two lines.
            for (int i = 0; i < size; i++) {


                View view = LayoutInflater.from(activity2).inflate(R.layout.address_tips_item_layout, null);
                LinearLayout.LayoutParams isPraiseLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                isPraiseLP.setMargins(0, margin, 0, 0);
                view.setLayoutParams(isPraiseLP);

                TextView tipsContent = ViewUtils.findViewInView(view, R.id.tips_txt);
                tipsContent.setText(entity.tips.get(i).title + "\n" + entity.tips.get(i).desc);

                viewHolder.tipsContent.addView(view);

            }
        }

        /**
         * 设置推荐菜
         */

        private void setAttionentItemView(AttentionHolder vieHolder, RecomDishesBean entity) {
            // The tags are cleared before the empty check, so a recycled row with no dishes shows
            // no old tags.
            vieHolder.tagLayout.removeAllViews();
            if (null == entity.recomDishes || entity.recomDishes.size() <= 0) {
                return;
            }

            vieHolder.title.setText("推荐菜");
            // Because the layout was just emptied, the child count is zero here, and the tags are
            // rebuilt from recomDishes on every bind.
            if (vieHolder.tagLayout.getChildCount() == 0 && entity.recomDishes != null && entity.recomDishes.size() > 0) {
                vieHolder.tagLayout.setWidth(screenW);
                vieHolder.tagLayout.setMList(entity.recomDishes);
                vieHolder.tagLayout.layoutSelectableTags(entity.recomDishes);
            }

        }


        /**
         * hotel设施
         */
        private void setFacilityItemView(FacilityHolder viewHolder, FacilityGroupsBean entity) {
            // The row is made visible and cleared before the size check, so an empty facility list
            // shows an empty, visible section.
            viewHolder.layout.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.removeAllViews();
            int size = entity.hotelFacilityGroups.size();

            if (null == entity.hotelFacilityGroups || size <= 0) {
                return;
            }
            // The bound groups are kept in the fragment field; inside the loop only their size is
            // checked.
            facilityGroups = entity.hotelFacilityGroups;

            viewHolder.title.setText("酒店设施");

            int margin = (int) getResources().getDimension(R.dimen.margin_size_24);
            viewHolder.contentLayout.removeAllViews();
            // Each facility group inflates its own row, with a top margin of margin_size_24,
            // showing the group title and its facilities as wrapped tags.
            for (int i = 0; i < size; i++) {
                View contentView = LayoutInflater.from(activity2).inflate(R.layout.hotel_item_layout, null);
                LinearLayout.LayoutParams isPraiseLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                isPraiseLP.setMargins(0, margin, 0, 0);
                contentView.setLayoutParams(isPraiseLP);

                MutipleLabelLayout facilityLabels = ViewUtils.findViewInView(contentView, R.id.hotel_tags);

                TextView facility = ViewUtils.findViewInView(contentView, R.id.hotel_facility);
                facility.setText(entity.hotelFacilityGroups.get(i).title);

                viewHolder.contentLayout.addView(contentView);

                screenW = ViewUtils.getScreenWidth(activity2);
                // facilityLabels comes from a newly inflated row, so normally it has no children
                // and the tags are always laid out.
                if (facilityLabels.getChildCount() == 0 && facilityGroups.size() > 0) {
                    facilityLabels.setWidth(screenW);
                    facilityLabels.setMList(entity.hotelFacilityGroups.get(i).facilities);
                    facilityLabels.layoutSelectableTags(entity.hotelFacilityGroups.get(i).facilities);
                }
            }

        }

        /**
         * 联系方式部分
         */
        private void setMsgItemView(MessageHolder viewHolder, ContactMessageBean item) {

            // The opening-hours row gets the fragment as click listener, but clickView has no case
            // for its id, so taps on it do nothing.
            viewHolder.timeRow.setOnClickListener(AddressMessageFragment.this);

            // Each row is set to shown or hidden in both branches, because a recycled holder may
            // still carry the visibility of another item.
            if (!TextUtils.isEmpty(item.tel)) {
                viewHolder.phoneRow.setVisibility(View.VISIBLE);
                viewHolder.phoneText.setText(item.tel);
                viewHolder.phoneRow.setOnClickListener(AddressMessageFragment.this);
            } else {
                viewHolder.phoneRow.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.address)) {
                viewHolder.addressRow.setVisibility(View.VISIBLE);
                // The address row's click opens the map in clickView; the phone row above likewise
                // leads to callPhone.
                viewHolder.addressRow.setOnClickListener(AddressMessageFragment.this);
                viewHolder.addressText.setText(item.address);
            } else {
                viewHolder.addressRow.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.openingTime)) {
                viewHolder.timeRow.setVisibility(View.VISIBLE);
                viewHolder.timeText.setText(item.openingTime);
            } else {
                viewHolder.timeRow.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the bean itself, so the list recycles rows only between items of
            // the same section kind.
            return getItem(position).getViewType();
        }

        @Override
        public int getViewTypeCount() {
            // Must be greater than every value getViewType returns (0 to 5 here); ListView needs
            // this for its recycling.
            return 6;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both branches bind the item the same way. The first inflates a new layout and stores
            // its holder in the tag, and the second takes the holder from the tag of the recycled
            // view.
            int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case 0:
                        // Inflating with a null parent drops any layout params set on the root
                        // element in the XML.
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_msg_layout, null);
                        msgHolder = new MessageHolder(convertView);
                        convertView.setTag(msgHolder);
                        ContactMessageBean message = (ContactMessageBean) getItem(position);
                        setMsgItemView(msgHolder, message);
                        break;
                    case 1:
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_reason_list_layout, null);
                        reaHolder = new ReasonListHolder(convertView);
                        convertView.setTag(reaHolder);
                        RecomReasonBean reason = (RecomReasonBean) getItem(position);
                        setReasonItemView(reaHolder, reason);
                        break;
                    case 2:
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_introduction_txt_layout, null);
                        introHolder = new IntroductionHolder(convertView);
                        convertView.setTag(introHolder);
                        IntroductionBean intro = (IntroductionBean) getItem(position);
                        setIntroductionItemView(introHolder, intro);
                        break;
                    case 3:
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_attention_layout, null);
                        attentionHolder = new AttentionHolder(convertView);
                        convertView.setTag(attentionHolder);
                        RecomDishesBean dishes = (RecomDishesBean) getItem(position);
                        setAttionentItemView(attentionHolder, dishes);
                        break;
                    case 4:
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_tips_layout, null);
                        tipsHolder = new TipsHolder(convertView);
                        convertView.setTag(tipsHolder);
                        TipsListBean tipsList = (TipsListBean) getItem(position);
                        setTipItemView(tipsHolder, tipsList);
                        break;
                    case 5:
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_holet_list_layout, null);
                        faciHolder = new FacilityHolder(convertView);
                        convertView.setTag(faciHolder);
                        FacilityGroupsBean facilityList = (FacilityGroupsBean) getItem(position);
                        setFacilityItemView(faciHolder, facilityList);
                        break;
                    // A type outside 0 to 5 leaves convertView as it is, which is null for a new
                    // row.
                    default:
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        msgHolder = (MessageHolder) convertView.getTag();
                        ContactMessageBean message = (ContactMessageBean) getItem(position);
                        setMsgItemView(msgHolder, message);
                        break;
                    case 1:
                        reaHolder = (ReasonListHolder) convertView.getTag();
                        RecomReasonBean reason = (RecomReasonBean) getItem(position);
                        setReasonItemView(reaHolder, reason);
                        break;
                    case 2:
                        introHolder = (IntroductionHolder) convertView.getTag();
                        IntroductionBean intro = (IntroductionBean) getItem(position);
                        setIntroductionItemView(introHolder, intro);
                        break;
                    case 3:
                        attentionHolder = (AttentionHolder) convertView.getTag();
                        RecomDishesBean dishes = (RecomDishesBean) getItem(position);
                        setAttionentItemView(attentionHolder, dishes);
                        break;
                    case 4:
                        tipsHolder = (TipsHolder) convertView.getTag();
                        TipsListBean tipsList = (TipsListBean) getItem(position);
                        setTipItemView(tipsHolder, tipsList);
                        break;
                    case 5:
                        faciHolder = (FacilityHolder) convertView.getTag();
                        FacilityGroupsBean facilityList = (FacilityGroupsBean) getItem(position);
                        setFacilityItemView(faciHolder, facilityList);
                        break;
                    default:
                        break;
                }
            }


            return convertView;
        }

        /**
         * The ids address_txt_layout and telphone_layout looked up here are the ones clickView
         * switches on.
         */
        public class MessageHolder {
            LinearLayout layout;
            RelativeLayout addressRow, timeRow, phoneRow;
            TextView addressText, timeText, phoneText;

            public MessageHolder(View convertView) {
                layout = ViewUtils.findViewInView(convertView, R.id.address_msg_layout);
                addressRow = ViewUtils.findViewInView(convertView, R.id.address_txt_layout);

                addressText = ViewUtils.findViewInView(convertView, R.id.address_txt);//地址
                phoneRow = ViewUtils.findViewInView(convertView, R.id.telphone_layout);//联系方式
                phoneText = ViewUtils.findViewInView(convertView, R.id.telphone_txt);//电话
                timeRow = ViewUtils.findViewInView(convertView, R.id.time_layout);
                timeText = ViewUtils.findViewInView(convertView, R.id.time_txt);//营业时间
            }
        }

        /**
         * FixedListView holds the reason rows filled by a new ReasonAdapter in setReasonItemView.
         */
        public class ReasonListHolder {
            LinearLayout layout;
            FixedListView list;

            public ReasonListHolder(View convertView) {
                layout = ViewUtils.findViewInView(convertView, R.id.reason_list_layout);
                list = ViewUtils.findViewInView(convertView, R.id.reason_list);
            }
        }

        public class IntroductionHolder {
            LinearLayout layout;
            TextView title, content;

            public IntroductionHolder(View convertView) {
                layout = ViewUtils.findViewInView(convertView, R.id.introduction_layout);
                title = ViewUtils.findViewInView(convertView, R.id.introduction_title);
                content = ViewUtils.findViewInView(convertView, R.id.introduction_txt);
            }
        }

        public class AttentionHolder {
            LinearLayout layout;
            TextView title;
            MutipleLabelLayout tagLayout;

            public AttentionHolder(View convertView) {
                layout = ViewUtils.findViewInView(convertView, R.id.attention_layout);
                title = ViewUtils.findViewInView(convertView, R.id.attention_title);
                tagLayout = ViewUtils.findViewInView(convertView, R.id.attention_item);

            }
        }

        /**
         * contentLayout gets one inflated row per facility group in setFacilityItemView.
         */
        public class FacilityHolder {
            LinearLayout layout;
            TextView title;
            LinearLayout contentLayout;

            public FacilityHolder(View convertView) {
                layout = ViewUtils.findViewInView(convertView, R.id.holet_list_layout);
                title = ViewUtils.findViewInView(convertView, R.id.hotel_title);
                contentLayout = ViewUtils.findViewInView(convertView, R.id.holte_content_layout);
            }
        }

        /**
         * tipsContent is the container that setTipItemView clears and refills with one view per
         * tip.
         */
        public class TipsHolder {
            LinearLayout tipsContentLayout;
            LinearLayout tipsContent;
            TextView title;

            public TipsHolder(View convertView) {
                tipsContent = ViewUtils.findViewInView(convertView, R.id.tips_content);
                title = ViewUtils.findViewInView(convertView, R.id.tips_title);
                tipsContentLayout = ViewUtils.findViewInView(convertView, R.id.tips_content_layout);
            }
        }
    }

    /**
     * Shows one reason string per row, inflated through the fragment's own inflater field.
     */
    public class ReasonAdapter extends ListAdapter<String> {

        public ReasonAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReasonHolder holder;
            // The holder is created once per inflated row and reused from the tag when ListView
            // recycles the view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.address_reasons_item_layout, null);
                holder = new ReasonHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReasonHolder) convertView.getTag();
            }
            String item = getItem(position);
            Logger.error("=====reason==" + item);
            holder.text.setText(item);
            return convertView;
        }

        public class ReasonHolder {
            TextView text;

            public ReasonHolder(View convertView) {
                text = ViewUtils.findViewInView(convertView, R.id.ads_txt);
            }
        }
    }

    //调整列表滚动位置和底部margin
    @Override
    public void onHeaderOffset(int scrollHeight) {
        // Called with the host's current scroll distance in pixels; zero resets the list, any
        // other value realigns it.
        Logger.info("====adjustScroll===" + scrollHeight);
        // At zero, the last header row is selected at top 0, which puts the list back at its
        // start; with one header that is position 0.
        if (scrollHeight == 0) {
            int headerCount = ((ListView) refreshListView.getRefreshableView()).getHeaderViewsCount();
            listView.setSelectionFromTop(headerCount - 1, 0);
        } else {
            // Otherwise the first visible item is placed scrollHeight pixels below the list's top
            // edge. The state views are then moved by applyBottomMargin with the same offset.
            listView.setSelectionFromTop(listView.getFirstVisiblePosition(), scrollHeight);
        }
        applyBottomMargin(scrollHeight);
    }

}
