/*
 * Loads images and videos from the device MediaStore into folder buckets and offers them as a
 * single shared instance. getImagesBucketList stores the requested media type and rebuilds through
 * buildImagesBucketList when asked, when the type changes, or when nothing has been built yet. The
 * builder queries the video and image tables separately, each sorted newest first. It then merges
 * the two cursors by modification time into one combined list, a video-only list and per-folder
 * buckets. init must supply a Context before any build, because the queries use the
 * ContentResolver taken from it.
 */
package com.telnetor.android.ui.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 这个是用于进行图片数据获取进行操作,实现了把相册里的所有图片数据通过ContentProvider获取
 * 在这里主要实现了把图片分文件加获取的功能
 * 在这里主要是一个单例模式
 */
public class AlbumHelper {
    public static final int MIME_ALL = 0;//所有
    public static final int MIME_PHOTO = 1;//选择图片
    public static final int MIME_VIDEO = 2;//选择视频
    /**
     * 30 * 1000 gives 30000 ms as the starting videoDuration.
     */
    private static int DEFAULT_DURATION = 30 * 1000;//默认时长
    /**
     * Modification times above this value are treated as milliseconds and divided by 1000; for
     * example, 150,000,000,000 becomes 150,000,000, while a seconds value like 1,500,000,000 stays
     * as it is.
     */
    private static long TIME = 100000000000l;//大于该值的修改时间按毫秒处理
    private static AlbumHelper instance;
    Context context;
    ContentResolver contentResolver;
    List<HashMap<String, String>> albumList = new ArrayList<>();
    /**
     * Per-folder buckets keyed by MediaStore bucket id, filled as each item is read.
     */
    HashMap<String, ImageBucket> bucketList = new HashMap<>();
    /**
     * Despite its name, this list receives every merged item, videos included, in newest-first
     * order.
     */
    List<ImageItem> allImageLists = new ArrayList<>();
    List<ImageItem> allVideoLists = new ArrayList<>();
    /**
     * Set to true only when a build completes; an early return on a failed query leaves it false
     * so that the next call rebuilds.
     */
    boolean hasBuildImagesBucketList = false;

    public static String IMAGE_KEY = "image";
    public static String VIDEO_KEY = "video";
    public static String MEDIA_TYPE = "mediaType";//从相册中选择的是否是视频 , 可能多选会获得到视频和图片两种路径 , 使用这个参数表示

    private int mimeType = MIME_ALL;//所选择的类型
    private int videoDuration = DEFAULT_DURATION;//截取的时间

    /**
     * Lazily creates the single instance on first call.
     */
    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * 得到图片的bucket集合
     */
    public void buildImagesBucketList() {
        new StringBuilder().append("====start==").append(System.currentTimeMillis());
        // New collections replace the old ones rather than being cleared, so buckets returned
        // earlier keep their old lists.
        bucketList = new HashMap<>();
        allImageLists = new ArrayList<>();
        allVideoLists = new ArrayList<>();
        hasBuildImagesBucketList = false;

        String _id = MediaStore.Images.Media._ID;//ID
        String name = MediaStore.Images.Media.DISPLAY_NAME;//文件名称
        String bucketId = MediaStore.Images.Media.BUCKET_ID;//路径集合id
        String notfolder = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;//相册名称
        String path = MediaStore.Images.Media.DATA;//文件路径
        String size = MediaStore.Images.Media.SIZE;//文件大小
        String image_width = MediaStore.Images.Media.WIDTH;//图片宽度
        String image_height = MediaStore.Images.Media.HEIGHT;//图片高度
        String time = MediaStore.Images.Media.DATE_MODIFIED;//修改时间

        String[] imageProjection = {
                _id, name, bucketId, notfolder, path, size, image_width, image_height, time
        };

        //设置过滤条件
        String imageSelection = String.format(
                "%1$s IN (?,?,?) AND %2$s > %3$d",
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, 0
        );

        //过滤类型
        String[] imageSelectionArgs = {
                "image/jpeg", "image/png", "image/jpg"
        };

        String vieoId = MediaStore.Video.Media._ID;//ID
        String videoName = MediaStore.Video.Media.DISPLAY_NAME;//文件名称
        String videoBucketId = MediaStore.Video.Media.BUCKET_ID;//路径集合id
        String videonotfolder = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;//相册名称
        String videoPath = MediaStore.Video.Media.DATA;//文件路径
        String videoSize = MediaStore.Video.Media.SIZE;//文件大小
        String videoWidth = MediaStore.Video.Media.WIDTH;//视频宽度
        String videoHeight = MediaStore.Video.Media.HEIGHT;//视频高度
        String videoTime = MediaStore.Video.Media.DATE_MODIFIED;//修改时间
        String videoduration = MediaStore.Video.Media.DURATION;//视频时长

        String[] videoProjection = {
                vieoId, videoName, videoBucketId, videonotfolder, videoPath, videoSize, videoWidth, videoHeight, videoTime, videoduration
        };

        //设置过滤条件
        String videoSelection = String.format(
                "%1$s IN (?) AND %2$s > %3$d ",
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION, 2000
        );

        //过滤类型
        String[] videoSelectionArgs = {
                "video/mp4"
        };


        Cursor videoCursor = null;
        // The video table is queried only for MIME_ALL or MIME_VIDEO; otherwise videoCursor stays
        // null and contributes nothing.
        if (mimeType == MIME_ALL || mimeType == MIME_VIDEO) {
            try {
                videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection,
                        videoSelection, videoSelectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            } catch (Exception e) {
                // 查询失败时直接返回
                return;
            }
        }

        Cursor imageCursor = null;
        // If the image query fails, the open video cursor is closed before returning, so no cursor
        // leaks.
        if (mimeType == MIME_ALL || mimeType == MIME_PHOTO) {
            try {
                imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                        imageSelection, imageSelectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            } catch (Exception e) {
                // 查询失败时直接返回
                if (videoCursor != null) {
                    videoCursor.close();
                }
                return;
            }
        }


        // 总数
        int totalCount = (videoCursor == null ? 0 : videoCursor.getCount()) + (imageCursor == null ? 0 : imageCursor.getCount());
        // These indexes stay 0 for a missing cursor, but they are read only when that cursor is
        // non-null.
        int idColumn = 0, dataColumn = 0, displayNameColumn = 0, sizeColumn = 0, bucketNameColumn = 0,
                bucketIdColumn = 0, widthColumn = 0, heightColumn = 0, dateModifiedColumn = 0, durationColumn = 0;
        int imageIdColumn = 0, imageDataColumn = 0, imageDisplayNameColumn = 0, imageSizeColumn = 0,
                imageBucketNameColumn = 0, imageBucketIdColumn = 0, imageWidthColumn = 0, imageHeightColumn = 0, imageDateModifiedColumn = 0;

        if (videoCursor != null) {//缓存视频的下标
            idColumn = videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            dataColumn = videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            displayNameColumn = videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            sizeColumn = videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            bucketNameColumn = videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            bucketIdColumn = videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
            widthColumn = videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
            heightColumn = videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
            dateModifiedColumn = videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
            durationColumn = videoCursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        }

        if (imageCursor != null) {//缓存图片的下标
            imageIdColumn = imageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            imageDataColumn = imageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            imageDisplayNameColumn = imageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            imageSizeColumn = imageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            imageBucketNameColumn = imageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            imageBucketIdColumn = imageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            imageWidthColumn = imageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
            imageHeightColumn = imageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
            imageDateModifiedColumn = imageCursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
        }

        //循环的时候需要一个判断条件
        ImageItem videoItem = null;//视频的路径
        ImageItem imageItem = null;//图片的路径

        //是否循环视频或者图片路径
        boolean hasNextVideo = true , hasNextImage = true;

        //开始循环 , 按修改时间合并视频和图片
        for (int i = 0; i < totalCount; i++) {
            // Each pass first fills the empty video slot and the empty image slot with one row
            // each, then places the newer of the two.
            if (videoCursor != null) { //视频游标对象被创建
                while (videoItem == null && hasNextVideo && videoCursor.moveToNext()) {//保证正常获得到一个有效的数据之后 , 先停在
                    //得到缓存
                    String videoId = videoCursor.getString(idColumn);//得到ID
                    String videoFilePath = videoCursor.getString(dataColumn);//得到文件路径
                    String videoFileName = videoCursor.getString(displayNameColumn);//得到文件的名称
                    videoCursor.getString(sizeColumn);//得到文件大小
                    String videoBucketName = videoCursor.getString(bucketNameColumn);//得到相册名称
                    String videoItemBucketId = videoCursor.getString(bucketIdColumn);//得到文件的bucketid
                    long fileDate = videoCursor.getLong(dateModifiedColumn);//文件的修改日期
                    long videoDurationValue = videoCursor.getLong(durationColumn);//视频时间
                    int videoItemWidth = videoCursor.getInt(widthColumn);//得到宽度
                    int videoItemHeight = videoCursor.getInt(heightColumn);//得到高度

                    ImageBucket bucket = bucketList.get(videoItemBucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucketList.put(videoItemBucketId, bucket);
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucket.bucketName = videoBucketName;
                    }

                    videoItem = new ImageItem();
                    videoItem.bucketId = videoItemBucketId;
                    videoItem.name = videoFileName;
                    videoItem.imageId = videoId;
                    videoItem.imagePath = videoFilePath;
                    videoItem.width = videoItemWidth;
                    videoItem.height = videoItemHeight;
                    // Videos and images are normalised to the same unit here so their times can be
                    // compared in the merge.
                    videoItem.dateModified = fileDate > TIME ? fileDate / 1000 : fileDate;
                    videoItem.duration = videoDurationValue;
                    videoItem.mimeType = MIME_VIDEO;
                }
            }

            if (imageCursor != null) { //图片游标对象被创建
                while (imageItem == null && hasNextImage && imageCursor.moveToNext()) {
                    //得到缓存
                    String imageId = imageCursor.getString(imageIdColumn);
                    String imagePath = imageCursor.getString(imageDataColumn);
                    String imageName = imageCursor.getString(imageDisplayNameColumn);
                    imageCursor.getString(imageSizeColumn);
                    String imagenotfolder = imageCursor.getString(imageBucketNameColumn);
                    String imageBucketId = imageCursor.getString(imageBucketIdColumn);
                    int imageWidth = imageCursor.getInt(imageWidthColumn);
                    int imageHeight = imageCursor.getInt(imageHeightColumn);
                    long fileDate = imageCursor.getLong(imageDateModifiedColumn);//文件的修改日期

                    ImageBucket bucket = bucketList.get(imageBucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucketList.put(imageBucketId, bucket);
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucket.bucketName = imagenotfolder;
                    }

                    imageItem = new ImageItem();
                    imageItem.bucketId = imageBucketId;
                    imageItem.name = imageName;
                    imageItem.imageId = imageId;
                    imageItem.imagePath = imagePath;
                    imageItem.width = imageWidth;
                    imageItem.height = imageHeight;
                    imageItem.dateModified = fileDate > TIME ? fileDate / 1000 : fileDate;
                    imageItem.mimeType = MIME_PHOTO;
                }
            }

            //没有视频数据
            if (videoItem == null) {
                // With no video pending, the image is placed and its slot is freed so the next
                // pass reads another image row.
                if (imageItem != null) {
                    // The bucket always exists because it was created when this item's row was
                    // read.
                    bucketList.get(imageItem.bucketId).imageList.add(imageItem);
                    allImageLists.add(imageItem);
                    imageItem = null;
                    hasNextImage = true;
                } else continue;
            } else {//有视频数据
                // With no image pending, the video is placed in the combined list and the video
                // list.
                if (imageItem == null) {
                    bucketList.get(videoItem.bucketId).imageList.add(videoItem);
                    allImageLists.add(videoItem);
                    allVideoLists.add(videoItem);
                    videoItem = null;
                    hasNextVideo = true;
                } else {//同时存在图片和视频数据 , 根据时间大小确定顺序问题
                    // A tie goes to the image. Example: a video at 500 and an image at 400 places
                    // the video first, and the image is held for the next pass.
                    if (videoItem.dateModified > imageItem.dateModified) {//视频在前
                        bucketList.get(videoItem.bucketId).imageList.add(videoItem);
                        allImageLists.add(videoItem);
                        allVideoLists.add(videoItem);
                        videoItem = null;
                        hasNextVideo = true;
                        hasNextImage = false;
                    } else {//图片在前
                        bucketList.get(imageItem.bucketId).imageList.add(imageItem);
                        allImageLists.add(imageItem);
                        imageItem = null;
                        hasNextVideo = false;
                        hasNextImage = true;
                    }
                }
            }
        }

        // Both cursors are closed only on this normal path; an exception from the column lookups
        // or the loop would skip it.
        if (imageCursor != null) {
            imageCursor.close();
        }
        if (videoCursor != null) {
            videoCursor.close();
        }
        hasBuildImagesBucketList = true;
    }

    private void getThumbnail() {

    }


    /**
     * 得到缓存文件夹中的图片
     *
     * @return 得到文件
     */
    public List<ImageBucket> getImagesBucketList(int mimeType, boolean refresh) {
        // Stored before the build because buildImagesBucketList reads this.mimeType to choose
        // which tables to query.
        boolean typeChanged = this.mimeType != mimeType;
        this.mimeType = mimeType;//选择类型
        // Rebuilds on an explicit refresh, on a media-type change, or when no build has completed
        // yet.
        if (refresh || typeChanged || (!refresh && !hasBuildImagesBucketList)) {
            buildImagesBucketList();
        }
        List<ImageBucket> tmpList = new ArrayList<>();
        Iterator<Map.Entry<String, ImageBucket>> itr = bucketList.entrySet().iterator();
        // The combined bucket comes first; it copies the items and takes its name from the type,
        // for example "全部照片/视频" for MIME_ALL.
        if (!allImageLists.isEmpty()) {
            ImageBucket bucket = new ImageBucket();
            bucket.imageList.addAll(allImageLists);
            if (mimeType == MIME_ALL) {
                bucket.bucketName = "全部照片/视频";
            } else {
                if (mimeType == MIME_VIDEO) {
                    bucket.bucketName = "全部视频";
                } else {
                    bucket.bucketName = "全部照片";
                }
            }
            bucket.count = allImageLists.size();
            tmpList.add(bucket);
        }

        // For MIME_ALL a separate all-videos bucket follows; under MIME_PHOTO no video query runs,
        // so this list is empty and no bucket is added.
        if (mimeType != AlbumHelper.MIME_VIDEO) {
            ImageBucket bucket;
            if (!allVideoLists.isEmpty()) {
                bucket = new ImageBucket();
                bucket.bucketName = "全部视频";
                // This bucket shares allVideoLists itself instead of a copy, and its count is not
                // set.
                bucket.imageList = allVideoLists;
                tmpList.add(bucket);
            }
        }

        // Folder buckets follow in HashMap order, which follows no date or name, and empty buckets
        // are skipped.
        while (itr.hasNext()) {
            Map.Entry<String, ImageBucket> entry = itr.next();
            ImageBucket bucket = entry.getValue();
            if (bucket.imageList.size() > 0) {
                tmpList.add(bucket);
            }
        }
        return tmpList;
    }


    /**
     * Only the first Context is kept; later calls leave both the context and the resolver
     * unchanged.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            contentResolver = context.getContentResolver();
        }
    }


    /**
     * Overrides the 30000 ms default held in videoDuration.
     */
    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
}
