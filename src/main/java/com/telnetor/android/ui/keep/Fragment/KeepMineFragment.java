/*
 * Lists keep items from the user keep list request in a recycler, and each successful load
 * replaces the whole list. interceptLoad builds the start/limit query in paramMap and advances
 * pageIndex; requestData sends it and hands the parsed result to replaceItems. initAdapter binds
 * each KeepItemBean into a card whose views carry URL or bean tags for clickView. A broadcast
 * receiver, registered in initView and unregistered in onDestroy, triggers an automatic refresh on
 * the login, logout and keep-publish actions.
 */
package com.telnetor.android.ui.keep.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.KeepsService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.keep.bean.KeepItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.AudioPlayerManager;
import com.telnetor.android.image.ImageLoader;

public class KeepMineFragment extends BaseRecyclerFragment<KeepItemBean> {
    /**
     * Half the screen width after three 10dp gaps; for example, 1080px with 10dp at 30px gives
     * (1080-90)/2 = 495.
     */
    public int itemWidth;

    @APIService
    KeepsService keepsService;
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.android.login") || TextUtils.equals(action, "com.telnetor.android.logout") || TextUtils.equals(action, "com.telnetor.publish.keep")) {
                // Refreshes only if refreshLayout exists, so a broadcast that arrives before it is
                // set does nothing.
                if (KeepMineFragment.this.refreshLayout != null) {
                    KeepMineFragment.this.refreshLayout.autoRefresh();
                }
            }
        }
    };

    @Override
    public int getLayout() {
        return 2131493649;
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic
        // ResponseEntity<ArrayList<KeepItemBean>> type available at runtime for Gson.
        return new TypeToken<ResponseEntity<ArrayList<KeepItemBean>>>() {
        }.getType();
    }

    @Override
    public boolean interceptLoad(boolean z) {
        this.paramMap = new HashMap<>();
        if (z) {
            // A refresh resets the offset and sends no start/limit. Otherwise start is the current
            // offset and pageIndex moves ahead by pageSize, for example 0 then 10 with pageSize
            // 10.
            this.pageIndex = 0;
            return false;
        }
        this.paramMap.put("start", "" + this.pageIndex);
        this.paramMap.put("limit", "" + this.pageSize);
        this.pageIndex += this.pageSize;
        return false;
    }

    @Override
    public void appendItems(List list) {
        TelnetorAdapter telnetorAdapter = this.recyclerAdapter;
        // Does nothing until initAdapter has created the adapter.
        if (telnetorAdapter != null) {
            telnetorAdapter.addItems(list);
        }
    }

    @Override
    public void replaceItems(List list) {
        BaseQuickAdapter adapter = this.recyclerAdapter;
        if (adapter != null) {
            adapter.setHeaderAndEmpty(true);
            // A null or empty result shows emptyView over an empty list; setHeaderAndEmpty(true)
            // lets the empty view appear together with any header.
            if (list == null || list.isEmpty()) {
                this.recyclerAdapter.setItems(new ArrayList<>());
                this.recyclerAdapter.setEmptyView(this.emptyView);
                return;
            }
            this.recyclerAdapter.setItems(list);
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        int id = view.getId();
        // Only these three ids navigate, using the view's tag as a URL string; the cast throws if
        // such a view holds a non-string tag.
        if (!(id == 2131298320 || id == 2131298511 || id == 2131299452)) {
            return;
        }
        goActionPage((String) view.getTag());
    }

    @Override
    public void initAdapter() {
        // A negative 10dp bottom margin, applied to every item, so consecutive cards overlap by
        // that amount.
        int bottom = ViewUtils.dip2px(mContext, -10.0F);
        recyclerAdapter = new TelnetorAdapter(2131493393) {
            public void bindItem(BaseViewHolder baseViewHolder, KeepItemBean keepItemBean) {
                TextView textView = (TextView) baseViewHolder.getView(2131298662);
                // The whole item opens the strategy URL, while the action button gets the strategy
                // object as its plain tag.
                if (keepItemBean.keepStrategy != null) {
                    baseViewHolder.itemView.setTag(keepItemBean.keepStrategy.url);
                    baseViewHolder.itemView.setOnClickListener(KeepMineFragment.this);
                    textView.setTag(keepItemBean.keepStrategy);
                    baseViewHolder.setText(R.id.item_title, keepItemBean.keepStrategy.name);
                    ImageView imageView = (ImageView) baseViewHolder.getView(R.id.item_image);
                    ImageLoader.loadItemImage(this.mContext, keepItemBean.keepStrategy.imageUrl, imageView);
                } else {
                    // Holders are reused, so an item without a strategy clears the click listener,
                    // title and image left from a previous item.
                    baseViewHolder.itemView.setOnClickListener(null);
                    baseViewHolder.setText(R.id.item_title, "");
                    ((ImageView) baseViewHolder.getView(R.id.item_image)).setImageDrawable(null);
                }
                if (keepItemBean.taskMaterial != null) {
                    // Stored under tag_first so it sits beside the strategy held in the button's
                    // plain tag.
                    textView.setTag(R.id.tag_first, keepItemBean.taskMaterial);
                }
                TextView keepNumText = (TextView) baseViewHolder.getView(2131298369);
                if (!TextUtils.isEmpty(keepItemBean.persistKeepNum)) {
                    ViewUtils.setNumberText(keepNumText, keepItemBean.persistKeepNum);
                } else {
                    keepNumText.setText("");
                }
                TextView rewardText = (TextView) baseViewHolder.getView(2131298338);
                if (!TextUtils.isEmpty(keepItemBean.totalReward)) {
                    ViewUtils.setNumberText(rewardText, keepItemBean.totalReward);
                } else {
                    rewardText.setText("");
                }
                textView.setOnClickListener(KeepMineFragment.this);
                // The label follows hasKeep, and the next statement disables the button once
                // hasKeep is true.
                if (keepItemBean.hasKeep) {
                    textView.setText("已打卡");
                } else {
                    textView.setText("立即打卡");
                }
                textView.setEnabled(!keepItemBean.hasKeep);
                ((RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams()).setMargins(0, 0, 0, bottom);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
                bindItem((BaseViewHolder) holder, (KeepItemBean) o);
            }
        };
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Registered here and unregistered in onDestroy, so both calls rely on mContext being the
        // same context.
        registerReceivers();
        this.queryKey = "keep/userKeepList.html";
        this.itemWidth = (ViewUtils.getScreenWidth(this.mContext) - (ViewUtils.dip2px(this.mContext, 10.0f) * 3)) / 2;
    }

    public final void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.logout");
        intentFilter.addAction("com.telnetor.android.login");
        intentFilter.addAction("com.telnetor.publish.keep");
        this.mContext.registerReceiver(this.loginReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any audio still playing in the shared player when the fragment is destroyed.
        AudioPlayerManager.getInstance().stop();
        if (this.loginReceiver != null) {
            this.mContext.unregisterReceiver(this.loginReceiver);
            // Nulling the receiver makes a second onDestroy skip unregistering, which would
            // otherwise throw for a receiver that is no longer registered.
            this.loginReceiver = null;
        }
    }

    @Override
    public void requestData(final boolean z) {
        HttpUtil.request(this, this.keepsService.keepUserKeepList(this.paramMap), new HttpResponse() {
            @Override
            public void onFailure(HttpCode httpCode) {
                // Failure always ends loading as a refresh, whatever the value of z.
                KeepMineFragment.this.finishLoading(true);
                if (KeepMineFragment.this.isAdded()) {
                    KeepMineFragment.this.showErrorState();
                }
            }

            public void onSuccess(JsonObject jsonElement) {
                // Stays null when parsing throws, so the list is left unchanged but loading still
                // finishes.
                UserCollections userCollections = null;
                try {
                    userCollections = (UserCollections) KeepMineFragment.this.gson.fromJson(jsonElement.toString(), new TypeToken<UserCollections<KeepItemBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userCollections != null) {
                    // Every successful load replaces the adapter's items rather than appending
                    // them.
                    KeepMineFragment.this.replaceItems(userCollections.result);
                }
                KeepMineFragment.this.finishLoading(z);
            }

            @Override
            public void onSuccess(Object obj) {
                onSuccess((JsonObject) obj);
            }
        });
    }
}
