/*
 * Lists the lottery activities returned for the user, one row per activity with image, title,
 * worth, winning code, avatar and name. loadData calls loadUserTimes, which posts a JSON body with
 * an empty "from" map and replaces the adapter items with the returned list. A failure shows the
 * error state while the fragment is attached; a null list leaves the current items, and the
 * loading view, in place.
 */
package com.telnetor.android.ui.live.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityItemBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoader;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class LiveLotteryOpenFragment extends BaseRecyclerFragment {

    // region Variables
    @APIService
    LiveService liveService;
    // endregion

    // region 常规
    @Override
    public int getLayout() {
        return R.layout.fragment_trade_recycler;
    }

    @Override
    public void initAdapter() {
        // Each row binds one LiveLotteryActivityItemBean; everything shown comes from the item
        // itself.
        recyclerAdapter = new TelnetorAdapter<LiveLotteryActivityItemBean>(R.layout.item_live_lottery_opened_item) {
            public void bind(final BaseViewHolder viewHolder, final LiveLotteryActivityItemBean item) {
                ImageView ivActivity = viewHolder.getView(R.id.image);
                TextView tvActivityItemTitle = viewHolder.getView(R.id.title);
                TextView tvActivityWorth = viewHolder.getView(R.id.value);
                TextView tvActivityWinCode = viewHolder.getView(R.id.tvCode);
                CircleImageView headerImage = viewHolder.getView(R.id.headerImage);
                TextView tvIndicateUser = viewHolder.getView(R.id.tvIndicateUser);
                ImageLoader.loadRoundedImage(mContext, item.imageUrl, ivActivity, 6);
                tvActivityItemTitle.setText(item.itemTitle);
                tvActivityWorth.setVisibility(View.VISIBLE);
                // Worth is drawn as grey "价值" then red "¥" plus the value, so a worth of 199 shows
                // "价值¥199".
                ViewUtils.setHtmlText(tvActivityWorth, String.format("<font color='#9D9D9D'>价值</font><font color='#ff3341'>¥%s</font>", item.worth));
                View llWinCode = viewHolder.getView(R.id.llWinCode);
                // The winning-code row appears only when the code is non-empty; null or "" hides
                // it.
                if (!TextUtils.isEmpty(item.code)) {
                    llWinCode.setVisibility(View.VISIBLE);
                    tvActivityWinCode.setText("中奖码:" + item.code);
                } else {
                    llWinCode.setVisibility(View.GONE);
                }
                ImageLoader.loadAvatar(mContext, item.userLogo, headerImage);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                // Names longer than 5 characters are cut to the first 4 plus "…": a 7-character
                // name shows 4 characters and the ellipsis, while a 5-character name is shown
                // whole.
                if (!TextUtils.isEmpty(item.userName)) {
                    tvIndicateUser.setVisibility(View.VISIBLE);
                    String userName = item.userName;
                    if (userName.length() > 5) {
                        userName = userName.substring(0, 4) + "…";
                    }
                    tvIndicateUser.setText(userName);
                } else {
                    tvIndicateUser.setVisibility(View.GONE);
                }
                // Bottom margin is 30dp for the item at the last adapter position and 10dp for
                // every other row, leaving extra space at the end of the list.
                if (viewHolder.getAbsoluteAdapterPosition() == getItemCount() - 1) {
                    layoutParams.bottomMargin = ViewUtils.dp2px(mContext, 30);
                } else {
                    layoutParams.bottomMargin = ViewUtils.dp2px(mContext, 10);
                }
            }

            @Override
            public void convert(BaseViewHolder viewHolder, LiveLotteryActivityItemBean item) {
                bind(viewHolder, item);
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setBackground(null);
        int padding = ViewUtils.dp2px(mContext, 12);
        recyclerView.setPadding(padding, 0, padding, padding / 2);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        if (recyclerAdapter != null) {
            // The loading view serves as the empty view until the first response replaces the
            // items.
            recyclerAdapter.setEmptyView(loadingView);
        }
        setPullEnabled(false, false);
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void loadData(boolean doRefresh) {
        // doRefresh is ignored: every load requests the whole list again.
        loadUserTimes();
    }

    @Override
    public boolean interceptLoad(boolean doRefresh) {
        return false;
    }
// endregion

    // region 数据加载
    public final void loadUserTimes() {
        // The request body is {"from":{}}, an empty map nested under "from".
        Map<String, Object> from = new HashMap<>();

        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(params));
        HttpUtil.request(this, liveService.liveLotteryActivityUserTimes(body), new HttpResponse<ArrayList<LiveLotteryActivityItemBean>>() {
            @Override
            public void onSuccess(ArrayList<LiveLotteryActivityItemBean> data) {
                // Only a non-null list replaces the items; a null body leaves the list as it was.
                if (data != null) {
                    replaceItems(data);
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                // The isAdded guard keeps the error state from being shown after the fragment has
                // been detached.
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }
// endregion
}
