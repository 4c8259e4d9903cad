/*
 * Drives a paid album's player screen: it requests the album detail, binds an audio or video
 * header from it, builds the outline, course and recommendation tabs, and asks the server for
 * permission before each content plays. Server codes on the play reply lead to playback, toasts, a
 * bottom buy dialog or a confirm dialog, and confirmed purchases or auto-play re-send the play
 * request with extra flags. A playing content is kept in shared caches and in the singleton audio
 * player, so re-entering the same album restores the audio state. Most clicks, including those
 * from child dialogs, arrive in clickView and are routed by view id.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.EnlightenDialog;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.PlayerBottomDialogFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.VoiceBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenContentsEntity;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenPlayBean;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.widget.FullPlayer;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.VoiceView;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.trs.app.aim_tip.R;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.AudioPlayerManager;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.CacheUtils;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.widget.VideoSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the course list's listener, the audio view's and full-screen player's state listener,
 * and the bottom dialog's buy listener, so all of their callbacks end up in this fragment.
 */
public class NewEnlightenPlayerFragment extends BaseFragment implements NewEnlightenCourseFragment.CourseListener, VoiceView.PlayStateListener, PlayerBottomDialogFragment.OnBuyClickListener, FullPlayer.PlayStateListener {
    public View titleLayout;
    public ImageView backButton;

    public ViewStub videoStub;
    public ViewStub audioStub;

    public VoiceView voiceView;
    public FullPlayer fullPlayer;

    public TextView rightEntranceView;

    public ViewPagerFixed viewPager;
    public ContentFragmentAdapter pagerAdapter;
    /**
     * Pages behind the view pager, rebuilt on every full detail load: outline and course always,
     * plus recommendations only when the detail has any.
     */
    public List fragments;

    public EnlightenAbstractFragment abstractFragment;
    public NewEnlightenCourseFragment courseFragment;
    public EnlightenRecommendAlbumsFragment recommendAlbumsFragment;

    /**
     * Album and trace come from the fragment arguments and go into every request; trace is sent
     * only when it is non-empty.
     */
    public String albumCode;
    public String trace;
    @APIService
    HomeService homeService;

    /**
     * Content to focus on the next detail load; 0 means none, and then no contentCode parameter is
     * sent. Play actions reset it to 0 so later reloads are not pinned to an old content.
     */
    public int contentId;

    public LinearLayout bottomButtonLayout;

    public View selectedContentView;
    public ImageView selectedImageView;

    public Toolbar toolbar;

    public TabLayout tabLayout;
    public View playerHeaderView;
    public AppBarLayout appBarLayout;

    /**
     * Voice data of the last content started through playAudio, also cached for other screens.
     */
    public VoiceBean currentVoice;

    public TextView bottomButtonText;
    /**
     * Last detail bound by either bind path; clicks and course callbacks read its mediaType,
     * albumCode and title.
     */
    public EnlightenDetailBean albumDetail;

    /**
     * When true and nextContent is known, finishing or replaying a content requests the next one
     * automatically.
     */
    public boolean autoPlay = false;
    /**
     * Set once a play request succeeds or a cached audio session is restored; lets a tap resume
     * the shared audio player instead of requesting again.
     */
    public boolean hasPlayedContent = false;
    /**
     * Passed in by the course list and read when the next play succeeds, to decide whether the
     * detail needs a partial reload.
     */
    public boolean needRefresh = false;

    /**
     * Play and pause buttons of whichever header was bound last; playback callbacks only swap
     * their visibility.
     */
    public ImageView playButton;
    public ImageView pauseButton;

    /**
     * Auto-buy switch that opened the confirm dialog; its selected state is updated once the
     * server accepts the change.
     */
    public View pendingView;
    public PlayerBottomDialogFragment bottomDialog;

    public EnlightenDialog enlightenDialog;
    /**
     * Content the server named as following the current one, used for auto-advance.
     */
    public EnlightenContentsEntity nextContent;
    public HttpResultDialog autoBuyDialog;
    public TextView marketPriceView;
    public TextView realPriceView;
    public View priceLayout;

    public View bannerView;
    /**
     * Refreshed from each detail reply; decides whether header taps play directly or open the buy
     * page first.
     */
    public boolean isMember = false;

    public EnlightenPlayBean.EnlightenButton pendingButton; //pendingView的


    @Override
    public void initView(View view) {
        // Arguments are optional; without them albumCode stays null and is sent as such.
        Bundle bundle = getArguments();
        if (bundle != null) {
            albumCode = bundle.getString("albumCode");
            trace = bundle.getString("trace");
        }
        videoStub = (ViewStub) ViewUtils.findView(view, R.id.videoStub);
        audioStub = (ViewStub) ViewUtils.findView(view, R.id.audioStub);
        playerHeaderView = ViewUtils.findView(view, R.id.headerView);
        tabLayout = (TabLayout) ViewUtils.findView(view, R.id.tab_layout);
        viewPager = (ViewPagerFixed) ViewUtils.findView(view, R.id.content_layout);
        tabLayout.setTabMode(1);
        tabLayout.setTabGravity(0);
        fragments = new ArrayList();
        fragments.clear();
        appBarLayout = (AppBarLayout) ViewUtils.findView(view, R.id.app_bar_layout);
        backButton = (ImageView) ViewUtils.findView(view, R.id.back);
        titleLayout = ViewUtils.findView(view, R.id.title_layout);
        toolbar = (Toolbar) ViewUtils.findView(view, R.id.toolbar);
        rightEntranceView = (TextView) ViewUtils.findView(view, R.id.rightEntranceView);
        bottomButtonLayout = (LinearLayout) ViewUtils.findView(view, R.id.bottomButtonLayout);
        bottomButtonText = (TextView) ViewUtils.findView(view, R.id.bottomButtonText);
        realPriceView = (TextView) ViewUtils.findView(view, R.id.realPriceView);
        marketPriceView = (TextView) ViewUtils.findView(view, R.id.marketPriceView);
        priceLayout = ViewUtils.findView(view, R.id.priceLayout);
        bannerView = ViewUtils.findView(view, R.id.bannerView);

        // Runs after all views are looked up, because it adjusts the top margins of the title bar
        // views found above.
        initStatus();
        // The collapsing header's threshold, computed once and captured by the offset listener
        // below.
        final int headerHeight = ViewUtils.dp2px(mContext, 220f);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            updateTitleBar(headerHeight, appBarLayout, verticalOffset);
        });
        // First load builds the whole page; later reloads from onStart and onActivityResult also
        // use the full path.
        loadAlbumDetail(false);
    }

    private void updateTitleBar(int headerHeight, AppBarLayout appBarLayout, int verticalOffset) {
        // Collapse fraction used for the status bar: for a scroll range of 440 px and an offset of
        // -110, alpha is 0.25 and the status bar gets 63 of 255.
        float alpha = Float.valueOf(Math.abs(verticalOffset)) / Float.valueOf(appBarLayout.getTotalScrollRange());
        int offset = -verticalOffset;
        // Past the header height the bar is fully opaque with dark text and icons; for a 660 px
        // header, an offset of -700 takes this branch.
        if (offset > headerHeight) {
            pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.c55));
            pageTitle.setAlpha(1.0f);

            rightEntranceView.setTextColor(ContextCompat.getColor(mContext, R.color.c55));
            backButton.setImageDrawable(ViewUtils.getTintDrawable(R.mipmap.white_back_icon, R.color.c55));
            titleLayout.setAlpha(1.0f);
            StatusBarUtils.setStatusBarAlpha(mContext, 255, null);
        } else {
            // integer division: the title layout stays transparent until the header is fully scrolled
            titleLayout.setAlpha((int) (offset / headerHeight * 255.0F));
            pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            pageTitle.setAlpha(0);
            rightEntranceView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            backButton.setImageDrawable(ViewUtils.getTintDrawable(R.mipmap.white_back_icon, R.color.white));
            // Status bar opacity follows the collapse fraction here, e.g. 0.5 gives 127.
            int colorValue = (int) (alpha * 255);
            StatusBarUtils.setStatusBarAlpha(mContext, colorValue, null);
        }
    }

    /**
     * With onlyPart false the pager and tabs are rebuilt; with true only the course list and
     * header are refreshed, which keeps the user's tab and list position. Failures are ignored, so
     * the page keeps its old data.
     */
    public void loadAlbumDetail(boolean onlyPart) {
        Map<String, String> params = new HashMap<>();
        params.put("albumCode", albumCode);
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }
        if (contentId != 0) {
            params.put("contentCode", contentId + "");
        }

        HttpUtil.request(this, homeService.clubPaidContentAlbumDetail(params), new HttpResponse<EnlightenDetailBean>() {
            @Override
            public void onSuccess(EnlightenDetailBean data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpCode httpError) {
            }

            private void handleResult(EnlightenDetailBean detailBean) {
                if (detailBean != null) {
                    // Membership is stored before binding so clickView branches on the value from
                    // this reply.
                    isMember = detailBean.member;
                    if (onlyPart) {
                        if (courseFragment != null) {
                            courseFragment.setCourseDetail(detailBean);
                        }
                        showAlbumDetailBrief(detailBean);
                    } else {
                        showAlbumDetail(detailBean);
                    }
                    setPageTitle(detailBean.title);
                }
            }
        });
    }

    /**
     * Light rebind after a play that bought or refreshed something: it updates header, right
     * entrance and caches but leaves tabs, banner, price and bottom button as they were.
     */
    public final void showAlbumDetailBrief(EnlightenDetailBean detailBean) {
        albumDetail = detailBean;
        // The default album list link is set only while the entrance is hidden, so after the first
        // bind it keeps its tag unless the server sends its own entrance; title and usedTitle are
        // URI-encoded so they cannot break the query string.
        if (!rightEntranceView.isShown()) {
            String albumListUrl = "telnetor://albumlist?isAll=true&albumCode=" + detailBean.albumCode + "&albumTitle=" + Uri.encode(detailBean.title) + "&usedTitle=" + Uri.encode(detailBean.usedTitle);
            rightEntranceView.setTag(albumListUrl);
            rightEntranceView.setVisibility(View.VISIBLE);
        }
        // A server entrance replaces the text and tag; the click listener is attached only in this
        // branch.
        if (detailBean.rightEntrance != null) {
            rightEntranceView.setText(detailBean.rightEntrance.title);
            rightEntranceView.setOnClickListener(this);
            rightEntranceView.setTag(detailBean.rightEntrance.url);
        }
        // Only audio, video and h5 media types bind a header; any other type leaves the header
        // area as it was.
        if (TextUtils.equals(detailBean.mediaType, "audio")) {
            bindAudioView(detailBean, detailBean.currentContent);
        } else if (TextUtils.equals(detailBean.mediaType, "video") || TextUtils.equals(detailBean.mediaType, "h5")) {
            bindVideoView(detailBean, detailBean.currentContent);
        }

        CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_ID", detailBean);
        List<EnlightenDetailBean> list = detailBean.recommendAlbums;
        // An empty or null list leaves the previously cached recommendations in place.
        if (list != null && list.size() > 0) {
            CacheUtils.put("TAG_ENLIGHTEN_RECOMMEND_ALBUMS", detailBean.recommendAlbums);
        }

        Object object = CacheUtils.get("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID");
        // Restores the header for a session already playing in the shared audio player, but only
        // for audio albums and only when the cached entity belongs to this album.
        if (object != null && AudioPlayerManager.getInstance().getCurrentPosition() > 0 && TextUtils.equals(detailBean.mediaType, "audio")) {
            EnlightenContentsEntity entity = (EnlightenContentsEntity) CacheUtils.get("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID");
            if (entity != null && entity.albumCode.equals(detailBean.albumCode)) {
                VoiceBean voiceBean = new VoiceBean();
                // Seconds become milliseconds: a 180 s content gives a max of 180000.
                voiceBean.max = entity.seconds * 1000;
                voiceBean.progress = 0;
                // When the position and the duration fall in the same whole second the content
                // counts as finished and progress restarts at 0; e.g. 179500 ms of 179900 ms both
                // give 179.
                if (AudioPlayerManager.getInstance().getCurrentPosition() / 1000 != AudioPlayerManager.getInstance().getDuration() / 1000) {
                    voiceBean.progress = AudioPlayerManager.getInstance().getCurrentPosition();
                }
                voiceBean.url = AudioPlayerManager.getInstance().getUrl();
                voiceBean.isPlaying = AudioPlayerManager.getInstance().isPlaying();
                setupVoiceView(voiceBean);
            }
        }
    }

    /**
     * Full bind of a detail reply; any exception inside is printed and the remaining steps are
     * skipped, so the page can end up partly bound.
     */
    public final void showAlbumDetail(EnlightenDetailBean detailBean) {
        try {
            albumDetail = detailBean;
            if (!rightEntranceView.isShown()) {
                String albumListUrl = "telnetor://albumlist?isAll=true&albumCode=" + detailBean.albumCode + "&albumTitle=" + Uri.encode(detailBean.title) + "&usedTitle=" + Uri.encode(detailBean.usedTitle);
                rightEntranceView.setTag(albumListUrl);
                rightEntranceView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.equals(detailBean.mediaType, "audio")) {
                bindAudioView(detailBean, detailBean.currentContent);
            } else if (TextUtils.equals(detailBean.mediaType, "video") || TextUtils.equals(detailBean.mediaType, "h5")) {
                bindVideoView(detailBean, detailBean.currentContent);
            }

            if (detailBean.rightEntrance != null) {
                rightEntranceView.setText(detailBean.rightEntrance.title);
                rightEntranceView.setOnClickListener(this);
                rightEntranceView.setTag(detailBean.rightEntrance.url);
            }

            // Without a bottom button the layout keeps its previous visibility and tag.
            if (detailBean.bottomButton != null) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                // tag key holding the bottom button's target url
                bottomButtonLayout.setTag(2131300900, detailBean.bottomButton.url);
                bottomButtonText.setText(detailBean.bottomButton.name);
            }

            if (!TextUtils.isEmpty(detailBean.realPrice)) {
                priceLayout.setVisibility(View.VISIBLE);
                // Only the number is inserted between size markup for the yen sign and the amount,
                // e.g. realPrice 9.9 puts 9.9 in the larger span.
                ViewUtils.setHtmlText(realPriceView, String.format("<size fontsize='28'>&yen;</size><size fontsize='52'>%s</size>", detailBean.realPrice));
                ViewUtils.setHtmlText(marketPriceView, detailBean.marketPrice);
            }
            if (detailBean.banner != null) {
                bannerView.setVisibility(View.VISIBLE);
                bindBanner(detailBean.banner);
            } else {
                bannerView.setVisibility(View.GONE);
            }
            fragments.clear();
            // The detail is cached before the child pages are created; unlike the partial path,
            // the new course page is not given the bean directly.
            CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_ID", detailBean);
            abstractFragment = EnlightenAbstractFragment.create(detailBean.graphic, detailBean.title, detailBean.supplierLogo, detailBean.supplierName, detailBean.supplierUrl);
            fragments.add(abstractFragment);
            courseFragment = new NewEnlightenCourseFragment();
            // Makes this fragment receive onContentSelected and onPlayToggle from the course list.
            courseFragment.setCourseListener(this);
            fragments.add(courseFragment);
            List<EnlightenDetailBean> list = detailBean.recommendAlbums;
            if (list != null && list.size() > 0) {
                CacheUtils.put("TAG_ENLIGHTEN_RECOMMEND_ALBUMS", detailBean.recommendAlbums);
                recommendAlbumsFragment = new EnlightenRecommendAlbumsFragment();
                fragments.add(recommendAlbumsFragment);
            }

            pagerAdapter = new ContentFragmentAdapter(fragments, getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(0);
            int tabCount = tabLayout.getTabCount();
            // Titles are set by position: 0 outline, 1 course with the content count (12 contents
            // format the string with 12), 2 recommendations. With no contents list, tab 1 keeps
            // the title from the adapter.
            for (int j = 0; j < tabCount; j++) {
                TabLayout.TabItem tabItem = tabLayout.getTabAt(j);
                if (j == 0) {
                    tabItem.setText(getResources().getString(R.string.enlighten_outline));
                } else if (j == 1) {
                    if (detailBean.contents != null) {
                        tabItem.setText(String.format(getResources().getString(R.string.enlighten_couse), detailBean.contents.size() + ""));
                    }
                } else if (j == 2) {
                    tabItem.setText(getResources().getString(R.string.enlighten_recommend));
                }
            }

            Object object = CacheUtils.get("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID");
            if (object != null && AudioPlayerManager.getInstance().getCurrentPosition() > 0 && TextUtils.equals(detailBean.mediaType, "audio")) {
                EnlightenContentsEntity entity = (EnlightenContentsEntity) CacheUtils.get("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID");
                if (entity != null && entity.albumCode.equals(detailBean.albumCode)) {
                    VoiceBean voiceBean = new VoiceBean();
                    voiceBean.max = entity.seconds * 1000;
                    voiceBean.progress = 0;
                    if (AudioPlayerManager.getInstance().getCurrentPosition() / 1000 != AudioPlayerManager.getInstance().getDuration() / 1000) {
                        voiceBean.progress = AudioPlayerManager.getInstance().getCurrentPosition();
                    }
                    voiceBean.url = AudioPlayerManager.getInstance().getUrl();
                    voiceBean.isPlaying = AudioPlayerManager.getInstance().isPlaying();

                    // Unlike the brief path, a restored session here also restores auto-play and
                    // the next content, so auto-advance keeps working after the page is rebuilt.
                    autoPlay = entity.isAutoPlay;
                    nextContent = entity.nextContent;
                    hasPlayedContent = true;
                    setupVoiceView(voiceBean);
                }
            }

            List<EnlightenContentsEntity> contents = detailBean.contents;
            // Any content with a last-play mark switches the pager to the course tab; otherwise
            // the outline tab chosen above stays.
            if (contents != null && contents.size() > 0) {
                for (EnlightenContentsEntity entity : detailBean.contents) {
                    if (!TextUtils.isEmpty(entity.lastPlay)) {
                        viewPager.setCurrentItem(1);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog's buttons are routed to clickView: http_result_ok turns auto-buy on and
     * http_result_cancel just closes it.
     */
    public void showAutoSubscribeDialog() {
        autoBuyDialog = new HttpResultDialog();
        autoBuyDialog.setCancelable(true);
        autoBuyDialog.setOnClickListener(this);

        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "确认开通自动购买");
        bundle.putString("messageTag", "开通后，播放本专辑中的未购买节目时，系统将自动为您扣费购买");
        bundle.putString("okTag", "确认开通");
        bundle.putString("cancelTag", "在想想");

        showDialog(bundle, autoBuyDialog);
    }

    /**
     * The server result decides the local state; nothing changes on failure, and a reply whose
     * code is not 200 only shows its message.
     */
    public final void setAutoSubscribe(final boolean autoSubscribe) {
        Map<String, String> params = new HashMap<>();
        params.put("albumCode", albumCode);
        params.put("autoSub", autoSubscribe + "");
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }
        HttpUtil.request(this, homeService.clubPaidContentAlbumAutoSub(params), new HttpResponse<ResponseEntity>() {

            @Override
            public void onSuccess(ResponseEntity data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpCode httpError) {

            }

            private void handleResult(ResponseEntity data) {
                if (data != null && data.code == 200) {
                    // Auto-play follows the auto-buy flag, so enabling it also enables advancing
                    // to the next content.
                    autoPlay = autoSubscribe;
                    if (pendingView != null) {
                        // Mirrors the new state into the button object taken from the switch's
                        // tag, so the next clickView on that switch sees the new value.
                        if (pendingButton != null) {
                            pendingButton.autoSubscribe = autoSubscribe;
                        }
                        pendingView.setSelected(autoSubscribe);
                    }
                    if (autoSubscribe) {
                        ToastUtil2.show("自动购买已打开");
                    } else {
                        ToastUtil2.show("自动购买已关闭");
                    }
                    if (autoBuyDialog != null) {
                        autoBuyDialog.dismiss();
                    }
                } else if (data != null) {
                    ToastUtil2.show(data.message);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 97 comes from the right-entrance page and may carry a
        // content to focus. Code 103 comes from the login, buy and banner pages. Both reload the
        // full detail.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 97) {
                if (data != null) {
                    // A missing extra yields 0, which drops contentCode from the reload; with null
                    // data the previous contentId is kept.
                    contentId = data.getIntExtra("contentId", 0);
                }
                loadAlbumDetail(false);
            }
            if (requestCode == 103) {
                loadAlbumDetail(false);
            }
        }
    }

    /**
     * Asks the server whether the content may play; confirm is false on a first tap and true once
     * the user confirmed or auto-play bought it. The button's buy flags are sent only when a
     * button is given.
     */
    public final void requestPlay(String contentCode, String albumCode, boolean confirm, int duration, String videoTitle, EnlightenPlayBean.EnlightenButton button) {
        AccountService accountService = (AccountService) mContext.getService("account");
        // Not logged in opens login with request code 103, so a successful login reloads the
        // detail.
        if (!accountService.isLogin()) {
            goActionPage("telnetor://login", 103);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("albumCode", albumCode);
        params.put("contentCode", contentCode);
        params.put("confirm", confirm + "");
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }
        if (button != null) {
            params.put("buyAll", button.buyAll + "");
            params.put("autoSub", button.autoSubscribe + "");
            params.put("payCoin", button.payCoin + "");
        }
        // The loading dialog is closed both on reply and on failure.
        showToastDialog("加载中");

        HttpUtil.request(this, homeService.clubPaidContentContentPlay(params), new HttpResponse<EnlightenPlayBean>() {
            @Override
            public void onSuccess(EnlightenPlayBean data) {
                handleResult(data);
            }

            @Override
            public void onFailure(HttpCode httpError) {
                dismissToastDialog();
            }

            private void handleResult(EnlightenPlayBean data) {
                dismissToastDialog();
                // Any open bottom dialog closes on every reply; codes 206 and 210 then open a
                // fresh one.
                if (bottomDialog != null && bottomDialog.isVisible()) {
                    bottomDialog.dismiss();
                }
                if (data != null) {
                    // 200 and 201 play; 201 additionally shows the server message as a toast 50 dp
                    // below the top.
                    if (data.code == 200 || data.code == 201) {
                        // A purchase made through a button, or a refresh asked for by the course
                        // list, changes what the album shows, so a partial reload follows.
                        if (button != null || needRefresh) {
                            loadAlbumDetail(true);
                        }
                        hasPlayedContent = true;
                        nextContent = data.nextContent;
                        autoPlay = data.autoPlay;
                        if (data.code == 201) {
                            ToastUtil2.showWithGravity(data.message, Gravity.TOP, 0, ViewUtils.dp2px(mContext, 50f));
                        }
                        if (TextUtils.equals("audio", data.mediaType)) {
                            // The reply's duration is replaced by the caller's seconds, which
                            // playAudio turns into milliseconds.
                            data.duration = duration;
                            playAudio(data);
                            if (courseFragment != null) {
                                courseFragment.updatePlayingState(true);
                            }
                        }
                        if (TextUtils.equals("video", data.mediaType)) {
                            data.videoTitle = videoTitle;
                            playVideo(data);
                            // Video and h5 clear the cached playing entity and release the shared
                            // audio player, so no audio session is restored for this album
                            // afterwards.
                            CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID", null);
                            AudioPlayerManager.getInstance().release();
                            if (courseFragment != null) {
                                courseFragment.updatePlayingState(false);
                            }
                        }
                        if (TextUtils.equals("h5", data.mediaType)) {
                            openH5Page(data);
                            CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID", null);
                            AudioPlayerManager.getInstance().release();
                            if (courseFragment != null) {
                                courseFragment.updatePlayingState(false);
                            }
                        }
                    } else if (data.code == 204) {
                        ToastUtils.show(data.message);
                    } else if (data.code == 206) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("confirm", data.confirm);
                        bundle.putString("contentCode", contentCode);
                        bundle.putString("albumCode", albumCode);
                        bundle.putInt("duration", duration);
                        bundle.putString("videoTitle", videoTitle);

                        bundle.putInt("type", 0);
                        showBottomDialog(bundle);
                    } else if (data.code == 210) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("buyTip", data.buyTip);
                        bundle.putInt("type", 1);
                        showBottomDialog(bundle);
                    } else if (data.code == 211) {
                        if (!data.autoPlay) {
                            showBuyDialog(data.confirm, contentCode, albumCode, duration, videoTitle);
                        }

                    } else if (data.code == 213) { //弹气泡
                        ToastUtil2.showWithGravity(data.message, Gravity.TOP, 0, ViewUtils.dp2px(mContext, 50f));
                    }
                }
            }
        });
    }

    /**
     * Dialog text and button label come from the server button; the listener keeps the play
     * arguments for a confirmed retry.
     */
    public final void showBuyDialog(EnlightenPlayBean.EnlightenButton enlightenButton, final String contentCode, final String albumCode, final int duration, final String videoTitle) {
        Bundle bundle = new Bundle();
        enlightenDialog = new EnlightenDialog();
        bundle.putString("messageTag", enlightenButton.text);
        bundle.putString("okTag", enlightenButton.btnName);
        enlightenDialog.setOnClickListener(view -> onDialogButtonClick(enlightenButton, contentCode, albumCode, duration, videoTitle, view));
        enlightenDialog.setCancelable(true);
        enlightenDialog.setCanceledOnTouchOutside(true);

        showDialog(bundle, enlightenDialog);

    }

    private void onDialogButtonClick(EnlightenPlayBean.EnlightenButton enlightenButton, String contentCode, String albumCode, int duration, String videoTitle, View view) {
        switch (view.getId()) {
            case R.id.close_button:
                if (enlightenDialog != null) {
                    enlightenDialog.dismiss();
                }
                break;

            // A button with a url opens that page; without one the same content is requested again
            // with confirm true and no buy flags.
            case R.id.button:
                if (!TextUtils.isEmpty(enlightenButton.url)) {
                    goActionPage(enlightenButton.url);
                } else {
                    requestPlay(contentCode, albumCode, true, duration, videoTitle, null);
                }
                if (enlightenDialog != null) {
                    enlightenDialog.dismiss();
                }
                break;
        }
        // Reached for every click on the dialog, including ids neither case handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBuyClick(EnlightenPlayBean.EnlightenButton button, boolean refresh, String contentCode, String albumCode, int duration, String videoTitle) {
        if (button != null) {
            if (button.btnActionType == 1) {
                requestPlay(contentCode, albumCode, true, duration, videoTitle, button);
            } else if (button.btnActionType == 2) {
                goActionPage(button.url);
            }
            if (bottomDialog != null) {
                bottomDialog.dismiss();
            }
        }
    }

    public final void showBottomDialog(Bundle bundle) {
        // The dialog reports plain clicks to clickView and buy clicks to onBuyClick.
        bottomDialog = new PlayerBottomDialogFragment();
        bottomDialog.setOnClickListener(this);
        bottomDialog.setListener(this);
        showDialog(bundle, bottomDialog);
    }

    public final void openH5Page(EnlightenPlayBean data) {
        // Opens the returned url inside the app's web route through goActionPage.
        String url = "telnetor://web?url=" + data.url;
        goActionPage(url);
    }

    public final void playAudio(EnlightenPlayBean data) {
        currentVoice = new VoiceBean();
        currentVoice.url = data.url;
        // Server duration in seconds becomes milliseconds, e.g. 180 gives 180000.
        currentVoice.max = data.duration * 1000;
        // Without an audio view the content does not start, yet the buttons switch to the playing
        // look and the bean is still cached.
        if (voiceView != null) {
            voiceView.setData(currentVoice);
            voiceView.togglePlayback();
        }
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        CacheUtils.put("TAG_NEW_ENLIGHTEN_PLAY_VOICE_BEAN", currentVoice);
    }

    public final void playVideo(EnlightenPlayBean data) {
        // A new player is created for each video and set up before full screen starts; the state
        // listener is registered afterwards.
        fullPlayer = new FullPlayer(mContext);
        int index = 0;
        Jzvd.FULLSCREEN_ORIENTATION = 0;
        LinkedHashMap<String, String> tmpMap = new LinkedHashMap<>();

        VideoSource videoSource;
        if (data.videoQualities != null) {
            // Builds an ordered quality-to-url map and picks the quality named by qualityDesc,
            // assuming orderNum counts from 1 in list order; e.g. a match with orderNum 2 gives
            // index 1. Without a match the index stays 0.
            for (EnlightenPlayBean.EnlightenQulity qulity : data.videoQualities) {
                if (TextUtils.equals(data.qualityDesc, qulity.desc)) {
                    index = qulity.orderNum - 1;
                }
                // A repeated quality name keeps its first position in the map but takes the later
                // url.
                tmpMap.put(qulity.desc, qulity.url);
            }
        }
        // No qualities at all fall back to a single-url source without a title.
        if (!tmpMap.isEmpty()) {
            videoSource = new VideoSource(tmpMap, data.videoTitle);
            videoSource.currentUrlIndex = index;
        } else {
            videoSource = new VideoSource(data.url);
        }

        fullPlayer.setUp(videoSource, 2);
        Jzvd.startFullscreenDirectly(mContext, FullPlayer.class, videoSource);
        fullPlayer.setOnPlayVideoStateListener(this);
    }

    public final void setImageSelected(ImageView imageView, boolean selected) {
        if (imageView != null) {
            imageView.setActivated(selected);
        }
    }

    /**
     * Selecting or deselecting a row always clears the activated state of its buy button.
     */
    public final void setItemSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
            View indicatorView = ViewUtils.findView(view, R.id.buyProgramButton);
            if (indicatorView != null) {
                indicatorView.setActivated(false);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_enlighten_player_layout;
    }

    /**
     * Used when restoring a session from the shared player: it sets the bean and calls play, where
     * playAudio toggles.
     */
    public final void setupVoiceView(VoiceBean data) {
        if (voiceView != null) {
            voiceView.setData(data);
            voiceView.play();
        }
        CacheUtils.put("TAG_NEW_ENLIGHTEN_PLAY_VOICE_BEAN", data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the child page references and clears the detail and playing-entity caches, then
        // releases the shared audio player, so audio stops once this screen is destroyed. The
        // recommendation and voice bean caches are left as they are.
        this.courseFragment = null;
        this.abstractFragment = null;
        this.recommendAlbumsFragment = null;
        this.fragments = null;
        CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_PLAY_ID", null);
        CacheUtils.put("TAG_NEW_ENLIGHTEN_COURSE_ID", null);
        AudioPlayerManager.getInstance().release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only non-members reload on return, to pick up a purchase made elsewhere; albumDetail is
        // still null on the first start, so the initial load is not sent twice.
        if (!isMember && albumDetail != null) {
            loadAlbumDetail(false);
        }
    }

    @Override
    public void onContentSelected(EnlightenContentsEntity data) {
        if (albumDetail != null) {
            bindContent(albumDetail, data);
        }
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        if (courseFragment != null) {
            courseFragment.updatePlayingState(playing);
        }
        if (playing) {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlaybackCompleted() {
        if (courseFragment != null) {
            courseFragment.updatePlayingState(false);
        }
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        // Auto-advance: buys the next content with auto-subscribe and its coin price, without
        // buying the whole album, then plays it with confirm true. The non-null button also makes
        // the success path reload part of the detail.
        if (autoPlay && nextContent != null) {
            EnlightenPlayBean.EnlightenButton enlightenButton = new EnlightenPlayBean.EnlightenButton();
            enlightenButton.autoSubscribe = true;
            enlightenButton.buyAll = false;
            enlightenButton.payCoin = nextContent.coin;

            EnlightenContentsEntity contentsEntity = nextContent;
            requestPlay(contentsEntity.code, contentsEntity.albumCode, true, contentsEntity.seconds, contentsEntity.title, enlightenButton);
        }
    }

    @Override
    public void onReplay() {
        // Same auto-advance as on completion, without resetting the buttons first.
        if (autoPlay && nextContent != null) {
            EnlightenPlayBean.EnlightenButton enlightenButton = new EnlightenPlayBean.EnlightenButton();
            enlightenButton.autoSubscribe = true;
            enlightenButton.buyAll = false;
            enlightenButton.payCoin = nextContent.coin;

            EnlightenContentsEntity contentsEntity = nextContent;
            requestPlay(contentsEntity.code, contentsEntity.albumCode, true, contentsEntity.seconds, contentsEntity.title, enlightenButton);
        }
    }

    @Override
    public void onPlayToggle(EnlightenContentsEntity contentsEntity, boolean onlyPlay, boolean needRefresh) {
        if (voiceView == null || playButton.isShown() || onlyPlay) {
            this.contentId = 0;
            String contentCode = contentsEntity.code;
            String albumCode = albumDetail.albumCode;
            int duration = contentsEntity.seconds;
            String title = "";
            if (albumDetail != null) {
                bindContent(albumDetail, contentsEntity);
                // Title sent with the request is the album title plus the content's order text,
                // joined by a space.
                title = albumDetail.title + " " + contentsEntity.orderNumText;
            }
            this.needRefresh = needRefresh;
            if (!TextUtils.isEmpty(contentCode)) {
                requestPlay(contentCode, albumCode, false, duration, title, null);
            }
        } else {
            voiceView.togglePlayback();
        }
    }


    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.et_input_area: {
                EnlightenPlayBean.EnlightenButton button = (EnlightenPlayBean.EnlightenButton) view.getTag();
                pendingView = view;
                pendingButton = button;
                // Turning auto-buy on needs confirmation through the dialog; turning it off is
                // sent at once.
                if (!pendingButton.autoSubscribe) {
                    showAutoSubscribeDialog();
                } else {
                    setAutoSubscribe(false);
                }
            }
            break;
            case R.id.bottomButtonLayout:
            case R.id.voiceState:
            case R.id.voicePlay: {
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    goActionPage("telnetor://login", 103);
                    break;
                }
                // Members resume an audio session that already played instead of asking the server
                // again.
                if (isMember) {
                    if (TextUtils.equals("audio", albumDetail.mediaType)) {
                        if (hasPlayedContent && !AudioPlayerManager.getInstance().isPlaying()) {
                            AudioPlayerManager.getInstance().resume();
                            return;
                        }
                    }
                    contentId = 0;
                    // These tags were set by bindAudioView or bindVideoView; the title tag is
                    // always empty there, and the duration tag is an Integer unboxed here.
                    String contentCode = (String) view.getTag();
                    String albumCode = (String) view.getTag(R.id.tag_json_object);
                    int duration = (int) view.getTag(R.id.tag_json_op);
                    String title = (String) view.getTag(R.id.tag_json_op2);
                    if (!TextUtils.isEmpty(contentCode)) {
                        requestPlay(contentCode, albumCode, false, duration, title, null);
                    }
                } else {
                    // Only the bottom button layout has a url under this key, set by
                    // showAlbumDetail; when present non-members go to the buy page with code 103
                    // so the page reloads on return.
                    String buyUrl = (String) view.getTag(2131300900);
                    if (!TextUtils.isEmpty(buyUrl)) {
                        goActionPage(buyUrl, 103);
                    } else {
                        contentId = 0;
                        String contentCode = (String) view.getTag();
                        String albumCode = (String) view.getTag(R.id.tag_json_object);
                        int duration = (int) view.getTag(R.id.tag_json_op);
                        String title = (String) view.getTag(R.id.tag_json_op2);
                        if (!TextUtils.isEmpty(contentCode)) {
                            requestPlay(contentCode, albumCode, false, duration, title, null);
                        }
                    }
                }
            }
            break;
            case R.id.http_result_cancel:
                if (autoBuyDialog != null) {
                    autoBuyDialog.dismiss();
                }
                break;
            case R.id.http_result_ok:
                setAutoSubscribe(true);
                break;
            case R.id.buyProgramButton: {
                contentId = 0;
                // The row's content and album arrive as view tags; the activated highlight moves
                // from the previous buy button to this one before the request is sent.
                EnlightenContentsEntity contentsEntity = (EnlightenContentsEntity) view.getTag();
                EnlightenDetailBean detailBean = (EnlightenDetailBean) view.getTag(R.id.tag_json_op2);
                setImageSelected(selectedImageView, false);
                selectedImageView = (ImageView) view;
                setImageSelected(selectedImageView, true);

                String playTitle = "";
                if (detailBean != null && contentsEntity != null) {
                    bindContent(detailBean, contentsEntity);
                    playTitle = detailBean.title + " " + contentsEntity.orderNumText;
                }
                if (contentsEntity != null && detailBean != null && !TextUtils.isEmpty(contentsEntity.code)) {
                    requestPlay(contentsEntity.code, detailBean.albumCode, false, contentsEntity.seconds, playTitle, null);
                }
            }
            break;
            case R.id.itemLayout: {
                // Tapping a row only rebinds the header and moves the selection highlight; it does
                // not play.
                EnlightenDetailBean detailBean = (EnlightenDetailBean) view.getTag(R.id.tag_json_object);
                EnlightenContentsEntity contentsEntity = (EnlightenContentsEntity) view.getTag(R.id.tag_json_op);
                if (detailBean != null) {
                    bindContent(detailBean, contentsEntity);
                }
                setItemSelected(selectedContentView, false);
                selectedContentView = view;
                setItemSelected(selectedContentView, true);
            }
            break;
            case R.id.bannerView: {
                String linkUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(linkUrl)) {
                    goActionPage(linkUrl, 103);
                }
                break;
            }
            case R.id.ib_send:
            case 2131299836: {
                // action button of the bottom dialog (ib_send in its buy-tip mode)
                String customAction = (String) view.getTag();
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                if (!TextUtils.isEmpty(customAction)) {
                    goActionPage(customAction);
                }
            }
            break;
            case R.id.rightEntranceView: {
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    goActionPage("telnetor://login", 103);
                    break;
                }
                // The tag is either the default album list link or the server entrance url; code
                // 97 lets the result pick a content to focus.
                goActionPage((String) view.getTag(), 97);
            }
            break;
            case R.id.voicePause:
                // Pauses through the voice view and swaps the buttons at once instead of waiting
                // for the state callback.
                if (voiceView != null) {
                    voiceView.togglePlayback();
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the status bar transparent and pushes each top bar view down by the status bar height;
     * each of these views must sit in a FrameLayout, since their layout params are cast to that
     * type.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int height = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightEntranceView.getLayoutParams();
        layoutParams.topMargin = height;
        rightEntranceView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams pageTitleParams = (FrameLayout.LayoutParams) pageTitle.getLayoutParams();
        pageTitleParams.topMargin = height;
        pageTitle.setLayoutParams(pageTitleParams);

        FrameLayout.LayoutParams backButtonParams = (FrameLayout.LayoutParams) backButton.getLayoutParams();
        backButtonParams.topMargin = height;
        backButton.setLayoutParams(backButtonParams);

        FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
        titleLayoutParams.topMargin = height;
        titleLayout.setLayoutParams(titleLayoutParams);

        FrameLayout.LayoutParams toolbarParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarParams.topMargin = height;
        toolbar.setLayoutParams(toolbarParams);
    }

    public final void bindBanner(EnlightenDetailBean.ClubBannerEntity bannerEntity) {
        TextView text = (TextView) ViewUtils.findView(bannerView, R.id.textView);
        text.setText(bannerEntity.title);
        if (!TextUtils.isEmpty(bannerEntity.icon)) {
            // The icon arrives asynchronously, and the text is set before it, so the banner shows
            // without an icon until loading finishes.
            ImageLoader.loadBitmap(mContext, bannerEntity.icon, bitmap -> applyCompoundIcon(text, bitmap));
        }
        TextView subtitleTextView = (TextView) ViewUtils.findView(bannerView, R.id.subTextView);
        subtitleTextView.setText(bannerEntity.subTitle);
        TextView linkTextView = (TextView) ViewUtils.findView(bannerView, R.id.linkTextView);
        linkTextView.setText(bannerEntity.linkText);
        bannerView.setOnClickListener(this);
        bannerView.setTag(bannerEntity.linkUrl);
    }

    private void applyCompoundIcon(TextView text, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        // setCompoundDrawables uses the drawable's current bounds, so the 40 by 14 dp bounds must
        // be set first.
        drawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 40f), ViewUtils.dp2px(mContext, 14f));
        text.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Video and h5 share the video header. For audio the shared player is paused first, since the
     * audio header resets to 00:00 with the play button shown; other media types bind nothing.
     */
    public final void bindContent(EnlightenDetailBean detailBean, EnlightenContentsEntity contentsEntity) {
        if (TextUtils.equals("video", detailBean.mediaType)) {
            bindVideoView(detailBean, contentsEntity);
        } else if (TextUtils.equals("audio", detailBean.mediaType)) {
            AudioPlayerManager.getInstance().pause();
            bindAudioView(detailBean, contentsEntity);
        } else if (TextUtils.equals("h5", detailBean.mediaType)) {
            bindVideoView(detailBean, contentsEntity);
        }
    }

    public final void bindVideoView(EnlightenDetailBean detailBean, EnlightenContentsEntity contentsEntity) {
        View viewGroup;
        // A ViewStub leaves its parent once inflated, so a null parent means the header already
        // exists and a second inflate, which would throw, is avoided. Without content the stub is
        // inflated here and the header is then looked up by id.
        if (contentsEntity == null && videoStub.getParent() != null) {
            videoStub.inflate();
        }
        if (videoStub.getParent() == null) {
            viewGroup = ViewUtils.findView(fragmentView, R.id.videoLayout);
        } else {
            viewGroup = videoStub.inflate();
        }
        LinearLayout layout = (LinearLayout) ViewUtils.findView(viewGroup, R.id.tagLayout);
        TextView tagTextView1 = (TextView) ViewUtils.findView(viewGroup, R.id.tagTextView1);
        TextView tagTextView2 = (TextView) ViewUtils.findView(viewGroup, R.id.tagTextView2);
        TextView tagTextView3 = (TextView) ViewUtils.findView(viewGroup, R.id.tagTextView3);
        // At most three tags are shown; extra tags are ignored, and tag views beyond the list size
        // keep their earlier text. A malformed color string makes parseColor throw.
        if (detailBean.tags != null && detailBean.tags.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            int count = detailBean.tags.size();
            if (count > 0) {
                tagTextView1.setText(detailBean.tags.get(0).text);
                tagTextView1.setTextColor(Color.parseColor(detailBean.tags.get(0).color));
                tagTextView1.setBackgroundResource(R.drawable.enlighten_lable_bg);
                // mutate gives this view its own copy of the drawable state, so recoloring one
                // label does not recolor others sharing the resource; the fill becomes transparent
                // with a 1 dp outline in the tag color.
                GradientDrawable myGrad = (GradientDrawable) tagTextView1.getBackground().mutate();
                myGrad.setColor(Color.argb(0, 0, 0, 0));
                myGrad.setStroke(ViewUtils.dp2px(mContext, 1f), Color.parseColor(detailBean.tags.get(0).color));
            }
            if (count > 1) {
                tagTextView2.setText(detailBean.tags.get(1).text);
                tagTextView2.setTextColor(Color.parseColor(detailBean.tags.get(1).color));
                tagTextView2.setBackgroundResource(R.drawable.enlighten_lable_bg);
                GradientDrawable myGrad = (GradientDrawable) tagTextView2.getBackground().mutate();
                myGrad.setColor(Color.argb(0, 0, 0, 0));
                myGrad.setStroke(ViewUtils.dp2px(mContext, 1f), Color.parseColor(detailBean.tags.get(1).color));
            }
            if (count > 2) {
                tagTextView3.setText(detailBean.tags.get(2).text);
                tagTextView3.setTextColor(Color.parseColor(detailBean.tags.get(2).color));
                tagTextView3.setBackgroundResource(R.drawable.enlighten_lable_bg);
                GradientDrawable myGrad = (GradientDrawable) tagTextView3.getBackground().mutate();
                myGrad.setColor(Color.argb(0, 0, 0, 0));
                myGrad.setStroke(ViewUtils.dp2px(mContext, 1f), Color.parseColor(detailBean.tags.get(2).color));
            }
        } else {
            layout.setVisibility(View.GONE);
        }
        // The header's buttons replace the fields, so playback callbacks act on the header bound
        // last.
        playButton = (ImageView) ViewUtils.findView(viewGroup, R.id.voiceState);
        pauseButton = (ImageView) ViewUtils.findView(viewGroup, R.id.voicePause);
        pauseButton.setOnClickListener(this);

        // Play tags are set only for a known content; without one, the play button and bottom
        // layout keep the tags and visibility they had before.
        if (contentsEntity != null) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(this);
            playButton.setTag(contentsEntity.code);
            playButton.setTag(R.id.tag_json_object, detailBean.albumCode);
            playButton.setTag(R.id.tag_json_op, contentsEntity.seconds);
            playButton.setTag(R.id.tag_json_op2, "");
            bottomButtonLayout.setOnClickListener(this);
            bottomButtonLayout.setTag(contentsEntity.code);
            bottomButtonLayout.setTag(R.id.tag_json_object, detailBean.albumCode);
            bottomButtonLayout.setTag(R.id.tag_json_op, contentsEntity.seconds);
            bottomButtonLayout.setTag(R.id.tag_json_op2, "");
        }
        TextView priceView = (TextView) ViewUtils.findView(viewGroup, R.id.buyButton);
        ViewUtils.setHtmlText(priceView, detailBean.price);

        ImageView coverImageView = (ImageView) ViewUtils.findView(viewGroup, R.id.voiceImage);
        // The cover is drawn twice, blurred with radius 25 into one image and with 8 px rounded
        // corners into another.
        ImageLoader.loadBlurImage(mContext, detailBean.cover, 25, coverImageView);

        TextView mediaTypeTextView = (TextView) ViewUtils.findView(viewGroup, R.id.mediaTypeView);
        if (TextUtils.equals("video", detailBean.mediaType)) {
            mediaTypeTextView.setBackgroundResource(R.mipmap.video_bg_icon);
            mediaTypeTextView.setText("");
        } else if (TextUtils.equals("h5", detailBean.mediaType)) {
            mediaTypeTextView.setText("绘本");
            mediaTypeTextView.setBackgroundResource(R.drawable.enlighten_media_bg);
        }
        ImageView coverView = (ImageView) ViewUtils.findView(viewGroup, R.id.bgImage);
        ImageLoader.loadRoundImage(mContext, detailBean.cover, coverView, 8);

        TextView titleTextView = (TextView) ViewUtils.findView(viewGroup, R.id.voiceTitle);
        titleTextView.setText(detailBean.title);
        TextView orderNumTextView = (TextView) ViewUtils.findView(viewGroup, R.id.voiceMessage);
        // Shows order text and content title joined by a bar, e.g. order text 3 and title Intro
        // give 3 | Intro; without order text the line is hidden.
        if (contentsEntity != null && !TextUtils.isEmpty(contentsEntity.orderNumText)) {
            orderNumTextView.setText(contentsEntity.orderNumText + " | " + contentsEntity.title);
            orderNumTextView.setVisibility(View.VISIBLE);
        } else {
            orderNumTextView.setText("");
            orderNumTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Same stub handling as the video header. Here the play button is always shown with its
     * listener, and the progress bar and time are reset to zero for the content now shown.
     */
    public final void bindAudioView(EnlightenDetailBean detailBean, EnlightenContentsEntity contentsEntity) {
        View audioView;
        if (contentsEntity == null && audioStub.getParent() != null) {
            audioStub.inflate();
        }
        if (audioStub.getParent() == null) {
            audioView = ViewUtils.findView(fragmentView, R.id.voiceLayout);
        } else {
            audioView = audioStub.inflate();
        }

        ImageView coverView = (ImageView) ViewUtils.findView(audioView, R.id.voiceImage);
        ImageLoader.loadBlurImage(mContext, detailBean.cover, 25, coverView);

        LinearLayout tagLayout = (LinearLayout) ViewUtils.findView(audioView, R.id.tagLayout);

        TextView tagTextView1 = (TextView) ViewUtils.findView(audioView, R.id.tagTextView1);
        TextView tagTextView2 = (TextView) ViewUtils.findView(audioView, R.id.tagTextView2);
        TextView tagTextView3 = (TextView) ViewUtils.findView(audioView, R.id.tagTextView3);
        if (detailBean.tags != null && detailBean.tags.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            int count = detailBean.tags.size();
            if (count > 0) {
                tagTextView1.setText(detailBean.tags.get(0).text);
                tagTextView1.setTextColor(Color.parseColor(detailBean.tags.get(0).color));
                tagTextView1.setBackgroundResource(R.drawable.enlighten_lable_bg);
                GradientDrawable myGrad = (GradientDrawable) tagTextView1.getBackground().mutate();
                // Only the outline is recolored here; the fill stays as the background resource
                // defines it.
                myGrad.setStroke(ViewUtils.dp2px(mContext, 1f), Color.parseColor(detailBean.tags.get(0).color));
            }
            if (count > 1) {
                tagTextView2.setText(detailBean.tags.get(1).text);
                tagTextView2.setTextColor(Color.parseColor(detailBean.tags.get(1).color));
                tagTextView2.setBackgroundResource(R.drawable.enlighten_lable_bg);
                GradientDrawable myGrad = (GradientDrawable) tagTextView2.getBackground().mutate();
                myGrad.setStroke(ViewUtils.dp2px(mContext, 1f), Color.parseColor(detailBean.tags.get(1).color));
            }
            if (count > 2) {
                tagTextView3.setText(detailBean.tags.get(2).text);
                tagTextView3.setTextColor(Color.parseColor(detailBean.tags.get(2).color));
                tagTextView3.setBackgroundResource(R.drawable.enlighten_lable_bg);
                GradientDrawable myGrad = (GradientDrawable) tagTextView3.getBackground().mutate();
                myGrad.setStroke(ViewUtils.dp2px(mContext, 1f), Color.parseColor(detailBean.tags.get(2).color));
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        // Registers this fragment for the voice view's playing, completion and replay callbacks.
        voiceView = (VoiceView) ViewUtils.findView(audioView, R.id.voiceLayout);
        voiceView.setOnPlayStateListener(this);
        voiceView.setPlayStateOnDetachedFromWindow(true);
        TextView titleTextView = (TextView) ViewUtils.findView(audioView, R.id.voiceTitle);
        titleTextView.setText(detailBean.title);
        TextView orderNumTextView = (TextView) ViewUtils.findView(audioView, R.id.voiceMessage);

        if (contentsEntity != null && !TextUtils.isEmpty(contentsEntity.orderNumText)) {
            orderNumTextView.setText(contentsEntity.orderNumText + " | " + contentsEntity.title);
            orderNumTextView.setVisibility(View.VISIBLE);
        } else {
            orderNumTextView.setText("");
            orderNumTextView.setVisibility(View.GONE);
        }

        TextView priceView = (TextView) ViewUtils.findView(audioView, R.id.buyButton);
        ViewUtils.setHtmlText(priceView, detailBean.price);

        TextView durationView = (TextView) ViewUtils.findView(audioView, R.id.duration);
        // The duration string is shown as the server sent it and hidden when no content is given.
        if (contentsEntity != null) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(contentsEntity.duration);
        } else {
            durationView.setVisibility(View.GONE);
        }

        ImageView coverView2 = (ImageView) ViewUtils.findView(audioView, R.id.bgImage);
        ImageLoader.loadRoundImage(mContext, detailBean.cover, coverView2, 8);
        AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewUtils.findView(audioView, R.id.seekBar);
        seekBar.setEnabled(false);
        seekBar.setProgress(0);
        TextView currentTextView = (TextView) ViewUtils.findView(audioView, R.id.current);
        currentTextView.setText("00:00");

        playButton = (ImageView) ViewUtils.findView(audioView, R.id.voiceState);
        pauseButton = (ImageView) ViewUtils.findView(audioView, R.id.voicePause);
        pauseButton.setOnClickListener(this);
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(this);

        // Tags mirror those of the video header, so clickView reads the same keys for both media
        // types.
        if (contentsEntity != null) {
            playButton.setTag(contentsEntity.code);
            playButton.setTag(R.id.tag_json_object, detailBean.albumCode);
            playButton.setTag(R.id.tag_json_op, contentsEntity.seconds);
            playButton.setTag(R.id.tag_json_op2, "");

            bottomButtonLayout.setOnClickListener(this);
            bottomButtonLayout.setTag(contentsEntity.code);
            bottomButtonLayout.setTag(R.id.tag_json_object, detailBean.albumCode);
            bottomButtonLayout.setTag(R.id.tag_json_op, contentsEntity.seconds);
            bottomButtonLayout.setTag(R.id.tag_json_op2, "");
        }
    }
}
