/*
 * Shows a paged feed list whose rows come in three kinds: a flash-sale card, ranking cards that
 * hold a horizontal product strip, and item cards, each picked by the bean's own view type.
 * hasNoMoreData writes the shared url, offset and paramMap for each refresh or pull-up.
 * responseListener3 turns the JSON reply into rows and sets the pull mode from the server's
 * hasNext flag. errorListener4 rolls the offset back or shows the failed state. Clicks open
 * app-scheme or web screens, record analytics events, or follow and unfollow a sponsor through
 * followUser.
 */
package com.telnetor.android.biz.nice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.nice.bean.BaseNiceBean;
import com.telnetor.android.biz.nice.bean.NiceFootBean;
import com.telnetor.android.biz.nice.bean.NiceHeadBean;
import com.telnetor.android.biz.nice.bean.NiceTimeBean;
import com.telnetor.android.biz.nice.bean.NiceTotalBean;
import com.telnetor.android.biz.nice.bean.ProductEntity;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.CountDownView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Built through newInstance, which stores the tab type and a tag argument that initView reads
 * back. Rows are drawn by NiceMainAdapter, and the pager state it works with (offset, pageSize,
 * pullUp, enableRefresh, listView, adapter) is shared with BaseListFragment.
 */
public class NiceMainFragment extends BaseListFragment {
    private int type;//0=默认； 1本地，2周边
    private String tabName;
    /**
     * Holds the data of the latest successful reply. It is replaced on every reply, including
     * pull-ups that only append items.
     */
    NiceTotalBean total;
    ArrayList<BaseNiceBean> contentItems;//记录要显示的数据

    /**
     * Starts empty and is handed to the adapter in initData, so the list has a backing collection
     * before the first reply arrives.
     */
    ArrayList<BaseNiceBean> items = new ArrayList<>();
    /**
     * Sent as the "tag" request parameter. Because it is concatenated with "", a missing argument
     * is sent as the text "null".
     */
    String argument;
    Button retryButton7;
    /**
     * Filled in by setFootItemView with soldQuantity, so 25 gives "累计25人参与" (25 people have taken
     * part in total).
     */
    String joinCountFormat = "累计%s人参与";
    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that created the
     * fragment. It ends the refresh spinner, tells the user there is no more data, and limits the
     * list to pull-from-start so that pull-up stops firing.
     */
    Handler noMoreDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listView.onRefreshComplete();
            ViewUtils.showToast(activity2, "没有更多数据了");
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    };
    /**
     * Handles every page reply. A non-200 code undoes the page step of a pull-up and shows the
     * server message. A success either rebuilds the whole list (refresh) or appends to it
     * (pull-up), then sets the pull mode and footer from items.hasNext. A null parse result only
     * clears the loading state and the spinner.
     */
    protected Response.Listener<String> responseListener3 = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Logger.info("=====response===" + response);
            ResponseEntity<NiceTotalBean> responseEntity = gson2.fromJson(response, new TypeToken<ResponseEntity<NiceTotalBean>>() {
            }.getType());
            // Switches to the content view and stops the spinner before the reply is inspected, so
            // both success and server error leave the loading state.
            showStateView(contentView);
            listView.onRefreshComplete();
            // On a failed pull-up the offset goes back one page. For example, start 30 with
            // pageSize 30 returns to 0, so the next pull-up asks for the same page again.
            if (responseEntity != null && responseEntity.code != 200) {
                if (pullUp) {
                    offset = offset - pageSize;
                }
                ViewUtils.showToast(activity2, "" + responseEntity.message);
            } else if (responseEntity != null) {
                total = responseEntity.data;
                if (total != null) {
                    // A refresh rebuilds the rows in a fixed order: flash sale first, then ads,
                    // then the first page of items. Each part is skipped when it is null or empty.
                    if (!pullUp) {
                        adapter.clear();
                        contentItems = new ArrayList<>();
                        //设置抢购
                        if (total.flashSale != null) {
                            contentItems.add(total.flashSale);
                        }
                        //设置活动
                        if (total.ads != null && total.ads.size() > 0) {
                            contentItems.addAll(total.ads);
                        }
                        //设置item
                        if (total.items != null && total.items.result.size() > 0) {
                            contentItems.addAll(total.items.result);
                        }
                        // With no rows at all, both pull directions are turned off. The hasNext
                        // check further down can still switch a mode back on if items is present.
                        if (contentItems.isEmpty()) {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        adapter.setItems(contentItems);
                    } else {
                        // A pull-up appends only the item results. An empty page triggers the
                        // no-more-data message at once, and enableRefresh takes the server's
                        // hasNext value either way.
                        if (total.items != null) {
                            if (total.items.result.size() > 0) {
                                adapter.addAll(total.items.result);
                                enableRefresh = total.items.hasNext;
                            } else {
                                noMoreDataHandler.sendEmptyMessageDelayed(1, 0);
                            }
                            enableRefresh = total.items.hasNext;
                        }
                    }
                    if (total.items != null) {
                        // When more pages exist, both directions are allowed and the footer is
                        // removed. On the last page it is removed before being added again, so
                        // repeated last-page replies never stack two footers.
                        if (total.items.hasNext) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
                            ((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
                        }
                    }
                }
            }
        }
    };
    /**
     * Runs on any network or parse failure of the page request.
     */
    protected Response.ErrorListener errorListener4 = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The spinner is stopped two seconds later through a one-off Handler rather than at
            // once.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    listView.onRefreshComplete();
                }
            }.sendEmptyMessageDelayed(0, 2000);
            // An empty list switches to the failed layout, whose retry button calls loadPage
            // again. A non-empty list keeps its rows and only undoes the pull-up offset step.
            if (adapter.getCount() == 0) {
                showStateView(failedLayout);
            } else {
                if (pullUp) {
                    offset = offset - pageSize;
                }
            }
            // Clears the reference to the finished request.
            request3 = null;
        }
    };

    /**
     * The "arg" and "type" keys must match what initView reads. A type of 1 or 2 also names the
     * tab in analytics events and is sent as the "type" parameter.
     */
    public static NiceMainFragment newInstance(int type, String args) {
        NiceMainFragment fragment = new NiceMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg", args);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nice_main_list_layout;
    }

    /**
     * Handles taps on the retry button and on views inside rows. Row views set this fragment as
     * their click listener and carry their bean in the view tag, so each case casts the tag back
     * to its bean type and ignores a null tag.
     */
    @Override
    public void clickView(View v) {
        HashMap<String, String> eventItems = null;
        String cityId = AppPreferences.getInstance(activity2).getString("cityId", "");

        switch (v.getId()) {
            // Puts the loading state back before loading the page again, so the failed layout is
            // not left on screen.
            case R.id.retry_load:
                showStateView(loadingLayout);
                loadPage();
                break;
            // Opens the sponsor screen through the app's URI scheme with request code 1. A missing
            // handler is caught, and the analytics event is recorded even when the screen could
            // not start.
            case R.id.activity_item_header_image: {
                NiceFootBean tag = (NiceFootBean) v.getTag();
                if (tag != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://sponsorInfo"));
                        intent.putExtra("sponsorId", tag.sponsorId + "");
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    eventItems = new HashMap<>();
                    eventItems.put("sponsorid", tag.sponsorId);
                    String label = gson2.toJson(eventItems);
                    recordEvent("items_item_author", label);
                    Logger.error("======ITEMS_ITEM_AUTHOR======" + label);
                }
                break;
            }
            // Follow and unfollow require a login. A logged-out user is sent to the login screen
            // and no request is made.
            case R.id.activity_item_sponsor_button: {
                AccountService accountService = (AccountService) activity2.getService("account");
                if (!accountService.isLoggedIn()) {
                    Intent intentLogin = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                    startActivity(intentLogin);
                    return;
                }
                final NiceFootBean bean = (NiceFootBean) v.getTag();
                final Button button = (Button) v;
                if (bean != null && button != null) {
                    // The button stays disabled until followUser gets a reply. Both callbacks
                    // enable it again, which blocks double requests from repeated taps.
                    button.setEnabled(false);
                    eventItems = new HashMap<>();
                    String action = "cancel";
                    // Type "0" asks to follow and "1" asks to unfollow. The analytics action
                    // mirrors this as "follow" or "cancel".
                    if (!bean.hasFollowed) {
                        followUser("0", bean, button);
                        action = "follow";
                    } else {
                        followUser("1", bean, button);
                    }
                    eventItems.put("sponsorid", bean.sponsorId);
                    eventItems.put("action", action);
                    String label = gson2.toJson(eventItems);
                    recordEvent("items_item_author_follow", label);
                    Logger.error("======ITEMS_ITEM_AUTHOR_FOLLOW======" + label);
                }
                break;
            }
            // Flash-sale and ranking images carry their bean in the tag and open its url directly
            // as a VIEW intent. Launch failures, such as no matching activity, are caught and
            // printed.
            case R.id.flash_price_image:
                NiceTimeBean imageBean = (NiceTimeBean) v.getTag();
                if (imageBean != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imageBean.url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ranking_title_image:
                NiceHeadBean tmpBean = (NiceHeadBean) v.getTag();
                if (tmpBean != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tmpBean.url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * POSTs the userId and follow type to the focusUser path. On success the button and
     * bean.hasFollowed are flipped from the value the bean holds when the reply arrives, not from
     * isFollowed.
     */
    private void followUser(String isFollowed, final NiceFootBean bean, final Button button) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", bean.userId);
        params.put("type", isFollowed);
        RequestBuilder builder = RequestBuilder.create(activity2);
        builder.setResponseClass(Object.class)
                .setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object result) {
                        // A followed state selects the button and shows "已关注" (following).
                        // Otherwise it is deselected and shows "关注" (follow).
                        if (!bean.hasFollowed) {
                            button.setSelected(true);
                            button.setText("已关注");
                            bean.hasFollowed = true;
                        } else {
                            button.setSelected(false);
                            button.setText("关注");
                            bean.hasFollowed = false;
                        }
                        button.setEnabled(true);
                    }
                }).setErrorCallback(new GsonRequest.ErrorCallback() {
            @Override
            public void onError(VolleyError error) {
                // An API error shows the server message unless its code is 200. Any other Volley
                // error shows "网络错误" (network error).
                if (error instanceof ApiError) {
                    if (((ApiError) error).getCode() != 200) {
                        ViewUtils.showToast(activity2, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity2, "网络错误");
                }
                button.setEnabled(true);
            }
        }).setParams(params).setPath("user/focusUser.html");

        GsonRequest request = builder.build();
        requestQueue2.add(request);
    }

    /**
     * Called before a load. It sets url and paramMap and returns true only on a pull-up when the
     * last reply said no further page exists. That case shows the no-more-data message after 1.5
     * seconds.
     */
    @Override
    public boolean hasNoMoreData() {
        url = ApiEndpoints.itemIndexPath;
        paramMap = new HashMap<>();
        Logger.info("======loadMore====" + pullUp + "======hasNext===" + enableRefresh);
        if (pullUp) {
            if (!enableRefresh) {
                noMoreDataHandler.sendEmptyMessageDelayed(1, 1500);
                return true;
            } else {
                // A pull-up moves forward one page. For example, offset 30 with pageSize 30
                // becomes 60, sent as start=60 and limit=30.
                offset = offset + pageSize;
                // An empty adapter restarts from 0, so a pull-up on an empty list fetches the
                // first page instead of skipping it.
                if (adapter.getCount() == 0) {
                    offset = 0;
                }
            }
        } else {
            // A refresh resets paging, so the next pull-up is allowed again and the request starts
            // at 0.
            enableRefresh = true;
            offset = 0;
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        paramMap.put("start", offset + "");
        paramMap.put("limit", pageSize + "");
        // The default tab (type 0) sends no type parameter. Local (1) and nearby (2) send it.
        if (type > 0) {
            paramMap.put("type", type + "");
        }
        paramMap.put("returnFilters", "0");
        paramMap.put("tag", "" + argument);
        // Location and city come from saved preferences, read fresh on every load. Missing values
        // are sent as empty strings.
        paramMap.put("lng", "" + AppPreferences.getInstance(activity2).getString("lng", ""));
        paramMap.put("lat", "" + AppPreferences.getInstance(activity2).getString("lat", ""));
        paramMap.put("cityId", "" + AppPreferences.getInstance(activity2).getString("cityId", ""));
        return false;
    }

    /**
     * Creates the adapter over the initially empty items list.
     */
    @Override
    public void initData() {
        adapter = new NiceMainAdapter(activity2);
        adapter.setItems(items);
    }

    /**
     * The response listeners, type and pageSize are assigned before super.initView, so anything
     * that base setup reads already sees them. tabName stays null for type 0 and is logged that
     * way.
     */
    @Override
    protected void initView(View v) {
        setResponseListener(responseListener3);
        setErrorListener(errorListener4);
        argument = getArguments().getString("arg");
        type = getArguments().getInt("type", 0);
        if (type == 1) {
            tabName = "本地";
        } else if (type == 2) {
            tabName = "周边";
        }
        // Each page asks for 30 rows.
        pageSize = 30;
        super.initView(v);

        // The back view is hidden, and the loading state shows until the first reply or error.
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
        showStateView(loadingLayout);
        retryButton7 = ViewUtils.findViewInView(v, R.id.retry_load);
        retryButton7.setOnClickListener(this);
    }

    /**
     * Every row tap builds an intent for the in-app web screen. Ranking rows whose url uses the
     * app's own scheme are opened directly instead, and no event is recorded for them.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://web"));
        Logger.info("=====url===" + url);
        HashMap<String, String> eventItems = null;
        // ListView positions count the header views, so the header count is subtracted. With one
        // header, position 3 maps to adapter item 2.
        int headerCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
        final BaseNiceBean bean = (BaseNiceBean) adapter.getItem(i - headerCount);
        eventItems = new HashMap<>();
        String cityId = AppPreferences.getInstance(activity2).getString("cityId", "");
        // Ranking rows pass their url, title and linkId. Item rows below pass url, title and
        // itemId. Both record the same "items_item" event with city and tab.
        if (bean instanceof NiceHeadBean) {
            String url = ((NiceHeadBean) bean).url;
            String title = ((NiceHeadBean) bean).title;
            if (url.startsWith("telnetor://")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            it.putExtra("url", url);
            it.putExtra("title", title);
            eventItems.put("cityid", cityId);
            eventItems.put("itemid", ((NiceHeadBean) bean).linkId);
            eventItems.put("tab", tabName);
            String label = gson2.toJson(eventItems);
            recordEvent("items_item", label);
        }
        // A bean that is neither a ranking row nor an item row still reaches startActivity, with
        // no url or title extras.
        if (bean instanceof NiceFootBean) {
            String url = ((NiceFootBean) bean).url;
            String title = ((NiceFootBean) bean).title;
            it.putExtra("url", url);
            it.putExtra("title", title);
            eventItems.put("cityid", cityId);
            eventItems.put("itemid", ((NiceFootBean) bean).itemId);
            eventItems.put("tab", tabName);
            String label = gson2.toJson(eventItems);
            recordEvent("items_item", label);
        }
        startActivity(it);
    }

    /**
     * Chooses a layout and holder for each row from getViewType: 1 is a ranking card, 2 an item
     * card, and 3 the flash-sale card. Holders are stored in the row's tag, so a recycled view is
     * rebound instead of inflated again.
     */
    private class NiceMainAdapter extends ListAdapter<BaseNiceBean> {
        private LayoutInflater layoutInflater;

        public NiceMainAdapter(Context context) {
            super(context);
            layoutInflater = LayoutInflater.from(context);
        }

        private int getTypeIcon(String type) {
            int res = R.drawable.chaozhi_icon;
            switch (type) {
                case "预定":
                    res = R.drawable.yuding_icon;
                    break;
                case "自营":
                    res = R.drawable.trade_tag_zy;
                    break;
                case "众筹":
                    res = R.drawable.zhongchou_icon;
                    break;
            }
            return res;
        }

        /**
         * Binds an item card and resets every field on each call, because a recycled view may
         * still show the previous item's values.
         */
        private void setFootItemView(FootViewHolder holder, NiceFootBean bean, int position) {
            // The divider is hidden only under the last row of the adapter.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // The placeholder is set first, so a recycled card does not show the previous picture
            // while the new one loads.
            holder.image.setImageResource(R.drawable.net_image_bg);

            //设置价格信息
            if (!TextUtils.isEmpty(bean.price)) {
                holder.priceText.setText("￥" + bean.price);
                if (!TextUtils.isEmpty(bean.marketPrice)) {
                    holder.beforePriceText.setText("￥" + bean.marketPrice + " ");
                } else {
                    holder.beforePriceText.setText("");
                }
            } else {
                holder.priceText.setText("");
                holder.beforePriceText.setText("");
            }

            // The recommendation count is coloured up to the six-character suffix. For 12 the text
            // "12位体验师推荐" has length 8, so lastIndex is 2 and only "12" takes the colour.
            if (bean.recommendNum > 0) {
                String travelor = bean.recommendNum + "位体验师推荐";
                SpannableString spannablePrice = new SpannableString(travelor);
                int lastIndex = travelor.length() - 6;
                int color = getResources().getColor(R.color.list_loading_color);
                spannablePrice.setSpan(new ForegroundColorSpan(color), 0, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.travelorText.setText(spannablePrice);
            } else {
                holder.travelorText.setText("");
            }

            // Tags are joined with " • ". For example, ["a","b","c"] gives "a • b • c", and a null
            // or empty list gives an empty string.
            holder.tagsText.setText(getTags(bean) + "");

            // The participation row appears only for a positive sold count.
            if (bean.soldQuantity > 0) {
                holder.joinButtonLayout.setVisibility(View.VISIBLE);
                holder.joinNumberText.setText(String.format(joinCountFormat, bean.soldQuantity));
            } else {
                holder.joinButtonLayout.setVisibility(View.GONE);
            }

            holder.keywordsText.setText(bean.title);

            if (bean.status == 1) {
                holder.saleImage.setImageResource(R.drawable.sell_up_icon);
                holder.saleImage.setVisibility(View.VISIBLE);
            } else {
                holder.saleImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.imageUrl)) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bean.imageUrl, holder.image);
            }

            holder.bottomLayout.setVisibility(View.VISIBLE);

            //设置地址距离信息
            StringBuilder addressStr = new StringBuilder();
            // Shop name and distance are joined with " · " only when both exist. For example,
            // "Cafe" and "1.2km" give "Cafe · 1.2km", and a distance alone gives "1.2km".
            if (!TextUtils.isEmpty(bean.shopName)) {
                addressStr.append("" + bean.shopName);
            }
            if (!TextUtils.isEmpty(bean.distance)) {
                if (!TextUtils.isEmpty(addressStr.toString())) {
                    addressStr.append(" · ");
                }
                addressStr.append(bean.distance);
            }
            if (!TextUtils.isEmpty(addressStr.toString())) {
                holder.addressText.setText(addressStr.toString());
            } else {
                holder.addressText.setText("");
            }
        }

        /**
         * Binds a ranking card. Its title image carries the bean so a tap can open its url. A card
         * with no products hides the image, the strip and the divider.
         */
        private void setHeadItemView(HeadViewHolder holder, NiceHeadBean bean, int position) {
            if (bean.icon != null) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bean.icon, holder.titleImage);
                holder.titleImage.setTag(bean);
            } else {
                holder.titleImage.setImageResource(R.drawable.net_image_bg);

            }
            if (bean.products != null && bean.products.size() != 0) {
                holder.rankContainer.setVisibility(View.VISIBLE);
                holder.titleImage.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                // The strip is fixed at 202dp high, and a new ProductListAdapter is attached on
                // every bind.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(activity2, 202));
                holder.rankContainer.setLayoutParams(layoutParams);
                holder.rankContainer.setAdapter(new ProductListAdapter(bean.products));
            } else {
                holder.rankContainer.setVisibility(View.GONE);
                holder.titleImage.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);//recycler_divide
            }
        }

        /**
         * Binds the flash-sale card. The title is hidden when it is empty, and the image carries
         * the bean for clickView.
         */
        private void setTimeItemView(TimeViewHolder holder, NiceTimeBean bean, int position) {
            if (!TextUtils.isEmpty(bean.title)) {
                holder.titleText.setText(bean.title);
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }
            // Only the leading "￥" is given a 13dp size, because the second AbsoluteSizeSpan
            // argument marks the size as dip. The digits keep the text view's size.
            if (!TextUtils.isEmpty(bean.price)) {
                String tempPrice = "￥" + bean.price;
                SpannableString spannablePrice = new SpannableString(tempPrice);
                AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(13, true);
                spannablePrice.setSpan(bigSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.goodPriceText.setText(spannablePrice);
            }
            if (bean.image != null) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bean.image, holder.priceImage);
                holder.priceImage.setOnClickListener(NiceMainFragment.this);
                holder.priceImage.setTag(bean);
            }
            // The countdown starts when at least one of startTime and endTime is present.
            if (bean != null && (!TextUtils.isEmpty(bean.startTime) || !TextUtils.isEmpty(bean.endTime))) {
                holder.countDownView.setCountDown(bean.startTime, bean.endTime);
                holder.countDownView.startCountDown();
            }
        }

        /**
         * The row kind comes from the bean itself, so the adapter's item order decides the layout
         * of each row.
         */
        @Override
        public int getItemViewType(int position) {
            BaseNiceBean item = getItem(position);
            return item.getViewType();
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        public String getTags(NiceFootBean bean) {
            StringBuilder tagStr = new StringBuilder();
            if (bean.tags != null) {
                if (bean.tags.size() > 0) {
                    for (int index = 0; index < bean.tags.size(); index++) {
                        tagStr.append(bean.tags.get(index));
                        if (index < bean.tags.size() - 1) {
                            tagStr.append(" • ");
                        }
                    }
                }
            }
            return tagStr.toString();
        }

        /**
         * On first use each case inflates its layout, builds the holder and stores it in the view
         * tag. On reuse the stored holder is rebound with the new bean.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            if (convertView == null) {
                switch (type) {
                    case 1://HEAD
                        convertView = layoutInflater.inflate(R.layout.ranking_item_layout, null);
                        HeadViewHolder holder1 = new HeadViewHolder(convertView);
                        convertView.setTag(holder1);
                        setHeadItemView(holder1, (NiceHeadBean) getItem(position), position);
                        break;
                    case 2://FOOT
                        convertView = layoutInflater.inflate(R.layout.nice_main_list_item_layout, null);
                        FootViewHolder holder = new FootViewHolder(convertView);
                        convertView.setTag(holder);
                        setFootItemView(holder, (NiceFootBean) getItem(position), position);
                        break;
                    case 3:
                        convertView = layoutInflater.inflate(R.layout.nice_time_item_layout, null);
                        TimeViewHolder holder2 = new TimeViewHolder(convertView);
                        convertView.setTag(holder2);
                        setTimeItemView(holder2, (NiceTimeBean) getItem(position), position);
                        break;
                }
            } else {
                switch (type) {
                    case 1://HEAD
                        HeadViewHolder holder = (HeadViewHolder) convertView.getTag();
                        setHeadItemView(holder, (NiceHeadBean) getItem(position), position);
                        break;
                    case 2://FOOT
                        FootViewHolder holder1 = (FootViewHolder) convertView.getTag();
                        setFootItemView(holder1, (NiceFootBean) getItem(position), position);
                        break;
                    case 3:
                        TimeViewHolder holder2 = (TimeViewHolder) convertView.getTag();
                        setTimeItemView(holder2, (NiceTimeBean) getItem(position), position);
                        break;
                }
            }
            return convertView;
        }

        /**
         * Looks up the flash-sale card's views once per inflated row. The time layout's clicks go
         * to the fragment.
         */
        private class TimeViewHolder {
            TextView titleText;
            TextView goodPriceText;
            ImageView priceImage;
            CountDownView countDownView;
            LinearLayout timeLayout;

            public TimeViewHolder(View view) {
                priceImage = ViewUtils.findViewInView(view, R.id.flash_price_image);
                titleText = ViewUtils.findViewInView(view, R.id.flash_price_title);
                goodPriceText = ViewUtils.findViewInView(view, R.id.flash_good_price);
                countDownView = ViewUtils.findViewInView(view, R.id.flash_time_layout);
                timeLayout = ViewUtils.findViewInView(view, R.id.time_layout);
                timeLayout.setOnClickListener(NiceMainFragment.this);
            }
        }

        /**
         * Looks up the ranking card's views and gives the strip a horizontal LinearLayoutManager,
         * which it needs before any adapter is attached.
         */
        private class HeadViewHolder {
            ImageView titleImage;
            RecyclerView rankContainer;
            View divider;

            public HeadViewHolder(View view) {
                titleImage = ViewUtils.findViewInView(view, R.id.ranking_title_image);
                titleImage.setOnClickListener(NiceMainFragment.this);
                divider = ViewUtils.findViewInView(view, R.id.recycler_divide);
                rankContainer = ViewUtils.findViewInView(view, R.id.rank_container);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity2);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rankContainer.setLayoutManager(linearLayoutManager);

                int height = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.46944445f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

            }
        }

        /**
         * Holds the item card's views.
         */
        private class FootViewHolder {
            RelativeLayout topLayout;
            CircleImageView sponsorImage;
            TextView sponsorNameText;
            TextView sponsorTypeText;
            Button sponsorButton;

            TextView keywordsText;
            TextView tagsText;
            TextView countText;
            ImageView saleImage;
            ImageView image;
            TextView addressText;
            RelativeLayout tagsLayout;
            TextView typeText;

            LinearLayout joinButtonLayout;
            TextView joinNumberText;

            TextView travelorText;
            TextView priceText;
            TextView beforePriceText;
            View divider;

            LinearLayout bottomLayout;

            public FootViewHolder(View view) {
                bottomLayout = ViewUtils.findViewInView(view, R.id.item_bottom_layout);

                tagsLayout = ViewUtils.findViewInView(view, R.id.nice_layout_tags);

                typeText = ViewUtils.findViewInView(view, R.id.nice_type);
                keywordsText = ViewUtils.findViewInView(view, R.id.nice_keywords);
                tagsText = ViewUtils.findViewInView(view, R.id.nice_tags);
                countText = ViewUtils.findViewInView(view, R.id.nice_count);
                image = ViewUtils.findViewInView(view, R.id.nice_image);
                divider = ViewUtils.findViewInView(view, R.id.nice_list_divider);
                // The image height follows the screen width. On a 1080-pixel-wide screen it is 640
                // pixels.
                int height = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.59305555f);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                image.setLayoutParams(layoutParams);
                saleImage = ViewUtils.findViewInView(view, R.id.nice_text_sale);
                topLayout = ViewUtils.findViewInView(view, R.id.activity_item_top_layout);
                sponsorImage = ViewUtils.findViewInView(view, R.id.activity_item_header_image);
                sponsorNameText = ViewUtils.findViewInView(view, R.id.activity_item_sponsor_name);
                sponsorTypeText = ViewUtils.findViewInView(view, R.id.activity_item_sponsor_type);
                sponsorButton = ViewUtils.findViewInView(view, R.id.activity_item_sponsor_button);
                addressText = ViewUtils.findViewInView(view, R.id.activity_item_address_info);

                joinNumberText = ViewUtils.findViewInView(view, R.id.join_number);
                joinButtonLayout = ViewUtils.findViewInView(view, R.id.join_button_layout);

                travelorText = ViewUtils.findViewInView(view, R.id.new_travelor);
                priceText = ViewUtils.findViewInView(view, R.id.new_price);
                beforePriceText = ViewUtils.findViewInView(view, R.id.new_before_price);
                // Both paint flags draw the market price struck through and smooth.
                beforePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                beforePriceText.getPaint().setAntiAlias(true);
            }
        }

        /**
         * Feeds the horizontal product strip inside a ranking card from the bean's products list.
         */
        private class ProductListAdapter extends RecyclerView.Adapter {
            private ArrayList<ProductEntity> products = new ArrayList<>();

            public ProductListAdapter(ArrayList<ProductEntity> productList) {
                products = productList;
            }

            @Override
            public int getItemCount() {
                return products.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                // Every card is 136dp wide. The edge cards get a 10dp outer margin and each inner
                // side gets 5dp, so neighbours sit 10dp apart. A single product takes the
                // first-card branch.
                if (products != null) {
                    final ProductEntity entity = products.get(position);
                    final ProductViewHolder viewHolder1 = (ProductViewHolder) viewHolder;
                    if (position == 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity2, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(ViewUtils.dpToPx(activity2, 10), 0, ViewUtils.dpToPx(activity2, 5), 0);
                        viewHolder1.itemView.setLayoutParams(layoutParams);
                    } else if (position == getItemCount() - 1) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity2, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(ViewUtils.dpToPx(activity2, 5), 0, ViewUtils.dpToPx(activity2, 10), 0);
                        viewHolder1.itemView.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity2, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(ViewUtils.dpToPx(activity2, 5), 0, ViewUtils.dpToPx(activity2, 5), 0);
                        viewHolder1.itemView.setLayoutParams(layoutParams);
                    }

                    if (!TextUtils.isEmpty(entity.title)) {
                        viewHolder1.infoText.setText(entity.title);
                        viewHolder1.infoText.setSingleLine(false);
                        viewHolder1.infoText.setLines(2);
                    } else {
                        viewHolder1.infoText.setText("");
                    }

                    // The tag records the url this card should show, so the image callback can
                    // compare against it.
                    viewHolder1.image.setImageResource(R.drawable.net_image_bg);
                    viewHolder1.image.setTag(entity.imageUrl);
                    if (!TextUtils.isEmpty(entity.imageUrl)) {
                        // Image load errors are ignored, and the bitmap is set only when one
                        // arrives for the url this card still shows.
                        ImageLoaderManager.getInstance().getImageLoader().get(entity.imageUrl, new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                if (response.getBitmap() != null && entity.imageUrl.equals(viewHolder1.image.getTag())) {
                                    viewHolder1.image.setImageBitmap(response.getBitmap());
                                }
                            }
                        });
                    }
                    // Type 1 shows the price and the struck-through market price. Other types hide
                    // the market price and show the sign-up count instead.
                    if (entity.type == 1) {
                        if (!TextUtils.isEmpty(entity.price)) {
                            viewHolder1.priceText.setText("￥" + entity.price);
                        } else {
                            viewHolder1.priceText.setText("");
                        }
                        if (!TextUtils.isEmpty(entity.marketPrice)) {
                            viewHolder1.marketPriceText.setVisibility(View.VISIBLE);
                            viewHolder1.marketPriceText.setText("￥" + entity.marketPrice);
                        } else {
                            viewHolder1.marketPriceText.setText("");
                        }
                    } else {
                        viewHolder1.marketPriceText.setVisibility(View.GONE);
                        String tempPrice = entity.applyNum + "人已报名";
                        SpannableString spannablePrice = new SpannableString(tempPrice);
                        int length = spannablePrice.length();
                        int color = getResources().getColor(R.color.shop_text_color);
                        // The last four characters are coloured. For 5 the text "5人已报名" has length
                        // 5, so the span covers 1 to 5 and leaves the number plain. A count of 0
                        // shows nothing.
                        spannablePrice.setSpan(new ForegroundColorSpan(color), length - 4, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (entity.applyNum != 0) {
                            viewHolder1.priceText.setText(spannablePrice);
                        } else {
                            viewHolder1.priceText.setText("");
                        }
                    }
                    // A tap opens the product url as an intent with only its data set. A null url
                    // does nothing, and launch failures are caught.
                    viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (entity.url != null) {
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(entity.url));
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            /**
             * Uses the inflater provided by ListAdapter and passes the parent with attach set to
             * false, so RecyclerView layout params apply before onBindViewHolder replaces them.
             */
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return new ProductViewHolder(inflater.inflate(R.layout.goods_item_layout, viewGroup, false));
            }

            /**
             * Looks up the product card's views and strikes through the market price once per
             * card.
             */
            private class ProductViewHolder extends RecyclerView.ViewHolder {
                private TextView priceText;
                private TextView marketPriceText;
                private TextView infoText;
                private ImageView image;
                public View itemView;

                public ProductViewHolder(View view) {
                    super(view);
                    itemView = view;
                    image = ViewUtils.findViewInView(view, R.id.goods_image);
                    infoText = ViewUtils.findViewInView(view, R.id.goods_info);
                    priceText = ViewUtils.findViewInView(view, R.id.goods_price);
                    marketPriceText = ViewUtils.findViewInView(view, R.id.goods_market_price);
                    marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    marketPriceText.getPaint().setAntiAlias(true);
                }
            }
        }
    }
}
