package com.telnetor.android.analytics;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import com.telnetor.android.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Wraps MobclickAgent. Page names are the simple class name, so two classes with the same simple
 * name are counted as one page.
 */
public class AnalyticsTracker {

	private Context context;

	public AnalyticsTracker(Context context) {
		super();
		this.context = context;
	}

	private HashMap<String, String> newParams() {
		return new HashMap<String, String>();
	}

	/**
	 * 暂停会话统计
	 */
	public void pauseSession() {
		MobclickAgent.onPause(context);
	}

	/**
	 * 开始页面访问统计, 以类名作为页面名
	 * 
	 * @param activity
	 */
	public void startPageView(Activity activity) {
		MobclickAgent.onPageStart(activity.getClass().getSimpleName());
	}
	
	public void startPageView(androidx.fragment.app.Fragment fragment) {
		MobclickAgent.onPageStart(fragment.getClass().getSimpleName());
	}
	
	/**
	 * 通过事件参数进行记录事件
	 * 
	 * @param eventId
	 * @param args
	 */
	public void trackEvent(String eventId, HashMap<String, String> args) {
		Logger.info("======eventId==="+eventId);
		Logger.info("=====args======="+args);
		// A null or empty map is sent as a plain event with no attributes.
		if (args == null || args.isEmpty()) {
			MobclickAgent.onEvent(context, eventId);
		} else {
			args.putAll(newParams());
			MobclickAgent.onEvent(context, eventId, args);
		}
	}
	
	/**
	 * 不带参事件记录
	 * 
	 * @param eventId
	 */
	public void onEvent(String eventId) {
		// The map passed here is always empty, so this takes the no-attribute branch of
		// trackEvent.
		trackEvent(eventId, newParams());
	}

	/**
	 * 恢复会话统计
	 */
	public void resumeSession() {
		MobclickAgent.onResume(context);
	}

	/**
	 * 结束页面访问统计, 以类名作为页面名
	 * 
	 * @param activity
	 */
	public void endPageView(Activity activity) {
		MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
	}
	
	public void endPageView(androidx.fragment.app.Fragment fragment) {
		MobclickAgent.onPageEnd(fragment.getClass().getSimpleName());
	}

	/**
	 * The listener only logs the online configuration it receives. Nothing else reads it here.
	 */
	public void initOnlineConfig() {
		MobclickAgent.updateOnlineConfig(context);

		MobclickAgent
				.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
					@Override
					public void onDataReceived(JSONObject data) {
						Logger.info("onDataReceived=" + data);
					}
				});
	}
}
