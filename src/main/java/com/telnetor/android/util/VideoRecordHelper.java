/*
 * Starts video recording through the Qupai recording service. startRecording gives the service its
 * session setup: UI features, export settings, project shape and thumbnails. openRecordPage checks
 * storage read permission and then opens the record page for a result. A missing service makes
 * startRecording do nothing, while openRecordPage shows a toast.
 */
package com.telnetor.android.util;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.preferences.GlobalSettings;
import com.telnetor.common.constants.ActivityResultCodes;
import com.telnetor.common.constants.VideoStorage;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;

import pub.devrel.easypermissions.EasyPermissions;

public class VideoRecordHelper {

    public static void startRecording(Context mCtx){
        QupaiService qupaiService = QupaiManager.getQupaiService(mCtx);

        // Without a service the method returns with nothing set up.
        if (qupaiService != null) {
            // The editor and importer are shown; the guide and skin beautifier are hidden.
            UISettings uiSettings = new UISettings() {
                @Override
                public boolean hasEditor() {
                    return true;
                }

                @Override
                public boolean hasGuide() {
                    return false;
                }

                @Override
                public boolean hasImporter() {
                    return true;
                }

                @Override
                public boolean hasSkinBeautifer() {
                    return false;
                }
            };

            // Passes the muxer flag "+faststart" through and takes the bitrate from VideoStorage.
            MovieExportOptions movieExportOptions = new MovieExportOptions.Builder()
                    .configureMuxer("movflags", "+faststart")
                    .setVideoBitrate(VideoStorage.videoBitrate)
                    .build();

            // Square 640×640 video at 30 fps, with a duration range of 2 to 15.
            ProjectOptions projectOptions = new ProjectOptions.Builder()
                    .setVideoSize(640, 640)
                    .setVideoFrameRate(30)
                    .setDurationRange(2.0f, 15.0f)
                    .get();

            // Ten thumbnails per export.
            ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder().setCount(10).get();
            // The watermark position, camera facing and beauty values are passed as the service
            // takes them, with skin beauty off.
            VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                    .setWaterMarkPath(VideoStorage.waterMarkPath)
                    .setWaterMarkPosition(1)
                    .setCameraFacing(0)
                    .setBeautyProgress(90)
                    .setBeautySkinOn(false)
                    .setMovieExportOptions(movieExportOptions)
                    .setThumbnailExportOptions(thumbnailExportOptions)
                    .build();


            // Passes the three option sets to the service; nothing is shown from this method.
            qupaiService.initRecord(info, projectOptions, uiSettings);
        }
    }

    public static void openRecordPage(BaseActivity activity){
        Logger.error("===videoActivity===" + EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE));
        // Without read access the activity is asked for permissions and the page is not opened;
        // nothing here retries after the permission is granted.
        if(!EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)){
            activity.writePerMissions();
        }else{
            QupaiService qupaiService = QupaiManager.getQupaiService(activity);
            if (qupaiService == null) {
                Toast.makeText(activity,
                        "插件没有初始化，无法获取 QupaiService",
                        Toast.LENGTH_LONG).show();
            } else {
                GlobalSettings settings = new GlobalSettings(activity);
                // The setting defaults to true, so the first opening passes true. It is set to
                // false right after, so later openings pass false.
                Boolean hasVideoExistInList = settings.getBooleanSetting("Qupai_has_video_exist_in_user_list_pref", true);
                // The result comes back to the activity under recordRequestCode.
                qupaiService.showRecordPage(activity, ActivityResultCodes.recordRequestCode, hasVideoExistInList);
                settings.setBooleanSetting("Qupai_has_video_exist_in_user_list_pref", false);
            }
        }

    }

}
