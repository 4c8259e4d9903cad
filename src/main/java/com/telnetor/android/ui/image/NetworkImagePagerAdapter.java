/*
 * Pages a list of URL strings as zoomable photos, with an optional video in front. When videoUrl
 * is non-empty, page 0 becomes a looping video player that uses the first URL as its cover and
 * starts playing as soon as the page is built; the page count stays equal to the URL count, so the
 * video replaces the first image rather than adding a page. The two-argument constructor sets
 * videoUrl to an empty string, so every page is a photo. Tapping a photo calls the activity's
 * onBackPressed.
 */
package com.telnetor.android.ui.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import cn.jzvd.Jzvd;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.widget.FullPlayer;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.widget.VideoSource;

import com.telnetor.android.util.ViewUtils;

import java.util.LinkedHashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

public class NetworkImagePagerAdapter extends PagerAdapter {
    public final BaseActivity activity;
    /**
     * Raw list whose elements are cast to String in instantiateItem; other element types fail with
     * ClassCastException.
     */
    public final List images;
    public final String videoUrl;

    public NetworkImagePagerAdapter(BaseActivity activity, List images) {
        this.activity = activity;
        this.images = images;
        this.videoUrl = "";
    }

    public NetworkImagePagerAdapter(BaseActivity activity, List images, String videoUrl) {
        this.activity = activity;
        this.images = images;
        this.videoUrl = videoUrl;
    }

    @Override
    public int getCount() {
        if (images != null) {
            return images.size();
        } else {
            return 0;
        }

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the inflated view itself, so identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // with a video url, the first page is a video player using the first image as cover
        if (position == 0 && !TextUtils.isEmpty(videoUrl)) {
            View view = LayoutInflater.from(activity).inflate(2131493272, null);
            FullPlayer jzvdStd = (FullPlayer) ViewUtils.findChildView(view, R.id.videoplayer);
            // Both Jzvd settings here are static, so they stay in effect for every Jzvd player in
            // the process, not only this one.
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            Jzvd.setVideoImageDisplayType(0);
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // A single-entry map of one label to videoUrl; currentUrlIndex 0 below selects that
            // only entry.
            map.put("普清", videoUrl);
            VideoSource videoSource = new VideoSource(map, "");
            videoSource.looping = true;
            videoSource.currentUrlIndex = 0;
            videoSource.headerMap.put("key", "value");
            jzvdStd.setUp(videoSource, 0);
            // The cover comes from images.get(0); this page exists only when getCount is at least
            // 1, so the list is non-empty here.
            String coveImgUrl = (String) images.get(position);
            ImageLoader.loadInto(activity, coveImgUrl, jzvdStd.thumbImageView);
            // Scale type is set right after the load call on the same thumbnail view.
            jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The pager may build this page while a neighbouring page is on screen, so playback
            // can start before page 0 is visible.
            jzvdStd.startVideo();
            ViewUtils.findChildView(view, R.id.fullscreen);
            container.addView(view);
            return view;
        } else {
            View view = LayoutInflater.from(activity).inflate(2131494302, null);
            final PhotoView photoView = (PhotoView) ViewUtils.findChildView(view, R.id.photoView);
            String imgUrl = (String) images.get(position);
            // urls that fail the image check are switched to the 1080 size variant
            if (!ImageUrlUtils.isImgUrl(imgUrl)) {
                imgUrl = ImageUrlUtils.getSizedUrl((String) images.get(position), ImageUrlUtils.ImageSize.S1080);
            }
            final LinearLayout layout = (LinearLayout) ViewUtils.findChildView(view, R.id.loading);
            // The loading layout stays visible until a non-null bitmap arrives, which also makes
            // the photo visible.
            layout.setVisibility(View.VISIBLE);
            ImageLoader.loadBitmap(activity, imgUrl, new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    if (bitmap != null) {
                        photoView.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                        photoView.setImageBitmap(bitmap);
                    }
                }

            });
            // Either tap on the photo or on the surrounding view leaves the viewer through the
            // activity's back handling.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View v, float x, float y) {
                    activity.onBackPressed();
                }
            });
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View v, float x, float y) {
                    activity.onBackPressed();
                }
            });
            container.addView(view);
            return view;
        }

    }
}
