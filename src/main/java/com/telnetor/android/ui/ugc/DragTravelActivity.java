/*
 * Lets the user reorder a list of places passed in by the launching intent by dragging rows, then
 * hands the places list back as the activity result when the top-right button is tapped. initView
 * loads the "places" extra, builds the adapter and attaches an ItemTouchHelper driven by the drag
 * callback, shows the done button, and finally shows a guide. The guide needs prepareGuideDialog
 * before showGuideDialog, and dismissing it turns off a stored preference flag.
 */
package com.telnetor.android.ui.ugc;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.dialog.FullDialog;
import com.telnetor.android.ui.ugc.adapter.DragTravelAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.store.prefs.PrefsUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class DragTravelActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public TextView bt_done;
    public DragTravelAdapter dragTravelAdapter;
    /**
     * Replaced in initView by the intent extra, which is null when the launching intent has no
     * "places" extra.
     */
    public ArrayList places = new ArrayList<>();

    public ItemTouchHelper itemTouchHelper;
    public ItemDragAndSwipeCallback itemDragAndSwipeCallback;

    //引导提示
    public FullDialog mGuideDialog;
    public View mGuideView;

    // Shows the sorting guide only while the preference flag is still set
    public final void showGuideIfNeeded() {
        // The default of true means the guide appears until the flag is first written as false.
        if (PrefsUtils.getBoolean(mContext, "sort_travel_guide", true, null)) {
            prepareGuideDialog();
            showGuideDialog();
        }
    }

    public final void prepareGuideDialog() {
        mGuideView = inflater.inflate(R.layout.dialog_guide_full_noskip, null);
        ((ImageView) ViewUtils.findChildView(mGuideView, R.id.iv_icon_one)).setImageResource(R.drawable.bg_guide_material);

        mGuideDialog = new FullDialog(mContext);
        mGuideDialog.setCanceledOnTouchOutside(true);
        // Runs on any dismissal, whether from a tap outside the dialog or a tap on the guide view,
        // so the guide shows only once.
        mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PrefsUtils.putBoolean(mContext, "sort_travel_guide", false, null);
            }
        });
        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mGuideDialog != null) {
                    mGuideDialog.dismiss();
                    // Clearing the field means showGuideDialog would fail unless
                    // prepareGuideDialog runs again first.
                    mGuideDialog = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public final void showGuideDialog() {
        // The content view is set after show, and mGuideDialog and mGuideView must already have
        // been created by prepareGuideDialog.
        mGuideDialog.show();
        mGuideDialog.setContentView(mGuideView);
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                // Uses the same key as the incoming extra so the caller can read the list back.
                intent.putParcelableArrayListExtra("places", places);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override

    public int getLayout() {
        return R.layout.activity_travel_sort;
    }

    @Override
    public void initView() {
        // The recycler id comes from another module's R class.
        recyclerView = (RecyclerView) ViewUtils.findActivityView(this, com.tencent.qcloud.tuikit.tuiconversation.R.id.recycler);
        setPageTitle(getString(R.string.string_arrange_travel_plan));
        places = getIntent().getParcelableArrayListExtra("places");
        dragTravelAdapter = new DragTravelAdapter(R.layout.item_travel_sort, places);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(dragTravelAdapter);

        itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(dragTravelAdapter);
        itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Dragging starts from the iv_handle view in each row, set on the next line.
        dragTravelAdapter.enableDragItem(itemTouchHelper);
        dragTravelAdapter.setToggleViewId(R.id.iv_handle);

        bt_done = (TextView) ViewUtils.findActivityView(this, R.id.tv_right);
        bt_done.setVisibility(View.VISIBLE);
        bt_done.setOnClickListener(this);

        // Runs last, after the list and done button are set up.
        showGuideIfNeeded();
    }
}
