/*
 * Shows one pass-card product's detail page. It requests "passcard/item/detail.html" with the IDs
 * passed in the fragment arguments and parses the JSON reply with Gson into a PassProductBean.
 * From that bean it fills a list header (image, title, shop, HTML content), a bottom buy button,
 * and a multi-type list adapter that holds service guides, a sponsor card, a horizontal goods
 * strip and paired travel cards. Clicks from the header, rows and buttons all go to clickView,
 * which dispatches on the view id and reads its payload from the view's tag. A broadcast receiver
 * registered in initView reloads the page when the login action arrives, and onDestroy unregisters
 * it.
 */
package com.telnetor.android.ui.pass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.dialog.DetailBindKidsDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.discover.bean.DiscoverResultEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.pass.bean.ClubButton;
import com.telnetor.android.ui.pass.bean.PassKefuBean;
import com.telnetor.android.ui.pass.bean.PassProductBean;
import com.telnetor.android.ui.pass.bean.PassRecommendAuthorBean;
import com.telnetor.android.ui.pass.bean.PassServicesBean;
import com.telnetor.android.ui.pass.bean.PassSponsorBean;
import com.telnetor.android.ui.travels.bean.BaseBean;
import com.telnetor.android.ui.travels.bean.RecommendTravelBean;
import com.telnetor.android.ui.travels.bean.TravelGoodsBean;
import com.telnetor.android.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.qcloud.tuikit.tuigroup.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.PhoneUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import com.telnetor.android.util.KefuLauncher;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ToastUtils;

/**
 * State set up in initView is read by the request, bind and click methods. Every clickable view
 * stores its payload in its tag, and clickView must cast each tag back to the type the binding
 * code stored for that id.
 */
public class ProductDetailFragment extends BaseListFragment {
    /**
     * A guide whose name equals this text becomes a chat launcher instead of a URL link, but only
     * when the services row also carries a kefu bean.
     */
    private static final String CONSULT_ITEM_CHAT = "在线咨询";
    /**
     * Used both as the ConsultSource title and as the title passed to KefuLauncher.open, so the
     * two always match.
     */
    private static final String KEFU_SOURCE_TITLE = "示例客服";
    /**
     * Stays hidden until a reply carries a share model. Its tag then holds that ShareModel, which
     * the img_share case of clickView reads.
     */
    public ImageView shareView;
    /**
     * After bindButton its tag holds the whole PassProductBean. The login receiver hides it again
     * before reloading.
     */
    public TextView buyButton;
    /**
     * Inflated once in initView and removed and re-added as a list header on every successful
     * load. Every header lookup in bindProductDetail searches inside this view.
     */
    public View headerView;
    public LinearLayout shopLayout;
    public LinearLayout contentLayout;
    /**
     * The refreshable view of refreshView cast to a ListView. Header views are attached here, not
     * to the adapter.
     */
    public ListView listView;
    /**
     * The four request values below are read from the arguments in initView. isRequestBlocked
     * sends only the ones that are non-empty.
     */
    public String productType;
    public String scheduleId;
    public String passcardId;
    public String cardNo;
    /**
     * Kept in a field so the know_btn click can dismiss the dialog currently shown. Each
     * showBindKidsDialog call replaces it.
     */
    public DetailBindKidsDialog kidsDialog;
    /**
     * Set only on the WebView that shows the item content table. The description WebView keeps its
     * default client.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links using the app's own scheme are sent out as an ACTION_VIEW intent. Returning
            // true stops the WebView from loading them. Any failure to start an activity is
            // printed and swallowed, so a tap with no handler does nothing. All other URLs get the
            // default behaviour.
            if (url.startsWith("telnetor://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    /**
     * Adapter position of the first travel-pair row, where bindTravelRow shows the header label.
     * For example, with a services row, a sponsor row and a goods row present it is 3; with none
     * of them it is 0.
     */
    public int recommendStartIndex = 0;
    /**
     * Reloads the page when the login action is broadcast, so the buttons and data can reflect the
     * signed-in user.
     */
    public final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the analytics helper before the action is checked.
            PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.android.login")) {
                // The button is hidden while the data reloads. bindButton shows it again only if
                // the new reply has a button title.
                buyButton.setVisibility(View.GONE);
                showOnlyView(v_loading);
                requestData();
            }
        }
    };

    @Override
    public int getLayout () {
        return R.layout.fragment_simple_header_listview;
    }

    @Override
    public void setupViews() {
        adapter = new ProductDetailAdapter (mContext);
    }

    @Override
    public void initView (View v) {
        super.initView(v);
        productType = getArguments().getString("type");
        scheduleId = getArguments().getString("scheduleId");
        passcardId = getArguments().getString("passcardId");
        cardNo = getArguments().getString("cardNo");
        // Inflated without a parent. It only enters the view tree when bindProductDetail adds it
        // as a list header.
        headerView = inflater.inflate(R.layout.view_pass_detail_header_img, null);
        shopLayout = ViewUtils.findView(headerView, R.id.pass_detail_addr);
        contentLayout = ViewUtils.findView(headerView, R.id.pass_detail_note);
        buyButton = ViewUtils.findView(v, R.id.btn_buy);
        buyButton.setOnClickListener(this);

        // Pull-to-refresh is disabled, so the page reloads only through the retry button or the
        // login broadcast.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        setPageTitle("商品详情");
        listView = (ListView) refreshView.getRefreshableView();
        // Not every layout provides the no-data text view, so it is set only when the view exists.
        if (txtNodata != null) {
            txtNodata.setText("加载失败了");
        }
        shareView = ViewUtils.findView(v, R.id.img_share);
        shareView.setOnClickListener(this);
        // Registered on every initView; onDestroy makes the matching unregister call.
        registerLoginReceiver();
    }

    @Override
    public boolean isRequestBlocked () {
        paramMap = new HashMap <> ();
        onBeforeRequest();
        if (!TextUtils.isEmpty(scheduleId)) {
            paramMap.put("scheduleId", scheduleId);
        }
        if (!TextUtils.isEmpty(productType)) {
            paramMap.put("type", productType);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            paramMap.put("cardNo", cardNo);
        }
        if (!TextUtils.isEmpty(passcardId)) {
            paramMap.put("passcardId", passcardId);
        }
        return false;
    }

    @Override
    public void onBeforeRequest () {
        queryText = "passcard/item/detail.html";
    }

    public final void startKefuChat (PassKefuBean kefuBean) {
        // A null bean does nothing. Otherwise the chat user identity, the consult source and the
        // optional product card are set up before the chat opens. kefuBean.message must be
        // non-null because its url is read unconditionally.
        if (null != kefuBean) {
            if (!TextUtils.isEmpty(kefuBean.userId)) {
                YSFUserInfo userInfo = new YSFUserInfo();
                userInfo.userId = kefuBean.userId;
                userInfo.data = kefuBean.userInfo;
                Unicorn.setUserInfo(userInfo);
            } else {
                // Clearing the user info when there is no userId stops an earlier identity from
                // being carried into this chat.
                Unicorn.setUserInfo(null);
            }

            // The product card is attached only when the message has a URL. Its title, comment and
            // image come from the same message.
            ConsultSource source = new ConsultSource("", KEFU_SOURCE_TITLE, "");
            if (!TextUtils.isEmpty(kefuBean.message.url)) {
                ProductDetail productDetail = new ProductDetail.Builder()
                                                      .setTitle(kefuBean.message.title)
                                                      .setDesc(kefuBean.message.comment)
                                                      .setPicture(kefuBean.message.image)
                                                      .setUrl(kefuBean.message.url)
                                                      .create();
                source.productDetail = productDetail;
            }
            if (!TextUtils.isEmpty(kefuBean.kfGroupId)) {
                // kfGroupId and kfId must be decimal strings. Long.parseLong throws
                // NumberFormatException for anything else, and this method does not catch it.
                source.groupId = Long.parseLong(kefuBean.kfGroupId);
            }
            if (!TextUtils.isEmpty(kefuBean.kfId)) {
                source.staffId = Long.parseLong(kefuBean.kfId);
            }
            KefuLauncher.open(mContext, kefuBean.showImage, KEFU_SOURCE_TITLE, source);
        }
    }

    public final void showBindKidsDialog (PassProductBean productBean) {
        // Reached from the buy button when button.type is 1. The bundle carries the button URL
        // under the key "buttonBean" and the three prompt texts. This fragment is the dialog's
        // click listener, so its know_btn click comes back to clickView, which dismisses the
        // dialog.
        kidsDialog = new DetailBindKidsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("buttonBean", productBean.button.url);
        bundle.putString("promptTile", productBean.promptTile);
        bundle.putString("promptBtn", productBean.promptBtn);
        bundle.putString("promptContent", productBean.promptContent);
        kidsDialog.setCancelable(true);
        kidsDialog.setOnClickListener(ProductDetailFragment.this);
        showDialog(bundle, kidsDialog);
    }

    @Override
    public void onLoadFailed (int code, String errorMessage) {
        // After the base class handles the failure, only the failure view is left on screen.
        super.onLoadFailed(code, errorMessage);
        showOnlyView(v_loadfailed);
    }

    @Override
    public void onLoadSuccess (String data) {
        super.onLoadSuccess(data);
        // The TypeToken keeps the full generic type so Gson can build a PassProductBean inside the
        // response's data field; a plain class literal would lose the type argument.
        Type type = new com.google.gson.reflect.TypeToken<ResponseEntity <PassProductBean>>() {
        }.getType();
        ResponseEntity <PassProductBean> responseEntity = gson.fromJson(
                data, type);
        // The refresh is completed before branching so the spinner stops on both the error path
        // and the success path.
        refreshView.onRefreshComplete();
        // Any code other than 200 shows the failure view. Every such code except 205 also shows
        // the server message in a toast. For example, code 500 with message "busy" toasts "busy",
        // while 205 fails silently. A null entity skips this branch.
        if (null != responseEntity && responseEntity.code != 200) {
            if (responseEntity.code != 205) {
                ToastUtils.show("" + responseEntity.message);
            }
            showOnlyView(v_loadfailed);
            return;
        }
        showOnlyView(v_content);
        PassProductBean productBean = responseEntity.data;

        // When data is null the content view is still shown and the adapter keeps the rows it
        // already had.
        if (productBean != null) {
            bindProductDetail(productBean);
            if (productBean.shareModel != null) {
                shareView.setVisibility(View.VISIBLE);
                shareView.setTag(productBean.shareModel);
            }
            bindButton(productBean);
            // Rows are always added in this order: services, sponsor, goods, then travel pairs.
            // Each bean's getViewType tells the adapter which layout to use for its row.
            ArrayList <BaseBean> dataList = new ArrayList <>();
            if (productBean.itemDetailGuide != null && !productBean.itemDetailGuide.isEmpty()) {
                PassServicesBean passServicesBean = new PassServicesBean();
                passServicesBean.guides = productBean.itemDetailGuide;
                // The kefu bean reaches the list only through the services row. The chat guide
                // therefore exists only when the guide list is not empty.
                if (null != productBean.keFu) {
                    passServicesBean.kefu = productBean.keFu;
                }
                dataList.add(passServicesBean);
            }
            if (null != productBean.pcrdItemSponsor) {
                dataList.add(productBean.pcrdItemSponsor);
            }
            if (productBean.recommendItems != null && !productBean.recommendItems.isEmpty()) {
                TravelGoodsBean goodsBean = new TravelGoodsBean();
                goodsBean.goods = productBean.recommendItems;
                dataList.add(goodsBean);
            }
            // Results are paired two per row, and i is advanced a second time inside the loop.
            // Five results give the rows (0,1), (2,3) and (4,null). In the last row right stays
            // null, and bindTravelRow makes the right card invisible.
            if (null != productBean.recommendTravels && !productBean.recommendTravels.result.isEmpty()) {
                int length = productBean.recommendTravels.result.size();
                // Set to the row count before the pairs are added, so it is the position of the
                // first pair.
                recommendStartIndex = dataList.size();
                for (int i = 0; i < length; i++) {
                    RecommendTravelBean travelBean = new RecommendTravelBean();
                    travelBean.left = productBean.recommendTravels.result.get(i);
                    i++;
                    if (i < length) {
                        travelBean.right = productBean.recommendTravels.result.get(i);
                    }
                    dataList.add(travelBean);
                }
            }
            adapter.setData(dataList);
        }
    }

    public final void bindButton (PassProductBean productBean) {
        // productBean.button must be non-null. An empty title leaves the button in whatever
        // visibility it already had, which is GONE after a login reload. The button is enabled
        // only when btnStatus is exactly 1.
        if (!TextUtils.isEmpty(productBean.button.title)) {
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setText("" + productBean.button.title);
        }
        if (productBean.button.btnStatus == 1) {
            buyButton.setEnabled(true);
        } else {
            buyButton.setEnabled(false);
        }
        // The whole bean is tagged so the btn_buy case can read the button type and URL when
        // clicked.
        buyButton.setTag(productBean);
    }

    @Override
    public void onItemClick (AdapterView parent, View itemView, int position, long id) {
    }

    /**
     * Maps each BaseBean row to one of four layouts by its view type: 0 services, 1 sponsor, 2
     * goods strip, 3 travel pair. Each row's holder is created once and stored in the view's tag.
     */
    public class ProductDetailAdapter extends BaseItemAdapter {
        public ProductDetailAdapter (Context mContext) {
            super(mContext);
        }

        @Override
        public int getViewTypeCount () {
            return 4;
        }

        @Override
        public View getView (int position, View view, ViewGroup viewGroup) {
            int itemType = getItemViewType(position);
            ServicesViewHolder servicesViewHolder;
            SponsorViewHolder sponsorViewHolder;
            GoodsViewHolder goodsViewHolder;
            RecommendTravelViewHolder travelViewHolder;
            // A new view is inflated, given its holder as tag and bound. A recycled view reuses
            // the holder from its tag. ListView only recycles views of the same type into a
            // position, so the cast matches the layout that was inflated.
            if (view == null) {
                switch (itemType) {
                case 0:
                    view = layoutInflater
                                   .inflate(R.layout.item_pass_detail_services, null);
                    servicesViewHolder = new ServicesViewHolder(view);
                    view.setTag(servicesViewHolder);
                    bindServiceGuides(servicesViewHolder, (PassServicesBean) getItem(position));
                    break;
                case 1:
                    view = layoutInflater
                                   .inflate(R.layout.item_pass_detail_sponsor, null);
                    sponsorViewHolder = new SponsorViewHolder(view);
                    view.setTag(sponsorViewHolder);
                    bindSponsor(sponsorViewHolder,
                            (PassSponsorBean) getItem(position));
                    break;
                case 2:
                    view = layoutInflater
                                   .inflate(R.layout.list_item_travel_recommend_goods, null);
                    goodsViewHolder = new GoodsViewHolder(view);
                    view.setTag(goodsViewHolder);
                    bindGoodsRow(goodsViewHolder, (TravelGoodsBean) getItem(position));
                    break;
                case 3:
                    view = layoutInflater
                                   .inflate(R.layout.list_item_recommend_travel_two, null);
                    travelViewHolder = new RecommendTravelViewHolder(view);
                    view.setTag(travelViewHolder);
                    bindTravelRow(travelViewHolder, (RecommendTravelBean) getItem(position), position);
                    break;
                }
            } else {
                switch (itemType) {
                case 0:
                    servicesViewHolder = (ServicesViewHolder) view.getTag();
                    bindServiceGuides(servicesViewHolder, (PassServicesBean) getItem(position));
                    break;
                case 1:
                    sponsorViewHolder = (SponsorViewHolder) view.getTag();
                    bindSponsor(sponsorViewHolder, (PassSponsorBean) getItem(position));
                    break;
                case 2:
                    goodsViewHolder = (GoodsViewHolder) view.getTag();
                    bindGoodsRow(goodsViewHolder, (TravelGoodsBean) getItem(position));
                    break;
                case 3:
                    travelViewHolder = (RecommendTravelViewHolder) view.getTag();
                    bindTravelRow(travelViewHolder, (RecommendTravelBean) getItem(position), position);
                    break;
                }
            }
            return view;
        }

        @Override
        public int getItemViewType (int position) {
            // Every item in the data list must be a BaseBean, because its own getViewType decides
            // the row layout.
            BaseBean baseBean = (BaseBean) getItem(position);
            return baseBean.getViewType();
        }

        public void bindServiceGuides (ServicesViewHolder servicesViewHolder, PassServicesBean servicesBean) {
            // Old guide views are removed first so a recycled services row does not pile up
            // copies. Each guide then gets a newly inflated view with its click listener, its id
            // and its tag. A guide with an empty name gets no text and keeps the layout's id and
            // tag.
            int size = servicesBean.guides.size();
            servicesViewHolder.guideContainer.removeAllViews();
            for (int i = 0; i < size; i++) {
                View guideView = LayoutInflater.from(mContext).inflate(R.layout.view_pass_detail_guide_item, null);
                servicesViewHolder.guideContainer.addView(guideView);
                TextView des = ViewUtils.findView(guideView, R.id.des);
                ImageView icon = ViewUtils.findView(guideView, R.id.icon);
                guideView.setOnClickListener(ProductDetailFragment.this);

                if (!TextUtils.isEmpty(servicesBean.guides.get(i).name)) {
                    des.setText(servicesBean.guides.get(i).name);
                    // The chat id is used only when the name matches and a kefu bean is present.
                    // Otherwise the guide becomes an ordinary URL link under guide_item_view.
                    if (TextUtils.equals(servicesBean.guides.get(i).name, CONSULT_ITEM_CHAT)) {
                        if (null != servicesBean.kefu) {
                            guideView.setTag(servicesBean.kefu);
                            guideView.setId(R.id.guide_item_chat);
                        } else {
                            guideView.setTag(servicesBean.guides.get(i).url);
                            guideView.setId(R.id.guide_item_view);
                        }
                    } else {
                        guideView.setTag(servicesBean.guides.get(i).url);
                        guideView.setId(R.id.guide_item_view);
                    }
                }

                // Each guide view is newly inflated, so skipping an empty imageUrl leaves the
                // layout's default icon.
                if (!TextUtils.isEmpty(servicesBean.guides.get(i).imageUrl)) {
                    ImageLoader.load(mContext, servicesBean.guides.get(i).imageUrl, icon);
                }
            }
        }

        public final void bindSponsor (SponsorViewHolder holder, final PassSponsorBean bean) {
            // Counts are joined to "" so setText gets a string. A bare int would be looked up as a
            // string resource id. The home page URL goes into the tag of sponsor_portrait_layout,
            // and clickView opens it only when it is non-empty.
            holder.titleView.setText(bean.title);
            holder.nameView.setText(bean.nickName);
            holder.descView.setText(bean.desc);
            ImageLoader.load(mContext, bean.portrait, holder.portraitView);
            holder.travelCountView.setText("" + bean.travelCount);
            holder.soldCountView.setText("" + bean.soldAmount);
            holder.fansCountView.setText("" + bean.fans);
            holder.sponsorLayout.setOnClickListener(ProductDetailFragment.this);
            holder.sponsorLayout.setTag(bean.sponsorHomepageUrl);
        }

        public final void bindGoodsRow (GoodsViewHolder goodsViewHolder, TravelGoodsBean bean) {
            // A new adapter and a horizontal layout manager are created on every bind. The goods
            // list is passed in directly without being copied.
            SuggestItemsAdapter suggestItemsAdapter = new SuggestItemsAdapter(bean.goods);
            goodsViewHolder.goodsList.setAdapter(suggestItemsAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            goodsViewHolder.goodsList.setLayoutManager(linearLayoutManager);
        }

        public final void bindTravelRow (RecommendTravelViewHolder holder, RecommendTravelBean travelBean, int position) {
            // The header label appears only on the first travel pair, at recommendStartIndex.
            if (position == recommendStartIndex) {
                holder.headerLabel.setVisibility(View.VISIBLE);
            } else {
                holder.headerLabel.setVisibility(View.GONE);
            }
            // Travel pairs are always the last rows, so getCount() - 1 is the last pair. Only that
            // row shows the bottom divider, sized to 10 + 52 = 62 dp through dp2px.
            if (position == getCount() - 1) {
                holder.bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(mContext, 10 + 52)));
                holder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                holder.bottomDivider.setVisibility(View.GONE);
            }

            // Backgrounds and visibilities are reset on every bind because a recycled row may hold
            // the previous card's state.
            holder.leftCardContainer.setBackgroundResource(R.drawable.card_bg_white);
            holder.rightCardContainer.setBackgroundResource(R.drawable.card_bg_white);
            holder.rootView.setBackgroundColor(Color.WHITE);
            //左右卡片共用同一布局参数
            RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both cards align to the parent's right edge with a 5 dp right margin.
            holder.leftDistance.setVisibility(View.VISIBLE);
            holder.rightDistance.setVisibility(View.VISIBLE);
            leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftLayoutParams.setMargins(0, 0, ViewUtils.dp2px(mContext, 5), 0);
            holder.leftCardLayout.setLayoutParams(leftLayoutParams);
            holder.rightCardLayout.setLayoutParams(leftLayoutParams);

            DiscoverResultEntity leftEntity = travelBean.left;
            DiscoverResultEntity rightEntity = travelBean.right;
            // The left slot is filled from result index i, so it is null only when that list
            // element is null. In that case nothing on the left is rebound.
            if (leftEntity != null) {
                holder.leftCardContainer.setOnClickListener(ProductDetailFragment.this);
                // clickView's cv_container_left case reads this tag and opens entity.url.
                holder.leftCardContainer.setTag(leftEntity);
                //Title
                if (!TextUtils.isEmpty(leftEntity.title)) {
                    holder.leftTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.leftTitle.setText(leftEntity.title);
                } else {
                    holder.leftTitle.setText("");
                }
                //Video Icon
                if (leftEntity.mediaType == 1) {
                    holder.leftVideoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.leftVideoIcon.setVisibility(View.GONE);
                }
                //Comment
                if (!TextUtils.isEmpty(leftEntity.comment)) {
                    holder.leftComment.setText(leftEntity.comment);
                } else {
                    holder.leftComment.setText("");
                }
                //Distance
                if (!TextUtils.isEmpty(leftEntity.distance)) {
                    holder.leftDistance.setText(leftEntity.distance);
                } else {
                    holder.leftDistance.setText("");
                }
                //Album Count
                if (leftEntity.albumNum > 0) {
                    holder.leftAlbumCount.setVisibility(View.VISIBLE);
                    holder.leftAlbumCount.setText("" + leftEntity.albumNum);
                } else {
                    holder.leftAlbumCount.setVisibility(View.GONE);
                }
                //Like Count
                if (leftEntity.likeNum > 0) {
                    holder.leftLikeCount.setVisibility(View.VISIBLE);
                    holder.leftLikeCount.setText("" + leftEntity.likeNum);
                } else {
                    holder.leftLikeCount.setVisibility(View.GONE);
                    holder.leftLikeCount.setText("");
                }
                //Author
                if (!TextUtils.isEmpty(leftEntity.authorName)) {
                    holder.leftAuthorName.setText(leftEntity.authorName);
                } else {
                    holder.leftAuthorName.setText("");
                }
                //Travel Title
                if (!TextUtils.isEmpty(leftEntity.travelTitle)) {
                    holder.leftTravelTitle.setVisibility(View.VISIBLE);
                    holder.leftTravelTitle.setText("" + leftEntity.travelTitle);
                } else {
                    holder.leftTravelTitle.setVisibility(View.GONE);
                    holder.leftTravelTitle.setText("");
                }
                //Author Portrait
                if (!TextUtils.isEmpty(leftEntity.authorIcon)) {
                    ImageLoader.load(mContext, leftEntity.authorIcon, holder.leftAuthorAvatar);
                }
                //Cover Image
                if (!TextUtils.isEmpty(leftEntity.imageUrl)) {
                    ImageLoader.load(mContext, leftEntity.imageUrl, holder.leftCoverImage);
                }
            }
            // The right slot is null only for the last pair when the result count is odd.
            if (rightEntity != null) {
                holder.rightCardContainer.setVisibility(View.VISIBLE);
                holder.rightCardContainer.setOnClickListener(ProductDetailFragment.this);
                holder.rightCardContainer.setTag(rightEntity);
                //Title
                if (!TextUtils.isEmpty(rightEntity.title)) {
                    holder.rightTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    holder.rightTitle.setText("" + rightEntity.title);
                } else {
                    holder.rightTitle.setText("");
                }
                //Video Icon
                if (rightEntity.mediaType == 1) {
                    holder.rightVideoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.rightVideoIcon.setVisibility(View.GONE);
                }
                //Comment
                if (!TextUtils.isEmpty(rightEntity.comment)) {
                    holder.rightComment.setText(rightEntity.comment);
                } else {
                    holder.rightComment.setText("");
                }
                //Distance
                if (!TextUtils.isEmpty(rightEntity.distance)) {
                    holder.rightDistance.setText(rightEntity.distance);
                } else {
                    holder.rightDistance.setText("");
                }
                //Album Count
                if (rightEntity.albumNum > 0) {
                    holder.rightAlbumCount.setVisibility(View.VISIBLE);
                    holder.rightAlbumCount.setText("" + rightEntity.albumNum);
                } else {
                    holder.rightAlbumCount.setVisibility(View.GONE);
                    holder.rightAlbumCount.setText("");
                }
                //Like Count
                if (rightEntity.likeNum > 0) {
                    holder.rightLikeCount.setVisibility(View.VISIBLE);
                    holder.rightLikeCount.setText("" + rightEntity.likeNum);
                } else {
                    holder.rightLikeCount.setVisibility(View.GONE);
                    holder.rightLikeCount.setText("");
                }
                //Author
                if (!TextUtils.isEmpty(rightEntity.authorName)) {
                    holder.rightAuthorName.setText(rightEntity.authorName);
                } else {
                    holder.rightAuthorName.setText("");
                }
                //Travel Title
                if (!TextUtils.isEmpty(rightEntity.travelTitle)) {
                    holder.rightTravelTitle.setVisibility(View.VISIBLE);
                    holder.rightTravelTitle.setText("" + rightEntity.travelTitle);
                } else {
                    holder.rightTravelTitle.setVisibility(View.GONE);
                    holder.rightTravelTitle.setText("");
                }
                //Author Portrait
                if (!TextUtils.isEmpty(rightEntity.authorIcon)) {
                    ImageLoader.load(mContext, rightEntity.authorIcon, holder.rightAuthorAvatar);
                }
                //Cover Image
                if (!TextUtils.isEmpty(rightEntity.imageUrl)) {
                    ImageLoader.load(mContext, rightEntity.imageUrl, holder.rightCoverImage);
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the lone left card
                // keeps its place in the row.
                holder.rightCardContainer.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Looks up the sponsor row's views once when the row is inflated. bindSponsor fills them
         * on every bind.
         */
        public class SponsorViewHolder {
            public LinearLayout sponsorLayout;
            public TextView titleView;
            public CircleImageView portraitView;
            public TextView nameView;
            public TextView descView;
            public TextView travelCountView;
            public TextView soldCountView;
            public TextView fansCountView;

            public SponsorViewHolder (View view) {
                sponsorLayout = ViewUtils.findView(view, R.id.sponsor_portrait_layout);
                titleView = ViewUtils.findView(view, R.id.sponsor_title);
                portraitView = ViewUtils.findView(view, R.id.portrait);
                nameView = ViewUtils.findView(view, R.id.name);
                descView = ViewUtils.findView(view, R.id.desc);
                travelCountView = ViewUtils.findView(view, R.id.travel_count);
                soldCountView = ViewUtils.findView(view, R.id.order_sold);
                fansCountView = ViewUtils.findView(view, R.id.follow_count);
            }
        }

        /**
         * Caches all views of the two-card travel row so bindTravelRow does not repeat lookups on
         * each bind.
         */
        public class RecommendTravelViewHolder {
            public View rootView;
            public TextView headerLabel;
            public LinearLayout headerLayout;
            public LinearLayout leftCardLayout;
            public LinearLayout rightCardLayout;
            public ImageView leftCoverImage;
            public ImageView rightCoverImage;
            public LinearLayout leftCardContainer;
            public LinearLayout rightCardContainer;
            public TextView leftTitle;
            public TextView rightTitle;
            public View bottomDivider;
            public LinearLayout footerLayout;
            public ImageView leftBadgeIcon;
            public ImageView rightBadgeIcon;
            public ImageView leftVideoIcon;
            public ImageView rightVideoIcon;
            public ImageView leftExtraIcon;
            public ImageView rightExtraIcon;
            public TextView leftComment;
            public TextView rightComment;
            public TextView leftDistance;
            public TextView rightDistance;
            public TextView leftAlbumCount;
            public TextView rightAlbumCount;
            public TextView leftLikeCount;
            public TextView rightLikeCount;
            public CircleImageView leftAuthorAvatar;
            public CircleImageView rightAuthorAvatar;
            public TextView leftAuthorName;
            public TextView rightAuthorName;
            public TextView leftTravelTitle;
            public TextView rightTravelTitle;
            public ImageView footerIcon;

            public RecommendTravelViewHolder (View view) {
                rootView = view;
                headerLabel = ViewUtils.findView(view, R.id.tv_header_label);
                headerLayout = ViewUtils.findView(view, R.id.layout_header);
                leftCardLayout = ViewUtils.findView(view, R.id.layout_left_card);
                rightCardLayout = ViewUtils.findView(view, R.id.layout_right_card);
                leftCoverImage = ViewUtils.findView(view, R.id.img_cover_left);
                rightCoverImage = ViewUtils.findView(view, R.id.img_cover_right);
                leftCardContainer = ViewUtils.findView(view, R.id.cv_container_left);
                rightCardContainer = ViewUtils.findView(view, R.id.cv_container_right);
                leftTitle = ViewUtils.findView(view, R.id.tv_title_left);
                rightTitle = ViewUtils.findView(view, R.id.tv_title_right);
                // This id comes from a different R class than the other lookups here.
                bottomDivider = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_divider);
                footerLayout = ViewUtils.findView(view, R.id.cv_card_footer);
                leftBadgeIcon = ViewUtils.findView(view, R.id.img_left_badge_icon);
                rightBadgeIcon = ViewUtils.findView(view, R.id.img_right_badge_icon);
                leftVideoIcon = ViewUtils.findView(view, R.id.img_left_media_icon);
                rightVideoIcon = ViewUtils.findView(view, R.id.img_right_media_icon);
                leftExtraIcon = ViewUtils.findView(view, R.id.img_left_extra_icon);
                rightExtraIcon = ViewUtils.findView(view, R.id.img_right_extra_icon);
                leftComment = ViewUtils.findView(view, R.id.tv_comment_left);
                rightComment = ViewUtils.findView(view, R.id.tv_comment_right);
                leftDistance = ViewUtils.findView(view, R.id.tv_distance_left);
                rightDistance = ViewUtils.findView(view, R.id.tv_distance_right);
                leftAlbumCount = ViewUtils.findView(view, R.id.tv_album_left);
                rightAlbumCount = ViewUtils.findView(view, R.id.tv_album_right);
                leftLikeCount = ViewUtils.findView(view, R.id.tv_like_left);
                rightLikeCount = ViewUtils.findView(view, R.id.tv_like_right);
                leftAuthorAvatar = ViewUtils.findView(view, R.id.img_left_avatar);
                rightAuthorAvatar = ViewUtils.findView(view, R.id.img_right_avatar);
                leftAuthorName = ViewUtils.findView(view, R.id.tv_left_author_name);
                rightAuthorName = ViewUtils.findView(view, R.id.tv_right_author_name);
                leftTravelTitle = ViewUtils.findView(view, R.id.tv_left_travel_info);
                rightTravelTitle = ViewUtils.findView(view, R.id.tv_right_travel_info);
                footerIcon = ViewUtils.findView(view, R.id.img_footer_icon);
            }
        }

        /**
         * The strip title and the RecyclerView that bindGoodsRow fills.
         */
        public class GoodsViewHolder {
            public TextView headerTitle;
            public RecyclerView goodsList;

            public GoodsViewHolder (View view) {
                headerTitle = ViewUtils.findView(view, R.id.suggest_content_title);
                goodsList = ViewUtils.findView(view, R.id.suggest_list);
            }
        }

        /**
         * The container that bindServiceGuides empties and refills on each bind.
         */
        public class ServicesViewHolder {
            public LinearLayout guideContainer;

            public ServicesViewHolder (View view) {
                guideContainer = ViewUtils.findView(view, R.id.guide_container);
            }
        }
    }

    /**
     * Backs the horizontal goods strip. It keeps the list it is given and shows each item as a
     * fixed-width card that opens its URL when clicked.
     */
    public class SuggestItemsAdapter extends RecyclerView.Adapter{
        public ArrayList <SuggestItemsEntity> items;

        public SuggestItemsAdapter(ArrayList <SuggestItemsEntity> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            // Passing the parent with false gives the card layout params from the RecyclerView
            // while leaving RecyclerView to add the view itself.
            return new SuggestViewHolder(inflater.inflate(R.layout.list_item_suggest_buy_product_info, parent, false));
        }

        @Override
        public void onBindViewHolder (RecyclerView.ViewHolder holder, final int position) {
            // Each card is 136 dp wide. The first card has a 10 dp left and 5 dp right margin, the
            // last 5 dp and 10 dp, and middle cards 5 dp each. This gives 10 dp outer edges and 10
            // dp gaps. A single item takes the position-0 branch, giving 10 dp left and 5 dp
            // right.
            if (items != null) {
                if (position == 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dp2px(mContext, 136.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(ViewUtils.dp2px(mContext, 10.0F), 0, ViewUtils.dp2px(mContext, 5.0F), 0);
                    holder.itemView.setLayoutParams(layoutParams);
                } else if (position == (getItemCount() - 1)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dp2px(mContext, 136.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(ViewUtils.dp2px(mContext, 5.0F), 0, ViewUtils.dp2px(mContext, 10.0F), 0);
                    holder.itemView.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dp2px(mContext, 136.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(ViewUtils.dp2px(mContext, 5.0F), 0, ViewUtils.dp2px(mContext, 5.0F), 0);
                    holder.itemView.setLayoutParams(layoutParams);
                }
                SuggestItemsEntity entity = items.get(position);
                SuggestViewHolder viewHolder = (SuggestViewHolder) holder;

                if (!TextUtils.isEmpty(entity.title)) {
                    viewHolder.titleText.setText(entity.title);
                } else {
                    viewHolder.titleText.setText("");
                }
                if (!TextUtils.isEmpty(entity.price)) {
                    viewHolder.priceText.setText("" + entity.price);
                } else {
                    viewHolder.priceText.setText("");
                }
                if (!TextUtils.isEmpty(entity.imageUrl)) {
                    ImageLoader.load(mContext, entity.imageUrl, viewHolder.coverImage);
                }
                // The click reads items at the captured position when clicked and opens its URL
                // through goActionPage, then reports the click to the analytics helper.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick (View v) {
                        SuggestItemsEntity entity = items.get(position);
                        goActionPage(entity.url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The item count is the list size.
            return items.size();
        }

        public class SuggestViewHolder extends RecyclerView.ViewHolder {
            public ImageView coverImage;
            public TextView titleText;
            public TextView priceText;
            /**
             * Holds the same view as the base ViewHolder's itemView.
             */
            public View itemView;

            public SuggestViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                coverImage = ViewUtils.findView(itemView, R.id.iv_cover_image);
                titleText = ViewUtils.findView(itemView, R.id.tv_title);
                priceText = ViewUtils.findView(itemView, R.id.tv_price);
            }
        }
    }

    @Override
    public void clickView (View view) {
        switch (view.getId()) {
        case R.id.guide_item_chat:
            startKefuChat((PassKefuBean) view.getTag());
            break;
        case R.id.guide_item_view:
            // Any failure to parse the URL or start an activity is printed and the click is
            // dropped.
            String url = (String)view.getTag();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
            break;
        case R.id.sponsor_portrait_layout:
        // The sponsor portrait and the shop address share this handling. Both tag a URL string,
        // and an empty URL does nothing.
        case R.id.pass_detail_addr: {
            String sponsorUrl = (String) view.getTag();
            if (!TextUtils.isEmpty(sponsorUrl)) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(sponsorUrl));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
            break;
        case R.id.cv_container_left:
        // Both travel cards carry their DiscoverResultEntity in the tag and open its url.
        case R.id.cv_container_right: {
            DiscoverResultEntity entity = (DiscoverResultEntity) view.getTag();
            if (null != entity) {
                goActionPage(entity.url);
            }
        }
            break;
        case R.id.btn_buy: {
            // A disabled button does not get here, because bindButton disables it unless btnStatus
            // is 1. Button type 1 opens the bind-kids dialog; every other type opens the button
            // URL.
            PassProductBean passProductBean = (PassProductBean) view.getTag();
            if (null != passProductBean) {
                ClubButton button = passProductBean.button;
                if (null != button) {
                    if (button.type == 1) {
                        showBindKidsDialog(passProductBean);
                    } else {
                        goActionPage(button.url);
                    }
                }
            }
        }
            break;
        case R.id.img_share:
            // The tag is set only when the reply carried a share model.
            ShareModel shareModel = (ShareModel)view.getTag();
            if(null != shareModel){
                share(shareModel);
            }
            break;
        case R.id.retry_load:
            // A retry shows the loading view and requests again with parameters rebuilt by
            // isRequestBlocked.
            showOnlyView(v_loading);
            requestData();
            break;
        case R.id.show_more_goods_text: {
            // The next three cases each open a non-empty URL string from the view's tag with
            // goActionPage. bindProductDetail tags shop_title and author only when their URLs
            // exist.
            String goodsList = (String) view.getTag();
            if (!TextUtils.isEmpty(goodsList)) {
                goActionPage(goodsList);
            }
        }
            break;
        case R.id.shop_title: {
            String shopList = (String) view.getTag();
            if (!TextUtils.isEmpty(shopList)) {
                goActionPage(shopList);
            }
        }
            break;
        case R.id.author: {
            String travelList = (String) view.getTag();
            if (!TextUtils.isEmpty(travelList)) {
                goActionPage(travelList);
            }
        }
            break;
        case R.id.know_btn:
            // Dismisses the dialog that showBindKidsDialog last created.
            if (kidsDialog != null) {
                kidsDialog.dismiss();
            }
            break;
        case R.id.pass_detail_tel:
            // The shop phone number tagged in bindProductDetail is passed to PhoneUtils.call when
            // it is non-empty.
            String telphone = (String) view.getTag();
            if (!TextUtils.isEmpty(telphone)) {
                PhoneUtils.call(mContext, telphone);
            }
            break;
        default:
            break;
        }
    }

    public final void registerLoginReceiver() {
        // Registers on mContext, not on the fragment, and matches on the action string alone.
        // onDestroy must make the matching unregister call on the same context.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.login");
        mContext.registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Clearing the field does not detach the client from a WebView that already holds it.
        super.onDestroy();
        if (webViewClient != null) {
            webViewClient = null;
        }
        if (loginReceiver != null) {
            mContext.unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Lays out author avatars in one row until their running width would exceed the screen width
     * minus two side paddings. The first icon adds its width and each later icon adds width plus
     * margin. With icon 30, margin 5 and max 300, icon k reaches 30 + 35k, so icons 0 to 7 (up to
     * 275) fit and icon 8 (310) stops the loop. The view for the icon that overflows is never
     * added.
     */
    public final void bindAuthorIcons (PassRecommendAuthorBean bean, LinearLayout authorIconsLayout) {
        if (bean.authorIcons != null && bean.authorIcons.size() > 0) {
            int iconsWidth = 0;
            int totalIcons = bean.authorIcons.size();
            // Old icons are removed so repeated binds do not stack rows of avatars.
            authorIconsLayout.removeAllViews();
            int paddingLeftRight = mContext.getResources().getDimensionPixelOffset(R.dimen.base_item_space);
            int iconMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.pass_author_icon_margin);
            int iconWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.pass_author_icon_width);
            int maxWidth = ViewUtils.getScreenWidth(mContext) - paddingLeftRight * 2;
            for (int i = 0; i < totalIcons; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.pass_product_detail_author_icon, null);
                LinearLayout linearLayout = ViewUtils.findView(view, R.id.author_icon_layout);
                CircleImageView iconView = ViewUtils.findView(view, R.id.author_icon);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconWidth);

                if (i == 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                    iconsWidth += iconWidth;
                } else {
                    layoutParams.setMargins(iconMargin, 0, 0, 0);
                    iconsWidth += (iconWidth + iconMargin);
                }
                linearLayout.setLayoutParams(layoutParams);
                if (iconsWidth > maxWidth) {
                    break;
                }
                // The placeholder is set before loading so an empty icon URL still shows a
                // portrait.
                iconView.setImageResource(R.drawable.ic_default_discover_portrait);

                if (!TextUtils.isEmpty(bean.authorIcons.get(i))) {
                    ImageLoader.load(mContext, bean.authorIcons.get(i), iconView);
                }
                authorIconsLayout.addView(view);
            }
        }
    }

    public final void bindProductDetail (PassProductBean passProductBean) {
        // The header is removed and added again on each load, so it is never attached twice.
        listView.removeHeaderView(headerView);
        if (null != passProductBean) {
            listView.addHeaderView(headerView);
        }
        // The image, title and recommendation block are bound only when there is a main image.
        if (!TextUtils.isEmpty(passProductBean.mainImage)) {
            RelativeLayout productImgLayout = ViewUtils.findView(headerView, R.id.pass_detail_img);

            // The image height follows the screen width. For example, a 1080 px wide screen gives
            // (int)(1080 × 0.59444445) = 642 px.
            int height = (int) (ViewUtils.getScreenWidth(mContext) * 0.59444445F);
            productImgLayout.setLayoutParams(new LinearLayout
                                                     .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            ImageView mainImg = ViewUtils.findView(headerView, R.id.pass_detail_mainimg);
            ImageLoader.load(mContext, passProductBean.mainImage, mainImg);
            ImageView leftImg = ViewUtils.findView(headerView, R.id.img_bkg);
            // The background image is only ever made visible here, and only for itemRelType 2.
            if (passProductBean.itemRelType == 2) {
                leftImg.setVisibility(View.VISIBLE);
            }
            TextView title = ViewUtils.findView(headerView, R.id.pass_detail_title);
            if (!TextUtils.isEmpty(passProductBean.itemTitle)) {
                title.setText("" + passProductBean.itemTitle);
            }
            if (null != passProductBean.itemTravel) {
                LinearLayout recommendLayout = ViewUtils.findView(headerView, R.id.recommend_layout);
                recommendLayout.setVisibility(View.VISIBLE);

                // The two-character prefix puts the count at index 2, so the colored span runs
                // from 2 to 2 + its length. For example, total 15 gives "15" and colors characters
                // 2 to 4.
                String authors = "" + passProductBean.itemTravel.total;
                String recommendUrl = "已有" + authors + "位体验师推荐这里";
                TextView author = ViewUtils.findView(headerView, R.id.author);
                CharSequence recommendStr = ViewUtils.setColor(recommendUrl, 2, 2 + authors.length(), mContext.getResources().getColor(R.color.color_primary));
                author.setText(recommendStr);
                // The author line becomes clickable only when a show-more URL exists.
                if (null != passProductBean.itemTravel.showMoreTravel && !TextUtils.isEmpty(passProductBean.itemTravel.showMoreTravel.url)) {
                    author.setTag(passProductBean.itemTravel.showMoreTravel.url);
                    author.setOnClickListener(this);
                }
                LinearLayout authorIconsLayout = ViewUtils.findView(headerView, R.id.pass_detail_portraits);
                bindAuthorIcons(passProductBean.itemTravel, authorIconsLayout);
            }
        }
        // The shop section shows the shop title with an optional count suffix, the address link,
        // the store name, the address and the phone button. Without shop data the whole section is
        // hidden.
        if (null != passProductBean.pcardItemShop) {
            shopLayout.setVisibility(View.VISIBLE);
            TextView shopTitle = ViewUtils.findView(headerView, R.id.shop_title);
            StringBuilder shopStr = new StringBuilder();
            if (!TextUtils.isEmpty(passProductBean.pcardItemShop.title)) {
                shopStr.append(passProductBean.pcardItemShop.title);
            }
            if (passProductBean.pcardItemShop.showMoreShopUrl != null && !TextUtils.isEmpty(passProductBean.pcardItemShop.showMoreShopUrl.url)) {
                shopTitle.setTag(passProductBean.pcardItemShop.showMoreShopUrl.url);
                shopTitle.setOnClickListener(this);
                // setCompoundDrawables draws using the drawable's current bounds, so the bounds
                // are set to its minimum size first.
                Drawable drawableRight = mContext.getResources().getDrawable( R.drawable.ic_default_right_arrow);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                shopTitle.setCompoundDrawables(null, null, drawableRight, null);
            } else {
                shopTitle.setCompoundDrawables(null, null, null, null);
            }

            // The count suffix is added only for more than one shop. For example, a title "A" and
            // a count of 3 give "A" followed by the literal text around 3.
            if (passProductBean.pcardItemShop.shopCount > 1) {
                shopStr.append("（");
                shopStr.append(passProductBean.pcardItemShop.shopCount);
                shopStr.append("店可选）");
            }
            // The title is hidden when neither the shop title nor the suffix produced any text.
            if (!TextUtils.isEmpty(shopStr.toString())) {
                shopTitle.setText(shopStr.toString());
            } else {
                shopTitle.setVisibility(View.GONE);
            }
            LinearLayout addrLayout = ViewUtils.findView(headerView, R.id.pass_detail_addr);
            // This layout is the pass_detail_addr view, so its URL is opened by the same clickView
            // case as the sponsor portrait.
            if (passProductBean.pcardItemShop.addressDetailUrl != null && !TextUtils.isEmpty(passProductBean.pcardItemShop.addressDetailUrl.url)) {
                addrLayout.setTag(passProductBean.pcardItemShop.addressDetailUrl.url);
                addrLayout.setOnClickListener(this);
            }

            TextView shopName = ViewUtils.findView(headerView, R.id.shop_name);
            if (!TextUtils.isEmpty(passProductBean.pcardItemShop.storeName)) {
                shopName.setText("" + passProductBean.pcardItemShop.storeName);
            } else {
                shopName.setVisibility(View.GONE);
            }
            TextView shopAddr = ViewUtils.findView(headerView, R.id.shop_addr);
            if (!TextUtils.isEmpty(passProductBean.pcardItemShop.storeAddress)) {
                shopAddr.setText("" + passProductBean.pcardItemShop.storeAddress);
            } else {
                shopAddr.setVisibility(View.GONE);
            }
            LinearLayout shopTel = ViewUtils.findView(headerView, R.id.pass_detail_tel);
            // The phone row is shown and tagged only when a number exists; the pass_detail_tel
            // case then dials it.
            if (!TextUtils.isEmpty(passProductBean.pcardItemShop.shopTel)) {
                shopTel.setVisibility(View.VISIBLE);
                shopTel.setTag(passProductBean.pcardItemShop.shopTel);
                shopTel.setOnClickListener(this);
            } else {
                shopTel.setVisibility(View.GONE);
            }
        } else {
            shopLayout.setVisibility(View.GONE);
        }
        // Each of the three content blocks (content table, description, tips) is shown only when
        // its object is present.
        if (null != passProductBean.pcardItemContentDetail) {
            contentLayout.setVisibility(View.VISIBLE);
            TextView noteTitle = ViewUtils.findView(headerView, R.id.pass_detail_note_title);
            if (!TextUtils.isEmpty(passProductBean.pcardItemContentDetail.title)) {
                noteTitle.setText(passProductBean.pcardItemContentDetail.title);
            }
            ImageView leftNote = ViewUtils.findView(headerView, R.id.img_note_bkg);
            if (passProductBean.itemRelType == 2) {
                leftNote.setVisibility(View.VISIBLE);
            }
            if (null != passProductBean.pcardItemContentDetail.pcardItemContent) {
                LinearLayout noteContent = ViewUtils.findView(headerView, R.id.pass_desp_content);
                noteContent.setVisibility(View.VISIBLE);
                WebView webView = ViewUtils.findView(headerView, R.id.pass_webview);
                TextView contentTitle = ViewUtils.findView(headerView, R.id.pass_content_title);
                if (!TextUtils.isEmpty(passProductBean.pcardItemContentDetail.pcardItemContent.title)) {
                    contentTitle.setText(passProductBean.pcardItemContentDetail.pcardItemContent.title);
                }
                // The content table is loaded as HTML with no base URL. Links tapped inside it go
                // through webViewClient, which sends the app's own scheme to an intent.
                String content = passProductBean.pcardItemContentDetail.pcardItemContent.itemContentTable;
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                // Passes the same load arguments to the analytics JS hook.
                JSHookAop.loadDataWithBaseURL(webView, null, content, "text/html", "UTF-8", null);
                webView.setWebViewClient(webViewClient);
            }
            if (null != passProductBean.pcardItemContentDetail.pcardItemDescription) {
                LinearLayout desp = ViewUtils.findView(headerView, R.id.pass_desp_layout_content);
                desp.setVisibility(View.VISIBLE);
                WebView desWebView = ViewUtils.findView(headerView, R.id.pass_webview_content);
                TextView desTitle = ViewUtils.findView(headerView, R.id.pass_content_desc_title);
                if (!TextUtils.isEmpty(passProductBean.pcardItemContentDetail.pcardItemDescription.title)) {
                    desTitle.setText(passProductBean.pcardItemContentDetail.pcardItemDescription.title);
                }
                // JavaScript is turned on so the prepended script can run on load. That script
                // sets every img to full width with automatic height, and the style block sets
                // paragraph font, line height and colour. The server description HTML follows
                // after both.
                desWebView.getSettings().setJavaScriptEnabled(true);
                String data = "<style type=\"text/css\">p {\n" + "        font-size: 15px;\n" + "        line-height: 1.65 ;\n" + "        color: #666666;\n" + "        font-weight: 400;\n" + "        word-wrap: break-word;\n" + "    }" + "</style>" + "<script type='text/javascript'> \n" + "window.onload = function()\n" + "{var $img = document.getElementsByTagName('img');for(var p in  $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}" + "</script>" + passProductBean.pcardItemContentDetail.pcardItemDescription.description;
                desWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                JSHookAop.loadDataWithBaseURL(desWebView, null, data, "text/html", "UTF-8", null);
            }

            if (null != passProductBean.pcardItemContentDetail.attentionTips) {
                LinearLayout tipLayout = ViewUtils.findView(headerView, R.id.pass_desp_layout_tips);
                tipLayout.setVisibility(View.VISIBLE);
                TextView tipsContent = ViewUtils.findView(headerView, R.id.tips);
                TextView tipsTitle = ViewUtils.findView(headerView, R.id.pass_content_tip_times_title);
                if (!TextUtils.isEmpty(passProductBean.pcardItemContentDetail.attentionTips.title)) {
                    tipsTitle.setText(passProductBean.pcardItemContentDetail.attentionTips.title);
                }
                // Each tip's title and description are joined with no separator, one tip per line
                // with a trailing newline. For example, two tips give "T1D1\nT2D2\n".
                StringBuilder content = new StringBuilder();
                if (passProductBean.pcardItemContentDetail.attentionTips.tips != null) {
                    int tipsTimes = passProductBean.pcardItemContentDetail.attentionTips.tips.size();
                    for (int i=0;i<tipsTimes;i++) {
                        content.append(passProductBean.pcardItemContentDetail.attentionTips.tips.get(i).title)
                            .append(passProductBean.pcardItemContentDetail.attentionTips.tips.get(i).description)
                            .append("\n");
                    }
                }

                // If no tips produced text, the layout's existing tips text stays as it is.
                if (!TextUtils.isEmpty(content.toString())) {
                    tipsContent.setText(content.toString());
                }
            }
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }
}
