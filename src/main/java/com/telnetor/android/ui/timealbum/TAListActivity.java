package com.telnetor.android.ui.timealbum;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnetor.android.R;
import com.telnetor.android.api.TimeAlbumService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.CommonDialog4;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.net.UploadClient;
import com.telnetor.android.ui.bean.ContentImgBean;
import com.telnetor.android.ui.bean.DraftBean;
import com.telnetor.android.ui.bean.DraftBody;
import com.telnetor.android.ui.bean.ImageInfoBean;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.bean.TaBody;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.timealbum.bean.ImagesBean;
import com.telnetor.android.ui.timealbum.widget.FixedNestedScrollView;
import com.telnetor.android.ui.timealbum.widget.TaGenerateSubtitle;
import com.telnetor.android.ui.timealbum.widget.TaGenerateTitle;
import com.telnetor.android.ui.timealbum.widget.TaSubTitleLayout;
import com.telnetor.android.ui.timealbum.widget.TaTitleLayout;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.view.CropImageView2;
import com.yalantis.ucrop.view.GestureCropImageView2;
import com.yalantis.ucrop.view.TransformImageView;

import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.upload.UploadCallback;

import com.telnetor.android.util.KeyboardUtils;

import com.telnetor.android.util.ViewCaptureUtils;


import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ToastUtils;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Slot positions run from 0 to photoCount - 1: position 0 is drawn by firstCropView, position
 * photoCount - 1 by lastCropView, and the positions in between sit two per row in pageViews, so
 * most view lookups first map a position to a row and a side.
 */
public class TAListActivity extends BaseActivity {
    public LinearLayout headerLayout;
    public ImageInfoBean currentBean;
    public LinearLayout rowContainer;
    public TextView actionButton;
    public int topHeight;
    public CommonDialog confirmDialog;
    public ImageView backButton;
    public CommonDialog exitDialog;
    public ImageView shareButton;
    public TaUploadProgressDialog uploadDialog;
    public Typeface customTypeface;
    public TextView remainCountText;
    /**
     * Counts slots that carry a place name, as they are bound from a draft or picked; the place
     * reminder is only switched on while this count is still zero. clearPageState resets it to
     * zero.
     */
    public int poiRemindCount;
    public FrameLayout overlayLayout;
    public LinearLayout titleContainer;
    public EditText titleEdit;
    /**
     * Handle to the render-and-upload chain started in generateAlbum; disposing it stops further
     * slots from being rendered, which happens on cancel, on failure and in onDestroy.
     */
    public Disposable pipelineDisposable;
    public LinearLayout subtitleContainer;
    public EditText subtitleEdit;
    public LinearLayout keyboardContainer;
    public TextView subtitleConfirmButton;
    /**
     * 上传的上传地址列表
     */
    public List uploadedPaths;
    public TextView subtitleButton;
    public FrameLayout contentLayout;
    public LinearLayout panelLayout;
    public EditText nicknameEdit;
    public CommonDialog4 loadingDialog;
    public ImageView clearButton;
    public Timer loadingTimer;
    public LinearLayout editPanel;
    public LoadingTimerTask loadingTask;
    public FrameLayout bottomLayout;
    public ShareModel shareModel;
    public ConstraintLayout topContainer;
    /**
     * 图片显示宽度
     */
    public int cropWidth;
    public ConstraintLayout bottomContainer;
    /**
     * 有标题的模板高度
     */
    public int withTitleHeight;
    public GestureCropImageView2 firstCropView;
    /**
     * 无标题的模板高度
     */
    public int noTitleHeight;
    public GestureCropImageView2 lastCropView;
    public int designWidth;
    public FrameLayout firstFrame;
    public LinearLayout nicknameContainer;
    public ImageView firstAddButton;
    public TextView subtitleButton2;
    public FrameLayout lastFrame;
    public TextView titleButton;
    public ImageView lastAddButton;
    public FrameLayout topBarLayout;
    public TextView tipText;
    public FrameLayout loadingLayout;
    public LinearLayout row0;
    public ImageView loadingImage;
    public LinearLayout row1;
    public Animatable loadingAnimatable;
    public LinearLayout row2;
    /**
     * True while the single-line panel edits the author nickname (opened from an author label, tag
     * -1) rather than a slot's place name; the confirm case in clickView checks it before anything
     * else.
     */
    public boolean editingNickname;
    public LinearLayout row3;
    public TextView tipTextViewAlt;
    public LinearLayout row4;
    public View tipLayout;
    public LinearLayout row5;
    public LinearLayout row6;
    public String timeBookTip;
    @APIService
    TimeAlbumService taService;
    public LinearLayout row7;
    /**
     * Despite its name, this holds the height difference measured on the first global layout,
     * before any keyboard is up; every later difference is compared against this baseline.
     */
    public int keyboardHeight;
    public LinearLayout row8;
    public LinearLayout row9;
    public LinearLayout row10;
    public LinearLayout row11;
    public FixedNestedScrollView scrollView;
    /**
     * Number of slots; initView replaces the default with the imageCount extra and keeps
     * totalCount equal to it.
     */
    public int photoCount = 18;
    /**
     * 条目View集合
     */
    public List<View> pageViews = new ArrayList<>();
    /**
     * One bean per slot, created by fillDefaultImages, with the list index equal to the bean's
     * currentPos; handlers write beans back with set(currentPos, bean).
     */
    public List<ImageInfoBean> imageBeans = new ArrayList<>(photoCount);
    public List tempList = new ArrayList<>();
    public String authorName = "";
    /**
     * 已添加图片的个数
     */
    public int uploadedCount = 0;
    public boolean isFirstLoad = true;
    public List<Integer> indexList = new ArrayList<>();
    /**
     * Album code sent with draft and upload requests and used in the preview link; initView
     * overwrites it with the code extra.
     */
    public String timeAlbumCode = "tb2022";
    /**
     * Makes the keyboard listener treat its first callback as the baseline measurement rather than
     * as a keyboard change.
     */
    public boolean layoutCheckEnabled = true;
    /**
     * Shows the touch-catching overlay above the soft keyboard: after the baseline pass, a shrink
     * of the visible frame larger than the baseline while keyboardShown is set counts as the
     * keyboard being up, and any other case hides the overlay and clears keyboardShown.
     */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The visible frame height is subtracted from the root height (less the navigation bar
            // when there is one), so the difference grows by the keyboard's height when it opens.
            int rootHeight = getWindow().getDecorView().getRootView().getHeight();
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // 适配部分手机，需要减虚拟键高度
            int heightDiff = (KeyboardUtils.hasNavigationBar(TAListActivity.this)
                    ? rootHeight - KeyboardUtils.getNavigationBarHeight(mContext) : rootHeight) - rect.height();
            if (layoutCheckEnabled) {
                // 第一次布局时记录基准高度
                layoutCheckEnabled = false;
                keyboardHeight = heightDiff;
                return;
            }
            // keyboardShown is only set by the click handlers that call showKeyboard, so a layout
            // shrink from another cause does not bring up the overlay. Example: a baseline of 0
            // and a difference of 800 px give the overlay a bottom margin of 800, placing it just
            // above the keyboard.
            if (heightDiff > keyboardHeight && keyboardShown) {
                // The margin is only set at the moment the overlay becomes visible; size changes
                // while it stays visible leave the margin as it was.
                if (overlayLayout.getVisibility() != View.VISIBLE) {
                    overlayLayout.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) overlayLayout.getLayoutParams();
                    lp.bottomMargin = heightDiff - keyboardHeight;
                    overlayLayout.setLayoutParams(lp);
                }
            } else {
                keyboardShown = false;
                overlayLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Set by transformListener once any crop view is panned or scaled. Offsets are only read back
     * into the beans inside saveDraft, so a gesture alone does not change buildDraftJson's output;
     * this flag is what makes confirmExit ask to save in that case.
     */
    public boolean imageTransformed = false;
    public GestureCropImageView2.IsTransFormedLis transformListener = new GestureCropImageView2.IsTransFormedLis() {
        @Override
        public void onTransFormed() {
            imageTransformed = true;
        }
    };
    /**
     * Set whenever the code opens the soft keyboard and cleared whenever it hides it; the layout
     * listener requires it before showing the overlay.
     */
    public boolean keyboardShown = false;
    /**
     * Opens the title/subtitle panel for the slot stored in the tapped view's tag, preloading both
     * inputs from the bean and putting the cursor at the end of the title.
     */
    public View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            Logger.info("click position-->" + pos);
            // currentBean is the bean that the commit case in clickView later writes the edited
            // text into; currentPos is refreshed so that write lands on the same slot.
            currentBean = imageBeans.get(pos);
            currentBean.currentPos = pos;
            // 点击标题时给输入框赋值
            titleEdit.setText(!TextUtils.isEmpty(currentBean.title) ? currentBean.title : "");
            titleEdit.setSelection(titleEdit.getText().length());
            subtitleEdit.setText(!TextUtils.isEmpty(currentBean.subTitle) ? currentBean.subTitle : "");
            // Shows the title panel and hides the nickname/place panel; shopClickListener does the
            // reverse.
            editPanel.setVisibility(View.VISIBLE);
            panelLayout.setVisibility(View.GONE);
            KeyboardUtils.showKeyboard(titleEdit);
            keyboardShown = true;
        }
    };
    /**
     * Opens the single-line panel for either the author nickname or a slot's place name, depending
     * on the tapped view's tag.
     */
    public View.OnClickListener shopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            // Tag -1 is set on both author labels in bindItemViews; the input is only preloaded
            // when a nickname is already known.
            if (pos == -1) {
                // 点击昵称
                editingNickname = true;
                if (!TextUtils.isEmpty(authorName)) {
                    nicknameEdit.setText(authorName);
                    nicknameEdit.setSelection(nicknameEdit.getText().length());
                }
            } else {
                currentBean = imageBeans.get(pos);
                if (currentBean.showPoiRemind) {
                    // 关闭地点提示
                    final LinearLayout layout = (LinearLayout) pageViews.get(getRowIndex(currentBean.currentPos));
                    final int side = getSideIndex(currentBean.currentPos);
                    // Hiding the reminder view is delayed by 800 ms, while the bean flag is
                    // cleared at once, so a later redraw will not show the reminder again.
                    layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (side == 0) {
                                layout.findViewById(2131298860).setVisibility(View.GONE);
                            } else {
                                layout.findViewById(2131298861).setVisibility(View.GONE);
                            }
                        }
                    }, 800L);
                    currentBean.showPoiRemind = false;
                }
                String shopName = "" + currentBean.shopName;
                nicknameEdit.setText(shopName);
                nicknameEdit.setSelection(nicknameEdit.getText().length());
            }
            editPanel.setVisibility(View.GONE);
            panelLayout.setVisibility(View.VISIBLE);
            KeyboardUtils.showKeyboard(nicknameEdit);
            keyboardShown = true;
        }
    };
    /**
     * Add buttons and crop views both carry their slot position as tag, so a tap on either opens
     * the single-photo picker for that slot.
     */
    public View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            pickPhotoAt(pos);
        }
    };
    public DraftBody draftBody = new DraftBody();
    public DraftBean draftBean = new DraftBean();
    /**
     * Snapshot of buildDraftJson taken when loadDraft finishes; confirmExit compares against it to
     * detect unsaved edits.
     */
    public String lastDraftJson = "";
    public List pendingList = new ArrayList<>();
    /**
     * Fallback titles for rendered pages whose slot has neither a title nor a subtitle; one is
     * drawn at random per page and never written back to the bean.
     */
    public String[] randomTitles = {"定格值得纪念的瞬间", "记忆生命中的小美好", "采撷一段静美时光", "点亮记忆中的小确幸",
            "记录成长的点滴故事", "珍藏泛着光的生活", "我们一起看世界"};
    /**
     * Number of recorded uploads needed before the album is submitted; initView sets it together
     * with photoCount.
     */
    public int totalCount = 18;
    /**
     * Counts distinct slot positions whose upload path has been recorded; compared with totalCount
     * to decide when to submit.
     */
    public AtomicInteger uploadCounter = new AtomicInteger(0);
    /**
     * Maps slot position to uploaded path; a position that already has a path is not counted
     * again, so a repeated callback cannot count a slot twice.
     */
    public HashMap uploadPathMap = new HashMap<>();
    /**
     * Set after the album service accepts the upload; saveDraft's edit-mode callback opens the
     * preview only once this is true.
     */
    public boolean allUploaded = false;
    /**
     * Set when the edit-mode draft save succeeds and cleared by resetUploadState.
     */
    public boolean hasSaved = false;
    /**
     * Gate for every upload callback: resetUploadState clears it, so results arriving after a
     * cancel or a failure are dropped. Volatile, so a change made on one thread is seen by others.
     */
    public volatile boolean uploading = false;

    /**
     * Handles the save-on-exit dialog: the cancel button leaves without saving, while the ok
     * button starts a non-edit draft save whose success callback finishes the activity.
     */
    private void onExitDialogClick(View view) {
        int id = view.getId();
        if (id == R.id.tvCancel) {
            // 不保存
            exitDialog.dismiss();
            finish();
        } else if (id == R.id.tvOk) {
            saveDraft(false);
            exitDialog.dismiss();
        }
    }

    /**
     * Cancelling the font-loading dialog abandons the page and leaves with no exit animation; the
     * timer is stopped later in onDestroy.
     */
    private void onProgressDialogClick(View view) {
        if (view.getId() == com.telnetor.android.R.id.dialog_cancel_tv) {
            // 点击取消
            loadingDialog.dismiss();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The ok button of the pre-submit confirmation goes through getPermission, which starts
     * generateAlbum once storage read access is held.
     */
    private void onPermissionDialogClick(View view) {
        int id = view.getId();
        if (id == R.id.tvCancel) {
            confirmDialog.dismiss();
        } else if (id == R.id.tvOk) {
            getPermission();
            confirmDialog.dismiss();
        }
    }

    /**
     * Cancelling the upload progress dialog stops the render chain and resets the upload state,
     * which also cancels queued uploads and makes late callbacks return early. Before a chain
     * exists, it only dismisses the dialog.
     */
    private void onUploadDialogClick(View view) {
        if (view.getId() == com.aliyun.snap.R.id.tv_cancel) {
            if (pipelineDisposable != null) {
                pipelineDisposable.dispose();
                resetUploadState();
            }
            uploadDialog.dismiss();
        }
    }

    /**
     * 加载图片进行裁剪
     */
    public final void loadCropImage(final ImageInfoBean currentBean, final GestureCropImageView2 imageView,
                                    final FrameLayout imageLayout, final int originWidth, final int originHeight) {
        // Fits the slot's source image to a display box of originWidth by originHeight, stores in
        // currentBean.realScale the ratio of the decoded bitmap width to the source width, then
        // loads the bitmap at that size and restores the saved offset scaled by the same ratio.
        // Glide delivers the bitmap asynchronously, so the view keeps its previous content until
        // the callback runs.
        imageView.setVisibility(View.VISIBLE);
        int computedWidth = 0;
        int computedHeight = originHeight;
        float realScale = 1.0F;
        try {
            // Unknown source dimensions leave both computed sizes at 0 and realScale at 1; the
            // decoded bitmap's size is stored into the bean in the callback below.
            if (currentBean.imageWidth == 0 || currentBean.imageHeight == 0) {
                computedWidth = 0;
                computedHeight = 0;
                realScale = 1.0F;
            } else if (currentBean.imageWidth > originWidth && currentBean.imageHeight > originHeight) {
                float widthScale = originWidth * 1.0F / currentBean.imageWidth;
                float heightScale = originHeight * 1.0F / currentBean.imageHeight;
                realScale = 1.0F;
                if (widthScale > heightScale) {
                    computedHeight = (int) (widthScale * currentBean.imageHeight);
                    computedWidth = originWidth;
                } else {
                    computedWidth = (int) (heightScale * currentBean.imageWidth);
                }
            } else {
                // Otherwise the ratios of box side to image side set the scale. Example: a 300x200
                // image in a 480x351 box takes the first branch, max(1.6, 1.755) = 1.755, giving
                // 526x351.
                if (currentBean.imageWidth <= originWidth && currentBean.imageHeight <= originWidth) {
                    realScale = Math.max(originWidth * 1.0F / currentBean.imageWidth,
                            originHeight * 1.0F / currentBean.imageHeight);
                } else if (currentBean.imageWidth <= originWidth) {
                    realScale = originWidth * 1.0F / currentBean.imageWidth;
                } else {
                    realScale = originHeight * 1.0F / currentBean.imageHeight;
                }
                computedWidth = (int) (currentBean.imageWidth * realScale);
                computedHeight = (int) (currentBean.imageHeight * realScale);
            }
            // realScale is recomputed from the whole-pixel width, rounded to two decimals, and
            // this is the same value saveDraft later divides offsets by. Continuing the examples,
            // computeRatio(480, 4000) = 0.12, and 526/300 = 1.7533 becomes 1.75.
            if (computedWidth != 0 && currentBean.imageWidth != 0) {
                realScale = computeRatio(computedWidth, currentBean.imageWidth);
            }
            currentBean.realScale = realScale;
        } catch (Exception e) {
            currentBean.realScale = 1.0F;
        }
        Logger.info("height->" + originHeight);
        // The crop target aspect follows the display box, not the image.
        imageView.setTargetAspectRatio(originWidth * 1.0F / originHeight);
        imageView.setImageToWrapCropBounds(false);
        final float finalRealScale = realScale;
        // Glide decodes straight to the computed size, so realScale matches the bitmap that is
        // actually shown.
        Glide.with(mContext)
                .asBitmap()
                .override(computedWidth, computedHeight)
                .load(currentBean.image)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            // The view's matrix is reset before the new bitmap is set, so no pan
                            // or zoom from the slot's earlier image carries over.
                            imageView.getCurrentImageMatrix().reset();
                            imageView.setmBitmapDecoded(true);
                            imageView.setmBitmapLaidOut(false);
                            imageView.setImageBitmap(resource);
                            // The view height is forced to the box height, which differs between
                            // slots with and without both title lines.
                            imageView.getLayoutParams().height = originHeight;
                            // Saved offsets are in source-image pixels; multiplying by realScale
                            // converts them to this bitmap's pixels. Example: transX -500 with
                            // realScale 0.12 starts the image at x = -60.
                            if (currentBean.transX != 0 || currentBean.transY != 0) {
                                imageView.setBiginPointF(new PointF(currentBean.transX * finalRealScale,
                                        currentBean.transY * finalRealScale));
                            }
                            // Beans without stored dimensions take them from the decoded bitmap,
                            // so later sizing and saved offsets have a basis.
                            if (currentBean.imageWidth == 0 || currentBean.imageHeight == 0) {
                                currentBean.imageWidth = resource.getWidth();
                                currentBean.imageHeight = resource.getHeight();
                            }
                            imageView.requestLayout();
                            // The placeholder frame passed in is hidden once an image is shown;
                            // callers pass the first/last slot frames and the middle slots' text
                            // frames here.
                            if (imageLayout != null) {
                                imageLayout.setVisibility(View.GONE);
                            }
                            // 按原图尺寸预加载
                            Glide.with(mContext).load(currentBean.image)
                                    .override(currentBean.imageWidth, currentBean.imageHeight)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource,
                                                                    Transition<? super Drawable> transition) {
                                        }
                                    });
                        } catch (Exception e) {
                            Logger.logStack();
                        }
                    }
                });
    }

    /**
     * Writes the nickname into authorName and into every bean, then updates the author label of
     * each middle slot; the first and last slots have no author label here. Labels are cut to 8
     * characters by ellipsize.
     */
    public final void applyNicknameToAll(String nickname) {
        authorName = nickname;
        for (int i = 0; i < imageBeans.size(); i++) {
            imageBeans.get(i).name = nickname;
            if (i != 0 && i != photoCount - 1) {
                View row = (LinearLayout) pageViews.get(getRowIndex(i));
                if (getSideIndex(i) == 0) {
                    ((TextView) row.findViewById(2131301439)).setText("@" + ellipsize(authorName, 8));
                } else {
                    ((TextView) row.findViewById(2131301440)).setText("@" + ellipsize(authorName, 8));
                }
            }
        }
    }

    public final void refreshItemView(ImageInfoBean imageInfoBean) {
        int currentPos = imageInfoBean.currentPos;
        // Middle slots are found by row and side; the first and last slots use their own crop
        // views with fixed dp boxes.
        if (currentPos != 0 && currentPos != photoCount - 1) {
            int side = getSideIndex(currentPos);
            View viewLayout = (LinearLayout) pageViews.get(getRowIndex(imageInfoBean.currentPos));
            if (side == 0) {
                GestureCropImageView2 cropView0 = (GestureCropImageView2) viewLayout.findViewById(2131298529);
                FrameLayout textLayout0 = (FrameLayout) viewLayout.findViewById(2131298848);
                View remindLayout = (RelativeLayout) viewLayout.findViewById(2131298860);
                // Reminder visibility follows the bean flag each time the slot is redrawn.
                if (imageInfoBean.showPoiRemind) {
                    remindLayout.setVisibility(View.VISIBLE);
                } else {
                    remindLayout.setVisibility(View.GONE);
                }
                TextView shopTextView0 = (TextView) viewLayout.findViewById(2131301393);
                View shopLayout = (LinearLayout) viewLayout.findViewById(2131298854);
                if (!TextUtils.isEmpty(imageInfoBean.shopName)) {
                    shopTextView0.setText("" + imageInfoBean.shopName);
                    shopLayout.setVisibility(View.VISIBLE);
                } else {
                    shopTextView0.setText("");
                    shopLayout.setVisibility(View.GONE);
                }
                try {
                    if (!TextUtils.isEmpty(imageInfoBean.image)) {
                        // A slot with both a title and a subtitle gets the withTitleHeight crop
                        // box; every other case uses noTitleHeight.
                        int cropHeight = !TextUtils.isEmpty(imageInfoBean.title)
                                && !TextUtils.isEmpty(imageInfoBean.subTitle) ? withTitleHeight : noTitleHeight;
                        loadCropImage(imageInfoBean, cropView0, textLayout0, cropWidth, cropHeight);
                    }
                } catch (Exception e) {
                    Logger.error("" + e);
                }
            } else {
                GestureCropImageView2 cropView1 = (GestureCropImageView2) viewLayout.findViewById(2131298530);
                FrameLayout textLayout1 = (FrameLayout) viewLayout.findViewById(2131298849);
                View remindLayout = (RelativeLayout) viewLayout.findViewById(2131298861);
                if (imageInfoBean.showPoiRemind) {
                    remindLayout.setVisibility(View.VISIBLE);
                } else {
                    remindLayout.setVisibility(View.GONE);
                }
                TextView shopTextView = (TextView) viewLayout.findViewById(2131301394);
                View shopLayout = (LinearLayout) viewLayout.findViewById(2131298855);
                if (!TextUtils.isEmpty(imageInfoBean.shopName)) {
                    shopTextView.setText("" + imageInfoBean.shopName);
                    shopLayout.setVisibility(View.VISIBLE);
                } else {
                    shopLayout.setVisibility(View.GONE);
                    shopTextView.setText("");
                }
                if (!TextUtils.isEmpty(imageInfoBean.image)) {
                    int cropHeight = !TextUtils.isEmpty(imageInfoBean.title)
                            && !TextUtils.isEmpty(imageInfoBean.subTitle) ? withTitleHeight : noTitleHeight;
                    loadCropImage(imageInfoBean, cropView1, textLayout1, cropWidth, cropHeight);
                }
            }
        } else if (currentPos == 0) {
            // The first slot uses the full crop width and a 120 dp height.
            loadCropImage(imageInfoBean, firstCropView, firstFrame, cropWidth, ViewUtils.dp2px(mContext, 120.0F));
        } else {
            // The last slot uses a fixed 96 by 81 dp box.
            loadCropImage(imageInfoBean, lastCropView, lastFrame, ViewUtils.dp2px(mContext, 96.0F),
                    ViewUtils.dp2px(mContext, 81.0F));
        }
        // Picking a photo can change how many slots are filled, so the counter text is refreshed
        // after every redraw.
        updateCountText();
    }

    /**
     * Updates only the place label text of a middle slot, cut to 9 characters; it does not change
     * the place layout's visibility, and an empty name leaves the old text in place.
     */
    public final void refreshShopName(ImageInfoBean imageInfoBean) {
        int side = getSideIndex(imageInfoBean.currentPos);
        View viewLayout = (LinearLayout) pageViews.get(getRowIndex(imageInfoBean.currentPos));
        if (side == 0) {
            TextView shopTextView0 = (TextView) viewLayout.findViewById(2131301393);
            if (!TextUtils.isEmpty(imageInfoBean.shopName)) {
                shopTextView0.setText(ellipsize(imageInfoBean.shopName, 9));
            }
        } else {
            TextView shopTextView1 = (TextView) viewLayout.findViewById(2131301394);
            if (!TextUtils.isEmpty(imageInfoBean.shopName)) {
                shopTextView1.setText(ellipsize(imageInfoBean.shopName, 9));
            }
        }
    }

    /**
     * 刷新标题相关的视图
     */
    public final void refreshTitleViews(ImageInfoBean imageInfoBean) {
        // Redraws a middle slot's title and subtitle after editing: non-empty texts are loaded
        // into their views, the crop view is resized to the height for one or two text lines, and
        // updateTitleVisibility decides which lines and comma marks show.
        int side = getSideIndex(imageInfoBean.currentPos);
        View viewLayout = (LinearLayout) pageViews.get(getRowIndex(imageInfoBean.currentPos));
        if (side == 0) {
            TaTitleLayout titleLayout0 = (TaTitleLayout) viewLayout.findViewById(2131301460);
            TaSubTitleLayout subTitleLayout = (TaSubTitleLayout) viewLayout.findViewById(2131301431);
            TextView lastLine = (TextView) viewLayout.findViewById(2131301391);
            View textLayout0 = (FrameLayout) ((LinearLayout) pageViews.get(getRowIndex(currentBean.currentPos)))
                    .findViewById(2131298848);
            // The text frame grows to the titled height only while it is still visible, that is,
            // while loadCropImage has not yet hidden it for a loaded image.
            if (!TextUtils.isEmpty(imageInfoBean.subTitle) && !TextUtils.isEmpty(imageInfoBean.title)
                    && textLayout0.getVisibility() == View.VISIBLE) {
                textLayout0.getLayoutParams().height = withTitleHeight;
            }
            // Empty strings are skipped, so clearing a title leaves the old text inside the title
            // view, which updateTitleVisibility then hides.
            if (!TextUtils.isEmpty(imageInfoBean.title)) {
                titleLayout0.initText(imageInfoBean.title);
            }
            if (!TextUtils.isEmpty(imageInfoBean.subTitle)) {
                subTitleLayout.initText(imageInfoBean.subTitle);
            }
            updateCropHeight(imageInfoBean, (GestureCropImageView2) viewLayout.findViewById(2131298529),
                    !TextUtils.isEmpty(imageInfoBean.title) && !TextUtils.isEmpty(imageInfoBean.subTitle)
                            ? withTitleHeight : noTitleHeight);
            updateTitleVisibility(imageInfoBean, titleLayout0, subTitleLayout, lastLine);
        } else {
            TaTitleLayout titleLayout1 = (TaTitleLayout) viewLayout.findViewById(2131301461);
            TaSubTitleLayout subTitleLayout = (TaSubTitleLayout) viewLayout.findViewById(2131301432);
            View textLayout1 = (FrameLayout) ((LinearLayout) pageViews.get(getRowIndex(currentBean.currentPos)))
                    .findViewById(2131298849);
            if (!TextUtils.isEmpty(imageInfoBean.subTitle) && !TextUtils.isEmpty(imageInfoBean.title)
                    && textLayout1.getVisibility() == View.VISIBLE) {
                textLayout1.getLayoutParams().height = withTitleHeight;
            }
            if (!TextUtils.isEmpty(imageInfoBean.title)) {
                titleLayout1.initText(imageInfoBean.title);
            }
            if (!TextUtils.isEmpty(imageInfoBean.subTitle)) {
                subTitleLayout.initText(imageInfoBean.subTitle);
            }
            TextView lastLine = (TextView) viewLayout.findViewById(2131301392);
            updateCropHeight(imageInfoBean, (GestureCropImageView2) viewLayout.findViewById(2131298530),
                    !TextUtils.isEmpty(imageInfoBean.title) && !TextUtils.isEmpty(imageInfoBean.subTitle)
                            ? withTitleHeight : noTitleHeight);
            updateTitleVisibility(imageInfoBean, titleLayout1, subTitleLayout, lastLine);
        }
    }

    /**
     * Only resizes when the laid-out height differs from the requested one; before the first
     * layout getHeight() is 0, so the first call always applies. The crop rectangle is reset to
     * cropWidth by the new height to match.
     */
    public final void updateCropHeight(ImageInfoBean imageInfoBean, GestureCropImageView2 imageView, int cropHeight) {
        if (imageView.getHeight() != cropHeight) {
            ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).height = cropHeight;
            int imageWidth = imageInfoBean.imageWidth;
            imageView.setCropRect(new RectF(0.0F, 0.0F, cropWidth * 1.0F, cropHeight));
            imageView.requestLayout();
        }
    }

    /**
     * Returns every upload field to its idle state and cancels queued uploads; because it clears
     * uploading, a caller starting a new run must set uploading after calling it.
     */
    public final void resetUploadState() {
        uploading = false;
        allUploaded = false;
        hasSaved = false;
        uploadCounter.set(0);
        // uploadedPaths is created on first use with room for totalCount entries.
        if (uploadedPaths != null) {
            uploadedPaths.clear();
        } else {
            uploadedPaths = new ArrayList<>(totalCount);
        }
        // 清空上传任务
        UploadClient.getInstance().cancelAll();
        // Clearing the map lets the next run count each position from scratch.
        uploadPathMap.clear();
    }

    /**
     * Records one slot's upload path, updates the progress text, and sends the ordered path list
     * to the album service once every slot has reported.
     */
    public final void onImageUploaded(ContentImgBean imageBean) {
        // Results arriving after a cancel or failure are ignored.
        if (!uploading) {
            return;
        }
        // Only the first path per position counts, so a retried or repeated callback cannot raise
        // the count twice for one slot.
        if (uploadPathMap.get(imageBean.pos) == null) {
            uploadPathMap.put(imageBean.pos, imageBean.uploadedPath);
            uploadCounter.getAndIncrement();
        }
        TaUploadProgressDialog dialog = uploadDialog;
        if (dialog != null) {
            dialog.setMessage("(" + uploadCounter.get() + "/" + totalCount + ")");
        }
        Logger.info("upLoadCount-->" + uploadCounter.get());
        // Example: with totalCount 18, the eighteenth distinct position triggers the submission.
        if (uploadCounter.get() == totalCount) {
            // 所有图片已上传完毕，调用合成接口
            for (int i = 0; i < uploadPathMap.size(); i++) {
                // Paths are read by position 0, 1, 2 and so on, so uploadedPaths follows slot
                // order whatever order the uploads finished in.
                if (!TextUtils.isEmpty((CharSequence) uploadPathMap.get(i))) {
                    uploadedPaths.add((String) uploadPathMap.get(i));
                }
            }
            // The request body pairs the album code with the ordered path list.
            TaBody.Vo vo = new TaBody.Vo();
            vo.code = timeAlbumCode;
            vo.books = uploadedPaths;
            TaBody body = new TaBody(vo);
            HttpUtil.request(getClass().getSimpleName(), taService.uploadTaImgs(body), new HttpResponse<Boolean>() {
                @Override
                public void onFailure(HttpCode httpCode) {
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                    ToastUtils.show("上传失败！");
                    resetUploadState();
                }

                @Override
                public void onSuccess(Boolean flag) {
                    if (flag) {
                        Logger.info("更新成功");
                        // resetUploadState clears allUploaded, so the flag is set again
                        // afterwards; the preview page then opens and the activity finishes.
                        resetUploadState();
                        allUploaded = true;
                        // 跳到预览页面
                        openPreviewPage();
                    } else {
                        // A false result from the service is handled like a transport failure.
                        onUploadFailed();
                    }
                }
            });
        }
    }

    /**
     * Leaves at once when nothing changed since the draft loaded and no crop was moved; otherwise
     * asks whether to save.
     */
    public final void confirmExit() {
        if (TextUtils.equals(buildDraftJson(), lastDraftJson) && !imageTransformed) {
            finish();
        } else {
            exitDialog = new CommonDialog();
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setOnClickListener(view -> onExitDialogClick(view));
            Bundle bundle = new Bundle();
            bundle.putString("titleTag", "将此次编辑保存？");
            bundle.putString("okTag", "保存");
            bundle.putString("cancelTag", "不保存");
            showDialog(bundle, exitDialog);
        }
    }

    /**
     * Swaps the loading view for the content and stops its animation; a failure while stopping is
     * ignored.
     */
    public final void showContentView() {
        scrollView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        try {
            Animatable animatable = loadingAnimatable;
            if (animatable != null) {
                animatable.stop();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The font-loading dialog shows the progress reported by the application object and starts the
     * one-second refresh timer.
     */
    public final void showLoadingDialog() {
        loadingDialog = new CommonDialog4();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnClickListener(view -> onProgressDialogClick(view));
        Bundle bundle = new Bundle();
        bundle.putString("titleTag", "请稍等，正在加载（" + CBKApplication.getInstance().getFontProgress() + "）");
        bundle.putString("cancelTag", "取消");
        showDialog(bundle, loadingDialog);
        initTimerTask();
    }

    /**
     * Last check before generating: the ok button leads to getPermission and generateAlbum, and
     * the cancel button returns to editing.
     */
    public final void showConfirmDialog() {
        confirmDialog = new CommonDialog();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnClickListener(view -> onPermissionDialogClick(view));
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "请确认照片是否清晰或裁剪到人脸，确认无误后再提交，提交后不可修改");
        bundle.putString("okTag", "确认制作");
        bundle.putString("cancelTag", "去调整");
        showDialog(bundle, confirmDialog);
    }

    /**
     * Progress starts at 0 out of totalCount; onImageUploaded updates the message as paths come
     * in.
     */
    public final void showUploadProgressDialog() {
        uploadDialog = new TaUploadProgressDialog();
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setOnClickListener(view -> onUploadDialogClick(view));
        Bundle bundle = new Bundle();
        bundle.putString("count", "(0/" + totalCount + ")");
        showDialog(bundle, uploadDialog);
    }

    /**
     * 每秒刷新一次字体加载进度
     */
    public final void initTimerTask() {
        // A daemon timer fires first after one second and then every second; the null check keeps
        // a second call from starting another timer.
        if (loadingTimer == null) {
            loadingTimer = new Timer(true);
            loadingTask = new LoadingTimerTask();
            loadingTimer.schedule(loadingTask, 1000L, 1000L);
        }
    }

    public final void stopLoadingTimer() {
        TimerTask task = loadingTask;
        if (task != null) {
            task.cancel();
        }
        Timer timer = loadingTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Empties the rows, the row list, the bean list and the counts, so setupPage can build them again.
     */
    private void clearPageState() {
        // Row children are removed because loadDraft inflates the item layout into each row with
        // attachToRoot set, so a rebuild without this would stack a second copy.
        for (View row : pageViews) {
            ((ViewGroup) row).removeAllViews();
        }
        pageViews.clear();
        imageBeans.clear();
        uploadedCount = 0;
        poiRemindCount = 0;
    }

    /**
     * Reads each slot's current pan offset from its crop view, converts it to source-image pixels
     * with the bean's realScale, and posts all beans as the draft. isEdit true keeps the activity
     * open for generation; false finishes it once saved.
     */
    public final void saveDraft(boolean isEdit) {
        // 记录每张图的偏移值
        for (int i = 0; i < imageBeans.size(); i++) {
            ImageInfoBean imageInfoBean = imageBeans.get(i);
            if (i == 0) {
                int translateX = (int) firstCropView.getMatrixValue(Matrix.MTRANS_X);
                // A zero translation leaves the stored offset untouched.
                if (translateX != 0) {
                    if (imageInfoBean.realScale != 0.0F) {
                        // Example: translateX -60 with realScale 0.12 stores transX -500, which
                        // loadCropImage multiplies back to -60 and loadBitmapSync, at a realScale
                        // of 0.45, to -225.
                        imageInfoBean.transX = (int) (translateX * 1.0F / imageInfoBean.realScale);
                    } else {
                        // With a realScale of zero the raw translation is kept instead of dividing
                        // by zero.
                        imageInfoBean.transX = translateX;
                    }
                }
                int translateY = (int) firstCropView.getMatrixValue(Matrix.MTRANS_Y);
                if (translateY != 0) {
                    if (imageInfoBean.realScale != 0.0F) {
                        imageInfoBean.transY = (int) (translateY * 1.0F / imageInfoBean.realScale);
                    } else {
                        imageInfoBean.transY = translateY;
                    }
                }
            } else if (i == photoCount - 1) {
                int translateX = (int) lastCropView.getMatrixValue(Matrix.MTRANS_X);
                if (translateX != 0) {
                    if (imageInfoBean.realScale != 0.0F) {
                        imageInfoBean.transX = (int) (translateX * 1.0F / imageInfoBean.realScale);
                    } else {
                        imageInfoBean.transX = translateX;
                    }
                }
                int translateY = (int) lastCropView.getMatrixValue(Matrix.MTRANS_Y);
                if (translateY != 0) {
                    if (imageInfoBean.realScale != 0.0F) {
                        imageInfoBean.transY = (int) (translateY * 1.0F / imageInfoBean.realScale);
                    } else {
                        imageInfoBean.transY = translateY;
                    }
                }
            } else {
                // Middle slots read the crop view of their row, left or right by side.
                TransformImageView itemImageView;
                if (getSideIndex(i) == 0) {
                    itemImageView = (GestureCropImageView2) ((LinearLayout) pageViews.get(getRowIndex(i)))
                            .findViewById(2131298529);
                } else {
                    itemImageView = (GestureCropImageView2) ((LinearLayout) pageViews.get(getRowIndex(i)))
                            .findViewById(2131298530);
                }
                int translateX = (int) itemImageView.getMatrixValue(Matrix.MTRANS_X);
                if (translateX != 0) {
                    if (imageInfoBean.realScale != 0.0F) {
                        imageInfoBean.transX = (int) (translateX * 1.0F / imageInfoBean.realScale);
                    } else {
                        imageInfoBean.transX = translateX;
                    }
                }
                int translateY = (int) itemImageView.getMatrixValue(Matrix.MTRANS_Y);
                if (translateY != 0) {
                    if (imageInfoBean.realScale != 0.0F) {
                        imageInfoBean.transY = (int) (translateY * 1.0F / imageInfoBean.realScale);
                    } else {
                        imageInfoBean.transY = translateY;
                    }
                }
            }
            imageBeans.set(i, imageInfoBean);
        }
        // The bean list becomes the draft payload as JSON.
        draftBean.data = imageBeans;
        // Saving and loading use the same service call; the third argument selects set here and
        // get in loadDraft.
        DraftBody.VoDTO draftEntity = new DraftBody.VoDTO(timeAlbumCode, "draft", "set", JsonUtils.toJson(draftBean));
        draftBody.vo = draftEntity;
        HttpUtil.request(getClass().getSimpleName(), taService.getDraftDetail(draftBody), new HttpResponse<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.info("更新成功");
                // In edit mode the preview opens here only if the upload run has already finished;
                // otherwise onImageUploaded opens it.
                if (isEdit) {
                    hasSaved = true;
                    if (allUploaded) {
                        openPreviewPage();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                Logger.info("httpError-->" + httpCode);
                // Only HTTP_RESPONSE_ERROR is handled like success; any other failure leaves the
                // activity open with nothing else done.
                if (httpCode.getErrCode() == HttpCode.HttpEnum.HTTP_RESPONSE_ERROR.getCode()) {
                    Logger.info("更新成功");
                    if (isEdit) {
                        hasSaved = true;
                        if (allUploaded) {
                            openPreviewPage();
                        }
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 上传失败时重置状态
     */
    public final void onUploadFailed() {
        // Dismisses the progress dialog, tells the user, resets the upload state (which cancels
        // queued uploads) and stops further rendering.
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        ToastUtils.show("上传失败！");
        resetUploadState();
        if (pipelineDisposable != null) {
            pipelineDisposable.dispose();
        }
    }

    /**
     * Uploads one rendered page; a failure is retried once per bean through its retryed flag.
     */
    public final void uploadImage(final ContentImgBean image) {
        new FileUploader(image.savePath, new UploadCallback() {
            @Override
            public void onUploaded(String imagePath, int originalWidth, int originalHeight) {
                // A result is only recorded while the run is active and the returned path is
                // non-empty.
                if (!TextUtils.isEmpty(imagePath) && uploading) {
                    image.uploadedPath = imagePath;
                    Logger.info(image.toString());
                    onImageUploaded(image);
                }
            }

            @Override
            public void onFailure(String message) {
                // 失败时重试一次
                if (!image.retryed && uploading) {
                    image.retryed = true;
                    uploadImage(image);
                } else if (uploading) {
                    onUploadFailed();
                }
            }
        }).upload();
    }

    /**
     * Cuts text longer than length to length - 1 characters plus "...", unless it already ends
     * with "...". Example: "abcdefghij" with 8 gives "abcdefg..."; "abcdefgh" is returned as is.
     */
    public String ellipsize(String title, int length) {
        return title.length() > length && !title.endsWith("...") ? title.substring(0, length - 1) + "..." : title;
    }

    /**
     * 更新图片数目显示
     */
    public final void updateCountText() {
        // Example: 18 slots with 13 filled shows 5 remaining and the batch-upload label; once all
        // are filled the count hides and the button switches to finishing the album.
        if (uploadedCount >= photoCount) {
            remainCountText.setVisibility(View.GONE);
            actionButton.setText("完成制作");
        } else {
            remainCountText.setVisibility(View.VISIBLE);
            remainCountText.setText("还可传" + (photoCount - uploadedCount) + "张");
            actionButton.setText("批量上传照片");
        }
    }

    /**
     * 逐页生成图片并上传，全部完成后调用合成接口
     */
    public final void generateAlbum() {
        // The progress dialog is shown first, so its cancel button is available for the whole run.
        showUploadProgressDialog();
        // Rendered pages print the author name, so an empty one falls back to the account
        // nickname.
        if (TextUtils.isEmpty(authorName)) {
            UserInfoBean userInfoBean = CBKApplication.getInstance().getAccountManager().getUserInfo();
            if (userInfoBean != null) {
                authorName = userInfoBean.nickname;
            }
        }
        // The reset must come before uploading is set, because resetUploadState clears that flag.
        resetUploadState();
        uploading = true;
        // The draft, with current crop offsets, is saved at the start; its success callback opens
        // the preview only if the uploads already finished.
        saveDraft(true);
        // Each slot becomes an off-screen page view, which is rendered to a JPEG and then
        // uploaded. The subscribeOn nearest the source keeps fromIterable and createPageView on
        // the main thread for inflation, observeOn moves rendering to the io scheduler where the
        // blocking Glide load in loadBitmapSync runs, and results return to the main thread for
        // uploading.
        pipelineDisposable = Observable.fromIterable(imageBeans)
                .map(new Function<ImageInfoBean, View>() {
                    @Override
                    public View apply(ImageInfoBean imageInfoBean) {
                        // A null view from createPageView makes RxJava signal onError, which ends
                        // the run through onUploadFailed.
                        return createPageView(imageInfoBean.currentPos);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new Function<View, ObservableSource<ContentImgBean>>() {
                    @Override
                    public ObservableSource<ContentImgBean> apply(View view) {
                        // All three page layouts use the same crop view id, so one lookup serves
                        // every slot.
                        GestureCropImageView2 cropView = (GestureCropImageView2) view.findViewById(2131298529);
                        // The tag set in createPageView carries the slot position.
                        int pos = (Integer) view.getTag();
                        String savePath = "";
                        try {
                            if (cropView != null) {
                                // Pixel sizes follow the page layouts from createPageView:
                                // 1790x1341 for the first page, 692x586 for the last, and 1790
                                // wide by the middle page's chosen crop height (1213 or 1304).
                                if (pos == 0) {
                                    loadBitmapSync(cropView, imageBeans.get(pos), 1790, 1341);
                                } else if (pos == photoCount - 1) {
                                    loadBitmapSync(cropView, imageBeans.get(pos), 692, 586);
                                } else {
                                    loadBitmapSync(cropView, imageBeans.get(pos), 1790,
                                            cropView.getLayoutParams().height);
                                }
                            }
                            // The page is measured at exactly 1890x1890 px and laid out without
                            // being attached to a window, then captured at that size.
                            view.measure(View.MeasureSpec.makeMeasureSpec(1890, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(1890, View.MeasureSpec.EXACTLY));
                            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                            Bitmap bitmap = ViewCaptureUtils.getInstance().capture(view, 1890, 1890);
                            if (bitmap != null) {
                                long millis = System.currentTimeMillis();
                                String tempPath = FileUtils2.getCachePath(mContext) + File.separator + "temp"
                                        + millis + ".jpg";
                                savePath = FileUtils2.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, tempPath);
                                // The bitmap is recycled once the JPEG is written; any exception
                                // leaves savePath empty.
                                bitmap.recycle();
                            }
                        } catch (Exception e) {
                            Logger.info("exception-->" + e.getMessage());
                        }
                        // A bean is emitted even when rendering failed, carrying an empty path
                        // that onNext turns into a run failure.
                        ContentImgBean bean = new ContentImgBean();
                        bean.pos = pos;
                        bean.savePath = savePath;
                        return Observable.just(bean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ContentImgBean>() {
                    @Override
                    public void onNext(ContentImgBean image) {
                        // An empty path, or a run that is no longer active, ends the run through
                        // onUploadFailed.
                        if (!TextUtils.isEmpty(image.savePath) && uploading) {
                            uploadImage(image);
                        } else {
                            onUploadFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onUploadFailed();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 加载草稿
     */
    public final void loadDraft() {
        // Fetches the saved draft; whether or not the request succeeds, the item layout is
        // inflated and wired in every row. On success each saved slot is restored, and the draft
        // JSON is then snapshotted for confirmExit.
        UserInfoBean userInfoBean = CBKApplication.getInstance().getAccountManager().getUserInfo();
        if (userInfoBean != null) {
            authorName = userInfoBean.nickname;
        }
        DraftBody.VoDTO draftEntity = new DraftBody.VoDTO(timeAlbumCode, "draft", "get", null);
        draftBody.vo = draftEntity;
        HttpUtil.request(getClass().getSimpleName(), taService.getDraftDetail(draftBody), new HttpResponse<String>() {
            @Override
            public void onSuccess(String jsonData) {
                // Inflation happens here rather than in initPageViews, so rows stay empty until
                // the draft request returns.
                for (int i = 0; i < pageViews.size(); i++) {
                    LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(2131493990,
                            (ViewGroup) pageViews.get(i), true);
                    bindItemViews(i, (LinearLayout) pageViews.get(i));
                }
                showContentView();
                DraftBean bean;
                try {
                    // A draft that cannot be parsed is treated like no draft.
                    bean = JsonUtils.fromJson(jsonData, DraftBean.class);
                } catch (Exception ex) {
                    Logger.info(ex.getMessage());
                    bean = null;
                }
                if (bean != null) {
                    List<ImageInfoBean> data = bean.data;
                    if (data != null) {
                        for (int i = 0, count = data.size(); i < count; i++) {
                            ImageInfoBean imageInfoBean = bean.data.get(i);
                            // Positions come from list order, not from the saved data.
                            imageInfoBean.currentPos = i;
                            // 偏移值保存为负值
                            if (imageInfoBean.transX > 0) {
                                imageInfoBean.transX = -imageInfoBean.transX;
                            }
                            if (imageInfoBean.transY > 0) {
                                imageInfoBean.transY = -imageInfoBean.transY;
                            }
                            // Filled slots are counted as they are restored.
                            if (!TextUtils.isEmpty(imageInfoBean.image)) {
                                uploadedCount = uploadedCount + 1;
                            }
                            // Entries beyond photoCount are neither bound nor stored.
                            if (i < photoCount) {
                                // Middle slots are bound through bindPageContent, which also turns
                                // on the place reminder for the first slot that has a place name.
                                if (i != 0 && i != photoCount - 1) {
                                    bindPageContent(imageInfoBean, (LinearLayout) pageViews.get(getRowIndex(i)), i);
                                } else if (i == 0) {
                                    loadCropImage(imageInfoBean, firstCropView, firstFrame, cropWidth,
                                            ViewUtils.dp2px(mContext, 120.0F));
                                } else {
                                    loadCropImage(imageInfoBean, lastCropView, lastFrame,
                                            ViewUtils.dp2px(mContext, 96.0F), ViewUtils.dp2px(mContext, 81.0F));
                                }
                                imageBeans.set(i, imageInfoBean);
                            }
                        }
                        updateCountText();
                    }
                }
                // The snapshot is taken after binding, because bindPageContent shortens place
                // names and sets reminder flags; taking it earlier would make an untouched draft
                // look edited.
                lastDraftJson = buildDraftJson();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                Logger.info("httpError-->" + httpCode);
                // On failure the rows are still built, leaving every slot empty.
                for (int i = 0; i < pageViews.size(); i++) {
                    LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(2131493990,
                            (ViewGroup) pageViews.get(i), true);
                    bindItemViews(i, (LinearLayout) pageViews.get(i));
                }
                lastDraftJson = buildDraftJson();
                showContentView();
            }
        });
    }

    @Override
    public void clickView(View view) {
        // Routes clicks from the views that registered this activity as their listener, keyed by
        // view id.
        super.clickView(view);
        switch (view.getId()) {
            // Back button in the top bar, handled like the back key.
            case 2131298536:
                confirmExit();
                break;
            // The clear button empties the nickname/place input.
            case 2131298608:
                nicknameEdit.setText("");
                break;
            case 2131298619: {
                if (shareModel != null) {
                    shareModel.friendImageUrl = shareModel.wbImage;
                    share(shareModel, 0L);
                }
                break;
            }
            // Closes the title panel without writing anything back to the bean.
            case 2131301309:
                KeyboardUtils.hideKeyboard(titleEdit);
                keyboardShown = false;
                break;
            // Commits the title panel: spaces are stripped, the slot's views are redrawn, and the
            // bean is written back at its position.
            case 2131301310:
                if (currentBean != null) {
                    String title = titleEdit.getText().toString().replaceAll(" ", "");
                    currentBean.title = "" + title;
                    String subtitle = subtitleEdit.getText().toString().replaceAll(" ", "");
                    currentBean.subTitle = "" + subtitle;
                    refreshTitleViews(currentBean);
                    imageBeans.set(currentBean.currentPos, currentBean);
                }
                KeyboardUtils.hideKeyboard(titleEdit);
                keyboardShown = false;
                break;
            // Closes the nickname/place panel and leaves nickname mode without saving.
            case 2131301395:
                KeyboardUtils.hideKeyboard(nicknameEdit);
                keyboardShown = false;
                editingNickname = false;
                break;
            case 2131301396:
                // In nickname mode an empty entry keeps the panel open with a prompt, while a
                // non-empty one is applied to every slot.
                if (editingNickname) {
                    // 设置所有页面的昵称
                    String nickname = ("" + nicknameEdit.getText().toString()).replaceAll(" ", "");
                    if (!TextUtils.isEmpty(nickname)) {
                        keyboardShown = false;
                        editingNickname = false;
                        applyNicknameToAll(nickname);
                        KeyboardUtils.hideKeyboard(nicknameEdit);
                        break;
                    }
                    ToastUtils.show("请先输入昵称");
                    break;
                }
                // Otherwise the text becomes the current slot's place name; the input is cleared
                // so the next opening starts empty.
                if (currentBean != null) {
                    // 修改当前位置名称
                    String shopName = ("" + nicknameEdit.getText().toString()).replaceAll(" ", "");
                    if (!TextUtils.isEmpty(shopName)) {
                        keyboardShown = false;
                        nicknameEdit.setText("");
                        KeyboardUtils.hideKeyboard(nicknameEdit);
                        currentBean.shopName = shopName;
                        refreshShopName(currentBean);
                        imageBeans.set(currentBean.currentPos, currentBean);
                        break;
                    }
                    ToastUtils.show("请先输入地点名称");
                }
                break;
            case 2131301465: {
                int count = uploadedCount;
                int max = photoCount;
                // With every slot filled, the button leads to the pre-submit confirmation;
                // otherwise it opens the multi-photo picker for the remaining slots. Example: 18
                // slots with 13 filled request 5 photos under code 117.
                if (count >= max) {
                    showConfirmDialog();
                    break;
                }
                goActionPage("telnetor://myTravels?timePhoto=true&count=" + (max - count <= 0 ? 1 : max - count), 117);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the same payload shape saveDraft sends, but without reading crop offsets, so it only
     * reflects edits to the beans.
     */
    public final String buildDraftJson() {
        draftBean.data = imageBeans;
        return JsonUtils.toJson(draftBean);
    }

    /**
     * EasyPermissions calls this again once request code 51 is granted, so generation starts as
     * soon as access is given.
     */
    @AfterPermissionGranted(51)
    public void getPermission() {
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            generateAlbum();
        } else {
            // Request code 51 ties this request to onPermissionsDenied and to the annotation
            // above.
            EasyPermissions.requestPermissions(this, "", 51, perms);
        }
    }

    /**
     * 同步加载位图并按偏移值定位
     */
    public final void loadBitmapSync(GestureCropImageView2 imageView, ImageInfoBean currentBean, int originWidth,
                                     int originHeight) throws InterruptedException, ExecutionException {
        // Same sizing rules as loadCropImage, but at pixel sizes for page rendering: the image is
        // fitted to the originWidth by originHeight box, decoded synchronously at that size and
        // put into the crop view, and the saved offset scaled by realScale is applied.
        float realScale = 1.0F;
        int bitmapWidth;
        int bitmapHeight;
        try {
            // Example: a 4000x3000 image in a 1790x1304 box gives factors 0.4475 and 0.4347, so
            // the bitmap is 1790x1342 and realScale is computeRatio(1790, 4000) = 0.45.
            if (currentBean.imageWidth > originWidth && currentBean.imageHeight > originHeight) {
                float widthScale = originWidth * 1.0F / currentBean.imageWidth;
                float heightScale = originHeight * 1.0F / currentBean.imageHeight;
                if (widthScale > heightScale) {
                    bitmapHeight = (int) (widthScale * currentBean.imageHeight);
                    bitmapWidth = originWidth;
                } else {
                    bitmapWidth = (int) (heightScale * currentBean.imageWidth);
                    bitmapHeight = originHeight;
                }
            } else {
                float scale;
                if (currentBean.imageWidth <= originWidth && currentBean.imageHeight <= originHeight) {
                    scale = Math.max(originWidth * 1.0F / currentBean.imageWidth,
                            originHeight * 1.0F / currentBean.imageHeight);
                } else if (currentBean.imageWidth <= originWidth) {
                    scale = originWidth * 1.0F / currentBean.imageWidth;
                } else {
                    scale = originHeight * 1.0F / currentBean.imageHeight;
                }
                bitmapWidth = (int) (currentBean.imageWidth * scale);
                bitmapHeight = (int) (scale * currentBean.imageHeight);
            }
        } catch (Exception e) {
            // If the sizing throws, both target sizes are 0.
            bitmapWidth = 0;
            bitmapHeight = 0;
        }
        try {
            // A source width of 0 makes the BigDecimal division throw, which leaves realScale at
            // 1.
            realScale = computeRatio(bitmapWidth, currentBean.imageWidth);
        } catch (Exception e) {
            // 保持默认缩放
        }
        Logger.info("realScale-->" + realScale);
        // submit() returns a future whose get() blocks the calling thread until decoding finishes,
        // which is why generateAlbum calls this on the io scheduler.
        Future<Bitmap> future = Glide.with(mContext)
                .asBitmap()
                .load(currentBean.image)
                .override(bitmapWidth, bitmapHeight)
                .submit();
        // get() is called again below; a completed future returns the same bitmap.
        if (future.get() != null) {
            try {
                imageView.getCurrentImageMatrix().reset();
                imageView.setmBitmapDecoded(true);
                imageView.setmBitmapLaidOut(false);
                imageView.setImageBitmap(future.get());
                // Width and height are set to the render box, so the captured page shows the crop
                // at exact pixel size.
                imageView.getLayoutParams().height = originHeight;
                imageView.getLayoutParams().width = originWidth;
                if (currentBean.transX != 0 || currentBean.transY != 0) {
                    imageView.setBiginPointF(new PointF(currentBean.transX * realScale, currentBean.transY * realScale));
                }
                imageView.requestLayout();
            } catch (Exception e) {
                Logger.logStack();
            }
        }
    }

    /**
     * Divides to two decimals, rounding half up, and returns a float. Example: 1790/1340 = 1.3358
     * gives 1.34; a zero divisor throws ArithmeticException.
     */
    public final float computeRatio(int width, int height) {
        return new BigDecimal(width).divide(new BigDecimal(height), 2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 接受参数
     */
    @Override
    public void initView() {
        // Reads the album code, tip text and slot count from the intent and builds the page; when
        // the font file is absent it also shows the font-loading dialog, and LoadingTimerTask
        // builds the page again once the font is ready.
        getIntent();
        timeAlbumCode = getStringParameter("code");
        timeBookTip = getStringParameter("timebookTips");
        // Both default to 18 and must stay equal, since some code finds the last slot with
        // photoCount - 1 and some with totalCount - 1.
        photoCount = totalCount = getIntParameter("imageCount", 18);
        setupPage();
        // Must run after setupPage, because setupPage shows the tip and counter and sets a 58 dp
        // margin, which this branch then overrides while the font loads.
        if (!FileUtils2.getFile("timefont").exists()) {
            showLoadingDialog();
            tipLayout.setVisibility(View.GONE);
            remainCountText.setVisibility(View.GONE);
            ((FrameLayout.LayoutParams) scrollView.getLayoutParams()).bottomMargin = ViewUtils.dip2px(mContext, 0.0F);
        }
    }

    /**
     * Remembers the slot in currentBean, so onActivityResult with code 116 knows which slot the
     * picked photo replaces.
     */
    public final void pickPhotoAt(int position) {
        (currentBean = imageBeans.get(position)).currentPos = position;
        goActionPage("telnetor://myTravels?timePhoto=true&count=1", 116);
    }

    /**
     * 打开预览页面
     */
    public final void openPreviewPage() {
        // Opens the preview for this album code and closes the editor.
        goActionPage("telnetor://timealbum/preview?code=" + timeAlbumCode);
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        finish();
    }

    /**
     * Chooses which title lines and comma marks show for a middle slot on screen. Both empty: only
     * the placeholder line; subtitle only: the subtitle with both marks, 14 dp down; title only:
     * the title with both marks; both: the title keeps its left mark and the subtitle its right
     * mark, 28 dp down.
     */
    public final void updateTitleVisibility(ImageInfoBean currentBean, TaTitleLayout titleLayout,
                                            TaSubTitleLayout subTitleLayout, TextView lastLine) {
        // The placeholder line carries titleClickListener, so it is the tap target for adding text
        // when the slot has neither a title nor a subtitle.
        if (TextUtils.isEmpty(currentBean.title) && TextUtils.isEmpty(currentBean.subTitle)) {
            // 展示最后一行文字
            titleLayout.hideLeftComma(true);
            titleLayout.hideRightComma(true);
            subTitleLayout.hideCommaLeft(true);
            subTitleLayout.hideCommaRight(true);
            titleLayout.setVisibility(View.GONE);
            subTitleLayout.setVisibility(View.GONE);
            if (lastLine != null) {
                lastLine.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.isEmpty(currentBean.title) && !TextUtils.isEmpty(currentBean.subTitle)) {
            // 只展示副标题
            titleLayout.hideLeftComma(true);
            titleLayout.hideRightComma(true);
            titleLayout.setVisibility(View.GONE);
            subTitleLayout.hideCommaLeft(false);
            subTitleLayout.hideCommaRight(false);
            subTitleLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subTitleLayout.getLayoutParams();
            layoutParams.topMargin = ViewUtils.dp2px(mContext, 14.0F);
            subTitleLayout.setLayoutParams(layoutParams);
            if (lastLine != null) {
                lastLine.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(currentBean.title) && TextUtils.isEmpty(currentBean.subTitle)) {
            titleLayout.hideLeftComma(false);
            titleLayout.hideRightComma(false);
            titleLayout.setVisibility(View.VISIBLE);
            subTitleLayout.hideCommaLeft(true);
            subTitleLayout.hideCommaRight(true);
            subTitleLayout.setVisibility(View.GONE);
            if (lastLine != null) {
                lastLine.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(currentBean.title) && !TextUtils.isEmpty(currentBean.subTitle)) {
            titleLayout.hideRightComma(true);
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.hideLeftComma(false);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subTitleLayout.getLayoutParams();
            layoutParams.topMargin = ViewUtils.dp2px(mContext, 28.0F);
            subTitleLayout.setLayoutParams(layoutParams);
            subTitleLayout.setVisibility(View.VISIBLE);
            subTitleLayout.hideCommaLeft(true);
            subTitleLayout.hideCommaRight(false);
            subTitleLayout.setVisibility(View.VISIBLE);
            if (lastLine != null) {
                lastLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does for rendered pages what updateTitleVisibility does on screen, with margins in raw
     * pixels because the page is rendered at a fixed 1890 px size; with no text at all, a random
     * fallback title is drawn.
     */
    public final void updateGenerateLayout(ImageInfoBean currentBean, TaGenerateTitle titleText,
                                           TaGenerateSubtitle subText) {
        if (TextUtils.isEmpty(currentBean.title) && !TextUtils.isEmpty(currentBean.subTitle)) {
            // 展示副标题
            titleText.hideLeftComma(true);
            titleText.hideRightComma(true);
            titleText.setVisibility(View.GONE);
            subText.hideCommaLeft(false);
            subText.hideCommaRight(false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) subText.getLayoutParams();
            // 106 is in pixels, not dp.
            lp.topMargin = 106;
            subText.setLayoutParams(lp);
            subText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(currentBean.title) && TextUtils.isEmpty(currentBean.subTitle)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.hideLeftComma(false);
            titleText.hideRightComma(false);
            subText.setVisibility(View.GONE);
            subText.hideCommaLeft(true);
            subText.hideCommaRight(true);
        } else if (!TextUtils.isEmpty(currentBean.title) && !TextUtils.isEmpty(currentBean.subTitle)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.hideRightComma(true);
            titleText.hideLeftComma(false);
            subText.setVisibility(View.VISIBLE);
            subText.hideCommaLeft(true);
            subText.hideCommaRight(false);
        } else {
            // 两者都没有的情况下，使用随机标题
            Random random = new Random();
            // The random title only appears on the rendered page; the bean keeps its empty title.
            String[] titles = randomTitles;
            titleText.initText(titles[random.nextInt(titles.length)]);
            titleText.hideLeftComma(false);
            titleText.hideRightComma(false);
            titleText.setVisibility(View.VISIBLE);
            subText.hideCommaLeft(true);
            subText.hideCommaRight(true);
            subText.setVisibility(View.GONE);
        }
    }

    /**
     * 给一行中左右两张图的控件绑定事件
     */
    public final void bindItemViews(final int pos, LinearLayout viewRow) {
        // Wires both slots of row pos: tags carry slot positions so the shared listeners know
        // which bean to edit, place and author labels get the loaded fonts, and each reminder
        // hides itself on tap and clears its bean's flag.
        TextView shopText0 = (TextView) viewRow.findViewById(2131301393);
        View shopLayout0 = (LinearLayout) viewRow.findViewById(2131298854);
        // Row pos holds slots 2*pos+1 and 2*pos+2; for row 2 that is slots 5 and 6, the inverse of
        // getRowIndex and getSideIndex.
        int doubled = pos * 2;
        int leftIndex = doubled + 1;
        shopLayout0.setTag(Integer.valueOf(leftIndex));
        shopLayout0.setOnClickListener(shopClickListener);
        // Place labels use sxzut.ttf from the timefont folder.
        shopText0.setTypeface(CBKApplication.getInstance().getTypeface(FileUtils2.getFile("timefont").getPath(),
                "sxzut.ttf"));
        FrameLayout textLayout0 = (FrameLayout) viewRow.findViewById(2131298848);
        View addButton0 = (ImageView) viewRow.findViewById(2131298598);
        addButton0.setTag(Integer.valueOf(leftIndex));
        addButton0.setOnClickListener(photoClickListener);
        TextView authorView0 = (TextView) viewRow.findViewById(2131301439);
        authorView0.setOnClickListener(shopClickListener);
        // Both author labels share tag -1, which shopClickListener reads as nickname editing.
        Integer nicknameTag = -1;
        authorView0.setTag(nicknameTag);
        authorView0.setTypeface(customTypeface);
        authorView0.setText("@" + ellipsize(authorName, 8));
        ((TextView) viewRow.findViewById(2131301436)).setTypeface(customTypeface);
        View title0 = (TextView) viewRow.findViewById(2131301391);
        title0.setTag(Integer.valueOf(leftIndex));
        title0.setOnClickListener(titleClickListener);
        GestureCropImageView2 cropImageView0 = (GestureCropImageView2) viewRow.findViewById(2131298529);
        cropImageView0.setTag(Integer.valueOf(leftIndex));
        cropImageView0.setOnClickListener(photoClickListener);
        // Any gesture on this crop view marks the page as changed for confirmExit.
        cropImageView0.setIsTransFormedLis(transformListener);
        View titleLayout0 = (TaTitleLayout) viewRow.findViewById(2131301460);
        titleLayout0.setOnClickListener(titleClickListener);
        titleLayout0.setTag(Integer.valueOf(leftIndex));
        View subTitleLayout0 = (TaSubTitleLayout) viewRow.findViewById(2131301431);
        subTitleLayout0.setOnClickListener(titleClickListener);
        subTitleLayout0.setTag(Integer.valueOf(leftIndex));
        final RelativeLayout remindLayout0 = (RelativeLayout) viewRow.findViewById(2131298860);
        remindLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭地点提示
                remindLayout0.setVisibility(View.GONE);
                // The slot is derived from the row index: 2*pos+1 here and 2*pos+2 for the
                // right-hand reminder.
                ImageInfoBean bean = imageBeans.get(pos * 2 + 1);
                bean.showPoiRemind = false;
                imageBeans.set(bean.currentPos, bean);
            }
        });
        TextView authorView1 = (TextView) viewRow.findViewById(2131301440);
        authorView1.setOnClickListener(shopClickListener);
        authorView1.setTag(nicknameTag);
        authorView1.setTypeface(customTypeface);
        authorView1.setText("@" + ellipsize(authorName, 8));
        ((TextView) viewRow.findViewById(2131301437)).setTypeface(customTypeface);
        TextView shopText1 = (TextView) viewRow.findViewById(2131301394);
        View shopLayout1 = (LinearLayout) viewRow.findViewById(2131298855);
        int rightIndex = doubled + 2;
        shopLayout1.setTag(Integer.valueOf(rightIndex));
        shopLayout1.setOnClickListener(shopClickListener);
        shopText1.setTypeface(CBKApplication.getInstance().getTypeface(FileUtils2.getFile("timefont").getPath(),
                "sxzut.ttf"));
        View titleLayout1 = (TaTitleLayout) viewRow.findViewById(2131301461);
        titleLayout1.setTag(Integer.valueOf(rightIndex));
        titleLayout1.setOnClickListener(titleClickListener);
        View subTitleLayout1 = (TaSubTitleLayout) viewRow.findViewById(2131301432);
        subTitleLayout1.setTag(Integer.valueOf(rightIndex));
        subTitleLayout1.setOnClickListener(titleClickListener);
        FrameLayout textLayout1 = (FrameLayout) viewRow.findViewById(2131298849);
        View addButton1 = (ImageView) viewRow.findViewById(2131298599);
        addButton1.setTag(Integer.valueOf(rightIndex));
        addButton1.setOnClickListener(photoClickListener);
        GestureCropImageView2 cropImageView1 = (GestureCropImageView2) viewRow.findViewById(2131298530);
        cropImageView1.setTag(Integer.valueOf(rightIndex));
        View title1 = (TextView) viewRow.findViewById(2131301392);
        title1.setTag(Integer.valueOf(rightIndex));
        title1.setOnClickListener(titleClickListener);
        cropImageView1.setOnClickListener(photoClickListener);
        cropImageView1.setIsTransFormedLis(transformListener);
        final RelativeLayout remindLayout1 = (RelativeLayout) viewRow.findViewById(2131298861);
        remindLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindLayout1.setVisibility(View.GONE);
                ImageInfoBean bean = imageBeans.get(pos * 2 + 2);
                bean.showPoiRemind = false;
                imageBeans.set(bean.currentPos, bean);
            }
        });
    }

    /**
     * Looks up the fixed views, computes the dp-based box sizes, registers the rows that hold
     * middle slots, creates the default beans and starts the loading animation; the content inside
     * each row is added later by loadDraft.
     */
    public final void initPageViews() {
        Logger.info("initView start");
        if (!indexList.isEmpty()) {
            indexList.clear();
        }
        for (int i = 0; i < photoCount; i++) {
            indexList.add(Integer.valueOf(i));
        }
        tipTextViewAlt = (TextView) findViewById(2131296829);
        if (!TextUtils.isEmpty(timeBookTip)) {
            Logger.info("mTimeBookTip-->" + timeBookTip);
            tipTextViewAlt.setText(timeBookTip);
        }
        bottomLayout = (FrameLayout) findViewById(2131298817);
        designWidth = 1790;
        topHeight = ViewUtils.dp2px(mContext, 170.0F);
        // Middle slots get a 109 dp crop height when they have both a title and a subtitle and 117
        // dp otherwise, with a 160 dp crop width either way.
        withTitleHeight = ViewUtils.dp2px(mContext, 109.0F);
        noTitleHeight = ViewUtils.dp2px(mContext, 117.0F);
        cropWidth = ViewUtils.dp2px(mContext, 160.0F);
        headerLayout = (LinearLayout) findViewById(2131298821);
        topContainer = (ConstraintLayout) findViewById(2131300703);
        (firstCropView = (GestureCropImageView2) findViewById(2131298529))
                .setTargetAspectRatio(computeRatio(cropWidth, ViewUtils.dip2px(mContext, 120.0F)));
        // Tag 0 sends taps on the first crop view and its add button to slot 0.
        firstCropView.setTag(Integer.valueOf(0));
        firstCropView.setOnClickListener(photoClickListener);
        firstFrame = (FrameLayout) findViewById(2131298847);
        (firstAddButton = (ImageView) findViewById(2131298597)).setOnClickListener(photoClickListener);
        firstAddButton.setTag(Integer.valueOf(0));
        lastFrame = (FrameLayout) findViewById(2131298850);
        (lastAddButton = (ImageView) findViewById(2131298600)).setOnClickListener(photoClickListener);
        // Last-slot views carry photoCount - 1, so photoCount must already hold the intent value
        // when this runs, as initView ensures.
        lastAddButton.setTag(Integer.valueOf(photoCount - 1));
        (lastCropView = (GestureCropImageView2) findViewById(2131298531)).setTag(Integer.valueOf(photoCount - 1));
        lastCropView.setTargetAspectRatio(computeRatio(ViewUtils.dip2px(mContext, 96.0F),
                ViewUtils.dip2px(mContext, 81.0F)));
        lastCropView.setOnClickListener(photoClickListener);
        bottomContainer = (ConstraintLayout) findViewById(2131300706);
        tipText = (TextView) findViewById(2131301390);
        // 中间的图
        row0 = (LinearLayout) findViewById(2131298745);
        row1 = (LinearLayout) findViewById(2131298749);
        row2 = (LinearLayout) findViewById(2131298750);
        row3 = (LinearLayout) findViewById(2131298751);
        row4 = (LinearLayout) findViewById(2131298752);
        row5 = (LinearLayout) findViewById(2131298753);
        row6 = (LinearLayout) findViewById(2131298754);
        row7 = (LinearLayout) findViewById(2131298755);
        row8 = (LinearLayout) findViewById(2131298756);
        row9 = (LinearLayout) findViewById(2131298746);
        row10 = (LinearLayout) findViewById(2131298747);
        row11 = (LinearLayout) findViewById(2131298748);
        rowContainer = (LinearLayout) findViewById(2131298813);
        // Eight rows give 16 middle slots, which is the default of 18: slots 1 to 16 lie between
        // the first and the last, and row 7 holds slots 15 and 16.
        pageViews.add(row0);
        pageViews.add(row1);
        pageViews.add(row2);
        pageViews.add(row3);
        pageViews.add(row4);
        pageViews.add(row5);
        pageViews.add(row6);
        pageViews.add(row7);
        // Counts above 18 reveal four more views and add four more rows, for up to 24 middle
        // slots, for example with a count of 26.
        if (photoCount > 18) {
            ViewUtils.findView(this, 2131298730).setVisibility(View.VISIBLE);
            ViewUtils.findView(this, 2131298727).setVisibility(View.VISIBLE);
            ViewUtils.findView(this, 2131298728).setVisibility(View.VISIBLE);
            ViewUtils.findView(this, 2131298729).setVisibility(View.VISIBLE);
            pageViews.add(row8);
            pageViews.add(row9);
            pageViews.add(row10);
            pageViews.add(row11);
        }
        // 底部布局
        actionButton = (TextView) findViewById(2131301465);
        tipLayout = ViewUtils.findView(this, 2131301467);
        // The action, back and share buttons send their clicks to clickView.
        actionButton.setOnClickListener(this);
        remainCountText = (TextView) findViewById(2131301466);
        (backButton = (ImageView) findViewById(2131298536)).setOnClickListener(this);
        (shareButton = (ImageView) findViewById(2131298619)).setOnClickListener(this);
        scrollView = (FixedNestedScrollView) findViewById(2131300301);
        String jsonString = getStringParameter("jsonData");
        if (jsonString != null) {
            // The share button only shows when the jsonData extra parses to a ShareModel.
            if ((shareModel = JsonUtils.fromJson(jsonString, ShareModel.class)) != null) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
        } else {
            shareButton.setVisibility(View.GONE);
        }
        UserInfoBean userInfoBean = CBKApplication.getInstance().getAccountManager().getUserInfo();
        if (userInfoBean != null) {
            authorName = userInfoBean.nickname;
        }
        // Beans are created after authorName is known, so each starts with the account nickname.
        fillDefaultImages();
        // Author labels use azppt.ttf from the same timefont folder.
        customTypeface = CBKApplication.getInstance().getTypeface(FileUtils2.getFile("timefont").getPath(), "azppt.ttf");
        pageViews.size();
        Logger.logStack();
        loadingLayout = (FrameLayout) findViewById(2131298838);
        loadingImage = (ImageView) findViewById(2131298592);
        // The scroll view stays invisible until loadDraft calls showContentView.
        scrollView.setVisibility(View.INVISIBLE);
        try {
            // The drawable is started only if it is Animatable; a failed cast is logged and
            // ignored.
            Animatable drawable = (Animatable) loadingImage.getDrawable();
            loadingAnimatable = drawable;
            if (drawable != null) {
                drawable.start();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        firstCropView.setIsTransFormedLis(transformListener);
        lastCropView.setIsTransFormedLis(transformListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the app settings screen retries the permission check, which starts
        // generation if access was granted there.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从设置页返回后重新请求权限
            getPermission();
        }
        if (resultCode == RESULT_OK) {
            // Code 116: a single photo replaces the slot chosen in pickPhotoAt.
            if (requestCode == 116) {
                String jsonString = data.getStringExtra("jsonData");
                List<ImagesBean> newPhotoList = new Gson().fromJson(jsonString,
                        new TypeToken<List<ImagesBean>>() {
                        }.getType());
                if (newPhotoList != null && newPhotoList.size() > 0) {
                    ImagesBean bean = newPhotoList.get(0);
                    int currentPos = currentBean.currentPos;
                    // Place reminders only concern middle slots; a place-bearing pick while the
                    // count is still zero turns the reminder on.
                    if (currentPos != 0 && currentPos != photoCount - 1 && !TextUtils.isEmpty(bean.shopName)) {
                        if (poiRemindCount == 0 && !currentBean.showPoiRemind) {
                            currentBean.showPoiRemind = true;
                        }
                        // The count only grows when the slot had no place name before, so swapping
                        // one placed photo for another is not counted twice.
                        if (TextUtils.isEmpty(currentBean.shopName)) {
                            poiRemindCount++;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.image)) {
                        if (TextUtils.isEmpty(currentBean.image)) {
                            // 如果之前不存在加一
                            uploadedCount++;
                        }
                        currentBean.image = bean.image;
                    }
                    // Place names are stored already cut to 9 characters; a photo without one
                    // clears the slot's place.
                    if (!TextUtils.isEmpty(bean.shopName)) {
                        currentBean.shopName = ellipsize("" + bean.shopName, 9);
                    } else {
                        currentBean.shopName = null;
                    }
                    // 重新选图后清空偏移值
                    currentBean.transX = 0;
                    currentBean.transY = 0;
                    // The new dimensions must be in the bean before refreshItemView, so
                    // loadCropImage sizes the new bitmap from them.
                    currentBean.imageWidth = bean.imageWidth;
                    currentBean.imageHeight = bean.imageHeight;
                    refreshItemView(currentBean);
                    try {
                        // A clone goes into the list, so later edits through currentBean reach
                        // imageBeans only when written back with set.
                        imageBeans.set(currentBean.currentPos, currentBean.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    newPhotoList.clear();
                }
            } else if (requestCode == 117) {
                // Code 117: several photos fill empty slots in slot order. Example: with slots 0,
                // 3 and 4 empty and two photos picked, slots 0 and 3 are filled.
                String jsonString = data.getStringExtra("jsonData");
                List<ImagesBean> newPhotoList = new Gson().fromJson(jsonString,
                        new TypeToken<List<ImagesBean>>() {
                        }.getType());
                if (newPhotoList != null && newPhotoList.size() > 0) {
                    int selectedSize = newPhotoList.size();
                    int currentSelect = 0;
                    for (int i = 0; i < imageBeans.size(); i++) {
                        if (TextUtils.isEmpty(imageBeans.get(i).image) && currentSelect < selectedSize) {
                            ImagesBean photoBean = newPhotoList.get(currentSelect);
                            ImageInfoBean bean = imageBeans.get(i);
                            bean.image = photoBean.image;
                            if (!TextUtils.isEmpty(photoBean.shopName)) {
                                // Here the reminder logic skips the first and last slots and only
                                // runs for a slot gaining its first place name.
                                if (TextUtils.isEmpty(bean.shopName) && i != 0 && i != photoCount - 1) {
                                    if (poiRemindCount == 0) {
                                        bean.showPoiRemind = true;
                                    } else {
                                        bean.showPoiRemind = false;
                                    }
                                    poiRemindCount++;
                                }
                                bean.shopName = ellipsize(photoBean.shopName, 9);
                            } else {
                                bean.shopName = null;
                            }
                            bean.imageWidth = photoBean.imageWidth;
                            bean.imageHeight = photoBean.imageHeight;
                            bean.transX = 0;
                            bean.transY = 0;
                            refreshItemView(bean);
                            imageBeans.set(bean.currentPos, bean);
                            // Every filled slot counts, since only empty slots are chosen.
                            uploadedCount++;
                            currentSelect++;
                        }
                    }
                    updateCountText();
                    newPhotoList.clear();
                    ToastUtils.show("系统已自动排版哦");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the font timer and the render chain, removes the keyboard listener and empties the
        // lists.
        super.onDestroy();
        stopLoadingTimer();
        if (pipelineDisposable != null && !pipelineDisposable.isDisposed()) {
            pipelineDisposable.dispose();
        }
        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        if (imageBeans != null) {
            imageBeans.clear();
            imageBeans = null;
        }
        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }
        if (pendingList != null) {
            pendingList.clear();
            pendingList = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // For code 51, a denied storage-read permission either brings up the library's settings
        // prompt or finishes the activity.
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == 51) {
            if (perms != null) {
                String permission = (String) perms.get(0);
                // 存储权限是必须的
                if (permission.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                    boolean neverAskAgain;
                    try {
                        // When the call returns false the activity finishes at once; the dialog's
                        // button also finishes it.
                        neverAskAgain = EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext,
                                getString(2131821521), 2131822147, 2131822146,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, perms);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception counts as true, so the activity stays open.
                        neverAskAgain = true;
                    }
                    if (!neverAskAgain) {
                        finish();
                    }
                }
            }
        } else if (requestCode == 52 && perms != null) {
            // Code 52 handles camera denials the same way as code 51; a storage-write denial only
            // shows the prompt and never finishes the activity.
            String permission = (String) perms.get(0);
            if (permission.equals("android.permission.CAMERA")) {
                if (!EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(2131821240), 2131822147,
                        2131822146, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, perms)) {
                    finish();
                }
            } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                try {
                    EasyPermissions.checkDeniedPermissionsNeverAskAgain(mContext, getString(2131821521),
                            2131822147, 2131822146, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, perms);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void initInputViews() {
        // Finds the title, subtitle and nickname/place inputs with their buttons, adds the emoji
        // filter and length caps, and sets up the overlay that closes the keyboard on touch.
        editPanel = (LinearLayout) findViewById(2131298888);
        (overlayLayout = (FrameLayout) findViewById(2131298764)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the overlay is consumed and closes the keyboard; the layout
                // listener then hides the overlay.
                KeyboardUtils.hideKeyboard(titleEdit);
                keyboardShown = false;
                return true;
            }
        });
        titleContainer = (LinearLayout) findViewById(2131298769);
        (titleEdit = (EditText) findViewById(2131297579)).setFilters(new InputFilter[]{createEmojiFilter()});
        // When the space-free text exceeds 10 characters, it is cut to 10 with a notice. setText
        // re-enters this watcher, which stops because the new text is within the cap. Example:
        // typing an 11th character leaves the first 10 non-space characters.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String editStr = ("" + editable).replaceAll(" ", "");
                if (editStr.length() > 10) {
                    ToastUtils.show("不能超出10个字哦");
                    String limited = editStr.subSequence(0, 10).toString();
                    titleEdit.setText(limited);
                    Selection.setSelection(titleEdit.getText(), titleEdit.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        subtitleContainer = (LinearLayout) findViewById(2131298768);
        (subtitleEdit = (EditText) findViewById(2131297578)).setFilters(new InputFilter[]{createEmojiFilter()});
        // Same rule as the title, with a 12-character cap and the cursor placed at 12.
        subtitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String editStr = ("" + editable).replaceAll(" ", "");
                if (editStr.length() > 12) {
                    ToastUtils.show("不能超出12个字哦");
                    subtitleEdit.setText(editStr.subSequence(0, 12));
                    Selection.setSelection(subtitleEdit.getText(), 12);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        keyboardContainer = (LinearLayout) findViewById(2131298765);
        (subtitleConfirmButton = (TextView) findViewById(2131301309)).setOnClickListener(this);
        (subtitleButton = (TextView) findViewById(2131301310)).setOnClickListener(this);
        contentLayout = (FrameLayout) findViewById(2131298864);
        panelLayout = (LinearLayout) findViewById(2131298767);
        nicknameContainer = (LinearLayout) findViewById(2131298766);
        (subtitleButton2 = (TextView) findViewById(2131301395)).setOnClickListener(this);
        (titleButton = (TextView) findViewById(2131301396)).setOnClickListener(this);
        (nicknameEdit = (EditText) findViewById(2131297577)).setFilters(new InputFilter[]{createEmojiFilter()});
        // Same rule with a 9-character cap, matching the 9-character cut applied to place names.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String editStr = ("" + editable).replaceAll(" ", "");
                if (editStr.length() > 9) {
                    ToastUtils.show("不能超出9个字哦");
                    nicknameEdit.setText(editStr.subSequence(0, 9));
                    Selection.setSelection(nicknameEdit.getText(), 9);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        (clearButton = (ImageView) findViewById(2131298608)).setOnClickListener(this);
        // 去掉默认下划线
        nicknameEdit.setBackground(null);
        titleEdit.setBackground(null);
        subtitleEdit.setBackground(null);
    }

    /**
     * 生成用于截图上传的页面
     */
    public final View createPageView(Integer pos) {
        // Inflates an unattached page for rendering: its own layout for the first and last slots,
        // and a left or right layout for middle slots, filled with the bean's author, place, title
        // and subtitle. Sizes here are pixels for the fixed render size, and any exception returns
        // null.
        Logger.info("integer-->" + pos);
        int index = pos;
        try {
            if (index == 0) {
                // 第一张图
                View imageLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(2131493994, bottomLayout, false);
                CropImageView2 imageView = (GestureCropImageView2) imageLayout.findViewById(2131298529);
                // 1790/1340 rounds to 1.34 as the target aspect.
                imageView.setTargetAspectRatio(computeRatio(1790, 1340));
                imageView.setImageToWrapCropBounds(false);
                imageLayout.setTag(Integer.valueOf(index));
                return imageLayout;
            }
            // totalCount - 1 equals photoCount - 1, the last slot.
            if (index == totalCount - 1) {
                // 最后一张图
                View overLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(2131493992, bottomLayout, false);
                CropImageView2 imageView = (GestureCropImageView2) overLayout.findViewById(2131298529);
                imageView.setTargetAspectRatio(computeRatio(692, 586));
                imageView.setImageToWrapCropBounds(false);
                overLayout.setTag(Integer.valueOf(index));
                return overLayout;
            }
            // 中间的图
            ImageInfoBean currentBean = imageBeans.get(index);
            View titleLayout;
            if (getSideIndex(index) == 0) {
                titleLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(2131494047, bottomLayout, false);
            } else {
                titleLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(2131494048, bottomLayout, false);
            }
            TextView shopText = (TextView) titleLayout.findViewById(2131301393);
            View shopLayout = (LinearLayout) titleLayout.findViewById(2131298853);
            TaGenerateTitle titleView = (TaGenerateTitle) titleLayout.findViewById(2131301460);
            TaGenerateSubtitle subtitle = (TaGenerateSubtitle) titleLayout.findViewById(2131301431);
            TextView imageName = (TextView) titleLayout.findViewById(2131301439);
            ((TextView) titleLayout.findViewById(2131301436)).setTypeface(customTypeface);
            imageName.setTypeface(customTypeface);
            // The author name is cut at 9 characters here, against 8 on screen.
            imageName.setText("@" + ellipsize(authorName, 9));
            if (!TextUtils.isEmpty(currentBean.shopName)) {
                shopText.setText(ellipsize(currentBean.shopName, 9));
                shopLayout.setVisibility(View.VISIBLE);
            } else {
                shopLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(currentBean.title)) {
                // Title and subtitle are cut to the same 10 and 12 limits the input watchers
                // enforce.
                titleView.initText(ellipsize(currentBean.title, 10));
            }
            if (!TextUtils.isEmpty(currentBean.subTitle)) {
                subtitle.initText(ellipsize(currentBean.subTitle, 12));
            }
            updateGenerateLayout(currentBean, titleView, subtitle);
            titleLayout.postInvalidate();
            int cropHeight;
            // 1213 and 1304 px play the roles of withTitleHeight and noTitleHeight at render size.
            if (!TextUtils.isEmpty(currentBean.title) && !TextUtils.isEmpty(currentBean.subTitle)) {
                cropHeight = 1213;
            } else {
                cropHeight = 1304;
            }
            GestureCropImageView2 imageView = (GestureCropImageView2) titleLayout.findViewById(2131298529);
            // The aspect is width over the chosen height, for example 1790/1213 ≈ 1.476.
            imageView.setTargetAspectRatio(1790.0F / cropHeight);
            imageView.setImageToWrapCropBounds(false);
            imageView.getLayoutParams().width = 1790;
            imageView.getLayoutParams().height = cropHeight;
            titleLayout.setTag(Integer.valueOf(index));
            return titleLayout;
        } catch (Exception e) {
            Logger.info(e.getMessage());
            // A null return makes the RxJava map in generateAlbum fail the run.
            return null;
        }
    }

    /**
     * 绑定布局数据
     */
    public final void bindPageContent(ImageInfoBean currentBean, LinearLayout viewRow, int pos) {
        // Restores one middle slot from a draft bean: place label and reminder, title texts,
        // author label, crop box height and image. The place name is cut to 9 characters and
        // written back into the bean.
        if (getSideIndex(pos) == 0) {
            GestureCropImageView2 cropView0 = (GestureCropImageView2) viewRow.findViewById(2131298529);
            FrameLayout textLayout0 = (FrameLayout) viewRow.findViewById(2131298848);
            View remindLayout0 = (RelativeLayout) viewRow.findViewById(2131298860);
            TaTitleLayout titleLayout0 = (TaTitleLayout) viewRow.findViewById(2131301460);
            TaSubTitleLayout subTitleLayout0 = (TaSubTitleLayout) viewRow.findViewById(2131301431);
            TextView imageName0 = (TextView) viewRow.findViewById(2131301439);
            TextView namePrefix0 = (TextView) viewRow.findViewById(2131301436);
            TextView lastLine0 = (TextView) viewRow.findViewById(2131301391);
            TextView shopName0 = (TextView) viewRow.findViewById(2131301393);
            View shopLayout0 = (LinearLayout) viewRow.findViewById(2131298854);
            if (!TextUtils.isEmpty(currentBean.shopName)) {
                shopName0.setText(currentBean.shopName = ellipsize(currentBean.shopName, 9));
                shopLayout0.setVisibility(View.VISIBLE);
                // The reminder shows only while the count is zero, so the first place-bearing slot
                // bound gets it, and every place-bearing slot raises the count.
                if (poiRemindCount == 0) {
                    currentBean.showPoiRemind = true;
                    remindLayout0.setVisibility(View.VISIBLE);
                } else {
                    remindLayout0.setVisibility(View.GONE);
                }
                poiRemindCount++;
            } else {
                shopName0.setText("");
                shopLayout0.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(currentBean.title)) {
                titleLayout0.initText(currentBean.title);
            }
            if (!TextUtils.isEmpty(currentBean.subTitle)) {
                subTitleLayout0.initText(currentBean.subTitle);
            }
            // On the left side a saved name also replaces authorName, so later labels and pages
            // use the draft's nickname; the right-side branch only displays it.
            if (!TextUtils.isEmpty(currentBean.name)) {
                if (!TextUtils.equals(currentBean.name, authorName)) {
                    authorName = currentBean.name;
                }
                imageName0.setText("@" + ellipsize(currentBean.name, 8));
            } else {
                imageName0.setText("@" + ellipsize(authorName, 8));
            }
            // With both title lines, the text frame and crop view take the shorter titled height
            // before the image loads.
            if (!TextUtils.isEmpty(currentBean.subTitle) && !TextUtils.isEmpty(currentBean.title)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textLayout0.getLayoutParams();
                lp.height = withTitleHeight;
                cropView0.getLayoutParams().height = withTitleHeight;
                textLayout0.setLayoutParams(lp);
            }
            updateTitleVisibility(currentBean, titleLayout0, subTitleLayout0, lastLine0);
            int cropHeight = !TextUtils.isEmpty(currentBean.title) && !TextUtils.isEmpty(currentBean.subTitle)
                    ? withTitleHeight : noTitleHeight;
            try {
                if (!TextUtils.isEmpty(currentBean.image)) {
                    loadCropImage(currentBean, cropView0, textLayout0, cropWidth, cropHeight);
                }
            } catch (Exception e) {
                Logger.error("" + e);
            }
        } else {
            GestureCropImageView2 cropView1 = (GestureCropImageView2) viewRow.findViewById(2131298530);
            FrameLayout textLayout1 = (FrameLayout) viewRow.findViewById(2131298849);
            View remindLayout1 = (RelativeLayout) viewRow.findViewById(2131298861);
            TextView shopName1 = (TextView) viewRow.findViewById(2131301394);
            View shopLayout1 = (LinearLayout) viewRow.findViewById(2131298855);
            TaTitleLayout titleLayout1 = (TaTitleLayout) viewRow.findViewById(2131301461);
            TaSubTitleLayout subTitleLayout1 = (TaSubTitleLayout) viewRow.findViewById(2131301432);
            TextView imageName1 = (TextView) viewRow.findViewById(2131301440);
            TextView namePrefix1 = (TextView) viewRow.findViewById(2131301437);
            if (!TextUtils.isEmpty(currentBean.shopName)) {
                shopName1.setText(currentBean.shopName = ellipsize(currentBean.shopName, 9));
                shopLayout1.setVisibility(View.VISIBLE);
                if (poiRemindCount == 0) {
                    currentBean.showPoiRemind = true;
                    remindLayout1.setVisibility(View.VISIBLE);
                } else {
                    remindLayout1.setVisibility(View.GONE);
                }
                poiRemindCount++;
            } else {
                shopName1.setText("");
                shopLayout1.setVisibility(View.GONE);
            }
            TextView lastLine1 = (TextView) viewRow.findViewById(2131301392);
            if (!TextUtils.isEmpty(currentBean.title)) {
                titleLayout1.initText(currentBean.title);
            }
            if (!TextUtils.isEmpty(currentBean.subTitle)) {
                subTitleLayout1.initText(currentBean.subTitle);
            }
            if (!TextUtils.isEmpty(currentBean.name)) {
                imageName1.setText("@" + ellipsize(currentBean.name, 8));
            } else {
                imageName1.setText("@" + ellipsize(authorName, 8));
            }
            if (!TextUtils.isEmpty(currentBean.subTitle) && !TextUtils.isEmpty(currentBean.title)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textLayout1.getLayoutParams();
                lp.height = withTitleHeight;
                cropView1.getLayoutParams().height = withTitleHeight;
                textLayout1.setLayoutParams(lp);
            }
            updateTitleVisibility(currentBean, titleLayout1, subTitleLayout1, lastLine1);
            int cropHeight = !TextUtils.isEmpty(currentBean.title) && !TextUtils.isEmpty(currentBean.subTitle)
                    ? withTitleHeight : noTitleHeight;
            if (!TextUtils.isEmpty(currentBean.image)) {
                loadCropImage(currentBean, cropView1, textLayout1, cropWidth, cropHeight);
            }
        }
    }

    /**
     * Creates one empty bean per slot, holding its position and the current author name;
     * imageBeans must be empty first, as clearPageState ensures, or the list index would no longer
     * equal currentPos.
     */
    public final void fillDefaultImages() {
        for (int i = 0; i < photoCount; i++) {
            ImageInfoBean bean = new ImageInfoBean();
            bean.currentPos = i;
            bean.name = authorName;
            imageBeans.add(bean);
        }
    }

    /**
     * The listener is attached to the decor view, so every window resize, including the keyboard
     * opening, reaches keyboardLayoutListener.
     */
    public final void registerLayoutListener() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * Builds the page in a fixed order: top bar, views and beans, counter text, inputs, keyboard
     * listener and then the draft request; loadDraft must come last because it binds into the rows
     * initPageViews registers.
     */
    public final void setupPage() {
        setupTopBar();
        initPageViews();
        updateCountText();
        initInputViews();
        registerLayoutListener();
        ((FrameLayout.LayoutParams) scrollView.getLayoutParams()).bottomMargin = ViewUtils.dip2px(mContext, 58.0F);
        // initView hides the tip and counter again while the font is still loading.
        tipLayout.setVisibility(View.VISIBLE);
        remainCountText.setVisibility(View.VISIBLE);
        loadDraft();
    }

    public final void setupTopBar() {
        // The status bar is made transparent; the top bar then pads itself by the status bar
        // height.
        StatusBarUtils.setTransparent(mContext, null);
        (topBarLayout = (FrameLayout) findViewById(2131298894)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touches on the top bar are consumed, so they do not reach views below it.
                return true;
            }
        });
        // 顶部栏高度加上状态栏高度
        int statusHeight = ViewUtils.getStatusBarHeight(mContext);
        // Example: a 24 px status bar and 50 dp at 100 px give a 124 px bar with 24 px top
        // padding.
        int height = ViewUtils.dip2px(mContext, 50.0F) + statusHeight;
        topBarLayout.getLayoutParams().height = height;
        topBarLayout.setPadding(0, statusHeight, 0, 0);
    }

    /**
     * 过滤表情符号
     */
    public static InputFilter createEmojiFilter() {
        // Returns a filter that, when the inserted text matches the pattern as a whole, shows a
        // notice and removes the matched text; all other input passes through unchanged, and any
        // exception also returns the input as is.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    Matcher matcher = Pattern.compile("(?:[\ud83c\udf00-\ud83d\uddff]|[\ud83e\udd00-\ud83e\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]\ufe0f?|[\u2700-\u27bf]\ufe0f?|\u24c2\ufe0f?|[\ud83c\udde6-\ud83c\uddff]{1,2}|[\ud83c\udd70\ud83c\udd71\ud83c\udd7e\ud83c\udd7f\ud83c\udd8e\ud83c\udd91-\ud83c\udd9a]\ufe0f?|[#*0-9]\ufe0f?\u20e3|[\u2194-\u2199\u21a9-\u21aa]\ufe0f?|[\u2b05-\u2b07\u2b1b\u2b1c\u2b50\u2b55]\ufe0f?|[\u2934\u2935]\ufe0f?|[\u3030\u303d]\ufe0f?|[\u3297\u3299]\ufe0f?|[\ud83c\ude01\ud83c\ude02\ud83c\ude1a\ud83c\ude2f\ud83c\ude32-\ud83c\ude3a\ud83c\ude50\ud83c\ude51]\ufe0f?|[\u203c\u2049]\ufe0f?|[\u25aa\u25ab\u25b6\u25c0\u25fb-\u25fe]\ufe0f?|[\u00a9\u00ae]\ufe0f?|[\u2122\u2139]\ufe0f?|\ud83c\udc04\ufe0f?|\ud83c\udccf\ufe0f?|[\u231a\u231b\u2328\u23cf\u23e9-\u23f3\u23f8-\u23fa]\ufe0f?)")
                            .matcher(source);
                    // matches() only succeeds when the entire inserted chunk matches.
                    if (matcher.matches()) {
                        ToastUtils.show("不可输入特殊字符");
                        source = matcher.replaceAll("").trim();
                    }
                    return source;
                } catch (Exception e) {
                    e.printStackTrace();
                    return source;
                }
            }
        };
    }

    /**
     * 中间图片在行内的位置，0 为左侧，1 为右侧
     */
    public final int getSideIndex(int pos) {
        // Example: slot 5 gives (5 - 1) % 2 = 0, the left side, and slot 6 gives 1; only
        // meaningful for middle slots.
        return (pos - 1) % 2;
    }

    /**
     * 中间图片所在的行
     */
    public final int getRowIndex(int pos) {
        // Example: slots 5 and 6 both give (pos - 1) / 2 = 2, the third row.
        return (pos - 1) / 2;
    }

    @Override
    public int getLayout() {
        return 2131492916;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same save prompt as the top-bar back button.
        confirmExit();
    }

    @Override
    public void setFull() {
        isFull = false;
    }

    public boolean useX2C() {
        setContentView(getLayout());
        return true;
    }

    /**
     * 字体加载完成前刷新加载进度
     */
    public class LoadingTimerTask extends TimerTask {
        public LoadingTimerTask() {
        }

        /**
         * Runs on the UI thread every second: while the font is loading it refreshes the progress
         * text; once the font is ready it dismisses the dialog, clears and rebuilds the page so
         * its views load the font, and stops the timer.
         */
        private void updateLoadingText() {
            if (!CBKApplication.getInstance().isFontReady()) {
                if (loadingDialog != null) {
                    loadingDialog.getTitleView()
                            .setText("请稍等，正在加载（" + CBKApplication.getInstance().getFontProgress() + "）");
                }
            } else if (loadingDialog != null) {
                loadingDialog.dismiss();
                // clearPageState must come before setupPage, which appends rows and beans to the
                // same lists.
                clearPageState();
                setupPage();
                stopLoadingTimer();
            }
        }

        @Override
        public void run() {
            // The timer thread must not touch views, so the update is posted to the UI thread.
            mContext.runOnUiThread(() -> updateLoadingText());
        }
    }
}
