/*
 * Shows the launch ad, a cached splash video or an image, with a skip button that counts down and
 * then opens the index page. initView chooses between video and image from the saved ad settings
 * and the cached file under the storage directory, and starts a background download when a video
 * URL is set but no file is cached yet. The countdown runs on countdownHandler: onStart starts it,
 * onStop and onDestroy cancel pending messages, and reaching zero calls goHomeActivity.
 * goHomeActivity and openAdUrl both finish the activity, and each exit downloads the video again
 * when a video URL is set, so the next launch can play it.
 */
package com.telnetor.android.ui.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.widget.SplashVideoView;

import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.ViewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.telnetor.android.analytics.AnalyticsTracker;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.telnetor.android.util.BackgroundExecutor;

public class AdsImageActvity extends BaseActivity {
    public Button skipButton;
    public ImageView adImageView;
    public String imageUrl;
    public String url;
    public String videoUrl;
    public String videoPath;
    public SplashVideoView splashVideoView;
    public LottieAnimationView tagAnimationView;
    public ImageView tagImageView;
    /**
     * Seconds shown on the skip button; replaced by the saved ads_duration only when that is
     * positive and a cached video will play.
     */
    public int countdown = 6;
    public boolean initialized = true;

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_advertisement_image;
    }

    @Override
    public void initView() {
        isMorse = false;
        imageUrl = getStringParameter("imageUrl");
        url = getStringParameter("url");
        // The view found with this id is also the one that clickView matches to open the ad URL.
        tagAnimationView = (LottieAnimationView) ViewUtils.findView(this, 2131296427);
        videoUrl = PrefsUtils.getString(mContext, "ads_video", "", null);
        int duration = PrefsUtils.getInt(mContext, "ads_duration", 0, null);
        String tagImageUrl;
        tagImageView = (ImageView) ViewUtils.findView(this, 2131296431);
        tagImageUrl = PrefsUtils.getString(mContext, "ads_tagimage", "", null);
        String urlStr = PrefsUtils.getString(mContext, "ads_tagbutton", "", null);
        if (!TextUtils.isEmpty(urlStr)) {
            try {
                // Lottie loads the URL asynchronously, so a bad URL reaches the failure listener
                // below rather than this catch.
                tagAnimationView.setAnimationFromUrl(urlStr);
                tagAnimationView.setFailureListener((Throwable t) -> {
                    loadTagAnimationFallback(urlStr, t);
                });
                tagAnimationView.playAnimation();
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(tagImageUrl)) {
            ImageLoader.loadBitmap(mContext, tagImageUrl, (Bitmap bitmap) -> {
                showTagImage(bitmap);
            });
        }
        skipButton = (Button) ViewUtils.findView(this, 2131296432);
        adImageView = (ImageView) ViewUtils.findView(this, 2131296428);
        // The tag animation only becomes visible and clickable when there is a URL that is not the
        // home deep link, so clickView's second case can only fire with such a URL.
        if (!TextUtils.isEmpty(url)&&!TextUtils.equals(url, "telnetor://home")) {
            tagAnimationView.setVisibility(View.VISIBLE);
            tagAnimationView.setOnClickListener(this);
        }
        splashVideoView = (SplashVideoView) ViewUtils.findView(this, 2131296433);
        File videoFile = null;
        try {
            // videoPath is set even when no video is configured, because the download code and the
            // stale-file cleanup below both use it.
            videoPath = FileUtils2.getStorageDirPath() + File.separator + "splash.mp4";
            videoFile = new File(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Video plays only when a URL is configured and its file already exists; the download
        // writes to a temporary file first, so a half-finished download is never found here.
        if (!TextUtils.isEmpty(videoUrl) && videoFile != null && videoFile.exists() == true) {
            if (duration > 0) {
                countdown = duration;
            }
            splashVideoView.setVisibility(View.VISIBLE);
            splashVideoView.setVideoPath(videoPath);
            splashVideoView.start();
            splashVideoView.setOnPreparedListener((MediaPlayer mp) -> {
                setVideoInfoListener(mp);
            });
        } else {
            // A download can also start from goHomeActivity when the page is left, so two
            // downloads of the same video may run.
            if (!TextUtils.isEmpty(videoUrl)) {
                // Video not cached yet: fetch it in the background and show the image ad this time
                BackgroundExecutor.getInstance().getExecutor().execute(() -> {
                    retryDownloadSplashVideo();
                });

            } else {

                // With no video URL configured, a leftover cached file is deleted so it cannot
                // play after the ad changes.
                if (videoFile != null && videoFile.exists()) {
                    videoFile.delete();
                }
            }
            adImageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, imageUrl, adImageView);
        }
        skipButton.setOnClickListener(this);
        AnalyticsTracker.getInstance().trackEvent("ad_open_page_pv");
        RelativeLayout.LayoutParams tagAnimationParams = (RelativeLayout.LayoutParams) tagAnimationView.getLayoutParams();
        // Scale the bottom margin with the screen aspect ratio on tall screens
        float ratio = ViewUtils.getScreenHeight(mContext) / (float) ViewUtils.getScreenWidth(mContext);
        // Example: at ratio 2.0 the margin is 120dp × 2.0 / 2.1653333 ≈ 110.8dp, and at exactly
        // 2.1653333 it is 120dp.
        if (ratio < 1.8f) {
            tagAnimationParams.bottomMargin = ViewUtils.dip2px(mContext, 58.0f);
        } else {
            tagAnimationParams.bottomMargin = (int) (ViewUtils.dip2px(mContext, 120.0f) * ratio / 2.1653333f);
        }
    }

    private void loadTagAnimationFallback(String urlStr, Throwable t) {
        // Displays the same URL as a plain image in the animation view when Lottie cannot parse
        // it.
        ImageLoader.displayImage(mContext, urlStr, tagAnimationView);
    }

    @Override
    public void initData() {
    }

    private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        // Clears the video view's background once the first frame renders, so the background only
        // shows before that frame.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            splashVideoView.setBackgroundColor(Color.TRANSPARENT);
            return true;
        }
        return false;
    }

    private void retryDownloadSplashVideo() {
        downloadFile(videoUrl, videoPath);
    }

    private void setVideoInfoListener(MediaPlayer mp) {
            mp.setOnInfoListener((MediaPlayer mediaPlayer, int what, int extra) -> {
            return onVideoInfo(mediaPlayer, what, extra);
        });
    }

    private void downloadSplashVideo() {
        downloadFile(videoUrl, videoPath);
    }

    /**
     * Runs a blocking call, so callers use the background executor. The body goes to destPath plus
     * ".tmp" and is then renamed onto destPath; returns true only if the response succeeded and
     * the rename worked. A non-success response, an I/O failure or a failed rename returns false.
     */
    public static boolean downloadFile(String fileUrl, String destPath) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(fileUrl.toString()).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            try {
                boolean result = response.isSuccessful();
                if (result == true) {
                    BufferedSource responseSource = response.body().source();
                    File tempFile = new File(destPath + ".tmp");
                    BufferedSink bufferedSink = Okio.buffer(Okio.sink(tempFile));
                    try {
                        bufferedSink.writeAll(responseSource);
                        bufferedSink.flush();
                    } finally {
                        bufferedSink.close();
                    }
                    return tempFile.renameTo(new File(destPath));
                }
            } finally {
                // Closes the response on every path, including the early return after the rename.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showTagImage(Bitmap bitmap) {
        // A null bitmap leaves the tag image view unchanged.
        if (bitmap != null) {
            tagImageView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagImageView.getLayoutParams();
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // The view is sized to the bitmap's pixel dimensions, with no scaling for screen
            // density.
            params.height = height;
            params.width = width;
            tagImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
    }

    // Counts down the skip button; the last step waits 800ms instead of a full second
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // msg.what is ignored, so the first message from onStart counts down just like the
            // later ones. Trace from 6: it drops to 5 at once, then one step per second down to 1,
            // and after 800ms to 0, which leaves the page.
            super.handleMessage(msg);
            countdown--;
            if (countdown <= 0) {
                onCountdownEnd(AdsImageActvity.this);
            } else {
                skipButton.setText("跳过 " + countdown);
                if (countdown == 1) {
                    countdownHandler.sendEmptyMessageDelayed(0, 800);
                } else {
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }

    };

    public static void onCountdownEnd(AdsImageActvity activity) {
        activity.goHomeActivity();
    }


    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // This id is the one used to find skipButton. Pending countdown messages are removed
            // after goHomeActivity, so no tick runs after the skip.
            case 2131296432:
                goHomeActivity();
                Map<String, Object> skipMap = new HashMap<String, Object>();
                skipMap.put("AdOpenUrl", url);
                skipMap.put("AdCurrentTime", countdown);
                // The reported source and type follow whether a video URL is configured, not
                // whether the video actually played.
                skipMap.put("AdSource", TextUtils.isEmpty(videoUrl) ? imageUrl : videoUrl);
                skipMap.put("AdType", TextUtils.isEmpty(videoUrl) ? "image" : "video");
                AnalyticsTracker.getInstance().trackEventWithParams("startAD_skip_click", skipMap);
                countdownHandler.removeMessages(0);
                break;
            case 2131296427: {
                openAdUrl(url);
                Map<String, Object> clickMap = new HashMap<String, Object>();
                clickMap.put("AdOpenUrl", url);
                clickMap.put("AdCurrentTime", countdown);
                clickMap.put("AdSource", imageUrl);
                clickMap.put("AdType", "image");
                AnalyticsTracker.getInstance().trackEventWithParams("startAD_AD_click", clickMap);
                break;
            }
        }
    }

    /**
     * goHomeActivity runs first, so the index page opens underneath the ad's target. Any exception
     * from parsing or starting the intent, such as no app handling the URI, is printed and
     * ignored.
     */
    public final void openAdUrl(String url) {
        try {
            goHomeActivity();
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (countdownHandler != null) {
            // Removing every pending message stops a tick from reaching goHomeActivity after the
            // activity is destroyed.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (splashVideoView != null) {
            splashVideoView.suspend();
            splashVideoView.setOnErrorListener(null);
            splashVideoView.setOnPreparedListener(null);
            splashVideoView.setOnCompletionListener(null);
            splashVideoView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The countdown starts only when the application reports a non-zero activity count. With
        // time left the first tick comes at once; at zero or less the tick ends the countdown on
        // arrival.
        if (CBKApplication.getInstance2().getActivityCount() != 0) {
            if (countdown > 0) {
                countdownHandler.sendEmptyMessage(1000);
            } else {
                countdownHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (countdownHandler != null) {
            // Cancelling here pauses the countdown while the page is hidden; onStart resumes it
            // from the current value.
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    public final void goHomeActivity() {
        // When the activity count is zero this does nothing, and the activity is not finished.
        if (CBKApplication.getInstance2().getActivityCount() != 0) {
            goActionPage("telnetor://index");
            if (splashVideoView.isPlaying()) {
                splashVideoView.stopPlayback();
            }
            // The download runs again even when a cached video already exists, replacing it with a
            // fresh copy.
            if (!TextUtils.isEmpty(videoUrl)) {
                BackgroundExecutor.getInstance().getExecutor().execute(() -> {
                    downloadSplashVideo();
                });
            }
            finish();
        }
    }

}
