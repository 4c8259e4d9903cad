/*
 * Shows one time-album task: its subtask list, a progress bar and a horizontal book carousel that
 * turns its own pages, plus a share button. initView binds the views and starts three independent
 * requests through HttpUtil and TimeAlbumService: task detail, album share data and album books.
 * Only the task-detail result switches between the loading, content and failed views. Page
 * flipping runs on a main-looper Handler every 4 seconds. It pauses while the user drags the
 * carousel and stops in onStop. A share-success broadcast tagged "taskAction" reports the share to
 * the server and then reloads the detail, while onStop/onStart reload the detail after the page
 * returns to the foreground.
 */
package com.telnetor.android.ui.timealbum.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.CusPagerSnapHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.telnetor.android.api.TimeAlbumService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.bean.TABook;
import com.telnetor.android.ui.bean.TaAlbumBean;
import com.telnetor.android.ui.bean.TaBody;
import com.telnetor.android.ui.timealbum.adapter.TABookAdapter;
import com.telnetor.android.ui.timealbum.bean.TaskDetailBean;
import com.telnetor.android.ui.timealbum.bean.TaskItemBean;
import com.telnetor.android.ui.timealbum.widget.CusLayoutManager;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

/**
 * 任务详情
 */
public class TimealbumTaskFragment extends BaseFragment {

    /**
     * Read from the "taskId" argument; when empty, loadTaskDetail sends nothing and the loading
     * view stays on screen.
     */
    public String taskId;
    /**
     * Read from the "code" argument and sent as "code" in the share, album and content-share
     * requests; when empty, both share requests are skipped.
     */
    public String albumCode;
    public RecyclerView taskList;
    public TelnetorAdapter taskAdapter;
    public LinearLayout headerLayout;
    public NestedScrollView scrollView;
    public ImageView shareButton;
    /**
     * Pixel equivalent of 120dp; the title bar appears once the scroll view is scrolled past it.
     */
    public int scrollThreshold;
    public View titleBar;
    public ImageView sideButton;
    public ImageView coverImage;
    public TextView pageIndicator;
    public TextView progressText;
    public View processPanel;
    public TextView receiveCountText;
    public TextView actionText;
    @APIService
    TimeAlbumService timeAlbumService;
    public View progressBar;
    public ImageView progressIcon;
    public View progressTrack;
    /**
     * Remembered from the last clicked subtask of type "share" and added to the content-share
     * report in requestTaskShare.
     */
    public String shareTaskId = "";
    public ImageView bottomImage;
    public CommonDialog dialog;
    /**
     * Set in onStop and consumed in onStart, so returning to the page fetches the task detail
     * again.
     */
    public boolean needsReload = false;

    @Override
    public int getLayout() {
        return R.layout.fragment_timealbum_task;
    }

    @Override
    public void initView(View mContentView) {
        // getArguments must be non-null here; a missing key simply leaves the field null.
        this.taskId = this.getArguments().getString("taskId");
        this.albumCode = this.getArguments().getString("code");
        this.taskList = ViewUtils.findView(mContentView, R.id.tsak_list);
        this.headerLayout = ViewUtils.findView(mContentView, R.id.header_layout);
        this.scrollView = ViewUtils.findView(mContentView, R.id.content);
        this.shareButton = ViewUtils.findView(mContentView, R.id.btnShare);
        this.titleBar = ViewUtils.findView(mContentView, R.id.title_bar);
        this.sideButton = ViewUtils.findView(mContentView, R.id.iv_side);
        this.coverImage = ViewUtils.findView(mContentView, R.id.image);
        this.bookList = ViewUtils.findView(mContentView, R.id.recycler);
        this.initBookList();
        this.pageIndicator = ViewUtils.findView(mContentView, R.id.tv_page);
        this.progressText = ViewUtils.findView(mContentView, R.id.tv_process);
        this.processPanel = ViewUtils.findView(mContentView, R.id.rl_process);
        this.receiveCountText = ViewUtils.findView(mContentView, R.id.btn_open);
        this.actionText = ViewUtils.findView(mContentView, R.id.tv_done);
        this.progressBar = ViewUtils.findView(mContentView, R.id.pb_progress);
        this.progressIcon = ViewUtils.findView(mContentView, R.id.iv_child);
        this.progressTrack = ViewUtils.findView(mContentView, R.id.progressBg);
        this.bottomImage = ViewUtils.findView(mContentView, R.id.iv_bottom);
        this.scrollThreshold = ViewUtils.dp2px(mContext, 120.0f);
        // Used as the scroll distance for an odd-numbered page step in autoScrollTask.
        this.itemWidth = ViewUtils.dip2px(mContext, 312.0f);
        // 计算自动翻页时的滚动距离
        final int firstOffset = (ViewUtils.getScreenWidth(mContext) - this.itemWidth) / 2;
        // Worked example: a 1080px screen with a 312dp item of 936px gives firstOffset
        // (1080-936)/2 = 72, so centerScrollOffset = 72 + 936 = 1008px.
        this.centerScrollOffset = firstOffset + ViewUtils.dp2px(mContext, 312.0f);
        // Listener that only toggles the compact title bar depending on how far the page is
        // scrolled.
        this.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY > this.scrollThreshold) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
        });
        // Routed to clickView, where tv_done finishes the hosting activity.
        this.actionText.setOnClickListener(this);
        // Binds each TaskItemBean row. A status of 1 greys out and disables the button; any other
        // status tags the row's item on the button so clickView can read it back.
        this.taskAdapter = new TelnetorAdapter(R.layout.adapter_task_item) {
            public void bindItem(BaseViewHolder holder, TaskItemBean item) {
                ImageView icon = holder.getView(R.id.item_icon);
                TextView title = holder.getView(R.id.item_title);
                TextView subTitle = holder.getView(R.id.item_subtitle);
                TextView buttonText = holder.getView(R.id.item_button);
                ImageLoader.loadImage(mContext, item.icon, icon);
                if (!TextUtils.isEmpty(item.title)) {
                    title.setText(item.title);
                } else {
                    title.setText("");
                }
                if (!TextUtils.isEmpty(item.subTitle)) {
                    ViewUtils.setText(subTitle, item.subTitle);
                } else {
                    subTitle.setText("");
                }
                if (!TextUtils.isEmpty(item.button)) {
                    buttonText.setVisibility(View.VISIBLE);
                    buttonText.setText(item.button);
                } else {
                    buttonText.setVisibility(View.GONE);
                }
                // A disabled button does not deliver clicks, so a tag or listener left over from a
                // recycled row cannot fire for a status-1 item.
                if (item.status == 1) {
                    buttonText.setEnabled(false);
                    buttonText.setBackgroundResource(R.drawable.bg_radius15_5_dddddd);
                } else {
                    buttonText.setEnabled(true);
                    buttonText.setBackgroundResource(R.drawable.bg_radius15_5_ff4000);
                    buttonText.setTag(item);
                    buttonText.setOnClickListener(TimealbumTaskFragment.this);
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (TaskItemBean) item);
            }
        };
        LinearLayoutManager taskLayoutManager = new LinearLayoutManagerWrapper(mContext);
        taskLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.taskList.setLayoutManager(taskLayoutManager);
        this.taskList.setAdapter(this.taskAdapter);
        // Starts all three requests at once; their responses can arrive in any order and update
        // the page independently.
        reloadAll();
        this.initStatus();
        this.registerShareReceiver();
        // Loading view stays until loadTaskDetail succeeds or fails.
        this.showOnlyView(v_loading);
    }

    /**
     * 初始化状态栏及标题栏边距
     */
    public final void initStatus() {
        // Makes the status bar translucent, so content begins under it and the header and buttons
        // are pushed down by its height.
        StatusBarUtils.setTranslucentStatus(mContext, null);
        int padding = ViewUtils.getStatusBarHeight(mContext);
        // Example: a 72px status bar plus 50dp at density 3 (150px) gives 222px, used both as the
        // header's top padding and as the title bar height.
        int headerpadding = ViewUtils.dp2px(mContext, 50.0f) + padding;
        headerLayout.setPadding(0, headerpadding, 0, 0);
        // The casts require the title bar, back, share and side buttons to sit directly inside a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
        layoutParams.height = headerpadding;
        FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) back.getLayoutParams();
        backParams.topMargin = padding;
        FrameLayout.LayoutParams shareParams = (FrameLayout.LayoutParams) shareButton.getLayoutParams();
        shareParams.topMargin = padding;
        FrameLayout.LayoutParams moreParams = (FrameLayout.LayoutParams) sideButton.getLayoutParams();
        moreParams.topMargin = padding;
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.tv_done:
                mContext.finish();
                break;
            case R.id.btnShare:
                // The tag is set by showShareButton. Clearing shareAction keeps the resulting
                // broadcast from being treated as a task share.
                ShareModel tagShareModel = (ShareModel) v.getTag();
                if (tagShareModel != null) {
                    tagShareModel.shareAction = "";
                    tagShareModel.friendImageUrl = tagShareModel.wbImage;
                    mContext.share(tagShareModel, 0L);
                }
                break;
            case R.id.item_button:
                // Handles the subtask item tagged in bindItem. A url takes precedence, then type
                // "share", then a review dialog when review content exists; otherwise nothing
                // happens.
                final TaskItemBean item = (TaskItemBean) v.getTag();
                if (item != null) {
                    if (!TextUtils.isEmpty(item.url)) {
                        goActionPage(item.url);
                    } else if (TextUtils.equals("share", item.type)) {
                        // Stored so requestTaskShare can report which task was shared after the
                        // "taskAction" broadcast arrives.
                        this.shareTaskId = item.taskId;
                        // Reuses the album share model fetched by loadAlbumShare; without it, a
                        // share-type task click does nothing.
                        ShareModel tagShareModel2 = (ShareModel) this.shareButton.getTag();
                        if (tagShareModel2 != null) {
                            tagShareModel2.friendImageUrl = tagShareModel2.wbImage;
                            tagShareModel2.shareAction = "taskAction";
                            mContext.share(tagShareModel2, 0L);
                        }
                    } else if (!TextUtils.isEmpty(item.reViewContent)) {
                        showTaskDialog(item);
                    }
                    break;
                }
                break;
            case R.id.retry_load:
                // Shows the loading view again and repeats all three requests after a failure.
                showOnlyView(v_loading);
                reloadAll();
                break;
            default:
                break;
        }
    }

    /**
     * Called only after the share request succeeds, so the button stays hidden and inert until
     * share data exists.
     */
    public final void showShareButton(final ShareModel shareModel) {
        this.shareButton.setOnClickListener(this);
        shareButton.setTag(shareModel);
        this.shareButton.setVisibility(View.VISIBLE);
    }

    /**
     * Tints the back, share and side icons white for display over the cover image.
     */
    public final void tintIcons() {
        this.back.setImageDrawable(ViewUtils.tintDrawable(R.mipmap.icon_back_black, R.color.white));
        this.shareButton.setImageDrawable(ViewUtils.tintDrawable(R.mipmap.icon_share, R.color.white));
        this.sideButton.setImageDrawable(ViewUtils.tintDrawable(R.mipmap.icon_side, R.color.white));
    }

    /**
     * Fills the page from the task detail. Status 0 shows the progress panel; any other status
     * hides it and shows the done action instead.
     */
    public final void bindTaskDetail(TaskDetailBean taskDetail) {
        if (taskDetail.subTasks != null && !taskDetail.subTasks.isEmpty()) {
            this.taskList.setVisibility(View.VISIBLE);
            this.taskAdapter.setItems(taskDetail.subTasks);
        } else {
            this.taskList.setVisibility(View.GONE);
        }
        // Bottom image is shown whenever a detail has loaded, regardless of status.
        this.bottomImage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(taskDetail.imageUrl)) {
            ImageLoader.loadImage(mContext, taskDetail.imageUrl, this.coverImage);
        }
        if (taskDetail.status == 0) {
            this.processPanel.setVisibility(View.VISIBLE);
            StringBuilder progressBuilder = new StringBuilder();
            if (taskDetail.process != null) {
                if (!TextUtils.isEmpty(taskDetail.process.processText)) {
                    progressBuilder.append(taskDetail.process.processText);
                }
                // Progress text is the optional prefix followed by "received/total", for example
                // "already received 3/10".
                progressBuilder.append(taskDetail.process.receiveNumber).append("/").append(taskDetail.process.totalNumber);
                // Compared as a string, so only a literal "0" hides the bar and the count.
                if (TextUtils.equals("0", taskDetail.process.receiveNumber)) {
                    this.progressBar.setVisibility(View.GONE);
                    receiveCountText.setVisibility(View.GONE);
                } else {
                    this.progressBar.setVisibility(View.VISIBLE);
                    this.progressIcon.setVisibility(View.VISIBLE);
                    receiveCountText.setText(taskDetail.process.receiveNumber + "");
                }
                try {
                    // Example: "3" and "10" give 0.3. On a NumberFormatException the previous
                    // ratio is kept.
                    this.progressRatio = Float.parseFloat(taskDetail.process.receiveNumber) / Float.parseFloat(taskDetail.process.totalNumber);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                this.progressText.setText(progressBuilder.toString());
                this.actionText.setVisibility(View.GONE);
                // Track width is measured once and cached; the first time it is read in a posted
                // Runnable, after the view has been laid out.
                if (this.progressWidth == 0) {
                    this.progressTrack.post(new Runnable() {
                        @Override
                        public void run() {
                            progressTrack.measure(0, 0);
                            // getWidth returns the laid-out width, which is available once the
                            // posted Runnable runs after layout.
                            progressWidth = progressTrack.getWidth();
                            updateProgressWidth(progressRatio, progressWidth);
                        }
                    });
                } else {
                    updateProgressWidth(this.progressRatio, this.progressWidth);
                }
            }
        } else {
            this.processPanel.setVisibility(View.GONE);
            this.actionText.setVisibility(View.VISIBLE);
        }

    }

    public float progressRatio;

    public int progressWidth = 0;

    /**
     * Sets the filled bar to width times ratio, for example 600px × 0.3 = 180px. The count text is
     * revealed only when the ratio is above zero.
     */
    public final void updateProgressWidth(final float progressRatio, final int width) {
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        progressParams.width = (int) (width * progressRatio);
        progressBar.setLayoutParams(progressParams);
        if (progressRatio > 0) {
            receiveCountText.setVisibility(View.VISIBLE);
        }
    }

    public RecyclerView bookList;
    public TABookAdapter bookAdapter;

    public int centerScrollOffset;
    public int itemWidth;

    /**
     * Defaults to 18 and is replaced by the album's book count before loadBooks runs. Index 0 is
     * the cover and bookCount-1 is the back cover.
     */
    public int bookCount = 18;

    /**
     * Sets up the horizontal book list with a pager snap helper. A scroll listener keeps the page
     * label in step, and a touch listener pauses flipping during drags.
     */
    public final void initBookList() {
        this.bookAdapter = new TABookAdapter(null);
        CusLayoutManager layoutManager = new CusLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        bookList.setLayoutManager(layoutManager);
        bookList.setAdapter(this.bookAdapter);
        final SnapHelper snapHelper = new CusPagerSnapHelper();
        snapHelper.attachToRecyclerView(bookList);
        bookList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // -1 when no item is fully visible. In that case the previous position is reused,
                // except that coming from the second-to-last page assumes the back cover was
                // reached.
                int currentPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (currentPosition == -1) {
                    if (lastPosition == bookCount - 2) {
                        currentPosition = bookCount - 1;
                    } else {
                        currentPosition = lastPosition;
                    }
                }
                // The label changes only when the position actually moves. currentPage is synced
                // so auto-flipping continues from where the user left off.
                if (lastPosition != currentPosition) {
                    lastPosition = currentPosition;
                    currentPage = currentPosition;
                    // With 18 books: 0 shows the cover label, 17 shows the back-cover label and 5
                    // shows "第5页".
                    int pageIndex = currentPosition % bookCount;
                    if (pageIndex == 0) {
                        pageIndicator.setText("封面");
                    } else if (pageIndex == bookCount - 1) {
                        pageIndicator.setText("封底");
                    } else {
                        pageIndicator.setText("第" + pageIndex + "页");
                    }
                    Logger.i("lastItemPosition-->" + currentPosition);
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // 拖拽时暂停自动翻页，松手后恢复
        bookList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(autoScrollTask);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.postDelayed(autoScrollTask, 4000);
                }
                return false;
            }
        });
    }

    /**
     * Needs icons.size() to be at least bookCount; loadAlbum sets bookCount to the list size just
     * before calling this. Inner pages 1, 3, 5… get type 3, and pages 2, 4… get type 4.
     */
    public final void loadBooks(List<String> icons) {
        List<TABook> books = new ArrayList<>();
        for (int i = 0; i < this.bookCount; i++) {
            String url = icons.get(i);
            TABook book = new TABook();
            book.url = ImageUrlUtils.getSizedUrl(url, ImageUrlUtils.ImageSize.S1080P);
            // 封面和封底
            if (i == 0 || i == bookCount - 1) {
                book.itemType = 2;
            } else if (pageParity(i) == 0) {
                book.itemType = 3;
            } else {
                book.itemType = 4;
            }
            books.add(book);
        }
        this.bookAdapter.setItems(books);
        this.pageIndicator.setVisibility(View.VISIBLE);
        this.pageIndicator.setText("封面");
        // Removing before posting keeps only one pending flip when books are loaded again.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, 4000);
    }


    /**
     * Posts to the main looper because the Runnable touches views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public int currentPage = 0; // 当前自动翻页的位置
    /**
     * Last position reported by the scroll listener, used when no item is fully visible.
     */
    public int lastPosition; // 上次的位置

    /**
     * Advances one page per run and reposts itself every 4 seconds. The chain stops once the data
     * size no longer equals bookCount, or when onStop or a touch removes it.
     */
    public Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (bookList != null && bookAdapter.getData().size() == bookCount) {
                currentPage++;
                // After the back cover, for example a 19th step with 18 books, the list jumps
                // without animation back to the cover and the label resets.
                if (currentPage == bookCount) {
                    currentPage = 0;
                    lastPosition = 0;
                    bookList.scrollToPosition(currentPage);
                    pageIndicator.setText("封面");
                } else if (currentPage == bookCount - 1) {
                    // 滚动到封底
                    bookList.smoothScrollToPosition(bookCount - 1);
                } else {
                    // Odd pages (1, 3, 5…) move by centerScrollOffset; even pages move by one item
                    // width, the same as when centerScrollOffset is not positive.
                    if (pageParity(currentPage) == 0) {
                        if (centerScrollOffset > 0) {
                            bookList.smoothScrollBy(centerScrollOffset, 0);
                        } else {
                            bookList.smoothScrollBy(itemWidth, 0);
                        }

                    } else {
                        bookList.smoothScrollBy(itemWidth, 0);
                    }
                }
                handler.postDelayed(autoScrollTask, 4000);
            }
        }
    };

    /**
     * 内页奇偶性，第 1 页为 0
     */
    public final int pageParity(int pos) {
        return (pos - 1) % 2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts flipping only when all books are loaded, removing first so two chains never
        // run.
        if (bookList != null && bookAdapter.getData().size() == bookCount) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 4000);
        }
    }

    @Override
    public void onStop() {
        // Marks the detail for reload and stops page flipping while the page is not visible.
        super.onStop();
        // 返回页面时需要刷新任务详情
        needsReload = true;
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is initialised at construction, so it is registered in initView and
        // unregistered here.
        if (this.shareReceiver != null) {
            mContext.unregisterReceiver(this.shareReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared before the request, so a later onStart does not reload again unless onStop ran
        // in between.
        if (this.needsReload) {
            this.needsReload = false;
            // 重新加载任务详情
            this.loadTaskDetail();
        }

    }

    /**
     * Only loadTaskDetail affects the loading and failed views; failures of the other two requests
     * are silent.
     */
    public final void reloadAll() {
        this.loadTaskDetail();
        this.loadAlbumShare();
        this.loadAlbum();
    }

    /**
     * 加载时光册分享
     */
    public final void loadAlbumShare() {
        // Body is {"form":{"code":albumCode}}. A non-null model reveals the share button, and
        // failure leaves the button untouched.
        if (TextUtils.isEmpty(this.albumCode)) {
            return;
        }
        String jsonBody = "{}";
        HashMap<String, Object> queryBean = new HashMap<>();
        if (!TextUtils.isEmpty(this.albumCode)) {
            HashMap<String, Object> queryForm = new HashMap<>();
            queryForm.put("code", this.albumCode);
            queryBean.put("form", queryForm);
            jsonBody = JsonUtils.toJson(queryBean);
        }

        RequestBody body = RequestBodyFactory.create(jsonBody);
        HttpUtil.request(this, timeAlbumService.timeBookEventAlbumShare(body), new HttpResponse<ShareModel>() {
            @Override
            public void onSuccess(ShareModel shareModel) {
                if (shareModel != null) {
                    showShareButton(shareModel);
                }
            }

            @Override
            public void onFailure(HttpCode cbkCode) {

            }
        });
    }

    /**
     * 加载时光书信息
     */
    public final void loadAlbum() {
        // Sends the album code wrapped in TaBody. A non-empty book list first resizes bookCount,
        // then builds the carousel.
        TaBody.Vo body = new TaBody.Vo();
        body.code = this.albumCode;
        TaBody params = new TaBody(body);
        HttpUtil.request(this, timeAlbumService.getTaAlbum(params), new HttpResponse<TaAlbumBean>() {
            @Override
            public void onSuccess(TaAlbumBean taAlbumBean) {
                if (taAlbumBean != null && taAlbumBean.books != null && !taAlbumBean.books.isEmpty()) {
                    bookCount = taAlbumBean.books.size();
                    loadBooks(taAlbumBean.books);
                }
            }

            @Override
            public void onFailure(HttpCode cbkCode) {

            }
        });
    }

    /**
     * 加载任务详情
     */
    public final void loadTaskDetail() {
        // Posts {"taskId": taskId}. On success it shows the content and side button and binds the
        // detail; on a null body or failure it shows the failed view, whose retry calls reloadAll.
        if (TextUtils.isEmpty(this.taskId)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", this.taskId);
        HttpUtil.request(this, timeAlbumService.timeBookTask(params), new HttpResponse<TaskDetailBean>() {
            @Override
            public void onSuccess(TaskDetailBean taskDetailBean) {
                if (taskDetailBean != null) {
                    tintIcons();
                    showOnlyView(v_content);
                    sideButton.setVisibility(View.VISIBLE);
                    tintIcons();
                    showOnlyView(v_content);
                    bindTaskDetail(taskDetailBean);
                } else {
                    showOnlyView(v_loadfailed);
                }
            }

            @Override
            public void onFailure(HttpCode cbkCode) {
                showOnlyView(v_loadfailed);
            }
        });
    }

    /**
     * 注册分享监听
     */
    public final void registerShareReceiver() {
        // Registered as not exported, so the share-success broadcast is received only from within
        // the app and the system.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("weixin.share.success.action");
        mContext.registerReceiver(this.shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 微信分享成功回调
     */
    public final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Only shares started from a task button carry shareAction "taskAction". Clearing
            // needsReload leaves the reload to requestTaskShare after the server accepts the
            // share.
            if (TextUtils.equals("weixin.share.success.action", intent.getAction()) && TextUtils.equals(intent.getStringExtra("shareAction"), "taskAction")) {
                needsReload = false;
                requestTaskShare();
            }
        }
    };


    /**
     * Body is {"form":{"code":…,"taskId":…}}, with taskId left out when no share task was clicked.
     * A non-null response reloads the detail so the new progress shows.
     */
    public final void requestTaskShare() {
        if (TextUtils.isEmpty(this.albumCode)) {
            return;
        }
        String jsonBody = "{}";
        HashMap<String, Object> queryBean = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();
        if (!TextUtils.isEmpty(this.albumCode)) {
            query.put("code", this.albumCode);
        }
        if (!TextUtils.isEmpty(this.shareTaskId)) {
            query.put("taskId", this.shareTaskId);

        }
        if (!query.isEmpty()) {
            queryBean.put("form", query);
            jsonBody = JsonUtils.toJson(queryBean);
        }
        RequestBody body = RequestBodyFactory.create(jsonBody);
        HttpUtil.request(this, timeAlbumService.timeBookContentShare(body), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    loadTaskDetail();
                }

            }

            @Override
            public void onFailure(HttpCode cbkCode) {

            }
        });
    }

    private void onDialogClick(TaskItemBean taskItem, View v) {
        // Only the accept action (the dialog's one button, tvCancel, labelled reViewButton) dismisses the
        // dialog and navigates. Every click is still tracked.
        if (v.getId() == R.id.tvCancel) {
            this.dialog.dismiss();
            goActionPage(taskItem.reViewUrl);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passes the review title, content and button label under titleTag, messageTag and cancelTag.
     * The dialog is kept in a field so onDialogClick can dismiss it, and it also closes on an
     * outside touch.
     */
    public final void showTaskDialog(final TaskItemBean taskItem) {
        this.dialog = new CommonDialog();
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setOnClickListener(v -> onDialogClick(taskItem, v));
        Bundle messageBundle = new Bundle();
        messageBundle.putString("titleTag", taskItem.reViewTitle);
        messageBundle.putString("messageTag", taskItem.reViewContent);
        messageBundle.putString("cancelTag", taskItem.reViewButton);
        this.showDialog(messageBundle, this.dialog);
    }
}
