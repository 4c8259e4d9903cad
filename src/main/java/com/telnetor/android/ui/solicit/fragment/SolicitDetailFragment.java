/*
 * Shows the detail page of one solicit: a collapsing header filled from the detail response, with
 * a two-column staggered grid of contributed items below it that pages by offset. initView reads
 * the solicit id and type from the fragment arguments, wires the app bar and scroll listeners and
 * starts the first load. interceptLoad rebuilds the shared paramMap that requestData sends; on a
 * refresh the response fills the header through bindHeader and its helpers, and on every page it
 * supplies the grid items. Each bind step stores a model object or url as a view's tag, and
 * clickView reads that tag back to navigate, open dialogs, share, follow or like. Follow and like
 * update the model and label before their request and restore them in onFailure.
 */
package com.telnetor.android.ui.solicit.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.SolicitDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.index.bean.IndexRecommendItemBean;
import com.telnetor.android.ui.index.bean.SolicitDetailBean;
import com.telnetor.android.ui.index.bean.SolicitItemBean;
import com.telnetor.android.ui.solicit.bean.RuleEntity;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.ButtonScrollListener;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.view.text.R;

import com.telnetor.android.util.ToastUtil2;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.account.AccountService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.StatusBarUtils;

/**
 * 悬赏详情页
 */
public class SolicitDetailFragment extends BaseRecyclerFragment<IndexRecommendItemBean> {

    /**
     * Negative top margin of -10 dp, applied to a row's ycontent_layout for "suggest_item" and
     * "travel" rows; every other row type resets that margin to 0.
     */
    public int marginOffset = 0;

    /**
     * Stays hidden until bindHeader receives a ShareModel, which it also stores as this view's tag
     * for the iv_share click case.
     */
    public ImageView shareButton;

    /**
     * Lower clamp for a grid image height derived from the image's aspect ratio; set in
     * initAdapter as a fixed multiple of itemWidth.
     */
    public int minItemHeight = 0;

    /**
     * Upper clamp for the aspect-ratio image height; also a fixed multiple of itemWidth.
     */
    public int maxItemHeight = 0;

    /**
     * Image height given to every "suggest_item" row, replacing any height derived from the aspect
     * ratio.
     */
    public int suggestItemHeight = 0;

    public Toolbar toolbar;

    public View titleLayout;

    public Typeface iconTypeface;

    /**
     * Pixel width of one grid column. It is used to derive image heights and as the width passed
     * to the sized image load.
     */
    public int itemWidth;

    /**
     * Width of the location drawable shown left of the distance text, kept at a 20:24 ratio to
     * iconHeight.
     */
    public int iconWidth;

    public int iconHeight;

    /**
     * Starts GONE in initView. bindContributeButton shows it when the detail carries button text,
     * and the list scroll listener slides it in and out.
     */
    public Button contributeButton;

    /**
     * Horizontal list of other solicits, found and filled in bindOtherSolicits.
     */
    public RecyclerView otherSolicitList;

    public AppBarLayout appBarLayout;

    /**
     * Read from the "solicitid" and "type" fragment arguments. Each is added to the request
     * parameters only when it is non-empty.
     */
    public String solicitId,solicitType;


    /**
     * Provides the detail request issued in requestData.
     */
    @APIService
    HomeService homeService;
    /**
     * Provides the tag-follow, user-follow and like requests.
     */
    @APIService
    UserService userService;

    @Override
    public void initAdapter() {

        queryKey = "solicit/solicitDetail.html";
        // About -30 px on a density-3 screen. It pulls the content block up over the bottom of the
        // image.
        marginOffset = ViewUtils.dp2px(mContext, -10);
        iconTypeface = ViewUtils.loadTypeface(mContext, "woff.ttf");
        // Screen width minus two 8 dp side gaps and four 3 dp gaps, split over two columns. For a
        // 1080 px screen at density 3 this is (1080 - 48 - 36) / 2 = 498 px.
        itemWidth = (ViewUtils.getScreenWidth(mContext) -
                ViewUtils.dp2px(mContext, 8) * 2 -
                ViewUtils.dp2px(mContext, 3) * 4) / 2;
        iconHeight = ViewUtils.dp2px(mContext, 8);
        // With iconHeight 24 px (8 dp at density 3), this gives 24 * 20 / 24 = 20 px.
        iconWidth = (int) (iconHeight * 20 / 24.0f);
        // For itemWidth 498, the suggest, min and max heights come out at about 540, 369 and 882
        // px after the int casts truncate.
        suggestItemHeight = (int) (1.0857143f * itemWidth);
        minItemHeight = (int) (0.74285716f * itemWidth);
        maxItemHeight = (int) (1.7714286f * itemWidth);
        // The adapter starts with no data; every row bind goes through convertItem so it can use
        // the sizes computed above.
        recyclerAdapter = new TelnetorAdapter<IndexRecommendItemBean>(R.layout.home_middle_rv_item, null) {
            @Override
            public void convert(BaseViewHolder helper, IndexRecommendItemBean item) {
                convertItem(helper, item);
            }
        };
        // 5 dp side padding on the grid, on top of the per-column gaps counted in itemWidth.
        int margin = ViewUtils.dp2px(mContext, 5);
        recyclerView.setPadding(margin, 0, margin, 0);
    }

    /**
     * Binds one grid row and resets every optional view in both branches, because rows are
     * recycled between item types. It also writes the computed image height back onto the bean.
     */
    public final void convertItem(BaseViewHolder helper, IndexRecommendItemBean item) {
        ImageView itemImage = (ImageView) helper.getView(R.id.item_image);
        // The height is computed once and cached on the bean, so later binds of the same item skip
        // this. An item with imageWidth 0 keeps height 0 unless it is a suggest row.
        if (item.height == 0) {
            if (item.imageWidth != 0) {
                try {
                    // Scales the image's aspect ratio to the column width. A 1000x2000 image at
                    // itemWidth 498 gives 996, which is then clamped down to maxItemHeight (about
                    // 882); a 1000x500 image gives 249, which is raised to minItemHeight (about
                    // 369).
                    item.height = (int) (((float) item.imageHeight / item.imageWidth) * (float)itemWidth);
                } catch (Exception e) {
                }
                if (item.height == 0 || item.height < minItemHeight) {
                    item.height = minItemHeight;
                } else if (item.height > maxItemHeight) {
                    item.height = maxItemHeight;
                }
            }
        }
        // Suggest rows always use the fixed suggestItemHeight, whatever was cached above.
        if(TextUtils.equals("suggest_item",item.viewType)){
            item.height=suggestItemHeight;
        }
        // The image view is resized and loaded only when a positive height is known; otherwise the
        // image view is left as it is.
        if (item.height > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemImage.getLayoutParams();
            params.height = item.height;
            itemImage.setLayoutParams(params);
            // The image is loaded at exactly the column width and the chosen row height, with the
            // item's baseColor passed to the loader.
            ImageLoader.loadSizedImage(mContext, item.imageUrl, itemImage, itemWidth, item.height, item.baseColor);
        }
        ImageView iconView = helper.getView(R.id.item_icon);
        if (!TextUtils.isEmpty(item.referItemIcon)) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.referItemIcon, iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }
        ImageView play=helper.getView(R.id.img_play);
        // A mediaType of 1 shows the play overlay; any other value hides it.
        if(item.mediaType==1){
            play.setVisibility(View.VISIBLE);
        }else{
            play.setVisibility(View.GONE);
        }
        TextView title = helper.getView(R.id.item_title);
        // The title falls back to the comment text and is hidden only when both are empty.
        if (!TextUtils.isEmpty(item.title)) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.title);
        } else if (!TextUtils.isEmpty(item.comment)) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.comment);
        } else {
            title.setVisibility(View.GONE);
        }

        TextView distance = helper.getView(R.id.distance);
        // Shows distance if present, otherwise the location text; both are shown through the same
        // distance view.
        if (!TextUtils.isEmpty(item.distance)) {
            distance.setVisibility(View.VISIBLE);
            ViewUtils.setText(distance, item.distance);
        } else if (!TextUtils.isEmpty(item.location)) {
            distance.setVisibility(View.VISIBLE);
            ViewUtils.setText(distance, item.location);
        } else {
            distance.setVisibility(View.GONE);
        }
        // The location drawable is created on each bind and needs explicit bounds, because
        // setCompoundDrawables does not size it; the bounds are iconWidth x iconHeight.
        Drawable mLocation = getResources().getDrawable(
                R.mipmap.icon_location);
        mLocation.setBounds(0, 0, iconWidth, iconHeight);
        distance.setCompoundDrawables(mLocation, null,
                null, null);
        distance.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 3));
        // The author block (avatar, name and like) is shown only for items with an author name;
        // otherwise all three are hidden.
        if (!TextUtils.isEmpty(item.authorName)) {
            CircleImageView avatar = helper.getView(R.id.iv_author_icon);
            // An honorLevel of 1 turns on the avatar's tag mark; any other level turns it off.
            if (item.honorLevel == 1) {
                avatar.setVTag(true, 7);
            } else {
                avatar.setVTag(false, 7);
            }
            ImageLoader.loadImage(mContext, item.authorIcon, avatar);
            TextView like = helper.getView(R.id.tv_like);
            helper.setText(R.id.tv_author_name, item.authorName);
            // A zero count shows the "赞" text in the default typeface; any other count is drawn in
            // iconTypeface. likeContent and its rollback apply the same rule.
            if (item.likeNum == 0) {
                like.setTypeface(null);
                like.setText("赞");
            } else {
                like.setTypeface(iconTypeface);
                like.setText(item.likeNum + "");
            }
            if (item.isLike) {
                like.setSelected(true);
            } else {
                like.setSelected(false);
            }
            // The bean is stored as the tag so that the tv_like case of clickView can pass it to
            // likeContent.
            like.setOnClickListener(this);
            like.setTag(item);
            avatar.setVisibility(View.VISIBLE);
            like.setVisibility(View.VISIBLE);
            // setGone is called with true in this branch, which shows the author row, and with
            // false in the else branch, which hides it.
            helper.setGone(R.id.tv_author_name, true);
        } else {
            helper.setGone(R.id.iv_author_icon, false);
            helper.setGone(R.id.tv_author_name, false);
            helper.setGone(R.id.tv_like, false);
        }
        RelativeLayout defalutLayout = helper.getView(R.id.defalut_layout);
        LinearLayout suggestlayout = helper.getView(R.id.suggest_layout);
        TextView suggestlocation = helper.getView(R.id.location);
        LinearLayout ycontentlayout=helper.getView(R.id.ycontent_layout);
        TextView defaultlocation=helper.getView(R.id.defalut_location);
        // Hidden first on every bind; only the travel branch below shows it again, so a recycled
        // row never carries a stale location.
        defaultlocation.setVisibility(View.GONE);
        // Suggest rows swap the default layout for the suggest layout, hide distance and show
        // location, price, discount and market price, each only when non-empty.
        if (TextUtils.equals("suggest_item", item.viewType)) {
            helper.setGone(R.id.distance, false);
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) ycontentlayout.getLayoutParams();
            contentLayoutParams.topMargin = marginOffset;
            suggestlayout.setVisibility(View.VISIBLE);
            defalutLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.location)) {
                suggestlocation.setVisibility(View.VISIBLE);
                ViewUtils.setText(suggestlocation, item.location);
            } else {
                suggestlocation.setVisibility(View.GONE);
            }
            TextView price = helper.getView(R.id.tv_price);
            if (!TextUtils.isEmpty(item.price)) {
                price.setVisibility(View.VISIBLE);
                ViewUtils.setText(price, item.price);
            } else {
                price.setVisibility(View.GONE);
            }
            TextView disCount = helper.getView(R.id.tv_discount);
            if (!TextUtils.isEmpty(item.discount)) {
                disCount.setText(item.discount);
                disCount.setVisibility(View.VISIBLE);
            } else {
                disCount.setVisibility(View.GONE);
            }
            TextView mPrice = helper.getView(R.id.tv_marketprice);
            if (!TextUtils.isEmpty(item.marketPrice)) {
                ViewUtils.setText(mPrice, item.marketPrice);
                mPrice.setVisibility(View.VISIBLE);
            } else {
                mPrice.setVisibility(View.GONE);
            }
        } else {
            // Non-suggest rows hide the suggest views that a recycled suggest row may have left
            // visible.
            suggestlayout.setVisibility(View.GONE);
            suggestlocation.setVisibility(View.GONE);
            defalutLayout.setVisibility(View.VISIBLE);
            // Travel rows reuse the negative offset and show the location inside the default
            // layout in place of the distance view.
            if (TextUtils.equals("travel", item.viewType)) {
                RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) ycontentlayout.getLayoutParams();
                contentLayoutParams.topMargin = marginOffset;
                if(!TextUtils.isEmpty(item.location)){
                    ViewUtils.setText(defaultlocation,item.location);
                    defaultlocation.setVisibility(View.VISIBLE);
                }else{
                    defaultlocation.setVisibility(View.GONE);
                }
                helper.setGone(R.id.distance, false);
            } else {
                RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) ycontentlayout.getLayoutParams();
                // Resets the margin to 0 explicitly, because a recycled suggest or travel row may
                // still hold the negative offset.
                contentLayoutParams.topMargin = 0;
            }
        }
        // The row's tag holds the item url, which clickView reads as a String for the cases it
        // routes to goActionPage.
        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(item.url);
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex=0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        // The solicit id and type are sent only when non-empty, so a missing argument simply
        // leaves that key out.
        if(!TextUtils.isEmpty(solicitId)){
            paramMap.put("solicitId",solicitId);
        }
        if(!TextUtils.isEmpty(solicitType)){
            paramMap.put("type",solicitType);
        }
        return false;
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        HttpUtil.request(this, homeService.solicitSolicitDetail(paramMap), new HttpResponse<SolicitDetailBean>() {
            @Override
            public void onSuccess(SolicitDetailBean data) {
                if(data!=null){
                    if(isRefresh){
                        bindHeader(data);
                    }
                    handleResult(data.solicitItems,isRefresh);
                } else {
                    // A null body still ends the loading state, without adding any items.
                    finishLoading(isRefresh);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                finishLoading(isRefresh);
                // The error state is shown only while the fragment is attached, since a response
                // can arrive after it has been removed.
                if(isAdded()){
                    showErrorState();
                }
            }
        });
    }

    @Override
    public void replaceItems(List items) {
        if (recyclerAdapter != null) {
            if (items.isEmpty()) {
                recyclerAdapter.setEmptyView(R.layout.empty_receive_view, recyclerView);
            } else {
                recyclerAdapter.setItems(items);
            }
        }
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.item_view:
            case R.id.more_tv:
            case R.id.contributors_layout:
                goActionPage((String) v.getTag());
                break;
            case R.id.tv_like:
                // Liking, following a user and contributing require a login; without one the login
                // page opens and the click does nothing else.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                IndexRecommendItemBean item = (IndexRecommendItemBean) v.getTag();
                if (item != null) {
                    likeContent(item, v);
                }
                break;
            case R.id.follow_user:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                SolicitDetailBean.TopUsersEntity entity = (SolicitDetailBean.TopUsersEntity) v.getTag();
                if (entity != null) {
                    followUser(entity, v);
                }
                break;
            case R.id.rule:
            case R.id.reward_tv:
                RuleEntity rule = (RuleEntity) v.getTag();
                if (rule != null) {
                    showRuleDialog(rule);
                }
                break;
            case R.id.header_action:
                // Unlike the other login checks, this one opens the login page with a VIEW intent
                // through startActivity and leaves the switch with break.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("telnetor://login")));
                    break;
                }
                SolicitDetailBean tag = (SolicitDetailBean) v.getTag();
                if (tag != null) {
                    // Sends "0" when the tag is not yet followed and "1" when it is, matching the
                    // rule noted on followTag.
                    if (!tag.follow) {
                        followTag("0", tag, (TextView) v);
                    } else {
                        followTag("1", tag, (TextView) v);
                    }
                }
                break;
            case R.id.iv_share:
                ShareModel shareModel = (ShareModel) v.getTag();
                if (shareModel != null) {
                    share(shareModel);
                }
                break;
            case R.id.contribute_btn:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // The tag is set by bindContributeButton, so it holds the detail bean from the
                // last header bind.
                SolicitDetailBean detailBean = (SolicitDetailBean) v.getTag();
                openAddTravel(detailBean);
                break;
            default:
                super.clickView(v);
                break;
        }
    }

    /**
     * Opens the add-travel page tied to this solicit. All three branches send the same extras and
     * differ only in mediaType. When mediaLimit is null or empty, nothing happens; data itself
     * must be non-null.
     */
    public final void openAddTravel(SolicitDetailBean data){
        if(!TextUtils.isEmpty(data.mediaLimit)){
            // A mediaLimit of "all" sends no mediaType extra at all.
            if(TextUtils.equals("all",data.mediaLimit)){
                Intent intent = new Intent();
                intent.putExtra("count", 50);
                intent.putExtra("type", 0);
                intent.putExtra("tag", data.referName);
                intent.putExtra("step", true);
                intent.putExtra("refItemId", data.solicitId);
                intent.putExtra("refType", "solicit");
                intent.putExtra("isNote",data.isNote);
                intent.putExtra("hasReward",data.hasReward);
                intent.putExtra("directRelease", true);
                intent.putExtra("isAll",true);
                goActionPage("telnetor://addTravel", intent);
            }else if(TextUtils.equals("video",data.mediaLimit)){
                Intent intent = new Intent();
                intent.putExtra("count", 50);
                intent.putExtra("type", 0);
                intent.putExtra("tag", data.referName);
                intent.putExtra("step", true);
                intent.putExtra("refItemId", data.solicitId);
                intent.putExtra("refType", "solicit");
                intent.putExtra("isNote",data.isNote);
                intent.putExtra("hasReward",data.hasReward);
                intent.putExtra("directRelease", true);
                intent.putExtra("isAll",true);
                // A mediaLimit of "video" adds mediaType 2.
                intent.putExtra("mediaType",2);
                goActionPage("telnetor://addTravel", intent);
            }else{
                Intent intent = new Intent();
                intent.putExtra("count", 50);
                intent.putExtra("type", 0);
                intent.putExtra("tag", data.referName);
                intent.putExtra("step", true);
                intent.putExtra("refItemId", data.solicitId);
                intent.putExtra("refType", "solicit");
                intent.putExtra("isNote",data.isNote);
                intent.putExtra("hasReward",data.hasReward);
                intent.putExtra("directRelease", true);
                intent.putExtra("isAll",true);
                // Any other non-empty mediaLimit adds mediaType 1.
                intent.putExtra("mediaType",1);
                goActionPage("telnetor://addTravel", intent);
            }
        }
    }

    @Override
    public void preInitView() {
        // Two vertical columns, matching the halved screen width used for itemWidth in
        // initAdapter.
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public int getLayout() {
        return R.layout.header_layout;
    }

    /**
     * Makes the status bar transparent and then pushes the title layout, back button, toolbar and
     * share button down by the status bar height, so they are not drawn under it. It needs those
     * views found first, which initView does before calling it.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        // Despite its name, this value is the status bar height, used as the top margin for each
        // header control.
        int toolbarHeight = ViewUtils.getStatusBarHeight(mContext);
        CollapsingToolbarLayout.LayoutParams titleParams = (CollapsingToolbarLayout.LayoutParams) titleLayout.getLayoutParams();
        titleParams.topMargin = toolbarHeight;
        titleLayout.setLayoutParams(titleParams);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) back.getLayoutParams();
        layoutParams.topMargin = toolbarHeight;
        back.setLayoutParams(layoutParams);
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = toolbarHeight;
        toolbar.setLayoutParams(params);
        CollapsingToolbarLayout.LayoutParams shareParams = (CollapsingToolbarLayout.LayoutParams) shareButton.getLayoutParams();
        shareParams.topMargin = toolbarHeight;
        shareButton.setLayoutParams(shareParams);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // getArguments() is dereferenced directly, so the fragment must be created with arguments;
        // missing keys just leave the fields null.
        solicitId=getArguments().getString("solicitid");
        solicitType=getArguments().getString("type");
        setPullEnabled(false,true);
        isfirstload=false;
        shareButton = (ImageView) ViewUtils.findView(view, R.id.iv_share);
        shareButton.setOnClickListener(this);
        toolbar = (Toolbar) ViewUtils.findView(view, R.id.toolbar);
        titleLayout = ViewUtils.findView(view, R.id.title_layout);
        appBarLayout = (AppBarLayout) ViewUtils.findView(view, R.id.abl_title);
        initStatus();
        // Fades the header in as the app bar collapses, using ratio = |offset| / total scroll
        // range: 0 when fully expanded and 1 when fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                float ratio = Float.valueOf(Math.abs(i)) / Float.valueOf(appBarLayout.getTotalScrollRange());
                // Below 0.4 the icons stay white and the title and status bar track the ratio. An
                // offset of -150 in a 500 px range gives 0.3, so the title alpha is 0.3 and the
                // status bar alpha is (int)(0.3 * 255) = 76.
                if (ratio < 0.4) {
                    if (pageTitle.isShown()) {
                        pageTitle.setVisibility(View.GONE);
                    }
                    back.setImageDrawable(ViewUtils.getTintDrawable(R.mipmap.icon_arrow_back, R.color.white));
                    shareButton.setImageDrawable(ViewUtils.getTintDrawable(R.mipmap.icon_share, R.color.white));
                    titleLayout.setAlpha(ratio);
                    StatusBarUtils.setStatusBarAlpha(mContext, (int) (ratio * 255), null);
                } else {
                    // The page title appears only above 0.4; at exactly 0.4 this branch runs but
                    // leaves the title's visibility as it was. A zero scroll range gives a NaN
                    // ratio, which also lands in this branch.
                    if (ratio > 0.4 && !pageTitle.isShown()) {
                        pageTitle.setVisibility(View.VISIBLE);
                    }
                    back.setImageDrawable(ViewUtils.getTintDrawable(R.mipmap.icon_arrow_back, R.color
                            .text_red));
                    shareButton.setImageDrawable(ViewUtils.getTintDrawable(R.mipmap.icon_share, R.color.text_red));
                    titleLayout.setAlpha(1);
                    StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
                }
            }
        });
        // The listener reads the contributeButton field only when a callback fires, so the
        // assignment a few lines below is enough.
        recyclerView.addOnScrollListener(new ButtonScrollListener(new ButtonScrollListener.OnButtonVisibilityListener() {
            @Override
            public void onShow() {
                contributeButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_in));
            }

            @Override
            public void onHide() {
                contributeButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_out));
            }
        }));
        contributeButton = (Button) ViewUtils.findView(view, R.id.contribute_btn);
        contributeButton.setOnClickListener(this);
        // Kept hidden until bindContributeButton decides from the response whether to show it.
        contributeButton.setVisibility(View.GONE);
        // Starts the first, refreshing load once all views and listeners are in place.
        loadData(true);
    }

    /**
     * The follow flag and label flip before the request is sent, and back if it fails.
     * attentionType comes from clickView: "0" when not yet following, "1" when following.
     */
    public final void followTag(String attentionType, final SolicitDetailBean tag, final TextView
            textView) {
        HashMap<String, String> paramMap = new HashMap<>();
        // The tag id is the detail's referId; the same bean is stored on header_action by
        // bindHeader, so the flag flipped here also feeds the next click.
        paramMap.put("tagId", tag.referId);
        paramMap.put("type", attentionType);
        if (!tag.follow) {
            textView.setText("已关注");
            tag.follow = true;
        } else {
            textView.setText("关注");
            tag.follow = false;
        }
        textView.setSelected(tag.follow);
        HttpUtil.request(this, userService.userFocusTag(paramMap), new HttpResponse() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(HttpCode code) {
                tag.follow = !tag.follow;
                textView.setText(tag.follow ? "已关注" : "关注");
                textView.setSelected(tag.follow);
            }
        });
    }

    /**
     * Follows or unfollows a top user optimistically. The state and label flip first, and only
     * onFailure flips them back.
     */
    public final void followUser(SolicitDetailBean.TopUsersEntity entity, View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", entity.id);
        // The type is taken before the flip: "0" to follow a user not yet followed, "1" to
        // unfollow.
        map.put("type", !entity.follow ? "0" : "1");
        if (!entity.follow) {
            entity.follow = true;
        } else {
            entity.follow = false;
        }
        // The label is updated only when the clicked view is a TextView; the model flag flips in
        // every case.
        if (view instanceof TextView) {
            ((TextView) view).setText(entity.follow ? "已关注" : "关注");
            view.setSelected(entity.follow);
        }
        HttpUtil.request(this, userService.focusUser(map), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity data) {
                if (data != null) {
                    // A body with a code other than 200 is reported through NetCommonUtils, and a
                    // null body shows a toast; in both cases the flipped state is kept.
                    if (data.code != 200) {
                        NetCommonUtils.netWorkError(data.code, data.message);
                    }
                } else {
                    ToastUtils.showToast("网络错误");
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // Transport failure restores the previous follow flag and label.
                entity.follow = !entity.follow;
                if (view instanceof TextView) {
                    ((TextView) view).setText(entity.follow ? "已关注" : "关注");
                    view.setSelected(entity.follow);
                }
            }
        });
    }

    /**
     * Toggles a like on the bean and its label before the request, clamping the count at 0. For
     * example, a liked item with likeNum 3 becomes unliked with 2 and sends type "1"; an unliked
     * item with 0 becomes liked with 1 and sends type "0".
     */
    public final void likeContent(IndexRecommendItemBean likeItem, View view) {
        if (likeItem.isLike) {
            likeItem.isLike = false;
            likeItem.likeNum--;
            if (likeItem.likeNum <= 0) {
                likeItem.likeNum = 0;
            }
        } else {
            likeItem.isLike = true;
            likeItem.likeNum++;
        }
        if (view instanceof TextView) {
            if (likeItem.likeNum == 0) {
                ((TextView) view).setTypeface(null);
                ((TextView) view).setText("赞");
            } else {
                ((TextView) view).setTypeface(iconTypeface);
                ((TextView) view).setText("" + likeItem.likeNum);
            }
            view.setSelected(likeItem.isLike);
        }
        HashMap<String, String> map = new HashMap<>();
        // contentId and contentType are each sent only when non-empty.
        if (!TextUtils.isEmpty(likeItem.contentId)) {
            map.put("contentId", likeItem.contentId);
        }
        if (!TextUtils.isEmpty(likeItem.contentType)) {
            map.put("contentType", likeItem.contentType);
        }
        // The type is read after the toggle, so "0" means the item is now liked and "1" means it
        // is now unliked.
        map.put("type", likeItem.isLike ? "0" : "1");
        HttpUtil.request(this, userService.socialLike(map), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean data) {
                // A positive points count in the response is shown as a "积分+ n" toast; zero or a
                // null body shows nothing.
                if (data != null && data.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + data.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                likeItem.isLike = !likeItem.isLike;
                // Rollback flips isLike back and moves the count one step toward that state. A
                // failed like from 0 goes to isLike false, and the count becomes max(0, 1 - 1) =
                // 0.
                likeItem.likeNum = Math.max(0, likeItem.likeNum + (likeItem.isLike ? 1 : -1));
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(likeItem.likeNum == 0 ? null : iconTypeface);
                    ((TextView) view).setText(likeItem.likeNum == 0 ? "赞" : "" + likeItem.likeNum);
                    view.setSelected(likeItem.isLike);
                }
            }
        });
    }

    /**
     * Shows the rule or reward text in a SolicitDialog; the dialog's own click listener dismisses
     * it.
     */
    public final void showRuleDialog(RuleEntity entity) {
        SolicitDialog dialog=new SolicitDialog();
        Bundle bundle=new Bundle();
        // The dialog reads the body from "messageTag" and the heading from "titleTag".
        bundle.putString("messageTag",entity.content);
        bundle.putString("titleTag",entity.title);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        showDialog(bundle,dialog);
    }

    /**
     * Fills the collapsing header from a refreshed detail response, then binds the other-solicit
     * list, the contribute button and the contributor row. Optional text views are only made
     * visible here when their field is non-empty; none of them is hidden again in this method.
     */
    public final void bindHeader(SolicitDetailBean item) {
        ImageView header = (ImageView) ViewUtils.findView(fragmentView, R.id.header_img);
        View forder = ViewUtils.findView(fragmentView, R.id.foder_layout);
        View foder2=ViewUtils.findView(fragmentView,R.id.foder_layout2);
        ViewGroup.LayoutParams layoutParams=header.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2=foder2.getLayoutParams();
        // The header image and foder_layout2 both take 0.64 of the screen width: 691 px on a 1080
        // px screen.
        int height= (int) (ViewUtils.getScreenWidth(mContext)*0.64f);
        layoutParams.height=height;
        header.setLayoutParams(layoutParams);
        layoutParams2.height=height;
        foder2.setLayoutParams(layoutParams2);
        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) forder.getLayoutParams();
        // foder_layout starts 50 dp above the image's bottom edge and overlaps it: 691 - 150 = 541
        // px at density 3.
        params.setMargins(0,height-ViewUtils.dp2px(mContext,50),0,0);
        ImageLoader.loadImage(mContext, item.image, header);
        TextView tag=(TextView) ViewUtils.findView(fragmentView,R.id.tag);
        if(!TextUtils.isEmpty(item.tag)){
            tag.setVisibility(View.VISIBLE);
            tag.setText(item.tag);
        }
        TextView expriy=(TextView) ViewUtils.findView(fragmentView,R.id.expiry);
        if(!TextUtils.isEmpty(item.remainTime)){
            expriy.setVisibility(View.VISIBLE);
            expriy.setText(item.remainTime);
        }
        TextView title = (TextView) ViewUtils.findView(fragmentView, R.id.header_title);
        if(!TextUtils.isEmpty(item.solicitTitle)){
            title.setText(item.solicitTitle);
            // The solicit title also becomes the page title that the app bar listener shows once
            // the bar is more than 0.4 collapsed.
            setPageTitle(item.solicitTitle);
        }
        TextView tittle_content = (TextView) ViewUtils.findView(fragmentView, R.id.tittle_content);
        if(!TextUtils.isEmpty(item.comment)){
            ViewUtils.setText(tittle_content, item.comment);
        }
        TextView contentTv = (TextView) ViewUtils.findView(fragmentView, R.id.reward_tv);
        TextView rule= (TextView) ViewUtils.findView(fragmentView, R.id.rule);
        if(!TextUtils.isEmpty(item.rewardTitle)){
            ViewUtils.setText(contentTv,item.rewardTitle);
            contentTv.setVisibility(View.VISIBLE);
        }
        // The reward text is clickable only when a rewardDetail exists; that detail is the
        // RuleEntity the reward_tv case opens.
        if(item.rewardDetail!=null){
            contentTv.setOnClickListener(this);
            contentTv.setTag(item.rewardDetail);
        }
        if(item.rule!=null){
            rule.setVisibility(View.VISIBLE);
            rule.setOnClickListener(this);
            rule.setTag(item.rule);
        }

        TextView action = (TextView) ViewUtils.findView(fragmentView, R.id.header_action);
        // The follow label comes from string resources here, while followTag and its rollback set
        // literal text afterwards.
        action.setText(item.follow ? R.string.text_unfollow : R.string.text_follow);
        // The whole detail bean is stored as the tag, so the header_action case can read follow
        // and referId from it.
        action.setTag(item);
        action.setOnClickListener(this);
        action.setSelected(item.follow);

        if (item.shareModel != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(item.shareModel);
        }

        TextView item_titles= (TextView) ViewUtils.findView(fragmentView,R.id.recommend_title);
        TextView normal_item_titles= (TextView) ViewUtils.findView(fragmentView,R.id.recommend_title);
        if(!TextUtils.isEmpty(item.recommendTitle)){
            item_titles.setText(item.recommendTitle);
            normal_item_titles.setText(item.recommendTitle);
        }

        View other=ViewUtils.findView(fragmentView,R.id.other_solict);
        // The section is shown for any non-null list, even an empty one; referUrl becomes the
        // target of the "more" link on the last card.
        if(item.otherSolicits!=null){
            other.setVisibility(View.VISIBLE);
            bindOtherSolicits(item.otherSolicits,item.referUrl);
        }else{
            other.setVisibility(View.GONE);
        }
        // bindContributeButton dereferences contributeButton, which initView assigns before the
        // first load.
        bindContributeButton(item);
        bindContributors(item);
    }

    /**
     * Binds a horizontal list of fixed-width solicit cards. Cards and their "more" link store urls
     * as tags, so their clicks reach clickView's navigation cases.
     */
    public final void bindOtherSolicits(final List<SolicitItemBean> items, final String moreText){
        otherSolicitList= (RecyclerView) ViewUtils.findView(fragmentView, R.id.other_solict_list);
        // Every card is 290 dp wide; only its margins vary with position.
        final int size=ViewUtils.dp2px(mContext,290);
        final int margin=ViewUtils.dp2px(mContext,10);
        TelnetorAdapter<SolicitItemBean> otherAdapter=new TelnetorAdapter<SolicitItemBean>(R.layout.item_other_solicit,items) {
            @Override
            public void convert(BaseViewHolder helper, SolicitItemBean item) {
                helper.itemView.setTag(item.url);
                helper.itemView.setOnClickListener(SolicitDetailFragment.this);
                TextView moreTv= (TextView) helper.getView(R.id.more_tv);
                // The "more" link appears only on the last card, and only when moreText is
                // non-empty.
                if(!TextUtils.isEmpty(moreText)&&helper.getAdapterPosition()==items.size()-1){
                    moreTv.setVisibility(View.VISIBLE);
                    moreTv.setTag(moreText);
                    moreTv.setOnClickListener(SolicitDetailFragment.this);
                }else{
                    moreTv.setVisibility(View.GONE);
                }
                final ImageView image= (ImageView) helper.getView(R.id.item_image);
                ImageLoader.loadRoundImage(mContext,item.image,image, 8);
                TextView title = (TextView) helper.getView(R.id.item_title);
                if(!TextUtils.isEmpty(item.referName)){
                    title.setVisibility(View.VISIBLE);
                    title.setText(item.referName);
                }else{
                    title.setVisibility(View.GONE);
                }
                // The bean is stored as the tag before the async icon load, so the callback can
                // tell whether this view has since been rebound to another item.
                title.setTag(item);
                title.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(item.referIcon)) {
                    ImageLoader.loadBitmap(mContext, item.referIcon, bitmap -> {
                        // A late bitmap for an item this view no longer shows is dropped, so a
                        // recycled card never gets the wrong icon.
                        if (title.getTag() != item) return;
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        drawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 10), ViewUtils.dp2px(mContext, 10));
                        title.setCompoundDrawables(drawable, null, null, null);
                    });
                }
                final TextView rewardTextview= (TextView) helper.getView(R.id.reward_text);
                rewardTextview.setTag(item);
                // Old drawables are cleared up front because a recycled card may still hold the
                // previous item's reward icon.
                rewardTextview.setCompoundDrawables(null, null, null, null);
                if (!TextUtils.isEmpty(item.rewardIcon)) {
                    ImageLoader.loadBitmap(mContext, item.rewardIcon, bitmap -> {
                        if (rewardTextview.getTag() != item) return;
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        drawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 13), ViewUtils.dp2px(mContext, 13));
                        rewardTextview.setCompoundDrawables(drawable, null, null, null);
                    });
                }
                if (!TextUtils.isEmpty(item.solicitName)) {
                    rewardTextview.setVisibility(View.VISIBLE);
                    rewardTextview.setText(item.solicitName);
                } else {
                    rewardTextview.setVisibility(View.GONE);
                }
                TextView content_tv= (TextView) helper.getView(R.id.item_count);
                if(!TextUtils.isEmpty(item.contributorText)){
                    ViewUtils.setText(content_tv,item.contributorText);
                }else{
                    // The count is cleared explicitly, so a recycled card does not keep the
                    // previous item's text.
                    content_tv.setText("");
                }
                CircleImageView icon1= (CircleImageView) helper.getView(R.id.icon1);
                CircleImageView icon2= (CircleImageView) helper.getView(R.id.icon2);
                CircleImageView icon3= (CircleImageView) helper.getView(R.id.icon3);
                // Up to three contributor avatars are shown, one per list entry; missing entries
                // and a null list hide the remaining slots.
                if(item.contributorIcons!=null){
                    if(item.contributorIcons.size()>0){
                        icon1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext,item.contributorIcons.get(0),icon1);
                    }else{
                        icon1.setVisibility(View.GONE);
                    }
                    if(item.contributorIcons.size()>1){
                        icon2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext,item.contributorIcons.get(1),icon2);
                    }else{
                        icon2.setVisibility(View.GONE);
                    }
                    if(item.contributorIcons.size()>2){
                        icon3.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext,item.contributorIcons.get(2),icon3);
                    }else{
                        icon3.setVisibility(View.GONE);
                    }
                }else {
                    icon1.setVisibility(View.GONE);
                    icon2.setVisibility(View.GONE);
                    icon3.setVisibility(View.GONE);
                }
                View itemLayout= helper.getView(R.id.item_content);
                LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
                // The first card gets a full left margin and the last a full right margin, while
                // inner edges get half, so two adjacent cards have one full gap. With margin 30
                // px, the gap is 15 + 15. A one-item list takes the first-position branch.
                if(helper.getAdapterPosition()==0){
                    params.width=size;
                    params.setMargins(margin,margin,margin/2,0);
                }else if(helper.getAdapterPosition()==items.size()-1){
                    params.width=size;
                    params.setMargins(margin/2,margin,margin,0);
                }else{
                    params.width=size;
                    params.setMargins(margin/2,margin,margin/2,0);
                }

            }
        };
        // A horizontal LinearLayoutManager turns the list into a side-scrolling row.
        LinearLayoutManager otherlayoutManager=new LinearLayoutManager(mContext);
        otherlayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        otherSolicitList.setLayoutManager(otherlayoutManager);
        otherSolicitList.setAdapter(otherAdapter);
    }

    /**
     * Shows the contributor row only when the detail has at least one contributor icon; otherwise
     * the whole row is hidden.
     */
    public final void bindContributors(SolicitDetailBean item) {
        View contributors = ViewUtils.findView(fragmentView, R.id.contributors_layout);
        if (item.contributorIcons != null && !item.contributorIcons.isEmpty()) {
            contributors.setOnClickListener(this);
            // solicitUserUrl is stored as the tag for the contributors_layout navigation case.
            contributors.setTag(item.solicitUserUrl);
            TextView content_tv = (TextView) ViewUtils.findView(contributors, R.id.item_count);
            contributors.setVisibility(View.VISIBLE);
            CircleImageView icon1 = (CircleImageView) ViewUtils.findView(contributors, R.id.icon1);
            CircleImageView icon2 = (CircleImageView) ViewUtils.findView(contributors, R.id.icon2);
            CircleImageView icon3 = (CircleImageView) ViewUtils.findView(contributors, R.id.icon3);
            if(!TextUtils.isEmpty(item.contributorText)){
                ViewUtils.setText(content_tv,item.contributorText);
            }else{
                content_tv.setText("");
            }
            // The list is known to be non-empty here, so the first avatar is always shown; the
            // second and third depend on the size.
            if(item.contributorIcons.size()>0){
                icon1.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext,item.contributorIcons.get(0),icon1);
            }else{
                icon1.setVisibility(View.GONE);
            }
            if(item.contributorIcons.size()>1){
                icon2.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext,item.contributorIcons.get(1),icon2);
            }else{
                icon2.setVisibility(View.GONE);
            }
            if(item.contributorIcons.size()>2){
                icon3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext,item.contributorIcons.get(2),icon3);
            }else{
                icon3.setVisibility(View.GONE);
            }
        } else {
            contributors.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the detail bean for the contribute_btn click case and shows the button, with the
     * bottom_in animation, only when contributeBtn has text.
     */
    public final void bindContributeButton(SolicitDetailBean tag) {
        contributeButton.setTag(tag);
        if (!TextUtils.isEmpty(tag.contributeBtn)) {
            contributeButton.setText(tag.contributeBtn);
            contributeButton.setVisibility(View.VISIBLE);
            contributeButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim
                    .bottom_in));
        } else {
            contributeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
