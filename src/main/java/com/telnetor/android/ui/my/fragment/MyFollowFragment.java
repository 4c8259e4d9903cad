/*
 * Shows one of four lists of things the user follows: users, shops, tags or discussions. The list
 * is chosen by an int passed to newInstance and kept in the arguments under "type". initView reads
 * that int and calls onBeforeRequest, which picks the list endpoint into queryKey, while
 * interceptLoad builds the start/limit paging parameters. The adapter binds each MyFollowBean by
 * type and tags the follow button with its bean, so clickView can pass it to toggleFollow.
 * toggleFollow posts a follow or unfollow and flips the bean and button text once the server
 * answers, with collect wording for shops and follow wording for the rest.
 */
package com.telnetor.android.ui.my.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.MyFollowBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

public class MyFollowFragment extends BaseRecyclerFragment<MyFollowBean> {

    /**
     * Type codes compared against type; onBeforeRequest, toggleFollow and the adapter each branch
     * on them, so another kind of list needs a case in all three.
     */
    public static int TYPE_USER = 1;            // 用户
    public static int TYPE_SHOP = 2;            // 店铺
    public static int TYPE_TAG = 3;             // 标签
    public static int TYPE_DISCUSSION = 4;      //问答关注

    /**
     * Set once in initView from the arguments; because it stays fixed for the fragment, every row
     * in one list takes the same bind branch.
     */
    public int type;

    @APIService
    UserService userService;

    /**
     * The type goes into the argument bundle rather than straight into the field, so initView can
     * read it back even when the fragment is recreated from its arguments.
     */
    public static MyFollowFragment newInstance(int type) {
        MyFollowFragment fragment = new MyFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.my_follow_fragment;
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so responses
        // parse as a ResponseEntity wrapping UserCollections of MyFollowBean.
        return new TypeToken<ResponseEntity<UserCollections<MyFollowBean>>>() {
        }.getType();
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // A fresh map on each call, so no parameter from an earlier load is carried into this one.
        paramMap = new HashMap<>();
        // Paging is by offset: pageIndex is the start row, not a page number. With pageSize 10 a
        // refresh sends start 0, and the next two loads send start 10 and then 20.
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        return false;
    }

    @Override
    public void clickView(View v) {
        MyFollowBean bean;
        switch (v.getId()) {
            // These buttons carry a URL string as their tag, which goActionPage opens.
            case R.id.book_btn:
            case 2131298511:
                goActionPage((String) v.getTag());
                break;
            case R.id.follow_btn:
                // The tag is the bean attached in bindItem; when no bean is attached the toggle is
                // skipped.
                bean = (MyFollowBean) v.getTag();
                if (bean != null) {
                    toggleFollow(bean, (TextView) v);
                }
                break;
            case R.id.submit:
                goActionPage((String) v.getTag());
                break;
            case R.id.retryLoad:
                // Marks the next load as a first load and reloads from offset 0.
                isfirstload = true;
                loadData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBeforeRequest() {
        // Maps type to the list endpoint; a type matching none of the four cases leaves queryKey
        // as it was.
        if (type == TYPE_USER) {
            queryKey = "user/v4/myFocusUser.html";
        } else if (type == TYPE_SHOP) {
            queryKey = "user/v4/myFocusShops.html";
        } else if (type == TYPE_TAG) {
            queryKey = "user/v4/myFocusTags.html";
        } else if (type == TYPE_DISCUSSION) {// 问答关注
            queryKey = "user/myFocusDiscussion.html";
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // type must be read before onBeforeRequest runs, or the endpoint would be chosen from the
        // int default 0, which matches no case.
        type = getArguments().getInt("type");
        onBeforeRequest();
    }

    /**
     * Sends a follow or unfollow for one row, picking the endpoint and the id parameter by type,
     * and changes the bean and the button only after the server answers.
     */
    public final void toggleFollow(final MyFollowBean bean, final TextView textView) {
        String url = "";
        HashMap<String, String> params = new HashMap<String, String>();
        if (type == TYPE_USER) {
            params.put("userId", bean.id);
            url = "user/focusUser.html";
        } else if (type == TYPE_SHOP) {
            params.put("shopId", bean.id);
            url = "user/focusShop.html";
        } else if (type == MyFollowFragment.TYPE_TAG) {
            params.put("tagId", bean.tagId);
            url = "user/focusTag.html";
        } else if (type == TYPE_DISCUSSION) {
            params.put("questionId", bean.discussionId + "");
            url = "user/followDiscussion.html";
        }
        // The direction comes from the bean's current state, so a tap always asks for the opposite
        // of what the button shows.
        if (!bean.isFollow) {
            params.put("type", "0"); //添加关注
        } else {
            params.put("type", "1"); //取消关注
        }
        // Disabled until the request returns, so repeat taps cannot send a second request for the
        // same state.
        textView.setEnabled(false);
        HttpUtil.request(MyFollowFragment.this, userService.followUser(url, params), new HttpResponse() {
            @Override
            public void onSuccess(Object response) {
                // isFollow still holds the state from before the request here, so it decides which
                // way to flip; the bean is updated as well so a later rebind of this row shows the
                // new state.
                if (!bean.isFollow) {
                    if (type == TYPE_SHOP) {
                        textView.setText("已收藏");
                    } else {
                        textView.setText("已关注");
                    }
                    bean.isFollow = true;
                } else {
                    if (type == TYPE_SHOP) {
                        textView.setText("收藏");
                    } else {
                        textView.setText("关注");
                    }
                    bean.isFollow = false;
                }
                textView.setSelected(bean.isFollow);
                textView.setEnabled(true);
            }

            @Override
            public void onFailure(HttpCode code) {
                // On failure only the button is re-enabled; the bean and the text keep their old
                // state.
                textView.setEnabled(true);
            }
        });
    }

    @Override
    public void initAdapter() {
        // Holders are recycled between rows, so each branch sets visibility for the views it shows
        // rather than relying on the layout defaults.
        recyclerAdapter = new TelnetorAdapter(R.layout.my_follow_item, null) {
            public void bindItem(BaseViewHolder holder, MyFollowBean item) {
                CircleImageView headView = holder.getView(R.id.head_imv);
                TextView nameTv = holder.getView(R.id.name_tv);
                TextView followTv = holder.getView(R.id.address_tv);
                TextView followBtn = holder.getView(R.id.follow_btn);
                View divider = holder.getView(R.id.item_divider);
                TextView storeTv = holder.getView(R.id.store_tv);
                TextView answerTv = holder.getView(R.id.answer_tv);
                TextView descTv = holder.getView(R.id.item_desc);
                holder.itemView.setTag(item.url);
                holder.itemView.setOnClickListener(MyFollowFragment.this);
                if (type == TYPE_USER) {
                    headView.setVisibility(View.VISIBLE);
                    nameTv.setVisibility(View.VISIBLE);
                    followTv.setVisibility(View.VISIBLE);
                    followBtn.setVisibility(View.VISIBLE);
                    storeTv.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(mContext, item.logo, headView);
                    nameTv.setText(item.name);
                    // The track line and its divider are shown or hidden together, depending only
                    // on whether ugcTrack is non-empty.
                    if (!TextUtils.isEmpty(item.ugcTrack)) {
                        storeTv.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        ViewUtils.setText(storeTv, item.ugcTrack);
                    } else {
                        storeTv.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                    ViewUtils.setText(followTv, item.userInfoText);
                } else if (type == TYPE_SHOP) {
                    nameTv.setVisibility(View.VISIBLE);
                    followTv.setVisibility(View.VISIBLE);
                    followBtn.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    storeTv.setVisibility(View.VISIBLE);
                    answerTv.setVisibility(View.VISIBLE);
                    nameTv.setText(item.title);
                    ViewUtils.setText(storeTv, item.distance);
                    ViewUtils.setText(followTv, item.address);
                    ViewUtils.setText(answerTv, item.referrerText);
                } else if (type == TYPE_TAG) {
                    nameTv.setVisibility(View.VISIBLE);
                    followTv.setVisibility(View.VISIBLE);
                    // Removes any drawables around the text, so tag rows show only the info text.
                    followTv.setCompoundDrawables(null, null, null, null);
                    followBtn.setVisibility(View.VISIBLE);
                    ViewUtils.setText(nameTv, item.tagName);
                    ViewUtils.setText(followTv, item.tagInfoText);
                } else if (type == TYPE_DISCUSSION) {
                    nameTv.setVisibility(View.VISIBLE);
                    // Discussion content can run long, so the title and the location line each
                    // allow up to five lines.
                    nameTv.setMaxLines(5);
                    followTv.setVisibility(View.VISIBLE);
                    followTv.setMaxLines(5);
                    RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) followBtn.getLayoutParams();
                    // The 5 here is in pixels, because it is not passed through dip2px like the
                    // other margins in this branch.
                    mlp.setMargins(0, 5, 0, 0);
                    followBtn.setLayoutParams(mlp);
                    followBtn.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    storeTv.setVisibility(View.VISIBLE);
                    nameTv.setText(item.content);
                    ViewUtils.setText(storeTv, item.discussionInfoText);
                    RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams) descTv.getLayoutParams();
                    RelativeLayout.LayoutParams dividerLp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
                    // With a location, the description goes 10dp below the location line; without
                    // one, the location line is hidden and the description sits 15dp below the
                    // title instead.
                    if (!TextUtils.isEmpty(item.locationName)) {
                        followTv.setVisibility(View.VISIBLE);
                        ViewUtils.setText(followTv, item.locationName);
                        descLp.addRule(RelativeLayout.BELOW, R.id.address_tv);
                        descLp.setMargins(0, ViewUtils.dip2px(mContext, 10), 0, 0);
                    } else {
                        followTv.setVisibility(View.GONE);
                        descLp.addRule(RelativeLayout.BELOW, R.id.name_tv);
                        descLp.setMargins(0, ViewUtils.dip2px(mContext, 15), 0, 0);
                    }
                    // In discussion rows the divider always sits 20dp below the description.
                    dividerLp.addRule(RelativeLayout.BELOW, R.id.item_desc);
                    dividerLp.setMargins(0, ViewUtils.dip2px(mContext, 20), 0, 0);
                    divider.setLayoutParams(dividerLp);
                    //全文
                    descTv.setVisibility(View.VISIBLE);
                    descTv.setLayoutParams(descLp);
                    ViewUtils.setText(descTv, item.description);
                }
                // For every type, the selected state, the bean tag read by clickView and the label
                // text all follow item.isFollow, matching what toggleFollow sets after a
                // successful request.
                followBtn.setSelected(item.isFollow);
                followBtn.setTag(item);
                followBtn.setOnClickListener(MyFollowFragment.this);
                if (type == TYPE_SHOP) {
                    followBtn.setText(item.isFollow ? "已收藏" : "收藏");
                } else {
                    followBtn.setText(item.isFollow ? "已关注" : "关注");
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                // Bridges the library's untyped callback to bindItem; it casts, so holders must be
                // this project's BaseViewHolder and items MyFollowBean.
                bindItem((BaseViewHolder) holder, (MyFollowBean) item);
            }
        };
    }

}
