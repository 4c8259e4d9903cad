/*
 * Turns a list of ShopEntity items into list rows that show each shop's title, address and a
 * type-based icon. getView reuses recycled rows through a ViewHolder kept in the row's tag, so
 * child views are looked up only once per inflated row. getImageResource maps the entity's type
 * string to a drawable.
 */
package com.telnetor.android.biz.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.biz.model.ShopEntity;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;

public class ShopListAdapter extends ListAdapter<ShopEntity> {
    public ShopListAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the three child views of one row so that recycled rows skip repeated view lookups.
     */
    private static class ViewHolder {
        TextView nameView;
        TextView addressView;
        CircleImageView headImageView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.shop_list_item,
                            null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.shop_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.shop_address);
            holder.headImageView = (CircleImageView) ViewUtils.findViewInView(convertView, R.id.head_image);
            // The holder stored here is what the else branch reads back when this row is recycled
            // for another position.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopEntity entity = getItem(position);
        holder.nameView.setText(entity.title);
        holder.addressView.setText(entity.address);
        holder.headImageView.setImageResource(getImageResource(entity.type));
        return convertView;
    }

    /**
     * Matches the type string exactly and case-sensitively. For example, "hotel" gives
     * upload_hotel, while "Hotel" or any unlisted value falls through to upload_food, the same
     * icon as "food".
     */
    private int getImageResource(String type) {
        switch (type) {
            case "hotel":
                return R.drawable.upload_hotel;
            case "leisure":
                return R.drawable.upload_secery;
            case "food":
                return R.drawable.upload_food;
            case "others":
                return R.drawable.upload_others;
        }
        return R.drawable.upload_food;
    }
}
