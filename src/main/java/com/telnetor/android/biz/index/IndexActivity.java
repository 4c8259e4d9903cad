package com.telnetor.android.biz.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.dialog.HongbaoDialog;
import com.telnetor.android.biz.discover.fragment.IndexDiscoverFragment;
import com.telnetor.android.biz.index.bean.IndexButtonBean;
import com.telnetor.android.biz.index.bean.IndexIconBean;
import com.telnetor.android.biz.index.fragment.IndexFragment;
import com.telnetor.android.biz.message.bean.MessageCountBean;
import com.telnetor.android.biz.message.fragment.IndexMessageFragment;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.model.TravelConfig;
import com.telnetor.android.biz.my.fragment.PersonalFragment;
import com.telnetor.android.biz.nice.NiceHostFragment;
import com.telnetor.android.biz.travels.VideoTravelActivity;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.account.AccountService;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.GroupsPreferences;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.NestRadioGroup;
import com.telnetor.android.widget.floatview.FloatViewManager;
import com.telnetor.video.common.ActivityResultCodes;
import com.telnetor.video.common.VideoStorage;
import com.telnetor.video.result.RecordResult;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.google.common.io.Files;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;

/**
 * 用来托管主页几个tab的fragment
 */
public class IndexActivity extends BaseActivity {
    private static boolean exitPending = false;
    private FragmentManager fragmentManager;

    RadioButton currentRadio, previousRadio;
    NestRadioGroup tabGroup;
    ImageView floatIconView;
    HongbaoDialog floatIconDialog;

    //消息红点
    private ImageView redPointIcon;
    private RelativeLayout hongbaoLayout;
    Fragment currentFragment;
    private FloatViewManager floatBearView;

    //跳转前的按钮
    private IndexButtonBean pendingButton;

    private int[] tabIds = {R.id.rb_attention, R.id.rb_atme, R.id.rb_nice, R.id.message_button, R.id.rb_comment};

    //消息，接收刷新红点的广播
    private MessageReceiver messageReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.index_layout;
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(this);

        fragmentManager = getSupportFragmentManager();
        floatBearView = new FloatViewManager(this);
        floatBearView.setClickListener(this);
        tabGroup = ViewUtils.findViewInActivity(this, R.id.rg_tab);

        tabGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                currentRadio = (RadioButton) ViewUtils.findViewInActivity(IndexActivity.this, checkedId);
                Logger.info("=====checkId===" + checkedId);
                if (R.id.rb_message == checkedId && !((AccountService) getService("account")).isLoggedIn()) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 20);
                    currentRadio.setChecked(false);
                    previousRadio.setChecked(true);
                } else {
                    previousRadio = currentRadio;
                    Fragment fragment = getFragmentForTab(checkedId);
                    Logger.info("==fragment==" + fragment);
                    showFragment(fragment);
                }
            }
        });

        redPointIcon = ViewUtils.findViewInActivity(this, R.id.red_point_icon);
        init();
        findViewById(R.id.rb_attention).performClick();

        registerMessageReceiver();
        fetchMessageCount();
        messageHandler.sendEmptyMessageDelayed(1, 1500);
        messageHandler.sendEmptyMessageDelayed(2, 1500);
        messageHandler.sendEmptyMessageDelayed(3, 1500);

        hongbaoLayout = ViewUtils.findViewInActivity(this, R.id.hongbao_layout);
        hongbaoLayout.setOnClickListener(this);
        floatIconView = ViewUtils.findViewInActivity(this, R.id.index_float_icon);

        setUnicornListenerEnabled(true);
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        Logger.error("===view===" + v);
        switch (v.getId()) {
            case R.id.get_pass_card:
            case R.id.has_pass_card:
                handlePassCardClick((IndexButtonBean) v.getTag());
                break;

            case R.id.close_dialog:
                floatIconDialog.dismiss();
                break;

            case R.id.hong_content:
                floatIconDialog.dismiss();
                break;

            case R.id.hongbao_layout:
            case R.id.float_bear_id:
                TravelConfig config = CBKApplication.getInstance().getServiceManager().getTravelConfig();
                Logger.error("====config===" + config);
                if (config != null && config.floatIcon != null) {
                    showFloatIconDialog(config.floatIcon);
                    recordEvent("float_icon", "");
                }
                break;
        }
    }

    /**
     * 初始化tab fragment
     */
    private void init() {
        tabFragments.add(new IndexFragment());
        tabFragments.add(IndexDiscoverFragment.newInstance(false,"",""));
        tabFragments.add(new NiceHostFragment());
        tabFragments.add(new IndexMessageFragment());
        tabFragments.add(new PersonalFragment());
    }

    ArrayList<Fragment> tabFragments = new ArrayList<>();

    public Fragment getFragmentForTab(int checkedId) {
        Fragment fragment = null;
        switch (checkedId) {
            case R.id.rb_attention:
                logEvent("index_tab");
                fragment = tabFragments.get(0);
                break;
            case R.id.rb_atme:
                HashMap<String, String> map = new HashMap<>();
                String cityId = AppPreferences.getInstance(activity).getString("cityId", "");
                if (!TextUtils.isEmpty(cityId)) {
                    map.put("cityid", cityId);
                }
                String jsonData = gson.toJson(map);
                Logger.info("====jsonData===" + jsonData);
                recordEvent("discover_channel", jsonData);
                logEvent("search_tab");
                fragment = tabFragments.get(1);
                break;
            case R.id.rb_nice:
                fragment = tabFragments.get(2);
                map = new HashMap<>();
                cityId = AppPreferences.getInstance(activity).getString("cityId", "");
                if (!TextUtils.isEmpty(cityId)) {
                    map.put("cityid", cityId);
                }

                jsonData = gson.toJson(map);
                recordEvent("items_channel", jsonData);
                Logger.error("======ITEMS_CHANNEL======" + jsonData);
                break;
            case R.id.rb_message:
                fragment = tabFragments.get(3);
                redPointIcon.setVisibility(View.GONE);
                break;
            case R.id.rb_comment:
                logEvent("mine_tab");
                fragment = tabFragments.get(4);
                break;
        }

        return fragment;
    }

    public void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //设置什么时候自动刷新
            if (fragment instanceof PersonalFragment) {
                ((PersonalFragment) fragment).scheduleRefresh();
            }

            if (currentFragment == null) {
                transaction.add(R.id.content, fragment).commit();
            } else if (!fragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.content, fragment).commit();
            } else {
                transaction.hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    private long inviteDialogInterval = 30 * 24 * 60 * 60 * 1000L;//默认一个月

    Handler backPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending = false;
        }
    };

    /**
     * 七鱼的未读消息监听
     */
    private UnreadCountChangeListener unicornUnreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            Logger.error("==count===" + count);
            //告知刷新红点
            messageHandler.sendEmptyMessageDelayed(3, 100);
        }
    };


    /**
     * 设置监听是否可用
     */
    private void setUnicornListenerEnabled(boolean enabled) {
        if (unicornUnreadListener != null) {
            Unicorn.addUnreadCountChangeListener(unicornUnreadListener, enabled);
        }
    }

    private int totalUnreadCount = 0;
    private int sysMessageCount = 0;
    private int userMessageCount = 0;
    private int unicornUnreadCount = 0;
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 汇聊
                    if (RongIM.getInstance() != null) {
                        totalUnreadCount = RongIM.getInstance().getTotalUnreadCount();
                    }
                    break;
                case 2: //系统
                    sysMessageCount = GroupsPreferences.getInstance(activity).getInt("sysCount", 0);
                    userMessageCount = GroupsPreferences.getInstance(activity).getInt("userCount", 0);
                    break;
                case 3:
                    unicornUnreadCount = Unicorn.getUnreadCount();
                    break;
                case 10:
                    fetchMessageCount();
                    return;
            }

            if (totalUnreadCount + sysMessageCount + userMessageCount + unicornUnreadCount > 0) {
                if (R.id.rb_message != tabGroup.getCheckedRadioButtonId()) {
                    tabGroup.getCheckedRadioButtonId();
                    redPointIcon.setVisibility(View.VISIBLE);
                } else {
                    redPointIcon.setVisibility(View.GONE);
                }
            } else {
                redPointIcon.setVisibility(View.GONE);
            }
        }
    };


    Handler messagePollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            messagePollHandler.removeMessages(0);
            fetchMessageCount();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == 20) {
                RadioButton button = ViewUtils.findViewInActivity(this, R.id.rb_message);
                button.setChecked(true);
            }

            if (requestCode == 44) {
                openButtonUrl(pendingButton);
                Logger.info("====requestCode===" + requestCode);
            }
            if (requestCode == ActivityResultCodes.RECORD_VIDEO_REQUEST) {
                RecordResult result = new RecordResult(data);
                String videoPath = result.getVideoPath();
                String[] images = result.getImagePaths();
                int length = result.getLength();
                try {
                    Files.copy(new File(videoPath), new File(VideoStorage.getVideoDir(activity) + File.separator + "video.mp4"));
                    for (int i = 0; i < images.length; i++) {
                        Files.copy(new File(images[i]), new File(VideoStorage.getVideoDir(activity) + File.separator + i + ".png"));
                    }
                } catch (IOException e) {
                    ViewUtils.showToast(activity, "视频存放失败");
                    e.printStackTrace();
                    return;
                }
                QupaiManager.getQupaiService(activity).deleteDraft(activity, data);
                Intent intent = new Intent(activity, VideoTravelActivity.class);
                intent.putExtra("videoPath", VideoStorage.getVideoDir(activity));
                intent.putExtra("videoLength", length);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (messageReceiver != null) {
            activity.unregisterReceiver(messageReceiver);
        }
        setUnicornListenerEnabled(false);
        messagePollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                break;
            default:
                isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            ViewUtils.showToast(this, "再按一次退出示例应用");
            backPressHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
        }
    }

    /**
     * 广播接受消息
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("telnetor.message.action")) {
                messageHandler.sendEmptyMessageDelayed(1, 1500);
            }

            if (TextUtils.equals("com.telnetor.refresh.getmessage", action)) {
                messagePollHandler.removeMessages(0);
                fetchMessageCount();
            }

            if (TextUtils.equals("com.telnetor.read.group.message", action)) {
                messageHandler.sendEmptyMessage(1);
            }

            if (TextUtils.equals("com.telnetor.read.system.user.message", action)) {
                messageHandler.sendEmptyMessage(2);
            }

            if (TextUtils.equals("com.telnetor.android.logout", action)) {
                totalUnreadCount = 0;
                sysMessageCount = 0;
                userMessageCount = 0;
                redPointIcon.setVisibility(View.GONE);
            }

            if (TextUtils.equals("com.telnetor.travel.config", action)) {
                Logger.error("=======time1===" + System.currentTimeMillis());
                inviteDialogHandler.sendEmptyMessage(0);
            }
        }
    }

    Handler inviteDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshFloatIcon();
            long time = AppPreferences.getInstance(activity).getLong("invite_dialog_time", 0L);
            Logger.error("======time===" + time);
            Map<String, String> urlList = null;
            if (CBKApplication.getInstance().getServiceManager().getTravelConfig() != null) {
                urlList = CBKApplication.getInstance().getServiceManager().getTravelConfig().h5Url;
            }

            if ((System.currentTimeMillis() - time > inviteDialogInterval) && urlList != null && !TextUtils.isEmpty(urlList.get("myInvitationReward"))) {
                AppPreferences.getInstance(activity).putLong3("invite_dialog_time", System.currentTimeMillis());
            }
        }
    };


    /**
     * 请求消息数
     */
    private void fetchMessageCount() {
        String path = ApiEndpoints.newMsgCountPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, path);

        AppStringRequest request = new AppStringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info("=====response===" + response);
                        try {
                            ResponseEntity<MessageCountBean> responseEntity = gson.fromJson(response, new TypeToken<ResponseEntity<MessageCountBean>>() {
                            }.getType());
                            if (responseEntity != null && responseEntity.code == 200) {
                                MessageCountBean bean = responseEntity.data;
                                if (bean == null)
                                    return;
                                GroupsPreferences.getInstance(activity).putInt2("sysCount", bean.newSysMsgCount);
                                GroupsPreferences.getInstance(activity).putInt2("userCount", bean.newUserMsgCount);
                                int unicornMessageCount = Unicorn.getUnreadCount();
                                if (bean.newSysMsgCount > 0 || bean.newUserMsgCount > 0 || unicornMessageCount > 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.telnetor.refress.message");
                                    activity.sendBroadcast(intent);
                                }
                                messageHandler.sendEmptyMessageDelayed(2, 1000);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.info("===volleyError===" + volleyError);
                    }
                });
        Logger.info("===url=====" + url);
        requestQueue.cancelAll(url);
        requestQueue.add(request);
        messagePollHandler.sendEmptyMessageDelayed(0, 300000L);
    }

    /**
     * 注册消息接受器
     */
    private void registerMessageReceiver() {
        Logger.error("=======registerReciever=======");
        IntentFilter filter = new IntentFilter();
        filter.addAction("telnetor.message.action");
        filter.addAction("com.telnetor.android.logout");
        filter.addAction("com.telnetor.refresh.getmessage");
        filter.addAction("com.telnetor.read.group.message");
        filter.addAction("com.telnetor.read.system.user.message");
        filter.addAction("com.telnetor.travel.config");
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver();
        }
        activity.registerReceiver(messageReceiver, filter);
    }

    /**
     * 按钮点击 之后 上传
     */
    private void reportButtonClick(IndexButtonBean buttonBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("destination", buttonBean.url);
        map.put("destinationType", buttonBean.actionType + "");
        map.put("clickItem", buttonBean.text + "");
        map.put("itemPageType", buttonBean.buttonType + "");
        map.put("queryId", buttonBean.queryId);
        sendRequest(map);
    }

    private void handlePassCardClick(IndexButtonBean button) {
        if (button != null) {
            try {
                if (button.needLogin && !CBKApplication.getInstance().getAccountService().isLoggedIn()) {
                    floatIconDialog.dismiss();
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://login")), 44);
                    pendingButton = button;
                    return;
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("action", button.text);

                String jsonData = gson.toJson(map);
                Logger.info("====jsonData===" + jsonData);
                recordEvent("float_icon_action", jsonData);
                openButtonUrl(button);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        floatIconDialog.dismiss();
    }

    private void openButtonUrl(IndexButtonBean button) {
        try {
            MaterialShowcaseSequence mShowcaseView = new MaterialShowcaseSequence(this, "badge");
            Logger.error("====isFirst===" + mShowcaseView.hasFired());
            Logger.info("====index===" + button.index);
            reportButtonClick(button);
            button.url = button.url.replace("_queryId__", button.queryId);
            Logger.error("=====button===" + button.url);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(button.url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新浮层
     */
    private void refreshFloatIcon() {
        AppPreferences.getInstance(activity).getBoolean("pass_card_first", true);
        TravelConfig config = CBKApplication.getInstance().getServiceManager().getTravelConfig();
        if (config != null && config.floatIcon != null && config.floatIcon.needAppear) {
            floatBearView.show();
            if (!TextUtils.isEmpty(config.floatIcon.iconImageAndroid)) {
                ImageLoaderManager.getInstance().loadImage(config.floatIcon.iconImageAndroid, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean b) {
                        if (response.getBitmap() != null) {
                            floatIconView.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        } else {
            floatBearView.show();
            hongbaoLayout.setVisibility(View.GONE);
        }
    }

    private void showFloatIconDialog(IndexIconBean button) {
        String queryId = DateUtils.getQueryId(activity);
        floatIconDialog = new HongbaoDialog();
        floatIconDialog.getGravity();
        floatIconDialog.setClickListener(this);
        floatIconDialog.setIndexIcon(button);
        floatIconDialog.setQueryId(queryId);

        floatIconDialog.show(fragmentManager, "floatIconDialog");
        reportIconClick(queryId, button);
    }

    private void reportIconClick(String queryId, IndexIconBean button) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clickItem", button.iconText + "");
        map.put("itemPageType", button.iconType + "");
        map.put("queryId", queryId);
        sendRequest(map);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFloatIcon();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
}
