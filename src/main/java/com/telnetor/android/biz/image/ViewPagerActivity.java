/*
 * Shows full-screen, zoomable images in a swipeable pager. onCreate reads the URL list and start
 * index, and UrlPagerAdapter inflates one page per URL. Each page asks the shared
 * ImageLoaderManager for a sized image, then swaps its loading layout for the bitmap or an error
 * icon. Back and any tap on a page close the screen with the same transition. The manager's image
 * loader is stopped in onPause and started in onResume, and the pager's lock flag survives
 * recreation through the saved state.
 */
package com.telnetor.android.biz.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.config.ImageLoaderManager;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A zoomable image gallery.
 * <p/>
 * Takes ArrayList<String> extra in the intent called "urls" containing image URLs, and Integer
 * extra called "selected" with the current position in the viewpager
 */
public class ViewPagerActivity extends Activity {

	/**
	 * Assigned in onCreate; isViewPagerHacky checks it before the cast in onSaveInstanceState.
	 */
	private ViewPager viewPager;

	/**
	 * Returns false before onCreate assigns the pager, or when the pager is not a HackyViewPager.
	 */
	private boolean isViewPagerHacky() {
		return (viewPager != null && viewPager instanceof HackyViewPager);
	}

	/**
	 * Back and every tap listener share this path. overridePendingTransition comes right after
	 * finish so that fade_in and unzoom_out replace the default exit animation.
	 */
	private void finishWithTransition() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.unzoom_out);
	}

	@Override
	public void onBackPressed() {
		finishWithTransition();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.info("===========time1===" + System.currentTimeMillis());
		setContentView(R.layout.view_pager);

		// The layout's view_pager must be a HackyViewPager; otherwise this cast fails, as does the
		// lock restore below.
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);

		// The intent must carry "urls": without it urls is null, and the adapter's getCount
		// throws.
		ArrayList<String> urls = this.getIntent().getStringArrayListExtra("urls");
		// Defaults to 0, the first page. ViewPager clamps an out-of-range index, so "selected" 7
		// with 3 URLs opens page 2.
		int start = this.getIntent().getIntExtra("selected", 0);

		Logger.info("===========time1===" + System.currentTimeMillis());
		viewPager.setAdapter(new UrlPagerAdapter(this, urls));
		viewPager.setCurrentItem(start);

		Logger.info("===========time1===" + System.currentTimeMillis());

		// savedInstanceState is non-null only on recreation. The lock flag stored by
		// onSaveInstanceState is restored here, and false is used if the flag is absent.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
			((HackyViewPager) viewPager).setLocked(isLocked);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with start in onResume, so the loader is stopped while the screen is paused.
		ImageLoaderManager.getInstance().getImageLoader().stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageLoaderManager.getInstance().getImageLoader().start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerHacky()) {
			// The key matches the one onCreate reads back when the activity is recreated.
			outState.putBoolean("isLocked", ((HackyViewPager) viewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Creates one page per URL, and each page's root view serves as the object ViewPager tracks.
	 */
	private class UrlPagerAdapter extends PagerAdapter {

		private final Context context;

		private final List<String> urls;

		private ImageLoaderManager requestManager = ImageLoaderManager.getInstance();

		public UrlPagerAdapter(Context context, List<String> urls) {
			this.context = context;
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the page's root view itself, so an identity check is enough
			// to match a view to its page.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createItemView(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public View createItemView(ViewGroup container, int position) {
			// The view is inflated with no parent, and addView below supplies MATCH_PARENT layout
			// params.
			View view = LayoutInflater.from(context).inflate(R.layout.view_pager_item, null);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.image_detail);
			ImageView thumbView = (ImageView) view.findViewById(R.id.image_thumb);
			String url = urls.get(position);
			// Stays visible until the listener gets either a bitmap or an error.
			final LinearLayout loadingLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.image_loading_layout);
			loadingLayout.setVisibility(View.VISIBLE);

			// Requests the URL rewritten by getSizedUrl for the S1080 size instead of the raw URL.
			requestManager.load(BitmapUtils.getSizedUrl(url, BitmapUtils.ImageSize.S1080), new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					Logger.info("====image load error=====" + arg0);
					loadingLayout.setVisibility(View.GONE);
					photoView.setVisibility(View.VISIBLE);
					// A failed load hides the spinner and shows the system report-image icon, so
					// the page never stays blank.
					photoView.setImageResource(android.R.drawable.ic_menu_report_image);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
					// Volley may first call onResponse immediately with a null bitmap when the
					// image is not cached. That call is ignored, and the page waits for the later
					// call that carries the bitmap.
					if (imageContainer.getBitmap() != null) {
						loadingLayout.setVisibility(View.GONE);
						Logger.info("====imageContainer.getBitmap()=====" + imageContainer.getBitmap());
						photoView.setVisibility(View.VISIBLE);
						photoView.setImageDrawable(new BitmapDrawable(context.getResources(), imageContainer.getBitmap()));
					}
				}
			});

			// PhotoView sends taps on the drawn image here and taps elsewhere to the view listener
			// below. Setting both closes the screen wherever the user taps.
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					Logger.info("====x==" + x + "=====y==" + y);
					finishWithTransition();
				}
			});

			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View arg0, float x, float y) {
					Logger.info("====x==" + x + "=====y==" + y);
					finishWithTransition();
				}
			});
			// Closes the screen on a tap even while the image is still loading.
			loadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithTransition();
				}
			});
			// Add the item view to the ViewPager and return it
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Logger.info("===========time1===" + System.currentTimeMillis());
			return view;
		}
	}
}
