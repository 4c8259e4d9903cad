/*
 * A bottom sheet that lists a merchant's contact entries, each with title, address, distance and a
 * call icon, from the Parcelable list "mobiles" in the bundle given to setupView. The list height
 * is computed from the entry count and capped at three quarters of the screen height. A vertical
 * LinearLayoutManager and an adapter then bind each AppointMobileBean. Each call icon carries its
 * phone number as the view tag and shares onClickListener, so the listener reads the number from
 * the tapped view's tag.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.pass.bean.AppointMobileBean;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

/**
 *  垂直显示商家多个电话
 */

public class AppointCallDialog extends BaseDialogFragment {


    @Override
    public int getDialogWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_bottom_multiple_phone;
    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {

        // The list must be present, because pList.size() is called on it below.
        ArrayList<AppointMobileBean> pList = savedInstanceState.getParcelableArrayList("mobiles");

        RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(view,R.id.rv_appoint_phone);

        // 按条目数计算列表高度 , 最大为屏幕高度的 3/4
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();

        // Each row counts as 70dp. For example, if dip2px returns 140 for 70dp and the screen is
        // 1600px tall, the cap is 1200: 4 rows give 560 and keep that height, while 10 rows give
        // 1400 and are clamped to 1200.
        int maxHeight = (int)(ViewUtils.getScreenHeight(activity) * 0.75F);
        int i = ViewUtils.dip2px(activity, 70.0f) * pList.size();
        if(i >= maxHeight)
        {
            layoutParams.height = maxHeight;
        }
        else
        {
            layoutParams.height = i;
        }
        // The params are set again so that the new height takes effect in layout.
        recyclerView.setLayoutParams(layoutParams);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        TelnetorAdapter adapter = new TelnetorAdapter<AppointMobileBean>(R.layout.dialog_bottom_multiple_phone_item,pList) {
            @Override
            public void convert(BaseViewHolder viewHolder, AppointMobileBean d) {

                TextView tvTitle = (TextView) viewHolder.getView(com.view.text.R.id.title);
                // Empty fields are written as "" rather than skipped, because rows are reused and
                // would otherwise keep an earlier entry's text.
                if(!TextUtils.isEmpty(d.title))
                {
                    tvTitle.setText(d.title);
                }
                else
                {
                    tvTitle.setText("");
                }

                TextView tvAddress = (TextView) viewHolder.getView(R.id.address);
                if(!TextUtils.isEmpty(d.address))
                {
                    tvAddress.setText(d.address);
                }
                else
                {
                    tvAddress.setText("");
                }
                TextView tvDistance = (TextView) viewHolder.getView(R.id.distance);
                if(!TextUtils.isEmpty(d.distance))
                {
                    tvDistance.setText(d.distance);
                }
                else
                {
                    tvDistance.setText("");
                }

                View phoneCallView = (ImageView) viewHolder.getView(R.id.phone_call);
                // Only an entry with a phone gets the number as tag and the shared listener;
                // without one, the tag is set to null and no listener is attached here.
                if(!TextUtils.isEmpty(d.phone))
                {
                    phoneCallView.setTag(d.phone);
                    phoneCallView.setOnClickListener(onClickListener);
                }
                else
                {
                    phoneCallView.setTag(null);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getDialogTheme() {
        return 2131886710;
    }
}
