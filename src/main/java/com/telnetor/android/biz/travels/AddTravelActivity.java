/*
 * Builds a travel as an ordered list of places with a cover image, then saves it as a draft or
 * publishes it through POST requests on the shared Volley queue. Without a place passed in,
 * setupContent asks the server for the draft and fills the lists from the response. Other screens
 * add and edit places through request codes 9, 36 and 16, and a cropped cover comes back under 37
 * and is uploaded by CoverUploader. selectedPlaces is the same list object the adapter shows, so
 * each change to it needs a notify call. Adding and editing a place also update shopIds at the
 * same index, but dragging a row reorders selectedPlaces only.
 */
package com.telnetor.android.biz.travels;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.album.adapter.HeaderFooterAdapter;
import com.telnetor.android.biz.dialog.PublishDialog;
import com.telnetor.android.biz.dialog.ToastDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.biz.travels.bean.PlaceBean;
import com.telnetor.android.ui.travels.bean.PublishSuccessBean;
import com.telnetor.android.biz.travels.bean.TravelEntity;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.ImageUploadTask;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the place list in a RecyclerView whose adapter has a header and a footer: the cover header
 * is at position 0, places are at positions 1 to n, and the footer is last.
 */
public class AddTravelActivity extends BaseActivity {
    Button rightButton;
    Button addPlaceButton;
    RecyclerView recyclerView;
    ToastDialog loadingDialog;
    /**
     * Replaced by the draft response's place list, or set to null when the response has no data;
     * the adapter does not read this field.
     */
    ArrayList<PlaceBean> places = new ArrayList<>();
    AddTravelActivity.TravelPlaceAdapter adapter;
    /**
     * Shop ids of the added places, passed on to the image grid and add-place screens.
     */
    private ArrayList<String> shopIds = new ArrayList<>();
    /**
     * Comes from the intent. When it is null, saveDraft does nothing and submitTravel refuses with
     * a message.
     */
    private String travelId;
    /**
     * The cover sent with save and publish. It is set from the intent, from the draft, from the
     * first place's first image, or from the id returned by CoverUploader.
     */
    private String imageUrl;
    /**
     * title and comment come only from the draft. They are sent by saveDraft and prefilled in the
     * publish dialog, while publishTravel sends what was typed in the dialog.
     */
    private String title;
    private String comment;
    /**
     * Read from the intent and compared only in saveDraft's success branch.
     */
    private String source;
    /**
     * Shared with the adapter through setPlaces. Its order is the order sent as placeIds[i].
     */
    private ArrayList<PlaceBean> selectedPlaces = new ArrayList<>();
    /**
     * A new dialog is made on each openPublishDialog. The cancel and OK handlers in clickView use
     * whichever dialog is current.
     */
    PublishDialog publishDialog;
    /**
     * The header's cover ImageView, taken from the add_cover tag just before the crop gallery
     * opens. The crop result and CoverUploader both draw into it.
     */
    ImageView coverImage;

    /**
     * Any unmatched type keeps the food icon. type must not be null, because switching on a null
     * String throws NullPointerException.
     */
    private int getShopIcon(String type) {
        int icon = R.drawable.upload_food;
        switch (type) {
            case "food":
                icon = R.drawable.upload_food;
                break;
            case "hotel":
                icon = R.drawable.upload_hotel;
                break;
            case "leisure":
                icon = R.drawable.upload_secery;
                break;
            case "others":
                icon = R.drawable.upload_others;
                break;
        }
        return icon;
    }


    /**
     * A one-button alert whose button only dismisses it.
     */
    private void showMessage(String message) {
        showAlert(null, message, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The picked images come back under code 9 and are then forwarded to the add-place screen
     * under code 36.
     */
    private void openImageGrid() {
        logEvent("upload_add_image");
        Intent intent = new Intent();
        intent.setClass(activity, ImageGridActivity.class);
        intent.putExtra("count", 50);
        intent.putExtra("type", 2);
        intent.putStringArrayListExtra("shopIds", shopIds);
        startActivityForResult(intent, 9);
    }

    /**
     * Each call makes a new ToastDialog and overwrites the field, so later dismiss calls reach
     * only the newest one.
     */
    private void showLoading(String msg) {
        loadingDialog = new ToastDialog();
        loadingDialog.setOutsideDismiss(true);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", msg);
        showDialog(bundle, loadingDialog);
    }

    /**
     * The cropped file path comes back under code 37 in the crop_path extra.
     */
    private void openCropGallery() {
        Intent intent = new Intent();
        intent.setClass(activity, ImageGridActivity.class);
        intent.putExtra("crop", true);
        intent.putExtra("height", 619f);
        startActivityForResult(intent, 37);
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_travel_list_layout;
    }

    /**
     * Sets only the field. Callers also call adapter.setCoverUrl when the header should change.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Posts to the draft path and fills the screen from the reply. Title, comment and cover are
     * copied only when the draft has a non-empty image. The draft's places are appended to both
     * shopIds and selectedPlaces. The method always returns false, and its caller ignores the
     * value.
     */
    private boolean loadTravel(String travelId) {
        String path = ApiEndpoints.travelDraftPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        final Map<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(travelId)) {
            paramMap.put("travelId", travelId);
        }
        // Stored in the inherited request field, unlike the other requests, which use locals.
        request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseEntity<TravelEntity> responseEntity = gson.fromJson(s, new TypeToken<ResponseEntity<TravelEntity>>() {
                }.getType());
                if (responseEntity != null && responseEntity.code == 200) {
                    showStateView(contentView);
                    TravelEntity entity = responseEntity.data;
                    if (entity != null && !TextUtils.isEmpty(entity.image)) {
                        adapter.setCoverUrl(entity.image);
                        setImageUrl(entity.image);
                        title = entity.title;
                        comment = entity.comment;
                    }
                    // With a null entity, places becomes null and the place block below is
                    // skipped.
                    places = entity != null ? entity.places : null;
                    if (places != null) {
                        for (int i = 0; i < places.size(); i++) {
                            shopIds.add(places.get(i).shopId);
                        }
                        // The adapter holds selectedPlaces itself, so appending here and notifying
                        // is enough to show the draft rows.
                        selectedPlaces.addAll(places);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A reply other than 200 shows the failed layout, with the code in the toast
                    // when the body parsed.
                    showStateView(failedLayout);
                    ViewUtils.showToast(activity, "网络错误 " + (responseEntity != null ? responseEntity.code : ""));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showStateView(failedLayout);
                ViewUtils.showToast(activity, "网络错误");
            }
        });
        // With no travelId the map is empty, so the POST carries no params.
        if (!paramMap.isEmpty()) {
            request.setParams(paramMap);
            Logger.error("=====paramMap======" + paramMap);
        }
        Logger.error("=====url======" + url);
        // Volley drops any queued request whose tag equals this URL string before this one is
        // queued.
        requestQueue.cancelAll(url);
        requestQueue.add(request);
        return false;
    }

    @Override
    public void onInitComplete() {

    }


    @Override
    public void setupContent() {
        // All three values may be null when the intent lacks them.
        travelId = getStringParamOrNull("travelId");
        source = getStringParamOrNull("source");
        imageUrl = getStringParamOrNull("imageUrl");
        PlaceBean placeBean = getIntent().getParcelableExtra("place");
        if (placeBean == null) {
            // The request is queued before the adapter below exists. This relies on the reply
            // arriving later, once setupContent has created the adapter.
            loadTravel(travelId);
        }
        rightButton = (Button) ViewUtils.findViewInActivity(this, R.id.right_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("发布");
        rightButton.setOnClickListener(this);
        addPlaceButton = (Button) ViewUtils.findViewInActivity(this, R.id.add_place_button);
        addPlaceButton.setOnClickListener(this);
        recyclerView = (RecyclerView) ViewUtils.findViewInActivity(this, R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The two flags give the header at position 0 and the footer after the last place.
        adapter = new AddTravelActivity.TravelPlaceAdapter(this, true, true);
        adapter.setClickListener(this);
        // The adapter keeps this list reference, so later changes to selectedPlaces appear after a
        // notify call.
        adapter.setPlaces(selectedPlaces);
        recyclerView.setAdapter(adapter);
        // Rows drag up and down. Swiping is allowed by the flags but switched off by
        // isItemViewSwipeEnabled.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {
            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                Logger.info("===fromPosition===" + fromPosition);
                Logger.info("===toPosition===" + toPosition);
                // Position 0 is the header; list indices are shifted by one
                if (fromPosition != 0 && toPosition != 0) {
                    try {
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition - 1; i < (toPosition - 1); i++) {
                                Collections.swap(selectedPlaces, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition - 1; i > (toPosition - 1); i--) {
                                Collections.swap(selectedPlaces, i, i - 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    // notifyItemMoved does not rebind, so the moved rows are rebound for their new
                    // index tags; the payload keeps each row's holder, and with it the drag.
                    adapter.notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(toPosition - fromPosition) + 1, "index");
                    return true;
                }
                return false;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                Logger.info("====onMoved=fromPos==" + fromPos + "==toPos==" + toPos);

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // When viewHolder is null, which happens when a drag ends, the position counts as
                // 0 and super is skipped, as it is for the header.
                int position = viewHolder != null ? viewHolder.getAdapterPosition() : 0;
                if (position != 0) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // The dragged row is dimmed to 0.7
                    // alpha, and clearView sets it back to 1.
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        if (viewHolder != null) {
                            viewHolder.itemView.setAlpha(.7f);
                        }
                    }
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (viewHolder != null) {
                    viewHolder.itemView.setAlpha(1f);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        // The intent's cover comes first. Otherwise the first image of the first selected place is
        // used, which requires that place to have at least one image.
        if (!TextUtils.isEmpty(imageUrl)) {
            adapter.setCoverUrl(imageUrl);
        } else {
            if (selectedPlaces != null && selectedPlaces.size() > 0) {
                imageUrl = selectedPlaces.get(0).images.get(0);
                adapter.setCoverUrl(imageUrl);
                setImageUrl(imageUrl);
            }
        }
        // A place passed in is appended to both lists, keeping shopIds at the same index as the
        // place.
        if (placeBean != null) {
            shopIds.add(placeBean.shopId);
            selectedPlaces.add(placeBean);
            adapter.notifyDataSetChanged();
        }
        // The loading view stays until the draft response switches to the content view. A place
        // passed in asks for no draft, so its content is shown at once.
        showStateView(placeBean == null ? loadingLayout : contentView);
    }


    /**
     * Handles clicks for the activity buttons, the adapter's rows and cover header, and the
     * publish dialog's buttons, since this activity is set as the click listener of each.
     */
    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.add_place_button:
                openImageGrid();
                break;
            case R.id.right_btn:
                // With exactly one place the dialog is skipped. submitTravel then checks travelId
                // and the cover itself.
                if (selectedPlaces.size() == 1) {
                    submitTravel();
                    return;
                }

                // The zero-place and missing-cover checks guard only the dialog path.
                if (selectedPlaces.size() == 0) {
                    showMessage("至少添加一个行程");
                    return;
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    showMessage("请添加封面照片");
                    return;
                }
                openPublishDialog();
                break;
            case R.id.add_travel_item:
                try {
                    // The row tag is the list index, which onBindViewHolder sets as position minus
                    // one.
                    int index = (Integer) view.getTag();
                    PlaceBean place = selectedPlaces.get(index);
                    if (place != null) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("telnetor://addPlace"));
                        intent.putExtra("place", place);
                        // Falls back to the place's id when it has no placeId. The result returns
                        // under code 16.
                        intent.putExtra("placeId", place.placeId == null ? place.id : place.placeId);
                        intent.putExtra("type", 3);
                        intent.putExtra("position", index);
                        intent.putExtra("travelId", travelId);
                        intent.putStringArrayListExtra("shopIds", shopIds);
                        startActivityForResult(intent, 16);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.add_cover:
                // The header stores its cover ImageView as the tag, so the crop result knows which
                // view to fill.
                coverImage = (ImageView) view.getTag();
                openCropGallery();
                break;
            case R.id.back:
            case R.id.left_btn:
                // saveDraft returns at once when travelId is null, and then the screen stays open.
                saveDraft();
                break;
            case R.id.dialog_cancel:
                try {
                    // Any failure while hiding the keyboard is ignored, so the dialog is still
                    // dismissed.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    Logger.info("=====imm-===" + imm);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } catch (Exception e) {
                }
                publishDialog.dismiss();
                break;
            case R.id.dialog_ok:
                // The dialog is dismissed as soon as publishTravel returns, whether or not it sent
                // a request.
                publishTravel();
                publishDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 37) {
                if (data == null) {
                    return;
                }
                String filePath = data.getStringExtra("crop_path");
                try {
                    // The preview is decoded within 1280 by 1280 bounds. If memory runs out, the
                    // preview is skipped but the upload below still starts.
                    BitmapFactory.Options options = BitmapUtils.getDecodeOptions(filePath, 1280, 1280);
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    coverImage.setImageBitmap(bitmap);
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
                Logger.info("======filePath===" + filePath);
                // imageUrl changes only when the upload callback runs, not here.
                new CoverUploader(filePath, requestQueue).start2();
            }
            if (requestCode == 16) {
                try {
                    PlaceBean place = data.getParcelableExtra("place");
                    // An index of -1, the default when the extra is absent, leaves both lists
                    // untouched.
                    int editIndex = data.getIntExtra("positon", -1);
                    Logger.info("===editIndex===" + editIndex);
                    Logger.info("===editPlace===" + place);
                    if (editIndex >= 0) {
                        // Replaces the entry at the same index in both lists. For example, editing
                        // index 1 of [A,B,C] to B2 gives [A,B2,C], while a null place removes it
                        // and gives [A,C].
                        selectedPlaces.remove(editIndex);
                        shopIds.remove(editIndex);
                        if (place != null) {
                            shopIds.add(editIndex, place.shopId);
                            selectedPlaces.add(editIndex, place);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == 9) {
                // Forwards the picked images, type, shop and shop ids to the add-place screen. The
                // new place comes back under code 36.
                ArrayList images = (ArrayList) data.getSerializableExtra("images");
                Intent intent = new Intent();
                intent.setData(Uri.parse("telnetor://addPlace"));
                intent.putExtra("images", images);
                intent.putExtra("type", data.getIntExtra("type", 2));
                intent.putExtra("travelId", travelId);
                intent.putExtra("shop", (Parcelable) data.getParcelableExtra("shop"));
                intent.putStringArrayListExtra("shopIds", shopIds);
                startActivityForResult(intent, 36);
            }
            if (requestCode == 36) {
                // A new place is appended to the end of both lists.
                PlaceBean place = data.getParcelableExtra("place");
                Logger.info("=======place===" + place);
                if (place != null) {
                    selectedPlaces.add(place);
                    shopIds.add(place.shopId);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Publishing path for a single place: it sends the cover and place ids without a title. The
     * right button stays disabled until the request fails. Only a success reply with a non-empty
     * travelId leaves the screen.
     */
    private void submitTravel() {
        if (travelId == null) {
            showMessage("请添加至少一个度假行程");
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            showMessage("请添加封面照片");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("travelId", travelId);
        params.put("coverImage", imageUrl);
        params.put("mediaType", "0");
        int placeSize = selectedPlaces.size();
        for (int i = 0; i < placeSize; i++) {
            // The ids are sent in the current list order, so the order set by dragging is what the
            // server gets.
            params.put("placeIds[" + i + "]", selectedPlaces.get(i).placeId);
        }
        logEvent("upload_submit");
        showLoading("正在提交");
        rightButton.setEnabled(false);
        String path = ApiEndpoints.publishTravelPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.info("=======s===" + s);
                ResponseEntity<PublishSuccessBean> responseEntity = gson.fromJson(s, new TypeToken<ResponseEntity<PublishSuccessBean>>() {
                }.getType());
                if (responseEntity != null && responseEntity.code == 200) {
                    // Sent before leaving, so profile listeners refresh.
                    sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                    PublishSuccessBean entity = responseEntity.data;
                    loadingDialog.dismiss();
                    if (entity != null && !TextUtils.isEmpty(entity.travelId)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://publish"));
                        intent.putExtra("travelId", "" + entity.travelId);
                        setResult(Activity.RESULT_OK, null);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Shows the server message when the body parsed, and the fixed network text
                    // otherwise.
                    ViewUtils.showToast(activity, "" + (responseEntity != null ? responseEntity.message : "网络错误，发布失败"));
                    rightButton.setEnabled(true);
                    loadingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("====error===" + volleyError);
                rightButton.setEnabled(true);
                loadingDialog.dismiss();
                ViewUtils.showToast(activity, "网络错误，发布失败");
            }
        });
        if (!params.isEmpty()) {
            request.setParams(params);
        }
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }

    /**
     * Prefills the dialog with the draft values. Its OK and cancel clicks return to clickView as
     * dialog_ok and dialog_cancel.
     */
    private void openPublishDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("comment", comment);
        bundle.putString("travelId", travelId);
        bundle.putString("imageUrl", imageUrl);
        publishDialog = new PublishDialog();
        publishDialog.setClickListener(this);
        showDialog(bundle, publishDialog);
    }

    private void publishTravel() {
        // Reads the text typed in the dialog. These locals hide the fields of the same names.
        String title = ViewUtils.getTrimmedText(publishDialog.titleEdit);
        String comment = ViewUtils.getTrimmedText(publishDialog.commentEdit);
        // An empty title disables OK and sends nothing.
        if (TextUtils.isEmpty(title)) {
            publishDialog.okButton.setEnabled(false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("travelId", travelId);
        params.put("coverImage", imageUrl);
        params.put("title", title);
        if (!TextUtils.isEmpty(comment)) {
            params.put("comment", comment);
        }
        params.put("mediaType", "0");
        // OK stays disabled while the request is in flight and is enabled again on any failure.
        publishDialog.okButton.setEnabled(false);
        int placeSize = selectedPlaces.size();
        for (int i = 0; i < placeSize; i++) {
            params.put("placeIds[" + i + "]", selectedPlaces.get(i).placeId);
        }
        showLoading("正在发布");
        String path = ApiEndpoints.publishTravelPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.info("=======s===" + s);
                ResponseEntity<PublishSuccessBean> responseEntity = gson.fromJson(s, new TypeToken<ResponseEntity<PublishSuccessBean>>() {
                }.getType());

                // The loading dialog is dismissed before the reply is checked, so it closes in
                // every success-listener case.
                loadingDialog.dismiss();
                if (responseEntity != null && responseEntity.code == 200) {
                    PublishSuccessBean entity = responseEntity.data;
                    if (entity != null && !TextUtils.isEmpty(entity.travelId)) {
                        // The same intent is broadcast, set as the result data, and started.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://publish"));
                        sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                        sendBroadcast(new Intent("com.telnetor.android.addTravelActivity"));
                        intent.putExtra("travelId", "" + entity.travelId);
                        sendBroadcast(intent);
                        AddTravelActivity.this.setResult(Activity.RESULT_OK, intent);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    ViewUtils.showToast(activity, "" + (responseEntity != null ? responseEntity.message : "网络错误，发布失败"));
                    publishDialog.okButton.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike the server-error branch, this path shows no toast.
                Logger.info("====error===" + volleyError);
                publishDialog.okButton.setEnabled(true);
                loadingDialog.dismiss();
            }
        });
        if (!params.isEmpty()) {
            request.setParams(params);
        }
        Logger.info("====params===" + params);
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        // With a travelId, back saves the draft and the save callback finishes the screen. Without
        // one, back behaves as usual.
        if (!TextUtils.isEmpty(travelId)) {
            saveDraft();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends travelId, any non-empty title, comment and cover, and every place id in list order to
     * the save path. The screen finishes on success, on a server error and on a network error
     * alike.
     */
    private void saveDraft() {
        if (travelId == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        showLoading("正在保存");
        params.put("travelId", travelId);
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(comment)) {
            params.put("comment", comment);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            params.put("coverImage", imageUrl);
        }
        params.put("mediaType", "0");
        int placeSize = selectedPlaces.size();
        for (int i = 0; i < placeSize; i++) {
            params.put("placeIds[" + i + "]", selectedPlaces.get(i).placeId);
        }
        String path = ApiEndpoints.saveTravelPath;
        String saveUrl = String.format("%s%s", ApiEndpoints.baseUrl, path);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, saveUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logger.info("=======s===" + s);
                ResponseEntity<JsonObject> responseEntity = gson.fromJson(s, new TypeToken<ResponseEntity<JsonObject>>() {
                }.getType());
                if (responseEntity != null && responseEntity.code == 200) {
                    sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                    sendBroadcast(new Intent("com.telnetor.android.addTravelActivity"));
                    Logger.info("==travelId=====" + travelId);
                    Logger.info("========source===" + source);
                    // All three source branches set RESULT_OK and finish the same way.
                    if ("edit".equals(source)) {
                        setResult(Activity.RESULT_OK, null);
                        finish();
                    } else if ("apply_author".equals(source)) {
                        setResult(Activity.RESULT_OK, null);
                        finish();
                    } else {
                        Logger.info("======保存成功===");
                        setResult(Activity.RESULT_OK, null);
                        finish();
                    }
                } else {
                    // A server error still closes the screen, after the toast and without a
                    // result.
                    ViewUtils.showToast(activity, "" + (responseEntity != null ? responseEntity.message : "网络错误,请确认网络正常后再重试"));
                    loadingDialog.dismiss();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("====error===" + volleyError);
                loadingDialog.dismiss();
                finish();
                ViewUtils.showToast(activity, "网络错误,请确认网络正常后再重试");
            }
        });
        if (!params.isEmpty()) {
            request.setParams(params);
        }
        Logger.info("===url===" + saveUrl);
        Logger.info("===params===" + params);
        requestQueue.cancelAll(saveUrl);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners get this broadcast whenever the screen is destroyed, in addition to the ones
        // sent after saving and publishing.
        sendBroadcast(new Intent("com.telnetor.android.addTravelActivity"));
    }

    /**
     * Shows the cover header, one row per place and a fixed footer. setCoverUrl does not notify,
     * so the header shows a new URL only at its next bind.
     */
    class TravelPlaceAdapter extends HeaderFooterAdapter<PlaceBean> {
        private String coverUrl;
        /**
         * Replaced by setPlaces with the activity's selectedPlaces, so both share one list.
         */
        private ArrayList<PlaceBean> places = new ArrayList<>();
        private Context context;
        private View.OnClickListener clickListener;

        public TravelPlaceAdapter(Context context, boolean hasHeader, boolean hasFooter) {
            super(hasHeader, hasFooter);
            this.context = context;
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater,
                                                               ViewGroup parent) {
            return new PlaceViewHolder(inflater.inflate(
                    R.layout.add_travel_place_list_item_layout, parent, false));
        }

        @Override
        protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater,
                                                                 ViewGroup parent) {
            return new HeaderViewHolder(inflater.inflate(R.layout.add_travel_head_layout, parent,
                    false));
        }

        @Override
        protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater,
                                                                 ViewGroup parent) {
            return new FooterViewHolder(inflater.inflate(
                    R.layout.travel_detail_footer_single_layout, parent, false));
        }

        /**
         * Adds one slot each for the header and the footer. For example, 3 places with both give 5
         * items.
         */
        @Override
        public int getItemCount() {
            int size = places.size();
            if (hasHeader) {
                size++;
            }
            if (hasFooter) {
                size++;
            }
            return size;
        }

        /**
         * Used only for place rows. With a header, position 1 maps to list index 0.
         */
        protected PlaceBean getPlace(int position) {
            return hasHeader ? places.get(position - 1) : places.get(position);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setPlaces(ArrayList<PlaceBean> places) {
            this.places = places;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PlaceViewHolder) {
                PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;
                PlaceBean entity = getPlace(position);
                if (entity != null) {
                    placeViewHolder.nameText.setText(entity.shopName);
                    // Position minus one is the list index only while a header is present, which
                    // is how the activity builds this adapter.
                    placeViewHolder.itemLayout.setTag(position - 1);
                    placeViewHolder.itemLayout.setOnClickListener(clickListener);
                    if (entity.star != 0) {
                        placeViewHolder.ratingBar.setVisibility(View.VISIBLE);
                        // A star of 0 hides the bar. Any other value is shown divided by ten.
                        placeViewHolder.ratingBar.setRating(entity.star / 10);
                    } else {
                        placeViewHolder.ratingBar.setVisibility(View.GONE);
                    }
                    placeViewHolder.headImage.setImageResource(getShopIcon(entity.shopType));
                }
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headHolder = (HeaderViewHolder) holder;
                // With no cover URL the image view keeps what it already shows, such as a freshly
                // cropped preview.
                if (coverUrl != null) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(coverUrl, headHolder.coverImage);
                }
            } else if (holder instanceof FooterViewHolder) {
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            ImageView coverImage;
            FrameLayout addCover;

            /**
             * Sizes the cover and its tap area from the screen width. For example, a
             * 1080-pixel-wide screen gives (int)(1080 × 0.59305555) = 640 pixels.
             */
            public HeaderViewHolder(View itemView) {
                super(itemView);
                coverImage = (ImageView) ViewUtils.findViewInView(itemView, R.id.travel_cover);
                int height = (int) (ScreenUtil.getInstance().getScreenWidth() * 0.59305555f);
                coverImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                addCover = (FrameLayout) ViewUtils.findViewInView(itemView, R.id.add_cover);
                addCover.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                // The listener is attached only if it was set before this holder is built, as
                // setupContent does before setAdapter.
                if (clickListener != null) {
                    addCover.setTag(coverImage);
                    addCover.setOnClickListener(clickListener);
                }
                View view = ViewUtils.findViewInView(itemView, R.id.album_title_layout);
                // The header layout's title section is hidden on this screen.
                view.setVisibility(View.GONE);
            }
        }

        class PlaceViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            CircleImageView headImage;
            RatingBar ratingBar;
            RelativeLayout itemLayout;

            public PlaceViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) ViewUtils.findViewInView(itemView, R.id.head_name);
                ratingBar = (RatingBar) ViewUtils.findViewInView(itemView, R.id.place_ratingBar);
                headImage = (CircleImageView) ViewUtils.findViewInView(itemView, R.id.head_image);
                // This view's id is the add_travel_item case in clickView, and it carries the list
                // index as its tag.
                itemLayout = (RelativeLayout) ViewUtils.findViewInView(itemView, R.id.add_travel_item);
            }
        }
    }

    /**
     * Uploads the cropped cover file through ImageUploadTask, then points the preview and imageUrl
     * at the result.
     */
    private class CoverUploader extends ImageUploadTask {

        public CoverUploader(String filePath, RequestQueue requestQueue) {
            super(filePath, requestQueue);
        }

        @Override
        protected void onPrepare() {

        }

        @Override
        protected void onUploadSuccess(final Bitmap thumbnail, String uploadId) {
            // Loads the 640-size version of the uploaded image into the header's preview.
            if (!TextUtils.isEmpty(uploadId)) {
                String url = BitmapUtils.getSizedImageUrl(uploadId, BitmapUtils.ImageSize.S640);
                ImageLoaderManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer resp, boolean immediate) {
                        if (resp.getBitmap() != null) {
                            coverImage.setImageBitmap(resp.getBitmap());
                        }
                    }

                });
            }
            // The thumbnail is not used here, so it is recycled to free its memory.
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }
            // imageUrl and the adapter's cover take the upload id itself, not the sized URL built
            // above.
            imageUrl = uploadId;
            adapter.setCoverUrl(imageUrl);
        }

        @Override
        protected void onUploadError(String err) {
            // The Message only carries the error text into the runnable.
            Message msg = new Message();
            msg.obj = err;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The preview goes back to the cover that is still sent, and the user is told.
                    coverImage.setImageDrawable(null);
                    adapter.notifyDataSetChanged();
                    ViewUtils.showToast(activity, (String) msg.obj);
                }
            });
        }

    }
}
