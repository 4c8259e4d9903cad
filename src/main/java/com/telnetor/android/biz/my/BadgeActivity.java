/*
 * Shows one user's badges as a list loaded from "/user/findUserBadge.html". The base list activity
 * drives the hooks: init creates the row adapter, and initViews sets the URL and puts userId into
 * the request parameters. setupContent reads userId from the launch parameters and wires the
 * title, back and retry views. The response handlers switch between the content, failed, loading
 * and no-data layouts. The request carries whatever userId holds when initViews runs, and with
 * pull-to-refresh turned off the retry button is the only reload path in this class.
 */
package com.telnetor.android.biz.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.my.bean.BadgeBean;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class BadgeActivity extends BaseListActivity<BadgeBean.UserBadgeEntitiesEntity> {
    /**
     * Starts empty and is replaced in setupContent by the value of the "userId" launch parameter.
     */
    String userId = "";

    @Override
    public int getLayoutId() {
        return R.layout.top_list_layout;
    }

    @Override
    protected void onRequestError(VolleyError error) {
        // The base error handling runs first, then the failed layout replaces whatever is showing,
        // and its retry button can reload.
        super.onRequestError(error);
        showStateView(failedLayout);
    }

    @Override
    protected void onResponseString(String data) {
        super.onResponseString(data);
        ResponseEntity<BadgeBean> entity = gson.fromJson(data, new TypeToken<ResponseEntity<BadgeBean>>() {
        }.getType());
        // The content view goes up before the code and data checks, so a non-200 code or a null
        // entity still leaves the content view showing.
        showStateView(contentView);
        pullToRefreshView.j();
        if (entity != null) {
            // A non-200 code only toasts the number; any data in the response is still used below.
            if (entity.code != 200) {
                ViewUtils.showToast(activity, "" + entity.code);
            }
        }
        // A null entity or null data leaves the list exactly as it was.
        BadgeBean items = entity != null ? (BadgeBean) entity.data : null;
        if (items != null) {
            // An empty badge list switches to the no-data layout; only a non-empty list reaches
            // the adapter.
            if (items.userBadgeEntities.size() > 0) {
                // Clearing first makes the new response replace the rows instead of adding to
                // them.
                adapter.clear();
                adapter.setItems(items.userBadgeEntities);
            } else {
                showStateView(noDataLayout);
            }
        }
    }

    @Override
    public void setupContent() {
        super.setupContent();
        userId = getStringParamOrNull("userId");
        Logger.error("=====userId======" + userId);
        // With pull disabled the list cannot be refreshed by dragging.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((TextView) ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title)).setText("榜单");
        backView = ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_left);
        backView.setOnClickListener(this);
        retryButton = (Button) ViewUtils.findViewInActivity(this, R.id.retry_load);
        retryButton.setOnClickListener(this);
        if (noDataLayout != null) {
            noDataText.setText("你还没有活动徽章");
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.retry_load:
                // Retry marks the next load as a first load and shows the loading layout before
                // requesting the page again.
                firstLoad = true;
                showStateView(loadingLayout);
                loadPage();
                break;
            case R.id.lfib_navigation_bar_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void init() {
        adapter = new BadgeListAdapter(activity);
    }

    @Override
    public boolean initViews() {
        url = "/user/findUserBadge.html";
        paramMap = new HashMap();
        paramMap.put("userId", userId);
        return false;
    }

    /**
     * Builds one row per badge and reuses recycled row views through the holder stored in each
     * view's tag.
     */
    private class BadgeListAdapter extends ListAdapter<BadgeBean.UserBadgeEntitiesEntity> {
        private LayoutInflater layoutInflater;

        private BadgeListAdapter(Context context) {
            super(context);
            layoutInflater = LayoutInflater.from(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BadgeViewHolder holder;
            if (convertView == null) {
                // A row is inflated only when there is no view to recycle; the holder is attached
                // to it so later reuse skips the child lookups.
                convertView = layoutInflater.inflate(R.layout.badge_item_layout, null);
                holder = new BadgeViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BadgeViewHolder) convertView.getTag();
            }
            setItemView(holder, (BadgeBean.UserBadgeEntitiesEntity) getItem(position), position);
            return convertView;
        }

        private void setItemView(BadgeViewHolder holder, BadgeBean.UserBadgeEntitiesEntity bean, int position) {
            // Only the first row shows the reward tip; every other row hides and clears it,
            // because a recycled view may have been row 0 before.
            if (position == 0) {
                holder.badgeTips.setVisibility(View.VISIBLE);
                holder.badgeTips.setText("每获得一个新头衔，即可拿到50元通用礼券奖励");
            } else {
                holder.badgeTips.setVisibility(View.GONE);
                holder.badgeTips.setText("");
            }
            // Empty name, rule or icon fields skip the update, so a recycled row keeps what it
            // showed for its previous item.
            if (!TextUtils.isEmpty(bean.badgeName)) {
                holder.badgeName.setText(bean.badgeName);
            }
            if (!TextUtils.isEmpty(bean.rule)) {
                holder.badgeContent.setText(bean.rule);
            }
            if (!TextUtils.isEmpty(bean.badgeIcon)) {
                ImageLoader.getInstance().displayImage(bean.badgeIcon, holder.badgeImage);
            }
            // A finished badge shows the check mark and blanks the percent; an unfinished one
            // hides the mark and shows the progress text when it is not empty.
            if (bean.hasFinish) {
                holder.badgeCheck.setVisibility(View.VISIBLE);
                holder.badgePercent.setText("");
            } else {
                holder.badgeCheck.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bean.progress)) {
                    holder.badgePercent.setText(bean.progress);
                }
            }
        }

        /**
         * Holds the six child views, found once for each inflated row.
         */
        private class BadgeViewHolder {
            public ImageView badgeImage;
            public TextView badgeName;
            public TextView badgeContent;
            public TextView badgePercent;
            public ImageView badgeCheck;
            public TextView badgeTips;

            private BadgeViewHolder(View view) {
                badgeImage = (ImageView) ViewUtils.findViewInView(view, R.id.badge_image);
                badgeName = (TextView) ViewUtils.findViewInView(view, R.id.badge_name);
                badgeContent = (TextView) ViewUtils.findViewInView(view, R.id.badge_content);
                badgePercent = (TextView) ViewUtils.findViewInView(view, R.id.badge_percent);
                badgeCheck = (ImageView) ViewUtils.findViewInView(view, R.id.badge_duihao);
                badgeTips = (TextView) ViewUtils.findViewInView(view, R.id.badge_tips);
            }
        }
    }
}
