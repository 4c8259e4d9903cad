/*
 * Screen for watching a live stream through a single PullLiveFragment. initView keeps the display
 * on, sets up the live room and user manager singletons with the application context, closes any
 * open live room, copies the launch parameters into fields, then broadcasts its launch time and
 * registers a receiver so that other instances close. showPullFragment packs those fields into a
 * bundle and adds or reshows the fragment; onNewIntent refreshes most fields and calls it again
 * when a liveId is present.
 */
package com.telnetor.android.ui.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.liveroom.MLVBLiveRoomImpl;
import com.telnetor.android.liveroom.TCUserMgr;
import com.telnetor.android.ui.live.fragment.PullLiveFragment;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;


public class PullLiveActivity extends BaseActivity {
    public String groupId;
    public String liveId;
    public String roomId;
    public String inviteCode;
    public String inviteTeamId;
    public String liveCutItemId;
    /**
     * Read with a default of 0 when the parameter is absent.
     */
    public int startTime;
    /**
     * Set once in initView and used as this instance's identity in the launch broadcast.
     */
    public long launchTime;
    public boolean gotoUseCoupon;
    public String livePullUrl;
    public String uid;
    /**
     * Created on the first showPullFragment call and reused afterwards.
     */
    public PullLiveFragment pullFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_content_base;
    }

    @Override
    public void setFull() {
        isFull = false;
    }
    public final void showPullFragment() {
        // Only one fragment instance is kept, so repeat calls reuse it.
        if (pullFragment == null) {
            try {
                pullFragment = PullLiveFragment.class.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("liveId", liveId);
        bundle.putString("roomId", roomId);
        bundle.putInt("startTime", startTime);
        bundle.putString("inviteCode", inviteCode);
        bundle.putBoolean("gotoUseCoupon", gotoUseCoupon);
        bundle.putString("livePullUrl", livePullUrl);
        bundle.putString("inviteTeamId", inviteTeamId);
        bundle.putString("liveCutItemId", liveCutItemId);
        bundle.putString("uid", uid);
        bundle.putString("jsonData", jsonData);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first call adds the fragment with its simple class name as tag; later calls only
        // show it again.
        if (!pullFragment.isAdded()) {
            transaction.add(com.view.text.R.id.content, pullFragment, PullLiveFragment.class.getSimpleName());
        } else {
            transaction.show(pullFragment);
        }
        // Arguments are replaced on every call, before the transaction commits.
        pullFragment.setArguments(bundle);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Raw JSON text passed to the fragment as the jsonData argument.
     */
    public String jsonData;

    @Override
    public void initView() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Given the application context so the shared instance keeps no reference to this
        // activity.
        MLVBLiveRoomImpl.sharedInstance(getApplicationContext());

        TCUserMgr.getInstance().initContext(getApplicationContext());

        // Closes a room left open before this stream starts.
        if (LiveRoomHelper.isOpen()){
            LiveRoomHelper.close();
        }
        groupId = getStringParameter("groupId");
        liveId = getStringParameter("liveId");
        roomId = getStringParameter("roomId");
        startTime = getIntParameter("startTime", 0);
        inviteCode = getStringParameter("inviteCode");
        livePullUrl = getStringParameter("livePullUrl");
        inviteTeamId = getStringParameter("inviteTeamId");
        liveCutItemId = getStringParameter("liveCutItemId");
        uid = getStringParameter("uid");
        jsonData = getStringParameter("jsonData");

        // The timestamp works as this instance's id: the broadcast goes out before the receiver is
        // registered, and if it still reaches this instance, its equal time leaves it open.
        launchTime = System.currentTimeMillis();
        Intent intent = new Intent("com.telnetor.android.live");
        intent.putExtra("time", launchTime);
        sendBroadcast(intent);
        registerLiveReceiver();
        showPullFragment();

    }
    @Override
    public void onBackPressed() {
        // Back finishes the screen only while pullFragment is null; otherwise this method does
        // nothing.
        if (pullFragment == null) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerLiveReceiver in initView and uses the same mContext.
        if (liveReceiver != null) {
            mContext.unregisterReceiver(liveReceiver);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads come from the new intent.
        setIntent(intent);
        groupId = getStringParameter(intent, "groupId");
        liveId = getStringParameter(intent, "liveId");
        roomId = getStringParameter(intent, "roomId");
        // gotoUseCoupon falls back to false and startTime to 0 when the new intent lacks them.
        gotoUseCoupon = getBooleanParameter("gotoUseCoupon", false);
        startTime = getIntParameter("startTime", 0);
        inviteCode = getStringParameter(intent, "inviteCode");
        inviteTeamId = getStringParameter(intent, "inviteTeamId");
        liveCutItemId = getStringParameter(intent, "liveCutItemId");
        livePullUrl = getStringParameter(intent, "livePullUrl");
        uid = getStringParameter(intent, "uid");

        if (LiveRoomHelper.isOpen()) {
            LiveRoomHelper.close();
        }
        // Without a liveId the fields still update but the fragment is not refreshed.
        if (!TextUtils.isEmpty(liveId)) {
            showPullFragment();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    // Closes this screen when another instance announces a newer launch time
    public BroadcastReceiver liveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Analytics hook, called for every broadcast before the action is checked.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            String action = intent.getAction();
            // A broadcast without a time extra reads as 0.
            long time = intent.getLongExtra("time", 0);
            if (TextUtils.equals("com.telnetor.android.live", action)) {
                // Any launch time other than this instance's own, earlier or later, closes this
                // screen; for example a newer instance started at 1000 closes one started at 900,
                // and its own broadcast with 1000 is ignored.
                if (time != launchTime) {
                    finish();
                }
            }
        }
    };

    /**
     * Listens only for the action initView broadcasts; registered on mContext and unregistered in
     * onDestroy.
     */
    public final void registerLiveReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.live");
        mContext.registerReceiver(liveReceiver, intentFilter);
    }
}
