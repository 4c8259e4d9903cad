/*
 * Shows the images in a full-screen pager and lets the user pick up to maxCount of them, then
 * hands the choice back to the calling activity as JSON. initView reads the arguments, restores
 * any earlier selection from the passed PhotoImagesBean, builds the pager and sets the page
 * indicator. Each page change calls updateState. Each select tap changes selectedImages and
 * selectedPositions together, then calls updateBottomBarState. selectedImages keeps the pick
 * order, which gives the number shown on a page. On confirm, the result is the whole bean when
 * more than one pick is allowed, otherwise just the list.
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

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.timealbum.bean.ImagesBean;
import com.telnetor.android.ui.timealbum.bean.PhotoImagesBean;
import com.telnetor.android.widget.ViewPagerFixed;
import com.rennorel.android.utils.json.JsonUtils;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import uk.co.senab.photoview.PhotoView;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

public class TimePhotoBigFragment extends BaseFragment {

    public ViewPagerFixed viewPager;
    public TextView previewButton;
    public TextView confirmButton;
    public TextView indexText;
    public ImageView selectImage;
    public FrameLayout selectLayout;
    public TextView selectCountText;
    /**
     * Index of the page to open first, read from the arguments.
     */
    public int position;
    /**
     * Upper bound on picks; 1 means single-pick mode, which hides the preview button and the
     * counter.
     */
    public int maxCount;
    /**
     * Keys are image keys and values are pager positions. initView replaces this default with the
     * restored map when the JSON holds one.
     */
    public LinkedHashMap selectedPositions = new LinkedHashMap();
    public ArrayList<ImagesBean> selectedImages = new ArrayList<>();
    /**
     * Set in initView before any use; the pager adapter shares this same list object.
     */
    public ArrayList<ImagesBean> imagesBeans;
    public String travelId;
    public PhotoImagesBean photoImages;

    @Override
    public int getLayout() {
        return 2131493730;
    }

    @Override
    public void initView(View parent) {
        setPageTitle("选择图片");
        // getArguments() must not be null. A missing int key reads as 0, so with no "count"
        // maxCount is 0 and every select tap hits the limit message.
        position = getArguments().getInt("position");
        maxCount = getArguments().getInt("count");
        travelId = getArguments().getString("travelId");
        String jsonData = getArguments().getString("jsonData");
        // A null result is handled by the else branch below.
        photoImages = JsonUtils.fromJson(jsonData,PhotoImagesBean.class);

        if (photoImages != null) {
            imagesBeans = photoImages.getImagesBeans();
            if (imagesBeans == null) {
                imagesBeans = new ArrayList<>();
            }
            // Each restored collection that is null is swapped for an empty one, so the later
            // isEmpty, containsKey and indexOf calls always have an object to work on.
            selectedPositions = photoImages.getmSelectedPosition();
            if (selectedPositions == null) {
                selectedPositions = new LinkedHashMap();
            }
            selectedImages = photoImages.getmSelectedImage();
            if (selectedImages == null) {
                selectedImages = new ArrayList<>();
            }
        } else {
            // Here selectedPositions and selectedImages keep their empty field values. The new
            // bean's own collections stay null until confirm sets mSelectedImage.
            photoImages = new PhotoImagesBean();
            imagesBeans = new ArrayList<>();
        }
        viewPager = (ViewPagerFixed) ViewUtils.findView(parent, R.id.view_pager);
        selectImage = (ImageView) ViewUtils.findView(parent, 2131300789);
        indexText = (TextView) ViewUtils.findView(parent, 2131297304);
        selectLayout = (FrameLayout) ViewUtils.findView(parent, 2131300798);
        selectCountText = (TextView) ViewUtils.findView(parent, 2131301014);
        confirmButton = (TextView) ViewUtils.findView(parent, 2131301016);
        previewButton = (TextView) ViewUtils.findView(parent, 2131301018);
        // The fragment itself is the listener; clickView below tells the two views apart by id.
        confirmButton.setOnClickListener(this);
        selectLayout.setOnClickListener(this);

        // mContext is handed over as the BaseActivity the adapter needs for inflating and image
        // loading.
        ImagePagerAdapter adapter = new ImagePagerAdapter(mContext, imagesBeans);
        viewPager.setAdapter(adapter);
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
        // ViewPager reports onPageSelected only when the page actually changes, for example not
        // for position 0 on a new pager, so updateState is also called directly.
        viewPager.setCurrentItem(position);
        updateState(position);
        updateBottomBarState();
    }

    /**
     * Counter text is picks over limit, for example "2/9". The confirm background switches between
     * two drawables depending on whether anything is picked.
     */
    public final void updateBottomBarState() {
        if (maxCount == 1) {
            previewButton.setVisibility(View.GONE);
            selectCountText.setVisibility(View.GONE);
        } else {
            selectCountText.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
        }
        if (selectedImages.isEmpty()) {
            selectCountText.setText(0 + "/" + maxCount);
            confirmButton.setBackgroundResource(2131231407);
        } else {
            selectCountText.setText(selectedImages.size() + "/" + maxCount);
            confirmButton.setBackgroundResource(2131232311);
        }
        if (selectedImages.isEmpty()) {
            selectCountText.setText(0 + "/" + maxCount);
            confirmButton.setBackgroundResource(2131231407);
        } else {
            selectCountText.setText(selectedImages.size() + "/" + maxCount);
            confirmButton.setBackgroundResource(2131232311);
        }
    }

    /**
     * The range check covers an empty list and the direct call from initView. indexOf compares by
     * joined key, so the third picked image shows "3". The selected test reads selectedPositions,
     * while the number reads selectedImages; clickView keeps both in step.
     */
    public final void updateState(int position) {

        if (position < 0 || position >= imagesBeans.size()) {
            return;
        }
        ImagesBean photo = imagesBeans.get(position);

        if (selectedPositions.containsKey(photo.getImageKeys())) {
            selectImage.setSelected(true);
            selectImage.setImageResource(2131232090);
            indexText.setText((selectedImages.indexOf(photo) + 1) + "");
        } else {
            indexText.setText("");
            selectImage.setSelected(false);
            selectImage.setImageResource(2131232308);
        }
    }

    @Override
    public void clickView(View view) {
        int id = view.getId();
        // Confirm: with nothing picked it only shows a message and the activity stays open.
        if (id == 2131301016) {
            if (selectedImages.isEmpty()) {
                ToastUtils.show("请先选择照片");
            } else {
                Intent intent = new Intent();
                String json = "";
                // Multi-pick returns the whole bean, including the offered images and the position
                // map. Single-pick returns only a JSON array of the picked beans, so the caller
                // must parse according to the count it passed.
                if (maxCount > 1) {
                    photoImages.setmSelectedImage(selectedImages);
                    photoImages.setTravelCountKey(travelId);
                    photoImages.setTravelImageCount(selectedPositions.size());
                    json = JsonUtils.toJson(photoImages);
                } else {
                    json = JsonUtils.toJson(selectedImages);
                }
                intent.putExtra("jsonData", json);
                // mContext is the host activity, so this closes the whole screen with the result.
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            }
        } else if (id == 2131300798) {
            // Expects at least one image; get on an empty list throws IndexOutOfBoundsException.
            ImagesBean photo = imagesBeans.get(viewPager.getCurrentItem());
            int selectedCount = selectedImages.size();
            // contains uses ImagesBean.equals, so an image restored from JSON matches the page's
            // bean when their joined keys are the same.
            if (!selectedImages.contains(photo)) {
                // With maxCount 3 and three picked, a fourth tap shows the limit message and
                // changes nothing.
                if (selectedCount < maxCount) {
                    selectedPositions.put(photo.getImageKeys(), viewPager.getCurrentItem());
                    selectedImages.add(photo);
                    selectImage.setSelected(true);
                    selectImage.setImageResource(2131232090);
                    // The new pick's number is the new list size, so after two picks it shows "3".
                    indexText.setText((selectedImages.indexOf(photo) + 1) + "");
                } else {
                    ToastUtils.show("最多选择" + maxCount + "张");
                }
            } else {
                // Removing a pick moves later picks down one place in the list, but only this
                // page's text is cleared here; other pages show their new number through
                // updateState when they are selected.
                indexText.setText("");
                selectImage.setSelected(false);
                selectedPositions.remove(photo.getImageKeys());
                selectedImages.remove(photo);
                selectImage.setImageResource(2131232308);
            }
            // Runs after every select tap, including one that only showed the limit message.
            updateBottomBarState();
        }
    }


    /**
     * viewPager适配器
     */
    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * Holds ImagesBean objects; this is the fragment's imagesBeans list.
         */
        public List images;
        public BaseActivity context;

        public ImagePagerAdapter(BaseActivity context, ArrayList images) {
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
            // Inflated without a parent and added to the container by hand below; the background
            // is cleared so the pager's own background shows.
            View view = LayoutInflater.from(context).inflate(2131494302, null);
            view.setBackground(null);
            PhotoView photoView = (PhotoView) ViewUtils.findView(view, 2131298180);

            ImagesBean imagesBean = (ImagesBean) images.get(position);
            // Loads the S1080P-sized variant of the image URL from ImageUrlUtils, not the raw
            // image address.
            String url = ImageUrlUtils.getSizedUrl(imagesBean.image, ImageUrlUtils.ImageSize.S1080P);
            LinearLayout linearLayout = (LinearLayout) ViewUtils.findView(view, 2131298192);
            // This layout stays visible until showBitmap receives a bitmap and hides it.
            linearLayout.setVisibility(View.VISIBLE);

            // The loaded bitmap is passed straight to showBitmap for this page's views.
            ImageLoader.loadBitmap(context, url, (bitmap) -> {
                showBitmap(photoView, linearLayout, bitmap);
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object here is the view returned by instantiateItem, which is why
            // isViewFromObject can compare by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * A null bitmap changes nothing, so the layout stays visible and the PhotoView keeps its
         * prior state.
         */
        private void showBitmap(PhotoView photoView, LinearLayout linearLayout, Bitmap bitmap) {
            if (bitmap != null) {
                photoView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                photoView.setImageBitmap(bitmap);
            }
        }
    }


}
