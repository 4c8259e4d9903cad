/*
 * Binds AMap search results to rows, colouring the first occurrence of the current keyword in each
 * title and marking one row as selected. setKeyword and setSelectedPosition only store their
 * values, and rows pick them up the next time getView binds them.
 */
package com.telnetor.android.ui.poi;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.telnetor.android.R;
import com.telnetor.android.widget.ListAdapter;

/** The map search results: each place's name, with the typed keyword marked, and its address. */
public class PoiResultAdapter extends ListAdapter<PoiItem> {

    /**
     * -1 matches no position, so no row is marked selected until a position is set.
     */
    private int selectedPosition = -1;
    private String keyword;

    public PoiResultAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_poi_result, parent, false);
        }
        PoiItem item = getItem(position);
        // A null title becomes an empty string, so indexOf and the span below always have a string
        // to work on.
        String title = item.getTitle() == null ? "" : item.getTitle();
        SpannableString name = new SpannableString(title);
        // Only the first match is coloured. For the title "Central Park" and the keyword "Park",
        // start is 8 and the span covers 8 to 12. An empty or null keyword gives -1, so no span is
        // added.
        int start = TextUtils.isEmpty(keyword) ? -1 : title.indexOf(keyword);
        if (start >= 0) {
            name.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7F00")), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(R.id.poi_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.poi_address)).setText(item.getSnippet());
        // This is set on every bind, to false as well, because a recycled row may still carry the
        // selected state of another position.
        convertView.setSelected(position == selectedPosition);
        return convertView;
    }
}
