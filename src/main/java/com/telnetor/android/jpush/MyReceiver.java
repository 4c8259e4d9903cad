package com.telnetor.android.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.Logger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class MyReceiver extends BroadcastReceiver {
	/**
	 * Bound to the looper of the thread that constructs the receiver, so the navigation runs on
	 * that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			String action = (String) msg.obj;
			String actionn = "";
			if (!TextUtils.isEmpty(action)) {
				JsonParser parser = new JsonParser();
				try{
					// Text that is not a JSON object, or a missing "action" field
					// (getAsJsonPrimitive then returns null), throws and is caught. actionn then
					// stays empty, which leads to the home page below.
					JsonObject obj = (JsonObject) parser.parse(action);
					actionn = obj.getAsJsonPrimitive("action").getAsString();
				}catch(JsonSyntaxException ex){
					
				}catch(Exception e){
					
				}
			}
			if(TextUtils.isEmpty(actionn)){
				actionn = "telnetor://home";
			}
			Logger.info("=====action===="+actionn);

			Intent intent = new Intent();
			Uri uri = Uri.parse(actionn);
			Logger.info("=====uri===="+uri);

			intent.setData(uri);
			// NEW_TASK is needed because the intent is started from the application context rather
			// than an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				// The home page is started before the action's screen; if either start throws,
				// e.g. no activity handles the URI, the exception is only printed.
				openHomePage(CBKApplication.getInstance());
				CBKApplication.getInstance().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID and the connection flag are stored as int and boolean, so they
			// are read with their typed getters. Every other key is read with getString, which
			// yields null for non-string values.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void openHomePage(Context context) {
		Intent intent = null;
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://home"));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Logger.info("[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + bundleToString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Logger.info("[MyReceiver] 接收Registration Id : " + regId);
			// The ID is stored under "jpush_registerid" and read back at once only to log it.
			AppPreferences.getInstance(context).putString3(
					"jpush_registerid", regId);
			Logger.info("=====JPUSH_Register==="
					+ AppPreferences.getInstance(context).getString(
							"jpush_registerid", ""));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			Logger.info("[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Logger.info("[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Logger.info("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Logger.info("[MyReceiver] 用户点击打开了通知");
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Logger.info("======extra===" + extra);
			Message message = new Message();
			message.what = 0;
			message.obj = extra;
			// The extra may be null; the handler then falls back to the home page.
			handler.sendMessageDelayed(message, 100);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Logger.info("[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Logger.info("[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
			if (connected) {
				// Reconnecting reads the ID again from JPushInterface, so an ID missed at
				// registration still gets saved.
				String regId = JPushInterface.getRegistrationID(context);
				Logger.info("========regId====" + regId);
				AppPreferences.getInstance(context).putString3(
						"jpush_registerid", regId);
			}
		} else {
			Logger.info("[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

}
