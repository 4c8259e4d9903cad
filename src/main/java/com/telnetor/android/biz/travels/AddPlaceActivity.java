/*
 * Runs the screen for adding a place to a travel or editing an existing one, with a shop, rating,
 * comment, price, tags, dishes and up to 50 uploaded images. setupContent reads the intent extras,
 * finds the views, wires the listeners and then calls initViews, which copies any passed-in
 * PlaceBean into the form. The images list is shared by the grid adapter, the upload callbacks and
 * savePlace, and keeps an "edit" entry that the grid draws as the add-image cell. Picker, shop,
 * tag and dish screens report back through onActivityResult, and submit validates before savePlace
 * posts the form. The back key goes through hasUnsavedChanges, which may show a discard dialog
 * instead of leaving.
 */
package com.telnetor.android.biz.travels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.dialog.HttpResultDialog;
import com.telnetor.android.biz.dialog.ToastDialog;
import com.telnetor.android.biz.model.ResponseEntity;
import com.telnetor.android.biz.model.ShopEntity;
import com.telnetor.android.biz.photo.ImageGridActivity;
import com.telnetor.android.biz.photo.ImageItem;
import com.telnetor.android.biz.travels.bean.PlaceBean;
import com.telnetor.android.config.ImageLoaderManager;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.net.ImageUploadTask;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.CBKGridView;
import com.telnetor.android.widget.KeyboardLayout;
import com.telnetor.android.widget.LFImageButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * @类描述：添加或编辑行程
 */
public class AddPlaceActivity extends BaseActivity {
	View shopView;
	TextView growScoreTip;
	/**
	 * Shop passed in under the "shop" extra; it supplies the shown shop name and the search text
	 * sent to the shop search screen.
	 */
	ShopEntity shopEntity;
	TextView tagsTip;
	TextView shopNameView;
	TextView uploadCountView;

	Button saveButton; // 保存按钮
	Button deleteButton;
	Button okButton;
	RatingBar ratingBar;
	EditText commentEdit;
	EditText priceEdit;

	View tagLayout;
	TextView tagView;

	LFImageButton rightButton;

	ScrollView rootScroll;
	KeyboardLayout resizeLayout;
	TextView growScoreView;

	RelativeLayout growScoreLayout;
	/**
	 * Place passed in under the "place" extra; initViews fills the form from it, and
	 * hasUnsavedChanges compares the form against it when a placeId is present.
	 */
	private PlaceBean place;
	private PlaceBean originalPlace;
	private CBKGridView gridView;
	/**
	 * Uploaded image responses in display order, plus an "edit" entry that the adapter shows as
	 * the add cell; the adapter reads this list directly, so every change must be followed by
	 * notifyAdapter.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> tags = new ArrayList<String>();
	/**
	 * Shop the place is saved under: its id is posted as shopId, and its type decides whether the
	 * dishes row is shown.
	 */
	private ShopEntity selectedShop;
	private ArrayList<String> dishes = new ArrayList<String>();
	/**
	 * Size at which onUploadSuccess trims the list; openImagePicker asks for maxImages -
	 * images.size() pictures, e.g. 3 entries leave 48.
	 */
	private int maxImages = 51;// 图片数上限
	private HttpResultDialog discardDialog;
	private ToastDialog loadingDialog;
	View bottomLayout;
	TextView foodView;
	View foodLayout;
	/**
	 * These three formats take a count through %s; the first two are filled from the comment and
	 * image tips, the third with the full character count.
	 */
	String wordsRemainingFormat = "再写%s个字可获得10成长分奖励";
	String imagesRemainingFormat = "再传%s张额外+5成长分奖励";
	String wordCountFormat = "棒棒哒！共写了%s字";
	private GrowScoreHandler growScoreHandler = new GrowScoreHandler();
	private NetworkImageAdapter imageAdapter;
	private HttpResultDialog deleteDialog;
	/**
	 * List position from the caller, echoed back under the "positon" key when type is 3 so the
	 * caller can find the edited row.
	 */
	private int position;
	/**
	 * Value 3 selects edit mode, the edit endpoint and the result path; 1 and 4 open the travel
	 * editor after a save.
	 */
	private int type;// 类型（3-编辑行程）
	private String travelId;// 游记id
	private String placeId;// 行程id
	/**
	 * Images chosen before this screen opened; setupContent uploads them at once when present.
	 */
	private ArrayList<ImageItem> uploadImages;// 选择的图片
	/**
	 * Every uploader started by startUpload, kept so onDestroy can cancel each one.
	 */
	private ArrayList<ImageUploader> imageUploaders = new ArrayList<ImageUploader>();
	/**
	 * Shallow copy of images, sentinel included, taken when the form is filled; hasUnsavedChanges
	 * compares against it.
	 */
	private ArrayList<String> originalImages;

	private int modeEdit = 2;// 图片编辑状态
	private int modeAdd = 1;// 图片添加状态
	/**
	 * Shop ids forwarded unchanged to the shop search screen.
	 */
	private ArrayList<String> shopIds = new ArrayList<String>();
	/**
	 * Running count of picked images that carry a filterPath, summed over all batches and posted
	 * with the save.
	 */
	int useFilterCount = 0; // 使用了滤镜的图片数

	/**
	 * uploadedCount and uploadTotal drive the "n/total" label; uploads that fail count as done
	 * too.
	 */
	private int uploadedCount = 0;// 已上传图片数
	private int uploadTotal = 0; // 图片总数

	/**
	 * The message code is ignored; each message recomputes the image tip from images.size(), which
	 * includes the add entry. With 4 entries the tip asks for 10 - 4 = 6 more; at 10 or more it
	 * hides; at 1 entry there is no real image yet, so it asks for one.
	 */
	Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (images.size() >= 10) {
				growScoreTip.setVisibility(View.GONE);
			} else if (images.size() < 10 && images.size() > 1) {
				growScoreTip.setVisibility(View.VISIBLE);
				growScoreTip.setText(String.format(imagesRemainingFormat,
						10 - images.size()));
			} else if (images.size() == 1) {
				growScoreTip.setVisibility(View.VISIBLE);
				growScoreTip.setText("请至少添加一张图片");
			}
		}
	};

	/**
	 * Equal only when both lists hold equal strings in the same order, via Arrays.equals; a null
	 * on either side gives false, so two null lists count as different.
	 */
	private boolean isSameList(ArrayList<String> locals,
			ArrayList<String> others) {
		String[] arr1, arr2;
		if (locals == null || others == null) {
			return false;
		} else {
			arr1 = new String[locals.size()];
			locals.toArray(arr1);
			arr2 = new String[others.size()];
			others.toArray(arr2);
			return Arrays.equals(arr1, arr2);
		}
	}

	/**
	 * 删除
	 */
	private void confirmDelete() {
		// A new dialog is built on each call; OK dismisses it and runs deletePlace, Cancel only
		// dismisses.
		deleteDialog = new HttpResultDialog();
		deleteDialog.setOutsideDismiss(true);
		deleteDialog.setShowDivider(true);
		deleteDialog.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.http_result_cancel:
					deleteDialog.dismiss();
					break;
				case R.id.http_result_ok:
					deleteDialog.dismiss();
					deletePlace();
					break;
				}
			}
		});
		Bundle bundle = new Bundle();
		bundle.putString("messageTag", "\n确定要删除吗？\n");
		bundle.putString("cancelTag", "取消");
		bundle.putString("okTag", "确定");
		// The bundle keys are the message, cancel and OK labels read by HttpResultDialog.
		showDialog(bundle, deleteDialog);
	}

	/**
	 * 放弃编辑
	 */
	private void confirmDiscard() {
		// OK here closes the screen without saving; Cancel leaves the form as it was.
		discardDialog = new HttpResultDialog();
		discardDialog.setOutsideDismiss(true);
		discardDialog.setShowDivider(true);
		discardDialog.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.http_result_cancel:
					discardDialog.dismiss();
					break;
				case R.id.http_result_ok:
					discardDialog.dismiss();
					finish();
					break;
				}
			}
		});
		Bundle bundle = new Bundle();
		bundle.putString("messageTag", "行程还没有保存,你确定就放弃吗？");
		bundle.putString("cancelTag", "取消");
		bundle.putString("okTag", "确定");
		showDialog(bundle, discardDialog);
	}

	/**
	 * 显示加载进度
	 *
	 * @param message
	 */
	private void showLoadingDialog(String message) {
		// Kept in a field so the save callbacks can dismiss it when the response or error arrives.
		loadingDialog = new ToastDialog();
		loadingDialog.setOutsideDismiss(true);
		Bundle bundle = new Bundle();
		bundle.putString("messageTag", message);
		showDialog(bundle, loadingDialog);
	}

	/**
	 * 开始上传图片
	 */
	private void startUpload(ArrayList<ImageItem> uploadImages) {
		// A batch still uploading goes on, so the images it has left stay in the count.
		uploadTotal = uploadTotal - uploadedCount + uploadImages.size();
		// The counter restarts against the rebased total: with uploadTotal 5 and 3 done, adding 4
		// images gives 5 - 3 + 4 = 6, counted from 0 again.
		uploadedCount = 0;
		uploadCountView.setVisibility(View.VISIBLE);
		// Only images with a non-empty filterPath add to useFilterCount.
		for (int i = 0; i < uploadImages.size(); i++) {
			if (!TextUtils.isEmpty(uploadImages.get(i).filterPath)) {
				useFilterCount++;
			}
		}
		// The label starts at the first image of the total; updateUploadProgress advances it as
		// uploads finish.
		uploadCountView.setText("正在上传1/" + uploadTotal);
		// Uses the activity's requestQueue, so this must run after the base activity has set it
		// up.
		ImageUploader imageUploader = new ImageUploader(uploadImages, requestQueue);
		imageUploaders.add(imageUploader);
		imageUploader.start2();
	}

	/**
	 * 分隔行程中的item
	 */
	private String joinWithSeparator(ArrayList<String> foods) {
		// Null or empty input gives ""; otherwise items are joined with "、" and no trailing
		// separator, e.g. ["a", "b", "c"] gives "a、b、c".
		if (foods != null && !foods.isEmpty()) {
			StringBuffer foodBuffer = new StringBuffer();
			for (int i = 0; i < foods.size(); i++) {
				foodBuffer.append(foods.get(i));
				if (i < foods.size() - 1) {
					foodBuffer.append("、");
				}
			}
			return foodBuffer.toString();
		}
		return "";
	}

	/**
	 *退出检测函数
	 */
	private boolean hasUnsavedChanges() {
		// Returns true only after showing the discard dialog, which then decides whether the
		// screen closes; false lets onBackPressed leave at once.
		String placeComment = ViewUtils.getTrimmedText(commentEdit);
		Logger.info("=====placeComment====" + placeComment);
		String pricePerHead = ViewUtils.getTrimmedText(priceEdit);
		// Half stars round up, e.g. 3.5 becomes 4, the same rounding savePlace uses when it posts
		// the star value.
		int placeRating = (int) Math.ceil(ratingBar.getRating());
		// With no placeId the place is new, so any filled field counts as a change; images.size()
		// > 1 because the add entry is always present.
		if (TextUtils.isEmpty(placeId)) {
			if (!TextUtils.isEmpty(placeComment)
					|| !TextUtils.isEmpty(pricePerHead) || tags.size() > 0
					|| selectedShop != null || placeRating > 0
					|| images.size() > 1 || dishes.size() > 0) {
				confirmDiscard();
				return true;
			}
		} else {
			// Editing: any difference in comment, price, tags, star (stored as rating times 10, so
			// 40 matches rating 4), shop id or images counts as a change; dishes are compared only
			// for food shops. With a placeId but no place, nothing is checked and false is
			// returned.
			if (place != null) {
				if (TextUtils.equals(placeComment, place.comment)
						&& TextUtils.equals(pricePerHead, place.averagePrice)
						&& isSameList(tags, place.tags)
						&& placeRating == place.star / 10
						&& TextUtils.equals(place.shopId, selectedShop.id)
						&& isSameList(originalImages, images)) {
					if (TextUtils.equals(selectedShop.type, "food")) {
						if (!isSameList(place.dishes, dishes)) {
							confirmDiscard();
							return true;
						}
					}
				} else {
					confirmDiscard();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 填充数据
	 */
	private void initViews() {
		// Does nothing without a place; otherwise rebuilds selectedShop from the place's shopId
		// and type, replacing any shop from the intent.
		if (place != null) {
			selectedShop = new ShopEntity();
			selectedShop.id = place.shopId;
			selectedShop.type = place.type;
			Logger.info("====place.dishes===" + place.dishes);
			// The copy keeps dishes separate from place.dishes, so edits to dishes can be compared
			// against the place later.
			if (place.dishes != null) {
				dishes.addAll(place.dishes);
			} else {
				// An empty list stands in for null because isSameList returns false on null, which
				// would mark an untouched form as changed.
				place.dishes = new ArrayList<String>();
			}
			shopNameView.setText(place.shopName);
			if (!TextUtils.isEmpty(place.comment)) {
				commentEdit.setText(place.comment);
			}
			if (place.tags != null) {
				// tags and place.tags now refer to the same list; only a new list from the tag
				// screen makes them differ.
				tags = place.tags;
				tagsTip.setText(TextUtils.join("、", place.tags));
			} else {
				place.tags = new ArrayList<String>();
				tagsTip.setText("请选择标签");
				tagsTip.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(place.averagePrice)) {
				priceEdit.setText(place.averagePrice + "");
			} else {
				// An empty string lets TextUtils.equals match an empty price field against the
				// place.
				place.averagePrice = "";
			}
			if (place.star > 0) {
				// The stored star value is divided by 10 to get the bar rating, the reverse of
				// savePlace.
				ratingBar.setRating(place.star / 10);
			}
			if (place.images != null) {
				Logger.info("=====place.images===" + place.images.size());
				// images now refers to place.images, so the add entry appended below is also added
				// to the place's list.
				images = place.images;
			}
			// The add entry is appended only below 50 entries, so a full grid shows no add cell.
			if (images.size() < 50) {
				images.add("edit");
			}
			// Snapshot taken after the add entry is appended, so comparisons in hasUnsavedChanges
			// include it.
			originalImages = (ArrayList<String>) images.clone();
			// The dishes row is shown only for shops of type "food".
			if (TextUtils.equals(selectedShop.type, "food")) {
				foodLayout.setVisibility(View.VISIBLE);
				foodView.setText(TextUtils.join("、", dishes));
			} else {
				foodLayout.setVisibility(View.GONE);
			}
			imageAdapter.notifyAdapter();
		}
	}

	/**
	 * Receives the callbacks of one upload batch from ImageUploadTask; success updates the grid
	 * and error goes through uploadHandler, and both end in updateUploadProgress.
	 */
	private class ImageUploader extends ImageUploadTask {
		public ImageUploader(ArrayList<ImageItem> uploadImages,
				RequestQueue requestQueue) {
			super(uploadImages, requestQueue);
		}

		@Override
		protected void onPrepare() {
			// nothing
		}

		@Override
		protected void onUploadSuccess(final Bitmap bitmap,
									   final String response) {
			// List and adapter changes are posted to the UI thread, while the bitmap below is
			// recycled on the calling thread straight away; the runnable does not touch the
			// bitmap.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int imagesCount = images.size();
					// Inserting at size - 1 keeps new images ahead of the last entry, e.g. ["u1",
					// "edit"] becomes ["u1", "r", "edit"].
					images.add(imagesCount - 1, response);
					// When the list reaches 51 entries, the entry at index 50, the last one, is
					// dropped, leaving 50.
					if (images.size() == maxImages) {
						images.remove(maxImages - 1);
					}
					imageAdapter.notifyAdapter();
					updateUploadProgress();
				}
			});
			Logger.info("===bitmap!=null&&!bitmap.isRecycled()==="
					+ (bitmap != null && !bitmap.isRecycled()));
			if (bitmap != null && !bitmap.isRecycled()) {
				Logger.info("======回收图====");
				bitmap.recycle();
			}
		}

		@Override
		protected void onUploadError(String obj) {
			// Posted to uploadHandler so the progress update and toast run on its thread; the
			// failed image still counts toward uploadedCount.
			Message uploadMsg = new Message();
			uploadMsg.obj = obj;
			uploadHandler.sendMessage(uploadMsg);

		}
	}

	/**
	 * 表单提交
	 */
	private void submit() {
		Logger.error("==submit==="+ViewUtils.getTrimmedText(commentEdit));
		// Checks run in order (comment, at least one image, at least one tag); the first failure
		// scrolls to or shakes its field and stops.
		if (TextUtils.isEmpty(ViewUtils.getTrimmedText(commentEdit))) {
			commentEdit.requestFocus();
			int top = commentEdit.getTop();
			rootScroll.scrollTo(0, top);
			showKeyboard(commentEdit);
			return;
		}
		// Fewer than 2 entries means only the add entry is present.
		if (images != null && images.size() < 2) {
			scrollShow(growScoreTip);
			return;
		}
		Logger.info("===tags===="+ tags.size());
		if (tags.size() == 0) {
			scrollShow(tagsTip);
			return;
		}

		// The save button stays disabled until a response or error callback in savePlace turns it
		// back on.
		saveButton.setEnabled(false);
		showLoadingDialog("正在保存");
		savePlace();
	}

	/**
	 * 保存行程
	 */
	private void savePlace() {
		HashMap<String, String> params = new HashMap<String, String>();
		// travelId and placeId are sent only when present; the shop id is always sent.
		if (travelId != null) {
			params.put("travelId", travelId);
		}
		if (placeId != null) {
			params.put("placeId", placeId);
		}
		params.put("shopId", selectedShop.id);
		// Posted as the rounded-up rating times 10, e.g. 3.5 stars gives "40".
		params.put("star", ((int) (Math.ceil(ratingBar.getRating()))) * 10 + "");
		if (ViewUtils.getTrimmedText(priceEdit).length() > 0) {
			params.put("averagePrice", ViewUtils.getTrimmedText(priceEdit));
		}
		// Image keys use the list index of each entry; when the last entry is the add entry the
		// loop stops before it, and add entries elsewhere are skipped.
		if (TextUtils.equals("edit", images.get(images.size() - 1))) {
			for (int i = 0; i < images.size() - 1; i++) {
				if (!TextUtils.equals("edit", images.get(i))) {
					params.put("images[" + i + "]", images.get(i));
				}
			}
		} else {
			for (int i = 0; i < images.size(); i++) {
				if (!TextUtils.equals("edit", images.get(i))) {
					params.put("images[" + i + "]", images.get(i));
				}
			}
		}
		for (int i = 0; i < tags.size(); i++) {
			params.put("tags[" + i + "]", tags.get(i));
		}
		for (int j = 0; j < dishes.size(); j++) {
			params.put("dishes[" + j + "]", dishes.get(j));
		}
		params.put("comment", ViewUtils.getTrimmedText(commentEdit));
        params.put("mediaType", "0");
		params.put("useFilterCount", useFilterCount + "");
		// Type 3 posts to the edit endpoint, any other type to the add endpoint.
		String requestPath = type == 3 ? ApiEndpoints.editPlacePath
				: ApiEndpoints.addPlacePath;
		String url = String.format("%s%s", ApiEndpoints.baseUrl, requestPath);
		AppStringRequest httpRequest = new AppStringRequest(Request.Method.POST, url, new Response.Listener() {
			public void handleResponse(String response) {
				ResponseEntity<PlaceBean> responseEntity;
				Logger.info("=====response===" + response);
				try {
					responseEntity = gson.fromJson(response,
							new TypeToken<ResponseEntity<PlaceBean>>() {
							}.getType());

					// The button and loading dialog are restored before the code is checked, so
					// every parsed response unlocks the form, error or not.
					saveButton.setEnabled(true);
					loadingDialog.dismiss();
					// A non-200 code is shown as "code message" in a toast and the screen stays
					// open.
					if (responseEntity != null && responseEntity.code != 200) {
						ViewUtils.showToast(activity, responseEntity.code + " " + responseEntity.message);
						return;
					} else if (responseEntity != null) {
						PlaceBean place = responseEntity.data;
						Logger.info("=======place===" + place);
						if (place != null) {
							// Types 1 and 4 open the travel editor with the saved place and its
							// first image, then close this screen instead of returning a result.
							if (type == 1 || type == 4) {
								// 添加成功后跳转编辑游记界面
								Intent intent = new Intent();
								intent.setData(Uri.parse("telnetor://editTravel"));
								intent.putExtra("travelId", place.travelId);
								intent.putExtra("place", place);
								intent.putExtra("imageUrl", place.images.get(0));
								Logger.error("======type====="+type);
								startActivity(intent);
								AddPlaceActivity.this.finish();
								return;
							}
							// Other types return the saved place as the result, plus the position
							// under "positon" for type 3.
							Intent data = new Intent();
							if (type == 3) {
								data.putExtra("positon", position);
								Logger.info("============type==========" + type);
							}
							data.putExtra("place", place);
							setResult(Activity.RESULT_OK, data);
							Logger.error("============addPlace setResult==========8");
							finish();
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					saveButton.setEnabled(true);
					loadingDialog.dismiss();
				}
			}

			// The listener is raw, so the response arrives as Object and is cast to String.
			public void onResponse(Object response) {
				handleResponse((String) response);
			}
		}, new Response.ErrorListener() {
			// Any network error restores the form and shows a generic network error toast.
			public void onErrorResponse(VolleyError volleyError) {
				saveButton.setEnabled(true);
				loadingDialog.dismiss();
				ViewUtils.showToast(activity, "网络错误");
				Logger.info("===volleyError===" + volleyError);
			}
		});
		Logger.info("===url====="+url);
		httpRequest.setParams(params);
		Logger.info("=====params===" + params);
		// cancelAll is given the url as tag, so an earlier request with that tag is dropped before
		// this one is queued.
		requestQueue.cancelAll(url);
		requestQueue.add(httpRequest);
	}

	/**
	 * 选择本地图片
	 */
	private void openImagePicker() {
		// Opens the picker with the remaining slot count; request code 9 is handled in
		// onActivityResult, which passes the picked images to startUpload.
		logEvent("upload_add_image");
		Intent intent = new Intent();
		intent.setClass(this, ImageGridActivity.class);
		intent.putExtra("count", maxImages - images.size());
		intent.putExtra("type", 3);
		intent.putExtra("step", true);
		startActivityForResult(intent, 9);
	}

	private void updateUploadProgress() {
		// Called once per finished upload, success or failure; when the count reaches the total
		// the label is hidden, though its text is still updated.
		uploadedCount++;
		if (uploadedCount == uploadTotal) {
			uploadCountView.setVisibility(View.GONE);
		}
		uploadCountView.setText("正在上传" + uploadedCount + "/" + uploadTotal);
		// The image tip is refreshed after 500 ms through imageHandler.
		imageHandler.sendEmptyMessageDelayed(4, 500);
	}

	/**
	 * 删除行程
	 */
	private void deletePlace() {
		// A new place has nothing on the server, so delete just closes the screen.
		if (placeId == null) {// 新增行程
			finish();
			return;
		} else {// 修改行程
			HashMap<String, String> deletePlaceParams = new HashMap<String, String>();
			if (travelId != null) {
				deletePlaceParams.put("travelId", travelId);
			}
			if (placeId != null) {
				deletePlaceParams.put("placeId", placeId);
			}
			String requestPath = ApiEndpoints.deletePlacePath;
			String url = String.format("%s%s", ApiEndpoints.baseUrl,
					requestPath);
			AppStringRequest getShopsHttpRequest = new AppStringRequest(
					Request.Method.POST, url, new Response.Listener() {
				public void handleResponse(String response) {
					ResponseEntity<JsonObject> responseEntity;
					Logger.info("=======s===" + response);
					responseEntity = gson.fromJson(response,
							new TypeToken<ResponseEntity<JsonObject>>() {
							}.getType());
					// Only a parsed non-200 code counts as a failure; a null parse result falls to
					// the success branch and returns RESULT_OK.
					if (responseEntity != null && responseEntity.code != 200) {
						ViewUtils.showToast(activity, responseEntity.message + "");
						rightButton.setEnabled(true);
					} else {
						Intent intent = new Intent();
						// For type 3 the position goes back under "positon" so the caller can
						// remove that row.
						if (type == 3) {
							intent.putExtra("positon", position);
						}
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}

				public void onResponse(Object response) {
					this.handleResponse((String) response);
				}

			}, new Response.ErrorListener() {
				// Network errors show the error message, with "" appended so a null message still
				// prints.
				public void onErrorResponse(VolleyError volleyError) {
					Logger.info("====error===" + volleyError);
					rightButton.setEnabled(true);
					ViewUtils.showToast(activity, volleyError.getMessage()+ "");
				}
			});
			if (!deletePlaceParams.isEmpty()) {
				getShopsHttpRequest.setParams(deletePlaceParams);
			}
			// Same tag-based cancel as in savePlace, before queuing the delete.
			requestQueue.cancelAll(url);
			requestQueue.add(getShopsHttpRequest);
		}
	}


	/**
	 * 上传失败时更新进度并提示
	 */
	Handler uploadHandler = new Handler() {
		// Created as a field with no looper given, so it runs on the thread that builds the
		// activity; each failure advances the counter and shows the error text sent by
		// onUploadError.
		public void handleMessage(Message message) {
			super.handleMessage(message);
			updateUploadProgress();
			ViewUtils.showToast(AddPlaceActivity.this, (String) message.obj);
		}
	};


	/**
	 * 显示成长进度
	 */
	class GrowScoreHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (msg.arg1 == 1 && commentEdit.hasFocus()) {// 有焦点
						findViewById(R.id.grow_score_layout).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.grow_score_layout).setVisibility(
								View.GONE);
					}

					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Counts characters after removing whitespace and space separators, e.g. "a b\n c" counts 3.
	 */
	public int countChars(EditText edit) {
		String text = edit.getText().toString();
		return text.replaceAll("[\\s\\p{Zs}]", "").length();
	}

	/**
	 * view初始化
	 */
	@Override
	public void setupContent() {
		// Extras are read before any view is found, because initViews and startUpload later depend
		// on both.
		uploadImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra(
				"images");
		shopEntity = (ShopEntity) getIntent().getParcelableExtra("shop");
		selectedShop = shopEntity;
		travelId = getIntent().getStringExtra("travelId");
		// placeId and type come through the base activity's param helpers; -1 is the fallback when
		// type or position is missing.
		placeId = getStringParamOrNull("placeId");
		type = getIntParam("type", -1);
		position = getIntParam("position", -1);
		ArrayList<String> list = getIntent().getStringArrayListExtra("tags");
		shopIds = getIntent().getStringArrayListExtra("shopIds");

		if (list != null) {
			tags = list;
		}
		Logger.info("======tags===" + tags);
		Logger.info("======shopEntity===" + selectedShop);
		place = getIntent().getParcelableExtra("place");
		originalPlace = place;
		Logger.info("======place===" + place);
		Logger.info("======travelId===" + travelId);
		Logger.info("======placeId===" + placeId);
		Logger.info("======position===" + position);
		Logger.info("=====uploadImages===" + uploadImages);
		tagsTip = (TextView) ViewUtils.findViewInActivity(this,
				R.id.tags_tip);
		growScoreTip = (TextView) ViewUtils.findViewInActivity(this,
				R.id.image_grow_score);
		rootScroll = (ScrollView) ViewUtils.findViewInActivity(this,
				R.id.root_scroll);
		growScoreView = (TextView) ViewUtils.findViewInActivity(this,
				R.id.grow_score);
		growScoreLayout = (RelativeLayout) ViewUtils.findViewInActivity(
				this, R.id.grow_score_layout);
		resizeLayout = (KeyboardLayout) ViewUtils.findViewInActivity(this,
				R.id.add_place_resizelayout);
		okButton = (Button) ViewUtils.findViewInActivity(this,
				R.id.right_ok);
		okButton.setOnClickListener(this);
		bottomLayout = ViewUtils.findViewInActivity(this,
				R.id.bottom_layout);

		deleteButton = (Button) ViewUtils.findViewInActivity(this,
				R.id.delete_button);
		deleteButton.setOnClickListener(this);

		shopView = ViewUtils.findViewInActivity(this,
				R.id.add_place_shop);
		shopView.setOnClickListener(this);
		shopNameView = (TextView) ViewUtils.findViewInActivity(this,
				R.id.add_place_name);

		foodView = (TextView) ViewUtils.findViewInActivity(this,
				R.id.add_place_food);
		foodLayout = ViewUtils.findViewInActivity(this,
				R.id.place_recommend_food);
		foodLayout.setOnClickListener(this);
		gridView = (CBKGridView) ViewUtils.findViewInActivity(this,
				R.id.place_edit_image);
		gridView.setVisibility(View.VISIBLE);
		uploadCountView = (TextView) ViewUtils.findViewInActivity(this,
				R.id.upload_count);

		rightButton = (LFImageButton) ViewUtils.findViewInActivity(this,
				R.id.lfib_navigation_bar_right);
		rightButton.setImageResource(R.drawable.delete_place_icon);
		// Every list starts with the add entry so the grid always offers an add cell, and the
		// snapshot lets a new form compare its images.
		images.add("edit");
		originalImages = (ArrayList<String>) images.clone();
		imageAdapter = new NetworkImageAdapter(this);
		gridView.setAdapter(imageAdapter);
		// Shows the initial image tip after 500 ms.
		imageHandler.sendEmptyMessageDelayed(4, 500);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Logger.info("========position===" + position);
				// Only the add cell opens the picker; taps on image cells do nothing here.
				if (TextUtils.equals("edit", images.get(position))) {
					openImagePicker();
				}
			}
		});

		if (uploadImages != null) {
			// Upload starts only after uploadCountView has been found, since startUpload writes to
			// it.
			startUpload(uploadImages);
			Logger.info("======uploadImages========" + uploadImages);
		}

		saveButton = (Button) ViewUtils.findViewInActivity(this,
				R.id.save_button);// 保存
		saveButton.setOnClickListener(this);
		ratingBar = (RatingBar) ViewUtils.findViewInActivity(this,
				R.id.place_ratingBar);
		commentEdit = (EditText) ViewUtils.findViewInActivity(this,
				R.id.place_comments);
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// wordsNum counts characters still missing from 15: 0 characters gives 15 and the
				// prompt, 4 gives 11 and the remaining message, 15 or more gives the full count.
				int wordsNum = 15 - countChars(commentEdit);
				Logger.info("====hasFocus====" + hasFocus);
				if (hasFocus) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = 1;
					// The 100 ms delay lets focus settle before GrowScoreHandler checks it.
					growScoreHandler.sendMessageDelayed(msg, 100);// 显示整个布局
					if (wordsNum == 15) {
						growScoreView.setText("说说你对这里的感受吧");
					} else if (wordsNum > 0 && wordsNum < 15) {
						growScoreView.setText(String.format(
								wordsRemainingFormat, wordsNum));
					} else {
						growScoreView.setText(String.format(wordCountFormat,
								countChars(commentEdit)));
					}
				} else {
					Message msg = new Message();
					msg.arg1 = 2;
					msg.what = 1;
					growScoreHandler.sendMessageDelayed(msg, 100);
				}
			}
		});
		resizeLayout
				.setOnKeyboardStateChangedListener(new KeyboardLayout.OnKeyboardStateChangedListener() {

					@Override
					public void onStateChanged(int state) {
						Message msg = new Message();
						msg.what = 1;
						switch (state) {
							// State -3 asks to show the layout and -2 to hide it; other states
							// leave arg1 at 0, which GrowScoreHandler also treats as hide.
							case -3:
								msg.arg1 = 1;
								break;
							case -2:
								msg.arg1 = 2;
								break;

							default:
								break;
						}
						growScoreHandler.sendMessageDelayed(msg, 100);
					}
				});
		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same thresholds as the focus listener, recalculated on every text change.
				int wordsNum = 15 - countChars(commentEdit);
				if (wordsNum == 15) {
					growScoreView.setText("说说你对这里的感受吧");
				} else if (wordsNum > 0 && wordsNum < 15) {
					growScoreView.setText(String.format(wordsRemainingFormat,
							wordsNum));
				} else {
					growScoreView.setText(String.format(wordCountFormat,
							countChars(commentEdit)));
				}

			}
		});
		tagLayout = ViewUtils.findViewInActivity(this,
				R.id.place_tag_layout);
		tagLayout.setOnClickListener(this);
		tagView = (TextView) ViewUtils.findViewInActivity(this,
				R.id.add_place_tag);
		priceEdit = (EditText) ViewUtils.findViewInActivity(this,
				R.id.add_place_price);
		priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		if (tags != null && tags.size() > 0) {
			tagsTip.setText(TextUtils.join("、", tags));
		} else {
			tagsTip.setText("请选择标签");
		}

		// Type 3 shows the bottom bar with the save button; other types hide it and show the
		// top-right button, and both buttons go to submit.
		if (type == 3) {// 编辑行程
			setTitle2("编辑行程");
			bottomLayout.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.GONE);
			saveButton.setText("保存");
		} else {
			setTitle2("添加行程");
			bottomLayout.setVisibility(View.GONE);
			okButton.setVisibility(View.VISIBLE);
			okButton.setText("下一步");
		}

		if (shopEntity != null) {
			shopNameView.setText(shopEntity.title);
		}

		// Runs after the tags tip is set, so a place with its own tags overwrites it.
		initViews();
		// An empty comment is focused after 500 ms with the keyboard shown, and the grow-score
		// layout is asked to show at once.
		if (TextUtils.isEmpty(commentEdit.getText())) {
			Handler handler = new Handler() {

				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					commentEdit.requestFocus();
					showKeyboard(commentEdit);
					Message msg1 = new Message();
					msg1.what = 1;
					msg1.arg1 = 1;
					growScoreHandler.sendMessage(msg1);
				}

			};
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.add_place_activity_layout;
	}

	@Override
	public void onInitComplete() {

	}

	@Override
	public void clickView(View view) {
		super.clickView(view);
		// Each sub-screen uses its own request code (12 shop, 39 tags, 21 dishes), matched again
		// in onActivityResult.
		switch (view.getId()) {
			case R.id.add_place_shop:
				Intent shopIntent = new Intent();
				logEvent("upload_add_shop");
				shopIntent.putExtra("step", true);
				shopIntent.setData(Uri.parse("telnetor://search_shop"));
				if (shopEntity != null) {
					shopIntent.putExtra("shop", shopEntity.title);
				} else {
					// Falls back to the place's shop name when no shop came with the intent.
					shopIntent.putExtra("shop", place.shopName);
				}
				shopIntent.putExtra("type", 3);
				shopIntent.putStringArrayListExtra("shopIds", shopIds);
				startActivityForResult(shopIntent, 12);
				break;
			case R.id.place_tag_layout:
				Intent intent = new Intent();
				intent.setData(Uri.parse("telnetor://travel_tags"));
				if (selectedShop != null) {
					intent.putExtra("shopId", selectedShop.id);
				}
				if (tags != null && !tags.isEmpty()) {
					intent.putStringArrayListExtra("tags", tags);
				}
				intent.putExtra("placeId", placeId);
				startActivityForResult(intent, 39);
				break;
			case R.id.place_recommend_food:
				Intent foodIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("telnetor://recommend"));
				// The shop id is appended to "" so the extra is a string, even when the id is
				// null.
				foodIntent.putExtra("shopId", selectedShop.id + "");
				if (!dishes.isEmpty()) {
					foodIntent.putExtra("foods", dishes);
				}
				logEvent("upload_recommend_food");
				this.startActivityForResult(foodIntent, 21);
				break;
			case R.id.delete_button:
				Logger.info("=========删除游记===");
				// Delete is refused with a toast when there is no travelId; otherwise the confirm
				// dialog leads to deletePlace.
				if (TextUtils.isEmpty(travelId)) {
					ViewUtils.showToast(this, "你还没有填写行程信息");
				} else {

					confirmDelete();
				}
				break;
			case R.id.save_button:
			case R.id.right_ok:
				submit();
				break;

			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed sub-screens change nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 12:
				// The returned shop replaces selectedShop, so the next save and tag request use
				// its id.
				ShopEntity shop = data.getParcelableExtra("shop");
				shopNameView.setText(shop.title);
				selectedShop = shop;
				if (TextUtils.equals(selectedShop.type, "food")) {
					foodLayout.setVisibility(View.VISIBLE);
				} else {
					foodLayout.setVisibility(View.GONE);
				}
				break;
			case 9:
				ArrayList<ImageItem> uploadImages = (ArrayList<ImageItem>) data
						.getSerializableExtra("images");
				Logger.info("======uploadImages===" + uploadImages);
				startUpload(uploadImages);
				break;
			case 39:/** 标签回调 */
				// The returned list replaces tags outright; the tip falls back to the prompt when
				// it is null or empty.
				tags = data.getStringArrayListExtra("tags");
				Logger.info("======tags===" + tags);
				if (tags != null && tags.size() > 0) {
					tagsTip.setText(TextUtils.join("、", tags));
				} else {
					tagsTip.setText("请选择标签");
				}
				break;
			case 21:/** 菜品回调 */
				// The returned dishes replace the list and are shown joined with "、".
				dishes = data.getStringArrayListExtra("foods");
				String foodStr = joinWithSeparator(dishes);
				Logger.info("=======foodStr==" + foodStr);
				foodView.setText(foodStr + "");
				break;
			default:
				break;
		}

	}

	@Override
	public void onBackPressed() {
		// Leaves only when nothing changed; otherwise the discard dialog decides.
		if (!hasUnsavedChanges()) {
			super.onBackPressed();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		// Calls cancel on each uploader started by startUpload.
		for (ImageUploader imageUploader : imageUploaders) {
			imageUploader.cancel();
		}
	}

	/**
	 * Hides the keyboard and focuses the view at once, then after 500 ms scrolls to the top of the
	 * tag row and plays the shake animation on the given view.
	 */
	public void scrollShow(final View view) {
		forceHideKeyboard();
		Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int top = tagLayout.getTop();
				rootScroll.scrollTo(0, top);
				Context context = AddPlaceActivity.this;
				Animation shakeAnim = AnimationUtils.loadAnimation(context,
						R.anim.image_shake);
				view.startAnimation(shakeAnim);

			}

		};
		handler.sendEmptyMessageDelayed(0, 500);
		view.requestFocus();
	}
	/**
	 * 图片的加载和显示
	 */
	private class NetworkImageAdapter extends BaseAdapter {
		private Context context;
		private String type;

		public NetworkImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return images.size();
		}

		@Override
		public String getItem(int position) {
			// Each entry is mapped through BitmapUtils.getImageUrl before it is drawn.
			String image = images.get(position);
			return BitmapUtils.getImageUrl(image,
					BitmapUtils.ImageSize.C300);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.edit_travel_image_layout, parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The mapped url decides whether the cell is an image or the add cell.
			final String image = getItem(position);
			final ViewHolder holder = viewHolder;
			setItemtView(image, holder, position);
			return convertView;
		}

		/**
		 * 设置item的展示页面
		 *
		 * @param image
		 * @param holder
		 * @param position
		 */
		private void setItemtView(String image, final ViewHolder holder,
								  final int position) {
			if (!image.startsWith("edit")) {
				holder.netImage.setVisibility(View.VISIBLE);
				holder.addImage.setVisibility(View.GONE);
				holder.deleteImage.setVisibility(View.VISIBLE);
				holder.deleteImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the entry at the position bound when the cell was drawn,
						// refreshes the tip after 500 ms, and puts the add entry back when the
						// list is under 50 and its last entry is not one already, e.g. after
						// deleting from a full 50-image grid.
						images.remove(position);// 删除图片
						String imgNumber = images.size() + "";
						Logger.error("==========imgNumber========" + imgNumber);
						imageHandler.sendEmptyMessageDelayed(4, 500);
						if (images.size() < 50
								&& !TextUtils.equals("edit",
								images.get(images.size() - 1))) {
							images.add(images.size(), "edit");
						}

						notifyAdapter();
					}
				});
				holder.netImage
						.setBackgroundResource(R.drawable.default_image_small_bg);
				// The default background stays until the shared ImageLoader returns a bitmap; load
				// errors leave it in place.
				ImageLoaderManager.getInstance().getImageLoader()
						.get(image, new ImageLoader.ImageListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer response,
												   boolean isImmediate) {
								if (response.getBitmap() != null) {
									holder.netImage.setImageBitmap(response
											.getBitmap());
								}
							}
						});

			} else {
				holder.netImage.setVisibility(View.GONE);
				holder.addImage.setVisibility(View.VISIBLE);
				holder.deleteImage.setVisibility(View.GONE);
				holder.netImage.setImageResource(R.drawable.upload_icon);
			}
		}

		/**
		 * ViewHolder 设置
		 */
		class ViewHolder {
			ImageView netImage;
			ImageView addImage;
			ImageView deleteImage;
			LinearLayout netImageLayout;

			public ViewHolder(View view) {
				// Cell side = (screen width - padding - 4 * spacing) / 4 with integer division,
				// e.g. 1080, 30 and 10 give (1080 - 30 - 40) / 4 = 252.
				int screnWidth = ViewUtils.getScreenWidth((Activity)context);
				int padding = (int) context.getResources().getDimension(
						R.dimen.margin_size);
				int gridHorizontalSpacing = (int) context.getResources()
						.getDimension(R.dimen.travel_image_spacing);
				int width = (screnWidth - padding - gridHorizontalSpacing * 4) / 4;
				netImage = (ImageView) ViewUtils.findViewInView(view,
						R.id.net_image);
				addImage = (ImageView) ViewUtils.findViewInView(view,
						R.id.add_image);
				deleteImage = (ImageView) ViewUtils.findViewInView(view,
						R.id.delete_image);
				netImageLayout = (LinearLayout) ViewUtils.findViewInView(view,
						R.id.net_image_layout);
				Logger.info("=======height====" + width);
				// The same square params are set on the add icon and the image layout, so both
				// cell kinds are the same size.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
				addImage.setLayoutParams(layoutParams);
				netImageLayout.setLayoutParams(layoutParams);

			}
		}

		/**
		 * Called after each change to images so the grid redraws from the current list.
		 */
		public void notifyAdapter() {
			notifyDataSetChanged();
		}


}

}
