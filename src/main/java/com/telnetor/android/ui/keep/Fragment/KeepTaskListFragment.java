/*
 * Shows the tasks of one keep as a paged list, with a header that carries the keep's info and its
 * first task. initView reads the keepId argument, moves the toolbar below the status bar and adds
 * a scroll listener that fades the title bar in. interceptLoad builds the start/limit/keepId map
 * that requestData then sends to keepTaskList. On a successful refresh, the first task is taken
 * out of the result and bound into the header through showKeepHeader and bindTaskItem, and the
 * rest goes to handleResult, where TaskAdapter binds each row with the same per-type rules.
 */
package com.telnetor.android.ui.keep.Fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.telnetor.android.api.KeepsService;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.VoiceBean;
import com.telnetor.android.ui.keep.bean.KeepTaskBean;
import com.telnetor.android.ui.keep.bean.KeepTaskListBean;
import com.telnetor.android.widget.ListFullPlayer;
import com.telnetor.android.widget.VoiceView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trs.app.aim_tip.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class KeepTaskListFragment extends BaseRecyclerFragment<KeepTaskBean> {

    /**
     * Title bar whose alpha follows the scroll distance in the listener set up in initView.
     */
    public View titleLayout;

    /**
     * Read from the "keepId" argument in initView and sent as a request parameter only when
     * non-empty.
     */
    public String keepId;

    /**
     * Inflated lazily by showKeepHeader; null means no header is attached to the adapter, so the
     * field acts both as a cache and as that flag.
     */
    public View headerView;

    /**
     * Pushed down by the status bar height in initStatus, so it must be found before initStatus
     * runs.
     */
    public RelativeLayout toolbarLayout;
    @APIService
    KeepsService keepsService;

    /**
     * Half the screen width after three 10dp gaps; on a 1080px screen at 3x density that is (1080
     * - 90) / 2 = 495px.
     */
    public int imageWidth;

    @Override
    public int getLayout() {
        return R.layout.fragment_keep_task_list;
    }

    @Override
    public Type getDataType() {
        // Response type handed to the base class; requestData parses the body itself into
        // KeepTaskListBean.
        return new TypeToken<ResponseEntity<Object>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Despite its name this is the image width: screen width minus 40dp, e.g. 1080 - 120 =
        // 960px at 3x density.
        int padding = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 40);
        // Height scales with that width; for 960px it is (int) 515.82 = 515px.
        int imageHeight = (int) (padding * 0.53731346F);
        int titleColor = ContextCompat.getColor(mContext, R.color.title_dark_color);
        int subtitleColor = ContextCompat.getColor(mContext, R.color.title_normal_color);
        int disabledColor = ContextCompat.getColor(mContext, R.color.news_title_read);

        // The width is passed in the adapter's imageWidth slot, which comes after imageHeight in
        // the constructor.
        recyclerAdapter = new TaskAdapter(
                this,
                R.layout.recycler_task_note,
                imageHeight,
                padding,
                titleColor,
                subtitleColor,
                disabledColor
        );
        queryKey = "keep/taskList.html";
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // A new map on every call, so a keepId from an earlier load is not carried over if keepId
        // is now empty.
        paramMap = new HashMap<>();
        // start is an item offset, not a page number: with pageSize 10 the loads ask for 0, 10,
        // 20; a failed load-more in requestData subtracts pageSize again.
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(keepId))
            paramMap.put("keepId", keepId);
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        v.getId();
    }


    /**
     * Makes the status bar transparent and then adds its height as the toolbar's top margin, so
     * the toolbar is not drawn under it.
     */
    public final void initStatus() {
        StatusBarUtils.setTransparent(mContext, null);
        int statusHeight = ViewUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) toolbarLayout.getLayoutParams();
        lp1.topMargin = statusHeight;
        toolbarLayout.setLayoutParams(lp1);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        keepId = getArguments().getString("keepId");
        toolbarLayout = (RelativeLayout) ViewUtils.findView(view, R.id.toolbar_layout);
        titleLayout = ViewUtils.findView(view, R.id.title_layout);
        // e.g. 495px on a 1080px screen at 3x density.
        imageWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 10) * 3) / 2;
        initStatus();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of dy over all scroll events, so it tracks the list's offset from where
            // it started.
            public int scrolledDistance;
            public int alpha = 0;
            public float fraction = 0;

            // Fades the title bar in over the first 500px of scrolling
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDistance += dy;
                if (scrolledDistance <= 500) {
                    // e.g. 250px scrolled gives fraction 0.5, title alpha 0.5 and status bar alpha
                    // 127.
                    fraction = scrolledDistance / 500f;
                    alpha = (int) (fraction * 255);
                    titleLayout.setAlpha(fraction);
                    // While fading, the back icon and title stay white; they are set again on
                    // every scroll event in this range.
                    back.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_back_raw, R.color.white));
                    pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    StatusBarUtils.setTranslucent(mContext, alpha, null);
                } else {
                    // The guard makes the switch to dark icons and a fully opaque bar run once
                    // after passing 500px; scrolling back under 500 lowers alpha again, so the
                    // next crossing repeats it.
                    if (alpha < 255) {
                        alpha = 255;
                        back.setImageDrawable(ViewUtils.getTintedDrawable(R.drawable.icon_back_raw, R.color.toolbar_title_color));
                        pageTitle.setTextColor(ContextCompat.getColor(mContext, R.color.toolbar_title_color));
                        titleLayout.setAlpha(1);
                        StatusBarUtils.setTranslucent(mContext, 255, null);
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
     * Binds one task into the header view with the same state rules as TaskAdapter.convert, but
     * the day number is forced white, the content text is never hidden, and the image size is
     * recomputed here instead of being passed in.
     */
    public final void bindTaskItem(View view, KeepTaskBean item) {
        TextView dayNum = (TextView) ViewUtils.findView(view, R.id.day_num);
        dayNum.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        ViewUtils.setText(dayNum, item.dayNum);
        TextView tvTitle = (TextView) ViewUtils.findView(view, R.id.tv_title);
        tvTitle.setText(item.title);
        TextView tvSubTitle = (TextView) ViewUtils.findView(view, R.id.item_title);
        tvSubTitle.setTextSize(15);
        tvSubTitle.setTextColor(ContextCompat.getColor(mContext, R.color.title_normal_color));
        tvSubTitle.setText(item.content);
        int padding = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 40);
        int imageHeight = (int) (padding * 0.53731346F);
        FrameLayout contentLayout = (FrameLayout) ViewUtils.findView(view, R.id.content_layout);
        // Only image and video notes show the media block; any other noteType hides it.
        if (TextUtils.equals("image", item.noteType) || TextUtils.equals("video", item.noteType)) {
            contentLayout.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) ViewUtils.findView(view, R.id.item_image);
            ImageView showFullView = (ImageView) ViewUtils.findView(view, R.id.show_full_view);
            TextView imageIndex = (TextView) ViewUtils.findView(view, R.id.image_index);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            lp.height = imageHeight;
            // Only the first image is loaded; the tag carries the whole task so clickView in this
            // fragment can tell which task was tapped.
            if (item.images != null && !item.images.isEmpty()) {
                ImageLoader.loadImage(mContext, ImageUrlUtils.getSizedUrl(item.images.get(0), ImageUrlUtils.ImageSize.S640),
                        imageView, padding, imageHeight);
                imageView.setTag(R.id.img_source_url, item);
                imageView.setOnClickListener(this);
            }
            if (item.visible) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }

            // A video cover is loaded into the same ImageView after the first image and replaces
            // its click listener with one that plays videoUrl fullscreen.
            if (!TextUtils.isEmpty(item.videoCoverImage)) {
                showFullView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, item.videoCoverImage, imageView, padding, imageHeight);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Jzvd.startFullscreenDirectly(mContext, ListFullPlayer.class,
                                item.videoUrl, "");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                showFullView.setVisibility(View.GONE);
            }
            // e.g. three images show "1/3"; a single image hides the counter.
            if (item.images != null && item.images.size() > 1) {
                imageIndex.setText("1/" + item.images.size());
                imageIndex.setVisibility(View.VISIBLE);
            } else {
                imageIndex.setVisibility(View.GONE);
            }
        } else {
            contentLayout.setVisibility(View.GONE);
        }
        VoiceView voiceView = (VoiceView) ViewUtils.findView(view, R.id.voice_view);
        if (TextUtils.equals("voice", item.noteType)) {
            // The VoiceBean is built once and cached on the task, so rebinding reuses it;
            // voiceDuration 12 gives max 12000.
            if (item.voiceBean == null) {
                item.voiceBean = new VoiceBean();
                item.voiceBean.url = item.voiceUrl;
                item.voiceBean.max = item.voiceDuration * 1000;
            }
            // A task that is not visible shows the lock icon and its play button is disabled.
            if (item.visible) {
                voiceView.getmPlay().setImageResource(R.drawable.voice_play);
            } else {
                voiceView.getmPlay().setImageResource(R.drawable.task_voice_lock);
            }
            voiceView.getmPlay().setEnabled(item.visible);
            voiceView.setVisibility(View.VISIBLE);
            voiceView.setData(item.voiceBean);
        } else {
            voiceView.setVisibility(View.GONE);
        }
        int titleColor = ContextCompat.getColor(mContext, R.color.title_dark_color);
        int subtitleColor = ContextCompat.getColor(mContext, R.color.title_normal_color);
        int disabledColor = ContextCompat.getColor(mContext, R.color.news_title_read);
        View btnKeepLayout = ViewUtils.findView(view, R.id.btn_keep_layout);
        ImageView btnKeep = (ImageView) ViewUtils.findView(view, R.id.keep_image);
        View topView = ViewUtils.findView(view, R.id.top_view);
        // hasKeep wins over visible: a kept task is always enabled with the checked icon, a
        // visible one gets the normal icon, and any other task is greyed out and disabled.
        if (item.hasKeep) {
            btnKeepLayout.setEnabled(true);
            voiceView.setEnabled(true);
            tvTitle.setTextColor(titleColor);
            tvSubTitle.setTextColor(subtitleColor);
            topView.setBackgroundResource(R.color.task_bg_white);
            btnKeep.setImageResource(R.drawable.task_action_btn_checked);
        } else {
            if (item.visible) {
                tvTitle.setTextColor(titleColor);
                tvSubTitle.setTextColor(subtitleColor);
                voiceView.setEnabled(true);
                btnKeepLayout.setEnabled(true);
                topView.setBackgroundResource(R.color.task_bg_white);
                btnKeep.setImageResource(R.drawable.task_action_btn_normal);
            } else {
                voiceView.setEnabled(false);
                voiceView.setEnabled(false);
                tvTitle.setTextColor(disabledColor);
                tvSubTitle.setTextColor(disabledColor);
                btnKeepLayout.setEnabled(false);
                topView.setBackgroundResource(R.color.news_title_read);
                btnKeep.setImageResource(R.drawable.task_action_btn_disable);
            }
        }
    }

    /**
     * Adds the header only when keepInfo is present and rebinds the same view on later refreshes;
     * without keepInfo the header is removed and the field cleared, so the next keepInfo inflates
     * a fresh one.
     */
    public void showKeepHeader(KeepTaskListBean keepTaskListBean, KeepTaskBean item) {
        if (keepTaskListBean.keepInfo != null) {
            if (headerView == null) {
                headerView = inflater.inflate(R.layout.layout_keep_header2, null);
                recyclerAdapter.addHeaderView(headerView);
            }
            ImageView keepThumb = (ImageView) ViewUtils.findView(headerView, R.id.keep_thumb);
            TextView tvKeepTitle = (TextView) ViewUtils.findView(headerView, R.id.tv_keep_title);
            TextView daysLabel = (TextView) ViewUtils.findView(headerView, R.id.days_label);
            ViewUtils.setText(daysLabel, keepTaskListBean.keepInfo.taskNum);
            tvKeepTitle.setText(keepTaskListBean.title);
            ImageLoader.displayImage(mContext, keepTaskListBean.keepInfo.imageUrl, keepThumb);
            // The page title takes the keep's name, while the header title text takes the list's
            // title.
            setPageTitle(keepTaskListBean.keepInfo.name);
            // item is null when no task was taken from the result, and then the task part of the
            // header is not rebound.
            if (item != null) {
                bindTaskItem(headerView, item);
            }
        } else {
            if (headerView != null) {
                recyclerAdapter.removeHeaderView(headerView);
                headerView = null;
            }
        }
    }


    @Override
    public void requestData(final boolean isRefresh) {
        HttpUtil.request(this, keepsService.keepTaskList(paramMap), new HttpResponse<JsonObject>() {

            @Override
            public void onFailure(HttpCode code) {
                // Undoes the advance made by interceptLoad, so a retry asks for the same offset.
                if (!isRefresh) {
                    pageIndex -= pageSize;
                }
                finishLoading(isRefresh);
                if (isAdded()) {
                    showErrorState();
                }
            }

            @Override
            public void onSuccess(JsonObject result) {
                KeepTaskListBean keepTaskListBean = null;
                try {
                    // If parsing throws, the error state is shown and keepTaskListBean stays null,
                    // so the block below is skipped.
                    keepTaskListBean = gson.fromJson(result.toString(), KeepTaskListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    finishLoading(isRefresh);
                    if (isAdded()) {
                        showErrorState();
                    }
                }
                if (keepTaskListBean != null) {
                    // The header only changes on refresh; load-more results are only appended to
                    // the list.
                    if (isRefresh) {
                        KeepTaskBean item = null;
                        // A task is moved into the header only when there is keepInfo, because
                        // without it showKeepHeader adds no header.
                        if (keepTaskListBean.keepInfo != null) {
                            // The first task is shown in the header instead of the list
                            if (keepTaskListBean.taskList != null && keepTaskListBean.taskList.result != null
                                    && !keepTaskListBean.taskList.result.isEmpty()) {
                                item = keepTaskListBean.taskList.result.get(0);
                                keepTaskListBean.taskList.result.remove(0);
                            }
                        }
                        showKeepHeader(keepTaskListBean, item);
                    }

                    // The first task has already been removed here on refresh, so handleResult
                    // gets the remaining tasks.
                    if (keepTaskListBean.taskList != null) {
                        handleResult(keepTaskListBean.taskList, isRefresh);
                    }

                }
            }
        });
    }
}
