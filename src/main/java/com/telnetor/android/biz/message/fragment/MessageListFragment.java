package com.telnetor.android.biz.message.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.biz.message.bean.MessageBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MessageListFragment extends BaseListFragment {
    /**
     * Message category code taken from the "code" argument and sent as the code parameter, both
     * when listing and when marking a message read.
     */
    private String messageCode;
    ArrayList<MessageBean> messages = new ArrayList<>();

    /**
     * Parses the list reply and updates the adapter. A non-200 code shows the server message and
     * leaves the items as they are. On a pull-down, an empty page clears the list and a non-empty
     * page replaces it. On a pull-up the page is appended, and an empty page posts a message to
     * handler to announce the end of the list.
     */
    protected Listener<String> responseListener2 = new Listener<String>() {
        @Override
        public void onResponse(String json) {
            Logger.info("=====response===" + json);
            ResponseEntity<UserCollections<MessageBean>> responseEntity = null;
            Type type = new TypeToken<ResponseEntity<UserCollections<MessageBean>>>() {
            }.getType();
            // The anonymous TypeToken keeps the generic arguments at runtime, so gson can build
            // MessageBean elements instead of untyped maps.
            responseEntity = MessageListFragment.this.gson2.fromJson(json, type);
            // The state view and the refresh indicator are reset before the code check, so a
            // rejected reply still stops the spinner.
            MessageListFragment.this.showStateView(MessageListFragment.this.contentView);
            MessageListFragment.this.listView.onRefreshComplete();
            if (responseEntity != null) {
                if (responseEntity.code != 200) {
                    ViewUtils.showToast(activity2, "" + responseEntity.message);
                    return;
                }
                UserCollections<MessageBean> collections = responseEntity.data;
                Logger.info("=====colloctions===" + collections);
                if (collections != null) {
                    if (collections.result != null) {
                        Logger.info("=====loadMore===" + pullUp);
                        if (!pullUp) {
                            if (collections.result.isEmpty()) {
                                adapter.clear();
                            } else {
                                adapter.setItems(collections.result);
                            }
                        } else {
                            adapter.addAll(collections.result);
                            if (collections.result.size() == 0) {
                                handler.sendEmptyMessageDelayed(1, 0);
                            }
                        }
                    }

                } else {
                    // A reply with no data object turns off further pull-up loading, so the next
                    // pull-up stops at the enableRefresh check in hasNoMoreData.
                    MessageListFragment.this.enableRefresh = false;
                    adapter.clear();
                }
                // request3 is cleared only when the reply parsed to a non-null entity.
                MessageListFragment.this.request3 = null;
            }

        }
    };

    /**
     * Undoes the offset step that hasNoMoreData made for a failed pull-up, so the next pull-up
     * asks for the same page again. For example, with pageSize 10 the offset goes from 10 to 20
     * for the request and back to 10 here. The state view is shown only when nothing has been
     * loaded yet.
     */
    protected ErrorListener errorListener3 = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.info("====volleyError===" + error);
            if (pullUp) {
                offset -= pageSize;
            }
            MessageListFragment.this.listView.onRefreshComplete();
            if (adapter.getCount() == 0) {
                showStateView(MessageListFragment.this.contentView);
            }
        }
    };

    /**
     * Handles the end-of-list signal for any message value: it shows a toast, stops the refresh
     * indicator and allows only pull-down. Pull-up stays off until hasNoMoreData sets Mode.BOTH
     * again on the next pull-down.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewUtils.showToast(activity2, "没有更多消息");
            MessageListFragment.this.listView.onRefreshComplete();
            MessageListFragment.this.listView.setMode(Mode.PULL_FROM_START);
        }
    };


    /**
     * Stores the message code under the "code" argument, which initView reads back into
     * messageCode.
     */
    public static MessageListFragment newInstance(String code) {
        MessageListFragment messageListFragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        messageListFragment.setArguments(bundle);
        return messageListFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.message_listview_layout;
    }

    /**
     * setItemView tags both the whole row and its action area with the MessageBean, so a tap on
     * either runs the same path. An expired message only shows a toast. Any other message is first
     * marked read if it is unread, and the URL is opened without waiting for that request.
     */
    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.message_action:
            case R.id.message_item_layout:
                MessageBean bean = (MessageBean) view.getTag();
                if (bean != null) {
                    if (bean.isExpire) {
                        ViewUtils.showToast(activity2, "此消息已过期");
                    } else {
                        if (!bean.isRead) {
                            markAsRead(bean);
                        }
                        String url = bean.url;
                        if (url != null && url.startsWith("telnetor://")) {
                            try {
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("telnetor://web"));
                                Logger.info("=======actionUrl===" + url);
                                intent.putExtra("url", url);
                                intent.putExtra("title", bean.title);
                                startActivity(intent);
                            }

                        }
                    }


                }

                break;
            default:
                break;
        }
    }

    /**
     * Sets up the request for the next page and reports whether paging is over. On a pull-up with
     * enableRefresh off, it posts the end message after 1.5 s and returns true without changing
     * the offset. Any other pull-up advances offset by pageSize. A pull-down resets offset to 0
     * and allows both pull directions. Example: with pageSize 10, a refresh followed by two
     * pull-ups sends start 0, then 10, then 20.
     */
    @Override
    public boolean hasNoMoreData() {
        url = "/msg/findMsgList.html";
        if (pullUp) {
            if (!enableRefresh) {
                handler.sendEmptyMessageDelayed(1, 1500);
                return true;
            }
            offset += pageSize;

        } else {
            listView.setMode(Mode.BOTH);
            offset = 0;
        }
        // A new map on each call keeps parameters from an earlier page out of this request.
        paramMap = new HashMap<String, String>();
        paramMap.put("code", messageCode);
        paramMap.put("start", offset + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }

    @Override
    public void initData() {
        adapter = new MessageAdapter(activity2);
    }

    @Override
    protected void initView(View view) {
        Logger.info("=====code=====" + messageCode);
        // The message code is read from the arguments here, and both listeners are registered
        // before super.initView is called.
        Bundle bundle = getArguments();
        if (bundle != null) {
            messageCode = bundle.getString("code");
        }
        setResponseListener(responseListener2);
        setErrorListener(errorListener3);
        super.initView(view);
        // Replaces the shared empty-state text with wording for this list; a layout without
        // no_data_text is left alone.
        TextView emptyView = (TextView) ViewUtils.findViewInView(view, R.id.no_data_text);
        if (emptyView != null) {
            emptyView.setText("暂无消息");
        }
    }


    /**
     * Rows handle taps through the click listeners set in setItemView, so the list-level callback
     * does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }


    /**
     * Posts code and msgId to the read-message endpoint. Only a 200 reply with non-null data sets
     * isRead locally and refreshes the adapter, which switches the row to the muted colour and
     * hides the unread icon. Any other code shows the server message, and a network error shows a
     * toast.
     */
    private void markAsRead(final MessageBean messageBean) {
        String msgReadPath = ApiEndpoints.readMsgPath;
        String actionUrl = String.format("%s%s", ApiEndpoints.baseUrl, msgReadPath);
        AppStringRequest request2 = new AppStringRequest(Request.Method.POST, actionUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                Logger.info("=====response===" + json);
                ResponseEntity<String> responseEntity = null;
                Type type = new TypeToken<ResponseEntity<String>>() {
                }.getType();
                responseEntity = gson2.fromJson(json, type);

                if (responseEntity != null) {
                    if (responseEntity.code != 200) {
                        ViewUtils.showToast(activity2, "" + responseEntity.message);

                    } else {

                        String msg = responseEntity.data;
                        if (msg != null) {
                            messageBean.isRead = true;
                            adapter.notifyAdapter();
                        }

                    }
                    return;

                }
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info("===volleyError===" + error);
                ViewUtils.showToast(activity2, "加入失败");
            }


        });

        HashMap<String, String> map = new HashMap<>();
        map.put("code", messageCode);
        map.put("msgId", messageBean.id);
        Logger.info("=======map===" + map.toString());
        request2.setParams(map);
        Logger.info("===url=====" + actionUrl);
        requestQueue2.cancelAll(actionUrl);
        requestQueue2.add(request2);
    }


    /**
     * Binds MessageBean rows to recycled views, using MessageItemHolder to cache each row's child
     * views.
     */
    private class MessageAdapter extends ListAdapter<MessageBean> {

        public MessageAdapter(Context context) {
            super(context);
            Logger.info("======context===" + context);
        }

        /**
         * Expired and read messages share the muted colour and the hidden unread icon, and expired
         * ones also disable the row layout. Only unread messages that have not expired get the
         * highlight colour and the visible icon. The action area stays enabled, so tapping it on
         * an expired message still reaches clickView and its expiry toast. Every branch sets the
         * colour, icon and enabled state, so a recycled view keeps nothing from its previous bean.
         */
        private void setItemView(MessageItemHolder holder, MessageBean bean) {
            holder.titleView.setText("" + bean.title);
            holder.contentView.setText("" + bean.content);
            holder.timeView.setText("" + DateUtils.formatDate(bean.gmtCreated));
            if (bean.isExpire) {
                holder.itemLayout.setEnabled(false);
                holder.titleView.setTextColor(getResources().getColor(R.color.index_buton_color_normal2));
                holder.actionTitleView.setTextColor(getResources().getColor(R.color.index_buton_color_normal2));
                holder.unreadIcon.setVisibility(View.GONE);
            } else {
                holder.itemLayout.setEnabled(true);
                if (bean.isRead) {
                    holder.titleView.setTextColor(getResources().getColor(R.color.index_buton_color_normal2));
                    holder.actionTitleView.setTextColor(getResources().getColor(R.color.index_buton_color_normal2));
                    holder.unreadIcon.setVisibility(View.GONE);
                } else {
                    holder.titleView.setTextColor(getResources().getColor(R.color.my_page_text_color));
                    holder.actionTitleView.setTextColor(getResources().getColor(R.color.my_page_text_color));
                    holder.unreadIcon.setVisibility(View.VISIBLE);
                }
            }
            holder.itemLayout.setOnClickListener(MessageListFragment.this);
            holder.itemLayout.setTag(bean);
            holder.actionView.setEnabled(true);
            holder.actionView.setOnClickListener(MessageListFragment.this);
            holder.actionView.setTag(bean);

        }


        /**
         * A row is inflated only when no view is recycled, and its holder is kept in the view tag,
         * so the child views are looked up once per row view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_list_item_layout, null);
                holder = new MessageItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MessageItemHolder) convertView.getTag();
            }
            MessageBean bean = getItem(position);
            setItemView(holder, bean);
            return convertView;
        }


    }

    /**
     * Holds the child views of one message row, looked up once when the row is inflated.
     */
    private static class MessageItemHolder {

        TextView titleView;
        TextView contentView;
        TextView timeView;
        RelativeLayout actionView;
        ImageView unreadIcon;
        RelativeLayout itemLayout;
        TextView actionTitleView;


        public MessageItemHolder(View view) {
            titleView = (TextView) ViewUtils.findViewInView(view, R.id.message_title);
            contentView = (TextView) ViewUtils.findViewInView(view, R.id.message_content);
            timeView = (TextView) ViewUtils.findViewInView(view, R.id.message_time);
            actionView = (RelativeLayout) ViewUtils.findViewInView(view, R.id.message_action);
            unreadIcon = (ImageView) ViewUtils.findViewInView(view, R.id.message_unread_icon);
            itemLayout = (RelativeLayout) ViewUtils.findViewInView(view, R.id.message_item_layout);
            actionTitleView = (TextView) ViewUtils.findViewInView(view, R.id.message_action_title);

        }
    }
}
