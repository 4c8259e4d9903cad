/*
 * Sends app analytics events to the Umeng MobclickAgent SDK, merging each event's attributes over
 * a shared set of common properties. Most public track, onEvent and exposure methods are alternate
 * names that funnel into trackEvent(String, HashMap). That method copies the common properties,
 * lays the event's own string attributes over them and sends the result. Exposure tracking counts
 * each event/key pair at most once until refresh or clearExposure empties the set. Timers pair
 * trackTimerStart with trackTimerEnd by event name, and bindWebView routes JSON events from a
 * page's JavaScript into the same path through getInstance.
 */
package com.telnetor.android.analytics;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import com.telnetor.android.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telnetor.android.core.BaseApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AnalyticsTracker {

	/**
	 * Created lazily by getInstance on the first call and then reused.
	 */
	private static AnalyticsTracker instance;

	private Context context;

	/** Properties sent with every event (registerSuperProperties / setCommonProperties). */
	private final HashMap<String, String> commonProperties = new HashMap<>();

	/** Event name -> start time of a running timer. */
	private final HashMap<String, Long> timers = new HashMap<>();

	/** Keys of the exposures already counted. */
	private final Set<String> exposed = new HashSet<>();

	private String serverUrl;

	/** The tracker of the running application. */
	public static synchronized AnalyticsTracker getInstance() {
		// The method is synchronized so that two first calls from different threads cannot build
		// two trackers, each with its own common properties.
		if (instance == null) {
			instance = new AnalyticsTracker(BaseApplication.getInstance());
		}
		return instance;
	}

	/**
	 * A tracker built here instead of through getInstance keeps its own common properties, timers
	 * and exposures.
	 */
	public AnalyticsTracker(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns a copy so that adding event attributes never changes the shared common properties;
	 * it locks the same map that registerSuperProperties locks while writing.
	 */
	private HashMap<String, String> newParams() {
		synchronized (commonProperties) {
			return new HashMap<String, String>(commonProperties);
		}
	}

	/**
	 * Converts any value with String.valueOf, so an Integer 3 becomes "3" and a null value becomes
	 * "null". A null map gives an empty map rather than null, so trackTimerEnd can add to the
	 * result without a null check.
	 */
	private static HashMap<String, String> strings(Map<String, ?> props) {
		HashMap<String, String> args = new HashMap<>();
		if (props != null) {
			for (Map.Entry<String, ?> e : props.entrySet()) {
				args.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return args;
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
		// Only the simple class name is used, so classes with the same name in different packages
		// count as one page. endPageView passes the same name to close the page.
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
		// Event attributes override a common property with the same key, e.g. common {channel=a}
		// plus args {channel=b, id=7} sends {channel=b, id=7}.
		HashMap<String, String> params = newParams();
		if (args != null) {
			params.putAll(args);
		}
		// An event with no attributes at all is sent as a plain event.
		if (params.isEmpty()) {
			MobclickAgent.onEvent(context, eventId);
		} else {
			MobclickAgent.onEvent(context, eventId, params);
		}
	}
	
	/**
	 * 不带参事件记录
	 * 
	 * @param eventId
	 */
	public void onEvent(String eventId) {
		// The map passed here holds only the common properties, so the no-attribute branch of
		// trackEvent is taken when none are registered.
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

	public void initOnlineConfig() {
		// Asks Umeng to fetch its online parameters; the listener below only logs what arrives,
		// and this class stores none of it.
		MobclickAgent.updateOnlineConfig(context);

		MobclickAgent
				.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
					@Override
					public void onDataReceived(JSONObject data) {
						Logger.info("onDataReceived=" + data);
					}
				});
	}

	/**
	 * Java picks this overload only when the argument's static type is not HashMap<String,
	 * String>; it converts the values to strings and then calls that overload.
	 */
	public void trackEvent(String eventId, Map<String, ?> props) {
		trackEvent(eventId, strings(props));
	}

	public void trackEvent(String eventId) {
		onEvent(eventId);
	}

	public void onEvent(String eventId, Map<String, ?> props) {
		trackEvent(eventId, strings(props));
	}

	public void track(String eventId) {
		onEvent(eventId);
	}

	public void track(String eventId, Map<String, ?> props) {
		trackEvent(eventId, strings(props));
	}

	public void trackWithProperties(String eventId, Map<String, ?> props) {
		track(eventId, props);
	}

	public void trackWithProps(String eventId, Map<String, ?> props) {
		track(eventId, props);
	}

	public void trackEventWithParams(String eventId, Map<String, ?> props) {
		track(eventId, props);
	}

	public void onEventWithParams(String eventId, Map<String, ?> props) {
		track(eventId, props);
	}

	public void trackClick(String eventId, Map<String, ?> props) {
		track(eventId, props);
	}

	/** Counts a view as seen once per key, when it is on screen. */
	public void trackExposure(View view, String eventId, String key, Map<String, ?> props) {
		if (view == null) {
			return;
		}
		// The check is posted to the view so it runs after the current layout pass. isShown is
		// false when the view or an ancestor is hidden or the view is detached; nothing is
		// recorded then, so a later call can still count it.
		view.post(() -> {
			// Set.add returns true only the first time a given "event|key" string goes in, so
			// repeated calls for the same pair send the event once.
			if (view.isShown() && exposed.add(eventId + "|" + key)) {
				track(eventId, props);
			}
		});
	}

	public void trackView(View view, String eventId, String key, Map<String, ?> props) {
		trackExposure(view, eventId, key, props);
	}

	public void trackView(View view, String eventId, Map<String, ?> props) {
		// The event name doubles as the key, so such an event is counted once overall rather than
		// once per item.
		trackExposure(view, eventId, eventId, props);
	}

	public void trackViewExposure(View view, String eventId, Map<String, ?> props) {
		trackExposure(view, eventId, eventId, props);
	}

	public void trackViewExposure(View view, String eventId, String key, Map<String, ?> props) {
		trackExposure(view, eventId, key, props);
	}

	public void trackViewExposureWithKey(View view, String eventId, String key, Map<String, ?> props) {
		trackExposure(view, eventId, key, props);
	}

	public void trackSingleExposure(View view, String eventId, Map<String, ?> props) {
		trackExposure(view, eventId, eventId, props);
	}

	public void trackPageView(View view, String eventId, Map<String, ?> props) {
		trackExposure(view, eventId, eventId, props);
	}

	/** Lets the exposures be counted again (a list was refreshed). */
	public void clearExposure(View view) {
		// The view argument is not used; every recorded exposure for every event is forgotten.
		exposed.clear();
	}

	public void trackTimerStart(String eventId) {
		// A second start for the same event replaces the earlier start time.
		timers.put(eventId, System.currentTimeMillis());
	}

	public void startTimer(String eventId) {
		trackTimerStart(eventId);
	}

	/** Sends the event with the seconds since trackTimerStart as "event_duration". */
	public void trackTimerEnd(String eventId, Map<String, ?> props) {
		// Removing the start means each start serves one end only; an end with no matching start
		// sends the event without a duration.
		Long start = timers.remove(eventId);
		HashMap<String, String> args = strings(props);
		if (start != null) {
			// Milliseconds divided by 1000.0 give fractional seconds, e.g. 1500 ms becomes "1.5";
			// this value replaces any event_duration passed in props.
			args.put("event_duration", String.valueOf((System.currentTimeMillis() - start) / 1000.0));
		}
		trackEvent(eventId, args);
	}

	public void endTimer(String eventId, Map<String, ?> props) {
		trackTimerEnd(eventId, props);
	}

	public void registerSuperProperties(Map<String, ?> props) {
		HashMap<String, String> values = strings(props);
		synchronized (commonProperties) {
			// Later registrations overwrite earlier values for the same key, and nothing in this
			// class removes a property.
			commonProperties.putAll(values);
		}
	}

	public void setCommonProperties(Map<String, ?> props) {
		registerSuperProperties(props);
	}

	public void setServerUrl(String url) {
		serverUrl = url;
		Logger.info("analytics server=" + url);
	}

	public void onLogin() {
		onEvent("login");
	}

	public void onUserLogin() {
		onLogin();
	}

	/**
	 * Lets the web page's own events reach this tracker through the analytics SDK's JS bridge:
	 * the page calls sensorsdata_track with {"event": ..., "properties": {...}}.
	 */
	public static void bindWebView(WebView webView) {
		// JavaScript must be enabled for the page to call the bridge object registered below under
		// the name the page uses.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void sensorsdata_track(String message) {
				try {
					// Malformed JSON or a message without "event" throws; the exception is caught
					// and only logged, so the page gets no error back.
					JSONObject json = new JSONObject(message);
					JSONObject properties = json.optJSONObject("properties");
					HashMap<String, Object> props = new HashMap<>();
					if (properties != null) {
						for (java.util.Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
							String key = keys.next();
							// opt keeps nested objects and arrays as JSON values, and strings()
							// later turns them into their JSON text.
							props.put(key, properties.opt(key));
						}
					}
					// The bridge method is static, so it goes through getInstance, and web events
					// carry the shared tracker's common properties.
					getInstance().track(json.getString("event"), props);
				} catch (Exception e) {
					Logger.error("web event not read: " + message);
				}
			}
		}, "SensorsData_APP_JS_Bridge");
	}

	/** Starts counting exposures again, as on a new page. */
	public void refresh() {
		// Has the same effect as clearExposure.
		exposed.clear();
	}
}
