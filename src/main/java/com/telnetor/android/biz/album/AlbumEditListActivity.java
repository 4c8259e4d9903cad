/*
 * Lets the user edit one album's places: load its details, reorder places by dragging, delete
 * places, change the cover, share the album or delete the whole album. setupContent wires a
 * vertical RecyclerView whose adapter shows the cover header at position 0 and the places after
 * it, then calls initViews to fetch the album and init to listen for share results. The activity
 * keeps one place list, shared with the loaded album; drags and row deletes change that list in
 * place and then call saveAlbum, which posts the whole order back. Cover changes go through an
 * image picker, an upload task and then saveAlbum. Share results come back as broadcasts and are
 * reported to the server.
 */
package com.telnetor.android.biz.album;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.album.adapter.AlbumEditAdapter;
import com.telnetor.android.biz.album.bean.AlbumBean;
import com.telnetor.android.biz.album.bean.AlbumPlaceBean;
import com.telnetor.android.ui.bean.ShareBean;
import com.telnetor.android.biz.bean.ShareModel;
import com.telnetor.android.biz.dialog.HttpResultDialog;
import com.telnetor.android.biz.dialog.ToastDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.ImageUploadTask;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Requires the "albumId" string param; every server call sends it, and the place list stays null
 * until the detail response arrives.
 */
public class AlbumEditListActivity extends BaseActivity {
    RecyclerView recyclerView;
    AlbumEditAdapter adapter;
    String albumId;
    ImageView shareButton;
    ImageView editButton;
    ImageView deleteButton;
    private AlbumBean album;
    /**
     * The same list object as album.albumPlaces once loaded, so swaps and removals here are what
     * saveAlbum reads when it builds placeIds.
     */
    private ArrayList<AlbumPlaceBean> albumPlaces;
    /**
     * Starts as the loaded album image and is replaced by the uploaded url; it is sent as "image"
     * on every save.
     */
    private String coverUrl;
    /**
     * Set from the tag of the clicked add_cover view, so the crop result and the upload callback
     * know which header image to update.
     */
    ImageView coverImage;
    private HttpResultDialog confirmDialog;
    ToastDialog loadingDialog;
    /**
     * Reports a share to the server only when the album's share model asks for a callback and the
     * broadcast's timestamp equals the one stamped by shareAlbum, so results from other screens'
     * shares are ignored. Both actions are handled the same way.
     */
    protected BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info("======action===" + action);
            if (TextUtils.equals("weixin.share.success.action", action)) {
                String str = intent.getStringExtra("channel");
                long l = intent.getLongExtra("timestamp", 0L);
                if ((album != null) && (album.shareModel != null) && (album.shareModel.needCallback) && (shareTimestamp == l)) {
                    reportShareResult(str);
                }
            }
            if (TextUtils.equals("telnetor.group.share.success.action", action)) {
                String type = intent.getStringExtra("channel");
                Logger.info("=======type===" + type);
                long l = intent.getLongExtra("timestamp", 0L);
                if ((album != null) && (album.shareModel != null) && (album.shareModel.needCallback) && (shareTimestamp == l)) {
                    reportShareResult(type);
                }
            }
        }
    };
    /**
     * Set just before the share screen is launched and passed to it as the "timestamp" extra; the
     * receiver matches against it.
     */
    long shareTimestamp;


    @Override
    public int getLayoutId() {
        return R.layout.edit_album_layout;
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        // Must run before initViews and any save, since both send albumId.
        albumId = getStringParamOrNull("albumId");
        shareButton = ViewUtils.findViewInActivity(this, R.id.right_image1);
        editButton = ViewUtils.findViewInActivity(this, R.id.right_image2);
        deleteButton = ViewUtils.findViewInActivity(this, R.id.right_image3);
        recyclerView = (RecyclerView) ViewUtils.findViewInActivity(this, R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter renders the cover at adapter position 0 and list item i at position i + 1;
        // every offset of one below comes from that layout.
        adapter = new AlbumEditAdapter(this, true, false);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Drag is allowed up and down. RIGHT is given as a swipe direction, but
        // isItemViewSwipeEnabled returns false, so swipes never start.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.DOWN | ItemTouchHelper.UP, ItemTouchHelper.RIGHT) {

            // Record the last positions reported by onMoved; clearView compares them to decide
            // whether to save.
            int fromPos;
            int toPos;

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();// 得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();// 得到目标ViewHolder的position
                Logger.info("===fromPosition===" + fromPosition);

                Logger.info("===toPosition===" + toPosition);

                // Moves from or onto the header are refused so the cover stays first. A drag that
                // starts past adapter position albumPlaces.size() is also refused.
                if (fromPosition == 0 || toPosition == 0) {
                    return false;
                } else if (albumPlaces.size() < fromPosition) {
                    return false;
                }

                // Adapter positions are turned into list indexes by subtracting one. Moving down,
                // the dragged item is bubbled forward by repeated adjacent swaps; for example,
                // from 1 to 3 swaps list indexes 0 and 1, then 1 and 2, leaving the item at index
                // 2.
                if (fromPosition < toPosition) {

                    try {
                        for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                            Collections.swap(albumPlaces, i, i + 1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                            Collections.swap(albumPlaces, i, i - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is told about the move so the rows animate; returning true lets
                // ItemTouchHelper keep dragging and call onMoved.
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // A null holder is treated like position 0, so both the header and a null holder
                // return before super. The alpha dimming below applies only to place rows being
                // dragged.
                if (0 == (viewHolder != null ? viewHolder.getAdapterPosition() : 0)) {
                    return;
                }
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    viewHolder.itemView.setAlpha(0.7f);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (viewHolder != null) {
                    Logger.info("===========itemView===========");
                    if (fromPos != toPos) {
                        Logger.info("====fromPosMoved=====" + fromPos);
                        Logger.info("====toPosMoved=====" + toPos);
                        saveAlbum();
                    }
                    viewHolder.itemView.setAlpha(1.0f);
                }
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                this.fromPos = fromPos;
                this.toPos = toPos;
                Logger.info("====onMoved=fromPos==" + fromPos + "==toPos==" + toPos);

            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The album is fetched and the share receiver registered after the touch helper is
        // attached.
        initViews();
        init();
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.add_cover:
                coverImage = (ImageView) v.getTag();
                pickCoverImage();
                break;
            case R.id.album_edit_layout:
                AlbumPlaceBean placeBean = (AlbumPlaceBean) v.getTag();
                Logger.info("======tag===" + placeBean);
                if (placeBean != null) {
                    Intent intent = new Intent();
                    // Opens the place detail by an implicit intent on the telnetor scheme rather
                    // than a named class.
                    intent.setData(Uri.parse("telnetor://travelinfo"));
                    intent.putExtra("type", "place");
                    intent.putExtra("placeId", placeBean.placeId);
                    startActivity(intent);
                }
                break;
            case R.id.delete:
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) v.getTag();
                Logger.info("======tag2===" + viewHolder);
                if (viewHolder != null) {
                    Logger.info("======placeBeans=b==" + albumPlaces.size());
                    // The holder's adapter position is read at click time and reduced by one to
                    // get the list index; for example, the row at adapter position 2 removes list
                    // item 1. The save then posts the shortened list.
                    int position = viewHolder.getAdapterPosition();
                    albumPlaces.remove(position - 1);
                    adapter.notifyItemRemoved(position);
                    Logger.info("======placeBeans==a=" + albumPlaces.size());
                    saveAlbum();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 37 is the request code used by pickCoverImage. The cropped file is shown at once as
            // a preview, decoded with options built for 1280 by 1280, and an OutOfMemoryError
            // during decode is caught so the upload still starts.
            case 37:
                if (data == null) {
                    return;
                }
                String filePath = data.getStringExtra("crop_path");
                try {
                    coverImage.setImageBitmap(BitmapFactory.decodeFile(filePath, BitmapUtils.getDecodeOptions(filePath, 1280, 1280)));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                Logger.info("======filePath===" + filePath);

                CoverUploadTask coverUploadTask = new CoverUploadTask(filePath, requestQueue);
                coverUploadTask.start2();
                // The loading dialog and the disabled back view stay until the save started by the
                // upload's success callback answers.
                showLoadingDialog("正在提交");
                backView.setEnabled(false);
                break;
            // 50 is the request code used by the edit button; a successful return reloads the
            // album from the server.
            case 50:
                initViews();
                break;
            default:
                break;
        }
    }

    private void pickCoverImage() {
        Intent intent = new Intent();
        intent.setClass(activity, ImageGridActivity.class);
        // Asks the picker to crop the image, passing 619 as the "height" extra; the result comes
        // back in onActivityResult under request code 37.
        intent.putExtra("crop", true);
        intent.putExtra("height", 619f);
        startActivityForResult(intent, 37);
    }

    /**
     * Posts the current place order, title, cover url and album id. On success it broadcasts
     * "com.telnetor.android.album" so other screens can refresh.
     */
    private void saveAlbum() {
        // The server receives the full place order each time, not a diff.
        String url = String.format("%s%s", ApiEndpoints.baseUrl, "/album/save.html");
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResult(response);
            }

            public void onResult(String result) {
                Logger.info("======result====" + result);
                // Dismisses the dialog shown during a cover upload and enables back again; after a
                // plain reorder or delete no dialog exists and this is skipped.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    backView.setEnabled(true);
                }
                Intent intent = new Intent("com.telnetor.android.album");
                sendBroadcast(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    backView.setEnabled(true);
                }
                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    int errorCode = apiError.getCode();
                    if (errorCode != 200) {
                        ViewUtils.showToast(AlbumEditListActivity.this.activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(AlbumEditListActivity.this.activity, "网络错误");
                }
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        // Place ids are sent as indexed keys in list order; two places give "placeIds[0]" and
        // "placeIds[1]". This reads the loaded album, so a save before the detail response would
        // have no album to read.
        int size = album.albumPlaces.size();
        for (int i = 0; i < size; i++) {
            params.put("placeIds[" + i + "]", album.albumPlaces.get(i).placeId);
        }
        params.put("title", album.title);
        params.put("image", coverUrl);
        params.put("albumId", albumId);

        if (!params.isEmpty()) {
            request.setParams(params);
        }

        Logger.info("=====params===" + params);

        // Volley's cancelAll with the url as tag drops pending requests carrying that tag before
        // the new save is queued.
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }

    private void init() {
        // Both share actions lead to the same reporting path in shareReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixin.share.success.action");
        filter.addAction("telnetor.group.share.success.action");
        // Not exported, so only broadcasts sent from inside the app reach the receiver. It is
        // unregistered in onDestroy.
        activity.registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Fetches the album detail and binds it. It runs on start and again after the edit screen
     * returns, each time replacing album, albumPlaces and coverUrl.
     */
    private void initViews() {
        String endPoint = "/album/detail.html";
        String url = String.format("%s%s", ApiEndpoints.baseUrl, endPoint);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResult(response);
            }

            public void onResult(String result) {
                Logger.info("======result====" + result);
                ResponseEntity<AlbumBean> responseEntity = gson.fromJson(result, new TypeToken<ResponseEntity<AlbumBean>>() {
                }.getType());
                // A null parse result or a code other than 200 leaves the current data unchanged;
                // a non-200 code shows the server message.
                if (responseEntity == null) {
                    return;
                }
                if (responseEntity != null && responseEntity.code != 200) {
                    ViewUtils.showToast(AlbumEditListActivity.this.activity, "" + responseEntity.message);
                    return;
                }
                album = responseEntity.data;
                if (album == null) {
                    return;
                }
                // This keeps the same list object the album holds, which ties drag and delete
                // changes to what saveAlbum sends.
                albumPlaces = album.albumPlaces;
                bindActionButtons(album);

                coverUrl = album.image;
                // The cover url is set before the items so the header row is bound with it.
                adapter.setCoverUrl(coverUrl);
                adapter.setItems(albumPlaces);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    int errorCode = apiError.getCode();
                    if (errorCode != 200) {
                        ViewUtils.showToast(AlbumEditListActivity.this.activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(AlbumEditListActivity.this.activity, "网络错误");
                }
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("albumId", albumId);


        if (!params.isEmpty()) {
            request.setParams(params);
        }

        Logger.info("=====params===" + params);
        Logger.info("=====url===" + url);

        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }


    /**
     * The share button shows only when the share model has a non-empty url. Edit and delete are
     * shown on every successful load, and the click handlers keep the bean from this load.
     */
    private void bindActionButtons(final AlbumBean bean) {
        if ((bean.shareModel != null) && (!TextUtils.isEmpty(bean.shareModel.url))) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setImageResource(R.drawable.title_share_icon);
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    shareAlbum(bean.shareModel);
                }
            });
        } else {
            shareButton.setVisibility(View.GONE);
        }

        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, AlbumEditActivity.class);
                // The album bean is passed to the edit screen, which is started with request code
                // 50, so a successful return triggers a reload.
                intent.putExtra("album", bean);
                startActivityForResult(intent, 50);
            }
        });
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    /**
     * Builds a new confirm dialog each time. Only the OK button leads to deleteAlbum, and it
     * dismisses the dialog first.
     */
    private void confirmDelete() {
        confirmDialog = new HttpResultDialog();
        confirmDialog.setOutsideDismiss(true);
        confirmDialog.setShowDivider(true);
        confirmDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.http_result_cancel:
                        confirmDialog.dismiss();
                        break;
                    case R.id.http_result_ok:
                        confirmDialog.dismiss();
                        deleteAlbum();
                        break;
                    default:
                        break;
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "\n确定要删除吗？\n");
        bundle.putString("cancelTag", "取消");
        bundle.putString("okTag", "确定");
        showDialog(bundle, confirmDialog);
    }


    /**
     * Deletes the album on the server. On code 200 it sends the album refresh broadcast and a
     * separate delete broadcast, then finishes this screen; any other code shows a failure toast
     * and the screen stays.
     */
    private void deleteAlbum() {
        String url = String.format("%s%s", ApiEndpoints.baseUrl, "/album/delete.html");

        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResult(response);
            }

            public void onResult(String result) {
                Logger.info("=====response==" + result);
                ResponseEntity responseEntity = gson.fromJson(result, ResponseEntity.class);
                if (responseEntity.code == 200) {
                    ViewUtils.showToast(AlbumEditListActivity.this.activity, "删除成功");

                    //更新列表
                    Intent intent = new Intent("com.telnetor.android.album");
                    activity.sendBroadcast(intent);
                    Intent intentDelete = new Intent("com.telnetor.android.del.album");
                    activity.sendBroadcast(intentDelete);
                    AlbumEditListActivity.this.finish();
                } else {
                    ViewUtils.showToast(AlbumEditListActivity.this.activity, "删除失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ViewUtils.showToast(AlbumEditListActivity.this.activity, "收藏失败");
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("albumId", albumId);
        request.setParams(params);
        Logger.info("===url====" + url);
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }


    @Override
    public void onDestroy() {
        // Unregisters the receiver that init registered.
        super.onDestroy();
        if (shareReceiver != null) {
            activity.unregisterReceiver(shareReceiver);
        }
    }

    private void shareAlbum(ShareModel shareModel) {
        try {
            String parameters = "";
            if (!TextUtils.isEmpty(shareModel.title)) {
                if (TextUtils.isEmpty(parameters))
                    parameters = String.format("title=%s", URLEncoder.encode(shareModel.title, "utf-8"));
                else
                    parameters = parameters + String.format("&title=%s", URLEncoder.encode(shareModel.title, "utf-8"));
            }
            if (!TextUtils.isEmpty(shareModel.url)) {
                if (TextUtils.isEmpty(parameters))
                    parameters = String.format("shareUrl=%s", URLEncoder.encode(shareModel.url, "utf-8"));
                else
                    parameters = parameters + String.format("&shareUrl=%s", URLEncoder.encode(shareModel.url, "utf-8"));
            }
            if (!TextUtils.isEmpty(shareModel.comment)) {
                if (TextUtils.isEmpty(parameters))
                    parameters = String.format("desc=%s", URLEncoder.encode(shareModel.comment, "utf-8"));
                else
                    parameters = parameters + String.format("&desc=%s", URLEncoder.encode(shareModel.comment, "utf-8"));
            }
            if (!TextUtils.isEmpty(shareModel.image)) {
                if (TextUtils.isEmpty(parameters))
                    parameters = String.format("iconUrl=%s", URLEncoder.encode(shareModel.image, "utf-8"));
                else
                    parameters = parameters + String.format("&iconUrl=%s", URLEncoder.encode(shareModel.image, "utf-8"));
            }
            if (!TextUtils.isEmpty(shareModel.wbImage)) {
                if (TextUtils.isEmpty(parameters))
                    parameters = String.format("wbImage=%s", URLEncoder.encode(shareModel.wbImage, "utf-8"));
                else
                    parameters = parameters + String.format("&wbImage=%s", URLEncoder.encode(shareModel.wbImage, "utf-8"));
            }
            if (!TextUtils.isEmpty(shareModel.wbContent)) {
                if (TextUtils.isEmpty(parameters))
                    parameters = String.format("wbContent=%s", URLEncoder.encode(shareModel.wbContent, "utf-8"));
                else
                    parameters = parameters + String.format("&wbContent=%s", URLEncoder.encode(shareModel.wbContent, "utf-8"));
            }
            // The timestamp is stored before launch and sent as an extra; shareReceiver reports a
            // result only when a broadcast carries this same value.
            shareTimestamp = System.currentTimeMillis();
            String uri = String.format("%s%s", "telnetor://share", !TextUtils.isEmpty(parameters) ? String.format("?%s", parameters) : parameters);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.putExtra("timestamp", shareTimestamp);
            intent.putExtra("nativeUrl", shareModel.nativeUrl);
            // The channel list is passed only when the share model has one.
            if (shareModel.channels != null) {
                intent.putIntegerArrayListExtra("channels", shareModel.channels);
            }
            startActivity(intent);
            // The share screen slides up over this one, which fades out.
            activity.overridePendingTransition(R.anim.slide_up_in, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server which channel a share went to. The parameters are built in getParams, so
     * album.shareModel is read when Volley sends the request, not when it is queued.
     */
    private void reportShareResult(final String channel) {
        String url = String.format("%s%s", ApiEndpoints.baseUrl, ApiEndpoints.shareSuccessPath);
        request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResult(response);
            }

            public void onResult(String result) {
                Logger.info("======result====" + result);
                ResponseEntity<ShareBean> responseEntity = gson.fromJson(result, new TypeToken<ResponseEntity<ShareBean>>() {
                }.getType());
                // A null parse result, a non-200 code or no data ends silently; only a complete
                // result shows its message.
                if (responseEntity == null || responseEntity.code != 200 || responseEntity.data == null) {
                    return;
                }
                ShareBean share = responseEntity.data;
                AlbumEditListActivity.this.showToast3(share.msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    int errorCode = apiError.getCode();
                    if (errorCode != 200) {
                        ViewUtils.showToast(AlbumEditListActivity.this.activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(AlbumEditListActivity.this.activity, "网络错误");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("channel", channel);
                // Concatenating with "" turns the callback params into a string, so a null value
                // is sent as the text "null".
                params.put("params", album.shareModel.callbackParams + "");
                return params;
            }
        };
        // Unlike the other requests, this one is queued without cancelling earlier ones first.
        requestQueue.add(request);
    }

    private void showLoadingDialog(String content) {
        // The new dialog replaces the field's old reference; the save callbacks dismiss whichever
        // one the field holds when they run.
        loadingDialog = new ToastDialog();
        loadingDialog.setOutsideDismiss(true);

        Bundle bundle = new Bundle();
        bundle.putString("messageTag", content);

        showDialog(bundle, loadingDialog);
    }


    /**
     * Shows the message in a custom view from toast_dialog_layout as a long toast centred on the
     * screen.
     */
    private void showToast3(String tag) {
        View toastView = LayoutInflater.from(activity).inflate(R.layout.toast_dialog_layout, null);
        TextView messageView = ViewUtils.findViewInView(toastView, R.id.toast_message);
        messageView.setText(tag);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }


    /**
     * Uploads the cropped cover file through the ImageUploadTask base class; start2 begins the
     * work, and success or failure comes back through the overrides below.
     */
    private class CoverUploadTask extends ImageUploadTask {

        public CoverUploadTask(String imagePath, RequestQueue requestQueue) {
            super(imagePath, requestQueue);
        }

        @Override
        protected void onPrepare() {

        }

        @Override
        protected void onUploadSuccess(Bitmap bitmap, String imageUrl) {
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoaderManager.getInstance().getImageLoader().get(BitmapUtils.getImageUrl(imageUrl, BitmapUtils.ImageSize.S640), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer container,
                                           boolean isImmediate) {
                        if (null != container.getBitmap()) {
                            coverImage.setImageBitmap(container.getBitmap());
                        }
                    }
                });
            }
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            coverUrl = imageUrl;
            adapter.setCoverUrl(coverUrl);
            // This save's response is what dismisses the loading dialog shown in onActivityResult
            // and enables back again.
            saveAlbum();
        }

        @Override
        protected void onUploadError(String errorMsg) {
            Message data = new Message();
            data.obj = errorMsg;
        }

    }
}
