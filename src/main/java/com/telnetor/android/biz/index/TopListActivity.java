/*
 * Shows the top contributors ranking for one tag and lets a logged-in user follow or unfollow each
 * contributor from the list. Loading runs through BaseListActivity: isLoadBlocked sets the
 * endpoint and the tagName and cityId parameters, then onResponseString or onRequestError switches
 * among the content, loading and failed layouts. TopListAdapter renders each row with a rank
 * badge, a title label and an avatar, and stores the row's TopBean on its follow button. Clicks on
 * that button reach clickView, which disables it and calls followUser. The response flips the
 * bean's follow flag and the button's look, and then enables the button again.
 */
package com.telnetor.android.biz.index;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.biz.index.bean.TopBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

public class TopListActivity extends BaseListActivity<TopBean> {
   /**
    * Holds the last follow button clicked; followUser gets its button as a parameter instead.
    */
   private Button followButton;
    /**
     * On a message with what 3, shows the content layout and ends the refresh animation; other
     * codes are ignored.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    showStateView(contentView);
                    listView.onRefreshComplete();
                    break;
            }
        };
    };

    /**
     * Set to the number of contributors in the last response that carried a list.
     */
    private int totalCount;

    private String tagName;

    /**
     * Sends a POST to user/focusUser.html with the author name and a type, where clickView passes
     * 0 to follow and 1 to unfollow. The caller has already disabled the button, and both
     * callbacks enable it again, so the button cannot send a second request while one is pending.
     */
    private void followUser(final String type, final TopBean bean, final Button button){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("authorName",bean.name);
        params.put("type",type);
        RequestBuilder builder = RequestBuilder.create(this);
        builder.setResponseClass(Object.class).setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                // Success toggles from the bean's current flag, so the button's text and selected
                // state and the bean stay in step for later rebinding.
                if(!bean.isFollow) {
                    button.setSelected(true);
                    button.setText("已关注");
                    bean.isFollow = true;
                } else {
                    button.setSelected(false);
                    button.setText("关注");
                    bean.isFollow = false;
                }
                button.setEnabled(true);
            }
        }).setErrorCallback(new GsonRequest.ErrorCallback() {

            @Override
            public void onError(VolleyError error) {
                // An ApiError carrying code 200 is silent, other API codes show the server
                // message, and any other error shows a generic network message.
                if (error instanceof ApiError) {
                    if (((ApiError) error).getCode() != 200) {
                        ViewUtils.showToast(activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity, "网络错误");
                }
                button.setEnabled(true);
            }
        }).setParams(params).setPath("user/focusUser.html");
        GsonRequest request = builder.build();
        requestQueue.add(request);

    }

    @Override
    public int getLayoutId() {
        return R.layout.top_list_layout;
    }

    /**
     * Shows the loading layout at once, then after 1500 ms ends the refresh and swaps to the
     * failed layout.
     */
    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                listView.onRefreshComplete();
                showStateView(failedLayout);
            };
        }.sendEmptyMessageDelayed(0, 1500);
        showStateView(loadingLayout);
        request2 = null;
    }

    @Override
    protected void onResponseString(String response) {
        super.onResponseString(response);
        // The body is parsed as a ResponseEntity wrapping a list of TopBean; the content layout is
        // shown and the refresh ended whatever the code.
        ResponseEntity responseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<ArrayList<TopBean>>>() {
        }.getType());

        showStateView(contentView);
        listView.onRefreshComplete();

        // A non-200 code on a pull-up load moves offset back by one page of limit items, and the
        // code itself is shown as a toast.
        if (responseEntity != null && responseEntity.code != 200) {
            if (pullUp) {
                offset -= limit;
            }

            ViewUtils.showToast(activity, responseEntity.code + "");

        }

        // Data is still applied after a non-200 code if the entity carries a list; a missing
        // entity or list leaves the adapter unchanged.
        ArrayList<TopBean> topBeans = responseEntity == null ? null : (ArrayList<TopBean>) responseEntity.data;
        if (topBeans != null) {
            totalCount= topBeans.size();
            adapter.clear();
            adapter.setItems(topBeans);
            // The footer is added after the items as a row that cannot be selected.
            listView.getRefreshableView().addFooterView(footerView, null, false);
        }
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
    }

    @Override
    public void setupContent() {
        super.setupContent();
        // The whole ranking arrives in one response, which replaces the adapter's items, and pull
        // gestures are turned off.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        TextView titleView = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title);
        titleView.setText("TOP贡献榜");

        backView = ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_left);
        backView.setOnClickListener(this);

        tagName = getStringParamOrNull("tagName");

        retryButton = (Button) ViewUtils.findViewInActivity(this, R.id.retry_load);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.retry_load:
                // Marks the next load as a first load and shows the loading layout before
                // requesting again.
                firstLoad = true;
                showStateView(loadingLayout);
                loadPage();
                break;

            case R.id.lfib_navigation_bar_left:
                onBackPressed();
                break;
            // Logged-out users are sent to the login screen without a result callback; otherwise
            // the TopBean that setItemView put on the button decides between follow (0) and
            // unfollow (1).
            case R.id.focus_follow_button:
                AccountService accountService1 = (AccountService) getService2("account");
                if (!accountService1.isLoggedIn()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                } else {
                    TopBean topBean = (TopBean) v.getTag();
                    followButton = (Button) v;
                    Logger.info("====="+"followButton====="+followButton);
                    if (topBean != null && followButton != null) {
                        // Stays disabled until followUser's response or error arrives, which
                        // blocks repeated taps.
                        followButton.setEnabled(false);
                        if (!topBean.isFollow) {
                            followUser("0", topBean, (Button) v);

                        } else {
                            followUser("1", topBean, (Button) v);
                        }
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void init() {
        adapter = new TopListAdapter(activity);
    }

    /**
     * Builds the request for the contributors endpoint; with no tagName it blocks the load and
     * shows the failed layout after 2000 ms. cityId comes from preferences and is empty when none
     * is stored.
     */
    @Override
    public boolean isLoadBlocked() {
        boolean shouldBreak = false;
        url = ApiEndpoints.tagContributorsPath;
        paramMap = new HashMap<String, String>();
        if(TextUtils.isEmpty(tagName)) {
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    showStateView(failedLayout);
                };
            }.sendEmptyMessageDelayed(0, 2000);
            shouldBreak = true;
        } else {
            paramMap.put("tagName", tagName);
            paramMap.put("cityId", AppPreferences.getInstance(activity).getString("cityId",""));
        }
        return shouldBreak;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the list's header views, so the header count is subtracted to get
        // the adapter index; with one header, position 3 opens item 2.
        int headerCount = listView.getRefreshableView().getHeaderViewsCount();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://authorInfo"));
        intent.putExtra("authorName",adapter.getItem(position - headerCount).name + "");
        startActivity(intent);
    }

    /**
     * Binds contributor rows with the view-holder pattern, using the activity as the click
     * listener for the follow buttons.
     */
    private class TopListAdapter extends ListAdapter<TopBean> {

        private LayoutInflater layoutInflater;

        private TopListAdapter(Context context) {
            super(context);
            layoutInflater = LayoutInflater.from(activity);
        }

        /**
         * Looks up a row's child views once per inflated row, so rebinding a recycled row skips
         * the searches.
         */
        private class ItemHolder {
            RelativeLayout rankContainer;
            TextView numberText;
            TextView authorName;
            TextView authorType;
            TextView likeCount;
            CircleImageView avatar;
            Button followButton;

            private ItemHolder(View view) {
                rankContainer = (RelativeLayout) ViewUtils.findViewInView(view, R.id.top_image);
                numberText = (TextView) ViewUtils.findViewInView(view, R.id.top_number_text);
                authorName = (TextView) ViewUtils.findViewInView(view, R.id.top_author_name);
                authorType = (TextView) ViewUtils.findViewInView(view, R.id.top_author_type);
                likeCount = (TextView) ViewUtils.findViewInView(view, R.id.top_nice_number);
                avatar = (CircleImageView) ViewUtils.findViewInView(view, R.id.top_author_image);
                followButton = (Button) ViewUtils.findViewInView(view, R.id.focus_follow_button);
            }
        }

        private void setItemView(final ItemHolder holder, final TopBean item, int position) {
            holder.authorName.setText(item.name);
            holder.likeCount.setText("被赞了" + item.likeCount + "次");
            if(item.isFollow){
                holder.followButton.setText("已关注");
            }else {
                holder.followButton.setText("关注");
            }
            holder.followButton.setTag(item);
            holder.followButton.setSelected(item.isFollow);
            holder.followButton.setOnClickListener(TopListActivity.this);
            // Level 0 hides the label, 1 shows the first label with no background and 10 shows the
            // second on index_tag_color.
            if(item.titleLevel == 0){
                holder.authorType.setVisibility(View.GONE);
            }else if(item.titleLevel == 1){
                holder.authorType.setVisibility(View.VISIBLE);
                holder.authorType.setText("体验师");
                // A recycled row may hold a 策划师 label's colour.
                holder.authorType.setBackground(null);
            }else if(item.titleLevel == 10){
                holder.authorType.setVisibility(View.VISIBLE);
                holder.authorType.setText("策划师");
                holder.authorType.setBackgroundColor(getResources().getColor(R.color.index_tag_color));
            }

            // The default image is set and the logo URL stored as the avatar's tag before loading,
            // so the tag check below can ignore a reply for an earlier item bound to this recycled
            // row.
            holder.avatar.setImageResource(R.drawable.head_default_icon);
            holder.avatar.setTag(item.logo);
            if(! TextUtils.isEmpty(item.logo)){
                ImageLoaderManager.getInstance().getImageLoader().get(item.logo, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley can call back first with no bitmap, so a null bitmap is skipped,
                        // and the URL comparison drops replies for an item this row no longer
                        // shows.
                        if(response.getBitmap()!=null && item.logo.equals(holder.avatar.getTag())){
                            holder.avatar.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            }
            // The rank is the position plus one, shown as NO.n; for example, position 0 gives
            // NO.1.
            int count = 1 + position;
            String rankText = "NO." + count;
            SpannableString spanString = new SpannableString(rankText);
            RelativeLayout.LayoutParams rankImageLayout = (RelativeLayout.LayoutParams)holder.rankContainer.getLayoutParams();
            if (count < 10) {
                // First place shows a crown drawable instead of text, in the larger container with
                // only top and bottom margins.
                if(count == 1){
                    holder.numberText.setText(ViewUtils.appendRequiredMark(TopListActivity.this, " ", R.drawable.icon_contribution_crown, 0, holder.numberText));
                    rankImageLayout.height = (int) getResources().getDimension(R.dimen.user_center_head_image_height);
                    rankImageLayout.width = (int) getResources().getDimension(R.dimen.user_center_head_image_height);
                    rankImageLayout.setMargins(0,
                            getResources().getDimensionPixelOffset(R.dimen.margin_size_12),
                            0,
                            getResources().getDimensionPixelOffset(R.dimen.margin_size_12));
                    holder.rankContainer.setLayoutParams(rankImageLayout);
                }else{
                    // Ranks 2 and 3 colour all four characters of, for example, NO.2 with the tag
                    // colour; for ranks 2 to 9 the 16 dp size span covers indices 3 to 4, the
                    // single digit.
                    if (count <= 3) {
                        int color=getResources().getColor(R.color.index_tag_color);
                        spanString.setSpan(new ForegroundColorSpan(color), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
                    spanString.setSpan(sizeSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.numberText.setText(spanString);
                    rankImageLayout.height = (int) getResources().getDimension(R.dimen.user_center_head_image_height2);
                    rankImageLayout.width = (int) getResources().getDimension(R.dimen.user_center_head_image_height2);
                    rankImageLayout.setMargins(
                            getResources().getDimensionPixelOffset(R.dimen.margin_10),
                            getResources().getDimensionPixelOffset(R.dimen.margin_size_12),
                            0,
                            getResources().getDimensionPixelOffset(R.dimen.margin_size_12));
                    holder.rankContainer.setLayoutParams(rankImageLayout);
                }

            } else {
                // From rank 10 on, the size span runs from index 3 to the end, so for NO.12 it
                // covers 12.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
                spanString.setSpan(sizeSpan, 3, rankText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.numberText.setText(spanString);
                rankImageLayout.height = (int) getResources().getDimension(R.dimen.user_center_head_image_height2);
                rankImageLayout.width = (int) getResources().getDimension(R.dimen.user_center_head_image_height2);
                rankImageLayout.setMargins(
                        getResources().getDimensionPixelOffset(R.dimen.margin_10),
                        getResources().getDimensionPixelOffset(R.dimen.margin_size_12),
                        0,
                        getResources().getDimensionPixelOffset(R.dimen.margin_size_12));
                holder.rankContainer.setLayoutParams(rankImageLayout);
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ItemHolder itemHolder;
            // A new row is inflated without a parent and keeps a fresh ItemHolder in its tag,
            // while a recycled row reuses the holder from its tag; both are rebound by
            // setItemView.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.top_list_item_layout, null);
                itemHolder = new ItemHolder(view);
                view.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }

            setItemView(itemHolder, getItem(position), position);
            return view;
        }
    }
}
