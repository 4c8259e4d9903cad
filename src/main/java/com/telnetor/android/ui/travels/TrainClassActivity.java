/*
 * Two-level course picker: a left list of courses and a right list of the subcategories of the
 * selected course. initView shows the loading view and fetches the categories. On success the
 * first course is marked selected and its subcategories are shown; on failure the failed view
 * offers a retry. Course and subcategory rows carry their CourseBean as the view tag and send
 * clicks to clickView, which either moves the selection or returns the chosen subcategory to the
 * caller.
 */
package com.telnetor.android.ui.travels;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.ShopService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.travels.bean.CourseBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 训练班选择
 */
public class TrainClassActivity extends BaseActivity {
	public ListView courseList;
	public ListView subCategoryList;
	/**
	 * CourseBean list from the last successful load; each entry's selected flag sets its row's
	 * style. Null until a load succeeds.
	 */
	public ArrayList courses;
	public ImageView backButton;

	@APIService
	ShopService shopService;

	public CourseAdapter courseAdapter;

	@Override
	public void clickView(View v) {

		super.clickView(v);
		switch (v.getId()) {
		case R.id.retry_load:
			loadCourseCategories();

			break;
		// Moves the selection to the tapped course, redraws the course list and sets a new adapter
		// holding that course's subcategories.
		case R.id.txt_item_course:
			CourseBean courseBean = (CourseBean) v.getTag();
			if (courseBean != null) {
				markSelectedCourse(courseBean.id);
				courseAdapter.refresh();
				SubCategoryAdapter adapter = new SubCategoryAdapter(this.mContext);
				adapter.setItems(courseBean.courseCategories);
				subCategoryList.setAdapter(adapter);
			}
			break;
		case R.id.btn_sub_category:
			// Returns the chosen subcategory as the "course" extra with RESULT_OK and closes
			// the screen.
			CourseBean subCourseBean = (CourseBean) v.getTag();
			if (subCourseBean != null) {
				Intent intent = new Intent();
				intent.putExtra("course", subCourseBean);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.train_class_back_btn:
			finish();
			break;
		}
	}

	/**
	 * Sets selected on each course whose id matches and clears it on the rest; TextUtils.equals
	 * makes a null id match only null ids.
	 */
	public final void markSelectedCourse(String id) {
		int size = courses.size();
		for (int k = 0; k < size; k++) {
			((CourseBean) courses.get(k)).selected = TextUtils.equals(id, ((CourseBean) courses.get(k)).id);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_train_class_layout;
	}

	@Override
	public void initView() {
		courseList = (ListView) ViewUtils.findView(this, R.id.course_list);
		subCategoryList = (ListView) ViewUtils.findView(this, R.id.course_sub_category_list);
		backButton = (ImageView) ViewUtils.findView(this, R.id.train_class_back_btn);
		backButton.setOnClickListener(this);
		// The content view stays hidden until the request succeeds.
		showOnlyView(v_loading);
		loadCourseCategories();
	}

	public final void loadCourseCategories() {
		HttpUtil.request(this, shopService.shopCourseCategory(new HashMap()), new HttpResponse<UserCollections>() {

			@Override
			public void onFailure(HttpCode httpCode) {
				showOnlyView(TrainClassActivity.this.v_loadfailed);

			}

			@Override
			public void onSuccess(UserCollections collections) {
				showOnlyView(TrainClassActivity.this.v_content);
				if (collections != null) {
					// A null result becomes an empty list, so the course list is empty and no
					// subcategory adapter is set.
					courses = collections.result != null ? collections.result : new ArrayList();
					courseAdapter = new CourseAdapter(TrainClassActivity.this.mContext);
					// The first course starts selected so the right list has entries when the
					// screen opens.
					if (!courses.isEmpty()) {
						((CourseBean) courses.get(0)).selected = true;
					}
					courseAdapter.setItems(courses);
					courseList.setAdapter(TrainClassActivity.this.courseAdapter);
					if (!courses.isEmpty()) {
						SubCategoryAdapter adapter = new SubCategoryAdapter(TrainClassActivity.this.mContext);
						adapter.setItems(((CourseBean) courses.get(0)).courseCategories);
						subCategoryList.setAdapter(adapter);
					}
				}
			}

		});
	}

	public static class CourseHolder {
		public TextView textView;

	}

	public class CourseAdapter extends BaseItemAdapter {
		public CourseAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int k, View view, ViewGroup viewGroup) {
			CourseHolder cHolder;
			CourseBean courseBean = (CourseBean) getItem(k);
			if (view == null) {
				cHolder = new CourseHolder();
				view = LayoutInflater.from(TrainClassActivity.this.mContext)
						.inflate(R.layout.item_course_category_first, null);
				cHolder.textView = ((TextView) ViewUtils.findChildView(view, R.id.txt_item_course));
				view.setTag(cHolder);
			} else {
				cHolder = (CourseHolder) view.getTag();
			}
			// A selected course is drawn larger (16 against 15) and in selected state; both
			// branches set the size, so recycled rows are reset.
			if (courseBean.selected) {
				cHolder.textView.setTextSize(16.0F);
				cHolder.textView.setSelected(true);
			} else {
				cHolder.textView.setSelected(false);
				cHolder.textView.setTextSize(15.0F);
			}
			// Tag and listener are set on every bind, so a recycled row reports the course now at
			// its position.
			cHolder.textView.setTag(courseBean);
			cHolder.textView.setOnClickListener(TrainClassActivity.this);
			cHolder.textView.setText(courseBean.name);
			return view;
		}
	}

	public static class SubCategoryHolder {
		public TextView textView;
	}

	public class SubCategoryAdapter extends BaseItemAdapter {
		public SubCategoryAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int k, View view, ViewGroup viewGroup) {

			CourseBean courseBean = (CourseBean) getItem(k);
			SubCategoryHolder sc;
			if (view == null) {
				sc = new SubCategoryHolder();
				view = LayoutInflater.from(TrainClassActivity.this.mContext)
						.inflate(R.layout.item_course_sub_category, null);
				sc.textView = ((TextView) ViewUtils.findChildView(view, R.id.btn_sub_category));
				view.setTag(sc);
			} else {
				sc = (SubCategoryHolder) view.getTag();
			}
			
			// This tag is the CourseBean that clickView returns as the "course" extra when the row
			// is tapped.
			sc.textView.setTag(courseBean);
			sc.textView.setOnClickListener(TrainClassActivity.this);
			sc.textView.setText(courseBean.name);
			return view;
		}
	}

}
