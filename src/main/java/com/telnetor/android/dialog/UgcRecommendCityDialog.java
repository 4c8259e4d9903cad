/*
 * Shows a full-width bottom sheet listing cities in a three-column grid and marks the city whose
 * id matches the "cityId" argument. All the work happens in setupView, which reads the "city" list
 * and "cityId" from the arguments and binds each CityBean to a text cell. Every cell stores its
 * CityBean as the view tag and shares the base class onClickListener, so that handler finds the
 * tapped city by reading the tag.
 */
package com.telnetor.android.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.ugc.bean.CityBean;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

public class UgcRecommendCityDialog extends BaseDialogFragment{

    public RecyclerView recyclerView;
    public ArrayList cities;
    public String selectedCityId;


    @Override
    public int getDialogId() {
        return R.layout.ugc_recommend_city_dialog_layout;
    }

    @Override
    public void setupView(View rootView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) ViewUtils.findView(rootView, R.id.recycler_view);
        cities = getArguments().getParcelableArrayList("city");
        selectedCityId = getArguments().getString("cityId");
        // Selector colours that follow each cell's selected state.
        ColorStateList textColors = getResources().getColorStateList(R.color.text_color_selector_blue);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        TelnetorAdapter mAdapter = new TelnetorAdapter(R.layout.ugc_recommend_city_item) {
            public void bindItem(BaseViewHolder holder, CityBean item) {
                TextView textView = (TextView) holder.itemView;
                textView.setText(item.cityName);
                // Only the cell whose cityId equals the argument is selected; TextUtils.equals
                // also matches two null ids.
                if (TextUtils.equals(item.cityId, selectedCityId)) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
                // Background and colours are reapplied on every bind because cells are recycled.
                textView.setBackgroundResource(R.drawable.bg_dialog_btn_selector);
                textView.setTextColor(textColors);
                textView.setTag(item);
                // When onClickListener is null the cells do not react to taps.
                textView.setOnClickListener(onClickListener);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (CityBean) item);
            }
        };
        recyclerView.setAdapter(mAdapter);
        // Items are handed over after the adapter is attached to the list.
        mAdapter.setItems(cities);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int getDialogTheme() {
        return R.style.Theme_Transparent_H;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

}
