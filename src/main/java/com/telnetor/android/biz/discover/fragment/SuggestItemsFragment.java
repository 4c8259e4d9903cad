/*
 * Shows suggested items passed in through the fragment arguments as a horizontal strip of cards,
 * each with a title, a price and an image loaded in the background. A tap on a card records an
 * analytics event with the city id, keyword and item id, then opens the item's url. newInstance
 * puts the list, city id and keyword into a Bundle, and initView reads them back and connects the
 * adapter and layout manager. The adapter and the click handlers read the fragment's fields, so
 * initView has to run before any binding or click.
 */
package com.telnetor.android.biz.discover.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.biz.discover.bean.SuggestItemsEntity;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.recyclerview.HeaderPositionUtil;
import com.telnetor.android.widget.recyclerview.LeftRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestItemsFragment extends BaseFragment {
    private LeftRecyclerView recyclerView = null;
    private SuggestAdapter adapter = null;
    /**
     * Replaced in initView by the list from the arguments, and the adapter then holds that same
     * list object.
     */
    ArrayList<SuggestItemsEntity> datas = new ArrayList<>();
    String cityId;
    String keyword;

    /**
     * The Bundle keys here must match the keys read in initView, and arguments are kept when the
     * fragment is recreated.
     */
    public static SuggestItemsFragment newInstance(ArrayList<SuggestItemsEntity> datas, String cityId, String keyword) {

        SuggestItemsFragment fragment = new SuggestItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("datas", datas);
        bundle.putString("cityId", cityId);
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_recycler_layout;
    }

    @Override
    protected void onViewsReady() {
    }

    @Override
    protected void initView(View view) {
        // getArguments returns null unless arguments were set, so the fragment must be created
        // through newInstance.
        datas = getArguments().getParcelableArrayList("datas");
        cityId = getArguments().getString("cityId");
        keyword = getArguments().getString("keyword");
        recyclerView = (LeftRecyclerView) ViewUtils.findViewInView(view, R.id.list);
        adapter = new SuggestAdapter(datas);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManger = new LinearLayoutManager(activity2);
        // Horizontal orientation makes the cards scroll sideways, which the fixed card width in
        // onBindViewHolder relies on.
        layoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManger);
    }

    @Override
    public void clickView(View view) {

    }

    private class SuggestAdapter extends RecyclerView.Adapter {
        private ArrayList<SuggestItemsEntity> items = new ArrayList<>();

        public SuggestAdapter(ArrayList<SuggestItemsEntity> datas) {
            // Stores the caller's list itself, not a copy, so changes made to the fragment's list
            // show up here.
            items = datas;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
            if (items == null) return;
            // first and last items get a wider outer margin
            if (position == 0) {
                // Cards are 136dp wide. The outer edges get 10dp and neighbours get 5dp each, so
                // the gap between cards is also 10dp. With three items the (left, right) margins
                // are (10,5), (5,5), (5,10). A single item takes this first branch, so its right
                // margin is 5dp.
                LinearLayout.LayoutParams layoutManger = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity2, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutManger.setMargins(ViewUtils.dpToPx(activity2, 10), 0, ViewUtils.dpToPx(activity2, 5), 0);
                h.itemView.setLayoutParams(layoutManger);
            } else if (position == getItemCount() - 1) {
                LinearLayout.LayoutParams layoutManger = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity2, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutManger.setMargins(ViewUtils.dpToPx(activity2, 5), 0, ViewUtils.dpToPx(activity2, 10), 0);
                h.itemView.setLayoutParams(layoutManger);
            } else {
                LinearLayout.LayoutParams layoutManger = new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity2, 136), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutManger.setMargins(ViewUtils.dpToPx(activity2, 5), 0, ViewUtils.dpToPx(activity2, 5), 0);
                h.itemView.setLayoutParams(layoutManger);
            }
            final SuggestItemsEntity entity = items.get(position);
            // The cast holds because onCreateViewHolder only ever creates SuggestViewHolder.
            final SuggestViewHolder viewHolder = (SuggestViewHolder) h;

            if (!TextUtils.isEmpty(entity.title)) {
                viewHolder.titleView.setText(entity.title);
            } else {
                viewHolder.titleView.setText("");
            }

            if (!TextUtils.isEmpty(entity.price)) {
                viewHolder.priceView.setText(entity.price);
            } else {
                viewHolder.priceView.setText("");
            }
            // A recycled holder may still show the previous item's image, so it is cleared and the
            // new url is set as the tag before the load starts.
            viewHolder.imageView.setImageDrawable(null);
            viewHolder.imageView.setTag(entity.imageUrl);
            if (!TextUtils.isEmpty(entity.imageUrl)) {
                ImageLoaderManager.getInstance().getImageLoader().get(entity.imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        // Volley's ImageLoader can call onResponse at once with a null bitmap when
                        // the image is not cached, and the null check skips that call. The tag
                        // comparison stops a late response for an earlier binding from overwriting
                        // the current image.
                        if (imageContainer.getBitmap() != null && entity.imageUrl.equals(viewHolder.imageView.getTag())) {
                            viewHolder.imageView.setImageBitmap(imageContainer.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SuggestViewHolder(inflater.inflate(R.layout.goods_item_layout, viewGroup, false));
        }

        private class SuggestViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;
            private TextView titleView;
            private TextView priceView;
            private View rootView;

            public SuggestViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                imageView = (ImageView) ViewUtils.findViewInView(itemView, R.id.goods_image);
                titleView = (TextView) ViewUtils.findViewInView(itemView, R.id.goods_info);
                priceView = (TextView) ViewUtils.findViewInView(itemView, R.id.goods_price);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The holder position is adjusted by HeaderPositionUtil before it is
                            // used as an index into items.
                            SuggestItemsEntity entity = items.get(HeaderPositionUtil.getHeaderAdjustedPosition(recyclerView, SuggestViewHolder.this));
                            HashMap<String, String> paramsMap = new HashMap<String, String>();
                            paramsMap.put("cityid", cityId);
                            paramsMap.put("keyword", keyword);
                            paramsMap.put("id", entity.itemId);
                            String jsonData = gson2.toJson(paramsMap);
                            Logger.info("====jsonData===" + jsonData);
                            recordEvent("discover_recommend_items", jsonData);
                            // Any exception in the lookup, logging or launch is caught and
                            // printed, so the tap then has no visible effect.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
