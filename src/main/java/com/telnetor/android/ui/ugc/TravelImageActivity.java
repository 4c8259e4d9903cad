/*
 * Shows the image URLs from the "urls" extra as a three-column grid and opens the full-screen
 * pager on a tapped image. initView reads the list, the start position and an optional videoUrl,
 * and sizes every cell from the screen width. An anonymous adapter loads the C300-sized variant of
 * each URL, after which the grid scrolls to the start position. A tap sends the whole list, the
 * tapped position and the video URL to the pager.
 */
package com.telnetor.android.ui.ugc;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

public class TravelImageActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public ArrayList imageUrls;
    public TelnetorAdapter imageAdapter;
    /**
     * Read from the "position" parameter; defaults to 0.
     */
    public int selectedPosition;
    @Override
    public int getLayout() {
        return 2131493771;
    }
    @Override
    public void initView() {
        setPageTitle(2131822462);
        imageUrls = getIntent().getStringArrayListExtra("urls");
        selectedPosition = getIntParameter("position", 0);
        String videoUrl= getStringParameter("videoUrl");
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // With a 1080 px screen and 10dp as 30 px, height is (1080 - 120) / 3 = 320 and width is
        // (1080 - 60) / 3 = 340.
        final int height = (ViewUtils.screenWidth(mContext) - ViewUtils.dp2px(mContext, 10) * 4) / 3;
        final int width = (ViewUtils.screenWidth(mContext) - ViewUtils.dp2px(mContext, 10) * 2) / 3;
        final int margin = ViewUtils.dp2px(this, 5);
        imageAdapter = new TelnetorAdapter<String>(2131493412, imageUrls) {
            @Override
            public void convert(BaseViewHolder holder, String image) {
                ImageView imageView = holder.getView(R.id.item_image);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                // Only a 5dp bottom margin separates the rows.
                layoutParams.setMargins(0, 0, 0, margin);
                layoutParams.height = height;
                layoutParams.width  = width;
                imageView.setLayoutParams(layoutParams);
                // the video marker is shown on the first image only
                ImageView video=holder.getView(R.id.video_icon);
                if (holder.getAdapterPosition()==0&&!TextUtils.isEmpty(videoUrl)){
                    video.setVisibility(View.VISIBLE);
                }else {
                    video.setVisibility(View.GONE);
                }

                // Loads the C300-sized variant of the URL rather than the full image.
                ImageLoader.loadImageInto(mContext, ImageUrlUtils.sizedUrl(image, ImageUrlUtils.ImageSize.C300), imageView);

            }
        };
        recyclerView.setAdapter(imageAdapter);
        // Scrolls after the adapter is set, so the start position already exists in the grid.
        recyclerView.smoothScrollToPosition(selectedPosition);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://view_pager"));
                // The video extra is added only when a video URL was passed in.
                if (!TextUtils.isEmpty(videoUrl)){
                    intent.putExtra("videoUrl",videoUrl);
                }
                intent.putStringArrayListExtra("urls", imageUrls);
                intent.putExtra("selected", position);
                // Sends the full URL list and the tapped index, with isAll set to false.
                intent.putExtra("isAll", false);
                goActionPage("telnetor://view_pager", intent);
                mContext.overridePendingTransition(2130772099, 2130772043);
            }
        });
    }
}
