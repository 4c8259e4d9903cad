/*
 * Shows the picked photos in a swipeable pager, lets the user apply one of a row of filter
 * previews to the current photo, and hands the edited list back to the caller. onCreate builds a
 * BitmapCache and then calls initViews, which reads the "images" extra and wires up the pager, the
 * previews and the buttons. Tapping a preview renders the filter on the page's GPUImageView, saves
 * the result into a temp folder and records that file as the item's filterPath. Every image load
 * here passes loadCallback, which drops results whose path no longer matches the view's tag.
 * Confirming reads EXIF location on a worker thread, then saveHandler sets the result and
 * finishes.
 */
package com.telnetor.android.biz.photo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.biz.dialog.ToastDialog;
import com.telnetor.android.biz.image.HackyViewPager;
import com.telnetor.android.biz.photo.filters.FilterManager;
import com.telnetor.android.biz.photo.gpuimage.GPUImageFilterEffect;
import com.telnetor.android.biz.photo.gpuimage.GPUImageView;
import com.telnetor.android.biz.photo.gpuimage.ImageFilterEngine.ImageSaveListener;
import com.telnetor.android.config.ImageLoaderManager;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.LFImageButton;
import com.telnetor.android.widget.MyHorizontalScrollView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class FilterPhotoActivity extends BaseActivity{
	
	private ViewPager viewPager;
	
	/**
	 * Replaced in initViews by the "images" extra; list index equals pager position, and items are
	 * changed in place (filterPath, latitude, longitude) before being returned.
	 */
	ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Created in onCreate before initViews, because the adapter and the filter callbacks load
	 * through it.
	 */
	BitmapCache bitmapCache;
	
	TextView pageCounter;
	private FilterPhotoActivity.PhotoPagerAdapter pagerAdapter;
	
	private LinearLayout previewLayout;
	private MyHorizontalScrollView previewScroll;
	private int screenWidth;
	
	LinearLayout.LayoutParams itemParams;
	private int previewHeight;
	
	/**
	 * True while the nav bar and filter strip are shown; each tap on a photo flips it.
	 */
	boolean barsVisible = true;
	View filterScroll, navBar;
	
	/**
	 * Read from the "type" int extra (default -1) and passed back unchanged in the result.
	 */
	private int type;
	
	/**
	 * Set by showMessageDialog and dismissed by saveHandler once saving ends.
	 */
	ToastDialog loadingDialog;
	
    private class PhotoPagerAdapter extends PagerAdapter {

    	private final Context context;
        /**
         * The page ViewPager last reported as current; filterClickListener looks up the image
         * views inside it.
         */
        private View primaryView;
        
        private ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
        
        public PhotoPagerAdapter(Context context) {
            this.context = context;
        }

		public View getPrimaryView() {
			return primaryView;
		}

		/**
		 * Each page stacks a GPUImageView and an ImageView. The GPU view always loads the original
		 * at screen width; the ImageView shows the filtered file (decoded at 1280) when filterPath
		 * is set, else the original. Both views are tagged with the path they request so
		 * loadCallback can reject late results.
		 */
		public View createItemView(ViewGroup container, final int position) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.filter_image_item_layout, null);
			final GPUImageView gpuImage = (GPUImageView) ViewUtils.findViewInView(
					view, R.id.image_gpu);
			final ImageView imageView = (ImageView) ViewUtils.findViewInView(view,
					R.id.image);
			ImageItem item = images.get(position);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    Logger.info("===onClick===");
					// Hiding slides the filter strip down and the nav bar up; showing plays the
					// reverse slides and makes both visible again.
					if (barsVisible) {
						navBar.setVisibility(View.GONE);
						filterScroll.setVisibility(View.GONE);
						
						filterScroll.startAnimation(slideOutDown());
						navBar.startAnimation(slideOutUp());
						
						barsVisible = false;
					} else {
						filterScroll.startAnimation(slideInUp());
						navBar.startAnimation(slideInDown());
						
						navBar.setVisibility(View.VISIBLE);
						filterScroll.setVisibility(View.VISIBLE);
						
						barsVisible = true;
					}
					
				}
			});
			
			// The tag must be set before the load starts, since loadCallback compares it with the
			// returned path.
			gpuImage.setTag(item.imagePath);
			
			bitmapCache.loadGPUImage(gpuImage, null, item.imagePath, screenWidth,loadCallback,null);
			
			if (!TextUtils.isEmpty(item.filterPath)) {
				imageView.setTag(item.filterPath);
				bitmapCache.loadImage(imageView, null, item.filterPath, 1280,loadCallback);
			} else {
				imageView.setTag(item.imagePath);
				bitmapCache.loadImage(imageView, null, item.imagePath, screenWidth,loadCallback);
				
			}
			
			// The page was inflated with a null parent, so it is added here with match-parent
			// size.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
        	// ViewPager calls this with the page now in front; the filter handler relies on it.
        	primaryView = (View) object;
        }
        
    }
    
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Positions are 0-based and the counter is 1-based: position 2 of five images shows
			// "3/5".
			pageCounter.setText((position+1)+"/"+images.size());
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * Icon i is shown on preview cell i, whose view id is i + 100.
	 */
	int[] filterIcons = {
			R.drawable.filterp, R.drawable.filter1, R.drawable.filter2, R.drawable.filter3,
			R.drawable.filter4, R.drawable.filter5, R.drawable.filter6, R.drawable.filter7,
			R.drawable.filter8, R.drawable.filter9, R.drawable.filter10,
			R.drawable.filter11, R.drawable.filter12
	};
	
	/**
	 * Uses the app's external files folder when storage is mounted or not removable, else internal
	 * files; appends ".temp" and creates the folder if absent, returning e.g. "<files dir>/.temp".
	 */
	private String getTempPath(Context context) {
	    String cachePath = null;
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
	        cachePath = context.getExternalFilesDir(null).getPath();
	    } else {
	        cachePath = context.getFilesDir().getPath();
	    }
	    cachePath = cachePath + File.separator + ".temp";
	    Logger.info("====tempPath===" + cachePath);
	    File file = new File(cachePath);
	    if (!file.exists()) {
	    	file.mkdirs();
	    }

	    return file.getPath();
	}

    private MyHorizontalScrollView.OnScrollListener scrollListener = new MyHorizontalScrollView.OnScrollListener() {

		@Override
		public void onScrollStart() {
			
		}

		@Override
		public void onScrollChanged() {
			
		}

		@Override
		public void onScrollEnd() {
			
		}
    	
    };
    
    /**
     * The clicked preview's id minus 100 is the filter index, since addPreviews gives cell i the
     * id i + 100: id 103 selects filter 3 and its name.
     */
    View.OnClickListener filterClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = viewPager.getCurrentItem();
			
			ImageView imageView = null;
			GPUImageView gpuImage = null;
			
			View currentView = pagerAdapter.getPrimaryView();
			if (currentView != null) {
				gpuImage = (GPUImageView)ViewUtils.findViewInView(currentView, R.id.image_gpu);
				imageView = (ImageView)ViewUtils.findViewInView(currentView, R.id.image);
			}
			
			Logger.info("===v.getId()=="+v.getId());
			// preview ids start at 100; the first preview restores the original image
			if (v.getId() - 100 == 0) {
				// An empty filterPath marks the item as unfiltered, which createItemView checks
				// with isEmpty.
				images.get(position).filterPath = "";
				Logger.info("======");
				imageView.setTag(images.get(position).imagePath);	
				bitmapCache.loadImage(imageView, null, images.get(position).imagePath, screenWidth,loadCallback);
			} else {
				if (gpuImage != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Sends the chosen filter's name as an event parameter before applying it.
					map.put("name", FilterManager.getInstance(FilterPhotoActivity.this).getFilterList().names.get(v.getId() - 100));
					trackEvent("upload_filters", map);
					
					gpuImage.setFilter(FilterManager.getInstance(FilterPhotoActivity.this).getFilter(v.getId() - 100));
					applyPreviewFilter(gpuImage, imageView, position);
				}
				
			}
			
		}
	};
	
	/**
	 * Saves the GPU rendering as "temp" plus the item name in the temp folder. The same file name
	 * is reused per item, so on save any cached bitmap for that path is evicted first; otherwise a
	 * second filter would show the first one's cached result. The path then becomes the item's
	 * filterPath and is loaded into the ImageView.
	 */
	private void applyPreviewFilter(final GPUImageView gpuImage, final ImageView imageView, final int position){
		ImageItem item = images.get(position);
		gpuImage.saveImage(getTempPath(FilterPhotoActivity.this), "temp" + item.name, new ImageSaveListener() {
			
			@Override
			public void onImageSaved(String path) {
				imageView.setTag(path);
				
				HashMap<String, SoftReference<Bitmap>> caches = bitmapCache.getCache();
				
				// Locks the cache object so the check and remove happen as one step against other
				// code that synchronizes on it.
				synchronized (bitmapCache) {
					if (caches != null && caches.containsKey(path)) {
						caches.remove(path);
					}
				}
				
				images.get(position).filterPath = path;
				bitmapCache.loadImage(imageView, null, path, screenWidth,loadCallback);
			}
		});
	}
    
    /**
     * args[0] is the requested path; a bitmap is applied only while it still equals the view's
     * tag, otherwise the view has been rebound and the result is discarded. Applied bitmaps are
     * first rotated by that file's EXIF orientation.
     */
    BitmapCache.LoadCallback loadCallback = new BitmapCache.LoadCallback() {

		@Override
		public void onImageLoaded(ImageView view, Bitmap bmp, Object... args) {
			if (view != null && bmp != null) {
				String url = (String) args[0];
								
				Logger.info("======url==="+url);
				
				if (url != null && url.equals(view.getTag())) {
					bmp = rotateBitmap(bmp, readExifOrientation(url));					
					view.setImageBitmap(bmp);
				} else {
					Logger.info("callback, bmp not match");
				}
			} else {
				Logger.info("callback, bmp null");
			}
		}

		@Override
		public void onGPUImageLoaded(GPUImageView view, Bitmap bmp, Object... args) {
			if (view != null && bmp != null) {
				String url = (String) args[0];
				// args[1] is the effect passed to loadGPUImage; createItemView passes null, so the
				// view's filter is left as it is.
				GPUImageFilterEffect filterEffect = (GPUImageFilterEffect) args[1];
				
				if (url != null && url.equals(view.getTag())) {
					bmp = rotateBitmap(bmp, readExifOrientation(url));	
					view.setImage(bmp);
					
					if (filterEffect != null) {
						view.setFilter(filterEffect);
					}
				} else {
					Logger.info("callback, bmp not match");
				}
			} else {
				Logger.info("callback, bmp null");
			}
		}
    	
    };

	/**
	 * Offsets are fractions of the view's own height: this one starts one height below (1) and
	 * ends in place (0) over 500 ms. slideOutDown goes 0 to 1, slideInDown -1 to 0, slideOutUp 0
	 * to -1.
	 */
	public static TranslateAnimation slideInUp() {
		TranslateAnimation animate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		animate.setDuration(500);
		return animate;
	}
	
	public static TranslateAnimation slideOutDown() {
		TranslateAnimation animate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		animate.setDuration(500);
		return animate;
	}
	
	public static TranslateAnimation slideInDown() {
		TranslateAnimation animate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		animate.setDuration(500);
		return animate;
	}
	
	public static TranslateAnimation slideOutUp() {
		TranslateAnimation animate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		animate.setDuration(500);
		return animate;
	}

	/**
	 * Inflates twelve preview cells, each with a fixed icon and a title from the filter list names
	 * at the same index, inserted at position i. Every cell is tagged with the given item's
	 * thumbnail path, or its image path when the thumbnail is empty.
	 */
	private void addPreviews(LinearLayout.LayoutParams params, ImageItem item) {
		Logger.info("==count ====="+previewLayout.getChildCount());
		
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout layout;
		TextView title;
		ImageView image;

		for (int i = 0; i < 12; i++) {

			layout = (RelativeLayout)inflater.inflate(R.layout.filter_preview_item_layout, null);
			title = (TextView)ViewUtils.findViewInView(layout, R.id.preview_title);
			image = (ImageView)ViewUtils.findViewInView(layout, R.id.preview_image);
			
			image.setTag(new String(TextUtils.isEmpty(item.thumbnailPath)?item.imagePath:item.thumbnailPath));
			image.setImageResource(filterIcons[i]);
			title.setText(FilterManager.getInstance(this).getFilterList().names.get(i));
			
			
			int padding = (int) getResources().getDimension(R.dimen.margin_size_5);
			layout.setPadding(padding, 0, padding, 0);
			
			// The id encodes the filter index for filterClickListener, which subtracts the 100
			// back out.
			layout.setId(i + 100);
			layout.setOnClickListener(filterClickListener);
			previewLayout.addView(layout, i ,params);
		}
	}

	/**
	 * messageTag goes into the bundle for the dialog; the dialog is kept so saveHandler can
	 * dismiss it.
	 */
	private void showMessageDialog(String messageTag) {
		loadingDialog = new ToastDialog();
		loadingDialog.setOutsideDismiss(true);
		Bundle bundle = new Bundle();
		loadingDialog.setOutsideDismiss(true);
		bundle.putString("messageTag", messageTag);
		showDialog(bundle, loadingDialog);
	}
	
	/**
	 * Must run after setContentView, since every view is looked up in the activity layout.
	 */
	private void initViews() {
		screenWidth = ViewUtils.getScreenWidth(this);
		
		type = getIntParam("type", -1);
		
		filterScroll = ViewUtils.findViewInActivity(this, R.id.filter_scroll);
		navBar = ViewUtils.findViewInActivity(this, R.id.rl_nav_bar);
		
		previewHeight = (int) getResources().getDimension(R.dimen.filter_pre_height);
		
		final ImageView guideImage = (ImageView) ViewUtils.findViewInActivity(this, R.id.filter_guide);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);  
        final boolean isFirst = prefs.getBoolean("filterFirst", true);  

        // The guide shows while the "filterFirst" preference is unset or true; its first tap
        // stores false, so it is shown only until dismissed once.
        if (isFirst) {  
            guideImage.setVisibility(View.VISIBLE);
        } 
		guideImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				guideImage.setVisibility(View.GONE);
				
				if (isFirst) {  
                    SharedPreferences.Editor editor = prefs.edit();  
                    editor.putBoolean("filterFirst", false);  
                    editor.commit();  
                }
			}
		});
		
		// A missing extra becomes an empty list so later size calls work; the counter then reads
		// "1/0" and no previews are built.
		images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("images");
		if (images == null) {
			images = new ArrayList<ImageItem>();
		}
		
		Logger.info("=====ploadImages === "+images.size());
		
		viewPager = (ViewPager) ViewUtils.findViewInActivity(this, R.id.view_pager);
		previewLayout = (LinearLayout)ViewUtils.findViewInActivity(this, R.id.filter_image_layout);
	
		itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 with wrap-content width lets the cells share any extra width of the strip.
		itemParams.weight = 1;
		
		// Cleared first so the preview cells are the only children, added at indexes 0 to 11.
		previewLayout.removeAllViews();
		
		previewScroll = (MyHorizontalScrollView)ViewUtils.findViewInActivity(this, R.id.filter_scroll);
		previewScroll.setOnScrollListener(scrollListener);
		pagerAdapter = new PhotoPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		
		pageCounter = (TextView)ViewUtils.findViewInActivity(this, R.id.tv_navigation_bar_title);
		pageCounter.setText(""+1+"/"+images.size());
		
        viewPager.setOnPageChangeListener(pageListener);
        
        // Previews take their tag from the first image, so they are only built when one exists.
        if (images.size() > 0) {
			addPreviews(itemParams, images.get(0));
		}
        
        LFImageButton left = (LFImageButton) ViewUtils.findViewInActivity(this, R.id.lfib_navigation_bar_left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearTempAndExit();
			}
		});
		
		Button rightOk = (Button) ViewUtils.findViewInActivity(this, R.id.right_ok);
		rightOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMessageDialog("正在保存照片");
				// EXIF reading touches the files, so it runs off the main thread; saveHandler
				// finishes the screen afterwards.
				new Thread(saveRunnable).start();
			}
		});
	}
	
	/**
	 * Deletes the files directly inside the temp folder; when it holds no files, removes the
	 * folder itself and finishes at once.
	 */
	private void clearTempAndExit() {
		File file = new File(getTempPath(FilterPhotoActivity.this));
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length != 0) {
				for (File f : files) {
					f.delete();
				}
			} else {
				file.delete();
				finish();
				return;
			}
		}
		
		onBackPressed();
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there and can touch
	 * the dialog and finish the activity.
	 */
	Handler saveHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			
			Intent intent = new Intent();
			logEvent("upload_filters_submit");
			Bundle bundle = new Bundle();
			// Returns the same list with its updated filterPath, latitude and longitude values,
			// plus the original type.
			bundle.putSerializable("images", images);
			bundle.putInt("type", type);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	};

	/**
	 * Reads location from each original imagePath. Any exception ends the loop, leaving later
	 * items unread, but the handler is still messaged so the screen always closes.
	 */
	Runnable saveRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				for (int i = 0; i < images.size(); i++) {
					ImageItem item = images.get(i);
					ExifInterface exif = new ExifInterface(item.imagePath);
					float[] loc = new float[2];
					// getLatLong returns false when the file has no GPS tags; the item's
					// coordinates are then left as they were.
					if (exif.getLatLong(loc)) {
						item.latitude = loc[0];
						item.longitude = loc[1];
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			saveHandler.sendEmptyMessage(0);
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_photo_layout);
		
		// Built before initViews, since page creation and load callbacks depend on it.
		bitmapCache = new BitmapCache();
		
		initViews();
	}
	
	private boolean isHackyPager() {
		return viewPager != null && viewPager instanceof HackyViewPager;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isHackyPager()) {
			// Stores the pager's lock state under "isLocked" when the pager is a HackyViewPager.
			boolean locked = ((HackyViewPager) viewPager).isLocked();
			outState.putBoolean("isLocked", locked);
		}

		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		clearTempAndExit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		System.gc();
	}
	
	
}
