/*
 * Fetches the shops where a ticket can be booked, lets the user choose one, and opens that shop's
 * booking url. isRequestBlocked builds the request parameters. onLoadSuccess parses the reply with
 * Gson, preselects the first bookable shop and fills the adapter. Each shop's isCheck flag drives
 * its check mark, and binding a checked row puts that shop into confirmBtn's tag for the confirm
 * tap. An OK result from the booking page finishes with OK, while any non-OK result finishes
 * without one.
 */
package com.telnetor.android.ui.pass.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.pass.bean.TicketShopEntity;
import com.telnetor.android.ui.pass.bean.TicketShopListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.trs.app.aim_tip.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.image.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

public class AppointShopFragment2 extends BaseListFragment<TicketShopEntity> {


    public String ticketId;
    public String orderNo;
    public String voucherNo;
    public View confirmBtn;
    /**
     * Last loaded list, replaced on each successful load; the clear loop and the preselection both
     * work on it.
     */
    public TicketShopListEntity shopListData;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // The tag is null for shops that cannot be booked, so their check mark does nothing
            // here.
            case R.id.check_view: {
                TicketShopEntity tag = (TicketShopEntity) v.getTag();
                //选中门店
                if (tag != null) {
                    // At most one shop stays checked. The tag is set directly here, and
                    // notifyAdapter rebinds so the checked row also sets it.
                    clearCheckedTickets();
                    confirmBtn.setTag(tag);
                    tag.isCheck = true;
                    adapter.notifyAdapter();
                }
                break;
            }
            case R.id.confirmBtn: { //点击预约
                // Holds the shop last bound or tapped as checked. After a load with no bookable
                // shop it is null, which leads to the toast.
                TicketShopEntity tag = (TicketShopEntity) v.getTag();
                if (tag != null) {
                    // request code of the appointment page
                    goActionPage(tag.url, 61);
                } else {
                    ToastUtils.show("请选择预约门店");
                }
                break;
            }
            // Retry is a plain load, not a pull refresh, and shows the loading view while it runs.
            case R.id.retry_load: {
                isPullDownRefresh = false;
                showOnlyView(v_loading);
                requestData();
                break;
            }
        }
    }

    /**
     * Clears isCheck on every loaded shop; before the first successful load it does nothing.
     */
    public final void clearCheckedTickets() {
        if (shopListData != null && shopListData.ticketShopList != null) {
            int shopsSize = shopListData.ticketShopList.size();
            for (int i = 0; i < shopsSize; i++) {
                shopListData.ticketShopList.get(i).isCheck = false;
            }
        }
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        Bundle arguments = getArguments();
        ticketId = arguments.getString("ticketId");
        orderNo = arguments.getString("orderNo");
        voucherNo = arguments.getString("voucherNo");
        // Pulling from the start reloads the list.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        confirmBtn = ViewUtils.findView(parentView, R.id.confirmBtn);
        confirmBtn.setOnClickListener(this);
        // Hidden until a load returns at least one shop.
        confirmBtn.setVisibility(View.GONE);
        // A 50dp footer row, added with isSelectable false so it cannot be selected.
        View footer = inflater.inflate(R.layout.layout_row_address_footer,null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(mContext,50.0F));
        footer.setLayoutParams(params);
        refreshListView.getRefreshableView().addFooterView(footer,null,false);

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_cbk_appoint_shop;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK with request code 61 finishes with OK and no data, and an OK with any other code
        // is ignored. Any non-OK result closes this screen, whatever its code.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 61) {
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
            }
        } else {
            mContext.finish();
        }
    }

    public class TicketShopAdapter extends BaseItemAdapter {
        public TicketShopAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TicketViewHolder holder;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_item_cbk_shop2, null);
                holder = new TicketViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TicketViewHolder) convertView.getTag();
            }

            TicketShopEntity item = (TicketShopEntity) getItem(position);
            bindTicketShop(item,holder);

            return convertView;
        }

        public final void bindTicketShop(final TicketShopEntity ticket, final TicketViewHolder holder) {

            // Bookable shops get an enabled check mark tagged with the shop. Others get a null tag
            // and the unavailable icon, so clickView ignores taps on them.
            if(ticket.canAppoint) {
                holder.selectButton.setEnabled(true);
                holder.unavailableIcon.setVisibility(View.GONE);
                holder.selectButton.setTag(ticket);
            } else {
                holder.selectButton.setTag(null);
                holder.unavailableIcon.setVisibility(View.VISIBLE);
                holder.selectButton.setEnabled(false);
            }

            // Set on every bind, so recycled rows keep routing their check mark to clickView.
            holder.selectButton.setOnClickListener(AppointShopFragment2.this); //check_view

            //门店icon
            ImageLoader.loadImage(AppointShopFragment2.this.mContext, ticket.imageUrl, holder.shopImage);

            // Binding the checked row is what points confirmBtn at it after a load or refresh.
            if (ticket.isCheck) {
                confirmBtn.setTag(ticket);
                holder.selectButton.setSelected(true);
            } else {
                holder.selectButton.setSelected(false);
            }

            //shopNameView
            if (!TextUtils.isEmpty(ticket.shopName)) {
                holder.shopNameView.setText(ticket.shopName);
            } else {
                holder.shopNameView.setText("");
            }

            //addressView
            if (!TextUtils.isEmpty(ticket.address)) {
                holder.addressView.setText(ticket.address);
            } else {
                holder.addressView.setText("");
            }

            //distanceView
            if (!TextUtils.isEmpty(ticket.distanceTitle)) {
                holder.distanceView.setText(ticket.distanceTitle);
            } else {
                holder.distanceView.setText("");
            }

            //整行点击预约效果
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap selects the same way as the check mark, but only for bookable
                    // shops.
                    if(ticket != null && ticket.canAppoint) {
                        clearCheckedTickets();
                        confirmBtn.setTag(ticket);
                        ticket.isCheck = true;
                        adapter.notifyAdapter();
                    }
                }
            });

        }



        public class TicketViewHolder {
            public View rootView;
            public ImageView selectButton;
            public ImageView shopImage;
            public ImageView unavailableIcon;

            public TextView shopNameView;
            public TextView addressView;
            public TextView distanceView;

            public TicketViewHolder(View convertView) {
                rootView = convertView;
                selectButton = (ImageView) ViewUtils.findView(convertView, R.id.check_view);
                shopImage = (ImageView) ViewUtils.findView(convertView, R.id.shopLogo);
                unavailableIcon = (ImageView) ViewUtils.findView(convertView, R.id.unavailable);

                shopNameView = (TextView) ViewUtils.findView(convertView, R.id.shopNameView);
                addressView = (TextView) ViewUtils.findView(convertView, R.id.addressView);
                distanceView = (TextView) ViewUtils.findView(convertView, R.id.distanceView);
            }

        }

    }

    @Override
    public boolean isRequestBlocked() {
        // Sets the query path through onBeforeRequest, then fills a fresh paramMap so values from
        // an earlier call do not remain. Empty ids are left out, and voucherNo is sent under the
        // key verifyNo. It returns false, so the request is not blocked.
        onBeforeRequest();
        paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(ticketId)) {
            paramMap.put("ticketId", ticketId);
        }

        if (!TextUtils.isEmpty(orderNo)) {
            paramMap.put("orderNo", orderNo);
        }

        if (!TextUtils.isEmpty(voucherNo)) {
            paramMap.put("verifyNo", voucherNo);
        }

        return false;

    }

    @Override
    public void onBeforeRequest() {
        queryText = "ticket/shoplist.html";
    }

    @Override
    public void setupViews() {
        adapter = new TicketShopAdapter(mContext);
    }

    @Override
    public void onLoadSuccess(String result) {
        super.onLoadSuccess(result);
        showOnlyView(v_content);
        Type type = new TypeToken<ResponseEntity<TicketShopListEntity>>() {
        }.getType();

        // The reply is read as a ResponseEntity wrapping a TicketShopListEntity, whose data field
        // holds the list.
        ResponseEntity<TicketShopListEntity> entity = (ResponseEntity<TicketShopListEntity>) gson.fromJson(result, type);
        showOnlyView(v_content);
        refreshListView.onRefreshComplete();

        shopListData = entity.data;
        // Cleared first so a shop from an earlier load cannot be confirmed; binding sets it again
        // for the checked shop.
        confirmBtn.setTag(null);
        // With no data or an empty list, the adapter keeps its current rows and the confirm button
        // keeps its visibility.
        if (shopListData != null) {
            if (shopListData.ticketShopList != null && !shopListData.ticketShopList.isEmpty()) {
                confirmBtn.setVisibility(View.VISIBLE);
                int shopsSize = shopListData.ticketShopList.size();
                // Preselects the first bookable shop: for [closed, open, open], only the second is
                // checked. If none is bookable, nothing is checked and confirm shows the toast.
                for (int i = 0; i < shopsSize; i++) {
                    if (shopListData.ticketShopList.get(i).canAppoint) {
                        shopListData.ticketShopList.get(i).isCheck = true;
                        break;
                    }
                }
                adapter.setData(shopListData.ticketShopList);
            }
        }
    }

    @Override
    public void onLoadFailed(int type, String msg) {
        super.onLoadFailed(type, msg);
        // Swaps to the failed view after the base handling.
        showOnlyView(v_loadfailed);
    }

}
