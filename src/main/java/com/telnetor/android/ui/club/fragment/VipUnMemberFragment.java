/*
 * Builds the VIP sales page shown to a user who is not yet a member, from one JSON payload passed
 * in the fragment arguments. initView parses that payload into a ClubIndexBean, looks up the
 * shared header views and installs a scroll listener that fades the title bar in; then it calls
 * initStatus and bindContent in that order. bindContent walks the bean's optional sections one
 * after another, shows a section's container only when that section is present, and fills it with
 * text, images, a flipper and horizontal lists. Clickable views carry their target URL, anchor key
 * or dialog payload in view tags, and clickView switches on the clicked view's id to read those
 * tags back. Section offsets reach anchorMap through callbacks posted 100 ms after binding, and
 * clickView later scrolls to them.
 */
package com.telnetor.android.ui.club.fragment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.dialog.ClubDiscountDialog;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.club.bean.ClubIndexBean;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.StatusBarUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.utils.json.JsonUtils;

/**
 * The screen state lives in public fields that initView and bindContent fill once, and that the
 * scroll listener, the adapters' bind callbacks and clickView read later. None of the view fields
 * is set again after initView, so every callback here assumes that initView has completed before
 * the first scroll or click.
 */
public class VipUnMemberFragment extends BaseFragment {


    /**
     * Returns a literal resource id in place of a generated R field, so the value must match the
     * id the build gives to the intended layout.
     */
    @Override
    public int getLayout() {
        return 2131493123;
    }

    /**
     * The page's vertical scroller. Its scroll position drives the header fade, and clickView's
     * anchor case calls smoothScrollTo on it with an offset taken from anchorMap.
     */
    public NestedScrollView scrollView;

    /**
     * The scroll distance in pixels over which the header goes from transparent to opaque.
     * initView sets it to 120dp, and the scroll listener divides scrollY by it to get the fade
     * ratio.
     */
    public int scrollThreshold;
    /**
     * The header container. initStatus sets its height to the status bar height plus 50dp so that
     * the header reaches up under the transparent status bar.
     */
    public View titleLayout;

    /**
     * Stays hidden until bindContent finds a share model. It then holds that ShareModel as its
     * plain tag, which clickView casts back before it calls share.
     */
    public ImageView shareButton;
    /**
     * Shows the rule button text when the rights detail model has one. Its tag holds the rule URL,
     * and initStatus places it just below the full header height.
     */
    public TextView ruleTextView;
    /**
     * When navbarLight is on, the scroll listener and bindContent switch this icon between two
     * image resources: one while the header is transparent and the other once the header is
     * opaque.
     */
    public ImageView secondaryIcon;

    /**
     * Runs the setup in a fixed order. It parses the arguments, finds the header and agreement
     * views, installs the scroll listener, and only then calls initStatus and bindContent, because
     * both of them read the fields assigned here.
     */
    @Override
    public void initView(View view) {
        // Requires the fragment to be created with an arguments Bundle. The JSON is stored in
        // jsonData and parsed into clubIndex only when it is non-empty; otherwise clubIndex keeps
        // its previous value.
        if(!TextUtils.isEmpty(this.jsonData = this.getArguments().getString("jsonData"))) {
            this.clubIndex = JsonUtils.fromJson(jsonData,
                    ClubIndexBean.class);
        }

        // Loads a bold typeface by its file name. bindContent later applies it to the coin count
        // in the exchange section.
        this.boldTypeface = ViewUtils.getTypeface(this.mContext
                        .getApplicationContext(),
                        "AlternateBold.ttf");
        ruleTextView = (TextView) ViewUtils.findView(view, 2131299654);

        titleLayout = ViewUtils.findView(view, com.yalantis.ucrop.R.id.title_layout);
        titleBackground = ViewUtils.findView(view, 2131301074);
        shareButton = (ImageView) ViewUtils.findView(view, 2131300485);
        secondaryIcon = (ImageView) ViewUtils.findView(view, 2131299712);
        bottomLayout = (RelativeLayout) ViewUtils.findView(view, R.id.bottom_layout);
        scrollView = (NestedScrollView) ViewUtils.findView(view, com.yalantis.ucrop.R.id.scroll_view);



        // The fade distance is 120dp converted to pixels. For example, if dp2px returns 360 here,
        // the header reaches full opacity after 360 px of scrolling.
        scrollThreshold = ViewUtils.dp2px(this.mContext, 120);
        // Fades the header with the scroll position. Below the threshold, the background and the
        // status bar follow the ratio scrollY / threshold, and the icons stay in their light
        // variants. At or past the threshold, both are pinned fully opaque and the icons switch to
        // dark variants. The icons change only when navbarLight is set.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Both fields are written before they are read on each event, so they only carry the
            // latest computed values and hold no state across events.
            public int alpha = 0;
            public float alphaRatio = 0;


            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int lastScrollX, int lastScrollY) {

                // An alias for the outer fragment, so that its fields and the static accessors can
                // be reached from inside the anonymous listener.
                final VipUnMemberFragment parent = VipUnMemberFragment.this;
                // The boundary value itself goes to the opaque branch. scrollY equal to
                // scrollThreshold therefore gives exactly alpha 1 and status bar alpha 255.
                if (scrollY < parent.scrollThreshold) {
                    // The cast to float makes this a true division and not an integer one. With a
                    // 360 px threshold and scrollY 90, the ratio is 0.25; without the cast, every
                    // value below the threshold would come out as 0.
                    alphaRatio = (float) scrollY / parent.scrollThreshold;

                    // Scales the ratio to the 0–255 range that the status bar call expects,
                    // truncating toward zero. A ratio of 0.25 gives 63.75, which becomes 63.
                    alpha = (int) (alphaRatio * 255);

                    // navbarLight is assigned in bindContent from the rights detail model. When it
                    // is false, the icons are left as the layout and bindContent set them.
                    if (parent.navbarLight) {
                        // Reapplies white-tinted back and share drawables on each scroll event
                        // below the threshold, so they return to white after the opaque branch has
                        // made them black.
                        getBackIconWhite(VipUnMemberFragment.this).setImageDrawable(ViewUtils
                                .getTintDrawable(2131231024,
                                        com.trs.app.aim_tip.R.color.white));
                        shareButton.setImageDrawable(ViewUtils
                                .getTintDrawable(2131232239,
                                        com.trs.app.aim_tip.R.color.white));
                        secondaryIcon.setImageResource(2131232422);
                    }
                    // The title background alpha tracks the same ratio as the status bar, so the
                    // two fade together.
                    titleBackground.setAlpha(alphaRatio);
                    // Passes the integer alpha computed above to the status bar helper, so the
                    // status bar tint matches the title background.
                    StatusBarUtils.setStatusBarAlpha(getActivity(VipUnMemberFragment.this), alpha, null);

                } else {
                    // Pins the header fully opaque past the threshold. A fast fling that jumps
                    // from below the threshold to far above it still ends with an opaque header,
                    // because the exact value at the threshold is never needed.
                    parent.titleBackground.setAlpha(1f);
                    StatusBarUtils.setStatusBarAlpha(getActivity(parent), 255, null);
                    if(parent.navbarLight) {
                        // In the opaque state the same two resources are tinted black in place of
                        // white, and the secondary icon switches to its other image resource.
                        getBackIconBlack(parent).setImageDrawable(ViewUtils
                                .getTintDrawable(2131231024,
                                        com.trs.app.aim_tip.R.color.black));

                        parent.shareButton.setImageDrawable(ViewUtils
                                .getTintDrawable(2131232239,
                                        com.trs.app.aim_tip.R.color.black));

                        parent.secondaryIcon.setImageResource(2131231212);
                    }
                }
            }
        });


        // The agreement row. The check view toggles agreed through clickView, and bindContent
        // shows the row only when an agreement URL exists.
        agreementText = (TextView) ViewUtils.findView(view, 2131299897);
        agreementLayout = (LinearLayout) ViewUtils.findView(view, 2131299896);
        agreementCheck = (ImageView) ViewUtils.findView(view, 2131299895);
        // A click on the check view goes to the fragment's click handling. clickView's case for
        // this id flips agreed and mirrors it in the view's selected state.
        agreementCheck.setOnClickListener(this);

        // The scrolling content container. bindContent gives it 110dp of bottom padding when the
        // agreement row is shown.
        contentLayout = (LinearLayout) ViewUtils.findView(view, com.aliyun.snap.R.id.content_layout);

        // initStatus runs before bindContent. It only adjusts the header geometry, while
        // bindContent may retint the back, share and secondary icons that initStatus has
        // positioned.
        initStatus();
        // bindContent dereferences clubIndex directly, so this call depends on the parse above
        // having produced a bean.
        bindContent();
    }

    /**
     * The bottom bar holding the one-button or two-button purchase layout. bindContent makes it
     * visible only when the buttons list is non-empty.
     */
    public RelativeLayout bottomLayout;

    public LinearLayout agreementLayout;
    public TextView agreementText;
    public ImageView agreementCheck;
    /**
     * Gates the purchase buttons in clickView. bindContent sets it to false when there is an
     * agreement URL and to true when there is none, and each tap on the check view flips it.
     */
    public boolean agreed = false;
    /**
     * Receives 110dp of bottom padding when the agreement row is shown.
     */
    public LinearLayout contentLayout;
    /**
     * The per-card pixel width chosen in bindContent from the union card count. The card adapters
     * read it while binding, so it must be set before the adapter is attached.
     */
    public int cardWidth;
    /**
     * A raw map from an anchor string to the Integer top offset of the section that declared it. A
     * duplicate anchor overwrites the earlier entry, so the section whose delayed save runs last
     * wins.
     */
    public HashMap anchorMap = new HashMap<>();
    /**
     * The parsed page payload. Every section of bindContent reads its part from here.
     */
    public ClubIndexBean clubIndex;
    /**
     * True when the rights detail model asks for light navigation icons. It decides whether the
     * scroll listener swaps icon tints at all.
     */
    public boolean navbarLight;


    /**
     * The HTML for the agreement line, with one %s that bindContent fills with the URL-encoded
     * agreement address. That address is carried as the url query value of an in-app web link.
     */
    public String agreementFormat = "已阅读并同意<font color='#444444'><a href='telnetor://web?url=%s' style='text-decoration:none;'>《示例应用VIP会员服务协议》";

    /**
     * Loaded once in initView and applied to the coin count text.
     */
    public Typeface boldTypeface;
    /**
     * The raw JSON argument, kept after parsing.
     */
    public String jsonData;
    /**
     * The most recently shown discount dialog. Both click handlers dismiss it before navigating,
     * and a new one replaces it on each showDiscountDialog call.
     */
    public ClubDiscountDialog discountDialog;


    /**
     * Stores the exchange list section's offset. It runs from a callback posted 100 ms after
     * binding, because getTop is 0 before the view has been laid out. The value is the offset
     * within the direct parent, so it matches a scroll position only when that parent starts at
     * the top of the scroll content.
     */
    private void saveExchangeAnchor(final View contentView, ClubIndexBean.VipProductExchangeModelEntity vipTicketGrabModel) {
        // getTop is read at call time, so a section that moves after this later layout keeps its
        // old offset in the map.
        int top = contentView.getTop();
        anchorMap.put(vipTicketGrabModel.anchor, top);
    }

    /**
     * Wraps the loaded bitmap in a drawable and puts it at the text's start. Any top, right or
     * bottom compound drawable is cleared.
     */
    private void setExchangeSubtitleIcon(final int tipIconSize, final TextView tipTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        // Needed because setCompoundDrawables uses the drawable's existing bounds as they are.
        // Without a size, the drawable would have empty bounds and not show; here it becomes a
        // square tipIconSize on a side.
        drawable.setBounds(0, 0, tipIconSize, tipIconSize);
        tipTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Sets the title icon for the exchange list section in the same way: a bitmap becomes a
     * square, bounded drawable at the text's start.
     */
    private void setExchangeTitleIcon(final int tipIconSize, final TextView tipTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        drawable.setBounds(0, 0, tipIconSize, tipIconSize);
        tipTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Records the offset of the fifth rights-more slot under its entity's anchor. It is called
     * from a 100 ms delayed post so that the slot has been laid out.
     */
    private void saveRightsAnchor4(View contentView, ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity moreService) {
        int top = contentView.getTop();
        anchorMap.put(moreService.anchor, top);
    }

    /**
     * Places the fifth rights-more entity's icon before its title, sized as a tipIconSize square.
     */
    private void setRightsIcon4(final int tipIconSize, final TextView tipTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        drawable.setBounds(0, 0, tipIconSize, tipIconSize);
        tipTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Handles button clicks inside the discount dialog. The channel view only closes the dialog.
     * The contact and consult views close it, send a logged-out user to the login page, or else
     * open the URL in the clicked view's tag. Unlike clickView, this path does not check agreed.
     * Each exit reports the click to the auto-track helper once.
     */
    private void onDialogButtonClick(View v) {
        new StringBuilder().append("==v.getId()==").append(v);
        // Only the three ids listed here act; any other id falls through to the tracking call.
        switch (v.getId()) {
            case R.id.ivChannel:
                if(this.discountDialog != null) {
                    this.discountDialog.dismiss();
                }
                break;
            // Both ids share one path: dismiss, check login, then navigate.
            case R.id.contactLayout:
            case R.id.consultLayout: {
                if(this.discountDialog != null) {
                    this.discountDialog.dismiss();
                }

                // Looks up the account service by name from the hosting activity, and casts it.
                AccountService accountService = (AccountService) this.mContext
                        .getService("account");
                // A logged-out user goes to the login route, and the early return skips the tag
                // URL. The tracking call is repeated before it so that this exit is still
                // reported.
                if(!accountService.isLogin()) {
                    goActionPage("telnetor://login");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The URL comes from the clicked view's plain tag. An empty or null tag leaves the
                // dialog closed with no navigation.
                String url = (String) v.getTag();
                if(!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
            }
        }
        // Reached by every path except the early login return, so each handled or ignored click is
        // tracked exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds and shows a new discount dialog on each call. clickView passes the discount list
     * image as message and the discount button image as title; they travel in the bundle under
     * "messageTag" and "titleTag". The buttons list is the same list the bottom bar was built
     * from.
     */
    public final void showDiscountDialog(String message, String title, List buttons) {
        this.discountDialog = new ClubDiscountDialog();
        this.discountDialog.setButtons(buttons);
        // Touching outside does not close the dialog, so only its own buttons, routed through
        // onDialogButtonClick, dismiss it.
        this.discountDialog.setCanceledOnTouchOutside(false);
        // Sends dialog clicks to onDialogButtonClick and not to clickView. They therefore skip the
        // agreement check but keep the login check.
        this.discountDialog.setOnClickListener((v) -> onDialogButtonClick(v));
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", message);
        bundle.putString("titleTag", title);
        // Shows the dialog through the base fragment together with the bundle built above.
        showDialog(bundle, this.discountDialog);
    }

    /**
     * Called when the asset banner bitmap arrives. It sets the text view's height to a fixed share
     * of the screen width and uses the bitmap as its background. For a 1080 px wide screen the
     * height is (int)(1080 × 0.23466666) = 253. A null bitmap changes nothing.
     */
    private void setBannerBackground(final int screenWidth, final TextView valueTextView, Bitmap bitmap) {
        if(bitmap != null) {
            // Changes the existing layout params in place, so the new height applies on the next
            // layout pass.
            valueTextView.getLayoutParams().height = (int) (screenWidth * 0.23466666F);

            valueTextView.setBackground(new BitmapDrawable(this.mContext
                    .getResources(), bitmap));
        }
    }

    /**
     * Extends the page under a transparent status bar. The header grows by the status bar height,
     * and the back, secondary and share icons get that height as their top margin, so they sit
     * just below the status bar. The rule text is pushed below the whole header.
     */
    public final void initStatus() {
        int top;
        // Makes the status bar transparent first, so the header and the scroll-driven alpha can
        // show through it.
        StatusBarUtils.setTransparent(this.mContext, null);
        top = ViewUtils.getStatusBarHeight(this.mContext);

        // The header height is 50dp plus the status bar height. With a 72 px status bar and 50dp
        // as 150 px, this gives 222.
        int titleHeight = ViewUtils.dp2px(this.mContext, 50) + top;
        titleLayout.getLayoutParams().height = titleHeight;

        RelativeLayout.LayoutParams layoutParams;

        // The back view's parent must use FrameLayout params for this cast. The secondary, share
        // and rule views below must sit in a RelativeLayout.
        FrameLayout.LayoutParams layoutParamsFrame = (FrameLayout.LayoutParams)this.back.getLayoutParams();
        layoutParamsFrame.topMargin = top;
        this.back.setLayoutParams(layoutParamsFrame);


        // secondaryIcon and shareButton receive the same margin as back, so the three header icons
        // line up in one row.
        layoutParams = (RelativeLayout.LayoutParams)this.secondaryIcon.getLayoutParams();
        layoutParams.topMargin = top;
        this.secondaryIcon.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) this.shareButton.getLayoutParams();
        layoutParams.topMargin = top;
        this.shareButton.setLayoutParams(layoutParams);

        // The rule text sits under the full header and not just under the status bar. Its params
        // are changed in place and applied on the next layout pass.
        layoutParams = (RelativeLayout.LayoutParams)this.ruleTextView.getLayoutParams();
        layoutParams.topMargin = titleHeight;
    }


    /**
     * The header's background layer. Its alpha goes from 0 to 1 with scrolling, while the header's
     * icons stay fully visible.
     */
    public View titleBackground;

    /**
     * Places the video section icon before the video title, as a tipIconSize square.
     */
    private void setVideoIcon(final int tipIconSize, final TextView tipTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        drawable.setBounds(0, 0, tipIconSize, tipIconSize);
        tipTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Turns the free section's subtitle icon bitmap into a bounded start drawable. bindContent
     * passes it the free section's title view.
     */
    private void setFreeSubtitleIcon(final int tipIconSize, final TextView tipTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        drawable.setBounds(0, 0, tipIconSize, tipIconSize);
        tipTextView.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Stores the free section's top offset under its anchor, after the 100 ms delay used by every
     * anchor save.
     */
    private void saveFreeAnchor(final View contentView, ClubIndexBean.VipProductFreeModelEntity vipGroupModel) {
        int top = contentView.getTop();
        anchorMap.put(vipGroupModel.anchor, top);
    }


    /**
     * Records the offset of the fourth rights-more slot. It has the same structure as the other
     * rights anchor savers, each of which is bound to one fixed slot.
     */
    private void saveRightsAnchor3(View contentView, ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity moreService) {
        int top = contentView.getTop();
        anchorMap.put(moreService.anchor, top);
    }

    /**
     * Icon setter for the fourth rights-more slot's title, sized iconSize on each side.
     */
    private void setRightsIcon3(final int iconSize, final TextView titleTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        drawable.setBounds(0, 0, iconSize, iconSize);
        titleTextView.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Saves the ticket section's offset under its anchor once the delayed post runs.
     */
    private void saveTicketAnchor(final View contentView, ClubIndexBean.VipTicketGrabModelDTO vipTicketGrabModel) {
        int top = contentView.getTop();
        anchorMap.put(vipTicketGrabModel.anchor, top);
    }

    /**
     * Puts the ticket section's subtitle icon bitmap before the ticket title.
     */
    private void setTicketIcon(final int iconSize, final TextView titleTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        drawable.setBounds(0, 0, iconSize, iconSize);
        titleTextView.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * Icon setter for the third rights-more slot's title.
     */
    private void setRightsIcon2(final int iconSize, final TextView titleTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        drawable.setBounds(0, 0, iconSize, iconSize);
        titleTextView.setCompoundDrawables(drawable, null, null, null);
    }
    /**
     * Offset saver for the third rights-more slot.
     */
    private void saveRightsAnchor2(View contentView, ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity moreService) {
        int top = contentView.getTop();
        anchorMap.put(moreService.anchor, top);
    }
    /**
     * Icon setter for the second rights-more slot's title.
     */
    private void setRightsIcon1(final int iconSize, final TextView titleTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        drawable.setBounds(0, 0, iconSize, iconSize);
        titleTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Offset saver for the second rights-more slot.
     */
    private void saveRightsAnchor1(View contentView, ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity moreService) {
        int top = contentView.getTop();
        anchorMap.put(moreService.anchor, top);
    }

    /**
     * Icon setter for the first rights-more slot's title.
     */
    private void setRightsIcon0(final int iconSize, final TextView titleTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        drawable.setBounds(0, 0, iconSize, iconSize);
        titleTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Offset saver for the first rights-more slot. It reads getTop of the slot view that
     * bindContent passed in.
     */
    private void saveRightsAnchor0(View contentView, ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity moreService) {
        int top = contentView.getTop();
        anchorMap.put(moreService.anchor, top);
    }


    /**
     * Icon setter for the group section title.
     */
    private void setGroupIcon(final int iconSize, final TextView titleTextView, Bitmap icon) {
        Drawable drawable = new BitmapDrawable(this.mContext.getResources(),
                icon);
        drawable.setBounds(0, 0, iconSize, iconSize);
        titleTextView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Saves the group section's offset under its anchor after layout.
     */
    private void saveGroupAnchor(final View contentView, ClubIndexBean.VipProductGroupModelEntity vipGroupModel) {
        int top = contentView.getTop();
        anchorMap.put(vipGroupModel.anchor, top);
    }

    /**
     * Saves the offset of the more-service block. That entity's anchor uses the rights-detail
     * model type, not the rights-more type.
     */
    private void saveMoreServiceAnchor(final View contentView, ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity moreService) {
        int top = contentView.getTop();
        anchorMap.put(moreService.anchor, top);
    }


    /**
     * Fills the page from clubIndex in a fixed order: header banner and share, bottom buttons,
     * rights detail, the free-product flipper, assets, union cards, coin exchange, free products,
     * exchange list, ticket grab, group products, video, rights-more slots, more service, and the
     * agreement. Each section is skipped when its model is null. Image loads complete
     * asynchronously, and their callbacks resize views after this method has returned.
     */
    public final void bindContent() {
        int margin15 = ViewUtils.dp2px(this.mContext, 15);
        int margin10 = ViewUtils.dp2px(this.mContext, 10);
        int margin5 = ViewUtils.dp2px(this.mContext, 5);

        // The screen width in pixels. Sizes derived from it are computed here once, and the
        // asynchronous image callbacks capture it.
        int screenWidth = ViewUtils.getScreenWidth(this.mContext);
        ImageView banner = (ImageView) ViewUtils.findView(fragmentView, 2131301137);

        // The default banner height is 0.512 × screen width; on 1080 px that is (int)552.96 = 552.
        // The rights detail image below replaces it with the image's own aspect ratio when width
        // and height are present.
        banner.getLayoutParams().height = ((int)(0.512F * screenWidth));
        // The share button stays hidden unless a share model exists. Its tag is the model itself,
        // which clickView's share case reads back.
        if(this.clubIndex.vipShareModel != null) {
            this.shareButton.setVisibility(View.VISIBLE);
            this.shareButton.setOnClickListener(this);

            this.shareButton.setTag(this.clubIndex.vipShareModel);
        }

        // The large first rights image and the "more" view beside it. Both are sized together once
        // the rights list is bound.
        ImageView firstImageView = (ImageView) ViewUtils.findView(fragmentView, 2131297717);
        View moreLayout = ViewUtils.findView(fragmentView, 2131297738);
        moreLayout.setOnClickListener(this);

        // The bottom bar layout depends on the button count: two or more gives the two-button
        // layout, exactly one gives the single wide button, and none leaves the bar as the layout
        // defines it.
        List<ClubIndexBean.ButtonsEntity> buttons = this.clubIndex.buttons;
        if(buttons != null) {
            // Holds the button count, not a style code.
            int pageStyle = buttons.size();
            // Despite their names, these two hold 15dp and 10dp. They are used as the bottom bar's
            // top and bottom padding and as the agreement margin.
            int margin5_1 = ViewUtils.dp2px(this.mContext, 15);
            int margin5_2 = ViewUtils.dp2px(this.mContext, 10);
            // The two-button branch. The left and right cells take entries 0 and 1, and any
            // further entries are ignored.
            if(pageStyle > 1) {

                // The views are looked up under bottomLayout, so these ids must exist inside the
                // bottom bar.
                LinearLayout buttonLayout = (LinearLayout) ViewUtils.findView(this.bottomLayout, R.id.button_layout);
                ImageView newVipBottomLogo = (ImageView) ViewUtils
                        .findView(this.bottomLayout, 2131299416);

                newVipBottomLogo.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
                // 15dp above and 10dp below the two-button row.
                this.bottomLayout.setPadding(0, margin5_1, 0, margin5_2);
                this.bottomLayout.setVisibility(View.VISIBLE);
                LinearLayout button = (LinearLayout) ViewUtils.findView(this.bottomLayout, R.id.contactLayout);
                LinearLayout button2 = (LinearLayout) ViewUtils.findView(this.bottomLayout, R.id.consultLayout);
                TextView button1Title = (TextView) ViewUtils.findView(this.bottomLayout, 2131296843);
                TextView button1Subtitle = (TextView) ViewUtils
                        .findView(this.bottomLayout, 2131296842);
                TextView button2Title = (TextView) ViewUtils
                        .findView(this.bottomLayout, 2131296851);
                TextView button2Subtitle = (TextView) ViewUtils
                        .findView(this.bottomLayout, 2131296850);
                // Both cells go through the shared purchase case in clickView, which checks login
                // and agreed before it opens the tag URL.
                button.setOnClickListener(this);
                button2.setOnClickListener(this);
                // Each cell receives its URL as its tag, and HTML-formatted title and subtitle
                // text.
                if(this.clubIndex.buttons.size() > 0) {
                    ClubIndexBean.ButtonsEntity back = this.clubIndex.buttons.get(0);
                    button.setTag(back.url);
                    ViewUtils.setHtmlText(button1Title, back.title);
                    ViewUtils.setHtmlText(button1Subtitle, back.subTitle);
                }

                if(this.clubIndex.buttons.size() > 1) {
                    ClubIndexBean.ButtonsEntity back1 = this.clubIndex.buttons.get(1);
                    button2.setTag(back1.url);
                    ViewUtils.setHtmlText(button2Title, back1.title);
                    ViewUtils.setHtmlText(button2Subtitle, back1.subTitle);
                }

            }else if(this.clubIndex.buttons.size() > 0) {
                // The single-button branch: 10dp bottom padding and no top padding, and the tip
                // view is shown alongside the button.
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.bottomLayout.setPadding(0, 0, 0, margin5_2);
                RelativeLayout singleButtonLayout = (RelativeLayout) ViewUtils.findView(this.bottomLayout, 2131299648);
                TextView singleButtonTipTextView = (TextView) ViewUtils.findView(this.bottomLayout, 2131299647);
                TextView singleButtonTextView = (TextView) ViewUtils.findView(this.bottomLayout, 2131299649);
                singleButtonLayout.setVisibility(View.VISIBLE);
                singleButtonTipTextView.setVisibility(View.VISIBLE);
                ClubIndexBean.ButtonsEntity singleButton = this.clubIndex.buttons.get(0);

                // Title and subtitle are joined into one HTML string on a single line.
                ViewUtils.setHtmlText(singleButtonTextView, singleButton.title + singleButton.subTitle);

                // The tip text is replaced only when the entry has one; otherwise the tip view
                // keeps the text from the layout.
                if(!TextUtils.isEmpty(singleButton.tip)) {
                    singleButtonTipTextView.setVisibility(View.VISIBLE);
                    singleButtonTipTextView.setText(singleButton.tip);
                }

                // This id is one of clickView's purchase case ids, so the single button is also
                // gated by login and agreement.
                singleButtonLayout.setTag(singleButton.url);
                singleButtonLayout.setOnClickListener(this);
                // Moves the agreement row directly under the single button, with a top margin of
                // half of 15dp. Taking 15dp as 45 px, the integer division gives 22.
                RelativeLayout.LayoutParams agreementParams = (RelativeLayout.LayoutParams) this.agreementLayout
                        .getLayoutParams();
                agreementParams.addRule(RelativeLayout.BELOW,
                        2131299648);
                agreementParams.topMargin = (margin5_1 / 2);
            }
        }

        // The rights detail section sets the header icon mode and the rule button, resizes the
        // banner, configures the open-VIP button, and builds the horizontal rights strip with its
        // scroll indicator.
        if(this.clubIndex.vipRightsModel != null) {
            final ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity vipRightsDetailModel = this.clubIndex.vipRightsModel.vipRightsDetailModel;
            if(vipRightsDetailModel != null) {
                // Assigns and tests in one step, so navbarLight keeps the model's value even when
                // it is false. When it is true the icons start white, which is the
                // transparent-header state of the scroll listener.
                if(this.navbarLight = vipRightsDetailModel.navbarLight) {
                    this.back.setImageDrawable(ViewUtils
                            .getTintDrawable(2131231024,
                                    com.trs.app.aim_tip.R.color.white));
                    this.shareButton.setImageDrawable(ViewUtils
                            .getTintDrawable(2131232239,
                                    com.trs.app.aim_tip.R.color.white));
                    this.secondaryIcon.setImageResource(2131232422);
                }

                // The rule button appears only with non-empty text. Its URL tag is handled by the
                // URL case in clickView.
                ClubIndexBean.RuleButtonEntity ruleButton = vipRightsDetailModel.ruleButton;
                if((ruleButton != null) && !TextUtils.isEmpty(ruleButton.text)) {
                    this.ruleTextView.setVisibility(View.VISIBLE);
                    this.ruleTextView.setText(vipRightsDetailModel.ruleButton.text);
                    this.ruleTextView.setTag(vipRightsDetailModel.ruleButton.url);
                    this.ruleTextView.setOnClickListener(this);
                }

                // Looks up the same banner view as the top of this method, with the same id, and
                // resizes it.
                ImageView image = (ImageView) ViewUtils.findView(fragmentView, 2131301137);
                // The height becomes image height / image width × screen width; a 750×600 image on
                // a 1080 px screen gives 864. A missing width or height makes intValue throw; the
                // catch then leaves the default 0.512 ratio in place, and the image URL is still
                // loaded.
                if(vipRightsDetailModel.image != null) {
                    try {
                        float width = (float) vipRightsDetailModel.image.width.intValue();
                        float height = (float) vipRightsDetailModel.image.height.intValue();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
                                .getLayoutParams();
                        params.height = ((int) ((height / width) * screenWidth));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    ImageLoader.loadImage(this.mContext,
                            vipRightsDetailModel.image.imageUrl, image);
                }

                // The open-VIP button. Its optional constraints give height, width, bottom margin
                // and right margin in dp, each converted to pixels.
                TextView openVipButton = (TextView) ViewUtils
                        .findView(fragmentView, 2131299655);
                // Without a button model, or without constraints, the layout's own size and
                // margins are kept.
                if(vipRightsDetailModel.button != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) openVipButton
                            .getLayoutParams();
                    ClubIndexBean.ConstraintsEntity constraints = vipRightsDetailModel.button.constraints;
                    if(constraints != null) {
                        params.height = ViewUtils.dp2px(this.mContext, constraints.height.intValue());
                        params.width = ViewUtils.dp2px(this.mContext, constraints.width.intValue());
                        params.bottomMargin = ViewUtils.dp2px(this.mContext, constraints.bottom.intValue());
                        params.rightMargin = ViewUtils.dp2px(this.mContext, constraints.right.intValue());
                    }
                }

                // Stores three values under separate resource-id keys so that clickView's case for
                // this button can read all of them back and open the discount dialog. Keyed setTag
                // needs an application resource id as its key.
                openVipButton.setTag(2131300891, this.clubIndex.vipRightsModel.vipRightsDetailModel.discountListImg);
                openVipButton.setTag(2131300892, this.clubIndex.buttons);
                openVipButton.setTag(2131300890, this.clubIndex.vipRightsModel.vipRightsDetailModel.discountButtontImg);
                openVipButton.setOnClickListener(this);

                // Shows the rights title row and writes the model title into it as HTML.
                View rightsTitleLayout = ViewUtils
                        .findView(fragmentView, 2131297718);
                rightsTitleLayout.setVisibility(View.VISIBLE);
                ViewUtils.setHtmlText((TextView) ViewUtils.findView(rightsTitleLayout, 2131301104), vipRightsDetailModel.title);

                // The strip of rights after the first. A horizontal linear manager lays the items
                // out in one scrolling row.
                RecyclerView recyclerView = (RecyclerView) ViewUtils
                        .findView(fragmentView, 2131301160);
                LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(
                        this.mContext);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);


                // The SeekBar serves only as a scroll indicator. It is disabled so it cannot be
                // dragged, and it starts at 0.
                SeekBar horizontalScrollBar = (SeekBar) ViewUtils
                        .findView(fragmentView, 2131299931);
                horizontalScrollBar.setEnabled(false);
                horizontalScrollBar.setProgress(0);

                final int itemSpace = ViewUtils.dp2px(this.mContext, 10);
                // Maps the strip's horizontal position to 0–100 progress as offset × 100 /
                // (content width − visible width). With a range of 600 px and an offset of 150,
                // progress is 25. When the content fits on screen the range is 0 or less, and the
                // guard skips the division.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int scrollX = recyclerView.computeHorizontalScrollOffset();
                        int scrollRange = recyclerView.computeHorizontalScrollRange()
                                - recyclerView.getWidth();
                        if (scrollRange > 0) {
                            horizontalScrollBar.setProgress(scrollX * 100 / scrollRange);
                        }
                    }
                });

                // size is 0 when rightsDetail is null and serves as the end bound of subList.
                int size = 0;
                List<ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity.RightsDetailEntity> rightsDetail = vipRightsDetailModel.rightsDetail;

                if(rightsDetail != null) {
                    size = rightsDetail.size();
                }

                // The first rights entry goes to the large image, and its anchor becomes the more
                // view's tag, which clickView's anchor case scrolls to. Only the remaining entries
                // feed the strip.
                ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity.RightsDetailEntity rightsDetailEntity = vipRightsDetailModel.rightsDetail
                        .get(0);
                moreLayout.setTag(rightsDetailEntity.anchor);

                ImageLoader.loadImage(this.mContext,
                        rightsDetailEntity.icon, firstImageView);


                // The image and the more view share one height: (screen width − 30dp) ×
                // 0.31195337. With 1080 px and 15dp as 45 px, this is (int)(990 × 0.312) = 308.
                int imageViewHeight = (int) ((screenWidth - margin15 * 2) * 0.31195337F);

                firstImageView.getLayoutParams().height = imageViewHeight;
                moreLayout.getLayoutParams().height = imageViewHeight;
                // subList(1, size) is a view of the same list, without its first element. A
                // one-element list gives an empty strip.
                List<ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity.RightsDetailEntity> listData = vipRightsDetailModel.rightsDetail
                        .subList(1, size);

                // Binds each remaining rights entry: it loads the icon, sets the anchor as the
                // tag, and sets the fragment as the click listener so the item can use the anchor
                // scroll.
                recyclerView.setAdapter(new TelnetorAdapter(
                        2131493121, listData) {
                    public void bindItem(BaseViewHolder helper, ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity.RightsDetailEntity rightsDetailEntity) {
                        new StringBuilder().append("==helper.getAdapterPosition()=").append(helper.getAdapterPosition());
                        ImageView itemImage = (ImageView) helper.getView(R.id.item_image);
                        ImageLoader.loadImage(mContext,
                                rightsDetailEntity.icon, itemImage);

                        // Each item's root view routes its click into clickView, which switches on
                        // the root view's id.
                        helper.itemView.setOnClickListener(VipUnMemberFragment.this);
                        helper.itemView
                                .setTag(rightsDetailEntity.anchor);

                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView
                                .getLayoutParams();

                        // The last item gets itemSpace on both sides, so the row ends with a gap.
                        // The first item gets it on the left only. A single-item list matches the
                        // first test and gets both margins. Positions in between keep whatever
                        // margins are already on the params.
                        if(helper.getAdapterPosition() == getItemCount() - 1) {
                            params.leftMargin = (params.rightMargin = itemSpace);
                        } else if(helper.getAdapterPosition() == 0) {
                            params.leftMargin = itemSpace;
                            params.rightMargin = 0;
                        }
                    }

                    // A bridge from the adapter's untyped callback to bindItem. The cast requires
                    // every list element to be a rights detail entity.
                    @Override
                    public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                        this.bindItem((BaseViewHolder) helper,
                                (ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity.RightsDetailEntity) item);
                    }
                });
            }
        }



        // The auto-rotating flipper of free products. Each page holds up to three product slots,
        // and rotation starts only when there is more than one page.
        ClubIndexBean.VipProductFreeModelEntity vipProductFreeModelTop = this.clubIndex.vipProductFreeModelTop;
        if(vipProductFreeModelTop != null) {
            ViewFlipper viewFlipper = (ViewFlipper) ViewUtils
                    .findView(fragmentView, 2131297859);
            ArrayList<ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity> exchangeList = vipProductFreeModelTop.exchangeList;
            // Pads the list so that every page is full. When there are more than three items and
            // the count is not a multiple of three, the list grows to three times its size; 4
            // items become 12, that is four full pages, and 5 become 15. Exactly three items, or a
            // multiple of three, is left unchanged.
            int mode = exchangeList.size();
            if(mode > 3 && mode % 3 != 0) {
                // The shallow ArrayList copy is taken before either addAll, so each append adds
                // the original items once and not the already grown list. The padding also changes
                // the bean's own list.
                ArrayList<ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity> clone = (ArrayList) exchangeList
                        .clone();
                exchangeList.addAll(clone);
                exchangeList.addAll(clone);
            }

            // Two or more items use the three-slot page layout, exactly one uses a single-item
            // layout, and zero adds no page even though the flipper is still made visible.
            int itemCount = exchangeList.size();
            if(itemCount >= 2) {
                // each page shows up to three products
                for(int i = 0; i < itemCount; i = i + 3) {
                    // Inflated against the flipper for its layout params but not attached, since
                    // addView at the end of each pass attaches it.
                    View pageView = this.inflater.inflate(
                            2131493133, viewFlipper, false);

                    if(i < itemCount) {
                        // The first slot is filled directly. The second and third slots are made
                        // visible only when they have an item, so a final partial page shows one
                        // or two products.
                        View view = ViewUtils.findView(pageView, 2131297713);
                        ImageView image = (ImageView) ViewUtils.findView(view, R.id.item_image);
                        ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity value = exchangeList
                                .get(i);

                        ImageLoader.loadRoundImage(this.mContext,
                                value.imgUrl, image, 6);

                        TextView title = (TextView) ViewUtils
                                .findView(view, R.id.item_title);
                        TextView priceDesc = (TextView) ViewUtils
                                .findView(view, 2131298467);
                        TextView marketPriceDesc = (TextView) ViewUtils
                                .findView(view, R.id.item_price);

                        title.setText(value.subtitle);
                        ViewUtils.setHtmlText(priceDesc, value.priceDesc);
                        ViewUtils.setHtmlText(marketPriceDesc, value.marketPriceDesc);
                    }

                    // The second slot covers index i + 1. With 2 items, the single page shows
                    // slots one and two and leaves the third hidden.
                    if(i + 1 < itemCount) {
                        View view = ViewUtils.findView(pageView, 2131300368);
                        view.setVisibility(View.VISIBLE);
                        ImageView image2 = (ImageView) ViewUtils.findView(view, R.id.item_image);
                        ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity value = exchangeList
                                .get(i + 1);
                        ImageLoader.loadRoundImage(this.mContext,
                                value.imgUrl, image2, 6);

                        TextView title = (TextView) ViewUtils
                                .findView(view, R.id.item_title);
                        TextView priceDesc = (TextView) ViewUtils
                                .findView(view, 2131298467);
                        TextView marketPriceDesc = (TextView) ViewUtils
                                .findView(view, R.id.item_price);

                        title.setText(value.subtitle);
                        ViewUtils.setHtmlText(priceDesc, value.priceDesc);
                        ViewUtils.setHtmlText(marketPriceDesc, value.marketPriceDesc);
                    }
                    // The third slot covers index i + 2 and is filled only when that index exists.
                    if(i + 2 < itemCount) {
                        View view = ViewUtils.findView(pageView, 2131300979);
                        view.setVisibility(View.VISIBLE);
                        ImageView image = (ImageView) (ViewUtils
                                .findView(view, R.id.item_image));
                        ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity value = exchangeList
                                .get(i + 2);
                        ImageLoader.loadRoundImage(this.mContext,
                                value.imgUrl, image, 6);

                        TextView title = (TextView) ViewUtils
                                .findView(view, R.id.item_title);
                        TextView priceDesc = (TextView) ViewUtils
                                .findView(view, 2131298467);
                        TextView marketPriceDesc = (TextView) ViewUtils
                                .findView(view, R.id.item_price);

                        title.setText(value.subtitle);
                        ViewUtils.setHtmlText(priceDesc, value.priceDesc);
                        ViewUtils.setHtmlText(marketPriceDesc, value.marketPriceDesc);
                    }
                    // Appends the page. With the padding above, a count over three always produces
                    // full pages.
                    viewFlipper.addView(pageView);
                }

            } else if(itemCount == 1) {

                // A lone product gets its own page layout, with the same image, title and price
                // bindings.
                View pageView = this.inflater.inflate(
                        2131493134, viewFlipper, false);
                ImageView image = (ImageView) ViewUtils.findView(pageView, R.id.item_image);
                ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity value = exchangeList
                        .get(0);
                ImageLoader.loadRoundImage(this.mContext, value.imgUrl,
                        image, 6);
                TextView title = (TextView) ViewUtils.findView(pageView, R.id.item_title);
                TextView priceDesc = (TextView) ViewUtils
                        .findView(pageView, 2131298467);
                TextView marketPriceDesc = (TextView) ViewUtils
                        .findView(pageView, R.id.item_price);

                title.setText(value.subtitle);
                ViewUtils.setHtmlText(priceDesc, value.priceDesc);
                ViewUtils.setHtmlText(marketPriceDesc, value.marketPriceDesc);
                viewFlipper.addView(pageView);
            }
            // Shown whenever the free-top model exists, even when no page was added.
            viewFlipper.setVisibility(View.VISIBLE);

            // Rotation every 3000 ms with custom in and out animations, only for more than three
            // items. Two or three items fit on one page and stay static.
            if(itemCount > 3) {
                viewFlipper.setFlipInterval(3000);
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                        this.mContext, R.anim.anim_7f010019));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                        this.mContext, R.anim.anim_7f01007d));
                viewFlipper.setAutoStart(true);
            }
        }


        // The assets section: an HTML title over a banner background loaded asynchronously, a
        // subtitle, a benefit image, and a horizontal strip of welfare package images.
        ClubIndexBean.VipAssetsModelEntity vipAssetsModel = this.clubIndex.vipAssetsModel;
        if(vipAssetsModel != null) {
            TextView valueTextView = (TextView) ViewUtils
                    .findView(fragmentView, 2131301675);
            ViewUtils.setHtmlText(valueTextView, vipAssetsModel.title);

            // The callback resizes the title view and sets its background once the bitmap arrives.
            // screenWidth is captured as it was computed above.
            ImageLoader.loadBitmap(this.mContext,
                    vipAssetsModel.topImg, bitmap -> {


                        VipUnMemberFragment.this.setBannerBackground(screenWidth, valueTextView, bitmap);
                    });


            // Makes the subtitle row visible and fills its subtitle text as HTML.
            ViewUtils.findView(fragmentView, 2131301673).setVisibility(View.VISIBLE);
            ViewUtils.setHtmlText((TextView) ViewUtils.findView(fragmentView, 2131301674)
                    , vipAssetsModel.subtitle);

            ImageView benefitImageView = (ImageView) ViewUtils
                    .findView(fragmentView, 2131301672);
            ImageLoader.loadImage(this.mContext, vipAssetsModel.welfareMImg, benefitImageView);

            // A fixed 82×78 dp size for each package image, applied on every bind.
            int itemWidth = ViewUtils.dp2px(this.mContext, 82);
            int itemHeight = ViewUtils.dp2px(this.mContext, 78);

            RecyclerView recyclerView = (RecyclerView) ViewUtils
                    .findView(fragmentView, 2131301671);

            // Each row is a bare ImageView that serves as the item root. It carries its URL under
            // the tag_first key, which clickView's tag_first case reads.
            recyclerView.setAdapter(new TelnetorAdapter(
                    2131493122, vipAssetsModel.vipWelfarePackageModelList) {
                public void bindItem(BaseViewHolder helper, ClubIndexBean.VipAssetsModelEntity.VipWelfarePackageModelListEntity vipWelfarePackageModelListEntity) {

                    // The item root itself is cast to ImageView, so the item layout's root must be
                    // an ImageView.
                    ImageView itemImage = (ImageView)helper.itemView;
                    new StringBuilder().append("==itemImage.getLayoutParams()===").append(itemImage.getLayoutParams());
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemImage
                            .getLayoutParams();

                    params.width = itemWidth;
                    params.height = itemHeight;


                    // Spacing rule: the first item has no margins, and every later item has a 10dp
                    // left margin with no right margin. Items therefore sit 10dp apart, with no
                    // outer padding.
                    if(helper.getAdapterPosition() == this.getItemCount() - 1) {
                        params.rightMargin = 0;
                        params.leftMargin = margin10;
                    } else if(helper.getAdapterPosition() == 0) {
                        params.leftMargin = 0;
                        params.rightMargin = 0;
                    } else {
                        params.leftMargin = margin10;
                        params.rightMargin = 0;
                    }

                    itemImage.setOnClickListener(VipUnMemberFragment.this);
                    // The URL is stored under a key and not as the plain tag, matching the
                    // getTag(R.id.tag_first) read in clickView.
                    itemImage.setTag(R.id.tag_first, vipWelfarePackageModelListEntity.url);

                    ImageLoader.loadImage(mContext,
                            vipWelfarePackageModelListEntity.welfarePackageImg, itemImage);
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                    this.bindItem((BaseViewHolder) helper,
                            (ClubIndexBean.VipAssetsModelEntity.VipWelfarePackageModelListEntity) item);
                }
            });

            // The horizontal manager is set after the adapter. RecyclerView lays out once it has
            // both, so the order does not matter.
            LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(this.mContext);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        // The union privilege area: a subtitle, an image, and either a card list or, when there
        // are no cards, up to three static card images.
        ClubIndexBean.VipUnionPrivilegeAreaModelEntity vipUnionPrivilegeAreaModel = this.clubIndex.vipUnionPrivilegeAreaModel;
        if(vipUnionPrivilegeAreaModel != null) {
            ViewUtils.findView(fragmentView, 2131300994).setVisibility(View.VISIBLE);
            TextView subtitleTextView = (TextView) ViewUtils.findView(fragmentView, 2131300990);

            ImageView imageView = (ImageView) ViewUtils
                    .findView(fragmentView, 2131300982);
            ImageLoader.loadImage(this.mContext, vipUnionPrivilegeAreaModel.welfareMImg, imageView);


            ViewUtils.setHtmlText(subtitleTextView, vipUnionPrivilegeAreaModel.subTitle);

            // cardList decides the mode. Null or empty falls back to cardIconList, and anything
            // else builds the card grid.
            List<ClubIndexBean.CardListDTO> cardList = vipUnionPrivilegeAreaModel.cardList;

            // In fallback mode the first icon fills a full-width view sized to its bitmap's aspect
            // ratio, and the second and third load into fixed slots.
            if((cardList == null) || cardList.isEmpty()) {
                List<String> cardIconList = vipUnionPrivilegeAreaModel.cardIconList;
                if(cardIconList != null) {
                    if(cardIconList.size() > 0) {
                        // The width is the screen width minus 15dp on each side; the height
                        // follows the bitmap. A 750×300 bitmap at width 990 gives 396.
                        final int iconWidth = screenWidth - margin15 * 2;

                        final ImageView card0ImageView = (ImageView) ViewUtils
                                .findView(fragmentView, 2131300983);
                        card0ImageView.setVisibility(View.VISIBLE);
                        // Sizing waits for the bitmap because the ratio is only known then. A null
                        // bitmap leaves the view at its layout size with no image.
                        ImageLoader.loadBitmap(this.mContext,
                                vipUnionPrivilegeAreaModel.cardIconList.get(0), new ImageLoadCallback() {
                            @Override
                            public void loadImage(Bitmap bitmap) {
                                if(bitmap != null) {
                                    int iconHeight = (int) ((iconWidth) * ((float) bitmap.getHeight() / (float) bitmap
                                            .getWidth()));
                                    card0ImageView.getLayoutParams().width = iconWidth;
                                    card0ImageView.getLayoutParams().height = iconHeight;
                                    card0ImageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }

                    // The second and third icons load into their slots without a change to
                    // visibility or size.
                    if(vipUnionPrivilegeAreaModel.cardIconList.size() > 1) {
                        ImageView card1ImageView = (ImageView) ViewUtils
                                .findView(fragmentView, 2131300984);
                        ImageLoader.loadImage(this.mContext,
                                vipUnionPrivilegeAreaModel.cardIconList.get(1), card1ImageView);
                    }


                    if(vipUnionPrivilegeAreaModel.cardIconList.size() > 2) {
                        ImageView card2ImageView = (ImageView) ViewUtils
                                .findView(fragmentView, 2131300985);
                        ImageLoader.loadImage(this.mContext,
                                vipUnionPrivilegeAreaModel.cardIconList.get(2), card2ImageView);
                    }
                }
            } else {
                // Card mode: the card width is divided by count, there is a single-card large
                // layout, and a grid of one or two rows follows.
                final RecyclerView cardRecyclerView = (RecyclerView) ViewUtils
                        .findView(fragmentView, 2131300989);

                cardRecyclerView.setVisibility(View.VISIBLE);
                // The count chooses the card width, the layout, the row count and the visibility
                // of the indicator.
                int dataCount = cardList.size();
                // Applies the same 15dp side insets as the rest of the page, recomputed here.
                int listWidth = ViewUtils.getScreenWidth(this.mContext) - ViewUtils.dp2px(this.mContext, 15) * 2;

                int gap = ViewUtils.dp2px(this.mContext, 10);

                // Splits the available width with 10dp gaps: one card takes all of it, two take
                // (L−g)/2, three take (L−2g)/3, and four or more take (L−3g)/4, so four columns
                // show at once. With L = 990 and g = 30 this gives 480, 310 and 225.
                if(dataCount == 1) {
                    this.cardWidth = listWidth;
                } else if(dataCount == 2) {
                    this.cardWidth = ((listWidth - gap) / 2);
                } else if(dataCount == 3) {
                    this.cardWidth = ((listWidth - 2 * gap) / 3);
                } else if(dataCount >= 4) {
                    this.cardWidth = ((listWidth - 3 * gap) / 4);
                }

                // One card uses the large layout, whose height comes from its background image.
                // Any other count uses the compact layout.
                TelnetorAdapter adapter = null;
                // The single-card adapter binds a larger value text and a background bitmap.
                if(dataCount == 1) {

                    adapter = new TelnetorAdapter(2131493785,
                            cardList) {

                        // Called when the card background arrives. It sets the height to 0.2361516
                        // × list width, which at 990 is (int)233.79 = 233, and uses the bitmap as
                        // the item background. A null bitmap leaves the item untouched.
                        private void applyCardBackground(int listWidth, RecyclerView.LayoutParams params, BaseViewHolder helper, Bitmap bitmap) {
                            if(bitmap != null) {
                                params.height = ((int)(listWidth * 0.2361516F));

                                BitmapDrawable drawable = new BitmapDrawable(mContext
                                        .getResources(), bitmap);

                                helper.itemView.setBackground(drawable);
                            }
                        }

                        // Binds one large card: width from cardWidth, a leading margin, an
                        // asynchronous background, the price value, icon, label, title and
                        // subtitle.
                        public void bindLargeCard(BaseViewHolder helper, ClubIndexBean.CardListDTO cardListDTO) {
                            int adapterPos = helper.getAbsoluteAdapterPosition();
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();

                            params.width = VipUnMemberFragment.this.cardWidth;

                            // A leading 15dp margin on position 0. With eight or more cards the
                            // horizontal grid has two rows; position 1 is then the top of the
                            // second row in the first column and gets the same margin, so both
                            // rows start aligned.
                            if(adapterPos == 0) {
                                params.leftMargin = margin15;
                            } else if(dataCount >= 8 && adapterPos == 1) {
                                params.leftMargin = margin15;
                            } else {
                                params.leftMargin = 0;
                            }

                            // The lambda captures these params and changes their height when the
                            // bitmap arrives, which can be after the item has been bound.
                            ImageLoader.loadBitmap(mContext,
                                    cardListDTO.bgImg, bitmap -> applyCardBackground(listWidth, params, helper, bitmap));

                            helper.itemView.getLayoutParams().width = VipUnMemberFragment.this.cardWidth;

                            TextView valueTextView = (TextView) helper
                                    .getView(R.id.value);

                            // Builds markup with two font sizes, 24 for the currency label and 42
                            // for the amount, and inserts the price through %s.
                            String content = String.format("<size fontSize='24'>价值¥</size><size fontSize='42'>%s</size>",
                                    Integer.valueOf(cardListDTO.price));
                            ViewUtils.setHtmlText(valueTextView, content);

                            ImageView icon = (ImageView) helper.getView(com.view.text.R.id.icon);
                            ImageLoader.loadRoundImage(mContext,
                                    cardListDTO.icon, icon, 8);

                            TextView benefitTextView = (TextView) helper
                                    .getView(2131298705);
                            benefitTextView.setText(cardListDTO.label);

                            TextView titleTextView = (TextView) helper
                                    .getView(com.view.text.R.id.title);
                            titleTextView.setText(cardListDTO.title);

                            TextView subtitleTextView = (TextView) helper
                                    .getView(2131300833);
                            subtitleTextView.setText(cardListDTO.subTitle);
                        }

                        @Override
                        public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                            this.bindLargeCard((BaseViewHolder) helper, (ClubIndexBean.CardListDTO) item);
                        }
                    };
                } else {
                    // The adapter for several cards. It lacks the background image and shows the
                    // value as plain text.
                    adapter = new TelnetorAdapter(2131493784,
                            cardList) {
                        // The width and leading margins follow the same rules as the large card,
                        // so the columns line up.
                        public void bindItem(BaseViewHolder helper, ClubIndexBean.CardListDTO cardListDTO) {
                            int adapterPos = helper.getAbsoluteAdapterPosition();
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();

                            params.width = VipUnMemberFragment.this.cardWidth;

                            if(adapterPos == 0) {
                                params.leftMargin = margin15;
                            } else if(dataCount >= 8 && adapterPos == 1) {
                                params.leftMargin = margin15;
                            } else {
                                params.leftMargin = 0;
                            }


                            helper.itemView.getLayoutParams().width = VipUnMemberFragment.this.cardWidth;

                            TextView valueTextView = (TextView) helper
                                    .getView(R.id.value);

                            // A plain label joined with the price, without the sizing markup used
                            // for the single card.
                            valueTextView.setText("价值¥" + cardListDTO.price);


                            ImageView icon = (ImageView) helper.getView(com.view.text.R.id.icon);
                            // The icon corner radius here is 5, compared with 8 on the large card.
                            ImageLoader.loadRoundImage(mContext,
                                    cardListDTO.icon, icon, 5);

                            TextView benefitTextView = (TextView) helper
                                    .getView(2131298705);
                            benefitTextView.setText(cardListDTO.label);

                            TextView titleTextView = (TextView) helper
                                    .getView(com.view.text.R.id.title);
                            titleTextView.setText(cardListDTO.title);

                            TextView subtitleTextView = (TextView) helper
                                    .getView(2131300833);
                            subtitleTextView.setText(cardListDTO.subTitle);
                        }

                        @Override
                        public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                            this.bindItem((BaseViewHolder) helper, (ClubIndexBean.CardListDTO) item);
                        }
                    };
                }

                // Two rows when there are eight or more cards and one row otherwise. With
                // horizontal orientation, spans are rows, so the cards are laid out down the first
                // column before the next column starts.
                GridLayoutManager layoutManager = new GridLayoutManager(
                        this.mContext, dataCount >= 8 ? 2 : 1);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);

                cardRecyclerView.setLayoutManager(layoutManager);

                // Nested scrolling is turned off so that horizontal drags on the cards are not
                // passed to the outer NestedScrollView as nested scrolls.
                cardRecyclerView.setNestedScrollingEnabled(false);
                cardRecyclerView.setAdapter(adapter);

                // A passive scroll indicator for the card grid, using the same 0–100 mapping as
                // the rights strip.
                final SeekBar cardSeekBar = (SeekBar) ViewUtils
                        .findView(fragmentView, 2131299928);
                cardSeekBar.setEnabled(false);
                cardSeekBar.setProgress(0);

                // Updates progress as offset × 100 / scrollable range, and skips the update when
                // the content fits on screen.
                cardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int scrollX = recyclerView.computeHorizontalScrollOffset();
                        int scrollRange = recyclerView.computeHorizontalScrollRange()
                                - recyclerView.getWidth();
                        if (scrollRange > 0) {
                            cardSeekBar.setProgress(scrollX * 100 / scrollRange);
                        }
                    }
                });

                // The indicator is made visible for five to seven cards or for more than eight.
                // Four or fewer, and exactly eight, keep the visibility from the layout.
                if(dataCount > 4 && dataCount < 8) {
                    cardSeekBar.setVisibility(View.VISIBLE);
                } else if(dataCount > 8) {
                    cardSeekBar.setVisibility(View.VISIBLE);
                }
            }
        }


        // The coin exchange section: a tag title, a title, a banner sized to the screen, a bold
        // coin count, a subtitle, and two links that clickView's URL case opens from their tags.
        ClubIndexBean.VipProductExchangeModelEntity vipProductExchangeModel = this.clubIndex.vipProductExchangeModel;
        if(vipProductExchangeModel != null) {
            ViewUtils.findView(fragmentView, 2131297593).setVisibility(View.VISIBLE);
            TextView tagTitle = (TextView) ViewUtils
                    .findView(fragmentView, 2131297605);
            TextView subTitle = (TextView) ViewUtils
                    .findView(fragmentView, 2131297602);
            View iconImage = ViewUtils
                    .findView(fragmentView, 2131297592);
            ImageLoader.loadImage(this.mContext,
                    vipProductExchangeModel.welfareMImg, (ImageView) iconImage);

            ViewUtils.setHtmlText(tagTitle, vipProductExchangeModel.tagTitle);
            ViewUtils.setHtmlText(subTitle, vipProductExchangeModel.title);

            // The more button has a fixed label. Its id is in clickView's URL case, which opens
            // the model URL held as its tag.
            View moreButton = (TextView) ViewUtils
                    .findView(fragmentView, 2131297600);

            ((TextView)moreButton).setOnClickListener(this);

            moreButton.setTag(vipProductExchangeModel.url);
            ((TextView)moreButton).setText("查看可兑换商品");

            banner = (ImageView) ViewUtils
                    .findView(fragmentView, 2131297588);
            // The banner height is (screen width − 30dp) × 0.20991254; at 990 px this is
            // (int)207.8 = 207.
            banner.getLayoutParams().height = (int) ((screenWidth - margin15 * 2) * 0.20991254F);

            TextView valueTextView1 = (TextView) ViewUtils
                    .findView(fragmentView, 2131297595);
            // Concatenating with an empty string turns giveCoinNum into text whatever its declared
            // type is.
            valueTextView1.setText("" + vipProductExchangeModel.giveCoinNum);
            valueTextView1.setTypeface(boldTypeface);


            ((TextView) ViewUtils.findView(fragmentView, 2131297589)).setText(vipProductExchangeModel.subtitle);

            // The more-shells link opens moreShellsUrl through clickView's URL case.
            TextView moreShellsTextView = (TextView) ViewUtils
                    .findView(fragmentView, 2131297604);
            moreShellsTextView.setText(vipProductExchangeModel.moreShellsDesc);
            moreShellsTextView.setOnClickListener(this);
            moreShellsTextView.setTag(vipProductExchangeModel.moreShellsUrl);
        }

        // One 20dp size for every section-title icon drawn by the icon helpers.
        int tipIconSize = ViewUtils.dp2px(this.mContext, 20);

        // The free products section: an icon and title, an optional subtitle, an anchor, an
        // optional more link, and a horizontal product strip.
        ClubIndexBean.VipProductFreeModelEntity vipProductFreeModel = this.clubIndex.vipProductFreeModel;
        if(vipProductFreeModel != null) {
            final View freeLayout = ViewUtils.findView(fragmentView, 2131299915);

            freeLayout.setVisibility(View.VISIBLE);

            final TextView titleTextView = (TextView) ViewUtils
                    .findView(fragmentView, 2131297838);


            final TextView subtitleTextView = (TextView) ViewUtils
                    .findView(fragmentView, 2131297820);
            // The subtitleIcon bitmap is placed before the title view through setFreeSubtitleIcon.
            ImageLoader.loadBitmap(this.mContext,
                    vipProductFreeModel.subtitleIcon, bitmap -> {
                        VipUnMemberFragment.this.setFreeSubtitleIcon(tipIconSize, titleTextView, bitmap);
                    });
            ViewUtils.setHtmlText(titleTextView, vipProductFreeModel.title);

            // The subtitle view appears only when the model has text; otherwise it keeps its
            // layout visibility.
            if(!TextUtils.isEmpty(vipProductFreeModel.subtitle)) {
                subtitleTextView.setVisibility(View.VISIBLE);

                ViewUtils.setHtmlText(subtitleTextView, vipProductFreeModel.subtitle);
            }

            // The anchor is saved 100 ms after the layout was made visible, so getTop reflects the
            // laid-out position and not 0. It is skipped entirely when the model has no anchor.
            if(!TextUtils.isEmpty(vipProductFreeModel.anchor)) {
                freeLayout.postDelayed(() -> VipUnMemberFragment.this.saveFreeAnchor(freeLayout, vipProductFreeModel), 100L);
            }


            final TextView freeMoreButton = (TextView) ViewUtils
                    .findView(fragmentView, 2131297830);

            // The more button is shown only with a URL. The explicit GONE in the other branch
            // hides it even if the layout had it visible.
            if(!TextUtils.isEmpty(vipProductFreeModel.url)) {
                freeMoreButton.setVisibility(View.VISIBLE);
                freeMoreButton.setTag(vipProductFreeModel.url);
                freeMoreButton.setOnClickListener(this);
            } else {
                freeMoreButton.setVisibility(View.GONE);
            }

            RecyclerView freeRecyclerView = (RecyclerView) ViewUtils
                    .findView(fragmentView, R.id.horizontalRecycler);
            ArrayList<ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity> exchangeList = vipProductFreeModel.exchangeList;
            int freeCount = 0;
            if(exchangeList != null) {
                freeCount = exchangeList.size();
            }

            // A horizontal linear manager, so the free products scroll sideways in one row.
            LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(this.mContext);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);

            freeRecyclerView.setLayoutManager(layoutManager);

            // The image load is asked for 156×108 dp with a corner radius of 8, whatever size the
            // item views have.
            final int productWidth = ViewUtils.dp2px(this.mContext, 156);
            final int productHeight = ViewUtils.dp2px(this.mContext, 108);

            // Binds each free product: image, title, subtitle, a coloured tag, two optional price
            // texts, spacing, and a URL tag for clickView.
            TelnetorAdapter freeAdapter = new TelnetorAdapter(
                    2131493117, vipProductFreeModel.exchangeList) {
                public void bindItem(BaseViewHolder helper, ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity freeEntity) {
                    ImageView itemImage = (ImageView) helper.getView(R.id.item_image);
                    ImageLoader.loadRoundImageWithSize(mContext,
                            freeEntity.imgUrl, itemImage, 8, productWidth,
                            productHeight);

                    TextView itemTitle = (TextView) helper
                            .getView(R.id.item_title);
                    TextView itemSubTitle = (TextView) helper
                            .getView(2131298467);


                    itemTitle.setText(freeEntity.title);
                    itemSubTitle.setText(freeEntity.subtitle);

                    TextView tipTextView = (TextView) helper
                            .getView(2131298470);

                    TextView rightPriceTextView = (TextView) helper
                            .getView(com.tencent.qcloud.tuikit.tuichat.R.id.item_left);
                    TextView centerPriceTextView = (TextView) helper
                            .getView(R.id.item_price);

                    // Tag codes 1 and 2 share one background, and every other code uses another.
                    // Items without tagDesc hide the tag, and their tagCode is not read.
                    if(!TextUtils.isEmpty(freeEntity.tagDesc)) {
                        if((freeEntity.tagCode.intValue() != 1) && (freeEntity.tagCode.intValue() != 2)) {
                            tipTextView.setBackgroundResource(2131231210);
                        } else {
                            tipTextView.setBackgroundResource(2131231211);
                        }

                        tipTextView.setText(freeEntity.tagDesc);
                        tipTextView.setVisibility(View.VISIBLE);
                    } else {
                        tipTextView.setVisibility(View.GONE);
                    }

                    // Each optional text sets visibility in both branches. Recycled item views
                    // would otherwise keep the visibility of an earlier item.
                    if(!TextUtils.isEmpty(freeEntity.priceDesc)) {
                        ViewUtils.setHtmlText(rightPriceTextView, freeEntity.priceDesc);
                        rightPriceTextView.setVisibility(View.VISIBLE);
                    } else {
                        rightPriceTextView.setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(freeEntity.marketPriceDesc)) {
                        ViewUtils.setHtmlText(centerPriceTextView, freeEntity.marketPriceDesc);
                        centerPriceTextView.setVisibility(View.VISIBLE);
                    } else {
                        centerPriceTextView.setVisibility(View.GONE);
                    }

                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    // Only the last item gets a 15dp right margin, so the row ends inset from the
                    // screen edge; the others are reset to 0 for the same recycling reason.
                    if(helper.getAdapterPosition() == this.getItemCount() - 1) {
                        layoutParams.rightMargin = margin15;
                    } else {
                        layoutParams.rightMargin = 0;
                    }


                    // Item clicks go to clickView, which matches on the item root's id and opens
                    // the URL tag when that id is in its URL case.
                    helper.itemView.setOnClickListener(VipUnMemberFragment.this);


                    helper.itemView.setTag(freeEntity.url);
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                    this.bindItem((BaseViewHolder) helper,
                            (ClubIndexBean.VipProductFreeModelEntity.ExchangeListEntity) item);
                }
            };
            freeRecyclerView.setAdapter(freeAdapter);
        }

        // The exchange list section: header, optional subtitle, anchor, more link, and a
        // horizontal coupon strip whose coin costs are formatted as decimals.
        ClubIndexBean.VipProductExchangeModelEntity vipProductExchangeModelList = this.clubIndex.vipProductExchangeModelList;
        if(vipProductExchangeModelList != null) {
            ViewUtils.findView(fragmentView, 2131297591).setVisibility(View.VISIBLE);

            final View exchangeLayout4List = ViewUtils
                    .findView(fragmentView, 2131301647);
            exchangeLayout4List.setVisibility(View.VISIBLE);

            // The anchor is saved after the 100 ms delay, relative to the section container.
            if(!TextUtils.isEmpty(vipProductExchangeModelList.anchor)) {
                exchangeLayout4List.postDelayed(() -> VipUnMemberFragment.this.saveExchangeAnchor(exchangeLayout4List, vipProductExchangeModelList), 100L);
            }


            final TextView titleTextView = (TextView) ViewUtils
                    .findView(exchangeLayout4List, 2131297603);
            final TextView subtitleTextView = (TextView) ViewUtils
                    .findView(exchangeLayout4List, 2131297590);
            // Loads subtitleIcon and sets it before the title view through setExchangeTitleIcon.
            ImageLoader.loadBitmap(this.mContext,
                    vipProductExchangeModelList.subtitleIcon, bitmap -> {
                        VipUnMemberFragment.this.setExchangeTitleIcon(tipIconSize, titleTextView, bitmap);
                    });

            ViewUtils.setHtmlText(titleTextView, vipProductExchangeModelList.title);

            if(!TextUtils.isEmpty(vipProductExchangeModelList.subtitle)) {
                subtitleTextView.setVisibility(View.VISIBLE);

                ViewUtils.setHtmlText(subtitleTextView, vipProductExchangeModelList.subtitle);
            }
            // Loads the same subtitleIcon URL again, and this callback also targets titleTextView,
            // not subtitleTextView. Both callbacks produce a tipIconSize drawable on the title.
            ImageLoader.loadBitmap(this.mContext,
                    vipProductExchangeModelList.subtitleIcon, bitmap -> {
                        VipUnMemberFragment.this.setExchangeSubtitleIcon(tipIconSize, titleTextView, bitmap);
                    });

            View moreButton = (TextView) ViewUtils
                    .findView(exchangeLayout4List, 2131297598);

            // The more button needs a URL to appear. Its id is in clickView's URL case.
            if(!TextUtils.isEmpty(vipProductExchangeModelList.url)) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setTag(vipProductExchangeModelList.url);
                moreButton.setOnClickListener(this);
            } else {
                moreButton.setVisibility(View.GONE);
            }



            List<ClubIndexBean.VipProductExchangeModelEntity.ExchangeListEntity> exchangeCouponList = vipProductExchangeModelList.exchangeList;

            int size = 0;
            if(exchangeCouponList != null) {
                size = exchangeCouponList.size();
            }
            RecyclerView exchangeRecyclerView = (RecyclerView) ViewUtils
                    .findView(exchangeLayout4List, 2131297599);
            LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(
                    this.mContext);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            exchangeRecyclerView.setLayoutManager(layoutManager);


            // Images are requested at 238×114 dp with corner radius 8.
            final int imageWidth = ViewUtils.dp2px(this.mContext, 238);
            final int imageHeight = ViewUtils.dp2px(this.mContext, 114);

            // Formats coin costs without grouping and with up to three fraction digits, dropping
            // trailing zeros: "12.500" shows as "12.5", "100" as "100", and "1.23456" rounds to
            // "1.235" under DecimalFormat's default half-even rounding.
            final DecimalFormat format = new DecimalFormat(
                    "###########.###");

            // Binds each coupon: image, title, subtitle, tag, distance, formatted coin cost,
            // market price, spacing, and a URL tag.
            exchangeRecyclerView.setAdapter(new TelnetorAdapter(
                    2131493115,
                    vipProductExchangeModelList.exchangeList) {

                public void bindItem(BaseViewHolder helper, ClubIndexBean.VipProductExchangeModelEntity.ExchangeListEntity couponEntity) {

                    ImageView itemImage = (ImageView) helper.getView(R.id.item_image);
                    ImageLoader.loadRoundImageWithSize(mContext,
                            couponEntity.imgUrl, itemImage, 8,
                            imageWidth, imageHeight);


                    TextView itemTitle = (TextView) helper
                            .getView(R.id.item_title);
                    TextView judgeTextView = (TextView) helper
                            .getView(2131298345);

                    TextView subtitleTextView = (TextView) helper
                            .getView(2131298467);

                    TextView desc1TextView = (TextView) helper
                            .getView(R.id.item_price);

                    TextView desc2TextView = (TextView) helper
                            .getView(2131298405);

                    itemTitle.setText(couponEntity.title);
                    subtitleTextView.setText(couponEntity.subtitle);

                    TextView tipTextView = (TextView) helper
                            .getView(2131298470);

                    // The tag background uses the same code rule as the free products: codes 1 and
                    // 2 take one drawable, and all others take the other.
                    if(!TextUtils.isEmpty(couponEntity.tagDesc)) {
                        if((couponEntity.tagCode.intValue() != 1) && (couponEntity.tagCode.intValue() != 2)) {
                            tipTextView.setBackgroundResource(2131231210);
                        } else {
                            tipTextView.setBackgroundResource(2131231211);
                        }

                        tipTextView.setText(couponEntity.tagDesc);
                        tipTextView.setVisibility(View.VISIBLE);
                    } else {
                        tipTextView.setVisibility(View.GONE);
                    }


                    // Distance text is HTML and is hidden when empty.
                    if(!TextUtils.isEmpty(couponEntity.distance)) {
                        ViewUtils.setHtmlText(judgeTextView, couponEntity.distance);
                        judgeTextView.setVisibility(View.VISIBLE);
                    } else {
                        judgeTextView.setVisibility(View.GONE);
                    }

                    // A non-empty costCoin must be numeric text, because the BigDecimal
                    // constructor throws NumberFormatException on anything else.
                    if(!TextUtils.isEmpty(couponEntity.costCoin)) {
                        desc1TextView.setText(format
                                .format(new BigDecimal(couponEntity.costCoin)));
                        desc1TextView.setVisibility(View.VISIBLE);
                    } else {
                        desc1TextView.setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(couponEntity.marketPriceDesc)) {
                        ViewUtils.setHtmlText(desc2TextView, couponEntity.marketPriceDesc);
                        desc2TextView.setVisibility(View.VISIBLE);
                    } else {
                        desc2TextView.setVisibility(View.GONE);
                    }

                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    // The last two items both get the 15dp right margin, and all other items are
                    // reset to 0.
                    if((helper.getAdapterPosition() == (this.getItemCount() - 1))
                            || (helper
                            .getAdapterPosition() == (this.getItemCount() - 2))) {
                        layoutParams.rightMargin = margin15;
                    } else {
                        layoutParams.rightMargin = 0;
                    }


                    helper.itemView.setOnClickListener(VipUnMemberFragment.this);
                    helper.itemView.setTag(couponEntity.url);
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                    this.bindItem((BaseViewHolder) helper,
                            (ClubIndexBean.VipProductExchangeModelEntity.ExchangeListEntity) item);
                }
            });
        }

        // The ticket grab section: header, subtitle, anchor, a more link, and a strip built with a
        // multi-type adapter.
        ClubIndexBean.VipTicketGrabModelDTO vipTicketGrabModel = this.clubIndex.vipTicketGrabModel;
        if(vipTicketGrabModel != null) {
            ViewUtils.findView(fragmentView, 2131300997).setVisibility(View.VISIBLE);

            final View exchangeLayoutTicket = ViewUtils.findView(fragmentView, 2131300998);
            exchangeLayoutTicket.setVisibility(View.VISIBLE);

            // The anchor is saved after the 100 ms delay, using the ticket container's getTop.
            if(!TextUtils.isEmpty(vipTicketGrabModel.anchor)) {
                exchangeLayoutTicket.postDelayed(() -> VipUnMemberFragment.this.saveTicketAnchor(exchangeLayoutTicket, vipTicketGrabModel), 100L);
            }


            final TextView titleTextView = (TextView) ViewUtils
                    .findView(exchangeLayoutTicket, 2131301001);
            final TextView subtitleTextView = (TextView) ViewUtils
                    .findView(exchangeLayoutTicket, 2131301003);

            ImageLoader.loadBitmap(this.mContext,
                    vipTicketGrabModel.subtitleIcon, bitmap -> {
                        VipUnMemberFragment.this.setTicketIcon(tipIconSize, titleTextView, bitmap);
                    });


            ViewUtils.setHtmlText(titleTextView, vipTicketGrabModel.title);

            if(!TextUtils.isEmpty(vipTicketGrabModel.subtitle)) {
                subtitleTextView.setVisibility(View.VISIBLE);

                ViewUtils.setHtmlText(subtitleTextView, vipTicketGrabModel.subtitle);
            }
            View moreButton = (TextView) ViewUtils
                    .findView(exchangeLayoutTicket, 2131300999);


            // This section's more button is driven by moreShellsUrl and not by url. Its id is in
            // clickView's URL case.
            if(!TextUtils.isEmpty(vipTicketGrabModel.moreShellsUrl)) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setTag(vipTicketGrabModel.moreShellsUrl);
                moreButton.setOnClickListener(this);
            } else {
                moreButton.setVisibility(View.GONE);
            }

            List<ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity> exchangeCouponListTicket = vipTicketGrabModel.exchangeList;

            int size = 0;
            if(exchangeCouponListTicket != null) {
                size = exchangeCouponListTicket.size();
            }
            // The ticket strip is looked up from the fragment root, not from the section container
            // as the section's other views are.
            RecyclerView exchangeRecyclerViewTicket = (RecyclerView) ViewUtils
                    .findView(fragmentView, 2131301000);
            LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(
                    this.mContext);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            exchangeRecyclerViewTicket.setLayoutManager(layoutManager);


            // Images are requested at 156×108 dp with corner radius 8.
            final int imageWidth1 = ViewUtils.dp2px(this.mContext, 156);
            final int imageHeight2 = ViewUtils.dp2px(this.mContext, 108);

            // The adapter chooses each row's layout from the item's getItemType. Type 1 and type 2
            // have separate layouts, and only type 1 rows receive data and a click listener, so
            // type 2 rows show their layout as inflated.
            exchangeRecyclerViewTicket.setAdapter(new TelnetorMultiAdapter(
                    vipTicketGrabModel.exchangeList) {
                {
                    // The instance initializer registers both types while the adapter is being
                    // constructed, before any row can be bound.
                    this.addItemType(1,
                            2131493120);
                    this.addItemType(2,
                            2131493162);
                }

                // Both convert overloads cast the item to a group exchange entity and forward it
                // to bindItem.
                @Override
                public void convert(BaseViewHolder helper, MultiItemEntity item) {
                    this.bindItem(helper, (ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity) item);
                }

                // Binds type 1 rows: image, optional title, last-item margin, and URL click. Other
                // types fall through with nothing set.
                public void bindItem(BaseViewHolder helper, ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity exchangeListEntity) {
                    int itemType = exchangeListEntity.getItemType();
                    if(exchangeListEntity.getItemType() == 1) {
                        ImageView itemImage = (ImageView) helper.getView(R.id.item_image);
                        ImageLoader.loadRoundImageWithSize(mContext,
                                exchangeListEntity.imgUrl, itemImage, 8,
                                imageWidth1, imageHeight2);

                        TextView itemTitle = (TextView) helper
                                .getView(R.id.item_title);

                        if(!TextUtils.isEmpty(exchangeListEntity.title)) {
                            itemTitle.setText(exchangeListEntity.title);
                        }

                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                        if(helper.getAdapterPosition() == this.getItemCount() - 1) {
                            layoutParams.rightMargin = margin15;
                        } else {
                            layoutParams.rightMargin = 0;
                        }

                        helper.itemView.setOnClickListener(VipUnMemberFragment.this);
                        helper.itemView.setTag(exchangeListEntity.url);
                    }
                }

                // The untyped overload from the base adapter, handled the same way as the typed
                // one above.
                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                    this.bindItem((BaseViewHolder) helper,
                            (ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity) item);
                }
            });
        }

        // The group products section: header, subtitle, anchor, more link, and a strip of items
        // showing price, discount and market price.
        ClubIndexBean.VipProductGroupModelEntity vipProductGroupModel = this.clubIndex.vipProductGroupModel;
        if(vipProductGroupModel != null) {
            ViewUtils.findView(fragmentView, 2131297988).setVisibility(View.VISIBLE);

            final View exchangeLayoutGroup = ViewUtils
                    .findView(fragmentView, 2131297989);
            exchangeLayoutGroup.setVisibility(View.VISIBLE);

            // The anchor is saved after the 100 ms delay, from the group container's offset.
            if(!TextUtils.isEmpty(vipProductGroupModel.anchor)) {
                exchangeLayoutGroup.postDelayed(() -> VipUnMemberFragment.this.saveGroupAnchor(exchangeLayoutGroup, vipProductGroupModel), 100L);
            }

            final TextView titleTextView = (TextView) ViewUtils
                    .findView(fragmentView, 2131297993);
            ImageLoader.loadBitmap(this.mContext,
                    vipProductGroupModel.subtitleIcon, bitmap -> {
                        VipUnMemberFragment.this.setGroupIcon(tipIconSize, titleTextView, bitmap);
                    });


            final TextView subtitleTextView = (TextView) ViewUtils
                    .findView(fragmentView, 2131297996);
            ViewUtils.setHtmlText(titleTextView, vipProductGroupModel.title);

            if(!TextUtils.isEmpty(vipProductGroupModel.subtitle)) {
                subtitleTextView.setVisibility(View.VISIBLE);

                ViewUtils.setHtmlText(subtitleTextView, vipProductGroupModel.subtitle);
            }
            View moreButton = (TextView) ViewUtils
                    .findView(fragmentView, 2131297990);


            // The more button appears only with a URL and opens it through clickView.
            if(!TextUtils.isEmpty(vipProductGroupModel.url)) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setTag(vipProductGroupModel.url);
                moreButton.setOnClickListener(this);
            } else {
                moreButton.setVisibility(View.GONE);
            }

            List<ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity> exchangeCouponListGroup = vipProductGroupModel.exchangeList;

            int size = 0;
            if(exchangeCouponListGroup != null) {
                size = exchangeCouponListGroup.size();
            }
            RecyclerView exchangeRecyclerViewGroup = (RecyclerView) ViewUtils
                    .findView(fragmentView, 2131297991);
            LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(
                    this.mContext);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            exchangeRecyclerViewGroup.setLayoutManager(layoutManager);


            final int imageWidth2 = ViewUtils.dp2px(this.mContext, 156);
            final int imageHeight3 = ViewUtils.dp2px(this.mContext, 108);

            // Binds each group product: image, title, optional button image, three optional price
            // texts, the last-item margin, and a URL tag.
            exchangeRecyclerViewGroup.setAdapter(new TelnetorAdapter(
                    2131493118,
                    vipProductGroupModel.exchangeList) {
                public void bindItem(BaseViewHolder helper, ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity exchangeListEntity) {
                    ImageView itemImage = (ImageView) helper.getView(R.id.item_image);
                    ImageLoader.loadRoundImageWithSize(mContext,
                            exchangeListEntity.imgUrl, itemImage, 8,
                            imageWidth2, imageHeight3);

                    TextView itemTitle = (TextView) helper
                            .getView(R.id.item_title);
                    TextView rightPriceTextView = (TextView) helper
                            .getView(R.id.item_price);
                    TextView discountTextView = (TextView) helper
                            .getView(2131298342);
                    TextView centerPriceTextView = (TextView) helper
                            .getView(2131298405);

                    ImageView splitImage = (ImageView) helper.getView(2131298319);

                    itemTitle.setText(exchangeListEntity.title);

                    // The button image is hidden with GONE when it is absent.
                    if(!TextUtils.isEmpty(exchangeListEntity.buttonImg)) {
                        ImageLoader.loadImage(mContext,
                                exchangeListEntity.buttonImg, splitImage);
                        splitImage.setVisibility(View.VISIBLE);
                    } else {
                        splitImage.setVisibility(View.GONE);
                    }


                    // Missing price, discount and market price texts use INVISIBLE and not GONE,
                    // so they keep their space and the text that is present stays in the same
                    // place on every item.
                    if(!TextUtils.isEmpty(exchangeListEntity.priceDesc)) {
                        ViewUtils.setHtmlText(rightPriceTextView, exchangeListEntity.priceDesc);
                        rightPriceTextView.setVisibility(View.VISIBLE);
                    } else {
                        rightPriceTextView.setVisibility(View.INVISIBLE);
                    }

                    if(!TextUtils.isEmpty(exchangeListEntity.discount)) {
                        ViewUtils.setHtmlText(discountTextView, exchangeListEntity.discount);
                        discountTextView.setVisibility(View.VISIBLE);
                    } else {
                        discountTextView.setVisibility(View.INVISIBLE);
                    }

                    if(!TextUtils.isEmpty(exchangeListEntity.marketPriceDesc)) {
                        ViewUtils.setHtmlText(centerPriceTextView, exchangeListEntity.marketPriceDesc);
                        centerPriceTextView.setVisibility(View.VISIBLE);
                    } else {
                        centerPriceTextView.setVisibility(View.INVISIBLE);
                    }

                    // Only the last item gets the 15dp right margin, and the others are reset to 0
                    // for recycled views.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    if(helper.getAdapterPosition() == this.getItemCount() - 1) {
                        layoutParams.rightMargin = margin15;
                    } else {
                        layoutParams.rightMargin = 0;
                    }
                    helper.itemView.setOnClickListener(VipUnMemberFragment.this);

                    helper.itemView.setTag(exchangeListEntity.url);
                }

                @Override
                public void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item) {
                    this.bindItem((BaseViewHolder) helper,
                            (ClubIndexBean.VipProductGroupModelEntity.ExchangeListEntity) item);
                }
            });
        }

        // The video introduction card: the whole card opens the video URL, and the cover is sized
        // from the model's width and height.
        ClubIndexBean.VipVideoModelDTO vipVideoModel = this.clubIndex.vipVideoModel;
        if(vipVideoModel != null) {
            View indroductionLayout = ViewUtils.findView(fragmentView, 2131301583);

            indroductionLayout.setVisibility(View.VISIBLE);
            // The card's id is in clickView's URL case, which opens the tag URL.
            indroductionLayout.setOnClickListener(this);
            indroductionLayout.setTag(vipVideoModel.url);
            TextView introductionTextView = (TextView) ViewUtils
                    .findView(indroductionLayout, 2131301607);
            TextView subtitleTextView = (TextView) ViewUtils
                    .findView(indroductionLayout, 2131301574);
            ImageView coverImageView = (ImageView) ViewUtils
                    .findView(indroductionLayout, 2131301581);

            // Despite its name, this holds a width: the screen width less 15dp on each side.
            int sreenHeight = ViewUtils.getScreenWidth(this.mContext) - ViewUtils.dp2px(this.mContext, 15) * 2;
            // The cover height keeps the model's aspect ratio. A width of 990 with 1920×1080 gives
            // (int)556.875 = 556; the float casts stop integer division from giving 0.
            int imageHeight = (int) (sreenHeight * ((float) vipVideoModel.height / (float) vipVideoModel.width));
            coverImageView.getLayoutParams().height = imageHeight;

            ViewUtils.setHtmlText(introductionTextView, vipVideoModel.title);


            // The subtitle icon is drawn before the introduction title, at tipIconSize.
            ImageLoader.loadBitmap(this.mContext,
                    vipVideoModel.subtitleIcon, bitmap -> {
                        VipUnMemberFragment.this.setVideoIcon(tipIconSize, introductionTextView, bitmap);
                    });


            ImageLoader.loadImage(this.mContext,
                    vipVideoModel.imgUrl, coverImageView);
        }

        // The rights-more section: a tab title, then up to five fixed slots filled from the first
        // five entries in order. Entries past five are not shown. Each slot has a title, an
        // optional description, an icon, an anchor, and one or two images.
        ClubIndexBean.VipRightsMoreModelEntity vipRightsMoreModel = this.clubIndex.vipRightsMoreModel;
        if(vipRightsMoreModel != null) {

            // rightsDetail is read without a null check, so this section expects the list to be
            // present whenever the model is.
            List<ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity> rightsDetail = vipRightsMoreModel.rightsDetail;

            View tabLayout = ViewUtils
                    .findView(fragmentView, 2131299918);
            tabLayout.setVisibility(View.VISIBLE);

            ((TextView) ViewUtils.findView(tabLayout, 2131301104)).setText(vipRightsMoreModel.title);
            // The first slot. Each of the five slots repeats this pattern with its own container
            // view and its own pair of icon and anchor helpers.
            if(rightsDetail.size() > 0) {
                ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity = rightsDetail
                        .get(0);
                View tradeLayout = ViewUtils
                        .findView(fragmentView, 2131300267);
                tradeLayout.setVisibility(View.VISIBLE);
                TextView tradeTitleTextView = (TextView) ViewUtils
                        .findView(tradeLayout, 2131300274);

                TextView desc = (TextView) ViewUtils
                        .findView(tradeLayout, 2131300266);

                ImageView image = (ImageView) ViewUtils.findView(tradeLayout, 2131300270);
                ImageView image2 = (ImageView) ViewUtils.findView(tradeLayout, 2131300271);

                ViewUtils.setHtmlText(tradeTitleTextView, rightsDetailEntity.title);

                if(!TextUtils.isEmpty(rightsDetailEntity.subTitle)) {
                    desc.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(desc, rightsDetailEntity.subTitle);
                }

                // A slot anchor is saved after the 100 ms delay, so the slot's getTop has been
                // laid out.
                if(!TextUtils.isEmpty(rightsDetailEntity.anchor)) {
                    tradeLayout.postDelayed(() -> VipUnMemberFragment.this.saveRightsAnchor0(tradeLayout, rightsDetailEntity), 100L);
                }


                ImageLoader.loadBitmap(this.mContext,
                        rightsDetailEntity.icon, bitmap -> {
                            VipUnMemberFragment.this.setRightsIcon0(tipIconSize, tradeTitleTextView, bitmap);
                        });


                // The entity's image list decides the layout: two or more images share the row,
                // and one image takes its full width. Only the first two images are shown.
                List<ClubIndexBean.VipImageModelEntity> imgAndWindowUrl = rightsDetailEntity.imgAndWindowUrl;
                if(imgAndWindowUrl != null) {
                    int imageCount = imgAndWindowUrl.size();
                    // Two images split the inset width around a 10dp gap; one image takes all of
                    // it. Taking 15dp as 45 px and 10dp as 30 px on a 1080 px screen, two images
                    // are (1080 − 90 − 30) / 2 = 480 wide.
                    int productImageWidth = 0;
                    if(imageCount > 1) {
                        productImageWidth = ((screenWidth - margin15 * 2 - ViewUtils
                                .dp2px(this.mContext, 10)) / 2);
                    } else {
                        productImageWidth = (screenWidth - margin15 * 2);
                    }

                    // The height keeps the entity's own height/width ratio. At a width of 480 and
                    // a ratio of 300/400, the height is 360; both images share this height.
                    int productImageHeight = (int) (productImageWidth * (rightsDetailEntity.height / (float) rightsDetailEntity.width));
                    if(imageCount > 0) {
                        ClubIndexBean.VipImageModelEntity vipImageModelEntity = imgAndWindowUrl.get(0);
                        ImageLoader.loadImage(this.mContext,
                                vipImageModelEntity.imgUrl, image);
                        image.getLayoutParams().height = productImageHeight;

                        // The image ids are in clickView's tag_first case, which opens the
                        // windowUrl stored under that key.
                        image.setOnClickListener(VipUnMemberFragment.this);
                        image.setTag(R.id.tag_first, vipImageModelEntity.windowUrl);
                    }

                    // The second image is made visible only here, so a single-image slot keeps it
                    // as the layout defines it.
                    if(imageCount > 1) {
                        ClubIndexBean.VipImageModelEntity vipImageModelEntity = imgAndWindowUrl.get(1);
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this.mContext,
                                vipImageModelEntity.imgUrl, image2);
                        image2.getLayoutParams().height = productImageHeight;
                        image2.setOnClickListener(VipUnMemberFragment.this);
                        image2.setTag(R.id.tag_first, vipImageModelEntity.windowUrl);
                    }
                }


            }
            // The second slot, in its own container; its anchor helper is saveRightsAnchor1.
            if(rightsDetail.size() > 1) {
                ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity = rightsDetail
                        .get(1);
                View giftLayout = ViewUtils
                        .findView(fragmentView, 2131300273);
                giftLayout.setVisibility(View.VISIBLE);
                TextView tradeTitleTextView = (TextView) ViewUtils
                        .findView(giftLayout, 2131300274);

                TextView desc = (TextView) ViewUtils
                        .findView(giftLayout, 2131300266);

                ImageView image = (ImageView) ViewUtils.findView(giftLayout, 2131300270);
                ImageView image2 = (ImageView) ViewUtils.findView(giftLayout, 2131300271);

                // Anchor saving for the second slot, with the same 100 ms delay.
                if(!TextUtils.isEmpty(rightsDetailEntity.anchor)) {
                    giftLayout.postDelayed(() -> VipUnMemberFragment.this.saveRightsAnchor1(giftLayout, rightsDetailEntity), 100L);
                }

                ViewUtils.setHtmlText(tradeTitleTextView, rightsDetailEntity.title);

                if(!TextUtils.isEmpty(rightsDetailEntity.subTitle)) {
                    desc.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(desc, rightsDetailEntity.subTitle);
                }
                ImageLoader.loadBitmap(this.mContext,
                        rightsDetailEntity.icon, bitmap -> {
                            VipUnMemberFragment.this.setRightsIcon1(tipIconSize, tradeTitleTextView, bitmap);
                        });


                List<ClubIndexBean.VipImageModelEntity> imgAndWindowUrl = rightsDetailEntity.imgAndWindowUrl;
                if(imgAndWindowUrl != null) {
                    int imageCount = imgAndWindowUrl.size();
                    int productImageWidth = 0;
                    if(imageCount > 1) {
                        productImageWidth = ((screenWidth - margin15 * 2 - ViewUtils
                                .dp2px(this.mContext, 10)) / 2);
                    } else {
                        productImageWidth = (screenWidth - margin15 * 2);
                    }

                    int productImageHeight = (int) (productImageWidth * (rightsDetailEntity.height / (float) rightsDetailEntity.width));

                    if(imageCount > 0) {
                        ClubIndexBean.VipImageModelEntity vipImageModelEntity = imgAndWindowUrl.get(0);
                        ImageLoader.loadImage(this.mContext,
                                vipImageModelEntity.imgUrl, image);
                        image.getLayoutParams().height = productImageHeight;
                        image.setOnClickListener(VipUnMemberFragment.this);
                        image.setTag(R.id.tag_first, vipImageModelEntity.windowUrl);
                    }
                    if(imageCount > 1) {
                        ClubIndexBean.VipImageModelEntity vipImageModelEntity = imgAndWindowUrl.get(1);
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this.mContext,
                                vipImageModelEntity.imgUrl, image2);
                        image2.getLayoutParams().height = productImageHeight;
                        image2.setOnClickListener(VipUnMemberFragment.this);
                        image2.setTag(R.id.tag_first, vipImageModelEntity.windowUrl);
                    }
                }
            }
            // The third slot uses the same child ids inside a different container, so its views do
            // not clash with the other slots.
            if(rightsDetail.size() > 2) {
                ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity = rightsDetail
                        .get(2);
                View activiteLayout = ViewUtils.findView(fragmentView, 2131300275);
                activiteLayout.setVisibility(View.VISIBLE);
                TextView tradeTitleTextView = (TextView) ViewUtils
                        .findView(activiteLayout, 2131300274);

                TextView desc = (TextView) ViewUtils
                        .findView(activiteLayout, 2131300266);

                ImageView image = (ImageView) ViewUtils.findView(activiteLayout, 2131300270);
                ImageView image2 = (ImageView) ViewUtils.findView(activiteLayout, 2131300271);

                if(!TextUtils.isEmpty(rightsDetailEntity.anchor)) {
                    activiteLayout.postDelayed(() -> VipUnMemberFragment.this.saveRightsAnchor2(activiteLayout, rightsDetailEntity), 100L);
                }

                ViewUtils.setHtmlText(tradeTitleTextView, rightsDetailEntity.title);

                if(!TextUtils.isEmpty(rightsDetailEntity.subTitle)) {
                    desc.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(desc, rightsDetailEntity.subTitle);
                }
                ImageLoader.loadBitmap(this.mContext,
                        rightsDetailEntity.icon, bitmap -> {
                            VipUnMemberFragment.this.setRightsIcon2(tipIconSize, tradeTitleTextView, bitmap);
                        });



                List<ClubIndexBean.VipImageModelEntity> imgAndWindowUrl = rightsDetailEntity.imgAndWindowUrl;
                if(imgAndWindowUrl != null) {
                    int imageCount = imgAndWindowUrl.size();
                    int productImageWidth = 0;
                    if(imageCount > 1) {
                        productImageWidth = ((screenWidth - margin15 * 2 - ViewUtils
                                .dp2px(this.mContext, 10)) / 2);
                    } else {
                        productImageWidth = (screenWidth - margin15 * 2);
                    }

                    int productImageHeight = (int) (productImageWidth * (rightsDetailEntity.height / (float) rightsDetailEntity.width));

                    if(imageCount > 0) {
                        ClubIndexBean.VipImageModelEntity vipImageModelEntity = imgAndWindowUrl.get(0);
                        ImageLoader.loadImage(this.mContext,
                                vipImageModelEntity.imgUrl, image);
                        image.getLayoutParams().height = productImageHeight;
                        image.setOnClickListener(VipUnMemberFragment.this);
                        image.setTag(R.id.tag_first, vipImageModelEntity.windowUrl);
                    }
                    if(imageCount > 1) {
                        ClubIndexBean.VipImageModelEntity vipImageModelEntity = imgAndWindowUrl.get(1);
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this.mContext,
                                vipImageModelEntity.imgUrl, image2);
                        image2.getLayoutParams().height = productImageHeight;
                        image2.setOnClickListener(VipUnMemberFragment.this);
                        image2.setTag(R.id.tag_first, vipImageModelEntity.windowUrl);
                    }
                }
            }
            // The fourth slot, filled from index 3.
            if(rightsDetail.size() > 3) {
                ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity = rightsDetail
                        .get(3);
                View officeLayout = ViewUtils.findView(fragmentView, 2131300269);
                officeLayout.setVisibility(View.VISIBLE);
                TextView tradeTitleTextView = (TextView) ViewUtils
                        .findView(officeLayout, 2131300274);

                TextView desc = (TextView) ViewUtils
                        .findView(officeLayout, 2131300266);

                ImageView image = (ImageView) ViewUtils.findView(officeLayout, 2131300270);
                ImageView image2 = (ImageView) ViewUtils.findView(officeLayout, 2131300271);

                if(!TextUtils.isEmpty(rightsDetailEntity.anchor)) {
                    officeLayout.postDelayed(() -> VipUnMemberFragment.this.saveRightsAnchor3(officeLayout, rightsDetailEntity), 100L);
                }

                ViewUtils.setHtmlText(tradeTitleTextView, rightsDetailEntity.title);

                if(!TextUtils.isEmpty(rightsDetailEntity.subTitle)) {
                    desc.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(desc, rightsDetailEntity.subTitle);
                }
                ImageLoader.loadBitmap(this.mContext,
                        rightsDetailEntity.icon, bitmap -> {
                            VipUnMemberFragment.this.setRightsIcon3(tipIconSize, tradeTitleTextView, bitmap);
                        });


                List<ClubIndexBean.VipImageModelEntity> imgAndWindowUrl = rightsDetailEntity.imgAndWindowUrl;
                if(imgAndWindowUrl != null) {
                    int imageCount = imgAndWindowUrl.size();
                    int productImageWidth = 0;
                    if(imageCount > 1) {
                        productImageWidth = ((screenWidth - margin15 * 2 - ViewUtils
                                .dp2px(this.mContext, 10)) / 2);
                    } else {
                        productImageWidth = (screenWidth - margin15 * 2);
                    }

                    int productImageHeight = (int) (productImageWidth * (rightsDetailEntity.height / (float) rightsDetailEntity.width));

                    if(imageCount > 0) {
                        ClubIndexBean.VipImageModelEntity vipImageModelEntity = imgAndWindowUrl.get(0);
                        ImageLoader.loadImage(this.mContext,
                                vipImageModelEntity.imgUrl, image);
                        image.getLayoutParams().height = productImageHeight;
                        image.setOnClickListener(VipUnMemberFragment.this);
                        image.setTag(R.id.tag_first, vipImageModelEntity.windowUrl);
                    }
                    if(imageCount > 1) {
                        ClubIndexBean.VipImageModelEntity vipImageModelEntity = imgAndWindowUrl.get(1);
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this.mContext,
                                vipImageModelEntity.imgUrl, image2);
                        image2.getLayoutParams().height = productImageHeight;
                        image2.setOnClickListener(VipUnMemberFragment.this);
                        image2.setTag(R.id.tag_first, vipImageModelEntity.windowUrl);
                    }
                }
            }
            // The fifth and last slot, filled from index 4.
            if(rightsDetail.size() > 4) {
                ClubIndexBean.VipRightsMoreModelEntity.RightsDetailEntity rightsDetailEntity = rightsDetail
                        .get(4);
                View peopleLayout = ViewUtils.findView(fragmentView, 2131300268);
                peopleLayout.setVisibility(View.VISIBLE);
                TextView tradeTitleTextView = (TextView) ViewUtils
                        .findView(peopleLayout, 2131300274);

                TextView desc = (TextView) ViewUtils
                        .findView(peopleLayout, 2131300266);

                ImageView image = (ImageView) ViewUtils
                        .findView(peopleLayout, 2131300270);
                ImageView image2 = (ImageView) ViewUtils
                        .findView(peopleLayout, 2131300271);

                if(!TextUtils.isEmpty(rightsDetailEntity.anchor)) {
                    peopleLayout.postDelayed(() -> VipUnMemberFragment.this.saveRightsAnchor4(peopleLayout, rightsDetailEntity), 100L);
                }

                ViewUtils.setHtmlText(tradeTitleTextView, rightsDetailEntity.title);

                if(!TextUtils.isEmpty(rightsDetailEntity.subTitle)) {
                    desc.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(desc, rightsDetailEntity.subTitle);
                }
                ImageLoader.loadBitmap(this.mContext,
                        rightsDetailEntity.icon, bitmap -> {
                            VipUnMemberFragment.this.setRightsIcon4(tipIconSize, tradeTitleTextView, bitmap);
                        });

                List<ClubIndexBean.VipImageModelEntity> imgAndWindowUrl = rightsDetailEntity.imgAndWindowUrl;
                if(imgAndWindowUrl != null) {
                    int imageCount = imgAndWindowUrl.size();
                    int productImageWidth = 0;
                    if(imageCount > 1) {
                        productImageWidth = ((screenWidth - margin15 * 2 - ViewUtils
                                .dp2px(this.mContext, 10)) / 2);
                    } else {
                        productImageWidth = (screenWidth - margin15 * 2);
                    }

                    int productImageHeight = (int) (productImageWidth * (rightsDetailEntity.height / (float) rightsDetailEntity.width));

                    if(imageCount > 0) {
                        ClubIndexBean.VipImageModelEntity vipImageModelEntity = imgAndWindowUrl.get(0);
                        ImageLoader.loadImage(this.mContext,
                                vipImageModelEntity.imgUrl, image);
                        image.getLayoutParams().height = productImageHeight;
                        image.setOnClickListener(VipUnMemberFragment.this);
                        image.setTag(R.id.tag_first, vipImageModelEntity.windowUrl);
                    }
                    if(imageCount > 1) {
                        ClubIndexBean.VipImageModelEntity vipImageModelEntity = imgAndWindowUrl.get(1);
                        image2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this.mContext,
                                vipImageModelEntity.imgUrl, image2);
                        image2.getLayoutParams().height = productImageHeight;
                        image2.setOnClickListener(VipUnMemberFragment.this);
                        image2.setTag(R.id.tag_first, vipImageModelEntity.windowUrl);
                    }
                }
            }
        }

        // The more-service block: a title, an anchor, and up to two tiles, each with a title,
        // subtitle and icon, that open their windowUri.
        if(this.clubIndex.moreService != null) {
            final View moreServiceLayout = ViewUtils
                    .findView(fragmentView, 2131299448);
            moreServiceLayout.setVisibility(View.VISIBLE);

            final ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity moreService = this.clubIndex.moreService;
            ((TextView) ViewUtils.findView(moreServiceLayout, 2131301104)).setText(moreService.title);

            // The inner tile container is shown whenever the block exists, even if the list is
            // empty.
            View innerLayoutMoreService = ViewUtils.findView(fragmentView, 2131300272);
            innerLayoutMoreService.setVisibility(View.VISIBLE);
            // The anchor offset is taken from the outer block after the 100 ms delay.
            if(!TextUtils.isEmpty(moreService.anchor)) {
                moreServiceLayout.postDelayed(() -> VipUnMemberFragment.this.saveMoreServiceAnchor(moreServiceLayout, moreService), 100L);
            }

            // A null list leaves both tiles unbound. The first entry fills the left tile and the
            // second the right tile.
            List<ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity.RightsDetailEntity> rightsDetail1 = moreService.rightsDetail;
            if(rightsDetail1 != null) {
                if(rightsDetail1.size() > 0) {
                    ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity.RightsDetailEntity rightsDetailEntity1 = moreService.rightsDetail
                            .get(0);
                    // The left tile's id is in clickView's URL case, so its windowUri tag is
                    // opened on click.
                    View leftLayout = ViewUtils.findView(innerLayoutMoreService, 2131299433);
                    leftLayout.setOnClickListener(this);
                    leftLayout.setTag(rightsDetailEntity1.windowUri);

                    ViewUtils.setHtmlText((TextView) ViewUtils.findView(innerLayoutMoreService, 2131299436), rightsDetailEntity1.title);
                    ViewUtils.setHtmlText((TextView) ViewUtils.findView(innerLayoutMoreService, 2131299435), rightsDetailEntity1.subTitle);

                    ImageView leftImageView2 = (ImageView) ViewUtils
                            .findView(innerLayoutMoreService, 2131299434);
                    ImageLoader.loadImage(this.mContext,
                            rightsDetailEntity1.icon, leftImageView2);
                }

                // The right tile and its left part are made visible only when a second entry
                // exists.
                if(moreService.rightsDetail.size() > 1) {
                    ClubIndexBean.VipRightsModelEntity.VipRightsDetailModelEntity.RightsDetailEntity rightsDetailEntity1 = moreService.rightsDetail
                            .get(1);
                    View rightLayout = ViewUtils
                            .findView(innerLayoutMoreService, 2131299418);

                    // This is the view that receives the click and the URL; its id is also in
                    // clickView's URL case.
                    View rightLayoutLeft = ViewUtils.findView(innerLayoutMoreService, 2131299441);
                    rightLayoutLeft.setOnClickListener(this);
                    rightLayoutLeft.setTag(rightsDetailEntity1.windowUri);

                    rightLayout.setVisibility(View.VISIBLE);
                    rightLayoutLeft.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText((TextView) ViewUtils.findView(innerLayoutMoreService, 2131299444), rightsDetailEntity1.title);
                    ViewUtils.setHtmlText((TextView) ViewUtils.findView(innerLayoutMoreService, 2131299443), rightsDetailEntity1.subTitle);

                    ImageView rightImageView2 = (ImageView) ViewUtils
                            .findView(innerLayoutMoreService, 2131299442);
                    ImageLoader.loadImage(this.mContext,
                            rightsDetailEntity1.icon, rightImageView2);
                }
            }
        }

        // An agreement URL turns on the consent gate: agreed starts false, the check view is
        // cleared, the content gets extra bottom padding, and the row shows the formatted link.
        if(!TextUtils.isEmpty(this.clubIndex.vipServiceAgreementUrl)) {
            this.agreed = false;
            // The address is encoded so that it can sit inside the url query value. Uri.encode
            // turns "a b/c" into "a%20b%2Fc".
            String url = Uri.encode(this.clubIndex.vipServiceAgreementUrl);

            // Places the encoded address into the %s of agreementFormat.
            String html = String.format(this.agreementFormat, url);
            this.agreementCheck.setSelected(false);
            // The 110dp bottom padding lets the end of the content scroll clear of the bottom bar
            // and the agreement row.
            this.contentLayout.setPadding(0, 0, 0, ViewUtils.dp2px(this.mContext, 110));
            this.agreementLayout.setVisibility(View.VISIBLE);

            ViewUtils.setHtmlText(this.agreementText, html);
        } else {
            // Without an agreement URL there is nothing to accept, so purchases are allowed
            // straight away.
            this.agreed = true;
        }
    }


    /**
     * A static accessor for cardWidth.
     */
    public static int getCardWidth(VipUnMemberFragment vipUnMemberFragment) {
        return vipUnMemberFragment.cardWidth;
    }

    /**
     * Returns the base fragment's back view. The white colour comes from the drawable the caller
     * sets, not from this accessor.
     */
    public static ImageView getBackIconWhite(VipUnMemberFragment vipUnMemberFragment) {
        return vipUnMemberFragment.back;
    }

    /**
     * Returns mContext as the hosting BaseActivity, which the status bar helper receives.
     */
    public static BaseActivity getActivity(VipUnMemberFragment vipUnMemberFragment) {
        return vipUnMemberFragment.mContext;
    }

    /**
     * Returns the same back view as getBackIconWhite. Here the caller applies the black-tinted
     * drawable.
     */
    public static ImageView getBackIconBlack(VipUnMemberFragment vipUnMemberFragment) {
        return vipUnMemberFragment.back;
    }

    /**
     * The fragment's click handler. It switches on the clicked view's id, and each group of ids
     * reads a differently stored tag: a purchase URL, a plain URL, an anchor key, a URL stored
     * under tag_first, discount dialog data, the agreement toggle, or a share model.
     */
    @Override
    public void clickView(View v) {
        // Ids not listed fall to default and do nothing.
        switch(v.getId()) {
            case R.id.contactLayout:
            case R.id.consultLayout:
            // The purchase buttons. Any open dialog is dismissed, then login is checked before
            // agreement, so a logged-out user is sent to log in before being asked to accept.
            case 2131299648: {
                if(this.discountDialog != null) {
                    this.discountDialog.dismiss();
                }

                AccountService accountService = (AccountService) this.mContext
                        .getService("account");
                // A logged-out user is sent to the login route, and the purchase URL is not
                // opened.
                if(!accountService.isLogin()) {
                    this.goActionPage("telnetor://login");
                    return;
                }

                // While agreed is false the click only shows a toast asking the user to read and
                // accept the agreement.
                if(!this.agreed) {
                    ToastUtils.show("请阅读并同意《示例应用VIP会员服务协议》");
                    return;
                }

                // Opens the button's URL tag only when it is non-empty.
                String tabUrl = (String) v.getTag();
                if(!TextUtils.isEmpty(tabUrl)) {
                    this.goActionPage(tabUrl);
                }

                break;
            }
            // Plain links: the view's plain tag string goes to goActionPage as it is, without an
            // emptiness check.
            case 2131297597:
            case 2131297598:
            case 2131297600:
            case 2131297604:
            case 2131297830:
            case 2131297990:
            case 2131298511:
            case 2131299433:
            case 2131299441:
            case 2131299654:
            case 2131299916:
            case 2131300999:
            case 2131301169:
            case 2131301583: {
                String url = (String) v.getTag();
                this.goActionPage(url);
                break;
            }
            // Anchor clicks: the tag is an anchor key that is looked up in anchorMap.
            case 2131297738:
            case 2131298295: {
                // Empty keys are ignored.
                String anchor = (String) v.getTag();
                if(!TextUtils.isEmpty(anchor)) {
                    Integer top = (Integer) this.anchorMap.get(anchor);
                    if(top != null) {
                        // Scrolls to the stored offset. The offset was taken from getTop when the
                        // section was laid out. If no offset was saved for this anchor yet, the
                        // click does nothing.
                        this.scrollView.smoothScrollTo(0, top.intValue());
                    }
                }
                break;
            }
            // Images whose URL is stored under the tag_first key and not as the plain tag.
            case 2131298370:
            case 2131300270:
            case 2131300271: {
                String tabUrl = (String) v.getTag(R.id.tag_first);
                this.goActionPage(tabUrl);
                break;
            }
            // The open-VIP button: reads the three keyed tags set in bindContent and opens the
            // discount dialog with them.
            case 2131299655: {
                String discountListImg = (String) v.getTag(2131300891);
                String discountButtonImg = (String) v.getTag(2131300890);
                List<ClubIndexBean.ButtonsEntity> buttons = (List) v.getTag(2131300892);
                this.showDiscountDialog(discountListImg, discountButtonImg, buttons);
                break;
            }
            // Flips consent and mirrors it in the check view's selected state, which the purchase
            // case then reads.
            case 2131299895: {
                this.agreed = (!this.agreed);
                this.agreementCheck.setSelected(this.agreed);
                break;
            }
            // The share button: its tag is the ShareModel from bindContent, and sharing happens
            // only when that tag is present.
            case 2131300485: {
                ShareModel shareModel = (ShareModel) v.getTag();
                if(shareModel != null) {
                    this.share(shareModel);
                }

                break;
            }
            // Any other id is ignored.
            default:
                break;
        }

    }
}
