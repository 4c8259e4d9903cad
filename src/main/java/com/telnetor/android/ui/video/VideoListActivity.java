/*
 * Lists local videos between 2 and 30 seconds long in a grid, so the user can preview one full
 * screen or pick one and return its path. initView reads the optional size limit, and writeTask
 * asks for read-storage permission, calling loadVideos once it is held. loadVideos shows the
 * loading view and starts a thread that queries MediaStore, finds a thumbnail for each video and
 * fills bitmapEntities. The thread then posts message 1 to loadHandler, which builds the adapter
 * on the main thread; an IllegalArgumentException posts 2 and shows the no-data view. Tapping a
 * select button returns the video's path if its size is within maxSize.
 */
package com.telnetor.android.ui.video;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.video.bean.BitmapEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;


import com.telnetor.android.util.FileSizeUtils;

import com.telnetor.android.widget.VideoSource;

import com.telnetor.android.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.util.ToastUtils;

public class VideoListActivity extends BaseActivity {

    public GridView videoGrid;
    /**
     * Built in loadHandler from bitmapEntities once loading is done.
     */
    public ItemHeightUpdater thumbnailAdapter;
    /**
     * Size limit in bytes from the "size" parameter; 0 means no limit.
     */
    public long maxSize = 0;
    /**
     * Written only by the loader thread and read on the main thread after message 1, which is
     * posted only after the last add, so the reads follow the writes.
     */
    public List<BitmapEntity> bitmapEntities = new ArrayList<>();

    /**
     * Runs the MediaStore scan off the main thread and reports back to loadHandler with message 1
     * on success or 2 on a missing column.
     */
    public class LoadVideosThread extends Thread {
        public void run() {
            Cursor cursor = null;
            Cursor thumbCursor = null;
            try {
                // The scan runs only when external storage is mounted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver cr = getApplicationContext().getContentResolver();
                    // only videos longer than 2 s and shorter than 30 s
                    String where = MediaStore.Video.Media.DURATION +
                            "< " +
                            30000 + " AND " + MediaStore.Video.Media.DURATION +
                            "> " + 2000;
                    // Newest first by date taken; a null projection returns every column of each
                    // row.
                    String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                    String[] projection = null;

                    cursor = cr.query(videoUri, projection, where, null, sortOrder);
                    if (cursor == null) {
                        return;

                    } else {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                            // Duration is read as an int and widened to long.
                            long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                            long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));

                            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                            // The row id selects this video's thumbnail from the thumbnails table.
                            String[] selectionArgs = {"" + id};
                            thumbCursor = getApplicationContext().getContentResolver().query(
                                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                    new String[]{
                                            MediaStore.Video.Thumbnails.DATA,
                                            MediaStore.Video.Thumbnails.VIDEO_ID
                                    },
                                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                                    selectionArgs,
                                    null);
                            String thumbPath = "";
                            if (thumbCursor != null && thumbCursor.moveToFirst()) {
                                thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                            }
                            // Closed on every pass before the next query, so at most one thumbnail
                            // cursor is open at a time.
                            if (thumbCursor != null) thumbCursor.close();
                            // Fallback thumbnail named after the date-taken value in the app's
                            // thumbnail folder, e.g. date 123 looks for "123.jpg"; if that file is
                            // absent the path stays empty.
                            if (TextUtils.isEmpty(thumbPath)) {
                                File file = new File(getThumbnailDir(), date + ".jpg");
                                if (file.exists()) {
                                    thumbPath = file.getPath();
                                }
                            }
                            BitmapEntity entity = new BitmapEntity(name, filePath, size, thumbPath, duration);
                            entity.setTimeToken(date);
                            bitmapEntities.add(entity);
                            cursor.moveToNext();
                        }
                        // Message 1 is sent only after every row is read and the cursor closed.
                        cursor.close();
                        loadHandler.sendEmptyMessage(1);
                    }
                }
            } catch (IllegalArgumentException e) {
                if (thumbCursor != null) thumbCursor.close();
                if (cursor != null) cursor.close();
                e.printStackTrace();
                loadHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_video_list;
    }


    /**
     * Prefers the app's external files folder when external storage is mounted or not removable,
     * otherwise the internal files folder. Either way it appends ".Thumbnail", creates that folder
     * if needed and returns its path.
     */
    public String getThumbnailDir() {
        String cachePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File file = mContext.getExternalFilesDir(null);
            if (file != null) {
                cachePath = file.getPath();
            } else {
                cachePath = mContext.getFilesDir().getPath();
            }
        } else {
            cachePath = mContext.getFilesDir().getPath();
        }
        String temp = cachePath + File.separator + ".Thumbnail";
        File file1 = new File(temp);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return file1.getPath();
    }

    /**
     * The grid is bound here, before the thread starts, because loadHandler uses videoGrid when
     * message 1 arrives.
     */
    public final void loadVideos() {
        videoGrid = ViewUtils.findView(this, R.id.video_grid);
        setPageTitle("视频");
        showOnlyView(v_loading);
        LoadVideosThread loadVideosThread = new LoadVideosThread();
        loadVideosThread.start();

    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        if (view.getId() == R.id.video_select_btn) {
            // The select button's tag is read as the video it belongs to; a button without a tag
            // does nothing.
            BitmapEntity entity = (BitmapEntity) view.getTag();
            if (entity != null) {
                // With maxSize 1000, a 999-byte video is returned and a 1000-byte one is refused,
                // since the size must be strictly smaller.
                if (maxSize == 0 || (maxSize > 0 && entity.getSize() < maxSize)) {
                    Intent intent = new Intent();
                    intent.putExtra("videoPath", entity.getUri());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ((CheckBox) view).setChecked(false);
                    ToastUtils.show("视频最大不能超过" + FileSizeUtils.format(maxSize));
                }
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100, then recycles it, so the caller must not use it
     * afterwards. Returns the file path, or null on any exception.
     */
    public String saveBitmap(File file, Bitmap bmp) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            bmp.recycle();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Handler loadHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The adapter and the item-click listener are set up here because this handler runs on
            // the main thread.
            if (msg.what == 1 && bitmapEntities != null) {
                thumbnailAdapter = new ItemHeightUpdater(VideoListActivity.this, bitmapEntities);
                showOnlyView(v_content);

                videoGrid.setAdapter(thumbnailAdapter);
                videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Wraps the tapped video in a single-entry source keyed by its name; the
                        // full-screen player starts it at once.
                        if (bitmapEntities.size() != 0) {
                            final BitmapEntity entity = bitmapEntities.get(position);
                            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
                            linkedHashMap.put(entity.getName(), entity.getUri());
                            VideoSource source = new VideoSource(linkedHashMap, entity.getName());
                            Jzvd.startFullscreenDirectly(mContext, JzvdStd.class, source);
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
            } else if (msg.what == 2) {
                showOnlyView(v_nodata);
            }
        }
    };

    @Override
    public void initView() {
        // Reads the limit before the permission check, so it is set before any tap can reach
        // clickView.
        maxSize = getLongParameter("size", 0);
        writeTask();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the system settings screen checks the permission again and loads if it
        // is now granted.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            writeTask();
        }
    }

    @Override
    public void onBackPressed() {
        // The back press is consumed whenever Jzvd.backPress() returns true.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        // Pauses the current player before the activity is torn down.
        Jzvd.goOnPlayOnPause();
        super.onDestroy();
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String tip = "需要使用读写手机权限,"
                + "获取手机上视频,"
                + "在手机设置-应用-示例应用-权限中开启" + "手机存储权限,"
                + "以正常使用示例应用的功能";
        if (EasyPermissions.checkDeniedPermissionsNeverAskAgain(VideoListActivity.this,
                tip,
                R.string.permission_settings,
                R.string.permission_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, perms)) {
        } else {
            finish();
        }
    }

    /**
     * EasyPermissions calls this method again when request 51 is granted, so loading starts
     * without another tap.
     */
    @AfterPermissionGranted(51)
    public void writeTask() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            loadVideos();
        } else {
            // The request code 51 matches the annotation above, which is what links the grant back
            // to this method.
            EasyPermissions.requestPermissions(this, "", 51, perms);
        }
    }
}
