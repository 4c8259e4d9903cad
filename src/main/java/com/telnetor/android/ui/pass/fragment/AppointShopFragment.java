/*
 * Shows a shop list passed in through the fragment arguments, with no network load, and lets the
 * user pick one shop. The noNext flag picks the mode. When set, tapping a row or its check mark
 * ends the hosting activity with that shop, or opens the shop's url when no store id was
 * preselected. When clear, the check mark marks a shop, the confirm button opens the
 * appointment-times page with it, and that page's result is passed back together with the shop.
 * selectStoreId, the beans' isCheck flags and confirmBtn's tag carry the selection between
 * clickView and the adapter's binding.
 */
package com.telnetor.android.ui.pass.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.pass.bean.AppointEventsBean;
import com.telnetor.android.ui.pass.bean.AppointItemShopBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.trs.app.aim_tip.R;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.image.ImageLoader;

import java.util.ArrayList;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

public class AppointShopFragment extends BaseListFragment<AppointItemShopBean> {

    public String clubName;
    /**
     * When true, the confirm button is hidden and a row tap returns at once. It is read both in
     * initView and on every row bind.
     */
    public boolean noNext = false;
    /**
     * Raw list of AppointItemShopBean taken from the arguments, so each read casts. It must be
     * non-null when noNext is false, since initView calls size() on it.
     */
    public ArrayList shopList;
    /**
     * Set when confirm is tapped and kept until the appointment-times result comes back, so
     * onActivityResult can return it with the chosen events.
     */
    public AppointItemShopBean checkShop;
    /**
     * Its tag holds the shop to confirm; row binding sets it to the shop whose id equals
     * selectStoreId.
     */
    public View confirmBtn;
    public TextView okBtn;
    public String promoCode;
    /**
     * Id of the selected store. It is seeded from the arguments, replaced on each check-mark tap,
     * and decides which row shows as selected.
     */
    public String selectStoreId;
    public String fromPage;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_cbk_appoint_shop;
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            // Reached only when noNext is false, as only then is the fragment the check view's
            // listener; the tag is the row's shop, set at bind time.
            case R.id.check_view: {
                AppointItemShopBean tag = (AppointItemShopBean) v.getTag();
                if (tag != null) {
                    // Clearing every flag first keeps at most one shop checked. notifyAdapter then
                    // rebinds the rows, so the new id shows as selected and confirmBtn's tag moves
                    // to that shop.
                    clearCheckedShops();
                    selectStoreId = tag.itemStoreId;
                    tag.isCheck = true;
                    adapter.notifyAdapter();
                }
                break;
            }
            case R.id.confirmBtn: {
                // The tag was set while binding the selected row; with no row selected it is null
                // and the toast runs instead.
                checkShop = (AppointItemShopBean) v.getTag();
                if (checkShop != null) {
                    if (noNext) {
                        Intent intent = new Intent();
                        intent.putExtra("shop", checkShop);
                        mContext.setResult(Activity.RESULT_OK, intent);
                        mContext.finish();
                    } else {
                        // Extras for the appointment-times page, which is opened with request code
                        // 63, the same code onActivityResult waits for.
                        Intent intent = new Intent();
                        intent.putExtra("clubName", clubName);
                        intent.putExtra("promoCode", promoCode);
                        intent.putExtra("skuId", checkShop.skuId);
                        // shopNum carries the number of shops offered to the next page, e.g. 3 for
                        // a three-shop list.
                        checkShop.shopNum = shopList.size(); //选择门店个数
                        intent.putExtra("checkShop", checkShop); //选择门店对象
                        // request code of the appointment time page
                        goActionPage("telnetor://appointTimes", intent, 63);
                    }
                } else {
                    ToastUtils.show("请选择门店");
                }
                break;
            }
        }
    }

    /**
     * Resets isCheck on every shop in shopList, and a null list is a no-op. The displayed
     * selection comes from selectStoreId, which the caller sets afterwards.
     */
    public final void clearCheckedShops() {
        if (shopList != null) {
            int len = shopList.size();
            for (int i = 0; i < len; i++) {
                ((AppointItemShopBean) shopList.get(i)).isCheck = false;
            }
        }
    }

    /**
     * List adapter for the given shops that reuses row views through a holder kept in each view's
     * tag.
     */
    public class ShopListAdapter extends BaseItemAdapter {
        public ShopListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopViewHolder holder;
            // A new row inflates the layout and stores its holder, while a recycled row reuses its
            // holder, so every field must be rebound below.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_item_cbk_shop, null);
                holder = new ShopViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShopViewHolder) convertView.getTag();
            }
            AppointItemShopBean item = (AppointItemShopBean) getItem(position);
            bindShopItem(item, holder);
            return convertView;
        }

        /**
         * Fills one row and wires its clicks according to the mode. Empty text fields are set to
         * blank rather than skipped, so a recycled row never keeps the previous shop's text.
         */
        public final void bindShopItem(final AppointItemShopBean shop, final ShopViewHolder holder) {

            if (!TextUtils.isEmpty(shop.storeName)) {
                holder.storeNameView.setText(shop.storeName);
            } else {
                holder.storeNameView.setText("");
            }

            if (!TextUtils.isEmpty(shop.address)) {
                holder.addressView.setText(shop.address);
            } else {
                holder.addressView.setText("");
            }

            if (!TextUtils.isEmpty(shop.distance)) {
                holder.distanceView.setText(shop.distance);
            } else {
                holder.distanceView.setText("");
            }

            // In this mode the check mark and the whole row act the same. With a preselected store
            // id, the tapped shop is returned with RESULT_OK and the activity finishes. Without
            // one, a shop with a url opens it and finishes, and a shop with neither does nothing.
            if (noNext) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setOnClickListener(v -> {
                    if (shop != null) {
                        if (!TextUtils.isEmpty(selectStoreId)) {
                            Intent intent = new Intent();
                            intent.putExtra("shop", shop);
                            AppointShopFragment.this.mContext.setResult(Activity.RESULT_OK, intent);
                            AppointShopFragment.this.mContext.finish();
                        } else {
                            if (!TextUtils.isEmpty(shop.url)) {
                                goActionPage(shop.url);
                                AppointShopFragment.this.mContext.finish();
                            }
                        }
                    }
                });
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shop != null) {
                            if (!TextUtils.isEmpty(selectStoreId)) {
                                Intent intent = new Intent();
                                intent.putExtra("shop", shop);
                                AppointShopFragment.this.mContext.setResult(Activity.RESULT_OK, intent);
                                AppointShopFragment.this.mContext.finish();
                            } else {
                                if (!TextUtils.isEmpty(shop.url)) {
                                    goActionPage(shop.url);
                                    AppointShopFragment.this.mContext.finish();
                                }
                            }
                        }
                    }
                });
            } else {
                // Here the fragment's clickView handles the tap and reads the shop back from this
                // tag.
                holder.checkView.setOnClickListener(AppointShopFragment.this);
                holder.checkView.setTag(shop);

                // Only state 1 shops can be chosen; others hide the check mark and show the reason
                // icon when its url is set.
                if (shop.state == 1) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.reasonIcon.setVisibility(View.GONE);
                    // Matching on selectStoreId instead of isCheck means a preselected id from the
                    // arguments shows as chosen on the first bind and makes that shop the confirm
                    // target.
                    if (!TextUtils.isEmpty(selectStoreId) && TextUtils.equals(shop.itemStoreId, selectStoreId)) {
                        holder.checkView.setSelected(true);
                        shop.isCheck = true;
                        confirmBtn.setTag(shop);
                    } else {
                        holder.checkView.setSelected(false);
                    }
                } else { //不可预约
                    holder.checkView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(shop.reasonIcon)) {
                        holder.reasonIcon.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(AppointShopFragment.this.mContext, shop.reasonIcon, holder.reasonIcon);
                    } else {
                        holder.reasonIcon.setVisibility(View.GONE);
                    }

                }
            }

        }

        public class ShopViewHolder {
            public View rootView;
            public ImageView logoView;
            public ImageView checkView;
            public ImageView reasonIcon;

            public TextView storeNameView;
            public TextView addressView;
            public TextView distanceView;

            /**
             * Looks up every child view once per inflated row, so binding needs no further
             * lookups.
             */
            public ShopViewHolder(View convertView) {
                rootView = convertView;
                logoView = (ImageView) ViewUtils.findView(convertView, R.id.shopLogo);
                reasonIcon = (ImageView) ViewUtils.findView(convertView, R.id.reasonIcon);
                storeNameView = (TextView) ViewUtils.findView(convertView, R.id.shopNameView);
                addressView = (TextView) ViewUtils.findView(convertView, R.id.addressView);
                distanceView = (TextView) ViewUtils.findView(convertView, R.id.distanceView);

                //选择
                checkView = (ImageView) ViewUtils.findView(convertView, R.id.check_view);
            }

        }

    }

    @Override
    public void setupViews() {
        adapter = new ShopListAdapter(mContext);
    }

    @Override
    public boolean isRequestBlocked() {
        // This screen takes its shops from the arguments in initView instead of requesting them.
        return true;

    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);
        // getArguments() is dereferenced directly, so arguments must be present; all selection
        // state is read from them before the adapter is filled.
        Bundle arguments = getArguments();
        shopList = arguments.getParcelableArrayList("list");
        selectStoreId = arguments.getString("itemStoreId");
        clubName = arguments.getString("clubName");
        fromPage = arguments.getString("fromPage");
        promoCode = arguments.getString("promoCode");
        noNext = arguments.getBoolean("noNext");
        // Pull-to-refresh is turned off because there is nothing to reload.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        showOnlyView(v_content);
        adapter.setData(shopList);
        confirmBtn = ViewUtils.findView(parentView, R.id.confirmBtn);
        okBtn = (TextView) ViewUtils.findView(parentView, R.id.btn_ok);
        // Only the confirm mode shows the button and listens to it.
        if (!noNext) {
            confirmBtn.setOnClickListener(this);
            okBtn.setText(2131821431);
            confirmBtn.setVisibility(View.VISIBLE);
            int shopsSize = shopList.size();
            // Scrolls to the first shop whose id equals the preselected one. TextUtils.equals
            // counts two nulls as equal, so with no preselected id, a shop with a null id would
            // match.
            for (int i = 0; i < shopsSize; i++) {
                AppointItemShopBean shopBean = (AppointItemShopBean) shopList.get(i);
                if (TextUtils.equals(selectStoreId, shopBean.itemStoreId)) {
                    refreshListView.getRefreshableView().setSelection(i);
                    break;
                }
            }
        } else {
            confirmBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the appointment-times page is handled, and a null data intent is
        // ignored. The returned events extra is put back next to the shop chosen at confirm, and
        // the whole intent becomes this activity's result.
        if (resultCode == Activity.RESULT_OK && requestCode == 63) {
            if (data != null) {
                AppointEventsBean checkEvent = data.getParcelableExtra("events");
                data.putExtra("shop", checkShop);
                data.putExtra("events", checkEvent);
                mContext.setResult(Activity.RESULT_OK, data);
                mContext.finish();
            }
        }
    }
}
