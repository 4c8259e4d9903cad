/*
 * Lets the user edit a list of ImageItem photos received in the "images" extra, one per ViewPager
 * page, by applying a lookup color filter, a square crop or an external adjustment to the page on
 * screen. A filter choice goes from the filterGroup listener into saveImage, which renders with
 * GPUImageView on the calling thread and writes a JPEG in the background, recording filterPath on
 * the item. Crop and adjust results come back through onActivityResult, which replaces imagePath
 * and clears filterPath. The Next button runs filterPhotos in the background to copy EXIF GPS
 * coordinates into each item, then messages handler, which either opens a shop search or returns
 * the edited list as the result. The page listener, both radio listeners and the activity results
 * all share selectedImageItem, uploadImages and each item's filterPosition.
 */
package com.telnetor.android.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.photo.gpuimage.GPUImageLookupFilter;
import com.telnetor.android.ui.photo.gpuimage.GPUImageView;
import com.telnetor.android.widget.ViewPagerFixed;
import com.view.text.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.FileUtils2;

import com.telnetor.android.util.BlurUtils;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.BitmapLoader;

import com.telnetor.android.util.BackgroundExecutor;
import com.telnetor.android.analytics.AnalyticsTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Items are edited in place, so the same list objects that came in through the intent are the ones
 * put back into the result.
 */
public class FilterPhotoActivity extends BaseActivity {

    /**
     * Replaced in initView by the intent's list, or by an empty list when that extra is absent;
     * the adapter's page count follows its size.
     */
    ArrayList<ImageItem> uploadImages = new ArrayList();
    /**
     * Overwritten in initView by the filtered_photo_size dimension in pixels; used as both target
     * width and height when the unfiltered image is reloaded.
     */
    int imageSize = 640;
    RadioButton mRadioButton;
    RadioGroup mRadioGroup;
    RadioGroup filterGroup;
    RadioButton mRadioAdjust;
    RadioButton mRadioTailor;
    TextView filterTips;
    HorizontalScrollView filterViews;
    GPUImageView gpuView;
    ImageItem selectedImageItem;
    ImageItem preImageItem;
    /**
     * Gate for the filter group listener: while false, the next check change only scrolls the
     * strip to the button and sets this back to true, without rendering or saving.
     */
    boolean isFiltered = true;
    private ViewPagerFixed viewPager;
    View topView;
    /**
     * Starts as "/" and gets the image count appended in initView, so with 3 images the title on
     * the second page reads "2/3".
     */
    String endSize = "/";
    private FilterImagePagerAdapter adapter;
    /**
     * Tracks whether the filter strip is showing; clickView toggles it and choosing crop or adjust
     * resets it to false.
     */
    boolean isFilterChecked = false;
    private boolean directRelease;
    private boolean keepVoice;
    private int type;
    private String shopId;
    private String trace;

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // The page index maps straight into uploadImages because the adapter's count is that
            // list's size; the lookup by filterPosition relies on the filter group's child at that
            // index being the button that sets that same position.
            ImageItem itemSelected = uploadImages.get(i);
            // Clearing this flag before checking the stored filter makes the filter group's
            // listener only scroll the strip to that button, so paging does not re-render or
            // re-save the image. It stays set when that button is already checked.
            isFiltered = ((RadioButton) filterGroup.getChildAt(itemSelected.filterPosition)).isChecked();
            ((RadioButton) filterGroup.getChildAt(itemSelected.filterPosition)).setChecked(true);
            selectedImageItem = itemSelected;
            // For page index 1 of 3 the title becomes "2/3".
            setPageTitle((i + 1) + endSize);
            // The checked flag moves from the previously shown item to this one; selecting the
            // same item again changes nothing.
            if (itemSelected != preImageItem) {
                if (preImageItem != null) {
                    preImageItem.checked = false;
                }
                preImageItem = itemSelected;
                itemSelected.checked = true;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };
    private boolean isRecommend = false;

    @Override
    public int getLayout() {
        return R.layout.filter_photo;
    }

    @Override
    public void initView() {
        // With the default of -1 the handler's type == 0 test fails, so the shop search is
        // skipped.
        type = getIntParameter("type",-1);
        directRelease = getBooleanParameter("directRelease",false);
        keepVoice = getBooleanParameter("keepVoice",false);
        shopId = getStringParameter("shopId");
        trace = getStringParameter("trace");
        imageSize = getResources().getDimensionPixelSize(
                R.dimen.filtered_photo_size);
        isRecommend = getBooleanParameter("recommend", false);
        topView = ViewUtils.findView(this, R.id.fl_title);
        final ImageView filterGuide = (ImageView) ViewUtils.findView(this, R.id.iv_filter_guide);
        final SharedPreferences mPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The guide overlay shows until tapped once; the preference is written only on that first
        // dismissal.
        final boolean isFirst = mPreferences.getBoolean("filterFirst", true);
        if (isFirst) {
            filterGuide.setVisibility(View.VISIBLE);
        }
        gpuView = (GPUImageView) ViewUtils.findView(this, R.id.gpuimageview);
        filterGuide.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                filterGuide.setVisibility(View.GONE);
                if (isFirst) {
                    SharedPreferences.Editor edit = mPreferences.edit();
                    edit.putBoolean("filterFirst", false);
                    edit.apply();
                }
            }
        });

        // A missing extra becomes an empty list, so the pager shows no pages instead of failing on
        // null.
        uploadImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra(
                "images");
        if (uploadImages == null) {
            uploadImages = new ArrayList<ImageItem>();
        }

        viewPager = ((ViewPagerFixed) ViewUtils.findView(this,
                com.tencent.qcloud.tuikit.tuiconversation.R.id.view_pager));
        adapter = new FilterImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageListener);
        // Must come after uploadImages is set, since it appends the final count to the title
        // suffix.
        endSize += uploadImages.size();
        setPageTitle("1" + endSize);
        filterTips = (TextView) ViewUtils.findView(this, R.id.filter_tips);
        filterViews = (HorizontalScrollView) ViewUtils.findView(this, R.id.filter_view);
        ((TextView) ViewUtils.findView(this, R.id.tv_next))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays up until handler dismisses it after filterPhotos
                        // finishes on the background executor.
                        showToastDialog("\u6b63\u5728\u4fdd\u5b58\u7167\u7247");
                        BackgroundExecutor.getInstance().getExecutor().execute(filterPhotos);
                        AnalyticsTracker.getInstance()
                                .track("ugc_release_pho_backnext_click");
                    }
                });
        mRadioButton = (RadioButton) ViewUtils.findView(this, R.id.btn_filter);
        mRadioTailor = (RadioButton) ViewUtils.findView(this, R.id.btn_tailor);
        mRadioAdjust = (RadioButton) ViewUtils.findView(this, R.id.btn_adjust);
        mRadioGroup = (RadioGroup) ViewUtils.findView(this, R.id.rgButton);
        filterGroup = (RadioGroup) ViewUtils.findView(this, R.id.filterTips);
        initRadioListener();
        AnalyticsTracker.getInstance().track("ugc_release_pho_edit_pv");
    }

    /**
     * Wires the filter toggle button and the two check-change listeners that drive cropping,
     * adjusting and filtering.
     */
    private void initRadioListener() {
        // The filter button's click goes to the activity's own listener rather than to
        // mRadioGroup's check-change listener.
        mRadioButton.setOnClickListener(this);
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        int position;
                        switch (i) {
                            // selectedImageItem is set to the page on screen because cropImage and
                            // the request-92 result both read it.
                            case R.id.btn_tailor:
                                position = viewPager.getCurrentItem();
                                selectedImageItem = uploadImages.get(position);
                                cropImage();
                                // Unchecking right away lets a later tap check the button again,
                                // which is what fires this listener; the filter strip is hidden at
                                // the same time.
                                mRadioTailor.setChecked(false);
                                isFilterChecked = false;
                                filterTips.setVisibility(View.VISIBLE);
                                filterViews.setVisibility(View.GONE);
                                break;
                            case R.id.btn_adjust:
                                position = viewPager.getCurrentItem();
                                selectedImageItem = uploadImages.get(position);
                                // The filtered file is sent when one exists, so the adjustment
                                // starts from the filtered look rather than the original.
                                String imagePath = TextUtils
                                        .isEmpty(selectedImageItem.filterPath) ? selectedImageItem.imagePath
                                        : selectedImageItem.filterPath;
                                Intent mIntent = new Intent();
                                mIntent.putExtra("imagePath", imagePath);
                                // The edited path comes back in onActivityResult under request
                                // code 93.
                                goActionPage("telnetor://editimage", mIntent, 93);
                                mRadioAdjust.setChecked(false);
                                isFilterChecked = false;
                                filterTips.setVisibility(View.VISIBLE);
                                filterViews.setVisibility(View.GONE);
                                break;
                        }
                    }
                });
        filterGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        RadioButton checkedRb;
                        // Example: with the strip scrolled to 300 and the button's left at 500, l
                        // is 200 and the strip scrolls by 180, leaving the button 20 px from the
                        // visible left edge.
                        if (!isFiltered) {
                            isFiltered = true;
                            int left = filterViews.getScrollX();
                            checkedRb = (RadioButton) findViewById(i);
                            int l = checkedRb.getLeft() - left;
                            filterViews.smoothScrollBy(l - 20, 0);
                            return;
                        }
                        int position = viewPager.getCurrentItem();
                        // The adapter's primary view can be null before the pager has reported
                        // one; imageView then stays null.
                        View view = adapter.getPrimaryItem();
                        ImageItem currentItem = uploadImages.get(position);
                        GPUImageLookupFilter filter = null;
                        ImageView imageView = null;
                        if (view != null) {
                            imageView = (ImageView) ViewUtils.findChildView(view,
                                    R.id.image);
                        }
                        // A fresh filter is built for each choice; each case records the position
                        // on the item and loads that case's lookup bitmap into the filter.
                        filter = new GPUImageLookupFilter();
                        switch (i) {
                            case R.id.btn_a1:
                                currentItem.filterPosition = 1;
                                filter.setBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.filter_a));
                                break;
                            case R.id.btn_a2:
                                currentItem.filterPosition = 2;
                                filter.setBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.filter_b2));
                                break;
                            case R.id.btn_a3:
                                currentItem.filterPosition = 3;
                                filter.setBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.filter_c));
                                break;
                            case R.id.btn_a4:
                                currentItem.filterPosition = 4;
                                filter.setBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.filter_d));
                                break;
                            case R.id.btn_a5:
                                currentItem.filterPosition = 5;
                                filter.setBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.filter_e));
                                break;
                            case R.id.btn_a6:
                                currentItem.filterPosition = 6;
                                filter.setBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.filter_f));
                                break;
                            case R.id.btn_a7:
                                currentItem.filterPosition = 7;
                                filter.setBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.filter_g));
                                break;
                            case R.id.btn_a8:
                                currentItem.filterPosition = 8;
                                filter.setBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.filter_h));
                                break;
                            case R.id.btn_a9:
                                currentItem.filterPosition = 9;
                                filter.setBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.filter_i));
                                break;
                            case R.id.btn_a10:
                                currentItem.filterPosition = 10;
                                filter.setBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.filter_j));
                                break;
                            // Position 0 reloads the original image, resized to imageSize square,
                            // and returns before saveImage, so no new file is written for it.
                            case R.id.btn_a0:
                                currentItem.filterPosition = 0;
                                ImageLoader
                                        .loadResized(mContext,
                                                currentItem.imagePath,
                                                imageView, imageSize, imageSize);
                                return;
                            default:
                                break;
                        }
                        // Reached for every filter button except position 0, which returned above.
                        saveImage(imageView, currentItem, filter);
                    }
                });
    }

    /**
     * Rendering happens on the calling thread: the original imagePath is decoded each time, so a
     * new filter replaces the previous one instead of stacking on it.
     */
    private void saveImage(final ImageView view, final ImageItem currentItem,
                           GPUImageLookupFilter filter) {
        // The file name embeds the current millisecond time, so each save creates a new temp file
        // in the app's image folder.
        final String imageFileName = "temp" + System.currentTimeMillis()
                + ".jpg";
        final String imageFolder = FileUtils2.getImageDir(FilterPhotoActivity.this);
        gpuView.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapLoader.decodeFile(currentItem.imagePath);
        gpuView.setImage(bitmap);
        gpuView.setFilter(filter);
        final Bitmap filterBitmap = gpuView.getGPUImage()
                .getBitmapWithFilterApplied();
        // The page shows the filtered bitmap at once, before the file is written.
        view.setImageBitmap(filterBitmap);
        // Only the JPEG write, at quality 95, runs on the background executor.
        BackgroundExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                FileOutputStream out = null;
                try {
                    file = new File(imageFolder, imageFileName);
                    out = new FileOutputStream(file);
                    filterBitmap.compress(Bitmap.CompressFormat.JPEG, 95,
                            out);
                    // filterPath is set only after compress returns, so if the file cannot be
                    // opened the item keeps its previous filterPath.
                    currentItem.filterPath = file.getPath();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on that thread's looper; the message's what value is not read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissToastDialog();
            //非直接发布且未带商家时，跳转搜索商家页面
            if (!directRelease && !keepVoice && type == 0 && TextUtils.isEmpty(shopId)) {
                Intent intent = new Intent();
                intent.putExtra("source", "addPlace");
                intent.putExtra("type", 3);
                intent.putExtra("isTravel", true);
                intent.putExtra("trace", trace);
                goActionPage("telnetor://search_shop", intent, 22);
            } else {
                // In every other case the edited list is returned directly and the activity
                // closes.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", uploadImages);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Runs on the background executor from the Next button and only reads GPS data, copying
     * getLatLong's latitude and longitude into each item that has them.
     */
    Runnable filterPhotos = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0; i < uploadImages.size(); i++) {
                    final ImageItem currentItem = uploadImages.get(i);
                    // EXIF is read from the current imagePath, which may already be a cropped or
                    // adjusted file rather than the picked photo.
                    ExifInterface exifInterface = new ExifInterface(
                            currentItem.imagePath);
                    float[] latlong = new float[2];
                    boolean hasLatLong = exifInterface.getLatLong(latlong);
                    if (hasLatLong) {
                        currentItem.latitude = latlong[0];
                        currentItem.longitude = latlong[1];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Each page is a single ImageView whose bitmap comes from the item's filtered file when
     * present, else from its original path.
     */
    public class FilterImagePagerAdapter extends PagerAdapter {
        private LinkedList<View> mViewCache = null;
        /**
         * Set by the pager through setPrimaryItem and read by the filter listener and
         * onActivityResult to reach the image view on screen.
         */
        private View mCurrentView;

        public FilterImagePagerAdapter() {
            mViewCache = new LinkedList<View>();
        }

        /**
         * The callback shows the bitmap and sets as background the result of BlurUtils.blur on
         * that same bitmap with the bg_transparency color.
         */
        private void setItemView(final ImageView imageView,
                                 ImageItem imageItem) {
            ImageLoadCallback callBack = new ImageLoadCallback() {
                @Override
                public void loadImage(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                    Resources res = mContext.getResources();
                    BitmapDrawable mDrawable = new BitmapDrawable(res,
                            BlurUtils.blur(bitmap, mContext
                                    .getApplicationContext(), ContextCompat
                                    .getColor(mContext,
                                            R.color.bg_transparency)));
                    imageView.setBackground(mDrawable);
                }
            };
            // A non-empty filterPath wins, so a page rebuilt after paging away keeps showing its
            // filter.
            if (!TextUtils.isEmpty(imageItem.filterPath)) {
                ImageLoader.loadLocalBitmap(mContext, imageItem.filterPath, callBack);
            } else {
                ImageLoader.loadBitmap(mContext, imageItem.imagePath, callBack);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the view itself as the page key, so identity is the test.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            imageView.setImageBitmap(null);
            releaseImageViewResouce(imageView);
            container.removeView((View) object);
        }

        /**
         * Recycles the bitmap behind a BitmapDrawable unless it is already recycled; a null view
         * or a drawable of any other kind is left alone.
         */
        public void releaseImageViewResouce(ImageView imageView) {
            if (imageView == null)
                return;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
                Bitmap bmp = bmpDraw.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and cast directly, so the root of item_image_show must be
            // an ImageView.
            ImageView view = (ImageView) inflater.inflate(
                    R.layout.item_image_show, null);
            setItemView(view, uploadImages.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return uploadImages.size();
        }

        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // Called by the pager whenever the shown page settles, keeping getPrimaryItem in step
            // with the current page.
            mCurrentView = (View) object;
        }
    }

    /**
     * Crops the filtered file when one exists, else the original, to a new temp JPEG named by the
     * current time.
     */
    private void cropImage() {
        Uri inputImageUri = !TextUtils.isEmpty(selectedImageItem.filterPath) ? Uri
                .fromFile(new File(selectedImageItem.filterPath)) : Uri
                .fromFile(new File(selectedImageItem.imagePath));
        long millions = System.currentTimeMillis();
        String destination = FileUtils2.getImageDir(mContext) + File.separator
                + "temp" + millions + ".jpg";
        Uri outputImageUri = Uri.fromFile(new File(destination));
        UCrop uCrop = UCrop.of(inputImageUri, outputImageUri);
        // The crop is locked to a 1:1 ratio and the result capped at 1920 by 1920 pixels; it
        // returns under request code 92.
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(1920, 1920);
        uCrop.start(this, 92);
    }

    /**
     * The back case only records an analytics event, leaving any navigation to the base class call
     * above.
     */
    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case com.yalantis.ucrop.R.id.back:
                AnalyticsTracker.getInstance().track("ugc_release_pho_editback_click");
                break;
            case R.id.btn_filter:
                // The filter button toggles between showing the filter strip and showing the tips
                // text, keeping isFilterChecked in step with the button's checked state.
                if (!isFilterChecked) {
                    isFilterChecked = true;
                    mRadioButton.setChecked(true);
                    filterTips.setVisibility(View.GONE);
                    filterViews.setVisibility(View.VISIBLE);
                } else {
                    isFilterChecked = false;
                    mRadioButton.setChecked(false);
                    filterTips.setVisibility(View.VISIBLE);
                    filterViews.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so a cancelled crop, edit or search leaves
        // the items unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 92) {
                final Uri resultUri = (Uri) data.getParcelableExtra("outUri");
                // Width, height and ratio fall back to 0 when the crop result lacks those extras.
                int imageWidth = data.getIntExtra("com.yalantis.ucrop.ImageWidth", 0);
                int imageHeight = data.getIntExtra("com.yalantis.ucrop.ImageHeight", 0);
                float imageRatio = data.getFloatExtra("com.yalantis.ucrop.CropAspectRatio", 0);
                if (resultUri != null) {
                    final String cropPath = FileUtils.getPath(mContext, resultUri);
                    // The cropped file becomes the new original and filterPath is cleared, so
                    // later filters, crops and adjustments start from the crop.
                    selectedImageItem.imagePath = cropPath;
                    selectedImageItem.filterPath = "";
                    selectedImageItem.width = imageWidth;
                    selectedImageItem.height = imageHeight;
                    selectedImageItem.ratio = imageRatio;
                    View view = adapter.getPrimaryItem();
                    if (view != null) {
                        ImageView imageView = (ImageView) ViewUtils.findChildView(view,
                                R.id.image);
                        // The redraw goes to the primary page, which is assumed to show
                        // selectedImageItem, the item set when the crop was started.
                        ImageLoader.display(mContext, selectedImageItem.imagePath,
                                imageView);
                    }
                }
            }
            // The editor's returned path replaces the original the same way; an empty or missing
            // path leaves the item untouched.
            if (requestCode == 93) {
                final String pathCode = data.getStringExtra("imagePath");
                if (!TextUtils.isEmpty(pathCode)) {
                    selectedImageItem.imagePath = pathCode;
                    selectedImageItem.filterPath = "";
                    View view = adapter.getPrimaryItem();
                    if (view != null) {
                        ImageView imageView = (ImageView) ViewUtils.findChildView(view,
                                R.id.image);
                        ImageLoader.display(mContext, selectedImageItem.imagePath,
                                imageView);
                    }
                }
            }
            //选择商家返回
            if (requestCode == 22){
                // Only a returned shop finishes the activity, with the images added to the search
                // result's own extras; without one the user stays on this screen.
                ShopEntity shopEntity = data.getParcelableExtra("shop");
                if (shopEntity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", uploadImages);
                    data.putExtras(bundle);
                    setResult(Activity.RESULT_OK,data);
                    mContext.finish();
                }
            }
            // The incoming extras are passed back unchanged with the images added, and the
            // activity finishes.
            if (requestCode == 107){
                String itemCode = data.getStringExtra("itemCode");
                String itemType = data.getStringExtra("itemType");
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", uploadImages);
                data.putExtras(bundle);
                setResult(Activity.RESULT_OK,data);
                mContext.finish();
            }
        }
    }
}
