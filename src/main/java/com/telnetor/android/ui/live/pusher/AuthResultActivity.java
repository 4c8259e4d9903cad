/*
 * Runs identity verification after the user has entered their details. On the first resume it
 * uploads the file at authPath, then sends the ID number, name and uploaded URL to the identity
 * auth endpoint while a ten-second countdown tip runs. Upload failure or either request outcome
 * stops the countdown and calls showAuthResult, which reveals the action button and stores the
 * success flag in its tag. The button and the back key both finish with RESULT_OK and the extras
 * isAuthing, success and result, and result is true only for the button. The static invoke*
 * helpers just forward to the instance methods from the callbacks.
 */
package com.telnetor.android.ui.live.pusher;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.net.AuthStateManager;
import com.telnetor.android.net.AuthStateManager.AuthStateListener;
import com.telnetor.android.net.FileUploader;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.trs.app.aim_tip.R;

import com.telnetor.android.upload.UploadCallback;

import okhttp3.RequestBody;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AuthResultActivity extends BaseActivity {

    @APIService
    LiveService liveService;

    public UploadCallback uploader;

    public ImageView iconView;
    public TextView titleView;
    public TextView tipsView;
    public TextView actionButton;

    public boolean started = false;
    public Timer countdownTimer;
    public CountdownTask countdownTask;
    /**
     * The %s slot inside this HTML fragment is filled with the remaining seconds, so only the
     * number is coloured.
     */
    public String countdownTemplate = "请耐心等待，剩余认证时间<font color='#ff9933'> %s s</font>";
    /**
     * Decremented once per timer tick; startUpload first shows 10 before any tick.
     */
    public int remainingSeconds = 10;

    public boolean isAuthing = true;
    public boolean authSuccess = false;

    public String authPath;
    public String authName;
    public String authIds;

    /**
     * Registered in initView and removed in onDestroy; every auth change simply triggers
     * AuthStateManager.refresh.
     */
    public AuthStateListener authListener = new AuthStateListener() {
        @Override
        public void onAuthChanged() {
            AuthStateManager.refresh();
        }
    };

    public final void startCountdown() {
        // The null check keeps repeated calls from starting a second timer. It is a daemon timer
        // whose first tick comes after one second, then one every second.
        if (countdownTimer == null) {
            countdownTimer = new Timer(true);
            countdownTask = new CountdownTask();
            countdownTimer.schedule(countdownTask, 1000, 1000);
        }
    }

    public final void stopCountdown() {
        if (countdownTimer != null) {
            // Cancelling stops all further ticks of CountdownTask.
            countdownTimer.cancel();
        }
    }

    public final void uploadAuthInfo(String url) {
        Map<String, String> infos = new HashMap();
        // Only non-empty values are sent, nested under "from", e.g.
        // {"from":{"idCardNum":…,"idCardname":…,"imageUrl":…}}; json stays null when all three are
        // empty.
        if (!TextUtils.isEmpty(authIds)) {
            infos.put("idCardNum", authIds);
        }
        if (!TextUtils.isEmpty(authName)) {
            infos.put("idCardname", authName);
        }
        if (!TextUtils.isEmpty(url)) {
            infos.put("imageUrl", url);
        }
        String json = null;
        if (!infos.isEmpty()) {
            Map params = new HashMap();
            params.put("from", infos);
            json = JsonUtils.toJson(params);
        }

        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.liveIdentityAuth(body), new HttpResponse() {
            @Override
            public void onSuccess(Object result) {
                cancelCountdown();
                invokeShowAuthResult(AuthResultActivity.this, true, true);
            }

            @Override
            public void onFailure(HttpCode re) {
                    cancelCountdown();
                    // A positive error code is shown with the "try again later" tip (requested =
                    // true); any other failure hides the tip.
                    if(re.getErrCode() > 0) {
                        invokeShowAuthResult(AuthResultActivity.this, false, true);
                    } else{
                        invokeShowAuthResult(AuthResultActivity.this, false, false);
                    }
            }
        });
    }

    public final void updateCountdownText(int secords) {
        // Zero or below falls back to the plain waiting text. After ten ticks the value reaches 0,
        // and further ticks before cancellation keep it there.
        if (secords > 0) {
            String text = String.format(countdownTemplate, secords);
            ViewUtils.setHtmlText(tipsView, text);
        } else {
            tipsView.setText("请耐心等待");
        }
    }

    public final void showAuthResult(boolean success, boolean requested) {
        actionButton.setVisibility(View.VISIBLE);
        authSuccess = success;
        isAuthing = false;
        // clickView reads this tag back as the Boolean success flag.
        actionButton.setTag(success);
        if (success) {
            iconView.setImageResource(2131231908);
            titleView.setText("认证成功");
            titleView.setTextColor(ContextCompat.getColor(mContext, 2131099919));

            tipsView.setText("你已成为云帆主播，快去开启直播吧～");
            tipsView.setVisibility(View.VISIBLE);

            actionButton.setText("开始直播");
            actionButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            actionButton.setBackgroundResource(2131231130);
        } else {
            iconView.setImageResource(2131231737);
            titleView.setText("认证失败, 请重新认证");
            titleView.setTextColor(ContextCompat.getColor(mContext, 2131099792));

            // requested decides whether the failure explanation is shown or the tip is hidden
            // altogether.
            if (requested) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText("当前系统原因暂时未能进行认证，请您稍后再试");
            } else {
                tipsView.setVisibility(View.GONE);
            }

            actionButton.setText("重新审核");
            actionButton.setTextColor(ContextCompat.getColor(mContext, 2131099919));
            actionButton.setBackgroundResource(2131232185);
        }
    }

    private void cancelCountdown() {
        stopCountdown();
    }

    private void dismissDialog() {
        dismissToastDialog();
    }

    private static void invokeDismissDialog(AuthResultActivity context){
        context.dismissDialog();
    }

    private static void invokeShowAuthResult(AuthResultActivity context, boolean success, boolean requested) {
        context.showAuthResult(success, requested);
    }

    private static void invokeUpdateCountdownText(AuthResultActivity context, int secords) {
        context.updateCountdownText(secords);
    }

    private static void invokeUploadAuthInfo(AuthResultActivity context, String url){
        context.uploadAuthInfo(url);
    }

    private static void cancelCountdown(AuthResultActivity context) {
        context.cancelCountdown();
    }

    // Counts the remaining seconds down once per second and refreshes the tip on the UI thread.
    public class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // The decrement runs on the timer's thread, while the text update is posted to the UI
            // thread because views may only be touched there.
            remainingSeconds--;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateText();
                }
            });
        }

        private void updateText() {
            invokeUpdateCountdownText(AuthResultActivity.this, remainingSeconds);
        }
    }

    public final void startUpload(String path) {
        // Puts the screen into its in-progress state, showing the initial count and hiding the
        // action button until a result arrives.
        titleView.setText("认证中");
        tipsView.setVisibility(View.VISIBLE);
        updateCountdownText(remainingSeconds);
        startCountdown();

        iconView.setImageResource(2131231646);

        actionButton.setVisibility(View.GONE);

        uploader = new UploadCallback() {
            @Override
            public void onSuccess(String url, int w, int h) {
                // An empty URL sends nothing, so the screen stays in its in-progress state with
                // the countdown still ticking.
                if(!TextUtils.isEmpty(url)){
                    invokeUploadAuthInfo(AuthResultActivity.this, url);
                }
            }

            @Override
            public void onFailure(String re) {
                ToastUtils.show("上传失败");
                // On upload failure the dialog is dismissed, the countdown stopped and failure
                // shown without the explanatory tip.
                invokeDismissDialog(AuthResultActivity.this);
                cancelCountdown(AuthResultActivity.this);
                invokeShowAuthResult(AuthResultActivity.this, false, false);
            }
        };

        FileUploader fileUploader = new FileUploader(path, uploader);
        fileUploader.upload();
    }

    @Override
    public int getLayout() {
        return 2131493425;
    }

    @Override
    public void initView() {
        setPageTitle("主播认证");

        iconView = (ImageView) ViewUtils.findView(this, com.view.text.R.id.icon);
        titleView = (TextView) ViewUtils.findView(this, 2131300803);
        tipsView = (TextView) ViewUtils.findView(this, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        actionButton = (TextView) ViewUtils.findView(this, R.id.button);

        // Values come from the launch parameters; note the key "authIDs" differs in case from the
        // field name.
        authPath = getStringParameter("authPath");
        authName = getStringParameter("authName");
        authIds = getStringParameter("authIDs");

        AuthStateManager.addListener(authListener);

        // isAuthing is still true here, so back carries that tag until a result is shown.
        back.setTag(isAuthing);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        int id = view.getId();
        if (id == R.id.button) {
            Boolean success = (Boolean) view.getTag();
            Intent intent = new Intent();
            intent.putExtra("isAuthing", isAuthing);
            intent.putExtra("success", success);
            // result true marks a button press; onBackPressed sends false, which keeps the caller
            // from opening the live link.
            intent.putExtra("result", true);
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super; it always finishes with RESULT_OK, reporting the current
        // authSuccess, which stays false until a successful result.
        Intent intent = new Intent();
        intent.putExtra("isAuthing", isAuthing);
        intent.putExtra("success", authSuccess);
        intent.putExtra("result", false);
        mContext.setResult(Activity.RESULT_OK, intent);
        mContext.finish();
    }

    @Override
    public void onDestroy() {
        // Stopping the timer keeps ticks from posting UI updates after destruction; the upload
        // callback reference is dropped and the auth listener unregistered before the base
        // teardown.
        cancelCountdown();
        if(uploader != null){
            uploader = null;
        }
        AuthStateManager.removeListener(authListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The started flag limits the upload to the first resume, so returning from the background
        // does not upload again.
        if (!started) {
            started = true;
            startUpload(authPath);
        }
    }

}
