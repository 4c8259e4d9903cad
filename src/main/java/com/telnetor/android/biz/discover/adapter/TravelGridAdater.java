/*
 * Base list adapter for a grid whose list rows each hold two travel cards. Subclasses pass the
 * recycled view to initItemView, which inflates travel_grid_item_layout when there is none and
 * stores a GridItemHolder in the view's tag. GridItemHolder looks up every child view once, so
 * later binding reads the views from the tag instead of searching the row again.
 */
package com.telnetor.android.biz.discover.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListAdapter;

public abstract class TravelGridAdater extends ListAdapter {

    protected TravelGridAdater(Context context) {
        super(context);
    }

    /**
     * Assigning holder changes only this parameter, not the caller's variable, so callers must
     * read the holder back with getTag on the returned view. A recycled view is returned unchanged
     * and keeps the holder it got when it was inflated.
     */
    protected View initItemView(GridItemHolder holder, View convertView) {
        if (convertView == null) {
            // Inflating without a parent drops the row root's layout attributes from the XML; the
            // list gives the row its own layout params when it adds it.
            convertView = inflater.inflate(R.layout.travel_grid_item_layout, null);
            holder=new GridItemHolder(convertView);

            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Fields ending in 1 belong to the first card of the row and those ending in 2 to the second;
     * gridAdd, gridTxt and itemDivider occur once per row. The casts assume each id has that view
     * type in the layout, otherwise construction throws ClassCastException.
     */
    public class GridItemHolder {
        public View itemDivider;
        public  LinearLayout gridAdd;
        public TextView gridTxt;
        public ImageView image1;
        public LinearLayout gridItem1;
        public TextView title1;
        public ImageView travelLabel1;
        public ImageView videoPlay1;
        public ImageView videoShadow1;
        public TextView desc1;
        public TextView distance1;
        public TextView album1;
        public TextView like1;
        public CircleImageView author1;
        public TextView authorName1;
        public TextView travelTitle1;
        public ImageView image2;
        public LinearLayout gridItem2;
        public TextView title2;
        public ImageView travelLabel2;
        public ImageView videoPlay2;
        public ImageView videoShadow2;
        public TextView desc2;
        public TextView distance2;
        public TextView album2;
        public TextView like2;
        public CircleImageView author2;
        public TextView authorName2;
        public TextView travelTitle2;

        /**
         * Doing every lookup here, once per inflated row, is what lets recycled rows skip the
         * searches when they are bound again.
         */
        public GridItemHolder(View view){
            gridAdd=(LinearLayout) ViewUtils.findViewInView(view, R.id.grid_add);
            gridTxt=(TextView) ViewUtils.findViewInView(view, R.id.gird_txt);

            image1 = (ImageView) ViewUtils.findViewInView(view, R.id.image1);
            image2 = (ImageView) ViewUtils.findViewInView(view, R.id.image2);
            gridItem1 = (LinearLayout) ViewUtils.findViewInView(view, R.id.grid_item1);
            gridItem2 = (LinearLayout) ViewUtils.findViewInView(view, R.id.grid_item2);
            title1 = (TextView) ViewUtils.findViewInView(view, R.id.title1);
            title2 = (TextView) ViewUtils.findViewInView(view, R.id.title2);
            itemDivider = ViewUtils.findViewInView(view, R.id.item_divider);
            travelLabel1 = (ImageView) ViewUtils.findViewInView(view, R.id.travel_label1);
            travelLabel2 = (ImageView) ViewUtils.findViewInView(view, R.id.travel_label2);
            videoPlay1 = (ImageView) ViewUtils.findViewInView(view, R.id.video_play1);
            videoPlay2 = (ImageView) ViewUtils.findViewInView(view, R.id.video_play2);
            videoShadow1 = (ImageView) ViewUtils.findViewInView(view, R.id.video_shadow1);
            videoShadow2 = (ImageView) ViewUtils.findViewInView(view, R.id.video_shadow2);
            desc1 = (TextView) ViewUtils.findViewInView(view, R.id.desc1);
            desc2 = (TextView) ViewUtils.findViewInView(view, R.id.desc2);
            distance1 = (TextView) ViewUtils.findViewInView(view, R.id.distance1);
            distance2 = (TextView) ViewUtils.findViewInView(view, R.id.distance2);
            album1 = (TextView) ViewUtils.findViewInView(view, R.id.album1);
            album2 = (TextView) ViewUtils.findViewInView(view, R.id.album2);
            like1 = (TextView) ViewUtils.findViewInView(view, R.id.like1);
            like2 = (TextView) ViewUtils.findViewInView(view, R.id.like2);
            author1 = (CircleImageView) ViewUtils.findViewInView(view, R.id.author1);
            author2 = (CircleImageView) ViewUtils.findViewInView(view, R.id.author2);
            authorName1 = (TextView) ViewUtils.findViewInView(view, R.id.authorName1);
            authorName2 = (TextView) ViewUtils.findViewInView(view, R.id.authorName2);
            travelTitle1 = (TextView) ViewUtils.findViewInView(view, R.id.travelTitle1);
            travelTitle2 = (TextView) ViewUtils.findViewInView(view, R.id.travelTitle2);
        }
        }
}
