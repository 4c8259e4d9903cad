/*
 * Shows a paged list fetched from "discover/channel/moreAttention.html" that mixes user-posted
 * content rows, title rows and author cards, each with up to three preview images. initAdapter
 * sizes the image slots from the screen width and builds a three-type adapter whose convert hands
 * each row to a bind method. The bind methods put deep-link URLs and analytics tags on child
 * views, and every click goes through clickView. Like and follow change the item and the row first
 * and then send the request. A follow change is pushed to every row of the same author and, on a
 * 200 reply, posted on EventBus so other instances can sync while this one skips its own event.
 * Follow, like and collect need a login; for follow, pendingAuthor holds the author until
 * onActivityResult returns with request code 57.
 */
package com.telnetor.android.ui.index.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.ListDialog;
import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.InfoModel;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.event.FollowEvent;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.index.bean.ChoiceTravelBean;
import com.telnetor.android.ui.index.bean.MoreFollowBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.CollapsibleTextView;
import com.telnetor.android.widget.SpecialTextView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

import com.telnetor.android.image.ImageLoader;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.google.gson.reflect.TypeToken;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

/**
 * 更多关注
 */
public class FollowFragment2 extends BaseRecyclerFragment<ChoiceTravelBean> {
    /**
     * Both services are used only through HttpUtil.request calls, so they must be set before any
     * like, follow or album request is made.
     */
    @APIService
    HomeService homeService;
    @APIService
    UserService userService;
    /**
     * The six image sizes below are filled once in initAdapter and read by both image-binding
     * methods, so no row can be bound before initAdapter has run.
     */
    public int twoImageHeight;
    public int threeImageHeight;
    public int singleImageHeight;
    public int imageWidth;
    public int twoImageWidth;
    public int threeImageWidth;
    public TelnetorMultiAdapter adapter;
    public ListDialog albumDialog;
    /**
     * Holds the author whose follow button was tapped while logged out; onActivityResult follows
     * this author after a successful login and then clears it.
     */
    public AuthorBean pendingAuthor; // 登录前临时保存的作者信息
    public int itemPadding;

    /**
     * Reset to true on every pull-to-refresh; nothing else in this class reads or clears it.
     */
    public boolean canLoadMore = true;
    /**
     * Fixed height added to the measured comment text height in bindUgcItem, set to 15dp in
     * initAdapter.
     */
    public int commentExtraHeight = 0; //除去文案高度之外的其余高度



    @Override
    public int getLayout() {
        return 2131493649;
    }



    /**
     * The response is parsed as a page of MoreFollowBean; because bindAuthorInfo accepts a
     * MoreFollowBean, that type extends ChoiceTravelBean, and updateFollowState relies on that
     * when it casts every row.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<MoreFollowBean>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Worked example at 1080 px width and density 3: itemPadding 45, spaceHeight 9, imageWidth
        // 1080 - 90 = 990, and the comment extra height comes to 45.
        itemPadding = ViewUtils.dp2px(mContext, 15);

        int spaceHeight = ViewUtils.dp2px(mContext, 3);
        imageWidth = ViewUtils.getScreenWidth(mContext) - itemPadding * 2;

        commentExtraHeight = ViewUtils.dp2px(mContext, 15);

        // Each height is a fixed fraction of its slot width, truncated to int. With imageWidth
        // 990: single 545; two-up width (990 - 9) / 2 = 490 and height 316; three-up width (990 -
        // 18) / 3 = 324 and height 318.
        singleImageHeight = (int) (imageWidth * 0.5507246F);

        twoImageWidth = (imageWidth - spaceHeight) / 2;
        twoImageHeight = (int) (twoImageWidth * 0.64534885F);

        threeImageWidth = (imageWidth - spaceHeight * 2) / 3;
        threeImageHeight = (int) (threeImageWidth * 0.9823009F);

        // Starts with no data; replaceItems and appendItems fill it. View type 1 is a content row,
        // 2 a title row and 3 an author card, each bound to its own layout resource.
        adapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(1, 2131493089);
                addItemType(2, 2131493210);
                addItemType(3, 2131493209);
            }


            // 1: UGC内容 2: 标题 3: 更多关注的作者
            @Override
            public void convert(BaseViewHolder holder, MultiItemEntity entity) {
                // Casting to BaseMultiItem first lets the switch use the item type. Each case then
                // casts to the bean its bind method expects, so an item whose type number does not
                // match its class would throw here.
                BaseMultiItem item = (BaseMultiItem) entity;
                super.convert(holder, item);
                switch (item.getItemType()) {
                    case 1: {
                        // Only the row at adapter position 0 gets top padding. Later rows have
                        // zero top padding, so the gap between rows is the previous row's bottom
                        // padding alone, for example 45 px at 3x density.
                        if (holder.getAdapterPosition() == 0) {
                            holder.itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                        } else {
                            holder.itemView.setPadding(itemPadding, 0, itemPadding, itemPadding);
                        }
                        bindUgcItem(holder, (ChoiceTravelBean) item);
                    }
                    break;

                    case 2: {
                        bindTitleItem(holder, (ChoiceTravelBean) item);
                    }
                    break;

                    case 3: {
                        bindMoreFollowItem(holder, (MoreFollowBean) item);

                    }
                    break;
                }
            }
        };

        recyclerView.setAdapter(adapter);
        // Change animations are turned off because updateFollowState calls notifyItemChanged on
        // every matching row, and a follow tap should redraw those rows in place without a
        // cross-fade.
        if (recyclerView.getItemAnimator() != null) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        }
    }

    /**
     * Fills the inherited queryKey and paramMap before each load. With pageSize 10, a refresh
     * sends start=0&limit=10 and each later load adds 10 to start, giving 10, 20 and so on. The
     * method always returns false.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        queryKey = "discover/channel/moreAttention.html";
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }

        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }

    /**
     * Shows the error view as the adapter's empty view and turns load-more off, so no further page
     * is asked for until something turns it back on.
     */
    @Override
    public void showErrorState() {
        if (adapter != null) {
            adapter.setEmptyView(errorView);
        }
        setLoadMoreEnabled(false);
        return;
    }

    @Override
    public void appendItems(List list) {
        if (adapter != null) {
            adapter.addItems(list);
        }
    }

    /**
     * A null or empty page clears the list and shows the empty view. setHeaderAndEmpty(true) is
     * called first, so any header stays shown together with the empty view.
     */
    @Override
    public void replaceItems(List list) {
        if (adapter != null) {
            adapter.setHeaderAndEmpty(true);
            if (list != null && !list.isEmpty()) {
                adapter.setItems(list);
            } else {
                adapter.setItems(new ArrayList<>());
                adapter.setEmptyView(emptyView);

            }
        }
    }


    /**
     * Shared by content rows and author cards. When author is null, only the follow view is looked
     * up and no view is changed. The click tags set here are the ones clickView and trackClick
     * read back.
     */
    public final void bindAuthorInfo(BaseViewHolder holder, ChoiceTravelBean item) {
        TextView tv_follow = (TextView) holder.getView(R.id.tv_follow);
        if (item.author != null) {
            CircleImageView civ_Icon = (CircleImageView) holder.getView(R.id.civ_Icon);

            ImageLoader.loadImage(mContext, item.author.logo, civ_Icon);

            if (item.author.honorLevel == 1) {
                civ_Icon.setVTag(true, 9);
            } else {
                civ_Icon.setVTag(false, 9);
            }

            RelativeLayout rl_author = (RelativeLayout) holder.getView(R.id.rl_author);
            // Tag slot 0 holds the author page URL for clickView. Slots 1 to 3 hold the adapter
            // position, content id and content type, which trackClick sends as sortNum, itemId and
            // ugcType.
            String url = "telnetor://authorInfo?authorId=" + item.author.id;
            rl_author.setOnClickListener(this);
            rl_author.setTag(R.id.common_attr_0, url);
            rl_author.setTag(R.id.common_attr_1,holder.getAdapterPosition());
            rl_author.setTag(R.id.common_attr_2,item.contentId);
            rl_author.setTag(R.id.common_attr_3,item.contentType);

            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            if (!TextUtils.isEmpty(item.author.name)) {
                // Names longer than 8 chars are cut to their first 8 and given an ellipsis, so a
                // 10-char name "ABCDEFGHIJ" is shown as "ABCDEFGH…". An empty name leaves the text
                // unchanged.
                if (item.author.name.length() > 8) {
                    tv_name.setText(item.author.name.substring(0, 8) + "…");
                } else {
                    tv_name.setText(item.author.name);
                }
            }
            if (!TextUtils.isEmpty(item.author.memberIcon)) {
                // The member icon loads asynchronously and is drawn to the right of the name by
                // applyRightDrawable. Without an icon, padding and drawables are reset so a
                // recycled view shows none.
                ImageLoader.loadBitmap(mContext,item.author.memberIcon, bitmap -> applyRightDrawable(tv_name, bitmap));
                tv_name.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 8.5f));
            } else {
                tv_name.setCompoundDrawablePadding(0);
                tv_name.setCompoundDrawables(null, null, null, null);
            }


            // The button carries the AuthorBean itself, so followAuthor changes the same object
            // that every row of that author shares through updateFollowState. The button is hidden
            // once the author is followed.
            tv_follow.setOnClickListener(this);
            tv_follow.setTag(item.author);
            //关注状态
            if (!item.author.isFollow) {
                tv_follow.setVisibility(View.VISIBLE);
            } else {
                tv_follow.setVisibility(View.GONE);
            }


            TextView tvCity = (TextView) holder.getView(R.id.tv_city);
            if (!TextUtils.isEmpty(item.author.cityName)) {
                tvCity.setVisibility(View.VISIBLE);
                tvCity.setText(item.author.cityName);
            } else {
                tvCity.setVisibility(View.GONE);
            }

            TextView tvLab = (TextView) holder.getView(R.id.tv_lab);
            if (!TextUtils.isEmpty(item.author.familyInfo)) {
                tvLab.setVisibility(View.VISIBLE);
                tvLab.setText(item.author.familyInfo);
            } else {
                tvLab.setVisibility(View.GONE);
            }

        }
        return;
    }

    /**
     * Each of title and comment is shown only when non-empty and hidden otherwise, so a row with
     * neither shows no text.
     */
    public final void bindTitleItem(BaseViewHolder holder, ChoiceTravelBean item) {
        TextView tvTitle = (TextView) holder.getView(R.id.item_title);
        TextView tvContent = (TextView) holder.getView(R.id.tv_comment);
        if (!TextUtils.isEmpty(item.title)) {
            tvTitle.setVisibility(View.VISIBLE);
            ViewUtils.setText(tvTitle, item.title);
        } else {
            tvTitle.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(item.comment)) {
            tvContent.setVisibility(View.VISIBLE);
            ViewUtils.setText(tvContent, item.comment);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        return;
    }


    public final void bindUgcItem(final BaseViewHolder holder, final ChoiceTravelBean item) {
        // Exposure is sent on every bind, so a row that is rebound, for example by
        // notifyItemChanged after a follow, is reported again.
        trackExposure("find_page_ugc_region_ugc_exposure",holder.getAdapterPosition(),item.contentId,item.contentType);
        holder.itemView.setTag(R.id.common_attr_1,holder.getAdapterPosition());
        holder.itemView.setTag(R.id.common_attr_2,item.contentId);
        holder.itemView.setTag(R.id.common_attr_3,item.contentType);

        // The whole row carries the post URL as its plain tag, plus the same position, id and type
        // tags as the author block for tracking.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(item.travelUrl);

        bindAuthorInfo(holder, item);


        CollapsibleTextView tv_comment = (CollapsibleTextView) holder.getView(R.id.tv_comment);
        if (!TextUtils.isEmpty(item.comment)) {
            // The InfoModel is kept on the item so it stays with the row across binds. When it has
            // a positive lineHeight the comment view gets a fixed height, for example 120 + 45 =
            // 165 px; otherwise it wraps its content.
            if (item.infoModel == null) {
                item.infoModel = new InfoModel();
            }
            if (item.infoModel != null && item.infoModel.lineHeight > 0) {
                tv_comment.getLayoutParams().height = item.infoModel.lineHeight + commentExtraHeight;
                tv_comment.requestLayout();
            } else {
                tv_comment.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv_comment.requestLayout();
            }
            tv_comment.setInfoModel(item.infoModel);
            // The comment is shown collapsed and cannot be expanded here; an empty comment just
            // clears the text.
            tv_comment.setAllowExpand(false);
            tv_comment.setFullString(item.comment);
        } else {
            tv_comment.setText("");
        }


        TextView tv_position = (TextView) holder.getView(R.id.tv_position);
        if (!TextUtils.isEmpty(item.poiName)) {
            tv_position.setVisibility(View.VISIBLE);
            ViewUtils.setText(tv_position, item.poiName);
            tv_position.setOnClickListener(this);


            // Only "travelPlace" items get a 14dp tinted leading icon and open the place URL.
            // Other items open the post URL and have their drawables cleared so a recycled view
            // drops the icon.
            if (TextUtils.equals("travelPlace", item.contentType)) {
                Drawable drawable = ViewUtils.getTintDrawable(2131232364, 2131099909);
                int drawableSize = ViewUtils.dp2px(mContext, 14);
                drawable.setBounds(0, 0, drawableSize, drawableSize);
                tv_position.setCompoundDrawables(drawable, null, null, null);
                tv_position.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 5));
                tv_position.setTag(item.poiUrl);
            } else {
                tv_position.setTag(item.travelUrl);
                tv_position.setCompoundDrawables(null, null, null, null);
            }

        } else {
            tv_position.setVisibility(View.GONE);
        }


        //收藏
        SpecialTextView tv_collect = (SpecialTextView) holder.getView(R.id.tv_collect);
        // The collect view holds the whole item as its plain tag for clickView, and its selected
        // state mirrors collectedStatus.
        setCountText(item.collectionNum, tv_collect);
        tv_collect.setTag(item);
        tv_collect.setSelected(item.collectedStatus);
        tv_collect.setOnClickListener(this);
        tv_collect.setTag(R.id.common_attr_1,holder.getAdapterPosition());
        tv_collect.setTag(R.id.common_attr_2,item.contentId);
        tv_collect.setTag(R.id.common_attr_3,item.contentType);

        //评论
        SpecialTextView tv_message = (SpecialTextView) holder.getView(R.id.tv_message);
        tv_message.setText(item.commentNumStr);
        setCountText(item.commentNum, tv_message);
        tv_message.setOnClickListener(this);
        // With comments present the tap opens the post scrolled to its comments by adding
        // "&scrollComment=true" to the post URL. With none it opens the comment list for this
        // content with the keyboard raised.
        if (item.commentNum > 0) {
            tv_message.setTag(item.travelUrl + "&scrollComment=true");
        } else {
            String url = "telnetor://commentlist?refContentId=" + item.contentId + "&refContentType=" + item.contentType + "&autoKeyboard=true";
            tv_message.setTag(url);
        }

        tv_message.setTag(R.id.common_attr_1,holder.getAdapterPosition());
        tv_message.setTag(R.id.common_attr_2,item.contentId);
        tv_message.setTag(R.id.common_attr_3,item.contentType);

        //点赞
        SpecialTextView tv_like = (SpecialTextView) holder.getView(R.id.tv_like);
        // Like shows the same capped count as collect and holds the item so likeTravel can change
        // likeStatus and likeNum in place.
        setCountText(item.likeNum, tv_like);
        tv_like.setSelected(item.likeStatus);
        tv_like.setTag(item);
        tv_like.setOnClickListener(this);
        
        tv_like.setTag(R.id.common_attr_1,holder.getAdapterPosition());
        tv_like.setTag(R.id.common_attr_2,item.contentId);
        tv_like.setTag(R.id.common_attr_3,item.contentType);

        //图片
        int imgCount = item.imageInfos.size();
        LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_container_image);
        ImageView ivRight = (ImageView) holder.getView(R.id.iv_item_right);
        FrameLayout flBottom = (FrameLayout) holder.getView(R.id.fl_item_bottom);
        ImageView ivTop = (ImageView) holder.getView(R.id.iv_item_top);
        ImageView ivBottom = (ImageView) holder.getView(R.id.iv_item_bottom);
        ImageView playIcon = (ImageView) holder.getView(R.id.iv_play_icon);
        TextView tvNum = (TextView) holder.getView(R.id.tv_image_num);

        // The play icon appears only for mediaType 1; its size is set below by image count.
        if (item.mediaType == 1) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }


        // The remaining-image label is shown only when restImageSizeStr is non-empty.
        if (!TextUtils.isEmpty(item.restImageSizeStr)) {
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText(item.restImageSizeStr);
        } else {
            tvNum.setVisibility(View.GONE);
        }

        // One image fills the full width with all corners rounded and a 44dp play icon. Two images
        // sit side by side with left and right rounded corners. Three images use the three-up
        // size. For any other count, including 0, the image views are left unchanged.
        if (imgCount == 1) {
            int playIconSize = ViewUtils.dp2px(mContext, 44);
            playIcon.getLayoutParams().width = playIconSize;
            playIcon.getLayoutParams().height = playIconSize;
            layout.getLayoutParams().height = singleImageHeight;

            ivRight.setVisibility(View.GONE);
            flBottom.setVisibility(View.GONE);
            ImageLoader.loadRoundedImage(mContext, item.imageInfos.get(0), ivTop, 8, imageWidth, singleImageHeight);

        } else if (imgCount == 2) {
            int playIconSize = ViewUtils.dp2px(mContext, 33);
            playIcon.getLayoutParams().width = playIconSize;
            playIcon.getLayoutParams().height = playIconSize;

            ivRight.setVisibility(View.VISIBLE);
            flBottom.setVisibility(View.GONE);
            layout.getLayoutParams().height = twoImageHeight;

            ImageLoader.loadLeftRoundedImage(mContext, item.imageInfos.get(0), ivTop, 8, twoImageWidth, twoImageHeight);
            ImageLoader.loadRightRoundedImage(mContext, item.imageInfos.get(1), ivRight, 8, twoImageWidth, twoImageHeight);

        } else if (imgCount == 3) {
            int playIconSize = ViewUtils.dp2px(mContext, 33);
            playIcon.getLayoutParams().width = playIconSize;
            playIcon.getLayoutParams().height = playIconSize;

            ivRight.setVisibility(View.VISIBLE);
            flBottom.setVisibility(View.VISIBLE);
            layout.getLayoutParams().height = threeImageHeight;

            // In the three-image layout the first image has its left corners rounded, the second
            // none and the third its right corners, so the strip reads as one rounded block.
            ImageLoader.loadLeftRoundedImage(mContext, item.imageInfos.get(0), ivTop, 8, threeImageWidth, threeImageHeight);
            ImageLoader.loadImageWithSize(mContext, item.imageInfos.get(1), ivRight, threeImageWidth, threeImageHeight);
            ImageLoader.loadRightRoundedImage(mContext, item.imageInfos.get(2), ivBottom, 8, threeImageWidth, threeImageHeight);

        }
        return;
    }

    /**
     * Builds a new dialog on every call. A tap on the bottom bar reads the chosen albums from its
     * tag: an empty or null list just closes the dialog, otherwise the loading dialog is shown and
     * the collect request is sent. Every tap is also passed to the analytics click tracker.
     */
    public final void showAlbumDialog(final SpecialTextView view, final ChoiceTravelBean item, String contentId, String contentType) {
        albumDialog = new ListDialog();
        albumDialog.setCancelable(true);
        albumDialog.setOnClickListener(v -> {
            if (v.getId() == R.id.bottom_bar) {
                List<AlbumUpdateBean> albums = (List<AlbumUpdateBean>) v.getTag();
                if (albums == null || albums.isEmpty()) {
                    albumDialog.dismiss();
                } else {
                    showToastDialog("采集中");
                    submitAlbumCollect(view, item, albums);
                    albumDialog.dismiss();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The dialog gets the content id and type through its arguments bundle.
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("contentType", contentType);
        showDialog(bundle, albumDialog);
    }

    /**
     * Author cards come from the server flat, so on first bind the author fields are copied into a
     * new AuthorBean with isFollow false. Later binds reuse it, so a follow set on it through
     * updateFollowState survives rebinds.
     */
    public final void bindMoreFollowItem(BaseViewHolder holder, MoreFollowBean item){
        //组装数据
        if (item.author == null){
            item.author = new AuthorBean();
            item.author.id = item.id;
            item.author.name = item.name;
            item.author.isFollow = false;
            item.author.cityName = item.cityName;
            item.author.familyInfo = item.familyInfo;
            item.author.honorLevel = item.honorLevel;
            item.author.logo = item.logo;
        }
        bindAuthorInfo(holder, item);

        // A null travels list counts as zero images. The play icon is driven only by the first
        // travel's mediaType.
        int imgCount = item.travels != null ? item.travels.size() : 0;

        LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_container_image);

        //三篇游记各自的点击区域
        RelativeLayout rlContainer = (RelativeLayout) holder.getView(R.id.rl_container_top);
        RelativeLayout rlContainerTwo = (RelativeLayout) holder.getView(R.id.rl_container_two);
        RelativeLayout rlContainerThree = (RelativeLayout) holder.getView(R.id.fl_item_left);

        ImageView ivTop = (ImageView) holder.getView(R.id.iv_item_top);
        ImageView ivBottom = (ImageView) holder.getView(R.id.iv_item_bottom);
        ImageView ivRight = (ImageView) holder.getView(R.id.iv_item_right);


        ImageView ivMediaType = (ImageView) holder.getView(R.id.iv_play_icon);
        TextView tvLeftDesTwo = (TextView) holder.getView(R.id.tv_travel_title_left);
        TextView tvBottomDesTwo = (TextView) holder.getView(R.id.tv_travel_title_bottom);
        TextView tvRightDesTwo = (TextView) holder.getView(R.id.tv_travel_title_right);

        if (imgCount > 0 && item.travels.get(0).mediaType == 1){
            ivMediaType.setVisibility(View.VISIBLE);
        } else {
            ivMediaType.setVisibility(View.GONE);
        }

        // With one travel, the second and third click areas are hidden and only the first area
        // gets the URL and tracking tags, including the position tag.
        if (imgCount == 1){
            int playIconSize = ViewUtils.dp2px(mContext, 44);
            ivMediaType.getLayoutParams().width = playIconSize;
            ivMediaType.getLayoutParams().height = playIconSize;

            rlContainerTwo.setVisibility(View.GONE);
            rlContainerThree.setVisibility(View.GONE);
            ivTop.getLayoutParams().height = singleImageHeight;
            ImageLoader.loadRoundedImageUrl( mContext,item.travels.get(0).image, ivTop,8,imageWidth, singleImageHeight);
            tvLeftDesTwo.setText(item.travels.get(0).title);

            //添加点击事件相关
            rlContainer.setOnClickListener(this);
            rlContainer.setTag(item.travels.get(0).url);
            rlContainer.setTag(R.id.common_attr_1,holder.getAdapterPosition());
            rlContainer.setTag(R.id.common_attr_2,item.travels.get(0).contentId);
            rlContainer.setTag(R.id.common_attr_3,item.travels.get(0).contentType);

        }else if (imgCount == 2){
            int playIconSize = ViewUtils.dp2px(mContext, 33);
            ivMediaType.getLayoutParams().width = playIconSize;
            ivMediaType.getLayoutParams().height = playIconSize;

            rlContainerTwo.setVisibility(View.VISIBLE);
            rlContainerThree.setVisibility(View.GONE);

            ivTop.getLayoutParams().height = twoImageHeight;
            ivRight.getLayoutParams().height = twoImageHeight;
            ImageLoader.loadRoundedImageUrl( mContext,item.travels.get(0).image, ivTop,8, twoImageWidth, twoImageHeight);
            ImageLoader.loadRoundedImageUrl( mContext,item.travels.get(1).image, ivRight, 8, twoImageWidth, twoImageHeight);

            tvLeftDesTwo.setText(item.travels.get(0).title);
            tvBottomDesTwo.setText(item.travels.get(1).title);

            //添加点击事件相关
            rlContainer.setOnClickListener(this);
            rlContainer.setTag(item.travels.get(0).url);
            rlContainerTwo.setOnClickListener(this);
            rlContainerTwo.setTag(item.travels.get(1).url);
            
            rlContainer.setTag(R.id.common_attr_2,item.travels.get(0).contentId);
            rlContainer.setTag(R.id.common_attr_3,item.travels.get(0).contentType);
            rlContainerTwo.setTag(R.id.common_attr_2,item.travels.get(1).contentId);
            rlContainerTwo.setTag(R.id.common_attr_3,item.travels.get(1).contentType);

        } else if (imgCount == 3){
            int playIconSize = ViewUtils.dp2px(mContext, 33);
            ivMediaType.getLayoutParams().width = playIconSize;
            ivMediaType.getLayoutParams().height = playIconSize;

            rlContainerTwo.setVisibility(View.VISIBLE);
            rlContainerThree.setVisibility(View.VISIBLE);

            ivTop.getLayoutParams().height = threeImageHeight;
            ivRight.getLayoutParams().height = threeImageHeight;
            ivBottom.getLayoutParams().height = threeImageHeight;

            ImageLoader.loadRoundedImageUrl( mContext,item.travels.get(0).image, ivTop,8, threeImageWidth, threeImageHeight);
            ImageLoader.loadRoundedImageUrl( mContext,item.travels.get(1).image, ivRight, 8,threeImageWidth, threeImageHeight);
            ImageLoader.loadRoundedImageUrl( mContext,item.travels.get(2).image, ivBottom,8, threeImageWidth, threeImageHeight);

            tvLeftDesTwo.setText(item.travels.get(0).title);
            tvBottomDesTwo.setText(item.travels.get(1).title);
            tvRightDesTwo.setText(item.travels.get(2).title);

            //添加点击事件相关
            rlContainer.setOnClickListener(this);
            rlContainer.setTag(item.travels.get(0).url);
            rlContainerTwo.setOnClickListener(this);
            rlContainerTwo.setTag(item.travels.get(1).url);
            rlContainerThree.setOnClickListener(this);
            rlContainerThree.setTag(item.travels.get(2).url);
            
            rlContainer.setTag(R.id.common_attr_2,item.travels.get(0).contentId);
            rlContainer.setTag(R.id.common_attr_3,item.travels.get(0).contentType);
            rlContainerTwo.setTag(R.id.common_attr_2,item.travels.get(1).contentId);
            rlContainerTwo.setTag(R.id.common_attr_3,item.travels.get(1).contentType);
            rlContainerThree.setTag(R.id.common_attr_2,item.travels.get(2).contentId);
            rlContainerThree.setTag(R.id.common_attr_3,item.travels.get(2).contentType);

        }
        return;

    }

    /**
     * Flattens the albums into indexed form fields. An album without an id is sent by title, so
     * two albums, one existing and one new, give albums[0].albumId=… and albums[1].title=…, each
     * with contentId, contentType and type.
     */
    public final void submitAlbumCollect(final SpecialTextView view, final ChoiceTravelBean item, List<AlbumUpdateBean> albums) {
        HashMap<String, String> map = new HashMap<String, String>();
        int size = albums.size();
        for (int i = 0; i < size; i++) {
            String prefix = "albums[" + i + "].";
            AlbumUpdateBean albumBean = albums.get(i);
            if (TextUtils.isEmpty(albumBean.albumId)) {
                map.put(prefix + "title", albumBean.title);
            } else {
                map.put(prefix + "albumId", albumBean.albumId);
            }
            map.put(prefix + "contentId", albumBean.contentId+"");
            map.put(prefix + "contentType", albumBean.contentType+"");
            map.put(prefix + "type", albumBean.type+"");
        }

        HttpUtil.request(this, homeService.albumUpdate(map), new HttpResponse<AlbumResultBean>() {
            @Override
            public void onSuccess(AlbumResultBean data) {
                // On success the item and the view take the server's collect count and status. A
                // broadcast is sent so other screens can refresh their albums. A failure only
                // closes the loading dialog.
                if (data != null) {
                    view.setSelected(data.isCollected);

                    dismissToastDialog();
                    item.collectionNum = data.collectNum;
                    item.collectedStatus = data.isCollected;
                    setCountText(item.collectionNum, view);
                    if (data.needNotice) {
                        ToastUtils.show("采集成功，可至“我的-采集”中查看");
                    }
                    mContext.sendBroadcast(new Intent("com.telnetor.android.album"));
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

        });
    }

    /**
     * Flips the like at once and then tells the server. Unliking clamps the count at 0, so a count
     * of 0 with likeStatus true stays 0 rather than becoming -1. The request sends type "0" for
     * the new liked state and "1" for unliked.
     */
    public final void likeTravel(final ChoiceTravelBean item, View view) {
        if (item.likeStatus) {
            item.likeStatus = false;
            item.likeNum--;
            if (item.likeNum <= 0) {
                item.likeNum = 0;
            }
        } else {
            item.likeStatus = true;
            item.likeNum++;
        }

        // The view is only updated when it is a SpecialTextView. contentId and contentType are
        // added only when non-empty.
        if (view instanceof SpecialTextView) {
            setCountText(item.likeNum, (SpecialTextView) view);
            view.setSelected(item.likeStatus);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(item.contentId)) {
            map.put("contentId", item.contentId);
        }
        if (!TextUtils.isEmpty(item.contentType)) {
            map.put("contentType", item.contentType);
        }
        //0=点赞，1=取消赞

        map.put("type", item.likeStatus ? "0" : "1");
        // Success only shows a points toast when jifenCount is positive. The failure callback does
        // nothing, so the local change is kept.
        HttpUtil.request(this, userService.socialLike(map), new HttpResponse<JifenBean>() {

            @Override
            public void onSuccess(JifenBean data) {
                if (data != null && data.jifenCount > 0) {
                    ToastUtil2.showToast("积分+ " + data.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }

        });
    }


    /**
     * Every tap goes to the base handler first and is then routed by view id. Collect, like and
     * follow check the account service first and open the login page when logged out.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.tv_collect:
                final ChoiceTravelBean item = (ChoiceTravelBean) v.getTag();
                // A logged-out collect tap opens the login page without keeping the item, so after
                // login the user has to tap again.
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }

                if (item != null) {
                    showAlbumDialog((SpecialTextView) v, item,item.contentId,item.contentType);
                }
                break;

            // Author taps open the URL from tag slot 0 set in bindAuthorInfo and send the
            // head-photo click event.
            case R.id.rl_author:
            case R.id.civ_Icon:
                goActionPage((String) v.getTag(R.id.common_attr_0));
                trackClick(v, "find_page_ugc_region_head_photo_click");
                break;

            case R.id.tv_message:

                goActionPage((String) v.getTag());
                trackClick(v, "find_page_ugc_region_collect_click");
                break;

            // A like tap sends its analytics event only when logged in, because the logged-out
            // path returns before trackClick.
            case R.id.tv_like: {
                final ChoiceTravelBean item2 = (ChoiceTravelBean) v.getTag();
                AccountService accountService2 = (AccountService) mContext.getService("account");
                if (!accountService2.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }

                if (item2 != null) {
                    likeTravel(item2, v);
                }
                trackClick(v, "find_page_ugc_region_like_click");
                break;
            }

            // The three travel areas of an author card open their own URLs without sending
            // analytics.
            case R.id.rl_container_top:
            case R.id.rl_container_two:
            case R.id.fl_item_left:
                goActionPage((String) v.getTag());
                break;

            case R.id.ll_item_content:
                goActionPage((String)v.getTag());
                trackClick(v,"find_page_ugc_region_ugc_click");
                break;

            case R.id.tv_position:
                goActionPage((String) v.getTag());
                break;

            // Logged out, the author is kept in pendingAuthor and login opens with request code
            // 57, which onActivityResult matches to finish the follow.
            case R.id.tv_follow:
                final AuthorBean author = (AuthorBean) v.getTag();
                AccountService accountService3 = (AccountService) mContext.getService("account");
                if (!accountService3.isLogin()) {
                    pendingAuthor = author;
                    goActionPage("telnetor://login", 57);
                    return;
                }
                followAuthor(author, v);
                trackClick(v,"find_page_ugc_region_follow_click");
                break;
        }
        return;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        pageSize = 10;
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
        setPullEnabled(true, false);
        showOnlyView(v_content);
        // Pull-to-refresh turns load-more back on, resets paging to the first page and reloads
        // with refresh true.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                canLoadMore = true;
                pageIndex = 0;
                loadData(true);
            }
        });
    }

    /**
     * Runs the pending follow only when login returned RESULT_OK for request code 57. The view is
     * null here, so rows are updated through updateFollowState, and pendingAuthor is cleared so
     * the follow is not run twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 57 && pendingAuthor != null) {
            followAuthor(pendingAuthor, null);
            pendingAuthor = null;
        }
    }

    /**
     * The request type comes from the state before the flip: a not-yet-followed author sends "0",
     * then becomes followed and the tapped follow button is hidden at once.
     */
    public final void followAuthor(final AuthorBean author, final View view) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", author.id);
        //0=收藏（关注），1=取消关注
        map.put("type", author.isFollow ? "1" : "0");
        // The local state is flipped before the request is sent; a failed request flips it back.
        if (!author.isFollow) {
            author.isFollow = true;
        } else {
            author.isFollow = false;
        }
        if (view instanceof TextView && author.isFollow) {
            view.setVisibility(View.GONE);
        }

        // Every row of the same author is updated before the request returns.
        updateFollowState(author.id,author.isFollow);
        HttpUtil.request(this, userService.focusUser(map), new HttpResponse<ResponseEntity>() {

            @Override
            public void onSuccess(ResponseEntity data) {
                if (data != null) {
                    // On code 200 a FollowEvent tagged with this fragment's hashCode is posted so
                    // other instances can sync. Other codes go to the shared network error
                    // handler. A null reply shows a network error toast.
                    switch (data.code) {
                        case 200:
                            ToastUtils.show("关注成功");
                            FollowEvent followEvent = new FollowEvent(FollowFragment2.this.hashCode(), author.isFollow, author.id);
                            EventBus.getDefault().post(followEvent);
                            break;

                        default:
                            NetCommonUtils.netWorkError(data.code, data.message);
                            break;
                    }
                } else {

                    ToastUtils.show("网络错误");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // A transport failure flips isFollow back and syncs the rows again, so the follow
                // button shows again on every row of that author.
                author.isFollow = !author.isFollow;
                updateFollowState(author.id, author.isFollow);
            }
        });
    }

    /**
     * 同步列表中该作者的关注状态
     *
     * @param authorId
     * @param isFollow
     */
    public final void updateFollowState(String authorId,boolean isFollow) {
        // Sets isFollow on every row whose author id matches, duplicates included, and redraws
        // each of them.
        if (adapter == null || adapter.getData().size() <= 0)
            return;

        int size = adapter.getData().size();
        if (size <= 0) {
            return;
        }

        // Every row is cast to ChoiceTravelBean; an exception inside the loop is swallowed, so
        // rows after the failing one are left unchanged.
        try {
            for (int i = 0; i < size; i++) {
                ChoiceTravelBean item = (ChoiceTravelBean) adapter.getData().get(i);
                if (item.author != null && TextUtils.equals(item.author.id, authorId)) {
                    item.author.isFollow = isFollow;
                    adapter.notifyItemChanged(i);
                }
            }
        } catch (Exception e) {
            ;
        }
        return;
    }

    /**
     * The subscription is sticky, so on registration it can also receive the last sticky
     * FollowEvent. Events tagged with this fragment's own hashCode are ignored, because
     * followAuthor has already updated these rows.
     */
    @Subscribe(sticky = true)
    public void onNewFlowEvent(FollowEvent event) {
        Logger.i("currentPage-->" + this.getClass().getSimpleName() + "  pageName" + event.hashTag);
        if (this.hashCode() != event.hashTag) {
            updateFollowState(event.id, event.isFollow);
        }
    }


    /**
     * 设置数量文字，超过999显示999+
     *
     * @param count
     * @param tv_count
     */
    public final void setCountText(int count, SpecialTextView tv_count) {
        // Counts of 0 or less show nothing, 1 to 999 are shown as they are, and anything larger
        // shows "999+"; for example 1000 is shown as "999+".
        if (count > 0) {
            if (count > 999) {
                tv_count.setText("999+");
            } else {
                tv_count.setText(count + "");
            }
        } else {
            tv_count.setText("");
        }
    }


    /**
     * The icon is drawn as a square using the bitmap's intrinsic width for both sides, so a 60×40
     * bitmap is drawn at 60×60.
     */
    private void applyRightDrawable(TextView tv_content, Bitmap resource) {
        BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), resource);
        bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicWidth());
        tv_content.setCompoundDrawables(null, null, bd, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here and unregistration in onDetach keep the EventBus subscription tied to
        // the fragment's attachment to its activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        /**注销订阅者**/
        EventBus.getDefault().unregister(this);
        // Unregistering before super.onDetach stops follow events from reaching a fragment that is
        // no longer attached.
        super.onDetach();
    }

    /**
     * Sends a click event with the view's position, content id and content type tags plus the
     * stored city id and tab name.
     */
    public final void trackClick(View v,String eventName){

        HashMap<String,Object> properties = new HashMap<>();
        String city = PrefsUtils.getString(mContext,"cityId","",null);
        if (v != null){
            // The position tag is unboxed with an int cast. If a tag is missing or of another
            // type, the exception is caught and printed, the properties after it are not added,
            // and the city and tab properties are still sent.
            try {
                properties.put("sortNum",(int)v.getTag(R.id.common_attr_1));
                properties.put("itemId",(String)v.getTag(R.id.common_attr_2));
                properties.put("ugcType",(String)v.getTag(R.id.common_attr_3));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        properties.put("selectCityId",city);
        properties.put("tabName","attention");

        AnalyticsTracker.getInstance().track(eventName,properties);
    }
    /**
     * Like trackClick but takes its values as arguments, so no tag lookup can fail here.
     */
    public final void trackExposure(String eventName,int sortNum,String itemId,String ugcType){
        HashMap<String,Object> properties = new HashMap<>();
        String city = PrefsUtils.getString(mContext,"cityId","",null);
        properties.put("sortNum",sortNum);
        properties.put("itemId",itemId);
        properties.put("ugcType",ugcType);

        properties.put("selectCityId",city);
        properties.put("tabName","attention");
        AnalyticsTracker.getInstance().track(eventName,properties);
    }
}
