/*
 * Horizontal strip of circular avatar images that repeats a list of URLs as it scrolls. Every
 * constructor runs init, which sets the item size and a negative spacing, a horizontal layout
 * manager, page snapping, the spacing decoration and the inner adapter. setAvatarUrls replaces the
 * URL list that the adapter reads. The adapter reports a very large item count and maps each
 * position back onto the list with a modulo, loading each image through Glide with a circle crop.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telnetor.android.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class AvatarRecyclerView extends RecyclerView {
    /**
     * Shared with the inner adapter, which reads it for both the item count and every bind.
     */
    public List<String> avatarUrls = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public AvatarAdapter adapter;
    public int itemSize;
    public int overlap;
    public boolean enabled = false;

    public AvatarRecyclerView(Context context) {
        super(context);
        init();
    }

    public AvatarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // Values are device pixels. At density 2.0, 25 dp gives 50 px and -5 dp gives -10 px. The
        // negative overlap pulls neighbouring avatars over each other instead of leaving gaps.
        itemSize = dpToPx(25);
        overlap = dpToPx(-5);
        
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        // 添加页面对齐辅助
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // After a scroll or fling ends, the snap helper settles the nearest item at the centre of
        // the view.
        snapHelper.attachToRecyclerView(this);

        // 添加自定义的ItemDecoration来处理间距
        addItemDecoration(new AvatarItemDecoration());
        
        adapter = new AvatarAdapter();
        setAdapter(adapter);
        
        // Keeps up to 20 off-screen item views ready for reuse without rebinding.
        setItemViewCacheSize(20);
        
        // Tells RecyclerView that adapter changes do not change this view's own size, so it can
        // skip relaying out itself.
        setHasFixedSize(true);
    }

    /**
     * Fills the existing list object instead of swapping it, so the adapter keeps reading the same
     * reference. notifyDataSetChanged then rebinds all items. An empty list makes the item count
     * zero.
     */
    public void setAvatarUrls(@NonNull List<String> urls) {
        this.avatarUrls.clear();
        this.avatarUrls.addAll(urls);
        adapter.notifyDataSetChanged();
    }

    public class AvatarItemDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                 @NonNull RecyclerView parent, @NonNull State state) {
            // A view that is being removed can report NO_POSITION (-1); it then gets only the
            // right offset.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                // With a negative overlap, the first item starts that many pixels before the left
                // edge. The negative right offset on every item pulls the next item over it.
                outRect.left = overlap;
            }
            outRect.right = overlap;
        }
    }

    public class AvatarAdapter extends RecyclerView.Adapter<AvatarViewHolder> {

        @NonNull
        @Override
        public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Each avatar is a fixed itemSize by itemSize square.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.setClipToOutline(true);
            
            return new AvatarViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
            // 无限循环
            int realPos = position % avatarUrls.size();
            // With 3 URLs, adapter position 7 binds URL index 7 % 3 = 1.
            String url = avatarUrls.get(realPos);
            Glide.with(holder.itemView)
                    .load(url)
                    .apply(RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.default_avatar))
                    .into(holder.imageView);

            // The listener captures the list index, not the adapter position. onItemClick only
            // reports the click to SensorsData tracking.
            holder.itemView.setOnClickListener(v -> onItemClick(realPos, v));
        }

        // 点击埋点
        private void onItemClick(int position, View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

         @Override
        public int getItemCount() {
            // A non-empty list reports Integer.MAX_VALUE items, so the row keeps cycling through
            // the URLs as it scrolls forward from position 0.
            return avatarUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        }

    }

    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public AvatarViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    public final int dpToPx(int dp) {
        // The cast truncates toward zero: at density 1.5, 25 dp gives 37 px and -5 dp gives -7 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface OnAvatarClickListener {
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        adapter.setOnAvatarClickListener(listener);
    }
}
