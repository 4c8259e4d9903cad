/*
 * Shows a sponsor's fans as a ranking list that works like the shop contribution list, with a
 * follow toggle per row. setupContent reads sponsorId through getStringParamOrNull. hasNoMoreData
 * turns that id into parameters for sponsorFanListPath, and onResponseString replaces the adapter
 * contents with the parsed list. FansTopListAdapter binds rows and sends follow-button clicks to
 * clickView, which disables the button, checks login and calls toggleFocus. That request's success
 * or error callback re-enables the button, and each FansBean's isFocus flips only on success.
 */
package com.telnetor.android.biz.sponsor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.sponsor.bean.FansBean;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

public class FansTopListActivity extends BaseListActivity<FansBean> {
    /**
     * Set in setupContent. When it is null or empty, hasNoMoreData returns true and adds no
     * sponsor parameter.
     */
    private String sponsorId;
    /**
     * The follow button from the most recent follow click.
     */
    private Button followButton;
    /**
     * Size of the last list that loaded successfully.
     */
    private int totalCount;

    @Override
    public int getLayoutId() {
        return R.layout.top_list_layout;
    }

    /**
     * A failed load shows the loading layout at once, then after 1500 ms ends the refresh and
     * shows the failed layout. request is cleared so it no longer holds the failed call.
     */
    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                listView.onRefreshComplete();
                showStateView(failedLayout);
            }
        }.sendEmptyMessageDelayed(0, 1500);
        showStateView(loadingLayout);
        request = null;
    }

    @Override
    protected void onResponseString(String response) {
        super.onResponseString(response);
        ResponseEntity<ArrayList<FansBean>> responseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<ArrayList<FansBean>>>() {
        }.getType());
        showStateView(contentView);
        listView.onRefreshComplete();
        // A reply code other than 200 takes one limit back off offset for a pull-up load and
        // toasts the numeric code. A null parse result leaves the list unchanged.
        if (responseEntity != null && responseEntity.code != 200) {
            if (pullUp) {
                offset -= limit;
            }
            ViewUtils.showToast(activity, responseEntity.code + "");
        } else if (responseEntity != null) {
            ArrayList<FansBean> fansBeanArrayList = responseEntity.data;
            if (fansBeanArrayList != null) {
                // The reply replaces the adapter contents as a whole list, and totalCount becomes
                // its size.
                totalCount = fansBeanArrayList.size();
                adapter.clear();
                adapter.setItems(fansBeanArrayList);
                // Adds the footer, with null data and not selectable, after each list that loads
                // successfully.
                listView.getRefreshableView().addFooterView(footerView, null, false);
            }
        }
    }

    @Override
    public void setupContent() {
        super.setupContent();
        // Must run before any load, since hasNoMoreData builds its parameters from this value.
        sponsorId = getStringParamOrNull("sponsorId");
        // Pull-to-refresh is off, so reloads come from the retry button.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        TextView titleText = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title);
        // "粉丝榜" reads as fans ranking.
        titleText.setText("粉丝榜");
        backView = ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_left);
        backView.setOnClickListener(this);
        retryButton = (Button) ViewUtils.findViewInActivity(this, R.id.retry_load);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.retry_load:
                // firstLoad is set and the loading layout shown before loadPage runs, so the retry
                // starts from the loading state.
                firstLoad = true;
                showStateView(loadingLayout);
                loadPage();
                break;
            case R.id.lfib_navigation_bar_left:
                onBackPressed();
                break;
            case R.id.focus_follow_button:
                AccountService service = (AccountService) getService2("account");
                if (!service.isLoggedIn()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")));
                    return;
                }
                FansBean focusOrder = (FansBean) view.getTag();
                followButton = (Button) view;
                if (focusOrder != null && followButton != null) {
                    // The button stays disabled until toggleFocus's success or error callback
                    // re-enables it, so taps in between send no second request.
                    followButton.setEnabled(false);
                    // Type "0" follows an unfollowed row and "1" unfollows a followed one.
                    if (!focusOrder.isFocus) {
                        toggleFocus("0", focusOrder, (Button) view);
                    } else {
                        toggleFocus("1", focusOrder, (Button) view);
                    }
                }
                break;
        }
    }

    @Override
    public void init() {
        adapter = new FansTopListAdapter(activity);
    }

    @Override
    public boolean hasNoMoreData() {
        boolean hasData = false;
        url = ApiEndpoints.sponsorFanListPath;
        paramMap = new HashMap<>();
        if (TextUtils.isEmpty(sponsorId)) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    showStateView(failedLayout);
                }
            }.sendEmptyMessageDelayed(0, 2000);
            hasData = true;
        } else {
            paramMap.put("sponsorId", sponsorId);
        }
        return hasData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views count in ListView positions, so they are subtracted; with one header,
        // position 3 maps to item 2.
        int margin = listView.getRefreshableView().getHeaderViewsCount();
        FansBean fansBean = adapter.getItem(position - margin);
        Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://authorInfo"));
        uri.putExtra("authorName", fansBean.userName + "");
        startActivity(uri);
    }

    /**
     * Caches a row's views once per inflated row, and is stored in the row's tag.
     */
    private class FansTopViewHolder {
        RelativeLayout topImage;
        TextView numberText;
        TextView authorName;
        TextView authorType;
        TextView niceNumber;
        CircleImageView authorImage;
        Button focusButton;

        private FansTopViewHolder(View convertView) {
            topImage = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.top_image);
            numberText = (TextView) ViewUtils.findViewInView(convertView, R.id.top_number_text);
            authorName = (TextView) ViewUtils.findViewInView(convertView, R.id.top_author_name);
            authorType = (TextView) ViewUtils.findViewInView(convertView, R.id.top_author_type);
            niceNumber = (TextView) ViewUtils.findViewInView(convertView, R.id.top_nice_number);
            authorImage = (CircleImageView) ViewUtils.findViewInView(convertView, R.id.top_author_image);
            focusButton = (Button) ViewUtils.findViewInView(convertView, R.id.focus_follow_button);
        }
    }

    /**
     * Binds each FansBean to a recycled top_list_item_layout row through the FansTopViewHolder
     * kept in the row's tag.
     */
    private class FansTopListAdapter extends ListAdapter<FansBean> {
        private LayoutInflater layoutInflater;

        public FansTopListAdapter(Context context) {
            super(context);
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FansTopViewHolder topViewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.top_list_item_layout, null);
                topViewHolder = new FansTopViewHolder(convertView);
                convertView.setTag(topViewHolder);
            } else {
                topViewHolder = (FansTopViewHolder) convertView.getTag();
            }
            FansBean fansBean = getItem(position);
            setItemView(topViewHolder, position, fansBean);
            return convertView;
        }

        /**
         * Every visible field is reset on each bind, because a recycled row would otherwise keep
         * the previous item's values.
         */
        private void setItemView(final FansTopViewHolder holder, int position, FansBean fansBean) {
            holder.authorName.setText(fansBean.userName);
            holder.niceNumber.setText(fansBean.desc);
            if (fansBean.isFocus) {
                holder.focusButton.setText("已关注");
            } else {
                holder.focusButton.setText("关注");
            }
            // The tag and selected state are what clickView and toggleFocus read and flip.
            holder.focusButton.setTag(fansBean);
            holder.focusButton.setSelected(fansBean.isFocus);
            holder.focusButton.setOnClickListener(FansTopListActivity.this);
            // The avatar's tag holds the URL this bind wants. A finished load draws only if its
            // request URL still equals that tag, so a late image for a row's previous item is
            // dropped.
            holder.authorImage.setImageResource(R.drawable.head_default_icon);
            holder.authorImage.setTag(fansBean.userLogo);
            if (!TextUtils.isEmpty(fansBean.userLogo)) {
                ImageLoaderManager.getInstance().getImageLoader().get(fansBean.userLogo, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // A null bitmap, as in an immediate callback for an uncached image, also
                        // leaves the default icon.
                        if (response.getBitmap() != null && response.getRequestUrl() != null
                                && response.getRequestUrl().equals(holder.authorImage.getTag())) {
                            holder.authorImage.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            }
            // Built from the 0-based position. Position 7 gives "NO.7" and position 12 gives
            // "NO.12".
            String comeStr = "NO." + position;
            SpannableString spannableString = new SpannableString(comeStr);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.topImage.getLayoutParams();
            // Position 0 gets the crown drawable and the larger head image with no left margin.
            // Other positions get spanned text and the smaller image with a margin_10 left margin,
            // and every branch resets the recycled layout params.
            if (position < 10) {
                if (position == 0) {
                    holder.numberText.setText(ViewUtils.appendRequiredMark(FansTopListActivity.this, " ", R.drawable.icon_contribution_crown, 0, holder.numberText));
                    layoutParams.height = (int) getResources().getDimension(R.dimen.user_center_head_image_height);
                    layoutParams.width = (int) getResources().getDimension(R.dimen.user_center_head_image_height);
                    layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.margin_size_12), 0, getResources().getDimensionPixelOffset(R.dimen.margin_size_12));
                    holder.topImage.setLayoutParams(layoutParams);
                } else {
                    AbsoluteSizeSpan span16 = new AbsoluteSizeSpan(16, true);
                    // Indices 3 to 4 enlarge the single digit, such as "7" in "NO.7", to 16 dip.
                    spannableString.setSpan(span16, 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.numberText.setText(spannableString);
                    layoutParams.height = (int) getResources().getDimension(R.dimen.user_center_head_image_height2);
                    layoutParams.width = (int) getResources().getDimension(R.dimen.user_center_head_image_height2);
                    layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.margin_10), getResources().getDimensionPixelOffset(R.dimen.margin_size_12), 0, getResources().getDimensionPixelOffset(R.dimen.margin_size_12));
                    holder.topImage.setLayoutParams(layoutParams);
                }
            } else {
                Logger.info("====comeStr-====" + spannableString.toString());
                AbsoluteSizeSpan span16 = new AbsoluteSizeSpan(16, true);
                // Indices 3 to 5 enlarge two characters, such as "12" in "NO.12", to 16 dip.
                spannableString.setSpan(span16, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.numberText.setText(spannableString);
                layoutParams.height = (int) getResources().getDimension(R.dimen.user_center_head_image_height2);
                layoutParams.width = (int) getResources().getDimension(R.dimen.user_center_head_image_height2);
                layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.margin_10), getResources().getDimensionPixelOffset(R.dimen.margin_size_12), 0, getResources().getDimensionPixelOffset(R.dimen.margin_size_12));
                holder.topImage.setLayoutParams(layoutParams);
            }
        }
    }

    // type "0" follows the author, "1" unfollows
    private void toggleFocus(final String flag, final FansBean fansBean, final Button focusButton) {
        // Sends authorName and type as POST parameters to user/focusUser.html through
        // RequestBuilder. The reply is read only as an Object, since success alone flips the
        // state.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("authorName", fansBean.userName);
        paramMap.put("type", flag);
        RequestBuilder builder = RequestBuilder.create(this);
        Response.Listener<Object> listener = new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // The flip starts from the FansBean's current isFocus, so the button text,
                // selected state and bean change together.
                if (!fansBean.isFocus) {
                    focusButton.setSelected(true);
                    focusButton.setText("已关注");
                    fansBean.isFocus = true;
                } else {
                    focusButton.setSelected(false);
                    focusButton.setText("关注");
                    fansBean.isFocus = false;
                }
                focusButton.setEnabled(true);
            }
        };
        builder.setResponseClass(Object.class).setMethod(RequestBuilder.HttpMethod.POST).setListener(listener).setErrorCallback(new GsonRequest.ErrorCallback() {
            @Override
            public void onError(VolleyError error) {
                // An ApiError with a non-200 code toasts its message, and other errors toast
                // "网络错误" (network error). Either way the follow state is untouched.
                if (error instanceof ApiError) {
                    int code = ((ApiError) error).getCode();
                    if (code != 200) {
                        ViewUtils.showToast(activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity, "网络错误");
                }
                // Re-enabling here balances the setEnabled(false) in clickView when the request
                // fails.
                focusButton.setEnabled(true);
            }
        }).setParams(paramMap).setPath("user/focusUser.html");
        GsonRequest request = builder.build();
        requestQueue.add(request);
    }

}
