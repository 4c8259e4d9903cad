/*
 * Shows the beginner guide as horizontal pages that snap one at a time, each page showing one
 * drawable from a list of resource ids. Only the last page shows the home button. Tapping it opens
 * the index page, saves first_guide as false and finishes the activity.
 */
package com.telnetor.android.ui.welcome;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import com.telnetor.android.store.prefs.PrefsUtils;

public class BeginnerGuideActvity extends BaseActivity {


    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_beginner_guide;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.home:
                goActionPage("telnetor://index");
                // Saving first_guide as false is tied to finishing through this button; leaving
                // the guide any other way does not save it.
                PrefsUtils.saveBoolean(mContext, "first_guide", false, null);
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        isMorse = false;

        RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        SnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper.attachToRecyclerView throws IllegalStateException if the view already
        // has a fling listener, so it is cleared first.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        List<Integer> list = new ArrayList<>();
        // The button sits a third of the screen height plus 40dp from the top; for example, at
        // 1920px tall with density 3 this is 640 + 120 = 760px.
        int marginTop = ViewUtils.getScreenHeight(mContext)/3+ViewUtils.dip2px(mContext,40.0f);
        recyclerView.setAdapter(new TelnetorAdapter(R.layout.item_beginner_guide, list) {
            public void bindItem(BaseViewHolder holder, Integer resId) {
                ImageView imageView = holder.getView(R.id.image);
                try {
                    // A bad resource id is swallowed and leaves that page without an image.
                    imageView.setImageResource(resId);
                } catch (Exception e) {

                }

                TextView home = holder.getView(R.id.home);
                // Only the last page shows the button that leaves the guide
                if (holder.getAdapterPosition() == list.size() - 1) {
                    home.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) home.getLayoutParams();
                    flp.topMargin = marginTop;
                    home.setOnClickListener(BeginnerGuideActvity.this);
                } else {
                    // Hiding the button explicitly matters because recycled page views may still
                    // have it visible from the last page.
                    home.setVisibility(View.GONE);
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                // Bridges the library's holder type to bindItem, assuming every item is an Integer
                // resource id.
                bindItem((BaseViewHolder) holder, (Integer) item);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
    }
}
