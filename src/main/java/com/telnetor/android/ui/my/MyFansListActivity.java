/*
 * Shows a paged pull-to-refresh list of fans loaded from AppConfig.APP_FANSLIST, and lets each fan
 * be followed or unfollowed in place. BaseListActivity drives loading. isLoadBlocked builds the
 * start/limit offset parameters, and onRequestSucceeded or onRequestFailed parse the reply, fill
 * FansAdapter and switch between the loading, content and failed views. The handler field ends
 * refreshes after a delay and shows a no-more-data toast. A follow tap reaches clickView with the
 * UserInfoBean stored in the row button's tag. requestFollowUser then sends the change and flips
 * the row's state once the server accepts it.
 */
package com.telnetor.android.ui.my;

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
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.app.AppConfig;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFansListActivity extends BaseListActivity<UserInfoBean> {
    /**
     * Holds the result list from the most recent first-page load; later pages are appended to the
     * adapter without touching this list.
     */
    public ArrayList fansList = new ArrayList();
    public TextView emptyHint;
    /**
     * Set in clickView to the follow button last tapped while logged in.
     */
    public Button lastFollowButton;

    @Override
    public int getLayout() {
        return R.layout.act_mysinglelist;
    }

    public void initView() {
        super.initView();
        emptyHint = (TextView) ViewUtils.findView(this, R.id.emptyHint);
        emptyHint.setText("你还没有粉丝");

        TextView center = (TextView) ViewUtils.findView(this, R.id.titleBar_label_center);
        center.setText("粉丝榜");

        back = ViewUtils.findView(this, R.id.titleBar_iv_back_cl);
        back.setOnClickListener(this);

        retryLoad = (TextView) ViewUtils.findView(this, R.id.tv_reLoad);
        retryLoad.setOnClickListener(this);
    }

    @Override
    public void initListView() {
        // Rows are built by FansAdapter, whose follow buttons send their clicks to this activity.
        adapter = new FansAdapter(mContext);
    }

    @Override
    public void prepareRequestParams() {
        listUrl = AppConfig.APP_FANSLIST;
    }

    /**
     * Prepares each request and returns true to cancel it. A next-page load (isPullDown) moves the
     * start offset forward by pageSize, but once hasMore is false it is blocked and a no-more-data
     * message is posted after 2000 ms. Any other load resets to offset 0, turns hasMore back on
     * and allows pulling both ways. With pageSize 10, a refresh sends start=0 and later pages send
     * 10, then 20. If the adapter is still empty, a next-page load falls back to start=0.
     */
    @Override
    public boolean isLoadBlocked() {
        prepareRequestParams();
        // A fresh map on each call keeps an earlier request's parameters out of this one.
        requestParams = new HashMap();

        if (isPullDown) {
            if (!hasMore) {
                handler.sendEmptyMessageDelayed(0, 2000);
                return true;
            }
            pageIndex += pageSize;
            if (adapter.getCount() == 0) {
                pageIndex = 0;
            }
        } else {
            hasMore = true;
            pageIndex = 0;
            pullToRefreshView.setMode(Mode.BOTH);
        }
        requestParams.put("start", pageIndex + "");
        requestParams.put("limit", pageSize + "");

        return false;
    }

    /**
     * Shows the loading view at once; 1500 ms later it ends the pull-to-refresh animation and
     * swaps to the failed view.
     */
    @Override
    public void onRequestFailed(int statusCode, String error) {
        super.onRequestFailed(statusCode, error);

        new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                pullToRefreshView.onRefreshComplete();
                showOnlyView(v_loadfailed);
            }
        }.sendEmptyMessageDelayed(0, 1500);
        showOnlyView(v_loading);
    }

    /**
     * Parses the reply as a ResponseEntity wrapping a UserCollections page of UserInfoBean. A
     * refresh replaces the adapter's contents. A next-page load appends the items, or posts the
     * no-more-data message when the page is empty. A non-200 code shows the server message and, on
     * a next-page load, steps pageIndex back by pageSize so the next attempt asks for the same
     * offset. A null reply changes only the views.
     */
    @Override
    public void onRequestSucceeded(String content) {
        super.onRequestSucceeded(content);
        // Message 1 also re-shows the content view and ends the refresh 1500 ms later.
        handler.sendEmptyMessageDelayed(1, 1500);

        ResponseEntity<UserCollections<UserInfoBean>> response = gson.fromJson(content, new TypeToken<ResponseEntity<UserCollections<UserInfoBean>>>() {
        }.getType());

        showOnlyView(v_content);
        pullToRefreshView.onRefreshComplete();
        if (response != null && response.code != 200) {
            if (isPullDown) {
                pageIndex -= pageSize;
            }
            ToastUtils.show(response.message + "");
        }
        UserCollections<UserInfoBean> items = response != null ? response.data : null;
        if (items != null) {
            if (!isPullDown) {
                adapter.clear();
                fansList = items.result;
                adapter.addAll(fansList);
                if (adapter == null) {
                    pullToRefreshView.setMode(Mode.DISABLED);
                }
            } else {
                if (items.result != null) {
                    if (items.result.size() > 0) {
                        adapter.appendAll(items.result);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }
            // An empty list turns pulling off entirely.
            if (adapter.isEmpty()) {
                pullToRefreshView.setMode(Mode.DISABLED);
            }
            // hasNext decides the pull modes. With more pages, both directions stay on and the
            // footer is removed. On the last page only pull-from-start remains and the footer is
            // shown. Removing the footer before adding it keeps it from being attached twice, and
            // adding it as not selectable keeps taps on it from counting as item clicks.
            hasMore = items.hasNext;
            if (hasMore) {
                pullToRefreshView.setMode(Mode.BOTH);
                pullToRefreshView.getRefreshableView().removeFooterView(footerView);
            } else {
                pullToRefreshView.setMode(Mode.PULL_FROM_START);
                pullToRefreshView.getRefreshableView().removeFooterView(footerView);
                pullToRefreshView.getRefreshableView().addFooterView(footerView, null, false);
            }
        }
    }

    /**
     * Runs the delayed UI steps posted by the loading code. Message 0 ends the refresh with a
     * no-more-data toast and leaves only pull-from-start. Messages 1 and 2 show the content and
     * end the refresh. Message 3 does the same after notifying the adapter.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.show("没有更多数据了");
                    pullToRefreshView.onRefreshComplete();
                    pullToRefreshView.setMode(Mode.PULL_FROM_START);
                    break;
                case 1:
                    showOnlyView(v_content);
                    pullToRefreshView.onRefreshComplete();
                    break;
                case 2:
                    showOnlyView(v_content);
                    pullToRefreshView.onRefreshComplete();
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    showOnlyView(v_content);
                    pullToRefreshView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // When logged out, a follow tap opens the login deep link. Otherwise the tagged user's
            // hasFollowed picks the op: "0" for a user not yet followed, "1" for one already
            // followed.
            case R.id.follow:
                AccountService as = (AccountService) getService("account");
                if (!as.isLogin()) {
                    Intent loginIntent = new Intent(Intent.ACTION_VIEW);
                    loginIntent.setData(Uri.parse("telnetor://login"));
                    startActivity(loginIntent);
                } else {
                    UserInfoBean user = (UserInfoBean) view.getTag();
                    Button button = (Button) view;
                    lastFollowButton = button;
                    if (user != null) {
                        if (user.hasFollowed == false) {
                            requestFollowUser("0", user, button);
                        } else if (user.hasFollowed == true) {
                            requestFollowUser("1", user, button);
                        }
                    }
                }
                break;
            case R.id.tv_reLoad:
                // Retry marks the next load as a first load and shows the loading view before
                // reloading.
                isFirstLoad = true;
                showOnlyView(v_loading);
                loadData();
                break;
            case R.id.titleBar_iv_back_cl:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted before indexing the
        // adapter; with one header, position 1 maps to item 0.
        int headerViewsCount = pullToRefreshView.getRefreshableView().getHeaderViewsCount();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("telnetor://authorInfo"));
        UserInfoBean user = adapter.getItem(position - headerViewsCount);
        intent.putExtra("authorId", "" + user.id);
        startActivity(intent);
    }

    /**
     * Sends authorName and the op. On a 200 reply it flips hasFollowed and updates the button's
     * selected state and label from the local value; an error code or no body keeps them. Every
     * outcome re-enables the button.
     */
    public final void requestFollowUser(String op, final UserInfoBean user, final Button follow) {
        // Stays disabled until a callback runs, so repeated taps cannot send overlapping requests.
        follow.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("authorName", user.nickname);
        params.put("type", op);
        HttpUtil.request(this, userService.focusUser(params), new HttpResponse<ResponseEntity>() {

            @Override
            public void onSuccess(ResponseEntity entity) {
                if (entity == null || entity.code != 200) {
                    if (entity != null) {
                        ToastUtils.show(entity.message);
                    }
                    follow.setEnabled(true);
                    return;
                }
                if (user.hasFollowed == false) {
                    follow.setSelected(true);
                    follow.setText("已关注");
                    user.hasFollowed = true;
                } else {
                    follow.setSelected(false);
                    follow.setText("关注");
                    user.hasFollowed = false;
                }
                follow.setEnabled(true);
            }

            @Override
            public void onFailure(HttpCode code) {
                follow.setEnabled(true);
            }
        });
    }

    @APIService
    UserService userService;

    /**
     * Binds fan rows through a ViewHolder stored in each row's tag, so recycled rows skip
     * inflation and view lookup.
     */
    public class FansAdapter extends BaseItemAdapter {
        public LayoutInflater inflater;

        public FansAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(MyFansListActivity.this.mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_fanslist, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserInfoBean user = (UserInfoBean) this.getItem(position);
            bindItem(holder, user);
            return convertView;
        }

        /**
         * Fills one row. The info line joins only the non-zero counts: travelNum 3 and fansNum 5
         * give "3玩法，5粉丝", fansNum 5 alone gives "5粉丝", and both zero leave it blank.
         */
        public final void bindItem(ViewHolder holder, UserInfoBean user) {
            holder.nameText.setText(user.nickname);

            StringBuilder sb = new StringBuilder();
            if (user.travelNum != 0) {
                sb.append(user.travelNum).append("玩法");
            }
            if (user.travelNum != 0 && user.fansNum != 0) {
                sb.append("，").append(user.fansNum).append("粉丝");
            } else if (user.fansNum != 0) {
                sb.append(user.fansNum).append("粉丝");
            }
            holder.infoText.setText(sb.toString());

            if (user.hasFollowed) {
                holder.followButton.setText("已关注");
            } else {
                holder.followButton.setText("关注");
            }
            // The tag carries the user to clickView. Label, selected state and tag are all rebound
            // because a recycled row still holds the previous user's values.
            holder.followButton.setTag(user);
            holder.followButton.setSelected(user.hasFollowed);
            holder.followButton.setOnClickListener(MyFansListActivity.this);

            // The placeholder is set first so a recycled row without an icon does not keep another
            // user's avatar.
            holder.avatar.setImageResource(R.drawable.user_pic);
            if (!TextUtils.isEmpty(user.icon)) {
                ImageLoader.displayImage(MyFansListActivity.this.mContext, user.icon, holder.avatar);
            }

        }

        /**
         * Caches the avatar, name, info and follow button views, so they are looked up once per
         * inflated row.
         */
        public class ViewHolder {
            public CircleImageView avatar;
            public TextView nameText;
            public TextView infoText;
            public Button followButton;

            public ViewHolder(View view) {
                avatar = (CircleImageView) ViewUtils.findView(view, R.id.fanslist_item_avatar);
                nameText = (TextView) ViewUtils.findView(view, R.id.fanslist_item_username);
                infoText = (TextView) ViewUtils.findView(view, R.id.fanslist_item_userinfo);
                followButton = (Button) ViewUtils.findView(view, R.id.follow);
            }
        }
    }
}
