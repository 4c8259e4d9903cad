package com.telnetor.android.biz.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.bean.KefuEntity;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.widget.swipe.SwipeMenuListView;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.ArrayList;

/**
 * Customer-service entry list. Unicorn's unread count is shown on the first entry only.
 */
public class KefuListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SlideAdapter adapter;
    private SwipeMenuListView listView;
    private ArrayList<KefuEntity> kefuList = new ArrayList<KefuEntity>();
    private int unreadTotal = 0;
    /**
     * Any unread-count change reported by Unicorn refreshes the first row's badge.
     */
    private UnreadCountChangeListener unreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int i) {
            Logger.error("========count===" + i);
            init();
        }
    };

    /**
     * Adds or removes the same listener instance. It is registered in setupContent and removed in
     * onDestroy, so Unicorn stops calling into a destroyed activity.
     */
    private void registerUnreadListener(boolean register) {
        if (unreadListener != null) {
            Unicorn.addUnreadCountChangeListener(unreadListener, register);
        }
    }

    /**
     * Needs adapter to be set, which setupContent does before registering the listener.
     */
    private void init() {
        if (!kefuList.isEmpty()) {
            kefuList.get(0).messageCount = Unicorn.getUnreadCount();
        }
        adapter.notifyAdapter();

    }

    private void initViews() {

        String path = ApiEndpoints.kefuPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        // POST to baseUrl + kefuPath. On code 200 the returned entries replace the list, and the
        // first one takes Unicorn's current unread count.
        AppStringRequest stringRequest = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("=====response===" + response);
                ResponseEntity<ArrayList<KefuEntity>> entity = gson.fromJson(response, (new TypeToken<ResponseEntity<ArrayList<KefuEntity>>>() {
                }).getType());
                if (null != entity && entity.code == 200) {
                    kefuList = entity.data;
                    if (kefuList != null) {
                        if (!kefuList.isEmpty()) {
                            kefuList.get(0).messageCount = Unicorn.getUnreadCount();
                        }
                        adapter.setItems(kefuList);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("===volleyError===" + volleyError);
                ViewUtils.showToast(activity, "加入失败");
            }
        });
        // Drops queued requests tagged with this url before adding the new one.
        requestQueue.cancelAll(url);
        requestQueue.add(stringRequest);
    }


    @Override
    public int getLayoutId() {
        return R.layout.kefu_list_activity_layout;
    }

    @Override
    public void onInitComplete() {
    }

    @Override
    public void setupContent() {
        listView = (SwipeMenuListView) ViewUtils.findViewInActivity(KefuListActivity.this, R.id.listView);
        setTitle2("客服列表");
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        listView.setCloseInterpolator(new BounceInterpolator());
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.title_divider_color)));
        listView.setDividerHeight(1);
        adapter = new SlideAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Registered only after the adapter exists, because the callback touches the adapter.
        registerUnreadListener(true);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerUnreadListener(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.info("========positon===" + position);
        final KefuEntity kefuEntity = adapter.getItem(position);
        // The badge is cleared locally before the chat opens. The next Unicorn count change
        // overwrites it.
        kefuEntity.messageCount = 0;
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = kefuEntity.userId;
        userInfo.data = kefuEntity.userInfo; // 设置自定义用户信息
        Unicorn.setUserInfo(userInfo);
        String skillSetString = kefuEntity.showTitle;
        // A product card is attached only when the entry has a url.
        ConsultSource source = new ConsultSource("", "", "");
        if (!TextUtils.isEmpty(kefuEntity.url)) {
            source.productDetail = new ProductDetail.Builder()
                    .setTitle(kefuEntity.title)
                    .setDesc(kefuEntity.comment)
                    .setPicture(kefuEntity.image)
                    .setUrl(kefuEntity.url)
                    .create();
        }
        // kfId and kfGroupId must be decimal numbers when present, because Long.parseLong throws
        // NumberFormatException otherwise.
        if (!TextUtils.isEmpty(kefuEntity.kfId)) {
            source.staffId = Long.parseLong(kefuEntity.kfId);
        }
        if (!TextUtils.isEmpty(kefuEntity.kfGroupId)) {
            source.groupId = Long.parseLong(kefuEntity.kfGroupId);
        }
        // showTitle is passed as the title of the service window.
        Unicorn.openServiceActivity(activity, skillSetString, source);
        adapter.notifyAdapter();

    }

    private class SlideAdapter extends ListAdapter<KefuEntity> {
        private LayoutInflater mInflater;

        public SlideAdapter(Context context) {
            super(context);
            mInflater = LayoutInflater.from(context);
        }

        private void setItemtView(KefuEntity group, final KefuItemHolder holder) {
            // Every row starts with the top image and unread dot hidden, so only the count badge
            // can show.
            holder.topImage.setVisibility(View.GONE);
            holder.unreadIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(group.showImage)) {
                ImageLoaderManager.getInstance().loadImage(group.showImage, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        if (imageContainer.getBitmap() != null) {
                            holder.headImage.setImageBitmap(imageContainer.getBitmap());
                        }
                    }
                });
            }

            if (!TextUtils.isEmpty(group.showTitle)) {
                holder.nameView.setText(group.showTitle);
            } else {
                holder.nameView.setText("");

            }
            // The badge shows only for a positive count. Zero or a negative count hides it.
            if (group.messageCount > 0) {
                holder.unreadIcon.setVisibility(View.GONE);
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(group.messageCount + "");
            } else {
                holder.countView.setVisibility(View.GONE);
            }
            holder.introView.setVisibility(View.GONE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.info("=========position===" + position);
            View view;
            final KefuItemHolder holder;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.group_list_item_layout, null);
                holder = new KefuItemHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (KefuItemHolder) convertView.getTag();
            }
            KefuEntity group = getItem(position);
            setItemtView(group, holder);
            return view;
        }
    }

    private class KefuItemHolder {
        CircleImageView headImage;
        TextView nameView;
        TextView introView;
        TextView timeView;
        ImageView topImage;
        ImageView arrowImage;
        ImageView unreadIcon;
        TextView countView;

        public KefuItemHolder(View view) {
            headImage = (CircleImageView) ViewUtils.findViewInView(view, R.id.group_headimage);
            nameView = (TextView) ViewUtils.findViewInView(view, R.id.group_name);
            introView = (TextView) ViewUtils.findViewInView(view, R.id.group_introduce);
            timeView = (TextView) ViewUtils.findViewInView(view, R.id.group_message_time);
            topImage = (ImageView) ViewUtils.findViewInView(view, R.id.top_image);
            arrowImage = (ImageView) ViewUtils.findViewInView(view, R.id.group_arrow);
            // The top image spans the screen minus both side margins at an 11:32 height ratio. For
            // example, a 1080 px screen with 30 px margins gives 1020 wide and 350 high (1020 ×
            // 0.34375 = 350.6, truncated).
            int marginSize = (int) getResources().getDimension(R.dimen.margin_size);
            int imageWidth = (ScreenUtil.getInstance().getScreenWidth() - 2 * (marginSize));
            int imageHeight = (int) (imageWidth * 0.34375f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
            params.addRule(RelativeLayout.BELOW, R.id.group_title_layout);
            params.setMargins(marginSize, (int) getResources().getDimension(R.dimen.margin_10), marginSize, 0);
            topImage.setLayoutParams(params);
            unreadIcon = (ImageView) ViewUtils.findViewInView(view, R.id.group_unread_icon);
            countView = (TextView) ViewUtils.findViewInView(view, R.id.message_count);
        }
    }
}
