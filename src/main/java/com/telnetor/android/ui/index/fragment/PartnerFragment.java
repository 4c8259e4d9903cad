/*
 * Shows a partner page: a list whose header holds the user's info, a horizontal strip of summary
 * cards and two banners, followed by sections of activity goods, ads, strategy articles and a
 * ranking. loadData asks homeService.partnerIndex for a PartnerBean, and handleBean binds the
 * title and header, then flattens the bean's sections into one list of multi-type items. The
 * adapter from initAdapter renders those items by item type through the convert helpers. Clickable
 * views carry a URL in their tag, which clickView opens through goActionPage. The binders read
 * headerView, the typeface and the size fields that initView sets, and initView also registers a
 * receiver that reloads the page after login until onDestroy unregisters it.
 */
package com.telnetor.android.ui.index.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.index.bean.PartnerActivityBean;
import com.telnetor.android.ui.index.bean.PartnerBean;
import com.telnetor.android.ui.index.bean.PartnerChildBeanBase;
import com.telnetor.android.ui.index.bean.PartnerMoreBean;
import com.telnetor.android.ui.index.bean.PartnerRankBean;
import com.telnetor.android.ui.index.bean.PartnerStrategyBean;
import com.telnetor.android.widget.CbkGoodView;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.StatusBarUtils;

public class PartnerFragment extends BaseRecyclerFragment {

    @APIService
    HomeService homeService;

    /**
     * Multi-type list adapter built in initAdapter; showErrorState, appendItems and replaceItems
     * check it for null before using it.
     */
    public TelnetorMultiAdapter adapter;

    /**
     * Font loaded from woff.ttf in initView and applied to card amounts and to rank numbers that
     * have no medal.
     */
    public Typeface typeface;
    /**
     * Header layout inflated once per initView; bindHeader attaches it to the adapter again and
     * fills it on every load.
     */
    public View headerView;
    public ViewGroup headerContainer;
    /**
     * Top margins that setTopMargin gives the subtitle and address of an activity row: small when
     * the title wraps to two or more lines, large when it fits on one.
     */
    public int smallMargin;
    public int largeMargin;
    /**
     * Screen width less 15 dp on each side; strategy images load at this width and at imageHeight.
     */
    public int contentWidth;
    public int imageHeight;
    /**
     * Width in pixels used to measure how many lines an activity title takes: screen width less
     * 100 dp and three 15 dp gaps, e.g. 1080 - 300 - 135 = 645 px when 1 dp is 3 px.
     */
    public int itemWidth;
    public RelativeLayout titleBar;
    public View titleLayout;
    public ImageView instructionIcon;
    /**
     * Keeps setupScrollListener from adding a second listener on later loads; initView resets it
     * so a recreated view gets one again.
     */
    private boolean scrollListenerAdded;


    // Reloads the page after the user logs in
    public final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the analytics SDK before handling it.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Only the login action triggers a reload; true is passed so finishLoading treats it
            // as a refresh.
            if (TextUtils.equals(intent.getAction(), "com.telnetor.android.login")) {
                PartnerFragment.this.loadData(true);
            }
        }
    };

    /**
     * Called from initView, so each created view registers the receiver; onDestroy unregisters it
     * from the same mContext.
     */
    public final void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.login");
        mContext.registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Binds an activity row whose root view is a CbkGoodView. Both the row and its buy button
     * carry the activity URL as tag so clickView can open it.
     */
    public final void convertActivity(BaseViewHolder helper, BaseMultiItem item) {
        final PartnerActivityBean activityBean = (PartnerActivityBean) item;
        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(activityBean.url);
        TextView buyButton = (TextView) helper.getView(R.id.txt_buy);
        buyButton.setTag(activityBean.url);
        buyButton.setOnClickListener(this);
        CbkGoodView goodView = (CbkGoodView) helper.itemView;
        // Builds the GoodBean that CbkGoodView shows the first time the row is bound and keeps it
        // on the bean, so rebinding reuses it instead of copying the fields again; the label
        // becomes the discount and purchaseButton the button text.
        if (activityBean.goodBean == null) {
            activityBean.goodBean = new GoodBean();
            activityBean.goodBean.title = activityBean.title;
            activityBean.goodBean.subTitle = activityBean.subTitle;
            activityBean.goodBean.imageUrl = activityBean.imageUrl;
            activityBean.goodBean.price = activityBean.price;
            activityBean.goodBean.discount = activityBean.label;
            activityBean.goodBean.address = activityBean.address;
            activityBean.goodBean.buyButton = activityBean.purchaseButton;
        }
        // -1 means the title's line count has not been measured yet
        if (activityBean.linesCount == -1) {
            // Measures the title at size 15 across itemWidth and stores the count on the bean, so
            // the measurement runs once per item however often it scrolls back into view.
            activityBean.linesCount = ViewUtils.getLineCount(mContext, 15, activityBean.title, itemWidth);
            // Margins are set in both branches because the holder may come from a row with a
            // different line count.
            if (goodView.subTitleView != null) {
                setTopMargin(activityBean.linesCount, goodView.subTitleView);
            }
            if (goodView.addressView != null) {
                setTopMargin(activityBean.linesCount, goodView.addressView);
            }
        } else {
            if (goodView.subTitleView != null) {
                setTopMargin(activityBean.linesCount, goodView.subTitleView);
            }
            if (goodView.addressView != null) {
                setTopMargin(activityBean.linesCount, goodView.addressView);
            }

        }
        goodView.bindGood(activityBean.goodBean);
    }

    /**
     * Expects the view to sit in a RelativeLayout, since its layout params are cast to that type.
     * A count of 2 gives smallMargin (5 dp), a count of 1 or less gives largeMargin (10 dp);
     * setLayoutParams is called again so the new margin takes effect.
     */
    public final void setTopMargin(int lineCounts, View subTitle) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
        if (lineCounts > 1) {
            params.topMargin = smallMargin;
        } else {
            params.topMargin = largeMargin;
        }
        subTitle.setLayoutParams(params);
    }

    /**
     * Removes every header and adds headerView back, so repeated loads keep exactly one header;
     * with a null bean the header is attached but its views keep their earlier content.
     */
    public final void bindHeader(PartnerBean partnerBean) {
        adapter.removeAllHeaderView();
        adapter.setHeaderView(headerView);
        if (partnerBean == null) {
            return;
        }
        TextView rewardDetail = (TextView) ViewUtils.findView(headerView, R.id.txt_rewardDetail);
        // The reward link is hidden when its text is empty; otherwise its URL goes into the tag
        // for clickView.
        if (!TextUtils.isEmpty(partnerBean.rewardDetail)) {
            rewardDetail.setVisibility(View.VISIBLE);
            rewardDetail.setText(partnerBean.rewardDetail);
            rewardDetail.setTag(partnerBean.rewardDetailUrl);
            rewardDetail.setOnClickListener(this);
        } else {
            rewardDetail.setVisibility(View.GONE);
        }
        // Unlike the other header parts, empty user fields do not hide their views, so those views
        // keep whatever was shown before.
        if (partnerBean.userInfo != null) {
            if (!TextUtils.isEmpty(partnerBean.userInfo.logo)) {
                CircleImageView iconView = (CircleImageView) ViewUtils.findView(headerView, R.id.img_header_icon);
                ImageLoader.loadImage(mContext, partnerBean.userInfo.logo, iconView);
            }
            if (!TextUtils.isEmpty(partnerBean.userInfo.userName)) {
                TextView userName = (TextView) ViewUtils.findView(headerView, R.id.user_name);
                userName.setText(partnerBean.userInfo.userName);
            }
            if (!TextUtils.isEmpty(partnerBean.userInfo.levelDesc)) {
                TextView levelDesc = (TextView) ViewUtils.findView(headerView, R.id.txt_levelDesc);
                levelDesc.setText(partnerBean.userInfo.levelDesc);
            }
        }

        // Card size from screen width: at 1080 px, width = (int)(1080 * 0.85333335) = 921 and
        // height = (int)(0.625 * 921) = 575; each card then adds margin, e.g. 30 px for 10 dp,
        // giving 951 x 605.
        int margin = ViewUtils.dip2px(mContext, 10);
        int width = (int) (ViewUtils.getScreenWidth(mContext) * 0.85333335f);
        int height = (int) (0.625f * width);

        // The card strip gets a new layout manager and adapter on every load, so the cards are
        // rebuilt from the latest list; with no cards the strip keeps its earlier content.
        if (partnerBean.cards != null && !partnerBean.cards.isEmpty()) {
            RecyclerView scrollView = (RecyclerView) ViewUtils.findView(headerView, R.id.hcv_cards);

            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            scrollView.setLayoutManager(manager);
            scrollView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cbk_home_page_bg));
            // Cards are bound with item_partner_card; width, height and margin are captured from
            // the enclosing method.
            scrollView.setAdapter(new TelnetorAdapter<PartnerBean.Cards>(R.layout.item_partner_card, partnerBean.cards) {

                @Override
                public void convert(BaseViewHolder helper, final PartnerBean.Cards item) {
                    // The card's link goes in its tag for clickView, like the other clickable
                    // views here.
                    helper.itemView.setTag(item.link);
                    helper.itemView.setOnClickListener(PartnerFragment.this);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    params.width = width + margin;
                    params.height = height + margin;
                    // Only the first card gets a 10 dp left margin; later cards get 0, so the
                    // strip starts inset and the cards follow each other without a gap.
                    if (helper.getAdapterPosition() == 0) {
                        params.leftMargin = ViewUtils.dip2px(mContext, 10);
                    } else {
                        params.leftMargin = ViewUtils.dip2px(mContext, 0);
                    }
                    TextView topTitle = (TextView) helper.getView(R.id.top_title);
                    if (!TextUtils.isEmpty(item.topTitle)) {
                        topTitle.setVisibility(View.VISIBLE);
                        ViewUtils.setStyledText(topTitle, item.topTitle);
                    } else {
                        topTitle.setVisibility(View.GONE);
                    }
                    TextView linkButton = (TextView) helper.getView(R.id.txt_link_text);
                    if (!TextUtils.isEmpty(item.linkText)) {
                        linkButton.setVisibility(View.VISIBLE);
                        linkButton.setText(item.linkText);
                    } else {
                        linkButton.setVisibility(View.GONE);
                    }
                    TextView totalAmount = (TextView) helper.getView(R.id.total_amount);
                    // An empty total amount becomes INVISIBLE rather than GONE, so it still keeps
                    // its space in the card, unlike the other empty fields.
                    if (!TextUtils.isEmpty(item.totalAmount)) {
                        totalAmount.setVisibility(View.VISIBLE);
                        totalAmount.setText(item.totalAmount);
                        totalAmount.setTypeface(typeface);
                    } else {
                        totalAmount.setVisibility(View.INVISIBLE);
                    }
                    TextView totalText = (TextView) helper.getView(R.id.total_text);
                    if (!TextUtils.isEmpty(item.totalText)) {
                        totalText.setVisibility(View.VISIBLE);
                        totalText.setText(item.totalText);
                    } else {
                        totalText.setVisibility(View.GONE);
                    }
                    LinearLayout tipLayout = (LinearLayout) helper.getView(R.id.ll_tip_icon);
                    ImageView tipIcon = (ImageView) helper.getView(R.id.tip_icon);
                    // The tip URL and click listener are set only when there is an icon; an empty
                    // icon hides just the icon view, not its layout.
                    if (!TextUtils.isEmpty(item.tipIcon)) {
                        tipIcon.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, item.tipIcon, tipIcon);
                        tipLayout.setTag(item.tipUrl);
                        tipLayout.setOnClickListener(PartnerFragment.this);
                    } else {
                        tipIcon.setVisibility(View.GONE);
                    }
                    TextView leftTitle = (TextView) helper.getView(R.id.left_title);
                    if (!TextUtils.isEmpty(item.leftTitle)) {
                        leftTitle.setText(item.leftTitle);
                        leftTitle.setVisibility(View.VISIBLE);
                    } else {
                        leftTitle.setVisibility(View.GONE);
                    }
                    TextView leftAmount = (TextView) helper.getView(R.id.left_amount);
                    if (!TextUtils.isEmpty(item.leftAmount)) {
                        leftAmount.setVisibility(View.VISIBLE);
                        leftAmount.setText(item.leftAmount);
                        leftAmount.setTypeface(typeface);
                    } else {
                        leftAmount.setVisibility(View.GONE);
                    }
                    TextView rightTitle = (TextView) helper.getView(R.id.right_title);
                    if (!TextUtils.isEmpty(item.rightTitle)) {
                        rightTitle.setVisibility(View.VISIBLE);
                        rightTitle.setText(item.rightTitle);
                    } else {
                        rightTitle.setVisibility(View.GONE);
                    }
                    TextView rightAmount = (TextView) helper.getView(R.id.right_amount);
                    if (!TextUtils.isEmpty(item.rightAmount)) {
                        rightAmount.setVisibility(View.VISIBLE);
                        rightAmount.setText(item.rightAmount);
                        rightAmount.setTypeface(typeface);
                    } else {
                        rightAmount.setVisibility(View.GONE);
                    }

                    ImageView moreIcon = (ImageView) helper.getView(R.id.post_more_icon);
                }
            });
        }

        // Banner index 0 fills the left banner and index 1 the right; null entries are skipped.
        if (partnerBean.banner != null && !partnerBean.banner.isEmpty()) {

            if (partnerBean.banner.get(0) != null) {
                RelativeLayout leftBanner = (RelativeLayout) ViewUtils.findView(headerView, R.id.rl_left_banner);
                leftBanner.setOnClickListener(this);
                leftBanner.setTag(partnerBean.banner.get(0).url);
                TextView titleView = (TextView) ViewUtils.findView(headerView, R.id.txt_title);
                if (!TextUtils.isEmpty(partnerBean.banner.get(0).title)) {
                    titleView.setText(partnerBean.banner.get(0).title);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                TextView subTitleView = (TextView) ViewUtils.findView(headerView, R.id.txt_subTitle);
                if (!TextUtils.isEmpty(partnerBean.banner.get(0).subTitle)) {
                    subTitleView.setText(partnerBean.banner.get(0).subTitle);
                    subTitleView.setVisibility(View.VISIBLE);
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                ImageView leftIcon = (ImageView) ViewUtils.findView(headerView, R.id.img_left_icon);

                if (!TextUtils.isEmpty(partnerBean.banner.get(0).icon)) {
                    ImageLoader.loadImage(mContext, partnerBean.banner.get(0).icon, leftIcon);
                    leftIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space in the banner layout when no icon is given.
                    leftIcon.setVisibility(View.INVISIBLE);
                }
            }
            // The size check guards get(1), so a one-item list leaves the right banner untouched.
            if (partnerBean.banner.size() > 1 && partnerBean.banner.get(1) != null) {
                TextView rightTitleView = (TextView) ViewUtils.findView(headerView, R.id.txt_right_title);
                if (!TextUtils.isEmpty(partnerBean.banner.get(1).title)) {
                    rightTitleView.setText(partnerBean.banner.get(1).title);
                    rightTitleView.setVisibility(View.VISIBLE);
                } else {
                    rightTitleView.setVisibility(View.GONE);
                }
                TextView rightSubTitleView = (TextView) ViewUtils.findView(headerView, R.id.txt_right_subTitle);
                if (!TextUtils.isEmpty(partnerBean.banner.get(1).subTitle)) {
                    rightSubTitleView.setText(partnerBean.banner.get(1).subTitle);
                    rightSubTitleView.setVisibility(View.VISIBLE);
                } else {
                    rightSubTitleView.setVisibility(View.GONE);
                }
                ImageView rightIcon = (ImageView) ViewUtils.findView(headerView, R.id.img_right_icon);
                if (!TextUtils.isEmpty(partnerBean.banner.get(1).icon)) {
                    ImageLoader.loadImage(mContext, partnerBean.banner.get(1).icon, rightIcon);
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    rightIcon.setVisibility(View.INVISIBLE);
                }

                RelativeLayout rightBanner = (RelativeLayout) ViewUtils.findView(headerView, R.id.rl_right_banner);
                rightBanner.setOnClickListener(this);
                rightBanner.setTag(partnerBean.banner.get(1).url);
            }
        }

    }

    /**
     * Binds a ranking row: setRankBadge picks the badge from rankNum, then the avatar, user name
     * and styled commission text are each shown or hidden by whether the value is empty.
     */
    public final void convertRank(BaseViewHolder helper, BaseMultiItem item) {
        PartnerRankBean rankBean = (PartnerRankBean) item;
        ImageView rankIcon = (ImageView) helper.getView(R.id.post_rank_icon);
        TextView rankNum = (TextView) helper.getView(R.id.txt_rank_num);
        setRankBadge(rankNum, rankIcon, rankBean.rankNum);

        CircleImageView iconView = (CircleImageView) helper.getView(R.id.img_icon);
        if (!TextUtils.isEmpty(rankBean.logo)) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, rankBean.logo, iconView);
        } else {
            // INVISIBLE keeps the avatar's space in the row when there is no logo.
            iconView.setVisibility(View.INVISIBLE);
        }

        TextView userName = (TextView) helper.getView(R.id.txt_userName);
        if (!TextUtils.isEmpty(rankBean.userName)) {
            userName.setVisibility(View.VISIBLE);
            userName.setText(rankBean.userName);
        } else {
            userName.setVisibility(View.GONE);
        }

        TextView commission = (TextView) helper.getView(R.id.txt_commission);
        if (!TextUtils.isEmpty(rankBean.commission)) {
            commission.setVisibility(View.VISIBLE);
            ViewUtils.setStyledText(commission, rankBean.commission);
        } else {
            commission.setVisibility(View.GONE);
        }
    }

    // The top three ranks show a medal icon, the others show their number
    public final void setRankBadge(TextView rankNum, ImageView rankIcon, String rank) {
        // Ranks are compared as strings, so only exactly "1", "2" or "3" get a medal; "01" or "10"
        // shows the number with the normal badge drawable. An empty rank leaves both views as they
        // were.
        if (!TextUtils.isEmpty(rank)) {
            if (TextUtils.equals(rank, "1")) {
                rankNum.setVisibility(View.GONE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_rank_1));
            } else if (TextUtils.equals(rank, "2")) {
                rankNum.setVisibility(View.GONE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_rank_2));
            } else if (TextUtils.equals(rank, "3")) {
                rankNum.setVisibility(View.GONE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_rank_3));
            } else {
                rankNum.setVisibility(View.VISIBLE);
                rankNum.setText(rank);
                rankNum.setTypeface(typeface);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_rank_normal));
            }
        }

    }

    // Fades the title bar in while the list scrolls over the first few pixels
    public final void setupScrollListener() {
        // handleBean calls this on every load, but the listener lives on recyclerView, so the flag
        // keeps it to one per view.
        if (scrollListenerAdded) {
            return;
        }
        scrollListenerAdded = true;
        // E.g. 26 dp is 78 px when 1 dp is 3 px.
        final int threshold = ViewUtils.dip2px(mContext, 26);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // State kept by the listener across calls: the summed offset and the last alpha
            // applied.
            private int alpha = 0;
            private int scrolledY = 0;
            private float alphaFraction = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sums dy to track the offset from the top, since onScrolled only reports the
                // change since the last call.
                scrolledY += dy;
                // Up to the threshold the bar fades with the offset: at 39 of 78 px the fraction
                // is 0.5 and the status bar alpha (int)(255 * 0.5) = 127, with a white title, back
                // and share icon.
                if (scrolledY <= threshold) {
                    alphaFraction = scrolledY / (float) threshold;
                    alpha = (int) (255 * alphaFraction);
                    pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    back.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_back_white, R.color.white));
                    instructionIcon.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.share, R.color.white));
                    titleLayout.setAlpha(alphaFraction);
                    StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                } else {
                    // Past the threshold the title and icons take the page background colour; the
                    // alpha < 255 check raises alpha to 255 once and skips repeat status bar calls
                    // on later scroll events.
                    back.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_back_white, R.color.app_page_bg));
                    pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.app_page_bg));
                    instructionIcon.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.share, R.color.app_page_bg));
                    if (alpha < 255) {
                        alpha = 255;
                        titleLayout.setAlpha(1);
                        StatusBarUtils.setStatusBarAlpha(mContext, alpha, null);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Binds a strategy article row: the image, title and date are each hidden when empty, and the
     * row's URL goes in its tag for clickView.
     */
    public final void convertStrategy(BaseViewHolder helper, BaseMultiItem item) {

        PartnerStrategyBean strategyBean = (PartnerStrategyBean) item;

        ImageView image = (ImageView) helper.getView(R.id.img_image);
        if (!TextUtils.isEmpty(strategyBean.image)) {
            image.setVisibility(View.VISIBLE);
            // Loads at the fixed size computed in initView so every strategy image has the same
            // shape; 8 is passed as the rounding argument.
            ImageLoader.loadRoundImage(mContext, strategyBean.image, image, 8, contentWidth, imageHeight);
        } else {
            image.setVisibility(View.GONE);
        }

        TextView title = (TextView) helper.getView(R.id.title_tv);
        if (!TextUtils.isEmpty(strategyBean.title)) {
            title.setText(strategyBean.title);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        TextView date = (TextView) helper.getView(R.id.txt_date);
        if (!TextUtils.isEmpty(strategyBean.date)) {
            date.setVisibility(View.VISIBLE);
            date.setText(strategyBean.date);
        } else {
            date.setVisibility(View.GONE);
        }
        helper.itemView.setOnClickListener(this);
        helper.itemView.setTag(strategyBean.url);
    }

    /**
     * Binds a child row: the title is set directly, while the subtitle and the more link are
     * hidden when empty; the link's URL is in its tag and clickView opens it by the txt_more id.
     */
    public final void convertChild(BaseViewHolder helper, BaseMultiItem item) {
        PartnerChildBeanBase childBeanBase = (PartnerChildBeanBase) item;
        helper.setText(R.id.item_title, childBeanBase.title);

        TextView subTitleView = (TextView) helper.getView(R.id.txt_item_subTitle);
        if (!TextUtils.isEmpty(childBeanBase.subtitle)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(childBeanBase.subtitle);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        TextView moreTextView = (TextView) helper.getView(R.id.txt_more);
        if (!TextUtils.isEmpty(childBeanBase.more)) {
            moreTextView.setVisibility(View.VISIBLE);
            moreTextView.setText(childBeanBase.more);
            moreTextView.setOnClickListener(this);
            moreTextView.setTag(childBeanBase.url);
        } else {
            moreTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the page title and shows the right_icon view only when an instruction URL exists;
     * clickView opens that URL by the right_icon id. The bean must not be null, which handleBean
     * checks before calling.
     */
    public final void bindTitle(PartnerBean indexBean) {
        setPageTitle(indexBean.title);
        if (!TextUtils.isEmpty(indexBean.instructionUrl)) {
            instructionIcon.setVisibility(View.VISIBLE);
            instructionIcon.setTag(indexBean.instructionUrl);
            instructionIcon.setOnClickListener(this);
        } else {
            instructionIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void initAdapter() {
        // Ad image size: two images share a row with three 15 dp gaps. At 1080 px wide and 45 px
        // for 15 dp, width = (1080 - 135) / 2 = 472 and height = (int)(0.6060606 * 472) = 286.
        int margin = ViewUtils.dip2px(mContext, 15) * 3;
        int width = (ViewUtils.getScreenWidth(mContext) - margin) / 2;
        int height = (int) (0.6060606f * width);
        // Starts with no data; handleBean fills it. Each getItemType value picks the layout
        // registered for it, and convertItem switches on the same numbers, so both lists must
        // change together.
        adapter = new TelnetorMultiAdapter(null) {
            {
                addItemType(1, R.layout.item_partner_child);
                addItemType(2, R.layout.item_partner_activity);
                addItemType(3, R.layout.item_partner_ads);
                addItemType(4, R.layout.item_partner_strategy);
                addItemType(5, R.layout.item_partner_rank);
                addItemType(6, R.layout.item_partner_more);
            }

            @Override
            public void convert(BaseViewHolder holder, MultiItemEntity item) {
                // Every row passes through convertItem, which casts to BaseMultiItem, so items
                // added to this adapter must be of that type.
                convertItem(holder, (BaseMultiItem) item);
            }

            // Ad images arrive as bitmaps from loadRoundBitmap and are set as the view's
            // background rather than its image.
            private void setAdsBackground(ImageView ads, Bitmap resource) {
                Drawable drawable = new BitmapDrawable(mContext.getResources(), resource);
                ads.setBackground(drawable);
            }

            private void setNextAdsBackground(ImageView nextAds, Bitmap resource) {
                Drawable drawable = new BitmapDrawable(mContext.getResources(), resource);
                nextAds.setBackground(drawable);
            }

            public void convertItem(BaseViewHolder holder, BaseMultiItem item) {
                // Calls the parent adapter's convert, not the override above, so there is no loop
                // back into convertItem.
                super.convert(holder, item);
                switch (item.getItemType()) {
                    case 1:
                        convertChild(holder, item);

                        break;
                    case 4:
                        convertStrategy(holder, item);

                        break;
                    case 3:
                        PartnerBean.Ads adsBean = (PartnerBean.Ads) item;
                        ImageView imgAds = (ImageView) holder.getView(R.id.img_ads);
                        ImageView nextAds = (ImageView) holder.getView(R.id.img_next_ads);
                        // Row height is fixed to the computed ad height before the images load, so
                        // the row has its size before the bitmaps arrive.
                        holder.itemView.getLayoutParams().height = height;
                        if (!TextUtils.isEmpty(adsBean.imageUrl)) {
                            imgAds.setVisibility(View.VISIBLE);
                            // The bitmap is requested at width x height and applied in the
                            // callback; the ad's URL goes in the tag for clickView.
                            ImageLoader.loadRoundBitmap(mContext, adsBean.imageUrl, 8, width, height, bitmap -> setAdsBackground(imgAds, bitmap));
                            imgAds.setTag(adsBean.url);
                            imgAds.setOnClickListener(PartnerFragment.this);
                        } else {
                            imgAds.setVisibility(View.GONE);
                        }

                        // The second image comes from the next ad, copied into nextImageUrl and
                        // nextUrl by handleBean; with only one ad it stays hidden.
                        if (!TextUtils.isEmpty(adsBean.nextImageUrl)) {
                            nextAds.setVisibility(View.VISIBLE);
                            ImageLoader.loadRoundBitmap(mContext, adsBean.nextImageUrl, 8, width, height, bitmap -> setNextAdsBackground(nextAds, bitmap));
                            nextAds.setTag(adsBean.nextUrl);
                            nextAds.setOnClickListener(PartnerFragment.this);
                        } else {
                            nextAds.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        convertActivity(holder, item);
                        break;
                    case 5:
                        convertRank(holder, item);
                        break;
                    case 6:
                        // Footer of the activity section: it is clickable only when it has a URL,
                        // and setGone is given true when there is text and false when there is
                        // none.
                        PartnerMoreBean partnerMoreBean = (PartnerMoreBean) item;
                        if (!TextUtils.isEmpty(partnerMoreBean.url)) {
                            holder.itemView.setOnClickListener(PartnerFragment.this);
                            holder.itemView.setTag(partnerMoreBean.url);
                        }
                        if (!TextUtils.isEmpty(partnerMoreBean.moreItemsText)) {
                            holder.setText(R.id.more_text, partnerMoreBean.moreItemsText);
                            holder.setGone(R.id.more_text, true);
                        } else {
                            holder.setGone(R.id.more_text, false);
                        }
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public void showErrorState() {
        if (adapter != null) {
            adapter.setEmptyView(errorView);
        }
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public void appendItems(List items) {
        if (adapter != null) {
            adapter.addItems(items);
        }
    }

    @Override
    public void replaceItems(List items) {
        if (adapter != null) {
            adapter.setHeaderAndEmpty(true);
            if (items != null && !items.isEmpty()) {
                adapter.setItems(items);
            } else {
                adapter.setItems(new ArrayList<>());
                adapter.setEmptyView(emptyView);
            }
        }

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_common_title_list;
    }

    @Override
    public boolean interceptLoad(boolean reset) {
        paramMap = new HashMap<>();

        return false;
    }

    @Override
    public void loadData(final boolean isRefresh) {
        // Results go through handleBean, which clears and refills the adapter itself instead of
        // calling replaceItems.
        HttpUtil.request(this, homeService.partnerIndex(paramMap), new HttpResponse<PartnerBean>() {
            @Override
            public void onSuccess(PartnerBean data) {
                handleBean(data);
            }


            @Override
            public void onFailure(HttpCode code) {
                // finishLoading runs before the error view, and isAdded() skips the error view
                // once the fragment is no longer attached.
                finishLoading(isRefresh);
                if (isAdded()) {
                    showErrorState();
                }

            }

            private void handleBean(PartnerBean partnerBean) {
                // A null bean leaves the page unchanged.
                if (partnerBean != null) {
                    bindTitle(partnerBean);
                    bindHeader(partnerBean);
                    // Clears the list returned by getData in place before adding, so a reload
                    // replaces rows rather than appending to them.
                    adapter.getData().clear();
                    finishLoading(isRefresh);
                    setupScrollListener();
                    // Flattens the sections in a fixed order: the activity object, the first ad,
                    // the activity rows and a more footer; then the strategy object and its rows;
                    // then the rank object and its rows. A section whose data is empty is left out
                    // entirely.
                    List items = new ArrayList();
                    if (partnerBean.activity != null && !partnerBean.activity.data.isEmpty()) {
                        items.add(partnerBean.activity);
                        // Ads are only added when the activity section has rows; with a null or
                        // empty ads list the activity rows follow the activity object directly.
                        if (partnerBean.ads != null && !partnerBean.ads.isEmpty()) {
                            items.add(partnerBean.ads.get(0));
                            // The second ad is shown beside the first one in the same row
                            if (partnerBean.ads.size() > 1) {
                                partnerBean.ads.get(0).nextImageUrl = partnerBean.ads.get(1).imageUrl;
                                partnerBean.ads.get(0).nextUrl = partnerBean.ads.get(1).url;
                            }
                        }
                        items.addAll(partnerBean.activity.data);

                        // The footer is built here from the activity's url and moreItemsText, not
                        // taken from the response as an item of its own.
                        PartnerMoreBean moreBean = new PartnerMoreBean();
                        moreBean.url = partnerBean.activity.url;
                        moreBean.moreItemsText = partnerBean.activity.moreItemsText;
                        items.add(moreBean);
                    }

                    if (partnerBean.strategy != null && !partnerBean.strategy.data.isEmpty()) {
                        items.add(partnerBean.strategy);
                        items.addAll(partnerBean.strategy.data);
                    }
                    if (partnerBean.rank != null && !partnerBean.rank.data.isEmpty()) {
                        items.add(partnerBean.rank);
                        items.addAll(partnerBean.rank.data);
                    }

                    // addItems appends to the list cleared above, so the adapter ends up holding
                    // exactly these items.
                    adapter.addItems(items);
                }
            }
        });

    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.txt_right_banner:
            case R.id.txt_more:
            case R.id.txt_buy:
            case R.id.top_tip_layout:
            case R.id.img_ads:
            case R.id.img_next_ads:
            case R.id.post_info:
            case R.id.header_more_icon:
            case R.id.rl_right_banner:
            case R.id.rl_left_banner:
            case R.id.ll_tip_icon:
            case R.id.txt_rewardDetail:
            case R.id.right_icon:
            case R.id.right_icon_layout:
                String url = (String) view.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
        }
    }

    public final void initStatus() {
        // Makes the status bar transparent, then pushes the title bar and back button down by the
        // status bar height so they sit below it; both views must be in a FrameLayout for these
        // casts.
        StatusBarUtils.setTransparent(mContext, null);
        int margin = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
        layoutParams.topMargin = margin;
        titleBar.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) back.getLayoutParams();
        params.topMargin = margin;
        back.setLayoutParams(params);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Inflated with no parent; bindHeader attaches it to the adapter as a header.
        headerView = inflater.inflate(R.layout.header_view_partner, null);
        scrollListenerAdded = false;
        headerContainer = (ViewGroup) ViewUtils.findView(headerView, R.id.expand_container);
        titleBar = (RelativeLayout) ViewUtils.findView(rootView, R.id.title_bar);
        titleLayout = ViewUtils.findView(rootView, R.id.title_layout);
        instructionIcon = (ImageView) ViewUtils.findView(rootView, R.id.right_icon);
        typeface = ViewUtils.loadTypeface(mContext, "woff.ttf");
        // Shows loadingView as the adapter's empty view until the first data arrives.
        if (emptyView != null) {
            adapter.setEmptyView(loadingView);
        }
        initStatus();
        // Sizes are computed once per view from screen width: at 1080 px and 3 px per dp,
        // contentWidth = 1080 - 90 = 990 and imageHeight = (int)(0.5246377 * 990) = 519.
        contentWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 15) * 2;

        imageHeight = (int) (0.5246377f * contentWidth);

        smallMargin = ViewUtils.dip2px(mContext, 5);
        largeMargin = ViewUtils.dip2px(mContext, 10);
        itemWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 100) - ViewUtils.dip2px(mContext, 15) * 3;
        // Registered on every initView and paired with unregisterReceiver in onDestroy.
        registerLoginReceiver();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            mContext.unregisterReceiver(loginReceiver);
        }
    }

}
