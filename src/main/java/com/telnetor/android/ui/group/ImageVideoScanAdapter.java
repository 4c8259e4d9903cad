/*
 * Feeds a RecyclerView of full-screen pages built in code. Each item's mimeType is its view type:
 * 2 makes a VideoView page, and any other value makes a fit-center ImageView. Binding puts the
 * item's imagePath into the page, starting a video at once or handing the path to ImageLoader for
 * an image. destroyView stops a video page that is found by its child index.
 */
package com.telnetor.android.ui.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.ui.photo.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the group photo preview, one full-screen page an item: a photo shown whole, a video
 * (mimeType 2) played in place until its page is released.
 */
public class ImageVideoScanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ImageItem> dataSource = new ArrayList<>();

    public void setDataSource(List<ImageItem> dataSource) {
        // A null list becomes an empty one, so getItemCount and binding never see null. The list
        // passed in is kept, not copied, so later edits to it need another notify.
        this.dataSource = dataSource != null ? dataSource : new ArrayList<ImageItem>();
        notifyDataSetChanged();
    }

    /**
     * Stops the video of the page at the given child index of the list, if it shows one.
     */
    public void destroyView(RecyclerView recyclerView, int index) {
        // index counts currently attached children, not adapter positions. An index past them
        // yields null, which the instanceof check turns into no action.
        View child = recyclerView.getChildAt(index);
        if (child instanceof VideoView) {
            ((VideoView) child).stopPlayback();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw mimeType, so onCreateViewHolder must test for the same value 2.
        return dataSource.get(position).mimeType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View page;
        // Every value but 2 falls to the image branch, including unknown types.
        if (viewType == 2) {
            page = new VideoView(parent.getContext());
        } else {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page = imageView;
        }
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // ViewHolder is abstract, hence the empty anonymous subclass; the page itself is the only
        // view it holds.
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageItem item = dataSource.get(position);
        if (holder.itemView instanceof VideoView) {
            VideoView videoView = (VideoView) holder.itemView;
            // A recycled video page is given the new path and started again, so a page scrolled
            // back into view plays again.
            videoView.setVideoPath(item.imagePath);
            videoView.start();
        } else {
            ImageLoader.load(holder.itemView.getContext(), item.imagePath, (ImageView) holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }
}
