/*
 * Shows a centred, screen-sized dialog for an IndexIconBean: up to two action buttons built from
 * the bean's button list, plus an optional image loaded from contentImageAndroid. Callers must set
 * the bean with setIndexIcon before initData runs, since initData reads it without a null check.
 * Each configured button carries its button bean, stamped with the current queryId, as its tag.
 * This lets one shared click listener handle both buttons, the close icon and the content area.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.biz.index.bean.IndexIconBean;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;

/**
 * 首页红包dialog
 */
public class HongbaoDialog extends BaseDialogFragment {
	Button getPassCardButton;
	Button hasPassCardButton;
	ImageView closeButton;
	ImageView hongbaoImage;
	TextView hongbaoNoImageText;
	View hongContent;
	IndexIconBean indexIcon;
	/**
	 * Filled in initView from DateUtils.getQueryId and also settable through setQueryId. It is
	 * copied onto each button bean in initData.
	 */
	String queryId = "";

	@Override
	public int getLayoutId() {
		return R.layout.hongbao_dialog_layout;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Buttons are configured and wired only when a click listener exists. Without one, they
		// keep their layout state.
		if(clickListener != null){
			if(indexIcon.button != null && !indexIcon.button.isEmpty()){
				// One entry shows only the first button and two entries show both. A list of any
				// other non-zero size leaves visibility as laid out.
				if(indexIcon.button.size() == 1){
					hasPassCardButton.setVisibility(View.GONE);
					getPassCardButton.setVisibility(View.VISIBLE);
					indexIcon.button.get(0).queryId = queryId;

					getPassCardButton.setTag(indexIcon.button.get(0));
					getPassCardButton.setText(indexIcon.button.get(0).text);
				}else if(indexIcon.button.size() == 2){
					indexIcon.button.get(0).queryId = queryId;
					indexIcon.button.get(1).queryId = queryId;

					getPassCardButton.setVisibility(View.VISIBLE);
					hasPassCardButton.setVisibility(View.VISIBLE);

					getPassCardButton.setTag(indexIcon.button.get(0));
					getPassCardButton.setText(indexIcon.button.get(0).text);
					hasPassCardButton.setTag(indexIcon.button.get(1));
					hasPassCardButton.setText(indexIcon.button.get(1).text);


				}
			}else{
				// INVISIBLE rather than GONE keeps the buttons' space in the layout when the bean
				// has no buttons.
				hasPassCardButton.setVisibility(View.INVISIBLE);
				getPassCardButton.setVisibility(View.INVISIBLE);
			}
			getPassCardButton.setOnClickListener(clickListener);
			hasPassCardButton.setOnClickListener(clickListener);
			closeButton.setOnClickListener(clickListener);
			hongContent.setOnClickListener(clickListener);
		}
		if(!TextUtils.isEmpty(indexIcon.contentImageAndroid)){

			ImageLoaderManager.getInstance().loadImage(indexIcon.contentImageAndroid, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
					// Only a non-null bitmap replaces the image. Load errors are ignored and leave
					// the layout's default.
					if(imageContainer.getBitmap() != null){
						hongbaoImage.setImageBitmap(imageContainer.getBitmap());
					}
				}
			});
		}
	}

	@Override
	public void initView(View dialogView,Bundle savedInstanceState) {
		queryId = DateUtils.getQueryId(activity);
		getPassCardButton = ViewUtils.findViewInView(dialogView, R.id.get_pass_card);
		hasPassCardButton = ViewUtils.findViewInView(dialogView, R.id.has_pass_card);
		closeButton = ViewUtils.findViewInView(dialogView, R.id.close_dialog);
		hongbaoImage = ViewUtils.findViewInView(dialogView, R.id.hongbao_image);
		hongbaoNoImageText = ViewUtils.findViewInView(dialogView, R.id.hongbaoNoImage);
		hongContent = ViewUtils.findViewInView(dialogView, R.id.hong_content);

	}
	public void setIndexIcon(IndexIconBean indexIcon){
		this.indexIcon = indexIcon;
	}

	public void setQueryId(String queryId){
		this.queryId = queryId;
	}

	@Override
	public int getGravity() {
		return Gravity.CENTER;
	}

	@Override
	public int getWidth() {
		// Width is the full display width in pixels, and height is the full screen height.
		DisplayMetrics outMetrics = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);  
		return outMetrics.widthPixels;
	}
	@Override
	public int getHeight() {
		return ViewUtils.getScreenHeight(getActivity());
	}

	@Override
	public int getStyle() {
		return R.style.hongbaoDialog;
	}
}
