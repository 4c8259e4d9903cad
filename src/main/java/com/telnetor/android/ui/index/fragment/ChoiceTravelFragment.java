/*
 * Shows a paged feed of travel content cards from one of two server channels: "recommend", or a
 * nearby channel for any other type. interceptLoad builds the start/limit offsets, onBeforeRequest
 * picks the channel query key, and replaceItems/appendItems drop duplicate entries before they
 * reach the adapter. bindItem fills each card and tags its views with the bean, target URLs and
 * tracking data, so clickView can handle likes, follows, collects and navigation from those tags
 * alone. Like and follow change local state at once and roll back when the request fails. Follow
 * changes reach other instances of this fragment through a sticky FollowEvent on EventBus, which
 * the fragment listens to from onAttach to onDetach.
 */
package com.telnetor.android.ui.index.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.ListDialog;
import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.bean.InfoModel;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.event.FollowEvent;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.index.bean.ChoiceTravelBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.CollapsibleTextView;
import com.telnetor.android.widget.SpecialTextView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.trs.app.aim_tip.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.account.AccountService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import com.telnetor.android.analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class ChoiceTravelFragment extends BaseRecyclerFragment<ChoiceTravelBean> {
    /**
     * 15dp, used both as the card padding and as the screen margin that is subtracted to get
     * contentWidth.
     */
    public int horizontalPadding;
    public int singleImageHeight;
    public int doubleImageWidth;
    public int doubleImageHeight;
    public int tripleImageWidth;
    public int tripleImageHeight;
    /**
     * Extra height added to a description's cached line height when the description view is given
     * a fixed height.
     */
    public int commentSpacing = 0;

    /**
     * Dialog currently shown by showCollectDialog; each call replaces it with a new instance.
     */
    public ListDialog actionDialog;
    /**
     * Read from the "refresh" argument; it decides whether pull-to-refresh is enabled.
     */
    public boolean refreshOnStart;
    /**
     * Compared with "recommend" to choose both the endpoint and the analytics tabName; any other
     * value, including null, counts as nearby.
     */
    public String travelType;
    public Typeface typeface;
    /**
     * Only set through setDataListener, which also starts a refresh load.
     */
    public HomeRefreshListener dataListener;
    @APIService
    HomeService homeService;
    @APIService
    UserService userService;

    /**
     * Screen width minus both horizontal margins; the single-image width, and the base for the
     * two- and three-image widths.
     */
    public int contentWidth;

    /**
     * Author whose follow button was tapped while logged out; it is followed once the login page
     * returns RESULT_OK for request code 57, then cleared.
     */
    public AuthorBean pendingFollowAuthor;

    /**
     * No "refresh" argument is stored, so Bundle.getBoolean returns false in initView and
     * pull-to-refresh starts disabled.
     */
    public static ChoiceTravelFragment newInstance(String type) {
        ChoiceTravelFragment fragment = new ChoiceTravelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ChoiceTravelFragment newInstanceWithRefresh(String type, boolean refresh) {
        ChoiceTravelFragment fragment = new ChoiceTravelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putBoolean("refresh", refresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.choice_travel_fragment;
    }

    @Override
    public void onBeforeRequest() {
        // Only an exact "recommend" selects the recommend endpoint; null or any other type falls
        // through to the nearby one.
        if (TextUtils.equals(travelType, "recommend"))
            queryKey = "discover/channel/recommend.html";
        else
            queryKey = "discover/channel/nearby.html";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Page size is also the step of the offset in interceptLoad, so the two stay in step.
        pageSize = 10;
        // Both factory methods set arguments, so getArguments is non-null when the fragment is
        // created through them.
        travelType = getArguments().getString("type");
        refreshOnStart = getArguments().getBoolean("refresh");
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        setPullEnabled(refreshOnStart, false);

        ((LinearLayout) emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0, ViewUtils.dp2px(mContext, 40.0F), 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 57 is the request code passed to goActionPage in clickView's follow branch. The view
        // argument is null, so no button is hidden directly; updateFollowState rebinds the rows
        // instead.
        if (resultCode == Activity.RESULT_OK && requestCode == 57) {
            if (pendingFollowAuthor != null) {
                followAuthor(pendingFollowAuthor, null);
                pendingFollowAuthor = null;
            }
        }
    }

    @Override
    public void initAdapter() {
        // Image sizes are computed once here. Example at 1080px and density 3: padding 45, gap 9,
        // contentWidth 990, single height 545; double width (990-9)/2 = 490 and height 316; triple
        // width (990-18)/3 = 324 and height 318. Integer division and the int casts drop the
        // fractions.
        typeface = ViewUtils.getTypeface(mContext, "woff.ttf");

        horizontalPadding = ViewUtils.dp2px(mContext, 15.0F);
        // Despite its name, this is the horizontal gap between side-by-side images.
        int verticalPadding = ViewUtils.dp2px(mContext, 3.0F);
        contentWidth = ViewUtils.getScreenWidth(mContext) - 2 * horizontalPadding;
        singleImageHeight = (int) (contentWidth * 0.5507246F);

        doubleImageWidth = (contentWidth - verticalPadding) / 2;
        doubleImageHeight = (int) (doubleImageWidth * 0.64534885F);

        tripleImageWidth = (contentWidth - 2 * verticalPadding) / 3;
        tripleImageHeight = (int) (tripleImageWidth * 0.9823009F);

        commentSpacing = ViewUtils.dp2px(mContext, 15.0F);

        recyclerAdapter = new TelnetorAdapter(R.layout.layout_travel_item) {
            public void convertItem(com.telnetor.android.base.adapter.BaseViewHolder holder, final ChoiceTravelBean bean) {
                // Only the first card gets top padding, so the space between later cards comes
                // from the previous card's bottom padding alone.
                if (holder.getAdapterPosition() == 0) {
                    holder.itemView.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
                } else {
                    holder.itemView.setPadding(horizontalPadding, 0, horizontalPadding, horizontalPadding);
                }
                //ugc曝光
                int adapterPosition = holder.getAdapterPosition();
                String contentId = bean.contentId;
                String contentType = bean.contentType;
                // Exposure is reported on every bind, so a rebind triggered by notifyItemChanged
                // reports it again. With a null view, the varargs alone supply sortNum, itemId and
                // ugcType.
                trackEvent(null, "find_page_ugc_region_ugc_exposure", adapterPosition, contentId, contentType);
                bindItem(holder, bean);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                // Bridges the adapter library's holder type to the app's BaseViewHolder and the
                // typed bean.
                convertItem((BaseViewHolder) holder, (ChoiceTravelBean) item);
            }
        };
        // Change animations are turned off so that the notifyItemChanged calls from follow updates
        // redraw a row in place instead of cross-fading it.
        if (recyclerView.getItemAnimator() != null) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void showErrorState() {
        super.showErrorState();
        // After an error, paging is switched off.
        setLoadMoreEnabled(false);
    }

    @Override
    public Type getDataType() {
        // Gson needs the full generic shape of the response to build ChoiceTravelBean items.
        return new TypeToken<ResponseEntity<UserCollections<ChoiceTravelBean>>>() {
        }.getType();
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // pageIndex is an item offset, not a page number: a refresh sends start=0, and each later
        // load adds pageSize, giving 10, 20 and so on with limit=10.
        paramMap = new HashMap<>();
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }

    @Override
    public void appendItems(List list) {
        if (recyclerAdapter != null) {
            // Removes items equal to ones already shown; the incoming list is changed in place
            // before it is added.
            list.removeAll(recyclerAdapter.getData());
            recyclerAdapter.addItems(list);
        }
    }

    @Override
    public void replaceItems(List list) {
        if (recyclerAdapter != null) {
            recyclerAdapter.setHeaderAndEmpty(true);
            if (list != null && !list.isEmpty()) {
                // LinkedHashSet drops equal duplicates and keeps the first occurrence, in server
                // order.
                LinkedHashSet<ChoiceTravelBean> linkedHashSet = new LinkedHashSet<>(list);
                recyclerAdapter.setItems(new ArrayList<>(linkedHashSet));
            } else {
                // A null or empty result clears the list and shows the empty view.
                recyclerAdapter.setItems(new ArrayList<>());
                recyclerAdapter.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        // Every case reads its data from tags that bindItem set on the clicked view.
        switch (view.getId()) {
            case R.id.tv_funny_praise: {
                /** 点赞 */
                ChoiceTravelBean likeBean = (ChoiceTravelBean) view.getTag();
                AccountService likeAccountService = (AccountService) mContext.getService("account");
                // When logged out, a like opens the login page and returns before any tracking;
                // nothing resumes the like after login.
                if (!likeAccountService.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                if (likeBean != null) {
                    // The tag is the same bean object held by the adapter, so toggleLike changes
                    // the list data directly.
                    toggleLike(likeBean, view);
                }
                trackEvent(view, "find_page_ugc_region_like_click");
                break;
            }
            case R.id.rl_img_one:
            case R.id.cv_img_author:
                // The author homepage URL that bindItem stored under tag_event_action.
                String url = (String) view.getTag(R.id.tag_event_action);
                goActionPage(url);
                trackEvent(view, "find_page_ugc_region_head_photo_click");
                break;
            case R.id.tv_ad_name:
                // Either poiUrl or travelUrl, depending on the content type chosen in bindItem.
                goActionPage((String) view.getTag());
                break;
            case R.id.rl_travel_item:
                goActionPage((String) view.getTag());
                trackEvent(view, "find_page_ugc_region_ugc_click");
                break;
            case R.id.tv_funny_remark:
                // Either the travel page with scrollComment or the comment list, chosen in
                // bindItem from commentNum.
                goActionPage((String) view.getTag());
                trackEvent(view, "find_page_ugc_region_remark_click");
                break;
            case R.id.tv_follow_author: {
                /** 是否关注作者 */
                AuthorBean author = (AuthorBean) view.getTag();
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    // Unlike the like and collect branches, a follow is remembered and finished in
                    // onActivityResult after login.
                    pendingFollowAuthor = author;
                    goActionPage("telnetor://login", 57);
                    return;
                }
                followAuthor(author, view);
                trackEvent(view, "find_page_ugc_region_follow_click");
                break;
            }
            case R.id.tv_funny_count:
                /** 采集 */
                ChoiceTravelBean bean = (ChoiceTravelBean) view.getTag();
                AccountService accountService2 = (AccountService) mContext.getService("account");
                if (!accountService2.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                if (bean != null) {
                    // Opens album selection; the actual request happens in collectAlbums once
                    // albums are confirmed.
                    showCollectDialog((SpecialTextView) view, bean, bean.contentId, bean.contentType);
                }

                trackEvent(view, "find_page_ugc_region_collect_click");
                break;
            default:
                break;
        }
    }

    /**
     * 采集、收藏
     */
    public final void showCollectDialog(final SpecialTextView collectView, final ChoiceTravelBean travelBean,
                                        String contentId, String contentType) {

        // ListDialog receives the content id and type through the bundle, and reports the chosen
        // albums as a List<AlbumUpdateBean> in the tag of its bottom_bar view.
        actionDialog = new ListDialog();
        actionDialog.setCancelable(true);
        actionDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.bottom_bar) {
                    List<AlbumUpdateBean> beans = (List<AlbumUpdateBean>) v.getTag();
                    // An empty or missing selection just closes the dialog without a request.
                    if (beans == null || beans.isEmpty()) {
                        actionDialog.dismiss();
                        return;
                    }
                    // The progress toast is dismissed in both callbacks of collectAlbums.
                    showToastDialog("采集中");
                    collectAlbums(collectView, travelBean, beans);
                    actionDialog.dismiss();
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("contentType", contentType);
        showDialog(bundle, actionDialog);
    }

    /**
     * 把内容采集到所选的专辑
     */
    public final void collectAlbums(final SpecialTextView collectView, final ChoiceTravelBean travelBean,
                                    List<AlbumUpdateBean> beans) {
        // Builds indexed form fields. Example with an existing album "a1" and a new album titled
        // "Trip": albums[0].albumId=a1 and albums[1].title=Trip, and each index also gets
        // contentId, contentType and type.
        HashMap<String, String> params = new HashMap<>();
        int size = beans.size();
        for (int i = 0; i < size; i++) {
            String prefix = "albums[" + i + "].";
            AlbumUpdateBean albumBean = beans.get(i);
            // 没有专辑 id 时按标题新建专辑
            if (TextUtils.isEmpty(albumBean.albumId)) {
                params.put(prefix + "title", albumBean.title);
            } else {
                params.put(prefix + "albumId", albumBean.albumId);
            }
            params.put(prefix + "contentId", "" + albumBean.contentId);
            params.put(prefix + "contentType", "" + albumBean.contentType);
            params.put(prefix + "type", "" + albumBean.type);
        }
        HttpUtil.request(this, homeService.albumUpdate(params), new HttpResponse<AlbumResultBean>() {
            @Override
            public void onSuccess(AlbumResultBean result) {
                dismissToastDialog();
                if (result != null) {
                    // The server's values replace the local count and status rather than being
                    // adjusted locally. A null result dismisses the progress toast but changes
                    // nothing else.
                    collectView.setSelected(result.isCollected);
                    travelBean.collectionNum = result.collectNum;
                    travelBean.collectedStatus = result.isCollected;
                    setCountText(travelBean.collectionNum, collectView);
                    if (result.needNotice) {
                        ToastUtils.show("采集成功，可至“我的-采集”中查看");
                    }
                    // Broadcast so that other screens holding album data can react to the new
                    // collection.
                    mContext.sendBroadcast(new Intent("com.telnetor.android.album"));
                }
            }

            @Override
            public void onFailure(HttpCode errCode) {
                // On failure, only the progress toast is dismissed; the count and selection are
                // unchanged.
                dismissToastDialog();
            }
        });
    }

    /**
     * 设置最热游玩或周边游玩item数据
     */
    public final void bindItem(final com.telnetor.android.base.adapter.BaseViewHolder holder, final ChoiceTravelBean bean) {
        // Views are recycled, so each branch below sets both the shown and the hidden state. The
        // position, content id and type tags on every clickable view feed trackEvent.
        holder.itemView.setOnClickListener(this);
        // The untagged slot holds the target URL that clickView opens; the keyed tags are used
        // only for analytics.
        holder.itemView.setTag(bean.travelUrl);

        holder.itemView.setTag(R.id.tag_position, holder.getAdapterPosition());
        holder.itemView.setTag(R.id.tag_itemId, bean.contentId);
        holder.itemView.setTag(R.id.tag_ugcType, bean.contentType);
        if (bean.author != null) {
            /** 作者头像 */
            CircleImageView imgAuthor = (CircleImageView) holder.getView(R.id.cv_img_author);
            ImageLoader.loadAvatar(mContext, bean.author.logo, imgAuthor);
            // honorLevel 1 shows the V badge on the avatar; any other level hides it.
            if (bean.author.honorLevel == 1) {
                imgAuthor.setVTag(true, 9);
            } else {
                imgAuthor.setVTag(false, 9);
            }
            /** 主页 */
            RelativeLayout rl_imgOne = (RelativeLayout) holder.getView(R.id.rl_img_one);

            String authorUrlStr = "telnetor://authorInfo?authorId=" + bean.author.id;
            rl_imgOne.setOnClickListener(this);
            rl_imgOne.setTag(R.id.tag_event_action, authorUrlStr);
            rl_imgOne.setTag(R.id.tag_position, holder.getAdapterPosition());
            rl_imgOne.setTag(R.id.tag_itemId, bean.contentId);
            rl_imgOne.setTag(R.id.tag_ugcType, bean.contentType);

            /** 作者名 */
            TextView tvNickName = (TextView) holder.getView(R.id.tv_nickName);
            if (!TextUtils.isEmpty(bean.author.name)) {
                // Names longer than 8 UTF-16 chars are cut and given an ellipsis: "ABCDEFGHIJ"
                // becomes "ABCDEFGH…".
                if (bean.author.name.length() > 8) {
                    tvNickName.setText(bean.author.name.substring(0, 8) + "…");
                } else {
                    tvNickName.setText(bean.author.name);
                }
            }
            if (!TextUtils.isEmpty(bean.author.memberIcon)) {
                // The member icon loads asynchronously and is drawn to the right of the name at
                // 18dp. Without an icon, the drawables are cleared so a recycled row does not keep
                // the previous author's icon.
                ImageLoader.loadBitmap(mContext, bean.author.memberIcon, bitmap -> setRightIcon(tvNickName, bitmap));
                tvNickName.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 8.5f));
            } else {
                tvNickName.setCompoundDrawablePadding(0);
                tvNickName.setCompoundDrawables(null, null, null, null);
            }
            /** 关注 */
            TextView tvFollowAuthor = (TextView) holder.getView(R.id.tv_follow_author);
            tvFollowAuthor.setOnClickListener(this);
            tvFollowAuthor.setTag(bean.author);
            tvFollowAuthor.setTag(R.id.tag_position, holder.getAdapterPosition());
            tvFollowAuthor.setTag(R.id.tag_itemId, bean.contentId);
            tvFollowAuthor.setTag(R.id.tag_ugcType, bean.contentType);
            // 关注按钮
            if (!bean.author.isFollow) {
                tvFollowAuthor.setVisibility(View.VISIBLE);
            } else {
                tvFollowAuthor.setVisibility(View.GONE);
            }
            /** 地区 */
            TextView tvCityName = (TextView) holder.getView(R.id.tv_city_name);
            if (!TextUtils.isEmpty(bean.author.cityName)) {
                tvCityName.setVisibility(View.VISIBLE);
                tvCityName.setText(bean.author.cityName);
            } else {
                tvCityName.setVisibility(View.GONE);
            }
            /** 家庭成员 */
            TextView tv_familyInfo = (TextView) holder.getView(R.id.tv_familyInfo);
            if (!TextUtils.isEmpty(bean.author.familyInfo)) {
                tv_familyInfo.setVisibility(View.VISIBLE);
                tv_familyInfo.setText(bean.author.familyInfo);
            } else {
                tv_familyInfo.setVisibility(View.GONE);
            }

        }
        /** 描述 */
        CollapsibleTextView tvTravlDescription = (CollapsibleTextView) holder.getView(R.id.tv_travl_description);
        if (!TextUtils.isEmpty(bean.comment)) {
            tvTravlDescription.setSuffixTextBold(false);
            tvTravlDescription.setAllowExpand(false);

            // An InfoModel is created if missing and handed to the view. When it already carries a
            // positive lineHeight, that height plus commentSpacing fixes the view's height;
            // otherwise the view wraps its content.
            tvTravlDescription.setFullString(bean.comment);
            if (bean.infoModel == null) {
                bean.infoModel = new InfoModel();
            }
            if (bean.infoModel != null && bean.infoModel.lineHeight > 0) {
                tvTravlDescription.getLayoutParams().height = bean.infoModel.lineHeight
                        + commentSpacing;
                tvTravlDescription.requestLayout();
            } else {
                tvTravlDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tvTravlDescription.requestLayout();
            }
            tvTravlDescription.setInfoModel(bean.infoModel);
        } else {
            // An empty comment clears the text of the recycled view.
            tvTravlDescription.setText("");
        }
        /** poi */
        TextView tvAdName = (TextView) holder.getView(R.id.tv_ad_name);
        if (!TextUtils.isEmpty(bean.poiName)) {
            tvAdName.setVisibility(View.VISIBLE);
            ViewUtils.setText(tvAdName, bean.poiName);
            tvAdName.setOnClickListener(ChoiceTravelFragment.this);
            // Only travelPlace items get the tinted location icon and open poiUrl; other types
            // open the travel page and have the icon removed.
            if (TextUtils.equals("travelPlace", bean.contentType)) {
                Drawable drawable = ViewUtils.getTintedDrawable(R.drawable.loc_red_tag, R.color.red_bg);
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
                // first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvAdName.setCompoundDrawables(drawable, null, null, null);
                tvAdName.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 2.0F));
                tvAdName.setTag(bean.poiUrl);
            } else {
                tvAdName.setTag(bean.travelUrl);
                tvAdName.setCompoundDrawables(null, null, null, null);
            }
        } else {
            tvAdName.setVisibility(View.GONE);
        }
        /** 收藏 */
        SpecialTextView tvFunnyCount = (SpecialTextView) holder.getView(R.id.tv_funny_count);
        setCountText(bean.collectionNum, tvFunnyCount);
        // The bean itself is the tag, so the collect click and its callback update the same
        // object.
        tvFunnyCount.setTag(bean);
        tvFunnyCount.setSelected(bean.collectedStatus);
        tvFunnyCount.setOnClickListener(this);
        tvFunnyCount.setTag(R.id.tag_position, holder.getAdapterPosition());
        tvFunnyCount.setTag(R.id.tag_itemId, bean.contentId);
        tvFunnyCount.setTag(R.id.tag_ugcType, bean.contentType);

        /** 评论 */
        SpecialTextView tvFunnyRemark = (SpecialTextView) holder.getView(R.id.tv_funny_remark);
        setCountText(bean.commentNum, tvFunnyRemark);
        tvFunnyRemark.setOnClickListener(this);
        tvFunnyRemark.setTag(R.id.tag_position, holder.getAdapterPosition());
        tvFunnyRemark.setTag(R.id.tag_itemId, bean.contentId);
        tvFunnyRemark.setTag(R.id.tag_ugcType, bean.contentType);
        // With comments, the flag is appended with "&", so travelUrl is expected to already carry
        // a query string. Without comments, the link opens the comment list with the keyboard,
        // e.g. refContentId=123&refContentType=video&autoKeyboard=true.
        if (bean.commentNum > 0) {
            tvFunnyRemark.setTag(bean.travelUrl + "&scrollComment=true");
        } else {
            tvFunnyRemark.setTag("telnetor://commentlist?refContentId=" + bean.contentId + "&refContentType=" + bean.contentType + "&autoKeyboard=true");
        }
        /** 点赞 */
        SpecialTextView tvFunnyPraise = (SpecialTextView) holder.getView(R.id.tv_funny_praise);
        setCountText(bean.likeNum, tvFunnyPraise);
        tvFunnyPraise.setSelected(bean.likeStatus);
        // toggleLike's failure path compares this tag with its bean, to avoid redrawing a holder
        // that has since been rebound to another item.
        tvFunnyPraise.setTag(bean);
        tvFunnyPraise.setOnClickListener(this);
        tvFunnyPraise.setTag(R.id.tag_position, holder.getAdapterPosition());
        tvFunnyPraise.setTag(R.id.tag_itemId, bean.contentId);
        tvFunnyPraise.setTag(R.id.tag_ugcType, bean.contentType);

        /** 图片 */
        int listSize = bean.imageInfos.size();
        /** 图片父布局 */
        LinearLayout llShowImage = (LinearLayout) holder.getView(R.id.ll_show_image);
        /** 第二张配图 */
        ImageView ivBottomImageLeft = (ImageView) holder.getView(R.id.iv_bottom_image_left);
        /** 第三张配图的容器 */
        FrameLayout fLayoutBottomImgRight = (FrameLayout) holder.getView(R.id.rl_fl_for_bottom_image_right);
        /** 第一张配图 */
        ImageView ivBottomImageRight = (ImageView) holder.getView(R.id.iv_bottom_image_right);
        /** 第三张配图 */
        ImageView ivMiddleImage = (ImageView) holder.getView(R.id.iv_middle_image);
        ImageView ivPlayVideo = (ImageView) holder.getView(R.id.iv_play_video);
        TextView restImageSize = (TextView) holder.getView(R.id.tv_rest_img_size);

        // mediaType 1 marks video content and shows the play icon over the images.
        if (bean.mediaType == 1) {
            ivPlayVideo.setVisibility(View.VISIBLE);
        } else {
            ivPlayVideo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.restImageSizeStr)) {
            restImageSize.setVisibility(View.VISIBLE);
            restImageSize.setText(bean.restImageSizeStr);
        } else {
            restImageSize.setVisibility(View.GONE);
        }

        // One image spans the full width with a 44dp play icon; two or three images use a 33dp
        // icon. Any other count changes none of these sizes or visibilities.
        if (listSize == 1) {
            llShowImage.getLayoutParams().height = singleImageHeight;

            ivBottomImageLeft.setVisibility(View.GONE);
            fLayoutBottomImgRight.setVisibility(View.GONE);
            // video icon size
            int videoIconSize = ViewUtils.dp2px(mContext, 44.0F);
            ivPlayVideo.getLayoutParams().width = videoIconSize;
            ivPlayVideo.getLayoutParams().height = videoIconSize;

            // The first image always goes into ivBottomImageRight, with a corner radius of 8 and a
            // target size matching the computed slot.
            ImageLoader.loadRoundImage(mContext, bean.imageInfos.get(0), ivBottomImageRight, 8, contentWidth, singleImageHeight);

        } else if (listSize == 2) {
            // video icon size
            int videoIconSize = ViewUtils.dp2px(mContext, 33.0F);
            ivPlayVideo.getLayoutParams().width = videoIconSize;
            ivPlayVideo.getLayoutParams().height = videoIconSize;

            ivBottomImageLeft.setVisibility(View.VISIBLE);
            fLayoutBottomImgRight.setVisibility(View.GONE);
            llShowImage.getLayoutParams().height = doubleImageHeight;

            // The first image gets rounded left corners and the second rounded right corners, so
            // the pair reads as one rounded block.
            ImageLoader.loadLeftRoundImage(mContext, bean.imageInfos.get(0), ivBottomImageRight, 8, doubleImageWidth, doubleImageHeight);
            ImageLoader.loadRightRoundImage(mContext, bean.imageInfos.get(1), ivBottomImageLeft, 8, doubleImageWidth, doubleImageHeight);

        } else if (listSize == 3) {
            // video icon size
            int videoIconSize = ViewUtils.dp2px(mContext, 33.0F);
            ivPlayVideo.getLayoutParams().width = videoIconSize;
            ivPlayVideo.getLayoutParams().height = videoIconSize;

            ivBottomImageLeft.setVisibility(View.VISIBLE);
            fLayoutBottomImgRight.setVisibility(View.VISIBLE);

            llShowImage.getLayoutParams().height = tripleImageHeight;

            ImageLoader.loadLeftRoundImage(mContext, bean.imageInfos.get(0), ivBottomImageRight, 8, tripleImageWidth, tripleImageHeight);
            // In the three-image layout, the centre image is loaded without rounding; only the
            // outer two get rounded corners.
            ImageLoader.loadImage(mContext, bean.imageInfos.get(1), ivBottomImageLeft, tripleImageWidth, tripleImageHeight);
            ImageLoader.loadRightRoundImage(mContext, bean.imageInfos.get(2), ivMiddleImage, 8, tripleImageWidth, tripleImageHeight);

        }

    }

    private void setRightIcon(TextView tv, Bitmap bitmap) {
        // The bitmap is wrapped and given 18dp square bounds, since setCompoundDrawables only
        // draws a drawable that has bounds.
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        int size = ViewUtils.dp2px(mContext, 18.0F);
        drawable.setBounds(0, 0, size, size);
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 设置最热游玩或者周边游玩数量
     */
    public final void setCountText(int count, SpecialTextView textView) {
        if (count > 0) {
            if (count > 999) {
                textView.setText("999+");
            } else {
                textView.setText(count + "");
            }
        } else {
            textView.setText("");
        }
    }

    /**
     * Sets isFollow on every loaded item by the same author and notifies each changed position, so
     * bindItem runs again and shows or hides the follow button. Any exception during the scan is
     * swallowed.
     */
    public final void updateFollowState(String id, boolean isFollow) {
        Logger.i("isFollow-->" + isFollow);
        if (recyclerAdapter != null && recyclerAdapter.getData().size() > 0) {
            int size = recyclerAdapter.getData().size();
            if (size <= 0) return;
            try {
                for (int i = 0; i < size; i++) {
                    ChoiceTravelBean travel = (ChoiceTravelBean) recyclerAdapter.getData().get(i);
                    if (travel.author != null && TextUtils.equals(travel.author.id, id)) {
                        travel.author.isFollow = isFollow;
                        recyclerAdapter.notifyItemChanged(i);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 关注作者
     */
    public final void followAuthor(final AuthorBean author, final View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", author.id);
        params.put("type", !author.isFollow ? "0" : "1");
        if (!author.isFollow) {
            author.isFollow = true;
        } else {
            author.isFollow = false;
        }
        if (view instanceof TextView) {
            if (author.isFollow) {
                // The button is only hidden when the author is now followed; an unfollow leaves
                // visibility to the rebind in updateFollowState.
                view.setVisibility(View.GONE);
            }
        }
        updateFollowState(author.id, author.isFollow);
        HttpUtil.request(this, userService.focusUser(params), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity entity) {
                if (entity != null) {
                    int code = entity.code;
                    if (code == 200) {
                        ToastUtils.show("关注成功");
                        FollowEvent followEvent = new FollowEvent(ChoiceTravelFragment.this.hashCode(), author.isFollow, author.id);
                        EventBus.getDefault().post(followEvent);
                    } else {
                        NetCommonUtils.netWorkError(code, entity.message);
                    }
                } else {
                    ToastUtils.show("网络错误");
                }
            }

            @Override
            public void onFailure(HttpCode errCode) {
                author.isFollow = !author.isFollow;
                updateFollowState(author.id, author.isFollow);
            }
        });
    }

    /**
     * 点赞、取消点赞
     *
     * @param bean 旅行model
     */
    public final void toggleLike(final ChoiceTravelBean bean, final View view) {
        final boolean prevLikeStatus = bean.likeStatus;
        final int prevLikeNum = bean.likeNum;
        if (bean.likeStatus) {
            bean.likeStatus = false;
            bean.likeNum--;
            if (bean.likeNum <= 0) {
                bean.likeNum = 0;
            }
        } else {
            bean.likeStatus = true;
            bean.likeNum++;
        }
        if (view instanceof SpecialTextView) {
            setCountText(bean.likeNum, (SpecialTextView) view);
            view.setSelected(bean.likeStatus);
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(bean.contentId)) {
            params.put("contentId", bean.contentId);
        }
        if (!TextUtils.isEmpty(bean.contentType)) {
            params.put("contentType", bean.contentType);
        }
        // Sent after the toggle, so "0" means the item is now liked and "1" that it is now
        // unliked.
        params.put("type", (bean.likeStatus ? "0" : "1"));
        HttpUtil.request(this, userService.socialLike(params), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean jifenBean) {
                if (jifenBean != null && jifenBean.jifenCount > 0) {
                    // Points are only announced when the server grants a positive amount.
                    ToastUtil2.show("积分+ " + jifenBean.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode errCode) {
                // Restores the saved values rather than toggling again, so the exact earlier count
                // returns.
                bean.likeStatus = prevLikeStatus;
                bean.likeNum = prevLikeNum;
                if (view instanceof SpecialTextView && view.getTag() == bean) {
                    setCountText(bean.likeNum, (SpecialTextView) view);
                    view.setSelected(bean.likeStatus);
                }
            }
        });
    }

    public void setDataListener(HomeRefreshListener dataListener) {
        this.dataListener = dataListener;
        // Setting the listener also starts a refresh load.
        loadData(true);
    }

    /**
     * Builds the analytics properties. Tags on the view supply sortNum, itemId and ugcType, and a
     * missing or mistyped tag is caught, so those keys are just skipped. The varargs then
     * overwrite the same keys in order: position, content id, content type.
     */
    public final void trackEvent(View view, String event, Object... params) {
        HashMap<String, Object> sensors = new HashMap<>();
        // The city id falls back to an empty string when none is stored.
        String cityId = PrefsUtils.getString(mContext, "cityId", "", null);
        if (view != null) {
            try {
                //ugc图前端排序的位置
                int sortNum = (int) view.getTag(R.id.tag_position);
                //ugc内容Id
                String itemId = (String) view.getTag(R.id.tag_itemId);
                //ugc类型（图文video travelPlace）
                String ugcType = (String) view.getTag(R.id.tag_ugcType);
                sensors.put("sortNum", sortNum);
                sensors.put("itemId", itemId);
                sensors.put("ugcType", ugcType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //选择的城市ID
        sensors.put("selectCityId", cityId);
        //访问入口页面（精品游记 nearbyTravel）
        if (TextUtils.equals(travelType, "recommend")) {
            sensors.put("tabName", "essentialTravel");
        } else {
            sensors.put("tabName", "nearbyTravel");
        }
        if (params != null) {
            // Only the first three extra values are used; additional ones are ignored.
            String[] keys = {"sortNum", "itemId", "ugcType"};
            for (int i = 0; i < params.length && i < keys.length; i++) {
                // Extra params are stored in order as position, content id and content type.
                sensors.put(keys[i], params[i]);
            }
        }
        AnalyticsTracker.getInstance().track(event, sensors);
    }

    /**
     * Being sticky, the last posted FollowEvent is also delivered when the fragment registers.
     * Events whose hashTag equals this fragment's hashCode came from its own followAuthor and are
     * skipped.
     */
    @Subscribe(sticky = true)
    public void onNewFlowEvent(FollowEvent event) {
        Logger.i("currentPage-->" + ChoiceTravelFragment.this.getClass().getSimpleName() + "  pageName" + event.hashTag);
        int pageName = hashCode();
        if (pageName != event.hashTag) {
            updateFollowState(event.id, event.isFollow);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is paired with the unregister in onDetach, which keeps a single
        // registration per attach; registering the same subscriber twice makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

}
