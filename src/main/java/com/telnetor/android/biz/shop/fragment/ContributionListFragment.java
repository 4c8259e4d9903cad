/*
 * Shows a shop's contribution ranking as one unpaged list of FansBean rows, each with a follow
 * toggle. newInstance stores the shop id in the fragment arguments. hasNoMoreData turns that id
 * into the request parameters, and onResponseString parses the reply into ResponseEntity and
 * replaces the whole adapter content. ContributionAdapter binds each row, sizes the rank label and
 * head image by position, and sends follow-button clicks to clickView. clickView checks login
 * before toggleFocus posts a follow or unfollow. The FansBean stored in each button's tag is the
 * shared state: toggleFocus flips its isFocus only after a successful reply, so the next bind
 * shows the new state.
 */
package com.telnetor.android.biz.shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.UserCenterActivity;
import com.telnetor.android.biz.shop.bean.RecoProductsEntity;
import com.telnetor.android.biz.sponsor.bean.FansBean;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

public class ContributionListFragment extends BaseListFragment<FansBean> implements View.OnClickListener {
    /**
     * Size of the last list that loaded successfully; written only in onResponseString.
     */
    private int totalCount;
    /**
     * The follow button from the most recent follow click, taken from the clicked view.
     */
    Button followButton;
    /**
     * Read from the "shopId" argument in initView. When it is null or empty, hasNoMoreData returns
     * true and fills in no shop parameter.
     */
    String shopId;

    /**
     * Stores shopId under the "shopId" key that initView reads back. Without this factory,
     * getArguments() returns null and initView fails on it.
     */
    public static ContributionListFragment newInstance(String shopId) {
        ContributionListFragment contributionListFragment = new ContributionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        contributionListFragment.setArguments(bundle);
        return contributionListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mi_list_fragment_layout;
    }

    /**
     * A failed list request shows the loading layout at once. Only 1500 ms later does it end the
     * refresh and switch to the failed layout. request is cleared so the inherited field no longer
     * holds the failed call.
     */
    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        // The anonymous Handler binds to the current thread's Looper. Volley delivers errors on
        // the main thread, so the delayed message updates views there.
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
        // A parsed reply with a code other than 200 is an API failure. A pull-up load takes one
        // pageSize back off offset, and the numeric code itself is shown as a toast.
        if (responseEntity != null && responseEntity.code != 200) {
            if (pullUp) {
                offset -= pageSize;
            }
            ViewUtils.showToast(activity2, responseEntity.code + "");
        } else if (responseEntity != null) {
            ArrayList<FansBean> fansBeanArrayList = responseEntity.data;
            if (fansBeanArrayList != null) {
                // The reply is the full list, so its items replace the adapter contents instead of
                // being appended, and totalCount becomes its size.
                totalCount = fansBeanArrayList.size();
                adapter.clear();
                adapter.setItems(fansBeanArrayList);
                // Removing the footer before adding it keeps a single copy across repeated
                // successful loads. The null data and false flag make the footer not selectable.
                listView.getRefreshableView().removeFooterView(footerView);
                listView.getRefreshableView().addFooterView(footerView, null, false);
            }
        }
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // Fails if the fragment was built without arguments, which is why newInstance exists.
        shopId = getArguments().getString("shopId");
        Logger.info("======shopId======" + shopId);
        emptyIcon.setImageResource(R.drawable.xiaoxi_kong);
        Button retryButton = (Button) ViewUtils.findViewInView(contentView, R.id.retry_load);
        retryButton.setOnClickListener(this);
        // Pull-to-refresh is off, so no pull gesture reloads the list; in this class the retry
        // button is the reload path.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().addFooterView(footerView, null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int margin = listView.getRefreshableView().getHeaderViewsCount();
        FansBean fansBean = adapter.getItem(position - margin);
        try {
            Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://authorInfo"));
            // Concatenating with "" sends the text "null" when userName is null.
            uri.putExtra("authorName", fansBean.userName + "");
            startActivity(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clickView(View view) {
        // Dispatches by view id. Retry reloads, the follow button toggles following, and mi_image
        // opens a user center.
        switch (view.getId()) {
            case R.id.retry_load:
                loadPage();
                // firstLoad is set only after loadPage has been called, so that call still sees
                // the earlier value.
                firstLoad = true;
                break;
            case R.id.focus_follow_button:
                BaseActivity baseActivity = getBaseActivity();
                getBaseActivity();
                AccountService service = (AccountService) baseActivity.getService2("account");
                if (!service.isLoggedIn()) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 20);
                    return;
                }
                // The tag is the row's FansBean set in setItemView, so the click acts on that
                // row's data.
                FansBean focusOrder = (FansBean) view.getTag();
                followButton = (Button) view;
                Logger.info("=====followButton=====" + followButton);
                if (focusOrder != null && followButton != null) {
                    // Type "0" is sent when the row is not yet followed and "1" when it is. The
                    // local state changes only in toggleFocus's success callback.
                    if (!focusOrder.isFocus) {
                        toggleFocus("0", focusOrder, (Button) view);
                    } else {
                        toggleFocus("1", focusOrder, (Button) view);
                    }
                }
                break;
            // This case expects a RecoProductsEntity tag. A null tag or empty name does nothing;
            // otherwise UserCenterActivity opens with the name as "authorName".
            case R.id.mi_image:
                RecoProductsEntity recoProductsEntity = (RecoProductsEntity) view.getTag();
                if (recoProductsEntity != null && !TextUtils.isEmpty(recoProductsEntity.name)) {
                    Intent intent = new Intent(activity2, UserCenterActivity.class);
                    intent.putExtra("authorName", recoProductsEntity.name);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Besides returning a boolean, this prepares the request: url becomes shopReferrerPath and
     * paramMap is rebuilt on every call. An empty shopId returns true and shows the failed layout
     * 2000 ms later. Otherwise shopId is the only parameter and the result is false.
     */
    @Override
    public boolean hasNoMoreData() {
        url = ApiEndpoints.shopReferrerPath;
        paramMap = new HashMap<>();
        boolean hasNoData = false;
        if (TextUtils.isEmpty(shopId)) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    showStateView(failedLayout);
                }
            }.sendEmptyMessageDelayed(0, 2000);
            hasNoData = true;
        } else if (!TextUtils.isEmpty(shopId)) {
            paramMap.put("shopId", shopId);
        }
        return hasNoData;
    }

    @Override
    public void initData() {
        // The adapter must exist before onResponseString, onItemClick or clickView touch it.
        adapter = new ContributionAdapter(activity2);
    }

    /**
     * Renders each FansBean as a ranking row from top_list_item_layout. It reuses views through
     * the ContributionItemHolder stored in each row's tag.
     */
    private class ContributionAdapter extends ListAdapter<FansBean> {
        private LayoutInflater layoutInflater;

        public ContributionAdapter(Context context) {
            super(context);
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContributionItemHolder itemHolder;
            // A row is inflated only when no recycled view is offered. Its holder is built once
            // and kept in the tag, so later binds skip the view lookups.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.top_list_item_layout, null);
                itemHolder = new ContributionItemHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ContributionItemHolder) convertView.getTag();
            }
            FansBean fansBean = getItem(position);
            setItemView(itemHolder, position, fansBean);
            return convertView;
        }

        /**
         * Rows are recycled, so every visible field is reset on each bind; a field left unset
         * would still show the previous item's value.
         */
        private void setItemView(final ContributionItemHolder holder, int position, final FansBean fansBean) {
            holder.authorName.setText(fansBean.userName);
            holder.niceNumber.setText(fansBean.desc);
            if (fansBean.isFocus) {
                // "已关注" reads as followed and "关注" as follow. The selected state set below mirrors
                // the same flag.
                holder.focusButton.setText("已关注");
            } else {
                holder.focusButton.setText("关注");
            }
            // The FansBean tag is what clickView reads and toggleFocus updates for this row.
            holder.focusButton.setTag(fansBean);
            holder.focusButton.setSelected(fansBean.isFocus);
            holder.focusButton.setOnClickListener(ContributionListFragment.this);
            // The default image goes in first so a recycled row does not keep the previous avatar
            // while the new one loads.
            holder.authorImage.setImageResource(R.drawable.default_image_bg);
            // Cancelling the row's pending load keeps a late bitmap for the previously bound item
            // from overwriting this item's avatar.
            if (holder.avatarRequest != null) {
                holder.avatarRequest.cancelRequest();
                holder.avatarRequest = null;
            }
            if (!TextUtils.isEmpty(fansBean.userLogo)) {
                holder.avatarRequest = ImageLoaderManager.getInstance().getImageLoader().get(fansBean.userLogo, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader can call back at once with a null bitmap when the
                        // image is not cached, then again when it arrives. Only a real bitmap
                        // replaces the placeholder.
                        if (response.getBitmap() != null) {
                            holder.authorImage.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            }
            // Ranks use the 0-based position. Position 7 gives "NO.7" and position 12 gives
            // "NO.12".
            String comeStr = "NO." + position;
            SpannableString spannableString = new SpannableString(comeStr);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.topImage.getLayoutParams();
            // Position 0 shows a crown drawable and the larger head image with no left margin.
            // Every other position shows spanned text and the smaller image with a margin_10 left
            // margin. Each branch sets size and margins, so a recycled row drops its earlier
            // layout.
            if (position < 10) {
                if (position == 0) {
                    // The text is built by ViewUtils.appendRequiredMark from a single space and
                    // the crown drawable, so no number is shown for the first place.
                    holder.numberText.setText(ViewUtils.appendRequiredMark(activity2, " ", R.drawable.icon_contribution_crown, 0, holder.numberText));
                    layoutParams.height = (int) getResources().getDimension(R.dimen.user_center_head_image_height);
                    layoutParams.width = (int) getResources().getDimension(R.dimen.user_center_head_image_height);
                    layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.margin_size_12), 0, getResources().getDimensionPixelOffset(R.dimen.margin_size_12));
                    holder.topImage.setLayoutParams(layoutParams);
                } else {
                    AbsoluteSizeSpan span16 = new AbsoluteSizeSpan(16, true);
                    // Indices 3 to 4 cover the single digit after "NO.", such as the "7" in
                    // "NO.7", drawn at 16 dip.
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
                // Indices 3 to 5 cover two characters after "NO.", such as "12" in "NO.12", drawn
                // at 16 dip.
                spannableString.setSpan(span16, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.numberText.setText(spannableString);
                layoutParams.height = (int) getResources().getDimension(R.dimen.user_center_head_image_height2);
                layoutParams.width = (int) getResources().getDimension(R.dimen.user_center_head_image_height2);
                layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.margin_10), getResources().getDimensionPixelOffset(R.dimen.margin_size_12), 0, getResources().getDimensionPixelOffset(R.dimen.margin_size_12));
                holder.topImage.setLayoutParams(layoutParams);
            }
        }

        /**
         * Caches a row's views once per inflated row. avatarRequest holds the row's current image
         * load so the next bind can cancel it.
         */
        private class ContributionItemHolder {
            RelativeLayout topImage;
            TextView numberText;
            TextView authorName;
            TextView authorType;
            TextView niceNumber;
            CircleImageView authorImage;
            Button focusButton;
            ImageLoader.ImageContainer avatarRequest;

            private ContributionItemHolder(View convertView) {
                topImage = (RelativeLayout) ViewUtils.findViewInView(convertView, R.id.top_image);
                numberText = (TextView) ViewUtils.findViewInView(convertView, R.id.top_number_text);
                authorName = (TextView) ViewUtils.findViewInView(convertView, R.id.top_author_name);
                authorType = (TextView) ViewUtils.findViewInView(convertView, R.id.top_author_type);
                niceNumber = (TextView) ViewUtils.findViewInView(convertView, R.id.top_nice_number);
                authorImage = (CircleImageView) ViewUtils.findViewInView(convertView, R.id.top_author_image);
                focusButton = (Button) ViewUtils.findViewInView(convertView, R.id.focus_follow_button);
            }
        }
    }

    // type "0" follows the author, "1" unfollows
    private void toggleFocus(final String flag, final FansBean fansBean, final Button focusButton) {
        // Posts authorName and type to baseUrl + focusUserPath. On success, the button and the
        // FansBean flip from their current isFocus, so the two stay in step with what the row
        // showed.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        String path = ApiEndpoints.focusUserPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        paramMap.put("authorName", fansBean.userName);
        paramMap.put("type", flag);
        AppStringRequest stringAppStringRequest = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("======result====" + response);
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An ApiError with a non-200 code shows its own message, and any other VolleyError
                // shows "网络错误" (network error). isFocus and the button text stay as they were.
                if (error instanceof ApiError) {
                    int code = ((ApiError) error).getCode();
                    if (code != 200) {
                        ViewUtils.showToast(activity2, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity2, "网络错误");
                }
            }
        });
        stringAppStringRequest.setParams(paramMap);
        // Any request in requestQueue2 whose Volley tag equals url is cancelled before this one is
        // added.
        requestQueue2.cancelAll(url);
        requestQueue2.add(stringAppStringRequest);
    }
}
