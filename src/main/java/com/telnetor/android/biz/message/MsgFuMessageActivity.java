/*
 * Shows a paged list of message items, each drawn as a full-width image, and opens an item's url
 * when it is tapped. Before each request the base list class calls isLoadBlocked, which sets url,
 * offset and paramMap; onResponseString then parses the reply and either replaces or appends
 * adapter items, depending on pullUp. It also sets the pull modes and the footer from hasNext.
 * onRequestError undoes the offset step of a failed pull-up. The offset, limit, pullUp and
 * autoRefresh state is shared with the base class, and messageHandler posts the delayed "no more
 * data" notice.
 */
package com.telnetor.android.biz.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.message.bean.MsgListItemBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.HashMap;

public class MsgFuMessageActivity extends BaseListActivity<MsgListItemBean> {

    private TextView noDataView;

    /*
     * 拦截消息事件
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 0 sends is the end-of-list notice: it stops the refresh spinner and allows
                // only pull-down from then on. It is posted with a delay both from isLoadBlocked
                // and from an empty pull-up reply.
                case 0://数据加载完毕
                    ViewUtils.showToast(activity, "没有更多数据了");
                    listView.onRefreshComplete();
                    listView.setMode(Mode.PULL_FROM_START);
                    break;
                case 1:
                    showStateView(contentView);
                    listView.onRefreshComplete();
                    break;
                case 2:
                    showStateView(contentView);
                    listView.onRefreshComplete();
                    break;
                case 3:
                    // Notifies the adapter before the content view is shown, so the list is
                    // redrawn with the current items.
                    adapter.notifyDataSetChanged();
                    showStateView(contentView);
                    listView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.msg_fu_message_list_layout;
    }

    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        // A pull-up already advanced offset in isLoadBlocked, so it is stepped back here and a
        // retry asks for the same page. For example, with limit 10, an offset of 20 returns to 10.
        if (pullUp) {
            offset -= limit;
        }
        // The loading view is shown at once, and this handler swaps it for the failed layout 1500
        // ms later.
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

    //处理数据显示
    @Override
    protected void onResponseString(String response) {
        super.onResponseString(response);
        ResponseEntity<UserCollections<MsgListItemBean>> bean = (ResponseEntity<UserCollections<MsgListItemBean>>) gson.fromJson(response,
                new TypeToken<ResponseEntity<UserCollections<MsgListItemBean>>>() {
                }.getType());
        listView.onRefreshComplete();
        // A reply with a code other than 200 shows the server message and returns early, leaving
        // the current state view in place.
        if (bean != null && bean.code != 200) {
            ViewUtils.showToast(activity, "" + bean.message);
            return;
        }
        UserCollections<MsgListItemBean> userCollections = bean != null ? bean.data : null;
        showStateView(contentView);
        // A null bean or null data shows the content view and stops here, without touching the
        // items or the pull mode.
        if (userCollections == null) return;
        Logger.error("===userCollections==" + userCollections.result);
        /**如果是下拉刷新，则清楚数据*/
        if (!pullUp) {
            adapter.clear();
            adapter.setItems(userCollections.result);
            if (adapter.isEmpty()) {
                // An empty first page disables pulling in both directions.
                listView.setMode(Mode.DISABLED);
            }
        } else {
            // On pull-up a null result changes nothing. An empty result schedules the end-of-list
            // notice after 2 s.
            if (userCollections.result != null) {
                if (userCollections.result.size() > 0) {
                    adapter.addAll(userCollections.result);
                } else {
                    messageHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        }
        autoRefresh = userCollections.hasNext;
        if (autoRefresh) {
            listView.setMode(Mode.BOTH);
            // The footer is removed in both branches before the else branch adds it again, so it
            // is never attached twice. It is added as not selectable.
            listView.getRefreshableView().removeFooterView(footerView);
        } else {
            listView.setMode(Mode.PULL_FROM_START);
            listView.getRefreshableView().removeFooterView(footerView);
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
        titleView.setText("贝小福");
        noDataView = (TextView)ViewUtils.findViewInActivity(this, R.id.no_data_text);
        noDataView.setText("没有消息");
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.retry_load:
                // A retry restarts from the first page, with firstLoad set before loadPage runs.
                offset = 0;
                firstLoad = true;
                loadPage();
                break;
        }
    }

    @Override
    public void init() {
        adapter = new FuAdapter(activity);
    }

    @Override
    public boolean isLoadBlocked() {
        url = ApiEndpoints.msgListPath;
        Logger.error("========url====" + url);
        // Returning true blocks the request. A pull-up with no next page only schedules the
        // end-of-list notice.
        if (pullUp) {
            if (!autoRefresh) {
                messageHandler.sendEmptyMessageDelayed(0, 2000);
                return true;
            }
            offset += limit;
            // If the adapter holds no items, the pull-up starts again from 0 instead of skipping
            // ahead.
            if (adapter.getCount() == 0) {
                offset = 0;
            }
        } else {
            // A pull-down always resets offset to 0 and re-enables both pull directions.
            autoRefresh = true;
            if (autoRefresh) {
                offset = 0;
                listView.setMode(Mode.BOTH);
            } else {
                listView.setMode(Mode.PULL_FROM_START);
            }
        }
        paramMap = new HashMap<>();
        // The page is sent as start=offset and limit=limit. For example, the third page with limit
        // 10 sends start=20.
        paramMap.put("code", "1");
        paramMap.put("start", "" + offset);
        paramMap.put("limit", "" + limit);
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position counts the list's header views, so they are subtracted to get the adapter
        // index. With one header, position 1 maps to item 0.
        int headerCount = listView.getRefreshableView().getHeaderViewsCount();
        MsgListItemBean bean = adapter.getItem(position - headerCount);
        // Parsing the url or starting the view intent can throw, for example when no app handles
        // the uri. The exception is caught and printed, so the tap does nothing.
        try {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(bean.url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class FuAdapter extends ListAdapter<MsgListItemBean> {
        public FuAdapter(Context context) {
            super(context);
        }

        /**
         * 设置item布局
         */
        private void setItemView(final ImageViewHolder imageViewHolder, MsgListItemBean bean) {
            // The placeholder is set first so that a recycled row does not keep showing the
            // previous item's bitmap.
            imageViewHolder.imageView.setImageResource(R.drawable.net_image_bg);
            final String imageUrl = bean.image;
            // The url stored as the tag identifies which item the row currently shows.
            imageViewHolder.imageView.setTag(imageUrl);
            if (!TextUtils.isEmpty(bean.image)) {
                ImageLoaderManager.getInstance().loadImage(bean.image, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        // The row may have been recycled for another item before the load
                        // finished. The bitmap is applied only while the tag still equals this
                        // url, and a failed load leaves the placeholder.
                        if (imageContainer.getBitmap() != null
                                && imageUrl.equals(imageViewHolder.imageView.getTag())) {
                            imageViewHolder.imageView.setImageBitmap(imageContainer.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });

            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder imageViewHolder;
            // New rows are inflated once and keep their holder in the view tag. Recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(MsgFuMessageActivity.this.activity).inflate(R.layout.fu_message_item_layout, null);
                imageViewHolder = new ImageViewHolder(convertView);
                convertView.setTag(imageViewHolder);
            } else {
                imageViewHolder = (ImageViewHolder) convertView.getTag();
            }
            setItemView(imageViewHolder, getItem(position));
            return convertView;
        }

        private class ImageViewHolder {
            ImageView imageView;

            public ImageViewHolder(View view) {
                this.imageView = (ImageView) ViewUtils.findViewInView(view, R.id.fu_image);
                // The size is fixed once per holder: width is the screen width minus a margin on
                // each side, and height is that width times a constant factor. For example, a 1080
                // px screen with a 30 px margin gives a width of 1020 and a height of (int)(1020 ×
                // 0.58877087) = 600.
                int screenWidth = ViewUtils.getScreenWidth(MsgFuMessageActivity.this);
                // image height follows the width left after both side margins
                int margin = (int) MsgFuMessageActivity.this.getResources().getDimension(R.dimen.margin_size);
                int width = screenWidth - margin * 2;
                int height = (int) (width * 0.58877087f);
                Logger.info("=====height====" + height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                params.setMargins(margin, 0, margin, 0);
                imageView.setLayoutParams(params);

            }
        }
    }

}
