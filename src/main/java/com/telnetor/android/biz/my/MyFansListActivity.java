/*
 * Shows a paged, pull-to-refresh list of the current user's followers, each row carrying a
 * follow/unfollow button. Before each load, initViews sets the followers endpoint and the
 * start/limit parameters from the shared offset, limit, pullUp and autoRefresh fields. Responses
 * arrive in onResponseString or onRequestError, which replace or extend the adapter's rows, roll
 * back the offset when a pull-up page fails, and post delayed handler messages that end the
 * refresh animation. Taps on a row's button go through clickView to followUser, which posts to the
 * server and, on success, flips the shared bean's hasFollowed flag and the button's look.
 */
package com.telnetor.android.biz.my;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.my.bean.UserInfoBean;
import com.telnetor.android.biz.usercenter.model.UserCollections;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.GsonRequest;
import com.telnetor.android.net.RequestBuilder;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFansListActivity extends BaseListActivity<UserInfoBean> {

    private TextView noDataText3;

    /**
     * Holds the rows of the latest first-page response; onResponseString replaces it on refresh,
     * and pull-up pages are appended to the adapter instead.
     */
    ArrayList<UserInfoBean> userList = new ArrayList<>();


    /**
     * The follow button tapped most recently; followUser still receives the button as an argument.
     */
    private Button followButton;

    /**
     * Each message code selects one way to finish a load. Code 0 means there are no more pages: it
     * shows a toast, ends the refresh and limits pulling to the top. Codes 1 and 2 show the
     * content and end the refresh, and code 3 also tells the adapter its data changed.
     * onResponseString and initViews send these with delays of 1500 or 2000 ms, so the spinner
     * stays visible briefly.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // no more data
                    ViewUtils.showToast(activity, "没有更多数据了");
                    listView.onRefreshComplete();
                    // Limiting pulling to the top stops further pull-up loads until a refresh in
                    // initViews sets the mode back to BOTH.
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                break;
                case 1: {
                    // success result
                    showStateView(contentView);
                    listView.onRefreshComplete();
                }
                break;

                case 2: {
                    //request error
                    showStateView(contentView);
                    listView.onRefreshComplete();
                }
                break;
                case 3: {

                    adapter.notifyDataSetChanged();
                    showStateView(contentView);
                    listView.onRefreshComplete();
                }
                break;
                default:
                    break;
            }
        }
    };

    private class MyFansListAdapter extends ListAdapter<UserInfoBean> {

        private LayoutInflater layoutInflater;

        private MyFansListAdapter(Context context) {
            super(context);
            layoutInflater = LayoutInflater.from(activity);
        }

        /**
         * Builds the intro line from the two counts, leaving out any count that is zero. For
         * example, travelNum 3 and fansNum 5 give "3玩法，5粉丝", while travelNum 0 and fansNum 5 give
         * "5粉丝", and two zeros give an empty line. The button is tagged with the bean so that
         * clickView can find which user was tapped.
         */
        private void setItemView(final FansItemHolder holder, final UserInfoBean bean) {
            holder.nameText.setText(bean.nickname);
            //介绍
            StringBuilder sBuilder = new StringBuilder();
            if (bean.travelNum != 0) {
                sBuilder.append(bean.travelNum + "玩法");
            }
            if (bean.travelNum != 0 && bean.fansNum != 0) {
                sBuilder.append("，" + bean.fansNum + "粉丝");
            } else if (bean.fansNum != 0) {
                sBuilder.append(bean.fansNum + "粉丝");
            }
            holder.introText.setText(sBuilder.toString());
            if (bean.hasFollowed) {
                holder.followButton.setText("已关注");
            } else {
                holder.followButton.setText("关注");
            }
            holder.followButton.setTag(bean);
            holder.followButton.setSelected(bean.hasFollowed);
            holder.followButton.setOnClickListener(MyFansListActivity.this);
            // Sets the default avatar and tags the view with the icon URL before the async load.
            // Without the reset, a recycled row would show the previous user's picture.
            holder.avatar.setImageResource(R.drawable.head_default_icon);
            holder.avatar.setTag(bean.icon);
            if (!TextUtils.isEmpty(bean.icon)) {
                ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // The tag check drops a bitmap that arrives after this view has been
                        // rebound to another user with a different icon.
                        if (response.getBitmap() != null && bean.icon.equals(holder.avatar.getTag())) {
                            holder.avatar.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                };
                ImageLoaderManager.getInstance().getImageLoader().get(bean.icon, listener);
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: findViewById-style lookups run only when a row view is first
            // inflated, and recycled views reuse the holder stored in their tag.
            FansItemHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.focus_list_item_user_layout, null);
                holder = new FansItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FansItemHolder) convertView.getTag();
            }
            UserInfoBean data = getItem(position);
            setItemView(holder, data);
            return convertView;
        }

        private class FansItemHolder {
            /**
             * 头像
             */
            CircleImageView avatar;
            /**
             * 昵称
             */
            TextView nameText;
            /**
             * 描述
             */
            TextView introText;
            Button followButton;

            public FansItemHolder(View view) {
                avatar = (CircleImageView) ViewUtils.findViewInView(view, R.id.head_image);
                nameText = (TextView) ViewUtils.findViewInView(view, R.id.head_name);
                introText = (TextView) ViewUtils.findViewInView(view,
                        R.id.head_introduce);
                followButton = (Button) ViewUtils.findViewInView(view, R.id.focus_follow_button);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.top_list_layout;
    }

    @Override
    protected void onRequestError(VolleyError error) {
        super.onRequestError(error);
        new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                listView.onRefreshComplete();
                showStateView(failedLayout);
            }
        }.sendEmptyMessageDelayed(0, 1500);
        showStateView(loadingLayout);
        // A pull-up has already advanced offset in initViews, so the offset is taken back; a retry
        // then asks for the same page again.
        if (pullUp) {
            offset -= limit;
        }
        request2 = null;
    }

    @Override
    protected void onResponseString(String response) {
        super.onResponseString(response);

        // Ends the refresh a second time after 1500 ms, on top of the immediate call below.
        handler.sendEmptyMessageDelayed(1,
                1500);
        ResponseEntity entity = gson.fromJson(response, new TypeToken<ResponseEntity<UserCollections<UserInfoBean>>>() {
        }.getType());
        showStateView(contentView);
        listView.onRefreshComplete();
        if (entity != null) {
            if (entity.code != 200) {

                if (pullUp) {
                    offset -= limit;
                }
                ViewUtils.showToast(activity, "" + entity.message);
            }
        }

        UserCollections data = entity != null ? (UserCollections) entity.data : null;
        if (null != data) {
            if (!pullUp) {
                adapter.clear();
                userList = data.result;
                adapter.setItems(userList);
                if (adapter == null) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                if (null != data.result) {
                    if (data.result.size() > 0) {
                        adapter.addAll(data.result);
                    } else {
                        //没有更多数据了，重置状态
                        handler.sendEmptyMessageDelayed(0,
                                2000);
                    }
                }
            }

            if (adapter.isEmpty()) {
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            // initViews reads this flag on the next pull-up to decide between loading another page
            // and showing the no-more-data message.
            autoRefresh = data.hasNext;
            if (autoRefresh) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                // When more pages exist, the footer is taken away; pulling up loads the next page
                // instead.
                listView.getRefreshableView().removeFooterView(footerView);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // The footer is removed before it is added so that it appears only once, even when
                // several last pages arrive in a row.
                listView.getRefreshableView().removeFooterView(footerView);
                listView.getRefreshableView().addFooterView(footerView, null, false);
            }
        }
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
    }

    @Override
    public void setupContent() {
        super.setupContent();
        noDataText3 = (TextView) ViewUtils.findViewInActivity(MyFansListActivity.this, R.id.no_data_text);
        noDataText3.setText("你还没有粉丝");
        TextView title = (TextView) ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title);
        title.setText("粉丝榜");
        backView = ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_left);
        backView.setOnClickListener(this);
        retryButton = (Button) ViewUtils.findViewInActivity(this, R.id.retry_load);
        retryButton
                .setOnClickListener(this);

    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.retry_load: {
                firstLoad = true;
                showStateView(loadingLayout);
                loadPage();
            }
            break;
            case R.id.lfib_navigation_bar_left:
                onBackPressed();
                break;
            case R.id.focus_follow_button: {
                AccountService service = (AccountService) getService2("account");
                if (!service.isLoggedIn()) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("telnetor://login")));
                    return;
                }
                UserInfoBean bean = (UserInfoBean) v.getTag();
                followButton = (Button) v;
                Logger.info("=====followButton=====" + followButton);
                if (null != bean) {
                    if (null != followButton) {
                        if (!bean.hasFollowed) {
                            // The type is chosen from the bean's current hasFollowed state.
                            followUser("0", bean, (Button) v);
                        } else {
                            followUser("1", bean, (Button) v);
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        adapter = new MyFansListAdapter(activity);
    }

    @Override
    public boolean initViews() {

        url = ApiEndpoints.myFollowersPath;
        paramMap = new HashMap<>();
        if (pullUp) {


            if (!autoRefresh) {
                handler.sendEmptyMessageDelayed(0, 2000);
                return true;
            }

            offset += limit;
            if (adapter.getCount() == 0) {
                offset = 0;
            }
        } else {
            // A refresh always starts again from offset 0 with both pull directions enabled.
            autoRefresh = true;
            if (autoRefresh) {
                offset = 0;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        paramMap.put("start", offset + "");
        paramMap.put("limit", limit + "");
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the list's header views so that the position becomes an adapter index before
        // the author page is opened by nickname.
        int actuallyPosition = position
                - listView.getRefreshableView().getHeaderViewsCount();
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("telnetor://authorInfo"));
        UserInfoBean info = adapter.getItem(actuallyPosition);
        intent.putExtra("authorName", "" + info.nickname);
        startActivity(intent);
    }

    /**
     * Disables the button until the POST to user/focusUser.html returns, so repeated taps do not
     * send overlapping requests. On success the bean's hasFollowed flag and the button's text and
     * selected state are flipped. Because the adapter binds this same bean object, the new state
     * survives row rebinding. On error it shows the ApiError message for non-200 codes, or a
     * generic network-error toast. The button is re-enabled in both cases.
     */
    private void followUser(String type, final UserInfoBean user, final Button button) {
        button.setEnabled(false);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("authorName", user.nickname);
        paramMap.put("type", type);
        RequestBuilder builder = RequestBuilder.create(activity);
        builder
                .setResponseClass(Object.class)
                .setMethod(RequestBuilder.HttpMethod.POST)
                .setListener(new Response.Listener<Object>() {

                    @Override
                    public void onResponse(Object response) {
                        // 请求成功，切换关注状态
                        if (!user.hasFollowed) {
                            button.setSelected(true);
                            button.setText("已关注");
                            user.hasFollowed = true;
                        } else {
                            button.setSelected(false);
                            button.setText("关注");
                            user.hasFollowed = false;
                        }
                        button.setEnabled(true);

                    }

                }).setErrorCallback(new GsonRequest.ErrorCallback() {

                    @Override
                    public void onError(VolleyError error) {
                        if (error instanceof ApiError) {
                            ApiError afundError = (ApiError) error;
                            if (afundError.getCode() != 200) {
                                ViewUtils.showToast(activity, error.getMessage());
                            }
                        } else {
                            ViewUtils.showToast(activity, "网络错误");
                        }
                        button.setEnabled(true);
                    }
                }).setParams(paramMap).setPath("user/focusUser.html");
        GsonRequest<Object> request = builder.build();
        requestQueue.add(request);
    }

}
