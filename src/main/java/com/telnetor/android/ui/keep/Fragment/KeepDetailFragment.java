/*
 * Shows one keep's detail page: a header built from a detail request, and under it a paged list of
 * notes loaded through the inherited list machinery. A refresh calls loadIndex, which fetches the
 * detail and binds the header through bindDetail and its bindShare, bindEvent and bindTask
 * helpers. It then calls loadData(false) to fetch notes starting at offset 0. interceptLoad and
 * requestData share pageIndex and paramMap: the first builds the start/limit/keepId query and
 * advances pageIndex by pageSize, and the second sends it and rolls pageIndex back on failure. A
 * scroll listener fades the title and status bars in, and clickView routes taps using view tags
 * set while binding.
 */
package com.telnetor.android.ui.keep.Fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.bean.VoiceBean;
import com.telnetor.android.ui.keep.bean.KeepDetailBean;
import com.telnetor.android.ui.keep.bean.KeepEventItem;
import com.telnetor.android.ui.keep.bean.KeepItemBean;
import com.telnetor.android.ui.keep.bean.KeepNoteBean;
import com.telnetor.android.ui.keep.bean.KeepTaskBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.ButtonScrollListener;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.VoiceView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.yalantis.ucrop.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.util.StatusBarUtils;

import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

/**
 * Extends KeepListFragment and uses its inherited recycler, adapter, gson, keepsService, paging
 * fields and finishLoading/showErrorState, while overriding its load hooks.
 */
public class KeepDetailFragment extends KeepListFragment {

    public RelativeLayout headerLayout;
    /**
     * Keep id read from the fragment arguments in initView; it is sent as keepId with both the
     * detail request and the note list request, and left out of the query when empty.
     */
    public String keepId3;
    /**
     * Bottom action button. Its label and enabled state come from the detail, and it carries the
     * event in its plain tag and the task under tag_first.
     */
    public Button mButton;
    public View mTitleLayout;
    /**
     * Share icon in the title bar, shown only when the detail has a ShareModel, which is stored as
     * its tag.
     */
    public ImageView mTitleRight;

    /**
     * Makes the status bar transparent so content draws under it, then pushes the header down by
     * the status bar height so the bar does not cover it; the cast requires headerLayout to sit in
     * a FrameLayout.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int statusBarHeight = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.headerLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        this.headerLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        this.keepId3 = getArguments().getString("keepId");
        this.headerLayout = (RelativeLayout) ViewUtils.findView(view, 2131301073);
        this.mTitleLayout = ViewUtils.findView(view, R.id.title_layout);
        this.mTitleRight = (ImageView) ViewUtils.findView(view, 2131300505);
        this.mButton = (Button) ViewUtils.findView(view, 2131298662);
        this.mButton.setOnClickListener(this);
        // Runs after headerLayout is assigned, since initStatus reads that view's layout params.
        initStatus();
        // Fades the title bar in over the first 500px of scrolling.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Total vertical scroll distance, built by summing dy on each callback.
            public int currenDis;
            public float fraction = 0.0f;
            public int mOffsetAlpha = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                this.currenDis += dy;
                // Worked example: at 250px scrolled, fraction is 0.5 and mOffsetAlpha is 127, so
                // the title bar is half opaque and the status bar alpha is 127.
                if (this.currenDis <= 500) {
                    this.fraction = ((float) this.currenDis) / 500.0f;
                    this.mOffsetAlpha = (int) (this.fraction * 255.0f);
                    KeepDetailFragment.this.mTitleLayout.setAlpha(this.fraction);
                    // While the bar is still partly transparent, the page title stays hidden and
                    // both icons are tinted white.
                    if (KeepDetailFragment.this.pageTitle.isShown()) {
                        KeepDetailFragment.this.pageTitle.setVisibility(View.GONE);
                    }
                    KeepDetailFragment.this.back.setImageDrawable(ViewUtils.tintDrawable(2131231024, com.trs.app.aim_tip.R.color.white));
                    KeepDetailFragment.this.mTitleRight.setImageDrawable(ViewUtils.tintDrawable(2131232239, com.trs.app.aim_tip.R.color.white));
                    StatusBarUtils.setStatusBarAlpha(KeepDetailFragment.this.mContext, this.mOffsetAlpha, null);
                } else if (this.mOffsetAlpha < 255) {
                    this.mOffsetAlpha = 255;
                    KeepDetailFragment.this.back.setImageDrawable(ViewUtils.tintDrawable(2131231024, 2131099792));
                    KeepDetailFragment.this.mTitleRight.setImageDrawable(ViewUtils.tintDrawable(2131232239, 2131099792));
                    KeepDetailFragment.this.pageTitle.setVisibility(View.VISIBLE);
                    KeepDetailFragment.this.pageTitle.setTextColor(ContextCompat.getColor(KeepDetailFragment.this.mContext, 2131099792));
                    KeepDetailFragment.this.mTitleLayout.setAlpha(1.0f);
                    StatusBarUtils.setStatusBarAlpha(KeepDetailFragment.this.mContext, 255, null);
                }
            }
        });
        // Plays one animation on mButton when the listener reports hide and another when it
        // reports show.
        this.recyclerView.addOnScrollListener(new ButtonScrollListener(new ButtonScrollListener.OnButtonVisibilityListener() {
            @Override
            public void onHide() {
                KeepDetailFragment keepDetailFragment = KeepDetailFragment.this;
                Button button = keepDetailFragment.mButton;
                button.startAnimation(AnimationUtils.loadAnimation(keepDetailFragment.mContext, R.anim.anim_7f01002a));
            }

            @Override
            public void onShow() {
                KeepDetailFragment keepDetailFragment = KeepDetailFragment.this;
                Button button = keepDetailFragment.mButton;
                button.startAnimation(AnimationUtils.loadAnimation(keepDetailFragment.mContext, R.anim.anim_7f010028));
            }
        }));
        // Clears the first-load flag and then starts the first refresh; requestData(true) handles
        // a refresh by calling loadIndex.
        this.isfirstload = false;
        loadData(true);
    }

    @Override
    public void requestData(final boolean isRefresh) {
        // A refresh loads the detail instead of notes; the first note page follows from loadIndex
        // once the detail is bound.
        if (isRefresh) {
            loadIndex();
        } else {
            HttpUtil.request(this, this.keepsService.keepNoteList(this.paramMap), new HttpResponse() {
                @Override
                public void onFailure(HttpCode httpCode) {
                    // interceptLoad already advanced pageIndex for this request, so it is rolled
                    // back to let a retry ask for the same page. For example, with pageSize 10, a
                    // failed request at start 10 leaves pageIndex at 20, which becomes 10.
                    if (KeepDetailFragment.this.pageIndex >= KeepDetailFragment.this.pageSize)
                        KeepDetailFragment.this.pageIndex -= KeepDetailFragment.this.pageSize;
                    // Passes isRefresh, which is always false on this branch.
                    KeepDetailFragment.this.finishLoading(isRefresh);
                    if (KeepDetailFragment.this.isAdded()) {
                        KeepDetailFragment.this.showErrorState();
                    }
                }

                public void onSuccess(JsonObject jsonElement) {
                    KeepNoteBean keepNoteBean;
                    try {
                        // Any parse exception is caught and treated as no result, which leads to
                        // the error branch below.
                        keepNoteBean = KeepDetailFragment.this.gson.fromJson(jsonElement.toString(), KeepNoteBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        keepNoteBean = null;
                    }
                    if (keepNoteBean != null) {
                        UserCollections<KeepItemBean> keepNoteList = keepNoteBean.keepNoteList;
                        if (keepNoteList != null) {
                            // The flag is true only for the first page: after the start-0 request,
                            // interceptLoad leaves pageIndex equal to pageSize (10 == 10), while
                            // later pages leave 20, 30 and so on.
                            KeepDetailFragment.this.handleResult(keepNoteList, KeepDetailFragment.this.pageIndex == KeepDetailFragment.this.pageSize);
                        }
                        if (!TextUtils.isEmpty(keepNoteBean.title)) {
                            // titleView is assigned in bindDetail, so the title is set only once
                            // the header exists.
                            TextView titleView = KeepDetailFragment.this.titleView;
                            if (titleView != null) {
                                titleView.setText(keepNoteBean.title);
                            }
                        }
                    } else {
                        KeepDetailFragment.this.finishLoading(isRefresh);
                        if (KeepDetailFragment.this.isAdded()) {
                            KeepDetailFragment.this.showErrorState();
                        }
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    // The untyped callback is forwarded to the JsonObject overload; the cast
                    // throws if the response is not a JsonObject.
                    onSuccess((JsonObject) obj);
                }
            });
        }
    }

    @Override
    public void loadIndex() {
        // A fresh map is built on each call, and keepId is added only when known, so an empty id
        // sends no parameters.
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(this.keepId3)) {
            hashMap.put("keepId", this.keepId3);
        }
        HttpUtil.request(this, this.keepsService.keepDetail(hashMap), new HttpResponse() {
            @Override
            public void onFailure(HttpCode httpCode) {
                // Detail failures always end loading as a refresh, since this request runs only on
                // refresh.
                KeepDetailFragment.this.finishLoading(true);
                if (KeepDetailFragment.this.isAdded()) {
                    KeepDetailFragment.this.showErrorState();
                }
            }

            public void onSuccess(JsonObject jsonElement) {
                KeepDetailBean keepDetailBean;
                try {
                    keepDetailBean = KeepDetailFragment.this.gson.fromJson(jsonElement.toString(), KeepDetailBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    keepDetailBean = null;
                }
                if (keepDetailBean != null) {
                    // The header is bound before loadData(false), so titleView exists by the time
                    // the first note page writes its title.
                    KeepDetailFragment.this.bindDetail(keepDetailBean);
                    KeepDetailFragment.this.loadData(false);
                } else {
                    KeepDetailFragment.this.finishLoading(true);
                    if (KeepDetailFragment.this.isAdded()) {
                        KeepDetailFragment.this.showErrorState();
                    }
                }
            }

            @Override
            public void onSuccess(Object obj) {
                onSuccess((JsonObject) obj);
            }
        });
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // paramMap is rebuilt on every call, so no parameters carry over between requests.
        this.paramMap = new HashMap<>();
        if (isRefresh) {
            // A refresh only resets the offset; loadIndex uses its own map, and the later
            // loadData(false) builds the start-0 note query.
            this.pageIndex = 0;
            return false;
        }
        this.queryKey = "keep/keepNote/list.html";
        // Example: with pageSize 10, the first note call sends start 0 and limit 10 and moves
        // pageIndex to 10.
        this.paramMap.put("start", "" + this.pageIndex);
        this.paramMap.put("limit", "" + this.pageSize);
        if (!TextUtils.isEmpty(this.keepId3)) {
            this.paramMap.put("keepId", this.keepId3);
        }
        this.pageIndex += this.pageSize;
        return false;
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        int id = view.getId();
        // The share icon carries a ShareModel tag from bindShare, and the two task texts carry URL
        // tags from bindTask, which open through goActionPage. Any other id gets only
        // super.clickView.
        if (id != 2131300505) {
            if (id == 2131300926 || id == 2131300928) {
                goActionPage((String) view.getTag());
            }
            return;
        }
        ShareModel shareModel = (ShareModel) view.getTag();
        if (shareModel != null) {
            share(shareModel);
        }
    }

    @Override
    public int getLayout() {
        return 2131493388;
    }

    public void bindDetail(KeepDetailBean keepDetailBean) {
        if (keepDetailBean != null) {
            // The header is inflated and added to the adapter once; later refreshes rebind the
            // same view, so no duplicate header appears.
            if (this.headerView == null) {
                this.headerView = this.inflater.inflate(2131493387, null);
                this.recyclerAdapter.addHeaderView(this.headerView);
            }
            // The button is shown and animated in only when a label is given; otherwise its
            // visibility is left as it was.
            if (!TextUtils.isEmpty(keepDetailBean.btnName)) {
                this.mButton.setText(keepDetailBean.btnName);
                this.mButton.setVisibility(View.VISIBLE);
                this.mButton.startAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.anim_7f010028));
            }
            // Looked up here so the note list response can later write its title into the header.
            this.titleView = (TextView) ViewUtils.findView(this.headerView, 2131298681);
            // The button is enabled only while hasKeep is false.
            this.mButton.setEnabled(!keepDetailBean.hasKeep);
            bindShare(keepDetailBean.shareModel);
            bindEvent(keepDetailBean.keepInfo);
            bindCalendar(keepDetailBean.calendar);
            bindRankEvent(keepDetailBean.userRank);
            bindTask(keepDetailBean.todayTask);
        } else {
            // With no detail, the header, if any, is removed from the adapter.
            View view = this.headerView;
            if (view != null) {
                this.recyclerAdapter.removeHeaderView(view);
            }
        }
    }

    public final void bindShare(ShareModel shareModel) {
        if (shareModel != null) {
            this.mTitleRight.setVisibility(View.VISIBLE);
            this.mTitleRight.setTag(shareModel);
            this.mTitleRight.setOnClickListener(this);
            return;
        }
        this.mTitleRight.setVisibility(View.GONE);
    }

    public final void bindEvent(KeepEventItem keepEventItem) {
        // A null event leaves the header's event views as they were.
        if (keepEventItem != null) {
            // The event goes in the button's plain tag. bindTask stores the task under the keyed
            // tag R.id.tag_first, so both can coexist on the same button.
            this.mButton.setTag(keepEventItem);
            ImageView imageView = (ImageView) ViewUtils.findView(this.headerView, 2131298672);
            TextView nameText = (TextView) ViewUtils.findView(this.headerView, 2131298679);
            TextView contributorCountText = (TextView) ViewUtils.findView(this.headerView, 2131298667);
            TextView commentText = (TextView) ViewUtils.findView(this.headerView, 2131298666);
            TextView itemCountText = (TextView) ViewUtils.findView(this.headerView, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_count);
            // An empty contributor count clears the text instead of formatting it.
            if (!TextUtils.isEmpty(keepEventItem.contributorCount)) {
                ViewUtils.setNumberText(itemCountText, keepEventItem.contributorCount);
            } else {
                itemCountText.setText("");
            }
            CircleImageView firstAvatar = (CircleImageView) ViewUtils.findView(this.headerView, 2131296679);
            CircleImageView secondAvatar = (CircleImageView) ViewUtils.findView(this.headerView, 2131296680);
            CircleImageView thirdAvatar = (CircleImageView) ViewUtils.findView(this.headerView, 2131296681);
            List<String> list = keepEventItem.contributorIcons;
            // Up to three avatars are shown, one per icon URL. For example, two URLs show the
            // first two and hide the third, and a null list hides all three.
            if (list != null) {
                if (list.size() > 0) {
                    firstAvatar.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this.mContext, keepEventItem.contributorIcons.get(0), firstAvatar);
                } else {
                    firstAvatar.setVisibility(View.GONE);
                }
                if (keepEventItem.contributorIcons.size() > 1) {
                    secondAvatar.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this.mContext, keepEventItem.contributorIcons.get(1), secondAvatar);
                } else {
                    secondAvatar.setVisibility(View.GONE);
                }
                if (keepEventItem.contributorIcons.size() > 2) {
                    thirdAvatar.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this.mContext, keepEventItem.contributorIcons.get(2), thirdAvatar);
                } else {
                    thirdAvatar.setVisibility(View.GONE);
                }
            } else {
                firstAvatar.setVisibility(View.GONE);
                secondAvatar.setVisibility(View.GONE);
                thirdAvatar.setVisibility(View.GONE);
            }
            ImageLoader.loadImage(this.mContext, keepEventItem.imageUrl, imageView);
            nameText.setText(keepEventItem.name);
            // The event name also becomes the page title that the scroll listener reveals past
            // 500px.
            setPageTitle(keepEventItem.name);
            ViewUtils.setNumberText(contributorCountText, keepEventItem.contributorCount);
            commentText.setText(keepEventItem.comment);
        }
    }

    public final void bindTask(KeepTaskBean keepTaskBean) {
        // Looked up before the null check because a missing task still needs this layout hidden.
        View taskLayout = ViewUtils.findView(this.headerView, 2131300930);
        if (keepTaskBean != null) {
            taskLayout.setVisibility(View.VISIBLE);
            // Stored under tag_first so it does not overwrite the event held in the button's plain
            // tag.
            this.mButton.setTag(R.id.tag_first, keepTaskBean);
            ViewUtils.setNumberText((TextView) ViewUtils.findView(this.headerView, 2131300927), keepTaskBean.dayNum);
            ((TextView) ViewUtils.findView(this.headerView, 2131300933)).setText(keepTaskBean.title);
            TextView allTasksText = (TextView) ViewUtils.findView(this.headerView, 2131300926);
            allTasksText.setText("全部任务");
            // These URL tags are the strings clickView passes to goActionPage.
            allTasksText.setTag(keepTaskBean.allTaskUrl);
            allTasksText.setOnClickListener(this);
            TextView taskText = (TextView) ViewUtils.findView(this.headerView, 2131300928);
            taskText.setTag(keepTaskBean.url);
            taskText.setOnClickListener(this);
            TextView contentText = (TextView) ViewUtils.findView(taskLayout, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
            if (!TextUtils.isEmpty(keepTaskBean.content)) {
                contentText.setTextColor(ContextCompat.getColor(this.mContext, 2131100311));
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(keepTaskBean.content);
            } else {
                contentText.setVisibility(View.GONE);
            }
            // Width is the screen width minus 40dp. For example, a 1080px screen where 40dp is
            // 120px gives 960, so the height becomes 515.
            int width = ViewUtils.getScreenWidth(this.mContext) - ViewUtils.dip2px(this.mContext, 40.0f);
            // The image keeps a fixed aspect ratio relative to the available width.
            int height = (int) (((float) width) * 0.53731346f);
            FrameLayout frameLayout = (FrameLayout) ViewUtils.findView(taskLayout, 2131298379);
            // Only image notes show the frame; for other note types it is hidden, so an image from
            // an earlier bind does not linger.
            if (TextUtils.equals("image", keepTaskBean.noteType)) {
                ImageView imageView = (ImageView) ViewUtils.findView(taskLayout, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
                TextView imageCountText = (TextView) ViewUtils.findView(taskLayout, 2131298378);
                frameLayout.setVisibility(View.VISIBLE);
                ((FrameLayout.LayoutParams) imageView.getLayoutParams()).height = height;
                List<String> list = keepTaskBean.images;
                if (!(list == null || list.isEmpty())) {
                    // Only the first image is loaded, at the S640 size, and tagged with the task
                    // for clicks.
                    ImageLoader.loadResizedImage(this.mContext, ImageUrlUtils.getSizedUrl(keepTaskBean.images.get(0), ImageUrlUtils.Size.S640), imageView, width, height);
                    imageView.setTag(R.id.tag_first, keepTaskBean);
                    imageView.setOnClickListener(this);
                }
                List<String> images = keepTaskBean.images;
                // The count is shown only for two or more images; for example, three images read
                // 1/3.
                if (images == null || images.size() <= 1) {
                    imageCountText.setVisibility(View.GONE);
                } else {
                    imageCountText.setText("1/" + keepTaskBean.images.size());
                    imageCountText.setVisibility(View.VISIBLE);
                }
            } else {
                frameLayout.setVisibility(View.GONE);
            }
            VoiceView voiceView = (VoiceView) ViewUtils.findView(taskLayout, 2131298514);
            if (TextUtils.equals("voice", keepTaskBean.noteType)) {
                // The VoiceBean is built once from voiceUrl and from voiceDuration scaled by 1000
                // (12 becomes 12000), then cached on the task so later binds reuse it.
                if (keepTaskBean.voiceBean == null) {
                    keepTaskBean.voiceBean = new VoiceBean();
                    keepTaskBean.voiceBean.url = keepTaskBean.voiceUrl;
                    keepTaskBean.voiceBean.max = keepTaskBean.voiceDuration * 1000;
                }
                voiceView.setVisibility(View.VISIBLE);
                voiceView.setData(keepTaskBean.voiceBean);
            } else {
                voiceView.setVisibility(View.GONE);
            }
        } else {
            // A null task hides the whole task section.
            taskLayout.setVisibility(View.GONE);
        }
    }
}
