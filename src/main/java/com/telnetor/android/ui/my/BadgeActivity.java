/*
 * Shows one user's badges as a list, with pull-to-refresh turned off. initView reads userId from
 * the intent and wires up the back and retry buttons. isLoadBlocked sets listUrl through
 * prepareRequestParams and builds fresh request parameters. onRequestSucceeded parses the response
 * into a BadgeBean, shows the content view, and either replaces the adapter's items with
 * userBadgeEntities or shows the no-data view. BadgeListAdapter reuses row views through
 * BadgeViewHolder and binds each badge's name, rule, icon, progress and finished mark.
 */
package com.telnetor.android.ui.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.BadgeBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

/**
 * 活动徽章列表
 */
public class BadgeActivity extends BaseListActivity<BadgeBean.UserBadgeEntitiesEntity> {
    /**
     * Starts empty; if it is still empty or null when isLoadBlocked runs, the request goes out
     * with no userId parameter.
     */
    public String userId = "";

    @Override
    public void initView() {
        // Base setup runs first, before the inherited fields used below (retryLoad, v_nodata,
        // txtNodata) are touched.
        super.initView();
        // 通过Intent接收用户ID
        userId = getStringParameter("userId");
        // 设置标题
        ((TextView) ViewUtils.findView(this, R.id.title)).setText("榜单");
        back = ViewUtils.findView(this, R.id.backToParent);
        back.setOnClickListener(this);
        retryLoad = (TextView) ViewUtils.findView(this, R.id.retry_load);
        retryLoad.setOnClickListener(this);
        // The empty-list text is set only when the base class has supplied a no-data view.
        if (v_nodata != null) {
            txtNodata.setText("你还没有活动徽章");
        }

    }

    @Override
    public boolean isLoadBlocked() {
        // listUrl is set first, then requestParams is replaced with a new map, so no parameter
        // from an earlier request carries over.
        prepareRequestParams();
        requestParams = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            requestParams.put("userId", userId);
        }
        // Returns false on every call, after the parameters are built.
        return false;
    }

    @Override
    public void clickView(View v) {
        // The base class handles the click first; this switch then reacts only to the back and
        // retry ids.
        super.clickView(v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.backToParent:// 返回
                // 处理回退
                BadgeActivity.this.onBackPressed();
                break;

            case R.id.retry_load: // 重新加载
                // isFirstLoad is set back to true and only the loading view is shown before
                // requesting again, replacing the failed view that onRequestFailed left up.
                isFirstLoad = true;
                showOnlyView(v_loading);
                requestData();
                break;

        }

    }

    /**
     * Tapping a badge row does nothing.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    public void initListView() {
        adapter = new BadgeListAdapter(mContext);
        // The list is set up here, once the adapter exists, so its mode can be changed after
        // setupListView's default.
        setupListView();
        // 禁用下拉刷新
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    /**
     * Builds list rows from the items that onRequestSucceeded adds, each of which is a
     * UserBadgeEntitiesEntity.
     */
    public class BadgeListAdapter extends BaseItemAdapter {
        public LayoutInflater inflater;
        /**
         * Reassigned on every getView call, so it is only meaningful during that call.
         */
        private BadgeViewHolder holder;

        public BadgeListAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(BadgeActivity.this.mContext);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated and tagged with its holder; a recycled row gets its holder
            // back from the tag, so child views are looked up only once per row.
            if (view == null) {
                view = inflater.inflate(R.layout.grid_item_header_gift, null);
                holder = new BadgeViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (BadgeViewHolder) view.getTag();
            }
            // The cast holds because onRequestSucceeded only ever adds userBadgeEntities to this
            // adapter.
            BadgeBean.UserBadgeEntitiesEntity bean = (BadgeBean.UserBadgeEntitiesEntity) getItem(position);
            bindItem(holder, bean, position);
            return view;
        }

        /**
         * 绑定徽章条目
         */
        public final void bindItem(BadgeViewHolder holder, BadgeBean.UserBadgeEntitiesEntity bean, int position) {

            // The tip appears only on the first row. Other rows hide it and clear its text,
            // because a recycled row may have been the first row before.
            if (position == 0) {
                holder.tipText.setVisibility(View.VISIBLE);
                holder.tipText.setText("每获得一个新头衔，即可拿到50元通用礼券奖励");
            } else {
                holder.tipText.setVisibility(View.GONE);
                holder.tipText.setText("");
            }

            // Name, rule and icon are written only when the bean's value is non-empty; otherwise
            // the view keeps whatever it already shows.
            if (!TextUtils.isEmpty(bean.badgeName)) {

                holder.nameText.setText(bean.badgeName);

            }
            if (!TextUtils.isEmpty(bean.rule)) {
                holder.ruleText.setText(bean.rule);
            }
            if (!TextUtils.isEmpty(bean.badgeIcon)) {
                ImageLoader.loadImage(BadgeActivity.this.mContext, bean.badgeIcon, holder.icon);

            }
            // A finished badge shows the mark and clears the progress text; an unfinished one
            // hides the mark.
            if (bean.hasFinish) {
                holder.finishMark.setVisibility(View.VISIBLE);
                holder.progressText.setText("");
            } else {
                holder.finishMark.setVisibility(View.GONE);
                // For an unfinished badge, the progress text is set only when progress is
                // non-empty.
                if (!TextUtils.isEmpty(bean.progress)) {
                    holder.progressText.setText(bean.progress);
                }
            }

        }

        /**
         * Holds the six child views of one row, found once when the row is inflated.
         */
        public class BadgeViewHolder {
            public ImageView icon;
            public TextView nameText;
            public TextView ruleText;
            public TextView progressText;
            public ImageView finishMark;
            public TextView tipText;

            public BadgeViewHolder(View view) {
                icon = (ImageView) ViewUtils.findChild(view, R.id.grid_item_icon);
                nameText = (TextView) ViewUtils.findChild(view, R.id.grid_item_txt);
                ruleText = (TextView) ViewUtils.findChild(view, R.id.gift_rule);
                progressText = (TextView) ViewUtils.findChild(view, R.id.progress);
                finishMark = (ImageView) ViewUtils.findChild(view, R.id.finished);
                tipText = (TextView) ViewUtils.findChild(view, R.id.tip_text);
            }
        }
    }

    @Override
    public void prepareRequestParams() {
        // Relative request path, set each time isLoadBlocked runs.
        listUrl = "user/findUserBadge.html";
    }

    @Override
    public void onRequestFailed(int actionName, String error_msg) {
        super.onRequestFailed(actionName, error_msg);
        // Leaves only the failure view showing; its retry_load button goes back through clickView.
        showOnlyView(v_loadfailed);
    }

    @Override
    public void onRequestSucceeded(String data) {
        super.onRequestSucceeded(data);
        // The anonymous TypeToken keeps the generic type, so data is parsed as a BadgeBean.
        ResponseEntity<BadgeBean> obj = gson.fromJson(data, new TypeToken<ResponseEntity<BadgeBean>>() {
        }.getType());
        // Shows the content view and ends any refresh before the response code is checked, so this
        // also happens for a non-200 response.
        showOnlyView(v_content);
        pullToRefreshView.onRefreshComplete();
        // A non-200 code is shown as a bare number in a toast, and the data is still processed
        // afterwards.
        if (obj != null && obj.code != 200) {
            ToastUtils.show(obj.code + "");
        }
        BadgeBean clasifz = obj != null ? obj.data : null;
        if (clasifz != null) {
            // A non-empty list replaces all current items. An empty list shows the no-data view
            // and leaves the adapter untouched.
            if (clasifz.userBadgeEntities.size() > 0) {
                adapter.clearItems();
                adapter.addItems(clasifz.userBadgeEntities);
            } else {
                showOnlyView(v_nodata);
            }

        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_badge;
    }
}
