/*
 * Hosts a grid fragment of the user's travels and handles the result of a video recording. On
 * RESULT_OK with the RECORD_VIDEO request, it copies the video and its thumbnails into the app's
 * video directory as video.mp4 and 0.png, 1.png, and so on. It then deletes the recording
 * service's draft and opens VideoTravelActivity with that directory and the duration. A failed
 * copy shows a toast and returns before the draft is deleted.
 */
package com.telnetor.android.biz.my;

import android.content.Intent;

import com.telnetor.video.common.ActivityResultCodes;
import com.telnetor.video.common.VideoStorage;
import com.telnetor.video.result.RecordResult;
import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.my.fragment.TravelGridFragment;
import com.telnetor.android.biz.travels.VideoTravelActivity;
import com.telnetor.android.util.ViewUtils;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

public class MyTravelActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_commom_title_layout;
    }

    @Override
    public void setupContent() {
        setTitle2("我的玩法");
        TravelGridFragment newFragment;

        newFragment = TravelGridFragment
                .newInstance(0);

        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // but in that case the fragment may not be restored.
        getSupportFragmentManager().beginTransaction().add(R.id.content, newFragment, "mytravel").commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ActivityResultCodes.RECORD_VIDEO) {
            RecordResult result = new RecordResult(data);
            String originPath = result.getPath();
            String[] thumbList = result.getThumbnail();
            int duration = result.getDuration();

            //将录制的视频和缩略图存放到指定目录
            try {
                // The file names are fixed, so each recording overwrites the files copied from the
                // previous one; Guava's Files.copy replaces an existing destination.
                Files.copy(new File(originPath),
                        new File(VideoStorage.getVideoDir(activity)
                                + File.separator + "video.mp4"));
                for (int i = 0; i < thumbList.length; i++) {
                    Files.copy(new File(thumbList[i]),
                            new File(VideoStorage.getVideoDir(activity)
                                    + File.separator + i + ".png"));
                }
            } catch (IOException e) {
                ViewUtils.showToast(activity, "视频存放失败");
                e.printStackTrace();
                return;
            }
            //删除自动生成的草稿箱
            QupaiManager.getQupaiService(activity).deleteDraft(activity, data);
            Intent intent = new Intent(activity, VideoTravelActivity.class);
            intent.putExtra("videoPath", VideoStorage.getVideoDir(activity));
            intent.putExtra("videoLength", duration);
            // The editor is started with request code 1, which onActivityResult here does not
            // handle.
            startActivityForResult(intent, 1);

        }
    }


}
