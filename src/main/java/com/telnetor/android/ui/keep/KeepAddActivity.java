/*
 * Lets a user write and publish a check-in post with text and either a set of images or one video,
 * optionally tied to a task card. initView reads the intent and starts the image uploads or the
 * video upload, then binds the task card. Uploaded image URLs collect in imagePaths, which the
 * grid adapter shows with an "edit" placeholder kept last as the add button. A finished video
 * upload makes a thumbnail, saves it on a background thread and uploads it as the cover.
 * publishKeep reads the fields those uploads fill (videoUrl, videoCover, imagePaths) and sends
 * them with the text, so it only succeeds once they are set.
 */
package com.telnetor.android.ui.keep;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.telnetor.android.R;
import com.telnetor.android.api.KeepsService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.net.UploadClient;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.VoiceBean;
import com.telnetor.android.ui.keep.bean.KeepEventItem;
import com.telnetor.android.ui.keep.bean.KeepTaskBean;
import com.telnetor.android.widget.ListFullPlayer;
import com.telnetor.android.widget.VoiceView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.telnetor.android.util.BackgroundExecutor;

import com.telnetor.android.net.HttpCallback;
import com.telnetor.android.upload.UploadCallback;

import com.telnetor.android.util.ToastUtils;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

/**
 * 添加动态
 *
 */
public class KeepAddActivity extends BaseActivity {
    @APIService
    KeepsService keepsService;
    public TextView wordCountView;
    public EditText contentEdit;
    public RecyclerView recyclerView;
    public KeepImageAdapter imageAdapter;
    public ItemTouchHelper itemTouchHelper;
    public ItemDragAndSwipeCallback dragSwipeCallback;
    /**
     * Nothing in this class sets it to false, so the image grid never scrolls on its own.
     */
    public boolean scrollLocked = true;
    public TextView uploadStatusView;
    public ProgressBar uploadProgress;
    public ImageView retryView;
    public LinearLayout uploadLayout;
    /**
     * videoUrl and videoCover stay empty until their uploads succeed, and publishKeep checks both;
     * videoPath and keepId come from the intent; tempImagePath is the thumbnail file written
     * before the cover upload.
     */
    public String videoUrl, videoCover, tempImagePath, videoPath, keepId;
    /**
     * Read from the intent with a default of 0 and sent unchanged as videoDuration.
     */
    public long videoLength;
    public KeepTaskBean keepTask;
    public ImageView coverImage, coverMask;

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.edit_keep_right:
                publishKeep();
                break;
            case R.id.more_image:
                // The delete control's tag holds the position of the item it removes.
                int index = (int) view.getTag();
                if (imageAdapter != null) {
                    // When the grid holds a single item, the removal is refused with a toast
                    // instead.
                    if (imageAdapter.getItemCount() == 1) {
                        ToastUtils.showResource(R.string.post_publish_mdeia);
                        return;
                    }
                    imageAdapter.remove(index);
                }
                break;
            case R.id.keep_video_layout:
                // After a failed upload the panel reads 点击重新上传: a tap uploads the video again.
                uploadVideo();
                break;
        }
    }

    public final void openMediaPicker() {
        // imagePaths counts the "edit" placeholder, so 51 entries means 50 images, the most
        // allowed.
        if (imagePaths.size() == 51) {
            ToastUtils.showResource(R.string.post_image_upload_max_tips);
            return;
        }
        Intent intent = new Intent();
        // Asks the picker only for the room left, e.g. 10 images plus the placeholder leave 51 -
        // 11 = 40.
        intent.putExtra("count", 51 - imagePaths.size());
        intent.putExtra("type", 3);
        intent.putExtra("step", true);
        intent.putExtra("keepVoice", true);
        intent.putExtra("keepAddVoice", true);
        intent.putExtra("isAll", true);
        intent.putExtra("mediaType", 1);
        // Request code 9 is the one onActivityResult matches to upload the picked images.
        goActionPage("telnetor://addTravel", intent, 9);
    }

    @Override
    public void initView() {
        setPageTitle("打卡");
        // 选中的图片列表
        ArrayList imageList = getIntent().getParcelableArrayListExtra("images");
        keepTask = getIntent().getParcelableExtra("task");
        videoPath = getStringParameter("videoPath");
        videoLength = getLongParameter("videoLength", 0L);
        keepId = getStringParameter("keepId");
        // 显示图片
        if (null != imageList) {
            // The placeholder goes in while the list is still empty, so it starts as the only
            // entry and every upload later inserts before it.
            imagePaths.add(0, "edit");
            initImageList();
            // When no images arrive, imagePaths stays empty and the grid and its adapter are never
            // created.
            uploadImages(imageList);
        }
        contentEdit = ViewUtils.findView(this, R.id.keep_et_longtext);
        wordCountView = ViewUtils.findView(this, R.id.tvLimitNum);
        TextView rightView = ViewUtils.findView(this, R.id.edit_keep_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        rightView.setText("发布");
        coverImage = ViewUtils.findView(this, R.id.item_cover_img);
        coverMask = ViewUtils.findView(this, R.id.item_image_mask);
        uploadStatusView = ViewUtils.findView(this, R.id.keep_video_status);
        uploadProgress = ViewUtils.findView(this, R.id.keep_video_progress);
        retryView = ViewUtils.findView(this, R.id.edit_keep_reload);
        uploadLayout = ViewUtils.findView(this, R.id.keep_video_layout);
        uploadLayout.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable edt) {
                // Shows the characters left out of 50, e.g. 12 typed gives "38/50".
                int wordNum = 50 - edt.toString().length();
                wordCountView.setText(wordNum + "/50");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

        });

        bindKeepTask();
        // A video path puts the page in video mode; publishKeep then ignores the image list.
        if (!TextUtils.isEmpty(videoPath))
            uploadVideo();
        contentEdit.setOnTouchListener(editTouchListener);
    }

    public final void initImageList() {
        recyclerView = ViewUtils.findView(this, R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        // Five columns; vertical scrolling follows scrollLocked.
        GridLayoutManager manager = new GridLayoutManager(this, 5) {

            public boolean canScrollVertically() {
                return !scrollLocked;
            }
        };
        recyclerView.setLayoutManager(manager);
        // Splits the screen width, minus 24dp and five 10dp gaps, into five cells; e.g. a 1080px
        // screen where those convert to 72 and 30px gives (1080 - 72 - 150) / 5 = 171px with
        // integer division.
        final int itemSize = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 24f)
                - ViewUtils.dp2px(mContext, 10f) * 5)
                / 5;
        // The adapter gets imagePaths itself, so the changes uploadImages makes to the list appear
        // after its notify calls.
        imageAdapter = new KeepImageAdapter(R.layout.keep_item_image, imagePaths, itemSize);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setExpanded(true);
        imageAdapter.setClickListener(this);
        dragSwipeCallback = new ItemDragAndSwipeCallback(imageAdapter) {
            // 最后一项（添加按钮）不参与拖动交换
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Refuses any move whose source or target is the last cell, so the add placeholder
                // keeps its final position.
                if (target.getAdapterPosition() != imageAdapter.getItemCount() - 1 &&
                        source.getAdapterPosition() != imageAdapter.getItemCount() - 1) {
                    return super.onMove(recyclerView, source, target);
                } else {
                    return false;
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Ignores pickup of the last cell, so the placeholder can't be dragged at all.
                if (viewHolder != null && viewHolder.getAdapterPosition() == imageAdapter.getItemCount() - 1)
                    return;
                super.onSelectedChanged(viewHolder, actionState);
            }
        };
        itemTouchHelper = new ItemTouchHelper(dragSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last cell is the add placeholder and opens the picker; any other cell opens
                // a preview at that position.
                if (position == adapter.getItemCount() - 1) {
                    openMediaPicker();
                } else
                    openImagePreview(imagePaths, position);
            }
        });
        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                CardView layout = ((BaseViewHolder) viewHolder).getView(R.id.image);
                if (layout != null) {
                    // While dragged, the card is itemSize + 5dp tall with 5dp top and right
                    // margins: the same itemSize + 10dp of height as at rest, but the card itself
                    // is 5dp taller and 5dp wider.
                    int padding = ViewUtils.dp2px(mContext, 5f);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize + padding);
                    params.setMargins(0, padding, padding, 0);
                    layout.setLayoutParams(params);
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                CardView layout = ((BaseViewHolder) viewHolder).getView(R.id.image);
                if (layout != null) {
                    // Restores the resting size: itemSize tall with 10dp top and right margins.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize);
                    int padding = ViewUtils.dp2px(mContext, 10f);
                    params.setMargins(0, padding, padding, 0);
                    layout.setLayoutParams(params);
                }
            }
        };
        // Drags go through the same ItemTouchHelper whose callback above guards the placeholder.
        imageAdapter.enableDragItem(itemTouchHelper);

        imageAdapter.setOnItemDragListener(listener);

    }

    public final void showCoverImage(String url) {
        coverImage.setVisibility(View.VISIBLE);
        coverMask.setVisibility(View.VISIBLE);
        ImageLoader.load(mContext, url, coverImage);
    }

    public final void publishKeep() {
        HashMap<String, String> params = new HashMap<>();
        // keepId is sent only when the intent carried one.
        if (!TextUtils.isEmpty(keepId))
            params.put("keepId", keepId);
        params.put("content", ViewUtils.getText(contentEdit));
        // With a video, publishing needs both the video URL and the cover URL; a missing one stops
        // here with its own toast.
        if (!TextUtils.isEmpty(videoPath)) {
            if (TextUtils.isEmpty(videoUrl)) {
                ToastUtils.show("视频还在上传中");
                return;
            }
            if (TextUtils.isEmpty(videoCover)) {
                ToastUtils.show("视频封面没有成功");
                return;
            }
            params.put("videoCoverImage", videoCover);
            params.put("videoUrl", videoUrl);
            params.put("videoDuration", "" + videoLength);
        } else {
            int size = imagePaths.size();
            // Each uploaded URL is keyed by its list index, e.g. [u1, u2, edit] sends imageUrls[0]
            // and imageUrls[1]; the "edit" placeholder is skipped.
            for (int i = 0; i < size; i++) {
                if (!TextUtils.equals(imagePaths.get(i), "edit"))
                    params.put("imageUrls[" + i + "]", imagePaths.get(i));
            }
        }
        HttpUtil.request(this, keepsService.keepPublish(params), new HttpResponse<KeepEventItem>() {
            @Override
            public void onSuccess(KeepEventItem data) {
                handlePublished(data);
            }

            private void handlePublished(KeepEventItem data) {
                ToastUtils.show("发布成功");
                if (data != null) {
                    // The success page for the new note opens only when the server returned one;
                    // the broadcast and finish happen either way.
                    String url = "telnetor://keepsuccess" + "?keepUserNoteId=" + data.keepUserNoteId;
                    goActionPage(url);
                }
                // Announces the publish under this action string to any receiver registered for
                // it.
                sendBroadcast(new Intent("com.telnetor.publish.keep"));
                finish();
            }

            // This callback does nothing on failure, so the page stays open with the draft.
            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    //保存图片
    public final void saveThumbnail(final Bitmap bitmap) {
        // The JPEG is written off the main thread, and the cover upload starts from that same
        // background task once the file is written.
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The file name is fixed, so each call overwrites the previous thumbnail.
                tempImagePath = FileUtils2.getTempDirPath(mContext) + File.separator + "temp.jpg";
                save2Storage(bitmap, tempImagePath);

                uploadCoverImage();
            }
        });
    }

    public void bindKeepTask() {
        if (keepTask != null) {
            View taskView = ViewUtils.findView(this, R.id.keep_add_task);
            taskView.setVisibility(View.VISIBLE);

            TextView title = ViewUtils.findViewIn(taskView, R.id.item_title);
            TextView desc = ViewUtils.findViewIn(taskView, R.id.item_desc);
            title.setText(keepTask.title);
            desc.setText(keepTask.content);

            final TextView toggle = ViewUtils.findViewIn(taskView, R.id.toggle);
            int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 40f);
            // Image height is a fixed fraction of the card width, e.g. 960px wide gives (int)
            // 515.8 = 515px.
            int imgHeight = (int) (width * 0.53731346f);

            final FrameLayout contentLayout = ViewUtils.findViewIn(taskView, R.id.item_content_layout);
            // Image and video tasks share the image slot; voice tasks use the voice player
            // instead.
            if (TextUtils.equals("image", keepTask.noteType)
                    || TextUtils.equals("video", keepTask.noteType)) {
                ImageView image = ViewUtils.findViewIn(taskView, R.id.item_image);
                ImageView video = ViewUtils.findViewIn(taskView, R.id.item_mask_play);
                TextView count = ViewUtils.findViewIn(taskView, R.id.item_mask_tip_txt);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
                params.height = imgHeight;
                if (keepTask.images != null && !keepTask.images.isEmpty()) {
                    String originUrl = ImageUrlUtils.getSizedUrl(keepTask.images.get(0), ImageUrlUtils.Size.S640);
                    ImageLoader.loadResized(mContext, originUrl, image, width, imgHeight);
                }
                // A video cover loads into the same ImageView as the first image, and tapping it
                // plays the task video full screen.
                if (!TextUtils.isEmpty(keepTask.videoCoverImage)) {
                    video.setVisibility(View.VISIBLE);
                    ImageLoader.loadResized(mContext, keepTask.videoCoverImage, image, width, imgHeight);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Jzvd.startFullscreenDirectly(mContext, ListFullPlayer.class,
                                    keepTask.videoUrl, "");
                        }
                    });
                } else
                    video.setVisibility(View.GONE);
                // The counter appears only for more than one image and shows the first as current,
                // e.g. "1/3".
                if (keepTask.images != null && keepTask.images.size() > 1) {
                    count.setText("1" + "/" + keepTask.images.size());
                    count.setVisibility(View.VISIBLE);
                } else {
                    count.setVisibility(View.GONE);
                }
            }

            final VoiceView voiceView = ViewUtils.findViewIn(taskView, R.id.item_action_voice_player);
            if (TextUtils.equals("voice", keepTask.noteType)) {
                // The VoiceBean is built once from the raw URL and duration and then kept on
                // keepTask; max is the duration times 1000, e.g. 15 gives 15000.
                if (keepTask.voiceBean == null) {
                    keepTask.voiceBean = new VoiceBean();
                    keepTask.voiceBean.url = keepTask.voiceUrl;
                    keepTask.voiceBean.max = keepTask.voiceDuration * 1000;
                }
                voiceView.setData(keepTask.voiceBean);
            }
            // The section starts collapsed, matching collapsed = true; the label and the selected
            // state follow each flip.
            toggle.setText("展开");
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expanding shows the voice player for voice tasks and the content frame
                    // otherwise; collapsing hides that same view.
                    if (collapsed) {
                        if (TextUtils.equals("voice", keepTask.noteType))
                            voiceView.setVisibility(View.VISIBLE);
                        else
                            contentLayout.setVisibility(View.VISIBLE);
                        collapsed = false;
                        toggle.setText("收起");
                    } else {
                        collapsed = true;
                        if (TextUtils.equals("voice", keepTask.noteType))
                            voiceView.setVisibility(View.GONE);
                        else
                            contentLayout.setVisibility(View.GONE);
                        toggle.setText("展开");
                    }
                    toggle.setSelected(!collapsed);
                }
            });
        }
    }

    /**
     * 打开图片预览
     */
    public final void openImagePreview(ArrayList<String> urls, int position) {
        // A null or empty list opens nothing.
        if (urls != null && urls.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("urls", urls);
            intent.putExtra("selected", position);
            goActionPage("telnetor://view_pager", intent);
            mContext.overridePendingTransition(R.anim.view_pager_in, R.anim.view_pager_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns are handled, and only for request code 9 from openMediaPicker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    /**
                     * 在多图中添加了图片
                     */
                    uploadImages(data.getParcelableArrayListExtra("images"));
                    break;
            }
        }
    }

    public final void uploadCoverImage() {
        // Uploads the thumbnail file written by saveThumbnail; a failure does nothing here, so
        // videoCover stays empty and publishKeep won't post.
        FileUploader helper = new FileUploader(tempImagePath, new UploadCallback() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onUploaded(String url, int time, int proportion) {
                // An empty URL leaves the cover unset, the same as a failure.
                if (!TextUtils.isEmpty(url)) {
                    videoCover = url;
                    showCoverImage(url);
                }
            }
        });
        helper.start();
    }

    public final void uploadVideo() {
        // The status panel stays visible until the server returns a video URL; it takes a tap
        // (to upload again) only once onError enables it.
        uploadLayout.setVisibility(View.VISIBLE);
        uploadLayout.setEnabled(false);
        File file = new File(videoPath);
        Map<String, File> params = new HashMap<>();
        params.put("uploadFile", file);
        // Sends the video file under the key uploadFile to the upload/video.html endpoint.
        UploadClient.getInstance().uploadFile("upload/video.html", null, params, new HttpCallback() {
            @Override
            public void onProgress(float progress) {
                // A progress of 0 marks a fresh attempt, so the retry icon is hidden and the
                // progress bar shown again.
                if (progress == 0) {
                    uploadLayout.setEnabled(false);
                    uploadProgress.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                }
                // Progress is a fraction, e.g. 0.42 shows "视频上传中42%".
                uploadStatusView.setText("视频上传中" + (int) (progress * 100) + "%");
            }

            @Override
            public void onError(int code, String message) {
                // Every failure path, including those called from onSuccess, ends here and enables
                // the panel so a tap retries.
                ToastUtils.show(message);

                retryView.setVisibility(View.VISIBLE);
                uploadProgress.setVisibility(View.GONE);
                uploadStatusView.setText("点击重新上传");
                uploadLayout.setEnabled(true);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The body is parsed as a ResponseEntity whose data field is the uploaded
                    // video URL.
                    ResponseEntity<String> result = gson.fromJson(response,
                            new TypeToken<ResponseEntity<String>>() {
                            }.getType());
                    if (result != null) {
                        if (result.code == 200) {
                            // A 200 with null data changes nothing, so the panel stays visible and
                            // disabled.
                            if (result.data != null) {
                                uploadLayout.setVisibility(View.GONE);
                                videoUrl = result.data;
                                // The thumbnail comes from the local file and becomes the cover
                                // through saveThumbnail and uploadCoverImage.
                                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                                        videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                                if (bitmap != null) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    saveThumbnail(bitmap);
                                    ToastUtils.show("小视频上传成功");
                                } else {
                                    // Without a thumbnail there is no cover, so this counts as a
                                    // failed upload even though videoUrl is already set.
                                    onError(0, "上传失败");
                                }
                            }
                        } else {
                            onError(0, result.message);
                        }
                    } else {
                        onError(0, "数据出错");
                    }
                } catch (Exception e) {
                    // Any exception from parsing or the steps above is reported with this size
                    // message.
                    onError(0, "上传失败，视频大小不能超过20M");
                }
            }
        });
    }

    /**
     * Expanded state of the task card, read and flipped only by its toggle listener.
     */
    public boolean collapsed = true;

    @Override
    public int getLayout() {
        return R.layout.keep_add_activity;
    }

    /**
     * Shared with the grid adapter: uploaded image URLs in order, with the "edit" placeholder kept
     * last as the add button.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    public final void uploadImages(ArrayList imagePaths) {
        // The parameter shadows the field, so the callback reaches the field through
        // KeepAddActivity.this.
        FileUploader helper = new FileUploader(imagePaths, new UploadCallback() {
            @Override
            public void onUploaded(String url, int time, int proportion) {
                if (!TextUtils.isEmpty(url)) {
                    // Each finished upload drops the trailing placeholder, appends the URL and
                    // re-appends the placeholder, e.g. [u1, edit] becomes [u1, u2, edit].
                    KeepAddActivity.this.imagePaths.remove(KeepAddActivity.this.imagePaths.size() - 1);
                    KeepAddActivity.this.imagePaths.add(KeepAddActivity.this.imagePaths.size(), url);
                    KeepAddActivity.this.imagePaths.add(KeepAddActivity.this.imagePaths.size(), "edit");
                    imageAdapter.notifyItemRangeChanged(KeepAddActivity.this.imagePaths.size() - 2, KeepAddActivity.this.imagePaths.size() - 1);
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(message);
            }
        });
        helper.start();
    }

    public final boolean hasScrollableText(EditText editText) {
        // True when the text can scroll up or down, meaning it overflows its box.
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);

    }

    public View.OnTouchListener editTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            switch (view.getId()) {
                case R.id.keep_et_longtext:
                    // 禁止父布局上下滑动
                    if (hasScrollableText(contentEdit)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
            }
            // Returning false keeps the EditText's own handling of the touch.
            return false;
        }
    };

    /**
     * The second argument is the full file path; the bitmap is written as JPEG at quality 100.
     */
    public File save2Storage(Bitmap bmp, String dir) {
        try {
            File file = new File(dir);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            return file;
        } catch (Exception e) {
            // Any I/O error returns null instead of throwing.
            return null;
        }
    }
}
