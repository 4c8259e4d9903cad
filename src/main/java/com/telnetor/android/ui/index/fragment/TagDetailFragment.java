/*
 * Shows the detail page for one tag. On view creation it reads a tag name and id from the
 * arguments and requests the tag detail from the home service. On success it fills the collapsing
 * header (title, icon, statistics, description, banner, color gradient, related tags, share and
 * follow buttons), then builds one or two content tabs. The app bar's scroll offset fades in a
 * compact title bar and recolors its icons and the status bar. Button clicks arrive in clickView,
 * which routes them by view id and reads data that bindDetail stored in view tags.
 */
package com.telnetor.android.ui.index.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.core.BaseApplication;
import com.telnetor.android.dialog.CameraDialog;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.ui.index.bean.AdvDialogBean;
import com.telnetor.android.ui.index.bean.TagDetailBean;
import com.telnetor.android.widget.CollapsibleTextView;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.trs.app.aim_tip.R;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.util.StatusBarUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Child tab fragments receive this fragment as their HomeRefreshListener, and they call
 * finishRefresh to end the pull-to-refresh animation.
 */
public class TagDetailFragment extends BaseFragment implements HomeRefreshListener {

    public CameraDialog dialog;
    /**
     * Both come from the fragment arguments. After each successful load, tagId is replaced by the
     * server's value. Both are attached to every analytics event.
     */
    public String tagName,tagId;
    public ContentFragmentAdapter contentAdapter;
    @APIService
    HomeService homeService;
    public LinearLayout participateButton;
    /**
     * Keeps the page-view event to one per fragment instance, even when a retry reloads the data.
     */
    public boolean pvReported = false;
    public CollapsibleTextView descView;
    public TextView expandToggleView,titleView;
    /**
     * iconSize is the 25dp square given to the tag icon bitmap; screenWidth is the width the
     * banner image is loaded at.
     */
    public int screenWidth,iconSize;
    public TextView statisticView,statisticDescView,followButton;
    public ImageView shareButton;
    public Toolbar toolbar;
    public View headerBackground;
    public LinearLayout titleBarContent;
    public View titleBarBackground;
    public RelativeLayout headerLayout,colorBackgroundLayout;
    public HorizontalScrollView relatedTagsScrollView;
    public ImageView tagPicView;
    public MutipleLabelLayout relatedTagsLayout;
    public View gradientView;
    /**
     * The description text built by prepareExpandableText, possibly ending in a newline. The
     * collapse click restores it into descView. It stays null when the description fits in two
     * lines.
     */
    public String descText;
    public ViewPagerFixed viewPager;

    public TabLayout tabLayout;
    public AppBarLayout appBarLayout;
    public SmartRefreshLayout refreshLayout;

    /**
     * Copied from the server result before bindDetail runs. The tab listener reads it again, so
     * the participate button reappears on the first tab only when participation is allowed.
     */
    public boolean canParticipate = false;
    @Override
    public int getLayout() {
        return R.layout.fragment_tag_detail;
    }

    @Override
    public void initView(View rootView) {
        // getArguments() must not be null here. Either key may be missing; loadData then leaves
        // that key out of the request.
        tagName = getArguments().getString("tagName");
        tagId = getArguments().getString("tagId");
        iconSize = ViewUtils.dp2px(mContext, 25);
        screenWidth = ViewUtils.getScreenWidth(mContext);
        headerLayout = ViewUtils.findView(rootView, R.id.rl_root);

        back = ViewUtils.findView(rootView, R.id.back);
        statisticView = ViewUtils.findView(rootView, R.id.tv_topic_count);
        followButton = ViewUtils.findView(rootView, R.id.tv_follow);
        shareButton = ViewUtils.findView(rootView, R.id.iv_share);
        toolbar = ViewUtils.findView(rootView, R.id.toolbar);
        titleBarBackground = ViewUtils.findView(rootView, R.id.v_titlebar_bg);
        titleBarContent = ViewUtils.findView(rootView, R.id.ll_titlebar_content);
        colorBackgroundLayout = ViewUtils.findView(rootView, R.id.rl_color_background);
        tagPicView = ViewUtils.findView(rootView, R.id.iv_tag_pic);
        titleView = ViewUtils.findView(rootView, R.id.title);
        statisticDescView = ViewUtils.findView(rootView, R.id.tv_topic_count_desc);

        descView = ViewUtils.findView(rootView, R.id.tv_desc);
        expandToggleView = ViewUtils.findView(rootView, R.id.expand_collapse);
        // The toggle is labelled "collapse" from the start, but it becomes visible only after the
        // description is expanded (see onExpandClick).
        expandToggleView.setText("收起");
        expandToggleView.setOnClickListener(this);

        relatedTagsScrollView = ViewUtils.findView(rootView, R.id.sv_related_tags);
        relatedTagsLayout = ViewUtils.findView(rootView, R.id.ml_related_tags);
        gradientView = ViewUtils.findView(rootView, R.id.gradient_view);

        headerBackground = ViewUtils.findView(rootView, R.id.img_back);

        tabLayout = ViewUtils.findView(rootView, R.id.tabLayout);
        viewPager = ViewUtils.findView(rootView, R.id.content_layout);

        appBarLayout = ViewUtils.findView(rootView, R.id.appBar_layout);
        appBarLayout.addOnOffsetChangedListener((appBar, offset) -> onOffsetChanged(appBar, offset));

        refreshLayout = ViewUtils.findView(rootView, R.id.refreshLayout);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> refreshCurrentFragment(refreshLayout));

        participateButton = ViewUtils.findView(rootView, R.id.ll_participate);
        participateButton.setOnClickListener(this);

        // Must run after headerLayout, toolbar and titleBarBackground are found, because it edits
        // their layout params. The loading view then stays up until the request answers.
        initStatus();
        showOnlyView(v_loading);
        loadData();
    }

    /**
     * Maps the app bar offset (0 when expanded, down to minus the total scroll range) to three
     * states. For example, a range of 600px and 50dp = 150px give offset 450 and half 300. At i =
     * -400 the title bar alpha is (400-300)/(450-300) ≈ 0.67 and the status bar alpha is 170. Past
     * 450 the bar is opaque with dark icons; below 300 it is hidden with white icons.
     */
    private void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int halfTotalScrollRange = appBarLayout.getTotalScrollRange() / 2;
        float offset = appBarLayout.getTotalScrollRange() - ViewUtils.dp2px(mContext,50);
        if (-i > offset) { // 头部几乎完全收起，显示标题栏
            back.setImageDrawable(ViewUtils.getTintedDrawable(R.mipmap.fanhui, R.color.blackTwo));
            shareButton.setImageDrawable(ViewUtils.getTintedDrawable(R.mipmap.ic_share, R.color.blackTwo));
            titleBarBackground.setAlpha(1);
            titleBarContent.setAlpha(1);
            followButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cnt_009ba5_corner_square_cccccc_border_bg));
            StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
        } else if (-i > halfTotalScrollRange) { // 拉出标题栏
            // The division is done in float because offset is a float, so alpha rises smoothly
            // from 0 to 1 across the band.
            float alpha = (-i - halfTotalScrollRange) / (offset - halfTotalScrollRange);
            titleBarBackground.setAlpha(alpha);
            titleBarContent.setAlpha(alpha);
            back.setImageDrawable(ViewUtils.getTintedDrawable(R.mipmap.fanhui, R.color.white));
            shareButton.setImageDrawable(ViewUtils.getTintedDrawable(R.mipmap.ic_share, R.color.white));
            followButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_corner_square_cccccc_border_bg));
            StatusBarUtils.setStatusBarAlpha(mContext, (int) ((-i - halfTotalScrollRange) * 255.0F / (offset - halfTotalScrollRange)), null);
        } else { // 头部展开状态
            titleBarBackground.setAlpha(0);
            titleBarContent.setAlpha(0);
            back.setImageDrawable(ViewUtils.getTintedDrawable(R.mipmap.fanhui, R.color.white));
            shareButton.setImageDrawable(ViewUtils.getTintedDrawable(R.mipmap.ic_share, R.color.white));
            followButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_corner_square_cccccc_border_bg));
            StatusBarUtils.setStatusBarAlpha(mContext, 0, null);
        }
    }

    /**
     * Registers this fragment as the callback on whichever child the pager currently shows. Only
     * TagTravelFragment and TagImageFragment are recognized. Nothing happens before setupTabs has
     * created the adapter.
     */
    private void refreshCurrentFragment(RefreshLayout refreshLayout) {
        if (contentAdapter != null) {
            int currentItem = viewPager.getCurrentItem();
            Fragment fragment = contentAdapter.getItem(currentItem);
            if (fragment instanceof TagTravelFragment) {
                ((TagTravelFragment) fragment).setRefreshListener(this);
            }
            if (fragment instanceof TagImageFragment) {
                ((TagImageFragment) fragment).setLoadingListener(this);
            }
        }
    }


    public final void loadData() {
        // Rebuilt on every call, including retries. A key is added only when its value is
        // non-empty.
        paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(tagName)) {
            paramMap.put("tagName", tagName);
        }
        if (!TextUtils.isEmpty(tagId)) {
            paramMap.put("tagId", tagId);
        }
        String json = null;
        // The parameters are nested under a "from" key. When neither tagName nor tagId is set,
        // json stays null and is passed to the body factory as is.
        if (paramMap != null && !paramMap.isEmpty()) {
            Map<String, Object> params = new HashMap<>();
            params.put("from", paramMap);
            json = JsonUtils.toJson(params);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, homeService.detailIndex(body), new HttpResponse<TagDetailBean>() {
            @Override
            public void onSuccess(TagDetailBean result) {
                // The content view is shown even when result is null. In that case the header
                // stays unbound and no tabs are created.
                showOnlyView(v_content);
                back.setImageDrawable(ViewUtils.getTintedDrawable(R.mipmap.fanhui, R.color.white));
                if (result != null) {
                    // canParticipate must be assigned before bindDetail, because bindDetail reads
                    // the field, not the result.
                    tagId = result.tagId;
                    canParticipate = result.canParticipate;
                    bindDetail(result);
                }
                if (!pvReported) {
                    pvReported = true;
                    trackEvent("labdetail_pv");
                }
            }

            @Override
            public void onFailure(HttpCode result) {
                // The failed view offers retry_load, which clickView handles by showing loading
                // and calling loadData again.
                showOnlyView(v_loadfailed);
            }
        });
    }

    /**
     * Called at the end of bindDetail, so every successful load replaces the pager adapter. With
     * showAlbum there are two tabs (play and album); otherwise there is a single play tab and the
     * tab strip is hidden. The header background is tinted white or black to match.
     */
    public final void setupTabs(TagDetailBean detail) {
        final List<String> tabNames = new ArrayList<>();
        final List<Fragment> fragmentList = new ArrayList<>();

        if (detail.showAlbum) {
            tintBackground(headerBackground, R.color.white);
            tabLayout.setVisibility(View.VISIBLE);
            // tabs and their corresponding fragment lists
            tabNames.clear();
            tabNames.add("玩法");
            tabNames.add("相册");

            // Position 0 gets the travel list and position 1 the image grid. This keeps
            // fragmentList indexes aligned with tabNames, which getPageTitle relies on.
            for (int i = 0, size = tabNames.size(); i < size; i++) {
                if (i == 0) {
                    fragmentList.add(TagTravelFragment.newInstance(detail.tagName, detail.sortTypes, detail.tagId));
                } else if (i == 1) {
                    fragmentList.add(TagImageFragment.newInstance(detail.tagName, detail.tagId));
                }
            }
        } else {
            tintBackground(headerBackground, R.color.black);
            tabNames.clear();
            tabNames.add("玩法");
            tabLayout.setVisibility(View.GONE);
            fragmentList.add(TagTravelFragment.newInstance(detail.tagName, detail.sortTypes, detail.tagId));
        }

        // setup content
        contentAdapter = new ContentFragmentAdapter(fragmentList, getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are looked up by position, so tabNames must hold one entry per fragment
                // in the adapter.
                return tabNames.get(position);
            }
        };
        viewPager.setAdapter(contentAdapter);
        viewPager.setCurrentItem(0, false);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabSelectedTextSize(18);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.TabItem tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Tabs are told apart by their text, so these literals must match the names added
                // to tabNames above. The participate button hides on the album tab and returns on
                // the play tab only when canParticipate is true.
                if (tab.getText() != null && !TextUtils.isEmpty(tab.getText())) {
                    if (TextUtils.equals("玩法", tab.getText())) {
                        if (canParticipate) {
                            participateButton.setVisibility(View.VISIBLE);
                        }
                        trackEvent("labdetail_tabu_click");
                        trackEvent("labdetail_ugc_page_pv");
                    } else if (TextUtils.equals("相册", tab.getText())) {
                        participateButton.setVisibility(View.GONE);
                        trackEvent("labdetail_tabp_click");
                        trackEvent("labdetail_album_pv");
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.TabItem tab) {

            }

            @Override
            public void onTabReselected(TabLayout.TabItem tab) {

            }
        });
    }


    @Override
    public void clickView(View v) {
        // Single click handler for the views that registered this fragment as their listener. Most
        // branches read data stored in the clicked view's tag.
        switch (v.getId()) {
            case R.id.retry_load:
                showOnlyView(v_loading);
                loadData();
                break;
            case R.id.back:
                trackEvent("labdetail_return_click");
                break;
            case R.id.iv_share:
                // bindDetail stores the share model under tag_second and hides the button when
                // there is none; the null check covers a click before binding.
                ShareModel model = (ShareModel) v.getTag(R.id.tag_second);
                if (model != null) {
                    trackEvent("labdetail_share_click");
                    share(model);
                }
                break;
            case R.id.ll_participate:
                // A user who is not logged in is sent to the login page, and the early return
                // skips both the navigation and the tracking.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // The tag holds participateTagName, set by bindDetail. The add-travel page is
                // opened with request code 82, extras count 50 and type 0, plus the tag name when
                // present.
                String participateTagName = (String) v.getTag();
                Intent travelIntent = new Intent();
                travelIntent.putExtra("count", 50);
                travelIntent.putExtra("type", 0);
                if (!TextUtils.isEmpty(participateTagName)) {
                    travelIntent.putExtra("tag", participateTagName);
                }
                goActionPage("telnetor://addTravel", travelIntent, 82);
                trackEvent("labdetail_partin_click");
                break;
            case R.id.tv_follow:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // The tag holds the same TagDetailBean that bindDetail bound. The event name is
                // chosen from the state before toggleFocus flips it.
                TagDetailBean d = (TagDetailBean) v.getTag();
                if (d != null) {
                    if (d.hasFocus) {
                        trackEvent("labdetail_unfollow_click");
                    } else {
                        trackEvent("labdetail_follow_click");
                    }
                    toggleFocus(d, (TextView) v);
                }
                break;
            case R.id.expand_collapse: {
                // Collapsing resets the full text, collapses descView and hides the toggle again.
                // When the description fit in two lines, descText is null and the click does
                // nothing.
                if (!TextUtils.isEmpty(descText)) {
                    descView.setFullString(descText);
                    descView.setExpanded(false);
                    v.setVisibility(View.GONE);
                    trackEvent("labdetail_explain_close_click");
                }
            }
            break;
            case R.id.tv_related_tag:
                // A related tag needs a non-empty url to navigate. The click event then records
                // this tag's id and name, type 2, and the related tag's id and name.
                TagDetailBean.RelatedTags rtags = (TagDetailBean.RelatedTags) v.getTag();
                if (rtags != null && !TextUtils.isEmpty(rtags.url)) {
                    goActionPage(rtags.url);
                    Map<String, Object> tPvParams = new HashMap<>();
                    if (!TextUtils.isEmpty(tagId)) {
                        tPvParams.put("label_id", tagId);
                    }
                    tPvParams.put("label_name", tagName);
                    tPvParams.put("type", 2);
                    tPvParams.put("label_rel_id", rtags.tagId);
                    tPvParams.put("label_rel_name", rtags.tagName);
                    AnalyticsTracker.getInstance().track("labdetail_rellab_click", tPvParams);
                }
                break;
        }
    }

    public final void toggleFocus(final TagDetailBean tagDetail, final TextView followTv) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagId", tagDetail.tagId);
        // The type is taken from the state before the flip: "1" when already following, "0"
        // otherwise. The label and selection are updated before the request. A failed request
        // flips them back, so what is shown matches the server.
        params.put("type", tagDetail.hasFocus ? "1" : "0");
        if (!tagDetail.hasFocus) {
            tagDetail.hasFocus = true;
        } else {
            tagDetail.hasFocus = false;
        }
        followTv.setText(tagDetail.hasFocus ? R.string.has_focus : R.string.focus_entry);
        followTv.setSelected(tagDetail.hasFocus);
        // The success body is not used; the label already shows the new state, so only the failure
        // branch acts.
        HttpUtil.request(this, homeService.focusTag(params), new HttpResponse<AdvDialogBean>() {
            @Override
            public void onSuccess(AdvDialogBean result) {
            }

            @Override
            public void onFailure(HttpCode result) {
                tagDetail.hasFocus = !tagDetail.hasFocus;
                followTv.setText(tagDetail.hasFocus ? R.string.has_focus : R.string.focus_entry);
                followTv.setSelected(tagDetail.hasFocus);
            }
        });
    }

    /**
     * Does nothing for a view with no background. The tint color is resolved through the
     * application context.
     */
    public final void tintBackground(View v, int colorRes) {
        Drawable drawable = v.getBackground();
        if (drawable != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(ContextCompat.getColor(BaseApplication.getInstance(), colorRes)));
        }
    }

    /**
     * Fills every header part from the result, hiding each part whose field is empty. It ends with
     * setupTabs, so the tabs are built only after the header.
     */
    public final void bindDetail(TagDetailBean result) {
        if (!TextUtils.isEmpty(result.tagName)) {
            pageTitle.setVisibility(View.VISIBLE);
            pageTitle.setText("# " + result.tagName);
        } else {
            pageTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(result.statisticText)) {
            statisticView.setVisibility(View.VISIBLE);
            ViewUtils.setText(statisticView, result.statisticText);
        } else {
            statisticView.setVisibility(View.GONE);
        }
        if (canParticipate) {
            participateButton.setVisibility(View.VISIBLE);
            // The participate click handler reads this tag as the tag name to preselect.
            participateButton.setTag(result.participateTagName);
        } else {
            participateButton.setVisibility(View.GONE);
        }
        followButton.setSelected(result.hasFocus);
        followButton.setVisibility(View.VISIBLE);
        followButton.setText(result.hasFocus ? R.string.has_focus : R.string.focus_entry);
        followButton.setOnClickListener(this);
        // Storing the bean itself lets toggleFocus mutate the same object, so repeated clicks see
        // the updated hasFocus.
        followButton.setTag(result);
        // 标签
        if (!TextUtils.isEmpty(result.tagName)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(result.tagName);
            if (!TextUtils.isEmpty(result.icon)) {
                // The icon loads asynchronously; setTagIcon attaches it to the left of the title
                // when the bitmap arrives.
                ImageLoader.loadBitmap(mContext, result.icon, bitmap -> setTagIcon(bitmap));
            } else {
                titleView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        // 统计信息
        if (!TextUtils.isEmpty(result.statisticDesc)) {
            statisticDescView.setVisibility(View.VISIBLE);
            ViewUtils.setText(statisticDescView, result.statisticDesc);
        } else {
            statisticDescView.setVisibility(View.GONE);
        }
        // desc内容
        if (!TextUtils.isEmpty(result.desc)) {
            descView.setVisibility(View.VISIBLE);
            // The available width is the screen minus 20dp on each side, measured at 12sp. Only
            // text longer than two lines gets the expandable treatment.
            int wantedWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 20) * 2;
            int currentLines = ViewUtils.getLineCount(mContext, 12, result.desc, wantedWidth);
            if (currentLines > 2) {
                prepareExpandableText(wantedWidth, result.desc);
                descView.setFullString(descText);
                descView.setmCustomClickListener(view -> onExpandClick(view));
            } else {
                descView.setText(result.desc);
            }
        } else {
            descView.setVisibility(View.GONE);
            expandToggleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(result.tagPic)) {
            int realWidth = screenWidth;
            // Height is 0.5733 of the width, but never below 215dp. A 1080px screen gives 619px;
            // at density 3, 215dp is 645px, so 645 is used.
            int realHeight = (int) (realWidth * 0.5733333f);
            int targetHeight = realHeight < ViewUtils.dp2px(mContext, 215) ? ViewUtils.dp2px(mContext, 215) : realHeight;

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagPicView.getLayoutParams();
            lp.height = targetHeight;

            ImageLoader.load(mContext, result.tagPic, tagPicView, realWidth, targetHeight);
        }

        // 全局背景色、末尾背景色、渐变背景
        if (!TextUtils.isEmpty(result.color)) {
            try {
                // Color.parseColor throws on an unparseable string; the catch then leaves the
                // default backgrounds untouched.
                int tagColor = Color.parseColor(result.color);
                colorBackgroundLayout.setBackgroundColor(tagColor);
                // colorWithAlpha(0) gives a fully transparent color. For 255, 255*255 is clamped
                // to 255, giving an opaque color. The gradient therefore fades from clear at the
                // top to the solid tag color at the bottom.
                int[] colors = {colorWithAlpha(0, tagColor), colorWithAlpha(255, tagColor)};
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                gradientView.setBackground(gd);
            } catch (Exception e) {
                // do nothing
            }
        }

        // 相关标签
        if (result.relatedTags != null && !result.relatedTags.isEmpty()) {
            relatedTagsScrollView.setVisibility(View.VISIBLE);
            relatedTagsLayout.setVisibility(View.VISIBLE);
            // Old labels are cleared first, so a reload does not duplicate them. Label clicks are
            // delivered to this fragment's click handling.
            relatedTagsLayout.removeAllViews();

            relatedTagsLayout.setClickListener(this);
            relatedTagsLayout.addRelatedTags(result.relatedTags, R.drawable.bg_label, tagName, tagId);
        } else {
            relatedTagsScrollView.setVisibility(View.GONE);
            relatedTagsLayout.setVisibility(View.GONE);
        }
        if (result.shareModel != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
            shareButton.setTag(R.id.tag_second, result.shareModel);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        setupTabs(result);
    }

    /**
     * setCompoundDrawables draws using the drawable's bounds, so the bounds must be set to
     * iconSize first or the icon would not be sized.
     */
    private void setTagIcon(Bitmap bitmap) {
        Drawable tagDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        tagDrawable.setBounds(0, 0, iconSize, iconSize);
        titleView.setCompoundDrawables(tagDrawable, null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * alpha is meant as a 0–1 fraction: it is scaled to 0–255, clamped, and placed in the top byte
     * over the base color's RGB. For example, 0.5 gives 127 << 24 plus the RGB bits.
     */
    public final int colorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * Makes the status bar transparent, then pushes the header, toolbar and title bar background
     * down by the status bar height so nothing sits under it. The casts require each of these
     * views to have a FrameLayout parent.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int height = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        params.topMargin = height;
        headerLayout.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = height;
        toolbar.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) titleBarBackground.getLayoutParams();
        params.topMargin = height;
        titleBarBackground.setLayoutParams(params);
    }


    /**
     * Estimates the line count from the measured text width divided by textWidth, and again with
     * the expand label appended. For example, width 1000 and text 1950 give 2 lines; adding a
     * 100-wide label gives 2050, or 3 lines, so a newline is appended. The label then starts its
     * own line instead of being squeezed.
     */
    public final void prepareExpandableText(int textWidth, String text) {
        float textSize = 12 * mContext.getResources().getDisplayMetrics().scaledDensity;
        Paint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        float textoriginalLength = textPaint.measureText(text);
        int currentLines;
        // The float width is cast to int before the integer division, while the remainder test
        // uses the float value. Any partial line counts as a full extra line.
        if (textoriginalLength % textWidth > 0) {
            currentLines = (int) textoriginalLength / textWidth + 1;
        } else {
            currentLines = (int) textoriginalLength / textWidth;
        }

        // 追加展开文字后的行数
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        float expandtextlength = textPaint.measureText("  展开了 ");
        float originaltextwithextendedtext = textoriginalLength + expandtextlength;
        int linesAfterFillingIn;
        if (originaltextwithextendedtext % textWidth > 0) {
            linesAfterFillingIn = (int) originaltextwithextendedtext / textWidth + 1;
        } else {
            linesAfterFillingIn = (int) originaltextwithextendedtext / textWidth;
        }
        descText = text;
        if (linesAfterFillingIn > currentLines) {
            descText += "\n"; // 行数增加时在末尾换行
        }
    }

    /**
     * Runs when descView reports the expand click. It makes the collapse toggle visible so the
     * user can fold the text again.
     */
    private void onExpandClick(View view) {
        expandToggleView.setVisibility(View.VISIBLE);
        trackEvent("labdetail_explain_open_click");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * label_id is added only when tagId is non-empty, but label_name is always sent, even when
     * null.
     */
    public final void trackEvent(String eventName) {
        Map<String, Object> tPvParams = new HashMap<>();
        if (!TextUtils.isEmpty(tagId)) {
            tPvParams.put("label_id", tagId);
        }
        tPvParams.put("label_name", tagName);
        AnalyticsTracker.getInstance().track(eventName, tPvParams);
    }

    /**
     * Dismisses the dialog if one was created, so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
