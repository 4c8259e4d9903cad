/*
 * Backs a grid of image cells for one folder, where camera cells show a fixed icon and take no
 * taps. getView reuses cells through ViewHolder and passes each to setItemView, which starts an
 * asynchronous load through BitmapCache and, unless cropping, attaches a tap handler that toggles
 * selection. The handler keeps selectTotal at or below defaultCount, reports each change through
 * SelectCallback, and posts message 0 to the supplied Handler when a new pick would pass the cap.
 * Loaded bitmaps arrive in callback, which shows one only if it still matches the cell's tag,
 * after rotating it by the file's EXIF orientation.
 */
package com.telnetor.android.biz.photo;

import com.telnetor.android.ui.photo.ImageItem;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.photo.gpuimage.GPUImageView;
import com.telnetor.android.util.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个是显示一个文件夹里面的所有图片时用的适配器
 * 
 * 
 */
public class ImageGridAdapter extends BaseAdapter {
	// 展示内容
	List<ImageItem> dataList;
	// 上下文对象
	Activity act;
	// 最多可选择的图片数量
	int defaultCount = 20;
	/**
	 * Optional; each tap handler checks it for null before reporting a change.
	 */
	private SelectCallback textcallback = null;

	final String TAG = getClass().getSimpleName();
	// 用来导入图片内容
	BitmapCache cache;
	Map<String, String> map = new HashMap<String, String>();
	private Handler mHandler;

	/**
	 * Running count of items selected through taps in this adapter; it starts at 0 and is compared
	 * with defaultCount before each new pick.
	 */
	private int selectTotal = 0;
	/**
	 * When true, setItemView attaches no tap handler, so photo cells cannot be selected.
	 */
	boolean isCrop = false;

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, boolean isCrop) {
		this.act = act;
		dataList = list;
		cache = new BitmapCache();
		this.mHandler = mHandler;
		this.isCrop = isCrop;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a position in it.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setTextCallback(SelectCallback listener) {
		textcallback = listener;
	}

	/**
	 * 设置item图片
	 * @param item
	 * @param holder
	 * @param position
	 */
	private void setItemView(final ImageItem item, final ViewHolder holder,final int position) {
		// Camera cells get a fixed icon and no load request, selection mark or tap handler.
		if (item.isCamera) {
			// 复用的格子可能刚显示过照片，清掉它的标记、选中效果和点击
			holder.imageView.setTag(null);
			holder.imageView.setImageResource(R.drawable.add_camera);
			holder.selectedIcon.setImageResource(R.drawable.clear_bg);
			holder.textView.setBackgroundColor(0x00000000);
			holder.imageView.setOnClickListener(null);
			holder.imageView.setClickable(false);
		} else {
			// The path in the tag lets callback drop a bitmap that finishes loading after this
			// cell was recycled for a different image.
			holder.imageView.setTag(item.imagePath);
			// 导入图片
			cache.loadImage(holder.imageView, item.thumbnailPath, item.imagePath, 256, callback);
			// 显示选中图片效果
			if (item.isSelected) {
				holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
				holder.textView.setBackgroundResource(R.drawable.bgd_relatly_line);
			} else {
				holder.selectedIcon.setImageResource(R.drawable.clear_bg);
				holder.textView.setBackgroundColor(0x00000000);
			}

			if (!isCrop) {
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String filePath = item.imagePath;

						// Example with defaultCount 20: at 19, picking an unselected image raises
						// the total to 20; another unselected image then falls to the capped
						// branch and only sends the message, while tapping a selected one still
						// drops the total to 19.
						if (selectTotal < defaultCount) {
							item.isSelected = !(item.isSelected);
							if (item.isSelected) {
								holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
								holder.textView.setBackgroundResource(R.drawable.bgd_relatly_line);
								selectTotal++;
								if (textcallback != null) {
									textcallback.onSelectChanged(selectTotal, filePath, true,position);
								}
							} else if (!item.isSelected) {
								holder.selectedIcon.setImageResource(R.drawable.clear_bg);
								holder.textView.setBackgroundColor(0x00000000);
								selectTotal--;
								if (textcallback != null) {
									textcallback.onSelectChanged(selectTotal, filePath, false,position);
								}
							}
						} else if (selectTotal >= defaultCount) {
							if (item.isSelected) {
								item.isSelected = !(item.isSelected);
								holder.selectedIcon.setImageResource(R.drawable.clear_bg);
								holder.textView.setBackgroundColor(0x00000000);
								selectTotal--;
								if (textcallback != null) {
									textcallback.onSelectChanged(selectTotal, filePath, false,position);
								}
							} else {
								// Message what is 0 with mHandler as target; the handler decides
								// what to tell the user about the cap.
								Message message = Message.obtain(mHandler, 0);
								message.sendToTarget();
							}
						}
					}
				});
			}
		}
	}

	/**
	 *数据配置
	 */
	class ViewHolder {
		private ImageView imageView;
		private ImageView selectedIcon;
		private TextView textView;
		
		public ViewHolder(View view){
			// Views are looked up once per inflated cell and reused through the holder stored in
			// the cell's tag.
			imageView = (ImageView)ViewUtils.findViewInView(view, R.id.image);
			selectedIcon = (ImageView)ViewUtils.findViewInView(view, R.id.isselected);
			textView= (TextView)ViewUtils.findViewInView(view, R.id.item_image_grid_text);
		}
	}

	/**
	 * 图片加载完成的回调，按EXIF方向旋转后显示
	 */
	BitmapCache.LoadCallback callback = new BitmapCache.LoadCallback() {

		@Override
		public void onLoaded(ImageView view, Bitmap bitmap, Object... params) {
			if (view != null && bitmap != null) {
				// The first extra parameter from BitmapCache is compared with the tag and also
				// used as the file to read EXIF orientation from.
				String fp = (String) params[0];
				if (fp != null && fp.equals(view.getTag())) {
					// rotateBitmap can return null on failure, which leaves the cell with no
					// image.
					view.setImageBitmap(rotateBitmap(bitmap, getImage(fp)));
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}

		@Override
		public void onLoaded(GPUImageView view, Bitmap bitmap, Object... params) {
		}
	};

	/**
	 * 获取图片的EXIF方向信息
	 * @param path
	 * @return
	 */
	public int getImage(String path) {
		// When the file cannot be read, this 0 is returned; rotateBitmap treats it like any
		// unlisted value and returns the bitmap unchanged.
		int orientation = 0;
		try {
			// 读取图片中相机方向信息
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return orientation;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh cell is inflated only when no recycled view is offered; otherwise its holder is
		// taken back from the tag.
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageItem item = dataList.get(position);
		setItemView(item, holder,position);
		return convertView;
	}

	/**
	 * 刷新数据
	 */
	public void notifyAdapter() {
		notifyDataSetChanged();
	}

	/**
	 *设置图片
	 * @param dataList
	 */
	public void setImages(List<ImageItem> dataList) {
		// A null list is ignored and the current list stays shown.
		if (dataList != null) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 把图片按照EXIF方向信息进行旋转和翻转
	 * @param bitmap   需要旋转的图片
	 * @param orientationDegree   EXIF方向值
	 * @return  旋转后的图片
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
		try {
			Matrix matrix = new Matrix();
			// Each EXIF case builds the matrix that turns the stored pixels upright; for example
			// ROTATE_90 rotates 90 degrees clockwise, so a 400x300 bitmap comes out 300x400.
			switch (orientationDegree) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.setScale(-1f, 1f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setRotate(180);
				matrix.postScale(-1f, 1f);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.setRotate(90);
				matrix.postScale(-1f, 1f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.setRotate(-90);
				matrix.postScale(-1f, 1f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(-90);
				break;
			default:
				// Unknown or normal orientations return the same bitmap object, which is not
				// recycled.
				return bitmap;
			}
			try {
				// Filtering is on to smooth the transformed pixels; the input bitmap is recycled
				// right after, so callers must use only the returned one.
				Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
				bitmap = bmp;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				bitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 设置最多可选择的图片数量
	 * @param count
	 */
	public void setDefaultCount(int count) {
		// Only limits later taps; items already selected stay selected even if they now exceed the
		// count.
		this.defaultCount = count;
	}

	/**
	 * 这个接口表示在选择文件发生改变的回调 
	 * 当onSelectChanged这个方法被调用时，说明选择状态已经发生改变。
	 */
	public interface SelectCallback {
		/**
		 * selectedSize is the running total after the change, and positon is the tapped cell's
		 * adapter position.
		 */
		void onSelectChanged(int selectedSize, String filePath, boolean isSelected,int positon);
	}

}
