/*
 * Adapts a list of album places for editing in a RecyclerView, with an optional cover header and
 * an optional footer. Each place row is a swipeable pair of content and menu views built by
 * EditItemHolder, and the RecyclerView sees the SwipeItemHolder wrapper. Header positions shift
 * item indexes by one. All clicks go to one shared listener, and each clicked view's tag tells
 * what was hit: the place bean on the edit layout, the row holder on the delete view, the cover
 * ImageView on the add-cover layout.
 */
package com.telnetor.android.biz.album.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.biz.album.bean.AlbumPlaceBean;
import com.telnetor.android.util.ScreenUtil;
import com.telnetor.android.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumEditAdapter extends HeaderFooterAdapter<AlbumPlaceBean> {
    private Context context;
    private ArrayList<AlbumPlaceBean> items = new ArrayList<>();

    public AlbumEditAdapter(Context context, boolean hasHeader, boolean hasFooter) {
        super(hasHeader, hasFooter);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Menu and content are inflated separately and joined in a SwipeLayout by EditItemHolder.
        // The wrapper holder is returned, and onBindViewHolder unwraps it with getSwipeHolder.
        View menuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_edit_menu_item, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuView.setLayoutParams(lp);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_edit_item, null);
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp2);
        // SWIPE_RIGHT lets the content slide left to show the menu on the right side.
        EditItemHolder tmp = new EditItemHolder(context, menuView, view, SwipeMenuHolder.SWIPE_RIGHT);
        return tmp.getItemHolder();
    }

    /**
     * With a header, adapter position 1 maps to items[0]; only item positions reach here, since
     * onBindViewHolder calls it only for swipe rows.
     */
    protected AlbumPlaceBean getItem(int position) {
        if (hasHeader) {
            return items.get(position - 1);
        }
        return items.get(position);
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        // Must be set before the header holder is created, because HeaderHolder reads the listener
        // only in its constructor.
        this.itemClickListener = itemClickListener;
    }

    private View.OnClickListener itemClickListener;

    private String coverUrl;

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setItems(ArrayList<AlbumPlaceBean> items) {
        // Keeps the caller's list, not a copy, and it must not be null, since getItemCount calls
        // size on it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View ll = inflater.inflate(R.layout.add_travel_head_layout, parent, false);
        return new HeaderHolder(ll);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.travel_detail_footer_single_layout, parent, false);
        return new FooterHolder(view);
    }


    @Override
    public int getItemCount() {
        // Three places with header and footer give 5 positions: header at 0, items at 1 to 3,
        // footer at 4.
        int count = items.size();
        if (hasHeader) {
            count++;
        }
        if (hasFooter) {
            count += 1;
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SwipeMenuHolder.SwipeItemHolder) {
            // Every swipe row here wraps an EditItemHolder, so the cast holds.
            EditItemHolder h = (EditItemHolder) SwipeMenuHolder.getSwipeHolder(holder);
            AlbumPlaceBean item = getItem(position);
            h.titleView.setText(item.shopName);
            if (item.shopTags != null && !item.shopTags.isEmpty()) {
                h.tagView.setVisibility(View.VISIBLE);
                String dot = " · ";
                // Tags ["Cafe", "Quiet"] become "Cafe · Quiet".
                String tagString = TextUtils.join(dot, item.shopTags);
                h.tagView.setText(tagString);
            } else {
                h.tagView.setVisibility(View.GONE);
            }
            h.editLayout.setTag(item);
            h.editLayout.setOnClickListener(itemClickListener);
            // The delete view carries the holder so the listener can find the row's position; the
            // edit layout carries the place itself.
            h.deleteView.setTag(holder);
            h.deleteView.setOnClickListener(itemClickListener);
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // When coverUrl is null, a recycled header keeps whatever image it last showed.
            if (coverUrl != null) {
                ImageLoader.getInstance().displayImage(coverUrl, headerHolder.coverImage);
            }
        } else if (holder instanceof FooterHolder) {

        }
    }

    /**
     * bindViews runs from the SwipeMenuHolder constructor, before this constructor's body. These
     * fields have no initializers, so the values it assigns are kept; it searches the whole
     * SwipeLayout, menu included.
     */
    class EditItemHolder extends SwipeMenuHolder {
        TextView titleView;
        TextView tagView;
        ImageView deleteView;
        RelativeLayout editLayout;

        public EditItemHolder(Context context, View menuView, View contentView, int mode) {
            super(context, menuView, contentView, mode);
        }

        @Override
        public void bindViews(View contentView) {
            titleView = (TextView) ViewUtils.findViewInView(contentView, R.id.album_edit_title);
            tagView = (TextView) ViewUtils.findViewInView(contentView, R.id.album_edit_tag);
            editLayout = (RelativeLayout) ViewUtils.findViewInView(contentView, R.id.album_edit_layout);
            deleteView = (ImageView) ViewUtils.findViewInView(contentView, R.id.delete);
        }
    }


    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        FrameLayout addCoverLayout;

        public HeaderHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) ViewUtils.findViewInView(itemView, R.id.travel_cover);
            // A 1080px-wide screen gives a cover height of 640px.
            int height = (int) (ScreenUtil.getInstance().getWidth() * 0.59305555f);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            coverImage.setLayoutParams(lp);

            addCoverLayout = (FrameLayout) ViewUtils.findViewInView(itemView, R.id.add_cover);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            addCoverLayout.setLayoutParams(lp2);

            // The add-cover layout gets its tag and click handling only if a listener was already
            // set when the holder was built.
            if (itemClickListener != null) {
                addCoverLayout.setTag(coverImage);
                addCoverLayout.setOnClickListener(itemClickListener);
            }
            // The album title row is hidden in this editing header.
            ViewUtils.findViewInView(itemView, R.id.album_title_layout).setVisibility(View.GONE);
        }
    }
}
