/*
 * Shows the page where a user applies for live-streaming permission. It has a tall cover image, a
 * title bar whose background fades in on scroll, an agreement toggle, a protocol link and a submit
 * button. Submitting first requires login and then a ticked agreement; only then does
 * submitAuthApply call the identity status endpoint and, on success, open ApproveActivity for
 * result code 110. onActivityResult acts only on that code, and initView must bind every view
 * before the scroll callback or clickView can use them.
 */
package com.telnetor.android.ui.live.pusher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.live.ApproveActivity;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.yalantis.ucrop.R;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.account.AccountService;

import okhttp3.RequestBody;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

public class AnchorAuthActivity extends BaseActivity {

    @APIService
    LiveService liveService;

    public ImageView coverImage;
    public View bottomLayout;

    public TextView submitButton;
    public ImageView agreeCheckBox;
    public View protocolView;
    public boolean agreed = false;

    public View titleLayout;
    public NestedScrollView scrollView;

    public int alphaValue = 0;
    public float alphaFraction = 0;
    public View titleBarBackground;
    public int scrollThreshold;

    // Fades in the title bar background while the content scrolls up to the threshold.
    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldX, int oldY) {
        // Below the threshold, opacity grows linearly with scroll. For example, with a threshold
        // of 150 px and scrollY 75, alphaFraction is 0.5, the view gets 0.5 and the status bar
        // gets (int) 127.5 = 127 on its 0–255 scale.
        if (scrollY < scrollThreshold) {
            alphaFraction = (float) scrollY / scrollThreshold;
            alphaValue = (int) (0xFF * alphaFraction);
            titleBarBackground.setAlpha(alphaFraction);
            StatusBarUtils.setStatusBarAlpha(mContext, alphaValue, null);
        } else {
            // Past the threshold both backgrounds are set fully opaque, so a fling that jumps
            // straight over the threshold still ends at full opacity rather than at the last
            // partial value.
            if (alphaValue <= 0xFF) {
                alphaValue = 0xFF;
                titleBarBackground.setAlpha(1.0f);
                StatusBarUtils.setStatusBarAlpha(mContext, alphaValue, null);
            }
        }
    }

    public final void submitAuthApply() {
        // The status request carries an empty JSON object; onFailure does nothing, so a failed
        // request leaves the page unchanged.
        RequestBody params = RequestBodyFactory.create("{}");
        HttpUtil.request(this, liveService.liveIdentityUserStatus(params), new HttpResponse() {
            @Override
            public void onSuccess(Object result) {
                Intent intent = new Intent();
                intent.setClass(mContext, ApproveActivity.class);
                // Request code 110 is the only one that onActivityResult handles itself.
                startActivityForResult(intent,110);
            }

            @Override
            public void onFailure(HttpCode re) {

            }
        });
    }


    /**
     * Makes the status bar transparent so content draws beneath it, then pushes the title layout
     * and its fading background down by the status bar height so they sit below it. The params
     * objects are edited in place; this runs at the end of initView.
     */
    public final void adjustTopMargin(){
        StatusBarUtils.setTransparent(mContext, null);
        int offsetHeight = ViewUtils.getStatusBarHeight(mContext);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        params.topMargin = offsetHeight;

        params = (RelativeLayout.LayoutParams) titleBarBackground.getLayoutParams();
        params.topMargin = offsetHeight;
    }

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public int getLayout() {
        return 2131493417;
    }

    @Override
    public void initView() {
        setPageTitle("直播权限申请流程");

        coverImage = (ImageView) ViewUtils.findView(this, 2131296654);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        // The cover height scales with screen width, e.g. a 1080 px wide screen gives (int) 1762.5
        // = 1762 px.
        params.height = (int) (ViewUtils.getScreenWidth(mContext) * 1.6319444f);

        bottomLayout = ViewUtils.findView(this, R.id.bottom_bar);

        ImageLoader.loadImage(mContext, IMAGE, coverImage);

        titleLayout = ViewUtils.findView(this, R.id.title_layout);

        submitButton = (TextView) ViewUtils.findView(this, R.id.button);
        submitButton.setOnClickListener(this);

        agreeCheckBox = (ImageView) ViewUtils.findView(this, 2131297094);
        agreeCheckBox.setOnClickListener(this);

        protocolView = ViewUtils.findView(this, 2131299935);
        protocolView.setOnClickListener(this);

        titleBarBackground = ViewUtils.findView(this, 2131301074);
        // The fade distance is 50 dp converted to pixels, so it covers the same physical scroll on
        // every screen density.
        scrollThreshold = ViewUtils.dp2px(mContext, 50);

        scrollView = (NestedScrollView) ViewUtils.findView(this, R.id.scroll_view);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldX, oldY) -> {
            onScrollChanged(view, scrollX, scrollY, oldX, oldY);
        });

        adjustTopMargin();
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        int id = view.getId();
        // Login is checked before the agreement, so a logged-out user is sent to the login link
        // (request 19) whatever the toggle shows.
        if (id == R.id.button) {
            if (!((AccountService) mContext.getService("account")).isLogin()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login"));
                startActivityForResult(intent, 19);
                return;
            }
            if(!agreed){
                ToastUtils.show("认证前需要先确认同意《云帆直播使用协议》");
                return;
            }
            submitAuthApply();

        } else if (id == 2131297094) {
            // agreed starts false, so the first tap ticks the box; the image swaps to match each
            // flip of the flag.
            agreed = !agreed;
            if (agreed) {
                agreeCheckBox.setImageResource(2131231704);
            } else {
                agreeCheckBox.setImageResource(2131231703);
            }
        } else if (id == 2131299935) {
            // The protocol link comes from preferences, defaulting to empty. When none is stored,
            // a config broadcast is sent instead and nothing opens on this tap.
            String protocol = PrefsUtils.getString(mContext,"live_protocol","",null);
            if (!TextUtils.isEmpty(protocol)) {
                goActionPage(protocol);
            } else {
                mContext.sendBroadcast(new Intent("com.telnetor.travel.config"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, such as 19 from login, are left to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            boolean authSuccess =  data.getBooleanExtra("success", false);
            boolean fromActivity =  data.getBooleanExtra("result", false);
            // The page closes only when "success" is true; "result" additionally decides whether
            // the live open-way link is opened first.
            if(authSuccess) {
                if (fromActivity) {
                    goActionPage("telnetor://live/openway");
                }
                mContext.finish();
            }
        }
    }


    private static final String IMAGE = "https://static.yunfan.example/i/03e03bd8a66dff5024611659917010f8-vcKM0a-iAMwbbiChp1@!webp";

}
