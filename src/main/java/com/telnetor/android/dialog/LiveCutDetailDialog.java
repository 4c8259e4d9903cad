/*
 * Shows a full-width bottom sheet, three quarters of the screen tall, that hosts a
 * LiveCutDetailFragment for one bargain item. setupData creates the fragment and passes it the
 * liveCutItemId, the CutDetailListener and a reference back to this dialog, then adds it into
 * root_view. updateItem later forwards status changes to that fragment. setListener must be called
 * before setupData, because the listener is copied into the fragment only at that point.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.aliyun.snap.R;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.live.bean.LiveItemBean;
import com.telnetor.android.ui.live.fragment.LiveCutDetailFragment;

import com.telnetor.android.util.ViewUtils;

public class LiveCutDetailDialog extends BaseDialogFragment {

    public LiveCutDetailFragment detailFragment;
    public CutDetailListener listener;
    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogHeight() {
        // The height is 3/4 of the screen height plus the status bar height, truncated. For
        // example, a 2000px screen with an 80px status bar gives 3 * 2080 / 4 = 1560px.
        return (int) (3f * (ViewUtils.getScreenHeight(activity) + ViewUtils.getStatusBarHeight(activity)) / 4f);
    }

    @Override
    public int getDialogTheme() {
        return R.style.BottomSheetStyleNotAnimation;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_cut_detail;
    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) { }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public void setupData(Bundle bundle) {
        String liveCutItemId = bundle.getString("liveCutItemId");
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        detailFragment = null;
        // If reflective creation fails, detailFragment stays null, nothing is added, and
        // updateItem does nothing.
        try {
            detailFragment = LiveCutDetailFragment.class.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) { }
        if (detailFragment != null) {
            Bundle params = new Bundle();
            params.putString("liveCutItemId", liveCutItemId);
            detailFragment.setArguments(params);
            detailFragment.setActionListener(listener);
            detailFragment.setCutDialog(this);
            transaction.add(R.id.root_view, detailFragment, "LiveCutDetailFragment");
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state, at the cost of the fragment not being restored from that saved state.
            transaction.commitAllowingStateLoss();
        }
    }

    public void updateItem (String status, LiveItemBean item) {
        if (detailFragment != null) {
            detailFragment.onItemUpdated(status, item);
        }
    }

    public void setListener(CutDetailListener listener) {
        this.listener = listener;
    }

    public interface CutDetailListener {
        void onCut(String liveCutItemId);
        void onBuy(String liveCutItemId);
        void onWant(String liveCutItemId);
        void onRemind(String liveCutItemId);
        void onShare(String liveCutItemId, ShareModel shareModel);
    }
}
