/*
 * Publishes a short-video travel note from a directory holding video.mp4 and extracted PNG frames.
 * Setup reads the intent extras and an optional draft "place". If no uploaded video URL exists
 * yet, it starts a VideoUploadTask; its callback then silently uploads frame 0.png as a default
 * cover through CoverUploadTask. The user fills in the shop, tags and an optional custom cover
 * through child screens under request codes 12, 39 and 48, and each result updates shared fields
 * (shop, tags, coverUrl). initViews recomputes whether publishing is allowed after each change.
 * init posts the form with Volley; on a 200 code it broadcasts a profile update and opens the
 * publish result screen with the new travelId.
 */
package com.telnetor.android.biz.travels;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.telnetor.android.biz.dialog.ToastDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.model.ShopEntity;
import com.telnetor.android.biz.travels.bean.PlaceBean;
import com.telnetor.android.ui.travels.bean.PublishSuccessBean;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.ImageUploadTask;
import com.telnetor.android.upload.VideoUploadTask;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoTravelActivity extends BaseActivity {

    private String videoUrl;
    private String coverUrl;
    private ArrayList<String> tags = new ArrayList<>();
    private PlaceBean place;
    private String placeId;
    private EditText commentEdit;
    private String travelId;
    private ImageView failImage;
    private LinearLayout uploadLayout;
    private TextView coverSettingText;
    private TextView progressText;
    private ShopEntity shop;


    private ProgressBar uploadBar;

    Button publishButton;
    RelativeLayout placeLayout;
    RelativeLayout tagLayout;
    TextView placeNameText;
    TextView tagNameText;

    ImageView videoImage;
    /**
     * Directory that holds video.mp4 and the frame files 0.png and upward.
     */
    String videoPath = "";
    int videoLength;
    ToastDialog loadingDialog;
    private String source;
    /**
     * Built on the main thread during construction, so its messages are handled there.
     * CoverUploadTask errors reach the toast through it.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            ViewUtils.showToast(activity, (String) msg.obj);
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.video_travel_layout;
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        setTitle2("发布小视频");
        // The optional draft "place" is applied further down, and its non-empty fields override
        // the separate extras read here.
        place = getIntent().getParcelableExtra("place");
        String imageUrl = getStringParamOrNull("imageUrl");
        source = getStringParamOrNull("source");
        // A non-empty imageUrl is treated as a cover that is already uploaded, so it pre-fills
        // coverUrl.
        if (!TextUtils.isEmpty(imageUrl)) {
            coverUrl = imageUrl;
        }

        travelId = getStringParamOrNull("travelId");
        Logger.info("===place===" + place);
        shop = getIntent().getParcelableExtra("shop");
        videoPath = getStringParamOrNull("videoPath");
        videoLength = getIntParam("videoLength", 0);
        Logger.info("======videoPath===" + videoPath);

        publishButton = ViewUtils.findViewInActivity(this, R.id.right_btn);
        publishButton.setText("发布");
        publishButton.setVisibility(View.VISIBLE);
        // The button text takes its color from a state list, so it shows differently while
        // initViews keeps it disabled.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.right_button_color);
        publishButton.setTextColor(colorStateList);
        publishButton.setOnClickListener(this);
        placeLayout = ViewUtils.findViewInActivity(this, R.id.video_place_layout);
        placeLayout.setOnClickListener(this);
        placeNameText = ViewUtils.findViewInActivity(this, R.id.video_place_name);

        tagLayout = ViewUtils.findViewInActivity(this, R.id.video_tag_layout);
        tagLayout.setOnClickListener(this);

        commentEdit = ViewUtils.findViewInActivity(this, R.id.video_comments);

        tagNameText = ViewUtils.findViewInActivity(this, R.id.video_tag_name);

        videoImage = ViewUtils.findViewInActivity(this, R.id.video_image);
        progressText = ViewUtils.findViewInActivity(this, R.id.upload_video_progress);


        // Shows local frame 0.png as the first preview; a remote cover, if any, replaces it later
        // in loadCoverImage.
        BitmapFactory.Options options = BitmapUtils.getDecodeOptions(videoPath + File.separator + "0.png", 1280, 1280);
        Bitmap bitmap = BitmapFactory.decodeFile(videoPath + File.separator + "0.png", options);
        videoImage.setImageBitmap(bitmap);
        videoImage.setOnClickListener(this);


        uploadBar = ViewUtils.findViewInActivity(this, R.id.upload_bar);
        failImage = ViewUtils.findViewInActivity(this, R.id.fail_upload);
        coverSettingText = ViewUtils.findViewInActivity(this, R.id.video_setting_coverImage);
        uploadLayout = ViewUtils.findViewInActivity(this, R.id.upload_video_layout);

        // Each non-empty draft field fills the matching state. A draft shop id builds a new
        // ShopEntity that replaces the "shop" extra.
        if (place != null) {
            if (!TextUtils.isEmpty(place.placeId)) {
                placeId = place.placeId;
            }
            if (!TextUtils.isEmpty(place.videoUrl)) {
                videoUrl = place.videoUrl;
            }
            if (!TextUtils.isEmpty(place.comment)) {
                commentEdit.setText("" + place.comment);
            }
            if (place.videoLength > 0) {
                videoLength = place.videoLength;
            }
            if (!TextUtils.isEmpty(place.shopId)) {
                shop = new ShopEntity();
                shop.title = place.shopName;
                shop.id = place.shopId;
                placeNameText.setText("" + shop.title);
            }
            // Takes the draft's list object itself as tags and shows it joined with the Chinese
            // enumeration comma, e.g. two tags A and B appear as "A、B".
            if (place.tags != null) {
                tags = place.tags;
                tagNameText.setText("" + TextUtils.join("、", tags));
            }
        }
        if (shop != null && !TextUtils.isEmpty(shop.title)) {
            placeNameText.setText("" + shop.title);
        }

        // With a remote cover already set, the preview is disabled, so the cover picker cannot be
        // opened from it.
        if (!TextUtils.isEmpty(coverUrl)) {
            loadCoverImage(coverUrl);
            videoImage.setEnabled(false);
        }
        // A known videoUrl means the video is already on the server, so no upload runs. Otherwise
        // the upload starts immediately, and a tap on uploadLayout retries it through clickView.
        if (!TextUtils.isEmpty(videoUrl)) {
            coverSettingText.setVisibility(View.GONE);
        } else {
            File file = new File(videoPath, "video.mp4");
            VideoUploadTask uploadTask = new VideoUploadTask(activity);
            uploadTask.setListener(uploadCallback);
            uploadLayout.setVisibility(View.VISIBLE);

            uploadLayout.setOnClickListener(this);
            uploadTask.execute(file);
        }
        // Every comment edit reruns the publish-button check, because a non-blank comment is one
        // of its conditions.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                initViews();
            }
        });
        initViews();

    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        int id = view.getId();

        switch (id) {
            case R.id.right_btn:
                forceHideKeyboard();
                init();
                break;
            case R.id.video_image:
                // Opens the cover picker under request code 48 and passes the frame directory that
                // it scans.
                Intent coverIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://video_cover"));
                coverIntent.putExtra("videoPath", videoPath);
                startActivityForResult(coverIntent, 48);
                break;
            // Retries by starting a fresh upload task. onUploadProgress(0) disables this layout
            // while an upload runs, and onUploadFailed enables it again.
            case R.id.upload_video_layout:
                File file = new File(videoPath, "video.mp4");
                VideoUploadTask uploadTask = new VideoUploadTask(activity);
                uploadTask.setListener(uploadCallback);
                uploadTask.execute(file);
                break;
            case R.id.video_place_layout:
                Intent placeIntent = new Intent();
                placeIntent.putExtra("step", true);
                placeIntent.setData(Uri.parse("telnetor://search_shop"));
                placeIntent.putExtra("type", 3);
                startActivityForResult(placeIntent, 12);
                break;
            case R.id.video_tag_layout:
                Intent tagIntent = new Intent();
                tagIntent.setData(Uri.parse("telnetor://travel_tags"));
                // Passes the current tags so the tag screen can start from them; an empty list is
                // not sent.
                if (tags != null && !tags.isEmpty()) {
                    tagIntent.putStringArrayListExtra("tags", tags);
                }
                startActivityForResult(tagIntent, 39);
                break;
        }

    }

    /**
     * Builds and sends the publish request after checking, in order, that a cover URL and then a
     * video URL exist. A toast and early return stop it otherwise.
     */
    private void init() {

        if (TextUtils.isEmpty(coverUrl)) {
            ViewUtils.showToast(activity, "视频");
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            ViewUtils.showToast(activity, "视频正在上传");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // The comment is sent trimmed, and the "" prefix turns a null result into the text "null".
        params.put("comment", "" + ViewUtils.getTrimmedText(commentEdit));
        params.put("coverImage", coverUrl);
        params.put("videoUrl", videoUrl);
        params.put("videoLength", "" + (videoLength));
        params.put("shopId", shop.id);
        //mediaType	1 表示视频游记
        params.put("mediaType", "1");
        if (!TextUtils.isEmpty(travelId)) {
            params.put("travelId", travelId);
        }
        if (!TextUtils.isEmpty(placeId)) {
            params.put("placeId", placeId);
        }

        // Tags go out as indexed form keys, e.g. tags ["sea", "food"] become tags[0]=sea and
        // tags[1]=food.
        for (int i = 0; i < tags.size(); i++) {
            params.put("tags[" + i + "]", tags.get(i));
        }

        showLoadingDialog("正在提交");

        // Blocks repeat submits while the request is in flight; both failure paths below enable it
        // again.
        publishButton.setEnabled(false);
        String url = ApiEndpoints.publishVideoPath;
        // The full URL is the base URL directly followed by the publish path, and it is also the
        // tag passed to cancelAll below.
        String str = String.format("%s%s", ApiEndpoints.baseUrl, url);

        AppStringRequest request = new AppStringRequest(Request.Method.POST, str,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.info("=======s===" + s);
                        ResponseEntity<PublishSuccessBean> respEntity = gson.fromJson(s, new TypeToken<ResponseEntity<PublishSuccessBean>>() {
                        }.getType());
                        // A response that fails to parse, or any code other than 200, counts as
                        // failure; the server's message is shown when the entity exists.
                        if (respEntity == null || respEntity.code != 200) {
                            ViewUtils.showToast(activity, (respEntity != null ? respEntity.message : "网络错误，发布失败") + "");
                            publishButton.setEnabled(true);
                            loadingDialog.dismiss();
                            return;
                        }
                        //通知更新用户资料
                        sendBroadcast(new Intent("com.telnetor.android.updateUserProfile"));
                        PublishSuccessBean data = respEntity.data;
                        loadingDialog.dismiss();
                        // The activity navigates and finishes only when a travelId comes back.
                        // Otherwise it stays open with the dialog dismissed.
                        if (data != null && !TextUtils.isEmpty(data.travelId)) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://publish"));
                            intent.putExtra("travelId", data.travelId + "");
                            intent.putExtra("source", source);
                            // The caller gets RESULT_OK with no data intent before the result
                            // screen is started.
                            VideoTravelActivity.this.setResult(RESULT_OK, null);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Logger.info("====error===" + volleyError);
                publishButton.setEnabled(true);
                loadingDialog.dismiss();
                ViewUtils.showToast(activity, "网络错误，发布失败");

            }
        });


        if (!params.isEmpty()) {
            request.setParams(params);
        }
        Logger.info("===params=====" + params);
        // RequestQueue.cancelAll drops queued requests whose tag equals this URL string before the
        // new request is added.
        requestQueue.cancelAll(str);
        requestQueue.add(request);
    }


    /**
     * Enables publishing only when the video URL, cover URL, a non-blank trimmed comment, at least
     * one tag and a shop all exist. For example, uploaded video and cover, the comment "nice" and
     * two tags but no shop leave the button disabled.
     */
    private void initViews() {
        if (!TextUtils.isEmpty(videoUrl)
                && !TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(ViewUtils.getTrimmedText(commentEdit))) {
            if (!tags.isEmpty() && shop != null) {
                publishButton.setEnabled(true);
            } else {
                publishButton.setEnabled(false);
            }
        } else {
            publishButton.setEnabled(false);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled child screen leaves the shop, tags and cover
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12) {
                ShopEntity shopEntity = data.getParcelableExtra("shop");
                placeNameText.setText(shopEntity.title);
                shop = shopEntity;
                initViews();
            }
            if (requestCode == 39) {
                // A missing list becomes empty so that later size checks and initViews work on a
                // non-null list.
                tags = data.getStringArrayListExtra("tags");
                if (tags == null) {
                    tags = new ArrayList<>();
                }
                Logger.info("======tags===" + tags);
                if (tags != null && tags.size() > 0) {
                    tagNameText.setText(TextUtils.join("、", tags));
                }

                initViews();
            }
            // The chosen frame is previewed locally and then uploaded with a dialog. Because
            // showDialog is true, its URL always replaces coverUrl.
            if (requestCode == 48) {
                String coverPath = data.getStringExtra("coverPath");
                BitmapFactory.Options options = BitmapUtils.getDecodeOptions(coverPath, 1280, 1280);
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath, options);
                videoImage.setImageBitmap(bitmap);
                new CoverUploadTask(coverPath, requestQueue, true).start2();
            }
        }

    }

    /**
     * Loads a remote cover through the shared Volley ImageLoader. Errors are ignored, and a
     * response without a bitmap leaves the current preview.
     */
    private void loadCoverImage(String url) {
        ImageLoaderManager.getInstance().getImageLoader().get(url,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                        // Volley's ImageLoader can call back first with no bitmap while the load
                        // is pending, so only a real bitmap is shown.
                        if (response.getBitmap() != null) {
                            videoImage.setVisibility(View.VISIBLE);
                            videoImage.setImageBitmap(response.getBitmap());

                        }

                    }
                });
    }

    /**
     * Drives the upload area from the video upload's progress and result, and stores the returned
     * video URL.
     */
    UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onUploadFailed() {
            ViewUtils.showToast(VideoTravelActivity.this.activity, "小视频上传失败");
            failImage.setVisibility(View.VISIBLE);
            uploadBar.setVisibility(View.GONE);
            progressText.setText("上传失败，重新上传");
            uploadLayout.setEnabled(true);
        }

        @Override
        public void onUploadProgress(int progress) {
            // Progress 0 is treated as the start of an upload: retry taps are locked, the bar is
            // shown and the failure icon is hidden.
            if (progress == 0) {
                uploadLayout.setEnabled(false);
                uploadBar.setVisibility(View.VISIBLE);
                failImage.setVisibility(View.GONE);
            }

            // The label text ends with the percentage, e.g. progress 35 shows "…35%".
            progressText.setText("视频正在上传" + progress + "%");
        }

        @Override
        public void onUploadSuccess(String s) {

            ResponseEntity<String> respEntity = gson.fromJson(s, new TypeToken<ResponseEntity<String>>() {
            }.getType());
            Logger.info("======result===" + s);
            // A 200 code with non-null data means the data string is the video URL; a 200 code
            // with null data changes nothing, and other codes count as failure.
            if (respEntity.code == 200) {
                if (respEntity.data != null) {

                    uploadLayout.setVisibility(View.GONE);
                    coverSettingText.setVisibility(View.VISIBLE);

                    Logger.info("===respEntity.data===" + respEntity.data);
                    ViewUtils.showToast(VideoTravelActivity.this.activity, "小视频上传成功");
                    VideoTravelActivity.this.videoUrl = respEntity.data;
                    // Once the video is uploaded, frame 0.png is uploaded without a dialog and
                    // sets coverUrl only if no cover is set by then.
                    new CoverUploadTask(VideoTravelActivity.this.videoPath + File.separator + "0.png", requestQueue, false).start2();

                }

            } else {
                onUploadFailed();
            }
        }
    };

    public interface UploadCallback {
        void onUploadFailed();


        void onUploadProgress(int uploadProgress);

        /**
         * 视频上传完成时回调，参数为服务器返回的 JSON
         */
        void onUploadSuccess(String uploadResultUrl);
    }


    /**
     * Uploads a cover image file. showDialog separates a user-chosen cover (dialog shown, URL
     * always kept) from the automatic 0.png upload (silent, URL kept only if coverUrl is empty).
     * For example, if the user picks a cover before the video finishes, the later automatic upload
     * does not overwrite it.
     */
    private class CoverUploadTask extends ImageUploadTask {

        private boolean showDialog = false;

        public CoverUploadTask(String filePath, RequestQueue requestQueue, boolean showDialog) {
            super(filePath, requestQueue);
            this.showDialog = showDialog;
        }

        @Override
        protected void onPrepare() {
            if (showDialog) {
                // The dialog is created through runOnUiThread so it is shown on the main thread
                // whichever thread calls onPrepare.
                VideoTravelActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog("正在上传封面");
                    }
                });

            }

        }

        @Override
        protected void onUploadSuccess(Bitmap bitmap, String url) {

            // Only the returned URL is kept, so the uploaded bitmap is recycled if it is still
            // live.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Dismisses whichever dialog showLoadingDialog created last, if any, even after a
            // silent upload.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (showDialog || TextUtils.isEmpty(coverUrl)) {
                coverUrl = url;
            }

            // Rechecks the publish button, since coverUrl may have just been filled.
            initViews();


        }

        @Override
        protected void onUploadError(String msg) {
            // The error text is sent to messageHandler, which shows it as a toast on the main
            // thread.
            Message message = new Message();
            message.obj = msg;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Each call creates a new dialog and replaces the loadingDialog reference, so later dismiss
     * calls act on the most recent dialog only.
     */
    private void showLoadingDialog(String msg) {
        loadingDialog = new ToastDialog();
        loadingDialog.setOutsideDismiss(true);
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", msg);
        showDialog(bundle, loadingDialog);
    }
}
