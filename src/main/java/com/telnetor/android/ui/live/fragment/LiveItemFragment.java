/*
 * A paged product picker whose mode comes from the "type" argument: all, current, before or main.
 * interceptLoad builds the paging and filter map, and requestData posts it wrapped under "from".
 * Current-mode results go into the shared LiveItemActionListener, while the other modes hand them
 * to the base paging through handleResult. That listener holds the current, all-selected and
 * before-selected lists shared by sibling fragments, and bindItem rebuilds each row's selection
 * state from them. Confirm either imports pending picks into the current list or saves that list
 * and finishes the activity with it as the result.
 */
package com.telnetor.android.ui.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.UgcRecommendCityDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.ugc.bean.CityBean;
import com.telnetor.android.ui.ugc.bean.ContentItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class LiveItemFragment extends BaseRecyclerFragment<LiveItemBean> {
    /**
     * These mode values are matched against listType with TextUtils.equals, so a null or unknown
     * type simply fails every mode check.
     */
    public static String TYPE_ALL = "all";
    public static String TYPE_CURRENT = "current";
    public static String TYPE_BEFORE = "before";
    public static String TYPE_MAIN = "main";
    /**
     * Backs both requests: liveItemList for the paged items and liveItemCityList for the city
     * filter.
     */
    @APIService
    LiveService liveService;
    public String cityName;
    public String listType;
    public String liveId;
    public String roomId;
    public TextView tipsText;
    public TextView cityText;
    public View cityBar;
    public View confirmButton;
    public TextView confirmText;
    /**
     * Holds the preference key of previously saved items. When it is non-empty in current mode,
     * updateConfirmState keeps confirm enabled even for an empty list.
     */
    public String jsonData;
    /**
     * Starts empty so that the first city picked with any non-empty id counts as a change.
     * interceptLoad leaves an empty id out of the request.
     */
    public String cityId = "";
    public UgcRecommendCityDialog cityDialog;
    public CommonDialog importDialog;
    /**
     * Owns the selection lists, and every row, the confirm rules and the result go through it.
     * When it is null, selection checks, imports and result submission are skipped.
     */
    public LiveItemActionListener selector;

    /**
     * The tapped view's tag is expected to hold a CityBean. Re-picking the same city only
     * dismisses the dialog. A new id updates the label, scrolls to the top and auto-refreshes, so
     * interceptLoad restarts at offset 0 with the new cityId. A missing or wrong tag throws, and
     * the catch lets the dialog still be dismissed.
     */
    private void onCitySelected(View view) {
        try {
            CityBean cityBean = (CityBean) view.getTag();
            if (!TextUtils.equals(cityId, cityBean.cityId)) {
                cityId = cityBean.cityId;
                cityName = cityBean.cityName;
                cityText.setText(cityName);
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cityDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // "Import" pulls in the pending items; "cancel" returns the current list as it is
    private void onImportDialogClick(boolean isCancelable, View view) {
        // Whichever button is pressed, its action runs first and the dialog is dismissed
        // afterwards. Cancel submits the current list unchanged and finishes the activity.
        switch (view.getId()) {
            case R.id.tvCancel:
                submitSelection();
                importDialog.dismiss();
                break;
            case R.id.tvOk:
                importPendingItems(isCancelable);
                importDialog.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Replaces the adapter rows. In current mode the confirm state is then re-read from the
     * selector's current list rather than from the passed list.
     */
    public void refreshItems(ArrayList arrayList) {
        if (recyclerAdapter != null) {
            recyclerAdapter.setItems(arrayList);
        }
        if (selector != null && TextUtils.equals(listType, TYPE_CURRENT)) {
            updateConfirmState(selector.getCurrentItems());
        }
    }

    /**
     * In current mode with a liveId or saved jsonData, confirm is always enabled, so an emptied
     * list can still be returned. Otherwise it is enabled only for a non-empty list. Example: type
     * "all" with an empty list gives disabled; type "current", liveId "L1" and an empty list gives
     * enabled.
     */
    public final void updateConfirmState(List list) {
        if (((TextUtils.isEmpty(liveId) && TextUtils.isEmpty(jsonData))
                || !TextUtils.equals(listType, TYPE_CURRENT))) {
            if (!list.isEmpty()) {
                setConfirmButtonState(true);
            } else {
                setConfirmButtonState(false);
            }
        } else {
            setConfirmButtonState(true);
        }
    }

    /**
     * Both branches change the button only after initView has bound confirmText, and do nothing
     * before that. The two background resources give the enabled and disabled looks.
     */
    public final void setConfirmButtonState(boolean enabled) {
        if (enabled) {
            if (confirmText != null) {
                confirmButton.setEnabled(enabled);
                confirmText.setBackgroundResource(2131231130);
            }
        } else {
            if (confirmText != null) {
                confirmButton.setEnabled(enabled);
                confirmText.setBackgroundResource(2131231178);
            }
        }
    }

    /**
     * Falls back to the all-cities label when no city has been picked. Storing the list in the tag
     * is what lets a tap on city_text in clickView open the dialog with it.
     */
    public final void showCityLabel(ArrayList cityBeans) {
        cityBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(cityName)) {
            cityText.setText(cityName);
        } else {
            cityText.setText("全部城市");
        }
        cityText.setTag(cityBeans);
    }

    /**
     * Builds a new dialog on each tap. It passes the current cityId along with the list, and
     * routes picks to onCitySelected.
     */
    public final void showCityDialog(ArrayList cityBeans) {
        cityDialog = new UgcRecommendCityDialog();
        cityDialog.setOnClickListener(this::onCitySelected);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("city", cityBeans);
        bundle.putString("cityId", cityId);
        showDialog(bundle, cityDialog);
    }

    /**
     * A touch outside the dialog dismisses it without running either button, so nothing is
     * imported and the activity stays open.
     */
    public final void showImportDialog(boolean isCancelable) {
        importDialog = new CommonDialog();
        importDialog.setCanceledOnTouchOutside(true);
        importDialog.setOnClickListener(view -> onImportDialogClick(isCancelable, view));
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "是否导入商品列表和往期带货中\n未确认的商品");
        bundle.putString("okTag", "导入");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, importDialog);
    }

    /**
     * Gives the base class the Gson type for parsing a response: a ResponseEntity around
     * UserCollections of ContentItemBean.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<ContentItemBean>>>() {}.getType();
    }

    @Override
    public void requestData(boolean refresh) {
        // With no parameters the body is an empty string. Otherwise it is {"from": paramMap}, with
        // paramMap built by interceptLoad just before.
        String requestBodyJson = "";
        if (paramMap != null && !paramMap.isEmpty()) {
            HashMap bodyMap = new HashMap<>();
            bodyMap.put("from", paramMap);
            requestBodyJson = JsonUtils.toJson(bodyMap);
        }
        RequestBody body = RequestBodyFactory.create(requestBodyJson);
        HttpUtil.request(this, liveService.liveItemList(body), new HttpResponse<UserCollections>() {
            public void handleResponse(UserCollections collections) {
                // The content view is shown before the null check, so a null response leaves the
                // list view visible without changing it.
                showOnlyView(v_content);
                if (collections != null) {
                    if (!TextUtils.equals(listType, TYPE_MAIN)) {
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                    // Current mode does not page through handleResult. Non-empty results are added
                    // to the selector, and loading is finished directly.
                    if (TextUtils.equals(listType, TYPE_CURRENT)) {
                        if (emptyView != null) {
                            recyclerAdapter.setEmptyView(emptyView);
                        }
                        if (selector != null) {
                            if (collections.result != null && !collections.result.isEmpty()) {
                                selector.addCurrentItems(collections.result);
                            }
                        }
                        finishLoading(refresh);
                    } else {
                        handleResult(collections, refresh);
                    }
                }
            }

            // A load-more has already advanced pageIndex in interceptLoad, so it is rolled back
            // and the retry asks for the same offset. Example: with pageIndex 20 and pageSize 10,
            // a load-more sets 30, and a failure returns it to 20. A refresh started at 0, so
            // nothing is undone.
            @Override
            public void onFailure(HttpCode errorEntity) {
                showErrorState();
                if (!refresh) {
                    pageIndex -= pageSize;
                }
            }

            @Override
            public void onSuccess(UserCollections userCollections) {
                handleResponse(userCollections);
            }
        });
    }

    @Override
    public void initAdapter() {
        // The icon size of 14dp and padding of 4dp are converted to pixels once here and shared by
        // every row bind.
        queryKey = "gw/cps/content/items.html";
        final int iconSize = ViewUtils.dp2px(mContext, 14.0f);
        final int iconPadding = ViewUtils.dp2px(mContext, 4.0f);
        recyclerAdapter = new TelnetorAdapter(2131493770) {
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set first. Here they make a square of iconSize pixels.
            private void applyIcon(int iconSize, TextView target, int drawablePadding, Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                drawable.setBounds(0, 0, iconSize, iconSize);
                target.setCompoundDrawablePadding(drawablePadding);
                target.setCompoundDrawables(drawable, null, null, null);
            }


            // Rows are recycled, so every view state is set on both sides of each condition. The
            // select image gets the fragment as click listener and the bean as tag, which is how
            // clickView's item_select case finds the item.
            public void bindItem(BaseViewHolder baseViewHolder, LiveItemBean bean) {
                ImageView icon = (ImageView) baseViewHolder.getView(R.id.item_image);
                TextView iconName = (TextView) baseViewHolder.getView(R.id.item_title);
                TextView desc = (TextView) baseViewHolder.getView(R.id.item_icon);
                TextView price = (TextView) baseViewHolder.getView(R.id.item_price);
                ImageView userImage = (ImageView) baseViewHolder.getView(R.id.item_select);
                TextView listLabel = (TextView) baseViewHolder.getView(R.id.item_list_label);
                ImageView countLabel = (ImageView) baseViewHolder.getView(R.id.item_count_label);
                TextView data = (TextView) baseViewHolder.getView(R.id.item_main_label);
                userImage.setVisibility(View.VISIBLE);

                ImageLoader.loadImage(mContext, bean.imageUrl, icon);
                userImage.setOnClickListener(LiveItemFragment.this);
                userImage.setTag(bean);
                // Only main-mode rows with isMain take this branch. A main-mode row without isMain
                // falls through to the final branch and its selection checks.
                if (TextUtils.equals(listType, TYPE_MAIN) && bean.isMain) {
                    userImage.setImageResource(2131230968);
                    if (bean.exhaust) {
                        countLabel.setVisibility(View.VISIBLE);
                    } else {
                        countLabel.setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(listType, TYPE_CURRENT)) {
                    if (bean.isMain) {
                        data.setVisibility(View.VISIBLE);
                    } else {
                        data.setVisibility(View.GONE);
                    }
                    if (bean.exhaust) {
                        countLabel.setVisibility(View.VISIBLE);
                    } else {
                        countLabel.setVisibility(View.GONE);
                    }
                    userImage.setImageResource(2131232356);
                } else {
                    // Sold-out rows in before mode get the sold-out label and image and skip the
                    // selection checks entirely.
                    if (bean.exhaust && TextUtils.equals(listType, TYPE_BEFORE)) {
                        userImage.setImageResource(2131232356);
                        countLabel.setVisibility(View.VISIBLE);
                    } else {
                        countLabel.setVisibility(View.GONE);
                        data.setVisibility(View.GONE);
                        // Selection is re-derived from the selector's lists on every bind, using
                        // contains and so LiveItemBean equality, rather than trusting
                        // bean.isSelected. An item found in the all or before lists is
                        // re-registered and enables confirm.
                        if (selector != null) {
                            List<LiveItemBean> selectedItems = selector.getCurrentItems();
                            List<LiveItemBean> allItems = selector.getAllSelectedItems();
                            List<LiveItemBean> beforeItems = selector.getBeforeSelectedItems();
                            if (selectedItems.contains(bean)) {
                                // already in the current list, cannot be picked again
                                userImage.setEnabled(false);
                                bean.isSelected = false;
                                userImage.setImageResource(2131230969);
                            } else if (allItems.contains(bean) || beforeItems.contains(bean)) {
                                userImage.setEnabled(true);
                                bean.isSelected = true;
                                if (TextUtils.equals(listType, TYPE_ALL)) {
                                    selector.addAllSelected(bean);
                                }
                                if (TextUtils.equals(listType, TYPE_BEFORE)) {
                                    selector.addBeforeSelected(bean);
                                }
                                userImage.setImageResource(2131230968);
                                if (!confirmButton.isEnabled()) {
                                    setConfirmButtonState(true);
                                }
                            } else {
                                bean.isSelected = false;
                                userImage.setEnabled(true);
                                userImage.setImageResource(2131230966);
                            }
                        }
                    }
                }
                // The tag guards the async icon load. It is set to the URL before loading, and the
                // callback applies the bitmap only if the tag still matches. A recycled row
                // rebound to another item therefore ignores a late bitmap, and clearing the
                // drawables first stops the old icon from showing meanwhile.
                if (!TextUtils.isEmpty(bean.icon)) {
                    final String iconUrl = bean.icon;
                    iconName.setTag(iconUrl);
                    iconName.setCompoundDrawables(null, null, null, null);
                    ImageLoader.loadBitmap(mContext, iconUrl, bitmap -> {
                        if (iconUrl.equals(iconName.getTag())) {
                            applyIcon(iconSize, iconName, iconPadding, bitmap);
                        }
                    });
                } else {
                    iconName.setTag(null);
                    iconName.setCompoundDrawables(null, null, null, null);
                }
                // Empty fields are written as "" so that a recycled row never shows the previous
                // item's text.
                if (!TextUtils.isEmpty(bean.title)) {
                    iconName.setText(bean.title);
                } else {
                    iconName.setText("");
                }
                if (!TextUtils.isEmpty(bean.subTitle)) {
                    desc.setText(bean.subTitle);
                } else {
                    desc.setText("");
                }
                if (!TextUtils.isEmpty(bean.salePrice)) {
                    ViewUtils.setPriceText(price, bean.salePrice);
                } else {
                    price.setText("");
                }
                // The market-price label is hidden when there is no market price, and shown with
                // that price otherwise.
                if (!TextUtils.isEmpty(bean.marketPrice)) {
                    listLabel.setVisibility(View.VISIBLE);
                    ViewUtils.setPriceText(listLabel, bean.marketPrice);
                } else {
                    listLabel.setVisibility(View.GONE);
                }
            }

            // Bridges the library adapter's callback to bindItem by casting the holder and the
            // item.
            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (LiveItemBean) item);
            }
        };
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // The map is rebuilt on every load. "start" is an item offset, not a page number: with
        // pageSize 10, a refresh sends 0 and later load-mores send 10, 20 and so on. liveId,
        // roomId and cityId are sent only when non-empty. The method always returns false.
        paramMap = new HashMap<>();
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        paramMap.put("type", listType);
        if (!TextUtils.isEmpty(liveId)) {
            paramMap.put("liveId", liveId);
        }
        if (!TextUtils.isEmpty(roomId)) {
            paramMap.put("roomId", roomId);
        }
        if (!TextUtils.isEmpty(cityId)) {
            paramMap.put("cityId", cityId);
        }
        return false;
    }

    @Override
    public void clickView(View view) {
        // The base handler runs first for every click, then the view id picks the action.
        super.clickView(view);
        switch (view.getId()) {
            case R.id.confirm_button:
                if (TextUtils.equals(listType, TYPE_CURRENT)) {
                    if (selector != null) {
                        // Pending picks in either the all or the before list take priority. They
                        // lead to the import dialog instead of finishing.
                        if (!selector.getAllSelectedItems().isEmpty()) {
                            showImportDialog(true);
                        } else if (!selector.getBeforeSelectedItems().isEmpty()) {
                            showImportDialog(true);
                        } else {
                            List current = selector.getCurrentItems();
                            String jsonString = JsonUtils.toJson(current);
                            // The current list is saved under "live_json_data", which initView can
                            // restore when a json_data argument names that key. Here the "items"
                            // extra is an empty string when the list is empty.
                            PrefsUtils.putString(mContext, "live_json_data", jsonString, null);
                            String selectedJson = "";
                            if (!current.isEmpty()) {
                                selectedJson = JsonUtils.toJsonArray(current);
                            }
                            Intent result = new Intent();
                            result.putExtra("items", selectedJson);
                            result.putExtra("itemCount", current.size());
                            mContext.setResult(Activity.RESULT_OK, result);
                            mContext.finish();
                        }
                    }
                } else {
                    // Outside current mode, confirm imports the mode's selections: true for the
                    // all list and false for the before list. Nothing happens when that list is
                    // empty.
                    if (selector != null) {
                        if (TextUtils.equals(listType, LiveItemFragment.TYPE_ALL)) {
                            if (!selector.getAllSelectedItems().isEmpty()) {
                                selector.importSelected(true);
                            }
                        } else if (!selector.getBeforeSelectedItems().isEmpty()) {
                            selector.importSelected(false);
                        }
                    }
                }
                break;
            case R.id.item_select:
                LiveItemBean bean = (LiveItemBean) view.getTag();
                if (bean != null) {
                    // Main mode picks a single item. It returns its itemCode and itemSkuId and
                    // finishes at once.
                    if (TextUtils.equals(listType, TYPE_MAIN)) {
                        Intent result = new Intent();
                        result.putExtra("itemCode", bean.itemCode);
                        result.putExtra("itemSkuId", bean.itemSkuId);
                        mContext.setResult(Activity.RESULT_OK, result);
                        mContext.finish();
                    } else {
                        if (TextUtils.equals(listType, TYPE_CURRENT)) {
                            if (selector != null) {
                                selector.removeCurrentItem(bean);
                            }
                        } else {
                            // sold-out items cannot be toggled
                            if (!bean.exhaust) {
                                bean.isSelected = !bean.isSelected;
                                if (selector != null) {
                                    if (TextUtils.equals(listType, TYPE_ALL)) {
                                        selector.onAllItemSelected(bean, bean.isSelected);
                                    } else {
                                        selector.onBeforeItemSelected(bean, bean.isSelected);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.item_view:
                // The row's tag is expected to hold the bean. Its url is opened, and the return
                // skips the rest of the handler.
                bean = (LiveItemBean) view.getTag();
                if (bean != null) {
                    goActionPage(bean.url);
                    return;
                }
                break;
            case R.id.city_text:
                // The tag is set only by showCityLabel, so taps before the city list has loaded do
                // nothing.
                ArrayList cityList = (ArrayList) view.getTag();
                if (cityList != null) {
                    showCityDialog(cityList);
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // pageSize must be set before any load, since interceptLoad builds the offsets from it.
        pageSize = 10;
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getString("type");
            liveId = bundle.getString("liveId");
            roomId = bundle.getString("roomId");
            jsonData = bundle.getString("json_data");
        }
        // Saved items are read from preferences under the key in jsonData. A missing value or a
        // parse error leaves savedItems null.
        if (!TextUtils.isEmpty(jsonData)) {
            // jsonData is the preference key of previously saved items
            String jsonString = PrefsUtils.getString(mContext, jsonData, "", null);
            List savedItems = null;
            try {
                if (!TextUtils.isEmpty(jsonString)) {
                    savedItems = (List) JsonUtils.fromJson(jsonString, new TypeToken<ArrayList<LiveItemBean>>() {}.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In current mode the saved items go to the selector, so setSelector must run before
            // this point. Other modes put them straight into the adapter.
            if (TextUtils.equals(listType, TYPE_CURRENT)) {
                if (selector != null) {
                    selector.addCurrentItems(savedItems);
                }
            } else {
                recyclerAdapter.setItems(savedItems);
            }
            if (savedItems != null && !savedItems.isEmpty()) {
                setConfirmButtonState(true);
            }
        }
        cityBar = ViewUtils.findView(view, R.id.city_bar_layout);
        cityText = (TextView) ViewUtils.findView(view, R.id.city_text);
        tipsText = (TextView) ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        cityText.setOnClickListener(this);

        confirmButton = ViewUtils.findView(view, R.id.confirm_button);
        confirmText = (TextView) ViewUtils.findView(view, R.id.confirm_text);
        confirmButton.setOnClickListener(this);
        // Each mode gets its own confirm label, and only all mode requests the city list. Confirm
        // then starts disabled until a selection change or a response re-evaluates it.
        if (TextUtils.equals(listType, TYPE_BEFORE)) {
            confirmText.setText("导入");
        } else if (TextUtils.equals(listType, TYPE_ALL)) {
            loadCityList();
            confirmText.setText("确认选择");
        } else if (TextUtils.equals(listType, TYPE_CURRENT)) {
            confirmText.setText("确定");
        }
        confirmButton.setEnabled(false);
        confirmText.setBackgroundResource(2131231178);

        // The error view gets its own icon and message, and the status code and operate tips are
        // hidden.
        if (errorView != null) {
            ImageView imageView = (ImageView) ViewUtils.findView(errorView, R.id.none_product_icon);
            imageView.setImageResource(2131231749);
            TextView errorTips = (TextView) ViewUtils.findView(errorView, R.id.error_tips);
            errorTips.setText("系统异常, 请稍后尝试～");
            TextView statusCode = (TextView) ViewUtils.findView(errorView, R.id.status_code);
            statusCode.setVisibility(View.GONE);
            TextView operateTips = (TextView) ViewUtils.findView(errorView, R.id.operate_tips);
            operateTips.setVisibility(View.GONE);
        }
        // The empty-state message depends on the mode, with a separate text for current, before
        // and all.
        if (emptyView != null) {
            ImageView emptyViewIcon = (ImageView) ViewUtils.findView(emptyView, R.id.empty_icon);
            emptyViewIcon.setImageResource(2131231748);
            TextView emptyText = (TextView) ViewUtils.findView(emptyView, R.id.empty_text);
            emptyText.setLineSpacing(ViewUtils.dp2px(mContext, 4.0f), 1.0f);
            emptyText.setTextColor(ContextCompat.getColor(mContext, 2131099910));
            if (TextUtils.equals(listType, TYPE_CURRENT)) {
                emptyText.setText("你还没有添加商品\n快去添加商品带货吧～");
            }
            if (TextUtils.equals(listType, TYPE_BEFORE)) {
                emptyText.setText("快去添加商品带货吧~");
            }
            if (TextUtils.equals(listType, TYPE_ALL)) {
                emptyText.setText("当前城市商品已抢光\n切换城市看看吧~");
            }
        }
        // Main mode hides confirm, because picking a row returns at once. It shows the bar for its
        // tips text but hides the city selector.
        if (TextUtils.equals(listType, TYPE_MAIN)) {
            confirmButton.setVisibility(View.GONE);
            cityBar.setVisibility(View.VISIBLE);
            cityText.setVisibility(View.GONE);
            tipsText.setTextSize(12.0f);
            tipsText.setText("主推商品会在用户观看直播时出现，增加购买的概率哦~");
            isfirstload = false;

        }
        if (TextUtils.equals(listType, TYPE_CURRENT) || TextUtils.equals(listType, TYPE_MAIN)) {
            setPullEnabled(false, false);
        }
    }

    /**
     * Imports the all-list picks into the current list first, then the before-list picks.
     */
    public final void importPendingItems(boolean shouldCancelable) {
        if (selector != null) {
            selector.importSelected(true);
            selector.importSelected(false);
        }
    }

    /**
     * Unlike the confirm path, "items" is always produced by toJsonArray, even for an empty list.
     * With no selector the activity stays open.
     */
    public final void submitSelection() {
        if (selector != null) {
            List current = selector.getCurrentItems();
            String jsonString = JsonUtils.toJson(current);
            PrefsUtils.putString(mContext, "live_json_data", jsonString, null);
            String selectedJson = JsonUtils.toJsonArray(current);
            Intent intent = new Intent();
            intent.putExtra("items", selectedJson);
            intent.putExtra("itemCount", current.size());
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
    }

    /**
     * Sends an empty JSON object. A failure is ignored, which leaves the city bar and its tag
     * untouched.
     */
    public final void loadCityList() {
        String request = "{}";
        RequestBody body = RequestBodyFactory.create(request);
        HttpUtil.request(this, liveService.liveItemCityList(body), new HttpResponse<ArrayList>() {
            @Override
            public void onSuccess(ArrayList items) {
                if (items != null) {
                    showCityLabel(items);
                }
            }

            @Override
            public void onFailure(HttpCode error) {
            }

        });
    }

    /**
     * Redraws every row, because bindItem rebuilds selection state from the selector. It then
     * re-checks confirm against the list that matches this mode.
     */
    public void onSelectionChanged() {
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
        if (selector != null) {
            if (TextUtils.equals(listType, TYPE_ALL)) {
                updateConfirmState(selector.getAllSelectedItems());
            }
            if (TextUtils.equals(listType, TYPE_BEFORE)) {
                updateConfirmState(selector.getBeforeSelectedItems());
            }
            if (TextUtils.equals(listType, TYPE_CURRENT)) {
                updateConfirmState(selector.getCurrentItems());
            }
        }
    }

    /**
     * Must be called before initView so that restored current-mode items and the first row binds
     * can reach the selector.
     */
    public void setSelector(LiveItemActionListener selector) {
        this.selector = selector;
    }

    @Override
    public int getLayout() {
        return 2131493769;
    }
}
