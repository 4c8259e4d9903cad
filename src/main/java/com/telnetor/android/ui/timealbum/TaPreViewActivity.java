/*
 * Shows an album, fetched for the "code" intent parameter, as a horizontal pager of page images
 * that advances every four seconds, with a bottom bar for a print action and sharing. initView
 * binds views and builds the pager. initData loads the pages and asks for share info. The share
 * reply, on success or failure, leads to the print-status request, and that reply decides which
 * bottom bar shows. The auto-scroll runnable runs on a main-looper handler: it is posted after
 * loading, on resume and on touch release, and removed on pause, stop and touch down. The scroll
 * listener and the runnable share currentPosition, so both agree on the current page.
 */
package com.telnetor.android.ui.timealbum;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.CusPagerSnapHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.telnetor.android.api.TimeAlbumService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.bean.TABook;
import com.telnetor.android.ui.bean.TAPrintBean;
import com.telnetor.android.ui.bean.TaAlbumBean;
import com.telnetor.android.ui.bean.TaBody;
import com.telnetor.android.ui.timealbum.adapter.TABookAdapter;
import com.telnetor.android.ui.timealbum.widget.CusLayoutManager;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ImageUrlUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

public class TaPreViewActivity extends BaseActivity {

    public FrameLayout titleBar;
    public ImageView leftImage;
    public ImageView rightImage;
    public BGABanner banner;
    public RecyclerView recyclerView;
    public TextView pageIndicator;
    public TextView printTextView;
    public TextView shareButton;
    public FrameLayout bottomBar;
    public ConstraintLayout bottomLayout;
    public TextView bottomText;
    public ImageView shareIcon;
    @APIService
    TimeAlbumService taService;
    public TABookAdapter adapter;
    /**
     * Default page count. loadAlbum replaces it with the number of album images, and the
     * auto-scroll and onResume act only when the adapter holds exactly that many items.
     */
    public int pageCount = 18;
    public int currentPosition = 0;
    /**
     * Both are in pixels: itemWidth is one 312dp page, and firstOffset is the step the auto-scroll
     * uses when the next page has an odd index. Both are set in initView.
     */
    public int itemWidth, firstOffset;
    public String travelCode;
    public String actionUrl;
    public ShareModel shareModel;
    public String printText;
    // Turns the album one page every four seconds and jumps back to the cover after the last page.
    public Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            if (recyclerView == null) {
                return;
            }
            // Skips until the album is loaded. Returning here also ends the repeat chain, because
            // the repost at the end is not reached.
            if (adapter.getData().size() != pageCount) {
                return;
            }
            currentPosition++;
            // Past the back cover: with six pages the index runs 1 to 5 and then reaches 6, so it
            // jumps to the cover without animation and shows the cover label.
            if (currentPosition == pageCount) {
                currentPosition = 0;
                recyclerView.scrollToPosition(currentPosition);
                pageIndicator.setText("封面");
            } else if (currentPosition == pageCount - 1) {
                recyclerView.smoothScrollToPosition(pageCount - 1);
            } else {
                // Moving to an odd index (parity 0, such as 1 or 3) scrolls by firstOffset, which
                // is 72 + 936 = 1008px on a 1080px screen with 936px pages. Moving to an even
                // index scrolls one page width.
                if (getPageParity(currentPosition) == 0) {
                    if (firstOffset > 0) {
                        recyclerView.smoothScrollBy(firstOffset, 0);
                    } else {
                        recyclerView.smoothScrollBy(itemWidth, 0);
                    }
                } else {
                    recyclerView.smoothScrollBy(itemWidth, 0);
                }
            }
            // Reposts itself, so the task keeps running until removeCallbacks is called.
            handler.postDelayed(autoScrollTask, 4000);
        }
    };
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Page last reported by the scroll listener. Each new reading is compared with it, so the
     * label changes only when the page changes.
     */
    public int lastPosition;
    /**
     * Cleared in onStop so that the next onStart requests the print status again. It is true at
     * creation, so the first onStart skips that request.
     */
    public boolean isStarted = true;
    /**
     * Set by the print-status and share replies and never cleared. refreshBottomBar picks its
     * layout from these two flags.
     */
    public boolean hasPrintText, hasShareModel;

    @Override
    public int getLayout() {
        return 2131494044;
    }

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public void initView() {
        // travelCode may be null; requestPrintStatus and requestShareInfo then return without a
        // request.
        travelCode = getStringParameter("code");
        titleBar = findViewById(2131298894);
        leftImage = findViewById(2131298635);
        rightImage = findViewById(2131298619);
        banner = findViewById(2131301135);
        recyclerView = findViewById(R.id.recycler);
        pageIndicator = findViewById(2131301388);
        printTextView = findViewById(2131301399);
        printTextView.setOnClickListener(this);
        shareButton = findViewById(2131301412);
        bottomBar = findViewById(2131298741);
        bottomLayout = findViewById(com.yalantis.ucrop.R.id.layout_bottom);
        bottomText = findViewById(2131301413);
        // Looked up by the same id as rightImage, so both fields refer to one view. That view is
        // the share icon that clickView and showShareModel use.
        shareIcon = findViewById(2131298619);
        shareIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Centres one 312dp page. On a 1080px screen at density 3, itemWidth = 936, padding =
        // (1080 - 936) / 2 = 72 and firstOffset = 72 + 936 = 1008.
        itemWidth = ViewUtils.dpToPx(mContext, 312);
        int width = ViewUtils.getScreenWidth(mContext);
        int padding = (width - itemWidth) / 2;
        int pageGap = ViewUtils.dpToPx(mContext, 312);
        firstOffset = padding + pageGap;
        // The pager is built after the sizes are known. The loading view stays until loadAlbum
        // succeeds or fails.
        setupRecyclerView();
        adjustTopMargins();
        showOnlyView(v_loading);
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        // The print text opens the action page, and retry shows loading and reloads. Both share
        // views pass the ShareModel that showShareModel stored as their tag; before that the tag
        // is null and shareTo does nothing.
        switch (v.getId()) {
            case 2131301399:
                openActionPage();
                break;
            case R.id.retry_load:
                showOnlyView(v_loading);
                loadAlbum();
                break;
            case 2131298619:
            case 2131301412:
                shareTo((ShareModel) v.getTag());
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Both requests start together. The share request then chains the print-status request, so
        // the bottom bar is decided only after the share result is known.
        loadAlbum();
        requestShareInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only after onStop has run is the print status requested again, so the bar can reflect a
        // change made while the activity was stopped.
        if (!isStarted) {
            requestPrintStatus();
            isStarted = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView == null) {
            return;
        }
        if (adapter.getData().size() != pageCount) {
            return;
        }
        // Restarts auto-scroll only for a loaded album; onPause removes it again.
        handler.postDelayed(autoScrollTask, 4000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Besides stopping auto-scroll, marks the stop so that onStart refreshes the print status.
        isStarted = false;
        handler.removeCallbacks(autoScrollTask);
    }

    public final void requestPrintStatus() {
        if (travelCode == null) {
            return;
        }
        TaBody.Vo dataVo = new TaBody.Vo();
        dataVo.code = travelCode;
        TaBody body = new TaBody(dataVo);
        String tag = getClass().getSimpleName();
        // Reply fields are taken only when non-empty, so an empty reply keeps the earlier text and
        // URL. Both outcomes rebuild the bottom bar.
        HttpUtil.request(tag, taService.getPrintStatus(body), new HttpResponse<TAPrintBean>() {

            @Override
            public void onSuccess(TAPrintBean tas) {
                if (tas != null) {
                    if (!TextUtils.isEmpty(tas.text)) {
                        hasPrintText = true;
                        printText = tas.text;
                        printTextView.setText(tas.text);
                    }
                    if (!TextUtils.isEmpty(tas.url)) {
                        actionUrl = tas.url;
                    }
                }
                refreshBottomBar();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                Logger.i(httpCode.getErrMessage());
                refreshBottomBar();
            }
        });
    }

    public final void openActionPage() {
        // Without a URL from the print-status reply, the tap is ignored.
        if (!TextUtils.isEmpty(actionUrl)) {
            goActionPage(actionUrl);
        }
    }

    public final void shareTo(ShareModel model) {
        if (model != null) {
            // The model is changed in place before sharing: the share action is cleared and the
            // friend image is taken from wbImage.
            model.shareAction = "";
            model.friendImageUrl = model.wbImage;
            mContext.share(model, 0L);
        }
    }

    public final void requestShareInfo() {
        if (TextUtils.isEmpty(travelCode)) {
            return;
        }
        // The request body becomes {"form":{"code":travelCode}}; the early return above guarantees
        // the code is set.
        String json0 = "{}";
        HashMap<String, Object> jsonMap0 = new HashMap<>();
        if (!TextUtils.isEmpty(travelCode)) {
            HashMap<String, String> jsonMap = new HashMap<>();
            jsonMap.put("code", travelCode);
            jsonMap0.put("form", jsonMap);
            json0 = JsonUtils.toJson(jsonMap0);
        }
        RequestBody requestBody = RequestBodyFactory.create(json0);
        HttpUtil.request(this, taService.timeBookEventAlbumShare(requestBody), new HttpResponse<ShareModel>() {
            @Override
            public void onSuccess(ShareModel shareModel) {
                if (shareModel != null) {
                    showShareModel(shareModel);
                }
                // Print status is requested after either outcome, so hasShareModel is final before
                // refreshBottomBar runs.
                requestPrintStatus();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                requestPrintStatus();
            }
        });
    }

    public final void refreshBottomBar() {
        // There are four layouts. With both flags, bottomLayout shows the print text. With print
        // only, bottomBar shows the print text and taps open the action page. With share only,
        // bottomBar shows the share label and taps share. With neither, both bars are hidden.
        if (hasShareModel && hasPrintText) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            printTextView.setText(printText);
        } else {
            bottomLayout.setVisibility(View.GONE);
            if (hasPrintText) {
                bottomBar.setVisibility(View.VISIBLE);
                bottomText.setText(printText);
                bottomText.setOnClickListener(actionClickListener);
            } else {
                if (hasShareModel) {
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomText.setText("分享我的纪念册");
                    bottomText.setOnClickListener(shareClickListener);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does the same as openActionPage, for the single bottom bar text.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(actionUrl)) {
                goActionPage(actionUrl);
            }
        }
    };
    /**
     * Shares the stored model; it is attached to bottomText only when a share model exists.
     */
    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            shareTo(shareModel);
        }
    };

    /**
     * Does not redraw the bottom bar itself; the requestPrintStatus call that follows in
     * requestShareInfo does.
     */
    public final void showShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
        shareIcon.setTag(shareModel);
        shareIcon.setVisibility(View.VISIBLE);
        hasShareModel = true;
        shareButton.setTag(shareModel);
    }

    public final void loadAlbum() {
        TaBody.Vo dataVo = new TaBody.Vo();
        dataVo.code = travelCode;
        TaBody body = new TaBody(dataVo);
        String tag = getClass().getSimpleName();
        HttpUtil.request(tag, taService.getTaAlbum(body), new HttpResponse<TaAlbumBean>() {

            @Override
            public void onSuccess(TaAlbumBean albumBean) {
                // A null album or page list leaves the loading view in place and starts no
                // auto-scroll.
                if (albumBean == null || albumBean.books == null) {
                    return;
                }
                TaPreViewActivity.this.showOnlyView(TaPreViewActivity.this.v_content);
                int imageCount = albumBean.books.size();
                // pageCount now matches the adapter size set below, which lets the auto-scroll
                // size checks pass.
                pageCount = imageCount;
                List<TABook> data = new ArrayList<>();
                for (int i = 0; i < pageCount; i++) {
                    String url = albumBean.books.get(i);
                    TABook book = new TABook();
                    // Each URL is passed through getSizedUrl with the S1080P size before it is
                    // stored.
                    url = ImageUrlUtils.getSizedUrl(url, ImageUrlUtils.ImageSize.S1080P);
                    book.url = url;
                    // Cover and back cover use their own item type; inner pages alternate by parity.
                    if (i == 0 || i == pageCount - 1) {
                        // With six pages the types are 2, 3, 4, 3, 4, 2; a single page gets type
                        // 2.
                        book.itemType = 2;
                    } else {
                        int l = getPageParity(i);
                        if (l == 0) {
                            book.itemType = 3;
                        } else {
                            book.itemType = 4;
                        }
                    }
                    data.add(book);
                }
                adapter.setItems(data);
                pageIndicator.setText("封面");
                // Starts the auto-scroll chain only once the pages are in the adapter.
                handler.postDelayed(autoScrollTask, 4000);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                Logger.i("httpError-->" + httpCode);
                // Shows the failure view, whose retry button calls loadAlbum again.
                showOnlyView(v_loadfailed);
            }
        });
    }

    // Parity of a page counted from the first page after the cover.
    public final int getPageParity(int i) {
        // Java's remainder keeps the sign, so i = 0 gives -1, i = 1 or 3 gives 0, and i = 2 or 4
        // gives 1. Callers here pass only indexes of 1 or more.
        return (i - 1) % 2;
    }

    public final void adjustTopMargins() {
        StatusBarUtils.setupStatusBar(mContext, null);
        // Margins are based on the status bar height. With a 72px bar at density 3, the title bar
        // is 72 + 150 = 222px tall, the back, left and right icons sit 72px down, and the banner
        // sits 222 + 345 = 567px down.
        int topGap = ViewUtils.getStatusBarHeight(mContext);
        int iconTopGap = topGap;
        int banTopGap = iconTopGap + ViewUtils.dpToPx(mContext, 50);
        FrameLayout.LayoutParams titleLp = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
        titleLp.height = banTopGap;
        FrameLayout.LayoutParams backLp = (FrameLayout.LayoutParams) back.getLayoutParams();
        backLp.topMargin = iconTopGap;
        FrameLayout.LayoutParams leftAcLp = (FrameLayout.LayoutParams) leftImage.getLayoutParams();
        leftAcLp.topMargin = iconTopGap;
        FrameLayout.LayoutParams rightAcLp = (FrameLayout.LayoutParams) rightImage.getLayoutParams();
        rightAcLp.topMargin = iconTopGap;
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) banner.getLayoutParams();
        ll.topMargin = banTopGap + ViewUtils.dpToPx(mContext, 115);
    }

    public final void setupRecyclerView() {
        // The adapter starts empty; loadAlbum fills it.
        adapter = new TABookAdapter(null);
        CusLayoutManager layoutManager = new CusLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        CusPagerSnapHelper pagerSnapHelper = new CusPagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // No page fully visible: keep the last known page, or assume the back cover after the second to last.
                if (lastItemPosition == -1) {
                    if (lastPosition == pageCount - 2) {
                        lastItemPosition = pageCount - 1;
                    } else {
                        lastItemPosition = lastPosition;
                    }
                }
                // Also sets currentPosition, so auto-scroll resumes from the page the user swiped
                // to.
                if (lastPosition != lastItemPosition) {
                    lastPosition = lastItemPosition;
                    currentPosition = lastItemPosition;
                    // The index is taken modulo pageCount and labelled. With six pages, 0 is the
                    // cover, 5 the back cover, and 3 shows as page 3.
                    int position = lastItemPosition % pageCount;
                    if (position == 0) {
                        pageIndicator.setText("封面");
                    } else if (position == pageCount - 1) {
                        pageIndicator.setText("封底");
                    } else {
                        pageIndicator.setText("第" + (position) + "页");
                    }
                    Logger.i("lastItemPosition-->" + lastItemPosition);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Pause auto scrolling while the user touches the album.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(autoScrollTask);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release or cancel restarts the four-second wait.
                    handler.postDelayed(autoScrollTask, 4000);
                }
                // Returning false lets the RecyclerView still handle the gesture.
                return false;
            }
        });
    }
}
