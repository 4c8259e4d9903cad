/*
 * A bottom dialog, full screen width and 420dp tall, that shows places for an article. The first
 * CollecteBean in the "placeBeans" argument fills a header with name, distance, category icon and
 * navigation button, and the rest fill a ListView through PlaceAdapter. Navigation, back and
 * "more" clicks all go to the shared onClickListener. Each navigation button carries its
 * CollecteBean as tag, so the listener knows which place was picked. All setup happens in
 * setupView; setupData does nothing.
 */
package com.telnetor.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.telnetor.android.R;
import com.telnetor.android.ui.article.bean.CollecteBean;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章地图视图导航
 *
 */

public class ArticleDialogFragment extends BaseDialogFragment {

    public TextView titleView;
    public TextView shopNameView;
    public TextView distanceView;

    public ImageView navButton;
    public ImageView backButton;

    public AppCompatImageView categoryIcon;
    public RelativeLayout headerLayout;

    public ArrayList places = new ArrayList();
    public List nearbyPlaces = new ArrayList();

    @Override
    public int getDialogWidth() {
        return ViewUtils.getScreenWidth(activity);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_article_nav;
    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public void setupView(View view, Bundle savedInstanceState) {

        // The argument is a Serializable list; the casts below require each element to be a
        // CollecteBean.
        places = (ArrayList) getArguments().getSerializable("placeBeans");
        ListView listView =  ViewUtils.findView(view,R.id.lv_nearby_shop);
        categoryIcon =  ViewUtils.findView(view,R.id.category_icon);
        headerLayout =  ViewUtils.findView(view,R.id.place_header);

        backButton =  ViewUtils.findView(view,R.id.btn_back_article);

        titleView =  ViewUtils.findView(view,R.id.text_title);

        shopNameView =  ViewUtils.findView(view,R.id.text_place_title);
        distanceView =  ViewUtils.findView(view,R.id.text_place_distance);
        navButton =  ViewUtils.findView(view,R.id.btn_navi);

        // With no places, the views are found but nothing is bound: the header keeps its layout
        // text, and no button, including back, gets a listener.
        if (places == null || places.isEmpty()) {
            return;
        }

        // Empty name or distance values are written as "", so the header never shows stale layout
        // text.
        if (!TextUtils.isEmpty(((CollecteBean)places.get(0)).shopName)) {
            shopNameView.setText(((CollecteBean)places.get(0)).shopName);
        } else {
            shopNameView.setText("");
        }

        if (!TextUtils.isEmpty(((CollecteBean)places.get(0)).distance)) {
            distanceView.setText(((CollecteBean)places.get(0)).distance);
        } else {
            distanceView.setText("");
        }

        ImageLoader.load(getContext(), ((CollecteBean)places.get(0)).categoryIcon, categoryIcon);

        // The header's navigation button is tagged with the first bean, so the listener can tell
        // which place it belongs to.
        navButton.setTag(places.get(0));
        navButton.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);

        // 第一个地点单独展示 , 其余放入列表
        nearbyPlaces = places.subList(1, places.size());
        // subList is a view of places from index 1. With 4 places the list gets 3 rows and
        // lastPosition is 2; with one place the list is empty and lastPosition is -1, so no row
        // shows "more".
        PlaceAdapter placeAdapter = new PlaceAdapter(activity, nearbyPlaces.size());

        placeAdapter.setItems(nearbyPlaces);
        listView.setAdapter(placeAdapter);

    }

    /**
     * A ListView adapter for the nearby places. lastPosition marks the final row, which is the
     * only row that shows the "more" link.
     */
    public class PlaceAdapter extends BaseItemAdapter {
        public int lastPosition;

        public PlaceAdapter(Context context, int sizeOfList) {
            super(context);
            // lastPosition is fixed here, so the list later given to setItems has to have
            // sizeOfList entries for the "more" row to land on the last row.
            lastPosition = sizeOfList - 1;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PlaceViewHolder viewHolder;
            // A new row is inflated once and its holder is stored in the tag; recycled rows reuse
            // that holder and skip the view lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.dialog_article_nav_item, null);
                viewHolder = new PlaceViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (PlaceViewHolder) view.getTag();
            }
            final CollecteBean collecteBean = (CollecteBean) getItem(i);
            bindItem(viewHolder, collecteBean, i);
            return view;
        }

        /**
         * digit is the row position, compared with lastPosition.
         */
        public final void bindItem(PlaceViewHolder viewHolder, CollecteBean collecteBean, int digit) {

            // Other rows set "more" to GONE explicitly, because a recycled row may have been the
            // last row before.
            if (lastPosition == digit) {
                viewHolder.moreView.setVisibility(View.VISIBLE);
                viewHolder.moreView.setOnClickListener(onClickListener);
            } else {
                viewHolder.moreView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(collecteBean.shopName)) {
                viewHolder.shopNameView.setText(collecteBean.shopName);
            } else {
                viewHolder.shopNameView.setText("");
            }

            if (!TextUtils.isEmpty(collecteBean.distance)) {
                viewHolder.distanceView.setText(collecteBean.distance);
            } else {
                viewHolder.distanceView.setText("");
            }

            ImageLoader.load(getContext(), collecteBean.categoryIcon, viewHolder.icon);
            // Each row's navigation button gets its bean as tag, the same way as the header.
            viewHolder.navButton.setTag(collecteBean);
            viewHolder.navButton.setOnClickListener(onClickListener);
        }

        /**
         * Holds the five child views of one row so they are looked up only once.
         */
        public class PlaceViewHolder {
            public TextView shopNameView;
            public TextView distanceView;
            public TextView moreView;
            public ImageView navButton;
            public ImageView icon;


            public PlaceViewHolder(View view) {
                icon =  ViewUtils.findView(view,R.id.img_kind_article);
                shopNameView =  ViewUtils.findView(view,R.id.text_nbr_place_title);
                distanceView =  ViewUtils.findView(view,R.id.text_nbr_place_distance);
                navButton =  ViewUtils.findView(view,R.id.nbr_btn_navi);
                moreView =  ViewUtils.findView(view,R.id.more);
            }
        }
    }

    @Override
    public int getDialogTheme() {
        return 2131886949;
    }

    @Override
    public int getDialogHeight() {
        // The height is fixed at 420dp in pixels; the list scrolls inside it.
        return ViewUtils.dip2px(activity, 420f);
    }

}
