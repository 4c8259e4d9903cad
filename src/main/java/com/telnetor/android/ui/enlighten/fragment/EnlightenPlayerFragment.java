/*
 * Shows one album's detail screen and plays its content items. initView reads the album code and
 * requests the album detail. showAlbum then fills the tags, binds the current item to an audio,
 * video or web card inflated from a ViewStub, rebuilds the tab pages and can restore an audio
 * session from the shared player. Clicks on cards and list rows, course-tab callbacks and
 * VoiceView events all lead to playContent, which asks the server how to play an item. Based on
 * the response code it then starts audio, opens full-screen video, opens a web page, shows a
 * confirmation dialog or shows a toast. The album detail, the bound card views and a few cache
 * keys are shared state between these steps.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.jzvd.Jzvd;

import com.aliyun.snap.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.EnlightenDialog;
import com.telnetor.android.ui.bean.VoiceBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenContentsEntity;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenPlayBean;
import com.telnetor.android.ui.index.adapter.ContentFragmentAdapter;
import com.telnetor.android.widget.FullPlayer;
import com.telnetor.android.widget.VideoSource;
import com.telnetor.android.widget.ViewPagerFixed;
import com.telnetor.android.widget.VoiceView;
import com.telnetor.android.widget.tablayout.TabLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.CacheUtils;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import com.telnetor.android.util.AudioPlayerManager;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

/**
 * Registered as the course tab's content listener in showAlbum and as the VoiceView's play-state
 * listener in bindAudioItem, so list clicks and player events both come back to this class.
 */
public class EnlightenPlayerFragment extends BaseFragment implements EnlightenCourseFragment.ContentActionListener, VoiceView.PlayStateListener {
    /**
     * Never assigned in this class; loadAlbumDetail and playContent both build their requests from
     * it.
     */
    @APIService
    HomeService homeService;
    /**
     * Tab pages rebuilt by showAlbum on every detail load: the abstract page, the course list, and
     * the recommendations page only when the album has recommendations. Set to null in onDestroy.
     */
    public List fragments;
    public EnlightenAbstractFragment abstractFragment;
    public EnlightenCourseFragment courseFragment;
    public EnlightenRecommendAlbumsFragment recommendAlbumsFragment;
    public ContentFragmentAdapter contentAdapter;
    public LinearLayout tagsLayout;
    /**
     * albumLinkView holds the album-list deep link in its tag, written by showAlbum and read back
     * by clickView.
     */
    public TextView firstTagView, secondTagView, thirdTagView, albumLinkView;
    public View dividerView;
    public TabLayout tabLayout;
    public ViewPagerFixed viewPager;
    /**
     * Read from the fragment arguments in initView and sent as the album key with every detail and
     * play request.
     */
    public String albumCode;
    /**
     * Each stub is inflated at most once. After inflation the stub has no parent, and the bind
     * methods find the inflated layout by id instead.
     */
    public ViewStub voiceStub;
    public ViewStub videoStub;
    /**
     * Set only by bindAudioItem when it gets a non-null item, so both stay null until an audio
     * card has been bound once.
     */
    public VoiceView voiceView;
    public ImageView playIcon;
    public VoiceBean currentVoice;
    /**
     * Optional item on which the detail request is positioned. Zero means the parameter is left
     * out. It is set from the result of request code 97 and reset to 0 before each play request
     * from a click.
     */
    public int contentId;
    public EnlightenDialog dialog;
    public EnlightenDetailBean albumDetail;
    public ViewStub h5Stub;
    /**
     * The last selected list row and play icon, kept so the old one can be cleared before the new
     * one is marked.
     */
    public View selectedView;
    public ImageView selectedIcon;

    @Override
    public int getLayout() {
        return R.layout.fragment_enlighten_player;
    }

    /**
     * Sets the row's selected state and always clears its inner play icon's activated flag,
     * whatever the value of selected. Null is ignored.
     */
    public final void setViewSelected(View view, boolean selected) {
        if (view == null) return;
        view.setSelected(selected);
        View itemView = ViewUtils.findView(view, R.id.itemPlayIcon);
        if (itemView != null) {
            itemView.setActivated(false);
        }
    }

    /**
     * Null-tolerant, so the first click works while no icon has been selected yet.
     */
    public final void setIconActivated(ImageView icon, boolean activated) {
        if (icon == null) return;
        icon.setActivated(activated);
    }

    /**
     * Sends albumCode, plus contentId only when it is nonzero: contentId 57 gives the params
     * {albumCode, contentId: "57"}. A non-null body goes to showAlbum together with both flags.
     */
    public void loadAlbumDetail(boolean isBindItem, boolean isShowAlbum) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("albumCode", albumCode);
        if (contentId != 0) {
            paramsMap.put("contentId", contentId + "");
        }
        HttpUtil.request(this, homeService.enlightenCardAlbumDetail(paramsMap), new HttpResponse<EnlightenDetailBean>() {

            @Override
            public void onSuccess(EnlightenDetailBean detailBean) {
                if (detailBean != null) {
                    showAlbum(detailBean, isBindItem, isShowAlbum);
                }
            }

            // A failed detail request changes nothing on screen and is not retried.
            @Override
            public void onFailure(HttpCode errorCode) {
            }
        });
    }

    /**
     * Builds a multi-quality source when qualities exist. With qualities SD (orderNum 1) and HD
     * (orderNum 2) and qualityDesc "HD", playPosition becomes 1 and the source starts on the HD
     * entry. With no qualities, only bean.url is used.
     */
    public final void playVideo(EnlightenPlayBean bean) {
        Jzvd.FULLSCREEN_ORIENTATION = 0;
        VideoSource mediaSource;
        int playPosition = 0;
        LinkedHashMap<String, String> sources = new LinkedHashMap<>();
        if (bean.videoQualities != null) {
            for (EnlightenPlayBean.EnlightenQulity quality : bean.videoQualities) {
                // orderNum minus one is used as an index into the map. It only points at the
                // matching entry when the qualities arrive in orderNum order with distinct desc
                // values, because the map is keyed by desc and keeps insertion order.
                if (TextUtils.equals(bean.qualityDesc, quality.desc)) {
                    playPosition = quality.orderNum - 1;
                }
                sources.put(quality.desc, quality.url);
            }
        }
        if (!sources.isEmpty()) {
            mediaSource = new VideoSource(sources, bean.videoTitle);
            mediaSource.currentUrlIndex = playPosition;
        } else {
            mediaSource = new VideoSource(bean.url);
        }
        Jzvd.startFullscreenDirectly(mContext, FullPlayer.class, mediaSource);
    }

    /**
     * bean.duration holds seconds, copied in by playContent from the caller's total time. For
     * example, 95 becomes a max of 95000 ms.
     */
    public final void playAudio(EnlightenPlayBean bean) {
        currentVoice = new VoiceBean();
        currentVoice.url = bean.url;
        currentVoice.max = bean.duration * 1000;
        if (voiceView != null) {
            voiceView.setData(currentVoice);
            // Starts playback through a toggle, so this expects the voice view not to be playing
            // already.
            voiceView.togglePlayback();
        }
        if (playIcon != null) {
            // Hiding the play icon marks the audio item as loaded; onPlayStateChange checks isShown()
            // to decide between toggling and requesting the item again.
            playIcon.setTag(0);
            // Tag 0 and a hidden icon also make onPlayStateChange toggle the loaded item instead
            // of requesting it again.
            playIcon.setVisibility(View.GONE);
        }
        // restoreVoice writes the same cache key, so the cache always holds the last voice handed
        // to the view.
        CacheUtils.put("TAG_ENLIGHTEN_PLAY_VOICEBEAN", currentVoice);
    }

    public final void openWebPage(EnlightenPlayBean bean) {
        // The bean URL is added to the web deep link as is, without encoding.
        goActionPage("telnetor://web?url=" + bean.url);
    }

    /**
     * Used only by showAlbum's session restore. It calls play() instead of togglePlayback() and
     * caches the given bean rather than a new one.
     */
    public final void restoreVoice(VoiceBean voiceBean) {
        if (voiceView != null) {
            voiceView.setData(voiceBean);
            voiceView.play();
        }
        if (playIcon != null) {
            playIcon.setTag(0);
            playIcon.setVisibility(View.GONE);
        }
        CacheUtils.put("TAG_ENLIGHTEN_PLAY_VOICEBEAN", voiceBean);
    }

    @Override
    public void initView(View parentView) {
        // The fragment must be created with arguments. A missing key leaves albumCode null, and
        // null is then sent in the requests.
        albumCode = getArguments().getString("albumCode");
        voiceStub = (ViewStub) ViewUtils.findView(parentView, R.id.voiceStub);
        videoStub = (ViewStub) ViewUtils.findView(parentView, R.id.videoStub);
        h5Stub = (ViewStub) ViewUtils.findView(parentView, R.id.h5Stub);
        tagsLayout = (LinearLayout) ViewUtils.findView(parentView, R.id.tagLayout);
        dividerView = ViewUtils.findView(parentView, R.id.dividerView);
        firstTagView = (TextView) ViewUtils.findView(parentView, R.id.firstTagView);
        secondTagView = (TextView) ViewUtils.findView(parentView, R.id.secondTagView);
        thirdTagView = (TextView) ViewUtils.findView(parentView, R.id.thirdTagView);

        tabLayout = (TabLayout) ViewUtils.findView(parentView, R.id.tabLayout);
        viewPager = (ViewPagerFixed) ViewUtils.findView(parentView, R.id.content_layout);
        // The tab mode and gravity are set before any tabs exist; showAlbum later adds the tabs
        // through setupWithViewPager.
        tabLayout.setTabMode(1);
        tabLayout.setTabGravity(0);
        fragments = new ArrayList<>();
        fragments.clear();
        albumLinkView = (TextView) ViewUtils.findView(parentView, R.id.albumListText);
        // Starts out empty. showAlbum sets the link tag and makes it visible once the detail
        // arrives.
        albumLinkView.setText("");
        // The only request made at startup; the tabs, tags and current card are all built when its
        // response comes in.
        loadAlbumDetail(true, true);
    }

    @Override
    public void clickView(View v) {
        // Clickable views carry their data in tags: the default tag holds the content id, and the
        // keys albumCodeValue, duration and albumTitle hold the rest. The value types differ by
        // view. On itemPlayIcon, albumTitle holds the album detail. On itemVoiceView,
        // albumCodeValue holds the detail and duration holds the content entity.
        switch (v.getId()) {
            case R.id.relatedAlbumLinkAction:
            case R.id.albumListText:
                // The tag holds a deep link. Request code 97 makes onActivityResult reload the
                // album positioned on the content id that comes back.
                String url = (String) v.getTag();
                goActionPage(url, 97);
                break;
            case R.id.itemPlayIcon: {
                // Reset so that a later detail reload does not reuse an older content id.
                contentId = 0;
                // Casting and unboxing require Integer tags for both the id and the duration; a
                // view without them throws here.
                int contentItemId = (Integer) v.getTag();
                String itemAlbumCode = (String) v.getTag(R.id.albumCodeValue);
                int duration = (Integer) v.getTag(R.id.duration);
                EnlightenDetailBean albumDetail = (EnlightenDetailBean) v.getTag(R.id.albumTitle);
                EnlightenContentsEntity detailBean = (EnlightenContentsEntity) v.getTag(R.id.albumItemValue);
                // Clears the previously activated icon before activating this one, so only one
                // icon is activated at a time.
                setIconActivated(this.selectedIcon, false);
                this.selectedIcon = (ImageView) v;
                setIconActivated(this.selectedIcon, true);
                showToastDialog("加载中");
                String shareTitle;
                // The card is bound before the request so it already shows this item while
                // loading. Title "Basics" with orderNumText "Part 3" gives the share title "Basics
                // Part 3".
                if (albumDetail != null) {
                    bindItem(albumDetail, detailBean);
                    shareTitle = albumDetail.title + " " + detailBean.orderNumText;
                } else {
                    shareTitle = "";
                }
                // Only positive ids lead to a play request.
                if (contentItemId > 0) {
                    playContent(contentItemId, itemAlbumCode, false, duration, shareTitle);
                }
                break;
            }

            case R.id.replayText:
            case R.id.openItemAction:
            // These buttons are tagged by the bind methods below. Here the albumTitle tag is a
            // String and is passed on as the title.
            case R.id.playIcon: {
                contentId = 0;
                int replayId = (Integer) v.getTag();
                String replayCode = (String) v.getTag(R.id.albumCodeValue);
                int totalTime = (Integer) v.getTag(R.id.duration);
                String title = (String) v.getTag(R.id.albumTitle);
                showToastDialog("加载中");
                if (replayId > 0) {
                    playContent(replayId, replayCode, false, totalTime, title);
                }
                break;
            }
            // Only selects the row and rebinds the card; no play request is sent.
            case R.id.itemVoiceView: {
                EnlightenDetailBean detailBean = (EnlightenDetailBean) v.getTag(R.id.albumCodeValue);
                EnlightenContentsEntity contentsEntity = (EnlightenContentsEntity) v.getTag(R.id.duration);
                if (detailBean != null) {
                    bindItem(detailBean, contentsEntity);
                }
                setViewSelected(this.selectedView, false);
                this.selectedView = v;
                setViewSelected(v, true);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Dispatches on mediaType; any other value binds nothing. The audio branch stops the shared
     * player before rebinding, so the previous track does not keep playing under a new card.
     */
    public final void bindItem(EnlightenDetailBean detailBean, EnlightenContentsEntity contentsEntity) {
        if(TextUtils.equals("video", detailBean.mediaType)){
            bindVideoItem(detailBean, contentsEntity);
        }else if(TextUtils.equals("audio", detailBean.mediaType)){
            AudioPlayerManager.getInstance().stop();
            bindAudioItem(detailBean, contentsEntity);
        }else if(TextUtils.equals("h5", detailBean.mediaType)){
            bindH5Item(detailBean, contentsEntity);
        }
    }

    /**
     * A null item returns before the stub is inflated, which leaves the web card absent.
     */
    public final void bindH5Item(EnlightenDetailBean detailBean, EnlightenContentsEntity contentsEntity){
        if(contentsEntity == null)return;
        View childView;
        // A ViewStub leaves its parent when inflated, so a non-null parent means this is the first
        // bind.
        if (h5Stub.getParent() != null) {
            childView = h5Stub.inflate();
        } else {
            childView = ViewUtils.findView(fragmentView, R.id.h5Layout);
        }

        TextView openAction = (TextView) ViewUtils.findView(childView, R.id.openItemAction);
        openAction.setOnClickListener(this);
        // The button is tagged like the other card buttons so clickView can read the same keys.
        // Duration is 0 and the title is empty here.
        openAction.setTag(contentsEntity.id);
        openAction.setTag(R.id.albumCodeValue, detailBean.albumCode);
        openAction.setTag(R.id.duration, 0);
        openAction.setTag(R.id.albumTitle, "");

        TextView titleInList = (TextView) ViewUtils.findView(childView, R.id.tvtitleInList);
        titleInList.setText(contentsEntity.title);

        TextView descInList = (TextView) ViewUtils.findView(childView, R.id.tvdescInList);
        descInList.setText(detailBean.title);

        TextView portraitText = (TextView) ViewUtils.findView(childView, R.id.portraitLabel);
        // The order label is hidden when the item has no order text.
        if(!TextUtils.isEmpty(contentsEntity.orderNumText)){
            portraitText.setText(contentsEntity.orderNumText);
            portraitText.setVisibility(View.VISIBLE);
        }else{
            portraitText.setText("");
            portraitText.setVisibility(View.GONE);
        }

        ImageView iconTrainEvent = (ImageView) ViewUtils.findView(childView, R.id.iconTrainEvent);
        // The flag image loads only when a URL exists; otherwise the view keeps whatever it showed
        // before.
        if(!TextUtils.isEmpty(detailBean.flag)){
            ImageLoader.load(mContext,detailBean.flag,iconTrainEvent);
        }

        ImageView contentIcon = (ImageView) ViewUtils.findView(childView, R.id.contentIcon);
        // The cover is loaded with rounded corners of radius 6, the value passed to ImageLoader.
        ImageLoader.loadRound(mContext,detailBean.cover,contentIcon,6);
    }

    /**
     * Same layout lookup as the web card. The share title built here goes into the replay button's
     * albumTitle tag and later becomes the full-screen video title.
     */
    public final void bindVideoItem(EnlightenDetailBean detailBean, EnlightenContentsEntity contentsEntity) {
        if(contentsEntity == null)return;
        View childView;
        if (videoStub.getParent() != null) {
            childView = videoStub.inflate();
        } else {
            childView = ViewUtils.findView(fragmentView, R.id.videoLayout);
        }
        String shareTitle = detailBean.title + " " + contentsEntity.orderNumText;

        TextView replayText = (TextView) ViewUtils.findView(childView, R.id.replayText);
        replayText.setOnClickListener(this);
        replayText.setTag(contentsEntity.id);
        replayText.setTag(R.id.albumCodeValue, detailBean.albumCode);
        // Duration 0, because video playback uses the title rather than the duration.
        replayText.setTag(R.id.duration, 0);
        replayText.setTag(R.id.albumTitle, shareTitle);

        TextView titleInList = (TextView) ViewUtils.findView(childView, R.id.tvtitleInList);
        titleInList.setText(contentsEntity.title);

        TextView descInList = (TextView) ViewUtils.findView(childView, R.id.tvdescInList);
        descInList.setText(detailBean.title);

        ImageView iconTrainEvent = (ImageView) ViewUtils.findView(childView, R.id.iconTrainEvent);
        if(!TextUtils.isEmpty(detailBean.flag)){
            ImageLoader.load(mContext,detailBean.flag,iconTrainEvent);
        }

        TextView portraitText = (TextView) ViewUtils.findView(childView, R.id.portraitLabel);
        if(!TextUtils.isEmpty(contentsEntity.orderNumText)){
            portraitText.setText(contentsEntity.orderNumText);
            portraitText.setVisibility(View.VISIBLE);
        }else{
            portraitText.setText("");
            portraitText.setVisibility(View.GONE);
        }

        ImageView contentIcon = (ImageView) ViewUtils.findView(childView, R.id.contentIcon);
        ImageLoader.loadRound(mContext,detailBean.cover,contentIcon,6);

    }

    /**
     * With a null item the stub is still inflated once so the audio layout exists, but voiceView
     * and playIcon stay unset.
     */
    public final void bindAudioItem(EnlightenDetailBean detailBean, EnlightenContentsEntity contentsEntity) {
        if (contentsEntity == null) {
            if (voiceStub.getParent() != null) {
                voiceStub.inflate();
            }
            return;
        }
        View childView;
        if (voiceStub.getParent() != null) {
            childView = voiceStub.inflate();
        } else {
            childView = ViewUtils.findView(fragmentView, R.id.voiceView);
        }
        voiceView = (VoiceView) ViewUtils.findView(childView, R.id.voiceView);
        // From this point VoiceView events come back to onPlayingChanged and onPlaybackCompleted.
        voiceView.setOnPlayStateListener(this);
        voiceView.setPlayStateOnDetachedFromWindow(true);

        TextView titleInList = (TextView) ViewUtils.findView(childView, R.id.tvtitleInList);
        titleInList.setText(contentsEntity.title);

        TextView titleDesc = (TextView) ViewUtils.findView(childView, R.id.tvdescInList);
        titleDesc.setText(detailBean.title);

        TextView portraitText = (TextView) ViewUtils.findView(childView, R.id.portraitLabel);
        if(!TextUtils.isEmpty(contentsEntity.orderNumText)){
            portraitText.setText(contentsEntity.orderNumText);
            portraitText.setVisibility(View.VISIBLE);
        }else{
            portraitText.setText("");
            portraitText.setVisibility(View.GONE);
        }

        ImageView iconTrainEvent = (ImageView) ViewUtils.findView(childView, R.id.iconTrainEvent);
        if(!TextUtils.isEmpty(detailBean.flag)){
            ImageLoader.load(mContext,detailBean.flag,iconTrainEvent);
        }

        TextView tvTotalTime = (TextView) ViewUtils.findView(childView, R.id.tvTotalTime);
        // Shows the item's duration text as given, while the play tag below uses the numeric
        // seconds.
        tvTotalTime.setText(contentsEntity.duration);
        ImageView mImgViewCover = (ImageView) ViewUtils.findView(childView, R.id.contentIcon);
        ImageLoader.load(mContext,detailBean.cover,mImgViewCover);

        AppCompatSeekBar mVoiceSeekBar = (AppCompatSeekBar) ViewUtils.findView(childView, R.id.skbProgress);
        // The seek bar is reset to 0 and "00:00" and disabled, so a newly bound item shows no
        // progress before playback starts.
        mVoiceSeekBar.setEnabled(false);
        mVoiceSeekBar.setProgress(0);
        TextView tvCurrentTime = (TextView) ViewUtils.findView(childView, com.yalantis.ucrop.R.id.current);
        tvCurrentTime.setText("00:00");

        playIcon = (ImageView) ViewUtils.findView(childView, R.id.playIcon);
        // A visible play icon routes onPlayStateChange to a fresh request instead of a toggle.
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setOnClickListener(this);
        // The duration tag holds the item's seconds, which playAudio later turns into
        // milliseconds.
        playIcon.setTag(contentsEntity.id);
        playIcon.setTag(R.id.albumCodeValue, detailBean.albumCode);
        playIcon.setTag(R.id.duration, contentsEntity.seconds);
        playIcon.setTag(R.id.albumTitle, "");
    }

    /**
     * Runs on every detail response. It stores the detail, sets the album link, draws the tags,
     * binds the current item, rebuilds the tabs, restores an audio session when one matches, and
     * may switch to the course tab.
     */
    public final void showAlbum(EnlightenDetailBean detailBean, boolean isBindItem, boolean isShowAlbum) {
        albumDetail = detailBean;
        // The link is set only while the view is hidden, so later reloads keep the first link. A
        // title "A B" is encoded as "A%20B" in the link.
        if (!albumLinkView.isShown()) {
            String albumLink = "telnetor://albumlist?isAll=true&albumCode=" + detailBean.albumCode + "&albumTitle=" + Uri.encode(detailBean.title) + "&usedTitle=" + Uri.encode(detailBean.usedTitle);
            albumLinkView.setTag(albumLink);
            albumLinkView.setVisibility(View.VISIBLE);
        }
        // At most three tags are drawn; any further tags are ignored. Color.parseColor throws
        // IllegalArgumentException on a color string it cannot parse.
        if (detailBean.tags != null && detailBean.tags.size() > 0) {
            tagsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < detailBean.tags.size(); i++) {
                if (i == 0) {
                    firstTagView.setText(detailBean.tags.get(i).text);
                    firstTagView.setTextColor(Color.parseColor(detailBean.tags.get(i).color));
                    firstTagView.setBackgroundResource(R.drawable.shape_home_item_tag);
                    // mutate() gives this view its own drawable, so changing the stroke does not
                    // affect other views that share the tag shape.
                    GradientDrawable gradientDrawable = (GradientDrawable) firstTagView.getBackground().mutate();
                    // Transparent fill with a 1 dp outline in the tag's color.
                    gradientDrawable.setColor(Color.argb(0, 0, 0, 0));
                    gradientDrawable.setStroke(ViewUtils.dp2px(mContext, 1.0F), Color.parseColor(detailBean.tags.get(i).color));
                } else if (i == 1) {
                    secondTagView.setText(detailBean.tags.get(i).text);
                    secondTagView.setTextColor(Color.parseColor(detailBean.tags.get(i).color));
                    secondTagView.setBackgroundResource(R.drawable.shape_home_item_tag);
                    GradientDrawable gradientDrawable = (GradientDrawable) secondTagView.getBackground().mutate();
                    gradientDrawable.setColor(Color.argb(0, 0, 0, 0));
                    gradientDrawable.setStroke(ViewUtils.dp2px(mContext, 1.0F), Color.parseColor(detailBean.tags.get(i).color));
                } else if (i == 2) {
                    thirdTagView.setText(detailBean.tags.get(i).text);
                    thirdTagView.setTextColor(Color.parseColor(detailBean.tags.get(i).color));
                    thirdTagView.setBackgroundResource(R.drawable.shape_home_item_tag);
                    GradientDrawable gradientDrawable = (GradientDrawable) thirdTagView.getBackground().mutate();
                    gradientDrawable.setColor(Color.argb(0, 0, 0, 0));
                    gradientDrawable.setStroke(ViewUtils.dp2px(mContext, 1.0F), Color.parseColor(detailBean.tags.get(i).color));
                }
            }
        } else {
            tagsLayout.setVisibility(View.GONE);
        }

        //切换
        if (TextUtils.equals(detailBean.mediaType, "audio")) {
            bindAudioItem(detailBean, detailBean.currentContent);
        } else if(TextUtils.equals(detailBean.mediaType, "video")){
            bindVideoItem(detailBean, detailBean.currentContent);
        } else if(TextUtils.equals(detailBean.mediaType, "h5")){
            bindH5Item(detailBean, detailBean.currentContent);
        }

        // The detail is cached before the tab pages are created.
        CacheUtils.put("TAG_ENLIGHTEN_COURSE_ID", detailBean);
        fragments.clear();
        abstractFragment = EnlightenAbstractFragment.create(detailBean.graphic, detailBean.title, detailBean.supplierLogo, detailBean.supplierName, detailBean.supplierUrl);
        fragments.add(abstractFragment);
        courseFragment = new EnlightenCourseFragment();
        courseFragment.setContentListener(this);
        fragments.add(courseFragment);
        // The recommendations page and its cached list are added only for a non-empty list, so
        // there are two or three tabs.
        if (detailBean.recommendAlbums != null && detailBean.recommendAlbums.size() > 0) {
            CacheUtils.put("TAG_ENLIGHTEN_RECOMMEND_ALBUMS", detailBean.recommendAlbums);
            recommendAlbumsFragment = new EnlightenRecommendAlbumsFragment();
            fragments.add(recommendAlbumsFragment);
        }
        // A new adapter on each load replaces all earlier pages.
        contentAdapter = new ContentFragmentAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(contentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Titles are set by position: 0 is the abstract, 1 is the course count (12 items fill the
        // format with "12"), and 2 is the recommendations.
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.TabItem itemView = tabLayout.getTabAt(i);
            if (i == 0) {
                itemView.setText(getResources().getString(R.string.enlighten_course_abstract));
            } else if (i == 1) {
                if (detailBean.contents != null) {
                    itemView.setText(String.format(getResources().getString(R.string.enlighten_course_count), detailBean.contents.size() + ""));
                }
            } else if (i == 2) {
                itemView.setText(getResources().getString(R.string.enlighten_course_recommend));
            }
        }
        Object contentData = CacheUtils.get("TAG_ENLIGHTEN_COURSE_PLAY_ID");
        // The session is restored only when a cached play entity exists, the shared player is past
        // position 0, and the album is audio. The next check adds that the cached entity must
        // belong to this album.
        if (contentData != null && AudioPlayerManager.getInstance().getCurrentPosition() > 0 && TextUtils.equals(detailBean.mediaType, "audio")) {
            EnlightenContentsEntity entity = (EnlightenContentsEntity) contentData;
            if (entity.albumCode.equals(detailBean.albumCode)) {
                VoiceBean voiceBean = new VoiceBean();
                voiceBean.max = (entity.seconds * 1000);
                voiceBean.progress = 0;            //从0开始
                // Example: a position of 61500 ms and a duration of 180000 ms give 61 and 180
                // seconds, which differ, so progress is 61500. When both seconds match, playback
                // has reached the end and progress stays 0.
                int currentSecond = AudioPlayerManager.getInstance().getCurrentPosition() / 1000;     //音乐的当前秒数
                int durationSecond = AudioPlayerManager.getInstance().getDuration() / 1000;    //音乐的总时长
                if (currentSecond != durationSecond) {
                    voiceBean.progress = AudioPlayerManager.getInstance().getCurrentPosition();  //当前播放的毫秒
                }
                voiceBean.url = AudioPlayerManager.getInstance().getUrl();          //当前播放的音乐的url
                voiceBean.isPlaying = AudioPlayerManager.getInstance().isPlaying(); //是否正在播放

                restoreVoice(voiceBean);
            }
        }
        // If any item has a non-empty lastPlay value, the pager opens on the course tab (index 1).
        List<EnlightenContentsEntity> contents = detailBean.contents;
        if (contents != null && contents.size() > 0) {
            for (EnlightenContentsEntity content : contents) {
                if (!TextUtils.isEmpty(content.lastPlay)) {
                    viewPager.setCurrentItem(1);
                    break;
                }
            }
        }

    }

    /**
     * Shows the server's message and button label. The button either opens bean.url or repeats the
     * play request with confirm set to true; the close button only dismisses.
     */
    public final void showConfirmDialog(EnlightenPlayBean.EnlightenButton bean, int contentId, String albumCode, int duration, String title) {
        Bundle mArgs = new Bundle();
        dialog = new EnlightenDialog();
        mArgs.putString("messageTag", bean.text);
        mArgs.putString("okTag", bean.btnName);
        dialog.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.button) {
                    if (!TextUtils.isEmpty(bean.url)) {
                        goActionPage(bean.url);
                    } else {
                        // The second request carries confirm=true and the same id, album, duration
                        // and title.
                        playContent(contentId, albumCode, true, duration, title);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else if (id == R.id.close_button) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                // Records the click for analytics after it has been handled.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        showDialog(mArgs, dialog);
    }

    /**
     * Every call leads to dismissToastDialog on both success and failure, which closes the loading
     * dialog that the click handlers opened.
     */
    public final void playContent(int itemId, String albumCode, boolean confirm, int totalTime, String title) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("albumCode", albumCode);
        paramsMap.put("contentId", itemId + "");
        paramsMap.put("confirm", confirm + "");
        HttpUtil.request(this, homeService.enlightenCardAlbumContentPlay(paramsMap), new HttpResponse<EnlightenPlayBean>() {
            @Override
            public void onSuccess(EnlightenPlayBean playBean) {
                dismissToastDialog();
                if (playBean != null) {
                    // Codes 200 and 201 play the item, and 201 first shows the message at the top
                    // with a 50 dp offset. Codes 202 and 203 ask for confirmation, 204 shows the
                    // message, and any other code does nothing.
                    switch (playBean.code) {
                        case 200:
                        case 201:
                            if (playBean.code == 201) {
                                ToastUtil2.showWithGravity(playBean.message, Gravity.TOP, 0, ViewUtils.dp2px(mContext, 50.0F));
                            }
                            if (TextUtils.equals("audio", playBean.mediaType)) {
                                // The response's duration is replaced with the caller's seconds,
                                // so playAudio sets its max from the list data.
                                playBean.duration = totalTime;
                                playAudio(playBean);
                                if (courseFragment != null) {
                                    courseFragment.updatePlayingState(true);
                                }
                            }
                            if (TextUtils.equals("video", playBean.mediaType)) {
                                playBean.videoTitle = title;
                                playVideo(playBean);
                                // Video and web items clear the cached play entity and release the
                                // shared player, so showAlbum's restore check finds no session to
                                // resume.
                                CacheUtils.put("TAG_ENLIGHTEN_COURSE_PLAY_ID", null);
                                AudioPlayerManager.getInstance().release();
                                if (courseFragment != null) {
                                    courseFragment.updatePlayingState(false);
                                }
                            }
                            if(TextUtils.equals("h5", playBean.mediaType)){
                                openWebPage(playBean);
                                CacheUtils.put("TAG_ENLIGHTEN_COURSE_PLAY_ID", null);
                                AudioPlayerManager.getInstance().release();
                                if (courseFragment != null) {
                                    courseFragment.updatePlayingState(false);
                                }
                            }
                            break;
                        case 202:
                        case 203:
                            // The original arguments are kept so that confirming repeats the same
                            // request.
                            showConfirmDialog(playBean.confirm, itemId, albumCode, totalTime, title);
                            break;
                        case 204:
                            ToastUtils.show(playBean.message);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                dismissToastDialog();
            }
        });
    }

    @Override
    public void onContentClick(EnlightenContentsEntity entity) {
        EnlightenDetailBean detailBean = albumDetail;
        if (detailBean != null) {
            bindItem(detailBean, entity);
        }
    }

    @Override
    public void onPlayStateChange(EnlightenContentsEntity entity, boolean switchContent) {
        // The audio item is already loaded: toggle playback instead of requesting it again
        if (voiceView != null && !playIcon.isShown() && !switchContent) {
            voiceView.togglePlayback();
        } else {
            contentId = 0;
            int itemId = entity.id;
            // The album code comes from the loaded detail, not from the entity.
            String itemAlbumCode = albumDetail.albumCode;
            int duration = entity.seconds;
            showToastDialog("加载中");
            String shareTitle;
            if (albumDetail != null) {
                bindItem(albumDetail, entity);
                shareTitle = albumDetail.title + " " + entity.orderNumText;
            } else {
                shareTitle = "";
            }
            if (itemId > 0) {
                playContent(itemId, itemAlbumCode, false, duration, shareTitle);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 97:
                    contentId = data.getIntExtra("contentId", 0);
                    loadAlbumDetail(true, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops references to the tab pages so no callback reaches them after the fragment is
        // destroyed.
        courseFragment = null;
        abstractFragment = null;
        recommendAlbumsFragment = null;
        fragments = null;
    }

    @Override
    public void onPlayingChanged(boolean isplaying) {
        if (courseFragment != null) {
            courseFragment.updatePlayingState(isplaying);
        }
    }

    @Override
    public void onPlaybackCompleted() {
        if (courseFragment != null) {
            courseFragment.updatePlayingState(false);
        }
    }
}
