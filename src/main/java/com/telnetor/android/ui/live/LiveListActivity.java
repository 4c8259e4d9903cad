/*
 * Live playback screen holding one LivePlaybackFragment under the tag LivePlaybackFragment. Both
 * initView and onNewIntent read roomId, liveId, itemCode and itemType, close any open live room
 * through LiveRoomHelper, and hand the four values to the fragment. A new intent reuses the
 * existing fragment through initArguments when it is found by that tag.
 */
package com.telnetor.android.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.live.fragment.LivePlaybackFragment;


public class LiveListActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_content_base;
    }

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public void initView() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // FLAG_TURN_SCREEN_ON also wakes the screen when this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Closes a room left open elsewhere before playback starts.
        if (LiveRoomHelper.isOpen()){
            LiveRoomHelper.close();
        }
        String roomId = getStringParameter("roomId");
        String liveId = getStringParameter("liveId");
        String itemCode = getStringParameter("itemCode");
        String itemType = getStringParameter("itemType");
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("liveId", liveId);
        bundle.putString("itemCode", itemCode);
        bundle.putString("itemType", itemType);
        // The tag must match the lookup in onNewIntent, or that lookup finds nothing and
        // showContent is called again.
        showContent(0, LivePlaybackFragment.class, bundle, "LivePlaybackFragment");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is cleared after the base back handling has run.
        LiveRoomHelper.setFlag(false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying a data URI update the screen; any other intent leaves the current
        // intent and playback untouched.
        if (intent.getData() != null){
            // Stored as the current intent before the parameter reads below.
            setIntent(intent);
            String roomId = getStringParameter("roomId");
            String liveId = getStringParameter("liveId");
            String itemCode = getStringParameter("itemCode");
            String itemType = getStringParameter("itemType");

            if (LiveRoomHelper.isOpen()){
                LiveRoomHelper.close();
            }
            Bundle bundle = new Bundle();
            bundle.putString("roomId", roomId);
            bundle.putString("liveId", liveId);
            bundle.putString("itemCode", itemCode);
            bundle.putString("itemType", itemType);
            LivePlaybackFragment liveFragment = (LivePlaybackFragment) getSupportFragmentManager().findFragmentByTag("LivePlaybackFragment");
            if (liveFragment != null){
                // An existing fragment gets the new arguments in place instead of being replaced.
                liveFragment.initArguments(bundle);
            }else {
                showContent( 0, LivePlaybackFragment.class, bundle, "LivePlaybackFragment");
            }
        }
    }
}
