/*
 * Shows one of several message lists, chosen by an int list type from the arguments, with start
 * and limit paging and an inner adapter. Before each load, hasNoMoreData sets the request
 * parameters. onResponseString replaces or appends pages and uses hasNext to set the pull mode and
 * footer, while onRequestError rolls back a failed pull-up and shows a failure view after a delay.
 * In list type 2 each row has a follow button; taps on it go through clickView to requestFollow,
 * which toggles the sender's follow state once the server answers. Avatar taps open the sender's
 * user centre, and row taps open the item's URL.
 */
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
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.message.bean.MsgListItemBean;
import com.telnetor.android.ui.message.bean.SenderBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.UserCenterActivity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MsgMiMessageListFragment extends BaseListFragment<MsgListItemBean> implements View.OnClickListener {

    /**
     * List type taken from the "code" argument. Types 2, 3 and 4 choose the empty text and how
     * rows are drawn, and the value is sent as the code parameter.
     */
    int listType;
    /**
     * Last follow button tapped; requestFollow is also given the tapped button directly.
     */
    Button followButton;

    /**
     * Message 1 shows the content view. Message 0 announces the end of the data and allows only
     * pull-down. Message 2 stops the indicator and disables pulling altogether. Within this class
     * only message 0 is posted, from hasNoMoreData.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showStateView(contentView);
                    break;
                case 0:
                    ViewUtils.showToast(activity2, "没有更多数据");
                    listView.onRefreshComplete();
                    listView.setMode(Mode.PULL_FROM_START);
                    break;
                case 2:
                    Logger.info("======handle 2=========");
                    listView.onRefreshComplete();
                    listView.setMode(Mode.DISABLED);

                default:
                    break;
            }
        }
    };


    public static MsgMiMessageListFragment newInstance(int listType) {
        MsgMiMessageListFragment messageListFragment = new MsgMiMessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("code", listType);
        messageListFragment.setArguments(bundle);
        return messageListFragment;
    }


    /**
     * Sends the sender's name to user/focusUser.html with type "0" to follow or "1" to unfollow.
     * The button is disabled while the request runs and enabled again on both reply and error. On
     * success the local isFollow flag is inverted and the button's text and selection follow it;
     * the content of the reply is not inspected.
     */
    private void requestFollow(String type, final SenderBean sender, final Button button) {
        HashMap<String, String> map = new HashMap<>();
        map.put("authorName", sender.name);
        map.put("type", type);
        RequestBuilder builder = RequestBuilder.create(activity2);
        builder.setResponseClass(Object.class).setMethod(RequestBuilder.HttpMethod.POST).setListener(new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                if (!sender.isFollow) {
                    button.setSelected(true);
                    button.setText("已关注");
                    sender.isFollow = true;
                } else {
                    button.setSelected(false);
                    button.setText("关注");
                    sender.isFollow = false;
                }

                button.setEnabled(true);
            }


        }).setErrorCallback(new GsonRequest.ErrorCallback() {

            @Override
            public void onError(VolleyError error) {
                // An ApiError with a non-200 code shows its own message; any other error shows a
                // general network message.
                if (error instanceof ApiError) {
                    if (((ApiError) error).getCode() != 200) {
                        ViewUtils.showToast(activity2, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity2, "网络错误");
                }
                button.setEnabled(true);
            }


        }).setParams(map).setPath("user/focusUser.html");
        GsonRequest request = builder.build();
        button.setEnabled(false);
        requestQueue2.add(request);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.mi_list_fragment_layout;
    }


    /**
     * After the base handling, a failed pull-up steps offset back by pageSize, so a retry asks for
     * the same page. The loading view is shown at once, and a one-shot handler replaces it with
     * the failure layout 1.5 s later and ends the refresh indicator.
     */
    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        if (pullUp) {
            offset -= pageSize;
        }
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                listView.onRefreshComplete();
                showStateView(failedLayout);
            }


        };
        handler.sendEmptyMessageDelayed(0, 1500);
        showStateView(loadingLayout);
        request3 = null;


    }

    /**
     * A non-200 code shows the server message and returns before the content view is shown.
     * Otherwise a non-empty page replaces the items on a pull-down or is appended on a pull-up,
     * and hasNext decides whether paging goes on.
     */
    @Override
    protected void onResponseString(String json) {
        super.onResponseString(json);
        ResponseEntity<UserCollections<MsgListItemBean>> responseEntity = null;
        Type type = new TypeToken<ResponseEntity<UserCollections<MsgListItemBean>>>() {
        }.getType();
        responseEntity = gson2.fromJson(json, type);

        listView.onRefreshComplete();
        if (responseEntity != null) {
            if (responseEntity.code != 200) {
                ViewUtils.showToast(activity2, "" + responseEntity.message);
                return;
            }
            UserCollections<MsgListItemBean> userCollections = responseEntity.data;
            showStateView(contentView);
            if (userCollections != null) {
                Logger.error("===userCollections.result===" + userCollections.result);
                // An empty or missing result clears the items on a pull-down and ends paging.
                if (userCollections.result != null && !userCollections.result.isEmpty()) {
                    if (!pullUp) {
                        adapter.setItems(userCollections.result);

                    } else {
                        adapter.addAll(userCollections.result);
                    }
                    enableRefresh = userCollections.hasNext;
                } else {
                    if (!pullUp) {
                        adapter.setItems(new ArrayList<MsgListItemBean>());
                    }
                    enableRefresh = false;
                    listView.setMode(Mode.PULL_FROM_START);
                }

                // When more pages exist, both pull directions are allowed and the footer is
                // removed. Otherwise only pull-down is allowed and the footer is added as a
                // non-selectable row. Removing the footer first keeps it from being added twice
                // over several replies.
                if (enableRefresh) {
                    listView.setMode(Mode.BOTH);
                    listView.getRefreshableView().removeFooterView(footerView);
                } else {
                    listView.setMode(Mode.PULL_FROM_START);
                    listView.getRefreshableView().removeFooterView(footerView);
                    listView.getRefreshableView().addFooterView(footerView, null, false);

                }
            }
        }
    }

    /**
     * Handles the retry button, the avatar and the follow button. The avatar and follow button
     * read the MsgListItemBean that setItemView stored in their tag.
     */
    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.retry_load:
                loadPage();
                firstLoad = true;
                break;
            case R.id.mi_image:
                MsgListItemBean bean = (MsgListItemBean) view.getTag();
                if (bean != null) {
                    if (bean.sender != null) {
                        Intent intent = new Intent(activity2, UserCenterActivity.class);
                        intent.putExtra("authorName", bean.sender.name);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.mi_follow_button:
                MsgListItemBean item = (MsgListItemBean) view.getTag();
                followButton = (Button) view;
                Logger.info("=====followButton=====" + followButton);
                if (item != null) {
                    if (followButton != null) {
                        if (item.sender != null) {
                            // "0" follows the sender, "1" unfollows
                            if (!item.sender.isFollow) {
                                requestFollow("0", item.sender, (Button) view);
                            } else {
                                requestFollow("1", item.sender, (Button) view);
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
     * On a pull-up with enableRefresh off, posts message 0 after 2 s and returns true. Any other
     * pull-up advances offset by pageSize, but falls back to 0 when the adapter is empty, so the
     * first page is fetched if nothing has loaded. For example, with pageSize 20 and an empty
     * list, offset 20 becomes 0. A pull-down resets offset to 0 and allows both directions.
     */
    @Override
    public boolean hasNoMoreData() {
        url = ApiEndpoints.msgListPath;
        if (pullUp) {

            if (!enableRefresh) {
                messageHandler.sendEmptyMessageDelayed(0, 2000);
                return true;
            }

            offset += pageSize;

            if (adapter.getCount() == 0) {
                offset = 0;
            }


        } else {
            enableRefresh = true;
            if (this.enableRefresh) {
                offset = 0;
                listView.setMode(Mode.BOTH);
            } else {
                listView.setMode(Mode.PULL_FROM_START);
            }

        }
        paramMap = new HashMap<>();
        paramMap.put("code", "" + listType);
        paramMap.put("start", "" + offset);
        paramMap.put("limit", "" + pageSize);
        return false;
    }

    @Override
    public void initData() {
        adapter = new NewMiListAdapter(activity2);

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Needs the arguments set by newInstance. List types 2, 3 and 4 each get their own empty
        // text, and any other type keeps the default.
        this.listType = getArguments().getInt("code");

        if (listType == 2) {
            emptyText.setText("快去发玩法，就有人粉你啦");
        } else if (listType == 3) {
            emptyText.setText("快去发玩法，就有人赞你啦");
        } else if (listType == 4) {
            emptyText.setText("快去发玩法，就有人采你啦");
        }
        emptyIcon.setImageResource(R.drawable.xiaoxi_kong);
        Button button = (Button) ViewUtils.findViewInView(view, R.id.retry_load);
        button.setOnClickListener(this);

    }

    /**
     * The position counts the list's header views, so they are subtracted before the adapter is
     * indexed. Any exception from building or starting the intent is caught and printed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        int headerCount = listView.getRefreshableView().getHeaderViewsCount();
        MsgListItemBean item = adapter.getItem(position - headerCount);
        try {
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse(item.url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds MsgListItemBean rows to recycled views; how a row is drawn depends on the fragment's
     * listType.
     */
    private class NewMiListAdapter extends ListAdapter<MsgListItemBean> {


        private NewMiListAdapter(Context context) {
            super(context);
        }

        private void setItemView(final MiItemHolder holder, MsgListItemBean bean) {
            // The avatar always gets a tag and tap handler; its image is loaded only when the
            // bean has one.
            holder.avatar.setTag(bean);
            holder.avatar.setOnClickListener(MsgMiMessageListFragment.this);
            // Clearing the drawable first stops a recycled row from showing the previous avatar
            // until the new image arrives.
            holder.avatar.setImageDrawable(null);
            if (!TextUtils.isEmpty(bean.image)) {
                ImageLoaderManager.getInstance().loadImage(bean.image, new ImageListener() {

                    @Override
                    public void onResponse(ImageContainer container, boolean isImmediate) {
                        if (container.getBitmap() != null) {
                            holder.avatar.setImageBitmap(container.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
            // Only list type 2 shows the follow button, and its label and selected state come from
            // sender.isFollow.
            if (listType == 2) {
                holder.followButton.setVisibility(View.VISIBLE);
                if (bean.sender != null) {
                    if (bean.sender.isFollow) {
                        holder.followButton.setText("已关注");
                    } else {
                        holder.followButton.setText("关注");
                    }
                    holder.followButton.setSelected(bean.sender.isFollow);
                    holder.followButton.setTag(bean);
                    holder.followButton.setOnClickListener(MsgMiMessageListFragment.this);

                }
            } else {
                holder.followButton.setVisibility(View.GONE);

            }

            if (!TextUtils.isEmpty(bean.title)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(bean.title);

            } else {
                holder.nameView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.content)) {
                holder.introView.setVisibility(View.VISIBLE);

                // Type 2 shows the content unchanged in the muted colour. Types 3 and 4 put a
                // fixed phrase in front of the content and pass the text to ViewUtils.setColorSpan
                // for styling.
                if (listType == 2) {
                    holder.introView.setText(bean.content);
                    holder.introView.setTextColor(getResources().getColor(R.color.index_buton_color_normal2));
                } else if (listType == 3) {
                    String content = "赞了你的玩法@" + bean.content;
                    holder.introView.setText(ViewUtils.setColorSpan(MsgMiMessageListFragment.this, content, 12, 0, 6, 12, R.color.index_buton_color_normal2, 0, 6));
                } else if (listType == 4) {
                    String content = "采了你的玩法@" + bean.content;
                    holder.introView.setText(ViewUtils.setColorSpan(MsgMiMessageListFragment.this, content, 12, 0, 6, 12, R.color.index_buton_color_normal2, 0, 6));
                }
            } else {
                holder.introView.setVisibility(View.GONE);
            }
        }

        /**
         * A row is inflated only when no view is recycled, and its holder is kept in the view tag
         * for reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MiItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity2).inflate(R.layout.msg_mi_new_list_layout, null);
                holder = new MiItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MiItemHolder) convertView.getTag();
            }

            setItemView(holder, getItem(position));
            return convertView;
        }


        /**
         * Holds the avatar, name, intro and follow button of one row, looked up once when the row
         * is inflated.
         */
        private class MiItemHolder {
            CircleImageView avatar;
            TextView nameView;
            TextView introView;
            Button followButton;

            private MiItemHolder(View view) {
                this.avatar = (CircleImageView) ViewUtils.findViewInView(view, R.id.mi_image);
                this.nameView = (TextView) ViewUtils.findViewInView(view, R.id.mi_name);
                this.introView = (TextView) ViewUtils.findViewInView(view, R.id.mi_introduce);
                this.followButton = (Button) ViewUtils.findViewInView(view, R.id.mi_follow_button);
            }
        }
    }


}
