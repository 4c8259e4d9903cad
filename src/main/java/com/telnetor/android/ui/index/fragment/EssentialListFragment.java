/*
 * Shows a paged list of travel entries filtered by a tag passed in the fragment arguments, on top
 * of BaseRecyclerFragment. initView reads the tag and builds one image layout shared by every row.
 * interceptLoad builds offset-based start, limit and tag parameters for each page. The adapter
 * binds each TravelBean, storing URLs, beans and positions as view tags that clickView reads back.
 * Follow and like taps require login, change the bean and view before the request, and roll back
 * when the request fails.
 */
package com.telnetor.android.ui.index.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.index.bean.TravelBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.image.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class EssentialListFragment extends BaseRecyclerFragment<TravelBean> {

    /**
     * One LayoutParams instance, created in initView, is set on every row's image, so all images
     * get the same computed size and margins.
     */
    RelativeLayout.LayoutParams itemImageParams = null;
    String tagName;
    @APIService
    UserService userService;

    /**
     * The argument is stored under "tag"; initView reads it into tagName, which interceptLoad
     * sends as the "tag" request parameter.
     */
    public static EssentialListFragment newInstance(String nickname) {
        EssentialListFragment fragment = new EssentialListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", nickname);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_base_list;
    }

    @Override
    public Type getDataType() {
        // Gson type used to parse each page: a ResponseEntity wrapping UserCollections of
        // TravelBean.
        return new TypeToken<ResponseEntity<UserCollections<TravelBean>>>() {
        }.getType();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tagName = getArguments().getString("tag");
        // a is 10dp. The image width is the screen minus 40dp, and the height is that width times
        // 0.5402985, truncated. For example, a 360px screen at density 1 gives w = 320 and a
        // height of 172. The image sits below the author logo with a 20dp top margin.
        int a = ViewUtils.dp2px(mContext, 10);
        int w = ViewUtils.getScreenWidth(mContext) - a * 4;
        itemImageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemImageParams.height = (int) (w * 0.5402985f);
        itemImageParams.width = w;
        itemImageParams.addRule(RelativeLayout.BELOW, R.id.author_logo);
        itemImageParams.setMargins(0, a * 2, 0, 0);

    }

    @Override
    public void initAdapter() {
        // queryKey is assigned here as well as in onBeforeRequest's normal place, so it is set
        // before the adapter is created.
        onBeforeRequest();
        recyclerAdapter = new TelnetorAdapter(R.layout.item_rlv_destination_travel, null) {
            public void bindTravelItem(BaseViewHolder holder, final TravelBean data) {
                // The item URL is the tag that clickView casts to String for the travel_item case.
                holder.itemView.setOnClickListener(EssentialListFragment.this);
                holder.itemView.setTag(data.url);
                ImageView imageView = holder.getView(R.id.item_image);
                imageView.setLayoutParams(itemImageParams);
                if (data.author != null) {
                    CircleImageView logo = holder.getView(R.id.author_logo);
                    ImageLoader.loadAvatar(mContext, data.author.logo, logo);
                    // The logo keeps its author-page link under tag_key, so its default tag slot
                    // stays free.
                    logo.setTag(R.id.tag_key, "telnetor://authorInfo?authorId=" + data.author.id);
                    logo.setOnClickListener(EssentialListFragment.this);

                    holder.setText(R.id.name, data.author.name);
                    TextView follow = holder.getView(R.id.follow);
                    follow.setSelected(data.author.isFollow);
                    // The follow button carries two tags: the adapter position under tag_key and
                    // the AuthorBean as the default tag. clickView reads both.
                    follow.setTag(R.id.tag_key, holder.getAdapterPosition());
                    follow.setTag(data.author);
                    follow.setOnClickListener(EssentialListFragment.this);
                    follow.setText(data.author.isFollow ? "已关注" : "关注");
                }


                ImageView tag = holder.getView(R.id.good);
                // The "good" badge appears only for mediaType 1; other rows hide it explicitly
                // because recycled rows keep their old state.
                if (data.mediaType == 1) {
                    tag.setVisibility(View.VISIBLE);
                } else {
                    tag.setVisibility(View.GONE);
                }

                ImageLoader.loadImage(mContext, data.image, imageView);


                TextView approve = holder.getView(R.id.approve);
                approve.setText(data.likeNum + "");
                approve.setTag(data);
                approve.setOnClickListener(EssentialListFragment.this);
                approve.setSelected(data.isLike);
                holder.setText(R.id.item_title, data.title);
                holder.setText(R.id.description, data.comment);

                // An empty location is cleared rather than skipped, so a recycled row does not
                // show the previous entry's location.
                if (!TextUtils.isEmpty(data.location)) {
                    TextView location = holder.getView(R.id.location);
                    ViewUtils.setText(location, data.location);
                } else {
                    TextView location = holder.getView(R.id.location);
                    location.setText("");
                }


            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindTravelItem((BaseViewHolder) holder, (TravelBean) item);
            }
        };
    }

    /**
     * Paging is by offset. A refresh restarts at 0; each further load adds pageSize, so with
     * pageSize 10 the starts are 0, 10, 20 and so on.
     */
    @Override
    public boolean interceptLoad(boolean refresh) {

        paramMap = new HashMap<>();

        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        paramMap.put("tag", tagName);

        return false;
    }

    @Override
    public void onBeforeRequest() {
        queryKey = AppConfig.ESSENTIAL_LIST_QUERY_KEY;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.travel_item:
                goActionPage((String) v.getTag());
                break;
            case R.id.author_logo:
                String typeTag = (String) v.getTag(R.id.tag_key);
                goActionPage(typeTag);
                break;
            case R.id.follow:
                // A logged-out user is sent to the login page, and the follow state is left
                // unchanged.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                int position = (int)v.getTag(R.id.tag_key);
                AuthorBean author = (AuthorBean)v.getTag();
                toggleFollow(author,position, v);
                break;
            case R.id.approve:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                TravelBean data = (TravelBean) v.getTag();
                if (data != null) toggleLike(data, v);
                break;
        }
    }

    //---------------------关注相关---------------------------

    /**
     * 关注作者
     *
     * @param data author tag
     */
    private void toggleFollow(final AuthorBean data, int position, final View v) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", data.id);
        // The type is computed before the flip below: "1" when the author is currently followed,
        // "0" when not.
        params.put("type", data.isFollow ? "1" : "0");


        // The UI flips before the request returns. It is restored when the call fails; nothing
        // below restores it when the call returns a non-200 code.
        if (!data.isFollow) {
            data.isFollow = true;
        } else {
            data.isFollow = false;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(data.isFollow ? "已关注" : "关注");
            v.setSelected(data.isFollow);
        }

        HttpUtil.request(this, userService.focusUser(params), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity result) {
                if (result != null) {
                    if (result.code != 200) {
                        NetCommonUtils.netWorkError(result.code, result.message);
                    }
                } else {
                    ToastUtils.show("网络错误");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // The rollback flips the flag back and repaints the view only if its tag is still
                // this author, so a row rebound to another item is not overwritten.
                data.isFollow = !data.isFollow;
                if (v instanceof TextView && v.getTag() == data) {
                    ((TextView) v).setText(data.isFollow ? "已关注" : "关注");
                    v.setSelected(data.isFollow);
                }
            }
        }

        );

    }

    public void toggleLike(final TravelBean data, final View v) {
        // The previous flag and count are captured for onFailure to restore exactly.
        final boolean wasLike = data.isLike;
        final int oldLikeNum = data.likeNum;
        if (data.isLike) {
            data.isLike = false;
            data.likeNum--;
            // Unliking never takes the count below 0; if it was already 0, it stays 0.
            if (data.likeNum <= 0) data.likeNum = 0;
        } else {
            data.isLike = true;
            data.likeNum++;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(data.likeNum + "");
            v.setSelected(data.isLike);
        }



        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(data.contentId)) {
            params.put("contentId", data.contentId);
        }
        if (!TextUtils.isEmpty(data.contentType)) {
            params.put("contentType", data.contentType);
        }
        // The type is computed after the flip: "0" when the entry is now liked, "1" when it is now
        // unliked.
        params.put("type", data.isLike ? "0" : "1");

        HttpUtil.request(this, userService.socialLike(params), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean result) {
                // A toast shows the points gained, and only when the response reports a positive
                // jifenCount.
                if (result != null && result.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + result.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                data.isLike = wasLike;
                data.likeNum = oldLikeNum;
                // The saved values are restored; the view is repainted only while its tag is still
                // this bean.
                if (v instanceof TextView && v.getTag() == data) {
                    ((TextView) v).setText(data.likeNum + "");
                    v.setSelected(data.isLike);
                }
            }
        });
    }

}
