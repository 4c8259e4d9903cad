/*
 * Shows an HTML body in a WebView, together with a page title, a supplier logo, a supplier caption
 * and a tappable supplier link. create() packs five strings into the arguments Bundle, and
 * initView reads them back under the same keys. initView fills the views only when the HTML is
 * non-empty. clickView passes the supplier URL, stored in the action view's tag, to goActionPage.
 */
package com.telnetor.android.ui.enlighten.fragment;

import com.telnetor.android.app.AppConfig;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.widget.CircleImageView;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebView;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

public class EnlightenAbstractFragment extends BaseFragment {
	public String graphic;
	public String pageTitle;

	public String supplierLogo;
	public String supplierName;
	public String supplierUrl;

	/**
	 * Build the fragment through this method: initView calls getArguments() with no null check,
	 * and it reads these exact keys.
	 */
	public static EnlightenAbstractFragment create(String graphic, String title, String supplierLogo, String supplierName, String supplierUrl){
		EnlightenAbstractFragment fragment = new EnlightenAbstractFragment();
		Bundle bundle = new Bundle();
		bundle.putString("graphic", graphic);
		bundle.putString("title", title);
		bundle.putString("supplierLogo", supplierLogo);
		bundle.putString("supplierName", supplierName);
		bundle.putString("supplierUrl", supplierUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayout() {
		return 2131493168;
	}

	@Override
	public void clickView(View v) {
		// The URL comes from the tag that initView set on this view.
		if (v.getId() == 2131298517){
			String supplierLink = (String)v.getTag();
			goActionPage(supplierLink);
		}
	}

	@Override
	public void initView(View view) {
		graphic = getArguments().getString("graphic");
		pageTitle = getArguments().getString("title");
		supplierLogo = getArguments().getString("supplierLogo");
		supplierName = getArguments().getString("supplierName");
		supplierUrl = getArguments().getString("supplierUrl");
		// When the HTML is empty, none of the views below are filled and no click listener is set
		// here, so the layout keeps its defaults.
		if (!TextUtils.isEmpty(graphic)){
			TextView titleView = (TextView) ViewUtils.findView(view, 2131298249);
			titleView.setText(pageTitle);
			WebView webView = (WebView) ViewUtils.findView(view, 2131298244);
			webView.getSettings().setJavaScriptEnabled(true);
			// JavaScript is enabled, and the page may load http resources whatever the page's own
			// scheme is.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			// AppConfig.baseUrl is used as the base, so relative links and resources in the HTML
			// resolve against it.
			webView.loadDataWithBaseURL(
					AppConfig.baseUrl, graphic, "text/html; charset=UTF-8", "utf-8", null);
			// The same arguments are also passed to the Sensors Data JS hook.
			JSHookAop.loadDataWithBaseURL(
					webView,
					AppConfig.baseUrl, graphic, "text/html; charset=UTF-8", "utf-8", null);
			CircleImageView iconView = (CircleImageView) ViewUtils.findView(view, 2131301718);
			ImageLoader.loadImage(mContext, supplierLogo, iconView);
			// Builds the caption. A name "ABC" gives "ABC 提供"; an empty or null name gives just
			// "提供".
			StringBuilder buffer = new StringBuilder();
			if (!TextUtils.isEmpty(supplierName)){
				buffer.append(supplierName + " ");
			}
			buffer.append("提供");
			TextView titleSuffixView = (TextView) ViewUtils.findView(view, 2131301717);
			titleSuffixView.setText(buffer.toString());
			View actionView = ViewUtils.findView(view, 2131298517);
			actionView.setOnClickListener(this);
			// This tag holds the URL that clickView passes to goActionPage.
			actionView.setTag(supplierUrl);
		}
	}
}
