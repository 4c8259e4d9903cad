/*
 * Shows the user's pass cards as one list: usable cards first, then a divider, then invalid cards
 * that page in as the user scrolls. A refresh calls the usable-card request first, which fills
 * usableItems. That request then always starts the first invalid-card page, which merges both
 * lists into the adapter. Later pages append invalid cards only, and interceptLoad advances the
 * start offset by pageSize before each request. A card-list broadcast, or a return from a bind
 * page opened with request code 111, triggers a full refresh.
 */
package com.telnetor.android.ui.pass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.R;
import com.telnetor.android.api.PassService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.pass.bean.MyPassCardBean;
import com.telnetor.android.ui.pass.bean.MyPassTitleDivideBean;
import com.telnetor.android.ui.pass.bean.MyUsableCardBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

/**
 * Rows come in three item types: 1 is a card, 2 is a title or divider, and 3 is the add-card
 * header. Each has its own bind method.
 */
public class MyPassFragment extends BaseRecyclerFragment<BaseMultiItem> {

    /**
     * Built in initAdapter. appendItems and replaceItems do nothing while it is still null.
     */
    public TelnetorMultiAdapter adapter;

    /**
     * Holds the most recent message dialog so that onDialogButtonClick can dismiss it.
     */
    public CommonDialog dialog;
    /**
     * Both card requests, usable and invalid, are built from this service.
     */
    @APIService
    PassService pageService;

    /**
     * Pixel sizes computed once in initAdapter from the screen size and reused on every bind.
     */
    public int headerHeight, cardWidth, cardHeight, cornerRadius;
    public TextView headerButton;

    /**
     * Usable-card rows (an optional type-1 title bean plus the cards) gathered by loadValidCards.
     * loadInvalidCards places them ahead of the invalid cards on a refresh, or shows them alone
     * when that request fails.
     */
    public List usableItems = new ArrayList();

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void initAdapter() {
        //计算整数
        cardWidth = ViewUtils.getScreenWidth(mContext) - 2 * ViewUtils.dp2px(mContext, 15);
        // Continuing the example, (int)(0.3043478 * 990) = 301 px. The same height is applied to
        // both the card image and its mask.
        cardHeight = (int) (0.3043478f * cardWidth);
        cornerRadius = ViewUtils.dp2px(mContext, 13);
        // The header height is a fixed fraction of the screen height, so a 2000 px screen gives
        // 631 px.
        headerHeight = (int) (ViewUtils.getScreenHeight(mContext) * 0.31594202f);

        // The adapter starts with no data. Rows arrive later through replaceItems and appendItems.
        adapter = new TelnetorMultiAdapter(null) {
            {
                // These numbers must match the values returned by getItemType, or bindItem falls
                // through its switch and leaves the row unbound.
                addItemType(1, R.layout.item_pass_card);
                addItemType(2, R.layout.item_pass_title);
                addItemType(3, R.layout.layout_passcard_header);
            }

            @Override
            public void convert(BaseViewHolder helper, MultiItemEntity item) {
                bindItem(helper, (BaseMultiItem) item);
            }

            public void bindItem(BaseViewHolder holder, BaseMultiItem item) {

                // Each branch casts the item to the bean its binder expects, so a row's type and
                // its bean class must agree.
                switch (item.getItemType()) {
                    case 1:
                        bindCardItem(holder, item);
                        break;
                    case 3:
                        bindHeaderItem(holder, item);
                        break;
                    case 2:
                        bindTitleItem(holder, item);
                        break;
                }
            }

        };
        recyclerView.setAdapter(adapter);

        recyclerView.setBackground(null);
    }

    /**
     * Fills paramMap with start and limit for the next invalid-card page, then moves pageIndex on
     * by pageSize. With pageSize 10, a refresh sends start=0 and leaves pageIndex at 10; the next
     * load-more sends start=10 and leaves 20.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap<>();
        //重置 index
        if (isRefresh) {
            // A refresh always restarts paging from offset 0.
            pageIndex = 0;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");

        pageIndex = pageIndex + pageSize;

        // Always false, so loadData never stops here.
        return false;
    }

    /**
     * A refresh goes through loadValidCards, which then requests the first invalid page itself. A
     * load-more requests only the next invalid page and appends it.
     */
    @Override
    public void loadData(boolean isRefresh) {
        if (interceptLoad(isRefresh)) {
            return;
        }

        // Only the very first load shows the loading view in place of the empty list.
        if (isfirstload) {
            isfirstload = false;
            if (adapter != null) {
                adapter.setEmptyView(loadingView);
            }
        }

        if (isRefresh) {
            loadValidCards();
        } else {
            loadInvalidCards(isRefresh);
        }

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_mypass;
    }

    @Override
    public void initView(View parentView) {
        super.initView(parentView);

        setPageTitle("我的卡劵");
        // Must be set before any load, because interceptLoad reads it for the limit and the offset
        // step.
        pageSize = 10;
        // The empty view uses the same add-card header layout as item type 3, so an empty list
        // still offers the add-card button. Its click is routed through clickView.
        emptyView = inflater.inflate(R.layout.layout_passcard_header, (ViewGroup) recyclerView.getParent(), false);
        headerButton = (TextView) ViewUtils.findView(emptyView, R.id.add_card);
        headerButton.setOnClickListener(this);
        // Paired with unregisterReceiver in onDestroy.
        registerCardReceiver();

    }

    /**
     * Card rows carry their detail URL as the view tag, and button views carry a ButtonBean. Bind
     * links containing the myPasscardBind scheme open with request code 111, so onActivityResult
     * refreshes the list when the user returns.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.container_view:
                // bindCardItem stores cardDetailInfoUrl as the row tag. When the tag is empty, a
                // tap does nothing.
                String skipUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(skipUrl)) {
                    if (skipUrl.contains("telnetor://myPasscardBind")) {
                        goActionPage(skipUrl, 111);
                    } else {
                        goActionPage(skipUrl);
                    }
                }

                break;
            case R.id.item_button:
                // A button with a link navigates. Without a link, its alertMessage is shown in a
                // dialog.
                MyPassCardBean.ButtonBean bean = (MyPassCardBean.ButtonBean) v.getTag();
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.skipUrl)) {
                        if (bean.skipUrl.contains("telnetor://myPasscardBind")) {
                            goActionPage(bean.skipUrl, 111);
                        } else {
                            goActionPage(bean.skipUrl);
                        }
                    } else {
                        showMessageDialog(bean.alertMessage);
                    }

                }
                break;
            // After opening the target page, the host activity is finished, which closes this
            // list.
            case R.id.add_card:
                goActionPage("telnetor://spellgroup");
                mContext.finish();

                break;
        }
    }

    /**
     * Posts the start and limit from paramMap wrapped under the key "from". A refresh rebuilds the
     * whole list from usableItems plus this page; a load-more only appends. hasNext from the
     * response decides whether more pages may load.
     */
    public void loadInvalidCards(final boolean isRefresh) {
        Map<String, Object> paramsMap = new HashMap();
        if (paramMap != null) {
            paramsMap.put("from", paramMap);
        }
        // When paramMap is null the body is the literal "{}", so no "from" key is sent.
        String jsonParams = paramMap == null ? "{}" : JsonUtils.toJson(paramsMap);
        okhttp3.RequestBody requestBody = RequestBodyFactory.create(jsonParams);
        HttpUtil.request(this, pageService.gwShopcardCardpackageInvalidcards(requestBody), new HttpResponse<UserCollections>() {
            @Override
            public void onSuccess(UserCollections data) {
                handleResult(data);
            }

            // finishLoading runs first, so the refresh or load-more indicator stops whatever the
            // result is.
            public void handleResult(UserCollections result) {
                finishLoading(isRefresh);
                if (result != null) {
                    List passCards = new ArrayList();
                    // Row order on a refresh: usable items, then, only if invalid cards exist, a
                    // type-3 bean when there are no usable items, a type-2 divider, and the
                    // invalid cards.
                    if (isRefresh) {
                        if (!usableItems.isEmpty()) {
                            passCards.addAll(usableItems);
                        }
                        //不可用卡劵数据
                        if (result.result != null && !result.result.isEmpty()) {

                            // With no usable rows, a bean with type 3 goes at the top ahead of the
                            // divider.
                            if (usableItems.isEmpty()) {
                                MyPassTitleDivideBean noneUseBean = new MyPassTitleDivideBean();
                                noneUseBean.type = 3;
                                passCards.add(noneUseBean);
                            }
                            // bindTitleItem shows any non-1 type as a divider line with no title.
                            MyPassTitleDivideBean unUseDivide = new MyPassTitleDivideBean();
                            unUseDivide.type = 2;
                            passCards.add(unUseDivide);

                            passCards.addAll(result.result);
                        }
                        // If both lists are empty, passCards stays empty and replaceItems falls
                        // back to the empty view.
                        replaceItems(passCards);
                    } else {
                        // On a load-more, a null result list appends an empty list and changes
                        // nothing.
                        if (result.result != null) {
                            passCards.addAll(result.result);
                        }
                        appendItems(passCards);
                    }

                    // Runs on both refresh and load-more, so the last page received controls
                    // whether paging continues.
                    setLoadMoreEnabled(result.hasNext);

                } else {
                    // A null result on a load-more leaves the list and the load-more state
                    // untouched.
                    if (isRefresh) {
                        if (!usableItems.isEmpty()) {
                            replaceItems(usableItems);
                            setLoadMoreEnabled(false);
                        }
                    }
                }
            }

            // The error view is used only when there are no usable cards to show. Otherwise the
            // list is reset to the usable rows alone, whether this was a refresh or a load-more,
            // and paging stops.
            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(isRefresh);
                // isAdded guards showErrorState against running after the fragment has been
                // detached.
                if (usableItems.isEmpty()) {
                    if (isAdded()) {
                        showErrorState();
                    }
                } else {
                    replaceItems(usableItems);
                    setLoadMoreEnabled(false);
                }
            }

        });
    }

    /**
     * Clears and rebuilds usableItems, then chains into loadInvalidCards(true) on both success and
     * failure. The merged list is therefore always drawn by the invalid-card callback, never here.
     */
    public final void loadValidCards() {
        // Cleared before the request, so a failed request leaves no stale usable rows behind.
        usableItems.clear();
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> valiCardMap = new HashMap<>();
        // Sent with an empty "from" object. Usable cards are not paged.
        paramsMap.put("from", valiCardMap);
        String jsonParams = JsonUtils.toJson(paramsMap);
        okhttp3.RequestBody requestBody = RequestBodyFactory.create(jsonParams);
        HttpUtil.request(toString() + "top", pageService.gwShopcardCardpackageValidcards(requestBody), new HttpResponse<MyUsableCardBean>() {
            @Override
            public void onSuccess(MyUsableCardBean data) {
                handleResult(data);
            }

            // The remind title is added only when cards exist and remindText is not empty. It
            // always comes before the cards.
            public void handleResult(MyUsableCardBean result) {
                if (result != null && !result.cardAbstractInfoVOList.isEmpty()) {
                    if (!TextUtils.isEmpty(result.remindText)) {
                        MyPassTitleDivideBean title = new MyPassTitleDivideBean();
                        title.title = result.remindText;
                        title.type = 1;
                        usableItems.add(title);
                    }
                    usableItems.addAll(result.cardAbstractInfoVOList);
                }
                // Starts the first invalid page only after usableItems is filled, so the merge
                // step sees the current usable rows.
                loadInvalidCards(true);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                loadInvalidCards(true);
            }


        });
    }

    /**
     * A fresh CommonDialog is created on every call and kept in the dialog field. Its only button
     * is labelled 我知道了, and it cannot be closed by touching outside.
     */
    public final void showMessageDialog(String message) {
        dialog = new CommonDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnClickListener((v -> onDialogButtonClick(v)));
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", message);
        bundle.putString("okTag", "我知道了");
        showDialog(bundle, dialog);
    }


    /**
     * Passes true to finishLoading only when pageIndex is at most zero. The error view then
     * replaces the adapter's empty view.
     */
    @Override
    public void showErrorState() {
        finishLoading((pageIndex <= 0));
        if (adapter != null) {
            adapter.setEmptyView(errorView);
        }
    }

    /**
     * Both the OK and cancel buttons only dismiss. The click is reported to the analytics tracker
     * after the dismiss, for any button.
     */
    private void onDialogButtonClick(View v) {
        switch (v.getId()) {
            case R.id.tvOk:
            case R.id.tvCancel:
                dialog.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void appendItems(List data) {
        if (adapter != null) {
            adapter.addItems(data);
        }
    }

    /**
     * setHeaderAndEmpty(true) is called before the items are set, so a header shows along with the
     * empty view.
     */
    @Override
    public void replaceItems(List data) {
        if (adapter != null) {
            adapter.setHeaderAndEmpty(true);
            if (data != null && !data.isEmpty()) {
                adapter.setItems(data);
            } else {
                // An empty or null list clears the adapter, then shows the add-card empty view if
                // it was inflated.
                adapter.setItems(new ArrayList());
                if (emptyView != null) {
                    adapter.setEmptyView(emptyView);
                }
            }
        }
    }

    /**
     * The receiver is registered on the host context, not on the fragment, so it must be
     * unregistered in onDestroy.
     */
    public final void registerCardReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.cardList");
        mContext.registerReceiver(cardListReceiver, intentFilter);
    }

    /**
     * Any broadcast with the card-list action reloads from the first page, the same as a
     * pull-to-refresh.
     */
    public final BroadcastReceiver cardListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.android.cardList")) {
                loadData(true);
            }
        }

    };


    /**
     * Binds every visible part of a card row from its bean. Each optional field hides its view
     * when empty, so a recycled row never keeps text or images from a previous card.
     */
    public final void bindCardItem(BaseViewHolder helper, BaseMultiItem item) {
        MyPassCardBean cardBean = (MyPassCardBean) item;
        // Read back by clickView under container_view to open the card detail page.
        helper.itemView.setTag(cardBean.cardDetailInfoUrl);

        helper.itemView.setOnClickListener(this);
        View maskCard = helper.getView(R.id.translate_view);

        // A color string that parseColor rejects is caught and printed, and the mask keeps its
        // previous background.
        if (!TextUtils.isEmpty(cardBean.maskColorNumber)) {
            try {
                int color = Color.parseColor(cardBean.maskColorNumber);
                // Left-to-right gradient: the parsed color fills the first two stops, then blends
                // into a fixed third color at the right edge. The corners use the 13 dp radius
                // from initAdapter.
                int colors[] = {color, color, 0x990F00};
                GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                backgroundDrawable.setCornerRadius(cornerRadius);
                backgroundDrawable.setColors(colors);
                maskCard.setBackground(backgroundDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set on every bind, so the mask always matches the card image height computed in
        // initAdapter.
        maskCard.getLayoutParams().height = cardHeight;

        ImageView cardImageImageView = helper.getView(R.id.card_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardImageImageView.getLayoutParams();
        layoutParams.height = cardHeight;
        if (!TextUtils.isEmpty(cardBean.cardCoverImage)) {
            // A bear_card image spans the full card width with every corner rounded and no mask.
            // Any other type fills the left half with only its left corners rounded, and the mask
            // stays visible.
            cardImageImageView.setVisibility(View.VISIBLE);
            //绑定背景图
            if (TextUtils.equals(cardBean.cardType, "bear_card")) {
                layoutParams.width = cardWidth;
                ImageLoader.loadRoundedImage(mContext, cardBean.cardCoverImage, cardImageImageView, 13);
                maskCard.setVisibility(View.GONE);
            } else {
                layoutParams.width = cardWidth / 2;
                ImageLoader.loadLeftRoundedImage(mContext, cardBean.cardCoverImage, cardImageImageView, 13);
                maskCard.setVisibility(View.VISIBLE);
            }

        } else {
            cardImageImageView.setVisibility(View.GONE);
        }

        CircleImageView badge = helper.getView(R.id.imageView2);
        if (!TextUtils.isEmpty(cardBean.cardIconImage)) {
            badge.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, cardBean.cardIconImage, badge);
        } else {
            // INVISIBLE rather than GONE, so the badge's space in the layout is kept when there is
            // no icon.
            badge.setVisibility(View.INVISIBLE);
        }

        TextView titleTextView = helper.getView(com.tencent.qcloud.tuikit.tuichat.R.id.title_tv);
        if (!TextUtils.isEmpty(cardBean.cardTitle)) {
            // Titles longer than 11 characters are cut. A 14-character title shows its first 11
            // characters followed by "...".
            if (cardBean.cardTitle.length() > 11) {
                titleTextView.setText(cardBean.cardTitle.substring(0, 11) + "...");
            } else {
                titleTextView.setText(cardBean.cardTitle);
            }

        } else {
            titleTextView.setText("");
        }
        TextView cardDateTextView = helper.getView(R.id.card_date_tv);
        if (!TextUtils.isEmpty(cardBean.expiryDateText)) {
            cardDateTextView.setText(cardBean.expiryDateText);
        } else {
            cardDateTextView.setText("");
        }

        TextView specificationTextView = helper.getView(R.id.card_specification_tv);
        if (!TextUtils.isEmpty(cardBean.cardSpecificText)) {
            specificationTextView.setText(cardBean.cardSpecificText);
            specificationTextView.setVisibility(View.VISIBLE);
        } else {
            specificationTextView.setVisibility(View.GONE);
        }
        TextView storesTextView = helper.getView(R.id.card_stores_tv);
        if (!TextUtils.isEmpty(cardBean.storesText)) {
            storesTextView.setVisibility(View.VISIBLE);
            storesTextView.setText(cardBean.storesText);
        } else {
            storesTextView.setVisibility(View.GONE);
        }

        TextView unUseableTextView = helper.getView(R.id.card_un_use_tv);
        if (!TextUtils.isEmpty(cardBean.cardUnusableText)) {
            unUseableTextView.setVisibility(View.VISIBLE);
            unUseableTextView.setText(cardBean.cardUnusableText);
        } else {
            unUseableTextView.setVisibility(View.GONE);
        }
        ImageView statusView = helper.getView(R.id.status_tag_view);
        if (!TextUtils.isEmpty(cardBean.statusStamp)) {
            statusView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, cardBean.statusStamp, statusView);
        } else {
            statusView.setVisibility(View.GONE);
        }

        ImageView presentView = helper.getView(R.id.present_tag_view);
        // The gift tag depends only on the fromPresent flag; there is no image to load for it.
        if (cardBean.fromPresent) {
            presentView.setVisibility(View.VISIBLE);
        } else {
            presentView.setVisibility(View.GONE);
        }

        MutipleLabelLayout flowLayout = helper.getView(R.id.card_flow_layout);
        LinearLayout buttonContainer = helper.getView(R.id.button_container);
        buttonContainer.setOnClickListener(this);
        // Old buttons are removed before new ones are added, so a recycled row does not stack
        // duplicate buttons.
        if (cardBean.buttonList != null && !cardBean.buttonList.isEmpty()) {
            buttonContainer.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            flowLayout.setClickListener(this);
            // isReverse makes the reversal happen once per bean. Without it, every rebind while
            // scrolling would flip the button order again.
            if (!cardBean.isReverse) {
                cardBean.isReverse = true;
                Collections.reverse(cardBean.buttonList);
            }

            flowLayout.addPassButtons(cardBean.buttonList, ContextCompat.getColor(mContext, R.color.theme_color));
        } else {
            buttonContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Fixes the header row to headerHeight and sends its add-card click to clickView.
     */
    public final void bindHeaderItem(BaseViewHolder helper, BaseMultiItem item) {
        TextView addCardTV = helper.getView(R.id.add_card);
        helper.itemView.getLayoutParams().height = headerHeight;
        addCardTV.setOnClickListener(this);
    }

    /**
     * 设置标题和分隔
     */
    public final void bindTitleItem(BaseViewHolder helper, BaseMultiItem item) {
        // Type 1 is the usable-card remind title, with no divider, and its text is hidden when
        // empty. Any other type, 2 or 3, is a divider with the title hidden.
        MyPassTitleDivideBean bean = (MyPassTitleDivideBean) item;
        TextView titleTextView = helper.getView(com.tencent.qcloud.tuikit.tuichat.R.id.title_tv);
        View dividerView = helper.getView(R.id.divider_view);
        if (bean.type == 1) {
            dividerView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.title)) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(bean.title);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        } else {
            dividerView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used when opening a bind link. Returning from that page reloads
        // from the first page and scrolls back to the top.
        if (requestCode == 111) {
            loadData(true);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Undoes registerCardReceiver. cardListReceiver is a final field initialised at construction,
     * so the null check always passes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cardListReceiver != null) {
            mContext.unregisterReceiver(cardListReceiver);
        }
    }


}
