/*
 * Lets the user choose a cover frame for a recorded video from the numbered PNG frames stored in
 * the directory passed as "videoPath". The frames appear as a horizontal strip of numbered
 * thumbnails above a square preview. The path of the frame in the preview is kept as the preview
 * ImageView's tag and is returned as the "coverPath" extra when the save button is pressed.
 * Selection state lives in three places: the beans' isSelected flags, selectedView and
 * selectedIndex. Both the item-click listener and the adapter's bind step update these, so a
 * highlight can be cleared on the next click.
 */
package com.telnetor.android.biz.travels;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.travels.bean.VideoCoverBean;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.MyRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class VideoCoverActivity extends BaseActivity {

    private MyRecyclerView recyclerView;
    private CoverAdapter adapter;
    private ImageView coverImageView;
    /**
     * Holds a directory, not a video file: frame files named 0.png, 1.png and so on are looked up
     * inside it.
     */
    String videoPath = "";
    /**
     * Holds only frames whose file exists, so a list position can differ from the file number; if
     * only 0.png and 2.png exist, 2.png sits at position 1.
     */
    ArrayList<VideoCoverBean> videoCovers = new ArrayList<>();
    /**
     * Together with selectedIndex, this points at the row that is currently activated, so the next
     * click can deactivate it and clear its flag.
     */
    View selectedView = null;
    int selectedIndex;
    Button rightButton;

    @Override
    public int getLayoutId() {
        return R.layout.video_cover_layout;
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {

        videoPath = getStringParamOrNull("videoPath");
        setTitle2("设置封面");

        //加载右上角的按钮
        rightButton = ViewUtils.findViewInActivity(this, R.id.right_btn);
        rightButton.setText("保存");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        recyclerView = ViewUtils.findViewInActivity(this, R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        coverImageView = ViewUtils.findViewInActivity(this, R.id.id_content);

        // Makes the preview square, with each side equal to the screen width.
        coverImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewUtils.getScreenWidth(this), ViewUtils.getScreenWidth(this)));

        recyclerView.setLayoutManager(linearLayoutManager);

        // Probes the fixed names 0.png to 9.png, so at most ten frames are offered, and missing
        // files are skipped.
        for (int i = 0; i < 10; i++) {
            File file = new File(videoPath + File.separator + i + ".png");
            VideoCoverBean videoCoverBean = new VideoCoverBean();

            if (file.exists()) {
                videoCoverBean.videoPath = file.getPath();
                videoCoverBean.isSelected = false;
                videoCovers.add(videoCoverBean);
            }
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.info("======dx===" + dx);
                Logger.info("======dy===" + dy);
            }
        });

        // Preselects the first existing frame. Flagging it makes bindItem activate its row and
        // record it as selectedView when it is first bound. With no frames the tag stays unset, so
        // saving returns a null coverPath.
        if (!videoCovers.isEmpty()) {
            // Decode options come from BitmapUtils for a 1280 by 1280 bound, so the full-size
            // frame is not decoded at its raw size.
            BitmapFactory.Options options = BitmapUtils.getDecodeOptions(videoCovers.get(0).videoPath, 1280, 1280);
            Bitmap bitmap = BitmapFactory.decodeFile(videoCovers.get(0).videoPath, options);
            coverImageView.setImageBitmap(bitmap);
            videoCovers.get(0).isSelected = true;

            // The tag is the single source of the path that clickView returns on save.
            coverImageView.setTag(videoCovers.get(0).videoPath);
        }

        adapter = new CoverAdapter(this, videoCovers);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears the previous selection in both the data flag and the view highlight
                // before the new row is marked.
                if (selectedView != null) {
                    videoCovers.get(selectedIndex).isSelected = false;
                    selectedView.setActivated(false);
                }
                view.setActivated(true);

                selectedView = view;
                selectedIndex = position;

                // Marks the bean so a later rebind of this position keeps it highlighted. The
                // frame is then decoded into the preview and its path becomes the tag returned on
                // save.
                videoCovers.get(position).isSelected = true;

                BitmapFactory.Options options = BitmapUtils.getDecodeOptions(videoCovers.get(position).videoPath, 1280, 1280);
                Bitmap bitmap = BitmapFactory.decodeFile(videoCovers.get(position).videoPath, options);
                coverImageView.setImageBitmap(bitmap);
                coverImageView.setTag(videoCovers.get(position).videoPath);
            }
        });
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        int id = view.getId();
        switch (id) {
            case R.id.right_btn:
                Intent intent = new Intent();
                // Reads back the tag set at preselection or on the last click; the cast yields
                // null when no frame was ever shown.
                intent.putExtra("coverPath", (String) coverImageView.getTag());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Binds the frame thumbnails. The covers list is the same list object as videoCovers, so size
     * and content always agree with the activity's list.
     */
    private class CoverAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        private ArrayList<VideoCoverBean> covers;
        private OnItemClickListener itemClickListener;

        public class CoverViewHolder extends RecyclerView.ViewHolder {
            public CoverViewHolder(View view) {
                super(view);

            }

            ImageView image;
            TextView indexText;
        }

        public CoverAdapter(Context context, ArrayList<VideoCoverBean> covers) {
            inflater = LayoutInflater.from(context);
            this.covers = covers;
        }

        public CoverViewHolder createItemView(ViewGroup parent,
                                              int viewType) {
            View view = inflater.inflate(R.layout.video_cover_item_layout, parent, false);
            CoverViewHolder holder = new CoverViewHolder(view);
            holder.image = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
            holder.indexText = ViewUtils.findViewInView(view, R.id.id_index_gallery_item_text);
            return holder;
        }

        public void bindItem(final CoverViewHolder holder, final int position) {

            // Each bind decodes the frame file again on the calling thread, bounded the same way
            // as the preview.
            BitmapFactory.Options options = BitmapUtils.getDecodeOptions(videoCovers.get(position).videoPath, 1280, 1280);
            Bitmap bitmap = BitmapFactory.decodeFile(videoCovers.get(position).videoPath, options);
            holder.image.setImageBitmap(bitmap);
            // Labels are 1-based, so position 0 shows "1".
            holder.indexText.setText("" + (position + 1));
            // When a flagged bean is bound into a recycled holder, selectedIndex and selectedView
            // are moved to that holder. This lets the next click deactivate the view that actually
            // shows the highlight. An unflagged bean clears any highlight left on the reused view.
            if (videoCovers.get(position).isSelected) {
                selectedIndex = position;
                selectedView = holder.itemView;
                holder.itemView.setActivated(true);
            } else {
                holder.itemView.setActivated(false);
            }
            // The click listener is attached only if one was set before this bind. The position
            // passed on click is the one captured at bind time.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.itemView, position);

                    }
                });
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            return covers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((CoverViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }
    }

    /**
     * Reports a thumbnail click with the row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }
}
