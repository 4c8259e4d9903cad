/*
 * Binds each ShopEntity in the inherited list to a recycled row that shows its title, its address
 * and an icon picked from its type string.
 */
package com.telnetor.android.ui.poi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.widget.ListAdapter;

/** The shop rows of the place search list: name, address and an icon by the shop's type. */
public class PoiAdapter extends ListAdapter<ShopEntity> {

    public PoiAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so a new row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shop_list_item, parent, false);
        }
        ShopEntity entity = getItem(position);
        ((TextView) convertView.findViewById(R.id.shop_name)).setText(entity.title);
        ((TextView) convertView.findViewById(R.id.shop_address)).setText(entity.address);
        // The food icon is the default, so any type other than hotel, leisure or others, including
        // a null type, shows it. The literal comes first in each equals call, so a null type never
        // throws.
        int icon = R.drawable.upload_food;
        if ("hotel".equals(entity.type)) {
            icon = R.drawable.upload_hotel;
        } else if ("leisure".equals(entity.type)) {
            icon = R.drawable.upload_secery;
        } else if ("others".equals(entity.type)) {
            icon = R.drawable.upload_others;
        }
        ((ImageView) convertView.findViewById(R.id.head_image)).setImageResource(icon);
        return convertView;
    }
}
