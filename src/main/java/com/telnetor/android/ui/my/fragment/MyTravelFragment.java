/*
 * Lists the signed-in user's own travel posts in a two-column staggered grid, paging them from the
 * server with start/limit parameters. When the timeFlag argument is set, the same list works as an
 * image picker. In the normal mode each card shows the user's avatar, name and an optimistic like
 * toggle, and the floating button fetches a publish config before opening the UGC editor. In
 * picker mode, tapping a card's image opens the photo page, and results come back through
 * onActivityResult into photoImagesBean, selectedImages and selectedCounts. bindItem and
 * updateBottomBarState read that shared state to show per-travel and total counts. A broadcast
 * receiver registered in initView and released in onDestroy reloads the list when a travel is
 * added or deleted.
 */
package com.telnetor.android.ui.my.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.CameraDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.UgcProduceActivity;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.PublishBean;
import com.telnetor.android.ui.my.bean.MyTravelBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.timealbum.bean.ImagesBean;
import com.telnetor.android.ui.timealbum.bean.PhotoImagesBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.ButtonScrollListener;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.decoration.SpaceItemDecoration;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

/**
 * Card sizing is computed in initAdapter (itemWidth and the height bounds) and read by bindItem.
 * Mutable state lives in public fields shared by the click handler, the network callbacks and the
 * binder.
 */
public class MyTravelFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {

    /**
     * itemWidth is the pixel width of one grid column. headerCount stays 0 unless a travelCourse
     * URL is configured, and it is passed to the item decoration together with the spacing.
     */
    public int itemWidth, dp10, headerCount = 0;
    public TextView tvDraft;
    public View headerView;
    public ImageView ivGoTop;
    /**
     * Gates the scroll-driven show and hide animations of ivGoTop. It is set true only after a
     * refresh returns at least one travel, and false after an empty refresh.
     */
    public boolean showGoTop = false;
    @APIService
    UserService userService;
    /**
     * travelCourseUrl comes from the global H5 config. userIcon and userNickname are read from the
     * global user info and reused for every card.
     */
    public String travelCourseUrl, userIcon, userNickname;
    public CameraDialog cameraDialog;
    public ImageView ivEmptyImage;
    public TextView tvNoData;
    public Typeface likeTypeface;
    public int negativeMargin = 0;
    public int scaledSpace, sideSpace;
    /**
     * Pixel bounds for card image height, all derived from itemWidth in initAdapter.
     */
    public int minImageHeight = 0, maxImageHeight = 0, suggestImageHeight = 0;
    public boolean timeFlag = false;
    /**
     * Maximum number of images the picker may return, taken from the "count" argument. A value
     * above 1 selects batch mode (request code 114) and shows the select bar.
     */
    public int maxCount = 1;
    /**
     * Picker state sent as JSON to the photo page and replaced wholesale by each returned result
     * in handleSelectResult.
     */
    public PhotoImagesBean photoImagesBean = new PhotoImagesBean();
    public ArrayList<ImagesBean> selectedImages = new ArrayList<>();
    /**
     * Number of selected images per travel, keyed by the travel id that bindItem looks up to
     * render the selected-count badge.
     */
    public HashMap<String, Integer> selectedCounts = new HashMap<>();
    public TextView tvSelectNum;
    public TextView tvNext, tvAll;
    public View selectView, bottomSelectLayout;
    public View clockinView, clockView, welfareStationView;

    @Override
    public void preInitView() {
        // Two vertical spans; the column width computed in initAdapter divides by this same count
        // of 2.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public int getLayout() {
        return R.layout.common_list;
    }
    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic argument ResponseEntity<MyTravelBean>
        // available at runtime for Gson.
        return new TypeToken<ResponseEntity<MyTravelBean>>() {
        }.getType();
    }

    @Override
    public void clickView(View v) {
        // Base handling runs first. Ids not listed below get no further action here.
        super.clickView(v);
        switch (v.getId()) {
            case R.id.cl_root:
            case R.id.ll_root:
                // Card roots carry the item's url as their tag, set at the end of bindItem, so an
                // empty url makes the tap a no-op.
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
            case R.id.tv_draft:
                goActionPage("telnetor://travels/draft");
                break;
            case R.id.tv_like_num:
                // The like button's tag is the bound item itself, so handleThumbs mutates the same
                // object the adapter displays.
                IndexRecommendItemBean irb = (IndexRecommendItemBean) v.getTag();
                if (irb != null) {
                    handleThumbs(irb, v);
                }
                break;
            case R.id.item_image:
                String travelId = (String) v.getTag(R.id.tag_first);
                // Both tags are set only in picker mode, together with this click listener, so the
                // unboxing cast finds the Integer stored by bindItem.
                int mediaType = (int) v.getTag(R.id.tag_second);
                // Video items (mediaType 1) get a toast, but the flow continues and the photo page
                // still opens for the travel.
                if (mediaType == 1) {
                    ToastUtils.show("已过滤视频哦");
                }
                if (!TextUtils.isEmpty(travelId)) {
                    Intent intent = new Intent();
                    intent.putExtra("travelId", travelId);
                    intent.putExtra("count", maxCount);
                    intent.putExtra("jsonData", JsonUtils.toJson(photoImagesBean));
                    // Multi-select goes out under 114 so the result merges as one batch. Single
                    // select uses 118, whose result is forwarded unchanged to the host activity in
                    // onActivityResult.
                    if (maxCount > 1) {
                        goActionPage("telnetor://timealbum/photo", intent, 114);
                    } else {
                        goActionPage("telnetor://timealbum/photo", intent, 118);
                    }


                }

                break;
            case R.id.tv_selected_images:
                String selectedTravelId = (String) v.getTag();
                if (!TextUtils.isEmpty(selectedTravelId)) {
                    Intent selectIntent = new Intent();
                    selectIntent.putExtra("isSelect", true);
                    selectIntent.putExtra("count", maxCount);
                    // Before the photo page reopens for one travel, the current counts are stored
                    // and the image list is narrowed to that travel's selections.
                    photoImagesBean.setmSelectedCounts(selectedCounts);
                    photoImagesBean.setImagesBeans(filterByTravelId(photoImagesBean.getmSelectedImage(), selectedTravelId));
                    selectIntent.putExtra("jsonData", JsonUtils.toJson(photoImagesBean));
                    goActionPage("telnetor://timealbum/photo", selectIntent, 115);
                }
                break;
            case R.id.tv_all:
                Intent selectIntent = new Intent();
                selectIntent.putExtra("isSelect", true);
                selectIntent.putExtra("count", maxCount);
                photoImagesBean.setmSelectedCounts(selectedCounts);
                // No per-travel filter is applied here: the image list is cleared, and only the
                // counts and the existing selection inside photoImagesBean are sent.
                photoImagesBean.setImagesBeans(null);
                selectIntent.putExtra("jsonData", JsonUtils.toJson(photoImagesBean));
                goActionPage("telnetor://timealbum/photo", selectIntent, 115);
                break;
            case R.id.ub_go_record:
            case R.id.iv_go_top:
                // Both the empty-state button and the floating button start publishing by fetching
                // the config first. Nothing opens if that request fails.
                requestPublishConfig();
                break;
            case R.id.tv_next:
                // Confirming with an empty selection is refused with a toast, and the activity
                // stays open.
                if (selectedImages.isEmpty()) {
                    ToastUtils.show("请先选择照片");
                    return;
                }
                Intent im = new Intent();
                // Returns the selected ImagesBean list as JSON to the caller of the host activity,
                // then closes it.
                im.putExtra("jsonData", JsonUtils.toJson(selectedImages));
                mContext.setResult(Activity.RESULT_OK, im);
                mContext.finish();
                break;
        }
    }

    /**
     * Keeps the selected images whose travelId equals the given id, in their original order. A
     * null input list yields an empty list rather than null. TextUtils.equals treats two nulls as
     * equal, so a null id matches images that have no travel id.
     */
    public final ArrayList<ImagesBean> filterByTravelId(ArrayList<ImagesBean> mSelectedImage, String travelId) {
        ArrayList<ImagesBean> imagesBeans = new ArrayList<>();
        if (mSelectedImage != null) {
            for (ImagesBean bean : mSelectedImage) {
                if (TextUtils.equals(bean.travelId, travelId)) {
                    imagesBeans.add(bean);
                }
            }
        }
        return imagesBeans;
    }


    @Override
    public void initView(View view) {
        super.initView(view);

        // getArguments() must be non-null here. A missing "count" reads as 0, which makes the
        // bottom bar show "0/0".
        timeFlag = getArguments().getBoolean("timeFlag");
        maxCount = getArguments().getInt("count");
        // The empty view is inflated with the recycler as parent for its layout params but is not
        // attached. handleMyTravels installs it on each refresh.
        emptyView = inflater.inflate(R.layout.no_travel, recyclerView, false);
        dp10 = ViewUtils.dp2px(mContext, 10);
        queryKey = "user/myTravels.html";
        setPageTitle("我的玩法");

        tvDraft = (TextView) ViewUtils.findView(view, R.id.tv_draft);
        tvDraft.setText("草稿箱");
        tvDraft.setOnClickListener(this);
        tvSelectNum = (TextView) ViewUtils.findView(view, R.id.tv_select_num);
        tvAll = (TextView) ViewUtils.findView(view, R.id.tv_all);
        tvNext = (TextView) ViewUtils.findView(view, R.id.tv_next);
        tvNext.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        // The header is inflated once here, and handleMyTravels removes and re-adds it. In normal
        // mode it is clickable and shows the clock-in section; in picker mode it shows the clock
        // and welfare sections instead.
        headerView = inflater.inflate(R.layout.layout_travel_clockin, recyclerView, false);

        clockinView = ViewUtils.findView(headerView, R.id.cl_go_clockin);
        clockView = ViewUtils.findView(headerView, R.id.vs_clock);
        welfareStationView = ViewUtils.findView(headerView, R.id.vs_welfare_station);
        if (!timeFlag) {
            headerView.setTag(travelCourseUrl);
            headerView.setOnClickListener(this);
            clockinView.setVisibility(View.VISIBLE);
        } else {
            clockView.setVisibility(View.VISIBLE);
            welfareStationView.setVisibility(View.VISIBLE);
        }
        ivGoTop = (ImageView) ViewUtils.findView(view, R.id.iv_go_top);
        ivGoTop.setOnClickListener(this);
        // Picker mode shows an add icon on the floating button; normal mode shows the up icon with
        // 10dp padding.
        if (timeFlag) {
            ivGoTop.setImageResource(R.mipmap.icon_new_add1);
        } else {
            int padding = ViewUtils.dp2px(mContext, 10);
            ivGoTop.setPadding(padding, padding, padding, padding);
            ivGoTop.setImageResource(R.mipmap.ic_go_up);
        }
        selectView = ViewUtils.findView(view, R.id.tv_select);
        bottomSelectLayout = ViewUtils.findView(view, R.id.rl_bottom_select);
        // In multi-select picker mode the bottom bar is pulled down 10dp and the floating button
        // is raised 100dp above it.
        if (timeFlag && maxCount > 1) {
            ((RelativeLayout.LayoutParams) bottomSelectLayout.getLayoutParams()).bottomMargin = ViewUtils.dp2px(mContext, -10);
            ((RelativeLayout.LayoutParams) ivGoTop.getLayoutParams()).bottomMargin = ViewUtils.dp2px(mContext, 100);
        }
        // User info may be absent. The nickname then stays null, and bindItem hides the avatar,
        // name and like button on every card.
        UserInfoBean userInfo = CBKApplication.getInstance().getGlobalData().getUserInfo();
        if (userInfo != null) {
            userIcon = userInfo.icon;
            userNickname = userInfo.nickname;
        }
        // showGoTop guards both callbacks, so scrolling never animates the floating button while
        // the list is empty.
        recyclerView.addOnScrollListener(new ButtonScrollListener(new ButtonScrollListener.OnButtonVisibilityListener() {
            @Override
            public void onShow() {
                if (showGoTop) {
                    ivGoTop.setVisibility(View.VISIBLE);
                    ivGoTop.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_in));
                }

            }

            @Override
            public void onHide() {
                if (showGoTop) {
                    ivGoTop.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_out));
                    ivGoTop.setVisibility(View.GONE);
                }
            }
        }));
        // This registration is paired with unregisterReceiver in onDestroy.
        registerTravelReceiver();
        initEmptyView();
        // Draws the initial "0/max" state before any selection exists.
        updateBottomBarState();
    }

    /**
     * Restyles the empty view in place. It is called again on refreshes, so each step is
     * repeatable: gravity, 120dp top padding, icon and listener come out the same every time.
     */
    public final void initEmptyView() {
        // The cast requires the root of the no_travel layout to be a LinearLayout.
        LinearLayout layout = (LinearLayout) emptyView;
        layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layout.setPadding(0, ViewUtils.dp2px(mContext, 120), 0, 0);
        ivEmptyImage = (ImageView) ViewUtils.findView(emptyView, R.id.iv_empty_image);
        tvNoData = ViewUtils.findView(emptyView, R.id.tv_no_data);
        if (ivEmptyImage != null) {
            ivEmptyImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_no_complete_record));
        }
        ((TextView) ViewUtils.findView(emptyView, R.id.ub_go_record)).setOnClickListener(this);
        View next = ViewUtils.findView(emptyView, R.id.tv_empty_tip);
        // The extra tip is shown only in picker mode. A missing tip view is skipped.
        if (timeFlag && next != null) {
            next.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Updates the item and the button optimistically before the request, keeping the old values so
     * a failure can restore them. For example, a liked item with likeNum 1 becomes unliked with 0
     * and the button shows "赞" in the default typeface; liking it again shows "1" in likeTypeface.
     */
    public final void handleThumbs(IndexRecommendItemBean tag, View v) {
        final boolean oldLike = tag.isLike;
        final int oldLikeNum = tag.likeNum;
        if (tag.isLike) {
            tag.isLike = false;
            // The clamp stops the count from going below 0 when a liked item arrives with likeNum
            // 0.
            if ((--tag.likeNum) <= 0) {
                tag.likeNum = 0;
            }

        } else {
            tag.isLike = true;
            tag.likeNum++;
        }
        if (v instanceof TextView) {
            if (tag.likeNum == 0) {
                ((TextView) v).setTypeface(null);
                ((TextView) v).setText("赞");
            } else {
                ((TextView) v).setTypeface(likeTypeface);
                ((TextView) v).setText(tag.likeNum + "");
            }
            // The selected state drives the liked appearance of the button.
            v.setSelected(tag.isLike);
        }
        HashMap<String, String> paramMap = new HashMap<>();
        //喜欢或者不喜欢
        if (!TextUtils.isEmpty(tag.contentId)) {
            paramMap.put("contentId", tag.contentId);
        }
        if (!TextUtils.isEmpty(tag.contentType)) {
            paramMap.put("contentType", tag.contentType);
        }
        // "0" requests a like and "1" an unlike, chosen from the state after the toggle.
        paramMap.put("type", tag.isLike ? "0" : "1");
        HttpUtil.request(MyTravelFragment.this, userService.socialLike(paramMap), new HttpResponse<JifenBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                // The rollback restores the captured values. notifyDataSetChanged rebinds the
                // cards, so the button text, which was changed directly, reverts too.
                tag.isLike = oldLike;
                tag.likeNum = oldLikeNum;
                recyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(JifenBean response) {
                handleLike(response);

            }

            public void handleLike(JifenBean response) {

            }
        });
    }

    /**
     * Asks the server for publish options with source "myTravel". Failures and null responses are
     * ignored, so the tap then has no visible effect.
     */
    public final void requestPublishConfig() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("source", "myTravel");
        HttpUtil.request(MyTravelFragment.this, userService.contentPublishConfig(paramMap), new HttpResponse<PublishBean>() {

            @Override
            public void onFailure(HttpCode httpCode) {

            }

            @Override
            public void onSuccess(PublishBean response) {
                handlePublishConfig(response);

            }

            public void handlePublishConfig(PublishBean response) {
                if (response != null) {
                    startPublish(response);
                }
            }
        });
    }

    /**
     * Listens for the two app-internal actions sent when a travel is added or deleted.
     */
    public final void registerTravelReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.addTravelActivity");
        intentFilter.addAction("com.telnetor.android.deletetravel");
        mContext.registerReceiver(travelReceiver, intentFilter);
    }

    public BroadcastReceiver travelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast to the Sensors Data auto-track helper before handling it.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals("com.telnetor.android.addTravelActivity", action) || TextUtils.equals("com.telnetor.android.deletetravel", action)) {
                // Flags a first load and reloads, so the list is rebuilt from the server after an
                // add or delete.
                isfirstload = true;
                loadData(true);
            }

        }
    };

    /**
     * Binds one card and is called for each item through the adapter's convert. It depends on
     * itemWidth and the height bounds set in initAdapter.
     */
    public final void bindItem(BaseViewHolder helper, IndexRecommendItemBean item) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        // Layout params belong to a recycled view, so full span is set or cleared on every bind.
        // Only adapter position 0 spans both columns, and only when a course URL is configured.
        if (helper.getAdapterPosition() == 0 && !TextUtils.isEmpty(travelCourseUrl)) {
            layoutParams.setFullSpan(true);
        } else {
            layoutParams.setFullSpan(false);
        }
        ImageView image = helper.getView(R.id.item_image);
        // The height is computed once and cached on the item, and a zero imageWidth skips the
        // division. With itemWidth 498, a 1000x3000 image gives 1494, which is clamped to 882. A
        // 1000x500 image gives 249, which is raised to 369.
        if (item.height == 0 && item.imageWidth != 0) {
            try {
                item.height = (int) (itemWidth * ((float) item.imageHeight / item.imageWidth));
            } catch (Exception ignored) {
            }
            if (item.height > maxImageHeight) {
                item.height = maxImageHeight;
            } else if (item.height <= minImageHeight) {
                item.height = minImageHeight;
            }
        }
        // Suggested cards always take the fixed suggestImageHeight, for example 540 when itemWidth
        // is 498, overriding any cached value.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            item.height = suggestImageHeight;
        }
        TextView tvTime = helper.getView(R.id.tv_time);
        if (!TextUtils.isEmpty(item.releaseTime)) {
            tvTime.setText(item.releaseTime);
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        // Sizing and loading happen only for a positive height. The loader receives the exact
        // target width and height plus the item's base color.
        if (item.height > 0) {
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) image.getLayoutParams();
            imageParams.height = item.height;
            image.setLayoutParams(imageParams);
            ImageLoader.loadImage(mContext, item.imageUrl, image, itemWidth, item.height, item.baseColor);
        }
        ImageView iconType = helper.getView(R.id.iv_icon_type);
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            iconType.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, item.referItemIcon, iconType);
        } else
            iconType.setVisibility(View.GONE);
        //播放icon视频
        ImageView icVideo = helper.getView(R.id.ic_video);
        if (item.mediaType == 1) {
            icVideo.setVisibility(View.VISIBLE);
        } else {
            icVideo.setVisibility(View.GONE);
        }
        TextView tvTitle = helper.getView(R.id.item_title);
        // The title falls back to the comment, and the view hides when both are empty.
        if (!TextUtils.isEmpty(item.title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.title);
        } else {
            if (!TextUtils.isEmpty(item.comment)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(item.comment);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }
        TextView icon_like = helper.getView(R.id.tv_like_num);
        // The avatar, name and like state use the signed-in user for every card. Without a
        // nickname these three views are hidden instead.
        if (!TextUtils.isEmpty(userNickname)) {
            CircleImageView icon = helper.getView(R.id.iv_user_icon);
            // honorLevel 1 turns the avatar badge on, and any other value turns it off. Both
            // branches are needed because views are recycled.
            if (item.honorLevel == 1) {
                icon.setVTag(true, 7);
            } else {
                icon.setVTag(false, 7);
            }
            ImageLoader.load(mContext, userIcon, icon);
            helper.setText(R.id.tv_user_name, userNickname);
            if (item.likeNum == 0) {
                icon_like.setTypeface(null);
                icon_like.setText("赞");
            } else {
                icon_like.setTypeface(likeTypeface);
                icon_like.setText(item.likeNum + "");
            }
            if (item.isLike) {
                icon_like.setSelected(true);
            } else {
                icon_like.setSelected(false);

            }
            // Tagging the item lets clickView route a like tap to handleThumbs with this item.
            icon_like.setOnClickListener(this);
            icon_like.setTag(item);
            icon.setVisibility(View.VISIBLE);
            icon_like.setVisibility(View.VISIBLE);
            helper.setGone(R.id.tv_user_name, true);

        } else {
            helper.setGone(R.id.iv_user_icon, false);
            helper.setGone(R.id.tv_user_name, false);
            helper.setGone(R.id.tv_like_num, false);

        }

        RelativeLayout rl_showNum = helper.getView(R.id.rl_content);
        LinearLayout ll_travel_type = helper.getView(R.id.ll_travel_type);
        TextView tv_essay_type = helper.getView(R.id.tv_essay_type);
        LinearLayout ll_bottom = helper.getView(R.id.ll_bottom);
        TextView tv_user_location = helper.getView(R.id.tv_user_location);
        // Location, type and essay views are reset before the viewType check so recycled cards
        // drop stale values. Location appears only for "travel" items with a non-empty location.
        tv_user_location.setVisibility(View.GONE);
        ll_travel_type.setVisibility(View.GONE);
        tv_essay_type.setVisibility(View.GONE);
        rl_showNum.setVisibility(View.VISIBLE);
        if (TextUtils.equals("travel", item.viewType)) {
            if (!TextUtils.isEmpty(item.location)) {
                ViewUtils.setText(tv_user_location, item.location);
                tv_user_location.setVisibility(View.VISIBLE);
            } else {
                tv_user_location.setVisibility(View.GONE);
            }
        }

        TextView tv_select_num = helper.getView(R.id.tv_selected_images);
        // Picker mode shows the badge only when selectedCounts holds a positive count for this
        // travel. It also hides the like button and tags the image with the travel id and
        // mediaType for clickView. For example, selectedCounts {"t1":3} shows "已选图片(3)" on t1's
        // card.
        if (timeFlag) {
            if (selectedCounts.containsKey(item.getTravelId()) && selectedCounts.get(item.getTravelId()) > 0) {
                tv_select_num.setVisibility(View.VISIBLE);
                tv_select_num.setText("已选图片(" + selectedCounts.get(item.getTravelId()) + ")");
            } else {
                tv_select_num.setVisibility(View.GONE);
            }
            tv_select_num.setTag(item.getTravelId());
            tv_select_num.setOnClickListener(this);
            icon_like.setVisibility(View.GONE);
            image.setTag(R.id.tag_first, item.getTravelId());
            image.setTag(R.id.tag_second, item.mediaType);
            image.setOnClickListener(this);
        } else {
            tv_select_num.setVisibility(View.GONE);
        }

        // Tapping the whole card opens item.url through clickView.
        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(item.url);

    }

    @Override
    public boolean interceptLoad(boolean isFirstload) {
        if (isFirstload) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap = new HashMap<>();
        if (timeFlag) {
            paramMap.put("unEdit", true);
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        // Sends the paramMap prepared by interceptLoad.
        HttpUtil.request(MyTravelFragment.this, userService.userMyTravels(paramMap), new HttpResponse<MyTravelBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(isRefresh);
                // The error state is shown only while the fragment is attached, because the
                // callback can arrive after the fragment was removed.
                if (isAdded()) {
                    showErrorState();
                }

            }

            @Override
            public void onSuccess(MyTravelBean response) {
                handleMyTravels(response);
            }

            public void handleMyTravels(MyTravelBean response) {
                if (response != null) {
                    // A refresh rebuilds the surrounding views. The header is removed first and
                    // re-added only when results exist and a course URL is set, so it never
                    // appears twice.
                    if (isRefresh) {
                        recyclerAdapter.setEmptyView(emptyView);
                        recyclerAdapter.removeHeaderView(headerView);
                        showDraftEntry(response.hasDraft);
                        // An empty result sets a title without a count, hides the floating button
                        // and turns off its scroll animations.
                        if (response.result == null || response.result.result == null || response.result.result.size() == 0) {
                            if (timeFlag) {
                                setPageTitle("选择玩法图片");
                            } else {
                                setPageTitle("我的玩法");

                            }
                            showGoTop = false;
                            initEmptyView();
                            updateBottomBarState();
                            ivGoTop.setVisibility(View.GONE);


                        } else {
                            if (timeFlag) {
                                initEmptyView();
                                updateBottomBarState();
                                setPageTitle("选择玩法图片");
                            } else {
                                // In normal mode the title includes the total count; a total of 12
                                // gives "我的玩法·12".
                                setPageTitle("我的玩法·" + response.result.total);
                            }
                            if (timeFlag && maxCount > 1) {
                                selectView.setVisibility(View.VISIBLE);
                            }
                            showGoTop = true;
                            ivGoTop.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(travelCourseUrl)) {
                                recyclerAdapter.addHeaderView(headerView);
                            }
                        }
                    }
                    //填充数据
                    handleResult(response.result, isRefresh);
                }
            }
        });

    }

    @Override
    public void showDialog(Bundle mBundle, DialogFragment dialogFragment) {
        Fragment prev = mContext.getSupportFragmentManager().findFragmentByTag(dialogFragment.getClass().getName());
        FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
        if (prev != null) ft.remove(prev);
        dialogFragment.setArguments(mBundle);
        try {
            if (!destroyed) {
                dialogFragment.show(ft, dialogFragment.getClass().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (travelReceiver != null) {
            mContext.unregisterReceiver(travelReceiver);
        }
        if (cameraDialog != null) {
            cameraDialog.dismiss();
        }
    }

    public final void showDraftEntry(boolean hasDraft) {
        if (hasDraft) {
            tvDraft.setVisibility(View.VISIBLE);
        } else {
            tvDraft.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the UGC editor. Each extra is added only when its flag is true or its URL is
     * non-empty, so those keys are absent otherwise.
     */
    public final void startPublish(PublishBean result) {
        Intent intent = new Intent();
        intent.setClass(mContext, UgcProduceActivity.class);
        if (result.showInfluencer) {
            intent.putExtra("showRecommend", result.showInfluencer);
        }
        if (!TextUtils.isEmpty(result.draftUrl)) {
            intent.putExtra("isDraft", true);
            intent.putExtra("draftUrl", result.draftUrl);

        }
        if (result.anchor) {
            intent.putExtra("isLive", result.anchor);
            intent.putExtra("anchorUrl", result.anchorUrl);

        }
        if (result.showArticle) {
            intent.putExtra("isArticle", result.showArticle);
        }
        startActivity(intent);
    }

    /**
     * Shows "selected/max" and, once anything is picked, reveals tvAll and switches to the active
     * next background. Three images with maxCount 9 give "3/9".
     */
    public final void updateBottomBarState() {
        if (selectedImages.isEmpty()) {
            tvSelectNum.setText("0/" + maxCount);
            tvAll.setVisibility(View.GONE);
            tvNext.setBackgroundResource(R.mipmap.ic_next_not);
        } else {
            tvAll.setVisibility(View.VISIBLE);
            tvSelectNum.setText(selectedImages.size() + "/" + maxCount);
            tvNext.setBackgroundResource(R.mipmap.ic_press_select);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 114) {
                handleSelectResult(data.getStringExtra("jsonData"), true);
            }
            if (requestCode == 115) {
                handleSelectResult(data.getStringExtra("jsonData"), false);
            }
            if (requestCode == 118) {
                mContext.setResult(Activity.RESULT_OK, data);
                mContext.finish();

            }
        }
    }

    /**
     * The returned JSON replaces photoImagesBean and selectedImages. A batch result updates only
     * one travel's entry in selectedCounts, while a full result replaces the whole map. A parse
     * that yields null leaves the state untouched. Otherwise every card is rebound so the badges
     * update.
     */
    public final void handleSelectResult(String json, boolean isBatch) {
        photoImagesBean = JsonUtils.fromJson(json, PhotoImagesBean.class);
        if (photoImagesBean != null) {
            selectedImages = photoImagesBean.getmSelectedImage();
            updateBottomBarState();
            if (isBatch) {
                //分批次重新选择
                selectedCounts.put(photoImagesBean.getTravelCountKey(), photoImagesBean.getTravelImageCount());

            } else {
                selectedCounts = photoImagesBean.getmSelectedCounts();
            }
            new StringBuilder().append("===photoImagesBean===").append(photoImagesBean.getmSelectedImage());
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initAdapter() {
        negativeMargin = ViewUtils.dp2px(mContext, -10);
        likeTypeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        int size = 2;
        itemWidth = (ViewUtils.getScreenWidth(mContext) - 2 * ViewUtils.dp2px(mContext, 8) - 4 * ViewUtils.dp2px(mContext, 3)) / size;
        sideSpace = ViewUtils.dp2px(mContext, 8);
        // scaledSpace is 20/24 of sideSpace, so 24px becomes 20.
        scaledSpace = (int) (sideSpace * 20 * 1.f / 24);
        suggestImageHeight = (int) (itemWidth * 1.0857143f);
        minImageHeight = (int) (itemWidth * 0.74285716f);
        maxImageHeight = (int) (itemWidth * 1.7714286f);
        // The adapter starts with a null data list and binds each item through bindItem.
        recyclerAdapter = new TelnetorAdapter<IndexRecommendItemBean>(R.layout.item_home_recommend_layout, null) {


            @Override
            public void convert(BaseViewHolder helper,
                                IndexRecommendItemBean item) {
                bindItem(helper, item);

            }

        };
        // The config may be missing. Only a "travelCourse" entry sets travelCourseUrl and
        // headerCount to 1, which enables the header and the full span at position 0.
        Map<String, String> h5Url = null;
        if (CBKApplication.getInstance().getGlobalData().getConfig() != null) {
            h5Url = CBKApplication.getInstance().getGlobalData().getConfig().h5Url;
        }
        if (h5Url != null && h5Url.containsKey("travelCourse")) {
            travelCourseUrl = h5Url.get("travelCourse");
            headerCount = 1;
        }
        int space = ViewUtils.dp2px(mContext, 5);
        // The decoration receives 5dp spacing along with headerCount.
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, headerCount));
    }
}
