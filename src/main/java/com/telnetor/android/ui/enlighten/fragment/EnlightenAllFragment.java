/*
 * Lists the contents of one album in pages and lets the user pick one. The picked item's id goes
 * back to the host activity as a result, and the activity finishes. onBeforeRequest sets the
 * request path, interceptLoad builds the start, limit and albumCode parameters for each load, and
 * getDataType tells Gson the response shape. initAdapter binds each row's title, a " | "-joined
 * info line and an optional flag. initView reads title, albumCode and usedTitle from the
 * arguments.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.enlighten.bean.EnlightenContentsEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class EnlightenAllFragment extends BaseRecyclerFragment<EnlightenContentsEntity> {
	public String albumCode;
	public String title;
	public String usedTitle;

	@Override
	public int getLayout() {
		return 2131493170;
	}

	@Override
	public void onBeforeRequest() {
		queryKey = "enlighten/card/album/contents.html";
	}

	/**
	 * start is an item offset, not a page number. With pageSize 20, a refresh sends start=0, and
	 * the next two loads send 20 and then 40.
	 */
	@Override
	public boolean interceptLoad(boolean refresh) {
		if (refresh) {
			pageIndex = 0;
		} else {
			pageIndex += pageSize;
		}
		// A new map is built on each call, so albumCode is simply absent when it is empty rather
		// than kept from an earlier call.
		paramMap = new HashMap<>();
		paramMap.put("start", "" + pageIndex);
		paramMap.put("limit", "" + pageSize);
		if (!TextUtils.isEmpty(albumCode)){
			paramMap.put("albumCode", albumCode);
		}
		return false;
	}

	@Override
	public Type getDataType() {
		// The anonymous TypeToken subclass keeps the full generic type, so Gson can parse the
		// nested UserCollections of EnlightenContentsEntity.
		return new TypeToken<ResponseEntity< UserCollections<EnlightenContentsEntity>>>(){}.getType();
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		title = getArguments().getString("title");
		// interceptLoad adds albumCode only after it has been read here.
		albumCode = getArguments().getString("albumCode");
		usedTitle = getArguments().getString("usedTitle");
		setPageTitle(title);
		TextView usedTitleView = (TextView) ViewUtils.findView(view, 2131296534);
		// With no usedTitle, this view keeps the visibility set in the layout.
		if (!TextUtils.isEmpty(usedTitle)){
			usedTitleView.setVisibility(View.VISIBLE);
			usedTitleView.setText(usedTitle);
		}
	}

	@Override
	public void initAdapter() {
		// queryKey is set to the contents path from the moment the adapter is created.
		onBeforeRequest();
		recyclerAdapter = new TelnetorAdapter<EnlightenContentsEntity>(2131493183) {
			@Override
			public void convert(BaseViewHolder holder, final EnlightenContentsEntity item) {
				holder.itemView.setTag(item);
				holder.itemView.setOnClickListener(v -> {
					onItemClick(item , v);
				});
				TextView itemTitle = holder.getView(R.id.item_title);
				itemTitle.setText(item.title);
				// Joins orderNumText, language and duration, skipping empty parts and putting " |
				// " only between parts. For example, "Ep 3", an empty language and "12:30" give
				// "Ep 3 | 12:30".
				StringBuilder cons = new StringBuilder();
				if (!TextUtils.isEmpty(item.orderNumText)){
					cons.append(item.orderNumText);
				}
				if (!TextUtils.isEmpty(item.language)){
					if (!TextUtils.isEmpty(cons.toString())) {
						cons.append(" | ");
					}
					cons.append(item.language);
				}
				if (!TextUtils.isEmpty(item.duration)){
					if (!TextUtils.isEmpty(cons.toString())) {
						cons.append(" | ");
					}
					cons.append(item.duration);
				}
				TextView itemCons = holder.getView(2131298467);
				itemCons.setText(cons.toString());
				TextView itemFlag = holder.getView(2131298425);
				// Both branches set visibility, because a recycled holder keeps whatever state it
				// had for the item it showed before.
				if (!TextUtils.isEmpty(item.usedTitle)) {
					itemFlag.setText(item.usedTitle);
					itemFlag.setVisibility(View.VISIBLE);
				} else {
					itemFlag.setVisibility(View.GONE);
				}

			}
			private void onItemClick(EnlightenContentsEntity item , View v){
				Intent intent = new Intent();
				intent.putExtra("contentId" , item.id);
				// setResult is called before finish so that the result reaches the caller. The
				// result carries only contentId.
				activityForResult(EnlightenAllFragment.this).setResult(Activity.RESULT_OK, intent);
				activityToFinish(EnlightenAllFragment.this).finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

			}

		};
	}

	/**
	 * Both helpers return the fragment's mContext as a BaseActivity. onItemClick uses one for
	 * setResult and the other for finish.
	 */
	public static BaseActivity activityForResult(EnlightenAllFragment fragment) {
		return fragment.mContext;
	}
	public static BaseActivity activityToFinish(EnlightenAllFragment fragment) {
		return fragment.mContext;
	}
}
