/*
 * Lets the user edit a multi-place travel draft and then save it or publish it through the travels
 * service. initView reads travelId and loads the draft, and bindTravel fills the shared places
 * list, the cover URL and the text fields, builds the RecyclerView and attaches the watchers that
 * set edited. Pages opened with goActionPage report back through onActivityResult under request
 * codes 9, 16, 33, 34 and 95, and most of these update places or the cover and mark the draft
 * edited. The back view always saves. System back saves only when edited is set and travelId is
 * present. publishTravel sends the whole draft and opens the publish page on success.
 */
package com.telnetor.android.ui.ugc;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.TravelsService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.OnItemListener;
import com.telnetor.android.dialog.FullDialog;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.net.AuthStateManager;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.ui.travels.bean.PlaceBean;
import com.telnetor.android.ui.travels.bean.PublishSuccessBean;
import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.ui.ugc.adapter.TravelEditAdapter;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.net.FileUploader;
import com.telnetor.android.upload.UploadCallback;

import java.util.ArrayList;
import java.util.HashMap;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

public class EditTravelActivity extends BaseActivity {

    @APIService
    TravelsService travelsService;

    public RecyclerView recyclerView;
    public ImageView coverImage;
    public EditText titleEdit, commentEdit;

    /**
     * title and comment hold the draft's values and are used only to fill the inputs, since saving
     * and publishing read the EditTexts directly. coverUrl is the current cover and is sent as
     * coverImage.
     */
    public String title, comment, coverUrl, travelId;
    public UploadCallback uploadCallback;
    public HttpResultDialog deleteDialog;
    public ImageView videoIcon;

    public View guideView;
    public FullDialog guideDialog;

    public TextView nextButton;
    public TextView publishButton;

    public TextView countText;
    /**
     * Format for the remaining-character label. Its single placeholder takes 16 minus the count
     * from countChars.
     */
    public String countFormat = "%s字";

    /**
     * The adapter is given this list in initRecycler, so each change here is followed by an
     * adapter notify call. bindTravel replaces the instance with the draft's list.
     */
    public ArrayList<PlaceBean> places = new ArrayList();
    public TravelEditAdapter adapter;
    /**
     * Set by the text watchers, confirmed deletions and child-page results. onBackPressed saves
     * only when it is true.
     */
    public boolean edited = false;
    /**
     * True when the draft says so or after an uploaded cover. While it is true, updateCover leaves
     * the cover alone.
     */
    public boolean customCover;

    @Override
    public int getLayout() {
        return R.layout.activity_travel_edit;
    }

    @Override
    public void initView() {
        // Without a travelId no draft is loaded, so the list and inputs are never bound, and
        // saveTravel just finishes.
        travelId = getStringParameter("travelId");
        setPageTitle(R.string.question_travels);
        // R.id.publish is bound to nextButton, and clickView maps it to the place picker.
        // R.id.next_commit is the view that publishes.
        nextButton = (TextView) ViewUtils.findView(this, R.id.publish);
        publishButton = (TextView) ViewUtils.findView(this, R.id.next_commit);
        nextButton.setOnClickListener(this);
        publishButton .setOnClickListener(this);
        titleEdit = (EditText) ViewUtils.findView(this, R.id.travel_title);
        commentEdit = (EditText) ViewUtils.findView(this, R.id.travel_comment);
        countText = (TextView) ViewUtils.findView(this, R.id.limit_count);
        videoIcon = (ImageView) ViewUtils.findView(this, R.id.video_play);
        if (!TextUtils.isEmpty(travelId)) {
            loadDraft();
        }
        AnalyticsTracker.getInstance().track("ugc_release_mul_pv");
        AuthStateManager.register(networkListener);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.retry_load: {
                loadDraft();
                break;
            }
            case R.id.item_delete: {
                // Delete views carry their ViewHolder as the tag. NO_POSITION means the holder has
                // no current item, so the click is dropped.
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
                if (holder != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        break;
                    }
                    // The last remaining place cannot be deleted, and a toast is shown instead of
                    // the confirm dialog.
                    if (places.size() > 1) {
                        showDeleteConfirm(places.get(pos).placeId, pos);
                    } else {
                        ToastUtils.show("至少保留一个行程");
                    }
                }
                break;
            }
            case R.id.back: {
                AnalyticsTracker.getInstance().track("ugc_release_mul_back_click");
                // Saves whether or not anything changed. saveTravel finishes the activity in each
                // of its branches.
                saveTravel();
                break;
            }
            case R.id.publish: {
                AnalyticsTracker.getInstance().track("ugc_release_mul_continue_click");
                openPlacePicker();
                break;
            }
            case R.id.next_commit: {
                publishTravel();
                break;
            }
            case R.id.edit_sort: {
                // Sends the current list to the drag page. The reordered list comes back under
                // request code 95.
                Intent passIntent = new Intent();
                passIntent.putParcelableArrayListExtra("places", places);
                goActionPage("telnetor://dragtravel", passIntent, 95);
                AnalyticsTracker.getInstance().track("ugc_release_mul_order_click");
                break;
            }
            case R.id.travel_cover: {
                AnalyticsTracker.getInstance().track("ugc_release_mul_cover_click");
                openCoverPicker();
                break;
            }
        }
    }

    /**
     * Opens the picker with cropping and media type 1. The chosen local path returns as image_path
     * under request code 34.
     */
    public final void openCoverPicker() {
        Intent intent = new Intent();
        intent.putExtra("crop", true);
        intent.putExtra("height", 619f);
        intent.putExtra("isAll", true);
        intent.putExtra("mediaType", 1);
        goActionPage("telnetor://addTravel", intent, 34);
    }

    /**
     * Uses request code 9. Its result is forwarded to the add-place page, which returns the new
     * place under code 33.
     */
    public final void openPlacePicker() {
        Intent intent = new Intent();
        intent.putExtra("count", 50);
        intent.putExtra("type", 2);
        intent.putExtra("isAll", true);
        goActionPage("telnetor://addTravel", intent, 9);
    }

    public final void saveTravel() {
        // With no draft id there is nothing to store on the server, so the page just closes.
        if (travelId == null) {
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        int mediaCount = 0;
        if (places != null) {
            // Place ids go out as indexed keys in list order, so the order of places is the saved
            // order. For example, three places give placeIds[0], placeIds[1] and placeIds[2].
            for (int i = 0, n = places.size(); i < n; i++) {
                if (!TextUtils.isEmpty(places.get(i).videoUrl)) {
                    mediaCount++;
                }
                params.put("placeIds[" + i + "]", places.get(i).placeId);
            }
        }
        showToastDialog("正在保存");
        params.put("travelId", travelId);
        String title = ViewUtils.getText(titleEdit);
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        String comment = ViewUtils.getText(commentEdit);
        if (!TextUtils.isEmpty(comment)) {
            params.put("comment", comment);
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            params.put("coverImage", coverUrl);
        }
        params.put("customCover", customCover + "");
        // mediaType is 1 if at least one place has a video URL and 0 otherwise. With places A and
        // B where only B has a video, mediaCount is 1 and the value sent is "1".
        if (mediaCount > 0) {
            params.put("mediaType", "1");
        } else {
            params.put("mediaType", "0");
        }
        // Failure and success both close the page. Only success broadcasts the addTravelActivity
        // action so listeners can refresh.
        HttpUtil.request(this, travelsService.travelSave(params), new HttpResponse<JsonObject>() {
            @Override
            public void onFailure(HttpCode errorCode) {
                dismissToastDialog();
                finish();
            }

            @Override
            public void onSuccess(JsonObject result) {
                dismissToastDialog();
                Intent intent = new Intent("com.telnetor.android.addTravelActivity");
                sendBroadcast(intent);
                finish();
            }
        });
    }

    public final void loadDraft() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(travelId)) {
            params.put("travelId", travelId);
        }
        HttpUtil.request(this, travelsService.travelDraft(params), new HttpResponse<TravelEntity>() {
            @Override
            public void onFailure(HttpCode errorCode) {
                // clickView maps retry_load back to loadDraft, so the failed view can start
                // another request.
                showOnlyView(v_loadfailed);
            }

            @Override
            public void onSuccess(TravelEntity result) {
                // A null body leaves whichever view is already showing.
                if (result != null) {
                    showOnlyView(v_content);
                    bindTravel(result);
                }
            }

        });
    }

    public final void publishTravel() {
        final String title = ViewUtils.getText(titleEdit);
        final String comment = ViewUtils.getText(commentEdit);
        // Publishing needs a non-empty title. The comment is optional and is sent only when
        // present.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showRes(R.string.need_travels_title);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        int placeCount = 0, mediaCount = 0;
        if (places != null) {
            placeCount = places.size();
            for (int i = 0; i < placeCount; i++) {
                PlaceBean placeBean = places.get(i);
                // A place still marked editing blocks publishing. The list scrolls to that row, a
                // toast explains why, and nothing is sent.
                if (placeBean.editing) {
                    recyclerView.requestFocus(View.FOCUS_DOWN);
                    recyclerView.smoothScrollToPosition(i);
                    ToastUtils.show("还有玩法是草稿状态");
                    recyclerView.clearFocus();
                    return;
                }
                if (!TextUtils.isEmpty(places.get(i).videoUrl)) {
                    mediaCount++;
                }
                params.put("placeIds[" + i + "]", places.get(i).placeId);
            }
        }
        HashMap<String, Object> trackParam = new HashMap<>();
        // The tracking event carries the number of places and how many of them have a video.
        trackParam.put("count", placeCount);
        trackParam.put("video_count", mediaCount);
        AnalyticsTracker.getInstance().trackWithProperties("ugc_release_mul_sub_click", trackParam);
        params.put("travelId", travelId);
        params.put("coverImage", coverUrl);
        params.put("title", title);
        if (!TextUtils.isEmpty(comment)) {
            params.put("comment", comment);
        }
        if (mediaCount > 0) {
            params.put("mediaType", "1");
        } else {
            params.put("mediaType", "0");
        }
        showToastDialog("正在发布");
        HttpUtil.request(this, travelsService.travelPublish(params), new HttpResponse<PublishSuccessBean>() {
            @Override
            public void onSuccess(PublishSuccessBean result) {
                dismissToastDialog();
                // A null result only dismisses the progress dialog and keeps the page open. On
                // success the list page is told by broadcast, RESULT_OK is set, and the publish
                // page opens with the new travelId.
                if (result != null) {
                    sendBroadcast(new Intent("com.telnetor.android.addTravelActivity"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://publish"));
                    intent.putExtra("travelId", result.travelId + "");
                    intent.putExtra("type", "mulit");
                    setResult(Activity.RESULT_OK, null);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpCode errorCode) {
                dismissToastDialog();
            }
        });
    }

    public final void bindTravel(TravelEntity travel) {
        // A draft with no places binds nothing, leaving recyclerView and adapter null. The result
        // handlers check adapter before they use it.
        if (travel.places.isEmpty()) {
            return;
        }
        coverUrl = travel.image;
        title = travel.title;
        comment  = travel.comment;
        places  = travel.places;
       if(travel.mediaType == 1) {
           videoIcon.setVisibility(View.VISIBLE);
       } else {
           videoIcon.setVisibility(View.GONE);
       }
        customCover = travel.customCover;
        // The order matters: initRecycler calls setupInputs, which fills the EditTexts, before
        // addTextWatchers attaches the watchers that set edited. Loading the draft therefore does
        // not count as an edit.
        initRecycler();
        addTextWatchers();
    }

    public final void showDeleteConfirm(final String id, final int position) {
        deleteDialog = new HttpResultDialog();
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_ok:
                        deleteDialog.dismiss();
                        // edited is set as soon as the user confirms, before the server answers.
                        deletePlace(id, position);
                        edited = true;
                        break;
                    case R.id.http_result_cancel:
                        deleteDialog.dismiss();
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "\n" + "确定要删除吗？" + "\n");
        bundle.putString("cancelTag", "取消");
        bundle.putString("okTag", "确定");
        showDialog(bundle, deleteDialog);
    }

    /**
     * A null id finishes the activity without a request. On success the row at the position
     * captured when the dialog opened is removed, the cover is derived again from the new first
     * place, and the list is redrawn. A failure changes nothing.
     */
    public final void deletePlace(String id, final int position) {
        if (id == null) {
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (travelId != null) {
            params.put("travelId", travelId);
        }
        params.put("placeId", id);
        HttpUtil.request(this, travelsService.travelDeletePlace(params), new HttpResponse<String>() {
            @Override
            public void onFailure(HttpCode errorCode) {

            }

            @Override
            public void onSuccess(String result) {
                places.remove(position);
                updateCover();
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void initRecycler() {
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recycler);
        adapter = new TravelEditAdapter(mContext, false, false );
        adapter.setItems(places);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        coverImage = (ImageView) ViewUtils.findView(this, R.id.travel_cover);
        coverImage.setOnClickListener(this);
        // Child clicks such as item_delete and edit_sort reach clickView, and a row click opens
        // editPlace for that position.
        adapter.setOnChildClickListener(this);
        adapter.setItemListener(new OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                editPlace(position);
            }
        });
        ViewUtils.findView(this, R.id.edit_sort).setOnClickListener(this);
        setupInputs();
        checkGuide();
    }

    public final void setupInputs() {
        // The cover is loaded at the S640 size with a corner value of 8, the same as in
        // setCoverImage.
        ImageLoader.loadRoundImage(mContext, ImageUrlUtils.getSizedUrl(coverUrl, ImageUrlUtils.ImageSize.S640), coverImage, 8);
        // An empty title uses text size 15 and a non-empty one uses 16, which matches the watcher
        // below.
        if (TextUtils.isEmpty(title)) {
            titleEdit.setTextSize(15f);
        } else {
            titleEdit.setTextSize(16f);
        }
        titleEdit.setText(title);
        commentEdit.setText(comment);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()) == true) {
                    titleEdit.setTextSize(15f);
                } else {
                    titleEdit.setTextSize(16f);
                }
                // Whitespace is not counted. A title of "Day one" counts 6, so the label shows 16
                // - 6 = 10.
                int charsLeft = 16 - countChars(titleEdit);
                countText.setText(String.format(countFormat, charsLeft));

            }
        });
        // Set once here so the label is correct before any typing.
        int charsLeft = 16 - countChars(titleEdit);
        countText.setText(String.format(countFormat, charsLeft));
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AnalyticsTracker.getInstance().track("ugc_release_mul_title_click");
                }
            }
        });
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AnalyticsTracker.getInstance().track("ugc_release_mul_intro_click");
                }
            }
        });
    }

    public int countChars(TextView textView) {
        String text = textView.getText().toString();
        // The pattern removes whitespace and Unicode space separators. "a b c" counts 3, and the
        // length is measured in UTF-16 units.
        text = text.replaceAll("[\\s\\p{Zs}]", ""); //去掉所有空白符号
        return text.length();
    }

    public final void editPlace(int position) {
        try{
            // An index past the end is ignored, and any exception inside this method is swallowed.
            if (position > places.size() - 1) {
                return;
            }
            AnalyticsTracker.getInstance().track("ugc_release_mul_all_click");
            PlaceBean placeBean = places.get(position);
            if (placeBean != null) {
                Intent intent = new Intent();
                intent.putExtra("place", placeBean);
                // Falls back to id when placeId is null. The edited place returns under request
                // code 16, along with its position.
                intent.putExtra("placeId", placeBean.placeId != null ? placeBean.placeId : placeBean.id);
                intent.putExtra("type", 3);
                intent.putExtra("position", position);
                intent.putExtra("travelId", travelId);
                goActionPage("telnetor://addPlace", intent, 16);
            }
        }catch (Exception e){}
    }

    public final void updateCover() {
        // A custom cover is never replaced automatically.
        if (customCover) {
            return;
        }
        if (places == null || places.isEmpty()) {
            return;
        }
        // The automatic cover is the first image of the first place. If it equals the current
        // cover, nothing is reloaded.
        ArrayList<ImageItem> imageInfos = places.get(0).imageInfos;
        if (imageInfos != null && !imageInfos.isEmpty()) {
            String coverUrl = imageInfos.get(0).imageUrl;
            if (TextUtils.equals(coverUrl, this.coverUrl)) {
                return;
            }
            setCoverImage(coverUrl);
        }
    }

    public final void setCoverImage(String imageUrl) {
        // Stores the URL that save and publish send as coverImage, then reloads the view.
        this.coverUrl = imageUrl;
        ImageLoader.loadRoundImage(mContext, ImageUrlUtils.getSizedUrl(coverUrl, ImageUrlUtils.ImageSize.S640), coverImage, 8);
    }

    // Shows the local image right away, then uploads it and uses the uploaded url as the custom cover
    public final void uploadCover(String imagePath) {
        ImageLoader.loadRoundImage(mContext, imagePath, coverImage, 8);
        // Kept in a field so that onDestroy can drop the reference while the upload is still
        // running.
        uploadCallback = new UploadCallback() {
            @Override
            public void onUploaded(String url, int width, int height) {
                // An empty URL leaves both the local preview and customCover as they were. A
                // failed upload restores the previous cover.
                if (!TextUtils.isEmpty(url)) {
                    customCover = true;
                    setCoverImage(url);
                }
            }

            @Override
            public void onFailure(String message) {
                setCoverImage(coverUrl);
            }
        };
        new FileUploader(imagePath, uploadCallback).start();
    }

    public final void addTextWatchers() {
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the title or comment marks the draft as edited for onBackPressed.
                edited = true;
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
            }
        });
    }

    public final void checkGuide() {
        // The default is true, so the guide shows until onGuideDismissed stores false.
        if (PrefsUtils.getBoolean(mContext, EDIT_TRAVEL_GUIDE_KEY, true, null)) {
            initGuide();
            showGuide();
        }
    }

    public final void showGuide() {
        guideDialog.show();
        guideDialog.setContentView(guideView);
    }

    public static final String EDIT_TRAVEL_GUIDE_KEY = "edit_travel_guide";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 9: //选择行程
                if (data != null) {
                    // The picker's data is reused as the add-place request, with type 2 and the
                    // draft id added. The page replies under code 33.
                    data.putExtra("type", 2);
                    data.putExtra("travelId", travelId);
                    goActionPage("telnetor://addPlace", data, 33);
                }
                break;
            case 16: {
                PlaceBean placeBean = data.getParcelableExtra("place");
                int pos = data.getIntExtra("positon", -1);
                // Replaces the place at the returned position, marks the draft edited and derives
                // the cover again. An exception, such as one from a stale position, is printed and
                // ignored.
                if (pos >= 0 && adapter != null) {
                    edited = true;
                    try{
                        places.set(pos, placeBean);
                        updateCover();
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 33: {
                PlaceBean placeBean = data.getParcelableExtra("place");
                if (placeBean != null && adapter != null) {
                    // Appends the new place and notifies one inserted row at the end. A list of 4
                    // becomes 5, with row 4 inserted.
                    places.add(placeBean);
                    edited = true;
                    adapter.notifyItemRangeInserted(places.size() - 1, 1);
                }
                break;
            }
            case 34: //选择封面
                if (data == null) {
                    return;
                }
                // The local path is previewed at once and then uploaded by uploadCover.
                String coverImageUrl = data.getStringExtra("image_path");
                uploadCover(coverImageUrl);
                edited = true;
                break;

            case 95: { //拖动的结果
                // Clears and refills the same list object rather than reassigning places. The
                // cover is then derived again, because the first place may have changed.
                places.clear();
                ArrayList<PlaceBean> result = data.getParcelableArrayListExtra("places");
                this.places.addAll(result);
                edited = true;
                updateCover();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back saves only with unsaved edits and a draft id. Otherwise the page closes
        // without a request.
        if (edited && !TextUtils.isEmpty(travelId)) {
            saveTravel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadCallback != null) {
            uploadCallback = null;
        }
        // Pairs with the register call in initView.
        AuthStateManager.unregister(networkListener);
    }

    public final void initGuide() {
        // The question image gets side margins of 35dp and a top margin of 400dp.
        guideView = inflater.inflate(R.layout.multi_travel_guide_layout, null);
        ImageView question = (ImageView) ViewUtils.findChildView(guideView, R.id.question);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) question.getLayoutParams();
        int off = ViewUtils.dp2px(mContext, 35);
        params.setMargins(off, ViewUtils.dp2px(mContext, 400), off, 0);
        question.setLayoutParams(params);
        guideDialog = new FullDialog(mContext);
        guideDialog.setCanceledOnTouchOutside(true);
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // Any dismissal, whether by touching outside or tapping the guide, records the
                // guide as seen.
                onGuideDismissed(dialog);

            }
        });
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuide(v);
            }
        });
    }

    private void onGuideDismissed(DialogInterface dialog) {
        //记录guide已显示
        PrefsUtils.putBoolean(mContext, EDIT_TRAVEL_GUIDE_KEY, false, null);
    }

    private void dismissGuide(View v) {
        // The field is set to null after dismissing, so a second tap finds no dialog.
        Dialog guideDialog = this.guideDialog;
        if (guideDialog != null) {
            guideDialog.dismiss();
            this.guideDialog = null;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A static method reference captures no activity instance. On each auth state callback it asks
     * AuthStateManager to refresh.
     */
    public AuthStateManager.AuthStateListener networkListener = EditTravelActivity::onNetworkChanged;


    public static void onNetworkChanged() {
        AuthStateManager.refresh();
    }
}
