/*
 * Runs the editor for creating or editing one recommended place inside a travel post. It has two
 * modes: a free-form mode (comment, shop, price, date, age, dishes or teachers) and a template
 * mode keyed by itemCode, with a title and three fixed sections. initView reads the launch extras
 * and builds the views, then either fetches a template, fetches a draft or sets up the content
 * locally; each route reaches setupContentMode once data is present. Photos and one optional video
 * live in mediaItems, a list that also carries trailing "photo" and "video" add tiles, and every
 * method that edits or reads it relies on that layout. Picker results come back through
 * onActivityResult by request code, and submitPlace turns the collected state into form parameters
 * for an add or edit call, either as a draft or as a release.
 */
package com.telnetor.android.ui.ugc;

import com.google.gson.reflect.TypeToken;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.ShopService;
import com.telnetor.android.api.TravelsService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.dialog.AgeBottomDialog;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.dialog.DatePopup;
import com.telnetor.android.dialog.FullDialog;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.net.AuthStateManager;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.net.UploadClient;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.index.bean.SolicitItemBean;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.ui.travels.bean.CourseBean;
import com.telnetor.android.ui.travels.bean.PlaceBean;
import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.ui.ugc.adapter.ImageAdapter;
import com.telnetor.android.ui.ugc.bean.ContentItemBean;
import com.telnetor.android.ui.ugc.bean.ContentTemplateBean;
import com.telnetor.android.ui.ugc.bean.LabelBaseBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.KeyboardLayout;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.telnetor.android.widget.MyEditText;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.bean.JsonResponse;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.rennorel.android.utils.json.JsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.analytics.AnalyticsTracker;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.net.HttpCallback;
import com.telnetor.android.upload.UploadCallback;
import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.BackgroundExecutor;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;

/**
 * Inherited members used here without declaration (mContext, inflater, gson, the content and
 * load-failed view switching, goActionPage, showDialog and the parameter getters) come from
 * BaseActivity; views that register this activity as listener are handled in clickView.
 */
public class AddPlaceActivity extends BaseActivity {

    /**
     * HTML fragment for the reward amount, spliced into every hint that updateWordHint builds and
     * rendered through ViewUtils.setHtml.
     */
    public static String pointsHtml = "<font color='#ff2244'>200积分</font>";
    public View normalSectionView;
    public RelativeLayout sectionsLayout;
    public View itemSectionView;
    public TextView titleHintText;
    public EditText titleEdit;
    public TextView section1HintText;
    public EditText section1Edit;
    public TextView section2HintText;
    public EditText section2Edit;
    public TextView section3HintText;
    public EditText section3Edit;
    public TextView solicitTagText;
    public RelativeLayout ageLayout;
    public RelativeLayout recommendLayout;
    public TextView dateText;
    public RelativeLayout foodLayout;
    public TextView shopNameText;
    public TextView addressText;
    public TextView shopChangeText;
    /**
     * The selected place. null means no shop; type "noPoi" is treated like no shop for the detail
     * rows and the publish routing, while "food", "interests" and "activity" switch type-specific
     * rows and texts on.
     */
    public ShopEntity shopEntity;
    public String travelId;
    public String recommendShopId = "";
    public String placeId = "";
    public MutipleLabelLayout labelLayout;
    /**
     * Dish names for food shops, shown joined with "、" and sent as indexed dishes[i] parameters.
     */
    public ArrayList dishes = new ArrayList<>();
    /**
     * Ids handed to the shop search page; it is replaced by the "shopIds" launch extra in
     * initView.
     */
    public ArrayList shopIds = new ArrayList<>();
    /**
     * Ordinary label names. When the page is opened from a solicitation, the first incoming tag
     * moves to solicitName instead, so this list holds only the other labels; refreshLabels
     * rebuilds the chips from it.
     */
    public ArrayList tags = new ArrayList<>();
    public FullDialog guideDialog;
    public ConstraintLayout topLayout;
    public FrameLayout videoAddLayout;
    public NestedScrollView scrollView;
    public LinearLayout editToggleLayout;
    public ImageView editToggleIcon;
    public TextView tipText;
    public TextView shopInfoTitleText;
    public TextView pointsTipText;
    /**
     * Grid content with positional rules. Without a video: uploaded images, then a "photo" add
     * tile and a "video" add tile. With a video: the video entry at index 0, then images, then the
     * "photo" tile. In template mode only the "photo" tile follows the images. Add tiles are
     * recognised by imageUrl alone, and insertion, drag limits, click routing, counting and
     * submission all depend on these positions.
     */
    public ArrayList mediaItems = new ArrayList<>();
    public RecyclerView imageRecycler;
    public ImageAdapter imageAdapter;
    public MyEditText commentEdit;
    public TextView labelButton;
    /**
     * Height pairs for the grid container and for the grid itself, swapped by toggleEditMode and
     * enterEditMode; the grid pair is created in initImageList once itemSize is known.
     */
    public FrameLayout.LayoutParams collapsedParams;
    public FrameLayout.LayoutParams expandedParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    public LinearLayout.LayoutParams collapsedGridParams;
    public LinearLayout.LayoutParams expandedGridParams;
    public TextView leftButtonText;
    public TextView rightButtonText;
    public RelativeLayout trainClassLayout;
    public RelativeLayout timeLayout;
    public TextView foodText;
    public TextView courseText;
    public TextView teacherText;
    /**
     * true while the grid is collapsed to one row; edit mode turns on dragging, delete badges and
     * vertical scrolling of the grid.
     */
    public boolean isNormalMode = true;
    public EditText priceEdit;
    public TextView ageText;
    /**
     * Height of one grid row in pixels, tile width plus 15dp, computed in initImageList and used
     * to size the grid in both modes.
     */
    public int itemSize;
    /**
     * Cache file receiving the video thumbnail; generateVideoCover and uploadVideo both build the
     * same path, so either may run first.
     */
    public String tempImagePath;
    public CommonDialog exitDialog;
    public RelativeLayout infoRowLayout;
    public TextView nextButton;
    public CardView shopCard;
    public TextView submitButton;
    public AgeBottomDialog ageDialog;
    public KeyboardLayout keyboardLayout;
    public TextView mediaHintText;
    /**
     * Local file of the picked video; uploadVideo reads it and stores it on the entry at index 0
     * until the upload succeeds.
     */
    public String videoPath;
    public TextView feeLabelText;
    public DatePopup datePopup;
    public HttpResultDialog deleteLabelDialog;
    public CircleImageView shopAvatar;
    public View guideView;
    public ArrayList selectedFoods = new ArrayList<>();
    public ArrayList selectedNames = new ArrayList<>();
    public int numberOfValidImages = 0;
    public int numberOfImages = 0;
    public int filterPic = 0;
    public PlaceBean placeBean;
    public ImageView clearShopButton;
    /**
     * Set by the edit listeners and result handlers; onBackPressed shows a leave dialog only while
     * it is true, and a successful draft save resets it.
     */
    public boolean hasChanges = false;
    public ItemDragAndSwipeCallback dragCallback;
    public ArrayList initialImages;
    /**
     * Age range as strings. startAge "-1" with an empty endAge stands for the unlimited choice,
     * which updateAgeText shows with its own text; both are sent only when non-empty.
     */
    public String startAge;
    public String endAge;
    /**
     * Remote URL of the video cover, set by uploadCover or taken from the first stored image when
     * a draft has a video; cleared when the video is deleted.
     */
    public String coverImage;
    /**
     * Video duration in milliseconds; converted from seconds for drafts and back to whole seconds
     * when submitting.
     */
    public long videoLength;
    /**
     * Remote URL of the uploaded video. Empty means no uploaded video, which decides how many add
     * tiles the grid ends with.
     */
    public String videoUrl;
    /**
     * Chip data for labelLayout, rebuilt from tags by refreshLabels whenever tags is non-empty.
     */
    public ArrayList labelBeans = new ArrayList<>();
    public String trace;
    public String category;
    public HttpResultDialog backDialog;
    /**
     * Created anew by each uploadVideo call before the upload and the thumbnail job start, so both
     * callbacks of one video share the same flag and an earlier video's state is not reused.
     */
    public AtomicBoolean uploadFinished;
    /**
     * Labels removed by the user, kept at the front with type "custom"; re-adding one through a
     * solicitation search takes it out again.
     */
    public ArrayList tempTagBeans = new ArrayList<>();
    /**
     * When true, or when there is no real shop, the next button reads as a publish action and the
     * release asks the server for direct release; a solicitation restored from a draft sets it.
     */
    public boolean directRelease;
    @APIService
    TravelsService travelsService;
    /**
     * Result of the last successful draft save; finish() returns it to the caller so the saved
     * draft is reported whichever way the page closes. Reset to null at the start of each
     * submission.
     */
    public PlaceBean savedPlace = null;
    public String refItemId;
    public String refType;
    public String itemType;
    public String itemCode;
    public String solicitName;
    public boolean hasReward;
    public String referSolicitId;
    public String courseCategoryId;
    /**
     * Index echoed back under the "positon" key when travelType is 3; -1 when the caller did not
     * supply it.
     */
    public int position;
    /**
     * Launch mode from the "type" extra, default 1. Types 0 and 1 pass isTravel to the shop search
     * and go to the finish page after release; 2 and 3 skip the draft fetch; 3 also echoes
     * position; 4 returns the result to the caller after a template release.
     */
    public int travelType = 1;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Registered in initView and removed in onDestroy; each state change calls
     * AuthStateManager.refresh through initNetwork.
     */
    public AuthStateManager.AuthStateListener networkListener = () -> initNetwork();
    public String travelCourseUrl;
    public ShopService shopService;
    /**
     * Chooses which leave dialog onBackPressed shows: the points-forfeit dialog when true, the
     * save-draft dialog otherwise.
     */
    public boolean jifenEnabled = false;
    /**
     * Stays 0 until updateWordHint reads the limits from preferences; together with maxWordCount
     * and seconds it sets the reward thresholds.
     */
    public int picLimit = 0;
    public int maxWordCount;
    public int seconds;

    /**
     * setCompoundDrawables draws nothing without explicit bounds, so the bitmap is bounded to an
     * iconSize square before being placed at the left of the text.
     */
    private void applyTitleIcon(int iconSize, TextView textView, int padding, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        drawable.setBounds(0, 0, iconSize, iconSize);
        textView.setCompoundDrawablePadding(padding);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Counts entries that are neither add tile. A video entry still uploading has no imageUrl yet
     * and is counted too. Example: [img, img, "photo", "video"] gives 2.
     */
    private int countRealMedia() {
        int count = 0;
        for (Object item : mediaItems) {
            String url = ((ImageItem) item).imageUrl;
            if (!TextUtils.equals(url, "photo") && !TextUtils.equals(url, "video")) {
                count++;
            }
        }
        return count;
    }

    public static void initNetwork() {
        AuthStateManager.refresh();
    }

    /**
     * Opens the picker for photos (mediaType 1, reply code 9) or for a video (mediaType 2, reply
     * code 82) and tells it how many more items fit. Without a video two add tiles are present, so
     * one is subtracted; the remaining figure still contains one tile, which puts the cap at 50
     * real entries. Example: 50 images plus both tiles are 52 entries, 51 after the subtraction,
     * and the picker is refused.
     */
    public final void openMediaPicker(int mediaType) {
        int size = mediaItems.size();
        if (TextUtils.isEmpty(videoUrl)) {
            size--;
        }
        if (size == 51) {
            ToastUtils.showRes(2131821563);
            return;
        }
        Intent intent = new Intent();
        // Example: 10 images without a video make 12 entries, 11 after the subtraction, so the
        // picker may return up to 40 more.
        intent.putExtra("count", 51 - size);
        intent.putExtra("type", 3);
        intent.putExtra("step", true);
        intent.putExtra("mediaType", mediaType);
        if (mediaType == 2) {
            AnalyticsTracker.getInstance().track("ugc_release_new_video_click");
            goActionPage("telnetor://addTravel", intent, 82);
        } else {
            AnalyticsTracker.getInstance().track("ugc_release_new_phot_click");
            goActionPage("telnetor://addTravel", intent, 9);
        }
    }

    /**
     * Sends the current shop title and the ids already used to the search page; the choice returns
     * with code 12. isTravel is added only for travelType 0 and 1.
     */
    public final void openShopSearch() {
        Intent intent = new Intent();
        intent.putExtra("step", true);
        intent.putExtra("source", "addPlace");
        intent.setData(Uri.parse("telnetor://search_shop"));
        if (shopEntity != null) {
            intent.putExtra("shop", shopEntity.title);
        }
        intent.putExtra("type", 3);
        if (travelType == 1 || travelType == 0) {
            intent.putExtra("isTravel", true);
        }
        intent.putStringArrayListExtra("shopIds", shopIds);
        goActionPage("telnetor://search_shop", intent, 12);
    }

    /**
     * Opens the recommend page in type 1 with the current teacher names under the "foods" key; the
     * reply, code 78, replaces selectedNames.
     */
    public final void openRecommendWithFoods() {
        Intent intent = new Intent();
        intent.putExtra("shopId", recommendShopId);
        intent.putExtra("type", 1);
        if (!selectedNames.isEmpty()) {
            intent.putExtra("foods", selectedNames);
        }
        goActionPage("telnetor://recommend", intent, 78);
    }

    /**
     * Reports any Enter key event as handled, so the title editor consumes it; editor actions that
     * arrive without a key event return false and keep their default handling.
     */
    public static boolean onEditorKey(TextView v, int actionId, KeyEvent event) {
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public int getLayout() {
        return 2131493760;
    }

    @Override
    public void initView() {
        // Wrapped so that a failure of the refresh does not stop the page from being built.
        try {
            AuthStateManager.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        shopService = RetrofitUtil.createService(ShopService.class);
        // Launch extras: images and a video picked before the page opened, an optional shop,
        // identifiers of an existing travel or place, and flags that decide routing after
        // submission.
        initialImages = (ArrayList) getIntent().getSerializableExtra("images");
        videoPath = getStringParameter("videoPath");
        videoLength = getLongParameter("videoLength", 0L);
        shopEntity = (ShopEntity) getIntent().getParcelableExtra("shop");
        travelId = getStringParameter("travelId");
        placeId = getStringParameter("placeId");
        travelType = getIntParameter("type", 1);
        hasReward = getBooleanParameter("hasReward", false);
        position = getIntParameter("position", -1);
        refItemId = getStringParameter("refItemId");
        refType = getStringParameter("refType");
        directRelease = getBooleanParameter("directRelease", false);
        itemType = getStringParameter("itemType");
        itemCode = getStringParameter("itemCode");
        category = getStringParameter("category");
        jifenEnabled = getBooleanParameter("isJifen", false);
        trace = getStringParameter("trace");

        TextView niceTravelsView = (TextView) ViewUtils.findView(this, 2131301062);
        niceTravelsView.setOnClickListener(this);
        mediaHintText = (TextView) ViewUtils.findView(this, 2131298207);
        pointsTipText = (TextView) ViewUtils.findView(this, 2131299822);
        // The config or its h5Url map may be missing; the tutorial link stays hidden unless a
        // "travelCourse" URL exists, and the URL travels in the view's tag to clickView.
        Map<String, String> urls;
        if (CBKApplication.getInstance2().getUserStore().getConfig() != null) {
            urls = CBKApplication.getInstance2().getUserStore().getConfig().h5Url;
        } else {
            urls = null;
        }
        if (urls != null && urls.containsKey("travelCourse")) {
            travelCourseUrl = urls.get("travelCourse");
            niceTravelsView.setTag(travelCourseUrl);
            niceTravelsView.setVisibility(View.VISIBLE);
        }
        // For a solicitation entry the first tag names the solicitation: it moves to solicitName,
        // refItemId becomes referSolicitId, and the name is removed from tags so it is not shown
        // twice. Example: tags [X, a, b] become solicitName X and tags [a, b].
        ArrayList<String> extraTags = getIntent().getStringArrayListExtra("tags");
        if (extraTags != null) {
            tags = extraTags;
            if (TextUtils.equals(refType, "solicit") && !tags.isEmpty()) {
                solicitName = (String) tags.get(0);
                referSolicitId = refItemId;
                tags.remove(solicitName);
            }
        }
        shopIds = getIntent().getStringArrayListExtra("shopIds");
        placeBean = (PlaceBean) getIntent().getParcelableExtra("place");
        topLayout = (ConstraintLayout) findViewById(2131299818);
        videoAddLayout = (FrameLayout) findViewById(2131298742);
        videoAddLayout.setOnClickListener(this);
        shopChangeText = (TextView) findViewById(2131299845);
        shopCard = (CardView) findViewById(2131298743);
        shopAvatar = (CircleImageView) findViewById(2131298544);
        shopNameText = (TextView) findViewById(2131301290);
        addressText = (TextView) findViewById(2131301289);
        clearShopButton = (ImageView) findViewById(2131298549);
        clearShopButton.setOnClickListener(this);
        scrollView = (NestedScrollView) ViewUtils.findView(this, com.view.text.R.id.scrollView);
        editToggleLayout = (LinearLayout) ViewUtils.findView(this, 2131298190);
        editToggleLayout.setOnClickListener(this);
        commentEdit = (MyEditText) ViewUtils.findView(this, 2131297218);
        tipText = (TextView) ViewUtils.findView(this, 2131299850);
        leftButtonText = (TextView) ViewUtils.findView(this, 2131297998);
        rightButtonText = (TextView) ViewUtils.findView(this, 2131298188);
        sectionsLayout = (RelativeLayout) ViewUtils.findView(this, 2131297999);
        keyboardLayout = (KeyboardLayout) ViewUtils.findView(this, 2131296403);
        feeLabelText = (TextView) ViewUtils.findView(this, 2131299891);
        nextButton = (TextView) ViewUtils.findView(this, 2131300257);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setBackground(getResources().getDrawable(2131232186));
        // The next and submit buttons share the 70x28dp size; only the next button gets horizontal
        // margins.
        LinearLayout.LayoutParams nextButtonParams = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
        nextButtonParams.width = ViewUtils.dp2px(mContext, 70.0F);
        nextButtonParams.height = ViewUtils.dp2px(mContext, 28.0F);
        nextButtonParams.rightMargin = ViewUtils.dp2px(mContext, 15.0F);
        nextButtonParams.leftMargin = ViewUtils.dp2px(mContext, 10.0F);
        nextButtonParams.gravity = Gravity.CENTER_VERTICAL;
        nextButton.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
        nextButton.setTextSize(14.0F);
        nextButton.setOnClickListener(this);
        submitButton = (TextView) ViewUtils.findView(this, 2131300256);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(2131821488);
        submitButton.setBackground(getResources().getDrawable(2131231620));
        LinearLayout.LayoutParams submitButtonParams = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
        submitButtonParams.width = ViewUtils.dp2px(mContext, 70.0F);
        submitButtonParams.height = ViewUtils.dp2px(mContext, 28.0F);
        submitButtonParams.gravity = Gravity.CENTER_VERTICAL;
        submitButton.setTextColor(ContextCompat.getColor(mContext, 2131099910));
        submitButton.setTextSize(14.0F);
        submitButton.setOnClickListener(this);
        // Must run before anything calls refreshLabels, which draws into the labelLayout chosen
        // here.
        initLabelLayout();
        shopInfoTitleText = (TextView) ViewUtils.findView(this, 2131299823);
        trainClassLayout = (RelativeLayout) ViewUtils.findView(this, 2131299820);
        timeLayout = (RelativeLayout) ViewUtils.findView(this, 2131299817);
        ageLayout = (RelativeLayout) ViewUtils.findView(this, 2131299816);
        infoRowLayout = (RelativeLayout) ViewUtils.findView(this, 2131299824);
        recommendLayout = (RelativeLayout) ViewUtils.findView(this, 2131299825);
        foodLayout = (RelativeLayout) ViewUtils.findView(this, 2131299819);
        foodText = (TextView) ViewUtils.findView(this, 2131297762);
        courseText = (TextView) ViewUtils.findView(this, 2131298661);
        teacherText = (TextView) ViewUtils.findView(this, 2131300936);
        dateText = (TextView) ViewUtils.findView(this, 2131297370);
        priceEdit = (EditText) ViewUtils.findView(this, 2131299882);
        ageText = (TextView) ViewUtils.findView(this, 2131296434);
        // Each of these rows switches between a small empty size and a larger filled size as its
        // text changes.
        applyTextSizeWatcher(foodText);
        applyTextSizeWatcher(courseText);
        applyTextSizeWatcher(teacherText);
        applyTextSizeWatcher(dateText);
        applyTextSizeWatcher(priceEdit);
        applyTextSizeWatcher(ageText);
        trainClassLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        foodLayout.setOnClickListener(this);
        solicitTagText = (TextView) ViewUtils.findView(this, 2131300716);
        solicitTagText.setOnClickListener(this);
        titleHintText = (TextView) ViewUtils.findView(this, 2131301106);
        section1HintText = (TextView) ViewUtils.findView(this, 2131297245);
        section2HintText = (TextView) ViewUtils.findView(this, 2131297247);
        section3HintText = (TextView) ViewUtils.findView(this, 2131297249);
        titleEdit = (EditText) ViewUtils.findView(this, 2131297269);
        section1Edit = (EditText) ViewUtils.findView(this, 2131297244);
        section2Edit = (EditText) ViewUtils.findView(this, 2131297246);
        section3Edit = (EditText) ViewUtils.findView(this, 2131297248);
        normalSectionView = ViewUtils.findView(this, 2131301248);
        itemSectionView = ViewUtils.findView(this, 2131297263);
        titleEdit.setOnEditorActionListener((v, actionId, event) -> onEditorKey(v, actionId, event));
        AuthStateManager.addListener(networkListener);
        // Creates imageAdapter, so it must precede addImages and uploadVideo, which both notify
        // the adapter.
        initImageList();
        if (initialImages != null) {
            addImages(initialImages);
        }
        // A launch video starts uploading at once; when the caller gave no duration it is read
        // from the file first so the reward hint can use it.
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoLength == 0L) {
                loadVideoDuration(videoPath);
            }
            uploadVideo();
        }
        // Three start-up paths: a template fetch when itemCode is known, a draft fetch when
        // editing an existing travel of a type other than 2 or 3, or the local content setup. The
        // two fetches reach setupContentMode only when their response carries data.
        if (!TextUtils.isEmpty(itemCode)) {
            loadTemplate();
        } else {
            if (travelType != 2 && travelType != 3 && !TextUtils.isEmpty(travelId)) {
                loadDraft();
            } else {
                setupContentMode();
            }
        }
        // Sets the initial label of the next button from the launch shop and flags; later shop
        // changes update it again.
        updateNextButton();
        AnalyticsTracker.getInstance().track("ugc_release_tra_edit_pv");
    }

    /**
     * Fetches the saved travel for travelId and placeId. A response with an entity switches to the
     * content view and fills the form; a failure shows the load-failed view, whose retry button
     * calls this method again. An empty response leaves the current view as it is.
     */
    public final void loadDraft() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(travelId)) {
            params.put("travelId", travelId);
        }
        if (!TextUtils.isEmpty(placeId)) {
            params.put("placeId", placeId);
        }
        HttpUtil.request(this, travelsService.travelDraft(params), new HttpResponse() {
            public void handleDraft(TravelEntity entity) {
                if (entity != null) {
                    AddPlaceActivity.this.showOnlyView(v_content);
                    fillFromTravel(entity);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                AddPlaceActivity.this.showOnlyView(v_loadfailed);
            }

            @Override
            public void onSuccess(Object obj) {
                handleDraft((TravelEntity) obj);
            }
        });
    }

    /**
     * Fetches the template for itemCode, narrowed by itemType and category when present. Failures
     * are ignored, so the page keeps what initView built; a non-empty response goes through
     * applyTemplate.
     */
    public final void loadTemplate() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(itemCode)) {
            params.put("itemCode", itemCode);
        }
        if (!TextUtils.isEmpty(itemType)) {
            params.put("itemType", itemType);
        }
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }
        HttpUtil.request(this, travelsService.travelTemplate(params), new HttpResponse() {
            public void handleTemplate(ContentTemplateBean entity) {
                if (entity != null) {
                    applyTemplate(entity.item, entity.template);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(Object obj) {
                handleTemplate((ContentTemplateBean) obj);
            }
        });
    }

    /**
     * Only the first place of the travel is used. Its itemCode decides the mode: with a code, the
     * stored tags and body are replayed through applyTemplate; without one, a referenced
     * solicitation is restored and forces direct release before the free-form setup. A travel with
     * no places changes nothing.
     */
    public final void fillFromTravel(TravelEntity entity) {
        ArrayList<PlaceBean> places = entity.places;
        if (places != null && !places.isEmpty()) {
            refType = entity.refType;
            placeBean = entity.places.get(0);
            placeId = placeBean.placeId;
            itemCode = placeBean.itemCode;
            if (!TextUtils.isEmpty(itemCode)) {
                itemType = placeBean.itemType;
                if (placeBean.tags != null) {
                    tags = placeBean.tags;
                }
                applyTemplate(placeBean.recomItem, placeBean.body);
            } else {
                SolicitItemBean referSolicit = placeBean.referSolicit;
                if (referSolicit != null) {
                    directRelease = true;
                    referSolicitId = referSolicit.solicitId;
                    solicitName = referSolicit.referName;
                    hasReward = referSolicit.hasReward;
                }
                setupContentMode();
            }
            // Runs after either branch so the reward hint matches the restored content; it returns
            // at once unless refType is "appoint".
            updateWordHint();
        }
    }

    /**
     * Shows the section group that matches the mode and wires change tracking. In the free-form
     * branch the listeners are added after restoreFromPlace, so text put back from a draft does
     * not count as an edit; in the template branch the watchers come first and applyTemplate fills
     * the sections afterwards, so that text does set hasChanges.
     */
    public final void setupContentMode() {
        if (!TextUtils.isEmpty(itemCode)) {
            itemSectionView.setVisibility(View.VISIBLE);
            loadPlaceImages();
            addDirtyWatcher(titleEdit);
            addDirtyWatcher(section1Edit);
            addDirtyWatcher(section2Edit);
            addDirtyWatcher(section3Edit);
        } else {
            normalSectionView.setVisibility(View.VISIBLE);
            restoreFromPlace();
            updateShopSection();
            // Comment edits both mark the page as edited and refresh the reward hint, which
            // depends on the character count.
            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    hasChanges = true;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateWordHint();
                }
            });
            // Focusing the price field only records an analytics event.
            priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        AnalyticsTracker.getInstance().track("ugc_release_tra_edit_cons_click");
                    }
                }
            });
            priceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    hasChanges = true;
                }
            });
        }
    }

    /**
     * Rebuilds the free-form editor from shopEntity and placeBean. A launch shop sets the
     * type-specific rows and its card; a stored place then replaces the shop and restores dishes,
     * course, teachers, date, comment, tags, price, age and media, filling empty lists or strings
     * into placeBean where fields are missing. Without a stored place the grid only gets its add
     * tiles.
     */
    public final void restoreFromPlace() {
        refreshLabels();
        if (shopEntity != null) {
            if (TextUtils.equals(shopEntity.type, "food")) {
                foodLayout.setVisibility(View.VISIBLE);
                foodText.setText(TextUtils.join("、", dishes));
            } else {
                foodLayout.setVisibility(View.GONE);
            }
            if (TextUtils.equals(shopEntity.type, "interests")) {
                trainClassLayout.setVisibility(View.VISIBLE);
                recommendLayout.setVisibility(View.VISIBLE);
                feeLabelText.setText(2131821576);
                priceEdit.setHint(2131821575);
            } else {
                trainClassLayout.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
                priceEdit.setHint(2131821579);
            }
            // Shops with an id that are not "noPoi" are refreshed from the server; otherwise the
            // card is drawn from the launch data, and hasShop is false only for "noPoi", which
            // hides the card.
            if (!TextUtils.equals(shopEntity.type, "noPoi") && !TextUtils.isEmpty(shopEntity.id)) {
                loadShopInfo(shopEntity.id, !TextUtils.equals(shopEntity.type, "noPoi"));
            } else {
                showShopInfo(!TextUtils.equals(shopEntity.type, "noPoi"), shopEntity.title, shopEntity.cityName + shopEntity.address, shopEntity.imageUrl);
            }
        }
        // New place: append the photo tile, and the video tile unless a launch video exists; in
        // that case uploadVideo, which initView calls earlier, has already put the video entry at
        // index 0, and the adapter only receives the path.
        if (placeBean == null) {
            try {
                ImageItem addItem = new ImageItem();
                addItem.imageUrl = "photo";
                mediaItems.add(addItem);
                if (TextUtils.isEmpty(videoPath)) {
                    ImageItem videoAddType = new ImageItem();
                    videoAddType.imageUrl = "video";
                    mediaItems.add(videoAddType);
                } else {
                    imageAdapter.setLabel(videoPath);
                }
            } catch (Exception ex) {

            }
        } else {
            // A stored shop id replaces any launch shop with one built from the place's fields;
            // for "activity" shops the address falls back to the location when the address is
            // empty.
            if (!TextUtils.isEmpty(placeBean.shopId)) {
                placeBean.toString();
                ShopEntity newShop = new ShopEntity();
                shopEntity = newShop;
                newShop.id = placeBean.shopId;
                newShop.type = placeBean.shopType;
                newShop.imageUrl = placeBean.shopImage;
                newShop.title = placeBean.shopName;
                if (TextUtils.equals("activity", newShop.type)) {
                    shopEntity.address = (TextUtils.isEmpty(placeBean.shopAddress) ? placeBean.shopLocation : placeBean.shopAddress) + "";
                } else {
                    shopEntity.address = placeBean.shopLocation;
                }
                if (TextUtils.equals(shopEntity.type, "food")) {
                    foodLayout.setVisibility(View.VISIBLE);
                    String s = joinList(dishes);
                    foodText.setText(s);
                } else {
                    foodLayout.setVisibility(View.GONE);
                }
                if (TextUtils.equals(shopEntity.type, "interests")) {
                    trainClassLayout.setVisibility(View.VISIBLE);
                    recommendLayout.setVisibility(View.VISIBLE);
                    courseText.setText(placeBean.courseCategory);
                    courseCategoryId = placeBean.courseCategoryId;
                    feeLabelText.setText("课程费用");
                    String s = joinList(selectedNames);
                    teacherText.setText(s);
                } else {
                    trainClassLayout.setVisibility(View.GONE);
                    recommendLayout.setVisibility(View.GONE);
                }
            }
            // Missing lists and strings on placeBean are replaced with empty ones, so later reads
            // need no null checks.
            if (placeBean.dishes != null) {
                dishes.addAll(placeBean.dishes);
                foodText.setText(joinList(dishes));
            } else {
                placeBean.dishes = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(placeBean.courseCategory)) {
                courseText.setText(placeBean.courseCategory);
            }
            courseCategoryId = placeBean.courseCategoryId;
            if (placeBean.teachers != null) {
                selectedNames.addAll(placeBean.teachers);
            } else {
                placeBean.teachers = new ArrayList<>();
            }
            String teachers = joinList(selectedNames);
            teacherText.setText(teachers);
            if (placeBean.outingDate > 0L) {
                dateText.setText(DateUtils.formatDate(placeBean.outingDate));
            }
            if (!TextUtils.isEmpty(placeBean.comment)) {
                commentEdit.setText(placeBean.comment);
            }
            if (placeBean.tags != null) {
                // Passing the tags through a LinkedHashSet drops duplicates while keeping
                // first-seen order. Example: [a, b, a] becomes [a, b].
                tags = new ArrayList(new LinkedHashSet(placeBean.tags));
            } else {
                placeBean.tags = new ArrayList<>();
            }
            refreshLabels();
            if (!TextUtils.isEmpty(placeBean.averagePrice)) {
                priceEdit.setText("" + placeBean.averagePrice);
            } else {
                placeBean.averagePrice = "";
            }
            // A stored video length is text in seconds and is converted to milliseconds, e.g.
            // "12.5" becomes 12500; an unparsable value keeps the previous length. The first
            // stored image serves as the cover.
            if (!TextUtils.isEmpty(placeBean.videoUrl)) {
                videoUrl = placeBean.videoUrl;
                try {
                    videoLength = (long) (Double.parseDouble(placeBean.videoLength) * 1000.0);
                } catch (NumberFormatException ex) {
                }
                if (placeBean.imageInfos != null && !placeBean.imageInfos.isEmpty()) {
                    coverImage = placeBean.imageInfos.get(0).imageUrl;
                }
            }
            // The stored image list becomes mediaItems itself, so the add tiles appended next also
            // land in placeBean.imageInfos; setItems then hands the new list to the adapter, which
            // was built around the previous one.
            if (placeBean.imageInfos != null) {
                mediaItems = placeBean.imageInfos;
            }
            ImageItem addType = new ImageItem();
            addType.imageUrl = "photo";
            mediaItems.add(addType);
            if (TextUtils.isEmpty(videoUrl)) {
                ImageItem videoAddType = new ImageItem();
                videoAddType.imageUrl = "video";
                mediaItems.add(videoAddType);
            }
            imageAdapter.setLabel(videoUrl);
            imageAdapter.setItems(mediaItems);
            // Stored startAge -1 means unlimited; other ages are kept only when positive, so a
            // zero leaves that bound unset.
            if (placeBean.startAge == -1) {
                startAge = "-1";
                endAge = "";
            } else {
                if (placeBean.startAge > 0) {
                    startAge = "" + placeBean.startAge;
                }
                if (placeBean.endAge > 0) {
                    endAge = "" + placeBean.endAge;
                }
            }
            updateAgeText();
            updateNextButton();
        }
    }

    /**
     * Labels the next button as a publish action when the post will be released directly (flag
     * set, no shop, or a "noPoi" shop) and as a next-step action otherwise; handleResult makes the
     * same three-way test when routing a release.
     */
    public final void updateNextButton() {
        if (directRelease || shopEntity == null || TextUtils.equals(shopEntity.type, "noPoi")) {
            nextButton.setText("发布");
        } else {
            nextButton.setText("下一步");
        }
    }

    /**
     * Shows the drag guide only once: the preference defaults to true and the dialog's dismiss
     * listener writes false. showGuideDialog builds the dialog that showGuide then displays, so
     * their order is fixed.
     */
    public final void showGuideIfNeeded() {
        boolean shouldGuide = PrefsUtils.getSharedPreferences(mContext, null).getBoolean("add_place_guide", true);
        if (shouldGuide) {
            showGuideDialog();
            showGuide();
        }
    }

    /**
     * Any change to the editor marks the page as edited; used for the template title and section
     * editors.
     */
    public final void addDirtyWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasChanges = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Order matters: initLabelLayout picks the label views for the current itemCode, which may
     * have just been set from a draft; setupContentMode builds the template grid; refreshLabels
     * draws tags into the chosen layout; then the recommended item card and the sections are
     * filled.
     */
    public final void applyTemplate(ContentItemBean contentItemBean, ContentTemplateBean.ContentTemplateItemBean templateBean) {
        initLabelLayout();
        setupContentMode();
        refreshLabels();
        applyRecommendItem(contentItemBean);
        applyTemplateSections(templateBean);
    }

    /**
     * Copies the template into the title and up to three section editors. Only non-empty values
     * are applied, so an empty string keeps the layout's own text or hint; sections beyond the
     * third have no editor and are ignored. The hints set here become the messages submitNext
     * shows for empty fields.
     */
    public final void applyTemplateSections(ContentTemplateBean.ContentTemplateItemBean bean) {
        if (bean == null) {
            return;
        }
        // hintTitle labels the title row, while hintContent becomes the title editor's hint.
        if (!TextUtils.isEmpty(bean.hintTitle)) {
            titleHintText.setText(bean.hintTitle);
        }
        if (!TextUtils.isEmpty(bean.title)) {
            titleEdit.setText(bean.title);
        }
        if (!TextUtils.isEmpty(bean.hintContent)) {
            titleEdit.setHint(bean.hintContent);
        }
        List<ContentTemplateBean.SelectionsEntity> sections = bean.sections;
        if (sections != null) {
            if (sections.size() > 0) {
                ContentTemplateBean.SelectionsEntity entity = bean.sections.get(0);
                if (!TextUtils.isEmpty(entity.hintTitle)) {
                    section1HintText.setText(entity.hintTitle);
                }
                if (!TextUtils.isEmpty(entity.content)) {
                    section1Edit.setText(entity.content);
                }
                if (!TextUtils.isEmpty(entity.hintContent)) {
                    section1Edit.setHint(entity.hintContent);
                }
            }
            if (bean.sections.size() > 1) {
                ContentTemplateBean.SelectionsEntity entity = bean.sections.get(1);
                if (!TextUtils.isEmpty(entity.hintTitle)) {
                    section2HintText.setText(entity.hintTitle);
                }
                if (!TextUtils.isEmpty(entity.content)) {
                    section2Edit.setText(entity.content);
                }
                if (!TextUtils.isEmpty(entity.hintContent)) {
                    section2Edit.setHint(entity.hintContent);
                }
            }
            if (bean.sections.size() > 2) {
                ContentTemplateBean.SelectionsEntity entity = bean.sections.get(2);
                if (!TextUtils.isEmpty(entity.hintTitle)) {
                    section3HintText.setText(entity.hintTitle);
                }
                if (!TextUtils.isEmpty(entity.content)) {
                    section3Edit.setText(entity.content);
                }
                if (!TextUtils.isEmpty(entity.hintContent)) {
                    section3Edit.setHint(entity.hintContent);
                }
            }
        }
    }

    /**
     * Fills the recommended item card. Empty title, subtitle and rebate clear their views instead
     * of keeping earlier text, the rebate is rendered as HTML, and a non-empty toast field is
     * shown to the user.
     */
    public final void applyRecommendItem(ContentItemBean bean) {
        if (bean == null) {
            return;
        }
        View itemView = ViewUtils.findView(this, 2131297259);
        ImageView itemImage = (ImageView) ViewUtils.findChildView(itemView, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
        TextView itemTitleText = (TextView) ViewUtils.findChildView(itemView, com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
        TextView itemSubTitleText = (TextView) ViewUtils.findChildView(itemView, 2131298467);
        TextView rebateText = (TextView) ViewUtils.findChildView(itemView, 2131298348);
        ImageLoader.displayImage(mContext, bean.imageUrl, itemImage);
        int iconSize = ViewUtils.dp2px(mContext, 14.0F);
        int iconPadding = ViewUtils.dp2px(mContext, 4.0F);
        // The icon arrives asynchronously as a bitmap and is attached as a 14dp square with 4dp
        // padding; without an icon any previous drawable is removed.
        if (!TextUtils.isEmpty(bean.icon)) {
            ImageLoader.loadBitmap(mContext, bean.icon, bitmap -> applyTitleIcon(iconSize, itemTitleText, iconPadding, bitmap));
        } else {
            itemTitleText.setCompoundDrawables(null, null, null, null);
        }
        if (!TextUtils.isEmpty(bean.title)) {
            itemTitleText.setText(bean.title);
        } else {
            itemTitleText.setText("");
        }
        if (!TextUtils.isEmpty(bean.subTitle)) {
            itemSubTitleText.setText(bean.subTitle);
        } else {
            itemSubTitleText.setText("");
        }
        if (!TextUtils.isEmpty(bean.rebate)) {
            ViewUtils.setHtml(rebateText, bean.rebate);
        } else {
            rebateText.setText("");
        }
        if (!TextUtils.isEmpty(bean.toast)) {
            ToastUtils.show(bean.toast);
        }
    }

    /**
     * Builds form parameters from all editor state and sends an add or edit request. isDraft saves
     * without releasing; finishAfterSave closes the page after a successful draft save. The submit
     * button stays disabled until the response or a failure arrives.
     */
    public final void submitPlace(boolean isDraft, boolean finishAfterSave) {
        // Refused with an in-progress toast while the state manager is not idle; the same check
        // guards grid taps and deletions during uploads.
        if (!AuthStateManager.isIdle()) {
            ToastUtils.show("正在上传");
            return;
        }

        HashMap params = new HashMap<>();
        if (!TextUtils.isEmpty(travelId)) {
            params.put("travelId", travelId);
        }
        if (!TextUtils.isEmpty(placeId)) {
            params.put("placeId", placeId);
        }
        if (!TextUtils.isEmpty(itemCode)) {
            params.put("itemCode", itemCode);
        }
        if (!TextUtils.isEmpty(itemType)) {
            params.put("itemType", itemType);
        }
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }
        if (shopEntity != null) {
            if (!TextUtils.isEmpty(shopEntity.id)) {
                params.put("shopId", shopEntity.id);
            }
            // List values go out as indexed keys. Empty entries are skipped but keep their index,
            // e.g. dishes [a, "", b] give dishes[0]=a and dishes[2]=b.
            if (TextUtils.equals(shopEntity.type, "food")) {
                int size = dishes.size();
                for (int i = 0; i < size; i++) {
                    if (!TextUtils.isEmpty((CharSequence) dishes.get(i))) {
                        params.put("dishes[" + i + "]", (String) dishes.get(i));
                    }
                }
            }
            // Course and teachers belong only to "interests" shops and are sent only for that
            // type.
            if (TextUtils.equals(shopEntity.type, "interests")) {
                if (!TextUtils.isEmpty(courseCategoryId)) {
                    params.put("courseCategoryId", courseCategoryId);
                }
                if (selectedNames != null && !selectedNames.isEmpty()) {
                    int size = selectedNames.size();
                    for (int i = 0; i < size; i++) {
                        if (!TextUtils.isEmpty((CharSequence) selectedNames.get(i))) {
                            params.put("teachers[" + i + "]", (String) selectedNames.get(i));
                        }
                    }
                }
            }
        }
        String priceStr = ViewUtils.getText(priceEdit);
        if (!TextUtils.isEmpty(priceStr)) {
            params.put("averagePrice", priceStr);
        }
        // The add tiles are removed from a copy, never from mediaItems. The "video" tile is
        // checked first because it follows the "photo" tile; with a video present only the photo
        // tile is at the end.
        if (mediaItems != null) {
            ArrayList clone = (ArrayList) mediaItems.clone();
            if (TextUtils.equals(((ImageItem) clone.get(clone.size() - 1)).imageUrl, "video")) {
                clone.remove(clone.size() - 1);
            }
            if (TextUtils.equals(((ImageItem) clone.get(clone.size() - 1)).imageUrl, "photo")) {
                clone.remove(clone.size() - 1);
            }
            params.put("imageInfosJson", JsonUtils.toJson(clone));
        }
        int tagsSize = tags.size();
        for (int i = 0; i < tagsSize; i++) {
            if (!TextUtils.isEmpty((CharSequence) tags.get(i))) {
                params.put("tags[" + i + "]", (String) tags.get(i));
            }
        }
        // A draft sends only draft=true. A release sends draft=false plus directRelease: false for
        // template posts, true when there is no shop or a "noPoi" shop, and the directRelease flag
        // otherwise.
        if (isDraft) {
            params.put("draft", "" + isDraft);
        } else {
            if (TextUtils.isEmpty(itemCode)) {
                if (shopEntity == null || TextUtils.equals(shopEntity.type, "noPoi")) {
                    params.put("directRelease", "true");
                } else {
                    params.put("directRelease", "" + directRelease);
                }
                params.put("draft", "false");
            } else {
                params.put("directRelease", "false");
                params.put("draft", "false");
            }
        }
        String commentStr = ViewUtils.getText(commentEdit);
        if (!TextUtils.isEmpty(commentStr)) {
            params.put("comment", commentStr);
        }
        if (!TextUtils.isEmpty(refItemId)) {
            params.put("refItemId", refItemId);
        }
        if (!TextUtils.isEmpty(referSolicitId)) {
            params.put("referSolicitId", referSolicitId);
        }
        if (!TextUtils.isEmpty(refType)) {
            params.put("refType", refType);
        }
        if (!TextUtils.isEmpty(startAge)) {
            params.put("startAge", startAge);
        }
        if (!TextUtils.isEmpty(endAge)) {
            params.put("endAge", endAge);
        }
        String dateStr = ViewUtils.getText(dateText);
        if (!TextUtils.isEmpty(dateStr)) {
            params.put("outingDate", dateStr);
        }
        if (!TextUtils.isEmpty(coverImage)) {
            params.put("coverImage", coverImage);
        }
        // mediaType is 1 when an uploaded video exists and 0 otherwise; a video still uploading
        // has no URL and counts as none.
        if (!TextUtils.isEmpty(videoUrl)) {
            params.put("videoUrl", videoUrl);
            params.put("mediaType", "1");
        } else {
            params.put("mediaType", "0");
        }
        // videoLength is kept in milliseconds and sent in whole seconds, e.g. 15800 becomes 15.
        if (videoLength > 0L) {
            params.put("videoLength", "" + videoLength / 1000L);
        }
        if (!TextUtils.isEmpty(trace)) {
            params.put("trace", trace);
        }
        // Template posts also send the title and the three sections as a JSON body; every section
        // is included in editor order, even when empty.
        if (!TextUtils.isEmpty(itemCode)) {
            Map bodyData = new HashMap<>();
            bodyData.put("title", ViewUtils.getText(titleEdit));
            List sections = new ArrayList<>();
            String s1 = ViewUtils.getText(section1Edit);
            HashMap section1 = new HashMap<>();
            section1.put("content", s1);
            sections.add(section1);
            String s2 = ViewUtils.getText(section2Edit);
            HashMap section2 = new HashMap<>();
            section2.put("content", s2);
            sections.add(section2);
            String s3 = ViewUtils.getText(section3Edit);
            HashMap section3 = new HashMap<>();
            section3.put("content", s3);
            sections.add(section3);
            bodyData.put("sections", sections);
            String bodyJson = JsonUtils.mapToJson(bodyData);
            if (!TextUtils.isEmpty(bodyJson)) {
                params.put("bodyJson", bodyJson);
            }
        }
        // An existing travel with a known place is edited; anything else, including a new place in
        // an existing travel, is added.
        Call<JsonResponse<PlaceBean>> call;
        if (!TextUtils.isEmpty(travelId)) {
            if (TextUtils.isEmpty(placeId)) {
                call = travelsService.travelAddPlace(params);
            } else {
                call = travelsService.travelEditPlace(params);
            }
        } else {
            call = travelsService.travelAddPlace(params);
        }
        if (isDraft) {
            showToastDialog("正在保存");
        } else {
            showToastDialog("加载中");
        }
        // Cleared so that finish() cannot return an earlier draft result while this request is
        // pending.
        savedPlace = null;
        submitButton.setEnabled(false);
        HttpUtil.request(this, call, new HttpResponse() {
            // Returns the saved place to the caller, adding position under "positon" for
            // travelType 3.
            private void saveAndFinish(PlaceBean result) {
                Intent intent = new Intent();
                if (travelType == 3) {
                    intent.putExtra("positon", position);
                }
                intent.putExtra("place", result);
                AddPlaceActivity.this.setResult(RESULT_OK, intent);
                AddPlaceActivity.this.finish();
            }

            // Success routing. Returned ids are stored first, so a later save edits this place
            // instead of adding another, and a broadcast announces the change. Drafts stay on the
            // page unless finishAfterSave is set; releases leave by one of four routes chosen from
            // template mode, travelType and direct release.
            public void handleResult(PlaceBean result) {
                submitButton.setEnabled(true);
                AddPlaceActivity.this.dismissToastDialog();
                if (result != null) {
                    if (!TextUtils.isEmpty(result.travelId)) {
                        travelId = result.travelId;
                    }
                    if (!TextUtils.isEmpty(result.placeId)) {
                        placeId = result.placeId;
                    }
                    AddPlaceActivity.this.sendBroadcast(new Intent("com.telnetor.android.addTravelActivity"));

                    if (isDraft) {
                        ToastUtil2.show("成功保存到草稿箱");
                        savedPlace = result;
                        hasChanges = false;
                        if (finishAfterSave) {
                            // The delay lets the saved-to-drafts toast be seen before the page
                            // closes.
                            nextButton.postDelayed(() -> saveAndFinish(result), 1500L);
                        }
                        return;
                    }
                    // Template releases return the place to the caller for travelType 4 and open
                    // the finish page with the itemCode otherwise.
                    if (!TextUtils.isEmpty(itemCode)) {
                        if (travelType == 4) {
                            Intent intent = new Intent();
                            intent.putExtra("place", result);
                            AddPlaceActivity.this.setResult(RESULT_OK, intent);
                            AddPlaceActivity.this.finish();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("telnetor://placefinish"));
                        intent.putExtra("travelId", result.travelId);
                        intent.putExtra("itemCode", itemCode);
                        AddPlaceActivity.this.startActivity(intent);
                        AddPlaceActivity.this.finish();
                        return;
                    }
                    // Direct release refreshes the profile through a broadcast and opens the
                    // publish page for this single travel.
                    if (directRelease || shopEntity == null || TextUtils.equals(shopEntity.type, "noPoi")) {
                        AddPlaceActivity.this.sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                        ToastUtils.show("发布成功");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://publish"));
                        intent.putExtra("travelId", "" + result.travelId);
                        intent.putExtra("type", "single");
                        AddPlaceActivity.this.startActivity(intent);
                        AddPlaceActivity.this.finish();
                    } else {
                        // Step-by-step flows of travelType 0 and 1 continue to the finish page;
                        // other types return the place to the caller.
                        if (travelType == 1 || travelType == 0) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("telnetor://placefinish"));
                            intent.putExtra("travelId", result.travelId);
                            AddPlaceActivity.this.startActivity(intent);
                            AddPlaceActivity.this.finish();
                        } else {
                            Intent intent = new Intent();
                            if (travelType == 3) {
                                intent.putExtra("positon", position);
                            }
                            intent.putExtra("place", result);
                            AddPlaceActivity.this.setResult(RESULT_OK, intent);
                            AddPlaceActivity.this.finish();
                        }
                    }
                }
            }

            // A failure only re-enables the button and closes the progress dialog; editor state
            // and hasChanges stay as they were.
            @Override
            public void onFailure(HttpCode httpCode) {
                submitButton.setEnabled(true);
                AddPlaceActivity.this.dismissToastDialog();
            }

            @Override
            public void onSuccess(Object obj) {
                handleResult((PlaceBean) obj);
            }
        });
    }

    /**
     * Leave dialog used when points are not enabled. OK saves a draft and closes once it succeeds;
     * cancel discards the edits and closes at once. The type property is 2 when editing an
     * existing travel and 4 otherwise, and accompanies every event from this dialog.
     */
    public final void showBackDialog() {
        HashMap analyticsParams = new HashMap<>();
        if (!TextUtils.isEmpty(travelId)) {
            analyticsParams.put("type", 2);
        } else {
            analyticsParams.put("type", 4);
        }
        backDialog = new HttpResultDialog();
        backDialog.setCanceledOnTouchOutside(true);
        backDialog.setOkColor(ContextCompat.getColor(mContext, 2131099919));
        backDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id != R.id.http_result_cancel) {
                    if (id == R.id.http_result_ok) {
                        //保存草稿箱
                        backDialog.dismiss();
                        submitPlace(true, true);
                        AnalyticsTracker.getInstance().trackWithProperties("ugc_release_bawin_ok_click", analyticsParams);
                    }
                } else {
                    AnalyticsTracker.getInstance().trackWithProperties("ugc_release_bawin_cancle_click", analyticsParams);
                    AnalyticsTracker.getInstance().trackWithProperties("ugc_release_bawin_giveup_click", analyticsParams);
                    backDialog.dismiss();
                    AddPlaceActivity.this.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle args = new Bundle();
        args.putString("messageTag", "发布有机会赢积分，确定放弃编辑吗?");
        args.putString("cancelTag", "放弃编辑");
        args.putString("titleTag", "提示");
        args.putString("okTag", "保存草稿");
        showDialog(args, backDialog);
        AnalyticsTracker.getInstance().trackWithProperties("ugc_release_bawin_pv", analyticsParams);
    }

    /**
     * Reads the duration in milliseconds from the file's metadata and refreshes the reward hint.
     * The retriever is released in finally whether or not reading succeeds.
     */
    public void loadVideoDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            videoLength = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateWordHint();
    }

    /**
     * Template-mode grid: stored images, if any, followed by a single "photo" tile, with
     * setShowAddItem(false) on the adapter. Like restoreFromPlace, it adopts placeBean.imageInfos
     * as the list itself.
     */
    public final void loadPlaceImages() {
        if (placeBean != null && placeBean.imageInfos != null) {
            mediaItems = placeBean.imageInfos;
        }
        ImageItem addType = new ImageItem();
        addType.imageUrl = "photo";
        mediaItems.add(addType);
        imageAdapter.setItems(mediaItems);
        imageAdapter.setShowAddItem(false);
    }

    /**
     * Builds a full-screen thumbnail of the video on a background executor and writes it to
     * tempImagePath as JPEG at quality 100. When the platform returns no thumbnail, the flag is
     * never raised from this side, so uploadCover does not run for that video.
     */
    public final void generateVideoCover(String path) {
        if (TextUtils.isEmpty(tempImagePath)) {
            tempImagePath = FileUtils2.getCachePath(mContext) + File.separator + "temp.jpg";
        }
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                if (thumbnail != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    AddPlaceActivity.this.save2Storage(thumbnail, tempImagePath);
                    // The thumbnail thread and the upload's onSuccess each mark their arrival on
                    // uploadFinished atomically. Only the path that arrives second starts
                    // uploadCover, so the cover is uploaded once, after the file is written.
                    if (!uploadFinished.compareAndSet(false, true)) {
                        uploadCover(tempImagePath);
                    }
                }
            }
        });
    }

    /**
     * Inflates the guide view and wraps it in a full-screen dialog that closes on an outside touch
     * or a tap on the view. The preference is cleared on dismiss, whichever way the dialog closes.
     */
    public final void showGuideDialog() {
        guideView = inflater.inflate(2131493280, null);
        ((ImageView) ViewUtils.findChildView(guideView, 2131298003)).setImageResource(2131231436);
        guideDialog = new FullDialog(mContext);
        guideDialog.setCanceledOnTouchOutside(true);
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PrefsUtils.putBoolean(mContext, "add_place_guide", false, null);
            }
        });
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (guideDialog != null) {
                    guideDialog.dismiss();
                    guideDialog = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Requires showGuideDialog first; the content view is set after show().
     */
    public final void showGuide() {
        guideDialog.show();
        guideDialog.setContentView(guideView);
    }

    /**
     * Opens the recommend page for the shop with the dishes chosen so far; the reply, code 20,
     * replaces both selectedFoods and dishes.
     */
    public final void openRecommendFoods() {
        Intent intent = new Intent();
        intent.putExtra("shopId", recommendShopId);
        if (!selectedFoods.isEmpty()) {
            intent.putExtra("foods", selectedFoods);
        }
        goActionPage("telnetor://recommend", intent, 20);
    }

    /**
     * Leave dialog used when points are enabled, warning that leaving forfeits them. Its cancel
     * button saves a draft and closes once the save succeeds; its OK button only dismisses,
     * keeping the user on the page.
     */
    public final void showExitDialog() {
        exitDialog = new CommonDialog();
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id != R.id.tvCancel) {
                    if (id == R.id.tvOk) {
                        exitDialog.dismiss();
                    }
                } else {
                    submitPlace(true, true);
                    exitDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle messageArgs = new Bundle();
        messageArgs.putInt("lineSpacing", ViewUtils.dp2px(mContext, 10.0F));
        messageArgs.putString("messageTag", "<size fontsize='34'><font color='#000000'>确定放弃</font><font color='#ff2244'>200积分</font><font color='#000000'>嘛？</size><br><size =fontsize='26'> 积分可用于兑换红包</size></font>");
        messageArgs.putString("cancelTag", "放弃积分");
        messageArgs.putString("okTag", "继续写推荐");
        showDialog(messageArgs, exitDialog);
    }

    /**
     * Switches the grid between the one-row view and edit mode. Collapsing turns off dragging and
     * delete badges and restores the one-row heights; expanding goes through enterEditMode and may
     * show the one-time guide.
     */
    public final void toggleEditMode() {
        if (!isNormalMode) {
            AnalyticsTracker.getInstance().track("ugc_release_tra_editup_click");
            isNormalMode = true;
            imageAdapter.disableDragItem();
            imageRecycler.setLayoutParams(collapsedGridParams);
            mediaHintText.setVisibility(View.GONE);
            editToggleIcon.setImageResource(2131232371);
            editToggleLayout.setLayoutParams(collapsedParams);
            imageAdapter.setShowDelete(false);
            imageAdapter.notifyDataSetChanged();
        } else {
            AnalyticsTracker.getInstance().track("ugc_release_tra_editdown_click");
            enterEditMode();
            imageAdapter.notifyDataSetChanged();
            showGuideIfNeeded();
        }
    }

    /**
     * Passes the current tags to the label page; a chosen label comes back with code 101 as
     * "tagName".
     */
    public final void openLabelPage() {
        AnalyticsTracker.getInstance().track("ugc_release_tra_edit_alab_click");
        Intent intent = new Intent();
        if (tags != null && !tags.isEmpty()) {
            intent.putStringArrayListExtra("tags", tags);
        }
        goActionPage("telnetor://labels", intent, 101);
    }

    /**
     * Validates before releasing. Template mode requires the title and all three sections and
     * reports a missing one with that editor's hint. Free-form mode requires a comment unless the
     * post belongs to a solicitation. Both modes need at least one real photo or video, and an
     * "interests" shop needs a course category. The first failing check shows its message and
     * stops.
     */
    public final void submitNext() {
        if (!TextUtils.isEmpty(itemCode)) {
            String title = ViewUtils.getText(titleEdit);
            CharSequence titleHint = titleEdit.getHint();
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(titleHint);
                return;
            }
            String section1 = ViewUtils.getText(section1Edit);
            CharSequence section1Hint = section1Edit.getHint();
            if (TextUtils.isEmpty(section1)) {
                ToastUtils.show(section1Hint);
                return;
            }
            String section2 = ViewUtils.getText(section2Edit);
            CharSequence section2Hint = section2Edit.getHint();
            if (TextUtils.isEmpty(section2)) {
                ToastUtils.show(section2Hint);
                return;
            }
            String section3 = ViewUtils.getText(section3Edit);
            CharSequence section3Hint = section3Edit.getHint();
            if (TextUtils.isEmpty(section3)) {
                ToastUtils.show(section3Hint);
                return;
            }
        } else {
            String comment = ViewUtils.getText(commentEdit);
            if (TextUtils.isEmpty(referSolicitId) && TextUtils.isEmpty(comment)) {
                ToastUtils.show("说说你的推荐理由");
                return;
            }
        }
        if (mediaItems != null && countRealMedia() < 1) {
            ToastUtils.show("至少上传一张照片");
            return;
        }
        if (shopEntity != null && TextUtils.equals(shopEntity.type, "interests") && TextUtils.isEmpty(courseCategoryId)) {
            ToastUtils.showRes(2131821574);
            return;
        }
        submitPlace(false, false);
    }

    /**
     * Draws the shop card. Without a shop the card is hidden and the change link shows a choose
     * prompt as hint. With a shop the location is rendered as HTML and the avatar uses the shop
     * image unless it is empty or a "404.jpg" URL, falling back to the first launch image's local
     * path and then to the first grid entry.
     */
    public final void showShopInfo(boolean hasShop, String shopName, String shopLocation, String imageUrl) {
        if (!hasShop) {
            shopNameText.setText("");
            shopChangeText.setText("");
            shopChangeText.setHint("请选择");
            shopCard.setVisibility(View.GONE);
        } else {
            shopChangeText.setText("更换");
            shopChangeText.setHint("");
            shopCard.setVisibility(View.VISIBLE);
            shopNameText.setText("" + shopName);
            ViewUtils.setHtml(addressText, "" + shopLocation);
            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.contains("404.jpg")) {
                ImageLoader.loadWithPlaceholder(mContext, imageUrl, shopAvatar, 2131232820);
            } else {
                if (initialImages != null && initialImages.size() > 0) {
                    ImageItem imageItem = (ImageItem) initialImages.get(0);
                    ImageLoader.load(mContext, imageItem.imagePath, shopAvatar);
                } else if (mediaItems != null && mediaItems.size() > 0) {
                    ImageItem imageItem = (ImageItem) mediaItems.get(0);
                    ImageLoader.load(mContext, imageItem.imageUrl, shopAvatar);
                }
            }
        }
    }

    /**
     * Dispatches picker results by request code; results other than RESULT_OK are ignored. Every
     * branch that changes content sets hasChanges, except the video branch, where uploadVideo's
     * response sets it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    // Picked images are uploaded first; addImages inserts each one as its upload
                    // completes.
                    addImages((ArrayList) data.getSerializableExtra("images"));
                    hasChanges = true;
                    break;
                case 12:
                    // A new shop redraws the shop rows and may switch the next button between
                    // publish and next step.
                    ShopEntity newShop = (ShopEntity) data.getParcelableExtra("shop");
                    if (newShop != null) {
                        hasChanges = true;
                        shopEntity = newShop;
                        updateShopSection();
                        updateNextButton();
                    }
                    break;
                // Dishes are replaced, not merged; a null list clears them and shows empty text.
                case 20:
                    selectedFoods = data.getStringArrayListExtra("foods");
                    dishes.clear();
                    if (selectedFoods != null) {
                        dishes.addAll(selectedFoods);
                    }
                    String s = joinList(selectedFoods);
                    foodText.setText(s);
                    hasChanges = true;
                    break;
                case 77:
                    CourseBean courseBean = (CourseBean) data.getParcelableExtra("course");
                    if (courseBean != null) {
                        hasChanges = true;
                        courseText.setText(courseBean.name);
                        courseCategoryId = courseBean.id;
                    }
                    break;
                // Teacher names come back under the "foods" key, matching openRecommendWithFoods.
                case 78:
                    selectedNames = data.getStringArrayListExtra("foods");
                    String teachers = joinList(selectedNames);
                    teacherText.setText(teachers);
                    hasChanges = true;
                    break;
                // In the no-video layout the last entry is the "video" add tile; it is dropped
                // before uploadVideo puts the new video entry at index 0.
                case 82:
                    videoPath = data.getStringExtra("videoPath");
                    videoLength = data.getLongExtra("videoDuration", 0L);
                    ArrayList arrayList = mediaItems;
                    arrayList.remove(arrayList.size() - 1);
                    if (videoLength == 0L) {
                        loadVideoDuration(videoPath);
                    }
                    uploadVideo();
                    break;
                case 101:
                    String tagName = data.getStringExtra("tagName");
                    if (!TextUtils.isEmpty(tagName)) {
                        // With a solicitation name, more than 3 ordinary tags block adding;
                        // without one, more than 4 do. Example: 4 tags plus a solicitation already
                        // make five labels.
                        if (!TextUtils.isEmpty(solicitName) && tags.size() > 3 || tags.size() > 4) {
                            ToastUtils.show("最多只能添加5个标签");
                        } else {
                            hasChanges = true;
                            addOrRemoveLabel(true, true, tagName);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only edited pages ask before leaving; an unedited page closes at once through the
        // default back handling.
        if (hasChanges) {
            if (jifenEnabled) {
                showExitDialog();
            } else {
                showBackDialog();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any place saved as a draft during this visit is returned with RESULT_OK, whichever path
     * closes the page.
     */
    @Override
    public void finish() {
        if (savedPlace != null) {
            Intent intent = new Intent();
            if (travelType == 3) {
                intent.putExtra("positon", position);
            }
            intent.putExtra("place", savedPlace);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in initView so the listener does not outlive the page.
        AuthStateManager.removeListener(networkListener);
    }

    /**
     * Chooses between two hint strings depending on whether an uploaded video exists.
     */
    public final void updateMediaHint() {
        if (!TextUtils.isEmpty(videoUrl)) {
            mediaHintText.setText(2131821332);
        } else {
            mediaHintText.setText(2131821333);
        }
    }

    /**
     * Expands the grid to show the media rows, enables dragging and delete badges, and marks the
     * page as in edit mode.
     */
    public final void enterEditMode() {
        mediaHintText.setVisibility(View.VISIBLE);
        updateMediaHint();
        // Rows are estimated from five columns: up to 5 entries get 1.2 rows, up to 15 get the
        // whole rows plus 1.2, more get 4.2 rows and scroll. Example: 7 entries give 1.4, so the
        // height is (1 + 1.2) × itemSize.
        float rows = mediaItems.size() / 5.0f;
        if (rows <= 1.0f) {
            expandedGridParams.height = (int) (itemSize * 1.2f);
        } else if (rows <= 3.0f) {
            expandedGridParams.height = (int) (((int) rows + 1.2f) * itemSize);
        } else {
            expandedGridParams.height = (int) (itemSize * 4.2f);
        }
        imageRecycler.setLayoutParams(expandedGridParams);
        editToggleIcon.setImageResource(2131232372);
        imageAdapter.enableDragItem(itemTouchHelper);
        editToggleLayout.setLayoutParams(expandedParams);
        imageAdapter.setShowDelete(true);
        // Already expanded, as after an insertion through scrollToPosition, only the last three
        // entries are refreshed; coming from the collapsed view every tile is rebound to show its
        // delete badge.
        if (!isNormalMode) {
            imageAdapter.notifyItemRangeChanged(mediaItems.size() - 3, 3);
        } else {
            imageAdapter.notifyDataSetChanged();
        }
        isNormalMode = false;
    }

    /**
     * Builds the five-column media grid, its sizing, drag rules and tap routing; everything that
     * touches imageAdapter depends on it having run.
     */
    public final void initImageList() {
        editToggleIcon = (ImageView) ViewUtils.findView(this, 2131298186);
        imageRecycler = (RecyclerView) ViewUtils.findView(this, 2131298198);
        // The grid scrolls vertically only in edit mode; collapsed, it shows exactly one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollVertically() {
                return !isNormalMode;
            }
        };
        imageRecycler.setLayoutManager(layoutManager);
        // Tile width is the screen width minus 24dp of padding and 10dp per column, split over
        // five. Example: 1080px at density 3 gives (1080 − 72 − 150) / 5 = 171px, so itemSize is
        // 171 + 45 = 216px.
        int itemSpace = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 24.0F) - ViewUtils.dp2px(mContext, 10.0F) * 5) / 5;
        imageAdapter = new ImageAdapter(2131493766, mediaItems, itemSpace);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setClickListener(this);
        itemSize = itemSpace + ViewUtils.dp2px(mContext, 15.0F);
        collapsedGridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize);
        // The 4.5-row height is only a starting value; enterEditMode overwrites it from the entry
        // count.
        expandedGridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (itemSize * 4.5f));
        collapsedParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(CBKApplication.getInstance2(), 115.0F));
        imageRecycler.setLayoutParams(collapsedGridParams);
        // Drag limits that protect the layout of mediaItems: a video at index 0 never moves, and
        // the add tiles at the end never move or receive a dropped tile.
        dragCallback = new ItemDragAndSwipeCallback(imageAdapter) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Movement flags of zero make the holder undraggable.
                if (!TextUtils.isEmpty(videoUrl) && viewHolder != null && viewHolder.getAdapterPosition() == 0) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                }

                // Free-form mode without a video ends with two add tiles, so the last two
                // positions are locked.
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(itemCode) && viewHolder != null && viewHolder.getAdapterPosition() >= imageAdapter.getItemCount() - 2) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                }
                if (viewHolder != null && viewHolder.getAdapterPosition() == imageAdapter.getItemCount() - 1) {
                    return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                }

                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder dest) {
                if (!TextUtils.isEmpty(videoUrl) && dest.getAdapterPosition() == 0) {
                    return false;
                }
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(itemCode) && dest.getAdapterPosition() >= imageAdapter.getItemCount() - 2) {
                    return false;
                }
                // The last tile is locked in every mode, as source and as target.
                if (dest.getAdapterPosition() == imageAdapter.getItemCount() - 1 || source.getAdapterPosition() == imageAdapter.getItemCount() - 1) {
                    return false;
                } else {
                    return super.onMove(recyclerView, source, dest);
                }
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder
                    target, int toPos, int x, int y) {
                // After a move, the label view is shown only on the holder now at position 0 and
                // hidden on the other one.
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                BaseViewHolder itemViewHolder_from = (BaseViewHolder) viewHolder;
                BaseViewHolder itemViewHolder_to = (BaseViewHolder) target;
                TextView fromLabel = (TextView) itemViewHolder_from.getView(2131298333);
                TextView toLabel = (TextView) itemViewHolder_to.getView(2131298333);
                if (itemViewHolder_from.getAdapterPosition() == 0) {
                    fromLabel.setVisibility(View.VISIBLE);
                } else {
                    fromLabel.setVisibility(View.GONE);
                }

                if (itemViewHolder_to.getAdapterPosition() == 0) {
                    toLabel.setVisibility(View.VISIBLE);
                } else {
                    toLabel.setVisibility(View.GONE);
                }
                hasChanges = true;
                // When the moved item came from position 0, that position is rebound so the tile
                // now there is drawn again.
                if (fromPos == 0) {
                    imageAdapter.notifyItemChanged(0);
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The dragged tile's image gets a translucent white tint; onItemDragEnd removes
                // it.
                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    BaseViewHolder itemViewHolder = (BaseViewHolder) viewHolder;
                    ImageView view = (ImageView) itemViewHolder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
                    view.setColorFilter(0xC0ffffff);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        };
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(imageRecycler);
        // Taps are refused with a toast while uploads are active. In free-form mode without a
        // video the last tile opens the video picker and the one before it the photo picker;
        // otherwise only the last tile is an add tile and opens the photo picker. Any other tile
        // opens the preview at its index.
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int index) {
                if (!AuthStateManager.isIdle()) {
                    ToastUtils.showRes(2131821588);
                    return;
                }
                if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(itemCode)) {
                    if (index == adapter.getItemCount() - 1) {
                        openMediaPicker(2);
                    } else if (index == adapter.getItemCount() - 2) {
                        openMediaPicker(1);
                    } else {
                        previewImages(mediaItems, index);
                    }
                } else {
                    if (index == adapter.getItemCount() - 1) {
                        openMediaPicker(1);
                    } else {
                        previewImages(mediaItems, index);
                    }
                }
            }

        });
        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder itemViewHolder = (BaseViewHolder) viewHolder;
                ImageView view = (ImageView) itemViewHolder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
                if (view != null) {
                    view.setColorFilter(null);
                }
            }
        };
        imageAdapter.setOnItemDragListener(onItemDragListener);
    }

    /**
     * Shows the detail rows (time, age, info, and the food or class rows by type) only for a real
     * shop, and refreshes its card from the server. Leaving the "interests" type clears
     * courseCategoryId, so a course from an earlier shop is not submitted. Without a shop every
     * detail row is hidden and the card shows the choose prompt.
     */
    public final void updateShopSection() {
        if (shopEntity != null && !TextUtils.equals(shopEntity.type, "noPoi")) {
            loadShopInfo(shopEntity.id, true);
            timeLayout.setVisibility(View.VISIBLE);
            ageLayout.setVisibility(View.VISIBLE);
            infoRowLayout.setVisibility(View.VISIBLE);
            shopInfoTitleText.setVisibility(View.VISIBLE);
            if (TextUtils.equals(shopEntity.type, "food")) {
                foodLayout.setVisibility(View.VISIBLE);
            } else {
                foodLayout.setVisibility(View.GONE);
            }
            if (TextUtils.equals(shopEntity.type, "interests")) {
                trainClassLayout.setVisibility(View.VISIBLE);
                recommendLayout.setVisibility(View.VISIBLE);
                feeLabelText.setText(2131821576);
                priceEdit.setHint(2131821575);
            } else {
                courseCategoryId = null;
                trainClassLayout.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
                feeLabelText.setText(2131821580);
                priceEdit.setHint(2131821579);
            }
        } else {
            shopInfoTitleText.setVisibility(View.GONE);
            trainClassLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            ageLayout.setVisibility(View.GONE);
            infoRowLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            foodLayout.setVisibility(View.GONE);
            showShopInfo(false, null, null, null);
        }
    }

    /**
     * Uploads the thumbnail file and, on success, stores the URL as coverImage and writes URL and
     * size into the entry at index 0, the video entry. Failures are silent and leave coverImage
     * unset.
     */
    public final void uploadCover(String path) {
        new FileUploader(path, new UploadCallback() {
            @Override
            public void onUploaded(String imageUrl, int width, int height) {
                if (!TextUtils.isEmpty(imageUrl) && mediaItems != null && !mediaItems.isEmpty()) {
                    coverImage = imageUrl;
                    ((ImageItem) mediaItems.get(0)).width = width;
                    ((ImageItem) mediaItems.get(0)).height = height;
                    ((ImageItem) mediaItems.get(0)).imageUrl = imageUrl;
                    imageAdapter.notifyItemChanged(0);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        }).start();
    }

    /**
     * Inserts a video entry with the local path and progress 0 at the head of mediaItems, then
     * uploads the file and, in parallel, creates the cover thumbnail. The two results meet through
     * uploadFinished before uploadCover runs.
     */
    public final void uploadVideo() {
        File videoFile = new File(videoPath);
        Map files = new HashMap<>();
        files.put("uploadFile", videoFile);
        ImageItem videoItem = new ImageItem();
        videoItem.imagePath = videoPath;
        videoItem.progress = 0;
        mediaItems.add(0, videoItem);
        imageAdapter.setLabel(videoPath);
        imageAdapter.notifyDataSetChanged();
        HashMap params = new HashMap<>();
        params.put("type", "publishPlay");
        uploadFinished = new AtomicBoolean(false);
        uploadFinished.set(false);
        UploadClient.getInstance().upload("upload/video.html", params, files, new HttpCallback() {
            @Override
            public void onProgress(float progress) {
                // Progress arrives as a fraction; the tile is rebound only when the whole
                // percentage changes. Example: 0.374 becomes 37 and is skipped if 37 is already
                // shown.
                if (imageAdapter != null && imageAdapter.getItemCount() > 0) {
                    int shownPercent = imageAdapter.getItem(0).progress;
                    int percent = (int) (100.0f * progress);
                    if (progress > 0.0f && percent != shownPercent) {
                        imageAdapter.getItem(0).progress = percent;
                        imageAdapter.notifyItemChanged(0);
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    ResponseEntity jsonResponse = (ResponseEntity) AddPlaceActivity.this.gson.fromJson(result,
                            new TypeToken<ResponseEntity<String>>() {
                            }.getType());
                    // Any parsed response marks the page as edited. Only code 200 with data sets
                    // videoUrl; other codes report the server message, a null parse reports a data
                    // error, and an exception reports the size-limit message.
                    if (jsonResponse != null) {
                        hasChanges = true;
                        if (jsonResponse.code == 200) {
                            if (jsonResponse.data != null) {
                                ToastUtils.show("视频上传成功");
                                videoUrl = (String) jsonResponse.data;
                                if (TextUtils.isEmpty(tempImagePath)) {
                                    tempImagePath = FileUtils2.getCachePath(mContext) + File.separator + "temp.jpg";
                                }
                                // Counterpart of the check in generateVideoCover. The cover upload
                                // starts on whichever of the thumbnail write or the video URL
                                // arrives second.
                                if (!TextUtils.isEmpty(videoUrl) && !uploadFinished.compareAndSet(false, true)) {
                                    uploadCover(tempImagePath);
                                }
                                // The local path and progress are cleared once the remote URL is
                                // known; the entry's image arrives later through uploadCover.
                                if (mediaItems != null && !mediaItems.isEmpty()) {
                                    ((ImageItem) mediaItems.get(0)).imagePath = "";
                                    ((ImageItem) mediaItems.get(0)).progress = 0;
                                    imageAdapter.notifyItemChanged(0);
                                    scrollToPosition(0);
                                }
                                updateWordHint();
                            }
                        } else {
                            onFailure(0, jsonResponse.message);
                        }
                    } else {
                        onFailure(0, "数据出错");
                    }
                } catch (Exception ex) {
                    onFailure(0, "上传失败，视频大小不能超过40M");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code -1 is reported without a toast; every other failure shows its message.
                if (code != -1) {
                    ToastUtils.show(msg);
                }
            }
        });
        generateVideoCover(videoPath);
    }

    /**
     * Example: startAge "3" and endAge "8" give "3-8" plus the unit suffix; a single bound gives
     * that bound alone; no bounds give empty text without a suffix.
     */
    public final void updateAgeText() {
        if (TextUtils.equals("-1", startAge)) {
            ageText.setText(2131821578);
        } else {
            StringBuilder s = new StringBuilder();
            if (!TextUtils.isEmpty(startAge)) {
                s.append(startAge);
            }
            if (!TextUtils.isEmpty(endAge)) {
                if (!TextUtils.isEmpty(s.toString())) {
                    s.append("-");
                }
                s.append(endAge);
            }
            if (!TextUtils.isEmpty(s.toString())) {
                s.append(getResources().getString(2131821569));
            }
            ageText.setText(s.toString());
        }
    }

    /**
     * Adds or removes one label by name, then redraws. A removal not from a solicitation search
     * remembers the name at the front of tempTagBeans as "custom"; with fromSolicitSearch and
     * isAdd false the name is instead added back and dropped from tempTagBeans. Adding an existing
     * name changes nothing, and refreshLabels rebuilds labelBeans from tags in the end.
     */
    public final void addOrRemoveLabel(boolean isAdd, boolean fromSolicitSearch, String labelName) {
        if (isAdd) {
            if (!tags.contains(labelName)) {
                tags.add(labelName);
                LabelBaseBean bean = new LabelBaseBean();
                bean.tagType = "add";
                bean.tagName = labelName;
                labelBeans.add(bean);
            }
        } else {
            int size;
            if (!fromSolicitSearch) {
                tags.remove(labelName);
                size = labelBeans.size();
                for (int i = 0; i < size; i++) {
                    // Only the first chip with that name is removed.
                    if (TextUtils.equals(labelName, ((LabelBaseBean) labelBeans.get(i)).tagName)) {
                        labelBeans.remove(i);
                        break;
                    }
                }
                LabelBaseBean bean = new LabelBaseBean();
                bean.tagType = "custom";
                bean.tagName = labelName;
                tempTagBeans.add(0, bean);

            } else if (!tags.contains(labelName)) {
                tags.add(labelName);
                LabelBaseBean bean = new LabelBaseBean();
                bean.tagType = "add";
                bean.tagName = labelName;
                labelBeans.add(bean);
                size = tempTagBeans.size();
                for (int i = 0; i < size; i++) {
                    if (TextUtils.equals(labelName, ((LabelBaseBean) tempTagBeans.get(i)).tagName)) {
                        tempTagBeans.remove(i);
                        break;
                    }
                }
            }
        }
        refreshLabels();
    }

    /**
     * Builds the reward hint for "appoint" posts from three limits: images (default 5), characters
     * (default 70) and video seconds (default 10). Other posts keep whatever hint is already
     * shown.
     */
    public final void updateWordHint() {
        if (!TextUtils.equals(refType, "appoint")) {
            return;
        }

        // limits are read once from preferences
        if (picLimit == 0) {
            picLimit = PrefsUtils.getInt(this, "travel_image_count", 5, null);
            maxWordCount = PrefsUtils.getInt(this, "travel_text_count", 70, null);
            seconds = PrefsUtils.getInt(this, "travel_video_length", 10, null);
        }
        int picCount = 0;
        // picCount is the grid size without add tiles and without the video entry. Example without
        // a video: [a, b, "photo", "video"] has size 4, two are subtracted, picCount is 2. With an
        // uploaded video, [v, a, "photo"] gives 1.
        if (mediaItems != null && !mediaItems.isEmpty()) {
            picCount = mediaItems.size();
            if (!TextUtils.isEmpty(videoUrl) || TextUtils.equals(((ImageItem) mediaItems.get(picCount - 1)).imageUrl, "video")) {
                picCount--;
            }
            picCount--;
        }
        // A video of at least seconds × 1000 ms takes the place of the image requirement, leaving
        // only the character count. Example: with the default 10, a 12000 ms video qualifies.
        boolean isInvalidVideo = videoLength >= seconds * 1000;
        int wordCount = ViewUtils.getText(commentEdit).length();
        String wordHint;
        if (!isInvalidVideo) {
            // Example: 2 images and 30 characters against limits of 5 and 70 ask for 40 more
            // characters and 3 more images.
            if (picCount < picLimit && wordCount < maxWordCount) {
                //图文不足
                wordHint = "加油，再写" + (maxWordCount - wordCount) + "字+传" + (picLimit - picCount) + "张图/视频,<br> 就能获得" + pointsHtml + "啦！";
            } else if (picCount >= picLimit && wordCount < maxWordCount) {
                //文字不足
                wordHint = "加油，再写" + (maxWordCount - wordCount) + "字,<br> 就能获得" + pointsHtml + "啦！";
            } else if (picCount < picLimit && wordCount >= maxWordCount) {
                //图片不足
                wordHint = "加油，已写" + maxWordCount + "字，再传" + (picLimit - picCount) + "张图/视频,<br> 就能获得" + pointsHtml + "啦！";
            } else {
                //已满足
                wordHint = "已写" + maxWordCount + "字, 发布后获得" + pointsHtml + "！";
            }
        } else {
            //视频时长判定是否可获得
            if (wordCount < maxWordCount) {
                wordHint = "加油，再" + (maxWordCount - wordCount) + "字, <br>就能获得" + pointsHtml + "啦！";
            } else {
                //视频已满足
                wordHint = "已写" + maxWordCount + "字, 发布后获得" + pointsHtml + "！";
            }
        }
        ViewUtils.setHtml(pointsTipText, wordHint);
    }

    /**
     * Uploads the picked images one by one. Each finished upload becomes a new entry placed just
     * before the add tiles, after which the grid expands and scrolls to the end. Failure messages
     * appear as toasts; empty paths are skipped.
     */
    public final void addImages(ArrayList images) {
        numberOfImages = images.size();
        numberOfValidImages = 0;
        for (int i = 0; i < numberOfImages; i++) {
            if (!TextUtils.isEmpty(((ImageItem) images.get(i)).filterPath)) {
                filterPic++;
            }
        }
        new FileUploader(images, new UploadCallback() {
            @Override
            public void onUploaded(String path, int width, int height) {
                if (!TextUtils.isEmpty(path)) {
                    try {
                        ImageItem imageItem = new ImageItem();
                        imageItem.imageUrl = path;
                        imageItem.height = height;
                        imageItem.width = width;
                        // Insert before one tile in template mode or when a video is present,
                        // before two otherwise. Example: [a, "photo", "video"] receives the new
                        // entry at index 1.
                        if (!TextUtils.isEmpty(itemCode)) {
                            mediaItems.add(mediaItems.size() - 1, imageItem);
                        } else if (TextUtils.isEmpty(videoUrl)) {
                            mediaItems.add(mediaItems.size() - 2, imageItem);
                        } else {
                            mediaItems.add(mediaItems.size() - 1, imageItem);
                        }
                        hasChanges = true;
                        scrollToPosition(mediaItems.size() - 1);
                        updateWordHint();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(error);
                }
            }
        }).start();
    }

    /**
     * Expands the grid first so the target row is reachable in edit mode's taller, scrollable
     * grid.
     */
    public final void scrollToPosition(int position) {
        enterEditMode();
        imageRecycler.smoothScrollToPosition(position);
    }

    /**
     * Opens the full-screen viewer with the remote URLs of all real entries and the tapped index.
     * Only trailing add tiles are dropped, so the indexes of real entries stay the same; the video
     * URL is passed separately.
     */
    public final void previewImages(ArrayList list, int selected) {
        if (list != null && list.size() > 0) {
            Intent intent = new Intent();
            ArrayList clone = (ArrayList) list.clone();
            if (TextUtils.equals(((ImageItem) clone.get(clone.size() - 1)).imageUrl, "video")) {
                clone.remove(clone.size() - 1);
            }
            if (TextUtils.equals(((ImageItem) clone.get(clone.size() - 1)).imageUrl, "photo")) {
                clone.remove(clone.size() - 1);
            }
            ArrayList<String> urls = new ArrayList<>();
            int size = clone.size();
            for (int i = 0; i < size; i++) {
                urls.add(((ImageItem) clone.get(i)).imageUrl);
            }
            intent.putStringArrayListExtra("urls", urls);
            intent.putExtra("selected", selected);
            intent.putExtra("videoUrl", videoUrl);
            goActionPage("telnetor://view_pager", intent);
            mContext.overridePendingTransition(2130772099, 2130772043);
        }
    }

    /**
     * Chooses the template or free-form label row from itemCode, so it must run again when
     * itemCode changes, as applyTemplate does.
     */
    public final void initLabelLayout() {
        if (!TextUtils.isEmpty(itemCode)) {
            labelLayout = (MutipleLabelLayout) ViewUtils.findView(this, 2131297267);
            labelButton = (TextView) ViewUtils.findView(this, 2131297265);
            labelButton.setOnClickListener(this);
        } else {
            labelLayout = (MutipleLabelLayout) ViewUtils.findView(this, 2131300923);
            labelButton = (TextView) ViewUtils.findView(this, 2131300890);
            labelButton.setOnClickListener(this);
        }
        ViewUtils.setHtml(labelButton, "<font color='#ff2244'><size fontsize='32'> + </size></font><size fontsize='24'><b>标签</b></size>");
    }

    /**
     * Redraws the label row: the solicitation chip, with a reward icon when hasReward is set,
     * followed by one chip per tag.
     */
    public final void refreshLabels() {
        labelLayout.removeAllViews();
        // totalWidth starts at 75dp and grows by the measured solicitation chip plus 10dp; it is
        // handed to setLabels together with the chips.
        int totalWidth = ViewUtils.dp2px(mContext, 75.0F);
        if (!TextUtils.isEmpty(solicitName)) {
            solicitTagText.setText("# " + solicitName);
            solicitTagText.setVisibility(View.VISIBLE);
            if (hasReward) {
                Drawable drawable = getResources().getDrawable(2131232359);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                solicitTagText.setCompoundDrawables(null, null, drawable, null);
                solicitTagText.setCompoundDrawablePadding(ViewUtils.dp2px(mContext, 5.0F));
            }
            // measure(0, 0) passes unspecified specs, so the chip's natural width is known even
            // before layout.
            solicitTagText.measure(0, 0);
            totalWidth += solicitTagText.getMeasuredWidth() + ViewUtils.dp2px(mContext, 10.0F);
        } else {
            solicitTagText.setVisibility(View.GONE);
        }
        // With no tags the row stays empty after removeAllViews, and labelBeans keeps its previous
        // contents.
        if (tags != null && !tags.isEmpty()) {
            labelLayout.setClickListener(v -> handleLabelClick(v));
            labelBeans.clear();
            labelLayout.setWidth(ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 15.0F));
            int labelSize = tags.size();
            for (int i = 0; i < labelSize; i++) {
                LabelBaseBean bean = new LabelBaseBean();
                bean.tagName = (String) tags.get(i);
                bean.tagType = "add";
                labelBeans.add(bean);
            }
            labelLayout.setLabels(labelBeans, totalWidth);
        }
    }

    /**
     * A chip carries its LabelBaseBean as the view tag; tapping it marks the page as edited and
     * removes that label.
     */
    private void handleLabelClick(View v) {
        LabelBaseBean label = (LabelBaseBean) v.getTag();
        if (label != null) {
            hasChanges = true;
            addOrRemoveLabel(false, false, label.tagName);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Central click handler for views registered with this activity, including the date popup's
     * buttons. Case labels mix named ids and raw resource numbers that must match the layout.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case com.telnetor.android.R.id.retry_load:
                loadDraft();
                break;
            case com.yalantis.ucrop.R.id.back:
                AnalyticsTracker.getInstance().track("ugc_release_tra_editback_click");
                onBackPressed();
                break;
            case com.telnetor.android.R.id.tv_date_cancel:
                if (datePopup != null) {
                    datePopup.dismiss();
                }
                break;
            case 2131297265:
            case 2131300890:
                // Same limit as the label result in onActivityResult, checked before the label
                // page opens.
                if (tags != null && (!TextUtils.isEmpty(solicitName) && tags.size() > 3 || tags.size() > 4)) {
                    ToastUtils.show("最多只能添加5个标签");
                    return;
                }
                openLabelPage();
                break;
            case R.id.item_delete: {
                // The delete badge carries the adapter index as its tag.
                int index = (Integer) v.getTag();
                if (imageAdapter != null) {
                    // At most one real photo or video remains, and deletion is refused.
                    if (countRealMedia() <= 1) {
                        ToastUtils.show("至少保留一张照片或视频");
                        return;
                    }
                    if (!AuthStateManager.isIdle()) {
                        ToastUtils.show("正在上传，不可以删除照片或视频");
                        return;
                    }
                    try {
                        hasChanges = true;
                        // Deleting the uploaded video at index 0 resets every video field and
                        // appends the "video" add tile before removing the entry; appending at the
                        // end first keeps index 0 pointing at the video during the removal.
                        if (index == 0 && !TextUtils.isEmpty(videoUrl)) {
                            videoUrl = "";
                            videoLength = 0L;
                            coverImage = null;
                            imageAdapter.setLabel("");
                            ImageItem videoAddType = new ImageItem();
                            videoAddType.imageUrl = "video";
                            mediaItems.add(videoAddType);
                            imageAdapter.notifyDataSetChanged();
                            updateMediaHint();
                        }
                        imageAdapter.remove(index);
                    } catch (Exception e) {
                    }
                    updateWordHint();
                }
                break;
            }
            case 2131298190:
                toggleEditMode();
                break;
            case 2131298549:
                // Clearing the shop hides every shop-dependent row; the next button label is not
                // recalculated here.
                shopEntity = null;
                updateShopSection();
                break;
            case 2131298742:
                AnalyticsTracker.getInstance().track("ugc_release_tra_edit_add_click");
                openShopSearch();
                break;
            case 2131299816:
                AnalyticsTracker.getInstance().track("ugc_release_tra_edit_age_click");
                openAgeDialog();
                break;
            case 2131299817:
                AnalyticsTracker.getInstance().track("ugc_release_tra_edit_time_click");
                showDatePopup();
                break;
            case 2131299819:
                openRecommendFoods();
                break;
            case 2131299820:
                goActionPage("telnetor://trainClass", 77);
                break;
            case 2131299825:
                openRecommendWithFoods();
                break;
            case 2131300256:
                AnalyticsTracker.getInstance().track("ugc_release_tra_editok_click");
                submitPlace(true, false);
                // The save button stores a draft without closing the page. hasChanges is cleared
                // once the draft save succeeds.
                break;
            case 2131300257:
                AnalyticsTracker.getInstance().track("ugc_release_tra_editnext_click");
                submitNext();
                break;
            // A tap on the solicitation chip asks whether to drop the solicitation link.
            case 2131300716:
                showDeleteLabelDialog();
                break;
            case com.telnetor.android.R.id.tv_date_sure: {
                // The popup passes the chosen date as the tag; an empty tag keeps the old date but
                // still marks the page as edited.
                String date = (String) v.getTag();
                if (!TextUtils.isEmpty(date)) {
                    dateText.setText(date);
                }
                hasChanges = true;
                if (datePopup != null) {
                    datePopup.dismiss();
                }
                break;
            }
            // The tutorial URL was stored in the tag by initView and is opened in the in-app web
            // page.
            case 2131301062: {
                AnalyticsTracker.getInstance().track("ugc_release_tra_edit_nice_click");
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage("telnetor://web?url=" + url);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles the solicitation deletion dialog. Confirming drops every reference to the
     * solicitation, so the next submission no longer links to it, and refreshLabels hides the
     * chip; cancelling only closes the dialog.
     */
    private void handleDraftDialogClick(View v) {
        int id = v.getId();
        if (id != R.id.http_result_cancel) {
            if (id == R.id.http_result_ok) {
                deleteLabelDialog.dismiss();
                referSolicitId = null;
                refItemId = null;
                refType = null;
                solicitName = null;
                refreshLabels();
            }
        } else {
            deleteLabelDialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the confirmation dialog for dropping the solicitation; its buttons go to
     * handleDraftDialogClick.
     */
    public final void showDeleteLabelDialog() {
        deleteLabelDialog = new HttpResultDialog();
        deleteLabelDialog.setCanceledOnTouchOutside(true);
        deleteLabelDialog.setOnClickListener(v -> handleDraftDialogClick(v));
        deleteLabelDialog.setOkColor(ContextCompat.getColor(mContext, 2131099910));
        deleteLabelDialog.setCancelColor(ContextCompat.getColor(mContext, 2131099884));
        Bundle args = new Bundle();
        args.putString("messageTag", "删除此标签将无法参加征集活动哦");
        args.putString("cancelTag", "保留");
        args.putString("titleTag", "提示");
        args.putString("okTag", "仍然删除");
        showDialog(args, deleteLabelDialog);
    }

    /**
     * Opens the date picker preset with the current date text, anchored at the bottom of the time
     * row; its buttons report back through clickView.
     */
    public final void showDatePopup() {
        datePopup = new DatePopup(mContext, this, ViewUtils.getText(dateText));
        datePopup.showAtLocation(timeLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the age picker with the current range. Confirm accepts the unlimited option or a
     * numeric range whose end is not below its start; an empty start, an empty end or a reversed
     * range shows an error and keeps the dialog open. Example: start 6 and end 3 is refused.
     */
    public final void openAgeDialog() {
        ageDialog = new AgeBottomDialog();
        Bundle params = new Bundle();
        ageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id != com.telnetor.android.R.id.cancel_button) {
                    if (id == com.telnetor.android.R.id.confirm_button) {
                        if (ageDialog.unlimitedOption.isSelected()) {
                            startAge = "-1";
                            endAge = "";
                        } else {
                            startAge = ageDialog.getStartAgeInput().getText().toString();
                            endAge = ageDialog.getEndAgeInput().getText().toString();
                        }
                        if (TextUtils.isEmpty(startAge)) {
                            ToastUtils.show(getString(2131821568));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (!TextUtils.equals(startAge, "-1")) {
                            if (TextUtils.isEmpty(endAge) || Integer.parseInt(endAge) < Integer.parseInt(startAge)) {
                                ToastUtils.show(getString(2131821568));
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                        }

                        // The keyboard is hidden from whichever age field has focus before the
                        // dialog closes.
                        if (ageDialog.getStartAgeInput().isFocused()) {
                            hideKeyboard(ageDialog.getStartAgeInput());
                        } else {
                            hideKeyboard(ageDialog.getEndAgeInput());
                        }
                        hasChanges = true;
                        updateAgeText();
                        ageDialog.dismiss();
                        ageDialog = null;
                        hideBorad();
                    }
                } else {
                    ageDialog.dismiss();
                    ageDialog = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        params.putString("startAge", startAge);
        params.putString("endAge", endAge);
        showDialog(params, ageDialog);
    }

    /**
     * Hides the soft keyboard only when the view is attached to a window; errors are logged and
     * ignored.
     */
    public void hideKeyboard(EditText view) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view.getWindowToken() != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins names with "、" between them; null or empty gives "". Example: [a, b, c] becomes
     * "a、b、c".
     */
    public final String joinList(ArrayList list) {
        if (list != null && !list.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                buffer.append((String) list.get(i));
                if (i < list.size() - 1) {
                    buffer.append("、");
                }
            }
            return buffer.toString();
        }
        return "";
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the given path, creating the file when needed,
     * and returns it; any exception returns null.
     */
    public File save2Storage(Bitmap bitmap, String votePath) {
        try {
            File vote = new File(votePath);
            if (!vote.exists()) {
                vote.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(vote);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return vote;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Refreshes shopEntity's type, city, image and category from the server and redraws the card.
     * "activity" shops show city plus address, others the distance. Nothing happens on failure or
     * when the shop was cleared before the reply arrived.
     */
    public final void loadShopInfo(String shopId, boolean showShopName) {
        HashMap<String, String> argmap = new HashMap<>();
        argmap.put("shopId", shopId);
        HttpUtil.request(this, shopService.shopSimpleShop(argmap), new HttpResponse() {
            public void handleShop(ShopEntity result) {
                if (result != null && shopEntity != null) {
                    shopEntity.type = result.type;
                    shopEntity.cityName = result.cityName;
                    shopEntity.imageUrl = result.imageUrl;
                    shopEntity.actCategoryStr = result.actCategoryStr;
                    String shopLocation = TextUtils.equals(result.type, "activity") ? result.cityName + result.address : result.distance;
                    showShopInfo(showShopName, result.title, shopLocation, result.imageUrl);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(Object obj) {
                handleShop((ShopEntity) obj);
            }

        });
    }

    /**
     * Shows 12sp text while empty and 17sp once filled, re-evaluated after every change, including
     * text set from code.
     */
    public final void applyTextSizeWatcher(TextView text) {
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    text.setTextSize(12.0F);
                } else {
                    text.setTextSize(17.0F);
                }
            }
        });
    }

}
