package com.telnetor.android.app.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.config.ImageLoaderManager;
import com.telnetor.android.util.ViewUtils;

public class AdsImageActvity extends BaseActivity {


    String imageUrl;
    String targetUrl;
    TextView countdownView;
    ImageView adImageView;
    int countdown = 3;
    /**
     * Each message lowers countdown by one and posts itself again a second later. Starting from 3,
     * the ticks show 2 and then 1, and the third tick reaches 0 and calls init instead of posting
     * again.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdown --;

            if(countdown == 0) {
                //跳转到主页

                init();
            } else {
                countdownView.setText(""+countdown);
                handler.sendEmptyMessageDelayed(0,1000);
            }
        }

    };


    @Override
    public int getLayoutId() {
        return R.layout.ads_layout;
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        imageUrl = getStringParamOrNull("imageUrl");
        targetUrl = getStringParamOrNull("url");

        countdownView = (TextView) ViewUtils.findViewInActivity(this,R.id.ads_time);
        adImageView = (ImageView) ViewUtils.findViewInActivity(this,R.id.ads_image);
        adImageView.setOnClickListener(this);

        // With an empty image url, or when the load fails, no bitmap is set, but the countdown
        // still runs.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderManager.getInstance().loadImage(imageUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        adImageView.setImageBitmap(response.getBitmap());
                    }
                }
            });
        }
    }



    private void openUrl(String data) {

        try {

            // init runs first: it starts the home deep link and finishes this activity, and only
            // then is the target url started.
            init();

            handler.removeMessages(0);

            Intent browserIntent = new Intent();
            browserIntent.setData(Uri.parse(data));

            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void init() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://home")));
        // Removing pending ticks stops the handler from calling init again after this activity has
        // finished.
        handler.removeMessages(0);
        finish();
    }


    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.ads_image:
                openUrl(targetUrl);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume posts a fresh tick, and countdown keeps the value it had when the screen was
        // paused.
        handler.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(0);
    }
}
