/*
 * Handles a tap on a push notification. onCreate calls handleOpenClick, which reads the
 * notification JSON from the intent's data URI or its JMessageExtra extra and passes the n_extras
 * field to openNotify. openNotify picks a target URL, broadcasts the message id, and starts the
 * home screen and then the target. The click is then reported to JPush. Each branch after the
 * null-intent check ends in finish.
 */
package com.telnetor.android.push.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.telnetor.android.app.CBKApplication;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理推送通知的点击，解析通知内容后打开对应页面并上报通知打开事件
 */
public class OpenClickActivity extends Activity {

    private static final String TAG = "OpenClickActivity";

    /**
     * Keys of the notification JSON; rom_type holds the numeric channel code that is reported back
     * with the click.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    /**
     * Blank view set as content so the activity has a window while it handles the click.
     */
    private TextView mTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTextView = new TextView(this);
        setContentView(mTextView);

        handleOpenClick();
    }

    /**
     * Only forwards the intent to the analytics push tracker; handleOpenClick runs from onCreate
     * alone, so a new intent delivered to a live instance is not processed again.
     */
    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this,intent);
    }

    /**
     * 处理点击事件
     */
    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");

        // Clears the launcher badge first, even when the intent later turns out to be null.
        JPushInterface.setBadgeNumber(getApplicationContext(), 0);
        Intent intent = getIntent();
        if(intent == null){
            return;
        }

        // The data URI is preferred as the payload; the JMessageExtra extra is used only when the
        // URI is absent or empty.
        String data = intent.getData()!=null ? getIntent().getData().toString() :null;

        if (TextUtils.isEmpty(data) && getIntent().getExtras()!=null) {
            data = getIntent().getExtras().getString("JMessageExtra");
        }

        Log.w(TAG, "msg content is " + data);
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }

        try {
            JSONObject contentJson = new JSONObject(data);
            String msgID = contentJson.optString(KEY_MSGID);
            // optInt gives 0 when rom_type is missing. The int is turned into a string, parsed
            // back and narrowed to a byte, so 8 stays 8.
            String typeStr = contentJson.optInt(KEY_WHICH_PUSH_SDK) + "";
            byte rommID = ((byte) Integer.parseInt(typeStr));
            String title = contentJson.optString(KEY_TITLE);
            String content = contentJson.optString(KEY_CONTENT);
            String extra = contentJson.optString(KEY_EXTRAS);
            // Navigation runs before the open is reported; a missing n_extras arrives as an empty
            // string, which openNotify ignores.
            openNotify(extra);
            JPushInterface.reportNotificationOpened(this, msgID, rommID);
            finish();
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
            finish();
        }

    }

    /** 打开通知处理逻辑
     * @param extra 通知附加字段
     */
    private void openNotify(String extra) {
        try {
            if (TextUtils.isEmpty(extra)){
                return;
            }
            String actionUrl = "";
            String msgId = "";

            if (!TextUtils.isEmpty(extra)) {
                // A popup type whose bizInfo has a non-empty rightButtonAction wins; otherwise the
                // top-level action is used.
                Map<String, Object> map = JsonUtils.fromJson(extra, Map.class);
                if (map != null) {
                    try {
                        // A cast failure in the popup branch is caught here, which leaves
                        // actionUrl empty so the plain action lookup still runs.
                        if (map.containsKey("type") && TextUtils.equals((String) map.get("type"), "popup")) {// 针对于弹框有确定按钮有跳转
                            if (map.containsKey("bizInfo") && map.get("bizInfo") != null) {
                                Map<String, Object> bizInfoMap = (Map<String, Object>) map.get("bizInfo");
                                if (bizInfoMap != null && bizInfoMap.containsKey("rightButtonAction")) {
                                    if (!TextUtils.isEmpty((String) bizInfoMap.get("rightButtonAction"))){
                                        actionUrl = (String) bizInfoMap.get("rightButtonAction");
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(actionUrl)) {
                        if (map.containsKey("action")) {
                            actionUrl = (String) map.get("action");
                        }
                    }
                    if (map.containsKey("msgId")) {
                        msgId = (String) map.get("msgId");
                    }
                }
            }
            if (TextUtils.isEmpty(actionUrl)) {
                actionUrl = "telnetor://home";
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse(actionUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Home starts before the target so the target opens after it. NEW_TASK is required
            // because both start from the application context, and a failure of either start is
            // only logged.
            try {
                if (!TextUtils.isEmpty(msgId)) {
                    Intent intentLog = new Intent("com.telnetor.push.log");
                    intentLog.putExtra("msgId", msgId);
                    CBKApplication.getInstance2().sendBroadcast(intentLog);
                }

                //跳转到主页面
                goHomeActivity(CBKApplication.getInstance2());
                //跳转到详情页面
                CBKApplication.getInstance2().startActivity(intent);
            } catch (Exception e) {
                Log.w(TAG, "open notification error", e);
            }
        } catch (Throwable e) {
            // Catches anything else, such as a non-string action failing its cast; the method then
            // ends without navigation.
            Log.w(TAG, "open notification error", e);
        }
    }

    private void goHomeActivity(Context context){
        Intent intentNew = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://index"));
        intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentNew);
    }

    /**
     * Maps the byte channel code to a short SDK name; 0 and any unlisted code fall back to jpush.
     */
    private String getPushSDKName(byte rommID) {

        String name ;
        switch (rommID) {
            case 1://XIAOMI_PUSH
                name = "xiaomi";
                break;
            case 4://OPPO_PUSH
                name = "oppo";
                break;
            case 2://HUAWEI_PUSH
                name = "huawei";
                break;
            case 3://MEIZU_PUSH
                name = "meizu";
                break;
            case 5://VIVO_PUSH
                name = "vivo";
                break;
            case 8://FCM_PUSH
                name = "fcm";
                break;
            case 0:
            default:
                name = "jpush";
                break;
        }

        return name;
    }
}
