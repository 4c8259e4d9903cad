/*
 * Shows one discussion question as a page: a collapsing header holds the question's title,
 * description, location, follow state and participant count, and a paged list of answers sits
 * below it. initView reads questionId and backgroundColor from the fragment arguments, sizes and
 * places the header views, and wires the scroll effects. interceptLoad fills paramMap with an item
 * offset and a limit, and requestData sends that map to bdtDiscussionDetail. Answers go to the
 * list on every response, but the header is bound only on refresh. Clicks on rows and header
 * buttons all reach clickView, which checks login before follow, like and edit actions; the
 * toggles then change the bound bean in place, so rebinding a row keeps the new state.
 */
package com.telnetor.android.ui.qa.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.BdtService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.qa.bean.AnswerItemBean;
import com.telnetor.android.ui.qa.bean.DiscussionBean;
import com.telnetor.android.ui.qa.bean.QuestionDeatilBean;
import com.telnetor.android.widget.ButtonScrollListener;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.StatusBarUtils;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 话题回答和回复列表页
 */

public class TopicFragment extends BaseRecyclerFragment<AnswerItemBean> {

    @APIService
    BdtService bdtService;

    /**
     * Read from the fragment arguments in initView and sent with every list request; it is also
     * put in the edit-question intent.
     */
    public String questionId;
    /**
     * Hex colour digits without a leading '#'; initView adds the '#' itself before parsing.
     */
    public String backgroundColor;
    public ImageView shareBtn;

    /**
     * Width of the answer image area in pixels: screen width minus four margins. With a 1080px
     * screen and a 30px margin (10dp at density 3), itemW is 960.
     */
    public int itemW;
    /**
     * Ten dp converted to pixels; it is the gap between images and part of the itemW calculation.
     */
    public int margin;

    public View bgLayout;
    public View titleLayoutView;
    public AppBarLayout appBarLayout;
    public Toolbar toolbar;

    public TextView editBtn;
    public CardView discussionCardView;

    @Override
    public int getLayout() {
        return R.layout.fragment_topic;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        setPullEnabled(false, true);

        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments bundle.
        questionId = getArguments().getString("questionId");
        backgroundColor = getArguments().getString("backgroundColor");

        margin = ViewUtils.dp2px(mContext, 10);
        itemW = ( ViewUtils.getScreenWidth(mContext) - margin * 4) ;

        titleLayoutView = ViewUtils.findView(view, R.id.title_layout);
        appBarLayout = (AppBarLayout) ViewUtils.findView(view, R.id.app_bar_layout);
        toolbar = (Toolbar) ViewUtils.findView(view, R.id.toolbar);

        shareBtn = (ImageView) ViewUtils.findView(view, R.id.button_share);

        // The same LayoutParams object is changed in place, so the new top margin takes effect
        // when the card is next laid out.
        FrameLayout.LayoutParams discussionLp = (FrameLayout.LayoutParams) ViewUtils.findView(view, R.id.discussion_layout).getLayoutParams();
        discussionCardView = (CardView) ViewUtils.findView(view, R.id.discussion_layout);
        // Pushes the discussion card below the transparent status bar, plus 60dp.
        discussionLp.topMargin = ViewUtils.getStatusBarHeight(mContext) + ViewUtils.dp2px(mContext, 60);

        editBtn = (TextView) ViewUtils.findView(view, R.id.btn_edit_question);
        editBtn.setOnClickListener(this);

        // Must run after titleLayoutView and toolbar are assigned above, because initStatus reads
        // their layout params.
        initStatus();

        emptyView = inflater.inflate(R.layout.layout_empty_comment, null);
        ((TextView) ViewUtils.findView(emptyView, R.id.tv_detail)).setText("发布第一篇回复");

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Gives the fraction of the app bar that has collapsed, from 0 to 1. For example,
                // an offset of -90 with a range of 300 gives 0.3, so the title alpha is 0.3 and
                // the status bar alpha is 76. This is float division, so a zero range gives NaN or
                // infinity instead of throwing, and either value takes the else branch.
                float offset = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                // Below half-collapsed the icons stay white over the coloured header and fade in
                // with the title. From 0.5 upward they switch to black and the bar becomes fully
                // opaque.
                if (offset < 0.5) {
                    back.setImageDrawable(ViewUtils.getTintDrawable(R.drawable.ic_back_white, R.color.white));
                    shareBtn.setImageDrawable(ViewUtils.getTintDrawable(R.drawable.ic_share, R.color.white));
                    pageTitle.setAlpha(offset);
                    StatusBarUtils.setStatusBarAlpha(mContext, (int) (offset * 255), null);
                } else {
                    back.setImageDrawable(ViewUtils.getTintDrawable(R.drawable.ic_back_white, R.color.text_black));
                    shareBtn.setImageDrawable(ViewUtils.getTintDrawable(R.drawable.ic_share, R.color.text_black));
                    pageTitle.setAlpha(1.0f);
                    StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
                }
            }
        });

        // The edit button slides in or out with the list scroll; its visibility is set only in
        // bindQuestion.
        recyclerView.addOnScrollListener(new ButtonScrollListener(new ButtonScrollListener.OnButtonVisibilityListener() {
            @Override
            public void onShow() {
                editBtn.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
            }

            @Override
            public void onHide() {
                editBtn.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
            }
        }));


        //下拉刷新布局背景
        bgLayout = ViewUtils.findView(fragmentView, R.id.draw_layout);
        // When there is no colour argument, the layout's own background stays until bindQuestion
        // may replace it. A bad hex value is caught and only logged.
        if (!TextUtils.isEmpty(backgroundColor)) {
            try {
                int colorInt = Color.parseColor("#" + backgroundColor);
                ColorDrawable colorDrawable = new ColorDrawable(colorInt);
                bgLayout.setBackground(colorDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Makes the status bar transparent and moves the title layout and toolbar down by the status
     * bar height, so their content is not drawn under it.
     */
    public final void initStatus() {

        StatusBarUtils.setTransparent(mContext, null);

        int statusHeight = ViewUtils.getStatusBarHeight(mContext);
        CollapsingToolbarLayout.LayoutParams titleLayoutLps = (CollapsingToolbarLayout.LayoutParams) titleLayoutView.getLayoutParams();
        titleLayoutLps.topMargin = statusHeight;
        titleLayoutView.setLayoutParams(titleLayoutLps);

        CollapsingToolbarLayout.LayoutParams toolbarLayoutLps = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarLayoutLps.topMargin = statusHeight;
        toolbar.setLayoutParams(toolbarLayoutLps);

    }

    @Override
    public void initAdapter() {

        queryKey = "bdt/discussionDetail.html";
        // Created with a null data list; rows are filled by bindItem.
        recyclerAdapter = new TelnetorAdapter<AnswerItemBean>(R.layout.item_topic_layout, null) {
            @Override
            public void convert(BaseViewHolder holder, AnswerItemBean item) {
                bindItem(holder, item);
            }
        };
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        // Empty values are left out of the map instead of being sent as blank parameters.
        if (!TextUtils.isEmpty(questionId)) {
            paramMap.put("questionId", questionId);
        }
        if (!TextUtils.isEmpty(backgroundColor)) {
            paramMap.put("backgroundColor", backgroundColor);
        }
        return false;
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void requestData(final boolean isRefresh) {

        HttpUtil.request(this, bdtService.bdtDiscussionDetail(paramMap), new HttpResponse<DiscussionBean>() {
            @Override
            public void onSuccess(DiscussionBean result) {
                bindDiscussion(result);
            }

            @Override
            public void onFailure(HttpCode code) {
                finishLoading(isRefresh);
                // The response can arrive after the fragment has been detached; isAdded() stops
                // the error state from being shown on a fragment with no activity.
                if (isAdded()) {
                    showErrorState();
                }
            }

            public void bindDiscussion(DiscussionBean result) {
                if (result != null) {

                    if (result.answerDetail != null) {

                        // The empty view is set only when the first page is empty. An empty later
                        // page just means there is nothing more to load.
                        if (isRefresh && result.answerDetail.result.isEmpty()) {
                            recyclerAdapter.setEmptyView(R.layout.layout_empty_comment, recyclerView);
                        }

                        handleResult(result.answerDetail, isRefresh);

                    }

                    // The header is bound only on refresh, so loading more answers does not reset
                    // the header or replay the edit button animation.
                    if (isRefresh) {
                        bindQuestion(result.questionDetail);
                    }
                }
            }

        });

    }

    /**
     * Fills the header from the question detail and does nothing when it is null. Each part is
     * shown only when its data is present; views whose data is missing keep their layout defaults.
     */
    public final void bindQuestion(QuestionDeatilBean q) {
        if (q != null) {

            //bind bgColor
            try {
                // Unlike initView, no '#' is added here, so the server value must already be in a
                // form parseColor accepts. If parsing throws, the exception is caught and the
                // background set in initView stays.
                int colorInt = Color.parseColor(q.backgroundColor);
                ColorDrawable colorDrawable = new ColorDrawable(colorInt);
                bgLayout.setBackground(colorDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //bind shareBtnModel
            if (q.shareModel != null) {
                shareBtn.setVisibility(View.VISIBLE);
                // The ShareModel travels as the button's tag, and clickView reads it back from
                // there.
                shareBtn.setTag(q.shareModel);
                shareBtn.setOnClickListener(this);
            }

            //bind editTipsBtn
            if(!TextUtils.isEmpty(q.buttonTitle)){
                editBtn.setVisibility(View.VISIBLE);
                editBtn.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
                editBtn.setText(q.buttonTitle);
                // The tag holds q.questionId, but clickView builds the edit intent from the
                // questionId field.
                editBtn.setTag(q.questionId);
            }

            //bind title
            TextView tvTitle = (TextView) ViewUtils.findView(fragmentView,R.id.header_title);
            TextView tvDesc = (TextView) ViewUtils.findView(fragmentView, R.id.tv_desc);

            tvTitle.setText(q.content);
            setPageTitle(q.content);
            tvDesc.setText(q.description);

            //bindLocation
            TextView tvLocation = (TextView) ViewUtils.findView(fragmentView, R.id.tv_location);
            if (!TextUtils.isEmpty(q.locationName)) {
                tvLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(q.locationName);
            }

            //bind 关注行为
            TextView followBtn = (TextView) ViewUtils.findView(fragmentView, R.id.btn_follow_topic_page);
            followBtn.setText(q.isFollow ? R.string.have_follow_topic : R.string.follow_topic);
            // The whole question bean is the tag, so toggleQuestionFollow can flip q.isFollow and
            // the next tap sends the opposite request type.
            followBtn.setTag(q);
            followBtn.setOnClickListener(this);
            followBtn.setSelected(q.isFollow);

            //bindTextWho
            TextView tvWho = (TextView) ViewUtils.findView(fragmentView, R.id.tv_who);
            tvWho.setText(q.answerCount + "人参与");

        }

    }


    /**
     * Binds one answer row. Because views are recycled, every state that varies per item is set on
     * each bind, in both branches.
     */
    public final void bindItem(BaseViewHolder holder, final AnswerItemBean data) {

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only the first row gets a 10dp top margin. The else branch resets recycled views to 0;
        // without it, a view first used at position 0 would keep the gap when reused lower in the
        // list.
        if (holder.getAdapterPosition() == 0) {
            if (lp instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) lp).topMargin = ViewUtils.dp2px(mContext, 10);
            }
        } else {
            if (lp instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) lp).topMargin = ViewUtils.dp2px(mContext, 0);
            }
        }

        holder.itemView.setTag(data.url);
        holder.itemView.setOnClickListener(this);

        //bind用户信息
        if (!TextUtils.isEmpty(data.userId)) {
            CircleImageView logoView = (CircleImageView) holder.getView(R.id.logoview);
            ImageLoader.loadAvatar(mContext, data.userLogo, logoView);
            // A keyed tag holds the author link, so it cannot collide with a plain tag on the same
            // view.
            logoView.setTag(R.id.click_action, "telnetor://authorInfo?authorId=" + data.userId);
            logoView.setOnClickListener(this);

            holder.setText(R.id.text_nickname, data.userName);
        }

        //用户信息
        StringBuilder sb = new StringBuilder();

        // Joins city and family info with a single space when both are present. "A" plus "B" gives
        // "A B", while family info alone gives just "B" with no leading space.
        if (!TextUtils.isEmpty(data.userCity)) {
            sb.append(data.userCity);
        }

        if (!TextUtils.isEmpty(data.familyInfo)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(" ");
            }
            sb.append(data.familyInfo);
        }

        //是否关注用户
        TextView followBtn = holder.getView(R.id.follow_btn);
        // The bean itself is the tag, so toggleUserFollow changes the same object the adapter
        // holds and a later rebind shows the new follow state.
        followBtn.setTag(data);
        followBtn.setOnClickListener(this);
        followBtn.setSelected(data.isFollow);
        followBtn.setText(data.isFollow ? "已关注" : "关注");

        holder.setText(R.id.text_family, sb);

        //bind动态信息
        holder.setText(R.id.item_title, data.content);

        TextView likeNum = holder.getView(R.id.like_text);
        TextView commentNum = holder.getView(R.id.comment_num);

        if (data.hasLiked == true) {
            likeNum.setSelected(true);
        } else {
            likeNum.setSelected(false);
        }
        likeNum.setTag(data);
        likeNum.setOnClickListener(this);
        likeNum.setText(data.likeCount + "");


        commentNum.setText(data.commentCount + "");
        commentNum.setOnClickListener(this);
        // The reply page link is built from the answer id, and clickView opens it from this tag.
        commentNum.setTag("telnetor://bdtQaReply?answerId=" + data.id);

        bindAnswerItem(holder, data);

    }

    //bindImage
    public final void bindAnswerItem(BaseViewHolder holder, AnswerItemBean data) {

        // An empty list matches none of the branches below, and so does a null list. The holder's
        // image views are then left hidden.
        holder.getView(R.id.logo_image).setVisibility(View.GONE);
        holder.getView(R.id.logo_image2).setVisibility(View.GONE);
        holder.getView(R.id.logo_image3_layout).setVisibility(View.GONE);
        if (data.imageUrls != null) {

            ImageView logoVi = (ImageView) holder.getView(R.id.logo_image);
            logoVi.setVisibility(data.imageUrls.isEmpty() ? View.GONE : View.VISIBLE);
            ImageView logoVi2 = (ImageView) holder.getView(R.id.logo_image2);
            FrameLayout moreLayout = (FrameLayout) holder.getView(R.id.logo_image3_layout);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
            );
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
            );

            // Three columns with the margin shared between them. With itemW 960 and margin 30,
            // each side is (960 - 30) / 3 = 310. Only the first three URLs are loaded.
            if (data.imageUrls.size() > 2) {

                int size = (itemW - margin) / 3;

                lp1.height = size;
                lp1.width = size;
                lp2.width = size;
                lp2.height = size;

                lp1.setMargins(0, 0, 0, 0);
                logoVi.setLayoutParams(lp1);

                lp2.setMargins(margin / 2, 0, 0, 0);
                // lp2 is shared by the third-image frame and the second image, so both get the
                // same size and the same half-margin on the left.
                moreLayout.setLayoutParams(lp2);
                logoVi2.setLayoutParams(lp2);

                logoVi2.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);

                ImageView logoVi3 = (ImageView) holder.getView(R.id.logo_image3);
                ImageLoader.loadImage(mContext, data.imageUrls.get(0), logoVi,
                        size, size);

                ImageLoader.loadImage(mContext, data.imageUrls.get(1), logoVi2,
                        size, size);

                ImageLoader.loadImage(mContext, data.imageUrls.get(2), logoVi3,
                        size, size);

                // Chooses between the two setGone calls by whether the server reports more images
                // than the three shown; the count is written into more_text.
                if (data.moreImageUrlCount > 0) {
                    holder.setGone(R.id.more_text, true);
                    holder.setGone(R.id.photo_layout_more, true);
                    holder.setText(R.id.more_text, data.moreImageUrlCount + "");

                } else {
                    holder.setGone(R.id.more_text, false);
                    holder.setGone(R.id.photo_layout_more, false);
                }

            } else if (data.imageUrls.size() > 1) {

                // Two columns with a half-margin gap. With itemW 960 and margin 30, each side is
                // (960 - 15) / 2 = 472 after integer division.
                int size = (itemW - margin / 2) / 2;

                logoVi2.setVisibility(View.VISIBLE);

                lp1.height = size;
                lp1.width = size;
                lp2.height = size;
                lp2.width = size;

                lp1.setMargins(0, 0, 0, 0);
                logoVi.setLayoutParams(lp1);


                lp2.setMargins(margin / 2, 0, 0, 0);
                logoVi2.setLayoutParams(lp2);

                moreLayout.setVisibility(View.GONE);
                ImageLoader.loadImage(mContext, data.imageUrls.get(0), logoVi,
                        size, size);

                ImageLoader.loadImage(mContext, data.imageUrls.get(1), logoVi2,
                        size, size);

            } else if (data.imageUrls.size() > 0) {
                // A single image spans itemW, and its height is that width times a fixed ratio,
                // cut to an int: 960 gives 518.
                int height = (int) (itemW * 0.5402985f);

                lp1.height = height;
                lp1.width = itemW;
                logoVi.setLayoutParams(lp1);

                logoVi2.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);

                ImageLoader.loadImage(mContext, data.imageUrls.get(0), logoVi,
                        itemW, height);

            }

        }

    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        int i = v.getId();
        if(i == R.id.logoview){//点击用户头像进入问答用户详情
            // Reads the keyed tag set in bindItem, not the plain tag.
            goActionPage((String) v.getTag(R.id.click_action));
        }else if( i == R.id.follow_btn){//关注用户
            if(((AccountService)mContext.getService("account")).isLogin()) {
                AnswerItemBean answer = (AnswerItemBean) v.getTag();
                if (answer != null) {
                    toggleUserFollow(answer, (TextView) v);
                }
            }else{
                goActionPage("telnetor://login");
            }
        }else if(i == R.id.like_text){
            if(((AccountService)mContext.getService("account")).isLogin()) {
                AnswerItemBean answer = (AnswerItemBean) v.getTag();
                if (answer != null) {
                    toggleLike(answer, (TextView) v);
                }
            }else{
                goActionPage("telnetor://login");
            }

        }else if(i == R.id.comment_num || i == R.id.comment_all){//跳转
            goActionPage((String) v.getTag());
        }else if(i == R.id.btn_follow_topic_page){//点击关注话题
            if(((AccountService)mContext.getService("account")).isLogin()) {
                QuestionDeatilBean q = (QuestionDeatilBean) v.getTag();
                if (q != null) {
                    toggleQuestionFollow(q, (TextView) v);
                }
            }else{
                goActionPage("telnetor://login");
            }
        }else if(i == R.id.button_share){
            ShareModel shareModel = (ShareModel) v.getTag();
            if(shareModel != null){
                share(shareModel);
            }
        }else if(i == R.id.btn_edit_question){
            if(((AccountService)mContext.getService("account")).isLogin()) {
                Intent intent = new Intent();
                intent.putExtra("forbidVoice", true);
                intent.putExtra("questionId", questionId);
                // Sends the fragment's questionId with voice input turned off, and asks for a
                // result with this request code.
                goActionPage("telnetor://editQuestion", intent, 0x37);
            }else{
                goActionPage("telnetor://login");
            }
        }
    }

    /**
     * Sends type 0 to follow the question and type 1 to unfollow it, both based on the current
     * isFollow. The bean and the button change only after the server reports success, so a failed
     * request leaves both as they were.
     */
    public final void toggleQuestionFollow(final QuestionDeatilBean q, final TextView tv) {

        HashMap<String, String> map = new HashMap<>();
        map.put("questionId", q.questionId + "");
        if (q.isFollow == false) {
            map.put("type", "0");
        } else {
            map.put("type", "1");
        }
        HttpUtil.request(this, bdtService.userFollowDiscussion(map), new HttpResponse() {

            @Override
            public void onSuccess(Object result) {
                if (q.isFollow == false) {
                    tv.setText("已关注");
                    q.isFollow = true;
                } else {
                    tv.setText("关注话题");
                    q.isFollow = false;
                }
                tv.setSelected(q.isFollow);
            }

            @Override
            public void onFailure(HttpCode code) {
                tv.setEnabled(true);
            }
        });

    }

    /**
     * Uses the same scheme for a user: type 0 follows and type 1 unfollows. The change is written
     * back to the row's bean only on success.
     */
    public final void toggleUserFollow(final AnswerItemBean data, final TextView tv) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", data.userId + "");
        if (data.isFollow == false) {
            map.put("type", "0");
        } else {
            map.put("type", "1");
        }
        HttpUtil.request(this, bdtService.userFocusUser(map), new HttpResponse() {

            @Override
            public void onSuccess(Object result) {
                if (data.isFollow == false) {
                    tv.setText("已关注");
                    data.isFollow = true;
                } else {
                    tv.setText("关注");
                    data.isFollow = false;
                }
                tv.setSelected(data.isFollow);
            }

            @Override
            public void onFailure(HttpCode code) {
                tv.setEnabled(true);
            }
        });
    }

    /**
     * Updates the like state on screen first, then tells the server. The type sent comes from the
     * new state: 1 after liking and 2 after unliking. Neither callback changes anything, so the
     * shown count stays the locally computed one.
     */
    public final void toggleLike(final AnswerItemBean data, final TextView tv) {
        if (data.hasLiked) {
            data.hasLiked = false;
            data.likeCount--;
            // Keeps the count from going negative. A bean with hasLiked true and a count of 0
            // would drop to -1 on unlike; it is held at 0.
            if (data.likeCount <= 0){
                data.likeCount = 0;
            }
        } else {
            data.hasLiked = true;
            data.likeCount++;
        }

        tv.setSelected(data.hasLiked);

        tv.setText(data.likeCount + "");

        HashMap<String, String> map = new HashMap<>();
        map.put("answerId", "" + data.id);
        if (data.hasLiked) {
            map.put("type", "1");
        } else {
            map.put("type", "2");
        }
        HttpUtil.request(this, bdtService.bdtAnswerLikeAnswer(map), new HttpResponse() {

            @Override
            public void onSuccess(Object result) {
                //do nothing
            }

            @Override
            public void onFailure(HttpCode code) {
                //do nothing
            }
        });
    }

}
