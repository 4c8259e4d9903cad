/*
 * Shows full-size images in a swipeable pager above a horizontal thumbnail strip and lets the user
 * select or deselect the image on screen, up to maxCount. initView rebuilds the image list, the
 * selection and the per-travelId counts from the "jsonData" argument and then opens the page given
 * by "position". Turning a page, or tapping a thumbnail, runs updateState, which moves
 * currentIndex, the select control and the thumbnail highlight together. Toggling the selection
 * updates selectedImages and selectedCounts. The done button writes both back into photoData and
 * returns it as JSON.
 */
package com.telnetor.android.ui.timealbum.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.timealbum.bean.ImagesBean;
import com.telnetor.android.ui.timealbum.bean.PhotoImagesBean;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.telnetor.android.widget.ViewPagerFixed;
import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.util.ToastUtils;
import com.telnetor.android.image.ImageLoader;

public class TimePhotoSelectFragment extends BaseFragment {

    @Override
    public int getLayout() {
        return R.layout.multi_select_layout;
    }

    public ImageView selectIcon;
    public TextView selectIndex;
    public FrameLayout selectButton;
    public TextView countText;
    public TextView confirmButton;
    public int maxCount;
    public int startPosition;
    public RecyclerView thumbnailList;

    /**
     * The thumbnail adapter is built on the same images list as the pager, so a thumbnail's
     * position equals its page index.
     */
    public TelnetorAdapter<ImagesBean> thumbnailAdapter;
    public LinearLayoutManager thumbnailLayoutManager;
    public ArrayList<ImagesBean> selectedImages = new ArrayList<>();
    /**
     * Number of selected images for each travelId, changed by one on each toggle and returned with
     * the done result.
     */
    public HashMap selectedCounts = new HashMap();
    /**
     * Index of the page shown; the thumbnail at this index is drawn with the check icon.
     */
    public int currentIndex = 0;

    public ViewPagerFixed viewPager;

    /**
     * Inflates a new view for each page when the pager asks for it and removes it on destroy;
     * instantiateItem returns that view as the page key, so isViewFromObject compares the two by
     * identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public BaseActivity context;
        public List images;

        public ImagePagerAdapter(BaseActivity context, List images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            if (images != null) {
                return images.size();
            }
            return 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.image_view_pager_item, null);
            view.setBackground(null);
            PhotoView photoView = ViewUtils.findView(view, R.id.image_viewer_content);
            ImagesBean item = (ImagesBean) images.get(position);
            // Pages load the S1080 sized variant, while thumbnails use C300.
            final String imagePath = ImageUrlUtils.getSizedUrl(item.image, ImageUrlUtils.ImageSize.S1080);

            LinearLayout progress = ViewUtils.findView(view, R.id.progress);
            progress.setVisibility(View.VISIBLE);
            // Loading is asynchronous: the progress view stays visible until showBitmap receives a
            // bitmap, and a null bitmap leaves it showing.
            ImageLoader.loadBitmap(context, imagePath, bitmap -> showBitmap(photoView, progress, bitmap));

            container.addView(view);
            return view;
        }

        public void showBitmap(PhotoView photoView, LinearLayout progress, Bitmap bitmap) {
            if (bitmap != null) {
                photoView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                photoView.setImageBitmap(bitmap);
            }
        }


        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public ArrayList images;
    public PhotoImagesBean photoData;

    @Override
    public void initView(View view) {
        setPageTitle("全部图片");
        // Reads the "position" argument, the page to open first, and the "count" argument, the
        // selection limit.
        startPosition = getArguments().getInt("position");
        maxCount = getArguments().getInt("count");
        final String str = getArguments().getString("jsonData");
        photoData = JsonUtils.fromJson(str, PhotoImagesBean.class);

        if (photoData != null) {
            images = photoData.getImagesBeans();
            if (images == null) {
                images = new ArrayList<>();
            }
            selectedCounts = photoData.getmSelectedCounts();
            if (selectedCounts == null) {
                selectedCounts = new HashMap();
            }
            selectedImages = photoData.getmSelectedImage();
            if (selectedImages == null) {
                selectedImages = new ArrayList<>();
            }
        } else {
            // Without parsable JSON there are no images, and the selection and counts keep their
            // empty starting values.
            photoData = new PhotoImagesBean();
            images = new ArrayList<>();
        }

        selectIcon = ViewUtils.findView(view, R.id.select_icon);
        selectIndex = ViewUtils.findView(view,R.id.select_index);
        selectButton = ViewUtils.findView(view, R.id.select_layout);
        selectButton.setOnClickListener(this);

        countText = ViewUtils.findView(view, R.id.tv_count);
        confirmButton = ViewUtils.findView(view, R.id.btn_done);
        confirmButton.setOnClickListener(this);

        viewPager = ViewUtils.findView(view, R.id.view_pager);

        // without a full image list, page through the selected images only
        if (selectedImages != null && images.isEmpty()) {
            // ArrayList.clone makes a shallow copy, so later removals from selectedImages do not
            // remove pages from the pager.
            images = (ArrayList) selectedImages.clone();
        }
        viewPager.setAdapter(new ImagePagerAdapter(mContext, images));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The start page is set at the end of initView, once the thumbnail list exists.
        viewPager.setCurrentItem(0);


        this.thumbnailList = (RecyclerView) ViewUtils.findView(view, R.id.thumbnail_list);
        final int iconSize = ViewUtils.dp2px(mContext, 60);
        final int margin = ViewUtils.dp2px(this.mContext, 10);
        final int margin_half = margin / 2;
        this.thumbnailAdapter = new TelnetorAdapter<ImagesBean>(R.layout.item_thumbnail, images) {
            @Override
            public void convert(BaseViewHolder holder, ImagesBean item) {
                int position = holder.getAdapterPosition();
                holder.itemView.setOnClickListener(TimePhotoSelectFragment.this);
                holder.itemView.setTag(R.id.tag_position, position);
                ImageView image = holder.getView(R.id.item_image);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                params.height = iconSize;
                params.width = iconSize;
                View checkIcon = holder.getView(R.id.check_icon);
                // The current thumbnail shows the check icon, with one filter if it is selected
                // and a darker one if not. Other thumbnails are darkened only when unselected.
                if (position == currentIndex) {
                    checkIcon.setVisibility(View.VISIBLE);
                    if (selectedImages.contains(item)) {
                        image.setColorFilter(0x33ff2244);
                    } else {
                        image.setColorFilter(0x66000000);
                    }
                } else {
                    if (!selectedImages.contains(item)) {
                        image.setColorFilter(0x66000000);
                    } else {
                        image.setColorFilter(null);
                    }
                    checkIcon.setVisibility(View.GONE);
                }

                // With margin 10 dp, the first thumbnail gets 15 dp on the left and 5 dp on the
                // right, and the last gets the mirror image. All others get 5 dp on each side, so
                // neighbours sit 10 dp apart.
                if (position == 0) {
                    params.leftMargin = margin + margin_half;
                    params.rightMargin = margin_half;
                } else if (position == (getItemCount() - 1)) {
                    params.leftMargin = margin_half;
                    params.rightMargin = margin + margin_half;
                } else {
                    params.leftMargin = margin_half;
                    params.rightMargin = margin_half;
                }
                final String imagePath = ImageUrlUtils.getSizedUrl(item.image, ImageUrlUtils.ImageSize.C300);
                ImageLoader.loadRoundCorner(mContext, imagePath, image, 6);
            }
        };
        this.thumbnailLayoutManager = new LinearLayoutManagerWrapper(mContext);
        thumbnailLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.thumbnailList.setPadding(0, margin + margin_half, 0, margin);
        this.thumbnailList.setLayoutManager(thumbnailLayoutManager);
        this.thumbnailList.setAdapter(thumbnailAdapter);
        // ViewPager reports onPageSelected only when the page actually changes, so a start
        // position of 0 would never reach updateState; the direct call covers that case.
        viewPager.setCurrentItem(startPosition);
        updateState(viewPager.getCurrentItem());
        updateBottomBarState();
    }

    /**
     * Only displays the selection state of the image at index on the top select control. The
     * selected flag it sets is what clickView later reads as the current state.
     */
    public final void addOrRemove(int index) {
        ImagesBean item = (ImagesBean) images.get(index);
        if (selectedImages.contains(item)) {
            selectIcon.setSelected(true);
            selectIcon.setImageResource(R.drawable.multi_select_checked);
            selectIndex.setText(selectedImages.indexOf(item) + 1 + "");
        } else {
            selectIndex.setText("");
            selectIcon.setSelected(false);
            selectIcon.setImageResource(R.drawable.multi_select_unchecked_preview);
        }
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.select_layout:
                ImagesBean item = (ImagesBean) images.get(viewPager.getCurrentItem());
                // The state comes from the icon, which addOrRemove keeps in step with the page
                // shown.
                boolean isCheck = selectIcon.isSelected();//true:已选状态
                // A travelId that is not yet a key in selectedCounts starts from zero.
                Object count = selectedCounts.get(item.travelId);
                // Example: if travelId "t" maps to 2, deselecting one of its images stores 1, and
                // selecting one stores 3.
                int total = count == null ? 0 : (int) count;
                if (isCheck) {
                    total--;
                    selectedImages.remove(item);
                } else if (selectedImages.size() < maxCount) {
                    total++;
                    selectedImages.add(item);
                } else {
                    ToastUtils.show("最多选择" + maxCount + "张");
                    // At the limit, break skips storing the count and redrawing, so nothing
                    // changes.
                    break;
                }
                selectedCounts.put(item.travelId, total);
                addOrRemove(viewPager.getCurrentItem());
                updateBottomBarState();

                thumbnailAdapter.notifyDataSetChanged();
                break;
            case R.id.thumbnail_item:
                // A thumbnail tap moves the highlight straight away; the page change then runs
                // updateState through onPageSelected.
                int index = (int) v.getTag(R.id.tag_position);
                currentIndex = index;
                thumbnailAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(index);
                break;
            case R.id.btn_done:
                Intent i = new Intent();
                // The result carries the whole bean, including the images list it was opened with,
                // plus the updated selection and counts.
                photoData.setmSelectedImage(selectedImages);
                photoData.setmSelectedCounts(selectedCounts);
                i.putExtra("jsonData", JsonUtils.toJson(photoData));
                mContext.setResult(Activity.RESULT_OK, i);
                mContext.finish();
                break;
        }
    }

    public void MoveToPosition(int n) {
        // Places item n at the leading edge of the strip, then turns on stack-from-end for the
        // layout manager.
        thumbnailLayoutManager.scrollToPositionWithOffset(n, 0);
        thumbnailLayoutManager.setStackFromEnd(true);
    }

    public final void updateBottomBarState() {
        // Unlike the grid's bottom bar, the done button keeps one background whatever the count,
        // including zero.
        countText.setText(selectedImages.size() + "/" + maxCount);
        confirmButton.setBackgroundResource(R.drawable.ic_multi_select_tag_solid_unselect);
    }

    public final void updateState(int position) {
        // Ignores positions past the list, such as any position when the list is empty.
        if (position >= images.size()) {
            return;
        }
        currentIndex = position;
        addOrRemove(position);
        MoveToPosition(currentIndex);
        // Jumps to the thumbnail first, then smooth-scrolls to it, and rebinds the strip so the
        // highlight follows currentIndex.
        thumbnailList.smoothScrollToPosition(currentIndex);
        thumbnailAdapter.notifyDataSetChanged();
    }
}
