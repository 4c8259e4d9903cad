/*
 * Shows a list of content for one tag by hosting a TagsListFragment, and lets a logged-in user
 * post a video or pictures to that tag. The fragment reports the tag's details back through
 * onTagDetail, which retitles the screen and, for travel tags, reveals the right navigation button
 * and stores the tag name on it. That button opens a CameraDialog whose clicks come back to
 * clickView. A recorded video returns through onActivityResult, is copied into the app's video
 * storage and is handed on to VideoTravelActivity.
 */
package com.telnetor.android.biz.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telnetor.common.constants.ActivityResultCodes;
import com.telnetor.common.constants.VideoStorage;
import com.telnetor.video.result.RecordResult;
import com.telnetor.android.R;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.dialog.CameraDialog;
import com.telnetor.android.biz.index.bean.TagDetailBean;
import com.telnetor.android.biz.index.fragment.TagsListFragment;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.biz.travels.VideoTravelActivity;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.VideoRecordHelper;
import com.telnetor.android.widget.LFImageButton;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as the fragment's callback, and as the click listener both for its own views and for the
 * dialog's buttons.
 */
public class TagsListActivity extends BaseActivity implements TagsListFragment.TagsListCallback {

    String title;
    String type;
    LFImageButton rightButton;
    CameraDialog chooserDialog;
    private String tagName;

    protected ArrayList<View> pageViews = new ArrayList<>();

    /**
     * The dialog gets this activity as its click listener, so its camera_background, video and
     * picture buttons are handled in clickView.
     */
    private void showCameraDialog() {
        Bundle bundle = new Bundle();
        chooserDialog = new CameraDialog();
        chooserDialog.setClickListener(this);
        this.showDialog(bundle,chooserDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tags_activity_layout;
    }

    /**
     * Hides every view in pageViews before showing the given one, so at most one of them stays
     * visible; a null view leaves visibility unchanged.
     */
    @Override
    protected void showStateView(View view) {
        if (view != null) {
            for (View pageView : pageViews) {
                pageView.setVisibility(View.GONE);
            }

            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTagDetail(TagDetailBean bean) {
        if(bean != null) {
            if(!TextUtils.isEmpty(bean.tagName)){
                setTitle2(bean.tagName);
            }

            // Only travel and travelplace tags get the post button; its view tag keeps the tag
            // name for the picture case below.
            if(TextUtils.equals("travel", bean.bizType) || TextUtils.equals("travelplace", bean.bizType)){
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setTag(bean.tagName);
                rightButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        title = getStringParamOrNull("title");
        type = getStringParamOrNull("type");
        tagName = getStringParamOrNull("tagName");
        setTitle2(tagName);
        rightButton = (LFImageButton) ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_right);
        rightButton.setImageResource(R.drawable.home_apply_vip);
        // The fragment is created with the tag name from the intent; commitAllowingStateLoss lets
        // the add go through even after the activity's state was saved.
        TagsListFragment fragment = TagsListFragment.newInstance(tagName);
        fragment.setCallback(this);
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, "tags").commitAllowingStateLoss();
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.lfib_navigation_bar_right:
                AccountService accountService = (AccountService) getService2("account");
                if (!accountService.isLoggedIn()) {
                    // Opens the login screen through the telnetor scheme with request code 20
                    // instead of showing the dialog.
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 20);
                } else {
                    showCameraDialog();
                }
                break;
            case R.id.camera_background:
                chooserDialog.dismiss();
                break;
            case R.id.video:
                VideoRecordHelper.openRecordPage(activity);
                chooserDialog.dismiss();
                break;
            case R.id.picture:
                Intent intent = new Intent();
                intent.setClass(activity, ImageGridActivity.class);
                intent.putExtra("count", 50);
                intent.putExtra("type", 0);
                // Reads the tag name that onTagDetail stored on the right button.
                intent.putExtra("tag", rightButton.getTag().toString());
                startActivity(intent);
                chooserDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful video recording is handled here; other results and request codes get
        // only the base class handling.
        if(resultCode == RESULT_OK){
            if(requestCode == ActivityResultCodes.RECORD_VIDEO){
                RecordResult result=new RecordResult(data);
                String video = result.getVideoPath();
                String[] images = result.getImagePaths();
                int length = result.getVideoLength();
                try {
                    // The video is copied as video.mp4, and each image is named by its index, such
                    // as 0.png and 1.png, into the same storage directory.
                    Files.copy(new File(video), new File(VideoStorage.getStorageDir(activity) + File.separator + "video.mp4"));
                    for (int i = 0; i < images.length; i++) {
                        Files.copy(new File(images[i]), new File(VideoStorage.getStorageDir(activity) + File.separator + i + ".png"));
                    }
                } catch (IOException e) {
                    ViewUtils.showToast(activity, "视频存放失败");
                    e.printStackTrace();
                    // On a copy failure the method stops here, so the recorder draft is kept and
                    // the next screen is not opened.
                    return;
                }
                QupaiManager.getQupaiService(activity).deleteDraft(activity, data);
                Intent intent = new Intent(activity, VideoTravelActivity.class);
                // The directory is passed rather than a file path, since all the copies above live
                // there.
                intent.putExtra("videoPath", VideoStorage.getStorageDir(activity));
                intent.putExtra("videoLength", length);
                startActivityForResult(intent, 1);
            }
        }
    }
}
