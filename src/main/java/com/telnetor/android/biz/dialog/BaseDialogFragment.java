/*
 * Base class for the dialog fragments here; it runs a fixed sequence of subclass hooks. onAttach
 * keeps the host as a BaseActivity, and onCreate applies a no-title style with the theme from
 * getStyle. onCreateView fetches the shared request queue and Gson, inflates getLayoutId and calls
 * initView with the arguments. onActivityCreated then calls initData and applies the window
 * gravity and size. Because initView runs first, subclasses find their views there and wire
 * listeners in initData, and settings such as the click listener must be set before the dialog is
 * shown.
 */
package com.telnetor.android.biz.dialog;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.MyDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.telnetor.android.core.BaseActivity;
import com.telnetor.android.util.Logger;
import com.google.gson.Gson;

public abstract class BaseDialogFragment extends MyDialogFragment {
	protected BaseActivity	activity;
	private int	width	= 0;
	private int	height	= 0;
	private int	style	= 0;
	/**
	 * Controls both back-key cancel and outside-touch cancel. It is true unless setOutsideDismiss
	 * changes it before prepare runs.
	 */
	private boolean isOutDismiss = true;
	protected View.OnClickListener clickListener;
	public abstract int getLayoutId();
	
	public abstract void initData(Bundle bundle);
	
	public abstract void initView( View view, Bundle savedInstanceState);
	
	public abstract int getGravity();
	
	protected LayoutInflater inflater;
	protected RequestQueue requestQueue;
	protected Gson gson;
	public void prepare(Bundle bundle){
		initData(bundle);
			applyWindowAttributes();
		
	}
	public void setClickListener(View.OnClickListener clickListener){
		 this.clickListener = clickListener;
	 }
	public void setOutsideDismiss(boolean outDismiss){
		isOutDismiss = outDismiss;
	}
	public void prepareView(View view,Bundle savedInstanceState){
		initView(view,savedInstanceState);
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getStyle() {
		return style;
	}
	
	public int resolveLayoutId()
	{
		return getLayoutId();
	}
	public void applyWindowAttributes(){
		getDialog().setCancelable(isOutDismiss);
		Logger.info("=====isOutDismiss===="+isOutDismiss);
		getDialog().setCanceledOnTouchOutside(isOutDismiss);
		Window w = getDialog().getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		// Only positive values override the window, so the base value 0 keeps the window defaults.
		// Negative layout constants such as MATCH_PARENT are skipped as well.
		if (getGravity() > 0)
		{
			lp.gravity = getGravity();
		}
		if (getHeight() > 0)
		{
			lp.height = getHeight();
		}
		if (getWidth() > 0)
		{
			lp.width = getWidth();
		}
		w.setAttributes(lp);
	}
	
	public int getHeight() {
		return height;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.info("=====bundle===");
		prepare(getArguments());
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity )getActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE,getStyle());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int layoutId = resolveLayoutId();
		// Looks up services by name on the host activity stored in onAttach.
		requestQueue = (RequestQueue)activity.getService2("http");
		 gson = (Gson)activity.getService2("gson");
		this.inflater = inflater;
		// With no positive layout id, initView is skipped and an empty TextView is returned.
		if (layoutId > 0)
		{
			Bundle bundle  = getArguments();
			View view = inflater.inflate(layoutId, container, false);
			prepareView(view,bundle);
			return view;
		}

		// No layout resource defined, return an empty view.
		return new TextView(getActivity());
	
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach, so overrides that read activity, such as the full-width getWidth,
		// must run while the fragment is attached.
		activity = null;
	}
	
}
